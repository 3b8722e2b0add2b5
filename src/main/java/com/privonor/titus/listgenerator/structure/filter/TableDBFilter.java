package com.privonor.titus.listgenerator.structure.filter;

import java.util.ArrayList;
import java.util.List;

/**
 * A DBFilter that also filters in other tables, named in filtersanothertable.
 */
public class TableDBFilter extends DBFilter {

    /**
     * Table names are kept in the order added; a repeated name is stored twice.
     */
    private List filterFromTables = new ArrayList();

    public void addFilterFromTable(String tableName) {
        filterFromTables.add(tableName);
    }
}
