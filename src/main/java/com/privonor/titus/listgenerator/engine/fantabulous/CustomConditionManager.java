/*
 * Maps condition names to class names in one lazily created shared instance, and creates a new
 * instance of the registered class on request.
 */
package com.privonor.titus.listgenerator.engine.fantabulous;

import com.privonor.titus.listgenerator.ObjectInstanceException;
import com.privonor.titus.listgenerator.util.ClassLoaderUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CustomConditionManager implements Serializable {
    private static CustomConditionManager INSTANCE;

    /**
     * Creates the instance on first call without synchronization, so that first call should happen
     * before concurrent use.
     */
    public static CustomConditionManager instance() {
        if (INSTANCE == null) {
            INSTANCE = new CustomConditionManager();
        }
        return INSTANCE;
    }
    
    private Map customConditions= new HashMap();

    public void registerCustomCondition(String name, String clazz) {
        customConditions.put(name, clazz);
    }

    public boolean isCustomConditionRegistered(String name){
        return customConditions.containsKey(name);
    }

    /**
     * String.valueOf turns an unregistered name into the text "null" rather than a null reference.
     */
    public String getCustomConditionClassName(String personalConditionName) {
        return String.valueOf(customConditions.get(personalConditionName));
    }

    /**
     * Returns null when the class cannot be instantiated, so callers should check the result or
     * isCustomConditionRegistered first.
     */
    public CustomCondition newCustomConditionInstance(String name) {


        try {
            return (CustomCondition) ClassLoaderUtil.newInstance((String) customConditions.get(name));
        } catch (ObjectInstanceException e) {
            return null;
        }
    }
}
