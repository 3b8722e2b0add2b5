/*
 * Builds a receipt report that embeds a bill sub report, and streams it to the HTTP response as a
 * file download. execute first calls generateSubReport, which compiles the bill sub report only.
 * It then loads the "receiptList" list structure, generates its SQL and passes everything to
 * generateReport. generateReport fills the main report with ReceiptGenerator, copies the sub
 * report's COLUMN_FORMAT_ parameters into it, and exports it. The sub report must be built first
 * because its compiled JasperReport and column formats are inputs to the main report. Both reports
 * share getReportConfig, setReportParams and setResources, and setReportParams leaves an open
 * connection in each report's config for fill time.
 */
package test;

import com.privonor.titus.reportgenerator.ReceiptGenerator;
import com.privonor.titus.reportgenerator.SubReportGenerator;
import com.privonor.titus.reportgenerator.util.ReportData;
import com.privonor.titus.reportgenerator.util.ReportGeneratorConstants;
import com.privonor.titus.web.form.ReportGeneratorForm;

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

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import net.sf.jasperreports.engine.JRAbstractExporter;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;

import org.alfacentauro.fantabulous.controller.Parameters;
import org.alfacentauro.fantabulous.exception.ListStructureNotFoundException;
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

public class ReceiptTestAction extends Action
{
	private Log log = LogFactory.getLog(this.getClass());
	/**
	 * Set by initDataSource on every setReportParams call; it keeps its previous value, null at
	 * first, when the JNDI lookup fails.
	 */
	private DataSource dataSource = null; 
	private final String dataSourceStr = "java:elwistlDS";				//connection string to the data source
	
	/**
	 * Returns null so Struts does no forward, because the report has already been written straight
	 * to the response.
	 */
	public ActionForward execute (
			ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response) throws Exception
	{
		log.debug("...Executing ReceiptTestAction.....................");
		// The form must be a ReportGeneratorForm, otherwise the cast throws ClassCastException.
		ReportGeneratorForm reportGeneratorForm = (ReportGeneratorForm) form;
		//Generate the sub report of the bills including in the receipt
		ReportData subReportData = generateSubReport("billDetailList","http://localhost:8080/titus/reports/billReport.jrxml",reportGeneratorForm.getReportConfigParams(), reportGeneratorForm.getReportFieldParams(), request, reportGeneratorForm.getReportGroupingDateFilter());
        //Intermediate step: load the sql query and obtain the listStructure from a receipt
        ListStructure listStructure = null;
        FantabulousManager manager = FantabulousManager.loadFantabulousManager(getServlet().getServletContext(), "");
        // getList can throw ListStructureNotFoundException, which execute passes on to Struts
        // through its throws Exception.
        listStructure = manager.getList("receiptList");
        // The same empty Parameters instance is used to generate the SQL and is later given to the
        // report as FANTABULOUS_PARAMETERS, so both see the same values.
        Parameters parameters = new Parameters();
        SqlGenerator generator = SqlGeneratorManager.newInstance();
        String sql = generator.generate(listStructure, parameters);
        System.out.println("LA CONSULTA!!!!!!!!!!!!!!! "+sql);
		//Generate the report and write the output to the HttpServletResponse
		generateReport(response,sql, listStructure, parameters, reportGeneratorForm.getReportConfigParams(), reportGeneratorForm.getReportFieldParams(), request, reportGeneratorForm.getReportGroupingDateFilter(),"http://localhost:8080/titus/reports/receiptTest.jrxml",subReportData);		

		return null;
	}
	
	/** 
	 * initDataSource
	 * 
	 * Looks for the given dataSource.
	 */
	private void initDataSource() 
    { 		   
		// Any lookup failure is only logged; callers still go on to use dataSource afterwards.
		try 
		{	
			Context ctx = new InitialContext();
			dataSource = (DataSource)ctx.lookup(dataSourceStr);
			log.debug("The DataSource was loaded succefully........");
		}
		catch (Exception e) 
		{ 
			log.debug("ERROR, the DataSource can't be loaded.........");
		}	
    }
	
	private void setReportParams(ReportData reportData, HashMap reportConfigurations)
	{
		// Title and timezone are fixed for every receipt, whatever the user configured.
		reportData.putReportParam("REPORT_TITLE","UN RECIBO");
		reportData.putReportParam("REPORT_TIMEZONE","Europe/Berlin");
	    try
	    {
		    initDataSource();
			Connection conn = dataSource.getConnection();
			String sql = "select freetextvalue from freetext where freetextid=15201";
			Statement statement     = conn.createStatement ();
			ResultSet resultSet = statement.executeQuery (sql);
			Blob blob = null;
			// resultSet.next() runs first, so the row is read before the flag is checked. When a
			// row exists, showCompanyLogo must be present in the map or toString throws
			// NullPointerException. With no row, or a flag other than "true", the else branch sets
			// the flag false and supplies an empty stream.
			if(resultSet.next() && reportConfigurations.get("showCompanyLogo").toString().equals("true"))
			{
				blob = resultSet.getBlob("freetextvalue");
				// JDBC Blob positions start at 1, so getBytes(1, length) reads the whole logo into
				// memory. The length is cast to int.
				reportData.putReportParam("TITLE_IMAGE_STREAM",new ByteArrayInputStream(blob.getBytes(1, (int) blob.length())));
				reportData.putReportParam("IS_TITLE_IMAGE_STREAM",true);
			}
			else
			{
				reportData.putReportParam("IS_TITLE_IMAGE_STREAM",false);
				reportData.putReportParam("TITLE_IMAGE_STREAM",ReportGeneratorConstants.VOID_STREAM);
			}
			// Only this first connection, used for the logo query, is closed here.
			conn.close(); 
			
			// A second connection is taken and left open on purpose, because the report needs it
			// later when it fills the bills sub report.
			Connection conn2 = dataSource.getConnection();
			reportData.putReportConfigParam("DBConnection", conn2);	//The db connection will be used in the subbills sub report
		}
		catch(SQLException sqlex)
	    {
			// Only SQLException is caught; if the first connection fails, the image parameters and
			// DBConnection are not set.
			log.debug("ERROR, can\ufffdt get a connection of the pool of connections...\n");
			sqlex.printStackTrace();
	    }
	}
	
	/**
	 * 
	 * @param response - The HttpServletResponse of the servlet
	 * @param sql - The query 
	 * @param listStructure - The listStructure (for Grouping)
	 * @param dateFilter - The date grouping filter
	 * @throws IOException
	 */
	private void generateReport(HttpServletResponse response,String sql, ListStructure listStructure, Parameters parameters,HashMap reportConfigurations,ArrayList fieldConfigurations, HttpServletRequest request, Object dateFilter,String reportTemplateURL, ReportData subReportData) throws IOException
	{
		// onlyCompile false asks for a full fill and export, unlike the sub report, which passes
		// true.
		HashMap reportConfigParams = getReportConfig(reportConfigurations, fieldConfigurations, reportTemplateURL,false);
		ReportData reportData = new ReportData();
		//Setting report config parameters
		reportData.setReportConfigParams(reportConfigParams);
		//Filling the report data with the received data
		reportData.putReportConfigParam("SqlQuery", sql);
		
		reportData.putReportConfigParam("ListStructure", listStructure);
		
		reportData.putReportConfigParam("ReportTempDirectory", "c:/");
		reportData.putReportParam("FANTABULOUS_PARAMETERS",parameters);
		
		// The compiled sub report from generateSubReport is handed to the receipt template as a
		// parameter.
		reportData.putReportParam("SUBREPORT_BILLREPORT", subReportData.getJasperReport());

		setReportParams(reportData, reportConfigurations);
		// The limit is passed as the string "200", not as a number.
		reportData.getParams().put("LIMIT_SQL","200");
		if(dateFilter!=null)
			reportData.getParams().put("REPORT_DATE_PATTERN",dateFilter.toString());
		setResources(request, reportData.getParams());
		
		// Runs after setResources, so any sub report key starting with COLUMN_FORMAT_ replaces the
		// main report's value for that key.
		mergeColumns(reportData.getReportParams(), subReportData.getReportParams());
		// The generator returns a new ReportData; the exporter is taken from that result, not from
		// the object built above.
		reportData = (new ReceiptGenerator()).generateReport(reportData);
		
		JRAbstractExporter exporter = reportData.getJasperExporter();
		// The output stream is attached before the headers are set, but nothing is written until
		// exportReport runs.
		exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, response.getOutputStream());
		
    	response.setContentType("application/x-file-download");
    	// The file name comes from the fixed config, for example "receiptReport." followed by the
    	// XLS format constant.
    	response.setHeader("Content-disposition", "attachment; filename=\"" + reportConfigParams.get("reportId") + "." + reportConfigParams.get("reportFormat") + "\"");
    	response.setHeader("Cache-Control", "max-age=0");
	   
    	//Exporting the report
    	try
    	{
    		// A JRException is only logged. By then the headers are set and part of the output may
    		// already have been written.
    		exporter.exportReport();
    	}
    	catch(JRException jex)
    	{
    		log.debug("ERROR in exporting the report....\n");
    		jex.printStackTrace();
    	}
	}
	
	/**
	 * getReportConfig
	 * 
	 * @param reportConfigurations - The configurations specified by the user faor the report
	 * @return HashMap - The necesary report-configurations for the report generation
	 */
	private HashMap getReportConfig(HashMap reportConfigurations, ArrayList fieldConfigurations, String reportTemplateURL, Boolean onlyCompile)
	{
		// Builds a fixed configuration in which only templateURL and onlyCompile depend on the
		// caller. Locale, page setup, id and format are the same for both reports.
		HashMap reportConfigParams = new HashMap();
			reportConfigParams.put("templateURL",reportTemplateURL);
		    reportConfigParams.put("reportName","templateReport");
	        reportConfigParams.put("reportLocale","en");
	        reportConfigParams.put("reportPageOrientation",ReportGeneratorConstants.PAGE_ORIENTATION_PORTRAIT);
	        reportConfigParams.put("reportPageSize",ReportGeneratorConstants.PAGE_A4);
	        reportConfigParams.put("reportId","receiptReport");
	        reportConfigParams.put("reportFormat",ReportGeneratorConstants.REPORT_FORMAT_XLS);
	        reportConfigParams.put("onlyCompile", onlyCompile);
	        return reportConfigParams;
	}
	
	private void setResources(HttpServletRequest request, HashMap params)
	{
		// Reads the locale Struts keeps in the session. A Locale object is used as it is, and any
		// other value is turned into a string and used as a language code.
		Object localeAttribute = request.getSession().getAttribute("org.apache.struts.action.LOCALE");
		String locale = localeAttribute != null ? localeAttribute.toString() : null;
		ResourceBundle resourceBundle;
		if(locale!=null)
				resourceBundle = ResourceBundle.getBundle(ReportGeneratorConstants.REPORTGENERATOR_RESOURCES, localeAttribute instanceof Locale ? (Locale) localeAttribute : new Locale(locale));
		else	resourceBundle = ResourceBundle.getBundle(ReportGeneratorConstants.REPORTGENERATOR_RESOURCES);
		
    	// Adds the localized subtotal labels under keys of the form "LABEL_" plus the calculation
    	// constant. getString throws MissingResourceException if a label is missing from the
    	// bundle.
    	params.put("LABEL_"+ReportGeneratorConstants.CALCULATION_COUNT, resourceBundle.getString("reportgenerator.count_subtotal_label"));
    	params.put("LABEL_"+ReportGeneratorConstants.CALCULATION_SUM, resourceBundle.getString("reportgenerator.sum_subtotal_label"));
    	params.put("LABEL_"+ReportGeneratorConstants.CALCULATION_AVERAGE, resourceBundle.getString("reportgenerator.average_subtotal_label"));
	}

	/**
	 * Follows the same steps as generateReport, but with onlyCompile true and SubReportGenerator,
	 * and it returns the ReportData instead of exporting. The caller uses its JasperReport and its
	 * COLUMN_FORMAT_ parameters.
	 */
	private ReportData generateSubReport(String listName,String reportTemplateURL, HashMap reportConfigurations, ArrayList fieldConfigurations, HttpServletRequest request, Object dateFilter) throws IOException, ListStructureNotFoundException 
	{
        ListStructure listStructure = null;
        FantabulousManager manager = FantabulousManager.loadFantabulousManager(getServlet().getServletContext(), "");

        listStructure = manager.getList(listName);
        Parameters parameters = new Parameters();
        SqlGenerator generator = SqlGeneratorManager.newInstance();
        String sql = generator.generate(listStructure, parameters);
        System.out.println("LA CONSULTA DEL SUBREPORTE................ "+sql);
		HashMap reportConfigParams = getReportConfig(reportConfigurations, fieldConfigurations, reportTemplateURL,true);
		ReportData reportData = new ReportData();
		
		reportData.setReportConfigParams(reportConfigParams);
		//Filling the report data with the received data
		reportData.putReportConfigParam("SqlQuery", sql);
		
		reportData.putReportConfigParam("ListStructure", listStructure);
		
		reportData.putReportConfigParam("ReportTempDirectory", "c:/");
		reportData.putReportParam("FANTABULOUS_PARAMETERS",parameters);
		// Besides the title and logo, this also opens a separate DBConnection for the sub report's
		// own ReportData.
		setReportParams(reportData, reportConfigurations);
		reportData.getParams().put("LIMIT_SQL","200");
		if(dateFilter!=null)
			reportData.getParams().put("REPORT_DATE_PATTERN",dateFilter.toString());
		setResources(request, reportData.getParams());
		reportData = (new SubReportGenerator()).generateReport(reportData);
		return reportData;
	}
	
	/**
	 * Copies only the keys starting with COLUMN_FORMAT_ from subReportParams into reportParams. A key
	 * present in both maps ends up with the sub report's value. Every key must be a String, or the
	 * cast throws ClassCastException.
	 */
	private void mergeColumns(HashMap reportParams,HashMap subReportParams)
	{

		Iterator keysIterator = subReportParams.keySet().iterator();
		String key;
		while(keysIterator.hasNext())
		{
			key = (String)keysIterator.next();
			System.out.println("EL KEY: " + key);
			if(key.startsWith("COLUMN_FORMAT_"))
			{
				reportParams.put(key, subReportParams.get(key));
				System.out.println("AGREGANDO: "+key+" cuantos hay?: "+reportParams.size());
			}
		}
	}
}
