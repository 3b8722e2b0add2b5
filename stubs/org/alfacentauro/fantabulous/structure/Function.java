/* Stand-in for the org.alfacentauro.fantabulous list library (not served by any registry), written for this project: only the members this project calls. */
package org.alfacentauro.fantabulous.structure;

import java.util.ArrayList;
import java.util.List;

/**
 * An SQL function over constants, e.g. count(*): the field name is the function name and the
 * alias is its column label.
 */
public class Function extends Field {

	private List<FunctionParameter> parameters = new ArrayList<FunctionParameter>();

	public Function() {
	}

	public void setParameters(List<FunctionParameter> parameters) {
		this.parameters = parameters;
	}

	/** Used by the SQL generator. */
	public List<FunctionParameter> getParameters() {
		return parameters;
	}
}
