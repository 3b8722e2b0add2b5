package com.privonor.titus.listgenerator.structure.filter;

import com.privonor.titus.listgenerator.structure.MutableField;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A filter with a fixed list of key and shown-value pairs, kept in the order they were added.
 */
public class ConstantFilter implements MutableFilter, Serializable {

    private MutableField field;
    private String resource;
    /**
     * Stays 0, which is neither of the documented values, until setConstantValueType is called.
     */
    private int constantValueType;
    private Map values = new LinkedHashMap();

    /**
     * 1 identifies a ConstantFilter; 0 is a DBFilter.
     */
    public int getType() {
        return 1;
    }

    public void setField(MutableField field) {
        this.field = field;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    /**
     * 1 when the shown values are resource keys, 2 when they are literal text
     * (StructureConstants.FilterTypeValueAsInt).
     */
    public void setConstantValueType(int constantValueType) {
        this.constantValueType = constantValueType;
    }

    /**
     * A repeated key replaces the shown value but keeps its position.
     */
    public void addValue(String key, String showValue) {
        // A null key is accepted, since LinkedHashMap allows one.
        values.put(key, showValue);
    }
}
