/* Stand-in for the org.alfacentauro.fantabulous list library (not served by any registry), written for this project: only the members this project calls. */
package org.alfacentauro.fantabulous.structure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.alfacentauro.fantabulous.exception.ColumnNotFoundException;
import org.alfacentauro.fantabulous.exception.FieldNotFoundException;
import org.alfacentauro.fantabulous.format.structure.Column;
import org.alfacentauro.fantabulous.format.structure.Configuration;

/**
 * A list definition: tables joined by relations, a condition chain, functions, the configured
 * columns (which decide the SELECT list) and the sort order (columns). A new structure has an
 * empty configuration and order, and executes on the first Controller.getList.
 */
public class ListStructure implements Serializable {

	private String listName;
	private Table mainTable;
	private List<Table> tables = new ArrayList<Table>();
	private List<Relation> relations = new ArrayList<Relation>();
	private Condition condition;
	private List<Function> functions = new ArrayList<Function>();
	private Configuration configuration = new Configuration();
	private List<Column> order = new ArrayList<Column>();
	private boolean executeFirstTime = true;

	public ListStructure() {
	}

	public void setListName(String listName) {
		this.listName = listName;
	}

	public void setMainTable(Table mainTable) {
		this.mainTable = mainTable;
	}

	public Table getMainTable() {
		return mainTable;
	}

	public void addTable(Table table) {
		tables.add(table);
	}

	public Collection<Table> getTables() {
		return tables;
	}

	public void setRelations(List<Relation> relations) {
		this.relations = relations != null ? relations : new ArrayList<Relation>();
	}

	/** Used by the SQL generator. */
	public List<Relation> getRelations() {
		return relations;
	}

	public Condition getCondition() {
		return condition;
	}

	public void setCondition(Condition condition) {
		this.condition = condition;
	}

	/**
	 * The field with this alias in any table; throws FieldNotFoundException when there is none.
	 */
	public DBField getField(String alias) {
		for (Table table : allTables()) {
			for (Field field : table.getFields()) {
				if (field instanceof DBField && alias != null && alias.equals(field.getField()))
					return (DBField) field;
			}
		}
		throw new FieldNotFoundException("No field " + alias + " in list " + listName);
	}

	/**
	 * The function with this alias; throws FieldNotFoundException when there is none.
	 */
	public Function getFunction(String alias) {
		for (Function function : functions) {
			if (alias != null && alias.equals(function.getField()))
				return function;
		}
		throw new FieldNotFoundException("No function " + alias + " in list " + listName);
	}

	public void setFunctions(List<Function> functions) {
		this.functions = functions != null ? functions : new ArrayList<Function>();
	}

	/** Used by the SQL generator. */
	public List<Function> getFunctions() {
		return functions;
	}

	/**
	 * The configured column with this name; throws ColumnNotFoundException when there is none.
	 */
	public Column getColumn(String name) {
		if (configuration != null) {
			for (Column column : configuration.getColumns()) {
				if (name != null && name.equals(column.getName()))
					return column;
			}
		}
		throw new ColumnNotFoundException("No column " + name + " in list " + listName);
	}

	public Configuration getConfiguration() {
		return configuration;
	}

	public void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}

	/** The sort order, a mutable list of columns. */
	public Collection<Column> getOrder() {
		return order;
	}

	public void setOrder(List<Column> order) {
		this.order = order != null ? order : new ArrayList<Column>();
	}

	public void setExecuteFirstTime(boolean executeFirstTime) {
		this.executeFirstTime = executeFirstTime;
	}

	/** Used by Controller: false makes getList return no rows without querying. */
	public boolean isExecuteFirstTime() {
		return executeFirstTime;
	}

	/** The tables, plus the main table if it was never added with addTable. */
	private List<Table> allTables() {
		if (mainTable == null || tables.contains(mainTable))
			return tables;
		List<Table> all = new ArrayList<Table>(tables);
		all.add(0, mainTable);
		return all;
	}
}
