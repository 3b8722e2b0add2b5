/*
 * Builds a JasperReports design by handing each report-structure element to a matching creator
 * object. acceptReportDesign must be called first: it creates the JasperDesign that every other
 * accept method passes to its creator, and until it runs that design is null. All creators share
 * the same params map, so values stored with addParam before or between visits are visible to
 * every later creator. The finished design is read back with getJasperDesign once all elements
 * have been visited.
 */
package com.privonor.titus.customreportgenerator.reportstructurevisitor;

import com.privonor.titus.customreportgenerator.customreportcreator.ReportChartCreator;
import com.privonor.titus.customreportgenerator.customreportcreator.ReportColumnCreator;
import com.privonor.titus.customreportgenerator.customreportcreator.ReportColumnHeaderCreator;
import com.privonor.titus.customreportgenerator.customreportcreator.ReportDesignCreator;
import com.privonor.titus.customreportgenerator.customreportcreator.ReportParamsStoreCreator;
import com.privonor.titus.customreportgenerator.customreportcreator.ReportQueryFieldCreator;
import com.privonor.titus.customreportgenerator.customreportcreator.ReportTitleCreator;
import com.privonor.titus.customreportgenerator.customreportcreator.ReportTotalizatorColumnCreator;
import com.privonor.titus.customreportgenerator.reportstructure.ReportChart;
import com.privonor.titus.customreportgenerator.reportstructure.ReportColumn;
import com.privonor.titus.customreportgenerator.reportstructure.ReportColumnHeader;
import com.privonor.titus.customreportgenerator.reportstructure.ReportDesign;
import com.privonor.titus.customreportgenerator.reportstructure.ReportParamsStore;
import com.privonor.titus.customreportgenerator.reportstructure.ReportQueryField;
import com.privonor.titus.customreportgenerator.reportstructure.ReportTitle;
import com.privonor.titus.customreportgenerator.reportstructure.ReportTotalizatorColumn;

import java.util.HashMap;

import net.sf.jasperreports.engine.design.JasperDesign;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SummaryReportVisitor implements IReportStructureVisitor {

	/**
	 * Shared by every creator call; keys and values are untyped and are whatever the caller and
	 * the creators agree on.
	 */
	private HashMap params;
	
	/**
	 * Set by acceptReportDesign and replaced by acceptReportTitle; the other accept methods only
	 * pass it on.
	 */
	private JasperDesign jrDesign;
	
	private Log log = LogFactory.getLog(getClass());

	public SummaryReportVisitor() {
		super();
		
		params = new HashMap();
	}
	
	/**
	 * A later call with the same name replaces the earlier value.
	 */
	public void addParam(String paramName, Object param) {
		params.put(paramName, param);
	}
	
	public Object getParam (String paramName) {
		return params.get(paramName);
	}
	
	/**
	 * Returns null until acceptReportDesign has run.
	 */
	public JasperDesign getJasperDesign() {
		return jrDesign;
	}
	
	public void acceptReportDesign(ReportDesign reportDesign) {
		ReportDesignCreator reportDesignCreator = new ReportDesignCreator();
		// Starts from a fresh empty JasperDesign, so calling this again discards everything built
		// so far.
		jrDesign = reportDesignCreator.createReport(reportDesign,new net.sf.jasperreports.engine.design.JasperDesign(), params);
		log.debug("The reportDesign was processed......................@");
	}

	public void acceptQueryField(ReportQueryField queryField) {
		ReportQueryFieldCreator reportQueryFieldCreator = new ReportQueryFieldCreator();
		// No result is assigned back here, so any change this creator makes has to be made to
		// jrDesign itself.
		reportQueryFieldCreator.createReport(queryField,jrDesign, params);
		log.debug("The queryField was processed...................@");
	}
	
	public void acceptReportTitle (ReportTitle reportTitle) {
		ReportTitleCreator reportTitleCreator = new ReportTitleCreator();
		// Apart from the design step, only the title creator's result replaces jrDesign, so later
		// elements are added to the design it returns.
		jrDesign = reportTitleCreator.createReport(reportTitle,jrDesign,params);
		log.debug("The reportTitle was processed......................@");
	}
	
	public void acceptReportColumnHeader (ReportColumnHeader columnHeader) {
		ReportColumnHeaderCreator reportColumnHeaderCreator = new ReportColumnHeaderCreator();
		reportColumnHeaderCreator.createReport(columnHeader,jrDesign, params);
		log.debug("The columnHeader was processed..................@");
	}
	
	public void acceptReportColumn (ReportColumn column) {
		// A new creator is made for each call, so no creator state carries over from one column to
		// the next.
		ReportColumnCreator reportColumnCreator = new ReportColumnCreator ();
		reportColumnCreator.createReport(column,jrDesign, params);
		log.debug("The column was processed..............@");
	}
	
	public void acceptTotalizatorColumn (ReportTotalizatorColumn totalizatorColumn) {
		ReportTotalizatorColumnCreator reportTotalizatorColumnCreator = new ReportTotalizatorColumnCreator ();
		reportTotalizatorColumnCreator.createReport(totalizatorColumn,jrDesign, params);
		log.debug("The totalizator was processed................@");
	}
	
	public void acceptReportParam (ReportParamsStore reportParam) {
		ReportParamsStoreCreator reportParamCreator = new ReportParamsStoreCreator ();
		reportParamCreator.createReport(reportParam,jrDesign, params);
		log.debug("The reportParams was processed...........@");
	}
	
	public void acceptReportChart (ReportChart reportChart) {
		ReportChartCreator reportChartCreator = new ReportChartCreator ();
		reportChartCreator.createReport(reportChart,jrDesign, params);
		log.debug("The reportChart was processed...........@");
	}
	
	
}
