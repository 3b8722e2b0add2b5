/*
 * Carries one report run's state between processing steps: the design, compiled report, filled
 * print and exporter, three untyped parameter maps, and the variables, scriptlet class and
 * subreports that ProcessSubreports applies to the design. Each step reads and replaces these
 * fields through the accessors and passes the same object on, as ProcessSubreports.process does
 * when it returns it. The maps and lists start empty, so put calls and loops work at once, while
 * the report objects and the scriptlet class start null.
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

/*
 * This class would contains a hashmap of parameters (some of them are dynamic)
 * that represents the data interchanged between different modules of the report generator.
 */
public class ReportData {
	
	/**
	 * ProcessSubreports puts each compiled subreport here under its subreport name, the value read
	 * by the $P{name} expression of the subreport element.
	 */
	private HashMap reportParams;
	private HashMap reportConfigParams;
	
	private JasperDesign jasperDesign;
	private JasperPrint jasperPrint;
	private JasperReport jasperReport;
	private JRAbstractExporter jasperExporter;
	private HashMap params;
	private ArrayList<ReportVariable> variablesList = new ArrayList<ReportVariable>();
	private String scriptletClass;
	/**
	 * Keyed by a caller-chosen name. addSubreport with a name already present replaces the earlier
	 * entry.
	 */
	private HashMap<String, SubReportInfo> subreports = new HashMap<String, SubReportInfo>();
	
	/**
	 * jasperReport and scriptletClass are not assigned here and start as null through field
	 * defaults, like the explicitly nulled design, print and exporter.
	 */
	public ReportData() {
		super();
		this.params = new HashMap();
		this.reportParams = new HashMap();
		this.reportConfigParams = new HashMap();
		
		this.jasperDesign = null;
		this.jasperPrint = null;
		this.jasperExporter = null;
	}

	public HashMap getReportParams() {
		return reportParams;
	}

	/**
	 * This and the other collection setters store the given object as is. Passing null makes later
	 * put calls, or the loops in ProcessSubreports, throw NullPointerException.
	 */
	public void setReportParams(HashMap reportParams) {
		this.reportParams = reportParams;
	}
	
	public void putReportParam(Object key,Object value){
		this.reportParams.put(key, value);
	}
	
	public JasperDesign getJasperDesign() {
		return jasperDesign;
	}

	public void setJasperDesign(JasperDesign jasperDesign) {
		this.jasperDesign = jasperDesign;
	}

	public HashMap getReportConfigParams() {
		return reportConfigParams;
	}

	public void setReportConfigParams(HashMap reportConfigParams) {
		this.reportConfigParams = reportConfigParams;
	}
	
	public void putReportConfigParam(Object key,Object value){
		this.reportConfigParams.put(key, value);
	}
	
	public JasperPrint getJasperPrint() {
		return jasperPrint;
	}

	public void setJasperPrint(JasperPrint jasperPrint) {
		this.jasperPrint = jasperPrint;
	}

	public HashMap getParams() {
		return params;
	}

	public void setParams(HashMap params) {
		this.params = params;
	}
	
	public void putParam(Object key,Object value){
		this.params.put(key, value);
	}
	
	public JRAbstractExporter getJasperExporter() {
		return jasperExporter;
	}

	public void setJasperExporter(JRAbstractExporter jasperExporter) {
		this.jasperExporter = jasperExporter;
	}

	public JasperReport getJasperReport() {
		return jasperReport;
	}

	public void setJasperReport(JasperReport jasperReport) {
		this.jasperReport = jasperReport;
	}

	public ArrayList<ReportVariable> getVariablesList() {
		return variablesList;
	}

	public void setVariablesList(ArrayList<ReportVariable> variablesList) {
		this.variablesList = variablesList;
	}

	public String getScriptletClass() {
		return scriptletClass;
	}

	public void setScriptletClass(String scriptletClass) {
		this.scriptletClass = scriptletClass;
	}

	public HashMap<String, SubReportInfo> getSubreports() {
		return subreports;
	}

	public void setSubreports(HashMap<String, SubReportInfo> subreports) {
		this.subreports = subreports;
	}
	
	public void addSubreport(String name, SubReportInfo jasperSubReport) {
		this.subreports.put(name,jasperSubReport);
	}

}
