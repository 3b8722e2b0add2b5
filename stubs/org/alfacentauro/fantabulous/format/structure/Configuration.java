/* Stand-in for the org.alfacentauro.fantabulous list library (not served by any registry), written for this project: only the members this project calls. */
package org.alfacentauro.fantabulous.format.structure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The configured columns of a list; they decide what the SQL selects.
 */
public class Configuration implements Serializable {

	private List<Column> columns = new ArrayList<Column>();

	public Configuration() {
	}

	/** Mutable. */
	public List<Column> getColumns() {
		return columns;
	}

	public void setColumns(List<Column> columns) {
		this.columns = columns != null ? columns : new ArrayList<Column>();
	}
}
