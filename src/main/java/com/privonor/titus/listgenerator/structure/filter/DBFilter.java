package com.privonor.titus.listgenerator.structure.filter;

import com.privonor.titus.listgenerator.structure.CompoundField;
import com.privonor.titus.listgenerator.structure.Field;
import com.privonor.titus.listgenerator.structure.MutableField;
import com.privonor.titus.listgenerator.structure.StructureManager;
import com.privonor.titus.listgenerator.structure.criteria.Condition;
import com.privonor.titus.listgenerator.structure.externalbuilder.Column;
import com.privonor.titus.listgenerator.structure.externalbuilder.CompoundColumn;
import com.privonor.titus.listgenerator.structure.externalbuilder.SimpleColumn;
import com.privonor.titus.listgenerator.structure.visitor.ExtractPathsOfConditionVisitor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A filter whose values come from a list over the database: its columns, an optional condition
 * and, after the second process of the structure, the list structure built for them.
 */
public class DBFilter implements MutableFilter, Serializable {

    private MutableField field;
    private String resource;
    private String showIn;
    /**
     * Column order is kept and duplicates are not removed, unlike Module.addReference.
     */
    private List columnList = new ArrayList();
    private Condition condition;
    private Set dbFilterFieldPaths;
    private Map aliasRegistered;
    private Object structure;

    /**
     * 0 identifies a DBFilter.
     */
    public int getType() {
        return 0;
    }

    public void setField(MutableField field) {
        this.field = field;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public void setShowIn(String showIn) {
        this.showIn = showIn;
    }

    public void addColumn(Column column) {
        columnList.add(column);
    }

    public void addColumnList(List columns) {
        // The columns are appended in their order. A null list throws NullPointerException.
        columnList.addAll(columns);
    }

    public List getColumnList() {
        // Returns the live list, not a copy, so changes through it change this filter.
        return columnList;
    }

    public void setCondition(Condition condition) {
        this.condition = condition;
    }

    public Condition getCondition() {
        return condition;
    }

    /**
     * Replaces every simple column whose path names a compound field by a CompoundColumn that keeps
     * its path, order, resource and visibility. It needs every table built, so it runs in the
     * second process; columns already replaced are left as they are, so calling it again changes
     * nothing. Throws NoSuchElementException when a column path names no field.
     */
    public void columnRefactor(StructureManager structureManager) {
        // The loop is indexed so each replacement lands in the same position; set does not change
        // the size.
        for (int i = 0; i < columnList.size(); i++) {
            Column column = (Column) columnList.get(i);
            if (!column.isCompoundColumn()) {
                Field columnField = structureManager.getFieldByTitusPath(column.getFieldPath());
                // Exact class match, as in FantabulousCreateColumn.
                if (columnField.getClass().equals(CompoundField.class)) {
                    // So a subclass of CompoundField stays a simple column.
                    CompoundField compoundField = (CompoundField) columnField;
                    // The new column is named after the compound field; everything else is copied
                    // from the old column.
                    CompoundColumn compoundColumn = new CompoundColumn(compoundField.getName());
                    compoundColumn.setCompoundField(compoundField);
                    compoundColumn.setFieldPath(column.getFieldPath());
                    compoundColumn.setOrder(column.getOrder());
                    compoundColumn.setResource(column.getResource());
                    compoundColumn.setVisible(column.isVisible());
                    columnList.set(i, compoundColumn);
                }
            }
        }
    }

    /**
     * The paths of the real fields behind the columns, in column order: a compound field gives the
     * paths of its member fields.
     */
    public Collection getColumnPaths(StructureManager structureManager) {
        // An insertion-ordered set, so a path shared by two columns appears once, where it first
        // occurs.
        Set paths = new LinkedHashSet();
        Iterator iterator = columnList.iterator();
        while (iterator.hasNext()) {
            Column column = (Column) iterator.next();
            // Every column is resolved again through its stored path, including columns already
            // replaced by compound ones.
            Field columnField = structureManager.getFieldByTitusPath(column.getFieldPath());
            paths.addAll(columnField.getPaths(column.getFieldPath()));
        }
        return paths;
    }

    /**
     * The field paths used by the condition, compound fields expanded to their members; empty
     * when there is no condition.
     */
    public Collection getConditionPaths(StructureManager structureManager) {
        if (condition == null) {
            // A new empty set on each call, so callers may add to it.
            return new LinkedHashSet();
        }
        ExtractPathsOfConditionVisitor pathVisitor = new ExtractPathsOfConditionVisitor();
        condition.acceptVisitor(pathVisitor, structureManager);
        // The visitor's result must be a Set, or this cast throws ClassCastException.
        return (Set) pathVisitor.getConditionIterateResult();
    }

    public void setDbFilterFieldPaths(Set dbFilterFieldPaths) {
        this.dbFilterFieldPaths = dbFilterFieldPaths;
    }

    public void setAliasRegistered(Map aliasRegistered) {
        this.aliasRegistered = aliasRegistered;
    }

    /**
     * The fantabulous ListStructure built for this filter.
     */
    public void setStructure(Object structure) {
        this.structure = structure;
    }
}
