/*
 * Renders an HTML form table with three sort-and-group rows for a report, spread over three tag
 * callbacks. doStartTag clears the column list, loads the label bundle for the session locale, and
 * writes an inline script plus the title and header rows. Columns registered through addColumn
 * after that reset feed two later steps: doAfterBody writes the three rows, and doEndTag closes
 * the table and writes one hidden input per column. Each row takes the next entry of
 * defaultColumnsList to preselect its controls. The script links the controls of a row through
 * their shared id prefix and reads the hidden inputs to decide whether the date grouping select is
 * shown.
 */
package com.privonor.titus.web.taglib;

import com.privonor.titus.reportgenerator.util.ReportGeneratorConstants;
import com.privonor.titus.web.util.ColumnData;
import com.privonor.titus.web.util.SortGroupColumn;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ReportGroupSortTag extends TagSupport {

    private Log log = LogFactory.getLog(this.getClass());

    //Layout Properties
    private String width;
    /**
     * Bundle key for the title cell that spans all five columns; getResource shows a missing key
     * as ???key??? instead of failing.
     */
    private String titleKey = "ReportGenerator.sortingAndGrouping.title";
    //Columns List
    private ArrayList<ColumnData> columnsList = new ArrayList<ColumnData>();
    //Initial configuration
    private ArrayList<SortGroupColumn> defaultColumnsList = new ArrayList<SortGroupColumn>();
    /**
     * Base tab index. With the default of 30, the column selects of rows 0 to 2 get 30 to 32, the
     * order selects 33 to 35, the grouping checkboxes 36 to 38 and the date grouping selects 39 to
     * 41, so tabbing goes down each column before moving right.
     */
    private Integer startTabIndex = 30;
    //Resource Bundle For Labels
    private String firstRowKey = "PredefinedReport.first";
    private String rowKey = "PredefinedReport.second";
    private String lastRowKey = "PredefinedReport.third";
    private String columnsKey = "ColumnGroup.columns";
    private String orderKey = "PredefinedReport.shortOrder";
    private String groupKey = "PredefinedReport.shortGroup";
    private String groupDateByKey = "PredefinedReport.groupDateBy";
    private String sortOrderAscKey = "ColumnGroup.order.ascending";
    private String sortOrderDescKey = "ColumnGroup.order.descending";
    private String groupDateByWeekKey = "ColumnGroup.groupDateBy.week";
    private String groupDateByMonthKey = "ColumnGroup.groupDateBy.month";
    private String groupDateByYearKey = "ColumnGroup.groupDateBy.year";
    //Style classes
    private String tableStyleClass = "container";
    private String titleStyleClass = "title";
    private String labelColumnClass = "label";
    private String valueColumnClass = "contain";
    private String valuesSelectClass = "mediumSelect";
    /**
     * Used only by the date grouping select; the column and order selects use valuesSelectClass
     * and the grouping checkbox gets no class.
     */
    private String dateGroupSelectClass = "shortSelect";
    //Resource bundle used for the labels of the generated table
    private String resourceBundle = "com.piramide.elwis.web.resources.ApplicationResources";
    /**
     * Rebuilt in every doStartTag from resourceBundle and the session locale; until then
     * getResource returns ???key??? placeholders.
     */
    private ResourceBundle resourceBundleObj;

    // Tag configuration
    private Boolean generateGrouping = true;

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getTitleKey() {
        return titleKey;
    }

    public void setTitleKey(String titleKey) {
        this.titleKey = titleKey;
    }

    public String getTableStyleClass() {
        return tableStyleClass;
    }

    public void setTableStyleClass(String tableStyleClass) {
        this.tableStyleClass = tableStyleClass;
    }

    public String getTitleStyleClass() {
        return titleStyleClass;
    }

    public void setTitleStyleClass(String titleStyleClass) {
        this.titleStyleClass = titleStyleClass;
    }

    public String getLabelColumnClass() {
        return labelColumnClass;
    }

    public void setLabelColumnClass(String labelColumnClass) {
        this.labelColumnClass = labelColumnClass;
    }

    public String getValueColumnClass() {
        return valueColumnClass;
    }

    public void setValueColumnClass(String valueColumnClass) {
        this.valueColumnClass = valueColumnClass;
    }

    public String getValuesSelectClass() {
        return valuesSelectClass;
    }

    public void setValuesSelectClass(String valuesSelectClass) {
        this.valuesSelectClass = valuesSelectClass;
    }

     public String getDateGroupSelectClass() {
        return dateGroupSelectClass;
    }

    public void setDateGroupSelectClass(String dateGroupSelectClass) {
        this.dateGroupSelectClass = dateGroupSelectClass;
    }

    /**
     * Registers a selectable column. Its value becomes the option value, with orderColumnName
     * appended after a <@> separator when non-null, and isDate becomes the value of its hidden
     * input. Calls made before doStartTag are lost, because doStartTag replaces columnsList.
     */
    public void addColumn(String value, String label, Boolean isDate, String orderColumnName) {
        columnsList.add(new ColumnData(value, label, isDate, orderColumnName));
    }

    public String getResourceBundle() {
        return resourceBundle;
    }

    public void setResourceBundle(String resourceBundle) {
        this.resourceBundle = resourceBundle;
    }

    public String getFirstRowKey() {
        return firstRowKey;
    }

    public void setFirstRowKey(String firstRowKey) {
        this.firstRowKey = firstRowKey;
    }

    public String getRowKey() {
        return rowKey;
    }

    public void setRowKey(String rowKey) {
        this.rowKey = rowKey;
    }

    public String getLastRowKey() {
        return lastRowKey;
    }

    public void setLastRowKey(String lastRowKey) {
        this.lastRowKey = lastRowKey;
    }

    public String getColumnsKey() {
        return columnsKey;
    }

    public void setColumnsKey(String columnsKey) {
        this.columnsKey = columnsKey;
    }

    public String getOrderKey() {
        return orderKey;
    }

    public void setOrderKey(String orderKey) {
        this.orderKey = orderKey;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public String getGroupDateByKey() {
        return groupDateByKey;
    }

    public void setGroupDateByKey(String groupDateByKey) {
        this.groupDateByKey = groupDateByKey;
    }

    public String getSortOrderAscKey() {
        return sortOrderAscKey;
    }

    public void setSortOrderAscKey(String sortOrderAscKey) {
        this.sortOrderAscKey = sortOrderAscKey;
    }

    public String getSortOrderDescKey() {
        return sortOrderDescKey;
    }

    public void setSortOrderDescKey(String sortOrderDescKey) {
        this.sortOrderDescKey = sortOrderDescKey;
    }

    public String getGroupDateByWeekKey() {
        return groupDateByWeekKey;
    }

    public void setGroupDateByWeekKey(String groupDateByWeekKey) {
        this.groupDateByWeekKey = groupDateByWeekKey;
    }

    public String getGroupDateByMonthKey() {
        return groupDateByMonthKey;
    }

    public void setGroupDateByMonthKey(String groupDateByMonthKey) {
        this.groupDateByMonthKey = groupDateByMonthKey;
    }

    public String getGroupDateByYearKey() {
        return groupDateByYearKey;
    }

    public void setGroupDateByYearKey(String groupDateByYearKey) {
        this.groupDateByYearKey = groupDateByYearKey;
    }

    public ArrayList<SortGroupColumn> getDefaultColumnsList() {
        return defaultColumnsList;
    }

    /**
     * Keeps the given list itself, so as getConfigsRow renders rows it removes entries from the
     * caller's list.
     */
    public void setDefaultColumnsList(ArrayList<SortGroupColumn> defaultColumnsList) {
        this.defaultColumnsList = defaultColumnsList;
    }

    public Integer getStartTabIndex() {
        return startTabIndex;
    }

    public void setStartTabIndex(Integer startTabIndex) {
        this.startTabIndex = startTabIndex;
    }

    public Boolean getGenerateGrouping() {
        return generateGrouping;
    }

    /**
     * When false, each row's grouping cell is written empty instead of holding a checkbox.
     */
    public void setGenerateGrouping(Boolean generateGrouping) {
        this.generateGrouping = generateGrouping;
    }

    /**
     * Appends a preset for the next unfilled row. Entries are used in call order: the first call
     * fills row 0, the second row 1, the third row 2.
     */
    public void addDefaultColumn(String columnName, boolean defaultOrder, boolean isDefaultGrouping,int dateGroupingBy) {
        SortGroupColumn sortGroupColumn = new SortGroupColumn();
        sortGroupColumn.setColumnName(columnName);
        sortGroupColumn.setAscendingOrder(defaultOrder);
        sortGroupColumn.setDefaultGrouping(isDefaultGrouping);
        sortGroupColumn.setGroupDateBy(dateGroupingBy);
        defaultColumnsList.add(sortGroupColumn);
    }

    /**
     * Writes the opening markup and returns EVAL_PAGE. A write failure is logged at debug level
     * and not rethrown.
     */
    public int doStartTag() {
        log.debug("Executing ReportGroupSortTag.......start");
        //Initialize variables
        columnsList = new ArrayList<ColumnData>();
        //Search the locale in the session
        Object locale = ((HttpServletRequest) pageContext.getRequest()).getSession().getAttribute("org.apache.struts.action.LOCALE");
        //Initialize the ResourceBundle for the current locale
        if (locale != null) {
            // The session locale is used as is when it is a Locale; otherwise a Locale is built
            // from its toString().
            resourceBundleObj = ResourceBundle.getBundle(resourceBundle, locale instanceof Locale ? (Locale) locale : new Locale(locale.toString()));
        } else {
            // Without a session locale, ResourceBundle resolves the bundle for the JVM default
            // locale.
            resourceBundleObj = ResourceBundle.getBundle(resourceBundle);
        }
        // The script gets a row prefix by cutting the control id at its last underscore, so
        // row_1_columnGrouping gives row_1; every id must therefore stay row_<i>_<name> with no
        // underscore in the name. When a column is chosen and no order is set, it selects
        // ascending; when the column is blanked, it clears order and grouping. It shows the date
        // select only when grouping is checked and the showRowDateFilters_ input for the column,
        // found after cutting any <@> suffix, holds true.
        StringBuffer content = new StringBuffer();
        //Javascript
        content.append("<script type=\"text/javascript\">\n" +
                "     function enableGroupDateBySelect(source){\n" +
                "            var rowPrefix=source.id.substring(0,source.id.lastIndexOf(\"_\",source.id.length));\n" +
                "            var elementToShow=document.getElementById(rowPrefix+\"_columnGroupDateBy\");\n" +
                "            var isGroupingChecked=(document.getElementById(rowPrefix+\"_columnGrouping\").checked);\n" +
                "            var isColumnSelected=(document.getElementById(rowPrefix+\"_columnName\").selectedIndex>0);\n" +
                "            var isAscendingOrderSelected=(document.getElementById(rowPrefix+\"_columnOrder\").selectedIndex>0);\n" +
                "            if(isColumnSelected && !isAscendingOrderSelected)\n" +
                "               document.getElementById(rowPrefix+\"_columnOrder\").selectedIndex=1;\n" +
                "            if(!isColumnSelected){\n" +
                "               document.getElementById(rowPrefix+\"_columnOrder\").selectedIndex=0;\n" +
                "               document.getElementById(rowPrefix+\"_columnGrouping\").checked=false;" +
                "            }\n" +
                "            if(isColumnSelected && isGroupingChecked){\n" +
                "                var columnSelectValue=document.getElementById(rowPrefix+\"_columnName\").value;\n" +
                "                if(columnSelectValue.toString().lastIndexOf(\"<@>\")>0)\n" +
                "                    columnSelectValue=columnSelectValue.substring(0,columnSelectValue.lastIndexOf(\"<@>\",columnSelectValue.length));\n" +
                "                var isDateColumn=document.getElementById(\"showRowDateFilters_\"+columnSelectValue).value==\"true\";\n" +
                "                if(isDateColumn)\n" +
                "                    elementToShow.style.display=\"inline\";\n" +
                "                else\n" +
                "                    elementToShow.style.display=\"none\";\n" +
                "            }\n" +
                "            else\n" +
                "                elementToShow.style.display=\"none\";\n" +
                "        }\n" +
                "</script>");
        //table structure
        content.append("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"").append(width).append("\" align=\"center\" class=\"").append(tableStyleClass).append("\">");
        //title
        content.append("<tr><td colspan=\"5\" class=\"").append(titleStyleClass).append("\">").append(getResource(titleKey)).append("</td>\n</tr>\n");
        //columns title
        content.append("<tr>").append("<td class=\"").append(labelColumnClass).append("\" width=\"15%\">&nbsp;").append("</td>\n");
        // Header widths of 15, 35, 30, 10 and 10 percent add up to 100 and line up with the label,
        // column, order, group and date cells of each row.
        content.append("<td class=\"").append(labelColumnClass).append("\" width=\"35%\">").append(getResource(columnsKey)).append("</td>\n");
        content.append("<td class=\"").append(labelColumnClass).append("\" width=\"30%\">").append(getResource(orderKey)).append("</td>\n");
        content.append("<td class=\"").append(labelColumnClass).append("\" width=\"10%\">").append(getResource(groupKey)).append("</td>\n");
        content.append("<td class=\"").append(labelColumnClass).append("\" width=\"10%\">").append(getResource(groupDateByKey)).append("</td>\n");
        content.append("</tr>\n");
        //Write content
        JspWriter out = pageContext.getOut();
        try {
            out.write(content.toString());
        }
        catch (IOException ioex) {
            log.debug("ERROR IN THE REPORTGROUPSORTTAG.. start: " + ioex.getMessage());
        }
        return EVAL_PAGE;
    }

    /**
     * Writes the three configuration rows. Each getConfigsRow call also takes one entry off
     * defaultColumnsList, so the rows must be built in index order for row i to get the i-th
     * preset.
     */
    public int doAfterBody() {
        log.debug("Executing ReportGroupSortTag......... afterBody");
        StringBuffer content = new StringBuffer();
        for (int i = 0; i < 3; i++)
            content.append(getConfigsRow(i, columnsList.size()));
        //Write content
        JspWriter out = pageContext.getOut();
        try {
            out.write(content.toString());
        }
        catch (IOException ioex) {
            log.debug("ERROR IN THE REPORTGROUPSORTTAG.. afterBody: " + ioex.getMessage());
        }
        return EVAL_PAGE;
    }

    /**
     * The hidden inputs are written after the table closes. The script in doStartTag finds them by
     * id only when a control changes, so they just need to be on the page by then.
     */
    public int doEndTag() {
        log.debug("Executing ReportGroupSortTag.......end");
        StringBuffer content = new StringBuffer();
        content.append("</table>\n");
        content.append(getGroupingColumnsHiddens());
        //Write content
        JspWriter out = pageContext.getOut();
        try {
            out.write(content.toString());
        }
        catch (IOException ioex) {
            log.debug("ERROR IN THE REPORTGROUPSORTTAG.. end: " + ioex.getMessage());
        }
        return EVAL_PAGE;
    }


    /**
     * Looks a label up in resourceBundleObj. A null bundle or a missing key gives the key wrapped
     * in ???, for example ???ColumnGroup.columns???, instead of throwing MissingResourceException.
     */
    private String getResource(String key) {
        String result = "???" + key + "???";
        if (resourceBundleObj != null) {
            if (resourceBundleObj.containsKey(key))
                result = resourceBundleObj.getString(key);
        }
        return result;
    }

    /**
     * Removes the first default entry, if any, and uses it to preselect every control in row i.
     * With only two defaults, row 2 gets null and shows blank controls. The label is given a fixed
     * count of 3, so row 2 is the one labelled with lastRowKey.
     */
    private String getConfigsRow(int i, int rowsNumber) {
        SortGroupColumn defaultSortGroupColumn=null;
        if(defaultColumnsList.size()>0){
            defaultSortGroupColumn=defaultColumnsList.get(0);
            defaultColumnsList.remove(0);
        }
        StringBuffer content = new StringBuffer();
        content.append("<tr>");
        content.append(getConfigRowLabel(i, 3));
        content.append(getConfigRowColumn(i,defaultSortGroupColumn));
        content.append(getConfigRowOrder(i,defaultSortGroupColumn));
        content.append(getConfigRowGroup(i,defaultSortGroupColumn));
        content.append(getConfigRowGroupDateBy(i,defaultSortGroupColumn));
        content.append("</tr>");
        return content.toString();
    }

    /**
     * For the three rows built here, i=0 gives firstRowKey, i=2 (equal to rowsNumber-1) gives
     * lastRowKey, and i=1 gives rowKey.
     */
    private String getConfigRowLabel(int i, int rowsNumber) {
        StringBuffer content = new StringBuffer();
        content.append("<td class=\"").append(labelColumnClass).append("\">");
        if (i == 0)
            content.append(getResource(firstRowKey));
        else if (i == rowsNumber - 1)
            content.append(getResource(lastRowKey));
        else
            content.append(getResource(rowKey));
        return content.toString();
    }

    /**
     * The form name has a trailing asterisk inside reportOSParam(...) but the id does not. The
     * script depends on the id; the submitted parameter takes the name. The default's column is
     * preselected by name.
     */
    private String getConfigRowColumn(int i, SortGroupColumn defaSortGroupColumn) {
        StringBuffer content = new StringBuffer();
        content.append("<td class=\"").append(valueColumnClass).append("\">");
        content.append("<select name=\"reportOSParam(row_" + i + "_columnName*)\" ").
                append("class=\"").append(valuesSelectClass).append("\" ").
                append("id=\"row_").append(i).append("_columnName\"  tabindex=\"").append(startTabIndex + i).append("\"").
                append(" onchange=\"javascript:enableGroupDateBySelect(this)\">");
        content.append(getColumnsSelectOptions(defaSortGroupColumn!=null?defaSortGroupColumn.getColumnName():null)).append("</select>\n").
                append("</td>\n");
        return content.toString();
    }

    /**
     * Order select of row i. A null default leaves the blank first option selected, which the
     * script changes to ascending once a column is picked.
     */
    private String getConfigRowOrder(int i,SortGroupColumn sortGroupColumn) {
        StringBuffer content = new StringBuffer();
        content.append("<td class=\"").append(valueColumnClass).append("\">").
                append("<select name=\"reportOSParam(row_").append(i).append("_columnOrder*)\" ").
                append("id=\"row_").append(i).append("_columnOrder\" ").append("class=\"").append(valuesSelectClass).
                append("\" tabindex=\"").append(startTabIndex + (i + 3)).append("\">");
        content.append(getOrderSelectOptions(sortGroupColumn!=null?sortGroupColumn.getAscendingOrder():null)).append("</select>\n").
                append("</td>\n");
        return content.toString();
    }

    /**
     * The box starts checked only when a default exists and its defaultGrouping is non-null and
     * true, so a null flag counts as unchecked.
     */
    private String getConfigRowGroup(int i,SortGroupColumn sortGroupColumn) {
        StringBuffer content = new StringBuffer();
        content.append("<td class=\"").append(valueColumnClass).append("\">");
        // Add grouping checkBox only if grouping generation is enabled
        if (generateGrouping) {
            content.append("<input type=\"checkbox\" name=\"reportOSParam(row_").append(i).append("_columnGrouping*)\" ").
                    append("value=\"true\" ").
                    append("id=\"row_").append(i).append("_columnGrouping\" ").
                    append("tabindex=\"").append(startTabIndex + i + 6).append("\" ").
                    append("onclick=\"javascript:enableGroupDateBySelect(this)\"");
            if(sortGroupColumn!=null && sortGroupColumn.getDefaultGrouping()!=null&&sortGroupColumn.getDefaultGrouping())
                content.append(" checked=\"true\"");
            content.append("/>");
        }
        content.append("</td>\n");
        return content.toString();
    }

    /**
     * The date grouping select starts visible only when the default groups by default and its
     * groupDateBy is zero or more. A default with grouping off still gets display:none, although
     * getGroupDateBySelectOptions still marks its matching option. Rows without a default stay
     * hidden until the script shows them.
     */
    private String getConfigRowGroupDateBy(int i,SortGroupColumn sortGroupColumn) {
        StringBuffer content = new StringBuffer();
        // groupDateBy goes through its string form into an Integer so it can be compared with
        // equals against the date filter constants.
        Integer selectValue=sortGroupColumn!=null? new Integer(sortGroupColumn.getGroupDateBy().toString()):null;
        content.append("<td class=\"").append(valueColumnClass).
                append("\">").
                append("<select name=\"reportOSParam(row_").append(i).append("_columnGroupDateBy*)\" ").
                append("tabindex=\"").append(startTabIndex + (i + 9)).append("\" ");
        if(sortGroupColumn!=null && sortGroupColumn.getDefaultGrouping() && selectValue!=null && selectValue>=0)
            content.append("style=\"display:inline;\"");
        else
            content.append("style=\"display:none;\"");
        content.append(" class=\"").append(dateGroupSelectClass).append("\" ").append("id=\"row_").
                append(i).append("_columnGroupDateBy").
                append("\">");
        content.append(getGroupDateBySelectOptions(selectValue)).append("</select>\n").
                append("</td>\n");
        return content.toString();
    }

    /**
     * Writes one hidden input per registered column, in columnsList order. The name uses the
     * column's position, not a row index, and the id uses its name. Two columns with the same name
     * would share an id, and document.getElementById returns only the first.
     */
    private String getGroupingColumnsHiddens() {
        StringBuffer content = new StringBuffer();
        for (int i = 0; i < columnsList.size(); i++) {
            ColumnData columnData = columnsList.get(i);
            content.append("<input ");
            content.append("type=\"hidden\" name=\"reportOSParam(row_").append(i).append("_showDateFilters)\" id=\"showRowDateFilters_")
                    .append(columnData.getName()).append("\" ").
                    append("value=\"").append(columnData.getIsDate().toString()).append("\"/>\n");
        }
        return content.toString();
    }

    /**
     * The options are blank, true and false: true means ascending and false descending. null
     * selects neither, so the blank option shows.
     */
    private String getOrderSelectOptions(Boolean defaultValue) {
        StringBuffer content = new StringBuffer();
        content.append("<option value=\"\"></option>");
        content.append("<option value=\"true\"");
        if(defaultValue!=null && defaultValue)
            content.append(" selected=\"true\"");
        content.append(">").append(getResource(sortOrderAscKey)).append("</option>");
        content.append("<option value=\"false\"");
        if(defaultValue!=null && defaultValue==false)
            content.append(" selected=\"true\"");
        content.append(">").append(getResource(sortOrderDescKey)).append("</option>");
        return content.toString();
    }

    /**
     * A blank option followed by week, month and year, each valued with its
     * ReportGeneratorConstants filter code. An option is marked selected only when its code equals
     * selectedValue.
     */
    private String getGroupDateBySelectOptions(Integer selectedValue) {
        StringBuffer content = new StringBuffer();
        content.append("<option value=\"\"></option>");
        content.append("<option value=\"").append(ReportGeneratorConstants.DATE_FILTER_WEEK).append("\"");
        if(selectedValue!=null &&selectedValue.equals(ReportGeneratorConstants.DATE_FILTER_WEEK))
            content.append(" selected=\"true\"");
        content.append(">").append(getResource(groupDateByWeekKey)).append("</option>");
        content.append("<option value=\"").append(ReportGeneratorConstants.DATE_FILTER_MONTH).append("\"");
        if(selectedValue!=null && selectedValue.equals(ReportGeneratorConstants.DATE_FILTER_MONTH))
            content.append(" selected=\"true\"");
        content.append(">").append(getResource(groupDateByMonthKey)).append("</option>");
        content.append("<option value=\"").append(ReportGeneratorConstants.DATE_FILTER_YEAR).append("\"");
        if(selectedValue!=null && selectedValue.equals(ReportGeneratorConstants.DATE_FILTER_YEAR))
            content.append(" selected=\"true\"");
        content.append(">").append(getResource(groupDateByYearKey)).append("</option>");
        return content.toString();
    }

    /**
     * Option values are the column name, or name<@>orderColumnName when an order column is set;
     * for example, column date with order column sortdate gives date<@>sortdate. The script cuts
     * from the last <@> to get the name back. Preselection compares the name only.
     */
    private String getColumnsSelectOptions(String defaultColumnName) {
        StringBuffer options = new StringBuffer();
        options.append("<option value=\"\"></option>");
        for (ColumnData column : columnsList) {
            options.append("<option value=\"").append(column.getName());
            if (column.getOrderColumnName() != null) {
                options.append("<@>").append(column.getOrderColumnName());
            }
            options.append("\"");
            if (defaultColumnName!=null && defaultColumnName.equals(column.getName()))
                options.append(" selected=\"true\" ");
            options.append(">").append(column.getLabel()).append("</option>");
        }
        return options.toString();
    }

}
