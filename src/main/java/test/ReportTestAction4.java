/*
 * Serves one request by building a crosstab report design in memory, compiling and filling it
 * against a JNDI DataSource, and streaming the exported file back as a download. execute drives
 * the sequence: initDataSource stores the looked-up DataSource in an instance field,
 * createCrossTabReport assembles the JasperDesign through setSubDataSet, setDetail and
 * setCrossTab1, generateReport compiles and fills it over one connection, and exportReport picks
 * an exporter for the format. The main query yields one detail row per company, and each row runs
 * a subdataset query filtered by that company's id to feed a crosstab that counts mails by folder
 * and priority against year and month buckets. The names given to the dataset, its parameter, the
 * groups and the measure are referenced again as plain strings inside expressions, so renaming one
 * means renaming every matching string.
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
import net.sf.jasperreports.crosstabs.design.JRDesignCrosstabParameter;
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
import net.sf.jasperreports.engine.design.JRDesignDataset;
import net.sf.jasperreports.engine.design.JRDesignDatasetParameter;
import net.sf.jasperreports.engine.design.JRDesignDatasetRun;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignField;
import net.sf.jasperreports.engine.design.JRDesignParameter;
import net.sf.jasperreports.engine.design.JRDesignQuery;
import net.sf.jasperreports.engine.design.JRDesignRectangle;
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
 * A Struts action whose execute writes the response body itself instead of forwarding to a view.
 */
public class ReportTestAction4 extends Action {

    /**
     * Logger named after the runtime class, created once per action instance.
     */
    private Log log = LogFactory.getLog(this.getClass());

    // Variables for holding the DataSource
    private DataSource dataSource = null;
    /**
     * JNDI name that initDataSource resolves on every call of execute.
     */
    private final String dataSourceStr = "java:elwis2";
    
    /**
     * Runs lookup, design, compile and fill, then export, in that order, since each step needs the
     * result of the one before. The format is fixed to the PDF constant here, so exportReport
     * always takes its first branch.
     */
    public ActionForward execute(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response) throws Exception 
    {
        log.debug("Executing reportTestAction4.....");
        // This one constant both selects the exporter and becomes the extension of the download
        // file name.
        String reportFormat = ReportGeneratorConstants.REPORT_FORMAT_PDF;
        
        // First Load the Data Source
        initDataSource();
        
        // Create the JasperDesign that corresponds to the jrxml.
        JasperDesign jasperDesign = createCrossTabReport();
        
        // Compile the report, fill it and export it to the correspondent extension pdf/xls/csv/etc.
        JasperPrint jasperPrint = generateReport(jasperDesign,new HashMap());
        // The exporter returned here already holds the JasperPrint; only the output stream is
        // still missing, and it is set on the next line.
        JRAbstractExporter exporter = exportReport(jasperPrint,reportFormat);
        
        // Set the OutputStream of the response variable
        exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, response.getOutputStream());

        // Set the ContentType and Content Disposition and handle the exception.
        response.setContentType("application/x-file-download");
        // Content type and headers are set before exportReport writes anything, because once bytes
        // reach the client the response is committed and headers set afterwards no longer take
        // effect.
        response.setHeader("Content-disposition", "attachment; filename=\"CrosstabReport."+reportFormat+"\"");
        // max-age=0 tells the browser not to serve a cached copy on a repeated request.
        response.setHeader("Cache-Control", "max-age=0");
        
        // An export failure is logged and rethrown to the container.
        try {
            // Writes the whole document into the response output stream bound above.
            exporter.exportReport();
        } catch (JRException jex) {
            log.debug("ERROR in exporting the report....\n");
            jex.printStackTrace();
            // Rethrowing hands the failure to the container; part of the file may already have
            // been sent by then.
            throw jex;
        }
        // Returning null tells Struts the response is complete and no forward should be processed.
        return null;
    }

    /** 
     * Looks up the DataSource through JNDI; a failed lookup is logged and rethrown.
     */
    private void initDataSource() throws Exception {
        // A fresh InitialContext is built on each call, using whatever JNDI environment the
        // container supplies.
        try {
            // Initialize the DataSource from the JNDI lookup
            Context ctx = new InitialContext();
            // dataSource is an instance field and this lookup runs on every request.
            dataSource = (DataSource) ctx.lookup(dataSourceStr);
            log.debug("The DataSource was loaded succefully........");
        } catch (Exception e) {
            log.debug("ERROR, the DataSource can't be loaded.........");
            // Propagating here stops execute before any design, fill or export work starts, so
            // nothing is written to the response.
            throw e;
        }
    }
    
    // Generate the JasperPrint, using jrxml specifications and source report params
    private JasperPrint generateReport(JasperDesign jasperDesign,Map parametersMap){
    	// Stays null unless both the compiled report and the DataSource are present; in that case
    	// null is what execute passes on to exportReport.
    	JasperPrint jasperPrint = null;
    	try {
            // Compile the report
	        JasperReport jreport=null;
	        try {
	            // If compiling fails, the error is logged and rethrown, so the fill below is
	            // skipped.
	            jreport = JasperCompileManager.compileReport(jasperDesign);
	        } catch (JRException jrex){
	            log.debug("ERROR al compilar el reporte...");
	            jrex.printStackTrace();
	            // The rethrown JRException is caught again by the outer catch below, so a compile
	            // failure logs both messages and reaches the caller wrapped in a RuntimeException.
	            throw jrex;
	        }
	        // Fill the report
	        if (jreport !=null && dataSource !=null){
		        // One connection is borrowed for the whole fill; the main query and, by default,
		        // each subdataset run inside the crosstab use it.
		        Connection conn = dataSource.getConnection();
		        try {
		    	    // The fill runs the main query once and then one subdataset query per company
		    	    // row; parametersMap is passed through unchanged, and execute supplies an
		    	    // empty map.
		    	    jasperPrint = JasperFillManager.fillReport(jreport,parametersMap , conn);
		        } finally {
		            // Closing in finally gives the connection back even when fillReport throws.
		            conn.close();
		        }
	        }
    	}catch (Exception jrex){
    		log.debug("ERROR al llenar el reporte...");
            jrex.printStackTrace();
            // Any checked failure from compile, connection or fill leaves this method as an
            // unchecked RuntimeException that keeps the original as its cause.
            throw new RuntimeException(jrex);
    	}
    	return jasperPrint;
    }
    
    /**
     * Chooses the exporter by exact string comparison against the format constants, then binds the
     * filled print to it; the output stream is left for the caller to set.
     */
    private JRAbstractExporter exportReport(JasperPrint jasperPrint,String reportFormat){
		JRAbstractExporter o = null;
		if (reportFormat.equals(ReportGeneratorConstants.REPORT_FORMAT_PDF)){
			o = new JRPdfExporter();
		}else if (reportFormat.equals(ReportGeneratorConstants.REPORT_FORMAT_CSV)){
			o = new JRCsvExporter();
		}else if (reportFormat.equals(ReportGeneratorConstants.REPORT_FORMAT_XLS)){
			o = new JRXlsExporter();
		}else if (reportFormat.equals(ReportGeneratorConstants.REPORT_FORMAT_RTF)){
			o = new JRRtfExporter();
		}
		// Set the References and output streams to the exporter
		o.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
		return o;
	}
    
    /**
     * Builds the CrosstabReport design: a title, a detail band per company
     * and a crosstab of the company's mails grouped by folder and priority
     * against mail year and month.
     */
    private JasperDesign createCrossTabReport() {

        log.debug("creating the CrossTabReport.......");
        JasperDesign jasperDesign = new JasperDesign();
        // The design name also becomes the name of the compiled report.
        jasperDesign.setName("CrosstabReport");
        // Width takes the height constant and height the width constant, so the page is laid out
        // with its long side running across.
        jasperDesign.setPageWidth(ReportGeneratorConstants.PAGE_A4_HEIGHT);
        jasperDesign.setPageHeight(ReportGeneratorConstants.PAGE_A4_WIDTH);
        // Column width is the page width minus the 15 + 15 side margins set next, so the single
        // column fills the printable width.
        jasperDesign.setColumnWidth(ReportGeneratorConstants.PAGE_A4_HEIGHT-30);
        jasperDesign.setColumnSpacing(0);
        jasperDesign.setLeftMargin(15);
        jasperDesign.setRightMargin(15);
        jasperDesign.setTopMargin(10);
        jasperDesign.setBottomMargin(10);
        // When the main query returns no companies, title and summary still print and only the
        // detail band is left out.
        jasperDesign.setWhenNoDataType(JasperDesign.WHEN_NO_DATA_TYPE_ALL_SECTIONS_NO_DETAIL);
        jasperDesign.setTitleNewPage(false);
        jasperDesign.setSummaryNewPage(false);
        // Define a Style for the Title
        JRDesignStyle titleStyle = new JRDesignStyle();
        // The title text field below refers to this style through the object itself, not through
        // the name.
        titleStyle.setName("Title_Style");
        titleStyle.setFontName("Helvetica");
        titleStyle.setFontSize(20);
        titleStyle.setDefault(false);
        titleStyle.setBold(true);
        try {
            jasperDesign.addStyle(titleStyle);
        } catch (JRException e) {
        }
        // Define a Style for the Normal Paragraph
        JRDesignStyle normalStyle = new JRDesignStyle();
        normalStyle.setName("Arial_Normal");
        // Marked as default, so elements without an explicit style, such as the detail heading and
        // the crosstab text fields, fall back to it.
        normalStyle.setDefault(true);
        normalStyle.setFontName("Arial");
        normalStyle.setFontSize(10);
        // The PDF exporter uses these font settings in place of the Arial font name.
        normalStyle.setPdfFontName("Helvetica");
        normalStyle.setPdfEncoding("Cp1252");
        normalStyle.setPdfEmbedded(false);
        try {
            jasperDesign.addStyle(normalStyle);
        } catch (JRException e) {
        }
        // Define the main report SQL-Query
        JRDesignQuery query = new JRDesignQuery();
        // The column aliases must match the field names declared next; rows come back sorted by
        // login, so companies appear in that order.
        query.setText("SELECT C.login as companyName, C.companyid as companyId FROM company as C ORDER BY companyName");
        jasperDesign.setQuery(query);
        // Add the Fields to the Query
        JRDesignField field = new JRDesignField();
        field.setName("companyName");
        field.setValueClass(String.class);
        try {
            jasperDesign.addField(field);
        } catch (JRException e) {
            e.printStackTrace();
        }
        field = new JRDesignField();
        field.setName("companyId");
        // Declared Integer; setCrossTab1 converts it with String.valueOf before passing it to the
        // String-typed subdataset parameter.
        field.setValueClass(Integer.class);
        try {
            jasperDesign.addField(field);
        } catch (JRException e) {
            e.printStackTrace();
        }
        JRDesignTextField textField;
        JRDesignExpression expression;
        // Create the Title Band that contains the report header
        JRDesignBand band = new JRDesignBand();
        band.setHeight(50);
        textField = new JRDesignTextField();
        textField.setBlankWhenNull(true);
        textField.setX(0);
        textField.setY(10);
        // The title box is 515 wide starting at x=0, so centring happens inside that box rather
        // than across the full column.
        textField.setWidth(515);
        textField.setHeight(30);
        textField.setHorizontalAlignment(JRAlignment.HORIZONTAL_ALIGN_CENTER);
        textField.setStyle(titleStyle);
        expression = new JRDesignExpression();
        expression.setValueClass(String.class);
        // Expression text is Java source evaluated at fill time, which is why the literal needs
        // its own escaped quotes.
        expression.setText("\"CrossTab report2\"");
        textField.setExpression(expression);
        band.addElement(textField);
        jasperDesign.setTitle(band);
        
        // Before adding the master band, first set up the subdataset that feeds the crosstab
        setSubDataSet(jasperDesign);
        
        // Create the Master Band that contains the main report information
        band = new JRDesignBand();
        // setDetail fixes the band height at 100; the crosstab placed by the next call sits at
        // y=20 with height 60, inside that height.
        setDetail(band);
        // Add the Crosstab1 as the main element in the detailBand
        setCrossTab1(band);
        jasperDesign.setDetail(band);
        
        // Create the Summary Band that contains the report footer
        band = new JRDesignBand();
        // The summary band is added empty.
        jasperDesign.setSummary(band);

        return jasperDesign;
    }

    /**
     * Declares the dataset the crosstab runs once per company; its name, its parameter name and
     * its field names are looked up again as strings in setCrossTab1.
     */
    private void setSubDataSet(JasperDesign jasperDesign){
        // Create a SubDataset that will be used for the Crosstab inside the main Detail Band
        JRDesignDataset subDataset = new JRDesignDataset(false);
        // Must equal the name passed to setDatasetName in setCrossTab1, or the crosstab cannot
        // find its data.
        subDataset.setName("Mails_Company");
        // Create a Parameter for the subDataset that filters only the mails that belong to a company
        JRDesignParameter parameter = new JRDesignParameter();
        parameter.setName("CompanyParam");
        // String-typed, so the company id must arrive already converted from its Integer field.
        parameter.setValueClass(String.class);
        try {
            subDataset.addParameter(parameter);
        } catch (JRException e) {
        }
        // Create a SQL-Query for obtaining the Mails of the selected company
        JRDesignQuery query = new JRDesignQuery();
        // In JasperReports $P{CompanyParam} in query text becomes a JDBC bind parameter. Rows are
        // ordered by folder name, priority and date, the same keys the crosstab groups on.
        query.setText("SELECT M.date as mailDate, M.priority as mailPriority, M.mailid as mailId, F.name as folderName, F.folderid as folderId FROM mail as M, folder as F WHERE F.folderid=M.folderid AND M.companyid=$P{CompanyParam} ORDER BY F.name, M.priority, M.date");
        subDataset.setQuery(query);
        // Define the Crosstab Fields
        JRDesignField field = new JRDesignField();
        field.setValueClass(Integer.class);
        field.setName("mailId");
        try {
            subDataset.addField(field);
        } catch (JRException e) {
        }
        // Define the Crosstab Fields
        field = new JRDesignField();
        field.setValueClass(Integer.class);
        field.setName("folderId");
        try {
            subDataset.addField(field);
        } catch (JRException e) {
        }
        // Define the Crosstab Fields
        field = new JRDesignField();
        field.setValueClass(String.class);
        field.setName("folderName");
        try {
            subDataset.addField(field);
        } catch (JRException e) {
        }
        // Define the Crosstab Fields
        field = new JRDesignField();
        field.setValueClass(Integer.class);
        field.setName("mailPriority");
        try {
            subDataset.addField(field);
        } catch (JRException e) {
        }
        // Define the Crosstab Fields
        field = new JRDesignField();
        field.setValueClass(Integer.class);
        // mailDate is read as an Integer, not as a date type; the crosstab's year and month
        // buckets work by integer division of its value.
        field.setName("mailDate");
        try {
            subDataset.addField(field);
        } catch (JRException e) {
        }
        try {
            // Registering the subdataset on the design lets the dataset run named "Mails_Company"
            // resolve it when the report is compiled.
            jasperDesign.addDataset(subDataset);
        } catch (JRException e) {
        }
    }

    /**
     * Sets the detail band height and adds a one-line heading naming the current company above the
     * crosstab.
     */
    private void setDetail(JRDesignBand band) {
        band.setHeight(100);
        JRDesignTextField textField = new JRDesignTextField();
        textField.setX(0);
        textField.setY(0);
        textField.setWidth(500);
        textField.setHeight(15);
        JRDesignExpression expression = new JRDesignExpression();
        expression.setValueClass(String.class);
        // Evaluated for each company row; a companyName of "demo" prints "Mails of demo".
        expression.setText("\"Mails of \"+ $F{companyName}");
        textField.setExpression(expression);
        band.addElement(textField);
    }

    /**
     * Builds the per-company crosstab: two row groups with priority nested in folder, two column
     * groups with month nested in year, one counting measure and four cells for the plain and
     * total positions, then places it in the detail band.
     */
    private void setCrossTab1(JRDesignBand detailBand) {

        JRDesignCrosstab crosstab = new JRDesignCrosstab();
        
        // Add the Crosstab parameter that is the same as the one specified in the subDataSet
        JRDesignCrosstabParameter crosstabParameter = new JRDesignCrosstabParameter();
        // The crosstab's own parameter, read by $P{CompanyParam} in the folder total header; it is
        // distinct from the dataset-run parameter below, though both receive the same value.
        crosstabParameter.setName("CompanyParam");
        crosstabParameter.setValueClass(String.class);
        JRDesignExpression crosstabParameterExpression = new JRDesignExpression();
        crosstabParameterExpression.setValueClass(String.class);
        // Evaluated per detail row, so a companyId of 7 gives the string "7".
        crosstabParameterExpression.setText("String.valueOf($F{companyId})");
        crosstabParameter.setExpression(crosstabParameterExpression);
        try {
            crosstab.addParameter(crosstabParameter);
        } catch (JRException e) {
        }

        JRDesignCrosstabDataset crosstabDataset = new JRDesignCrosstabDataset();
        JRDesignDatasetRun datasetRun = new JRDesignDatasetRun();
        // Ties the crosstab to the subdataset declared in setSubDataSet by name.
        datasetRun.setDatasetName("Mails_Company");
        // Add a Parameter at the SubDataSet Runtime that contains the value of $F{companyId} so that the Restritions are applied
        JRDesignDatasetParameter subDatasetParameter = new JRDesignDatasetParameter();
        // The name must match the subdataset's parameter so that the query filter receives this
        // row's company id.
        subDatasetParameter.setName("CompanyParam");
        JRDesignExpression expression = new JRDesignExpression();
        expression.setValueClass(String.class);
        expression.setText("String.valueOf($F{companyId})");
        subDatasetParameter.setExpression(expression);
        try {
            datasetRun.addParameter(subDatasetParameter);
        } catch (JRException e) {
        }
        crosstabDataset.setDatasetRun(datasetRun);

        crosstab.setX(0);
        crosstab.setY(20);
        crosstab.setWidth(812);
        crosstab.setHeight(60);
        // Opaque mode makes the crosstab paint its background instead of letting the band show
        // through.
        crosstab.setMode(JRElement.MODE_OPAQUE);
        crosstab.setDataset(crosstabDataset);
        JRDesignCrosstabRowGroup rowGroup = new JRDesignCrosstabRowGroup();
        // Outer row group, because it is added first; its name is read back as $V{FolderRow} in
        // the header expression.
        rowGroup.setName("FolderRow");
        rowGroup.setWidth(50);
        rowGroup.setTotalPosition((byte) 2);
        JRDesignCrosstabBucket crosstabBucket = new JRDesignCrosstabBucket();
        JRDesignExpression bucketExpression = new JRDesignExpression();
        bucketExpression.setValueClass(String.class);
        // Each distinct folder name forms one row bucket.
        bucketExpression.setText("$F{folderName}");
        crosstabBucket.setExpression(bucketExpression);
        rowGroup.setBucket(crosstabBucket);
        JRDesignCellContents headerCellContents = new JRDesignCellContents();
        // This same box object is later given to the folder total header, so both share one border
        // setting.
        JRBox box = new JRBaseBox();
        box.setBorderColor(Color.BLACK);
        box.setBottomBorder(Byte.parseByte("2"));
        box.setLeftBorder(Byte.parseByte("2"));
        box.setRightBorder(Byte.parseByte("2"));
        headerCellContents.setBox(box);
        JRDesignTextField textField = new JRDesignTextField();
        textField.setX(5);
        textField.setY(5);
        textField.setWidth(40);
        textField.setHeight(40);
        JRDesignExpression textFieldExpression = new JRDesignExpression();
        textFieldExpression.setValueClass(String.class);
        // A null bucket value is shown as the text "No folder" instead of an empty header.
        textFieldExpression.setText("$V{FolderRow} == null ? \"No folder\" : $V{FolderRow}");
        textField.setExpression(textFieldExpression);
        headerCellContents.addElement(textField);
        rowGroup.setHeader(headerCellContents);
        JRDesignCellContents totalHeaderCellContents;
        totalHeaderCellContents = new JRDesignCellContents();
        totalHeaderCellContents.setBackcolor(new Color(96, 255, 255));
        totalHeaderCellContents.setBox(box);
        textField = new JRDesignTextField();
        textField.setX(5);
        textField.setY(5);
        textField.setWidth(110);
        textField.setHeight(20);
        textFieldExpression = new JRDesignExpression();
        textFieldExpression.setValueClass(String.class);
        // Example: with CompanyParam "7" the folder total row reads "7 Total"; String.valueOf
        // turns a null parameter into the text "null" rather than throwing.
        textFieldExpression.setText("String.valueOf($P{CompanyParam}) + \" Total\"");
        textField.setExpression(textFieldExpression);
        totalHeaderCellContents.addElement(textField);
        rowGroup.setTotalHeader(totalHeaderCellContents);
        try {
            crosstab.addRowGroup(rowGroup);
        } catch (JRException e3) {
            e3.printStackTrace();
        }

        rowGroup = new JRDesignCrosstabRowGroup();
        // Inner row group, nested under FolderRow because it is added second.
        rowGroup.setName("PriorityRow");
        rowGroup.setWidth(70);
        rowGroup.setTotalPosition((byte) 2);
        crosstabBucket = new JRDesignCrosstabBucket();
        bucketExpression = new JRDesignExpression();
        bucketExpression.setValueClass(String.class);
        // String.valueOf turns the Integer priority into text, so the buckets compare as strings,
        // for example "10" before "2", and a null priority becomes the text "null".
        bucketExpression.setText("String.valueOf($F{mailPriority})");
        crosstabBucket.setExpression(bucketExpression);
        rowGroup.setBucket(crosstabBucket);
        headerCellContents = new JRDesignCellContents();
        // Add a border to quadratize the header
        box = new JRBaseBox();
        box.setBorderColor(Color.BLACK);
        box.setBottomBorder(Byte.parseByte("2"));
        box.setRightBorder(Byte.parseByte("2"));
        headerCellContents.setBox(box);
        textField = new JRDesignTextField();
        textField.setX(5);
        textField.setY(5);
        textField.setWidth(60);
        textField.setHeight(15);
        textFieldExpression = new JRDesignExpression();
        textFieldExpression.setValueClass(String.class);
        textFieldExpression.setText("$V{PriorityRow}");
        textField.setExpression(textFieldExpression);
        headerCellContents.addElement(textField);
        rowGroup.setHeader(headerCellContents);
        
        totalHeaderCellContents = new JRDesignCellContents();
        totalHeaderCellContents.setBackcolor(new Color(224, 255, 255));
        //Add a border identical as the main orne to look joined
        totalHeaderCellContents.setBox(box);
        textField = new JRDesignTextField();
        textField.setX(5);
        textField.setY(5);
        textField.setWidth(60);
        textField.setHeight(15);
        textFieldExpression = new JRDesignExpression();
        textFieldExpression.setValueClass(String.class);
        // Fixed label for the priority total row inside each folder.
        textFieldExpression.setText("\"Total \"");
        textField.setExpression(textFieldExpression);
        totalHeaderCellContents.addElement(textField);
        rowGroup.setTotalHeader(totalHeaderCellContents);
        
        try {
            crosstab.addRowGroup(rowGroup);
        } catch (JRException e3) {
            e3.printStackTrace();
        }
        
        JRDesignCrosstabColumnGroup columnGroup;
        columnGroup = new JRDesignCrosstabColumnGroup();
        // Outer column group; its name is read back as $V{MailYearColumn}, including by the month
        // total header further down.
        columnGroup.setName("MailYearColumn");
        columnGroup.setHeight(30);
        columnGroup.setTotalPosition((byte) 2);
        columnGroup.setPosition((byte) 4);
        crosstabBucket = new JRDesignCrosstabBucket();
        bucketExpression = new JRDesignExpression();
        bucketExpression.setValueClass(Integer.class);
        // Integer division by 10000 drops the last four digits, so a mailDate of 20070315 falls
        // into bucket 2007.
        bucketExpression.setText("new Integer((int)($F{mailDate}.intValue()/10000))");
        crosstabBucket.setExpression(bucketExpression);
        columnGroup.setBucket(crosstabBucket);
        headerCellContents = new JRDesignCellContents();
        // Add a border to quadratize the header
        box = new JRBaseBox();
        box.setBorderColor(Color.BLACK);
        box.setBottomBorder(Byte.parseByte("2"));
        box.setRightBorder(Byte.parseByte("2"));
        box.setTopBorder(Byte.parseByte("2"));
        headerCellContents.setBox(box);
        // Add a Box to display the Year
        JRDesignRectangle rectangle = new JRDesignRectangle();
        rectangle.setRadius(10);
        rectangle.setX(4);
        rectangle.setY(4);
        rectangle.setWidth(52);
        rectangle.setHeight(22);
        rectangle.setPen(Byte.parseByte("1"));
        headerCellContents.addElement(rectangle);
        textField = new JRDesignTextField();
        // Set the text inside the rounded rectangle
        textField.setX(5);
        textField.setY(5);
        textField.setWidth(50);
        textField.setHeight(20);
        textFieldExpression = new JRDesignExpression();
        textFieldExpression.setValueClass(Integer.class);
        textFieldExpression.setText("$V{MailYearColumn}");
        textField.setExpression(textFieldExpression);
        headerCellContents.addElement(textField);
        columnGroup.setHeader(headerCellContents);
        totalHeaderCellContents = new JRDesignCellContents();
        totalHeaderCellContents.setBackcolor(new Color(255,255,96));
        box = new JRBaseBox();
        box.setBorderColor(Color.BLACK);
        box.setTopBorder(Byte.parseByte("2"));
        box.setBottomBorder(Byte.parseByte("2"));
        box.setRightBorder(Byte.parseByte("2"));
        totalHeaderCellContents.setBox(box);
        JRDesignStaticText staticText = new JRDesignStaticText();
        staticText = new JRDesignStaticText();
        staticText.setX(5);
        staticText.setY(5);
        staticText.setWidth(20);
        staticText.setHeight(15);
        // Plain label for the year total column, needing no expression.
        staticText.setText("Total");
        totalHeaderCellContents.addElement(staticText);
        columnGroup.setTotalHeader(totalHeaderCellContents);
        try {
            crosstab.addColumnGroup(columnGroup);
        } catch (JRException e2) {
            e2.printStackTrace();
        }
        
        columnGroup = new JRDesignCrosstabColumnGroup();
        // Inner column group, nested under the year because it is added second.
        columnGroup.setName("MailMonthColumn");
        columnGroup.setHeight(40);
        columnGroup.setTotalPosition((byte) 2);
        crosstabBucket = new JRDesignCrosstabBucket();
        bucketExpression = new JRDesignExpression();
        bucketExpression.setValueClass(Integer.class);
        // Integer division by 100 then subtraction of the constant: a mailDate of 20070315 gives
        // 200703, minus 200500, which is 203.
        bucketExpression.setText("new Integer(((int)($F{mailDate}.intValue()/100))-200500)");
        crosstabBucket.setExpression(bucketExpression);
        columnGroup.setBucket(crosstabBucket);
        headerCellContents = new JRDesignCellContents();
        // Add a border to quadratize the header
        box = new JRBaseBox();
        box.setBorderColor(Color.BLACK);
        box.setBottomBorder(Byte.parseByte("2"));
        box.setRightBorder(Byte.parseByte("2"));
        headerCellContents.setBox(box);
        textField = new JRDesignTextField();
        textField.setX(5);
        textField.setY(5);
        textField.setWidth(20);
        textField.setHeight(30);
        textFieldExpression = new JRDesignExpression();
        textFieldExpression.setValueClass(Integer.class);
        textFieldExpression.setText("$V{MailMonthColumn}");
        textField.setExpression(textFieldExpression);
        headerCellContents.addElement(textField);
        columnGroup.setHeader(headerCellContents);
        
        totalHeaderCellContents = new JRDesignCellContents();
        totalHeaderCellContents.setBackcolor(new Color(255, 255, 192));
        //Add a border identical as the main orne to look joined
        box = new JRBaseBox();
        box.setBorderColor(Color.BLACK);
        box.setBottomBorder(Byte.parseByte("2"));
        box.setRightBorder(Byte.parseByte("2"));
        totalHeaderCellContents.setBox(box);
        textField = new JRDesignTextField();
        textField.setX(5);
        textField.setY(5);
        textField.setWidth(20);
        textField.setHeight(30);
        textFieldExpression = new JRDesignExpression();
        textFieldExpression.setValueClass(String.class);
        // Shown in the month total column of each year, where the year group's variable still
        // holds that year, so 2007 shows "Total 2007".
        textFieldExpression.setText("\"Total \"+String.valueOf($V{MailYearColumn})");
        textField.setExpression(textFieldExpression);
        totalHeaderCellContents.addElement(textField);
        columnGroup.setTotalHeader(totalHeaderCellContents);
        
        try {
            crosstab.addColumnGroup(columnGroup);
        } catch (JRException e2) {
            e2.printStackTrace();
        }

        // The only measure; its name is read as $V{mails_Count} by every cell below.
        JRDesignCrosstabMeasure measure = new JRDesignCrosstabMeasure();
        measure.setName("mails_Count");
        measure.setValueClassName("java.lang.Integer");
        // Count calculation tallies the mailId values that fall into each cell's combination of
        // buckets, giving an Integer.
        measure.setCalculation(JRVariable.CALCULATION_COUNT);
        JRDesignExpression measureExpression = new JRDesignExpression();
        measureExpression.setValueClass(Integer.class);
        measureExpression.setText("$F{mailId}");
        measure.setValueExpression(measureExpression);
        
        try {
            crosstab.addMeasure(measure);
        } catch (JRException e) {
            e.printStackTrace();
        }

        JRDesignCrosstabCell crosstabCell;
        JRDesignCellContents cellContents;
        JRDesignTextField designTextField;
        JRDesignExpression designExpression;

        // Base cell with no total group set, used wherever every row and column group is at a
        // single bucket value.
        crosstabCell = new JRDesignCrosstabCell();
        crosstabCell.setWidth(new Integer(30));
        crosstabCell.setHeight(new Integer(25));
        cellContents = new JRDesignCellContents();
        cellContents.setBackcolor(Color.WHITE);
        box = new JRBaseBox();
        box.setBorderColor(Color.BLACK);
        box.setBottomBorder(Byte.parseByte("1"));
        box.setRightBorder(Byte.parseByte("1"));
        cellContents.setBox(box);
        designTextField = new JRDesignTextField();
        designTextField.setX(0);
        designTextField.setY(0);
        designTextField.setWidth(25);
        designTextField.setHeight(25);
        designExpression = new JRDesignExpression();
        designExpression.setValueClass(Integer.class);
        // Every cell shows the same measure variable; the engine supplies the count that belongs
        // to that cell's position.
        designExpression.setText("$V{mails_Count}");
        designTextField.setExpression(designExpression);
        cellContents.addElement(designTextField);
        crosstabCell.setContents(cellContents);
        try {
            crosstab.addCell(crosstabCell);
        } catch (JRException e1) {
            e1.printStackTrace();
        }
        
        // Cell for the month total column inside each year, holding that year's count for the row.
        crosstabCell = new JRDesignCrosstabCell();
        crosstabCell.setWidth(new Integer(30));
        crosstabCell.setHeight(new Integer(25));
        crosstabCell.setColumnTotalGroup("MailMonthColumn");
        cellContents = new JRDesignCellContents();
        cellContents.setBackcolor(Color.YELLOW);
        // Reuses the base cell's box object, so this cell gets the same thin bottom and right
        // borders.
        cellContents.setBox(box);
        designTextField = new JRDesignTextField();
        designTextField.setX(0);
        designTextField.setY(0);
        designTextField.setWidth(30);
        designTextField.setHeight(25);
        designExpression = new JRDesignExpression();
        designExpression.setValueClass(Integer.class);
        designExpression.setText("$V{mails_Count}");
        designTextField.setExpression(designExpression);
        cellContents.addElement(designTextField);
        crosstabCell.setContents(cellContents);
        try {
            crosstab.addCell(crosstabCell);
        } catch (JRException e1) {
            e1.printStackTrace();
        }

        crosstabCell = new JRDesignCrosstabCell();
        crosstabCell.setWidth(new Integer(30));
        crosstabCell.setHeight(new Integer(25));
        // Cell for the year total column, the count across all years for the row; its colour
        // matches the year total header.
        crosstabCell.setColumnTotalGroup("MailYearColumn");
        cellContents = new JRDesignCellContents();
        cellContents.setBackcolor(new Color(255,255,96));
        box = new JRBaseBox();
        box.setBorderColor(Color.BLACK);
        box.setBottomBorder(Byte.parseByte("1"));
        box.setRightBorder(Byte.parseByte("1"));
        cellContents.setBox(box);
        designTextField = new JRDesignTextField();
        designTextField.setX(0);
        designTextField.setY(0);
        designTextField.setWidth(30);
        designTextField.setHeight(25);
        designExpression = new JRDesignExpression();
        designExpression.setValueClass(Integer.class);
        designExpression.setText("$V{mails_Count}");
        designTextField.setExpression(designExpression);
        cellContents.addElement(designTextField);
        crosstabCell.setContents(cellContents);
        try {
            crosstab.addCell(crosstabCell);
        } catch (JRException e1) {
            e1.printStackTrace();
        }

        crosstabCell = new JRDesignCrosstabCell();
        crosstabCell.setWidth(new Integer(30));
        crosstabCell.setHeight(new Integer(25));
        // Cell for the priority total row within each folder; its colour matches the PriorityRow
        // total header.
        crosstabCell.setRowTotalGroup("PriorityRow");
        cellContents = new JRDesignCellContents();
        cellContents.setBackcolor(new Color(224, 255, 255));
        //Add a border identical as the main orne to look joined
        box = new JRBaseBox();
        box.setBorderColor(Color.BLACK);
        box.setBottomBorder(Byte.parseByte("1"));
        box.setRightBorder(Byte.parseByte("1"));
        cellContents.setBox(box);
        designTextField = new JRDesignTextField();
        designTextField.setX(0);
        designTextField.setY(0);
        designTextField.setWidth(25);
        designTextField.setHeight(25);
        designExpression = new JRDesignExpression();
        designExpression.setValueClass(Integer.class);
        designExpression.setText("$V{mails_Count}");
        designTextField.setExpression(designExpression);
        cellContents.addElement(designTextField);
        crosstabCell.setContents(cellContents);
        try {
            crosstab.addCell(crosstabCell);
        } catch (JRException e1) {
            e1.printStackTrace();
        }
        
        // The crosstab is added to the band only after its parameter, dataset, groups, measure and
        // cells are all set up.
        detailBand.addElement(crosstab);
    }

}
