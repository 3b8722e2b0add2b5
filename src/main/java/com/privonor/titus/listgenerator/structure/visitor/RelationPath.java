/*
 * Fluent, ordered list of the tables along a relation chain, built as NEW().addRelation(t)
 * followed by an optional setAsStrongRelation(), which marks the most recently added table.
 * position holds that table's index.
 */
package com.privonor.titus.listgenerator.structure.visitor;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Objeto que contiene un conjunto de relaciones.
 */
public class RelationPath {
    private LinkedList relations = new LinkedList();
    /**
     * -1 means no table has been added, so setAsStrongRelation must follow at least one
     * addRelation or the list lookup throws.
     */
    private int position = -1;
    private int iterator;
    
    private RelationPath(){
        super();
    }
    
    public static RelationPath NEW(){
        return new RelationPath();
    }
    
    public RelationPath addRelation(String table){
        this.relations.add(new RelationPath.Relation(table,false));
        this.position++;
        return this;
    }
    
    public RelationPath setAsStrongRelation(){
        ((RelationPath.Relation)this.relations.get(this.position)).strongRelation=true;
        return this;
    }
    
    public Iterator iterator(){
        return this.relations.iterator();
    }

    /**
     * Returns false as soon as the table is already in the chain, so a repeated table is reported
     * as not valid; an empty chain accepts any table.
     */
    public boolean isValidTable(String tableName){
        Iterator relationIterator = this.relations.iterator();
        while (relationIterator.hasNext()) {
            RelationPath.Relation relation = (RelationPath.Relation)relationIterator.next();
            if(relation.getTable().equals(tableName)){
                return false;
            }            
        }
        return true;
    }
    /**
     * Non-static inner class, so each Relation belongs to an enclosing RelationPath. toString
     * renders a table t marked strong as "{t, true}".
     */
    public class Relation{
        private String table;
        private boolean strongRelation;
        
        public Relation(String table,boolean strongRelation) {
            this.table =table;
            this.strongRelation = strongRelation;
        }

        public String getTable() {
            return table;
        }

        public boolean isStrongRelation() {
            return strongRelation;
        }
        
         public String toString() {
           final StringBuffer sb = new StringBuffer();
           sb.append("{").append(this.table);
           sb.append(", ").append(this.strongRelation);
           sb.append('}');
           return sb.toString();
         }
    }
}
