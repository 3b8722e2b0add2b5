/* Stand-in for the org.alfacentauro.fantabulous list library (not served by any registry), written for this project: only the members this project calls. */
package org.alfacentauro.fantabulous.structure;

import java.io.Serializable;

/**
 * A function argument. Only the type "constant" is supported: "*" and plain numbers are written
 * as they are, anything else as a quoted literal.
 */
public class FunctionParameter implements Serializable {

	private String type;
	private String value;

	public FunctionParameter() {
	}

	public void setType(String type) {
		this.type = type;
	}

	/** Used by the SQL generator. */
	public String getType() {
		return type;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/** Used by the SQL generator. */
	public String getValue() {
		return value;
	}
}
