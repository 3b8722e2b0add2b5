/*
 * Describes a link from an owner table to a related table as two parallel lists: fields holds the
 * referencing fields and fkFields the matching foreign fields, kept aligned by addForeignField.
 * setRelation must run before setForeignId, which builds an identity string from the related
 * table's name and the referencing field names. Per-field overrides of resource and merge values
 * live in maps created on first use. The strong-relation flag decides whether
 * ForeignStrongRelationIterator follows this key into the related table's own keys.
 */
package com.privonor.titus.listgenerator.structure;

import com.privonor.titus.listgenerator.structure.criteria.Condition;
import com.privonor.titus.listgenerator.structure.filter.Filter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A foreign key of a Table: the fields that reference a related table.
 */
public class ForeignKey {

  private String resource;
  /**
   * mergeable starts true from the constructor; forceMerge and isStrongRelation start false.
   */
  private boolean mergeable;
  private boolean forceMerge;
  /**
   * Entry i of fkFields pairs with entry i of fields; setFields replaces only fields and leaves
   * fkFields as it is.
   */
  private List fkFields = new LinkedList();
  private List fields = new LinkedList();
  private Table relatedTable;
  private Table ownerTable;
  private int relation;
  private Filter filter;
  private boolean isStrongRelation = false;
  private String foreignId;
  /**
   * Keyed by field name; both override maps stay null until the first overWrite call, so their
   * getters return null when nothing was overridden.
   */
  private Map overwriteResources;
  private Map overwriteMerges;
  private Condition foreingFilterCondition;
  private Object structure;


  public ForeignKey()
  {
    this.mergeable = true;
  }

  public String getResource() {
    return resource;
  }

  public void setResource(String resource) {
    this.resource = resource;
  }

  public void setRelation(Table table, int relationType)
  {
    this.relatedTable = table;
    this.relation = relationType;
  }

  public void addForeignField(Field fieldRef, Field foreignField) {
    fields.add(fieldRef);
    this.fkFields.add(foreignField);
  }

  /**
   * setRelation must have run first, because relatedTable.getName() is dereferenced. Example:
   * related table ORDERS with fields A then B gives "ORDERS:A-B"; with no fields it gives
   * "ORDERS:". The id is computed once per call, so fields added afterwards are not in it until it
   * is called again.
   */
  public void setForeignId()
  {
    StringBuffer sb = new StringBuffer();
    sb.append(relatedTable.getName()).append(":");
    Iterator iterator = this.fields.iterator();
    while (iterator.hasNext())
    {
      Field field = (Field) iterator.next();
      sb.append(field.getName());
      // The hyphen goes only between names, never after the last one.
      if(iterator.hasNext())
       sb.append("-");
    }
    foreignId = sb.toString();
  }

  public String getForeignId() {
    return foreignId;
  }

  public Table getRelatedTable()
  {
    return this.relatedTable;
  }

  public int getRelation() {
    return relation;
  }

  public List getFkFields() {
    return fkFields;
  }

  public void setFilter(Filter filter) {
    this.filter = filter;
  }

  public Table getOwnerTable() {
    return ownerTable;
  }

  public void setOwnerTable(Table ownerTable) {
    this.ownerTable = ownerTable;
  }

  public String toString() {
    final StringBuffer sb = new StringBuffer();
    sb.append("ForeignKey");
    sb.append("{ fkFields=").append(fkFields);
    sb.append(", fields=").append(fields);
    sb.append(", filter=").append(filter);
    sb.append('}');
    return sb.toString();
  }

  public boolean isStrongRelation() {
    return isStrongRelation;
  }

  public void setStrongRelation(boolean strongRelation) {
    isStrongRelation = strongRelation;
  }

  /**
   * Creates the map on first use; a later call for the same field replaces its resource.
   */
  public void overWriteResource(String field, String resource)
  {
    if(overwriteResources == null)
      overwriteResources = new HashMap();

    overwriteResources.put(field, resource);
  }

  public boolean isMergeable() {
    return mergeable;
  }

  public void setMergeable(boolean mergeable) {
    this.mergeable = mergeable;
  }

  public boolean isForceMerge() {
    return forceMerge;
  }

  public void setForceMerge(boolean forecemerge) {
    this.forceMerge = forecemerge;
  }

  public List getFields() {
    return fields;
  }

  public void setFields(List fields) {
    this.fields = fields;
  }

  public Map getOverwriteResources() {
    return overwriteResources;
  }

  /**
   * Null-safe test that callers should use before getOverwriteResource, which reads the map
   * directly and throws NullPointerException if no override was ever added.
   */
  public boolean hasOverwriteResource(String fieldName)
  {
     if(overwriteResources != null)
       return overwriteResources.containsKey(fieldName);
     return false;
  }

  public String getOverwriteResource(String fieldName)
  {
    // Returns null for a field without an override once the map exists.
    return (String)overwriteResources.get(fieldName);
  }

  public void overWriteMerge(String field, String resource)
  {
    if(overwriteMerges == null)
        overwriteMerges = new HashMap();

      overwriteMerges.put(field, resource);
  }

  public Map getOverwriteMerge()
  {
   return overwriteMerges;
  }

  /**
   * Same null-safe guard as hasOverwriteResource, for merge overrides read by
   * getOverwriteMerge(String).
   */
  public boolean hasOverwriteMerge(String fieldName)
  {
      if(overwriteMerges != null)
        return overwriteMerges.containsKey(fieldName);
      return false;
  }

  public String getOverwriteMerge(String fieldName)
  {
     return (String)overwriteMerges.get(fieldName);
  }

  public Condition getForeingFilterCondition() {
    return foreingFilterCondition;
  }

  public void setForeingFilterCondition(Condition foreingFilterCondition) {
    this.foreingFilterCondition = foreingFilterCondition;
  }

  public Object getStructure() {
    return structure;
  }

  public void setStructure(Object structure) {
    this.structure = structure;
  }
}
