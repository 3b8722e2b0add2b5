/*
 * Turns a numeric string into display text: callers first set value, pattern and locale through
 * the setters, then call applyMyFormat for a pattern-based result or applyDefaultFormat for
 * grouped whole numbers; both return an empty string instead of throwing when parsing fails.
 */
package com.privonor.titus.reportgenerator.reportfieldformatter;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class NumberExecutor extends AbstractExecutor {
	private String value;
	private String pattern;
	private String locale;

	@Override
	public String applyMyFormat() {
		String result = "";
		// A pattern or a locale alone is enough to try, but if either is null the Locale
		// constructor or applyPattern throws NullPointerException, which is caught and leaves the
		// empty result.
		if((null != pattern && !"".equals(pattern)) || (null != locale && !"".equals(locale)) ) {
			try {
			    // create the Double value
				Double numberValue = Double.valueOf(value);
				// create the locale
				Locale localeOBJ = new Locale(locale);
				// create the NumberFormat instance
				NumberFormat numberFormat = NumberFormat.getInstance(localeOBJ);
				// Get the decimal format
				DecimalFormat decimalFormat = (DecimalFormat) numberFormat;
				// apply the right pattern to the value
				decimalFormat.applyPattern(pattern);
				// For value "1234.5", pattern "#,##0.00" and locale "en" this yields "1,234.50".
				result = decimalFormat.format(numberValue.doubleValue()); 
		    }catch (NumberFormatException e) { 
		    } catch (NullPointerException en) {
		    }
		}
		return result;
	}
	
	@Override
	public String applyDefaultFormat() {
		String result = "";
		// The value is parsed with Long.valueOf, so a decimal string such as "12.5" fails and
		// returns "".
		try {
		    // create the Long value
			Long numberValue = Long.valueOf(value);
			// create the NumberFormat instance
			NumberFormat format = NumberFormat.getInstance();
			result = format.format(numberValue.longValue()); 
		    }catch (NumberFormatException e) { 
		    } catch (NullPointerException en) {
		    }
	  return result;
	} 

	public void setValue(String value) {
		this.value = value;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}
}
