/*
 * Gathers every part of one report and drives a visitor over them: the template stream, page and
 * locale settings, the query, the title, lists of headers, columns, query fields and totalizators,
 * the parameters and an optional chart. Accept first passes the design itself, then each part in a
 * fixed order. It calls the visitor's typed methods directly instead of each part's own Accept.
 * The lists are raw ArrayLists whose element types are fixed only by the casts in Accept, so the
 * builder must fill them with matching objects before Accept runs.
 */
package com.privonor.titus.customreportgenerator.reportstructure;

import com.privonor.titus.customreportgenerator.reportstructurevisitor.IReportStructureVisitor;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import org.joda.time.DateTimeZone;

public class ReportDesign implements IReportStructureElement
{

    /**
     * Only the reference is kept; nothing here reads, resets or closes the stream.
     */
    private InputStream templateInputStream;
    private String reportPageSize;
    private String reportOrientation;
    private String reportQuery;
    private String reportName;
    private Locale reportLocale;
    private DateTimeZone reportTimeZone;
    private String reportType;
    private ReportTitle reportTitle;
    /**
     * Must hold ReportColumnHeader objects; a ReportColumn also fits, since it extends that class,
     * and is then visited as a header.
     */
    private ArrayList reportColumnHeaders;
    private ArrayList reportColumns;
    /**
     * Must hold ReportQueryField objects, or the cast in Accept throws ClassCastException.
     */
    private ArrayList reportQueryFields;
    private ArrayList totalizatorColumns;
    private ReportParamsStore reportParamsStore;
    private int numberOfGroups;
    private ReportChart reportChart;

    /**
     * Set from outside; nothing here derives it from the column or totalizator lists.
     */
    private boolean hasFirstColumnTotalizator;

    public InputStream getTemplateInputStream()
    {
        return templateInputStream;
    }

    public void setTemplateInputStream(InputStream templateInputStream)
    {
        this.templateInputStream = templateInputStream;
    }

    public String getReportPageSize()
    {
        return reportPageSize;
    }

    public void setReportPageSize(String reportPageSize)
    {
        this.reportPageSize = reportPageSize;
    }

    public String getReportOrientation()
    {
        return reportOrientation;
    }

    public void setReportOrientation(String reportOrientation)
    {
        this.reportOrientation = reportOrientation;
    }

    public String getReportQuery()
    {
        return reportQuery;
    }

    public void setReportQuery(String reportQuery)
    {
        this.reportQuery = reportQuery;
    }

    public String getReportName()
    {
        return reportName;
    }

    public void setReportName(String reportName)
    {
        this.reportName = reportName;
    }

    public Locale getReportLocale()
    {
        return reportLocale;
    }

    public void setReportLocale(Locale reportLocale)
    {
        this.reportLocale = reportLocale;
    }

    public DateTimeZone getReportTimeZone()
    {
        return this.reportTimeZone;
    }

    public void setReportTimeZone(DateTimeZone reportTimeZone)
    {
        this.reportTimeZone = reportTimeZone;
    }

    public String getReportType()
    {
        return reportType;
    }

    public void setReportType(String reportType)
    {
        this.reportType = reportType;
    }

    public ReportTitle getReportTitle()
    {
        return reportTitle;
    }

    public void setReportTitle(ReportTitle reportTitle)
    {
        this.reportTitle = reportTitle;
    }

    /**
     * Returns the stored list itself, so adding to it changes what Accept later visits.
     */
    public ArrayList getReportColumnHeaders()
    {
        return reportColumnHeaders;
    }

    public void setReportColumnHeaders(ArrayList reportColumnHeaders)
    {
        this.reportColumnHeaders = reportColumnHeaders;
    }

    public ArrayList getReportColumns()
    {
        return reportColumns;
    }

    public void setReportColumns(ArrayList reportColumns)
    {
        this.reportColumns = reportColumns;
    }

    public ArrayList getReportQueryFields()
    {
        return reportQueryFields;
    }

    public void setReportQueryFields(ArrayList reportQueryFields)
    {
        this.reportQueryFields = reportQueryFields;
    }

    public ArrayList getTotalizatorColumns()
    {
        return totalizatorColumns;
    }

    public void setTotalizatorColumns(ArrayList totalizatorColumns)
    {
        this.totalizatorColumns = totalizatorColumns;
    }

    public ReportParamsStore getReportParamsStore()
    {
        return reportParamsStore;
    }

    public void setReportParamsStore(ReportParamsStore reportParamsStore)
    {
        this.reportParamsStore = reportParamsStore;
    }

    public int getNumberOfGroups()
    {
        return numberOfGroups;
    }

    public void setNumberOfGroups(int numberOfGroups)
    {
        this.numberOfGroups = numberOfGroups;
    }

    public boolean hasFirstColumnTotalizator()
    {
        return hasFirstColumnTotalizator;
    }

    public void setHasFirstColumnTotalizator(boolean hasFirstColumnTotalizator)
    {
        this.hasFirstColumnTotalizator = hasFirstColumnTotalizator;
    }

    public ReportChart getReportChart()
    {
        return reportChart;
    }

    public void setReportChart(ReportChart reportChart)
    {
        this.reportChart = reportChart;
    }

    /**
     * Each list must be non-null when this runs, or the size call throws NullPointerException; an
     * empty list just skips its loop.
     */
    public void Accept(IReportStructureVisitor visitor)
    {
        // The design itself goes first, so a visitor can read its page, locale and query settings
        // before any part arrives.
        visitor.acceptReportDesign(this);

        ArrayList reportQueryFields = getReportQueryFields();

        for (int x = 0; x < reportQueryFields.size(); x++)
        {
            visitor.acceptQueryField((ReportQueryField) reportQueryFields.get(x));
        }

        // Passed even when null; the title's own Accept is not called.
        visitor.acceptReportTitle(getReportTitle());

        ArrayList reportColumnHeaders = getReportColumnHeaders();

        for (int x = 0; x < reportColumnHeaders.size(); x++)
        {
            visitor.acceptReportColumnHeader((ReportColumnHeader) reportColumnHeaders.get(x));
        }

        ArrayList reportColumns = getReportColumns();

        for (int x = 0; x < reportColumns.size(); x++)
        {
            visitor.acceptReportColumn((ReportColumn) reportColumns.get(x));
        }

        // For example, with two totalizators the visitor gets two acceptTotalizatorColumn calls,
        // after all column calls and before the params store.
        ArrayList totalizatorColumns = getTotalizatorColumns();

        for (int x = 0; x < totalizatorColumns.size(); x++)
        {
            visitor.acceptTotalizatorColumn((ReportTotalizatorColumn) totalizatorColumns.get(x));
        }

        // Like the title, the params store is passed without a null check.
        visitor.acceptReportParam(getReportParamsStore());

        // The chart is the only part skipped when null; a design without a chart still visits
        // everything else.
        if (getReportChart() != null)
        {
            visitor.acceptReportChart(getReportChart());
        }
    }
}
