/*
 * Mutable holder describing one subreport placement: a name, a compiled JasperReport, a band
 * number, position and size as x, y, width and height, an optional group name, a list of
 * parameters and an optional show-when expression. The constructor fills everything except
 * groupName and showWhenExpression, which stay null until their setters are called.
 */
package com.privonor.titus.web.util;

import java.util.ArrayList;

import net.sf.jasperreports.engine.JasperReport;

public class SubReportInfo {
    private String subReportName;
    private JasperReport jasperReport;
    private int subReportBand;
    /**
     * Position and size are stored exactly as given, with no check for negative or zero values.
     */
    private int x;
    private int y;
    private int width;
    private int height;
    private String groupName;
    /**
     * Created empty in the constructor, so the getter returns a non-null list unless a setter
     * passes null; it returns the list itself, so changes made through it show up in this object.
     */
    private ArrayList<SubReportParameter> subReportParameters;
    private String showWhenExpression;

    /**
     * x and y come before width and height; since all four are int, swapping them still compiles
     * and only shows up as a wrong layout.
     */
    public SubReportInfo(String subReportName, JasperReport jasperReport, int subReportBand, int x, int y, int width, int height) {
        super();
        this.subReportParameters = new ArrayList<SubReportParameter>();
        this.subReportName = subReportName;
        this.jasperReport = jasperReport;
        this.subReportBand = subReportBand;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public String getSubReportName() {
        return subReportName;
    }

    public void setSubReportName(String subReportName) {
        this.subReportName = subReportName;
    }

    public JasperReport getJasperReport() {
        return jasperReport;
    }

    public void setJasperReport(JasperReport jasperReport) {
        this.jasperReport = jasperReport;
    }

    public int getSubReportBand() {
        return subReportBand;
    }

    public void setSubReportBand(int subReportBand) {
        this.subReportBand = subReportBand;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public ArrayList<SubReportParameter> getSubReportParameters() {
        return subReportParameters;
    }

    public void setSubReportParameters(ArrayList<SubReportParameter> subReportParameters) {
        this.subReportParameters = subReportParameters;
    }

    public String getShowWhenExpression() {
        return showWhenExpression;
    }

    public void setShowWhenExpression(String showWhenExpression) {
        this.showWhenExpression = showWhenExpression;
    }
}
