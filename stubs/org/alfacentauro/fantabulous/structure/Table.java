/* Stand-in for the org.alfacentauro.fantabulous list library (not served by any registry), written for this project: only the members this project calls. */
package org.alfacentauro.fantabulous.structure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.alfacentauro.fantabulous.exception.FieldNotFoundException;

/**
 * A table of the list: its alias (setTable), its real name (setTableName) and its fields.
 */
public class Table implements Serializable {

	private String table;
	private String tableName;
	private List<Field> fields = new ArrayList<Field>();

	public Table() {
	}

	public void setTable(String table) {
		this.table = table;
	}

	/** The alias; used by the SQL generator. */
	public String getTable() {
		return table;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getTableName() {
		return tableName;
	}

	public void addField(Field field) {
		fields.add(field);
	}

	public void setFields(List<Field> fields) {
		this.fields = fields != null ? fields : new ArrayList<Field>();
	}

	/** Used by the SQL generator and ListStructure. */
	public List<Field> getFields() {
		return fields;
	}

	/**
	 * The field with this alias; throws FieldNotFoundException when there is none.
	 */
	public Field getField(String alias) {
		for (Field field : fields) {
			if (alias != null && alias.equals(field.getField()))
				return field;
		}
		throw new FieldNotFoundException("No field " + alias + " in table " + table);
	}

	/**
	 * The key fields, in the order they were added.
	 */
	public Collection<DBField> getKeys() {
		List<DBField> keys = new ArrayList<DBField>();
		for (Field field : fields) {
			if (field instanceof DBField && ((DBField) field).isKey())
				keys.add((DBField) field);
		}
		return keys;
	}
}
