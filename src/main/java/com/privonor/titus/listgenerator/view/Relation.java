/*
 * One directed link to a NodeInfoView, carrying a numeric type. createRelations builds a matching
 * pair so that each side points at the other under the same type, and getType renders that type as
 * its TitusPath separator.
 */
package com.privonor.titus.listgenerator.view;

import com.privonor.titus.listgenerator.engine.TitusPath;

public class Relation {
    private int type;
    private NodeInfoView relation;
    
    public Relation(NodeInfoView relation, int type) {
        this.relation = relation;
        this.type = type;
    }
    
    public static void createRelations(NodeInfoView left, int type, NodeInfoView right) {
        left.setRightRelation(new Relation(right, type));
        right.setLeftRelation(new Relation(left, type));
    }

    public NodeInfoView getRelation() {
        return relation;
    }

    public String getType() {
        return TitusPath.getSeparator(type);
    }

    public void setType(int type) {
        this.type = type;
    }
    
    public String toString() {
        return relation.getName();
    }
}
