/* Stand-in for the org.alfacentauro.fantabulous list library (not served by any registry), written for this project: only the members this project calls. */
package org.alfacentauro.fantabulous.format.structure;

public class SimpleFieldFormat extends FieldFormat {

	private FormatField field;

	public SimpleFieldFormat() {
	}

	public void setField(FormatField field) {
		this.field = field;
	}

	public FormatField getField() {
		return field;
	}

	public boolean isSimpleFieldFormat() {
		return true;
	}
}
