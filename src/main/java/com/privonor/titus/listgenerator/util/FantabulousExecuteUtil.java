/*
 * Fetches one row's values for a field, identified by the main table's primary key values. The
 * field's column paths and the key paths are passed to a TitusEngine, which builds a list
 * structure and assigns an alias to each path. The structure is then filtered by an equality
 * condition per key field, given its columns and run through the Controller. The single resulting
 * row is reshaped into one map per column. Separate helpers generate SQL from a list structure and
 * run it over JDBC, mapping each row by column alias.
 */
package com.privonor.titus.listgenerator.util;

import com.privonor.titus.listgenerator.db.connection.ConnectionFactory;
import com.privonor.titus.listgenerator.engine.TitusEngine;
import com.privonor.titus.listgenerator.engine.TitusEngineFactory;
import com.privonor.titus.listgenerator.engine.TitusPath;
import com.privonor.titus.listgenerator.structure.CompoundField;
import com.privonor.titus.listgenerator.structure.Field;
import com.privonor.titus.listgenerator.structure.PrimaryKey;
import com.privonor.titus.listgenerator.structure.StructureManager;
import com.privonor.titus.listgenerator.structure.Table;
import com.privonor.titus.listgenerator.structure.criteria.FantabulousMapping;
import com.privonor.titus.listgenerator.structure.criteria.FantabulousMappingFactory;
import com.privonor.titus.listgenerator.structure.externalbuilder.Column;
import com.privonor.titus.listgenerator.structure.externalbuilder.FantabulousBuilder;
import com.privonor.titus.listgenerator.structure.externalbuilder.FantabulousCreateColumn;
import com.privonor.titus.listgenerator.structure.externalbuilder.SimpleColumn;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.alfacentauro.fantabulous.controller.Controller;
import org.alfacentauro.fantabulous.controller.Parameters;
import org.alfacentauro.fantabulous.sqlgenerator.SqlGenerator;
import org.alfacentauro.fantabulous.sqlgenerator.SqlGeneratorManager;
import org.alfacentauro.fantabulous.structure.Condition;
import org.alfacentauro.fantabulous.structure.GroupCondition;
import org.alfacentauro.fantabulous.structure.ListStructure;
import org.alfacentauro.fantabulous.structure.SimpleCondition;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FantabulousExecuteUtil {
	
	Log log=LogFactory.getLog(FantabulousExecuteUtil.class);

	/**
	 * idValues must follow the iteration order of the primary key's key fields and hold at least
	 * one value per key field. The result is empty unless exactly one row matches.
	 */
	public List getColumnsByPrimaryKeyIdValues(Field field,String fieldPath,Table mainTable,List idValues,StructureManager structureManager,boolean isRelationFilterTable) {
		List resultList=new ArrayList();
		Set fieldPathSet=new HashSet();
		List columnList=new ArrayList();
		Map columnMap=new HashMap();
		// A compound field expands into its component paths, and each becomes its own column.
		// columnMap maps each path to the name of its component field.
		if (field instanceof CompoundField){
			CompoundField compoundField=(CompoundField)field;
			Map compoundTitusPathMap=TitusPathUtil.getTitusPathFieldsFromCompoundField(compoundField, fieldPath);
			Iterator iterator2=compoundTitusPathMap.keySet().iterator();
			while (iterator2.hasNext()){
				String pathOfCompField=iterator2.next().toString();
				Field fieldOfCompoundField=(Field)compoundTitusPathMap.get(pathOfCompField);
				fieldPathSet.add(pathOfCompField);
				SimpleColumn simpleColumn=new SimpleColumn();
				simpleColumn.setFieldPath(pathOfCompField);
				columnList.add(simpleColumn);
				columnMap.put(pathOfCompField, fieldOfCompoundField.getName());
			}
		}
		else{
			fieldPathSet.add(fieldPath);
			SimpleColumn simpleColumn=new SimpleColumn();
			simpleColumn.setFieldPath(fieldPath);
			columnList.add(simpleColumn);
			columnMap.put(fieldPath, field.getName());
		}
		// Key paths are added to the path set so the engine gives them aliases too. keyMap maps
		// key field name to path, so each key's alias can be found later.
		Map primaryKeyPathMap=TitusPathUtil.getPrimaryKeysTitusPathFromField(mainTable, fieldPath,isRelationFilterTable);
		Map keyMap=new HashMap();
		Iterator iterator=primaryKeyPathMap.keySet().iterator();
		while (iterator.hasNext()){
			String primaryKeyPath=(String)iterator.next();
			Field primaryField=(Field)primaryKeyPathMap.get(primaryKeyPath);
			keyMap.put(primaryField.getName(), primaryKeyPath);
			fieldPathSet.add(primaryKeyPath);
		}
		TitusEngine titusEngine=TitusEngineFactory.createTitusEngineInstance();
		titusEngine.setStructureManager(structureManager);
		// The path set removes duplicates, for example when the field path is itself a key path.
		titusEngine.startEngine(new TitusPath(Arrays.asList(fieldPathSet.toArray())));
		
		ListStructure fantaListStructure=(ListStructure)titusEngine.getBasicStructure();
		// This map from path to alias is used both to build the key conditions and to read values
		// back from the result row.
		Map fieldAliasMap=titusEngine.getAliasMap();
		
		//Use the idValue for filter the main table....
		
		log.debug("MAIN-TABLEEE:"+mainTable.getName());
		Condition condition=null;
		FantabulousMapping mapping = (FantabulousMapping)FantabulousMappingFactory.getInstance();
		// The equality operator is taken from the mapping rather than written as a literal.
		String operator=(String)mapping.getMappedValue("equal"); 
		int index=0;
		PrimaryKey primaryKey=mainTable.getPrimaryKey();
		Iterator iterator1=primaryKey.getKeyFields();
		while (iterator1.hasNext()){
			Field primaryKeyField=(Field)iterator1.next();
			String primaryKeyAlias=(String)fieldAliasMap.get(keyMap.get(primaryKeyField.getName()));
			log.debug("PK-Name:"+primaryKeyField.getName());
			// index walks idValues in step with the key fields. A two-field key uses
			// idValues.get(0) and get(1). Fewer values throws IndexOutOfBoundsException.
			String value=idValues.get(index).toString();
			index++;
			
			log.debug("PK-MAP:"+keyMap);
			log.debug("SET-PATH:"+fieldPathSet);
			log.debug("ALIASS-MAPINGG:"+fieldAliasMap);
			log.debug("PK-ALIAS:"+primaryKeyAlias);

			// The first key condition becomes the root, and later ones are added with AND to the
			// end of the chain. Keys A and B give A = v0 AND B = v1.
			if (condition!=null){
				FantabulousBuilder.getFinalFantaCondition(condition).addAndCondition(compoundConstantCondition(fantaListStructure, primaryKeyAlias,operator, value));
			}
			else{
				condition=compoundConstantCondition(fantaListStructure, primaryKeyAlias,operator, value);
			}
		}
		// The key conditions are wrapped in a group so they act as one unit when joined to a
		// condition already on the structure.
		GroupCondition fantaGroupCond = new GroupCondition();
		fantaGroupCond.setGroupCondition(condition);
		// A condition the engine already built is kept, and the key group is added to it with AND.
		Condition listCondition=fantaListStructure.getCondition();
		if (listCondition!=null){
			FantabulousBuilder.getFinalFantaCondition(listCondition).addAndCondition(fantaGroupCond);
		}
		else{
			fantaListStructure.setCondition(fantaGroupCond);
		}
		
		FantabulousCreateColumn createColumn=new FantabulousCreateColumn();
		fantaListStructure=createColumn.addColumnConfigurationToListStructure(fantaListStructure, columnList, fieldAliasMap,null);
		
		Parameters params=new Parameters();
		List executeResultList=(List)Controller.getList(fantaListStructure, params);
		
		// Zero rows or several rows both leave resultList empty.
		if (executeResultList.size()==1){
			Map executeMap=(Map)executeResultList.get(0);
			Iterator iterator2=columnMap.keySet().iterator();
			while (iterator2.hasNext()){
				String columnPath=(String)iterator2.next();
				Map resultMap=new HashMap();
				resultMap.put("columnPath", columnPath);
				resultMap.put("columnAlias", fieldAliasMap.get(columnPath));
				// The row map is keyed by alias, so the value is found through the path's alias. A
				// path without an alias yields a null value.
				resultMap.put("columnValue", executeMap.get(fieldAliasMap.get(columnPath)));
				resultList.add(resultMap);
			}
		}
		return resultList;
	}

	/**
	 * Builds one "field operator value" condition. The field is resolved from the structure by its
	 * alias.
	 */
	private Condition compoundConstantCondition(ListStructure listStructure, String fieldAlias, String operator, String value){
		SimpleCondition fantaSimpleCondition = new SimpleCondition();
		fantaSimpleCondition.setField1(listStructure.getField(fieldAlias));
		fantaSimpleCondition.setOperator(operator);
		fantaSimpleCondition.setValue(value);
		return fantaSimpleCondition;
	}
	
	/**
	 * Generates SQL from the structure with empty parameters, then lists the column aliases in
	 * columnList order for reading the rows. A column path with no alias throws
	 * NullPointerException at toString.
	 */
	private List executeList(ListStructure listStructure,List columnList,Map aliasMap){
		SqlGenerator sqlGenerator = SqlGeneratorManager.newInstance();
        Parameters parameters = new Parameters();
        String sql = sqlGenerator.generate(listStructure, parameters);
        log.debug("SQL::::::::::::::::"+sql);
        List aliasColumnList=new ArrayList();
        Iterator iterator=columnList.iterator();
        while (iterator.hasNext()){
        	Column column=(Column)iterator.next();
        	String columnAlias=aliasMap.get(column.getFieldPath()).toString();
        	aliasColumnList.add(columnAlias);
        }
        return executeSqlStatement(sql,aliasColumnList);
		
	}	
	
	/**
	 * Turns each result row into a map from alias to column object. SQL or connection errors are
	 * only logged, so the caller gets the rows read so far, possibly none.
	 */
	private List executeSqlStatement(String sql,List aliasColumnList){
		Connection con=null;
		PreparedStatement stmt=null;
		ResultSet rs=null;
		List resultList=new ArrayList();
		try{
			con=ConnectionFactory.getDBConnection().getConnection();
			try{
	  			stmt=con.prepareStatement(sql);
	  			
	  		    rs=stmt.executeQuery();
	  			
	  			while (rs.next()){
	  				Map map=new HashMap();
	  				Iterator iterator=aliasColumnList.iterator();
	  				while (iterator.hasNext()){
		  				String columnAlias=(String)iterator.next();
		  				// The column is read by label, so the generated SELECT must use these
		  				// aliases as column labels.
		  				map.put(columnAlias, rs.getObject(columnAlias));
	  				}
	  				resultList.add(map);
	  			}
				
			}catch (SQLException sqle){
				log.debug("Error en the execute:"+sqle.getErrorCode()+" "+sqle.getMessage());
			}
		}
		catch (Exception e) {
			log.debug("Error in the connection...."+e);
            e.printStackTrace();
		}
		finally{
			// Result set, statement and connection are closed in that order. Each one is checked
			// for null, since an earlier failure may have left it unset.
			try{
				if (rs!=null) rs.close();
				if (stmt!=null) stmt.close();
                if (con!=null) con.close();
			}catch (Exception e) {
                log.debug("Error close connections: " + e.toString());
			}
		}
		
		return resultList;
	}
	
}
