/*
 * Builds a TableView tree from a Table structure by filling in the walker's hooks. The root table
 * becomes a TableView, every accepted field or dynamic column becomes a field node, and each
 * followed relation becomes a child TableView that the walk then fills. Labels come from the
 * resource bundle, which must be set before startProcess. The end hooks do nothing because each
 * node is attached as soon as it is created.
 */
package com.privonor.titus.listgenerator.view.visitor;

import com.privonor.titus.listgenerator.structure.DynamicColumn;
import com.privonor.titus.listgenerator.structure.Field;
import com.privonor.titus.listgenerator.structure.ForeignKey;
import com.privonor.titus.listgenerator.structure.InverseRelation;
import com.privonor.titus.listgenerator.structure.Table;
import com.privonor.titus.listgenerator.structure.dynamiccolumn.DynamicColumnField;
import com.privonor.titus.listgenerator.util.idgenerator.IdGenerator;
import com.privonor.titus.listgenerator.util.idgenerator.IdGeneratorFactory;
import com.privonor.titus.listgenerator.view.DynamicFieldView;
import com.privonor.titus.listgenerator.view.FieldView;
import com.privonor.titus.listgenerator.view.TableView;

import java.util.Collection;
import java.util.Map;

public class TableTreeViewGenerator extends AbstractTableViewWalker {

	/**
	 * Both generators come from IdGeneratorFactory and are held per walker: tableGenerator aliases
	 * inverse tables and fieldGenerator aliases field nodes.
	 */
	private IdGenerator tableGenerator;
	private IdGenerator fieldGenerator = IdGeneratorFactory.instanceGenerator("number","field{3}","(\\w*)\\{(\\d+)\\}(\\w*)");
	
	public TableTreeViewGenerator() {
		super();
		
		tableGenerator = IdGeneratorFactory.instanceGenerator("number","nodePath{3}","(\\w*)\\{(\\d+)\\}(\\w*)");

	}
	
	protected Object processRootTable(Table table) {
		String res = this.resourceBundle.getMessage(table.getResource());
		return new TableView(res, table.getName());
	}
	
	/**
	 * A resource key stored in overWritedResources under the field's name replaces the field's own
	 * key. A non-null relation path, present when the field comes through a strong relation, is
	 * stored on the node, so merged fields carry the path they were reached by.
	 */
	protected void processField(Field field, StringBuffer relationPath, Object currentResult, Map overWritedResources) {
		TableView tableNode = (TableView) currentResult;
		
		String key = null;
		if(overWritedResources != null) {
			key = (String) overWritedResources.get(field.getName());
		}
		
		String resource = this.resourceBundle.getMessage(key == null ? field.getResource() : key);
		FieldView fieldNode = new FieldView(resource, field.getName());
		fieldNode.setAlias(fieldGenerator.generateUniqueId(null));
		if (relationPath != null) {
			fieldNode.setPath(relationPath.toString());
		}
		tableNode.addField(fieldNode);
	}

	/**
	 * Adds one node per column field returned for the current parameters. Each name comes from the
	 * column's dynamic foreign key applied to the field key, and each node gets its own alias.
	 */
	protected void processDynamicColumn(DynamicColumn dynamicColumn, StringBuffer relationPath, Object currentResult, Map parameters) {
		TableView tableNode = (TableView) currentResult;

		Collection<DynamicColumnField> columns = dynamicColumn.getColumnFields(parameters);
		for (DynamicColumnField dynamicColumnField : columns) {
			String fieldName = dynamicColumn.getDynamicForeignKey().generateColumnFieldId(dynamicColumnField.getKey().toString());
			DynamicFieldView dynamicFieldView = new DynamicFieldView(dynamicColumnField.getLabel(), fieldName, dynamicColumnField.getRelativeFieldTitusPath());
			dynamicFieldView.setAlias(fieldGenerator.generateUniqueId(null));
			if (relationPath != null) {
				dynamicFieldView.setPath(relationPath.toString());
			}
			tableNode.addDynamicField(dynamicFieldView);
		}
	}

	/**
	 * Returns the parent unchanged, so foreign tables attach directly to the current node; the
	 * inverse-relation hook below does the same.
	 */
	protected Object startEvaluationForeignKeys(Object parentResult) {
		return parentResult;
	}

	/** 
	 * Accepts every related table.
	 */
	private boolean isValidTable(String tableName, TableView table) {
		return true;
	}
	
	/**
	 * Because isValidTable accepts every table, this never returns null, so every followed key
	 * gets a node, named and aliased by its foreign id.
	 */
	protected Object startProcessForeignKey(ForeignKey foreignKey, StringBuffer relationPath, Object currentResult) {
		TableView tableView = (TableView)currentResult; 
		Table childTable = foreignKey.getRelatedTable();
		TableView newTable = null;
		if(isValidTable(childTable.getName(), tableView)) {
			String label = this.resourceBundle.getMessage(foreignKey.getResource());
			newTable = new TableView(label, foreignKey.getForeignId());
			newTable.setAlias(foreignKey.getForeignId()); 
			tableView.addForeignRelation(newTable);
			if (relationPath != null) {
				newTable.setPath(relationPath.toString());
			}
		}
		return newTable;
	}

	protected void endProcessForeignKey(Object childResult, Object currentResult) {
	}
	
	protected void endEvaluationForeignKeys(Object currentResult, Object parentResult) {
	}

	protected Object startEvaluationInverseRelation(Object parentResult) {
		return parentResult;
	}

	/**
	 * Inverse tables are named by the relation id but, unlike foreign tables, aliased from
	 * tableGenerator.
	 */
	protected Object startProcessInverseRelation(InverseRelation inverseRelation, StringBuffer relationPath, Object currentResult) {
		TableView newTable = null;
		TableView tableView = (TableView)currentResult;
		Table childTable = inverseRelation.getTable();
		if(isValidTable(childTable.getName(), tableView)) {
			String label = this.resourceBundle.getMessage(inverseRelation.getResource());
			newTable = new TableView(label, inverseRelation.getInverseRelationId());
			newTable.setAlias(tableGenerator.generateUniqueId(null));
			if (relationPath != null) {
				newTable.setPath(relationPath.toString());
			}
			tableView.addInverseRelation(newTable);
		}
		return newTable;
	}

	protected void endProcessInverseRelation(Object childResult, Object currentResult) {
	}

	protected void endEvaluationInverseRelation(Object currentResult, Object parentResult) {
	}
	

	
}
