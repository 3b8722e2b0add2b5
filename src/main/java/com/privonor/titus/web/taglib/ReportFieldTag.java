/*
 * Writes one report field definition into the page as a hidden HTML input, so the field's settings
 * travel with the submitted form. doStartTag first fills null or empty attributes with defaults.
 * It then builds a value of key=value pairs joined by "<*>", starting with seven pairs that are
 * always present and adding an optional pair only when its attribute was given. The input is named
 * and identified as reportFieldParam(name), so each field on a page needs its own name to be told
 * apart, and the tag has no body.
 */
package com.privonor.titus.web.taglib;

import com.privonor.titus.reportgenerator.util.ReportGeneratorConstants;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ReportFieldTag extends TagSupport {

    private Log log = LogFactory.getLog(getClass());

    /**
     * Used both as the first pair in the value and inside the input's name and id.
     */
    private String name;
    /**
     * name, resourceKey, type and width get no default, so an unset one is written as the text
     * "null" through string concatenation.
     */
    private String resourceKey;
    private String type;
    private String align;
    private String width;
    private String isStretchContent;
    private String patternKey;
    private String conditionMethod;
    private String fieldPosition;
    private String patternKey2;
    private String patternCondition;
    private String isGroupingColumn;
    private String totalizatorOp;
    private String totalizatorKey;
    private String showSymbol;
    private String groupField;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getResourceKey() {
        return resourceKey;
    }

    public void setResourceKey(String resourceKey) {
        this.resourceKey = resourceKey;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAlign() {
        return align;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    /**
     * The bean property for this field is stretchContent, so pages set it as stretchContent, not
     * isStretchContent.
     */
    public String getStretchContent() {
        return isStretchContent;
    }

    public void setStretchContent(String stretchContent) {
        isStretchContent = stretchContent;
    }

    public String getPatternKey() {
        return patternKey;
    }

    public void setPatternKey(String patternKey) {
        this.patternKey = patternKey;
    }

    public String getConditionMethod() {
        return conditionMethod;
    }

    public void setConditionMethod(String conditionMethod) {
        this.conditionMethod = conditionMethod;
    }

    public String getFieldPosition() {
        return fieldPosition;
    }

    public void setFieldPosition(String fieldPosition) {
        this.fieldPosition = fieldPosition;
    }

    public String getPatternKey2() {
        return patternKey2;
    }

    public void setPatternKey2(String patternKey2) {
        this.patternKey2 = patternKey2;
    }

    public String getPatternCondition() {
        return patternCondition;
    }

    public void setPatternCondition(String patternCondition) {
        this.patternCondition = patternCondition;
    }

    public String getIsGroupingColumn() {
        return isGroupingColumn;
    }

    public void setIsGroupingColumn(String groupingColumn) {
        isGroupingColumn = groupingColumn;
    }

    public String getTotalizatorOp() {
        return totalizatorOp;
    }

    public void setTotalizatorOp(String totalizatorOp) {
        this.totalizatorOp = totalizatorOp;
    }

    public String getTotalizatorKey() {
        return totalizatorKey;
    }

    public void setTotalizatorKey(String totalizatorKey) {
        this.totalizatorKey = totalizatorKey;
    }

    public String getShowSymbol() {
        return showSymbol;
    }

    public void setShowSymbol(String showSymbol) {
        this.showSymbol = showSymbol;
    }

    public String getGroupField() {
        return groupField;
    }

    public void setGroupField(String groupField) {
        this.groupField = groupField;
    }

    /**
     * Process Begin Tag
     */
    public int doStartTag() {

        log.debug("Executing ReportFieldTag....");

        // Collects the "<*>"-separated pairs that become the value attribute, kept apart from
        // hiddenTag, which holds the whole input element.
        StringBuffer hiddenValue = new StringBuffer();
        String startHiddenTag = "<input type=\"hidden\"";
        StringBuffer hiddenTag = new StringBuffer();

        //Validations to null values
        if (align == null || ((align != null) && align.toString().length() == 0)) {
            // Unset alignment falls back to the left-align constant, while stretch defaults to
            // "true" and fieldPosition to "0" below; these checks overwrite the fields, so the
            // getters return the defaults afterwards.
            align = ReportGeneratorConstants.FIELD_ALIGN_LEFT;
        }
        if (isStretchContent == null || ((isStretchContent != null) && isStretchContent.toString().length() == 0)) {
            isStretchContent = "true";
        }
        if (patternKey == null || ((patternKey != null) && patternKey.toString().length() == 0)) {
            // "NULL" marks an optional attribute as not given, and the checks below leave out any
            // pair whose field holds it, so an attribute literally set to "NULL" is left out too.
            patternKey = "NULL";
        }
        if (conditionMethod == null || ((conditionMethod != null) && conditionMethod.toString().length() == 0)) {
            conditionMethod = "NULL";
        }
        if (fieldPosition == null || ((fieldPosition != null) && fieldPosition.toString().length() == 0)) {
            fieldPosition = "0";
        }
        if (patternKey2 == null || ((patternKey2 != null) && patternKey2.toString().length() == 0)) {
            patternKey2 = "NULL";
        }
        if (patternCondition == null || ((patternCondition != null) && patternCondition.toString().length() == 0)) {
            patternCondition = "NULL";
        }
        if (isGroupingColumn == null || ((isGroupingColumn != null) && isGroupingColumn.toString().length() == 0)) {
            isGroupingColumn = "NULL";
        }
        if (totalizatorOp == null || ((totalizatorOp != null) && totalizatorOp.toString().length() == 0)) {
            totalizatorOp = "NULL";
        }
        if (totalizatorKey == null || ((totalizatorKey != null) && totalizatorKey.toString().length() == 0)) {
            totalizatorKey = "NULL";
        }
        if (showSymbol == null || ((showSymbol != null) && showSymbol.toString().length() == 0)) {
            showSymbol = "NULL";
        }
        if (groupField == null || ((groupField != null) && groupField.toString().length() == 0)) {
            groupField = "NULL";
        }

        //Construct the StringBuffer with main fieldParam values
        hiddenValue.append("name=" + name + "<*>")
                .append("resourceKey=" + resourceKey + "<*>")
                .append("type=" + type + "<*>")
                .append("align=" + align + "<*>")
                .append("width=" + width + "<*>")
                .append("stretch=" + isStretchContent + "<*>")
                .append("fieldPosition=" + fieldPosition);

        //Construct the StringBuffer with optional fieldParam values
        if (!patternKey.equals("NULL")) {
            // For example, with name=total, resourceKey=report.total, type=decimal, width=20 and
            // only patternKey=money given, the value ends up as
            // name=total<*>resourceKey=report.total<*>type=decimal<*>align=(the left-align
            // constant)<*>width=20<*>stretch=true<*>fieldPosition=0<*>patternKey=money.
            hiddenValue.append("<*>").append("patternKey=" + patternKey);
        }
        if (!conditionMethod.equals("NULL")) {
            hiddenValue.append("<*>").append("conditionMethod=" + conditionMethod);
        }
        // The two pattern pairs are written together or not at all, so a patternKey2 without a
        // patternCondition, or a patternCondition without a patternKey2, is dropped.
        if (!patternKey2.equals("NULL") && !patternCondition.equals("NULL")) {
            hiddenValue.append("<*>").append("patternKey2=" + patternKey2 + "<*>")
                    .append("patternCondition=" + patternCondition);
        }
        if (!isGroupingColumn.equals("NULL")) {
            // The pair key written here is isGrouping, not the attribute name isGroupingColumn.
            hiddenValue.append("<*>").append("isGrouping=" + isGroupingColumn);
        }
        if (!totalizatorOp.equals("NULL")) {
            hiddenValue.append("<*>").append("totalizatorOp=" + totalizatorOp);
        }
        if (!totalizatorKey.equals("NULL")) {
            hiddenValue.append("<*>").append("totalizatorKey=" + totalizatorKey);
        }
        if (!showSymbol.equals("NULL")) {
            hiddenValue.append("<*>").append("showSymbol=" + showSymbol);
        }
        if (!groupField.equals("NULL")) {
            hiddenValue.append("<*>").append("groupField=" + groupField);
        }

        JspWriter out = pageContext.getOut();
        try {
            // Values are placed as given inside double quotes; for example, name=total produces
            // the name and id reportFieldParam(total).
            hiddenTag.append(startHiddenTag)
                    .append(" name=\"reportFieldParam(" + name + ")\"")
                    .append(" id=\"reportFieldParam(" + name + ")\"")
                    .append(" value=\"" + hiddenValue.toString() + "\"")
                    .append(" />");
            //Print the field parameters
            out.write(hiddenTag.toString());
        } catch (IOException ioex) {
            // A write failure is only logged at debug level and printed, and the tag still returns
            // SKIP_BODY, so the page continues without this input.
            log.debug("ERROR IN THE REPORTTAG");
            ioex.printStackTrace();
        }
        return SKIP_BODY;
    }

}
