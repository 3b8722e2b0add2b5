/* Stand-in for the org.alfacentauro.fantabulous list library (not served by any registry), written for this project: only the members this project calls. */
package org.alfacentauro.fantabulous.controller;

public class SearchParameter {

	private final String value;

	SearchParameter(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
