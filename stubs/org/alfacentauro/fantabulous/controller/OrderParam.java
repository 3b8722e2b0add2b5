/* Stand-in for the org.alfacentauro.fantabulous list library (not served by any registry), written for this project: only the members this project calls. */
package org.alfacentauro.fantabulous.controller;

/**
 * Sorts by the fields of the named column.
 */
public class OrderParam {

	private String column;
	private boolean ascending = true;

	public OrderParam() {
	}

	public void setAscending(boolean ascending) {
		this.ascending = ascending;
	}

	/** Used by the SQL generator. */
	public boolean isAscending() {
		return ascending;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	/** Used by the SQL generator. */
	public String getColumn() {
		return column;
	}
}
