/*
 * Converts a row's address company id into a display value: dbToView reads the id column and wraps
 * it, while the reverse conversion and pattern formatting are left unset.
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

public class ConverterTest implements Converter{

	
	public FieldValue dbToView(Field field, Map callerCustomParams,
			Pair[] columnsInfo, ResourceBundleWrapper resourceBundle,
			String fieldTitusId) {
		// Fetches the value paired with this column name in columnsInfo.
		Object id = CustomReportGeneratorHelper.getPairValue("addressCompanyId", columnsInfo);
		// The id goes through its string form, so 42 and "42" both give Integer 42; a null id
		// becomes the text "null", which Integer.valueOf rejects with NumberFormatException.
		FieldValue fieldValue = new FieldValue(Integer.valueOf(String.valueOf(id)),id);
		return fieldValue;
	}

	public ResultValue viewToDb(Map callerCustomParams, Object value,
			ResourceBundleWrapper resourceBundle) {
		return null;
	}

	public String getPatternKey() {
		return null;
	}

	public boolean usePatternToFormat() {
		return false;
	}

}
