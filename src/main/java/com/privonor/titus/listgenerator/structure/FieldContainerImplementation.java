/*
 * Holds the fields of one table, keyed by field name in the inherited elements map, and gives each
 * field the owning table as it is stored. setParentTable should be called before fields are added,
 * because putField copies whatever parentTable holds at that moment into the field, so fields put
 * earlier are given a null table. getField throws on a missing name, while hasField only tests the
 * key.
 */
package com.privonor.titus.listgenerator.structure;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

public class FieldContainerImplementation extends FastHashMapContainer implements FieldContainer, Serializable {

  private Table parentTable;
  /**
   * Maps an id to a field name in insertion order; in this class it is written by registerField
   * and never read.
   */
  private Map registeredFields;

  public FieldContainerImplementation()
  {
    super();
    registeredFields  = new LinkedHashMap();
  }

  /**
   * The element must be a Field, or the cast throws ClassCastException.
   */
  public void put(Object element)
  {
    putField((Field) element);
  }

  public void setParentTable(Table table)
  {
    this.parentTable = table;
  }

  public void putField(Field field) {
    ((MutableField)field).setParentTable(parentTable);
    super.put(field.getName(), field);
  }

  public Field getField(String fieldName)
  {
    Object obj = super.get(fieldName);
    // A missing name throws NoSuchElementException naming the field and table, so callers that
    // expect absence should ask hasField first.
    if(obj == null)
      throw new NoSuchElementException("No such field:"+fieldName+" in table:"+parentTable.getName());
    return (Field)obj;

  }

  public void registerField(String id, String fieldName)
  {
     registeredFields.put(id, fieldName);
  }

  public String toString()
  {
    final StringBuffer sb = new StringBuffer();
    sb.append("FieldContainerImplementation");
    sb.append("{" + elements + "}");
    return sb.toString();
  }

  public boolean hasField(String field) {
     return super.elements.containsKey(field);
  }
}
