/*
 * Wraps a raw map of report parameters, which ReportDesign passes to the visitor through
 * acceptReportParam.
 */
package com.privonor.titus.customreportgenerator.reportstructure;

import com.privonor.titus.customreportgenerator.reportstructurevisitor.IReportStructureVisitor;

import java.util.HashMap;

public class ReportParamsStore implements IReportStructureElement
{
    /**
     * Starts empty, so the getter returns null only after setReportParams(null).
     */
    private HashMap reportParams = new HashMap();

    public ReportParamsStore()
    {
    }

    public HashMap getReportParams()
    {
        return reportParams;
    }

    public void setReportParams(HashMap reportParams)
    {
        this.reportParams = reportParams;
    }

    public void Accept(IReportStructureVisitor visitor)
    {

    }
}
