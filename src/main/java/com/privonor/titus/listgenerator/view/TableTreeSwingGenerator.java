/*
 * Supplies TableTreeViewWalker's hooks using Swing tree nodes. The root node wraps the starting
 * table, and each hook creates a node, attaches it under the parent object it is given and returns
 * it so that nested calls can attach beneath it.
 */
package com.privonor.titus.listgenerator.view;

import com.privonor.titus.listgenerator.config.ConfigurationFactory;
import com.privonor.titus.web.DummyResourceBundle;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Builds a Swing tree of DefaultMutableTreeNodes: each node holds its view (TableView or
 * FieldView), and the inverse group holds its label.
 */
public class TableTreeSwingGenerator extends TableTreeViewWalker {
    public TableTreeSwingGenerator() {
    }

    Object createResult(TableView table) {
        return new DefaultMutableTreeNode(table);
    }

    Object initializeInverse(Object parent) {
        // The label of the inverse group is looked up using the configured inverse resource key.
        return add(new DefaultMutableTreeNode(new DummyResourceBundle().getMessage(
                ConfigurationFactory.getConfigurationManager().getInverseResource())), parent);
    }

    Object addTable(TableView tableView, Object parent) {
        return add(new DefaultMutableTreeNode(tableView), parent);
    }

    void addField(FieldView fieldView, Object parent) {
        // Passing false disallows children, so field nodes stay leaves.
        add(new DefaultMutableTreeNode(fieldView, false), parent);
    }

    /**
     * parent must be a DefaultMutableTreeNode, as the results of createResult, initializeInverse
     * and addTable are; any other object throws ClassCastException.
     */
    private DefaultMutableTreeNode add(DefaultMutableTreeNode node, Object parent) {
        ((DefaultMutableTreeNode) parent).add(node);
        return node;
    }

}
