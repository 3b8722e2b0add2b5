/*
 * Describes one list column over a single field path, with an optional sort order, an optional
 * resource key and a visibility flag, all set through setters after the no-argument constructor.
 * DBFilter.columnRefactor copies these values when it replaces a column whose path names a
 * compound field.
 */
package com.privonor.titus.listgenerator.structure.externalbuilder;

import java.io.Serializable;

/**
 * A column over one field path. Columns are visible unless setVisible(false) is called; the order
 * is "asc", "desc" or null.
 */
public class SimpleColumn implements Column, Serializable {

    private String fieldPath;
    private String order;
    private String resource;
    private boolean visible = true;

    public SimpleColumn() {
    }

    public String getFieldPath() {
        return fieldPath;
    }

    public void setFieldPath(String fieldPath) {
        this.fieldPath = fieldPath;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    /**
     * Null, the default, means the column has no resource; any value passed to setResource other
     * than null counts as one.
     */
    public boolean hasResource() {
        return resource != null;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Always false here, so DBFilter.columnRefactor looks up this column's field path and may swap
     * the column out.
     */
    public boolean isCompoundColumn() {
        return false;
    }
}
