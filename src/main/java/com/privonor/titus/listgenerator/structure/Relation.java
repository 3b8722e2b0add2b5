/*
 * Marker interface with no methods; RelationUtil.getRelationByType is typed to return it.
 */
package com.privonor.titus.listgenerator.structure;

public interface Relation {
}
