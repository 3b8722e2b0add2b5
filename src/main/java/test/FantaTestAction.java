/*
 * Builds the task list's SQL, turns it into a JasperReports report and streams it to the browser
 * as a download. execute reads the submitted report form, obtains the "taskList" list structure
 * and generates its query, then hands everything to generateReport. generateReport maps the form's
 * report and field settings into generator keys through getReportConfig. It then has
 * setReportParams add title, logo and a database connection, and setResources add localized
 * subtotal labels, before the generator's exporter writes to the response. The data source is
 * looked up through JNDI on each setReportParams call and kept in an instance field.
 */
package test;

import com.privonor.titus.reportgenerator.ReportGenerator;
import com.privonor.titus.reportgenerator.util.ReportData;
import com.privonor.titus.reportgenerator.util.ReportGeneratorConstants;
import com.privonor.titus.web.form.ReportGeneratorForm;
import com.privonor.titus.web.util.SortGroupColumn;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import net.sf.jasperreports.engine.JRAbstractExporter;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.design.JRDesignImage;

import org.alfacentauro.fantabulous.controller.Parameters;
import org.alfacentauro.fantabulous.sqlgenerator.SqlGenerator;
import org.alfacentauro.fantabulous.sqlgenerator.SqlGeneratorManager;
import org.alfacentauro.fantabulous.structure.ListStructure;
import org.alfacentauro.fantabulous.web.FantabulousManager;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;


public class FantaTestAction extends Action{
	private Log log =LogFactory.getLog(getClass());
	/**
	 * Filled by initDataSource and stays null until a lookup succeeds.
	 */
	private DataSource dataSource=null;
	private final String dataSourceStr="java:elwistlDS";
	
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		log.debug("...Executing FantaTestAction.....................");
		
        ReportGeneratorForm reportForm = (ReportGeneratorForm) form;
        
		log.info("SHOW ORDER AND GROUPING CONFIGS.................");
		// Logs each sort/group configuration entry by its key for diagnostics; the keys must be
		// Integers or the cast fails.
		Iterator keys=reportForm.getReportSGParamMap().keySet().iterator();
		while (keys.hasNext()) {
			Integer key=(Integer)keys.next();
			log.info("Field: "+key+" name: "+reportForm.getReportSGParamMap().get(key).getColumnName());
		}
		        
		ListStructure listStructure = null;
		FantabulousManager fantabulousManager = FantabulousManager.loadFantabulousManager(getServlet().getServletContext(), "");
		listStructure = fantabulousManager.getList("taskList");
		// A fresh Parameters object with nothing set is used for SQL generation and is later
		// stored in the report parameters.
		Parameters parameters=new Parameters();
		SqlGenerator generator = SqlGeneratorManager.newInstance();
		String sqlQuery = generator.generate(listStructure, parameters);
		
		generateReport(response,sqlQuery,listStructure,parameters,reportForm.getReportConfigParams(),reportForm.getReportFieldParams(),request,reportForm.getReportGroupingDateFilter());
		// Returning null tells Struts the response is already complete, since generateReport wrote
		// the exported file to it.
		return null;
	}
	
	/**
	 * Looks the data source up by its JNDI name on every call; on failure the exception is only
	 * logged and dataSource keeps its previous value, which is null if no lookup has succeeded.
	 */
	private void initDataSource () {
		try{              	
			Context ctx = new InitialContext();
			dataSource=(DataSource)ctx.lookup(dataSourceStr);
			log.debug("The DataSource was loaded succefully........");
		} catch (Exception e) {
			log.debug("ERROR, the DataSource can\ufffdt be loaded.........");
        }               	
	}
	
	/**
	 * Adds title, time zone, logo and a database connection to reportParams. The logo is used only
	 * when the freetext row exists and the showCompanyLogo setting reads "true"; otherwise the
	 * report gets an empty stream and the flag false.
	 */
	private void setReportParams(ReportData reportParams, HashMap reportConfigurations) {
		Blob imageLogo=null;
		Connection conn=null;
		int imageHeightFixed = 0;
		int imageWidthFixed = 0;		
		
				
		reportParams.putReportParam("REPORT_TITLE",reportConfigurations.get("title"));	
		reportParams.putReportParam("REPORT_TIMEZONE",reportConfigurations.get("timeZone"));		
		try {
		initDataSource();		
	     conn =dataSource.getConnection();					
		String imageLogoIdQuery = "select freetextvalue from freetext where freetextid=20470";
		Statement s= conn.createStatement();
		ResultSet imageLogoIdRS = s.executeQuery(imageLogoIdQuery);		
		// next() is evaluated first, so the row is fetched even when the logo is off; a missing
		// showCompanyLogo entry makes toString throw NullPointerException.
		if (imageLogoIdRS.next()&&reportConfigurations.get("showCompanyLogo").toString().equals(("true"))){
			imageLogo=imageLogoIdRS.getBlob("freetextvalue");
			// Blob positions start at 1, so this copies the whole logo into memory, with its
			// length cast to int.
			reportParams.putReportParam("TITLE_IMAGE_STREAM",new ByteArrayInputStream(imageLogo.getBytes(1,(int)imageLogo.length())));
			reportParams.putReportParam("IS_TITLE_IMAGE_STREAM",true);
			Image imgLogo;
			try {
				// A second stream on the same Blob is decoded only to measure the image; if
				// decoding fails, width and height stay 0.
				imgLogo=ImageIO.read(imageLogo.getBinaryStream());
				imageWidthFixed = imgLogo.getWidth(null);
				imageHeightFixed = imgLogo.getHeight(null);
			} catch (IOException ioex) {
				System.out.println("ERROR AL LEER LA IMAGEN!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				ioex.printStackTrace();
			}		
			reportParams.putParam("TITLE_IMAGE_WIDTH",imageWidthFixed);
			reportParams.putParam("TITLE_IMAGE_HEIGHT",imageHeightFixed);
			 
		} else {
			reportParams.putReportParam("IS_TITLE_IMAGE_STREAM",false);
			reportParams.putReportParam("TITLE_IMAGE_STREAM",ReportGeneratorConstants.VOID_STREAM);
		}
		// The lookup connection is closed before a second one is taken; that second connection is
		// handed to the generator under DBConnection and this method does not close it.
		conn.close();	
		Connection reportConnection=dataSource.getConnection();		
		
		
        reportParams.putReportConfigParam("DBConnection", reportConnection);      
		} catch (SQLException se) {
			log.debug("ERROR, can\ufffdt get a connection of the pool of connections...\n");
			se.printStackTrace();
			try {
				if ((conn!=null)&&!conn.isClosed())
					conn.close();
			} catch (SQLException ce) {
				ce.printStackTrace();
			}
		}
		
	}
	
		
	/**
	 * Assembles the ReportData in order: the configuration map from getReportConfig is set before
	 * single entries are added to it, then title, logo and connection, labels and localized
	 * resources are added before generating and exporting.
	 */
	private void generateReport(HttpServletResponse response, String sqlQuery, ListStructure listStructure, Parameters parameters, HashMap reportConfigurations, ArrayList fieldConfigParams, HttpServletRequest request, Object dateFilter) throws IOException{
		HashMap reportConfigParams = getReportConfig(reportConfigurations,fieldConfigParams);
		ReportData reportParams  = new ReportData();
		reportParams.setReportConfigParams(reportConfigParams);
		
		reportParams.putReportConfigParam("SqlQuery", sqlQuery);
		reportParams.putReportConfigParam("ListStructure", listStructure);
		reportParams.putReportConfigParam("ReportTempDirectory", "c:/");
		reportParams.putReportParam("FANTABULOUS_PARAMETERS", parameters);
		
		setReportParams(reportParams,reportConfigurations);
		
		reportParams.getParams().put("LABEL_TOTAL","Total ");
		reportParams.getParams().put("LABEL_GROUPED_BY","Agrupado por");
		reportParams.getParams().put("LABEL_TOTALIZED_BY","Totalizado por");
		reportParams.getParams().put("LABEL_TOTALS","Totals");
		// The date pattern is added only when a grouping date filter is present, using its
		// toString text.
		if (dateFilter!=null) {
			reportParams.getParams().put("REPORT_DATE_PATTERN",dateFilter.toString());
		}
		setResources(request,reportParams.getParams());
		ReportGenerator repGen = new ReportGenerator();
		reportParams = repGen.generateReport(reportParams);

		// Debug dump of the logo element; the template's title band must contain an element keyed
		// COMPANY_LOGO_ELEMENT, or imgTest is null and the first print throws
		// NullPointerException.
		JRDesignImage imgTest = (JRDesignImage)reportParams.getJasperDesign().getTitle().getElementByKey("COMPANY_LOGO_ELEMENT");
		System.out.println("STRECTCHTYPE: "+imgTest.getStretchType());
		System.out.println("HORIZONTALALIGNMENT: "+imgTest.getHorizontalAlignment());
		System.out.println("MODE: "+imgTest.getMode());		
		System.out.println("POSITIONTYPE: "+imgTest.getPositionType());
		System.out.println("X: "+imgTest.getX()+" Y: "+imgTest.getY()+" width: "+imgTest.getWidth()+" height: "+imgTest.getHeight());
		System.out.println("ScaleMode: "+imgTest.getScaleImage());
		System.out.println("ScaleMode: "+imgTest.getScaleImage());
		System.out.println("isLazy: "+imgTest.isLazy()+" onErrorType: "+imgTest.getOnErrorType());
		System.out.println("isRemoveWhenBLank: "+imgTest.isRemoveLineWhenBlank());
		System.out.println("PropertiesMap "+imgTest.getPropertiesMap());

		JRAbstractExporter exporter =  reportParams.getJasperExporter();
		// The exporter writes straight into the servlet response, so the content type and headers
		// below must be set before exportReport starts writing the body.
		exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, response.getOutputStream());
		exporter.setParameter(JRExporterParameter.CHARACTER_ENCODING, "ISO-8859-15");
		response.setContentType("application/x-file-download");
		// For reportId 12 the file name is "12." followed by the format value, which
		// getReportConfig always sets to the PDF constant.
		response.setHeader("Content-disposition", "attachment; filename=\""+reportConfigParams.get("reportId")+"."+reportConfigParams.get("reportFormat")+"\"");
		response.setHeader("Cache-Control", "max-age=0");		
		try {
			exporter.exportReport();
		} catch (JRException jex) {
			log.debug("ERROR in exporting the report....\n");
			jex.printStackTrace();
		}
	}
	
		
	/**
	 * Translates the form's settings into the generator's configuration keys: report-level values
	 * are copied from reportConfigurations, and each field map becomes a new map with renamed
	 * keys, such as name to fieldName and resourceKey to fieldLabel. Every element must be a
	 * HashMap; absent keys are stored as null, and an empty list gives an empty
	 * FieldConfigurations list.
	 */
	private HashMap getReportConfig(HashMap reportConfigurations, ArrayList fieldConfigParams_param){
		HashMap reportConfigParams= new HashMap();
		reportConfigParams.put("templateURL","http://localhost:8080/titus/reports/template.jrxml");
		reportConfigParams.put("reportName","templateReport");
		reportConfigParams.put("reportLocale",reportConfigurations.get("locale"));
		System.out.println("-------------------------------------REPORtLOCALE............................"+reportConfigurations.get("locale"));
		reportConfigParams.put("reportPageOrientation",reportConfigurations.get("pageOrientation"));		
		reportConfigParams.put("reportPageSize",reportConfigurations.get("pageSize"));
		reportConfigParams.put("reportId",reportConfigurations.get("id"));
		reportConfigParams.put("reportFormat",ReportGeneratorConstants.REPORT_FORMAT_PDF);
		ArrayList fieldConfigParams = new ArrayList();
		HashMap fieldConfig = new HashMap();
		for (int i=0 ;i<fieldConfigParams_param.size();i++) {
			HashMap fieldConfig_i=(HashMap)fieldConfigParams_param.get(i);
			fieldConfig = new HashMap();
			fieldConfig.put("fieldName",fieldConfig_i.get("name"));
			fieldConfig.put("fieldLabel",fieldConfig_i.get("resourceKey"));
			fieldConfig.put("fieldType",fieldConfig_i.get("type"));
			fieldConfig.put("fieldWidth",fieldConfig_i.get("width"));
			fieldConfig.put("fieldAlign",fieldConfig_i.get("align"));
			fieldConfig.put("isStretchWithOverflow",fieldConfig_i.get("stretch"));
			fieldConfig.put("fieldPattern",fieldConfig_i.get("patternKey"));					
			fieldConfig.put("contentCondition",fieldConfig_i.get("conditionMethod"));
			fieldConfig.put("isGroupingColumn",fieldConfig_i.get("isGrouping"));
			fieldConfig.put("totalizatorOp",fieldConfig_i.get("totalizatorOp"));
			fieldConfig.put("fieldTotalizatorLabel",fieldConfig_i.get("totalizatorKey"));
			fieldConfig.put("showSymbol",fieldConfig_i.get("showSymbol"));		
			fieldConfig.put("groupField",fieldConfig_i.get("groupField"));						
			fieldConfigParams.add(fieldConfig);
			System.out.println("FIELDCONFIG.. "+i+": "+fieldConfig_i);
		}	
		
		reportConfigParams.put("FieldConfigurations",fieldConfigParams);
		return reportConfigParams;	
		}
	
	/**
	 * Loads the report generator's resource bundle in the user's Struts session locale and stores
	 * the three subtotal labels in params.
	 */
	private void setResources (HttpServletRequest request, HashMap params) {
		Object localeAttribute=request.getSession().getAttribute("org.apache.struts.action.LOCALE");
		String userLanguage=localeAttribute!=null ? localeAttribute.toString() : null;
		ResourceBundle resources=null;
		
		if (userLanguage!=null) {
				// The session attribute is used directly when it is a Locale; any other value's
				// text is treated as a language code, so "es" gives new Locale("es").
				resources = ResourceBundle.getBundle(ReportGeneratorConstants.REPORTGENERATOR_RESOURCES, localeAttribute instanceof Locale ? (Locale) localeAttribute : new Locale(userLanguage));
		} else {
			resources = ResourceBundle.getBundle(ReportGeneratorConstants.REPORTGENERATOR_RESOURCES);
		}
		
		// getString throws MissingResourceException if a key is absent; each label key is "LABEL_"
		// plus the calculation constant.
		params.put("LABEL_"+ReportGeneratorConstants.CALCULATION_COUNT, resources.getString("reportgenerator.count_subtotal_label"));
		params.put("LABEL_"+ReportGeneratorConstants.CALCULATION_SUM, resources.getString("reportgenerator.sum_subtotal_label"));
		params.put("LABEL_"+ReportGeneratorConstants.CALCULATION_AVERAGE, resources.getString("reportgenerator.average_subtotal_label"));
		
	}
}
