package com.privonor.titus.listgenerator.engine;

import com.privonor.titus.listgenerator.structure.DynamicColumn;
import com.privonor.titus.listgenerator.structure.DynamicForeignKey;
import com.privonor.titus.listgenerator.structure.Field;
import com.privonor.titus.listgenerator.structure.ForeignKey;
import com.privonor.titus.listgenerator.structure.GlobalCondition;
import com.privonor.titus.listgenerator.structure.InverseRelation;
import com.privonor.titus.listgenerator.structure.StructureManager;
import com.privonor.titus.listgenerator.structure.Table;
import com.privonor.titus.listgenerator.structure.criteria.FantabulousMappingFactory;
import com.privonor.titus.listgenerator.structure.externalbuilder.FantabulousBuilder;
import com.privonor.titus.listgenerator.structure.type.DBType;
import com.privonor.titus.listgenerator.structure.visitor.ExtractPathsOfConditionVisitor;
import com.privonor.titus.listgenerator.structure.visitor.FantabulousConditionCreateVisistor;
import com.privonor.titus.listgenerator.structure.visitor.RelationConditionVisitor;
import com.privonor.titus.listgenerator.util.TitusPathUtil;
import com.privonor.titus.listgenerator.util.idgenerator.IdGenerator;
import com.privonor.titus.listgenerator.util.idgenerator.IdGeneratorFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import org.alfacentauro.fantabulous.structure.Condition;
import org.alfacentauro.fantabulous.structure.DBField;
import org.alfacentauro.fantabulous.structure.DBTypes;
import org.alfacentauro.fantabulous.structure.GroupCondition;
import org.alfacentauro.fantabulous.structure.ListStructure;
import org.alfacentauro.fantabulous.structure.Relation;
import org.alfacentauro.fantabulous.structure.SimpleCondition;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Builds a fantabulous ListStructure from a TitusPath tree: one table per tree node, one Relation
 * per table-to-table edge, and one alias per field path. All state is kept in instance fields, so
 * one instance serves one path tree; running startEngine twice would add tables, relations and
 * aliases to what the first run left.
 */
public class FantabulousRelationEngine implements TitusEngine{

	final static private Log log = LogFactory.getLog("TitusEngine");

	private StructureManager manager;
		
	private IdGenerator tableGenerator;
	private IdGenerator fieldGenerator;

	private ListStructure list;
	
	private List relations;
	
	private HashMap registeredAlias;
	
	private List tablesWithCondition;
	
	
	/**
	 * Constructor for a FantabulousRelationEngine that fill all
	 * the fantabulous elements that de Fantabulous list need to
	 * process.
	 */
	public FantabulousRelationEngine() {
		// Aliases come from a generator seeded with the pattern "field{3}", and table ids from
		// "table{3}", so each field and table gets its own generated id within this instance.
		fieldGenerator=IdGeneratorFactory.instanceGenerator("number",
															"field{3}", "(\\w*)\\{(\\d+)\\}(\\w*)");

		tableGenerator=IdGeneratorFactory.instanceGenerator("number",
															"table{3}", "(\\w*)\\{(\\d+)\\}(\\w*)");

		relations=new ArrayList();
		tablesWithCondition=new ArrayList();
		registeredAlias=new HashMap();
		list=new ListStructure();
	}

	public void setStructureManager(StructureManager manager){
		this.manager = manager;
	}
	
	public StructureManager getStructureManager(){
		return manager;
	}
	
	
	/**
	 * The order is fixed: tables and relations first, then the table condition, then the global
	 * conditions. addGlobalCondition reads whatever condition addTableConditions set and ANDs onto
	 * it, so swapping the two steps would let setCondition in addTableConditions overwrite the
	 * global conditions.
	 */
	private void doit(TitusPath.Tree pathTree) throws Exception{
		TitusPath.TableNodeTree root=pathTree.root;
		
		//firts we get the titus table.
		Table titusTable=manager.getTable(root.name);
		org.alfacentauro.fantabulous.structure.Table table=createFantabulousTable(root,titusTable);
		
		list.setListName("EXTERNALLIST");

		list.addTable(table);
		list.setMainTable(table);


		walkRelation(root, titusTable, table);
		list.setRelations(relations);

		addTableConditions(root, titusTable, table);

		addGlobalCondition(titusTable);
	}

	
	/**
	 * For every global condition, a parameter field is added to the main table when it holds the
	 * field, or else to the first listed table that does, and it is ANDed with the current list
	 * condition.
	 */
	private void addGlobalCondition(Table titusTable) {
		Iterator iterator=manager.getGlobalConditionIterator();

		while (iterator.hasNext()){
			GlobalCondition globalCondition=(GlobalCondition)iterator.next();
			org.alfacentauro.fantabulous.structure.Table tableCondition=null;
			Field titusField=null;

			try{
				titusField=titusTable.getField(globalCondition.getFieldname());
				tableCondition=list.getMainTable();
			}catch (NoSuchElementException e) {
				// getField throws NoSuchElementException when the main table lacks the field, so
				// the other tables are searched in the order they were added.
				Iterator tableIterator=list.getTables().iterator();
				//access tables added
				while (tableIterator.hasNext()){
					org.alfacentauro.fantabulous.structure.Table table=(org.alfacentauro.fantabulous.structure.Table)tableIterator.next();
					Table titusTableAux=manager.getTable(table.getTableName());
					if (titusTableAux.hasField(globalCondition.getFieldname())){
						titusField=titusTableAux.getField(globalCondition.getFieldname());
						tableCondition=table;
						break;
					}
				}
			}

			// A global condition that no table can take is skipped; the ones after it are still
			// added.
			if (tableCondition==null) continue;
			
			//First add the the parameter to the fantabulou list
			DBField dbField=new DBField();
			dbField.setKey(false);
			// The field alias is the parameter name, not a generated alias, and it is not put into
			// registeredAlias.
			dbField.setField(globalCondition.getParameterName());
			dbField.setFieldName(globalCondition.getFieldname());
			dbField.setType(0);
			setFantabulousDBType(dbField, titusField);
			
			tableCondition.addField(dbField);

			//second add the condition to the list, to do it, we get the actual global condition
			//and add a new "and" condition

			SimpleCondition condition=new SimpleCondition();
			condition.setField1(dbField);
			condition.setOperator("EQUAL");
			condition.setAsParameter();
			
			// Each new condition wraps the earlier one, so the last global condition ends up at
			// the head of the chain.
			Condition finalCondition=list.getCondition();
			if (finalCondition!=null)
				condition.addAndCondition(finalCondition);
			list.setCondition(condition);
			
		}
	}


	/**
	 * Walks the tree depth first. A child that is not a TableNodeTree becomes a field on the
	 * current table; a child table is added to the list, joined to its parent by a relation, and
	 * then walked itself.
	 */
	private void walkRelation(TitusPath.TableNodeTree node, Table titusTable,
			org.alfacentauro.fantabulous.structure.Table fantabulousTable) throws Exception{

		Iterator iterator = node.getRelationsIterator();

		//walk the tree
		while (iterator.hasNext()) {
			TitusPath.Relation relation = (TitusPath.Relation) iterator.next();

			//in this case, we go to a field.
			if (!(relation.element instanceof TitusPath.TableNodeTree)) {
				fantabulousTable.addField(createFantabulousField(relation.element.name,node.titusPath, false));
			} else {// and in this case, we go to other table
				TitusPath.TableNodeTree childNode = (TitusPath.TableNodeTree) relation.element;
				// we get the real table name, removing "id{xx}"
				String tableName = TitusPathUtil.getTableName(childNode.name);
				Table titusTable2 = manager.getTable(tableName);

				// we add the table on the list
				org.alfacentauro.fantabulous.structure.Table fantabulousTable2 = createFantabulousTable(childNode,titusTable2);
				this.list.addTable(fantabulousTable2);
				
				//now we create the relation type, looking all possible cases
				//table to table
				try{
					//I we dave a SEE INVERSE/ then we get the inverse relation from the inverse carnality
					if (relation.type==TitusPath.INVERSE_RELATION_TYPE){
						InverseRelation inverseRelation=titusTable.getInverseRelation(childNode.simplePath);
						this.relations.add(createFantabulousRelationFromInverse(inverseRelation, fantabulousTable, fantabulousTable2,relation));

					}//if we have a dynamic column.
					else if(relation.type==TitusPath.DYNAMICCOLUMN_RELATION_TYPE){
						//here, we access to the column relation trough the dynamic table, then the id has the column
						//and the true dynanic table name.
						DynamicColumn dynamicColumn=titusTable.getDynamicColumn(TitusPathUtil.removeDynamicColumnId(childNode.simplePath));
						this.relations.add(createFantabulousRelationFromDynamicColumn(dynamicColumn,fantabulousTable, fantabulousTable2,
								relation,childNode));
					}else{
						//in other case, we get the normal relation.
						ForeignKey foreignKey = titusTable.getForeignRelation(childNode.simplePath);
						this.relations.add(createFantabulousRelation(foreignKey,fantabulousTable, fantabulousTable2,relation));
					}
				}catch (Exception e){
					// Wraps the exception so the message names the relation that failed; the cause
					// is kept.
					throw new Exception("Problems with relation:"+relation,e);
				}

				walkRelation(childNode, titusTable2, fantabulousTable2);
			}
		}
	}

	/**
	 * The first foreign key field and the first key of table2 make the main fk/pk join. Each
	 * further field i is paired with the i-th key of table2 in an EQUAL condition, so the order of
	 * the foreign key fields has to match the order of table2's keys; a foreign key longer than
	 * the key list makes next() throw NoSuchElementException.
	 */
	private Relation createFantabulousRelation(ForeignKey foreignKey, org.alfacentauro.fantabulous.structure.Table table1,
			org.alfacentauro.fantabulous.structure.Table table2, TitusPath.Relation path) throws Exception{

		Relation fantabulousRelation=new Relation();

		Integer relationTitusType=new Integer(foreignKey.getRelation());

		String join=(String)FantabulousMappingFactory.getInstance().getMappedValue(relationTitusType);

		fantabulousRelation.setJoinType(join);

		//first, we get the first join, later, we add relations tripping tru more fields
		Field field=(Field)foreignKey.getFields().get(0);

		DBField fk=registerField(field.getName(), path.parent.titusPath, table1);
		Iterator pkIterator=table2.getKeys().iterator();

		fantabulousRelation.setFk(fk);
		fantabulousRelation.setPk((DBField)pkIterator.next());

		Condition condition=null;
		// Each new condition ANDs the earlier ones onto itself, so the chain runs from the last
		// field back to the first.
		for (int i=1;i<foreignKey.getFields().size();i++){
			field=(Field)foreignKey.getFields().get(i);
			DBField pk1=(DBField)pkIterator.next();
			DBField fk1=registerField(field.getName(), path.parent.titusPath, table1);

			SimpleCondition simpleCondition=(SimpleCondition)createFantabulousCondition(pk1, fk1);

			if (condition!=null){
				simpleCondition.addAndCondition(condition);
			}

			condition=simpleCondition;
		}

		if (condition!=null)
			fantabulousRelation.setCondition(condition);

		return fantabulousRelation;
	}

	/**
	 * Unlike a plain foreign key, here the key of the parent table t1 is set as fk and the inverse
	 * key field registered on the child t2 is set as pk.
	 */
	private Relation createFantabulousRelationFromInverse(InverseRelation inverseRelation, org.alfacentauro.fantabulous.structure.Table t1,
			org.alfacentauro.fantabulous.structure.Table t2, TitusPath.Relation relation) throws Exception {
		
		Relation fantabulousRelation=new Relation();

		Integer relationTitusType=new Integer(inverseRelation.getRelationType());

		String join=(String)FantabulousMappingFactory.getInstance().getMappedValue(relationTitusType);

		fantabulousRelation.setJoinType(join);

		//first, we get the first join, later, we add relations tripping tru more fields
		Field field=(Field)inverseRelation.getInverseRelationKeyFields().get(0);

		DBField fk=registerField(field.getName(), relation.element.titusPath, t2);
		Iterator pkIterator=t1.getKeys().iterator();

		fantabulousRelation.setFk((DBField)pkIterator.next());
		fantabulousRelation.setPk(fk);

		Condition condition=null;
		for (int i=1;i<inverseRelation.getInverseRelationKeyFields().size();i++){
			field=(Field)inverseRelation.getInverseRelationKeyFields().get(i);
			DBField pk1=(DBField)pkIterator.next();
			DBField fk1=registerField(field.getName(), relation.element.titusPath, t2);

			SimpleCondition simpleCondition=(SimpleCondition)createFantabulousCondition(pk1, fk1);

			if (condition!=null){
				simpleCondition.addAndCondition(condition);
			}

			condition=simpleCondition;
		}

		//if we have a condition associate to the relation, we add it
		com.privonor.titus.listgenerator.structure.criteria.Condition titusCondition=inverseRelation.getRelationCondition();
		if (titusCondition!=null){

			//first we register the condition table's field if the field is not registered:
			ExtractPathsOfConditionVisitor pathVisitor=new ExtractPathsOfConditionVisitor();
			titusCondition.acceptVisitor(pathVisitor, manager);

			//add fields to tables

			//now that we have all path involved, we add the field's path to the tables
			Set conditionPathSet=(Set)pathVisitor.getConditionIterateResult();

			Iterator iterator=conditionPathSet.iterator();
			while (iterator.hasNext()){
				String path=(String)iterator.next();
				String tableName=TitusPathUtil.getTableAndFieldName(path)[TitusPathUtil.RESULT_TABLE];
				String fieldName=TitusPathUtil.getTableAndFieldName(path)[TitusPathUtil.RESULT_FIELD];
				// A path whose table is the inverse relation's table is registered on the child
				// t2; every other path is registered on the parent t1.
				if (inverseRelation.getTable().getName().equals(tableName)){
					registerField(fieldName, relation.element.titusPath, t2);
				}else{
					registerField(fieldName, relation.parent.titusPath, t1);
				}
			}


			//now we will use two visitor, one to get the titus simple condition of the inverse relation
			//other to create de real condition tree

			com.privonor.titus.listgenerator.structure.criteria.Condition cloneCondition=(com.privonor.titus.listgenerator.structure.criteria.Condition)titusCondition.clone();
			//this Visitor, change the path table to real table name. to be compared in the other vistor to create the fantabulous conditions.
			RelationConditionVisitor relationConditionVisitor=new RelationConditionVisitor(t1.getTableName(),relation.parent.titusPath,t2.getTableName(),relation.element.titusPath);
			cloneCondition.acceptVisitor(relationConditionVisitor, manager);
			
			//this visitor, take the an analizium all the condition and transform it to fantabulous conditions.
			Condition fantaRelationCondition=relationConditionVisitor.getFantabulousCondition(list,registeredAlias);

			if (fantaRelationCondition!=null){
				if (condition!=null){
					// The extra condition is ANDed at the end of the existing chain, through
					// getFinalFantaCondition, rather than wrapping it.
					FantabulousBuilder.getFinalFantaCondition(condition).addAndCondition(fantaRelationCondition);
				}else 
					condition=fantaRelationCondition;
			}
		}

		if (condition!=null)
			fantabulousRelation.setCondition(condition);

		return fantabulousRelation;
		
	}
	

	
	//self explanatory i hope. this method create the dynamic table keys, relations
	//and conditions
	private Relation createFantabulousRelationFromDynamicColumn(DynamicColumn dynamicColumn, org.alfacentauro.fantabulous.structure.Table table1, org.alfacentauro.fantabulous.structure.Table table2, 
			TitusPath.Relation relation, TitusPath.TableNodeTree tableNode) throws Exception {

		//first, let's get the dynamic foreign key
		DynamicForeignKey dynamicForeignKey=dynamicColumn.getDynamicForeignKey();
		
		Relation fantabulousRelation=new Relation();

		Integer relationTitusType=new Integer(dynamicForeignKey.getRelation());

		String join=(String)FantabulousMappingFactory.getInstance().getMappedValue(relationTitusType);

		fantabulousRelation.setJoinType(join);

		//first, we get the first join, later, we add relations tripping tru more fields
		Field field=(Field)dynamicForeignKey.getFields().get(0);
		Field foreignField=(Field)dynamicForeignKey.getFkFields().get(0);

		DBField fk=registerField(field.getName(), relation.parent.titusPath, table1);
		DBField pk=registerField(foreignField.getName(), relation.element.titusPath, table2);

		fantabulousRelation.setFk(fk);
		fantabulousRelation.setPk(pk);

		Condition condition=null;
		for (int i=1;i<dynamicForeignKey.getFields().size();i++){
			field=(Field)dynamicForeignKey.getFields().get(i);
			foreignField=(Field)dynamicForeignKey.getFkFields().get(i);
			
			DBField fk1=registerField(field.getName(), relation.parent.titusPath, table1);
			DBField pk1=registerField(foreignField.getName(), relation.element.titusPath, table2);

			SimpleCondition simpleCondition=(SimpleCondition)createFantabulousCondition(pk1, fk1);

			if (condition!=null){
				simpleCondition.addAndCondition(condition);
			}

			condition=simpleCondition;
		}

		com.privonor.titus.listgenerator.structure.criteria.Condition titusCondition=dynamicForeignKey.getRelationCondition();
		if (titusCondition!=null){

			//first we register the condition table's field if the field is not registered:
			ExtractPathsOfConditionVisitor pathVisitor=new ExtractPathsOfConditionVisitor();
			titusCondition.acceptVisitor(pathVisitor, manager);
			
			//now that we have all path involved, we add the field's path to the tables
			Set conditionPathSet=(Set)pathVisitor.getConditionIterateResult();
			
			Iterator iterator=conditionPathSet.iterator();
			while (iterator.hasNext()){
				String path=(String)iterator.next();
				String tableName=TitusPathUtil.getTableAndFieldName(path)[TitusPathUtil.RESULT_TABLE];
				String fieldName=TitusPathUtil.getTableAndFieldName(path)[TitusPathUtil.RESULT_FIELD];
				if (dynamicForeignKey.getRelatedTable().getName().equals(tableName))
					registerField(fieldName, relation.element.titusPath, table2);	
				else
					registerField(fieldName, relation.parent.titusPath, table1);	
			}

			//to change table path names to real names of tables.
			com.privonor.titus.listgenerator.structure.criteria.Condition cloneCondition=(com.privonor.titus.listgenerator.structure.criteria.Condition)titusCondition.clone();
			RelationConditionVisitor relationConditionVisitor=new RelationConditionVisitor(table1.getTableName(),relation.parent.titusPath,table2.getTableName(),relation.element.titusPath);
			cloneCondition.acceptVisitor(relationConditionVisitor, manager);
			Condition fantaRelationCondition=relationConditionVisitor.getFantabulousCondition(list,registeredAlias);

			if (fantaRelationCondition!=null){
				if (condition!=null){
					FantabulousBuilder.getFinalFantaCondition(condition).addAndCondition(fantaRelationCondition);
				}else 
					condition=fantaRelationCondition;
			}
		}
		
		//dynamic keys stuff here.
		String columnKeyValue=TitusPathUtil.getDynamicColumnId(tableNode.simplePath);
		if (columnKeyValue!=null){
			DBField columnKeyField=registerField(dynamicForeignKey.getColumnKeyField(), relation.element.titusPath, table2);
			
			SimpleCondition fantaSimpleCondition=new SimpleCondition();
			fantaSimpleCondition.setField1(columnKeyField);
			fantaSimpleCondition.setOperator("EQUAL");
			fantaSimpleCondition.setValue(columnKeyValue);
			
			if (condition!=null){
				FantabulousBuilder.getFinalFantaCondition(condition).addAndCondition(fantaSimpleCondition);
			}else
				condition=fantaSimpleCondition;
		}

		if (condition!=null)
			fantabulousRelation.setCondition(condition);

		return fantabulousRelation;
	}

	//method that register a field always and only once.
	private DBField registerField(String fieldName, String tablePath, org.alfacentauro.fantabulous.structure.Table table){
		
		String key=tablePath+"."+fieldName; 

		DBField dbField;

		//Si ya se ha creado devuelvo la alias creada.
		if (registeredAlias.containsKey(key)){
			String alias=(String)registeredAlias.get(key);
			//del peso de la tabla veo el objeto field
			dbField=(DBField)table.getField(alias);
		}else{
			dbField=createFantabulousField(fieldName,tablePath, false);
			table.addField(dbField);
		}
		
		return dbField;
	}

	private org.alfacentauro.fantabulous.structure.Table createFantabulousTable(TitusPath.TableNodeTree tableElement,
                                                                      Table titusTable){

		org.alfacentauro.fantabulous.structure.Table table=new org.alfacentauro.fantabulous.structure.Table();

		// The generated id is the table's alias, while setTableName keeps the node name as it
		// stands.
		table.setTable(tableGenerator.generateUniqueId(null));
		table.setTableName(tableElement.name);


		Iterator iterator=titusTable.getPrimaryKey().getKeyFields();

		while (iterator.hasNext()){
			Field field=(Field)iterator.next();
			//for the first added fields.

			table.addField(createFantabulousField(field.getName(), tableElement.titusPath, true));

		}

		return table;
	}

	/**
	 * Registers every condition field on the root table before the visitor resolves aliases. The
	 * result is wrapped in a GroupCondition and replaces any condition already on the list.
	 */
	private void addTableConditions(TitusPath.TableNodeTree root, Table titusTable,
			org.alfacentauro.fantabulous.structure.Table table) {
		com.privonor.titus.listgenerator.structure.criteria.Condition condition=titusTable.getCondition();
		if (condition!=null){
			Iterator iterator=titusTable.getConditionFieldPath().iterator();
			while(iterator.hasNext()){
				String path=(String)iterator.next();
				String fieldName=TitusPathUtil.getTableAndFieldName(path)[TitusPathUtil.RESULT_FIELD];
				registerField(fieldName, root.titusPath, table);	
			}
			FantabulousConditionCreateVisistor conditionCreateVisistor=new FantabulousConditionCreateVisistor();
			condition.acceptVisitor(conditionCreateVisistor, manager);
			
			GroupCondition currentGroupCond=new GroupCondition();
			Condition cond = conditionCreateVisistor.getFantabulousCondition(this.list,registeredAlias);
			currentGroupCond.setGroupCondition(cond);
			list.setCondition(currentGroupCond);
		}
	}

	private DBField createFantabulousField(String name, String titusPath,boolean key){

		// This path is also the key in registeredAlias, so it must be built the same way
		// registerField builds its key for that lookup to find the alias.
		String fieldPath=titusPath+TitusPath.getSeparator(TitusPath.FIELD_TYPE)+name;
		Field titusField=manager.getFieldByTitusPath(fieldPath);
		
		DBField fantabulousField=new DBField();
		
		String fieldAlias=fieldGenerator.generateUniqueId(null);
		
		fantabulousField.setField(fieldAlias);
		fantabulousField.setFieldName(name);
		fantabulousField.setType(0);
		fantabulousField.setKey(key);
		
		//TODO que el tipo se lea de la base de datos;
		setFantabulousDBType(fantabulousField,titusField);
			
		registerAlias(fieldPath,fieldAlias);

		return fantabulousField;
	}

	/**
	 * Only integer and decimal types are mapped; any other type leaves the DBField type unset.
	 */
	private void setFantabulousDBType(DBField fantabulousField, Field titusField) {
		if (DBType.SHORT.equals(titusField.getDBType()) || DBType.INTEGER.equals(titusField.getDBType()) || DBType.LONG.equals(titusField.getDBType()))
			fantabulousField.setDbType(DBTypes.INTEGER.value());
		
		
		if (DBType.FLOAT.equals(titusField.getDBType()) || DBType.DOUBLE.equals(titusField.getDBType()) || DBType.DECIMAL.equals(titusField.getDBType()))
			fantabulousField.setDbType(DBTypes.DECIMAL.value());
		
	}

	private Condition createFantabulousCondition(DBField pk, DBField fk){
		SimpleCondition simpleCondition=new SimpleCondition();
		simpleCondition.setField1(pk);
		simpleCondition.setField2(fk);
		simpleCondition.setOperator("EQUAL");

		return simpleCondition;
	}

	private void registerAlias(String titusPath,String alias){
		registeredAlias.put(titusPath, alias);
	}

	public Object getBasicStructure(){
		return list;
	}

	/**
	 * Throws instead of returning null when the path was never registered.
	 */
	public String getAliasByTitusPath(String titusPath) {
		String alias=(String)registeredAlias.get(titusPath);

		if (alias==null)
			throw new NoSuchElementException("No such alias for:"+titusPath);

		return alias;
	}

	public Map getAliasMap(){
		return registeredAlias;
	}

	/**
	 * Errors are only logged; the structure returned later may be partly built.
	 */
	public void startEngine(TitusPath titusTreePath){
		try{
			doit(titusTreePath.geTree());
		}catch (Exception e){
			log.error("Problem in calculate relations",e);
		}
	}


	public StructureManager getStructure(){
		return manager;
	}

	public void show(){
		System.out.println("Relations:"+relations);
		System.out.println("ALIAS"+registeredAlias);
	}


}
