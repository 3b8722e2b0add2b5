/* Stand-in for the org.alfacentauro.fantabulous list library (not served by any registry), written for this project: only the members this project calls. */
package org.alfacentauro.fantabulous.structure;

public enum DBTypes {
	INTEGER(1), DECIMAL(2), STRING(3), BINARY(4);

	private final int value;

	private DBTypes(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}
}
