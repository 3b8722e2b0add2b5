/*
 * Unchecked error thrown when a requested implementation is not in the configured supported list.
 */
package com.privonor.titus.listgenerator;

public class ObjectInstanceException extends RuntimeException {
	public ObjectInstanceException(String msg) {
		super(msg);
	}
}
