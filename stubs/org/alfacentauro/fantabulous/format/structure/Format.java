/* Stand-in for the org.alfacentauro.fantabulous list library (not served by any registry), written for this project: only the members this project calls. */
package org.alfacentauro.fantabulous.format.structure;

import java.io.Serializable;

import org.alfacentauro.fantabulous.structure.Condition;

/**
 * A conditional format of a column: when the condition holds for a row, the field format is used.
 */
public class Format implements Serializable {

	private final Condition condition;
	private final FieldFormat fieldFormat;

	/** Used by ListReader. */
	public Format(Condition condition, FieldFormat fieldFormat) {
		this.condition = condition;
		this.fieldFormat = fieldFormat;
	}

	public Condition getCondition() {
		return condition;
	}

	public FieldFormat getFieldFormat() {
		return fieldFormat;
	}
}
