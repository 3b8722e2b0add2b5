/* Stand-in for the org.alfacentauro.fantabulous list library (not served by any registry), written for this project: only the members this project calls. */
package org.alfacentauro.fantabulous.exception;

/**
 * Unchecked: ListStructure.getColumn is called without try. A sibling of FieldNotFoundException.
 */
public class ColumnNotFoundException extends RuntimeException {

	public ColumnNotFoundException(String message) {
		super(message);
	}
}
