/*
 * Walks a TableView tree depth-first and builds a result through abstract hooks. startProcess
 * creates the root result; process then adds a table's fields, its foreign tables and, if there
 * are any, an inverse group under the given parent. It recurses into each added table, using the
 * object returned by addTable as the new parent. getResult returns the root result, and it is null
 * until startProcess has run.
 */
package com.privonor.titus.listgenerator.view;

import java.util.Iterator;

public abstract class TableTreeViewWalker implements TableViewVisitor {
    private Object result;

     public void startProcess(TableView table) {
        result = createResult(table);
        process(table, result);
    }

    abstract Object createResult(TableView table) ;

    public void process(TableView table, Object parent) {
        // Add fields for table
        addFields(table.fieldsIterator(), parent);
        // Add foreign relations
        addForeignRelations(table.foreignRelationsIterator(), parent);
        // Add inverse relations
        addInverseRelations(table.inverseRelationsIterator(), parent);
    }

    private void addInverseRelations(Iterator iterator, Object parent) {
        // With no inverse relations, no group is created, so initializeInverse runs only when at
        // least one inverse relation exists.
        if (!iterator.hasNext()) return;
        Object inverseResult = initializeInverse(parent);
        while (iterator.hasNext()) {
            TableView tableView = (TableView)iterator.next();
            Object result = addTable(tableView, inverseResult);
            process(tableView, result);
        }
    }

    abstract Object initializeInverse(Object parent) ;

    private void addForeignRelations(Iterator iterator, Object parent) {
        while (iterator.hasNext()) {
            TableView tableView = (TableView)iterator.next();
            Object result = addTable(tableView, parent);
            process(tableView, result);
        }
    }

    abstract Object addTable(TableView tableView, Object parent);

    private void addFields(Iterator iterator, Object parent) {
        while (iterator.hasNext()) {
            FieldView fieldView = (FieldView)iterator.next();
            addField(fieldView, parent);
        }
    }

    abstract void addField(FieldView fieldView, Object parent);

    public Object getResult() {
        return result;
    }
}
