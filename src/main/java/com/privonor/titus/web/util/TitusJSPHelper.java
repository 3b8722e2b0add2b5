/*
 * Static helpers that build option lists of page sizes, report formats and page orientations. Each
 * method loads the report generator resource bundle for the given locale string, or for the
 * default locale when it is null, then returns an ArrayList of HashMaps, one map per option,
 * pairing a constant code with its localized display name from the bundle. The order of entries in
 * each list is fixed by the code. The three methods share no state and can be called in any order.
 */
package com.privonor.titus.web.util;

import com.privonor.titus.reportgenerator.util.ReportGeneratorConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Defines static methods which are used in the JSPs
 */
public class TitusJSPHelper {
    private static Log      log   = LogFactory.getLog(TitusJSPHelper.class);
    
    public static ArrayList getReportPageSizes(String locale){
        Map name_value;

        // Get resourcebundle
        ResourceBundle resourceBundle = null;
        // The string is passed whole as the language part of the Locale, so a value such as
        // "en_US" is not split into language and country; getBundle throws
        // MissingResourceException if no bundle with that base name can be found.
        if(locale!=null)
           resourceBundle = ResourceBundle.getBundle(ReportGeneratorConstants.REPORTGENERATOR_RESOURCES,new Locale(locale));
        else
           resourceBundle = ResourceBundle.getBundle(ReportGeneratorConstants.REPORTGENERATOR_RESOURCES);

        // Raw types: each element is a Map keyed by "pageSize" for the code and "pageSizeName" for
        // the label.
        ArrayList res = new ArrayList();

        // A new HashMap is needed for each option; reusing one map would make every list entry the
        // same object holding only the last option's values.
        name_value = new HashMap();
        name_value.put("pageSize",ReportGeneratorConstants.PAGE_A4);
        // getString throws MissingResourceException if the key is absent from the bundle and its
        // parents, so one missing label fails the whole call instead of leaving a blank entry.
        name_value.put("pageSizeName", resourceBundle.getString("reportgenerator.pagesize_a4"));
        res.add(name_value);

        name_value = new HashMap();
        name_value.put("pageSize",ReportGeneratorConstants.PAGE_LETTER);
        name_value.put("pageSizeName", resourceBundle.getString("reportgenerator.pagesize_letter"));
        res.add(name_value);

        name_value = new HashMap();
        name_value.put("pageSize",ReportGeneratorConstants.PAGE_LEGAL);
        name_value.put("pageSizeName", resourceBundle.getString("reportgenerator.pagesize_legal"));
        res.add(name_value);

        return res;
    }
    
    /**
     * Same pattern as getReportPageSizes with keys "reportFormat" and "reportFormatName",
     * returning five entries in the order PDF, RTF, CSV, XLS, XLSX.
     */
    public static ArrayList getReportFormats(String locale){
        Map name_value;

        // Get resourcebundle
        ResourceBundle resourceBundle = null;
        if(locale!=null)
           resourceBundle = ResourceBundle.getBundle(ReportGeneratorConstants.REPORTGENERATOR_RESOURCES,new Locale(locale));
        else
           resourceBundle = ResourceBundle.getBundle(ReportGeneratorConstants.REPORTGENERATOR_RESOURCES);

        ArrayList res = new ArrayList();

        name_value = new HashMap();
        name_value.put("reportFormat",ReportGeneratorConstants.REPORT_FORMAT_PDF);
        name_value.put("reportFormatName", resourceBundle.getString("reportgenerator.reportformat_pdf"));
        res.add(name_value);

        name_value = new HashMap();
        name_value.put("reportFormat",ReportGeneratorConstants.REPORT_FORMAT_RTF);
        name_value.put("reportFormatName", resourceBundle.getString("reportgenerator.reportformat_rtf"));
        res.add(name_value);

        name_value = new HashMap();
        name_value.put("reportFormat",ReportGeneratorConstants.REPORT_FORMAT_CSV);
        name_value.put("reportFormatName", resourceBundle.getString("reportgenerator.reportformat_csv"));
        res.add(name_value);
        
        name_value = new HashMap();
        name_value.put("reportFormat",ReportGeneratorConstants.REPORT_FORMAT_XLS);
        name_value.put("reportFormatName", resourceBundle.getString("reportgenerator.reportformat_xls"));
        res.add(name_value);
        
        name_value = new HashMap();
        name_value.put("reportFormat",ReportGeneratorConstants.REPORT_FORMAT_XLSX);
        name_value.put("reportFormatName", resourceBundle.getString("reportgenerator.reportformat_xlsx"));
        res.add(name_value);

        return res;
    }    
    
    /**
     * Returns two entries, portrait then landscape, under keys "reportPageOrientation" and
     * "reportPageOrientationName".
     */
    public static ArrayList getReportPageOrientations(String locale){
        Map name_value;

        // Get resourcebundle
        ResourceBundle resourceBundle = null;
        if(locale!=null)
           resourceBundle = ResourceBundle.getBundle(ReportGeneratorConstants.REPORTGENERATOR_RESOURCES,new Locale(locale));
        else
           resourceBundle = ResourceBundle.getBundle(ReportGeneratorConstants.REPORTGENERATOR_RESOURCES);

        ArrayList res = new ArrayList();

        name_value = new HashMap();
        name_value.put("reportPageOrientation",ReportGeneratorConstants.PAGE_ORIENTATION_PORTRAIT);
        name_value.put("reportPageOrientationName", resourceBundle.getString("reportgenerator.page_orientation_portrait"));
        res.add(name_value);

        name_value = new HashMap();
        name_value.put("reportPageOrientation",ReportGeneratorConstants.PAGE_ORIENTATION_LANDSCAPE);
        name_value.put("reportPageOrientationName", resourceBundle.getString("reportgenerator.page_orientation_landscape"));
        res.add(name_value);

        return res;
    }        

}
