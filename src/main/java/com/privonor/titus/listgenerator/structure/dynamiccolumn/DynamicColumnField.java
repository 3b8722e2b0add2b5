package com.privonor.titus.listgenerator.structure.dynamiccolumn;

/**
 * One dynamic column, made of a display label, an integer key and a relative titus path.
 */
public interface DynamicColumnField {
	/**
	 * get the label of dynamic column
	 * @return
	 */
	public String getLabel();
	
	/**
	 * get the key thats identify the dynamic column
	 * @return
	 */
	public Integer getKey();
	
	/**
	 * get the relative titus path to load the dynamic list.
	 * 
	 * @return
	 */
	public String getRelativeFieldTitusPath();
}
