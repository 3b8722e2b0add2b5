/* Stand-in for the org.alfacentauro.fantabulous list library (not served by any registry), written for this project: only the members this project calls. */
package org.alfacentauro.fantabulous.exception;

/**
 * Checked: thrown by FantabulousManager.getList for a list name the definition file lacks.
 */
public class ListStructureNotFoundException extends Exception {

	public ListStructureNotFoundException(String message) {
		super(message);
	}
}
