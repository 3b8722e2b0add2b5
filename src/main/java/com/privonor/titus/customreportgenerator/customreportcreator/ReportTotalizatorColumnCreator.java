/*
 * Adds aggregate totals for one report column to a JasperReports design: the variables that
 * compute sum, average, highest, lowest or record count, and the text fields that show them in
 * group footers, group headers and the report summary. createReport reads the group count, the
 * list of selected operations, the first-column flag and the column info map from params, then
 * builds group totals before summary totals. Group levels are handled from the deepest outward,
 * and each outer level's variable aggregates the next deeper level's variable; level 0 feeds the
 * summary variable. The first totalizator to reach an empty band fills it with a title and one row
 * of blank fields per selected operation, copied from the detail band columns. Later calls find
 * their field in those rows by a key built from column name and type, so the key formats in
 * addEmptyTotalizatorTextFieldsLine and addTotalizatorToBand must stay identical.
 */
package com.privonor.titus.customreportgenerator.customreportcreator;

import com.privonor.titus.customreportgenerator.reportstructure.IReportStructureElement;
import com.privonor.titus.customreportgenerator.reportstructure.ReportTotalizatorColumn;
import com.privonor.titus.customreportgenerator.util.CustomReportGeneratorConstants;
import com.privonor.titus.customreportgenerator.util.CustomReportGeneratorHelper;
import com.privonor.titus.customreportgenerator.util.ReportColumnInfo;
import com.privonor.titus.customreportgenerator.util.ReportPoint;
import com.privonor.titus.listgenerator.structure.converter.Converter;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRAlignment;
import net.sf.jasperreports.engine.JRBand;
import net.sf.jasperreports.engine.JRElement;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExpression;
import net.sf.jasperreports.engine.JRGroup;
import net.sf.jasperreports.engine.JRStyle;
import net.sf.jasperreports.engine.JRVariable;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignFrame;
import net.sf.jasperreports.engine.design.JRDesignGroup;
import net.sf.jasperreports.engine.design.JRDesignStyle;
import net.sf.jasperreports.engine.design.JRDesignTextField;
import net.sf.jasperreports.engine.design.JRDesignVariable;
import net.sf.jasperreports.engine.design.JasperDesign;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Holds no state besides the logger, so one instance can serve many calls; all design state lives
 * in the JasperDesign and params passed in.
 */
public class ReportTotalizatorColumnCreator implements IReportCreator {
    private Log log = LogFactory.getLog(this.getClass());

    /**
     * Entry point for one totalizator column; returns the same JasperDesign it was given, changed
     * in place. Custom totalizator types, and a negative group count, leave the design untouched.
     */
    @Override
    public JasperDesign createReport(IReportStructureElement reportStructureElement, JasperDesign jasperDesign, HashMap params) {
        log.debug("Adding a totalizator....");
        ReportTotalizatorColumn reportTotalizatorColumn = (ReportTotalizatorColumn) reportStructureElement;
        Integer totalizatorType = reportTotalizatorColumn.getTotalizatorType();
        Integer numberOfGroups = (Integer) params.get("REPORT_GROUPS_NUMBER");
        // A missing group count is treated as a report without groups.
        numberOfGroups = numberOfGroups != null ? numberOfGroups : new Integer(0);
        ArrayList<Integer> totalizatorOps = (ArrayList<Integer>) params.get("totalizatorOps");
        // The entry must be present; Boolean.valueOf yields true only for the text "true",
        // ignoring case.
        boolean hasFirstColumnTotalizator = Boolean.valueOf(params.get("hasFirstTotalizatorColumn").toString());


        // Record counting needs no column data, so column info stays null for that type; none of
        // the count branches below read it.
        ReportColumnInfo reportColumnInfo = null;
        //Obtain the report column info...
        if (!totalizatorType.equals(CustomReportGeneratorConstants.TOTALIZER_TYPE_SUMRECORDS))
            reportColumnInfo = ((HashMap<String, ReportColumnInfo>) params.get("REPORTCOLUMNS_INFO")).get(reportTotalizatorColumn.getColumnName());

        if (numberOfGroups == 0) //The totalizator should be added to the report summary
        {
            if (!isCustomTotalizator(totalizatorType)) {
                createSummaryTotalizator(params, jasperDesign, reportTotalizatorColumn,
                        reportColumnInfo, numberOfGroups, totalizatorType, totalizatorOps, hasFirstColumnTotalizator);
            }
        }
        else if (numberOfGroups > 0) {
            if (!isCustomTotalizator(totalizatorType)) {
                createGroupsTotalizator(jasperDesign, reportTotalizatorColumn, params,
                        reportColumnInfo, totalizatorType, totalizatorOps, hasFirstColumnTotalizator);
                createSummaryTotalizator(params, jasperDesign, reportTotalizatorColumn,
                        reportColumnInfo, numberOfGroups, totalizatorType, totalizatorOps, hasFirstColumnTotalizator);
            }
        }
        return jasperDesign;
    }

    /**
     * Puts the report-wide total for this column in the summary band, creating the band when the
     * design has none.
     */
    private void createSummaryTotalizator(HashMap params, JasperDesign jasperDesign,
                                          ReportTotalizatorColumn reportTotalizatorColumn, ReportColumnInfo reportColumnInfo, Integer numberOfGroups,
                                          Integer totalizatorType, ArrayList<Integer> totalizatorOps, boolean hasFirstColumnTotalizator) {
        Map reportResources = (Map) params.get("reportResources");
        Map stylesMap = jasperDesign.getStylesMap();
        JRDesignBand summaryBand = (JRDesignBand) jasperDesign.getSummary();
        String variableName;
        if (summaryBand == null)
            summaryBand = new JRDesignBand();
        // Fallback width: column width plus 10 per group, e.g. 500 with 2 groups gives 520.
        int summaryWidth = jasperDesign.getColumnWidth() + (10 * numberOfGroups);
        //Without groups, the summary is as wide as the detail band elements
        if (numberOfGroups == 0) {
            summaryWidth = CustomReportGeneratorHelper.getBandElementsWidth(jasperDesign.getDetail());
        } else {
            // With groups, the summary spans to the right edge of the first header frame, e.g. a
            // frame at x 20 with width 480 gives 500.
            ReportPoint point = getGroupHeaderWidth(jasperDesign.getGroups());
            if (point != null)
                summaryWidth = point.getX() + point.getY();
        }
        // Only acts when the summary band is still empty, so the title and blank rows are built
        // once for all totalizator columns.
        addTotalizatorTitle(summaryBand, 0, summaryWidth, true,
                reportResources, null, jasperDesign, totalizatorOps, hasFirstColumnTotalizator, false);
        if (totalizatorType.equals(CustomReportGeneratorConstants.TOTALIZER_TYPE_SUMRECORDS))
            addCountTotalizator(summaryBand,
                    reportResources, null);
        else {
            variableName = "";
            // With groups the variable already exists under this name; without groups a new one is
            // declared over all detail rows.
            if (numberOfGroups > 0)
                variableName = "SUMMARY_TOTALIZATOR_VARIABLE_" + reportColumnInfo.getColumnName() +
                        "_" + totalizatorType;
            else
                variableName =
                        addSummaryTotalizatorVariable(summaryBand,
                                totalizatorType, reportColumnInfo, jasperDesign);

            addTotalizatorToBand(stylesMap, reportColumnInfo, totalizatorType,
                    reportResources, true, summaryBand, variableName);
        }
        // Needed because summaryBand may be a new band not yet attached to the design.
        jasperDesign.setSummary(summaryBand);
    }


    /**
     * Builds one chained variable per group level and writes it into that group's footer. Count
     * totalizators instead put a record count in each group header.
     */
    private void createGroupsTotalizator(JasperDesign jasperDesign, ReportTotalizatorColumn reportTotalizatorColumn, HashMap params,
                                         ReportColumnInfo reportColumnInfo, Integer totalizatorType, ArrayList<Integer> totalizatorOps, boolean hasFirstColumnTotalizator) {
        boolean isCountRecordsTotalizator = totalizatorType.equals(CustomReportGeneratorConstants.TOTALIZER_TYPE_SUMRECORDS);
        JRDesignGroup group;
        Map stylesMap = jasperDesign.getStylesMap();
        String totalizatorVarName;
        int groupHeaderWidth;
        int groupHeaderPositionX;
        String groupName;
        int groupLevel; // level = 0,1,...,nGroups-1
        JRDesignBand groupFooterBand;
        JRDesignBand groupHeaderBand;
        Map reportResources = (Map) params.get("reportResources");
        // The entry must be present and numeric here, unlike in createReport where a missing value
        // falls back to 0.
        int numberOfGroups = Integer.parseInt(params.get("REPORT_GROUPS_NUMBER").toString());
        JRGroup[] groups = jasperDesign.getGroups();

        //Works backwards (lowest -> highest level)
        for (int i = groups.length - 1; i >= 0; i--) {
            group = (JRDesignGroup) groups[i];
            groupName = group.getName();
            //ugly...but works (group name has this format GROUPNAME_X where X = level, from 0 to n groups -1)
            groupLevel = Integer.parseInt(group.getName().substring(groupName.lastIndexOf("_") + 1, groupName.length()));
            groupFooterBand = (JRDesignBand) group.getGroupFooter();
            groupHeaderBand = (JRDesignBand) group.getGroupHeader();
            // The first totalizator to reach a group creates its footer; later columns reuse it
            // and only fill in their own fields.
            if (groupFooterBand == null) { //add a new footer
                groupHeaderWidth = jasperDesign.getColumnWidth();
                // Footers are indented 10 per level: level 0 starts at 10, level 2 at 30.
                groupHeaderPositionX = (groupLevel + 1) * 10;
                ReportPoint point = getGroupHeaderWidth(jasperDesign.getGroups());
                if (point != null)
                    groupHeaderWidth = point.getX() - groupHeaderPositionX + point.getY();
                groupFooterBand = new JRDesignBand();
                // The last flag is true only for the deepest group, whose footer gets the blank
                // value rows but no title line.
                addTotalizatorTitle(groupFooterBand, groupHeaderPositionX, groupHeaderWidth, false,
                        reportResources, group, jasperDesign, totalizatorOps, hasFirstColumnTotalizator, i == groups.length - 1);
            }
            totalizatorVarName = null;
            // For example, column PRICE, type 2, level 1 gives TOTALIZATORVAR_PRICE_2_1.
            if (!isCountRecordsTotalizator)
                totalizatorVarName = "TOTALIZATORVAR_" + reportTotalizatorColumn.getColumnName() + "_" + totalizatorType + "_" + groupLevel;
            // Deepest level: the variable reads the column value on every record and is reset at
            // each break of this group.
            if (groupLevel == numberOfGroups - 1) { //The last level
                // The count goes into the group header, not the footer, and addCountTotalizator
                // looks for the header frame there.
                if (isCountRecordsTotalizator)
                    addCountTotalizator(groupHeaderBand, reportResources, group);
                else {
                    JRDesignExpression columnExpression = reportColumnInfo.getDesignExpression();
                    columnExpression = CustomReportGeneratorHelper.getValueExpression(columnExpression);
                    addTotalizatorVariable(totalizatorVarName, reportTotalizatorColumn, "", "", jasperDesign,
                            columnExpression, group, null);

                    addTotalizatorToBand(stylesMap, reportColumnInfo, totalizatorType, reportResources,
                            false, groupFooterBand, totalizatorVarName);
                }
                group.setGroupFooter(groupFooterBand);
            } else {
                if (isCountRecordsTotalizator)
                    addCountTotalizator(groupHeaderBand, reportResources, group);
                else {
                    // Swaps the trailing level for the deeper one, e.g. TOTALIZATORVAR_PRICE_2_0
                    // becomes TOTALIZATORVAR_PRICE_2_1.
                    String nextGroupVarName = totalizatorVarName.substring(0, totalizatorVarName.lastIndexOf("_") + 1)
                            + (groupLevel + 1);

                    // Outer level: aggregates the deeper level's variable, takes it in when the
                    // deeper group ends and resets with this group. The deeper variable exists
                    // because the loop created it on the previous pass.
                    addTotalizatorVariable(totalizatorVarName, reportTotalizatorColumn,
                            "$V{" + nextGroupVarName + "}", reportColumnInfo.getDesignExpression().getValueClassName(), jasperDesign
                            , null, group, groups[i + 1]);
                    addTotalizatorToBand(stylesMap, reportColumnInfo, totalizatorType, reportResources,
                            false, groupFooterBand, totalizatorVarName);
                }
                group.setGroupFooter(groupFooterBand);
            }
            // The outermost level also feeds a report-wide summary variable with no reset group,
            // stepped each time a level-0 group ends.
            if (groupLevel == 0) { // First group, summary value
                if (!isCountRecordsTotalizator) {
                    String summaryVariableName =
                            "SUMMARY_TOTALIZATOR_VARIABLE_" + reportColumnInfo.getColumnName() + "_" + totalizatorType;
                    addTotalizatorVariable(summaryVariableName, reportTotalizatorColumn,
                            "$V{" + totalizatorVarName + "}",
                            reportColumnInfo.getDesignExpression().getValueClassName(), jasperDesign
                            , null, null, group);
                }
            }

        }
    }

    /**
     * Maps the five known totalizator types to Jasper calculation codes; any other type leaves 0.
     */
    private byte getJasperCalculation(Integer totalizatorType) {
        byte res = 0;
        if (totalizatorType.equals(CustomReportGeneratorConstants.TOTALIZER_TYPE_AVERAGE))
            res = JRVariable.CALCULATION_AVERAGE;
        else if (totalizatorType.equals(CustomReportGeneratorConstants.TOTALIZER_TYPE_SUM))
            res = JRVariable.CALCULATION_SUM;
        else if (totalizatorType.equals(CustomReportGeneratorConstants.TOTALIZER_TYPE_LARGUESTVALUE))
            res = JRVariable.CALCULATION_HIGHEST;
        else if (totalizatorType.equals(CustomReportGeneratorConstants.TOTALIZER_TYPE_SMALLESTVALUE))
            res = JRVariable.CALCULATION_LOWEST;
        else if (totalizatorType.equals(CustomReportGeneratorConstants.TOTALIZER_TYPE_SUMRECORDS))
            res = JRVariable.CALCULATION_COUNT;

        return res;
    }

    /**
     * Fills in the blank field that addEmptyTotalizatorTextFieldsLine created for this column and
     * operation. It is found by key, so the lookup fails unless the band's rows were built first.
     */
    private void addTotalizatorToBand
            (Map stylesMap, ReportColumnInfo reportColumnInfo, Integer totalizatorType, Map reportResources,
             boolean isSummaryTotalizator, JRDesignBand totalizatorBand, String variableName) {
        JRDesignStyle textStyle = (JRDesignStyle) (isSummaryTotalizator ? stylesMap.get("summaryfinalvalue_style") :
                stylesMap.get("groupfootervalue_style"));
        String key = "FIELD_" + reportColumnInfo.getColumnName() + "_" + totalizatorType + "_TOTALIZATOR_TF";
        JRDesignTextField totalizatorTextField = (JRDesignTextField) totalizatorBand.getElementByKey(key);
        totalizatorTextField.setStyle(textStyle);
        JRDesignExpression textExpression = new JRDesignExpression();
        Converter converter = null;
        // If the column has a converter that formats with a pattern, the pattern text comes from
        // the report resources under the converter's key.
        if (reportColumnInfo.getFieldConverterClassName() != null)
            converter = CustomReportGeneratorHelper.instantiateConverter(reportColumnInfo.getFieldConverterClassName());
        if (converter != null && converter.usePatternToFormat() && converter.getPatternKey() != null)
            totalizatorTextField.setPattern(reportResources.get(converter.getPatternKey()).toString());
        textExpression.setText("$V{" + variableName + "}");
        // Uses the column's own value class, so the pattern formats a typed value rather than a
        // string.
        textExpression.setValueClassName(reportColumnInfo.getDesignExpression().getValueClassName());
        // Right alignment replaces the left alignment the blank field was created with.
        totalizatorTextField.setHorizontalAlignment(JRAlignment.HORIZONTAL_ALIGN_RIGHT);
        totalizatorTextField.setExpression(textExpression);
    }

    /**
     * Used only when there are no groups. Reset and increment stay at their defaults, so the
     * variable accumulates over every detail row of the report.
     */
    private String addSummaryTotalizatorVariable(JRDesignBand summaryBand, Integer totalizatorType, ReportColumnInfo reportColumnInfo,
                                                 JasperDesign jasperDesign) {
        JRDesignVariable totalizatorVariable = new JRDesignVariable();
        String variableName = "SUMMARY_TOTALIZATOR_VARIABLE_" + reportColumnInfo.getColumnName() + "_" + totalizatorType;
        totalizatorVariable.setCalculation(getJasperCalculation(totalizatorType));
        JRDesignExpression variableValueExpression = reportColumnInfo.getDesignExpression();
        variableValueExpression = CustomReportGeneratorHelper.getValueExpression(variableValueExpression);
        totalizatorVariable.setExpression(variableValueExpression);
        //get the variable class
        totalizatorVariable.setValueClassName(variableValueExpression.getValueClass().getName());
        totalizatorVariable.setName(variableName);
        //Add the variable to the jasper report
        try {
            // addVariable throws JRException when the design rejects the variable, for example
            // when the name is already taken. The error is only logged, and the name is still
            // returned.
            jasperDesign.addVariable(totalizatorVariable);
        } catch (JRException jrEx) {
            log.debug("ERROR IN ADDING A VARIABLE......" + jrEx.getMessage());
            jrEx.printStackTrace();
        }
        return variableName;
    }

    /**
     * Declares a totalizator variable. Pass either a ready varExpression, or null plus expression
     * text and a value class name to build one.
     */
    private void addTotalizatorVariable(String varName, ReportTotalizatorColumn reportTotalizatorColumn
            , String expression, String valueClassName, JasperDesign jasperDesign, JRDesignExpression varExpression, JRGroup resetGroup, JRGroup incrementGroup) {
        //if the expression is null, create the expression using the class name and text
        if (varExpression == null) {
            varExpression = new JRDesignExpression();
            varExpression.setValueClassName(valueClassName);
            varExpression.setText(expression);
        }
        JRDesignVariable totalizatorVariable = new JRDesignVariable();
        totalizatorVariable.setName(varName);
        totalizatorVariable.setCalculation(getJasperCalculation(reportTotalizatorColumn.getTotalizatorType()));
        totalizatorVariable.setExpression(varExpression);
        totalizatorVariable.setValueClassName(varExpression.getValueClassName());
        totalizatorVariable.setName(varName);
        // A reset group restarts the value at each break of that group; without one the variable
        // spans the whole report.
        if (resetGroup != null) {
            //Reset the variable
            totalizatorVariable.setResetType(JRVariable.RESET_TYPE_GROUP);
            totalizatorVariable.setResetGroup(resetGroup);
        }
        // With an increment group, the expression is taken in when that group's instance ends
        // instead of on each record. createGroupsTotalizator uses this so a level reads the
        // completed value of the level below it.
        if (incrementGroup != null) {
            //Increment the variable
            totalizatorVariable.setIncrementType(JRVariable.RESET_TYPE_GROUP);
            totalizatorVariable.setIncrementGroup(incrementGroup);
        }
        try {
            // Failures are logged as in addSummaryTotalizatorVariable, so the report is built
            // without the variable.
            jasperDesign.addVariable(totalizatorVariable);
        } catch (JRException jrEx) {
            log.debug("ERROR IN ADDING A VARIABLE......" + jrEx.getMessage());
            jrEx.printStackTrace();
        }
    }

    /**
     * Any type is custom unless it appears in TOTALIZER_NONCUSTOM_TYPES; the loop stops at the
     * first match, and an empty list makes every type custom.
     */
    private boolean isCustomTotalizator(Integer totalizatorType) {
        boolean res = true;
        List nonCustomTotalizators = CustomReportGeneratorConstants.TOTALIZER_NONCUSTOM_TYPES;
        for (int i = 0; i < nonCustomTotalizators.size() && res; i++) {
            if (totalizatorType.equals(nonCustomTotalizators.get(i)))
                res = false;
        }
        return res;
    }

    //Adds the title and the empty totalizator lines to the totalizator band
    private void addTotalizatorTitle(JRDesignBand totalizatorBand, int titleXPosition, int bandWidth, boolean isSummaryTotalizator,
                                     Map reportResources, JRDesignGroup group, JasperDesign jasperDesign, ArrayList<Integer> totalizatorOps,
                                     boolean hasFirstColumnTotalizator, boolean isLastGroup) {

        // A band that already has elements was filled by an earlier totalizator column and is left
        // unchanged.
        boolean isNewTotalizatorBand = totalizatorBand == null || totalizatorBand.getElements().length == 0;

        if (isNewTotalizatorBand) { //The first totalizator fills the band
            // The deepest group's footer gets no title; its blank rows then start at the band's
            // current height.
            if (!isLastGroup) {
                JRDesignTextField totalizatorTitle;
                String titleResourceLabel = "";
                JRDesignStyle titleStyle = null;
                if (isSummaryTotalizator) {
                    titleResourceLabel = reportResources.get("TOTALIZATOR_LABEL").toString();
                    titleStyle =
                            (JRDesignStyle) jasperDesign.getStylesMap().get("summaryfinallabel_style");
                }
                else {
                    titleResourceLabel = reportResources.get("GROUP_TOTALIZATOR_LABEL").toString();
                    titleStyle =
                            (JRDesignStyle) jasperDesign.getStylesMap().get("groupfooter_style");
                }
                totalizatorBand.setSplitAllowed(false);
                //The height of the title
                int titleHeight = CustomReportGeneratorHelper.calculateElementHeight(titleStyle);
                totalizatorTitle = new JRDesignTextField();
                //Creates a new text field, showing a string (like "Total" or "Summary")
                CustomReportGeneratorHelper.setBounds(totalizatorTitle, titleXPosition, 1, bandWidth, titleHeight - 1);
                totalizatorTitle.setHorizontalAlignment(JRAlignment.HORIZONTAL_ALIGN_LEFT);
                totalizatorTitle.setStyle(titleStyle);
                totalizatorTitle.setMode(JRElement.MODE_OPAQUE);
                totalizatorTitle.setStretchWithOverflow(true);
                totalizatorTitle.setStretchType(JRElement.STRETCH_TYPE_RELATIVE_TO_TALLEST_OBJECT);
                totalizatorTitle.getLineBox().setPadding(1);
                totalizatorTitle.getLineBox().getBottomPen().setLineWidth(1.0f);
                totalizatorTitle.setKey("TOTALIZATOR_TITLE");
                JRDesignExpression totalizatorTitleExpression = new JRDesignExpression();
                totalizatorTitleExpression.setValueClassName("java.lang.String");
                if (isSummaryTotalizator) {
                    //Summary totalizator title does not stretch
                    totalizatorTitle.setStretchWithOverflow(false);
                    totalizatorTitle.setStretchType(JRElement.STRETCH_TYPE_NO_STRETCH);
                    totalizatorTitleExpression.setText("\"" + titleResourceLabel + "\"");
                } else {
                    // The group title text is the label plus the expression of the group header's
                    // GROUP_TITLE field, so that header must contain a GROUP_HEADER_FRAME frame
                    // holding a GROUP_TITLE field.
                    totalizatorTitleExpression.setText("\"" + titleResourceLabel + " \"+" + ((JRDesignTextField) ((JRDesignFrame) group.getGroupHeader().getElementByKey("GROUP_HEADER_FRAME")).getElementByKey("GROUP_TITLE")).getExpression().getText());
                }
                totalizatorTitle.setExpression(totalizatorTitleExpression);
                totalizatorBand.addElement(totalizatorTitle);
                // The band height is set to the title's height so the value rows below are stacked
                // under it.
                totalizatorBand.setHeight(titleHeight);
            }
            //Totalizator labels in the footer band

            JRStyle style = (JRStyle) jasperDesign.getStylesMap().get("groupfootervalue_style");
            if (isSummaryTotalizator)
                style = (JRStyle) jasperDesign.getStylesMap().get("summaryfinalvalue_style");
            // The blank rows mirror the columns of the detail band, one row per selected
            // operation.
            createEmptyTotalizatorTextFields((JRDesignBand) jasperDesign.getDetail(),
                    totalizatorBand, style, totalizatorOps, (HashMap) reportResources,
                    hasFirstColumnTotalizator);
        }
    }

    /**
     * Splits the title field to make room for a record count on its right. In a group header the
     * title sits inside the header frame; in the summary it is the field addTotalizatorTitle
     * created, so the title must be added first.
     */
    private void addCountTotalizator(JRDesignBand totalizatorBand,
                                     Map reportResources, JRDesignGroup group) {
        //Adds a count total to the totalizator band...if a group is specified,
        // adds the $V{NGROUP_COUNT} to the group header, else, $V{REPORT_COUNT}
        JRDesignTextField titleTextField;
        if (group != null)
            titleTextField =
                    (JRDesignTextField) ((JRDesignFrame) totalizatorBand.getElementByKey("GROUP_HEADER_FRAME")).getElementByKey("GROUP_TITLE");
        else
            titleTextField = (JRDesignTextField) totalizatorBand.getElementByKey("TOTALIZATOR_TITLE");
        // The clone carries over the title's style, height and position before being moved.
        JRDesignTextField countTotalizatorTextField = (JRDesignTextField) titleTextField.clone();
        countTotalizatorTextField.setHorizontalAlignment(JRAlignment.HORIZONTAL_ALIGN_RIGHT);
        countTotalizatorTextField.setKey("COUNT_TOTALIZATOR");
        int titleTextFieldWidth = titleTextField.getWidth();
        // Takes 130 from the title width: a 500-wide title becomes 370, and the count fills x +
        // 370 to x + 500.
        CustomReportGeneratorHelper.setBounds(titleTextField,
                titleTextField.getX(), titleTextField.getY(),
                titleTextFieldWidth - 130, titleTextField.getHeight()
        );
        CustomReportGeneratorHelper.setBounds(countTotalizatorTextField, titleTextField.getX() +
                titleTextField.getWidth(),
                titleTextField.getY(), 130, titleTextField.getHeight()
        );
        JRDesignExpression countTextFieldExpression = new JRDesignExpression();
        countTextFieldExpression.setValueClassName("java.lang.String");
        if (group != null) {
            // Produces text such as "(12 " + label + ")" from the per-group count variable that
            // Jasper keeps for every group, named after the group plus _COUNT.
            countTextFieldExpression.setText("\"(\"+$V{" + group.getName() + "_COUNT}+\" " + reportResources.get(CustomReportGeneratorConstants.TOTALIZER_TYPE_SUMRECORDS.toString() + "_TOTALIZATOR") + ")\"");
            // Evaluated when the group ends, so the header shows the final count of that group's
            // records.
            countTotalizatorTextField.setEvaluationTime(JRExpression.EVALUATION_TIME_GROUP);
            countTotalizatorTextField.setEvaluationGroup(group);
        } else
            countTextFieldExpression.setText("\"(\"+$V{REPORT_COUNT}+\" " + reportResources.get(CustomReportGeneratorConstants.TOTALIZER_TYPE_SUMRECORDS.toString() + "_TOTALIZATOR") + ")\"");
        countTotalizatorTextField.setExpression(countTextFieldExpression);
        if (group != null) {
            ((JRDesignFrame) totalizatorBand.getElementByKey("GROUP_HEADER_FRAME")).addElement(countTotalizatorTextField);
            // Widens the header frame to the count field's right edge so the frame does not clip
            // it.
            totalizatorBand.getElementByKey("GROUP_HEADER_FRAME").setWidth(countTotalizatorTextField.getX() + countTotalizatorTextField.getWidth());
        } else {
            countTotalizatorTextField.setStretchWithOverflow(false);
            totalizatorBand.addElement(countTotalizatorTextField);
        }
    }

    /**
     * Adds one row per selected operation in a fixed order (sum, average, largest, smallest),
     * whatever the list order. Each row starts at the band's current height, so rows stack
     * downward.
     */
    private void createEmptyTotalizatorTextFields(JRDesignBand detailBand, JRDesignBand footerBand,
                                                  JRStyle footerStyle, ArrayList<Integer> totalizatorOps, HashMap totalizatorLabels, boolean hasFirstColumnTotalizator) {
        if (totalizatorOps.contains(CustomReportGeneratorConstants.TOTALIZER_TYPE_SUM)) //if sum
            footerBand = addEmptyTotalizatorTextFieldsLine(detailBand, footerBand, footerStyle,
                    footerBand.getHeight(), CustomReportGeneratorConstants.TOTALIZER_TYPE_SUM, totalizatorLabels, hasFirstColumnTotalizator);
        if (totalizatorOps.contains(CustomReportGeneratorConstants.TOTALIZER_TYPE_AVERAGE)) //if Average
            footerBand = addEmptyTotalizatorTextFieldsLine(detailBand, footerBand, footerStyle,
                    footerBand.getHeight(),
                    CustomReportGeneratorConstants.TOTALIZER_TYPE_AVERAGE, totalizatorLabels, hasFirstColumnTotalizator);
        if (totalizatorOps.contains(CustomReportGeneratorConstants.TOTALIZER_TYPE_LARGUESTVALUE)) //Largest value
            footerBand = addEmptyTotalizatorTextFieldsLine(detailBand, footerBand, footerStyle,
                    footerBand.getHeight(), CustomReportGeneratorConstants.TOTALIZER_TYPE_LARGUESTVALUE, totalizatorLabels, hasFirstColumnTotalizator);
        if (totalizatorOps.contains(CustomReportGeneratorConstants.TOTALIZER_TYPE_SMALLESTVALUE)) //Smallest value
            footerBand = addEmptyTotalizatorTextFieldsLine(detailBand, footerBand, footerStyle,
                    footerBand.getHeight(), CustomReportGeneratorConstants.TOTALIZER_TYPE_SMALLESTVALUE, totalizatorLabels, hasFirstColumnTotalizator);
        // One extra pixel is added below the last row.
        footerBand.setHeight(footerBand.getHeight() + 1);
    }

    /**
     * Builds one frame at height y holding a blank copy of every detail column, keyed for later
     * lookup by addTotalizatorToBand.
     */
    private JRDesignBand addEmptyTotalizatorTextFieldsLine(JRDesignBand detailBand
            , JRDesignBand footerBand, JRStyle footerStyle, int y, Integer calculation, HashMap totalizatorLabels,
                                                           boolean hasFirstColumnTotalizator) {
        JRDesignFrame designFrame = new JRDesignFrame();
        designFrame.setStretchType(JRElement.STRETCH_TYPE_RELATIVE_TO_TALLEST_OBJECT);
        designFrame.setX(0);
        designFrame.setY(y);
        JRElement baseElement;
        JRDesignTextField designTextField;
        String key;
        for (int i = 0; i < detailBand.getElements().length; i++) {
            JRElement jrElement = detailBand.getElements()[i];
            baseElement = (JRElement) jrElement.clone();
            JRDesignExpression designExpression = new JRDesignExpression();
            designExpression.setValueClass(String.class);
            //If this is the first column, add the label select by the aggregation operation (only in the first column)
            if (i == 0) {
                // Only the first column shows the operation's label, read from resources under the
                // calculation number plus _TOTALIZATOR.
                designExpression.setText("\"" + totalizatorLabels.get(calculation + "_TOTALIZATOR") + "\"");
                // With a first-column totalizator the first cell is split: the label takes the
                // left half and the value the right. A width of 100 gives a label at x and a value
                // at x + 50, each 50 wide. The first detail element must be a text field for this
                // cast.
                if (hasFirstColumnTotalizator) {
                    JRDesignExpression labelExpression = (JRDesignExpression) designExpression.clone();
                    designExpression.setText("\"\"");
                    designTextField = (JRDesignTextField) baseElement;
                    int originalX = designTextField.getX();
                    int divideWidth = designTextField.getWidth() / 2;
                    designTextField.setX(designTextField.getX() + divideWidth);
                    designTextField.setWidth(designTextField.getWidth() % 2 == 0 ? divideWidth : divideWidth + 1);
                    JRDesignTextField labelTextField = (JRDesignTextField) designTextField.clone();
                    labelTextField.setKey(labelTextField.getKey() + "_LABEL");
                    labelTextField.setX(originalX);
                    // Drops the first 13 characters of the detail element's key; what remains must
                    // equal the column name that addTotalizatorToBand puts into its key.
                    key = "FIELD_" + jrElement.getKey().substring(13) +
                            "_" + calculation + "_TOTALIZATOR_TF_LABEL";
                    addTextField(labelTextField, designFrame, labelExpression, footerStyle, null, JRAlignment.HORIZONTAL_ALIGN_LEFT, key);
                }
            }
            else
                designExpression.setText("\"\"");
            key = "FIELD_" + jrElement.getKey().substring(13) +
                    "_" + calculation + "_TOTALIZATOR_TF";
            addTextField((JRDesignTextField) baseElement, designFrame, designExpression, footerStyle, null, JRAlignment.HORIZONTAL_ALIGN_LEFT, key);
            // The frame width is the last detail element's right edge.
            if (i == detailBand.getElements().length - 1)
                designFrame.setWidth(jrElement.getX() + jrElement.getWidth());
        }
        designFrame.setPositionType(JRElement.POSITION_TYPE_FLOAT);
        designFrame.setStretchType(JRElement.STRETCH_TYPE_NO_STRETCH);
        designFrame.setMode(JRElement.MODE_OPAQUE);
        footerBand.addElement(designFrame);
        // The frame's height was set by addTextField to that of its last field, so the band grows
        // to the bottom of the new row.
        footerBand.setHeight(designFrame.getY() + designFrame.getHeight());
        return footerBand;
    }

    /**
     * Copies only position and size from the base field; everything else is set here. Within the
     * frame the field always sits at y 0, with a light grey background and a black border.
     */
    private void addTextField(JRDesignTextField baseField, JRDesignFrame band
            , JRDesignExpression fieldExpression, JRStyle style, String pattern, byte align, String key) {
        JRDesignTextField textField = new JRDesignTextField();
        textField.setX(baseField.getX());
        textField.setY(0);
        textField.setWidth(baseField.getWidth());
        textField.setHeight(baseField.getHeight());
        textField.setStyle(style);
        textField.setHorizontalAlignment(JRAlignment.HORIZONTAL_ALIGN_LEFT);
        textField.setStretchWithOverflow(true);
        textField.setPositionType(JRElement.POSITION_TYPE_FLOAT);
        textField.setStretchType(JRElement.STRETCH_TYPE_RELATIVE_TO_TALLEST_OBJECT);
        textField.setExpression(fieldExpression);
        textField.getLineBox().getPen().setLineWidth(1.0f);
        textField.getLineBox().setPadding(1);
        textField.setBackcolor(new Color(223, 223, 223));
        textField.getLineBox().getPen().setLineColor(Color.BLACK);
        textField.setMode(JRElement.MODE_OPAQUE);
        textField.setBlankWhenNull(true);
        // The align argument overrides the left alignment set above.
        textField.setHorizontalAlignment(align);
        textField.setKey(key);

        if (pattern != null)
            textField.setPattern(pattern);
        band.addElement(textField);
        // Resizes the frame to fit the field just added, so the frame's height ends up matching
        // the last field added.
        band.setHeight(textField.getY() + textField.getHeight());
    }

    /**
     * Returns the x position and width of the first group header frame, or null if there is none
     */
    private ReportPoint getGroupHeaderWidth(JRGroup[] groups) {
        JRElement frame = null;
        JRBand groupHeader;
        // Stops at the first group whose header holds a HEADER_FRAME element; groups with no
        // header, or a header without that frame, are passed over.
        for (int i = 0; i < groups.length && frame == null; i++) {
            JRGroup group = groups[i];
            if (group.getGroupHeader() != null) {
                groupHeader = group.getGroupHeader();
                frame = groupHeader.getElementByKey("HEADER_FRAME");
            }
        }
        ReportPoint point = null;
        if (frame != null)
            point = new ReportPoint(frame.getX(), frame.getWidth());
        return point;
    }

}
