/*
 * Sample ColumnLoader that ignores the parameters map and returns the same two hard-coded dynamic
 * column definitions on every call, each built from new MyDynamicColumnField objects.
 */
package com.privonor.titus.listgenerator.structure.dynamiccolumn;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * this class is only a simple example like a implement ColumnLoader.
 * 
 *
 */
public class MyColumnLoader implements ColumnLoader{

	/**
	 * @see com.privonor.titus.listgenerator.structure.dynamiccolumn.ColumnLoader#getColumns(Map)
	 */
	public Collection<DynamicColumnField> getColumns(Map parameters) {
		
		Collection<DynamicColumnField> columns = new ArrayList<DynamicColumnField>();
		
		MyDynamicColumnField columnField1 = new MyDynamicColumnField();
		columnField1.setLabel("dcolumn1");
		columnField1.setKey(111);
		columnField1.setFieldTitusPath("datevalue");
		
		MyDynamicColumnField columnField2 = new MyDynamicColumnField();
		columnField2.setLabel("dcolumn2");
		columnField2.setKey(222);
		columnField2.setFieldTitusPath(">>categoryvalue:categoryvalueid.categoryvaluename");
		
		// An ArrayList keeps insertion order, so callers iterating the result always see dcolumn1
		// (key 111) before dcolumn2 (key 222).
		columns.add(columnField1);
		columns.add(columnField2);
		
		return columns;
	}
	
}
