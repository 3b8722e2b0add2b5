/* Stand-in for the org.alfacentauro.fantabulous list library (not served by any registry), written for this project: only the members this project calls. */
package org.alfacentauro.fantabulous.sqlgenerator;

import org.alfacentauro.fantabulous.controller.Parameters;
import org.alfacentauro.fantabulous.structure.ListStructure;

public interface SqlGenerator {

	/**
	 * The SELECT statement for the list, as one string with every value written in as a literal
	 * (no bind parameters) and no trailing ';'.
	 */
	String generate(ListStructure listStructure, Parameters parameters);
}
