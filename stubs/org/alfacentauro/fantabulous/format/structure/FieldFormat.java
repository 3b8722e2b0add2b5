/* Stand-in for the org.alfacentauro.fantabulous list library (not served by any registry), written for this project: only the members this project calls. */
package org.alfacentauro.fantabulous.format.structure;

import java.io.Serializable;

/**
 * How field values are shown: one field (SimpleFieldFormat) or several (ComplexFieldFormat). The
 * separator is written after a value when a further non-empty value follows; it defaults to "".
 */
public abstract class FieldFormat implements Serializable {

	private String separator = "";

	public abstract boolean isSimpleFieldFormat();

	/** The field of a simple format; null for a complex one. */
	public FormatField getField() {
		return null;
	}

	public String getSeparator() {
		return separator;
	}

	/** Used by ListReader. */
	public void setSeparator(String separator) {
		this.separator = separator != null ? separator : "";
	}
}
