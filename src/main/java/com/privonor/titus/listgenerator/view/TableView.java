/*
 * Holds one table node of a navigable tree: its field nodes, the tables reached through foreign
 * relations and those reached through inverse relations, each registered through
 * Relation.createRelations as it is added. Children are addressed by one flat position: fields
 * first, then foreign tables, then a single slot standing for all inverse tables together. sortMe
 * orders the tree by label and initializeIds numbers it depth-first, so calling them in that order
 * makes ids follow the sorted order.
 */
package com.privonor.titus.listgenerator.view;

import com.privonor.titus.listgenerator.engine.TitusPath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class TableView extends NodeInfoView implements TreeModelView {

	private List fields;
	private List foreignRelations;
	private List inverseRelations;
	private int inverseNodeId;
	
	public TableView(String label, String name) {
		super(label, name);
		initialize();
	}
	
	private void initialize() {
		fields = new ArrayList();
		foreignRelations = new LinkedList();
		inverseRelations = new LinkedList();		
	}
	
	public void addField(FieldView field) {
		Relation.createRelations(this, TitusPath.FIELD_TYPE, field);
		fields.add(field);
	}
	
	public void addDynamicField(DynamicFieldView field) {
		Relation.createRelations(this, TitusPath.DYNAMICCOLUMN_RELATION_TYPE, field);
		fields.add(field);
	}

	public void addForeignRelation(TableView table) {
		Relation.createRelations(this, TitusPath.FOREIGN_RELATION_TYPE, table);
		foreignRelations.add(table);
	}
	
	public void addInverseRelation(TableView table) {
		Relation.createRelations(this, TitusPath.INVERSE_RELATION_TYPE, table);
		inverseRelations.add(table);
	}
	
	/**
	 * All inverse tables share one child slot, so 3 fields, 2 foreign tables and 4 inverse tables
	 * give 6.
	 */
	public int getChildCount() {
		return fields.size() + foreignRelations.size() + (inverseRelations.isEmpty() ? 0 : 1);
	}
	
	public List getFields() {
		return fields;
	}
	
	/**
	 * Fields are not tree models, so their positions give null. With 3 fields and 2 foreign
	 * tables, positions 3 and 4 map to foreign entries 0 and 1, and position 5 maps to inverse
	 * entry 0.
	 */
	public TreeModelView getChildTreeModelView(int pos) {
		if (pos < fields.size() || pos >= getChildCount()) {
			return null;
		}
		
		if ((pos - fields.size()) < foreignRelations.size()) {
			return (TreeModelView)foreignRelations.get(pos - fields.size());
		}
		
		return (TreeModelView)inverseRelations.get(pos - fields.size() - foreignRelations.size());
	}
	
	public ModelView getFieldNode(int pos) {
		return (ModelView) getNode(pos, fields);
	}
		
	/**
	 * Expects a flat child position, whereas getFieldNode and getInverseNode index their own lists
	 * directly.
	 */
	public TreeModelView getForeignNode(int pos) {
		pos -= fields.size();
		return (TreeModelView) getNode(pos, foreignRelations);
	}
	
	public TreeModelView getInverseNode(int pos) {
		return (TreeModelView) getNode(pos, inverseRelations);
	}
	
	public Object getNode(int pos, List list) {
		if (pos >= list.size() || pos < 0) {
			return null;
		}
		
		return list.get(pos);
	}
	
	/**
	 * Tests only whether pos is the last child position, which is where the inverse slot sits when
	 * one exists.
	 */
	public boolean isInverseNode(int pos) {
		return pos == (this.getChildCount() - 1);
	}
	
	public boolean isForeignNode(int nodeIndex) {
		return nodeIndex >= fields.size() && nodeIndex < this.getChildCount(); 
	}
	
	public boolean hasElements() {
		return fields.size() > 0 || foreignRelations.size() > 0 || inverseRelations.size() > 0;  
	}
	
	public List getForeignRelations() {
		return foreignRelations;
	}
	
	public List getInverseRelations() {
		return inverseRelations;
	}
	
	public boolean hasInverseRelations() {
		return !inverseRelations.isEmpty();
	}
	
	public int getInverseNodeId() {
		return inverseNodeId;
	}
	
	public void setInverseNodeId(int inverseNodeId) {
		this.inverseNodeId = inverseNodeId;
	}
	
	public Iterator fieldsIterator() {
		return fields.iterator();
	}

	public Iterator inverseRelationsIterator() {
		return inverseRelations.iterator();
	}
	
	public Iterator foreignRelationsIterator() {
		return foreignRelations.iterator();
	}
	
	public void initializeIds() {
		initializeIDs(0);
	}
	
	/**
	 * Numbers depth-first and returns the next free id: this table, its fields, each foreign
	 * subtree, then the inverse slot and each inverse subtree. A root with two fields and no
	 * relations gets 0, its fields get 1 and 2, and 3 is returned; a childless table starting at 5
	 * takes id 5 and returns 7.
	 */
	private int initializeIDs(int uniqueId) {
		this.setId(uniqueId ++);
		if (! hasElements()) {
			uniqueId ++;
			return uniqueId;
		} 
		Iterator fieldIterator = fields.iterator();
		while (fieldIterator.hasNext()) {
			FieldView fieldView = (FieldView)fieldIterator.next();
			fieldView.setId(uniqueId ++);
		}
		Iterator foreignRelationIterator = foreignRelationsIterator();
		while (foreignRelationIterator.hasNext()) {
			TableView tableNode = (TableView)foreignRelationIterator.next();
			uniqueId = tableNode.initializeIDs(uniqueId);
		}
		if (hasInverseRelations()) {
			this.setInverseNodeId(uniqueId ++);
			Iterator inverseRelationIterator = inverseRelationsIterator();
			while (inverseRelationIterator.hasNext()) {
				TableView tableNode = (TableView)inverseRelationIterator.next();				
				uniqueId = tableNode.initializeIDs(uniqueId);
			}
		} 
		return uniqueId;
	}
	
	/**
	 * The inverse lists keep insertion order; only their subtrees are sorted.
	 */
	public void sortMe() {
		Collections.sort(fields,new NodeComparator());
		Collections.sort(foreignRelations, new NodeComparator());
		Iterator foreignRelationIterator = foreignRelationsIterator();
		while (foreignRelationIterator.hasNext()) {
			TableView tableNode = (TableView)foreignRelationIterator.next();
			tableNode.sortMe();
		}
		if (hasInverseRelations()) {
			Iterator inverseRelationIterator = inverseRelationsIterator();
			while (inverseRelationIterator.hasNext()) {
				TableView tableNode = (TableView)inverseRelationIterator.next();				
				tableNode.sortMe();
			}
		}		
	}
	
	/**
	 * Rejects the name if it occurs inside this node's name or any ancestor's name, found by
	 * walking leftRelation up to null. The second test only adds containment, so "ORDER" is also
	 * rejected by "ORDER_LINE", and an empty name is always rejected.
	 */
	public boolean isValidTableNode(String name) {
		if(this.getName().equals(name) ||
				(!this.getName().equals(name) && this.getName().indexOf(name) > -1)) {
			return false;
		} 
		
		Relation asociation = leftRelation;
		NodeInfoView node;
		while (asociation != null) {
			node = asociation.getRelation();
			if(node.getName().equals(name) ||
					(!node.getName().equals(name) && node.getName().indexOf(name) > -1)) {
				return false;
			} 
			asociation = node.leftRelation;
		}
		return true;
	}
	
	public class NodeComparator implements Comparator {
		public int compare(Object o1,Object o2){
			NodeInfoView a = (NodeInfoView)o1;
			NodeInfoView b = (NodeInfoView)o2;
			return a.getLabel().compareTo(b.getLabel());
		}
	}

	public String getNodePath() {
		return null;
	}
	

}
