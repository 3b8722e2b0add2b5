/*
 * Generates a report from a template and its queries through the base processor chain, then
 * streams it to an HTTP response as a file download. generateReport runs the chain on the
 * ReportData held by a TypedReportData and copies the resulting Jasper design, report, print and
 * exporter back onto that wrapper. exportReport reads that exporter, so it must be called
 * afterwards. getMimeTypes supplies the content type from the file name's extension.
 */
package com.privonor.titus.reportgenerator;

import com.privonor.titus.reportgenerator.util.ReportConfigParams;
import com.privonor.titus.reportgenerator.util.ReportData;
import com.privonor.titus.reportgenerator.util.TypedReportData;
import com.lowagie.text.ExceptionConverter;

import eu.medsea.mimeutil.MimeUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import net.sf.jasperreports.engine.JRAbstractExporter;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TemplateReportGenerator extends AbstractGenerator {

    private final String[] ClassFlow = {
        "com.privonor.titus.reportgenerator.reportprocessor.LoadTemplate",
        "com.privonor.titus.reportgenerator.reportprocessor.LoadJPQLQuery",
        "com.privonor.titus.reportgenerator.reportprocessor.LoadSQLQuery",        
        "com.privonor.titus.reportgenerator.reportprocessor.FillReport",
        "com.privonor.titus.reportgenerator.reportprocessor.ExportReport"
    };
    
    private Log log = LogFactory.getLog(getClass());

    /**
     * Generate the report
     * @param data TypedReportData
     * @return TypedReportData
     */
    public TypedReportData generateReport(TypedReportData data) {
        super.setClassFlow(ClassFlow);

        // This overload takes a TypedReportData, so it does not override the base method. The
        // chain works on the inner ReportData, and only the four Jasper objects are copied back,
        // leaving the wrapper's other fields as they were.
        ReportData reportData = super.generateReport(data.getReportData());
        data.setJasperDesign(reportData.getJasperDesign());
        data.setJasperReport(reportData.getJasperReport());
        data.setJasperPrint(reportData.getJasperPrint());
        data.setJasperExporter(reportData.getJasperExporter());

        return data;
    }

    /**
     * Download the report
     * @param reportData TypedReportData
     * @param response HttpServletResponse    
     */
    public void exportReport(TypedReportData reportData, HttpServletResponse response) throws IOException {
        JRAbstractExporter exporter = reportData.getJasperExporter();
        ReportConfigParams reportConfigParams = reportData.getReportConfigParams();
        // The exporter writes straight into the servlet output stream; the headers below still
        // take effect because nothing is written until exportReport runs.
        exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, response.getOutputStream());

        String fileName = reportConfigParams.getReportFileName();
        // The file name is the configured name or, when that is null or empty, the report id, plus
        // the format as extension. For example, name "sales" with format "pdf" gives sales.pdf,
        // and an empty name with id 7 gives 7.pdf.
        if (fileName != null && fileName.length() > 0) {
            fileName += "." + reportConfigParams.getReportFormat();
        } else {
            fileName = reportData.getReportConfigParams().getReportId() + "." + reportConfigParams.getReportFormat();
        }

        // Set content type
        String contentType = getMimeTypes(fileName).toArray()[0].toString();
        // The content type is the first entry returned by getMimeTypes for the built file name; an
        // empty result fails on that lookup before any header is set.
        response.setContentType(contentType);
        // The attachment disposition offers the response as a download under the built file name,
        // and max-age=0 stops caches from reusing an earlier copy.
        response.setHeader("Content-disposition", "attachment; filename=\"" + fileName + "\"");
        response.setHeader("Cache-Control", "max-age=0");

        // Export failures are logged and not rethrown, so the caller sees a normal return. An
        // ExceptionConverter, which wraps an exception raised while writing, is logged at debug as
        // a cancelled download.
        try {
            exporter.exportReport();
        } catch (JRException jex) {
            log.error("ERROR in exporting the report.... " + jex.getMessage());
            log.error(jex);
        } catch (ExceptionConverter ec) {
            log.debug("The download of the report was cancelled " + ec.getException());
        }
    }

    /**
     * Gets the mime types of a file
     * @param fileName String
     * @return List(String)
     */
    public List<String> getMimeTypes(String fileName) {
        // Detectors are registered in MimeUtil's static state, so the extension detector is added
        // just for this lookup and removed again after it.
        MimeUtil.registerMimeDetector("eu.medsea.mimeutil.detector.ExtensionMimeDetector");
        Collection mimeTypes = MimeUtil.getMimeTypes(fileName);
        List<String> result = new ArrayList<String>();
        // Each detected MIME type object is turned into its string form, keeping the collection's
        // order.
        for (Iterator it = mimeTypes.iterator(); it.hasNext();) {
            Object object = it.next();
            result.add(object.toString());
        }
        MimeUtil.unregisterMimeDetector("eu.medsea.mimeutil.detector.ExtensionMimeDetector");
        log.debug("-> MimeTypes available for file '" + fileName + "' are: " + result);
        return result;
    }

}
