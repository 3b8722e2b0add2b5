/* Stand-in for the org.alfacentauro.fantabulous list library (not served by any registry), written for this project: only the members this project calls. */
package org.alfacentauro.fantabulous.controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Values for parameter conditions, by parameter name, and an optional sort order that replaces
 * the list's own.
 */
public class Parameters {

	private final Map<String, SearchParameter> searchParameters = new HashMap<String, SearchParameter>();
	private List<OrderParam> orderParameters = new ArrayList<OrderParam>();

	public Parameters() {
	}

	public void addSearchParameter(String name, String value) {
		searchParameters.put(name, new SearchParameter(value));
	}

	/** The parameter, or null when it was not added. */
	public SearchParameter getSearchParameter(String name) {
		return searchParameters.get(name);
	}

	public void setOrderParameters(List<OrderParam> orderParameters) {
		this.orderParameters = orderParameters != null ? orderParameters : new ArrayList<OrderParam>();
	}

	/** Used by the SQL generator. */
	public List<OrderParam> getOrderParameters() {
		return orderParameters;
	}
}
