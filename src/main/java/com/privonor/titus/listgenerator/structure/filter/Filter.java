package com.privonor.titus.listgenerator.structure.filter;

/**
 * A filter attached to a field. The type tells the kinds apart: 0 is a DBFilter, 1 a
 * ConstantFilter.
 */
public interface Filter {

    /**
     * The implementations return only 0 or 1; TableDBFilter inherits 0 from DBFilter.
     */
    public int getType();
}
