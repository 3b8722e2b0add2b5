/*
 * Reads a report field's integer column in yyyymmdd form and shows it as a date at midnight in the
 * zone given by the "timezone" parameter. The column is found through fieldPathAliasMap and the
 * alias's pair, as in DecimalConverter. Only the database-to-view direction is handled.
 */
package test;

import com.privonor.titus.customreportgenerator.util.CustomReportGeneratorHelper;
import com.privonor.titus.listgenerator.structure.Field;
import com.privonor.titus.listgenerator.structure.converter.Converter;
import com.privonor.titus.listgenerator.structure.converter.FieldValue;
import com.privonor.titus.listgenerator.structure.converter.ResultValue;
import com.privonor.titus.listgenerator.structure.filter.ResourceBundleWrapper;
import com.privonor.titus.reportgenerator.util.Pair;

import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Converter that reads the field's column, an integer of the form yyyymmdd, as a date in the
 * "timezone" parameter's zone, formatted with the int date pattern.
 */
public class IntegerDateConverter implements Converter{

	public FieldValue dbToView(Field field, Map callerCustomParams,
			Pair[] columnsInfo, ResourceBundleWrapper resourceBundle,
			String fieldTitusId) {
		Object alias = ((Map) callerCustomParams.get("fieldPathAliasMap")).get(fieldTitusId);
		Object value = CustomReportGeneratorHelper.getPairValue(String.valueOf(alias), columnsInfo);
		// A missing value gives an empty FieldValue instead of being parsed.
		if (value == null) {
			return new FieldValue(null, null);
		}
		// Non-integer text throws NumberFormatException.
		int dateInt = Integer.parseInt(value.toString());
		// Dividing by 10000 keeps yyyy, dividing by 100 and then taking mod 100 keeps mm, and mod
		// 100 keeps dd. A month or day out of range makes the DateTime constructor throw.
		DateTime date = new DateTime(dateInt / 10000, (dateInt / 100) % 100, dateInt % 100, 0, 0, 0, 0,
				(DateTimeZone) callerCustomParams.get("timezone"));
		// The original value is kept as the raw value and the java.util.Date as the shown one.
		return new FieldValue(value, date.toDate());
	}

	public ResultValue viewToDb(Map callerCustomParams, Object value,
			ResourceBundleWrapper resourceBundle) {
		return null;
	}

	public String getPatternKey() {
		return "DATE_INT_PATTERN";
	}

	public boolean usePatternToFormat() {
		return true;
	}

}
