package test;

import com.privonor.titus.reportgenerator.util.ReportGeneratorConstants;

import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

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
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.export.JRCsvExporter;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.export.JRRtfExporter;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.engine.xml.JRXmlLoader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts action that compiles a fixed template, fills it from the pool and streams it as a PDF
 * download.
 */
public class ReportTestAction extends Action
{
	private Log log = LogFactory.getLog(this.getClass());
	private DataSource dataSource = null; 
	private final String dataSourceStr = "java:elwistlDS";				//connection string to the data source

	public ActionForward execute (
			ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response) throws Exception
	{
		// Parameters
		Map parametersMap = new HashMap();    
		// With this set to false, the output keeps its page breaks.
		parametersMap.put("IS_IGNORE_PAGINATION", Boolean.FALSE);
		
		log.debug("...Executing ReportTestAction.....................");
		
		//Configuring the data source 
		initDataSource();
		//Loading the template
		JasperDesign jasperDesign = loadTemplate();
		log.debug("The template was loaded...");
		//Generate the report
		JasperPrint jasperPrint = generateReport(jasperDesign,parametersMap);
		log.debug("The report was compiled and filled....");
		//Export the report
		JRAbstractExporter abstractExporter = exportReport(jasperPrint,ReportGeneratorConstants.REPORT_FORMAT_PDF);
		log.debug("The report was exported...");
		//Writing the report to the HTTP response
		abstractExporter.setParameter(JRExporterParameter.OUTPUT_STREAM, response.getOutputStream());
		
    	// These headers must be set before exportReport writes to the stream, because a committed
    	// response ignores later headers.
    	response.setContentType("application/x-file-download");
    	response.setHeader("Content-disposition", "attachment; filename=\"El reporte de prueba." + ReportGeneratorConstants.REPORT_FORMAT_PDF + "\"");
    	response.setHeader("Cache-Control", "max-age=0");
    	
    	//Exporting the report
    	abstractExporter.exportReport();

		return null;
	}
	
	/** 
	 * initDataSource
	 * 
	 * Looks for the given dataSource.
	 */
	private void initDataSource() throws Exception 
    { 		   
		try 
		{	
			Context ctx = new InitialContext();
			dataSource = (DataSource)ctx.lookup(dataSourceStr);
			log.debug("The DataSource was loaded succefully........");
		}
		catch (Exception e) 
		{ 
			log.debug("ERROR, the DataSource can't be loaded.........");
			throw e;
		}	
    }
	
	/**
	 * loadTemplate - Loading the configured jrxml template for the report design
	 * 
	 * @return JasperDesign - The design of the report
	 */
	private JasperDesign loadTemplate()
	{
		// If loading fails, the caller gets this empty design instead of null.
		JasperDesign jasperDesign = new JasperDesign();
		String templateURL="http://localhost:8080/titus/reports/templateChart.jrxml";
		try
        {
            if(templateURL != null)
            {                
                URL url = new URL(templateURL.toString());  
                HttpURLConnection connection = (HttpURLConnection)url.openConnection();
                jasperDesign = JRXmlLoader.load(connection.getInputStream());    
            }
        }
        catch(Exception ex)
        {
        	log.debug("ERROR Error al cargar el template del reporte");
            ex.printStackTrace();
        }
        return jasperDesign;
	}
	
	/**
	 * generateReport - Compiles and fills the report
	 * 
	 * @param jasperDesign 		The template of design configured
	 * @param parametersMap 	The report's necessary parameters
	 * @return net.sf.jasperreports.engine.JasperPrint
	 */
	private JasperPrint generateReport(JasperDesign jasperDesign, Map parametersMap)
	{
		// Stays null if compilation fails, and that null is passed on to exportReport.
		JasperPrint jasperPrint = null;
		try
		{
	        JasperReport jreport = null;
	        try
	        {
	        	jreport = JasperCompileManager.compileReport(jasperDesign);
	        }
	        catch(JRException jrex)
	        {
	        	log.debug("ERROR al compilar el reporte...");
	        	jrex.printStackTrace();
	        }
	        if (jreport != null && dataSource!=null)
	        {
	        	Connection conn = dataSource.getConnection(); 
	        	try
	        	{
	        		jasperPrint = JasperFillManager.fillReport(jreport, parametersMap, conn);
	        	}
	        	finally
	        	{
	        		// The connection goes back to the pool once filling ends, because the JasperPrint
	        		// holds the data by then.
	        		conn.close();
	        	}
	        }
			
		}
		catch(Exception jrex)
    	{
    		log.debug("ERROR al llenar el reporte...");
    		jrex.printStackTrace();
    	}
		return jasperPrint;
	}
	
	/**
	 * exportReport
	 * 
	 * @param jasperPrint - The report to export
	 * @return JRAbstractExporter - The specific exporter for the report (PDF,CSV,XLS,RTF)
	 */
	private JRAbstractExporter exportReport(JasperPrint jasperPrint, String reportFormat)
	{
		// reportFormat must be non-null and one of the four format constants. Any other value
		// leaves exporter null, and the call below then throws NullPointerException.
		JRAbstractExporter exporter = null;
        //Exporting to PDF
        if(reportFormat.equals(ReportGeneratorConstants.REPORT_FORMAT_PDF))
        {
        	exporter = new JRPdfExporter();
        }
        else if(reportFormat.equals(ReportGeneratorConstants.REPORT_FORMAT_CSV)) //CSV
        {		
        	exporter = new JRCsvExporter();
        }
        else if(reportFormat.equals(ReportGeneratorConstants.REPORT_FORMAT_XLS)) 
        {			
        	exporter = new JRXlsExporter();
        }
        else if(reportFormat.equals(ReportGeneratorConstants.REPORT_FORMAT_RTF)) 
        {			
        	exporter = new JRRtfExporter();
        }
        exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
        
        return exporter;
	}
}
