/*
 * Turns a report field's database value into a BigDecimal for display: the field's Titus id is
 * looked up in the caller's fieldPathAliasMap, and that alias picks the value out of the query's
 * name and value pairs. Only the database-to-view direction is handled.
 */
package test;

import com.privonor.titus.customreportgenerator.util.CustomReportGeneratorHelper;
import com.privonor.titus.listgenerator.structure.Field;
import com.privonor.titus.listgenerator.structure.converter.Converter;
import com.privonor.titus.listgenerator.structure.converter.FieldValue;
import com.privonor.titus.listgenerator.structure.converter.ResultValue;
import com.privonor.titus.listgenerator.structure.filter.ResourceBundleWrapper;
import com.privonor.titus.reportgenerator.util.Pair;

import java.math.BigDecimal;
import java.util.Map;

/**
 * Converter that shows the field's column, found through the "fieldPathAliasMap" parameter, as a
 * BigDecimal formatted with the decimal pattern.
 */
public class DecimalConverter implements Converter{

	public FieldValue dbToView(Field field, Map callerCustomParams,
			Pair[] columnsInfo, ResourceBundleWrapper resourceBundle,
			String fieldTitusId) {
		// fieldPathAliasMap must be in callerCustomParams, or this line throws
		// NullPointerException.
		Object alias = ((Map) callerCustomParams.get("fieldPathAliasMap")).get(fieldTitusId);
		Object value = CustomReportGeneratorHelper.getPairValue(String.valueOf(alias), columnsInfo);
		// Going through toString parses any numeric type, e.g. Integer 12 gives 12 and Double 3.5
		// gives 3.5; non-numeric text throws NumberFormatException.
		BigDecimal number = value == null ? null : new BigDecimal(value.toString());
		// The same BigDecimal fills both slots of the FieldValue.
		return new FieldValue(number, number);
	}

	public ResultValue viewToDb(Map callerCustomParams, Object value,
			ResourceBundleWrapper resourceBundle) {
		return null;
	}

	public String getPatternKey() {
		return "DECIMAL_FORMAT_PATTERN";
	}

	/**
	 * True means the value is formatted with the pattern under getPatternKey.
	 */
	public boolean usePatternToFormat() {
		return true;
	}

}
