/*
 * Records the reverse side of a relation: the fields of the foreign table that point back, with a
 * resource, a mergeable flag, an optional condition and a relation type that defaults to JOIN. The
 * table is taken from the first key field's parent, so fields must be added before getTable or
 * setInverseRelationId is used. PrimaryKey.addInverseRelation calls setInverseRelationId and keys
 * its map by the result, so two relations with the same table and field names leave only the later
 * one.
 */
package com.privonor.titus.listgenerator.structure;

import com.privonor.titus.listgenerator.structure.criteria.Condition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InverseRelation implements Serializable {

  private String inverseRelationId;

  //List of fields of the foreing table used in the inverse relation
  private List inverseRelationKeyFields = new ArrayList(5);

  private String  resource;
  private boolean mergeable;
  private Condition relationCondition;
  //relation type from foreing table to this table
  private int relationType;

  /** Creates an inverse relation
  * @param resource Resource associate with this InverseRelation
  * @param mergeable if this relation is "mergeable" with other resorce
  */
  public InverseRelation(String resource, boolean mergeable)
  {
    this.resource = resource;
    this.mergeable = mergeable;
    this.relationCondition = null;
    // JOIN is an Integer constant (value 1) that auto-unboxes into the int field.
    this.relationType = StructureConstants.RelationTypeAsInt.JOIN; 
  }


  public void addInverseRelation(Field invRelField)
  {
    this.inverseRelationKeyFields.add(invRelField);
  }

  public List getInverseRelationKeyFields() {
    return inverseRelationKeyFields;
  }

  public String getResource()
  {
    return resource;
  }

  public Table getTable()
  {
    // With no key fields, get(0) throws IndexOutOfBoundsException.
    Field inverseRelationField = (Field)inverseRelationKeyFields.get(0);
    return  inverseRelationField.getParentTable();
  }

  public boolean isMergeable()
  {
    return mergeable;
  }

  public void setMergeable(boolean mergeable)
  {
    this.mergeable = mergeable;
  }

  public String toString()
  {
    final StringBuffer sb = new StringBuffer();
    sb.append("InverseRelation{");
    Iterator iterator = inverseRelationKeyFields.iterator();
    while (iterator.hasNext())
    {
      Field field = (Field) iterator.next();
      // Every name, including the last, is followed by ", ", e.g. "InverseRelation{A, B, }".
      sb.append(field.getName()).append(", ");
    }
    sb.append('}');
    return sb.toString();
  }

  public String getInverseRelationId() {
    return inverseRelationId;
  }

  /**
   * Fields CUSTOMER_ID and SITE_ID in table ORDERS give "ORDERS:CUSTOMER_ID-SITE_ID"; the id is a
   * snapshot and ignores fields added later until called again.
   */
  public void setInverseRelationId() {
    StringBuffer sb = new StringBuffer();
    sb.append(this.getTable().getName()).append(":");
    Iterator iterator = this.inverseRelationKeyFields.iterator();
    while (iterator.hasNext())
    {
      Field field = (Field) iterator.next();
      sb.append(field.getName());
      if(iterator.hasNext())
        sb.append("-");
    }
    inverseRelationId = sb.toString();
  }

  public Condition getRelationCondition() {
    return relationCondition;
  }

  public void setRelationCondition(Condition relationCondition) {
    this.relationCondition = relationCondition;
  }

  public int getRelationType() {

      return relationType;
  }

  public void setRelationType(int relationType) {
      this.relationType = relationType;
  }
}
