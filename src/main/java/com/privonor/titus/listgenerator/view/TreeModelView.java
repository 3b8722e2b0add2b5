/*
 * Read interface for tree nodes whose children are fields, foreign tables and one grouped inverse
 * slot, addressed by position, with iterators and counts for rendering.
 */
package com.privonor.titus.listgenerator.view;

import java.util.Iterator;

public interface TreeModelView extends ModelView {

	public int getChildCount();
	
	public int getInverseNodeId();

	public boolean hasInverseRelations();
	
	public Iterator fieldsIterator();

	public Iterator foreignRelationsIterator();

	public Iterator inverseRelationsIterator();

	public boolean isInverseNode(int pos);	

	public TreeModelView getInverseNode(int pos); 
	
	public ModelView getFieldNode(int pos);
	
	public TreeModelView getForeignNode(int pos);
	
	public boolean isForeignNode(int nodeIndex);

	public boolean hasElements();	
	
}
