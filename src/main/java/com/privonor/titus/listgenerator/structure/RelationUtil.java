/*
 * Holds one static lookup, getRelationByType, which returns null whatever type code is passed.
 */
package com.privonor.titus.listgenerator.structure;

public class RelationUtil
{


  public static Relation getRelationByType(int relationType)
  {
    return null;
  }

}
