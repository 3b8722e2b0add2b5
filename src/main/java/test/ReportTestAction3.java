/*
 * Serves a Struts request by building a crosstab report entirely in code, filling it from a JNDI
 * data source and streaming the result to the browser as a PDF download. execute drives a fixed
 * sequence: initDataSource stores the looked-up DataSource in an instance field,
 * createCrossTabReport and setCrossTab1 assemble the in-memory JasperDesign, generateReport
 * compiles and fills it through that field, and exportReport picks an exporter for the format. The
 * report has a title band with a fixed heading. Its summary band holds a crosstab that counts mail
 * rows per company against buckets of the mail date value, with row, column and grand totals.
 */
package test;

import com.privonor.titus.reportgenerator.util.ReportGeneratorConstants;

import java.awt.Color;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import net.sf.jasperreports.crosstabs.design.JRDesignCellContents;
import net.sf.jasperreports.crosstabs.design.JRDesignCrosstab;
import net.sf.jasperreports.crosstabs.design.JRDesignCrosstabBucket;
import net.sf.jasperreports.crosstabs.design.JRDesignCrosstabCell;
import net.sf.jasperreports.crosstabs.design.JRDesignCrosstabColumnGroup;
import net.sf.jasperreports.crosstabs.design.JRDesignCrosstabDataset;
import net.sf.jasperreports.crosstabs.design.JRDesignCrosstabMeasure;
import net.sf.jasperreports.crosstabs.design.JRDesignCrosstabRowGroup;
import net.sf.jasperreports.engine.JRAbstractExporter;
import net.sf.jasperreports.engine.JRAlignment;
import net.sf.jasperreports.engine.JRBox;
import net.sf.jasperreports.engine.JRElement;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JRVariable;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.base.JRBaseBox;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignField;
import net.sf.jasperreports.engine.design.JRDesignQuery;
import net.sf.jasperreports.engine.design.JRDesignStaticText;
import net.sf.jasperreports.engine.design.JRDesignStyle;
import net.sf.jasperreports.engine.design.JRDesignTextField;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.export.JRCsvExporter;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.export.JRRtfExporter;
import net.sf.jasperreports.engine.export.JRXlsExporter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * REPORT-GENERATOR TEST, CROSSTAB REPORT
 */
public class ReportTestAction3 extends Action {

    /**
     * Logger keyed to the runtime class, so subclasses log under their own name.
     */
    private Log log = LogFactory.getLog(this.getClass());
    
    /**
     * Written by initDataSource and read by generateReport. It stays null until a lookup succeeds,
     * and generateReport skips filling while it is null. Each request overwrites it.
     */
    private DataSource dataSource = null;
    /**
     * JNDI name handed to InitialContext.lookup in initDataSource.
     */
    private final String dataSourceStr = "java:elwis2";                        //change with the name of your DataSource
    
    
    /**
     * Returns null so Struts forwards nowhere, because the exporter has already written the
     * response body. Failures in the data source lookup or the export propagate to the caller.
     */
    public ActionForward execute(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response) throws Exception {
            
        log.debug("Executing reportTestAction3.....");
            
        // The format is fixed here. It selects the exporter in exportReport and becomes the
        // file-name extension.
        String reportFormat = ReportGeneratorConstants.REPORT_FORMAT_PDF;
        
        // Must run before generateReport, which reads the dataSource field this call sets.
        initDataSource();
        JasperDesign jasperDesign = createCrossTabReport();
        
        // An empty parameter map is enough because the design declares no parameters of its own.
        JasperPrint jasperPrint = generateReport(jasperDesign, new HashMap());
        JRAbstractExporter exporter = exportReport(jasperPrint, reportFormat);
        
        // The exporter writes straight into the servlet output stream, so the headers below must
        // be set before exportReport starts the body.
        exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, response.getOutputStream());
        response.setContentType("application/x-file-download");
        // With the fixed PDF format the file name is SummaryReport, a dot and the format constant.
        response.setHeader("Content-disposition", "attachment; filename=\"" + "SummaryReport" + "." + reportFormat + "\"");
        // max-age=0 asks clients not to reuse a cached copy of the download.
        response.setHeader("Cache-Control", "max-age=0");
        // An export failure is logged, printed and rethrown, so the request ends in error.
        try {
            exporter.exportReport();
        } catch (JRException jex) {
            log.debug("ERROR in exporting the report....\n");
            jex.printStackTrace();
            throw jex;
        }
        return null;
    }
    
   
    
    /**
     * Creates a new InitialContext on every call, so the lookup repeats on each request and the
     * field always holds the latest result.
     */
    private void initDataSource() throws Exception {
        try {                
            Context ctx = new InitialContext();                
            // A failed lookup is logged and rethrown, so the request fails here.
            dataSource = (DataSource)ctx.lookup(dataSourceStr);
            log.debug("The DataSource was loaded succefully........");
        } catch (Exception e) {
            log.debug("ERROR, the DataSource can't be loaded.........");
            throw e;
        }        
    }
    
    
    /**
     * Compiles the design and fills it over one connection, returning null when compilation fails
     * or no data source is set. Compile errors are printed and swallowed. The outer block catches
     * any exception from getting the connection or filling, so the method never throws and a null
     * result is its only failure signal.
     */
    private JasperPrint generateReport(JasperDesign jasperDesign, Map parametersMap) {
            
        JasperPrint jasperPrint = null;
        JasperReport jreport;
        try {                
            jreport = null;
            try {                        
                // Compilation checks expressions such as the crosstab bucket and measure texts, so
                // a mistyped field or variable name surfaces here.
                jreport = JasperCompileManager.compileReport(jasperDesign);
            } catch (JRException jrex) {
                log.debug("ERROR al compilar el reporte...");
                jrex.printStackTrace();
            }                
            // Both guards must hold; otherwise jasperPrint stays null.
            if (jreport != null && dataSource!=null) {                    
                Connection conn = dataSource.getConnection();                    
                try {
                    jasperPrint = JasperFillManager.fillReport(jreport, parametersMap, conn);
                } finally {
                    conn.close();
                }
            }
        } catch (Exception jrex) {
            log.debug("ERROR al llenar el reporte...");
            jrex.printStackTrace();
        }
        return jasperPrint;
    }
    
    /**
     * Wraps the filled print in an exporter matching the format. The caller still has to set the
     * output stream before calling exportReport.
     */
    private JRAbstractExporter exportReport(JasperPrint jasperPrint, String reportFormat) {            
        
        // The format must equal one of the four constants; any other value leaves o null and the
        // setParameter below throws.
        JRAbstractExporter o = null;
        // equals is called on reportFormat, so the format itself must not be null.
        if (reportFormat.equals(ReportGeneratorConstants.REPORT_FORMAT_PDF))
            o = new JRPdfExporter();
        else if (reportFormat.equals(ReportGeneratorConstants.REPORT_FORMAT_CSV))
            o = new JRCsvExporter();
        else if (reportFormat.equals(ReportGeneratorConstants.REPORT_FORMAT_XLS))    
            o = new JRXlsExporter();         
        else if (reportFormat.equals(ReportGeneratorConstants.REPORT_FORMAT_RTF))    
            o = new JRRtfExporter();
    
        o.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
        return o;
        
    }    
    
    
    /** CROSSTAB REPORT------
     *  -------------------
     */
    private JasperDesign createCrossTabReport() {            
        // Assembles the page layout, styles, SQL query, fields and title band, then delegates the
        // summary band to setCrossTab1. Every element is created fresh, so each call yields an
        // independent design.
        log.debug("creating the CrossTabReport.......");
        JasperDesign jasperDesign = new JasperDesign();
        jasperDesign.setName("CrosstabReport");
        
        // The width takes the A4 height constant and the height takes the A4 width constant, so
        // the page is landscape. The 812-point column plus the 15-point left and right margins
        // totals 842, the width the page must offer.
        jasperDesign.setPageWidth(ReportGeneratorConstants.PAGE_A4_HEIGHT);
        jasperDesign.setPageHeight(ReportGeneratorConstants.PAGE_A4_WIDTH);
        jasperDesign.setColumnWidth(812);
        jasperDesign.setColumnSpacing(0);
        jasperDesign.setLeftMargin(15);
        jasperDesign.setRightMargin(15);
        jasperDesign.setTopMargin(10);
        jasperDesign.setBottomMargin(10);
        // With an empty result set the title and summary bands still print, so the crosstab area
        // is rendered even when no mail rows exist.
        jasperDesign.setWhenNoDataType(JasperDesign.WHEN_NO_DATA_TYPE_ALL_SECTIONS_NO_DETAIL);
        jasperDesign.setTitleNewPage(false);
        jasperDesign.setSummaryNewPage(false);
        
        JRDesignStyle titleStyle = new JRDesignStyle();
        titleStyle.setName("Title_Style");
        titleStyle.setFontName("Helvetica");
        titleStyle.setFontSize(20);
        titleStyle.setDefault(false);
        titleStyle.setBold(true);
        // addStyle throws JRException for a duplicate style name. The empty catch drops it and
        // leaves the earlier style in place.
        try { jasperDesign.addStyle(titleStyle); } catch (JRException e) {}
        
        JRDesignStyle normalStyle = new JRDesignStyle();
        normalStyle.setName("Arial_Normal");
        // As the default, this style applies to every element that sets no style, which covers all
        // the crosstab text. The title field overrides it with titleStyle.
        normalStyle.setDefault(true);
        normalStyle.setFontName("Arial");
        normalStyle.setFontSize(10);
        normalStyle.setPdfFontName("Helvetica");
        normalStyle.setPdfEncoding("Cp1252");
        normalStyle.setPdfEmbedded(false);
        try { jasperDesign.addStyle(normalStyle); } catch (JRException e) {}        
        
        JRDesignQuery query = new JRDesignQuery();
        // The column aliases must equal the three field names declared below, since the fill maps
        // result columns to fields by name.
        query.setText("SELECT C.login as companyName, M.date as mailDate, M.mailid as mailId " +
        		              "FROM mail as M, company as C " +
        		              "WHERE C.companyid=M.companyid " +
        		              "ORDER BY companyName, mailDate");
        jasperDesign.setQuery(query);
        
        JRDesignField field = new JRDesignField();
        field.setName("companyName");
        field.setValueClass(String.class);
        try {jasperDesign.addField(field);} catch (JRException e) {e.printStackTrace();}
        
        field = new JRDesignField();
        field.setName("mailDate");
        // Declared as Integer, so the mailDate column must deliver a value the fill can hand over
        // as Integer. The bucket expression relies on its toString being a parsable whole number.
        field.setValueClass(Integer.class);
        try {jasperDesign.addField(field);} catch (JRException e) {e.printStackTrace();}
        
        field = new JRDesignField();
        field.setName("mailId");
        field.setValueClass(Integer.class);
        try {jasperDesign.addField(field);} catch (JRException e) {e.printStackTrace();}
        
        // Title band: a 30-point-high text field placed 10 points down inside a 50-point band.
        JRDesignBand band = new JRDesignBand();
        band.setHeight(50);
                        
        JRDesignTextField textField = new JRDesignTextField();        
        textField.setBlankWhenNull(true);
        textField.setX(0);
        textField.setY(10);
        textField.setWidth(515);
        textField.setHeight(30);
        textField.setHorizontalAlignment(JRAlignment.HORIZONTAL_ALIGN_CENTER);
        textField.setStyle(titleStyle);
        JRDesignExpression expression = new JRDesignExpression();
        expression.setValueClass(String.class);
        // The expression text is Java source, so the literal heading needs its own escaped quotes.
        expression.setText("\"CrossTab report1\"");
        textField.setExpression(expression);                
        band.addElement(textField);
                    
        jasperDesign.setTitle(band);
        
        /*
         * Summary
         */
        band = new JRDesignBand();
        // 100 points holds the crosstab, which setCrossTab1 places at y 20 with height 60, so it
        // ends at 80.
        band.setHeight(100);
            
        setCrossTab1(band);    
            
        jasperDesign.setSummary(band);
        return jasperDesign;
    }
    
    
    /**
     * Builds the crosstab and adds it to the given summary band.
     * @param summaryBand
     */
    private void setCrossTab1(JRDesignBand summaryBand) {
        
        // Defines one row group, one column group, two count measures and four cells, then adds
        // the crosstab to summaryBand. Group and measure names are referenced by string in $V{...}
        // expressions and in setRowTotalGroup and setColumnTotalGroup. Renaming one means changing
        // every such reference.
        JRDesignCrosstab crosstab = new JRDesignCrosstab();
        JRDesignCrosstabDataset crosstabDataset = new JRDesignCrosstabDataset();
        
        crosstab.setX(0);
        crosstab.setY(20);
        // Matches the 812-point column width set in createCrossTabReport.
        crosstab.setWidth(812);
        crosstab.setHeight(60);
        crosstab.setMode(JRElement.MODE_OPAQUE);
        crosstab.setDataset(crosstabDataset);
                        
        /*Company name*/
        JRDesignCrosstabRowGroup rowGroup = new JRDesignCrosstabRowGroup();
        // The group's current value is exposed as $V{companyNameRow}, which the header text field
        // reads.
        rowGroup.setName("companyNameRow");
        // Row header cells are 80 points wide. The header text field starts at x 5 with width 75,
        // so it ends exactly at 80.
        rowGroup.setWidth(80);
        rowGroup.setTotalPosition((byte) 2);
                
        JRDesignCrosstabBucket crosstabBucket = new JRDesignCrosstabBucket();
        JRDesignExpression bucketExpression = new JRDesignExpression();
        bucketExpression.setValueClass(String.class);
        // Each distinct companyName value becomes one crosstab row.
        bucketExpression.setText("$F{companyName}");
        crosstabBucket.setExpression(bucketExpression);
        rowGroup.setBucket(crosstabBucket);
                
        JRDesignCellContents headerCellContents = new JRDesignCellContents();
        
        // The row header and the row total header share this box instance, so changing it
        // afterwards alters both.
        JRBox box = new JRBaseBox();
        box.setBorderColor(Color.BLACK);
        box.setBottomBorder(Byte.parseByte("1"));
        box.setLeftBorder(Byte.parseByte("1"));
        headerCellContents.setBox(box);
        
        JRDesignTextField textField = new JRDesignTextField();
        textField.setX(5);
        textField.setY(0);
        textField.setWidth(75);
        textField.setHeight(30);
        JRDesignExpression textFieldExpression = new JRDesignExpression();
        textFieldExpression.setValueClass(String.class);
        // String.valueOf turns the bucket value into text and yields "null" for a null company
        // name rather than failing.
        textFieldExpression.setText("String.valueOf($V{companyNameRow})");
        textField.setExpression(textFieldExpression);        
        headerCellContents.addElement(textField);
        
        rowGroup.setHeader(headerCellContents);
        
        // The total header labels the row that sums over all companies.
        JRDesignCellContents totalHeaderCellContents = new JRDesignCellContents();
        totalHeaderCellContents.setBox(box);
        JRDesignStaticText staticText = new JRDesignStaticText();
        staticText.setX(5);
        staticText.setY(5);
        staticText.setWidth(55);
        staticText.setHeight(20);
        staticText.setText("Total");
        totalHeaderCellContents.addElement(staticText);
            
        rowGroup.setTotalHeader(totalHeaderCellContents);
        
        // addRowGroup rejects a duplicate group name with JRException, which is printed and
        // ignored.
        try { crosstab.addRowGroup(rowGroup); } catch (JRException e) {e.printStackTrace();}
                    
        /*Mail Date*/
        JRDesignCrosstabColumnGroup columnGroup = new JRDesignCrosstabColumnGroup();        
        columnGroup.setName("mailDateColumn");
        // The column header height of 20 matches the header text field and the total header label.
        columnGroup.setHeight(20);
        columnGroup.setTotalPosition((byte) 2);                                    
            
        // columns group the numeric mail date divided by 100
        crosstabBucket = new JRDesignCrosstabBucket();
        bucketExpression = new JRDesignExpression();
        bucketExpression.setValueClass(Integer.class);
        // Integer division drops the last two digits. A mailDate of 12345 falls in bucket 123, and
        // so does 12399, so values that differ only in their last two digits share one column.
        bucketExpression.setText("new Integer((int)(Integer.parseInt($F{mailDate}.toString()))/100)");
        crosstabBucket.setExpression(bucketExpression);
        columnGroup.setBucket(crosstabBucket);
                    
        headerCellContents = new JRDesignCellContents();
        
        // This is a new box with an added top border, so column headers are closed on top, unlike
        // row headers.
        box = new JRBaseBox();
        box.setBorderColor(Color.BLACK);
        box.setBottomBorder(Byte.parseByte("1"));
        box.setLeftBorder(Byte.parseByte("1"));
        box.setTopBorder(Byte.parseByte("1"));
        headerCellContents.setBox(box);
        
        textField = new JRDesignTextField();
        textField.setX(0);
        textField.setY(0);
        textField.setWidth(60);
        textField.setHeight(20);
        textFieldExpression = new JRDesignExpression();
        textFieldExpression.setValueClass(String.class);
        textFieldExpression.setText("String.valueOf($V{mailDateColumn})");
        textField.setExpression(textFieldExpression);                
        headerCellContents.addElement(textField);
            
        columnGroup.setHeader(headerCellContents);
            
        totalHeaderCellContents = new JRDesignCellContents();
        box = new JRBaseBox();
        box.setBorderColor(Color.BLACK);
        // setBorder draws all four sides around the column total header.
        box.setBorder(Byte.parseByte("1"));
        totalHeaderCellContents.setBox(box);
        staticText = new JRDesignStaticText();
        staticText.setX(0);
        staticText.setY(0);
        staticText.setWidth(60);
        staticText.setHeight(20);
        staticText.setText("Total");
        totalHeaderCellContents.addElement(staticText);
                
        columnGroup.setTotalHeader(totalHeaderCellContents);
                        
        try { crosstab.addColumnGroup(columnGroup); } catch (JRException e) {e.printStackTrace(); }
                    
        JRDesignCrosstabMeasure measure = new JRDesignCrosstabMeasure();
        // Counts companyName values in each cell. Three of the cells read the result as
        // $V{companyNameCount}.
        measure.setName("companyNameCount");
        measure.setValueClassName("java.lang.Integer");
        // A count calculation counts non-null values, so the Integer result class fits even though
        // the expression is a String.
        measure.setCalculation(JRVariable.CALCULATION_COUNT);
        
        JRDesignExpression measureExpression = new JRDesignExpression();
        measureExpression.setValueClass(String.class);
        measureExpression.setText("$F{companyName}");
        measure.setValueExpression(measureExpression);
        try { crosstab.addMeasure(measure);} catch (JRException e) {e.printStackTrace();}                
                
        
        measure = new JRDesignCrosstabMeasure();
        measure.setName("mailDateCount");
        measure.setValueClassName("java.lang.Integer");
        measure.setCalculation(JRVariable.CALCULATION_COUNT);            
            
        measureExpression = new JRDesignExpression();
        measureExpression.setValueClass(java.lang.Integer.class);
        // Uses the same bucket arithmetic as the column group but only for counting. The count
        // ignores the value itself, so it gives the number of rows that have a mailDate.
        measureExpression.setText("new Integer((int)(Integer.parseInt($F{mailDate}.toString()))/100)");
        measure.setValueExpression(measureExpression);            
        try { crosstab.addMeasure(measure);} catch (JRException e) {e.printStackTrace();}                
        
        /*
         * CELLS
         */            
        JRDesignCrosstabCell crosstabCell = new JRDesignCrosstabCell();
        // A cell with no total group set is the body cell for one company and one date bucket. Its
        // 60 by 30 size matches the other three cells.
        crosstabCell.setWidth(new Integer(60));
        crosstabCell.setHeight(new Integer(30));
        JRDesignCellContents cellContents = new JRDesignCellContents();
        cellContents.setBackcolor(Color.WHITE);
        
        box = new JRBaseBox();
        box.setBorderColor(Color.BLACK);
        box.setBottomBorder(Byte.parseByte("1"));
        box.setLeftBorder(Byte.parseByte("1"));
        cellContents.setBox(box);
        
        JRDesignTextField designTextField = new JRDesignTextField();
        designTextField.setX(0);
        designTextField.setY(0);
        designTextField.setWidth(60);
        designTextField.setHeight(15);
            
        JRDesignExpression designExpression = new JRDesignExpression();
        designExpression.setValueClass(java.lang.Integer.class);
        designExpression.setText("$V{companyNameCount}");
        designTextField.setExpression(designExpression);            
        cellContents.addElement(designTextField);            
        crosstabCell.setContents(cellContents);            
        // Each cell is keyed by its row and column total groups, and a second cell with the same
        // pair is rejected with a printed JRException.
        try { crosstab.addCell(crosstabCell); } catch (JRException e) {e.printStackTrace();}
            
        /*Total Row*/            
        crosstabCell = new JRDesignCrosstabCell();
        crosstabCell.setWidth(new Integer(60));
        crosstabCell.setHeight(new Integer(30));
        // Naming the row group as the row total makes this the cell of the Total row, counting one
        // bucket across all companies.
        crosstabCell.setRowTotalGroup("companyNameRow");
        cellContents = new JRDesignCellContents();
        cellContents.setBackcolor(Color.YELLOW);
        // Reuses the body cell's box, so both cells share one border object.
        cellContents.setBox(box);
        designTextField = new JRDesignTextField();
        designTextField.setX(0);
        designTextField.setY(0);
        designTextField.setWidth(60);
        designTextField.setHeight(30);            
        designExpression = new JRDesignExpression();
        designExpression.setValueClass(java.lang.Integer.class);
        designExpression.setText("$V{companyNameCount}");
        designTextField.setExpression(designExpression);            
        cellContents.addElement(designTextField);            
        crosstabCell.setContents(cellContents);            
        try { crosstab.addCell(crosstabCell); } catch (JRException e) {e.printStackTrace();}
            
        /*Total column*/            
        crosstabCell = new JRDesignCrosstabCell();
        crosstabCell.setWidth(new Integer(60));
        crosstabCell.setHeight(new Integer(30));
        // This is the cell of the total column, one per company, covering every date bucket. It
        // shows mailDateCount instead of companyNameCount.
        crosstabCell.setColumnTotalGroup("mailDateColumn");            
        cellContents = new JRDesignCellContents();
        cellContents.setBackcolor(Color.GREEN);
        box = new JRBaseBox();
        box.setBorderColor(Color.BLACK);
        box.setBottomBorder(Byte.parseByte("1"));
        box.setLeftBorder(Byte.parseByte("1"));
        box.setRightBorder(Byte.parseByte("1"));
        cellContents.setBox(box);
            
        designTextField = new JRDesignTextField();
        designTextField.setX(0);
        designTextField.setY(0);
        designTextField.setWidth(60);
        designTextField.setHeight(15);
            
        designExpression = new JRDesignExpression();
        designExpression.setValueClass(java.lang.Integer.class);
        designExpression.setText("$V{mailDateCount}");
        designTextField.setExpression(designExpression);            
        cellContents.addElement(designTextField);            
        crosstabCell.setContents(cellContents);            
        try { crosstab.addCell(crosstabCell); } catch (JRException e) {e.printStackTrace();}
        
        /*Total for Column and Rows*/
        crosstabCell = new JRDesignCrosstabCell();
        crosstabCell.setWidth(new Integer(60));
        crosstabCell.setHeight(new Integer(30));
        // Setting both total groups makes this the grand total corner cell, which counts over
        // every row.
        crosstabCell.setRowTotalGroup("companyNameRow");
        crosstabCell.setColumnTotalGroup("mailDateColumn");
        cellContents = new JRDesignCellContents();
        cellContents.setBackcolor(Color.GRAY);
        box = new JRBaseBox();
        box.setBorderColor(Color.BLACK);
        box.setBottomBorder(Byte.parseByte("1"));
        box.setRightBorder(Byte.parseByte("1"));
        cellContents.setBox(box);
            
        designTextField = new JRDesignTextField();
        designTextField.setX(0);
        designTextField.setY(0);
        designTextField.setWidth(60);
        designTextField.setHeight(30);
            
        designExpression = new JRDesignExpression();
        designExpression.setValueClass(java.lang.Integer.class);
        designExpression.setText("$V{companyNameCount}");
        designTextField.setExpression(designExpression);
            
        cellContents.addElement(designTextField);
            
        crosstabCell.setContents(cellContents);
        try { crosstab.addCell(crosstabCell); } catch (JRException e) {e.printStackTrace();}
            
        // Only this call places the crosstab into the summary band that createCrossTabReport sets
        // on the design.
        summaryBand.addElement(crosstab);        
    }
}
