/*
 * Lookup table translating values to mapped values, with one lazily created shared instance.
 */
package com.privonor.titus.listgenerator.structure.criteria;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FantabulousMappingFactory {
	private Map mappings;
	private static FantabulousMappingFactory mappingFactory;

    private Log log = LogFactory.getLog(getClass());

	public FantabulousMappingFactory() {
		mappings = new HashMap();
	}

	public static FantabulousMappingFactory getInstance() {
		if (mappingFactory == null) {
			// Builds the FantabulousMapping subclass so the shared instance comes preloaded; a
			// factory built directly starts empty.
			mappingFactory = new FantabulousMapping();
		}
		return mappingFactory;
	}
	public void registerMapping(Object titusValue, Object mappedValue) {
		mappings.put(titusValue,mappedValue);
	}
	/**
	 * Returns null for keys never registered; registering a key again replaces its earlier value.
	 */
	public Object getMappedValue(Object titusValue) {
		return mappings.get(titusValue);
	}
}
