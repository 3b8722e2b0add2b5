package com.privonor.titus.listgenerator.structure.filter;

import com.privonor.titus.listgenerator.structure.MutableField;

/**
 * Write side of Filter; TableDB.setFilter links the filter back to its field.
 */
public interface MutableFilter extends Filter {

    /**
     * The implementations store the field as given, null included.
     */
    public void setField(MutableField field);
}
