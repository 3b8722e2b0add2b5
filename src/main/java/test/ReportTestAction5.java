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

import net.sf.jasperreports.charts.design.JRDesignBarPlot;
import net.sf.jasperreports.charts.design.JRDesignBubblePlot;
import net.sf.jasperreports.charts.design.JRDesignCategoryDataset;
import net.sf.jasperreports.charts.design.JRDesignCategorySeries;
import net.sf.jasperreports.charts.design.JRDesignPieDataset;
import net.sf.jasperreports.charts.design.JRDesignPiePlot;
import net.sf.jasperreports.charts.design.JRDesignScatterPlot;
import net.sf.jasperreports.charts.design.JRDesignTimeSeries;
import net.sf.jasperreports.charts.design.JRDesignTimeSeriesDataset;
import net.sf.jasperreports.charts.design.JRDesignTimeSeriesPlot;
import net.sf.jasperreports.charts.design.JRDesignXyDataset;
import net.sf.jasperreports.charts.design.JRDesignXySeries;
import net.sf.jasperreports.charts.design.JRDesignXyzDataset;
import net.sf.jasperreports.charts.design.JRDesignXyzSeries;
import net.sf.jasperreports.engine.JRAbstractExporter;
import net.sf.jasperreports.engine.JRAlignment;
import net.sf.jasperreports.engine.JRElement;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JRExpression;
import net.sf.jasperreports.engine.JRGroup;
import net.sf.jasperreports.engine.JRVariable;
import net.sf.jasperreports.engine.type.IncrementTypeEnum;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignChart;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignField;
import net.sf.jasperreports.engine.design.JRDesignGroup;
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
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.time.Year;

/**
 * This class is used for testing the report generation by using dinamically created report 
 * with a sample of some available charts.
 */
public class ReportTestAction5 extends Action {
	
	/** The log for this class */
    private Log log = LogFactory.getLog(this.getClass());
    
    /** The dataSource for running the report */
    private DataSource dataSource = null;
    
    /** The JNDI name of the dataSource for running the report */
    private final String dataSourceStr = "java:elwis2";
	
	/**
	 * Process the specified HTTP request, and create the corresponding HTTP
	 * response (or forward to another web component that will create it).
	 * Return an <code>ActionForward</code> instance describing where and how
	 * control should be forwarded, or <code>null</code> if the response has
	 * already been completed.
	 *
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The ActionForm bean for this request (if any)
	 * @param request The HTTP request we are processing
	 * @param response The HTTP response we are creating
	 * @throws Exception if business logic throws an exception
	 */
	public ActionForward execute(ActionMapping mapping,
								 ActionForm form,
								 HttpServletRequest request,
								 HttpServletResponse response)
	throws Exception {
		
		log.debug("Executing reportTestAction5.....");
		
		// The format is fixed to PDF. It sets both the exporter chosen and the extension of the
		// download file name.
		String reportFormat = ReportGeneratorConstants.REPORT_FORMAT_PDF;
		
		// loading the dataSource
		initDataSource();
		
		// dinamically creating the report
		JasperDesign jasperDesign = createGraphicReport();
		
		// generating the report
		JasperPrint jasperPrint =  generateReport(jasperDesign, new HashMap());
		
		// exporting and delivering the report
		JRAbstractExporter exporter = exportReport(jasperPrint, reportFormat);
		// The output stream must be set before exportReport is called, which writes the whole file
		// to the response.
		exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, response.getOutputStream());
		response.setContentType("application/x-file-download");
		// The file extension comes from the format constant, for example GraphicReport.pdf when
		// that constant is "pdf".
		response.setHeader("Content-disposition", "attachment; filename=\"GraphicReport."+reportFormat+"\"");
        response.setHeader("Cache-Control", "max-age=0");
        
        try {
			// Export errors are logged and rethrown to the container.
			exporter.exportReport();
		} catch (JRException jex) {
			log.debug("ERROR in exporting the report....\n");
			jex.printStackTrace();
			throw jex;
		}
		
		// Null tells Struts that the response is already complete, so no forward happens.
		return null;
		
	} // end of the method
	
	
	
	/**
	 * Loads the dataSource from JNDI.
	 */
	private void initDataSource() throws Exception{
		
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
     * Fill the report and return the JasperPrint object for generating a report
     * in the desirable format.
     * @param jasperDesign The JasperDesign to be generated
     * @param parametersMap The parametersMap for the report
     * @return JasperPrint The JasperPrint object of the generated report.
     */
    private JasperPrint generateReport(JasperDesign jasperDesign, Map parametersMap){
    	
    	JasperPrint jasperPrint = null;
    	
		try {
			
			JasperReport jreport = null;
			try {
				jreport = JasperCompileManager.compileReport(jasperDesign);
			} catch (JRException jrex) {
				log.debug("ERROR al compilar el reporte...");
				jrex.printStackTrace();
			}
			
			// Without a compiled report or a DataSource, no fill happens and the method returns
			// null. exportReport then sets a null JASPER_PRINT, so the failure only shows up
			// during export.
			if((jreport!=null) && (dataSource!=null)){
				Connection conn = dataSource.getConnection();
				try {
					// llenando el reporte
					jasperPrint =  JasperFillManager.fillReport(jreport, parametersMap, conn);
				} finally {
					// The connection is closed whether fillReport returns normally or throws.
					conn.close();
				}
			}
			
		} catch (Exception jrex2) {
			log.debug("ERROR al llenar el reporte...");
			jrex2.printStackTrace();
		}
		
		return jasperPrint;
		
    }
    
    
    
    
    /**
     * Export the specified report to the desired reportFormat. 
     * @param jasperPrint The jasperPrint object to be exported
     * @param reportFormat The desired format for the report
     * @return JRAbstractExporter
     */
    private JRAbstractExporter exportReport(JasperPrint jasperPrint, String reportFormat){
    	
    	JRAbstractExporter exporter = null;
    	
    	// An unrecognised format leaves exporter null, and the call below then throws
    	// NullPointerException.
    	if(reportFormat.equals(ReportGeneratorConstants.REPORT_FORMAT_PDF)){
			exporter = new JRPdfExporter();		
		} else if(reportFormat.equals(ReportGeneratorConstants.REPORT_FORMAT_CSV)) {
			exporter = new JRCsvExporter();
		} else if(reportFormat.equals(ReportGeneratorConstants.REPORT_FORMAT_XLS)) {
			exporter = new JRXlsExporter();
		} else if(reportFormat.equals(ReportGeneratorConstants.REPORT_FORMAT_RTF)) {
			exporter = new JRRtfExporter();
		} 
		// setting the report to be exported
		exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
    	
    	return exporter;
    	
    } // end exportReport
    
    
    
    /**
     * Dinamically creates the design of the graphic report.
     * @return JasperDesign The JasperDesign object of the generated report.
     */
    private JasperDesign createGraphicReport(){
    	
    	log.debug("creating the GraphicReport.......");
    	
		// definicion del objeto Reporte
		JasperDesign jasperDesign = new JasperDesign();
		
		// seteando los atributos basicos del Reporte
		jasperDesign.setName("GraphicReport");
		jasperDesign.setPageWidth(ReportGeneratorConstants.PAGE_A4_WIDTH);
		jasperDesign.setPageHeight(ReportGeneratorConstants.PAGE_A4_HEIGHT);
		// The column width is 595 minus 40 left and 40 right, which is 515. Element widths below
		// are laid out against this value.
		jasperDesign.setColumnWidth(515);
		jasperDesign.setColumnSpacing(0);
		jasperDesign.setLeftMargin(40);
		jasperDesign.setRightMargin(40);
		jasperDesign.setTopMargin(40);
		jasperDesign.setBottomMargin(40);
		jasperDesign.setRightMargin(40);
		// When the query returns no rows, all sections except detail are still printed, so the
		// title and charts still appear.
		jasperDesign.setWhenNoDataType(JasperDesign.WHEN_NO_DATA_TYPE_ALL_SECTIONS_NO_DETAIL);
		jasperDesign.setTitleNewPage(false);
		jasperDesign.setSummaryNewPage(false);
		
		// seteando el estilo Titulo principal del reporte
		JRDesignStyle titleStyle = new JRDesignStyle();
		titleStyle.setName("Title_Style");
		titleStyle.setFontName("Helvetica");
		titleStyle.setFontSize(20);
		titleStyle.setDefault(false);
		titleStyle.setBold(true);
		try { jasperDesign.addStyle( titleStyle );
		} catch (JRException e) {}
		
		// Estilo para los textos normales de la Representacion
		JRDesignStyle normalStyle = new JRDesignStyle();
		normalStyle.setName("Arial_Normal");
        // As the default style, this applies to any element that has no explicit style.
        normalStyle.setDefault(true);
        normalStyle.setFontName("Arial");
        normalStyle.setFontSize(10);
        normalStyle.setPdfFontName("Helvetica");
        // Cp1252 with a non-embedded Helvetica limits PDF text to characters that encoding covers.
        normalStyle.setPdfEncoding("Cp1252");
        normalStyle.setPdfEmbedded(false);
        try { jasperDesign.addStyle( normalStyle );
		} catch (JRException e) {}
		
		// definiendo el Query
		JRDesignQuery query = new JRDesignQuery();
		// The SQL aliases must match the field names declared below exactly, because fields are
		// bound to result columns by name.
		query.setText( "select C.contactid as contactId, C.addressid as addressId, C.type as contactType, A.name1 as " +
						"addressName, C.inout as `inOut`, C.datestart as dateStart from contact as C, address as A " +
						"where C.addressid=A.addressid AND C.addressid<=12 AND C.datestart IS NOT NULL " +
						"order by C.type, C.inout" );
		jasperDesign.setQuery(query);
		
		// definicion de los campos de Jasper
		// Campo contactId
		JRDesignField field = new JRDesignField();
		field.setName( "contactId" ); 
		field.setValueClass(java.lang.Integer.class);
		try { jasperDesign.addField(field); 
		} catch (JRException e) { e.printStackTrace(); }
		
		// Campo addressId
		field = new JRDesignField();
		field.setName( "addressId" ); 
		field.setValueClass(java.lang.Integer.class);
		try { jasperDesign.addField(field); 
		} catch (JRException e) { e.printStackTrace(); }
		
		// Campo contactType
		field = new JRDesignField();
		field.setName( "contactType" ); 
		field.setValueClass(java.lang.Integer.class);
		try { jasperDesign.addField(field);
		} catch (JRException e) { e.printStackTrace(); }
		
		// Campo addressName
		field = new JRDesignField();
		field.setName( "addressName" ); 
		field.setValueClass(java.lang.String.class);
		try { jasperDesign.addField(field);
		} catch (JRException e) { e.printStackTrace(); }
		
		// Campo inOut
		field = new JRDesignField();
		field.setName( "inOut" ); 
		field.setValueClass(java.lang.String.class);
		try { jasperDesign.addField(field);
		} catch (JRException e) { e.printStackTrace(); }
		
		// Campo dateStart
		field = new JRDesignField();
		field.setName( "dateStart" ); 
		// dateStart is declared as String. The detail and time series expressions pass it through
		// String.valueOf before formatting it.
		field.setValueClass(java.lang.String.class);
		try { jasperDesign.addField(field);
		} catch (JRException e) { e.printStackTrace(); }
        
        
        
        //********************* TITULO DEL REPORTE ******************************
        
        // generando y seteando la banda del titulo
        JRDesignBand band = new JRDesignBand();
        band.setHeight(150);
		
		// agregando el elemento para mostrar el titulo principal del Reporte
		JRDesignTextField textField = new JRDesignTextField();
		textField.setBlankWhenNull(true);
		textField.setX(0);
		textField.setY(10);
		textField.setWidth(515);
		textField.setHeight(30);
		textField.setHorizontalAlignment(JRAlignment.HORIZONTAL_ALIGN_CENTER);
		textField.setStyle(titleStyle);
		JRDesignExpression expression = new JRDesignExpression();
		expression.setValueClass(java.lang.String.class);
		expression.setText("\"Graphic report\"");
		textField.setExpression(expression);
		// agregando el textField a la banda del titulo
		band.addElement(textField);
        // estableciendo la banda del titulo
		jasperDesign.setTitle(band);
        
        
        
        //********************* CABECERA DE CADA PAGINA ******************************
        
        // generando y seteando la banda de la cabecera de cada pagina
		JRDesignBand pageHeaderBand = new JRDesignBand();
		pageHeaderBand.setHeight(20);
		
		// elemento para encerrar todos los campos normales del reporte
		JRDesignRectangle rectangle = new JRDesignRectangle();
		rectangle.setX(0);
		rectangle.setY(5);
		rectangle.setWidth(515);
		// The rectangle sits at y 5 with height 15, ending at 20, which is exactly the band
		// height.
		rectangle.setHeight(15);
		rectangle.setForecolor(java.awt.Color.LIGHT_GRAY);
		rectangle.setBackcolor(java.awt.Color.LIGHT_GRAY);
		pageHeaderBand.addElement(rectangle);
		
		//*************** ENCABEZADOS DE CADA COLUMNA DEL REPORTE ********************
		
		// elemento description field1
		JRDesignStaticText staticText = new JRDesignStaticText();
		staticText.setX(0);
		staticText.setY(5);
		staticText.setHeight(15);
		staticText.setWidth(55);
		staticText.setBackcolor(Color.LIGHT_GRAY);
		staticText.setMode(JRElement.MODE_OPAQUE);
		staticText.setText("ContactId");
		pageHeaderBand.addElement(staticText);
		// re seteando el objeto staticText para los demas labels
		staticText = new JRDesignStaticText();
		staticText.setX(55);
		staticText.setY(5);
		staticText.setHeight(15);
		staticText.setWidth(205);
		staticText.setBackcolor(Color.LIGHT_GRAY);
		staticText.setMode(JRElement.MODE_OPAQUE);
		staticText.setText("addressName");
		pageHeaderBand.addElement(staticText);
		// re seteando el objeto staticText para los demas labels
		staticText = new JRDesignStaticText();
		staticText.setX(260);
		staticText.setY(5);
		staticText.setHeight(15);
		staticText.setWidth(100);
		staticText.setBackcolor(Color.LIGHT_GRAY);
		staticText.setMode(JRElement.MODE_OPAQUE);
		staticText.setText("<b>contactType</b>");
		pageHeaderBand.addElement(staticText);
		// re seteando el objeto staticText para los demas labels
		staticText = new JRDesignStaticText();
		staticText.setX(360);
		staticText.setY(5);
		staticText.setHeight(15);
		staticText.setWidth(155);
		staticText.setBackcolor(Color.LIGHT_GRAY);
		staticText.setMode(JRElement.MODE_OPAQUE);
		staticText.setText("dateStart");
		pageHeaderBand.addElement(staticText);
        
        
        // estableciendo la banda de la cabecera por columnas
		jasperDesign.setColumnHeader(pageHeaderBand);
        
        
        
        
        //********************* ZONA DE LOS DETALLES DEL REPORTE ****************************
        
        // generando y seteando la banda del detalle
		JRDesignBand detailBand = new JRDesignBand();
		detailBand.setHeight(15);
        
        // campo contactId
        JRDesignTextField detailTextField = new JRDesignTextField();
        detailTextField.setStyle(normalStyle);
		detailTextField.setForecolor(Color.BLACK);
		detailTextField.setX(10);
		detailTextField.setY(2);
		detailTextField.setWidth(70);
		detailTextField.setHeight(12);
		detailTextField.setHorizontalAlignment(JRAlignment.HORIZONTAL_ALIGN_LEFT);
		detailTextField.setMode(JRElement.MODE_OPAQUE);
		detailTextField.setStretchWithOverflow(true);
		JRDesignExpression textExpression = new JRDesignExpression();
		textExpression.setValueClass(java.lang.String.class);
		// The tags are inserted as literal text. This element has no markup mode set, so they are
		// not interpreted.
		textExpression.setText("\"<b>\"+String.valueOf($F{contactId})+\"<b>\"");
		detailTextField.setExpression(textExpression);
		// agregando el elemento a la banda
		detailBand.addElement(detailTextField);
		
		// campo addressName
        detailTextField = new JRDesignTextField();
        detailTextField.setStyle(normalStyle);
		detailTextField.setForecolor(Color.BLACK);
		// This field starts at 70 while the contactId field spans 10 to 80, so the two overlap by
		// 10.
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
		// agregando el elemento a la banda
		detailBand.addElement(detailTextField);
		
		// campo contactType
        detailTextField = new JRDesignTextField();
        detailTextField.setStyle(normalStyle);
		detailTextField.setForecolor(Color.BLACK);
		detailTextField.setX(260);
		detailTextField.setY(2);
		detailTextField.setWidth(100);
		detailTextField.setHeight(12);
		detailTextField.setHorizontalAlignment(JRAlignment.HORIZONTAL_ALIGN_LEFT);
		detailTextField.setMode(JRElement.MODE_OPAQUE);
		detailTextField.setStretchWithOverflow(true);
		textExpression = new JRDesignExpression();
		textExpression.setValueClass(java.lang.String.class);
		textExpression.setText("String.valueOf($F{contactType})");
		detailTextField.setExpression(textExpression);
		// agregando el elemento a la banda
		detailBand.addElement(detailTextField);
		
		// campo dateStart (formatear este campo)
        detailTextField = new JRDesignTextField();
        detailTextField.setStyle(normalStyle);
		detailTextField.setForecolor(Color.BLACK);
		detailTextField.setX(360);
		detailTextField.setY(2);
		detailTextField.setWidth(155);
		detailTextField.setHeight(12);
		detailTextField.setHorizontalAlignment(JRAlignment.HORIZONTAL_ALIGN_LEFT);
		detailTextField.setMode(JRElement.MODE_OPAQUE);
		detailTextField.setStretchWithOverflow(true);
		textExpression = new JRDesignExpression();
		textExpression.setValueClass(java.lang.String.class);
		String dateIntType = ReportGeneratorConstants.FIELD_TYPE_DATEINT;
		// The formatter class is referenced by its full name inside the expression because it is
		// compiled with the report. The date type constant is spliced in as a quoted string
		// literal.
		textExpression.setText("String.valueOf(new com.privonor.titus.reportgenerator.reportfieldformatter.Formatter().format(String.valueOf($F{dateStart}),\""+dateIntType+"\",\"dd/MM/yy\",\"en\", TimeZone.getDefault().getID()))");
		detailTextField.setExpression(textExpression);
		// agregando el elemento a la banda
		detailBand.addElement(detailTextField);
		
		// estableciendo la banda del detail
		jasperDesign.setDetail(detailBand);
		
		// Group order matters: contactTypeGroup is added first, so it is the outer group and
		// inOutGroup nests inside it. The SQL orders by C.type, then C.inout to match, so each
		// group breaks only when its key really changes.
		addContactTypeGroup(jasperDesign); // sets repeated contactType
		addInOutGroup(jasperDesign); // sets repeated inOut
		// This must run after both groups exist, because the variables look up contactTypeGroup by
		// name as their reset group. If it ran earlier, that lookup would return null.
		addVariables(jasperDesign);       
		// This must run last. The charts look up both groups by name, and the bar chart reads
		// $V{SUM_inOut} and $V{COUNT_inOut}, which the report compiler must be able to resolve.
		createChart(jasperDesign);
		
		// report is ready
		return jasperDesign;
		
	} // end createGraphicReport()
    
    
    
    /**
	 * Sets a Group for the Report which is used for generating the groups
	 * ans summarizing rows of the report.
	 * @param jasperDesign The JasperDesign object for the generated report
	 */
	private void addContactTypeGroup(JasperDesign jasperDesign){
		
		//************************** GROUPS ***************************
		
		// generating the group contactType
		JRDesignGroup group = new JRDesignGroup();
		group.setName("contactTypeGroup");
		
		// set the group expression
		JRDesignExpression groupExpression = new JRDesignExpression();
		groupExpression.setValueClassName("java.lang.String");
		groupExpression.setText("String.valueOf($F{contactType})");
		group.setExpression(groupExpression);
		
		// set the group header band
		JRDesignBand groupHeaderDesignBand = new JRDesignBand();
		// defining the headerTextField
		JRDesignTextField headerTextField = new JRDesignTextField();
		JRDesignExpression headerTextExpression = new JRDesignExpression();
		headerTextExpression.setValueClassName("java.lang.String");
		headerTextExpression.setText("\"Agrupado por contactType: \"+$F{contactType}");
		headerTextField.setX( 0 );
		headerTextField.setY( 0 );
		// The header spans the full 515 column width.
		headerTextField.setWidth( jasperDesign.getColumnWidth() );
		headerTextField.setHeight( 20 );
		// setting the element's expression:
		headerTextField.setExpression(headerTextExpression);
		headerTextField.setMode( JRElement.MODE_OPAQUE );
		// FLOAT moves the element down if earlier content stretches.
		headerTextField.setPositionType(JRElement.POSITION_TYPE_FLOAT);
		headerTextField.setBottomBorder( Byte.parseByte("1") );
		groupHeaderDesignBand.addElement(headerTextField);
		// setting the height for the group header band
		groupHeaderDesignBand.setHeight(20);
		
		
		// set the group footer band
		JRDesignBand groupFooterBand = new JRDesignBand();
		// defining the footerTextField
		JRDesignTextField footerTextField = new JRDesignTextField();
		JRDesignExpression footerTextExpression = new JRDesignExpression();
		footerTextExpression.setValueClassName("java.lang.String");
		// contactTypeGroup_COUNT is the count variable the engine creates automatically for a
		// group named contactTypeGroup. Renaming the group breaks this reference.
		footerTextExpression.setText("\"REGISTROS GRUPO: \"+$V{contactTypeGroup_COUNT}");
		footerTextField.setExpression(footerTextExpression);
		footerTextField.setX( 300 );
		footerTextField.setY( 0 );
		footerTextField.setWidth( 200 );
		footerTextField.setHeight( 20 );
		footerTextField.setMode( JRElement.MODE_OPAQUE );
		footerTextField.setPositionType(JRElement.POSITION_TYPE_FLOAT);
		groupFooterBand.addElement(footerTextField);
		// setting the height for the group footer band
		groupFooterBand.setHeight(20);
		
		// setting both the header and footer bands for the group
		group.setGroupHeader(groupHeaderDesignBand);
		group.setGroupFooter(groupFooterBand);
		
		// adding the group to the report
		try {
			jasperDesign.addGroup(group);
		} catch (JRException e) {}
		
	} // end of the method addContactTypeGroup
	

	
	/**
	 * Sets a Group for the Report which is used for generating the groups
	 * ans summarizing rows of the report.
	 * @param jasperDesign The JasperDesign object for the generated report
	 */
	private void addInOutGroup(JasperDesign jasperDesign){
		
		//************************** GROUPS ***************************
		
		// generating the group inOut
		JRDesignGroup group = new JRDesignGroup();
		group.setName("inOutGroup");
		
		// set the group expression
		JRDesignExpression groupExpression = new JRDesignExpression();
		groupExpression.setValueClassName("java.lang.String");
		groupExpression.setText("String.valueOf($F{inOut})");
		group.setExpression(groupExpression);
		
		// set the group header band
		JRDesignBand groupHeaderDesignBand = new JRDesignBand();
		// defining the headerTextField
		JRDesignTextField headerTextField = new JRDesignTextField();
		JRDesignExpression headerTextExpression = new JRDesignExpression();
		headerTextExpression.setValueClassName("java.lang.String");
		headerTextExpression.setText("\"Agrupado por inOut: \"+$F{inOut}");
		headerTextField.setX( 15 );
		headerTextField.setY( 0 );
		// Indented by 15 on each side (width 515 minus 30 is 485), so the inner group header is
		// visibly nested.
		headerTextField.setWidth( jasperDesign.getColumnWidth()-30 );
		headerTextField.setHeight( 20 );
		// setting the element's expression:
		headerTextField.setExpression(headerTextExpression);
		headerTextField.setMode( JRElement.MODE_OPAQUE );
		headerTextField.setPositionType(JRElement.POSITION_TYPE_FLOAT);
		headerTextField.setBottomBorder( Byte.parseByte("1") );
		groupHeaderDesignBand.addElement(headerTextField);
		// setting the height for the group header band
		groupHeaderDesignBand.setHeight(20);
		
		
		// set the group footer band
		JRDesignBand groupFooterBand = new JRDesignBand();
		// defining the footerTextField
		JRDesignTextField footerTextField = new JRDesignTextField();
		JRDesignExpression footerTextExpression = new JRDesignExpression();
		footerTextExpression.setValueClassName("java.lang.String");
		// This relies on the automatic count variable for the group named inOutGroup.
		footerTextExpression.setText("\"REGISTROS GRUPO: \"+$V{inOutGroup_COUNT}");
		footerTextField.setExpression(footerTextExpression);
		footerTextField.setX( 250 );
		footerTextField.setY( 0 );
		footerTextField.setWidth( 200 );
		footerTextField.setHeight( 20 );
		footerTextField.setMode( JRElement.MODE_OPAQUE );
		footerTextField.setPositionType(JRElement.POSITION_TYPE_FLOAT);
		groupFooterBand.addElement(footerTextField);
		// setting the height for the group footer band
		groupFooterBand.setHeight(20);
		
		// setting both the header and footer bands for the group
		group.setGroupHeader(groupHeaderDesignBand);
		group.setGroupFooter(groupFooterBand);
		
		// adding the group to the report
		try {
			jasperDesign.addGroup(group);
		} catch (JRException e) {}
		
	} // end of the method addInOutGroup
	
	
	
	/**
	 * Adds a text and the sample charts to the summary band of the report.
	 * @param jasperDesign The JasperDesign object for the generated report
	 */
	private void createChart(JasperDesign jasperDesign){
		
		//************************** GRAFICOS (CHARTS) ****************************

		// setting the StaticText object
        JRDesignStaticText staticText = new JRDesignStaticText();
        staticText.setX(0);
        staticText.setY(0);
        staticText.setWidth(300);
        staticText.setHeight(20);
        staticText.setMode( JRElement.MODE_OPAQUE );
        staticText.setText("EL GRAFICO.........");

		// creating an example of bar chart
		JRDesignChart designChart1 = createBarChart(jasperDesign);
		setChartBounds(designChart1, 0, 200, 400, 300);
		
		// creating an example of bubble chart
		JRDesignChart designChart2 = createBubbleChart(jasperDesign);
		setChartBounds(designChart2, 250, 30, 200, 150);
		
		// setting the summary band (last band of the report summary)
		JRDesignBand summaryBand = (JRDesignBand)jasperDesign.getSummary();
		// A summary band created earlier is reused so its elements are kept, with the charts added
		// to it.
		if(summaryBand==null){
			summaryBand = new JRDesignBand();
		}
        // The band is 550 high so it holds the bar chart, which spans y 200 to 500. The bubble
        // chart spans 30 to 180.
        summaryBand.setHeight(550);
        summaryBand.addElement(staticText);
		summaryBand.addElement(designChart1);
		summaryBand.addElement(designChart2);
		// The charts start on a new page, overriding the false value set in createGraphicReport.
		jasperDesign.setSummaryNewPage(true);
		jasperDesign.setSummary(summaryBand);
		
	} // end of the method createChart
	

	
	/**
	 * Creates a Bubble Chart object and set its properties for generating a a Bubble chart.
	 * @param jasperDesign The JasperDesign object for the generated report
	 */
	private JRDesignChart createBubbleChart(JasperDesign jasperDesign){
		
		JRDesignChart designChart = new JRDesignChart(jasperDesign, JRDesignChart.CHART_TYPE_BUBBLE);
		JRDesignBubblePlot bubblePlot = (JRDesignBubblePlot)designChart.getPlot();
		// setting the X axis
		JRDesignExpression categoryAxisExpression = new JRDesignExpression(); 
		categoryAxisExpression.setValueClassName("java.lang.String");
		categoryAxisExpression.setText("\"Valores X\"");
		bubblePlot.setXAxisLabelExpression(categoryAxisExpression);
		// setting the plot orientation
		bubblePlot.setOrientation(PlotOrientation.HORIZONTAL);
		// setting the Y axis
		JRDesignExpression valueAxisExpression = new JRDesignExpression();
		valueAxisExpression.setValueClassName("java.lang.String");
		valueAxisExpression.setText("\"Valores Y\"");
		bubblePlot.setYAxisLabelExpression(valueAxisExpression);
		
		// ************************* DATASET ********************************
		JRDesignXyzDataset designXyzDataset = (JRDesignXyzDataset)designChart.getDataset();
		designXyzDataset.setIncrementType(IncrementTypeEnum.GROUP);
		// One bubble per series is added at the end of each contactType group. For example,
		// contactType 3 with 5 rows gives series 1 a bubble at X=60, Y=5.
		designXyzDataset.setIncrementGroup((JRGroup)jasperDesign.getGroupsMap().get("contactTypeGroup"));
		
		// parte de la serie1
		JRDesignXyzSeries designXyzSeries1 = new JRDesignXyzSeries();
		JRDesignExpression seriesExpression = new JRDesignExpression();
		seriesExpression.setValueClassName("java.lang.String");
		seriesExpression.setText("new String(\"contactType\")");
		designXyzSeries1.setSeriesExpression( seriesExpression );
		// setting the XValues
		JRDesignExpression XValuesExpression = new JRDesignExpression();
		XValuesExpression.setValueClassName("java.lang.Integer");
		// The X position is contactType scaled by 20, which spreads the categories along the axis.
		// contactType is non-null here only if the column is non-null; a null value throws when
		// the value is unboxed.
		XValuesExpression.setText("new Integer($F{contactType}.intValue()*20)");
		designXyzSeries1.setXValueExpression( XValuesExpression );
		// setting the YValues
		JRDesignExpression YValuesExpression = new JRDesignExpression();
		YValuesExpression.setValueClassName("java.lang.Integer");
		YValuesExpression.setText("$V{contactTypeGroup_COUNT}");
		designXyzSeries1.setYValueExpression( YValuesExpression );
		// setting the ZValues
		JRDesignExpression ZValuesExpression = new JRDesignExpression();
		ZValuesExpression.setValueClassName("java.lang.Double");
		ZValuesExpression.setText("new Double(15.00)");
		designXyzSeries1.setZValueExpression( ZValuesExpression );
		designXyzDataset.addXyzSeries( designXyzSeries1 );

		// parte de la serie2
		JRDesignXyzSeries designXyzSeries2 = new JRDesignXyzSeries();
		JRDesignExpression seriesExpression2 = new JRDesignExpression();
		seriesExpression2.setValueClassName("java.lang.String");
		seriesExpression2.setText("new String(\"Segunda serie\")");
		designXyzSeries2.setSeriesExpression( seriesExpression2 );
		// setting the XValues
		JRDesignExpression XValuesExpression2 = new JRDesignExpression();
		XValuesExpression2.setValueClassName("java.lang.Integer");
		XValuesExpression2.setText("new Integer($F{contactType}.intValue()+10)");
		designXyzSeries2.setXValueExpression( XValuesExpression2 );
		// setting the YValues
		JRDesignExpression YValuesExpression2 = new JRDesignExpression();
		YValuesExpression2.setValueClassName("java.lang.Integer");
		// A random offset of 0 to 9 is added, so series 2 differs on every run. With a count of 5,
		// Y falls between 5 and 14.
		YValuesExpression2.setText("new Integer($V{contactTypeGroup_COUNT}.intValue()+((int)(Math.random()*10)))");
		designXyzSeries2.setYValueExpression( YValuesExpression2 );
		// setting the ZValues
		JRDesignExpression ZValuesExpression2 = new JRDesignExpression();
		ZValuesExpression2.setValueClassName("java.lang.Double");
		ZValuesExpression2.setText("new Double(7.00)");
		designXyzSeries2.setZValueExpression( ZValuesExpression2 );
		designXyzDataset.addXyzSeries( designXyzSeries2 );

		designChart.setDataset(designXyzDataset);
		
		return designChart;
		
	} // end createBubbleChart
	
	
	
	/**
	 * Creates a Bar Chart object and set its properties for generating a a Bar chart.
	 * @param jasperDesign The JasperDesign object for the generated report
	 */
	private JRDesignChart createBarChart(JasperDesign jasperDesign){
		
		// generating the chart and setting the chart evaluation properties
		JRDesignChart designChart = new JRDesignChart(jasperDesign, JRDesignChart.CHART_TYPE_BAR); 
		designChart.setEvaluationTime(JRExpression.EVALUATION_TIME_NOW);
		// The evaluation group is set, but setChartBounds later sets evaluation time to NOW. The
		// group only takes effect if the evaluation time is GROUP.
		designChart.setEvaluationGroup((JRGroup)jasperDesign.getGroupsMap().get("contactTypeGroup"));
		
		// ************************** categoria ************************************
		JRDesignBarPlot barPlot = (JRDesignBarPlot)designChart.getPlot();
		barPlot.setShowTickLabels(true);
		barPlot.setShowTickMarks(true);
		barPlot.setShowLabels(true);
        // setting the plot orientation
        barPlot.setOrientation(PlotOrientation.HORIZONTAL);
		// setting the category axis
		JRDesignExpression categoryAxisExpression = new JRDesignExpression();
		categoryAxisExpression.setValueClassName("java.lang.String");
		categoryAxisExpression.setText("\"Categorias\"");
		barPlot.setCategoryAxisLabelExpression(categoryAxisExpression);
		// setting the value axis
		JRDesignExpression valueAxisExpression = new JRDesignExpression();
		valueAxisExpression.setValueClassName("java.lang.String");
		valueAxisExpression.setText("\"Valores\"");
		barPlot.setValueAxisLabelExpression(valueAxisExpression);
		
		// *************************** DATASET **************************************
		JRDesignCategoryDataset designCategoryDataset = (JRDesignCategoryDataset)designChart.getDataset();
		designCategoryDataset.setIncrementType(IncrementTypeEnum.GROUP);
		// The dataset adds one entry each time an inOut group ends. Its values are taken from
		// variables that reset per contactType, so every entry carries the running total for the
		// current contactType.
		designCategoryDataset.setIncrementGroup((JRGroup)jasperDesign.getGroupsMap().get("inOutGroup"));
		
		//********************* categoria 1 **********************
		JRDesignCategorySeries designCategorySeries = new JRDesignCategorySeries();
		// generating the first series expression
		JRDesignExpression seriesExpression = new JRDesignExpression();
		seriesExpression.setValueClassName("java.lang.String");
		seriesExpression.setText("\"SUM inOut\"");
		designCategorySeries.setSeriesExpression( seriesExpression );
		// setting the Categories
		JRDesignExpression categoriesExpression = new JRDesignExpression();
		categoriesExpression.setValueClassName("java.lang.Integer");
		categoriesExpression.setText("$F{contactType}");
		designCategorySeries.setCategoryExpression( categoriesExpression );
		// setting the Values
		JRDesignExpression valuesExpression = new JRDesignExpression();
		valuesExpression.setValueClassName("java.lang.Integer");
		valuesExpression.setText("$V{SUM_inOut}");
		designCategorySeries.setValueExpression( valuesExpression );
		designCategoryDataset.addCategorySeries( designCategorySeries );
		
		//********************* categoria 2 **********************
		JRDesignCategorySeries designCategorySeries2 = new JRDesignCategorySeries();
		// generating the second series expression
		JRDesignExpression seriesExpression2 = new JRDesignExpression();
		seriesExpression2.setValueClassName("java.lang.String");
		seriesExpression2.setText("\"COUNT inOut\"");
		designCategorySeries2.setSeriesExpression( seriesExpression2 );
		// setting the Categories
		JRDesignExpression categoriesExpression2 = new JRDesignExpression();
		categoriesExpression2.setValueClassName("java.lang.Integer");
		categoriesExpression2.setText("$F{contactType}");
		designCategorySeries2.setCategoryExpression( categoriesExpression2 );
		// setting the Values
		JRDesignExpression valuesExpression2 = new JRDesignExpression();
		valuesExpression2.setValueClassName("java.lang.Integer");
		valuesExpression2.setText("$V{COUNT_inOut}");
		designCategorySeries2.setValueExpression( valuesExpression2 );
		designCategoryDataset.addCategorySeries( designCategorySeries2 );
		
		designChart.setDataset(designCategoryDataset);

		return designChart;
		
	} // end createBarChart
	
	
	
	/**
	 * Creates a Pie Chart object and set its properties for generating a a Pie chart.
	 * @param jasperDesign The JasperDesign object for the generated report
	 */
	private JRDesignChart createPieChart(JasperDesign jasperDesign){
		
		// generating the chart and setting the chart evaluation properties
		JRDesignChart designChart = new JRDesignChart(jasperDesign, JRDesignChart.CHART_TYPE_PIE); 
		JRDesignPiePlot piePlot = (JRDesignPiePlot)designChart.getPlot();
		JRDesignPieDataset pieDataset = (JRDesignPieDataset)designChart.getDataset();
		pieDataset.setIncrementType(IncrementTypeEnum.GROUP);
		// One slice is added per contactType group, sized by that group's row count.
		pieDataset.setIncrementGroup((JRGroup)jasperDesign.getGroupsMap().get("contactTypeGroup"));
		JRDesignExpression keyExpression = new JRDesignExpression();
		keyExpression.setValueClassName("java.lang.Integer");
		keyExpression.setText("$F{contactType}");
		pieDataset.setKeyExpression(keyExpression);
		JRDesignExpression valueExpression = new JRDesignExpression();
		valueExpression.setValueClassName("java.lang.Integer");
		valueExpression.setText("$V{contactTypeGroup_COUNT}");
		pieDataset.setValueExpression(valueExpression);
		designChart.setDataset(pieDataset);
		
		return designChart;
		
	} // end createPieChart
	
	
	
	/**
	 * Creates a cartesian bar Chart object and set its properties for generating a a bar chart
	 * using cartesian calculated values.
	 * @param jasperDesign The JasperDesign object for the generated report
	 */
	private JRDesignChart createXYBarChart(JasperDesign jasperDesign){
		
		JRDesignChart designChart = new JRDesignChart(jasperDesign, JRDesignChart.CHART_TYPE_XYBAR);
		JRDesignBarPlot barPlot = (JRDesignBarPlot)designChart.getPlot();
		// setting the X axis
		JRDesignExpression categoryAxisExpression = new JRDesignExpression(); 
		categoryAxisExpression.setValueClassName("java.lang.String");
		categoryAxisExpression.setText("\"Valores X\"");
		barPlot.setCategoryAxisLabelExpression(categoryAxisExpression);
		// setting the Y axis
		JRDesignExpression valueAxisExpression = new JRDesignExpression();
		valueAxisExpression.setValueClassName("java.lang.String");
		valueAxisExpression.setText("\"Valores Y\"");
		barPlot.setValueAxisLabelExpression(valueAxisExpression);
		
		// ************************* DATASET ********************************
		JRDesignXyDataset designXyDataset = (JRDesignXyDataset)designChart.getDataset();
		designXyDataset.setIncrementType(IncrementTypeEnum.GROUP);
		designXyDataset.setIncrementGroup((JRGroup)jasperDesign.getGroupsMap().get("contactTypeGroup"));
		
		// parte de la serie1
		JRDesignXySeries designXySeries = new JRDesignXySeries();
		JRDesignExpression seriesExpression = new JRDesignExpression();
		seriesExpression.setValueClassName("java.lang.String");
		seriesExpression.setText("new String(\"contactType\")");
		designXySeries.setSeriesExpression( seriesExpression );
		// setting the XValues
		JRDesignExpression XValuesExpression = new JRDesignExpression();
		XValuesExpression.setValueClassName("java.lang.Integer");
		XValuesExpression.setText("$F{contactType}");
		designXySeries.setXValueExpression( XValuesExpression );
		// setting the YValues
		JRDesignExpression YValuesExpression = new JRDesignExpression();
		YValuesExpression.setValueClassName("java.lang.Integer");
		YValuesExpression.setText("$V{contactTypeGroup_COUNT}");
		designXySeries.setYValueExpression( YValuesExpression );
		designXyDataset.addXySeries( designXySeries );

		// parte de la serie2
		JRDesignXySeries designXySeries2 = new JRDesignXySeries();
		JRDesignExpression seriesExpression2 = new JRDesignExpression();
		seriesExpression2.setValueClassName("java.lang.String");
		seriesExpression2.setText("new String(\"Segunda serie\")");
		designXySeries2.setSeriesExpression( seriesExpression2 );
		// setting the XValues
		JRDesignExpression XValuesExpression2 = new JRDesignExpression();
		XValuesExpression2.setValueClassName("java.lang.Integer");
		XValuesExpression2.setText("$F{contactType}");
		designXySeries2.setXValueExpression( XValuesExpression2 );
		// setting the YValues
		JRDesignExpression YValuesExpression2 = new JRDesignExpression();
		YValuesExpression2.setValueClassName("java.lang.Integer");
		// A random offset of 0 to 19 is added to the group count, so this series changes on each
		// fill.
		YValuesExpression2.setText("new Integer($V{contactTypeGroup_COUNT}.intValue()+((int)(Math.random()*20)))");
		designXySeries2.setYValueExpression( YValuesExpression2 );
		designXyDataset.addXySeries( designXySeries2 );

		designChart.setDataset(designXyDataset);
		
		return designChart;
		
	} // end of the method
	
	
	
	/**
	 * Creates a Scatter Chart object and set its properties for generating a Scatter chart
	 * using cartesian calculated values.
	 * @param jasperDesign The JasperDesign object for the generated report
	 */
	private JRDesignChart createScatterChart(JasperDesign jasperDesign){
		
		JRDesignChart designChart = new JRDesignChart(jasperDesign, JRDesignChart.CHART_TYPE_SCATTER);
		JRDesignScatterPlot scatterPlot = (JRDesignScatterPlot)designChart.getPlot();
		// setting the X axis
		JRDesignExpression categoryAxisExpression = new JRDesignExpression(); 
		categoryAxisExpression.setValueClassName("java.lang.String");
		categoryAxisExpression.setText("\"Valores X\"");
		scatterPlot.setXAxisLabelExpression(categoryAxisExpression);
		// setting the Y axis
		JRDesignExpression valueAxisExpression = new JRDesignExpression();
		valueAxisExpression.setValueClassName("java.lang.String");
		valueAxisExpression.setText("\"Valores Y\"");
		scatterPlot.setYAxisLabelExpression(valueAxisExpression);
		
		// ************************* DATASET ********************************
		JRDesignXyDataset designXyDataset = (JRDesignXyDataset)designChart.getDataset();
		designXyDataset.setIncrementType(IncrementTypeEnum.GROUP);
		designXyDataset.setIncrementGroup((JRGroup)jasperDesign.getGroupsMap().get("contactTypeGroup"));
		
		// parte de la serie1
		JRDesignXySeries designXySeries = new JRDesignXySeries();
		JRDesignExpression seriesExpression = new JRDesignExpression();
		seriesExpression.setValueClassName("java.lang.String");
		seriesExpression.setText("new String(\"contactType\")");
		designXySeries.setSeriesExpression( seriesExpression );
		// setting the XValues
		JRDesignExpression XValuesExpression = new JRDesignExpression();
		XValuesExpression.setValueClassName("java.lang.Integer");
		XValuesExpression.setText("$F{contactType}");
		designXySeries.setXValueExpression( XValuesExpression );
		// setting the YValues
		JRDesignExpression YValuesExpression = new JRDesignExpression();
		YValuesExpression.setValueClassName("java.lang.Integer");
		YValuesExpression.setText("$V{contactTypeGroup_COUNT}");
		designXySeries.setYValueExpression( YValuesExpression );
		designXyDataset.addXySeries( designXySeries );

		// parte de la serie2
		JRDesignXySeries designXySeries2 = new JRDesignXySeries();
		JRDesignExpression seriesExpression2 = new JRDesignExpression();
		seriesExpression2.setValueClassName("java.lang.String");
		seriesExpression2.setText("new String(\"Segunda serie\")");
		designXySeries2.setSeriesExpression( seriesExpression2 );
		// setting the XValues
		JRDesignExpression XValuesExpression2 = new JRDesignExpression();
		XValuesExpression2.setValueClassName("java.lang.Integer");
		XValuesExpression2.setText("$F{contactType}");
		designXySeries2.setXValueExpression( XValuesExpression2 );
		// setting the YValues
		JRDesignExpression YValuesExpression2 = new JRDesignExpression();
		YValuesExpression2.setValueClassName("java.lang.Integer");
		YValuesExpression2.setText("new Integer($V{contactTypeGroup_COUNT}.intValue()+((int)(Math.random()*20)))");
		designXySeries2.setYValueExpression( YValuesExpression2 );
		designXyDataset.addXySeries( designXySeries2 );

		designChart.setDataset(designXyDataset);
		
		return designChart;
		
	} // end of the method
	
	
	
	/**
	 * Creates a TimeSeries Chart object and set its properties for generating a time series chart.
	 * @param jasperDesign The JasperDesign object for the generated report
	 */
	private JRDesignChart createTimeSeriesChart(JasperDesign jasperDesign){
		
		// NOTA: para generar bien un report con tipo fecha, ese campo deberia convertirse a String
		// para poder mostrarlo correctamente datos de tipo fecha.
		
		// concatenating the date formatting
		String dateIntType = ReportGeneratorConstants.FIELD_TYPE_DATEINT;
		// The formatter's output is passed to java.util.Date(String) in the time period
		// expression.
		String dateExpression = "String.valueOf(new com.privonor.titus.reportgenerator.reportfieldformatter.Formatter().format(String.valueOf($F{dateStart}),\""+dateIntType+"\",\"dd/MM/yy\",\"en\", TimeZone.getDefault().getID()))";
		
		JRDesignChart timeSeriesChart = new JRDesignChart(jasperDesign, JRDesignChart.CHART_TYPE_TIMESERIES);
		JRDesignTimeSeriesPlot timeSeriesPlot = (JRDesignTimeSeriesPlot)timeSeriesChart.getPlot();
		// setting the X axis
		JRDesignExpression categoryAxisExpression = new JRDesignExpression();
		categoryAxisExpression.setValueClassName("java.lang.String");
		categoryAxisExpression.setText("\"Tiempo\"");
		timeSeriesPlot.setTimeAxisLabelExpression(categoryAxisExpression);
		// setting the Y axis
		JRDesignExpression valueAxisExpression = new JRDesignExpression();
		valueAxisExpression.setValueClassName("java.lang.String");
		valueAxisExpression.setText("\"Valores\"");
		timeSeriesPlot.setValueAxisLabelExpression(valueAxisExpression);
		
		// ************************* DATASET ********************************
		JRDesignTimeSeriesDataset timeSeriesDataset = (JRDesignTimeSeriesDataset)timeSeriesChart.getDataset();
		// Data points are bucketed by year, so all dates within one year collapse into one period.
		timeSeriesDataset.setTimePeriod(Year.class);
		timeSeriesDataset.setIncrementType(IncrementTypeEnum.GROUP);
		// A point is added only when a contactType group ends, using the date of the row current
		// at that moment.
		timeSeriesDataset.setIncrementGroup((JRGroup)jasperDesign.getGroupsMap().get("contactTypeGroup"));
		
		// parte de la serie1
		JRDesignTimeSeries timeSeries = new JRDesignTimeSeries();
		JRDesignExpression seriesExpression = new JRDesignExpression();
		seriesExpression.setValueClassName("java.lang.String");
		seriesExpression.setText("new String(\"contactType\")");
		timeSeries.setSeriesExpression( seriesExpression );
		// setting the time period values
		JRDesignExpression timePeriodExpression = new JRDesignExpression();
		timePeriodExpression.setValueClassName("java.util.Date");
		timePeriodExpression.setText("new java.util.Date("+dateExpression+")");
		timeSeries.setTimePeriodExpression( timePeriodExpression );
		// setting the YValues
		JRDesignExpression valueExpression = new JRDesignExpression();
		valueExpression.setValueClassName("java.lang.Integer");
		valueExpression.setText("$V{contactTypeGroup_COUNT}");
		timeSeries.setValueExpression( valueExpression );
		timeSeriesDataset.addTimeSeries( timeSeries );
		
		timeSeriesChart.setDataset(timeSeriesDataset);
		
		return timeSeriesChart;
		
	} // end createTimeSeriesChart
	
	
	
	/**
	 * It sets the chart bounds in the report.
	 * @param designChart The JRDesignChart object to be adjusted
	 */
	private void setChartBounds(JRDesignChart designChart, int x, int y, int width, int height){
		
		// Every chart placed through this method is evaluated NOW, which overrides any evaluation
		// time set earlier by the chart builders.
		designChart.setEvaluationTime(JRExpression.EVALUATION_TIME_NOW);
		
		// setting chart bounds
		designChart.setX(x);
		designChart.setY(y);
		designChart.setWidth(width);
		designChart.setHeight(height);
		designChart.setMode( JRElement.MODE_OPAQUE );
		// FLOAT lets the chart move down when elements above it in the summary band stretch.
		designChart.setPositionType(JRElement.POSITION_TYPE_FLOAT);
		designChart.setShowLegend(true);
		
	}
	
	
	
	
	/**
	 * Generate variables to Total the COUNT.
	 */
	private void addVariables(JasperDesign jasperDesign){
		
		//creando la expresion generica
		JRDesignExpression COUNT_Expression = new JRDesignExpression();
		COUNT_Expression.setValueClassName("java.lang.String");
		// With CALCULATION_COUNT, only rows where this expression is non-null are counted. A null
		// inOut therefore does not add to COUNT_inOut.
		COUNT_Expression.setText("$F{inOut}");
		// formando la variable para totalizar
    	JRDesignVariable COUNT_var = new JRDesignVariable();
    	COUNT_var.setName( "COUNT_inOut" );
    	// Both totals restart at each new contactType, not at each inOut change. Within one
    	// contactType they accumulate across its inOut subgroups.
    	COUNT_var.setResetType(JRVariable.RESET_TYPE_GROUP);
    	COUNT_var.setResetGroup((JRGroup)jasperDesign.getGroupsMap().get("contactTypeGroup"));
    	COUNT_var.setValueClassName( "java.lang.Integer" );
    	COUNT_var.setCalculation(JRVariable.CALCULATION_COUNT);
    	COUNT_var.setExpression(COUNT_Expression);
        
        // creando la expresion generica para sumar
        JRDesignExpression SUM_Expression = new JRDesignExpression();
        SUM_Expression.setValueClassName("java.lang.Integer");
		// Null inOut values are passed through as null instead of being parsed. A non-numeric
		// inOut string makes Integer.valueOf throw while the report is being filled.
		SUM_Expression.setText("($F{inOut}!=null)?Integer.valueOf($F{inOut}):null");
        // formando la variable para sumar
        JRDesignVariable SUM_var = new JRDesignVariable();
        SUM_var.setName("SUM_inOut");
        SUM_var.setResetType(JRVariable.RESET_TYPE_GROUP);
        SUM_var.setResetGroup((JRGroup)jasperDesign.getGroupsMap().get("contactTypeGroup"));
        SUM_var.setValueClassName("java.lang.Integer");
        SUM_var.setCalculation(JRVariable.CALCULATION_SUM);
        SUM_var.setExpression(SUM_Expression);

		try {
			// registrando la variable para totalizar
			jasperDesign.addVariable( COUNT_var );
			// registrando la variable para sumar
			jasperDesign.addVariable( SUM_var );
			
		} catch (JRException e) { 
			log.debug("Error in adding totalizators");
			e.printStackTrace(); 
		}
		
	} // end of the method addVariables

} // end of the class
