/*
 * Struts form holding the options for generating a report. Field settings are kept as a list of
 * maps that must carry "name" and "fieldPosition" entries. Configuration settings are kept as a
 * flat map. Sort and group rows are kept in a map sorted by row number. Both kinds of field and
 * configuration settings arrive as strings of key=value pairs split on the characters '<', '*' and
 * '>'. reset resolves the resource bundle from the session locale and fills the option lists;
 * getDateFilters needs that bundle, so reset must run before it. The page size, format and
 * grouping date filter getters fall back to defaults when the value is null or empty.
 */
package com.privonor.titus.web.form;

import com.privonor.titus.reportgenerator.util.ReportGeneratorConstants;
import com.privonor.titus.web.util.SortGroupColumn;
import com.privonor.titus.web.util.TitusJSPHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.SortedMap;
import java.util.StringTokenizer;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;

import org.alfacentauro.fantabulous.web.form.SearchForm;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

public class ReportGeneratorForm extends SearchForm {

    protected final Log log = LogFactory.getLog(getClass());

    /**
     * One HashMap per report field. getReportFieldParams sorts this list by each map's integer
     * "fieldPosition".
     */
    private ArrayList reportFieldParam=null;
    private HashMap reportConfigParam=null;
    private HashMap configCollections=null;
    /**
     * Keyed by the row number parsed from each request key. The TreeMap keeps the rows in
     * ascending row order.
     */
    private SortedMap<Integer, SortGroupColumn> reportSGParamMap = null;

    private String reportPageSize = null;
    private String reportFormat = null;
    private String reportTitle = null;
    private String reportGroupingDateFilter = null;

    String locale;
    private ResourceBundle resourceBundle ;


    public ReportGeneratorForm(){
        super();
        reportConfigParam = new HashMap();
        reportFieldParam=new ArrayList();
        reportSGParamMap = new TreeMap<>();
        configCollections=new HashMap();
    }

    public ArrayList getReportFieldParams() {
        // Each call replaces the list with a sorted copy. Maps that share a fieldPosition collapse
        // into one entry, and the last one added wins.
        reportFieldParam = this.orderByPosition(reportFieldParam);
        return (reportFieldParam);
    }

    public void addReportFieldParamMap(HashMap field) {
        reportFieldParam.add(field);

    }



    /**
     * Matches maps on their "name" entry, so every map in the list needs one.
     */
    public void removeReportFieldParamMap(String fieldName) {
        HashMap reportField=null;
        for( int i=0; i<reportFieldParam.size(); i++){
            reportField = (HashMap)reportFieldParam.get(i);
            if(reportField.get("name").equals(fieldName))
                reportFieldParam.remove(i);
        }

    }

    public HashMap getReportFieldParamMap(String fieldName) {
        HashMap result=null;
        HashMap reportField=null;
        for( int i=0; i<reportFieldParam.size(); i++){
            reportField = (HashMap)reportFieldParam.get(i);
            if(reportField.get("name").equals(fieldName)){
              result=reportField;
              // Setting i to the size ends the loop, so the first map with a matching name is
              // returned. If none matches, the result is null.
              i=reportFieldParam.size();
            }
        }
        return result;
    }

    public void setReportFieldParam(String key, String param) {

        String strKey="";
        String strValue="";
        String token="";
        HashMap fieldConfig=new HashMap();
        // Each nextToken("<*>") call treats each of the characters '<', '*' and '>' as a
        // separator. For example, "name=a<*>fieldPosition=2" yields "name=a" and
        // "fieldPosition=2". A token without "=" makes substring(0, -1) throw
        // StringIndexOutOfBoundsException.
        StringTokenizer stringTokenizer=new StringTokenizer(param);


        while (stringTokenizer.hasMoreTokens()){
            token=stringTokenizer.nextToken("<*>");
            strKey=token.substring(0, token.indexOf("="));
            strValue=token.substring(token.indexOf("=")+1);
            // Values spelled "null", in any letter case, are left out of the map.
            if(strValue!=null && strValue!=null &&
                    !strValue.toLowerCase().equals("null")){
                fieldConfig.put(strKey, strValue);
            }
        }
        // Every call appends a new map, even when a map with the same name is already in the list.
        reportFieldParam.add(fieldConfig);

    }

    public HashMap getReportConfigParams() {
        return reportConfigParam;
    }

    public void setReportConfigParam(String key, String param) {

        StringTokenizer stringTokenizer=new StringTokenizer(param);
        String strKey="";
        String strValue="";
        String token="";

        while (stringTokenizer.hasMoreTokens()){
            token=stringTokenizer.nextToken("<*>");
            strKey=token.substring(0, token.indexOf("="));
            strValue=token.substring(token.indexOf("=")+1);
            // Pairs are parsed the same way as field parameters, but every value is kept,
            // including "null", and a later key overwrites an earlier one.
            reportConfigParam.put(strKey, strValue);
        }
    }

    public ArrayList getConfigCollections(String key){
        return (ArrayList)configCollections.get(key);
    }

    public ArrayList getPageSizes(){
        return TitusJSPHelper.getReportPageSizes(locale);
    }

    public ArrayList getReportFormats(){
        return TitusJSPHelper.getReportFormats(locale);
    }

    public ArrayList getDateFilters(){
        ArrayList res=new ArrayList();
        Map name_value=new HashMap();
        name_value.put("dateFilter",  String.valueOf(ReportGeneratorConstants.DATE_FILTER_WEEK));
        // resourceBundle is assigned only in reset, so calling this method before reset throws
        // NullPointerException.
        name_value.put("dateFilterName", resourceBundle.getString( "reportgenerator.date_filter_week"));
        res.add(name_value);

        name_value=new HashMap();
        name_value.put("dateFilter",String.valueOf(ReportGeneratorConstants.DATE_FILTER_MONTH));
        name_value.put("dateFilterName", resourceBundle.getString("reportgenerator.date_filter_month"));
        res.add(name_value);

        name_value=new HashMap();
        name_value.put("dateFilter",String.valueOf(ReportGeneratorConstants.DATE_FILTER_YEAR));
        name_value.put("dateFilterName", resourceBundle.getString("reportgenerator.date_filter_year"));
        res.add(name_value);
        return res;
    }



    public String getReportPageSize() {
        // A null or empty page size is replaced by A4 and stored, so later calls return the stored
        // value.
        if((reportPageSize==null) || (reportPageSize!=null && reportPageSize.toString().length()==0)){
            reportPageSize = ReportGeneratorConstants.PAGE_A4;
        }
        return reportPageSize;
    }
    public void setReportPageSize(String reportPageSize) {
        this.reportPageSize = reportPageSize;
    }

    public String getReportFormat() {
        if((reportFormat==null) || (reportFormat!=null && reportFormat.toString().length()==0)){
            reportFormat = ReportGeneratorConstants.REPORT_FORMAT_PDF;
        }
        return reportFormat;
    }
    public void setReportFormat(String reportFormat) {
        this.reportFormat = reportFormat;
    }

    public String getReportTitle() {
        return reportTitle;
    }
    public void setReportTitle(String reportTitle) {
        this.reportTitle = reportTitle;
    }

    public String getReportGroupingDateFilter() {
        if((reportGroupingDateFilter==null) || (reportGroupingDateFilter!=null && reportGroupingDateFilter.toString().length()==0)){
            // The grouping date filter defaults to the month filter, stored as its string form.
            reportGroupingDateFilter = String.valueOf(ReportGeneratorConstants.DATE_FILTER_MONTH);
        }
        return reportGroupingDateFilter;
    }
    public void setReportGroupingDateFilter(String reportGroupingDateFilter) {
        this.reportGroupingDateFilter = reportGroupingDateFilter;
    }



    public void setReportOSParam(String key,String value){
        log.debug("Set reportOSParam key: "+key+" value: "+value);
        SortGroupColumn sortGroupColumn = new SortGroupColumn();

        // The row number is the text from index 4 up to the last underscore. For example,
        // "row_3_columnName*" gives substring(4, 5) = "3". A row already in the map is reused, so
        // the several keys of one row fill the same object.
        Integer rowNumber = Integer.valueOf(key.substring(4, key.lastIndexOf("_")));
        if(reportSGParamMap.containsKey(rowNumber)){
            sortGroupColumn = reportSGParamMap.get(rowNumber);
        }

        boolean isValid = false;
        if(value!=null && value.length()>0){

            if(key.endsWith("_columnName*")){
                //ColumnName<@>OrderColumnName
                if(value.contains("<@>")){
                    // For example, "price<@>price_sort" sets the column to "price" and the order
                    // column to "price_sort".
                    String[] valueSplit = value.split("<@>");
                    sortGroupColumn.setColumnName(valueSplit[0]);
                    sortGroupColumn.setOrderColumnName(valueSplit[1]);
                }
                else{
                    sortGroupColumn.setColumnName(value);
                }
                isValid = true;
                log.debug("COLUMNNAME: "+sortGroupColumn.getColumnName());
            }

            else if(key.endsWith("_columnOrder*")){
                sortGroupColumn.setAscendingOrder(Boolean.parseBoolean(value));
                isValid = true;
            }

            else if(key.endsWith("_columnGrouping*")) {
                sortGroupColumn.setGroupingColumn(Boolean.parseBoolean(value));
                isValid = true;
            }

            else if(key.endsWith("_columnGroupDateBy*")) {
                // A non-numeric value makes Integer.parseInt throw NumberFormatException.
                sortGroupColumn.setGroupDateBy(Integer.parseInt(value));
                isValid = true;
            }

            // A new row is stored only when the value is non-empty and the key ends in one of the
            // four known suffixes.
            if(isValid){
                reportSGParamMap.put(rowNumber, sortGroupColumn);
            }
        }
    }

    public SortedMap<Integer, SortGroupColumn> getReportSGParamMap() {
        // The keys are copied first so that rows can be removed from the map while looping. Rows
        // without basic data are dropped, and a null grouping flag is set to FALSE.
        ArrayList<Integer> keyList = new ArrayList<>(reportSGParamMap.keySet());
        for(int i=0;i<keyList.size();i++){
            Integer key = keyList.get(i);
            SortGroupColumn sortGroupColumn = reportSGParamMap.get(key);
            if(!sortGroupColumn.hasBasicData()) {
                reportSGParamMap.remove(key);
            }
            if(sortGroupColumn.getGroupingColumn()==null){
                sortGroupColumn.setGroupingColumn(Boolean.FALSE);
            }
        }
        return reportSGParamMap;
    }

    public void setReportSGParamMap(SortedMap<Integer, SortGroupColumn> reportSGParamMap) {
        this.reportSGParamMap = reportSGParamMap;
    }


    public ActionErrors validate(ActionMapping mapping,HttpServletRequest request ) {
        log.debug("Executing validate of ReportGeneratorForm......");
        return super.validate(mapping, request);
    }

    public void reset(ActionMapping actionMapping, HttpServletRequest request ) {

        // The Locale that Struts keeps in the session under this key is used directly. Any other
        // non-null attribute is converted with new Locale(toString()). With no attribute, the
        // default-locale bundle is loaded.
        Object localeAttribute = request.getSession().getAttribute("org.apache.struts.action.LOCALE");
        locale = localeAttribute != null ? localeAttribute.toString() : null;
        if(locale!=null)
            resourceBundle = ResourceBundle.getBundle(ReportGeneratorConstants.REPORTGENERATOR_RESOURCES,
                    localeAttribute instanceof Locale ? (Locale) localeAttribute : new Locale(locale));
        else
            resourceBundle = ResourceBundle.getBundle(ReportGeneratorConstants.REPORTGENERATOR_RESOURCES);

        // The option lists are rebuilt on every reset, so they follow the current locale.
        configCollections.put("pageSizes",getPageSizes());
        configCollections.put("reportFormats",getReportFormats());
        configCollections.put("reportDateFilters",getDateFilters());

        // Only null values get defaults here. Empty strings are defaulted by the getters.
        if(reportPageSize==null) reportPageSize = ReportGeneratorConstants.PAGE_A4;
        if(reportFormat==null) reportFormat = ReportGeneratorConstants.REPORT_FORMAT_PDF;
    }

    private ArrayList orderByPosition(ArrayList arrayList){
        ArrayList res=new ArrayList();
        HashMap hm_i=null;
        TreeMap treeMap=new TreeMap();

        for(int i=0; i<arrayList.size();i++){
            hm_i= (HashMap)arrayList.get(i);
            // Every map must hold a "fieldPosition" whose string form parses as an integer;
            // otherwise this line throws.
            treeMap.put(new Integer(hm_i.get("fieldPosition").toString()),hm_i);
        }
        Set keySet=treeMap.keySet();
        Iterator k=keySet.iterator();
        // TreeMap iteration returns the maps in ascending fieldPosition order.
        while(k.hasNext()){
            res.add(treeMap.get(k.next()));
        }
        return res;
    }
}
