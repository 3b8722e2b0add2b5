/*
 * Holds the grouping settings of a column: an axis string, an optional date grouping code and a
 * group level.
 */
package com.privonor.titus.customreportgenerator.reportstructure;

import com.privonor.titus.customreportgenerator.reportstructurevisitor.IReportStructureVisitor;

public class ReportGroupingColumn implements IReportStructureElement
{
    private String axis;
    /**
     * Boxed Integer, so it may be null when unset, unlike groupLevel, which starts at 0.
     */
    private Integer groupByDate;
    private int groupLevel;

    public String getAxis()
    {
        return axis;
    }

    public void setAxis(String axis)
    {
        this.axis = axis;
    }

    public Integer getGroupByDate()
    {
        return groupByDate;
    }

    public void setGroupByDate(Integer groupByDate)
    {
        this.groupByDate = groupByDate;
    }

    public int getGroupLevel()
    {
        return groupLevel;
    }

    public void setGroupLevel(int groupLevel)
    {
        this.groupLevel = groupLevel;
    }

    public void Accept(IReportStructureVisitor visitor)
    {

    }
}
