/*
 * Picks and configures a JasperReports exporter for a filled print according to the "reportFormat"
 * configuration value and stores it on the ReportData; no export is run here. process reads the
 * format and the JasperPrint already placed on the data, and exportToFileStream chooses the
 * exporter class and sets its parameters.
 */
package com.privonor.titus.reportgenerator.reportprocessor;

import com.privonor.titus.reportgenerator.util.ReportData;
import com.privonor.titus.reportgenerator.util.ReportGeneratorConstants;

import java.util.HashMap;

import net.sf.jasperreports.engine.JRAbstractExporter;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRCsvExporter;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.export.JRRtfExporter;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.engine.export.JRXlsExporterParameter;
import net.sf.jasperreports.engine.export.ooxml.JRXlsxExporter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ExportReport implements IReportProcess {

	private HashMap errors = new HashMap();
	private Log log = LogFactory.getLog(this.getClass());
	
	/**
	 * process method implemented from the iprocess interface
	 * @param data ReportData, object to be processed
	 * @return object to be processed
	 */
	@Override
	public ReportData process(ReportData data) {
		// The string is compared with equals against the format constants, so it has to match one
		// of them exactly, case included.
		String reportFormat = data.getReportConfigParams().get("reportFormat").toString();
		JasperPrint jasperPrint = data.getJasperPrint();
		// Only builds the exporter; nothing in this class calls it to write output.
		JRAbstractExporter exporter = exportToFileStream(jasperPrint, reportFormat);
		data.setJasperExporter(exporter);
		return data;
	}

	@Override
	public HashMap getError() {
		return errors;
	}
	
	private JRAbstractExporter exportToFileStream(JasperPrint jasperPrint, String reportFormat) {
        JRAbstractExporter exporter = null;
        // The branches are checked in order and the first constant that matches decides the
        // exporter; CSV, PDF and RTF get no extra settings.
        if (reportFormat.equals(ReportGeneratorConstants.REPORT_FORMAT_PDF)) {
            exporter = new JRPdfExporter();
        } else if (reportFormat.equals(ReportGeneratorConstants.REPORT_FORMAT_CSV)) {
            exporter = new JRCsvExporter();
        } else if (reportFormat.equals(ReportGeneratorConstants.REPORT_FORMAT_XLS)) {
            exporter = new JRXlsExporter();
            // XLS and XLSX both receive the same three settings: cell type detection on, automatic
            // cell type detection off, and page margins ignored.
            exporter.setParameter(
				JRXlsExporterParameter.IS_DETECT_CELL_TYPE, Boolean.TRUE);
            exporter.setParameter(
				JRXlsExporterParameter.IS_AUTO_DETECT_CELL_TYPE, Boolean.FALSE);
            exporter.setParameter(JRExporterParameter.IGNORE_PAGE_MARGINS, Boolean.TRUE);
        } else if (reportFormat.equals(ReportGeneratorConstants.REPORT_FORMAT_XLSX)) {
            // The XLSX exporter is configured with the JRXlsExporterParameter keys, exactly as the
            // XLS branch does.
            exporter = new JRXlsxExporter();
            exporter.setParameter(
				JRXlsExporterParameter.IS_DETECT_CELL_TYPE, Boolean.TRUE);
            exporter.setParameter(
				JRXlsExporterParameter.IS_AUTO_DETECT_CELL_TYPE, Boolean.FALSE);
            exporter.setParameter(JRExporterParameter.IGNORE_PAGE_MARGINS, Boolean.TRUE);
        } else if (reportFormat.equals(ReportGeneratorConstants.REPORT_FORMAT_RTF)) {
            exporter = new JRRtfExporter();
        }

        // Every exporter created above receives these two settings: the print to export and UTF-8
        // as the character encoding.
        exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
        exporter.setParameter(JRExporterParameter.CHARACTER_ENCODING, "UTF-8");
        return exporter;
    }

}
