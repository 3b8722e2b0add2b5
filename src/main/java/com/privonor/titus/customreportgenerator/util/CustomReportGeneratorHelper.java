/*
 * Static helpers for building JasperReports designs and charts from custom report definitions.
 * They set element bounds and heights, look up name/value pairs, choose alignment and width by
 * data type, wrap field expressions so they read a value or its showable text, and format
 * totalizer values. They also map chart types to chart groups and orientation codes to plot
 * orientations, create field converters by reflection, and measure the width spanned by a band's
 * elements, using codes from CustomReportGeneratorConstants.
 */
package com.privonor.titus.customreportgenerator.util;

import com.privonor.titus.listgenerator.structure.Field;
import com.privonor.titus.listgenerator.structure.converter.Converter;
import com.privonor.titus.listgenerator.structure.converter.ConverterManager;
import com.privonor.titus.listgenerator.structure.type.DBType;
import com.privonor.titus.listgenerator.structure.type.DataType;
import com.privonor.titus.reportgenerator.reportfieldformatter.Formatter;
import com.privonor.titus.reportgenerator.util.Pair;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRAlignment;
import net.sf.jasperreports.engine.JRBand;
import net.sf.jasperreports.engine.JRElement;
import net.sf.jasperreports.engine.design.JRDesignElement;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignStyle;

import org.jfree.chart.plot.PlotOrientation;

public class CustomReportGeneratorHelper {

	
	public static void setBounds (JRDesignElement element,int x, int y, int width, int height) {
		element.setX(x);
		element.setY(y);
		element.setWidth(width);
		element.setHeight(height);
	}
	
	/**
	 * Height is the font size plus 70% of it, truncated: size 10 gives 10 + 7 = 17, and size 9
	 * gives 9 + 6 = 15.
	 */
	public static int calculateElementHeight (JRDesignStyle fontStyle) {
		int res = 0;
		
		int initialSize = fontStyle.getFontSize();
		
		res = initialSize + (int)(initialSize*0.7);
		
		return res;
		
	}
	
	/**
	 * Returns the value of the first pair with the given name; with no match it returns a fresh
	 * plain Object rather than null, so a null check cannot detect a miss.
	 */
	public static Object getPairValue(String pairName, Pair[] pairs) {
		Object res = new Object ();
		
		for (int i =0; i<pairs.length; i++) {
			if (pairs[i].getName().equals(pairName)) {
				res = pairs[i].getValue();
				// Setting i to the length ends the loop after the first match.
				i = pairs.length;
			}
		}
		
		return res;
	}
	
	
	/**
	 * Left aligned; only DB number types get right alignment.
	 */
	public static byte getAlignmentByType(DataType type) {
		
		// left aligned by default
		byte res = JRAlignment.HORIZONTAL_ALIGN_LEFT;
		
		if (CustomReportGeneratorConstants.DB_NUMBER_TYPES.contains(type)) {
			// numbers are right aligned
			res = JRAlignment.HORIZONTAL_ALIGN_RIGHT;
		}
		
		return res;
	}
	
	/**
	 * Percent width by type: numeric DB types and DATE give 10, DATETIME 15, STRING and any other
	 * type 25; a null type fails on the first equals call.
	 */
	public static int getFieldPercentSize( DataType type) {
		int res = 0;
		
		if (CustomReportGeneratorConstants.DB_NUMBER_TYPES.contains(type)) { 
			res = CustomReportGeneratorConstants.FIELD_SIZE_TINY;
		}
		else {
			if (type.equals(DBType.STRING)) {
				res = CustomReportGeneratorConstants.FIELD_SIZE_MEDIUM;
			}
			else {
				if (type.equals(DBType.DATE)) { 
					res = CustomReportGeneratorConstants.FIELD_SIZE_TINY;
				}
				else {
					if (type.equals(DBType.DATETIME)) {
						res = CustomReportGeneratorConstants.FIELD_SIZE_SMALL;
					}
					else {
						res = CustomReportGeneratorConstants.FIELD_SIZE_MEDIUM;
					}
				}
			}
		}
		
		
		return res;
	}
	
	
	/**
	 * Builds an expression that calls getValue on the original and casts the result, keeping the
	 * value class: text $F{a} of class java.math.BigDecimal becomes
	 * ((java.math.BigDecimal)($F{a}).getValue()).
	 */
	public static JRDesignExpression getValueExpression (JRDesignExpression expression) {
		JRDesignExpression res = new JRDesignExpression();
		res.setValueClassName(expression.getValueClassName());
		res.setText("((" + expression.getValueClassName() + ")"+  "(" + expression.getText() + ")" + ".getValue())");
		
		return res;
	}
	
	/**
	 * Same wrapping, but it calls getShowable and always yields a String: $F{a} becomes
	 * ($F{a}).getShowable().
	 */
	public static JRDesignExpression getShowableExpression (JRDesignExpression expression) {
		JRDesignExpression res = new JRDesignExpression ();
		res.setValueClassName("java.lang.String");
		res.setText("("+ expression.getText() + ")" + ".getShowable()");

		return res;
	}
	
	
	/**
	 * Null becomes an empty string. Values whose class matches the DECIMAL, DOUBLE or FLOAT DB
	 * type are formatted with the DECIMAL_FORMAT_PATTERN resource and the locale from
	 * converterParams, which must hold a locale entry; any other value becomes text through
	 * String.valueOf.
	 */
	public static String formatTotalizatorField (Object value, Map converterParams, Map reportResources)  {
		String res = null;
		
		if (value != null) {
			
			String valueClassName = value.getClass().getName();
			
			if (valueClassName.equals(DBType.DECIMAL.getTypeClass().getName())
					|| valueClassName.equals(DBType.DOUBLE.getTypeClass().getName())
					|| valueClassName.equals(DBType.FLOAT.getTypeClass().getName())) {
							
							
					String pattern = String.valueOf(reportResources.get("DECIMAL_FORMAT_PATTERN"));
					String locale = converterParams.get("locale").toString();
					res = new Formatter().format(String.valueOf(value),pattern,locale);
			}
			else {
				res = String.valueOf(value);
			}		
		}
		else {
			res = "";
		}
		
		return res;
	}
	
	/**
	 * Maps a chart type to its group: 1, 2, 3, 7, 11 and 12 to categories, 4 to bubbles, 8 and 9
	 * to pies, 10, 13, 14 and 15 to XY values, and 16 to time series; anything else, such as 5,
	 * gives -1.
	 */
	public static int getChartGroupType (int chartType) {
		
		int res = -1;
		
		if (chartType ==CustomReportGeneratorConstants.CHART_TYPE_AREA
			|| chartType ==CustomReportGeneratorConstants.CHART_TYPE_BAR
				|| chartType ==CustomReportGeneratorConstants.CHART_TYPE_BAR3D
				|| chartType ==CustomReportGeneratorConstants.CHART_TYPE_LINE
				|| chartType ==CustomReportGeneratorConstants.CHART_TYPE_STACKEDBAR
				|| chartType ==CustomReportGeneratorConstants.CHART_TYPE_STACKEDBAR3D) {
			
			res = CustomReportGeneratorConstants.CHARTGROUP_CATEGORIES;
		}
		else {
			if (chartType ==CustomReportGeneratorConstants.CHART_TYPE_BUBBLE ) {
				res = CustomReportGeneratorConstants.CHARTGROUP_BUBBLES;
			}
			else {
				if (chartType ==CustomReportGeneratorConstants.CHART_TYPE_PIE
					||chartType ==CustomReportGeneratorConstants.CHART_TYPE_PIE3D	) {
					res = CustomReportGeneratorConstants.CHARTGROUP_PIES;
				}
				else {
					if (chartType ==CustomReportGeneratorConstants.CHART_TYPE_XYAREA
							|| chartType ==CustomReportGeneratorConstants.CHART_TYPE_XYLINE
							|| chartType ==CustomReportGeneratorConstants.CHART_TYPE_XYBAR
							|| chartType ==CustomReportGeneratorConstants.CHART_TYPE_SCATTER	) {
						res = CustomReportGeneratorConstants.CHARTGROUP_VALUESXY;
					}
					else {
						if (chartType ==CustomReportGeneratorConstants.CHART_TYPE_TIMESERIES	) {
							res = CustomReportGeneratorConstants.CHARTGROUP_TIMESERIES;
						}
					}
				}
			}
		}		
		
		return res;
	}
	
	/**
	 * Code 0 gives horizontal and 1 gives vertical; any other code returns null.
	 */
	public static PlotOrientation getPlotOrientation(int orientation) {
		PlotOrientation res = null;
		
		if (orientation==CustomReportGeneratorConstants.CHART_ORIENTATION_HORIZONTAL) {
			res = PlotOrientation.HORIZONTAL;
		}
		else {
			if (orientation==CustomReportGeneratorConstants.CHART_ORIENTATION_VERTICAL) {
				res = PlotOrientation.VERTICAL;
			}
		}
		
		return res;
	}
	
	/**
	 * Returns null when the field names no converter; otherwise params must hold a
	 * ConverterManager under converterManager, which turns the name into the class to instantiate.
	 */
	public static Converter getFieldConverter(Field field, HashMap params) {
		Converter converter = null;
		
		if (field.getConverter()!= null && field.getConverter().length()>0) { 
			
			//vamos a instanciar el converter
			
			String converterFullyQualifiedClassName = 
				((ConverterManager) params.get("converterManager"))
					.getConverterClassName(field.getConverter());
			
			converter = instantiateConverter(converterFullyQualifiedClassName);
		}
		
		return converter;
	}
	
	/**
	 * Creates the class through its no-argument constructor; checked reflection failures are
	 * printed and give null, while a class that is not a Converter raises ClassCastException.
	 */
	public static Converter instantiateConverter(String converterFullyQualifiedClassName) {
		Converter converter = null ;
		
		try {
			Class c = Class.forName(converterFullyQualifiedClassName);
			converter = (Converter )c.getDeclaredConstructor().newInstance();
		}
		catch (ClassNotFoundException e) {
			System.out.println("Error loading a class: " + e.getMessage());
		} 
		
		catch(NoSuchMethodException e) {
			System.out.println("Error instantiating a class " + e.getMessage());
		} 
		catch(InvocationTargetException e) {
			System.out.println("Error instantiating a class " + e.getMessage());
		} 
		catch(IllegalAccessException e) {
			System.out.println("Error instantiating a class " + e.getMessage());
		} 
		catch(InstantiationException e) {
			System.out.println("Error instantiating a class " + e.getMessage());
		}
		
		return converter;
	} 
	
	/**
	 * True for the same six types as DB_NUMBER_TYPES, compared with equals one by one.
	 */
	public static boolean isNumericType(DataType type) {
		boolean res = false;
		
		if (type.equals(DBType.DECIMAL)) { res = true;} else
			if (type.equals(DBType.DOUBLE)) { res = true; } else
				if (type.equals(DBType.FLOAT)) { res = true; } else
					if (type.equals(DBType.INTEGER)) { res = true; } else 
						if (type.equals(DBType.INTEGER)) { res = true; } else 
							if (type.equals(DBType.LONG)) { res = true; } else
								if (type.equals(DBType.SHORT)) { res = true; }
		
		return res;
	}
	
	/**
	 * Width from the leftmost element's x to the rightmost right edge: elements at x 10 with width
	 * 50 and at x 100 with width 30 give 130 - 10 = 120.
	 */
	public static int getBandElementsWidth(JRBand band) {
		
		int firstX = Integer.MAX_VALUE;
		int lastX = Integer.MIN_VALUE;
		
		for (JRElement jrElement : band.getElements()) {
			if ( jrElement.getX() < firstX ) 
				{ firstX = jrElement.getX();}
			if ( jrElement.getX()  + jrElement.getWidth() > lastX) 
				{ lastX = jrElement.getX() + jrElement.getWidth();	}
		}
		
		return (lastX - firstX);
		
	}
}
