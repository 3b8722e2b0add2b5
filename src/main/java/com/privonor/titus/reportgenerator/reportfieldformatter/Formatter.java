package com.privonor.titus.reportgenerator.reportfieldformatter;

import com.privonor.titus.reportgenerator.util.Pair;
import com.privonor.titus.reportgenerator.util.ReportGeneratorConstants;

import java.lang.reflect.InvocationTargetException;
import java.sql.Blob;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.alfacentauro.fantabulous.controller.Parameters;
import org.alfacentauro.fantabulous.format.structure.Column;
import org.alfacentauro.fantabulous.format.structure.Format;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Entry point used by report expressions to format field values. Every method gets its executor
 * from ExecutorInvoker.i and must fully configure it before applying a format, since the executor
 * keeps its settings in fields.
 */
public class Formatter {

	private Log log = LogFactory.getLog(getClass());
	
	/**
	 * Public method to format a number field in a report (original style)
	 * @param number     value to format
	 * @param pattern Format to apply
	 * @param locale locale to use
	 * @return Formatted value
	 */
	public String format(String number, String pattern, String locale) {
		String result = "";
		// select the right executor
		NumberExecutor executor =
			(NumberExecutor) ExecutorInvoker.i.getExecutor(NumberExecutor.class);
		// Set the executor value
		executor.setValue(number);
		// Set the format (the pattern)
		executor.setPattern(pattern);
		executor.setLocale(locale);
		// execute
		result = executor.applyMyFormat();
		return result;
	}
	
	/**
	 * Public method to format a date field in a report (original style)
	 * @param dateValue value to format
	 * @param type type of the original value
	 * @param pattern Format to apply
	 * @param locale locale to use
	 * @param timeZoneId timezone that apply to format the date
	 * @return Formatted value
	 */
	public String format(String dateValue, String type, String pattern, String locale, String timeZoneId) {
		String result = "";
		// select the right executor
		DateExecutor executor =
			(DateExecutor) ExecutorInvoker.i.getExecutor(DateExecutor.class);
		// Set the executor value and it's type
		executor.setValue(dateValue);
		executor.setType(type);
		// If we haven't got the format and locale, we must set the default format
		if (null == pattern || "".equals(pattern)
				|| null == locale || "".equals(locale)) {
			result = executor.applyDefaultFormat();
		} else {
			// set the pattern and the locale to use
			executor.setPattern(pattern);
			executor.setLocale(locale);
			// apply the format using the timezone
			executor.setTimeZoneId(timeZoneId);
			// execute
			result = executor.applyMyFormat();
		}
		return result;
	}

	/**
	 * Public method to convert a field in a report to a date (ORIGINAL STYLE)
	 * 
	 * @param dateValue value to convert
	 * @param type type of the original value
	 * @return Date value
	 */
	public Date formatToDate(String dateValue, String type) {
		Date result = null;
		// select the right executor
		DateExecutor executor =
			(DateExecutor) ExecutorInvoker.i.getExecutor(DateExecutor.class);
		// Set the executor value and it's type
		executor.setValue(dateValue);
		executor.setType(type);
		// execute
		result = executor.applyDateFormat();
		return result;
	}

	/**
	 * Public method to format a date field in a report (ORIGINAL STYLE)
	 * 
	 * @param dateValue  value to format
	 * @param type  type of the original value
	 * @param pattern1  pattern to format when the condition is "true"
	 * @param pattern2 pattern to format when the condition is "false"
	 * @param locale locale to use
	 * @param timeZoneId timezone that apply to format the date
	 * @param patternCondition    condition
	 * @return Formatted value
	 */
	public String format(String dateValue, String type, String pattern1, 
			String pattern2, String locale, String timeZoneId, String patternCondition) {
		String result = "";
		// A missing pattern or condition gives "". The condition must be exactly "true" or
		// "false", case-sensitive, so "TRUE" also gives "". The date is always formatted as
		// FIELD_TYPE_DATELONG, whatever type was passed.
		if (pattern1 != null && pattern2 != null
				&& patternCondition != null) {
			if (patternCondition.toString().equals("true"))
				result = this.format(dateValue, ReportGeneratorConstants.FIELD_TYPE_DATELONG, pattern1,
						locale, timeZoneId);
			else if (patternCondition.toString().equals("false"))
				result = this.format(dateValue, ReportGeneratorConstants.FIELD_TYPE_DATELONG , pattern2,
						locale, timeZoneId);
		}
		return result;
	}

	/**
	 * Public method to format a field in a report (NEW STYLE USING fantabulous)
	 * @param column the class Column of Fantabulous that give the type, format, etc.
	 * @param values list of field names and values
	 * @param parameters parameters used to evaluate the format conditions
	 * @return Formatted value
	 */
	public String format(Column column, Object[] values, Parameters parameters) {
		String result = "";
		// select the right executor. First, obtain all the format wrappers for this column
		Collection wrappers = FormatWrapper.getFormatWrappersByColumn(column);
		// get the 'bag of campos data' as a map. This strange
		// structure is our connection point with the user world
		Map myValues = arrayPairObjectsToMap(values);
		// use the default Executor
		Executor executor =
			(Executor) ExecutorInvoker.i.getExecutor(Executor.class);
		// Column and values are set before branching so that both the default and the conditional
		// format see the same row data.
		executor.setColumn(column);
		executor.setValues(myValues);
		// if there isn't wrappers -> default format because
		// there isn't user format.
		if (wrappers.isEmpty()) {
			result = executor.applyDefaultFormat();
		} else {
			// create the evaluator, get the id of the winner
			Evaluator evaluator = new Evaluator(wrappers, myValues, parameters);
			// The evaluator returns -1 when no format condition matches this row; any other value
			// is the key passed to FormatWrapper.getFormat.
			int key = evaluator.evaluate();
			if (-1 == key) {
				// no format found, use the default format
				result = executor.applyDefaultFormat();
			} else {
				// a format was found, use it in the execution
				// obtain the format object
				Format format = FormatWrapper.getFormat(key, wrappers);
				// set it as part of the context to execute
				executor.setFormat(format);
				// execute
				result = executor.applyMyFormat();
			}
		}
		return result;
	}
	
	/**
	 * method for format a number
	 * @param number number to convert
	 * @param classType string of class type to instance, "java.lang.Long" for example
	 * @return Object of classType with number 
	 */
	public Object formatToNumber(Object number, String classType) {
		// Returns null when number is null or the object cannot be built. Failures are only logged
		// at debug level. classType needs a public constructor taking a String: "java.lang.Long"
		// with 42 gives Long 42, but "4.5" with Long fails inside the constructor and also gives
		// null.
		Object res = null;
		if ( number != null ) { 
    		Class clazz = null;
    		try {
    			clazz = Class.forName(classType);
    			res = clazz.getDeclaredConstructor(String.class).newInstance(number.toString());
   		    } catch (ClassNotFoundException e) {
    			log.debug("Error loading a class ClassNotFoundException (in formatToNumber): " + e.getMessage() + " number: " + number + " classType: " + classType);
    		} catch (NoSuchMethodException e) {
    			log.debug("Error instantiating a class NoSuchMethodException (in formatToNumber)" + e.getMessage() + " number: " + number + " classType: " + classType);
    		} catch (InvocationTargetException e) {
    			log.debug("Error instantiating a class InvocationTargetException (in formatToNumber)" + e.getMessage() + " number: " + number + " classType: " + classType);
    		} catch (IllegalAccessException e) {
    			log.debug("Error instantiating a class IllegalAccessException (in formatToNumber)" + e.getMessage() + " number: " + number + " classType: " + classType);
    		} catch (InstantiationException e) {
    			log.debug("Error instantiating a class InstantiationException (in formatToNumber)" + e.getMessage() + " number: " + number + " classType: " + classType);
    		}
 		}
		return res;
	}
	
	/**
	 * Process the incoming 'transform' the rows to a map of data campo values. For
	 * implementation, this is a Map of strings with the name of the campo as key and 
	 * the value in string format as its values.
	 * @param values Incoming data from the jasper fields
	 * @return The map of campo values.
	 */
	private Map arrayPairObjectsToMap(Object[] values) {
        // Every element must be a Pair. Names are lower-cased, so "Amount" and "AMOUNT" map to the
        // same key and the later one wins. Null values are stored as null.
        Map map = new HashMap();
        // process all objects
        for (int i = 0; i < values.length; i++) {
        	// get the values object
        	Pair pair = (Pair) values[i];
        	String key = pair.getName().toString().toLowerCase();
        	String value = null;
        	// if value is blob, then we must convert it in String
        	if ( null != pair.getValue() ) {
        		if (pair.getValue() instanceof Blob ) {
        			Blob blobValue = (Blob) pair.getValue();
        			try {
        				// Blob positions start at 1, so this reads the whole content in one array.
        				byte[] allBytesInBlob = blobValue.getBytes(1, (int) blobValue.length());
        				// Bytes are decoded with the platform default charset.
        				value = new String(allBytesInBlob);
        			} catch (SQLException e) {
        				// When the blob cannot be read, the key is still stored, with a null
        				// value.
        				log.error("Error in reading blob content for report....................");
        			}
        		}
        		else {
        			value = pair.getValue().toString();
        		}
        	}
        	// and, finally, the campo value
        	map.put(key, value);
        }
        return map;
	}

}
