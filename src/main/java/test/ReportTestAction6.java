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

import net.sf.jasperreports.charts.JRCategorySeries;
import net.sf.jasperreports.charts.design.JRDesignBarPlot;
import net.sf.jasperreports.charts.design.JRDesignCategoryDataset;
import net.sf.jasperreports.engine.JRAbstractExporter;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JRDesignChart;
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
 * Struts action that loads a chart template over HTTP, fills it from the JNDI data source and
 * streams the result as a PDF download.
 */
public class ReportTestAction6 extends Action {

	private Log log = LogFactory.getLog(this.getClass());
	private DataSource dataSource = null;
	private final String dataSourceStr = "java:elwis2";

	
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		log.debug("Executing reportTestAction6.....");

		String reportFormat = ReportGeneratorConstants.REPORT_FORMAT_PDF;
		
		//Obtenemos el datasource
		initDataSource();

		//se carga el template
		JasperDesign jasperDesign = loadTemplate();
		
		//Agregramos los parámetros que le pasaremos al reporte
		Map reportParams = new HashMap();

		//Generamos el reporte
		JasperPrint jasperPrint = generateReport(jasperDesign, reportParams);
		
		//exportamos el reporte de acuerdo al formato que se solicito
		JRAbstractExporter exporter = exportReport(jasperPrint, reportFormat);
		
		// The exporter writes straight into the servlet response, so the headers below must be set
		// before exportReport() commits the stream.
		exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, response.getOutputStream());
		response.setContentType("application/x-file-download");
		response.setHeader("Content-disposition", "attachment; filename=\"" + "GraphicReport." + reportFormat +"\"");
		response.setHeader("Cache-Control","max-age=0");

		// Struts forwards nowhere, because the response is already written. A JRException is
		// logged and rethrown to the container.
		try {
			//mandamos el reporte
			exporter.exportReport();
		} catch (JRException jex) {
			log.error("ERROR in exporting the report....\n", jex);
			jex.printStackTrace();
			throw jex;
		}
		//fin de exportacion de reporte
		
		return null;
	}
	
	/**
	 * Se carga el data source desde el jndi.
	 *
	 */
	private void initDataSource() throws Exception {
		//Cargamos el DataSource
		try {
			Context ctx = new InitialContext(); 

			// A failed lookup is logged and rethrown, so the request fails here.
			dataSource = (DataSource) ctx.lookup(dataSourceStr);
			log.debug("The DataSource was loaded succefully........");
		} catch (Exception e) {
			log.debug("ERROR, the DataSource can\ufffdt be loaded.........");
			throw e;
		}
			
	}
	
	/**
	 * Genera el reporte <br>
	 * @param jasperDesign, jaspr design, el reporte, en el formato solicitado <br>
	 * @param parametersMap, Map de los parametros, que útiliza el template <br>
	 * @return el jasper reporte generado
	 * 
	 */
	private JasperPrint generateReport(JasperDesign jasperDesign, Map parametersMap) {
		JasperPrint jasperPrint = null;
		
		try {
			//Compilamos el reporte
			JasperReport jreport = null;
			try {
				jreport = JasperCompileManager.compileReport(jasperDesign);
			} catch (JRException jrex) {
				log.debug("ERROR al compilar el reporte...");
				jrex.printStackTrace();
			}
			
			//llenamos el reporte
			if ( (jreport != null) && (dataSource != null) ) {
				Connection conn = dataSource.getConnection();
				try {
					jasperPrint = JasperFillManager.fillReport(jreport, parametersMap, conn);
				} finally {
					// Closed whether or not fillReport succeeds.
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
	 * Obtiene un objeto Exporter, configurado de acuerdo al tipo de reporte a exportar. <br>
	 * @param jasperPrint JasperPrint Objeto Jasperprint que se envia al buffer del Exporter para despues poder ser enviado<br>
	 * @param reportFormat String el id del formato ReportGeneratorConstants.REPORT_FORMAT_<tipo> <br>
	 * @return JRAbstractExporter un objeto con JRExporterParameter.JASPER_PRINT ya seteado
	 */
	private JRAbstractExporter exportReport(JasperPrint jasperPrint, String reportFormat) {	
		// Any format other than the four listed leaves o null, and the setParameter below then
		// throws a NullPointerException.
		JRAbstractExporter o = null;
		
		if (reportFormat.equals(ReportGeneratorConstants.REPORT_FORMAT_PDF)) {
			o = new JRPdfExporter();	
		} else if (reportFormat.equals(ReportGeneratorConstants.REPORT_FORMAT_CSV)) {
			o = new JRCsvExporter();	
		} else if (reportFormat.equals(ReportGeneratorConstants.REPORT_FORMAT_XLS)) {
			o = new JRXlsExporter();	
		} else if (reportFormat.equals(ReportGeneratorConstants.REPORT_FORMAT_RTF)) {
			o = new JRRtfExporter();	
		} 
		o.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
	
		return o;
	}
	
	
	/**
	 * Fetches the template from the local server over HTTP. If any step fails the empty
	 * JasperDesign created here is returned instead of null.
	 */
	private JasperDesign loadTemplate() {
		JasperDesign jasperDesign = new JasperDesign();
		URL url;
		String templateURL = null;
		
		templateURL = "http://localhost:8080/titus/reports/templateGrafico.jrxml";

		try {
			if (templateURL != null) {
				url = new URL(templateURL.toString());
				HttpURLConnection connection = (HttpURLConnection)url.openConnection();
				// Get the inputStream in order to send it to JRXmlLoader
				jasperDesign = JRXmlLoader.load(connection.getInputStream());
			}
		} catch (Exception ex) {
			log.debug("ERROR Error al cargar el template del reporte");
			ex.printStackTrace();
		}
		return jasperDesign;
	}
	
	/**
	 * Prints the structure of the "myBarChart" element in the summary band. A missing key, dataset
	 * group, evaluation group or non-bar plot throws a NullPointerException or ClassCastException,
	 * since nothing is checked.
	 */
	private void fisgonearEnJasperDesign(JasperDesign jasperDesign) {
		System.out.println("EL JASPER DESIGN!!!!!!!!!!!!!!!!!" + jasperDesign.getName());
		// The casts assume the element is a chart with a category dataset and a bar plot, as in
		// templateGrafico.jrxml.
		JRDesignChart designChart = (JRDesignChart)jasperDesign.getSummary().getElementByKey("myBarChart");
		System.out.println("El design chart.. vamos a ver que tiene... " + designChart.getKey());
		System.out.println("ChartType: " + designChart.getChartType());
		JRDesignCategoryDataset categoryDataset =  (JRDesignCategoryDataset)designChart.getDataset();
		System.out.println("Que hay en el ChartDataSet??? " + categoryDataset);
		System.out.println("\tChartDataset type: " + categoryDataset.getDatasetType());
		System.out.println("\tChartDataset IncrementType:" +  categoryDataset.getIncrementType() + 
				" Increment Group: " + categoryDataset.getIncrementGroup().getName());
		System.out.println("\tChartDataset ResetType: " + categoryDataset.getResetType() + 
					" ResetGroup: " + categoryDataset.getResetGroup());
		System.out.println("\tLOS DATA SERIES........");
		JRCategorySeries categorySeries[] = categoryDataset.getSeries();
		for (int k=0; k < categorySeries.length; k++) {
			JRCategorySeries categorySeries_i = categorySeries[k];
			System.out.println("\t\tCategorySeries: " + 
					"category: " + categorySeries_i.getCategoryExpression().getText() +
					" series: " + categorySeries_i.getSeriesExpression().getText() + 
					" value: " + categorySeries_i.getValueExpression().getText() + "\n");
		}
		System.out.println("Chart Evaluation time: " + designChart.getEvaluationTime() + 
							" EvaluationGroup: " + designChart.getEvaluationGroup().getName() );
		System.out.println("Chart plot: " + designChart.getPlot() );
		JRDesignBarPlot chartPlot = (JRDesignBarPlot)designChart.getPlot();
		System.out.println("\tPLOT orientation: " + chartPlot.getOrientation().toString());
		System.out.println("\tPLOT isShowLabels: " + chartPlot.isShowLabels());
		System.out.println("\tPLOT isShowTickLabels: " + chartPlot.isShowTickLabels());
		System.out.println("\tPLOT isShowTickMarks: " + chartPlot.isShowTickMarks());

		System.out.println("ChartDataset DatasetRun " +  categoryDataset.getDatasetRun());
	
	}

}
