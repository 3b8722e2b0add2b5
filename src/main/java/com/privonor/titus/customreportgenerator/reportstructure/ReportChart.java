/*
 * Holds the settings of one report chart as plain mutable state: flags, int codes for orientation,
 * position and type, axis labels, raw maps for category, series and per-axis totals, a query
 * string and a date group name. Every accessor reads or writes its field directly, with no
 * validation or copying, so maps passed in stay shared with the caller. ReportDesign carries at
 * most one chart and hands it to the visitor only when it is non-null.
 */
package com.privonor.titus.customreportgenerator.reportstructure;

import com.privonor.titus.customreportgenerator.reportstructurevisitor.IReportStructureVisitor;

import java.util.HashMap;

public class ReportChart implements IReportStructureElement
{   
    /**
     * False until set, like every boolean here; the ints start at 0 and the references at null.
     */
    private boolean enable;
    /**
     * Stored as given; no range check is made on this or the other int codes.
     */
    private int chartOrientation;
    private int chartPosition;
    private String chartTitle;
    private int chartType;
    private String xLabel;
    private String yLabel;
    private String zLabel;
    /**
     * Raw map, so key and value types are not enforced here; the same holds for the series map and
     * the three totalizator maps.
     */
    private HashMap category;
    private HashMap serie;
    private HashMap xTotalizator;
    private HashMap yTotalizator;
    private HashMap zTotalizator;
    private String query;
    private boolean showOnlyChart;
    private String dateGroupName;
    private boolean existsRecords;

    public boolean isEnable()
    {
        return enable;
    }

    public void setEnable(boolean enable)
    {
        this.enable = enable;
    }

    public int getChartOrientation()
    {
        return chartOrientation;
    }

    public void setChartOrientation(int chartOrientation)
    {
        this.chartOrientation = chartOrientation;
    }

    public int getChartPosition()
    {
        return chartPosition;
    }

    public void setChartPosition(int chartPosition)
    {
        this.chartPosition = chartPosition;
    }

    public String getChartTitle()
    {
        return chartTitle;
    }

    public void setChartTitle(String chartTitle)
    {
        this.chartTitle = chartTitle;
    }

    public int getChartType()
    {
        return chartType;
    }

    public void setChartType(int chartType)
    {
        this.chartType = chartType;
    }

    public String getxLabel()
    {
        return xLabel;
    }

    public void setxLabel(String xLabel)
    {
        this.xLabel = xLabel;
    }

    public String getyLabel()
    {
        return yLabel;
    }

    public void setyLabel(String yLabel)
    {
        this.yLabel = yLabel;
    }

    public String getzLabel()
    {
        return zLabel;
    }

    public void setzLabel(String zLabel)
    {
        this.zLabel = zLabel;
    }

    /**
     * Returns the stored map itself, so changes made through it alter this chart.
     */
    public HashMap getCategory()
    {
        return category;
    }

    public void setCategory(HashMap category)
    {
        this.category = category;
    }

    public HashMap getSerie()
    {
        return serie;
    }

    public void setSerie(HashMap serie)
    {
        this.serie = serie;
    }

    public HashMap getxTotalizator()
    {
        return xTotalizator;
    }

    public void setxTotalizator(HashMap xTotalizator)
    {
        this.xTotalizator = xTotalizator;
    }

    public HashMap getyTotalizator()
    {
        return yTotalizator;
    }

    public void setyTotalizator(HashMap yTotalizator)
    {
        this.yTotalizator = yTotalizator;
    }

    public HashMap getzTotalizator()
    {
        return zTotalizator;
    }

    public void setzTotalizator(HashMap zTotalizator)
    {
        this.zTotalizator = zTotalizator;
    }

    public String getQuery()
    {
        return query;
    }

    public void setQuery(String query)
    {
        this.query = query;
    }

    public boolean isShowOnlyChart()
    {
        return showOnlyChart;
    }

    public void setShowOnlyChart(boolean showOnlyChart)
    {
        this.showOnlyChart = showOnlyChart;
    }

    public String getDateGroupName()
    {
        return dateGroupName;
    }

    public void setDateGroupName(String dateGroupName)
    {
        this.dateGroupName = dateGroupName;
    }
    
    /**
     * Uses the get prefix rather than is, unlike the other boolean accessors in this class.
     */
    public boolean getExistsRecords()
    {
        return existsRecords;
    }

    public void setExistsRecords(boolean existsRecords)
    {
        this.existsRecords = existsRecords;
    }
    
    /**
     * ReportDesign reaches the chart through visitor.acceptReportChart, not through this method,
     * so the visitor still sees the chart on that path.
     */
    public void Accept(IReportStructureVisitor visitor){

    }
}
