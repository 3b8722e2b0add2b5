package com.privonor.titus.listgenerator.structure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A named group of tables (a functionality of the application). This class shadows
 * java.lang.Module inside this package.
 */
public class Module implements Serializable {

    private String name;
    private String resource;
    /**
     * Holds Table objects in the order they were first referenced; toString casts each one to
     * Table.
     */
    private List tables = new ArrayList();

    public Module(String name, String resource) {
        this.name = name;
        this.resource = resource;
    }

    public String getName() {
        return name;
    }

    /**
     * A table already referenced is not added again.
     */
    public void addReference(Table table) {
        // Duplicates are judged by Table.equals in a linear scan. The first reference fixes the
        // table's position.
        if (!tables.contains(table)) {
            tables.add(table);
        }
    }

    /**
     * For example "MODULE: sales (module.sales) TABLES: [customer, orders]".
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("MODULE: ").append(name).append(" (").append(resource).append(") TABLES: [");
        // With no tables this gives "TABLES: []". Names are joined by ", " with no trailing
        // separator.
        for (Iterator iterator = tables.iterator(); iterator.hasNext();) {
            sb.append(((Table) iterator.next()).getName());
            if (iterator.hasNext()) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
