/*
 * Groups several Fields under one name. Each field can be flagged as filterable or as an alphabet
 * filter. The parent table comes from the first field added rather than being stored.
 */
package com.privonor.titus.listgenerator.structure;

import com.privonor.titus.listgenerator.structure.type.DataType;
import com.privonor.titus.listgenerator.util.TitusPathUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundField extends AbstractField  {
    private Map fields;
    private Map filterableFields;
    private Map alphabetFilterFields;

	public CompoundField(String name, String resource) {
		super(name, resource);
        fields= new LinkedHashMap();
        filterableFields= new HashMap();
        alphabetFilterFields= new HashMap();
    }

    public Collection getPaths(String path) {
       return TitusPathUtil.getTitusPathFieldsFromCompoundField(this, path).keySet();
    }

    public void addField(Field field) {
        addField(field, false);
    }

    /**
     * Keyed by field name in insertion order. Adding a second field with the same name replaces
     * the first field and its flag.
     */
    public void addField(Field field, boolean visible) {
        fields.put(field.getName(), field);
        filterableFields.put(field.getName(), visible);
    }

    /**
     * The name must have been added, because a missing entry gives null and unboxing it throws
     * NullPointerException.
     */
    public boolean isFilterable(String field) {
        return ((Boolean)filterableFields.get(field)).booleanValue();
    }

    /**
     * Ignored, because getParentTable derives the table from the contained fields.
     */
    public void setParentTable(Table table) {}

    /**
     * Uses the first field added. With no fields, next() throws NoSuchElementException.
     */
    public final Table getParentTable() {
        return ((Field)fields.values().iterator().next()).getParentTable();
    }

    public void setDBType(DataType type) {}

    public DataType getDBType() {
        return null;
    }

    public Field getField(String field) {
        return (Field)fields.get(field);
    }

    public Iterator getFields() {
        return fields.values().iterator();
    }

    public void setAlphabetFilterField(String fieldName, boolean isAlphabetFilter){
        alphabetFilterFields.put(fieldName, isAlphabetFilter);
    }

    /**
     * Names never set here count as false.
     */
    public boolean isAlphabetFilter(String fieldname) {
        if(alphabetFilterFields.containsKey(fieldname)){
            return ((Boolean)alphabetFilterFields.get(fieldname)).booleanValue();
        }
        return false;
    }

    /**
     * True as soon as any field has been set to true.
     */
    public boolean existAlphabetFilter() {
        return alphabetFilterFields.containsValue(true);
    }

}
