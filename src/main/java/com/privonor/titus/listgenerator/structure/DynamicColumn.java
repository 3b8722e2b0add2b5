/*
 * Links a dynamic foreign key to a ColumnLoader that is loaded by class name and supplies the
 * column fields at run time. The constructor derives the column id from the key and instantiates
 * the loader, so both must be valid when the column is created. Lookups ask the loader for a fresh
 * collection on every call.
 */
package com.privonor.titus.listgenerator.structure;

import com.privonor.titus.listgenerator.ObjectInstanceException;
import com.privonor.titus.listgenerator.structure.dynamiccolumn.ColumnLoader;
import com.privonor.titus.listgenerator.structure.dynamiccolumn.DynamicColumnField;
import com.privonor.titus.listgenerator.structure.dynamiccolumn.DynamicColumnFieldNotFoundException;
import com.privonor.titus.listgenerator.util.ClassLoaderUtil;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

public class DynamicColumn implements Serializable {

    private String loadcolumnclass;
    private DynamicForeignKey dynamicForeignKey;
    private String dynamicColumnId;
    private ColumnLoader columnLoader;

    /**
     * Throws ObjectInstanceException if the loader class cannot be instantiated, and
     * ClassCastException if it is not a ColumnLoader.
     */
    public DynamicColumn(String loadcolumnclass, DynamicForeignKey dynamicForeignKey) throws ObjectInstanceException, ClassCastException {
        this.loadcolumnclass = loadcolumnclass;
        this.dynamicForeignKey = dynamicForeignKey;
        // The id has the form relatedTable:field1-field2, for example address:addressid for a key
        // with one local field.
        this.setDynamicColumnId(dynamicForeignKey.generateColumnId());
        this.columnLoader = (ColumnLoader) ClassLoaderUtil.newInstance(loadcolumnclass);
    }

    public String getLoadcolumnclass() {
        return loadcolumnclass;
    }

    public DynamicForeignKey getDynamicForeignKey() {
        return dynamicForeignKey;
    }

    public void setDynamicForeignKey(DynamicForeignKey dynamicForeignKey) {
        this.dynamicForeignKey = dynamicForeignKey;
    }

    /**
     * Sets the dynamicColumnId, replacing the one generated from the foreign key.
     *
     * @param dynamicColumnId the id to use
     */
    public void setDynamicColumnId(String dynamicColumnId) {
        this.dynamicColumnId = dynamicColumnId;
    }

    public String getDynamicColumnId() {
        return dynamicColumnId;
    }

    public Collection<DynamicColumnField> getColumnFields(Map parameters) {
        return columnLoader.getColumns(parameters);
    }

    /**
     * Calls getColumnFields, and through it the loader, on every call, then compares the key with
     * each field key's toString. The first match wins, and no match throws
     * DynamicColumnFieldNotFoundException.
     */
    public DynamicColumnField getColumnField(String columnFieldKey, Map parameters) throws DynamicColumnFieldNotFoundException {
        for(DynamicColumnField dynamicColumnField: getColumnFields(parameters)) {
            if(columnFieldKey.equals(dynamicColumnField.getKey().toString())) {
                return dynamicColumnField;
            }
        }

        throw new DynamicColumnFieldNotFoundException("Not found dynamic field to key:" + columnFieldKey);
    }
}
