package test;

import com.privonor.titus.reportgenerator.util.ReportData;
import com.privonor.titus.reportgenerator.util.ReportGeneratorConstants;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.alfacentauro.fantabulous.controller.Parameters;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

import test.util.ReportActionUtil;

/**
 * Builds a receipt report with one JDBC subreport and writes it to the response as a protected
 * XLS. All ids, locale and texts are fixed values.
 */
public class TLSampleAction extends Action {
	
	private Log log = LogFactory.getLog(this.getClass());

	public ActionForward execute(ActionMapping mapping, ActionForm form, 
							HttpServletRequest request, HttpServletResponse response) throws Exception {
		System.out.println("TAMOS AQUI NO????????????????????????????????????????????????????????????????");
		// Logs the request parameter only; the receipt actually reported is the fixed receiptId
		// below.
		log.debug("Executing CashBoxReceiptReportAction.............." + request.getParameter("fundsTransferId"));

		String receiptId = "2375";
		
		ReportActionUtil reportActionUtil = new ReportActionUtil();
		
		
		String locale = "en";
		String timeZone = TimeZone.getDefault().getID();
		ResourceBundle resourceBundle = reportActionUtil.getResourceBundle(locale);
		
		Integer companyId = 10;
		Integer officeId = 70;
		
		Parameters parameters = new Parameters();
		
		// Both the subreport and the main report are queried with these same search parameters.
		parameters.addSearchParameter("companyId", companyId.toString());
		parameters.addSearchParameter("receiptId", receiptId);
		
		// Jasper to export
		String reportFormat = ReportGeneratorConstants.REPORT_FORMAT_XLS;
		
		//le pasamos el tamaño del papel
		String reportPageSize = ReportGeneratorConstants.PAGE_LETTER;
		
		//Le pasamos la orientacion del reporte
		String reportPageOrientation = ReportGeneratorConstants.PAGE_ORIENTATION_PORTRAIT;
		
		//directorio temporal donde se generan los subreportes al querer generar los reportes con un template
		String tempDirectory =  "../server/default/data/elwistl";
		
		// Shared parameter map: it is passed to the subreport first and extended afterwards for
		// the main report, so the subreport never sees the entries added later.
		HashMap reportParams = reportActionUtil.getReportParams(timeZone);
		HashMap<String, ReportData> subreports = new HashMap<String, ReportData>();
		
		/***Se genera el subreporte*****/
		InputStream templateInputStream = request.getSession().getServletContext().getResourceAsStream("/reports/tlsample/subreport_cashreceiptvaluetemplate.jrxml");

		
		
		//setear las configuraciones iniciales
		HashMap subReportConfigParams = reportActionUtil.getReportConfig(templateInputStream,
				reportFormat, tempDirectory, reportPageSize, locale, reportPageOrientation, 
				"CASHRECEIPTVALUE_REPORT", true, resourceBundle);
		
		//jdbc generar el reporte y meterlo a la lista de subreportes para que se ponga en el template como unsubreporte mas
		ReportData subReportData = 	reportActionUtil.generateSubReport(getServlet(), request, subReportConfigParams, reportParams, 
				"cashReceiptValuesList", parameters);
		
		//agregar el este subreporte al main report
		subreports.put("SUBREPORT_CASHRECEIPTVALUE", subReportData);


		/***Se genera el reporte principal*****/
		//condiciones iniciales para generar el reporte principal
		reportParams.put("PARAM_RECEIPTDESCRIPTION", "HHHOOOOOOOLLLLLAAAAAAAAAAAAAAAAAASSSSSSSSSSSSSS");
		
		// putAll overwrites any existing key of the same name, so these company values win over
		// anything getReportParams put there.
		reportParams.putAll(readReportExtraInfo(companyId, officeId));
		
		// getResourceAsStream returns null if the path is absent from the web application.
		InputStream templateInputStreamReceipt = request.getSession().getServletContext().getResourceAsStream("/reports/tlsample/cashreceiptreporttemplate.jrxml");
		
		
		//resto de la configuracion
		HashMap reportConfigParams = reportActionUtil.getReportConfig(templateInputStreamReceipt,
				reportFormat, tempDirectory, reportPageSize, locale, reportPageOrientation, 
				"RECEIPT_REPORT", false, resourceBundle);
		
		// Empty list: no columns are removed from the sheet.
		ArrayList<Integer> colsToRemove = new ArrayList<Integer>();
		System.out.println("LLEGAMOS AQUI!!!!!!!!!!!!!!!!!!?????????????????????????????????????????????");
		reportActionUtil.generateProtectedXls(getServlet(), request, response, reportConfigParams, reportParams, 
				"cashReceiptReportList", parameters, subreports, colsToRemove, false);
		// Returns null because generateProtectedXls has already written the response, so no
		// forward may follow.
		return null;
	}
	

	/**
	 * Función que regresa un mapa con los datos extras que se meten al reporte<br>
	 * @param companyId
	 * @param officeId
	 * @return
	 */
	public Map<String, String> readReportExtraInfo(Integer companyId, Integer officeId){
		// Returns fixed sample values; companyId and officeId are not used.
		Map<String, String> res = new HashMap<String, String>();
		res.put("COMPANY_NAME", "PEPITO COMPANY & As.");
		String location  ="En algun lugar";
		String address = "En una avenida";
		res.put("COMPANY_ADDRESS", address);
		res.put("COMPANY_LOCATION", location);
		return res;
	}
}
