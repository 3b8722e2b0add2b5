package com.privonor.titus.listgenerator.structure;

import com.privonor.titus.listgenerator.engine.TitusPath;
import com.privonor.titus.listgenerator.structure.criteria.Condition;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DynamicForeignKey implements Serializable
{
    /**
     * fkFields and fields are parallel lists: index i of each forms one key pair.
     */
    private List fkFields;
    private List fields;

    /* Only used for relations with a dynamic column program: the fk field
     * whose value identifies a column id of this relation.
     */
    private String columnKeyField;
    /*
    * Parameter name passed to the "dynamic program".
    */
    private String columnKeyParam;
    private Table relatedTable;
    private Table ownerTable;
    private int relation;
    //Static conditions Applieds to relation
    private Condition relationCondition = null;

    /**
     * Constructor of DynamicForeignKey
     *
     */
    public DynamicForeignKey()
    {
        fkFields =  new  LinkedList();
        fields =  new  LinkedList();
    }

    /**
     * Sets the related table and the relation type
     *
     * @param table The table involved in the relation
     * @param relation The relation
     */
    public void setRelation(Table table, int relation)
    {
        // generateColumnId reads the table set here. ownerTable is set separately.
        this.relatedTable = table;
        this.relation= relation;
    }

    /**
     * Adds a foreign field
     *
     * @param fieldRef The referencer field (fk)
     * @param fkField The referenced field (non fk)
     */
    public void addForeignField(Field fieldRef, Field fkField)
    {
        // Appends to both lists together so the pairs stay aligned by index.
        fields.add(fieldRef);
        fkFields.add(fkField);
    }

    /**
     * Returns the column id in the form tableName:key1-key2, built from the
     * related table name and the local field names.
     *
     * @return the column id
     */
    public String generateColumnId () {
       // relatedTable must be set first. Table "address" with fields "a" and "b" gives
       // "address:a-b"; with no fields it gives "address:". The ":" and "-" match TitusPath's
       // table-keys and keys internal separators.
       StringBuffer sb = new StringBuffer();;
       sb.append(relatedTable.getName()).append(":");
       for (Iterator iterator = fields.iterator(); iterator.hasNext();) {
           Field field = (Field) iterator.next();
           sb.append(field.getName());
           if (iterator.hasNext()) {
              sb.append("-");
           }
       }
       return sb.toString();
    }

    /**
     * Returns the id of a dynamic column field: fieldId+columnId.
     *
     * @param fieldId the field id
     * @return the dynamic column field id
     */
    public String generateColumnFieldId (String fieldId) {
    	// Field id "name" with column id "address:a-b" gives "name+address:a-b".
    	return fieldId+TitusPath.DYNAMICCOLUMN_ID_SEPARATOR+generateColumnId();
    }

    /**
     * Returns the related table
     *
     * @return the table
     */
    public Table getRelatedTable()
    {
        return relatedTable;
    }

    /**
     * Return the relation
     *
     * @return the relation
     */
    public int getRelation()
    {
        return relation;
    }


    /**
     * Return the foreign Fields
     *
     * @return the foreign Fields
     */
    public List getFkFields()
    {
        return fkFields;
    }

    /**
     * Return the ownerTable
     *
     * @return the owner table
     */
    public Table getOwnerTable()
    {
        return ownerTable;
    }

    /**
     * Sets the ownerTable
     *
     */
    public void setOwnerTable(Table table)
    {
        this.ownerTable=table;
    }

       /**
    * Returns a string representation of the object
    *
    * @return The returned string contains the foreign fields and the local fields
    */
   public String toString()
   {
       final StringBuffer sb = new StringBuffer();
       sb.append("DynamicForeignKey");
       sb.append("{ fkFields=").append(fkFields);
       sb.append(", fields=").append(fields);
       sb.append('}');
       return sb.toString();
   }

    /**
     * Return the local Keys
     *
     * @return the local fields
     */
    public List getFields()
    {
        return fields;
    }

    /**
     * Replaces only the local fields. fkFields is unchanged, so both lists must still line up by
     * index.
     */
    public void setFields(List fields) {
        this.fields = fields;
    }

    public Condition getRelationCondition() {
        return relationCondition;
    }

    public void setRelationCondition(Condition relationCondition) {
        this.relationCondition = relationCondition;
    }

    public String getColumnKeyField() {
        return columnKeyField;
    }

    public void setColumnKeyField(String columnKeyField) {
        this.columnKeyField = columnKeyField;
    }

    public String getColumnKeyParam() {
        return columnKeyParam;
    }

    public void setColumnKeyParam(String columnKeyParam) {
        this.columnKeyParam = columnKeyParam;
    }
}
