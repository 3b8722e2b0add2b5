/*
 * Answers ResourceBundleWrapper lookups from the Struts message resources of one bundle, in a
 * locale that initialize can change later. The no-argument constructor, needed when the wrapper is
 * created by class name, uses the report generator bundle and the JVM default locale.
 */
package com.privonor.titus.web;

import com.privonor.titus.listgenerator.structure.filter.ResourceBundleWrapper;
import com.privonor.titus.reportgenerator.util.ReportGeneratorConstants;

import java.util.Locale;

import org.apache.struts.util.MessageResources;

/**
 * Resource bundle wrapper over the Struts message resources of a named bundle; a missing key
 * gives the marker "???locale.key???".
 */
public class StrutsResourceBundle implements ResourceBundleWrapper {

    private MessageResources resources;
    private Locale locale;

    public StrutsResourceBundle() {
        this(ReportGeneratorConstants.REPORTGENERATOR_RESOURCES, Locale.getDefault());
    }

    public StrutsResourceBundle(String bundle, Locale locale) {
        resources = MessageResources.getMessageResources(bundle);
        // With null returns turned off, a missing key yields the marker text, so callers can use
        // the result without a null check.
        resources.setReturnNull(false);
        this.locale = locale;
    }

    /**
     * Only the locale changes; the bundle chosen at construction stays.
     */
    public void initialize(Locale locale) {
        this.locale = locale;
    }

    public String getMessage(String key) {
        return resources.getMessage(locale, key);
    }

    public String getMessage(String key, Object[] params) {
        return resources.getMessage(locale, key, params);
    }

}
