package com.privonor.titus.listgenerator.view;

/**
 * Every callback returns null or does nothing, so the walk builds no result.
 */
public class TableTreeSwingGenerator extends TableTreeViewWalker {
    public TableTreeSwingGenerator() {
    }

    Object createResult(TableView table) {
        return null;
    }

    Object initializeInverse(Object parent) {
        return null;
    }

    Object addTable(TableView tableView, Object parent) {
        return null;
    }

    void addField(FieldView fieldView, Object parent) {
    }

}
