/*
 * Models one named table as containers for fields, foreign keys, dynamic columns and a primary
 * key, plus an optional condition and relation filter. Every constructor runs initialize, so these
 * containers exist before any other call, and the field container points back to this table.
 * Fields are created on demand by createOrFindField. Foreign keys go through addForeignKey or
 * addStrongForeignKey, which assign the key's id and owner. A strong key changes how
 * foreignKeyIterator iterates and feeds the recursive walk in getStrongRelationTables. Equality
 * and hashing use only the name.
 */
package com.privonor.titus.listgenerator.structure;

import com.privonor.titus.listgenerator.structure.criteria.Condition;
import com.privonor.titus.listgenerator.structure.filter.DBFilter;
import com.privonor.titus.listgenerator.structure.filter.MutableFilter;
import com.privonor.titus.listgenerator.structure.visitor.TableVisitor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Table java class
 * <p/>
 * registers table name and resource name
 */
public class TableDB implements MutableTable, Serializable {

    private String name;
    private String resource;
    /**
     * Set to true only by addStrongForeignKey and back to false only by initialize, so one strong
     * key marks the whole table.
     */
    private boolean hasStrongRelation;
    private FieldContainer fields;
    private PrimaryKey primaryKey;
    /**
     * A LinkedHashMap keyed by each key's foreign id, so iteration follows insertion order and a
     * key with the same id replaces the earlier one.
     */
    private Map foreignKeys;
    private Map dynamicColumns;
    private Condition condition;
    private Set conditionFieldPath;
    private DBFilter relationDBFilter;

    //initialize structures
    private void initialize() {
        hasStrongRelation = false;
        fields = new FieldContainerImplementation();
        foreignKeys = new LinkedHashMap();
        dynamicColumns = new LinkedHashMap();
        primaryKey = new PrimaryKey();
        ((FastHashMapContainer) fields).initialize();
        fields.setParentTable(this);
        conditionFieldPath = new HashSet();
    }

    public TableDB() {
        // With this constructor, name and resource stay null until their setters are called, so
        // the hash code is 0 until then.
        initialize();
    }

    public TableDB(String name, String resource) {
        initialize();

        this.name = name;
        this.resource = resource;
    }

    public void terminate() {
        ((FastHashMapContainer) fields).terminate();

    }

    public Field getField(String fieldName) throws NoSuchElementException {
        return fields.getField(fieldName);
    }

    public MutableField createOrFindField(String fieldName) {
        MutableField field;
        try {
            // A NoSuchElementException from the lookup is the signal to create the field. The new
            // field gets an empty resource, and its parent table is set before it is stored.
            field = (MutableField) getField(fieldName);
        } catch (NoSuchElementException e) {
            field = new FieldDB(fieldName, "");
            field.setParentTable(this);
            addField(field);
        }
        return field;
    }

    public void accept(TableVisitor visitor) {
        visitor.startProcess(this);
    }

    public void setFilter(MutableField field, MutableFilter filter) {
        //add relation field --> filter
        field.setFilter(filter);
        //add relation filter --> field
        filter.setField(field);
    }

    public Iterator getFieldIterator() {
        return fields.iterator();
    }

    public Iterator getForeignKeyIterator() {
        return foreignKeys.values().iterator();
    }

    public Iterator foreignKeyIterator() {
        // Once any strong key has been added, the plain values iterator is wrapped in
        // ForeignStrongRelationIterator; otherwise it is returned as is.
        if (hasStrongRelation) {
            return new ForeignStrongRelationIterator(getForeignKeyIterator());
        } else {
            return getForeignKeyIterator();
        }
    }

    public Iterator getInverseRelationIterator() {
        return primaryKey.getInvRelationIterator();
    }

    public ForeignKey getForeignRelation(String foreignId) {
        // Returns null when no key has that id.
        return (ForeignKey) foreignKeys.get(foreignId);
    }

    public InverseRelation getInverseRelation(String inverseRelationId) {
        return primaryKey.getInverseRelation(inverseRelationId);
    }

    public void addStrongForeignKey(ForeignKey foreignKey) {
        hasStrongRelation = true;
        foreignKey.setStrongRelation(true);
        addForeignKey(foreignKey);
    }

    public void addForeignKey(ForeignKey foreignKey) {
        // The id must be assigned before getForeignId is used as the map key.
        foreignKey.setForeignId();
        foreignKeys.put(foreignKey.getForeignId(), foreignKey);
        foreignKey.setOwnerTable(this);
    }

    public List getStrongRelationTables() {
        return strongRelationTables(this);
    }

    /**
     * returns all strong relation tables using recursion
     *
     * @param table
     * @return strong relation table List
     */
    private List strongRelationTables(Table table) {
        // Each top-level call starts with an empty path, so no state is kept between calls.
        return strongRelationTables(table, new HashSet());
    }

    private List strongRelationTables(Table table, Set path) {
        // Follows strong keys recursively; tables already on the current path are not expanded again.
        List tables = new ArrayList();

        // path.add returns false when the table is already on the current path, which stops
        // cycles. Example: A strong to B and B strong to A gives [B, A], because the second visit
        // to A adds nothing.
        if (table.hasStrongRelation() && path.add(table)) {
            Iterator iterator = table.getForeignKeyIterator();
            while (iterator.hasNext()) {
                ForeignKey foreignKey = (ForeignKey) iterator.next();
                if (foreignKey.isStrongRelation()) {
                    tables.add(foreignKey.getRelatedTable());
                    //recursive loop
                    tables.addAll(strongRelationTables(foreignKey.getRelatedTable(), path));
                }
            }
            // Removing the table after expansion means a table reached by two branches is expanded
            // on each, so the list can hold duplicates.
            path.remove(table);
        }
        return tables;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("TABLE: ").append(name);

        return sb.toString();
    }


    public void addField(Field field) {
        fields.putField(field);
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public void setPrimaryKey(PrimaryKey primaryKey) {
        this.primaryKey = primaryKey;
    }

    public String getResource() {
        return resource;
    }

    public Condition getCondition() {
        return condition;
    }

    public void setCondition(Condition condition) {
        this.condition = condition;
    }

    public boolean hasStrongRelation() {
        return hasStrongRelation;
    }

    public PrimaryKey getPrimaryKey() {
        return primaryKey;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TableDB tableDB = (TableDB) o;

        // Tables compare by name alone, matching hashCode, so two tables with the same name count
        // as one in the path set.
        if (name != null ? !name.equals(tableDB.name) : tableDB.name != null) return false;

        return true;
    }

    public int hashCode() {
        return (name != null ? name.hashCode() : 0);
    }

    public Set getConditionFieldPath() {
        return conditionFieldPath;
    }

    public void setConditionFieldPath(Set fieldPathSet) {
        this.conditionFieldPath = fieldPathSet;
    }

    public DBFilter getRelationDBFilter() {
        return relationDBFilter;
    }

    public void setRelationDBFilter(DBFilter relationDBFilter) {
        this.relationDBFilter = relationDBFilter;
    }

    public boolean hasField(String field) {
        return fields.hasField(field);
    }

    public void addDynamicColumn(DynamicColumn dynamicColumn) {
        // Keyed by the column's own id; a column with the same id replaces the stored one.
        dynamicColumns.put(dynamicColumn.getDynamicColumnId(), dynamicColumn);
    }

    public Iterator dynamicColumnIterator() {
        return dynamicColumns.values().iterator();
    }

    public DynamicColumn getDynamicColumn(String dynamicColumnId) {
        // Returns null when no column has that id.
        return (DynamicColumn) dynamicColumns.get(dynamicColumnId);
    }

}
