package com.privonor.titus.listgenerator.structure;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Aggregation class that contains the primary keys of a Table.
 */
public class PrimaryKey implements Serializable{

  // list of fields that are in this primary key
  private List keyFields        = new LinkedList();
  /**
   * Keyed by inverse relation id; LinkedHashMap keeps the insertion order for
   * getInvRelationIterator.
   */
  private Map inverseRelations  = new LinkedHashMap();

  public PrimaryKey()
  {
  }

  /**
   * The iterator runs over the live list, so its remove changes this key.
   */
  public Iterator getKeyFields()
  {
     return this.keyFields.iterator();
  }
  public Iterator getInvRelationIterator()
  {
    return this.inverseRelations.values().iterator();
  }

  public InverseRelation getInverseRelation(String inverseRelationId)
  {
    return (InverseRelation)this.inverseRelations.get(inverseRelationId);
  }

  public void addPKField(Field pkField)
  {
    this.keyFields.add(pkField);
  }

  public  String toString()
  {
    final StringBuffer sb = new StringBuffer();
    sb.append("\nPrimaryKey");
    sb.append("{keyFields=").append(keyFields);
    sb.append(", inverseRelations=").append(inverseRelations);
    sb.append('}');
    return sb.toString();
  }

  /**
   * The id is computed here, so the relation needs at least one key field. A relation with the
   * same table and fields replaces the earlier one, which keeps its original position in the
   * order.
   */
  public void addInverseRelation(InverseRelation inverseRelation)
  {
    //sets the Inverse relation id(used to avoid duplicate inverted relations)
    inverseRelation.setInverseRelationId();

    this.inverseRelations.put(inverseRelation.getInverseRelationId(),inverseRelation);

  }

}
