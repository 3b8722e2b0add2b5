/* Stand-in for the org.alfacentauro.fantabulous list library (not served by any registry), written for this project: only the members this project calls. */
package org.alfacentauro.fantabulous.format.structure;

import java.util.ArrayList;
import java.util.List;

public class ComplexFieldFormat extends FieldFormat {

	private final ArrayList<FieldFormat> complexFieldFormats = new ArrayList<FieldFormat>();

	/** Used by ListReader. */
	public void addFieldFormat(FieldFormat fieldFormat) {
		complexFieldFormats.add(fieldFormat);
	}

	/** The parts, in order; always an ArrayList. */
	public List<FieldFormat> getComplexFieldFormats() {
		return complexFieldFormats;
	}

	public boolean isSimpleFieldFormat() {
		return false;
	}
}
