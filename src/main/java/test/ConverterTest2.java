/*
 * Converts a row's salutation id into display text paired with a decimal, and tells the caller to
 * format it with the decimal pattern key; converting back to the database returns null.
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

public class ConverterTest2 implements Converter{

	
	public FieldValue dbToView(Field field, Map callerCustomParams,
			Pair[] columnsInfo, ResourceBundleWrapper resourceBundle,
			String fieldTitusId) {
		Object id = CustomReportGeneratorHelper.getPairValue("salutationId", columnsInfo);
		FieldValue fieldValue = null;
		if (id!=null) {
			// For id 7 the display text is "7c" and the decimal is 7; new BigDecimal throws
			// NumberFormatException if the id's text is not numeric.
			fieldValue = new FieldValue(id+"c", new BigDecimal(id.toString()));
		} else {
			// A missing id yields empty text with the fixed decimal -5.0.
			fieldValue = new FieldValue("", new BigDecimal("-5.0"));
		}
		return fieldValue;
	}

	public ResultValue viewToDb(Map callerCustomParams, Object value,
			ResourceBundleWrapper resourceBundle) {
		return null;
	}

	public String getPatternKey() {
		return "DECIMAL_FORMAT_PATTERN";
	}

	public boolean usePatternToFormat() {
		return true;
	}

}
