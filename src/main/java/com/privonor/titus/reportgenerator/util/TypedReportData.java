/*
 * Collects report settings in a ReportConfigParams object. It also gathers report objects such as
 * the design, compiled report, print, exporter, parameters, variables and subreports in one
 * ReportData object, and most accessors just forward to that ReportData. getReportData copies the
 * configuration values into the ReportData under fixed string keys and returns that same object,
 * so configuration should be complete before it is called.
 */
package com.privonor.titus.reportgenerator.util;

import com.privonor.titus.web.util.ReportVariable;
import com.privonor.titus.web.util.SubReportInfo;

import java.util.ArrayList;
import java.util.HashMap;

import net.sf.jasperreports.engine.JRAbstractExporter;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JasperDesign;

public class TypedReportData {

    /**
     * Starts with defaults from the constructor. setReportConfigParams replaces the whole object,
     * so those defaults are lost unless the new object sets them, and a null here makes
     * getReportData throw NullPointerException.
     */
    private ReportConfigParams reportConfigParams;
    /**
     * Created once and never reassigned in this class, so every forwarding setter writes into the
     * same object that getReportData later returns.
     */
    private ReportData reportData = new ReportData();

    public TypedReportData() {
        reportConfigParams = new ReportConfigParams();
        reportConfigParams.setOnlyCompile(false);
        reportConfigParams.setReportFormat(ReportGeneratorConstants.REPORT_FORMAT_PDF);
        reportConfigParams.setReportPageOrientation(ReportGeneratorConstants.PAGE_ORIENTATION_PORTRAIT);
        // The defaults are a full run rather than compile only, PDF output, portrait orientation
        // and letter page size, not A4.
        reportConfigParams.setReportPageSize(ReportGeneratorConstants.PAGE_LETTER);
    }

    public ReportConfigParams getReportConfigParams() {
        return reportConfigParams;
    }

    public void setReportConfigParams(ReportConfigParams reportConfigParams) {
        this.reportConfigParams = reportConfigParams;
    }

    public JasperPrint getJasperPrint() {
        return reportData.getJasperPrint();
    }

    public void setJasperPrint(JasperPrint jasperPrint) {
        this.reportData.setJasperPrint(jasperPrint);
    }

    public HashMap getParams() {
        return reportData.getParams();
    }

    public void setParams(HashMap params) {
        this.reportData.setParams(params);
    }

    public void putParam(Object key, Object value) {
        reportData.putParam(key, value);
    }

    public JRAbstractExporter getJasperExporter() {
        return reportData.getJasperExporter();
    }

    public void setJasperExporter(JRAbstractExporter jasperExporter) {
        this.reportData.setJasperExporter(jasperExporter);
    }

    public JasperReport getJasperReport() {
        return reportData.getJasperReport();
    }

    public void setJasperReport(JasperReport jasperReport) {
        this.reportData.setJasperReport(jasperReport);
    }

    public ArrayList<ReportVariable> getVariablesList() {
        return reportData.getVariablesList();
    }

    public void setVariablesList(ArrayList<ReportVariable> variablesList) {
        this.reportData.setVariablesList(variablesList);
    }

    public String getScriptletClass() {
        return reportData.getScriptletClass();
    }

    public void setScriptletClass(String scriptletClass) {
        this.reportData.setScriptletClass(scriptletClass);
    }

    public HashMap<String, SubReportInfo> getSubreports() {
        return reportData.getSubreports();
    }

    public void setSubreports(HashMap<String, SubReportInfo> subreports) {
        this.reportData.setSubreports(subreports);
    }

    public void addSubreport(String name, SubReportInfo jasperSubReport) {
        reportData.addSubreport(name, jasperSubReport);
    }

    public HashMap getReportParams() {
        return reportData.getReportParams();
    }

    public void setReportParams(HashMap reportParams) {
        this.reportData.setReportParams(reportParams);
    }

    public void putReportParam(Object key, Object value) {
        reportData.putReportParam(key, value);
    }

    public JasperDesign getJasperDesign() {
        return reportData.getJasperDesign();
    }

    public void setJasperDesign(JasperDesign jasperDesign) {
        this.reportData.setJasperDesign(jasperDesign);
    }

    public ReportData getReportData() {
        //adding the passed data into the main report data object
        if (reportConfigParams.getTemplateURL() != null) {
            // A template URL takes precedence: when both a URL and an input stream are set, only
            // the URL is added, under "templateURL".
            reportData.putReportConfigParam("templateURL", reportConfigParams.getTemplateURL());
        } else if (reportConfigParams.getTemplateInputStream() != null) {
            reportData.putReportConfigParam("templateInputStream", reportConfigParams.getTemplateInputStream());
        }
        // These keys are written on every call with the getter values passed as they are, even
        // when a value is null.
        reportData.putReportConfigParam("reportId", reportConfigParams.getReportId());
        reportData.putReportConfigParam("resourceBundle", reportConfigParams.getResourceBundle());
        reportData.putReportConfigParam("reportPageSize", reportConfigParams.getReportPageSize());
        reportData.putReportConfigParam("reportPageOrientation", reportConfigParams.getReportPageOrientation());
        reportData.putReportConfigParam("onlyCompile", reportConfigParams.isOnlyCompile());
        if (reportConfigParams.getDbConnection() != null) {
            // A database connection wins over an EntityManager in the same way as the template.
            // The keys "DBConnection", "EntityManager" and "ReportTempDirectory" start with a
            // capital letter while the others do not, so readers must use the exact spelling.
            reportData.putReportConfigParam("DBConnection", reportConfigParams.getDbConnection());
        } else if (reportConfigParams.getEntityManager() != null) {
            reportData.putReportConfigParam("EntityManager", reportConfigParams.getEntityManager());
        }
        reportData.putReportConfigParam("reportLocale", reportConfigParams.getReportLocale());
        reportData.putReportConfigParam("ReportTempDirectory", reportConfigParams.getReportTempDirectory());
        reportData.putReportConfigParam("reportFormat", reportConfigParams.getReportFormat());
        reportData.putReportConfigParam("reportFileName", reportConfigParams.getReportFileName());
        // The JPQL and SQL queries are checked separately, so both keys can be present at once,
        // and a null query adds no key.
        if (reportConfigParams.getJPQLQuery() != null) {
            reportData.putReportConfigParam("jPQLQuery", reportConfigParams.getJPQLQuery());
        }
        if (reportConfigParams.getSQLQuery() != null) {
            reportData.putReportConfigParam("sqlQuery", reportConfigParams.getSQLQuery());
        }
        // The internal object itself is returned, so later changes made through this wrapper show
        // up in it, and a second call writes the configuration entries again.
        return reportData;
    }

}
