/* Stand-in for the org.alfacentauro.fantabulous list library (not served by any registry), written for this project: only the members this project calls. */
package org.alfacentauro.fantabulous.exception;

/**
 * Unchecked: ListStructure.getField and Table.getField are called in many places that neither
 * catch nor declare it. A sibling of ColumnNotFoundException, not its parent or child.
 */
public class FieldNotFoundException extends RuntimeException {

	public FieldNotFoundException(String message) {
		super(message);
	}
}
