package com.privonor.titus.reportgenerator.util;

import com.privonor.titus.reportgenerator.reportfieldformatter.Formatter;

import org.alfacentauro.fantabulous.controller.Parameters;
import org.alfacentauro.fantabulous.format.structure.Column;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Shared instance through the static field i. Each method returns an empty string when the field
 * type does not match.
 */
public class FormatFieldUtil {
	
	public static FormatFieldUtil i = new FormatFieldUtil();
	private Log log = LogFactory.getLog(this.getClass());
	
	/*
	 * This method formats a field value of type String or Icon using the column
	 * descriptor and the field display values. If the field type passed as parameter
	 * is different from String or Icon then an empty string is returned.
	 */
	public String formatStrOrIcon(String fieldType, Column column, Pair[] fieldPairs, Parameters parameters) {

		String res = "";
		
		if (fieldType.equals(ReportGeneratorConstants.FIELD_TYPE_STRING) || fieldType.equals(ReportGeneratorConstants.FIELD_TYPE_ICON)) {
			res = (new Formatter()).format(column, fieldPairs, parameters);
		} else {
			// The log text holds a replacement character where an apostrophe is expected.
			log.debug("The field isn\ufffdt of the correct type: " + fieldType);
		}

		return res;

	}

	/**
	 * Only the date-int and date-long field types are formatted; the number is passed as a string.
	 */
	public String formatDate(String fieldType, String dateAsNumber, String pattern,String locale, String timeZone) {

		String res = "";
		
		if(fieldType.equals(ReportGeneratorConstants.FIELD_TYPE_DATEINT) || fieldType.equals(ReportGeneratorConstants.FIELD_TYPE_DATELONG)){
			res = (new Formatter()).format(dateAsNumber, fieldType, pattern, locale, timeZone);
		} else {
			log.debug("The field isn\'t of the correct type: " + fieldType);
		}

		return res;
	}

	//Formats a decimal number field with the given pattern and locale
	public String formatNumber(String fieldType, String fieldValue, String fieldPattern, String reportLocale){
		
		String res = "";
		
		if(fieldType.equals(ReportGeneratorConstants.FIELD_TYPE_DECIMALNUMBER)){
			res = (new Formatter()).format(fieldValue, fieldPattern, reportLocale);
		}else{
			log.debug("The field isn\'t of the correct type: " + fieldType);
		}
		
		return res;
	}

}
