package com.privonor.titus.listgenerator.structure;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * define methods for tables groups
 * It's modelated as hash map. Storage key(table name) is the DB name. Storage
 * field elements are a table intances.
 */
public class TableContainerImplementation extends FastHashMapContainer implements TableContainer, Serializable {
    /**
     * Map that contains the relation between difunctional name for tables and
     * real table name.
     *
     */
    Map registeredTables = new LinkedHashMap();

    /**
     * A repeated difunctional name overwrites the earlier mapping.
     */
    public void registerTable(String difuncionalName, String name) {
        registeredTables.put(difuncionalName, name);
    }

    /**
     * Keyed by the table name, so a table with the same name replaces the stored one. The table is
     * registered under its own name.
     */
    public void putTable(Table table) {
        put(table.getName(), table);
        registerTable(table.getName(), table.getName());
    }

    public Table getTable(String tableName) {
        Table table = (Table) get(tableName);
        if (table == null) {
            throw new NoSuchElementException("No such tableName:" + tableName);
        }
        return table;
    }

    /**
     * An unregistered id gives a null name, so getTable throws NoSuchElementException for a null
     * table name.
     */
    public Table getTableById(String tableId) throws NoSuchElementException {
        String name = (String) registeredTables.get(tableId);
        return getTable(name);
    }

    /**
     * Bridges the generic container put to the typed one; a non-Table element throws
     * ClassCastException.
     */
    public void put(Object element) {
        putTable((Table) element);
    }

    /**
     * A new table gets an empty resource and is registered before return, so later lookups find
     * the same instance.
     */
    public Table createOrFindTable(String tableName) {
        Table table;
        try {
            table = getTable(tableName);
        } catch (NoSuchElementException e) {
            table = new TableDB(tableName, "");
            putTable(table);
        }
        return table;
    }

    public Iterator getTableIterator() {
        return iterator();
    }

    public boolean containTable(Table table) {
        return this.contain(table.getName());
    }

    public Map getRegisteredTables() {
        return registeredTables;
    }

}
