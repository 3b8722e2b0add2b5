/*
 * Builds a fixed summary report over the address table, turns it into a JasperReports design,
 * fills it from a JNDI data source and streams it to the browser as a PDF download. execute drives
 * the flow: it registers named converters, builds the ReportDesign in createReportDesignTest,
 * measures the company logo to size the title image, and hands the design to a
 * SummaryReportVisitor that produces the JasperDesign. showReport then compiles and fills the
 * design through generateReport, chooses an exporter in exportReport and writes to the response.
 * The dataSource field is shared state: initDataSource must run before generateReport or
 * loadCompanyImage use it, and both showReport and loadCompanyImage call it first. Parameter names
 * declared in the design's ReportParamsStore are matched by the values execute puts into the fill
 * parameter map.
 */
package test;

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
import com.privonor.titus.listgenerator.structure.CompoundField;
import com.privonor.titus.listgenerator.structure.FieldDB;
import com.privonor.titus.listgenerator.structure.TableDB;
import com.privonor.titus.listgenerator.structure.converter.ConverterManager;
import com.privonor.titus.listgenerator.structure.filter.ResourceBundleWrapper;
import com.privonor.titus.listgenerator.structure.type.DBType;
import com.privonor.titus.reportgenerator.util.ReportGeneratorConstants;
import com.privonor.titus.web.StrutsResourceBundle;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.servlet.http.HttpServletRequest;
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
import net.sf.jasperreports.engine.design.JRDesignImage;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.export.JRCsvExporter;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.export.JRRtfExporter;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.engine.export.JRXlsExporterParameter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.joda.time.DateTimeZone;

/**
 * Struts action; the instance keeps the looked-up DataSource in a field, so every helper that
 * touches the database depends on initDataSource having run earlier in the same call chain.
 */
public class TitusReportTestAction extends Action{

    private Log log = LogFactory.getLog(this.getClass());

    /**
     * Stays null until a JNDI lookup succeeds; generateReport skips filling while it is null and
     * returns no print.
     */
    private DataSource dataSource = null;

    /**
     * JNDI name that initDataSource looks up to obtain the connection pool.
     */
    private final String dataSourceStr = "java:elwis2";

    /**
     * Runs the whole report for one request and writes the PDF straight into the response, so no
     * forward is returned.
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
                                 HttpServletResponse response)
            throws Exception {

        log.debug("..EJECUTANDO EL REPORTE...................................................__");


        Object  valor = null;

         // String.valueOf on a null Object yields the four-character text "null", so the next line
         // prints 4 rather than throwing.
         String str = String.valueOf(valor);

         System.out.println("LA CADENA COMO STRING.... "+str.length());
         System.out.println("LA CADENA COMO STRING "+str);
         // Casting null to String is legal, and string concatenation renders the null reference as
         // "null".
         System.out.println("LA CADENA COMO STRING.... "+(String)valor);

        // Converters are registered under names; fields later refer to them only by those names
        // ("decimalConverter" on the addressid field, "converterTest2" on the compound field), and
        // the manager is passed to the visitor.
        ConverterManager converterManager = new ConverterManager();

        converterManager.registerConverter("converterTest2", "test.ConverterTest2");

        converterManager.registerConverter("converterTest", "test.ConverterTest");

        converterManager.registerConverter("decimalConverter", "test.DecimalConverter");

        converterManager.registerConverter("dateConverter", "test.IntegerDateConverter");

        // The design must exist before the logo is measured, because the measured size is written
        // into its ReportTitle.
        ReportDesign  designTest = createReportDesignTest(request);

        //hallar el tama\ufffdo de la imagen

        try
        {
            // loadCompanyImage may return null when no row is found, so that case is reported
            // through the IOException handler below.
            InputStream logoStream = loadCompanyImage();
            if (logoStream == null)
                throw new IOException("The company image was not found");
            Image logo = ImageIO.read(logoStream);
            // ImageIO.read returns null for data it cannot decode, which is also reported through
            // the handler.
            if (logo == null)
                throw new IOException("The company image cannot be decoded");
            // ImageIO.read returns a fully loaded BufferedImage, so the size can be read with a
            // null observer and no asynchronous loading is involved.
            int imageWidth = logo.getWidth(null);
            int imageHeigth = logo.getHeight(null);

            System.out.println("********************************** IMAGEWidth: "+imageWidth+" imageHeigth: "+imageHeigth);

            // Stores the logo's pixel dimensions in the title; if reading failed, the handler
            // below leaves these values unset and execution continues.
            designTest.getReportTitle().setTitleImageHeight(imageHeigth);
            designTest.getReportTitle().setTitleImageWidth(imageWidth);

        }
        catch(IOException ioex)
        {

         System.out.println("ERROR AL LEER LA IMAGEN!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");


         ioex.printStackTrace();

        }




        //crear el visitor para el reporte
        System.out.println("LISTA LA ESTRUCTURA DE PRUEBA........\n"+designTest); 


        // The visitor receives its inputs as named parameters before it walks the design; these
        // names are the contract with the visitor.
        SummaryReportVisitor summaryReportVisitor = new SummaryReportVisitor();

        // Maps table.column paths to the SQL aliases used in the report query.
        summaryReportVisitor.addParam("fieldPathAliasMap", getFieldAliasMap());

        summaryReportVisitor.addParam("reportResources", getReportResources());

        summaryReportVisitor.addParam("converterManager",converterManager);

        // Passes each totalizator type only once, in first-seen order, as computed by
        // getTotalizatorOps.
        summaryReportVisitor.addParam("totalizatorOps",getTotalizatorOps(designTest.getTotalizatorColumns()));

        // Passed as a constant true for this design, whose totalizator list starts with the
        // record-count entry that has no column name.
        summaryReportVisitor.addParam("hasFirstTotalizatorColumn",true);


        // Walking the design with the visitor builds the JasperDesign that the next line
        // retrieves, so Accept must run first.
        designTest.Accept(summaryReportVisitor);

        JasperDesign jdesign = summaryReportVisitor.getJasperDesign();

        //prueba de componente de ImageBanner

        JRDesignImage logoImg =
        (JRDesignImage)jdesign.getTitle().getElementByKey("COMPANY_LOGO_IMAGE");

        // These prints only report layout properties of the image element keyed COMPANY_LOGO_IMAGE
        // in the generated title band; nothing here changes the design.
        System.out.println("STRECTCHTYPE: "+logoImg.getStretchType());
        System.out.println("HORIZONTALALIGNMENT: "+logoImg.getHorizontalAlignment());
        System.out.println("MODE: "+logoImg.getMode());
        System.out.println("POSITIONTYPE: "+logoImg.getPositionType());
        System.out.println("X: "+logoImg.getX()+" Y: "+logoImg.getY()+" width: "+logoImg.getWidth()+" height: "+logoImg.getHeight());
        System.out.println("ScaleMode: "+logoImg.getScaleImage());
        System.out.println("ScaleMode: "+logoImg.getScaleImage());
        System.out.println("isLazy: "+logoImg.isLazy()+" onErrorType: "+logoImg.getOnErrorType());
        System.out.println("isRemoveWhenBLank: "+logoImg.isRemoveLineWhenBlank());
        System.out.println("PropertiesMap "+logoImg.getPropertiesMap());


        // Values supplied at fill time; their names match those declared with class names in the
        // ReportParamsStore built by createReportDesignTest.
        HashMap reportParams = new HashMap();

        // A second stream is loaded because the first one was consumed by ImageIO.read; it is null
        // when no image row exists.
        reportParams.put("TITLE_IMAGE_STREAM",loadCompanyImage());

        Locale locale = new Locale("en");

        // REPORT_LOCALE is the JasperReports built-in parameter that sets the locale used while
        // filling.
        reportParams.put("REPORT_LOCALE", locale );

        // The fill uses an English bundle, while the params store only used a German bundle to
        // learn this wrapper's class name.
        ResourceBundleWrapper resourceBundleWrapper  = new StrutsResourceBundle(ReportGeneratorConstants.REPORTGENERATOR_RESOURCES,locale);


        reportParams.put("RESOURCE_BUNDLE_WRAPPER", resourceBundleWrapper);


        Map formatterResources = getReportFormatterResources();

        reportParams.put("TITUS_FORMATTER_RESOURCES",formatterResources);


        // Separate map of settings handed to converters as one CONVERTER_PARAMS value: locale, a
        // fixed Berlin time zone and the alias map.
        Map converterParams = new HashMap();

        converterParams.put("locale",locale);

        converterParams.put("timezone",DateTimeZone.forID("Europe/Berlin"));

        converterParams.put("fieldPathAliasMap", getFieldAliasMap());


        reportParams.put("CONVERTER_PARAMS", converterParams);       

        // Compiles, fills and exports the design as PDF into the response.
        showReport(jdesign, response,reportParams);

        // Returning null tells Struts not to forward, because the response body has already been
        // written.
        return null;
    }

/**
 * Builds a hard-coded summary design over the address table: template, page setup, query, title,
 * headers, columns with groupings, totalizators, query field types and declared parameter types.
 */
private ReportDesign createReportDesignTest(HttpServletRequest request)
    {
        ReportDesign res = new ReportDesign();

        HashMap fieldAliasMap = getFieldAliasMap();


        // Template is read from the web application root; the stream is null if the resource is
        // absent.
        InputStream template = request.getSession().getServletContext().getResourceAsStream("/reports/customreporttemplate.jrxml");

        res.setTemplateInputStream(template);

        res.setReportPageSize(ReportGeneratorConstants.PAGE_LETTER);

        res.setReportOrientation(ReportGeneratorConstants.PAGE_ORIENTATION_PORTRAIT);

        // Each alias in this query matches a value of getFieldAliasMap, and the query fields
        // declared further down must use those same aliases to bind result columns.
        res.setReportQuery("SELECT addressid as addressId, name1 as name1, name2 as name2, name3 as name3, addresstype as addressType, companyid as addressCompanyId, birthday as birthday, salutationid as salutationId, recorddate as recordDate FROM address WHERE addressId<100 ORDER BY birthday, addresstype ");

        res.setReportName("Address_Report");

        res.setReportLocale(new Locale("en"));

        res.setReportTimeZone(DateTimeZone.getDefault());

        res.setReportType(String.valueOf(CustomReportGeneratorConstants.SUMMARY_TYPE));

        // Three grouping levels are used below: birthday at level 0, addressId at level 1 and the
        // compound salutation field at level 2.
        res.setNumberOfGroups(3);

        ReportTitle title = new ReportTitle();

        title.setReportTitle("El t\ufffdtulo de este reporte es larguisimo");

        // Announces a title image, whose data arrives at fill time through the TITLE_IMAGE_STREAM
        // parameter.
        title.setExistsImageStream(true);

        
        res.setReportTitle(title);


        // Sums the percent sizes of the five header column types so they can be rescaled to fill
        // 100 percent.
        double factor = (CustomReportGeneratorHelper.getFieldPercentSize(DBType.INTEGER)+
                         CustomReportGeneratorHelper.getFieldPercentSize(DBType.STRING)+
                         CustomReportGeneratorHelper.getFieldPercentSize(DBType.STRING)+
                         CustomReportGeneratorHelper.getFieldPercentSize(DBType.INTEGER)+
                         CustomReportGeneratorHelper.getFieldPercentSize(DBType.DATE));

        // Scaling factor: if the sizes were INTEGER 10, STRING 20 and DATE 15, factor would be 75,
        // percentFactor 1.333, and an INTEGER column would get 10 × 1.333 = 13.33 percent.
        double percentFactor = 100.0/factor;

        ArrayList columnHeaders = new ArrayList();


        //la pirmera columna header con el recurso
        ReportColumnHeader columnHeader =  new ReportColumnHeader();

        // The first header is named through a resource key; the later headers use literal labels.
        columnHeader.setColumnResourceValue("addressId");

        columnHeader.setColumnPosition(0);

        columnHeader.setColumnWidthPercent(CustomReportGeneratorHelper.getFieldPercentSize(DBType.INTEGER)*percentFactor);

        columnHeaders.add(columnHeader);


        //la segunda columna header con el label


        columnHeader = new ReportColumnHeader();

        columnHeader.setColumnLabel("name1");

        columnHeader.setColumnPosition(1);

        columnHeader.setColumnWidthPercent(CustomReportGeneratorHelper.getFieldPercentSize(DBType.STRING)*percentFactor);

        columnHeaders.add(columnHeader);


        
        columnHeader = new ReportColumnHeader();

        columnHeader.setColumnLabel("name2");

        columnHeader.setColumnPosition(2);

        columnHeader.setColumnWidthPercent(CustomReportGeneratorHelper.getFieldPercentSize(DBType.STRING)*percentFactor);

        columnHeaders.add(columnHeader);

        

        columnHeader = new ReportColumnHeader();

        columnHeader.setColumnLabel("SalutationId");

        // Header positions 0, 1, 2, 5 and 7 are not consecutive; they match the positions of the
        // corresponding ReportColumns below.
        columnHeader.setColumnPosition(5);

        columnHeader.setColumnWidthPercent(CustomReportGeneratorHelper.getFieldPercentSize(DBType.INTEGER)*percentFactor);


        columnHeaders.add(columnHeader);


        res.setReportColumnHeaders(columnHeaders);



        columnHeader = new ReportColumnHeader();

        columnHeader.setColumnLabel("RecordDate");

        columnHeader.setColumnPosition(7);

        columnHeader.setColumnWidthPercent(CustomReportGeneratorHelper.getFieldPercentSize(DBType.DATE)*percentFactor);


        columnHeaders.add(columnHeader);


        res.setReportColumnHeaders(columnHeaders);


        // One TableDB instance is the parent of every field, and its name forms the prefix of the
        // parameter keys built at the end of this method.
        TableDB table = new TableDB("address","address.tableResource");

        ArrayList reportColumns = new ArrayList();


        ReportColumn column =new ReportColumn();

        column.setColumnName("columna_addressId");

        column.setColumnAlign(ReportGeneratorConstants.FIELD_ALIGN_RIGHT);

        column.setColumnWidthPercent(CustomReportGeneratorHelper.getFieldPercentSize(DBType.INTEGER)*percentFactor);


        column.setColumnPosition(0);

        column.setTitusPath("address.addressid");


        column.setColumnResourceValue("columnHeader_HEader");


        // Marks this column as totalized; the SUM and AVERAGE totalizators below name
        // "columna_addressId".
        column.setHasTotalizators(true);


        FieldDB simpleField = new FieldDB("addressid","fieldresource.columnAddressId");


        simpleField.setParentTable(table);

        
        // Second reference to the same FieldDB object, so the DECIMAL type and converter set below
        // are visible through it when the parameter key is built later.
        FieldDB decimalFIeld = simpleField;


        simpleField.setDBType(DBType.DECIMAL);

        simpleField.setType(DBType.DECIMAL);

        simpleField.setConverter("decimalConverter");

        ReportGroupingColumn grouping = new ReportGroupingColumn();

        // Level 1 grouping on addressId, on the X axis.
        grouping.setGroupLevel(1);

        grouping.setAxis( String.valueOf( CustomReportGeneratorConstants.COLUMN_GROUP_AXIS_X));

        column.setGroupingColumn(grouping);       


        column.setField(simpleField);      


        reportColumns.add(column);

        

        column = new ReportColumn();

        column.setColumnName("columna_addressType");

        column.setColumnAlign(ReportGeneratorConstants.FIELD_ALIGN_RIGHT);

        column.setColumnPosition(1);

        column.setColumnLabel("addressType");

        column.setTitusPath("address.addresstype");

        column.setHasTotalizators(false);


        // A new FieldDB is created for each column, so changes here do not affect the addressid
        // field still referenced by decimalFIeld.
        simpleField = new FieldDB("addresstype","fieldresource.addressType");


        simpleField.setParentTable(table);

        
        simpleField.setDBType(DBType.INTEGER);

        simpleField.setType(DBType.INTEGER);

        column.setField(simpleField);

        reportColumns.add(column);


        //primera columna de texto

        column = new ReportColumn();

        column.setColumnName("columna_name1");

        column.setColumnAlign(ReportGeneratorConstants.FIELD_ALIGN_LEFT);

        
        column.setColumnWidthPercent(CustomReportGeneratorHelper.getFieldPercentSize(DBType.STRING)*percentFactor);


        column.setColumnPosition(8);

        column.setColumnLabel("name1");

        column.setTitusPath("address.name1");

        column.setHasTotalizators(false);


         simpleField = new FieldDB("name1","fieldresource.name1");


        simpleField.setParentTable(table);

       
        simpleField.setDBType(DBType.STRING);

        simpleField.setType(DBType.STRING);

        column.setField(simpleField);

        reportColumns.add(column);

//segunda colummna de testo
        column = new ReportColumn();

        column.setColumnName("columna_name2");  

        column.setColumnAlign(ReportGeneratorConstants.FIELD_ALIGN_LEFT);

        
        column.setColumnWidthPercent(CustomReportGeneratorHelper.getFieldPercentSize(DBType.STRING)*percentFactor);



        column.setColumnPosition(2);

        column.setColumnLabel("name2");

        column.setTitusPath("address.name2");

        column.setHasTotalizators(false);


         simpleField = new FieldDB("name2","fieldresource.name2");


        
        simpleField.setDBType(DBType.STRING);

        simpleField.setType(DBType.STRING);

        simpleField.setParentTable(table);



        column.setField(simpleField);



        reportColumns.add(column);



        column = new ReportColumn();

        column.setColumnName("columna_salutationId");

        column.setColumnAlign(ReportGeneratorConstants.FIELD_ALIGN_RIGHT);


        column.setColumnLabel("SalutationId");

        
        column.setColumnWidthPercent(CustomReportGeneratorHelper.getFieldPercentSize(DBType.INTEGER)*percentFactor);

        // The path names the compound field rather than a single database column.
        column.setTitusPath("address.compoundField");

        column.setHasTotalizators(true);


        grouping = new ReportGroupingColumn();

        // Second-level grouping on the compound salutation column.
        grouping.setGroupLevel(2);

        grouping.setAxis( String.valueOf( CustomReportGeneratorConstants.COLUMN_GROUP_AXIS_X));

        column.setGroupingColumn(grouping);



        column.setColumnPosition(5);


         FieldDB simpleField1 = new FieldDB("salutationid","fieldresource.salutationid");


        simpleField1.setType(DBType.INTEGER);

        simpleField1.setDBType(DBType.INTEGER);

        simpleField1.setParentTable(table);



        // A separate FieldDB for addresstype is built for the compound field instead of reusing
        // the addressType column's field.
        FieldDB simpleField2 = new FieldDB("addresstype","fieldresource.addressType");


        simpleField2.setType(DBType.INTEGER);

        simpleField2.setDBType(DBType.INTEGER);

        simpleField2.setParentTable(table);

        // Combines salutationid and addresstype into one field, converted by the "converterTest2"
        // converter registered in execute and typed DECIMAL.
        CompoundField compFieldTest = new CompoundField("compoundField", "fieldresource.salutationid");

        compFieldTest.addField(simpleField1);

        compFieldTest.addField(simpleField2);

        compFieldTest.setParentTable(table);

        compFieldTest.setConverter("converterTest2");

        compFieldTest.setType(DBType.DECIMAL);

        column.setField(compFieldTest);

        reportColumns.add(column);




        column = new ReportColumn();

        column.setColumnName("columna_recordDate");

       
        column.setColumnAlign(ReportGeneratorConstants.FIELD_ALIGN_RIGHT);

        
        column.setColumnWidthPercent(CustomReportGeneratorHelper.getFieldPercentSize(DBType.INTEGER)*percentFactor);


        column.setColumnPosition(7);

        column.setTitusPath("address.recordDate");

        column.setColumnResourceValue("columnHeader_HEader22");

        column.setHasTotalizators(true);


         simpleField = new FieldDB("recorddate","fieldresource.columnrecordDate");


        simpleField.setParentTable(table);
       

        simpleField.setDBType(DBType.INTEGER);

        simpleField.setType(DBType.INTEGER);

        // Keeps this recorddate field for the parameter key built at the end, after simpleField
        // has been reassigned to the birthday field.
        FieldDB fld = simpleField;


        column.setField(simpleField);

        reportColumns.add(column);




        column = new ReportColumn();

        column.setColumnName("columna_birthday");

        column.setColumnAlign(ReportGeneratorConstants.FIELD_ALIGN_LEFT);

            
        column.setColumnWidthPercent(CustomReportGeneratorHelper.getFieldPercentSize(DBType.INTEGER)*percentFactor);

        column.setColumnPosition(6);

        column.setColumnLabel("birthday");

        column.setTitusPath("address.birthday");

        column.setHasTotalizators(false);


        simpleField = new FieldDB("birthday","fieldresource.birthday");


        simpleField.setParentTable(table);


        simpleField.setDBType(DBType.INTEGER);

        simpleField.setType(DBType.INTEGER);


        column.setField(simpleField);

        grouping = new ReportGroupingColumn();

         // Birthday values are grouped by month at level 0.
         grouping.setGroupByDate( CustomReportGeneratorConstants.GROUP_DATE_BY_MONTH);

        grouping.setGroupLevel(0);

        grouping.setAxis( String.valueOf( CustomReportGeneratorConstants.COLUMN_GROUP_AXIS_X));



        column.setGroupingColumn(grouping);       
        

        reportColumns.add(column);


        res.setReportColumns(reportColumns);

         

        // Each entry pairs a column name with an operation; the first entry has no column name and
        // uses the record-count type.
        ArrayList totalizatorColumns = new ArrayList();

        ReportTotalizatorColumn totalizatorColumn =  new ReportTotalizatorColumn();

        totalizatorColumn.setTotalizatorType(CustomReportGeneratorConstants.TOTALIZER_TYPE_SUMRECORDS);

        totalizatorColumns.add(totalizatorColumn);


         totalizatorColumn = new ReportTotalizatorColumn();

        totalizatorColumn.setColumnName("columna_addressId");

        totalizatorColumn.setTotalizatorType(CustomReportGeneratorConstants.TOTALIZER_TYPE_SUM);

        totalizatorColumns.add(totalizatorColumn);


        totalizatorColumn = new ReportTotalizatorColumn();

        totalizatorColumn.setColumnName("columna_addressId");

        totalizatorColumn.setTotalizatorType(CustomReportGeneratorConstants.TOTALIZER_TYPE_AVERAGE);

        totalizatorColumns.add(totalizatorColumn);



        totalizatorColumn = new ReportTotalizatorColumn();

        totalizatorColumn.setColumnName("columna_salutationId");

        totalizatorColumn.setTotalizatorType(CustomReportGeneratorConstants.TOTALIZER_TYPE_AVERAGE);

        totalizatorColumns.add(totalizatorColumn);




        totalizatorColumn = new ReportTotalizatorColumn();

        totalizatorColumn.setColumnName("columna_salutationId");

        totalizatorColumn.setTotalizatorType(CustomReportGeneratorConstants.TOTALIZER_TYPE_SUM);

        totalizatorColumns.add(totalizatorColumn);

        totalizatorColumn = new ReportTotalizatorColumn();

        totalizatorColumn.setColumnName("columna_salutationId");

        totalizatorColumn.setTotalizatorType(CustomReportGeneratorConstants.TOTALIZER_TYPE_LARGUESTVALUE);

        totalizatorColumns.add(totalizatorColumn);

        totalizatorColumn = new ReportTotalizatorColumn();

        totalizatorColumn.setColumnName("columna_salutationId");

        totalizatorColumn.setTotalizatorType(CustomReportGeneratorConstants.TOTALIZER_TYPE_SMALLESTVALUE);

        totalizatorColumns.add(totalizatorColumn);


         totalizatorColumn = new ReportTotalizatorColumn();

        totalizatorColumn.setColumnName("columna_recordDate");

        totalizatorColumn.setTotalizatorType(CustomReportGeneratorConstants.TOTALIZER_TYPE_AVERAGE);

        totalizatorColumns.add(totalizatorColumn);

        res.setTotalizatorColumns(totalizatorColumns);


        //establecer los querys fields

        ArrayList queryFields = new ArrayList();

        // Each lookup needs its path in the alias map; a missing key would make get return null
        // and toString throw.
        ReportQueryField qfield = new ReportQueryField();

        qfield.setFieldAlias(fieldAliasMap.get("address.addressid").toString());

        // Declares the Java class name of the value type, which becomes the field's type in the
        // compiled report.
        qfield.setFieldType(DBType.INTEGER.getTypeClass().getName());

        queryFields.add(qfield);

        qfield = new ReportQueryField();

        qfield.setFieldAlias(fieldAliasMap.get("address.name1").toString());

        qfield.setFieldType(DBType.STRING.getTypeClass().getName());

        queryFields.add(qfield);


        qfield = new ReportQueryField();

        qfield.setFieldAlias(fieldAliasMap.get("address.name2").toString());

        qfield.setFieldType(DBType.STRING.getTypeClass().getName());

        queryFields.add(qfield);


        qfield = new ReportQueryField();

        qfield.setFieldAlias(fieldAliasMap.get("address.name3").toString());

        qfield.setFieldType(DBType.STRING.getTypeClass().getName());

        queryFields.add(qfield);


        qfield = new ReportQueryField();

        qfield.setFieldAlias(fieldAliasMap.get("address.salutationid").toString());

        qfield.setFieldType(DBType.INTEGER.getTypeClass().getName());

        queryFields.add(qfield);


        qfield = new ReportQueryField();

        qfield.setFieldAlias(fieldAliasMap.get("address.addresstype").toString());

        qfield.setFieldType(DBType.INTEGER.getTypeClass().getName());

        queryFields.add(qfield);



        qfield = new ReportQueryField();

        qfield.setFieldAlias(fieldAliasMap.get("address.birthday").toString());

        qfield.setFieldType(DBType.INTEGER.getTypeClass().getName());

        queryFields.add(qfield);


        qfield = new ReportQueryField();

        qfield.setFieldAlias(fieldAliasMap.get("address.recordDate").toString());

        qfield.setFieldType(DBType.INTEGER.getTypeClass().getName());

        queryFields.add(qfield);



        res.setReportQueryFields(queryFields);
        

        //hacer pruebas con los parameters

        HashMap params = new HashMap();

        params.put("TITLE_IMAGE_STREAM","java.io.InputStream");


        Locale locale = new Locale("de");


        // Only this wrapper's class name is used, so the German locale here does not affect the
        // output.
        ResourceBundleWrapper resources = new StrutsResourceBundle(ReportGeneratorConstants.REPORTGENERATOR_RESOURCES,locale);

        
        params.put("RESOURCE_BUNDLE_WRAPPER",resources.getClass().getName());

        params.put("CONVERTER_PARAMS","java.util.Map");

        params.put("TITUS_FORMATTER_RESOURCES","java.util.Map");

        // Key is parent table name, an underscore and field name, so it begins with "address_";
        // the value is the field object's class name.
        params.put(compFieldTest.getParentTable().getName()+"_"+compFieldTest.getName(),compFieldTest.getClass().getName());

        
        params.put(decimalFIeld.getParentTable().getName()+"_"+decimalFIeld.getName(),decimalFIeld.getClass().getName());


        params.put(fld.getParentTable().getName()+"_"+fld.getName(),fld.getClass().getName());



        ReportParamsStore store = new ReportParamsStore();

        store.setReportParams(params);

        res.setReportParamsStore(store);




        return res;        
    }


/**
 * Maps "table.column" paths to the aliases used in the report SQL; createReportDesignTest and the
 * visitor and converters receive fresh copies from separate calls.
 */
private HashMap getFieldAliasMap()
    {
        HashMap res = new HashMap();

        res.put("address.addressid", "addressId");

	
	res.put("address.name1","name1");

	res.put("address.name2","name2");

	res.put("address.name3","name3");

	res.put("address.companyid", "addressCompanyId");

	res.put("address.salutationid", "salutationId");

        res.put("address.addresstype", "addressType");

	res.put("address.birthday", "birthday");

	// This key uses camel case and matches the exact string looked up for the recordDate query
	// field.
	res.put("address.recordDate", "recordDate");

        return res;
    }






    /**
     * Builds a pie chart definition whose series groups on addressType at level 1, whose values
     * are the SUM totalizator of addressId, and which runs its own query limited to rows with a
     * birthday.
     */
    private ReportChart getReportChart()
    {
        ReportChart chart = new ReportChart();

        chart.setExistsRecords(true);

        chart.setChartType(CustomReportGeneratorConstants.CHART_TYPE_PIE);

        chart.setChartOrientation(CustomReportGeneratorConstants.CHART_ORIENTATION_VERTICAL);

        chart.setShowOnlyChart(false);

        chart.setChartPosition(CustomReportGeneratorConstants.CHART_POSITION_END);

        chart.setEnable(true);

        chart.setChartTitle("El titulo del chart");

        //se coloca todo el grupo 1

        HashMap seriesGroup = new HashMap();

        seriesGroup.put("columnName", "columna_addressType");

        seriesGroup.put("groupLevel",new Integer(1));

        chart.setSerie(seriesGroup);

        //el grupo de totalizator

         HashMap ytotalizator = new HashMap();

        ytotalizator.put("columnName", "columna_addressId");

         ytotalizator.put("totalizatorType",CustomReportGeneratorConstants.TOTALIZER_TYPE_SUM);

         chart.setyTotalizator(ytotalizator);

         //el quer para el reporte

         String query = "SELECT addressid as addressId, name1 as name1, name2 as name2, name3 as name3, addresstype as addressType, companyid as addressCompanyId, birthday as birthday, salutationid as salutationId, recorddate as recordDate FROM address WHERE birthday IS NOT NULL ORDER BY birthday , addresstype ";


        chart.setQuery(query);




        return chart;
    }


    /**
     * Compiles and fills the design; returns null when compilation fails, when no data source is
     * available, or when filling throws, with errors only logged.
     */
    private JasperPrint generateReport(JasperDesign design, Map parameters, String formatType)
    {
        // For CSV, the title, page footer and summary are replaced by empty bands so their content
        // does not appear in the output.
        if(formatType.equals(ReportGeneratorConstants.REPORT_FORMAT_CSV))
        {
            design.setTitle(new JRDesignBand());
            design.setPageFooter(new JRDesignBand());
            design.setSummary(new JRDesignBand());
        }


        JasperPrint jp = null;

        try{
            // here we need to create our own jasper print
            JasperReport jreport=null;

            try
            {
                // A compile error is logged and leaves jreport null, which makes the guard below
                // skip filling.
                jreport = JasperCompileManager.compileReport(design);
            }
            catch(JRException jrex)
            {
                log.debug("ERROR al compilar el reporte...");

                jrex.printStackTrace();
            }



            System.out.println("AL llenar el reporte!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!"+parameters);

            // Filling needs both a compiled report and a data source; otherwise jp stays null.
            if(jreport!=null && dataSource!=null)
            {
                
                Connection conn = dataSource.getConnection();

                try
                {
                    jp = JasperFillManager.fillReport(jreport,parameters,conn);
                }
                finally
                {
                    // The connection is released whether or not fillReport succeeds.
                    conn.close();
                }

             }

        }
        catch(Exception jrex)
        {
            log.debug("ERROR al llenar el reporte...");
            jrex.printStackTrace();


        }
      

        return jp;
    }


    /**
     * Looks up the DataSource through JNDI; on failure it only logs, leaving the field unchanged.
     */
    private void initDataSource()
    {
        try
        {
            Context ctx = new InitialContext();

            this.dataSource = (DataSource)ctx.lookup(dataSourceStr);
            

            log.debug("The DataSource was loaded succefully........");
        }
        catch(Exception e)
        {
            log.debug("ERROR, the DataSource can\ufffdt be loaded.........");
        }
    }





     /**
      * Picks an exporter by format constant and attaches the filled print; callers still set the
      * output stream and call exportReport.
      */
     private JRAbstractExporter exportReport(JasperPrint jasperPrint, String formatType)
    {
        JRAbstractExporter res = null;

        if(formatType.equals(ReportGeneratorConstants.REPORT_FORMAT_PDF))
        {
            res  = new JRPdfExporter();
        }

        else if(formatType.equals(ReportGeneratorConstants.REPORT_FORMAT_CSV))
        {
            res  = new JRCsvExporter();
        }

        else if(formatType.equals(ReportGeneratorConstants.REPORT_FORMAT_XLS))
        {
            res  = new JRXlsExporter();

            // XLS-only options: cell type detection on, auto detection off and page margins
            // ignored.
            res.setParameter(JRXlsExporterParameter.IS_DETECT_CELL_TYPE, Boolean.TRUE);

            res.setParameter(JRXlsExporterParameter.IS_AUTO_DETECT_CELL_TYPE, Boolean.FALSE);
            res.setParameter(JRExporterParameter.IGNORE_PAGE_MARGINS, Boolean.TRUE);

        }

        else if(formatType.equals(ReportGeneratorConstants.REPORT_FORMAT_RTF))
        {
            res  = new JRRtfExporter();
        }

        try
        {
            // Attaches the filled print to whichever exporter was chosen above.
            res.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
        }

        catch(NullPointerException npe)
        {
            log.debug("ERROR IN EXPORTING THE REPORT: "+npe.getMessage());
        }

        return res;
    }

    /**
     * Loads the data source, fills the report, sets download headers and writes the PDF to the
     * response output stream; any failure is logged and the method returns normally.
     */
    private void showReport(JasperDesign design,HttpServletResponse response,HashMap parameters)
    {
        //asignar el output stream de la respuesta
        try
        {
             //cargar el dataSource

            initDataSource();

            // The format is fixed to PDF here, so the CSV band stripping in generateReport does
            // not apply on this path.
            JasperPrint jp = generateReport(design, parameters, ReportGeneratorConstants.REPORT_FORMAT_PDF);

            JRAbstractExporter exporter = this.exportReport(jp, ReportGeneratorConstants.REPORT_FORMAT_PDF);

            exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, response.getOutputStream());

            // Headers are set before exportReport writes bytes, because they must reach the
            // response before the body is committed.
            response.setContentType("application/x-file-download");

            // The download file name ends with the PDF format constant, after a literal base name.
            response.setHeader("Content-disposition", "attachment; filename=\""+"El reporte de prueba."+ReportGeneratorConstants.REPORT_FORMAT_PDF+"\"");

            // max-age=0 marks the download as immediately stale, so caches should not reuse it.
            response.setHeader("Cache-Control", "max-age=0");


            exporter.exportReport();


        }

        catch(Exception ex)
        {
            log.debug("ERROR IN SHOWING THE REPORT........"+ex.getMessage());
            ex.printStackTrace();
        }
    }




    /**
     * Reads the company logo from one fixed freetext row and returns it as an in-memory stream, or
     * null when the row is missing or a SQLException is logged.
     */
    private InputStream loadCompanyImage()
    {
        InputStream res = null;
        Connection conn = null;
        try
        {
            initDataSource();

            conn = dataSource.getConnection();
            // Only the first row returned by this query is read.
            String sql = "select freetextvalue from freetext where freetextid=20470";
            Statement statement = conn.createStatement();
            ResultSet resultSet = statement.executeQuery(sql);

            Blob blob = null;
            if (resultSet.next())
            {
                blob = resultSet.getBlob("freetextvalue");
                // The blob data is copied into memory because this connection is closed just
                // below.
                res = new ByteArrayInputStream(blob.getBytes(1, (int)blob.length()));
            }
            else
                res = null;

            // Closing here is safe for the returned stream, because its bytes were already copied
            // out of the blob.
            conn.close();

        }
        catch(SQLException sqlex)
        {
            log.debug("ERROR, can\ufffdt get a connection of the pool of connections...\n");

            sqlex.printStackTrace();

        }
        return res;
    }


        /**
         * Labels and patterns passed to the visitor as "reportResources"; keys join a numeric code
         * with a TOTAL or TOTALIZATOR suffix, with fixed Spanish texts.
         */
        private HashMap getReportResources()
        {
           HashMap res = new HashMap();
           res.put("-1_TOTAL", "Total(c\ufffdlculo)");
           res.put("0_TOTAL","Total suma");
           res.put("1_TOTAL","Total promedio");
           res.put("2_TOTAL","Total mayor");
           res.put("3_TOTAL","Total menor");
           res.put("-2_TOTALIZATOR", "registros");
           res.put("-1_TOTALIZATOR", "C\ufffdlculo");
           res.put("0_TOTALIZATOR","Suma");
           res.put("1_TOTALIZATOR","Promedio");
           res.put("2_TOTALIZATOR","Mayor");
           res.put("3_TOTALIZATOR","Menor");
           res.put("GROUP_TOTALIZATOR_LABEL", "Totalizado por");
           res.put("TOTALIZATOR_LABEL","Totales");
           res.put("GROUP_LABEL", "Agrupado por");
           // Date pattern strings for week, month and year groupings, given in java.text date
           // pattern notation.
           res.put("WEEK_PATTERN","ww/yyyy");
           res.put("MONTH_PATTERN","MMM yyyy");
           res.put("YEAR_PATTERN","yyyy");


           res.put("DATE_INT_PATTERN", "MM/dd/yyyy");

           // Under DecimalFormat notation this renders 1234.5 as "1,234.50" with English symbols:
           // grouping every three digits and exactly two decimals.
           res.put("DECIMAL_FORMAT_PATTERN", "#,##0.00");

           return res;
        }


/**
 * Formatter resources passed at fill time as TITUS_FORMATTER_RESOURCES; they hold only the decimal
 * pattern, the same one as in getReportResources.
 */
private HashMap getReportFormatterResources()
        {
           HashMap res = new HashMap();


           res.put("DECIMAL_FORMAT_PATTERN", "#,##0.00");

           return res;
        }


    /**
     * Collects the distinct totalizator types in first-seen order; for this design's list (record
     * count, SUM, AVERAGE, AVERAGE, SUM, LARGUESTVALUE, SMALLESTVALUE, AVERAGE) it yields five
     * entries.
     */
    private ArrayList<Integer> getTotalizatorOps(ArrayList totalizatorColumns)
    {
        ArrayList<Integer>  res = new ArrayList<Integer>();

        Iterator iterator = totalizatorColumns.iterator();

        while(iterator.hasNext())
        {
            ReportTotalizatorColumn totalizatorColumn  = (ReportTotalizatorColumn)iterator.next();

            // contains compares with equals, so a repeated type is skipped no matter which column
            // it came from.
            if(!res.contains(totalizatorColumn.getTotalizatorType()))
                res.add(totalizatorColumn.getTotalizatorType());
        }

        return res;
    }
}
