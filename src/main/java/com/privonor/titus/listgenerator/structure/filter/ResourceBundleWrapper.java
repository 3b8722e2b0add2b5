package com.privonor.titus.listgenerator.structure.filter;

import java.util.Locale;

/**
 * Access to the translated texts. Implementations are created by class name from
 * titus.resourcebundle.wrapper.class, so they need a public no-argument constructor.
 */
public interface ResourceBundleWrapper {

    /**
     * Sets the locale used by later getMessage calls.
     */
    public void initialize(Locale locale);

    public String getMessage(String key);

    public String getMessage(String key, Object[] params);
}
