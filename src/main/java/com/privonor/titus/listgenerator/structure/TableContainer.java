package com.privonor.titus.listgenerator.structure;

import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * define methods for tables groups
 * It's modelated as hash map. Storage key(table name) is the DB name. Storage
 * field elements are a table intances.
 */
public interface TableContainer {
    /**
     * Maps a difunctional name to the DB table name that getTableById uses for lookup.
     */
    void registerTable(String difuncionalName, String name);

    void putTable(Table table);

    Table getTable(String tableName) throws NoSuchElementException;

    /**
     * Create or find the table
     *
     * @throws NoSuchElementException never
     */
    Table createOrFindTable(String tableName);

    Table getTableById(String tableId) throws NoSuchElementException;

    Iterator getTableIterator();

    boolean containTable(Table table);

    Map getRegisteredTables();

}
