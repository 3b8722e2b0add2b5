/*
 * Builds a contact and address listing as a JasperReports design in code, compiles and fills it
 * from a JNDI data source, and streams the result to the HTTP response as a download. execute sets
 * the order: initDataSource stores the looked-up DataSource in a field, and createSummaryReport
 * assembles the design, adding two nested groups through setGroupsAndVariables1 and
 * setGroupsAndVariables2. generateReport then compiles and fills the design over a short-lived
 * connection, and exportReport picks an exporter for the format. Only the dataSource field carries
 * state between these calls, and it must be set before generateReport, or no print is produced.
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

import net.sf.jasperreports.engine.JRAbstractExporter;
import net.sf.jasperreports.engine.JRAlignment;
import net.sf.jasperreports.engine.JRElement;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JRVariable;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignField;
import net.sf.jasperreports.engine.design.JRDesignGroup;
import net.sf.jasperreports.engine.design.JRDesignLine;
import net.sf.jasperreports.engine.design.JRDesignQuery;
import net.sf.jasperreports.engine.design.JRDesignRectangle;
import net.sf.jasperreports.engine.design.JRDesignStaticText;
import net.sf.jasperreports.engine.design.JRDesignStyle;
import net.sf.jasperreports.engine.design.JRDesignTextField;
import net.sf.jasperreports.engine.design.JRDesignVariable;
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
 * Struts action with no form handling; every request rebuilds the whole design and compiles it
 * again before filling.
 */
public class ReportTestAction2 extends Action
{
    private Log log;
    /**
     * Set by initDataSource and read by generateReport; null until a lookup succeeds.
     */
    private DataSource dataSource;
    /**
     * JNDI name passed to InitialContext.lookup.
     */
    private final String dataSourceStr = "java:elwis2";

    public ReportTestAction2()
    {
        // getClass() names the logger after the runtime class, so a subclass logs under its own
        // name.
        log = LogFactory.getLog(getClass());
        dataSource = null;
    }

    /**
     * The format is fixed to PDF in the first statement, and that one constant both selects the
     * exporter and becomes the file extension.
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        log.debug("Executing reportTestAction2.....");
        String reportFormat = ReportGeneratorConstants.REPORT_FORMAT_PDF;
        // Must run before generateReport. A failed lookup throws out of execute before any header
        // or byte is written to the response.
        initDataSource();
        JasperDesign jasperDesign = createSummaryReport();
        // An empty parameter map is enough because the design declares no report parameters.
        JasperPrint jasperPrint = generateReport(jasperDesign, new HashMap());
        JRAbstractExporter exporter = exportReport(jasperPrint, reportFormat);
        // The output stream is attached here rather than in exportReport, which only receives the
        // print and the format.
        exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, response.getOutputStream());
        // Headers are set before exportReport writes any bytes, because the servlet response
        // ignores header changes once it is committed.
        response.setContentType("application/x-file-download");
        // The name is built from the fixed prefix plus the format constant, so the PDF constant
        // yields "SummaryReport." followed by that constant.
        response.setHeader("Content-disposition", "attachment; filename=\"" + "SummaryReport." + reportFormat + "\"");
        response.setHeader("Cache-Control", "max-age=0");
        try
        {
            exporter.exportReport();
        }
        catch(JRException jex)
        {
            // The exception is logged and rethrown so the container still sees the export as
            // failed.
            log.debug("ERROR in exporting the report....\n");
            jex.printStackTrace();
            throw jex;
        }
        // A null ActionForward tells Struts that the response has already been written and that no
        // forward should follow.
        return null;
    }

    /**
     * Stores the looked-up data source in the field. A failed lookup is logged and rethrown.
     */
    private void initDataSource() throws Exception
    {
        try
        {
            Context ctx = new InitialContext();
            dataSource = (DataSource)ctx.lookup(dataSourceStr);
            log.debug("The DataSource was loaded succefully........");
        }
        catch(Exception e)
        {
            log.debug("ERROR, the DataSource can't be loaded.........");
            throw e;
        }
    }

    /**
     * Returns the filled print, or null when compilation fails, when dataSource is unset, or when
     * getting the connection or filling throws. Failures are logged rather than thrown, so the
     * caller only sees the null.
     */
    private JasperPrint generateReport(JasperDesign jasperDesign, Map parametersMap)
    {
        JasperPrint jasperPrint = null;
        try
        {
            JasperReport jreport = null;
            try
            {
                // Compilation checks every expression in the design, for example $F{contactType}
                // in the group expressions. A failure leaves jreport null, and the fill step is
                // then skipped.
                jreport = JasperCompileManager.compileReport(jasperDesign);
            }
            catch(JRException jrex)
            {
                log.debug("ERROR al compilar el reporte...");
                jrex.printStackTrace();
            }
            if(jreport != null && dataSource != null)
            {
                // The connection is used only for the duration of the fill and is closed right
                // after, whether or not filling succeeds.
                Connection conn = dataSource.getConnection();
                try
                {
                    // The fill runs the design's SQL query on conn and evaluates the fields,
                    // variables and groups row by row.
                    jasperPrint = JasperFillManager.fillReport(jreport, parametersMap, conn);
                }
                finally
                {
                    conn.close();
                }
            }
        }
        catch(Exception jrex2)
        {
            log.debug("ERROR al llenar el reporte...");
            jrex2.printStackTrace();
        }
        return jasperPrint;
    }

    /**
     * Chooses the exporter by comparing the format against four constants in turn, then attaches
     * the print. The caller still has to supply an output stream before exporting.
     */
    private JRAbstractExporter exportReport(JasperPrint jasperPrint, String reportFormat)
    {
        JRAbstractExporter o = null;
        if(reportFormat.equals(ReportGeneratorConstants.REPORT_FORMAT_PDF))
            o = new JRPdfExporter();
        else
        if(reportFormat.equals(ReportGeneratorConstants.REPORT_FORMAT_CSV))
            o = new JRCsvExporter();
        else
        if(reportFormat.equals(ReportGeneratorConstants.REPORT_FORMAT_XLS))
            o = new JRXlsExporter();
        else
        if(reportFormat.equals(ReportGeneratorConstants.REPORT_FORMAT_RTF))
            o = new JRRtfExporter();
        o.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
        return o;
    }

    /**
     * Assembles the design with the page setup, two styles, the query, four fields, two groups, a
     * title, a column header and a detail row. The groups are added through the two helper
     * methods.
     */
    private JasperDesign createSummaryReport()
    {
        log.debug("creating the SUmmaryReport.......");
        JasperDesign jasperDesign = new JasperDesign();
        jasperDesign.setName("SummaryReport");
        jasperDesign.setPageWidth(ReportGeneratorConstants.PAGE_A4_WIDTH);
        jasperDesign.setPageHeight(ReportGeneratorConstants.PAGE_A4_HEIGHT);
        // A column width of 515 plus the left and right margins of 40 each adds up to 595. Every
        // element below is placed within the 515 width, for example 260 + 255 = 515 in the column
        // header.
        jasperDesign.setColumnWidth(515);
        jasperDesign.setColumnSpacing(0);
        jasperDesign.setLeftMargin(40);
        jasperDesign.setRightMargin(40);
        jasperDesign.setTopMargin(40);
        jasperDesign.setBottomMargin(40);
        jasperDesign.setRightMargin(40);
        // When the query returns no rows, every section except the detail band is still printed,
        // so the report is not blank.
        jasperDesign.setWhenNoDataType(JasperDesign.WHEN_NO_DATA_TYPE_ALL_SECTIONS_NO_DETAIL);
        jasperDesign.setTitleNewPage(false);
        jasperDesign.setSummaryNewPage(false);
        JRDesignStyle titleStyle = new JRDesignStyle();
        titleStyle.setName("Title_Style");
        titleStyle.setFontName("Helvetica");
        titleStyle.setFontSize(20);
        // The title style is not the default, so only the elements given it explicitly use it,
        // here the title text field.
        titleStyle.setDefault(false);
        titleStyle.setBold(true);
        try
        {
            // addStyle reports failures, such as a style name already declared in the design, with
            // a JRException, which is ignored here.
            jasperDesign.addStyle(titleStyle);
        }
        catch(JRException e) { }
        JRDesignStyle normalStyle = new JRDesignStyle();
        normalStyle.setName("Arial_Normal");
        // As the default style, this one applies to any element that has no style of its own.
        normalStyle.setDefault(true);
        normalStyle.setFontName("Arial");
        normalStyle.setFontSize(10);
        // These PDF-specific settings apply only to the PDF exporter; the font is referenced in
        // Cp1252 encoding and is not embedded in the file.
        normalStyle.setPdfFontName("Helvetica");
        normalStyle.setPdfEncoding("Cp1252");
        normalStyle.setPdfEmbedded(false);
        try
        {
            jasperDesign.addStyle(normalStyle);
        }
        catch(JRException e) { }
        JRDesignQuery query = new JRDesignQuery();
        // The ORDER BY keys match the group nesting, type first and then address. A group breaks
        // each time its expression changes, so unsorted rows would split one type or address into
        // several groups.
        query.setText("select C.contactid as contactId, C.addressid as addressId, C.type as contactType, A.name1 as addressName from contact as C, address as A where C.addressid=A.addressid AND C.addressid<=12 order by C.type, C.addressid");
        jasperDesign.setQuery(query);
        // Field names must match the column aliases in the query, because the result set is read
        // by column name during the fill.
        JRDesignField field = new JRDesignField();
        field.setName("contactId");
        field.setValueClass(Integer.class);
        try
        {
            jasperDesign.addField(field);
        }
        catch(JRException e)
        {
            e.printStackTrace();
        }
        field = new JRDesignField();
        field.setName("addressId");
        field.setValueClass(Integer.class);
        try
        {
            jasperDesign.addField(field);
        }
        catch(JRException e)
        {
            e.printStackTrace();
        }
        field = new JRDesignField();
        field.setName("contactType");
        field.setValueClass(Integer.class);
        try
        {
            jasperDesign.addField(field);
        }
        catch(JRException e)
        {
            e.printStackTrace();
        }
        field = new JRDesignField();
        field.setName("addressName");
        field.setValueClass(String.class);
        try
        {
            jasperDesign.addField(field);
        }
        catch(JRException e)
        {
            e.printStackTrace();
        }
        // Groups added first enclose the ones added later, so TypeGroup becomes the outer group
        // and AddressGroup is nested inside it.
        setGroupsAndVariables1(jasperDesign);
        setGroupsAndVariables2(jasperDesign);
        JRDesignBand band = new JRDesignBand();
        band.setHeight(50);
        // blankWhenNull prints nothing instead of the word null if the expression yields null.
        JRDesignTextField textField = new JRDesignTextField();
        textField.setBlankWhenNull(true);
        textField.setX(0);
        textField.setY(10);
        textField.setWidth(515);
        // The field sits at y 10 with height 30, so it ends at 40 inside the 50-high title band.
        textField.setHeight(30);
        textField.setHorizontalAlignment(JRAlignment.HORIZONTAL_ALIGN_CENTER);
        textField.setStyle(titleStyle);
        JRDesignExpression expression = new JRDesignExpression();
        expression.setValueClass(java.lang.String.class);
        // The text is a Java expression, so the quotes make it a string literal rather than a
        // field reference.
        expression.setText("\"Summary report\"");
        textField.setExpression(expression);
        band.addElement(textField);
        jasperDesign.setTitle(band);
        // The band serves as the column header, printed at the top of each page. Its three labels
        // span 0–55, 55–260 and 260–515, covering the whole 515 width over a light gray rectangle.
        JRDesignBand pageHeaderBand = new JRDesignBand();
        pageHeaderBand.setHeight(20);
        JRDesignRectangle rectangle = new JRDesignRectangle();
        rectangle.setX(0);
        rectangle.setY(5);
        rectangle.setWidth(515);
        rectangle.setHeight(15);
        rectangle.setForecolor(Color.LIGHT_GRAY);
        rectangle.setBackcolor(Color.LIGHT_GRAY);
        pageHeaderBand.addElement(rectangle);
        JRDesignStaticText staticText = new JRDesignStaticText();
        staticText.setX(0);
        staticText.setY(5);
        staticText.setHeight(15);
        staticText.setWidth(55);
        staticText.setBackcolor(Color.LIGHT_GRAY);
        // The labels are opaque, so their light gray background is painted over the rectangle
        // behind them.
        staticText.setMode(JRElement.MODE_OPAQUE);
        staticText.setText("ContactId");
        pageHeaderBand.addElement(staticText);
        staticText = new JRDesignStaticText();
        staticText.setX(55);
        staticText.setY(5);
        staticText.setHeight(15);
        staticText.setWidth(205);
        staticText.setBackcolor(Color.LIGHT_GRAY);
        staticText.setMode(JRElement.MODE_OPAQUE);
        staticText.setText("addressName");
        pageHeaderBand.addElement(staticText);
        staticText = new JRDesignStaticText();
        staticText.setX(260);
        staticText.setY(5);
        staticText.setHeight(15);
        staticText.setWidth(255);
        staticText.setBackcolor(Color.LIGHT_GRAY);
        staticText.setMode(JRElement.MODE_OPAQUE);
        staticText.setText("contactType");
        pageHeaderBand.addElement(staticText);
        jasperDesign.setColumnHeader(pageHeaderBand);
        // One 15-high row per query record, each value rendered as text in the default style.
        JRDesignBand detailBand = new JRDesignBand();
        detailBand.setHeight(15);
        JRDesignTextField detailTextField = new JRDesignTextField();
        detailTextField.setStyle(normalStyle);
        detailTextField.setForecolor(Color.BLACK);
        detailTextField.setX(10);
        detailTextField.setY(2);
        detailTextField.setWidth(70);
        detailTextField.setHeight(12);
        detailTextField.setHorizontalAlignment(JRAlignment.HORIZONTAL_ALIGN_LEFT);
        detailTextField.setMode(JRElement.MODE_OPAQUE);
        // Long values grow the field downward instead of being cut off at 12 points.
        detailTextField.setStretchWithOverflow(true);
        JRDesignExpression textExpression = new JRDesignExpression();
        textExpression.setValueClass(java.lang.String.class);
        // String.valueOf on a null field value returns the text "null".
        textExpression.setText("String.valueOf($F{contactId})");
        detailTextField.setExpression(textExpression);
        detailBand.addElement(detailTextField);
        detailTextField = new JRDesignTextField();
        detailTextField.setStyle(normalStyle);
        detailTextField.setForecolor(Color.BLACK);
        detailTextField.setX(70);
        detailTextField.setY(2);
        detailTextField.setWidth(200);
        detailTextField.setHeight(12);
        detailTextField.setHorizontalAlignment(JRAlignment.HORIZONTAL_ALIGN_LEFT);
        detailTextField.setMode(JRElement.MODE_OPAQUE);
        detailTextField.setStretchWithOverflow(true);
        textExpression = new JRDesignExpression();
        textExpression.setValueClass(java.lang.String.class);
        textExpression.setText("String.valueOf($F{addressName})");
        detailTextField.setExpression(textExpression);
        detailBand.addElement(detailTextField);
        detailTextField = new JRDesignTextField();
        detailTextField.setStyle(normalStyle);
        detailTextField.setForecolor(Color.BLACK);
        detailTextField.setX(260);
        detailTextField.setY(2);
        detailTextField.setWidth(255);
        detailTextField.setHeight(12);
        detailTextField.setHorizontalAlignment(JRAlignment.HORIZONTAL_ALIGN_LEFT);
        detailTextField.setMode(JRElement.MODE_OPAQUE);
        detailTextField.setStretchWithOverflow(true);
        textExpression = new JRDesignExpression();
        textExpression.setValueClass(java.lang.String.class);
        textExpression.setText("String.valueOf($F{contactType})");
        detailTextField.setExpression(textExpression);
        detailBand.addElement(detailTextField);
        jasperDesign.setDetail(detailBand);
        // These bands get no height, so the column footer, page footer and summary take no space.
        band = new JRDesignBand();
        jasperDesign.setColumnFooter(band);
        band = new JRDesignBand();
        jasperDesign.setPageFooter(band);
        band = new JRDesignBand();
        jasperDesign.setSummary(band);
        return jasperDesign;
    }

    /**
     * Declares TypeGroup, which breaks whenever contactType changes, and Var_SUM, which counts the
     * rows of each such group. The group gets a yellow header showing the type and a footer
     * showing the count.
     */
    private void setGroupsAndVariables1(JasperDesign jasperDesign)
    {
        JRDesignVariable var_sum = new JRDesignVariable();
        var_sum.setName("Var_SUM");
        var_sum.setValueClass(Integer.class);
        // COUNT adds one for each row where the expression is non-null. Since the expression is
        // the grouping key, this counts the rows of the current type.
        var_sum.setCalculation(JRVariable.CALCULATION_COUNT);
        var_sum.setResetType(JRVariable.RESET_TYPE_GROUP);
        JRDesignGroup group = new JRDesignGroup();
        group.setName("TypeGroup");
        // Resetting on TypeGroup restarts the count at each change of type, so each footer shows
        // only its own group's rows.
        var_sum.setResetGroup(group);
        JRDesignExpression var_sum_initial_expression = new JRDesignExpression();
        var_sum_initial_expression.setValueClass(Integer.class);
        var_sum_initial_expression.setText("new Integer(0)");
        var_sum.setExpression(var_sum_initial_expression);
        JRDesignExpression var_sum_expression = new JRDesignExpression();
        var_sum_expression.setValueClass(java.lang.Integer.class);
        var_sum_expression.setText("$F{contactType}");
        var_sum.setExpression(var_sum_expression);
        try
        {
            jasperDesign.addVariable(var_sum);
        }
        catch(JRException e) { }
        // The group shares the same expression object as the variable, so both are driven by
        // $F{contactType}.
        group.setExpression(var_sum_expression);
        JRDesignBand groupHeaderBand = new JRDesignBand();
        groupHeaderBand.setHeight(20);
        JRDesignRectangle rectangle = new JRDesignRectangle();
        rectangle.setX(0);
        rectangle.setY(4);
        rectangle.setWidth(515);
        rectangle.setHeight(15);
        rectangle.setForecolor(Color.YELLOW);
        rectangle.setBackcolor(Color.YELLOW);
        groupHeaderBand.addElement(rectangle);
        JRDesignTextField groupHeaderTextField = new JRDesignTextField();
        groupHeaderTextField.setX(0);
        groupHeaderTextField.setY(4);
        groupHeaderTextField.setWidth(515);
        groupHeaderTextField.setHeight(15);
        groupHeaderTextField.setMode(JRElement.MODE_OPAQUE);
        groupHeaderTextField.setBackcolor(Color.YELLOW);
        groupHeaderTextField.setHorizontalAlignment(JRAlignment.HORIZONTAL_ALIGN_LEFT);
        JRDesignExpression textFieldExpression = new JRDesignExpression();
        textFieldExpression.setValueClass(java.lang.String.class);
        // The header is evaluated at the start of the group, so it shows the contactType of the
        // group's first row, which all of its rows share.
        textFieldExpression.setText("\"Agrupado por tipo:\"+String.valueOf($F{contactType})");
        groupHeaderTextField.setExpression(textFieldExpression);
        JRDesignLine designLine = new JRDesignLine();
        designLine.setX(0);
        designLine.setY(4);
        designLine.setWidth(515);
        // A height of 0 with width 515 draws a horizontal rule across the full column.
        designLine.setHeight(0);
        groupHeaderBand.addElement(groupHeaderTextField);
        groupHeaderBand.addElement(designLine);
        group.setGroupHeader(groupHeaderBand);
        JRDesignBand groupFooterBand = new JRDesignBand();
        groupFooterBand.setHeight(20);
        designLine = new JRDesignLine();
        designLine.setX(0);
        designLine.setY(-1);
        designLine.setWidth(515);
        designLine.setHeight(0);
        groupFooterBand.addElement(designLine);
        JRDesignTextField groupTotal = new JRDesignTextField();
        groupTotal.setX(350);
        groupTotal.setY(0);
        groupTotal.setWidth(90);
        groupTotal.setHeight(15);
        groupTotal.setMode(JRElement.MODE_OPAQUE);
        groupTotal.setBackcolor(Color.GREEN);
        groupTotal.setHorizontalAlignment(JRAlignment.HORIZONTAL_ALIGN_LEFT);
        textFieldExpression = new JRDesignExpression();
        textFieldExpression.setValueClass(java.lang.String.class);
        // For rows of type 1 at addresses 3, 3 and 5, this footer reads "Total grupo:3".
        textFieldExpression.setText("\"Total grupo:\"+String.valueOf($V{Var_SUM})");
        groupTotal.setExpression(textFieldExpression);
        groupFooterBand.addElement(groupTotal);
        group.setGroupFooter(groupFooterBand);
        try
        {
            // The variable refers to this group object through setResetGroup, so the group has to
            // be added to the design as well for the reset to apply.
            jasperDesign.addGroup(group);
        }
        catch(JRException e) { }
    }

    /**
     * Declares AddressGroup, which breaks whenever addressId changes, and Var_SUM_SUM, which
     * counts the rows of each address group. Because it is nested inside TypeGroup, it also
     * restarts at every change of type. For rows (type 1, address 3), (1, 3), (1, 5) and (2, 3),
     * the footers show 2, 1 and then 1 again for address 3 under type 2.
     */
    private void setGroupsAndVariables2(JasperDesign jasperDesign)
    {
        JRDesignGroup group = new JRDesignGroup();
        group.setName("AddressGroup");
        JRDesignVariable var_sum_sum = new JRDesignVariable();
        var_sum_sum.setName("Var_SUM_SUM");
        var_sum_sum.setValueClass(Integer.class);
        var_sum_sum.setCalculation(JRVariable.CALCULATION_COUNT);
        var_sum_sum.setResetType(JRVariable.RESET_TYPE_GROUP);
        // The variable resets at each AddressGroup break, not at the outer TypeGroup break, so its
        // count covers one address block.
        var_sum_sum.setResetGroup(group);
        JRDesignExpression var_sum_sum_initial_expression = new JRDesignExpression();
        var_sum_sum_initial_expression.setValueClass(Integer.class);
        var_sum_sum_initial_expression.setText("new Integer(0)");
        var_sum_sum.setExpression(var_sum_sum_initial_expression);
        JRDesignExpression var_sum_sum_expression = new JRDesignExpression();
        var_sum_sum_expression.setValueClass(java.lang.Integer.class);
        var_sum_sum_expression.setText("$F{contactType}");
        var_sum_sum.setExpression(var_sum_sum_expression);
        JRDesignExpression addressGroup_expression = new JRDesignExpression();
        addressGroup_expression.setValueClass(java.lang.Integer.class);
        // The grouping key is the address id, which the query sorts within each type.
        addressGroup_expression.setText("$F{addressId}");
        try
        {
            jasperDesign.addVariable(var_sum_sum);
        }
        catch(JRException e) { }
        group.setExpression(addressGroup_expression);
        JRDesignBand groupHeaderBand = new JRDesignBand();
        groupHeaderBand.setHeight(20);
        JRDesignRectangle rectangle = new JRDesignRectangle();
        // Red elements are inset by 10 on each side (10 + 495 = 505), which sets them visually
        // inside the full-width yellow type header.
        rectangle.setX(10);
        rectangle.setY(2);
        rectangle.setWidth(495);
        rectangle.setHeight(15);
        rectangle.setForecolor(Color.RED);
        rectangle.setBackcolor(Color.RED);
        groupHeaderBand.addElement(rectangle);
        JRDesignTextField groupHeaderTextField = new JRDesignTextField();
        groupHeaderTextField.setX(10);
        groupHeaderTextField.setY(0);
        groupHeaderTextField.setWidth(495);
        groupHeaderTextField.setHeight(15);
        groupHeaderTextField.setMode(JRElement.MODE_OPAQUE);
        groupHeaderTextField.setBackcolor(Color.RED);
        groupHeaderTextField.setHorizontalAlignment(JRAlignment.HORIZONTAL_ALIGN_LEFT);
        JRDesignExpression textFieldExpression = new JRDesignExpression();
        textFieldExpression.setValueClass(java.lang.String.class);
        textFieldExpression.setText("\"Agrupado por address:\"+String.valueOf($F{addressId})");
        groupHeaderTextField.setExpression(textFieldExpression);
        JRDesignLine designLine = new JRDesignLine();
        designLine.setX(10);
        designLine.setY(12);
        designLine.setWidth(495);
        designLine.setHeight(0);
        groupHeaderBand.addElement(groupHeaderTextField);
        groupHeaderBand.addElement(designLine);
        group.setGroupHeader(groupHeaderBand);
        JRDesignBand groupFooterBand = new JRDesignBand();
        groupFooterBand.setHeight(20);
        designLine = new JRDesignLine();
        designLine.setX(10);
        designLine.setY(-1);
        designLine.setWidth(495);
        designLine.setHeight(0);
        groupFooterBand.addElement(designLine);
        JRDesignTextField groupTotal = new JRDesignTextField();
        groupTotal.setX(300);
        groupTotal.setY(0);
        groupTotal.setWidth(120);
        groupTotal.setHeight(15);
        groupTotal.setMode(JRElement.MODE_OPAQUE);
        groupTotal.setBackcolor(Color.CYAN);
        groupTotal.setHorizontalAlignment(JRAlignment.HORIZONTAL_ALIGN_LEFT);
        textFieldExpression = new JRDesignExpression();
        textFieldExpression.setValueClass(java.lang.String.class);
        // Shows the per-address count kept by Var_SUM_SUM, for example "Elems de este grupo: 2"
        // for two rows at one address.
        textFieldExpression.setText("\"Elems de este grupo: \"+String.valueOf($V{Var_SUM_SUM})");
        groupTotal.setExpression(textFieldExpression);
        groupFooterBand.addElement(groupTotal);
        group.setGroupFooter(groupFooterBand);
        try
        {
            jasperDesign.addGroup(group);
        }
        catch(JRException e) { }
    }
}
