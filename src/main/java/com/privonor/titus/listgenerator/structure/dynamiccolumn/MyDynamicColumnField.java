package com.privonor.titus.listgenerator.structure.dynamiccolumn;

/**
 * Simple bean implementation of DynamicColumnField, used by the MyColumnLoader example.
 */
public class MyDynamicColumnField implements DynamicColumnField {

	private String label;
	private Integer key;
	private String fieldTitusPath;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Integer getKey() {
		return key;
	}

	public void setKey(Integer key) {
		this.key = key;
	}

	/**
	 * Returns the path given to setFieldTitusPath.
	 */
	public String getRelativeFieldTitusPath() {
		// The getter and setter names differ, so bean introspection sees a read-only
		// relativeFieldTitusPath and a write-only fieldTitusPath.
		return fieldTitusPath;
	}

	public void setFieldTitusPath(String fieldTitusPath) {
		this.fieldTitusPath = fieldTitusPath;
	}
}
