/* Stand-in for the org.alfacentauro.fantabulous list library (not served by any registry), written for this project: only the members this project calls. */
package org.alfacentauro.fantabulous.structure;

import java.io.Serializable;

/**
 * A selectable item of a list. The alias (setField) becomes the column label in the SQL; the
 * field name is the database column, or the SQL function name for a Function. Serializable so
 * that FantabulousManager can hand out deep copies.
 */
public abstract class Field implements Serializable {

	private String field;
	private String fieldName;
	private int type;

	public void setField(String field) {
		this.field = field;
	}

	public String getField() {
		return field;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	/** Used by the SQL generator. */
	public String getFieldName() {
		return fieldName;
	}

	public void setType(int type) {
		this.type = type;
	}
}
