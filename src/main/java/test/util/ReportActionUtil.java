package test.util;

import com.privonor.titus.reportgenerator.ReceiptGenerator;
import com.privonor.titus.reportgenerator.SubReportGenerator;
import com.privonor.titus.reportgenerator.util.ReportData;
import com.privonor.titus.reportgenerator.util.ReportGeneratorConstants;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import net.sf.jasperreports.engine.JRAbstractExporter;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.export.JRXlsAbstractExporterParameter;

import org.alfacentauro.fantabulous.controller.Parameters;
import org.alfacentauro.fantabulous.exception.ListStructureNotFoundException;
import org.alfacentauro.fantabulous.sqlgenerator.SqlGeneratorManager;
import org.alfacentauro.fantabulous.structure.ListStructure;
import org.alfacentauro.fantabulous.web.FantabulousManager;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionServlet;

/**
 * The steps of ReceiptTestAction for actions that build a receipt from a fantabulous list with
 * compiled subreports: configuration, parameters, subreports and the XLS written to the response.
 */
public class ReportActionUtil
{
	private Log log = LogFactory.getLog(this.getClass());
	private final String dataSourceStr = "java:elwistlDS";				//connection string to the data source
	/** Password of the protected sheets. */
	private final String xlsPassword = "titus";

	public ReportActionUtil()
	{
	}

	public ResourceBundle getResourceBundle(String locale)
	{
		// The string is a language code, e.g. "es". getBundle falls back to the default locale,
		// then to the base bundle, and throws MissingResourceException when none exists.
		return ResourceBundle.getBundle(ReportGeneratorConstants.REPORTGENERATOR_RESOURCES, new Locale(locale));
	}

	/**
	 * A new map with the time zone and no logo (IS_TITLE_IMAGE_STREAM false, VOID_STREAM), as
	 * ReceiptTestAction sets them when the logo is off.
	 */
	public HashMap getReportParams(String timeZone)
	{
		HashMap reportParams = new HashMap();
		reportParams.put("REPORT_TIMEZONE", timeZone);
		// Autoboxed to Boolean.FALSE.
		reportParams.put("IS_TITLE_IMAGE_STREAM", false);
		reportParams.put("TITLE_IMAGE_STREAM", ReportGeneratorConstants.VOID_STREAM);
		return reportParams;
	}

	/**
	 * The configuration the receipt steps read. The bundle's base name becomes the template's
	 * resource bundle, for its $R{} patterns.
	 */
	public HashMap getReportConfig(InputStream templateInputStream, String reportFormat, String tempDirectory,
			String reportPageSize, String locale, String reportPageOrientation, String reportId,
			boolean onlyCompile, ResourceBundle resourceBundle)
	{
		HashMap reportConfigParams = new HashMap();
		reportConfigParams.put("templateInputStream", templateInputStream);
		reportConfigParams.put("reportFormat", reportFormat);
		reportConfigParams.put("ReportTempDirectory", tempDirectory);
		reportConfigParams.put("reportPageSize", reportPageSize);
		reportConfigParams.put("reportLocale", locale);
		reportConfigParams.put("reportPageOrientation", reportPageOrientation);
		reportConfigParams.put("reportId", reportId);
		// Stored as a Boolean through autoboxing.
		reportConfigParams.put("onlyCompile", onlyCompile);
		reportConfigParams.put("resourceBundle", resourceBundle.getBaseBundleName());
		return reportConfigParams;
	}

	/**
	 * Compiles the subreport of the list (SubReportGenerator, onlyCompile in the configuration).
	 * reportParams is used as it is, so the list's COLUMN_FORMAT_ entries land in it.
	 */
	public ReportData generateSubReport(ActionServlet servlet, HttpServletRequest request, HashMap reportConfigParams,
			HashMap reportParams, String listName, Parameters parameters) throws IOException, ListStructureNotFoundException
	{
		ReportData reportData = getReportData(servlet, reportConfigParams, reportParams, listName, parameters);
		return (new SubReportGenerator()).generateReport(reportData);
	}

	/**
	 * Runs ReceiptGenerator over the list with the compiled subreports as parameters (under their
	 * keys, with their COLUMN_FORMAT_ entries) and writes the XLS, its sheets protected, to the
	 * response. No column is removed (JasperReports 3.7.6 cannot drop columns; the caller names
	 * none) and the last argument is not used.
	 */
	public void generateProtectedXls(ActionServlet servlet, HttpServletRequest request, HttpServletResponse response,
			HashMap reportConfigParams, HashMap reportParams, String listName, Parameters parameters,
			HashMap<String, ReportData> subreports, ArrayList<Integer> colsToRemove, boolean unused) throws IOException, ListStructureNotFoundException, NamingException
	{
		ReportData reportData = getReportData(servlet, reportConfigParams, reportParams, listName, parameters);
		// Each subreport's compiled report goes in under its map key, which also overwrites any
		// main parameter of that name. When several subreports share a COLUMN_FORMAT_ key, the
		// value that comes last in HashMap order wins, and that order is unspecified.
		Iterator<String> keysIterator = subreports.keySet().iterator();
		while(keysIterator.hasNext())
		{
			String name = keysIterator.next();
			ReportData subReportData = subreports.get(name);
			reportData.putReportParam(name, subReportData.getJasperReport());
			Iterator subKeysIterator = subReportData.getReportParams().keySet().iterator();
			while(subKeysIterator.hasNext())
			{
				String key = (String)subKeysIterator.next();
				if(key.startsWith("COLUMN_FORMAT_"))
					reportData.putReportParam(key, subReportData.getReportParams().get(key));
			}
		}
		// A NamingException from the lookup reaches the caller. A SQLException from getConnection
		// is only logged, and generation goes on without a DBConnection entry.
		try
		{
			// FillReport closes the connection after filling.
			reportData.putReportConfigParam("DBConnection", ((DataSource)new InitialContext().lookup(dataSourceStr)).getConnection());
		}
		catch(SQLException sqlex)
		{
			log.debug("ERROR, can't get a connection of the pool of connections...\n");
			sqlex.printStackTrace();
		}
		// The returned ReportData replaces the local one, and the exporter is taken from it.
		reportData = (new ReceiptGenerator()).generateReport(reportData);

		JRAbstractExporter exporter = reportData.getJasperExporter();
		exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, response.getOutputStream());
		exporter.setParameter(JRXlsAbstractExporterParameter.PASSWORD, xlsPassword);
		// The headers are set before exportReport writes the body, because once the response is
		// committed they would be ignored.
		response.setContentType("application/x-file-download");
		// For example, reportId "r1" and reportFormat "xls" give the filename "r1.xls".
		response.setHeader("Content-disposition", "attachment; filename=\"" + reportConfigParams.get("reportId") + "." + reportConfigParams.get("reportFormat") + "\"");
		// max-age=0 makes caches revalidate instead of reusing the file.
		response.setHeader("Cache-Control", "max-age=0");
		try
		{
			// Export failures are only logged, and the method then returns normally.
			exporter.exportReport();
		}
		catch(JRException jex)
		{
			log.debug("ERROR in exporting the report....\n");
			jex.printStackTrace();
		}
	}

	/**
	 * The query of the list with the given parameters, the list and the parameters, as
	 * ReceiptTestAction sets them for both of its reports.
	 */
	private ReportData getReportData(ActionServlet servlet, HashMap reportConfigParams, HashMap reportParams,
			String listName, Parameters parameters) throws IOException, ListStructureNotFoundException
	{
		ListStructure listStructure = FantabulousManager.loadFantabulousManager(servlet.getServletContext(), "").getList(listName);
		// Built from the list and the caller's parameters; the same parameters also reach the
		// report as FANTABULOUS_PARAMETERS.
		String sql = SqlGeneratorManager.newInstance().generate(listStructure, parameters);
		log.debug("The query of " + listName + ": " + sql);
		ReportData reportData = new ReportData();
		reportData.setReportConfigParams(reportConfigParams);
		reportData.putReportConfigParam("SqlQuery", sql);
		reportData.putReportConfigParam("ListStructure", listStructure);
		reportData.setReportParams(reportParams);
		reportData.putReportParam("FANTABULOUS_PARAMETERS", parameters);
		reportData.getParams().put("LIMIT_SQL", "200");
		return reportData;
	}
}
