/*
 * Supplies a fixed one-table list structure and a fixed alias map instead of building them from a
 * path tree. Starting the engine and setting the structure manager do nothing, so the returned
 * structure never depends on input. The constructor fills the alias map once, and each
 * getBasicStructure call builds a new ListStructure.
 */
package com.privonor.titus.listgenerator.engine;

import com.privonor.titus.listgenerator.structure.StructureManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.alfacentauro.fantabulous.structure.DBField;
import org.alfacentauro.fantabulous.structure.Field;
import org.alfacentauro.fantabulous.structure.ListStructure;
import org.alfacentauro.fantabulous.structure.Table;

public class FantabulousStaticStructureTitusEngine implements TitusEngine{
	/**
	 * Holds the two "address.*" entries added by registerAlias in the constructor; nothing else
	 * writes to it.
	 */
	private Map aliasRegistered=new HashMap();

	public FantabulousStaticStructureTitusEngine() {
		registerAlias();
	}
	
	//this class returns a static list structure for test porpoise
	public Object getBasicStructure() {

		ListStructure list = new ListStructure();
		list.setListName("testAddress");
		Table table=new Table();
		list.setMainTable(table);
		
		table.setTable("address");
		table.setTableName("address");
		
		
		ArrayList fields=new ArrayList();
		
		Field field=new DBField();
		field.setField("name1");
		field.setFieldName("field1");
		field.setType(0);
		fields.add(field);
		
		field=new DBField();
		field.setField("name2");
		field.setFieldName("field2");
		field.setType(0);
		fields.add(field);
		
		table.setFields(fields);
		
		list.addTable(table);
		
		return list;
	}
	
	private void registerAlias(){
		aliasRegistered.put("address.name1", "field1");
		aliasRegistered.put("address.name2", "field2");
	}
	
	/**
	 * Gives null for any path other than the two registered keys; for example, "address.name1"
	 * gives "field1".
	 */
	public String getAliasByTitusPath(String titusPath) {
		return (String)aliasRegistered.get(titusPath);
	}

	public Map getAliasMap() {
		return null;
	}
	public void startEngine(TitusPath titusTreePath) {
	}

	public void setStructureManager(StructureManager manager){
	}
	
	public StructureManager getStructureManager(){
		return null;
	}
	
}
