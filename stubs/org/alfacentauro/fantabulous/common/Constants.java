/* Stand-in for the org.alfacentauro.fantabulous list library (not served by any registry), written for this project: only the members this project calls. */
package org.alfacentauro.fantabulous.common;

import java.util.HashMap;
import java.util.Map;

public class Constants {

	private static final Map<String, String> OPERATORS = new HashMap<String, String>();

	static {
		OPERATORS.put("EQUAL", "=");
		OPERATORS.put("DISTINCT", "<>");
		OPERATORS.put("LESS", "<");
		OPERATORS.put("LESS_EQUAL", "<=");
		OPERATORS.put("GREATER", ">");
		OPERATORS.put("GREATER_EQUAL", ">=");
		OPERATORS.put("CONTAIN", "LIKE");
		OPERATORS.put("START-WITH", "LIKE");
		OPERATORS.put("END-WITH", "LIKE");
		OPERATORS.put("LIKE", "LIKE");
		OPERATORS.put("LIKE2", "LIKE");
		OPERATORS.put("IS", "IS");
		OPERATORS.put("NULL", "IS NULL");
		OPERATORS.put("NOT_NULL", "IS NOT NULL");
		OPERATORS.put("IN", "IN");
		OPERATORS.put("ANDBIT", "&");
	}

	/**
	 * Maps an operator name (EQUAL, DISTINCT, LESS, ..., see FantabulousMapping and
	 * MappingOperator) to its SQL symbol. Never returns null: an unknown name throws
	 * IllegalArgumentException.
	 */
	public static String getOperator(String name) {
		String operator = OPERATORS.get(name);
		if (operator == null)
			throw new IllegalArgumentException("Unknown operator: " + name);
		return operator;
	}
}
