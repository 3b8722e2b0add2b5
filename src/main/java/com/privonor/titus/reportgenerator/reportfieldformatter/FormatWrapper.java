/*
 * Pairs each of a column's formats with an integer key, so Evaluator can report a match as a
 * number and getFormat can turn it back into the Format. Keys are the positions 0, 1, 2 and so on
 * in the column's iteration order, assigned afresh on each call. A key is therefore only
 * meaningful with the collection built in that same call.
 */
package com.privonor.titus.reportgenerator.reportfieldformatter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.alfacentauro.fantabulous.format.structure.Column;
import org.alfacentauro.fantabulous.format.structure.Format;

public class FormatWrapper {

    private int key = 0;
    private Format format = null;

    public FormatWrapper(int key, Format format) {
        this.key = key;
        this.format = format;
    }

    public static Collection getFormatWrappersByColumn(Column column) {
        Collection formats = column.getFormats();
        Format columnFormat;
        FormatWrapper formatWrapper;
        int key = 0;

        Collection wrappers = new ArrayList();
        // A column without formats yields an empty collection, for which Evaluator returns -1.
        if (null != formats) {
            for (Iterator iterator = formats.iterator(); iterator.hasNext();) {
                columnFormat = (Format) iterator.next();
                formatWrapper = new FormatWrapper(key, columnFormat);
                wrappers.add(formatWrapper);
                key++;
            }
        }

        return wrappers;
    }

    /**
     * Linear search: returns the format of the first wrapper carrying the key, or null for a key
     * such as -1 that no wrapper carries.
     */
    public static Format getFormat(int key, Collection formatWrappers) {
        Format format = null;
        FormatWrapper formatWrapper;

        //Search for the wrapper with the given key
        for (Iterator iterator = formatWrappers.iterator(); iterator.hasNext();) {
            formatWrapper = (FormatWrapper) iterator.next();
            if (formatWrapper.getKey() == key) {
                format = formatWrapper.getFormat();
                break;
            }
        }

        return format;
    }

    public int getKey() {
        return key;
    }

    public Format getFormat() {
        return format;
    }

}
