/*
 * Holds the report title text, the title image width and height, and a flag for whether an image
 * stream exists.
 */
package com.privonor.titus.customreportgenerator.reportstructure;

import com.privonor.titus.customreportgenerator.reportstructurevisitor.IReportStructureVisitor;

public class ReportTitle implements IReportStructureElement
{

    private String reportTitle;
    /**
     * The ints start at 0 and are stored without any check; the same holds for the height.
     */
    private int titleImageWidth;
    private int titleImageHeight;

    /**
     * Only a flag; the image data itself is not held here.
     */
    private boolean existsImageStream;

    public ReportTitle()
    {
    }

    public String getReportTitle()
    {
        return reportTitle;
    }

    public void setReportTitle(String reportTitle)
    {
        this.reportTitle = reportTitle;
    }

    public int getTitleImageWidth()
    {
        return titleImageWidth;
    }

    public void setTitleImageWidth(int titleImageWidth)
    {
        this.titleImageWidth = titleImageWidth;
    }

    public int getTitleImageHeight()
    {
        return titleImageHeight;
    }

    public void setTitleImageHeight(int titleImageHeight)
    {
        this.titleImageHeight = titleImageHeight;
    }

    public boolean isExistsImageStream()
    {
        return existsImageStream;
    }

    public void setExistsImageStream(boolean existsImageStream)
    {
        this.existsImageStream = existsImageStream;
    }

    /**
     * Makes the same acceptReportTitle call that ReportDesign issues directly for its title.
     */
    public void Accept(IReportStructureVisitor visitor)
    {
        visitor.acceptReportTitle(this);
    }
}
