package com.privonor.titus.listgenerator.structure;

import com.privonor.titus.listgenerator.structure.filter.Filter;
import com.privonor.titus.listgenerator.structure.type.DataType;

import java.util.Collection;

/**
 * Represent the element Field
 */
public interface Field {

	/**
	 * This method returns the name of the field
	 * @return el String that reperesents the name of the field
	 */
    public String getName();

	/**
	 * This method returns the resource of the field
	 * @return el Resource of the field
	 */
    public String getResource() ;

	/**
	 * This method returns true if the field is filter
	 * @return <code>true</code> if the fields is filter
	 */
    public boolean isFilter();

	/**
	 * This method returns true if the field is totalize
	 * @return <code>true</code> if the fields is totalize
	 */
    public boolean isTotalize();

	/**
	 * This method returns true if the field is a column view
	 * @return <code>true</code> if the fields is a column view
	 */
    public boolean isColumnView();

    /**
     * returns the Filter for the field
     * @return the filter
     */
    public Filter getFilter();

    /**
     * return the Datatype for the field
     * @return the DataType
     */
    public DataType getType();

	/**
	 * This method returns the reference to the table object to which the field belong
     * @return el Table object
	 */

	public Table getParentTable();

    public String getConverter();

    /**
     * CompoundField returns null here.
     */
    public DataType getDBType();

    /**
     * True when the field should be part of a union if its list refers to more than one table.
     */
    public boolean isMergeable();

    /**
     * Returns the titus paths of this field relative to path. For CompoundField these are the keys
     * built by TitusPathUtil.
     */
    public Collection getPaths(String path);
    
	public String getFilterer();
}
