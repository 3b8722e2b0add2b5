/*
 * Turns a saved custom-report definition, held as nested maps and lists, into a JasperReports
 * layout and then into a downloadable file. createReportStructure reads the report data, column
 * and totalizator maps and builds a ReportDesign with a title, query fields, sized columns,
 * grouping levels, totalizators, declared parameter types and an optional chart. Along the way it
 * adds converter fields and formatter resources to the caller's parameter map. The public
 * generateReport passes that design through a SummaryReportVisitor and blanks some bands for CSV
 * and XLS. showReport looks up the JNDI data source, compiles and fills the design, and returns an
 * exporter wired to the servlet response; its failures are logged and recorded in a flag read
 * through isError.
 */
package com.privonor.titus.web;

import com.privonor.titus.customreportgenerator.reportstructure.ReportChart;
import com.privonor.titus.customreportgenerator.reportstructure.ReportColumn;
import com.privonor.titus.customreportgenerator.reportstructure.ReportColumnHeader;
import com.privonor.titus.customreportgenerator.reportstructure.ReportDesign;
import com.privonor.titus.customreportgenerator.reportstructure.ReportGroupingColumn;
import com.privonor.titus.customreportgenerator.reportstructure.ReportParamsStore;
import com.privonor.titus.customreportgenerator.reportstructure.ReportQueryField;
import com.privonor.titus.customreportgenerator.reportstructure.ReportTitle;
import com.privonor.titus.customreportgenerator.reportstructure.ReportTotalizatorColumn;
import com.privonor.titus.customreportgenerator.reportstructurevisitor.SummaryReportVisitor;
import com.privonor.titus.customreportgenerator.util.CustomReportGeneratorConstants;
import com.privonor.titus.customreportgenerator.util.CustomReportGeneratorHelper;
import com.privonor.titus.listgenerator.config.ConfigurationFactory;
import com.privonor.titus.listgenerator.structure.CompoundField;
import com.privonor.titus.listgenerator.structure.Field;
import com.privonor.titus.listgenerator.structure.StructureManager;
import com.privonor.titus.listgenerator.structure.converter.ConverterManager;
import com.privonor.titus.listgenerator.structure.filter.ResourceBundleWrapper;
import com.privonor.titus.listgenerator.util.TitusPathUtil;
import com.privonor.titus.reportgenerator.util.ReportGeneratorConstants;

import java.io.InputStream;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import net.sf.jasperreports.engine.JRAbstractExporter;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.export.JRCsvExporter;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.export.JRRtfExporter;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.engine.export.JRXlsExporterParameter;
import net.sf.jasperreports.engine.export.ooxml.JRXlsxExporter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.joda.time.DateTimeZone;

/**
 * Instances carry state between calls: the data source found by the last showReport and an error
 * flag that nothing here clears once it is set.
 */
public class CustomReportGeneratorExecutor {

    private Log log = LogFactory.getLog(this.getClass());
    /**
     * Null until initDataSource succeeds; the private generateReport skips filling while it is
     * null.
     */
    private DataSource dataSource = null;
    /**
     * JNDI name of the data source, read once in the constructor from the
     * "datasource.jndi.resource" configuration property.
     */
    private String dataSourceStr;
    /**
     * Set by showReport when any step fails and exposed through isError; it is never reset to
     * false.
     */
    private boolean error = false;
    
    /**
     * Only reads the configured JNDI name; the lookup itself waits for initDataSource, so a
     * missing resource only surfaces when showReport runs.
     */
    public CustomReportGeneratorExecutor() {
        this.dataSourceStr = ConfigurationFactory.getConfigurationManager().getConfiguration().getProperty("datasource.jndi.resource");
        this.log.debug("Data source:" + this.dataSourceStr);
        
    }
    
    /**
     * Builds the JasperDesign from a ReportDesign such as createReportStructure returns; it reads
     * the totalizator columns and the first-column-totalizator flag from it, so both must be set.
     * For CSV and XLS it also changes reportParams, the map later used to fill the report.
     */
    public JasperDesign generateReport(Map fieldAliasMap, ReportDesign reportDesign, ResourceBundleWrapper resourceBundleWrapper, ConverterManager converterManager, String reportFormat, HashMap reportParams) {
        // The visitor reads these named parameters while walking the design, so the keys must
        // match what SummaryReportVisitor looks up.
        SummaryReportVisitor summaryReportVisitor = new SummaryReportVisitor();
        summaryReportVisitor.addParam("fieldPathAliasMap", fieldAliasMap);
        summaryReportVisitor.addParam("reportResources", this.getReportResources(resourceBundleWrapper));
        summaryReportVisitor.addParam("converterManager", converterManager);
        // Distinct totalizator types in design order; totalizator columns of types SUMRECORDS,
        // SUM, SUM give two entries.
        summaryReportVisitor.addParam("totalizatorOps", this.getTotalizatorOps(reportDesign.getTotalizatorColumns()));
        summaryReportVisitor.addParam("hasFirstTotalizatorColumn", reportDesign.hasFirstColumnTotalizator());
        // The visitor builds its JasperDesign during Accept, so getJasperDesign is only meaningful
        // after this call.
        reportDesign.Accept(summaryReportVisitor);
        JasperDesign jasperDesign = summaryReportVisitor.getJasperDesign();

        //In the case of csv report format, the report contains neither title nor summary.
        if (reportFormat.equals(ReportGeneratorConstants.REPORT_FORMAT_CSV)) {
            jasperDesign.setTitle(new JRDesignBand());
            jasperDesign.setSummary(new JRDesignBand());
        }
        
        //On the other hand, in the case of csv or xls, the page footer band must be empty.
        if (reportFormat.equals(ReportGeneratorConstants.REPORT_FORMAT_CSV)||
        	reportFormat.equals(ReportGeneratorConstants.REPORT_FORMAT_XLS)) {
            // XLSX and every other format keep the page footer produced by the visitor.
            jasperDesign.setPageFooter(new JRDesignBand());
        	// A value the caller already placed under IS_IGNORE_PAGINATION is kept; only a missing
        	// key becomes TRUE, so CSV and XLS output is filled as one continuous page unless told
        	// otherwise.
        	if (!reportParams.containsKey("IS_IGNORE_PAGINATION")) {
        		reportParams.put("IS_IGNORE_PAGINATION", Boolean.TRUE);
        	}
        }
        
        return jasperDesign;
    }
    
    /**
     * Assembles the ReportDesign from reportInfo, which must hold "reportData" (with name,
     * reportId and reportType), "columns" and "totalizators", plus "chartData" when a chart is
     * wanted. reportGenerationParams must already hold a mutable map under CONVERTER_PARAMS; this
     * method adds fieldPathAliasMap to that map and adds converter fields and formatter resources
     * to reportGenerationParams itself, so the same map should be used when filling.
     */
    public ReportDesign createReportStructure(Map reportInfo, InputStream templateInputStream, Map fieldAliasMap, StructureManager structureManager,
            String sqlQuery, String reportPageSize, HashMap reportGenerationParams, Locale reportLocale, 
            DateTimeZone reportTimeZone, HashMap imageData, String reportPageOrientation, ResourceBundleWrapper resourceBundleWrapper,
            String chartSqlQuery, boolean existsRecords) {
        Map reportData = (Map) reportInfo.get("reportData");
        String reportTitleStr = reportData.get("name").toString();
        
        // A reportId of 42 gives the internal report name "REPORT_42".
        String reportId = "REPORT_" + String.valueOf(reportData.get("reportId"));
        
        // reportType is parsed from its string form, so a number or a numeric string both work; a
        // non-numeric value throws NumberFormatException.
        Integer reportType = new Integer(reportData.get("reportType").toString());
        
        ReportDesign reportDesign = new ReportDesign();
        reportDesign.setTemplateInputStream(templateInputStream);
        reportDesign.setReportPageSize(reportPageSize);
        reportDesign.setReportOrientation(reportPageOrientation);
        reportDesign.setReportName(reportId);
        reportDesign.setReportLocale(reportLocale);
        reportDesign.setReportTimeZone(reportTimeZone);
        reportDesign.setReportType(reportType.toString());
        reportDesign.setReportQuery(sqlQuery);
        
        // The logo is always requested here, so imageData must carry EXISTS_IMAGE_STREAM.
        ReportTitle reportTitle = this.createTitle(true, reportTitleStr, reportGenerationParams, imageData);
        
        // Query fields follow the columns in their stored order, while createColumns sorts its own
        // copy by sequence.
        ArrayList columns = new ArrayList((List) reportInfo.get("columns"));

        //Creates query fields for the report
        ArrayList queryFields = this.createQueryFields(columns, fieldAliasMap, structureManager);
        
        //Creates columns for the report
        HashMap headersAndColumnsAndFieldsMap = this.createColumns(reportInfo, structureManager, resourceBundleWrapper);
        // Fields that have a converter, keyed by table and field name; the same map feeds both the
        // declared parameter types and the parameter values below, keeping the two in step.
        HashMap compoundFieldsMap = (HashMap) headersAndColumnsAndFieldsMap.get("fieldsMap");
        
        //Creates report parameters for the report
        ReportParamsStore reportParamsStore = this.getParamsStore(reportTitle.isExistsImageStream(), compoundFieldsMap, resourceBundleWrapper);
        HashMap converterParams = (HashMap) reportGenerationParams.get("CONVERTER_PARAMS");
        converterParams.put("fieldPathAliasMap", fieldAliasMap);
        // Each converter field is passed to the report as a parameter value under its table_field
        // key, matching the type declared in reportParamsStore.
        reportGenerationParams.putAll(compoundFieldsMap);
        reportGenerationParams.put("TITUS_FORMATTER_RESOURCES", this.getTitusFormatterResources(resourceBundleWrapper));
        
        reportDesign.setReportTitle(reportTitle);
        reportDesign.setReportQueryFields(queryFields);
        reportDesign.setReportColumnHeaders((ArrayList) headersAndColumnsAndFieldsMap.get("columnHeaders"));
        reportDesign.setReportColumns((ArrayList) headersAndColumnsAndFieldsMap.get("columns"));
        // Counts every grouped column, including ones that also show totals.
        reportDesign.setNumberOfGroups((Integer) headersAndColumnsAndFieldsMap.get("numberOfGroupingColumns"));
        reportDesign.setTotalizatorColumns(this.createTotalizators(reportInfo));
        reportDesign.setReportParamsStore(reportParamsStore);
        // The flag is stored in the map as a Boolean object, so it is read back through its string
        // form.
        reportDesign.setHasFirstColumnTotalizator(Boolean.valueOf(headersAndColumnsAndFieldsMap.get("hasFirstTotalizatorColumn").toString()));
        
        // Without chartData the design has no chart and chartSqlQuery is not used.
        if (reportInfo.get("chartData") != null) {
        	reportDesign.setReportChart(this.createReportChart(reportInfo, chartSqlQuery, existsRecords));
        }
        
        return reportDesign;
    }
    
    /**
     * With retrieveCompanyLogo false no image is expected and imageData is not read. The params
     * argument is not read here.
     */
    private ReportTitle createTitle(boolean retrieveCompanyLogo, String reportTitleStr, HashMap params, HashMap imageData) {
        ReportTitle reportTitle = new ReportTitle();
        reportTitle.setReportTitle(reportTitleStr);

        if (retrieveCompanyLogo) {
        	// Unboxing requires the key to be present with a Boolean value.
        	boolean existsImageStream = (Boolean) imageData.get("EXISTS_IMAGE_STREAM");
        	if (existsImageStream) {
                // Width and height go through toString, so they may be stored as numbers or
                // numeric strings; they are only read when an image exists.
                reportTitle.setTitleImageWidth(Integer.parseInt(imageData.get("IMAGE_WIDTH").toString()));
                reportTitle.setTitleImageHeight(Integer.parseInt(imageData.get("IMAGE_HEIGHT").toString()));        		
        	}
            reportTitle.setExistsImageStream(existsImageStream);
        } else reportTitle.setExistsImageStream(false);
        
        return reportTitle;
    }    
    
    /**
     * Produces one ReportQueryField per SQL result column, pairing the alias used in the query
     * with the Java class of the database type. A compound field expands into several query
     * fields; a plain field yields one.
     */
    private ArrayList createQueryFields(ArrayList columns, Map fieldAliasMap, StructureManager structureManager) {
        
        ArrayList queryFields = new ArrayList();
        
        for (int i=0;i<columns.size();i++) {
            Map column = (Map) columns.get(i);
            
            //Creates a query field
            String columnReference = column.get("columnReference").toString();
            String tableReference = column.get("tableReference").toString();
            // The column's table and column references select the Field definition from the
            // structure manager.
            Field field = structureManager.getField(tableReference, columnReference);
                        
            //Get the compound_field individual fields and it's related data (fieldPath, fieldAlias, fieldType)
            String columnPath = (String) column.get("path");
            
            // Exact class comparison: only a CompoundField itself takes this branch, a subclass
            // would be handled as a simple field.
            if (field.getClass().equals(CompoundField.class)) {
                CompoundField compoundField = (CompoundField) field;
                // Maps each sub-field's path under this column's path to its Field, so every part
                // of the compound field gets its own alias and type.
                Map compoundField_pathFields = TitusPathUtil.getTitusPathFieldsFromCompoundField(compoundField, columnPath);
                Iterator keySetIterator = compoundField_pathFields.keySet().iterator();
                
                while (keySetIterator.hasNext()) {
                    String compoudField_fieldPath = keySetIterator.next().toString();
                    // Aliases are keyed by full path; a path missing from fieldAliasMap leaves the
                    // alias null.
                    String fieldAlias = (String) fieldAliasMap.get(compoudField_fieldPath);
                    
                    Field simpleFieldOfCompound = (Field) compoundField_pathFields.get(compoudField_fieldPath);
                    String compoundfield_fieldType = simpleFieldOfCompound.getDBType().getTypeClass().getName();
                    
                    ReportQueryField reportQueryField = new ReportQueryField();
                    reportQueryField.setFieldAlias(fieldAlias);
                    reportQueryField.setFieldType(compoundfield_fieldType);
                    
                    queryFields.add(reportQueryField);
                }                                
            } else {
                // The type is the fully qualified name of the database type's Java class, for
                // example java.lang.String.
                String fieldType = field.getDBType().getTypeClass().getName();
            	String fieldAlias = (String) fieldAliasMap.get(columnPath);
                
                ReportQueryField reportQueryField = new ReportQueryField();
                reportQueryField.setFieldAlias(fieldAlias);
                reportQueryField.setFieldType(fieldType);
                
                queryFields.add(reportQueryField);                	
            }
        }
        
        return queryFields;
    }
    
    /**
     * Walks the columns in sequence order and returns a map with "columnHeaders", "columns",
     * "numberOfGroupingColumns", "fieldsMap" and "hasFirstTotalizatorColumn", which
     * createReportStructure unpacks by these exact keys.
     */
    private HashMap createColumns(Map reportInfo, StructureManager structureManager, ResourceBundleWrapper resourceBundleWrapper) {
        HashMap res = new HashMap();
        
        ArrayList reportColumns = new ArrayList();
        ArrayList reportColumnHeaders = new ArrayList();
        HashMap fieldsMap = new HashMap();
        ArrayList columns = new ArrayList((List) reportInfo.get("columns"));
        
        // Only used to mark which columns carry totals.
        ArrayList totalizators = new ArrayList((List) reportInfo.get("totalizators"));
        
        columns = this.orderColumnsByPosition(columns);
        
        // Adds "hasTotalizators" to each column map in place; those maps are the same objects held
        // in reportInfo, so the key is visible there afterwards.
        columns = this.setColumnHasTotalizators(columns, totalizators);
        
        // Widths are percentages of the page: each visible column's type size times this factor.
        // With visible sizes 2, 1 and 1 the factor is 100/4 = 25, giving widths 50, 25 and 25.
        double realPercentConverterFactor = this.getPercentConverterFactor(columns, structureManager);
        
        int groupingColumns = 0;
        for (int i=0;i<columns.size();i++) {
            Map column_i = (Map) columns.get(i);
            
            String tableReference = column_i.get("tableReference").toString();
            String columnReference = column_i.get("columnReference").toString();
            double columnWidth = 0;
            Field field = structureManager.getField(tableReference, columnReference);
            boolean isGroupingColumn = Boolean.valueOf(column_i.get("isGrouped").toString());
            
            boolean hasTotalizators = (Boolean) column_i.get("hasTotalizators");
            
            // Stays empty when the path has no resource key or the bundle lacks it; any exception
            // is swallowed so a missing label does not stop the report.
            String resourceValue = "";
            try { 
            	String fieldResource = TitusPathUtil.getResourceToField((String)column_i.get("path"), structureManager);	
            	resourceValue = resourceBundleWrapper.getMessage(fieldResource);
            } catch(Exception ex) {
            	// do nothing -- column resource is not found
            }           
            
            if (isGroupingColumn)
                groupingColumns++;

            // Grouping columns become group headers, so they get a header and a width only when
            // they also have totals; otherwise their width stays 0. This condition must match the
            // one in getPercentConverterFactor or the widths no longer add up to 100.
            if (!isGroupingColumn || (isGroupingColumn && hasTotalizators)) {
                columnWidth = CustomReportGeneratorHelper.getFieldPercentSize(field.getType()) * realPercentConverterFactor;
                reportColumnHeaders.add(this.createColumnHeader(column_i, resourceValue, columnWidth));
            }
            // Every column, visible or grouping, gets a ReportColumn so the visitor can build
            // groups from it.
            reportColumns.add(this.createColumn(column_i, field, resourceValue, columnWidth, hasTotalizators));
            
            //Checks if column data was assigned a converter property
            if (field.getConverter()!=null && field.getConverter().length()>0) {
            	// Keyed as tableName_fieldName; a field used by several columns is stored once.
            	String fieldKey = field.getParentTable().getName()+"_"+field.getName();
            	if (!fieldsMap.containsKey(fieldKey))
            		fieldsMap.put(fieldKey, field);
            }
            
        }
        
        res.put("columnHeaders", reportColumnHeaders);
        res.put("columns", reportColumns);
        res.put("numberOfGroupingColumns", new Integer(groupingColumns));
        res.put("fieldsMap", fieldsMap);
        res.put("hasFirstTotalizatorColumn", this.getHasFirstTotalizatorColumn(reportColumns));
        
        return res;
    }

    /**
     * Header position comes from the column's "sequence" value, the same value used for ordering.
     */
    private ReportColumnHeader createColumnHeader(Map column, String resourceValue, double columnWidth) {
        ReportColumnHeader columnHeader = new ReportColumnHeader();
        
        columnHeader.setColumnLabel((String) column.get("label"));
        columnHeader.setColumnPosition(Integer.parseInt(column.get("sequence").toString()));
        columnHeader.setColumnResourceValue(resourceValue);
        
        columnHeader.setColumnWidthPercent(columnWidth);
        
        return columnHeader;
    }

    /**
     * The alignment depends only on the field's type and is kept as a string.
     */
    private ReportColumn createColumn(Map column, Field field, String resourceValue, double columnWidth, boolean hasTotalizators) {
    	boolean isGroupingColumn = new Boolean(column.get("isGrouped").toString());
        String columnAlign = String.valueOf(CustomReportGeneratorHelper.getAlignmentByType(field.getType()));
        
        ReportColumn reportColumn = new ReportColumn();
        
        reportColumn.setColumnName(column.get("columnId").toString());
        reportColumn.setColumnWidthPercent(columnWidth);
        reportColumn.setColumnPosition(Integer.parseInt(column.get("sequence").toString()));
        reportColumn.setColumnLabel((String) column.get("label"));
        reportColumn.setColumnResourceValue(resourceValue);
        reportColumn.setTitusPath((String) column.get("path"));
        reportColumn.setField(field);
        reportColumn.setHasTotalizators(hasTotalizators);
        reportColumn.setColumnAlign(columnAlign);
        
        if (isGroupingColumn) {
            // groupSequence is 1-based in the stored data and kept 0-based here: groupSequence 1
            // becomes group level 0.
            String groupLevel = column.get("groupSequence").toString();
            ReportGroupingColumn reportGroupingColumn = new ReportGroupingColumn();
            reportGroupingColumn.setAxis((String) column.get("groupAxis"));
            // groupByDate must be stored as an Integer or be absent; another type throws
            // ClassCastException.
            reportGroupingColumn.setGroupByDate((Integer) column.get("groupByDate"));
            reportGroupingColumn.setGroupLevel(Integer.parseInt(groupLevel)-1);
            
            reportColumn.setGroupingColumn(reportGroupingColumn);
        }
        
        return reportColumn;
    }
    
    /**
     * Returns totalizator columns in TOTALIZATORS_ORDER type order, with record counts moved to
     * the front.
     */
    private ArrayList createTotalizators(Map reportInfo) {
        
        ArrayList totalizatorColumns = new ArrayList();
        // This cast needs the stored list to be an ArrayList, unlike createColumns, which copies
        // any List.
        ArrayList totalizators = (ArrayList) reportInfo.get("totalizators");
        
        totalizators = this.orderTotalizatorsByType(totalizators);
        
        for (int i=0;i<totalizators.size();i++) {
            Map totalizator = (Map) totalizators.get(i);
            Integer totalizatorType = (Integer) totalizator.get("totalizatorType");
            
            ReportTotalizatorColumn totalizatorColumn = new ReportTotalizatorColumn();
            
            totalizatorColumn.setTotalizatorLabel((String) totalizator.get("totalizatorName"));
            totalizatorColumn.setTotalizatorType(totalizatorType);
            
            // Each non-count totalizator applies to its first listed column only. A record count
            // has no column and is inserted at index 0, so several counts end up ahead of all
            // others and in reverse of their sorted order.
            if (!totalizatorType.equals(CustomReportGeneratorConstants.TOTALIZER_TYPE_SUMRECORDS)) {
                ArrayList columnIds = (ArrayList) totalizator.get("totalizatorColumnIds");
                totalizatorColumn.setColumnName(columnIds.get(0).toString());
                totalizatorColumns.add(totalizatorColumn);
            } else totalizatorColumns.add(0, totalizatorColumn);
        }
        
        return totalizatorColumns;
    }
    
    /**
     * Produces a map from parameter name to the class name the compiled report declares for it.
     */
    private ReportParamsStore getParamsStore(boolean isTitleImageStream, HashMap fieldsMap, ResourceBundleWrapper resourceBundleWrapper) {
        HashMap reportParams = new HashMap();
        
        // The putAll fixes the key set; the loop then replaces each Field value with its class
        // name, so no Field object remains in the result.
        reportParams.putAll(fieldsMap);
        Iterator i = fieldsMap.keySet().iterator();
        
        while (i.hasNext()) {
        	String fieldParamName = i.next().toString();
        	Field field_i = (Field) fieldsMap.get(fieldParamName);
        	
        	reportParams.put(fieldParamName, field_i.getClass().getName());
        }

        // Declared only when createTitle found an image, matching the TITLE_IMAGE_STREAM value the
        // caller must then supply.
        if (isTitleImageStream) {
        	reportParams.put("TITLE_IMAGE_STREAM", "java.io.InputStream");
        }
        
        // The declared type is the runtime class of the wrapper passed in, not a fixed name.
        reportParams.put("RESOURCE_BUNDLE_WRAPPER", resourceBundleWrapper.getClass().getName());
        reportParams.put("CONVERTER_PARAMS", "java.util.Map");
        reportParams.put("TITUS_FORMATTER_RESOURCES", "java.util.Map");
        
        ReportParamsStore reportParamsStore = new ReportParamsStore();
        reportParamsStore.setReportParams(reportParams);
        
        return reportParamsStore;
    }
    
    /**
     * Sums the type-based size of every column that will be visible, using the same rule as
     * createColumns, and returns the multiplier that scales those sizes to 100 percent.
     */
    private double getPercentConverterFactor(ArrayList columns, StructureManager structureManager) {
        double res = 0;
        
        int totalColumnsSize = 0;
        for (int j=0;j<columns.size();j++) {
            Map column_j = (Map) columns.get(j);
            
            boolean isGroupingColumn = Boolean.valueOf(column_j.get("isGrouped").toString());
            boolean hasTotalizators = (Boolean) column_j.get("hasTotalizators");
            
            if (!isGroupingColumn || (isGroupingColumn && hasTotalizators)) {
                String tableReference = column_j.get("tableReference").toString();
                String columnReference = column_j.get("columnReference").toString();
                Field field_j = structureManager.getField(tableReference, columnReference);

                totalColumnsSize += CustomReportGeneratorHelper.getFieldPercentSize(field_j.getType());
            }
        }
        
        // Double division: with no visible columns the total is 0 and the result is positive
        // infinity rather than an exception.
        res = 100.0/(totalColumnsSize);
        
        return res;
    }
    
    /**
     * Insertion sort on the numeric "sequence" value; each column goes before the first placed
     * column whose sequence is equal or larger. Sequences 3, 1, 2 give [3], then [1, 3], then [1,
     * 2, 3]. Columns with equal sequence end up in reverse input order: A(1) then B(1) gives [B,
     * A].
     */
    private ArrayList orderColumnsByPosition(ArrayList unOrdColumns) {
        ArrayList orderedColumns = new ArrayList();
        
        for (int i=0;i<unOrdColumns.size();i++) {
            Map unOrdColumn_i = (Map) unOrdColumns.get(i);
            int position_i = Integer.parseInt(unOrdColumn_i.get("sequence").toString());
                        
            if (orderedColumns.size() == 0) {
                orderedColumns.add(unOrdColumn_i);
            } else {
                int j = 0;
                boolean hasAdded = false;
                while (j<orderedColumns.size() && !hasAdded) {
                    Map ordColumn_j = (Map) orderedColumns.get(j);
                    int position_j = Integer.parseInt(ordColumn_j.get("sequence").toString());
                    
                    if (position_i <= position_j) {
                        orderedColumns.add(j, unOrdColumn_i);
                        hasAdded = true;
                    } else j++;
                }
                
                // A sequence larger than every one placed so far goes at the end.
                if (!hasAdded) {
                    orderedColumns.add(unOrdColumn_i);
                }
            }
        }        
        
        return orderedColumns;
    }    
    
    /**
     * Compiles the design and fills it over a fresh connection from the data source. When the data
     * source is null the method returns null without filling. A compile error is logged by the
     * inner catch and again by the outer one before being rethrown.
     */
    private JasperPrint generateReport(JasperDesign jasperDesign, Map parametersMap) throws Exception {
        JasperPrint jasperPrint = null;
        
        try {
            JasperReport jreport = null;
            
            try {
                jreport = JasperCompileManager.compileReport(jasperDesign);
            } catch(JRException jrex) {
                log.debug("ERROR IN COMPILING THE REPORT: " + jrex.getMessage());
                jrex.printStackTrace();
                throw jrex;
            }
            
            if (jreport != null && this.dataSource != null) {
                // The connection is closed in the finally block whether filling succeeds or
                // throws.
                Connection conn = this.dataSource.getConnection();
                
                try {
                    // parametersMap supplies the values for the parameters declared in the report
                    // params store, such as converter fields and formatter resources.
                    jasperPrint = JasperFillManager.fillReport(jreport, parametersMap, conn);
                } finally {
                    conn.close();
                }
            }
            
            return jasperPrint;
        } catch (Exception jrex) {
            log.debug("ERROR IN FILLING THE REPORT: " + jrex.getMessage());
            jrex.printStackTrace();
            throw jrex;
        }
    }
    
    /**
     * Looks up the data source by the JNDI name read in the constructor; showReport calls it on
     * every request, so the field is replaced each time.
     */
    private void initDataSource() throws Exception {
        try {
            Context ctx = new InitialContext();
            this.dataSource = (DataSource) ctx.lookup(this.dataSourceStr);
            this.log.debug("The DataSource was loaded succefully........");
        } catch(Exception e) {
            this.log.debug("ERROR, the DataSource can't be started.........");
            throw e;
        }
    }    
    
    /**
     * Picks an exporter by comparing the format string with the ReportGeneratorConstants values,
     * then sets the print and UTF-8 encoding on it. An unmatched format leaves the exporter null,
     * so setting the print throws NullPointerException, which is logged and rethrown.
     */
    private JRAbstractExporter exportReport(JasperPrint jasperPrint, String reportFormat) throws Exception {
        JRAbstractExporter o = null;
        
        if (reportFormat.equals(ReportGeneratorConstants.REPORT_FORMAT_PDF)) {
            o = new JRPdfExporter();
        } else if (reportFormat.equals(ReportGeneratorConstants.REPORT_FORMAT_CSV)) {
            o = new JRCsvExporter();
        } else if (reportFormat.equals(ReportGeneratorConstants.REPORT_FORMAT_XLS)) {
            o = new JRXlsExporter();
            // Cell types are detected from the report's values, and page margins are left out of
            // the sheet; XLSX below gets the same three settings.
            o.setParameter(JRXlsExporterParameter.IS_DETECT_CELL_TYPE, Boolean.TRUE);
            o.setParameter(JRXlsExporterParameter.IS_AUTO_DETECT_CELL_TYPE, Boolean.FALSE);
            o.setParameter(JRExporterParameter.IGNORE_PAGE_MARGINS, Boolean.TRUE);
        } else if (reportFormat.equals(ReportGeneratorConstants.REPORT_FORMAT_XLSX)) {
        	o = new JRXlsxExporter();
        	o.setParameter(JRXlsExporterParameter.IS_DETECT_CELL_TYPE, Boolean.TRUE);
            o.setParameter(JRXlsExporterParameter.IS_AUTO_DETECT_CELL_TYPE, Boolean.FALSE);
            o.setParameter(JRExporterParameter.IGNORE_PAGE_MARGINS, Boolean.TRUE);
        } else if (reportFormat.equals(ReportGeneratorConstants.REPORT_FORMAT_RTF)) {
            o = new JRRtfExporter();
        }
        
        try
        {
            o.setParameter(JRExporterParameter.JASPER_PRINT,jasperPrint);
            o.setParameter(JRExporterParameter.CHARACTER_ENCODING, "UTF-8");
            return o;
        }
        catch (NullPointerException npe)
        {
            this.log.debug("ERROR IN EXPORTING THE REPORT: " + npe.getMessage());
            throw npe;
        }
    }    
    
    /**
     * Runs lookup, compile, fill and exporter setup, then sets the download headers. The returned
     * exporter has its output stream set but has not been asked to export, so the caller must run
     * it to write the file. Any failure is logged, sets the error flag and yields null.
     */
    public JRAbstractExporter showReport(JasperDesign jasperDesign, HttpServletResponse response, HashMap parameters, String reportFormat, String reportName, String contentType) {
        JRAbstractExporter abstractExporter = null;
        
        try {
            this.initDataSource();
            JasperPrint jPrint = this.generateReport(jasperDesign, parameters);
            abstractExporter = this.exportReport(jPrint, reportFormat);
            
            // The response stream is only attached here; nothing has been written to it when this
            // method returns.
            abstractExporter.setParameter(JRExporterParameter.OUTPUT_STREAM, response.getOutputStream());
            response.setContentType(contentType);
            // The format string doubles as the file extension, so reportName "sales" with a format
            // value of "pdf" gives sales.pdf.
            response.setHeader("Content-disposition", "attachment; filename=\""+reportName+"."+reportFormat+"\"");
            // max-age=0 tells clients to revalidate instead of reusing an earlier download.
            response.setHeader("Cache-Control","max-age=0");
            
        } catch (Exception ex) {
            this.log.debug("ERROR IN UPLOADING THE REPORT........" + ex.getMessage());
            ex.printStackTrace();
            this.error = true;
        }
        
        return abstractExporter;
    }
    
    /**
     * Collects localized labels for the visitor: per totalizator type a "_TOTAL" and a
     * "_TOTALIZATOR" label keyed by the type's string value, plus group labels, date patterns and
     * the two-decimal number format. Missing messages come back as "??" rather than failing.
     */
    private HashMap getReportResources(ResourceBundleWrapper resourceBundleWrapper) {
        HashMap res = new HashMap();
        
        res.put(CustomReportGeneratorConstants.TOTALIZER_TYPE_CUSTOM.toString() + "_TOTAL", this.getResource(resourceBundleWrapper, "CustomReportGenerator.totalCustom"));
        res.put(CustomReportGeneratorConstants.TOTALIZER_TYPE_SUM.toString() + "_TOTAL", this.getResource(resourceBundleWrapper, "CustomReportGenerator.totalSum"));
        res.put(CustomReportGeneratorConstants.TOTALIZER_TYPE_AVERAGE.toString() + "_TOTAL", this.getResource(resourceBundleWrapper, "CustomReportGenerator.totalAverage"));
        res.put(CustomReportGeneratorConstants.TOTALIZER_TYPE_LARGUESTVALUE.toString() + "_TOTAL", this.getResource(resourceBundleWrapper, "CustomReportGenerator.totalMax"));
        res.put(CustomReportGeneratorConstants.TOTALIZER_TYPE_SMALLESTVALUE + "_TOTAL", this.getResource(resourceBundleWrapper, "CustomReportGenerator.totalMin"));
        
        // Only the record count has a "_TOTALIZATOR" label without a matching "_TOTAL" one.
        res.put(CustomReportGeneratorConstants.TOTALIZER_TYPE_SUMRECORDS.toString() + "_TOTALIZATOR", this.getResource(resourceBundleWrapper, "CustomReportGenerator.totalizatorCount"));
        res.put(CustomReportGeneratorConstants.TOTALIZER_TYPE_CUSTOM.toString() + "_TOTALIZATOR", this.getResource(resourceBundleWrapper, "CustomReportGenerator.totalizatorCustom"));
        res.put(CustomReportGeneratorConstants.TOTALIZER_TYPE_SUM.toString() + "_TOTALIZATOR", this.getResource(resourceBundleWrapper, "CustomReportGenerator.totalizatorSum"));
        res.put(CustomReportGeneratorConstants.TOTALIZER_TYPE_AVERAGE.toString() + "_TOTALIZATOR", this.getResource(resourceBundleWrapper, "CustomReportGenerator.totalizatorAverage"));
        res.put(CustomReportGeneratorConstants.TOTALIZER_TYPE_LARGUESTVALUE.toString() + "_TOTALIZATOR", this.getResource(resourceBundleWrapper, "CustomReportGenerator.totalizatorMax"));
        res.put(CustomReportGeneratorConstants.TOTALIZER_TYPE_SMALLESTVALUE.toString() + "_TOTALIZATOR", this.getResource(resourceBundleWrapper, "CustomReportGenerator.totalizatorMin"));
        
        res.put("GROUP_TOTALIZATOR_LABEL", this.getResource(resourceBundleWrapper, "CustomReportGenerator.totalizedBy"));
        res.put("TOTALIZATOR_LABEL", this.getResource(resourceBundleWrapper, "CustomReportGenerator.totalSummarylabel"));
        
        res.put("WEEK_PATTERN", this.getResource(resourceBundleWrapper, "ReportGenerator.WeekDatePattern"));
        res.put("MONTH_PATTERN", this.getResource(resourceBundleWrapper, "ReportGenerator.MonthDatePattern"));
        res.put("YEAR_PATTERN", this.getResource(resourceBundleWrapper, "ReportGenerator.YearDatePattern"));
        res.put("datePattern", this.getResource(resourceBundleWrapper, "datePattern"));
        
        res.put("numberFormat.2DecimalPlaces", this.getResource(resourceBundleWrapper, "numberFormat.2DecimalPlaces"));
        
        return res;
    }
    
    /**
     * Passed to the report as TITUS_FORMATTER_RESOURCES, the name declared as a java.util.Map in
     * getParamsStore.
     */
    private HashMap getTitusFormatterResources(ResourceBundleWrapper resourceBundleWrapper) {
        HashMap res = new HashMap();
        
        res.put("DECIMAL_FORMAT_PATTERN", this.getResource(resourceBundleWrapper, "numberFormat.2DecimalPlaces"));
        
        return res;
    }    
    
    /**
     * Any exception from the bundle is logged and the placeholder "??" is returned, so a missing
     * key shows up as ?? in the output.
     */
    private String getResource(ResourceBundleWrapper resourceBundleWrapper, String key) {
        String res = "??";
        
        try {
            res = resourceBundleWrapper.getMessage(key);
        } catch (Exception ex) {
            this.log.debug("ERROR, the resource can\ufffdt be loaded" + ex.getMessage());
        }
        
        return res;
    }
    
    public boolean isError() {
        return this.error;
    }
    
    /**
     * Marks each column with whether some totalizator other than a record count lists it as its
     * first column. Column ids are compared as Integers; the totalizator's id is parsed from its
     * string form, so it may be stored as text.
     */
    private ArrayList setColumnHasTotalizators(ArrayList columns, ArrayList totalizators) {

        ArrayList res = new ArrayList();
        boolean hasTotalizators = false;
    
        for (int i=0;i<columns.size();i++) {
            Map column_i = (Map) columns.get(i);
        
            Integer columnId_i = (Integer) column_i.get("columnId");
            
            // The inner loop stops at the first match.
            for (int j=0;j<totalizators.size() && !hasTotalizators;j++) {
                Map totalizator = (Map) totalizators.get(j);
                Integer totalizatorType = (Integer) totalizator.get("totalizatorType");
                if (!totalizatorType.equals(CustomReportGeneratorConstants.TOTALIZER_TYPE_SUMRECORDS)) {
                    ArrayList totalizatorColumnIds = (ArrayList) totalizator.get("totalizatorColumnIds");
                    Integer columnId_j = new Integer(totalizatorColumnIds.get(0).toString());
            
                    if (columnId_i.equals(columnId_j)) {
                        hasTotalizators = true;
                    }
                }
            }
        
            // Written into the column map itself; the returned list holds the same map objects in
            // the same order.
            column_i.put("hasTotalizators", hasTotalizators);
            res.add(column_i);
            // Reset so the next column starts unmarked.
            hasTotalizators = false;
        }
    
        return res;
    }

    /**
     * Groups totalizators by type and emits the groups in the order given by TOTALIZATORS_ORDER,
     * keeping input order inside each group. A type missing from that array is dropped from the
     * result.
     */
    private ArrayList orderTotalizatorsByType(ArrayList totalizators) {
        ArrayList res = new ArrayList();
        Map tempTotalizatorsMap = new HashMap();
        
        for (int i=0;i<totalizators.size();i++) {
            Map totalizator_i = (Map) totalizators.get(i);
            Integer totalizatorType_i = (Integer) totalizator_i.get("totalizatorType");
            
            ArrayList totalizatorsTemp = (ArrayList) tempTotalizatorsMap.get(totalizatorType_i);
            if (totalizatorsTemp == null) {
                totalizatorsTemp = new ArrayList();
            }
            totalizatorsTemp.add(totalizator_i);
            tempTotalizatorsMap.put(totalizatorType_i, totalizatorsTemp);
        }
        
        Integer[] totalizatorOrder = CustomReportGeneratorConstants.TOTALIZATORS_ORDER;
        for (int t=0;t<totalizatorOrder.length;t++) {
            Integer totalizatorOrder_t = totalizatorOrder[t];
            ArrayList groupedTotalizators_t = (ArrayList) tempTotalizatorsMap.get(totalizatorOrder_t);
            if (groupedTotalizators_t != null) {
                res.addAll(groupedTotalizators_t);
            }
        }
        
        return res;
    }    
    
    /**
     * Copies the chart settings from chartData onto a ReportChart, resolving category, series and
     * the x, y and z totalizators from their ids against the raw column and totalizator lists. An
     * absent title, label or id leaves that part of the chart unset.
     */
    private ReportChart createReportChart(Map reportInfo, String chartQuery, boolean existsRecords) {
    	ReportChart reportChart = new ReportChart();
    	
    	HashMap chartData = (HashMap) reportInfo.get("chartData");
    	// chartType must be present; unboxing a missing value throws NullPointerException.
    	int chartType = (Integer) chartData.get("chartType");
    	
    	reportChart.setChartType(chartType);
    	
    	Integer chartOrientation = (Integer) chartData.get("orientation");
    	reportChart.setExistsRecords(existsRecords);

    	// A chart without an orientation defaults to vertical.
    	if (chartOrientation == null)
    		chartOrientation = new Integer(CustomReportGeneratorConstants.CHART_ORIENTATION_VERTICAL);
    	
    	reportChart.setChartOrientation(chartOrientation);
    	reportChart.setChartPosition((Integer) chartData.get("position"));
    	reportChart.setEnable((Boolean) chartData.get("isEnable"));
    	reportChart.setShowOnlyChart((Boolean) chartData.get("showOnlyChart"));
    	
    	String chartTitle = (String) chartData.get("title");
    	if (chartTitle != null)
    		reportChart.setChartTitle(chartTitle);
    	
    	String XLabelStr = (String) chartData.get("axisXLabel");
    	if (XLabelStr != null)
    		reportChart.setxLabel(XLabelStr);
    	
    	String YLabelStr = (String) chartData.get("axisYLabel");
    	if (YLabelStr != null)
    		reportChart.setyLabel(YLabelStr);
    	
    	// The unsorted column list from reportInfo; lookups here go by id, so order does not
    	// matter.
    	ArrayList<HashMap> columns = (ArrayList) reportInfo.get("columns");
    	Integer categoryColumnId = (Integer) chartData.get("categoryColumnId");
    	
    	if (categoryColumnId != null) {
    		HashMap categoryInfo = this.getChartGroups(columns, categoryColumnId);
    		// A time series chart takes the category as a group name: column id 7 with groupSequence 2
    		// gives "GROUP_7_1". An id with no matching column gives "GROUP_null_null".
    		if (chartType == CustomReportGeneratorConstants.CHART_TYPE_TIMESERIES)
    			reportChart.setDateGroupName("GROUP_"+categoryInfo.get("columnName")+"_"+categoryInfo.get("groupLevel"));
    		else
    			reportChart.setCategory(categoryInfo);
    	}
    			
    	// The series uses the same lookup as the category, giving columnName and groupLevel.
    	Integer serieColumnId = (Integer) chartData.get("serieColumnId");
    	if (serieColumnId != null) {
    		reportChart.setSerie(this.getChartGroups(columns, serieColumnId));
    	}
    	
    	// Each axis id resolves to a map with totalizatorType and, except for record counts,
    	// columnName.
    	ArrayList<HashMap> totalizators = (ArrayList) reportInfo.get("totalizators");
    	
    	Integer xTotalizatorId = (Integer) chartData.get("xTotalizatorId");
    	if (xTotalizatorId != null) {
    		reportChart.setxTotalizator(this.getChartTotalizator(totalizators, xTotalizatorId));
    	}
    	
    	Integer yTotalizatorId = (Integer) chartData.get("yTotalizatorId");
    	if (yTotalizatorId != null) {
    		reportChart.setyTotalizator(this.getChartTotalizator(totalizators, yTotalizatorId));
    	}
    	
    	Integer zTotalizatorId = (Integer) chartData.get("zTotalizatorId");
    	if (zTotalizatorId != null) {
    		reportChart.setzTotalizator(this.getChartTotalizator(totalizators, zTotalizatorId));
    	}
    	
        //Chart query
        reportChart.setQuery(chartQuery);
    	
    	return reportChart;
    }
    
    /**
     * Linear search for the first totalizator whose id, parsed from its string form, equals
     * totalizatorId. An id with no match returns an empty map.
     */
    private HashMap getChartTotalizator(ArrayList<HashMap> totalizators, Integer totalizatorId) {
    	HashMap res = new HashMap();
    	boolean hasFound = false;
    	
    	for (int i=0;i<totalizators.size() && !hasFound;i++) {
    		HashMap totalizator_i = totalizators.get(i);
    		
    		if (new Integer(totalizator_i.get("totalizatorId").toString()).equals(totalizatorId)) {
    			String totalizatorType = totalizator_i.get("totalizatorType").toString();
    			
    			// The type is stored as a string, so consumers compare it as text.
    			res.put("totalizatorType", totalizatorType);

    			if (!new Integer(totalizatorType).equals(CustomReportGeneratorConstants.TOTALIZER_TYPE_SUMRECORDS)) {
	        		ArrayList totalizatorColumnIds = (ArrayList) totalizator_i.get("totalizatorColumnIds");
	        		// The column id keeps its stored object type, unlike getChartGroups, which
	        		// converts it to a string.
	        		res.put("columnName", totalizatorColumnIds.get(0));
    			}
    			hasFound = true;
    		}
    		
    	}
    	
    	return res;
    }

	/**
	 * Returns columnName (the column id as a string) and groupLevel (groupSequence minus one) for
	 * the first column with the given id, or an empty map when none matches. A matching column
	 * needs a numeric groupSequence: a missing one becomes the text "null" and fails to parse with
	 * NumberFormatException.
	 */
	public HashMap getChartGroups(ArrayList<HashMap> columns, Integer columnId) {

		HashMap<String, String> res = new HashMap<String, String>();
		boolean found = false;
		for (int i=0;i<columns.size() && !found;i++) {
			HashMap column_i = columns.get(i);
			Integer columnId_i = (Integer)column_i.get("columnId");
			
			if (columnId_i.equals(columnId)) {
				res.put("columnName", String.valueOf(column_i.get("columnId")));
				// groupSequence 2 gives groupLevel "1", matching the 0-based level set by
				// createColumn.
				res.put("groupLevel", String.valueOf((new Integer(String.valueOf(column_i.get("groupSequence")))).intValue() - 1));
				
				found = true;
			}
		}
		
		return res;
	}
    
	/**
	 * Returns each totalizator type once, in the order first met; since createTotalizators puts
	 * record counts first, a record count, when present, is element 0.
	 */
	private ArrayList<Integer> getTotalizatorOps(ArrayList totalizatorColumns) {
		ArrayList<Integer> res = new ArrayList<Integer>();
		
		for (Iterator it = totalizatorColumns.iterator(); it.hasNext();) {
			ReportTotalizatorColumn reportTotalizatorColumn = (ReportTotalizatorColumn) it.next();
			
			if (!res.contains(reportTotalizatorColumn.getTotalizatorType())) {
				res.add(reportTotalizatorColumn.getTotalizatorType());
			}
		}
		
		return res;
	}
	
	/**
	 * Finds the non-grouping column with the smallest position and returns whether it has totals.
	 * Among columns sharing the smallest position the first one seen wins.
	 */
	private boolean getHasFirstTotalizatorColumn(ArrayList reportColumns) {
		// Sentinel at Integer.MAX_VALUE so any real non-grouping column replaces it; if every
		// column groups, the result comes from this fresh ReportColumn's default.
		ReportColumn firstReportColumn = new ReportColumn();
		firstReportColumn.setColumnPosition(Integer.MAX_VALUE);
		
		for (Iterator it = reportColumns.iterator(); it.hasNext();) {
			ReportColumn reportColumn_i = (ReportColumn) it.next();
			
			if (reportColumn_i.getColumnPosition() < firstReportColumn.getColumnPosition() && 
				reportColumn_i.getGroupingColumn() == null) {
				firstReportColumn = reportColumn_i;
			}
		}
		
		return firstReportColumn.getHasTotalizators();
	}
	
}
