/*
 * Holds the shared codes and settings for report generation as public static fields. These cover
 * output format names, string codes for field type, alignment, page orientation and page size,
 * page dimensions, byte codes for calculations, reset types, bands and query types, and a default
 * time zone. Other report code compares its inputs against these values, as ReportGeneratorUtil
 * does with the field type codes.
 */
package com.privonor.titus.reportgenerator.util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Some constants needed to generate reports
 *
 */
public class ReportGeneratorConstants {

    public static String REPORT_FORMAT_PDF = "pdf";
    public static String REPORT_FORMAT_XLS = "xls";
    public static String REPORT_FORMAT_CSV = "csv";
    public static String REPORT_FORMAT_RTF = "rtf";
    public static String REPORT_FORMAT_XLSX = "xlsx";
    /**
     * A single empty stream shared by every user of this field; any read reports end of stream at
     * once because it holds zero bytes.
     */
    public static InputStream VOID_STREAM = new ByteArrayInputStream(new byte[0]);
    /**
     * Field type codes are strings, not numbers, so they must be compared with equals. The same
     * digits are reused by the alignment, orientation and page-size codes below, so a code only
     * has meaning next to the setting it belongs to.
     */
    public static String FIELD_TYPE_DATEINT = "1";
    public static String FIELD_TYPE_DATELONG = "2";
    public static String FIELD_TYPE_DECIMALNUMBER = "3";
    public static String FIELD_TYPE_STRING = "4";
    public static String FIELD_TYPE_ICON = "5";
    public static String FIELD_TYPE_CONDITIONALDATE = "6";
    public static String FIELD_TYPE_CALCULATEDDECIMALNUMBER = "7";
    public static String FIELD_TYPE_INTEGER = "8";
    public static String FIELD_TYPE_DOUBLE = "9";
    public static String FIELD_TYPE_FLOAT = "10";
    public static String FIELD_TYPE_LONG = "11";
    public static String FIELD_ALIGN_CENTER = "1";
    public static String FIELD_ALIGN_LEFT = "2";
    public static String FIELD_ALIGN_RIGHT = "3";
    public static String PAGE_ORIENTATION_PORTRAIT = "1";
    public static String PAGE_ORIENTATION_LANDSCAPE = "2";
    /**
     * Height and width pairs for the three named page sizes; letter and legal share the width 612
     * and differ only in height.
     */
    public static int PAGE_A4_HEIGHT = 842;
    public static int PAGE_A4_WIDTH = 595;
    public static int PAGE_LETTER_HEIGHT = 792;
    public static int PAGE_LETTER_WIDTH = 612;
    public static int PAGE_LEGAL_HEIGHT = 1008;
    public static int PAGE_LEGAL_WIDTH = 612;
    public static String PAGE_A4 = "1";
    public static String PAGE_LETTER = "2";
    public static String PAGE_LEGAL = "3";
    public static String PAGE_CUSTOM = "4";
    public static String DEFAULT_TIMEZONE = "Europe/Berlin";
    public static String REPORTGENERATOR_RESOURCES = "com.privonor.titus.web.resources.ReportResources";
    public static byte CALCULATION_COUNT = 1;
    public static byte CALCULATION_SUM = 2;
    public static byte CALCULATION_AVERAGE = 3;
    /**
     * MAX is 5 and MIN is 4, so the calculation codes do not follow declaration order.
     */
    public static byte CALCULATION_MAX = 5;
    public static byte CALCULATION_MIN = 4;
    public static byte CALCULATION_SYSTEM = 8;
    public static int DATE_FILTER_WEEK = 0;
    public static int DATE_FILTER_MONTH = 1;
    public static int DATE_FILTER_YEAR = 2;
    public static int GROUP_PAGE_TABULATION = 10;
    public static byte RESET_TYPE_COLUMN = 3;
    public static byte RESET_TYPE_GROUP = 4;
    public static byte RESET_TYPE_PAGE = 2;
    public static byte RESET_TYPE_REPORT = 1;
    public static byte RESET_TYPE_NONE = 5;
    public static byte BAND_TITLE = 1;
    public static byte BAND_SUMMARY = 2;
    public static byte BAND_GROUP_FOOTER = 3;
    public static byte QUERY_TYPE_SQL = 1;
    public static byte QUERY_TYPE_EJBQL = 2;
}
