package com.privonor.titus.reportgenerator.util;

import java.io.Serializable;

/**
 * A named value: a query field's alias and its value, as report expressions hand them to the
 * formatters and converters.
 */
public class Pair implements Serializable {

	/**
	 * Fixed so serialized pairs stay readable after compatible changes to the class. Serializing a
	 * pair also needs its value to be serializable.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private Object value;

	public Pair(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	public String toString() {
		// For example "amount=12"; a null value prints as "amount=null".
		return name + "=" + value;
	}
}
