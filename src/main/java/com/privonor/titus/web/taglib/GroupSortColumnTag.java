/*
 * Registers one column with the enclosing ReportGroupSortTag when the JSP tag starts, then skips
 * its body. doStartTag first loads a resource bundle in the locale that Struts keeps in the
 * session. It uses that bundle to turn labelKey into the column label and passes the column to the
 * parent. If the column is also marked as default, it passes the default ordering and grouping
 * settings as well, and both calls happen only when render is true.
 */
package com.privonor.titus.web.taglib;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GroupSortColumnTag extends TagSupport {
    private Log log = LogFactory.getLog(getClass());
    private String name;
    private String labelKey;
    /**
     * Kept as a string and read with Boolean.parseBoolean, so only a case-insensitive "true" marks
     * a date column; any other value, null included, gives false.
     */
    private String isDate = "false";
    /**
     * Base name of the bundle that labels are looked up in; a page can set another one.
     */
    private String resourceBundle = "com.piramide.elwis.web.resources.ApplicationResources";
    private String orderColumnName;
    private boolean isDefault = false;
    /**
     * Passed unchanged to addDefaultColumn; -1 is what it receives when the page sets no value.
     */
    private int defaultDateGrouping = -1;
    private boolean defaultOrder = false;
    private boolean isDefaultGrouping = false;
    private boolean render = true;

    /**
     * Loaded anew on each doStartTag call and read by getResource afterwards, so getResource
     * relies on doStartTag having run first.
     */
    private ResourceBundle resourceBundleObj;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabelKey() {
        return labelKey;
    }

    public void setLabelKey(String labelKey) {
        this.labelKey = labelKey;
    }

    public String getIsDate() {
        return isDate;
    }

    public void setIsDate(String date) {
        isDate = date;
    }

    public String getResourceBundle() {
        return resourceBundle;
    }

    public void setResourceBundle(String resourceBundle) {
        this.resourceBundle = resourceBundle;
    }

    public String getOrderColumnName() {
        return orderColumnName;
    }

    public void setOrderColumnName(String orderColumnName) {
        this.orderColumnName = orderColumnName;
    }

    public boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public int getDefaultDateGrouping() {
        return defaultDateGrouping;
    }

    public void setDefaultDateGrouping(int defaultDateGrouping) {
        this.defaultDateGrouping = defaultDateGrouping;
    }

    public boolean getDefaultOrder() {
        return defaultOrder;
    }

    public void setDefaultOrder(boolean defaultOrder) {
        this.defaultOrder = defaultOrder;
    }

    public boolean getIsDefaultGrouping() {
        return isDefaultGrouping;
    }

    public void setIsDefaultGrouping(boolean defaultGrouping) {
        isDefaultGrouping = defaultGrouping;
    }

    public boolean getRender() {
        return render;
    }

    public void setRender(boolean render) {
        this.render = render;
    }


    public int doStartTag() {

        Object locale = ((HttpServletRequest) pageContext.getRequest()).getSession().getAttribute("org.apache.struts.action.LOCALE");
        if (locale != null) {
            // A Locale attribute is used as is; any other value's toString() is passed as the
            // language argument, so a value such as "es" loads the matching localized bundle.
            resourceBundleObj = ResourceBundle.getBundle(resourceBundle, locale instanceof Locale ? (Locale) locale : new Locale(locale.toString()));
        } else {
            // With no locale in the session, the JVM default locale picks the bundle.
            resourceBundleObj = ResourceBundle.getBundle(resourceBundle);
        }
        log.debug("****Adding a column for order and sorting: name: " + name + " labelKey: " + labelKey + " orderColumnName: " + orderColumnName);
        // The parent must be a ReportGroupSortTag, because any other enclosing tag makes this cast
        // throw ClassCastException; with no parent at all, rendering fails with
        // NullPointerException.
        ReportGroupSortTag reportGroupSortTag = (ReportGroupSortTag)getParent();
        if (render){
            reportGroupSortTag.addColumn(name, getResource(labelKey), Boolean.parseBoolean(isDate), orderColumnName);
        }

        // A default column is registered only for a rendered column, so render=false together with
        // isDefault=true adds nothing.
        if (isDefault && render){
            reportGroupSortTag.addDefaultColumn(name, defaultOrder, isDefaultGrouping, defaultDateGrouping);
        }
        return SKIP_BODY;
    }

    private String getResource(String key) {
        // A missing key comes back wrapped, for example an absent "report.date" gives
        // "???report.date???", so the page shows the key instead of failing.
        String result = "???" + key + "???";
        if (resourceBundleObj != null && resourceBundleObj.containsKey(key)) result = resourceBundleObj.getString(key);
        return result;
    }
}
