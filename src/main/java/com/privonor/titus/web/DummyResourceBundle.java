package com.privonor.titus.web;

import com.privonor.titus.listgenerator.structure.filter.ResourceBundleWrapper;

import java.util.Locale;

/**
 * Dummy implementation of the resource bundle
 */
public class DummyResourceBundle implements ResourceBundleWrapper {

    public void initialize(Locale locale) {
    }

    //Returns the last two dot-separated segments of the key instead of a translated message
    public String getMessage(String key) {
        if (key == null)
            return "null";

        // Example: "a.b.c.d" gives "c.d"; a key with fewer than two dots comes back whole.
        return key.substring(key.lastIndexOf(".", key.lastIndexOf(".") - 1) + 1);
    }

    public String getMessage(String key, Object[] params) {
        return null;
    }

}
