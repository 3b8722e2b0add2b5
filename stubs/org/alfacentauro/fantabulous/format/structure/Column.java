/* Stand-in for the org.alfacentauro.fantabulous list library (not served by any registry), written for this project: only the members this project calls. */
package org.alfacentauro.fantabulous.format.structure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.alfacentauro.fantabulous.structure.Field;

/**
 * A shown column: its fields (SimpleFieldFormats, joined with their separators), the fields it
 * sorts by with its direction, and optional conditional formats. Controller.getList keys row
 * values by the column name.
 */
public class Column implements Serializable {

	private final String name;
	private final ArrayList<FieldFormat> fields = new ArrayList<FieldFormat>();
	private final List<Field> fieldsOrder = new ArrayList<Field>();
	private boolean ascendent = true;
	private ArrayList<Format> formats;

	public Column(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void addField(FieldFormat field) {
		fields.add(field);
	}

	/** The fields, in order; always an ArrayList. */
	public Collection<FieldFormat> getFields() {
		return fields;
	}

	public void addFieldsOrder(Field field) {
		fieldsOrder.add(field);
	}

	/** Used by the SQL generator. */
	public List<Field> getFieldsOrder() {
		return fieldsOrder;
	}

	public void setAscendent(boolean ascendent) {
		this.ascendent = ascendent;
	}

	/** Used by the SQL generator. */
	public boolean isAscendent() {
		return ascendent;
	}

	/** Used by ListReader. */
	public void addFormat(Format format) {
		if (formats == null)
			formats = new ArrayList<Format>();
		formats.add(format);
	}

	/** The conditional formats (an ArrayList), or null when there are none. */
	public Collection<Format> getFormats() {
		return formats;
	}

	public boolean hasFormats() {
		return formats != null && !formats.isEmpty();
	}
}
