/*
 * Sorts VisibleField objects by ascending group sequence, treating equal sequences as equal.
 */
package com.privonor.titus.listgenerator.engine.fantabulous;

import java.util.Comparator;

public class FieldCompare implements Comparator {

    /**
     * Both arguments must be VisibleField instances with non-null group sequences, or the cast or
     * intValue call throws.
     */
    public int compare(Object o1, Object o2) {

        VisibleField f1 = (VisibleField)o1;
        VisibleField f2 = (VisibleField)o2;

        if (f1.getGroupSequence().intValue() <  f2.getGroupSequence().intValue()){
            return -1;
        }
        if (f1.getGroupSequence().intValue() ==  f2.getGroupSequence().intValue()){
            return 0;
        }
        if (f1.getGroupSequence().intValue() >  f2.getGroupSequence().intValue()){
            return 1;
        }
        return 0;
    }
}
