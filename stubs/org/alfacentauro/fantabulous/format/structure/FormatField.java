/* Stand-in for the org.alfacentauro.fantabulous list library (not served by any registry), written for this project: only the members this project calls. */
package org.alfacentauro.fantabulous.format.structure;

import java.io.Serializable;

import org.alfacentauro.fantabulous.structure.Field;

/**
 * A reference to a list field (or function) by its alias.
 */
public class FormatField implements Serializable {

	private final String field;

	public FormatField(Field field) {
		this.field = field.getField();
	}

	/** The alias of the field. */
	public String getField() {
		return field;
	}
}
