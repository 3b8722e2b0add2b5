/*
 * Walks a Table structure depth-first and leaves building the result to subclass hooks.
 * startProcess makes or takes the root result, then process handles each table's fields, dynamic
 * columns, inverse relations and foreign keys in that order. Each child table receives the result
 * that its start hook returned. Ordinary relations open a new result one level deeper, while
 * strong foreign keys merge the related table's fields into the current result under an extended
 * relation path.
 */
package com.privonor.titus.listgenerator.view.visitor;

import com.privonor.titus.listgenerator.engine.TitusPath;
import com.privonor.titus.listgenerator.structure.DynamicColumn;
import com.privonor.titus.listgenerator.structure.Field;
import com.privonor.titus.listgenerator.structure.ForeignKey;
import com.privonor.titus.listgenerator.structure.InverseRelation;
import com.privonor.titus.listgenerator.structure.Table;
import com.privonor.titus.listgenerator.structure.filter.ResourceBundleWrapper;
import com.privonor.titus.listgenerator.structure.visitor.TableVisitor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class AbstractTableViewWalker implements TableVisitor {

	/**
	 * Static and set through setDeepLevel, so all instances share it. At 0, its default, the root
	 * result is created but nothing under it is expanded.
	 */
	protected static int deepLevel;
	protected Map attributes = new HashMap();
	protected Map parameters = new HashMap();
	protected boolean onlyProcessVisibleColumns = true;
	protected ResourceBundleWrapper resourceBundle;
	
	Object result;
	
	public void setResourceBundle(ResourceBundleWrapper resourceBundle) {
		this.resourceBundle = resourceBundle;
	}
	
	public void startProcess(Table table) {
		result = processRootTable(table);
		process(table, deepLevel, null, result, false);
	}

	/**
	 * Skips processRootTable and fills the given result instead.
	 */
	public void startProcess(Table table, Object basicResult) {
		result = basicResult;
		process(table, deepLevel, null, result, false);
	}
	
	/**
	 * A table is expanded only while it has a result and depth remains, or when it is reached
	 * through a strong relation, which ignores both checks. With depth 2, the root and its direct
	 * children get fields; grandchild results are created by the children's start hooks but stay
	 * empty, because they are processed at depth 0.
	 */
	private void process(Table table, int deepLevel, StringBuffer relationPath, Object currentResult, boolean forceMerge, boolean isStrongeRelation, Map overWritedResources, Map overWritedMerges) {
		if ((currentResult != null && deepLevel > 0) || isStrongeRelation) {
			evaluateFields(relationPath, table.getFieldIterator(), currentResult, isStrongeRelation, overWritedResources, overWritedMerges);
			evaluateDynamicColumns(table.dynamicColumnIterator(), relationPath, currentResult);
			// Inverse relations are not followed from a table merged through a strong relation.
			if(! isStrongeRelation) {
				evaluateInverseRelation(table, deepLevel, relationPath, currentResult, forceMerge);
			}
			evaluateForeignKey(table.getForeignKeyIterator(), deepLevel, relationPath, currentResult, forceMerge);
		}
	}
	
	private void process(Table table, int deepLevel, StringBuffer relationPath, Object currentResult, boolean forceMerge, boolean isStrongeRelation) {
		this.process(table, deepLevel, relationPath, currentResult, forceMerge, isStrongeRelation, null, null);
	}

	private void process(Table table, int deepLevel, StringBuffer relationPath, Object currentResult, boolean forceMerge) {
		this.process(table, deepLevel, relationPath, currentResult, forceMerge, false);
	}
		
	/**
	 * The boolean given here is passed on as the strong-relation flag.
	 */
	protected void evaluateFields(StringBuffer relationPath, Iterator fieldIterator, Object currentResult, boolean forceMerge) {
		this.evaluateFields(relationPath, fieldIterator, currentResult, forceMerge, null, null);
	}

	protected void evaluateFields(StringBuffer relationPath, Iterator fieldIterator, Object currentResult, boolean isStrongRelation, Map overWritedResources, Map overWritedMerges) {

		Field field;
		while (fieldIterator.hasNext()) {
			field = (Field)fieldIterator.next();
			if(evaluateField(field, isStrongRelation, overWritedMerges)) {
				processField(field, relationPath, currentResult, overWritedResources);
			}
		}
	}
	
	/**
	 * A field is taken when it is a column view and, for strong relations only, mergeable. A
	 * per-field override replaces isMergeable: "true" turns it on and any other string turns it
	 * off. Outside strong relations the flag is forced true.
	 */
	private boolean evaluateField(Field field, boolean isStrongRelation, Map overWritedMerges) {
		boolean isMergeAble = field.isMergeable();
		
		//Verifica si existe algun overwrite
		if(overWritedMerges != null) {
			String overWriteMergeValue = (String)overWritedMerges.get(field.getName());
			if(overWriteMergeValue != null) {
				isMergeAble = "true".equals(overWriteMergeValue);
			}
		}

		if(! isStrongRelation) {
			isMergeAble = true;
		}
		
		return field.isColumnView() && isMergeAble; 
	}
	
	/**
	 * Follows only keys that are mergeable or force-merged. Ordinary keys get their own child
	 * result, processed with a null relation path and passed to endProcessForeignKey even when it
	 * is null.
	 */
	protected void evaluateForeignKey(Iterator relationIterator, int deepLevel, StringBuffer relationPath, Object parentResult, boolean forceMerge) {
		Object currentResult = startEvaluationForeignKeys(parentResult);
		ForeignKey foreignKey;

		while (relationIterator.hasNext()) {
			foreignKey = (ForeignKey)relationIterator.next();
			if (foreignKey.isMergeable() || foreignKey.isForceMerge()) {
				if(! foreignKey.isStrongRelation()) {
					Object childResult = startProcessForeignKey(foreignKey, relationPath, currentResult);
					process(foreignKey.getRelatedTable(), deepLevel - 1, null, childResult, false);
					endProcessForeignKey(childResult, currentResult);
				} else {
					// With parent path "a" and foreign id "b", the path becomes "a", the
					// strong-relation separator, then "b"; with no parent path it is just "b".
					StringBuffer rp = new StringBuffer();
					if (relationPath != null) {
						rp.append(relationPath).append(TitusPath.getSeparator(TitusPath.STRONG_RELATION_TYPE));
					}
					rp.append(foreignKey.getForeignId());
					// The related table writes into this same result and carries the key's
					// resource and merge overrides.
					process(foreignKey.getRelatedTable(), deepLevel - 1, rp, currentResult, foreignKey.isForceMerge(), true, foreignKey.getOverwriteResources(), foreignKey.getOverwriteMerge());
				}	
			}
		}
		endEvaluationForeignKeys(currentResult, parentResult);
	}
	
	/**
	 * Each inverse relation gets a child result from its start hook and is processed one level
	 * deeper, with a null relation path and the caller's forceMerge.
	 */
	private void evaluateInverseRelation(Table table, int deepLevel, StringBuffer relationPath, Object parentResult, boolean forceMerge) {
		Object currentResult = startEvaluationInverseRelation(parentResult);
		Iterator inverseRelationIterator = table.getInverseRelationIterator();
		
		InverseRelation inverseRelation;
		Object childResult;					
		while (inverseRelationIterator.hasNext()) {
			inverseRelation = (InverseRelation)inverseRelationIterator.next();
			childResult = startProcessInverseRelation(inverseRelation, relationPath, currentResult);					
			process(inverseRelation.getTable(), deepLevel - 1, null, childResult, forceMerge);
			endProcessInverseRelation(childResult, currentResult);
		}
		endEvaluationInverseRelation(currentResult, parentResult);
	}

	/**
	 * Every dynamic column receives the walker's parameters map, which setParameters may replace.
	 */
	protected void evaluateDynamicColumns(Iterator iterator, StringBuffer relationPath, Object currentResult) {
		DynamicColumn dynamicColumn;
		while (iterator.hasNext()) {
			dynamicColumn = (DynamicColumn)iterator.next();
			processDynamicColumn(dynamicColumn, relationPath, currentResult, parameters);
		}
	}
	
	/**
	 * Builds the root result; only the one-argument startProcess calls it.
	 */
	protected abstract Object processRootTable(Table table);

	protected abstract Object startEvaluationForeignKeys(Object parentResult);

	protected abstract Object startProcessForeignKey(ForeignKey foreignKey, StringBuffer relationPath, Object currentResult);

	protected abstract void endProcessForeignKey(Object childResult, Object currentResult);
	
	protected abstract void endEvaluationForeignKeys(Object currentResult, Object parentResult);

	protected abstract Object startEvaluationInverseRelation(Object parentResult);

	protected abstract Object startProcessInverseRelation(InverseRelation inverseRelation, StringBuffer relationPath, Object currentResult);

	protected abstract void endProcessInverseRelation(Object childResult, Object currentResult);

	protected abstract void endEvaluationInverseRelation(Object currentResult, Object parentResult);

	protected abstract void processField(Field field, StringBuffer relationPath, Object currentResult, Map overWritedResources);
	
	protected abstract void processDynamicColumn(DynamicColumn dynamicColumn, StringBuffer relationPath, Object currentResult, Map parameters);
	
	public int getDeepLevel() {
		return deepLevel;
	}

	public static void setDeepLevel(int deepLevelConf) {
		deepLevel = deepLevelConf;
	}
	
	public Map getAttributes() {
		return attributes;
	}

	public Object getResult() {
		return result;
	}

	public Map getParameters() {
		return parameters;
	}

	public void setParameters(Map parameters) {
		this.parameters = parameters;
	}
	

}
