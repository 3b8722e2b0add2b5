/*
 * Holds the label, resource value, width share and position of a report column header;
 * ReportColumn extends it to describe full data columns.
 */
package com.privonor.titus.customreportgenerator.reportstructure;

import com.privonor.titus.customreportgenerator.reportstructurevisitor.IReportStructureVisitor;

public class ReportColumnHeader implements IReportStructureElement
{
    private String columnResourceValue;
    /**
     * No range check is made; any double, including a negative one, is stored as given.
     */
    private double columnWidthPercent;
    private int columnPosition;
    private String columnLabel;

    public ReportColumnHeader()
    {
    }

    public String getColumnResourceValue()
    {
        return columnResourceValue;
    }

    public void setColumnResourceValue(String columnResourceValue)
    {
        this.columnResourceValue = columnResourceValue;
    }

    public double getColumnWidthPercent()
    {
        return columnWidthPercent;
    }

    public void setColumnWidthPercent(double columnWidthPercent)
    {
        this.columnWidthPercent = columnWidthPercent;
    }

    public int getColumnPosition()
    {
        return columnPosition;
    }

    public void setColumnPosition(int columnPosition)
    {
        this.columnPosition = columnPosition;
    }

    /**
     * Hands this header to visitor.acceptReportColumnHeader, the same call ReportDesign makes for
     * each entry of its header list.
     */
    public void Accept(IReportStructureVisitor visitor)
    {
        visitor.acceptReportColumnHeader(this);
    }

    public String getColumnLabel()
    {
        return columnLabel;
    }

    public void setColumnLabel(String columnLabel)
    {
        this.columnLabel = columnLabel;
    }
}
