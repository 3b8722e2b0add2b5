/*
 * Declares the visitor callbacks for a report structure: one method for each of eight element
 * types (design, title, column header, column, totalizator column, query field, parameter store,
 * chart). An implementation receives each element through the matching method and builds whatever
 * output it needs from it.
 */
package com.privonor.titus.customreportgenerator.reportstructurevisitor;

import com.privonor.titus.customreportgenerator.reportstructure.ReportChart;
import com.privonor.titus.customreportgenerator.reportstructure.ReportColumn;
import com.privonor.titus.customreportgenerator.reportstructure.ReportColumnHeader;
import com.privonor.titus.customreportgenerator.reportstructure.ReportDesign;
import com.privonor.titus.customreportgenerator.reportstructure.ReportParamsStore;
import com.privonor.titus.customreportgenerator.reportstructure.ReportQueryField;
import com.privonor.titus.customreportgenerator.reportstructure.ReportTitle;
import com.privonor.titus.customreportgenerator.reportstructure.ReportTotalizatorColumn;

public interface IReportStructureVisitor {
	
	/**
	 * Takes the root design element; implementations can use it to set up state that the other
	 * callbacks build on.
	 */
	public void acceptReportDesign(ReportDesign entity);
	public void acceptReportTitle(ReportTitle entity);
	public void acceptReportColumnHeader(ReportColumnHeader entity);
	public void acceptReportColumn(ReportColumn entity);
	public void acceptTotalizatorColumn(ReportTotalizatorColumn entity);
	public void acceptQueryField(ReportQueryField entity);
	public void acceptReportParam(ReportParamsStore entity);	
	public void acceptReportChart(ReportChart entity);
}
