/*
 * Holds shared codes and sizes for custom report generation: report and axis types, totalizer
 * codes and their display order, date grouping levels, numeric type lists, default column widths,
 * a parameter key name, chart type, orientation and position codes, and chart group codes.
 * CustomReportGeneratorHelper uses these values to map chart types to groups, orientation codes to
 * plot orientations and data types to widths and alignment.
 */
package com.privonor.titus.customreportgenerator.util;

import com.privonor.titus.listgenerator.structure.type.DBType;

import java.util.Arrays;
import java.util.List;

public class CustomReportGeneratorConstants {

	public static final Integer SUMMARY_TYPE = Integer.valueOf("1");
	public static final Integer MATRIX_TYPE = Integer.valueOf("2");
	public static final Integer SINGLE_TYPE = Integer.valueOf("3");
	
	public static final Integer COLUMN_GROUP_AXIS_Y = Integer.valueOf("1");
	public static final Integer COLUMN_GROUP_AXIS_X = Integer.valueOf("2");

	public static final int GROUP_IDENTATION = 10;
	
	/**
	 * Custom and record-count totalizers use negative codes; the other four run from 0 to 3.
	 */
	public static final Integer TOTALIZER_TYPE_CUSTOM = Integer.valueOf ("-1");
	public static final Integer TOTALIZER_TYPE_SUM = Integer.valueOf("0");
	public static final Integer TOTALIZER_TYPE_AVERAGE = Integer.valueOf("1");
	public static final Integer TOTALIZER_TYPE_LARGUESTVALUE = Integer.valueOf("2");
	public static final Integer TOTALIZER_TYPE_SMALLESTVALUE = Integer.valueOf("3");
	public static final Integer TOTALIZER_TYPE_SUMRECORDS = Integer.valueOf("-2");
	
	/**
	 * All totalizer codes except TOTALIZER_TYPE_CUSTOM; because it is built with Arrays.asList,
	 * its size cannot change.
	 */
	public static List TOTALIZER_NONCUSTOM_TYPES = Arrays.asList(new Object[] {
		TOTALIZER_TYPE_SUM,
		TOTALIZER_TYPE_AVERAGE,
		TOTALIZER_TYPE_LARGUESTVALUE,
		TOTALIZER_TYPE_SMALLESTVALUE,
		TOTALIZER_TYPE_SUMRECORDS		
	});
	
	/**
	 * Display order, which differs from code order: smallest value (3) comes before largest value
	 * (2), and custom comes last.
	 */
	public static Integer[] TOTALIZATORS_ORDER = {
		TOTALIZER_TYPE_SUM,
		TOTALIZER_TYPE_AVERAGE,
		TOTALIZER_TYPE_SMALLESTVALUE,
		TOTALIZER_TYPE_LARGUESTVALUE,
		TOTALIZER_TYPE_SUMRECORDS,
		TOTALIZER_TYPE_CUSTOM
	};
	
	public static final Integer GROUP_DATE_BY_YEAR = Integer.valueOf("1");
	public static final Integer GROUP_DATE_BY_MONTH = Integer.valueOf("2");
	public static final Integer GROUP_DATE_BY_WEEK = Integer.valueOf("3");
	
	
	/**
	 * Fully qualified class names of the numeric DB types, for matching a value's class by name;
	 * DB_NUMBER_TYPES holds the same six types as DBType objects.
	 */
	public static final List NUMBER_DBTYPES = Arrays.asList(new Object[] {
		DBType.DECIMAL.getTypeClass().getName(),
		DBType.DOUBLE.getTypeClass().getName(),
		DBType.FLOAT.getTypeClass().getName(),
		DBType.INTEGER.getTypeClass().getName(),
		DBType.LONG.getTypeClass().getName(),
		DBType.SHORT.getTypeClass().getName()
	});
	
	
	public static final List DB_NUMBER_TYPES = Arrays.asList (new Object[] {
		DBType.DECIMAL,
		DBType.DOUBLE,
		DBType.FLOAT,
		DBType.INTEGER,
		DBType.LONG,
		DBType.SHORT
	});
	
	/**
	 * Percent widths returned by CustomReportGeneratorHelper.getFieldPercentSize: numbers and
	 * dates get 10, date-times 15, strings and other types 25; BIG and LARGE are not used there.
	 */
	public static final int FIELD_SIZE_TINY = 10;
	public static final int FIELD_SIZE_SMALL = 15;
	public static final int FIELD_SIZE_MEDIUM = 25;
	public static final int FIELD_SIZE_BIG = 40;
	public static final int FIELD_SIZE_LARGE = 50;
	
	public static final String FIELD_PATH_ALIAS_MAP = "fieldPathAliasMap";
	
		// charts types
	
	public static final int CHART_TYPE_AREA		= 1;
	public static final int CHART_TYPE_BAR3D	= 2;
	public static final int CHART_TYPE_BAR			= 3;
	public static final int CHART_TYPE_BUBBLE	= 4;
	/**
	 * Codes 5 and 6 are not defined; getChartGroupType maps such values to -1.
	 */
	public static final int CHART_TYPE_LINE		= 7;
	public static final int CHART_TYPE_PIE3D	= 8;
	public static final int CHART_TYPE_PIE		= 9;
	public static final int CHART_TYPE_SCATTER = 10;
	public static final int CHART_TYPE_STACKEDBAR3D = 11;
	public static final int CHART_TYPE_STACKEDBAR = 12;
	public static final int CHART_TYPE_XYAREA		= 13;
	public static final int CHART_TYPE_XYBAR		= 14;
	public static final int CHART_TYPE_XYLINE		= 15;
	public static final int CHART_TYPE_TIMESERIES = 16; 
	
	// chart plot orientation
	public static final int CHART_ORIENTATION_HORIZONTAL = 0;
	public static final int CHART_ORIENTATION_VERTICAL = 1;
	
	// chart positions
	public static final int CHART_POSITION_START = 0;
	public static final int CHART_POSITION_END = 1;
	
	/**
	 * Groups that decide which conditions ChartUtil adds to a chart's list structure; a chart type
	 * outside every group gets -1 from getChartGroupType.
	 */
	public static int CHARTGROUP_CATEGORIES = 1; // AREA, BAR , BAR3D, LINE, STACKEDBAR, STACKEDBAR3D 
	public static int CHARTGROUP_BUBBLES = 2; // burbujas
	public static int CHARTGROUP_PIES = 3; // PIE, PIE3D
	public static int CHARTGROUP_VALUESXY = 4; // XYAREA,XYBAR,XYLINE,SCATTER
	public static int CHARTGROUP_TIMESERIES = 5; // TIMESERIES
}
