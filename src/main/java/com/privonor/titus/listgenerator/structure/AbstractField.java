package com.privonor.titus.listgenerator.structure;

import com.privonor.titus.listgenerator.structure.filter.Filter;
import com.privonor.titus.listgenerator.structure.type.DataType;

import java.util.Collection;

/**
 * Implementation of a Field
 */
abstract class AbstractField implements MutableField {

	protected String name;
    protected String converter;
    protected String filterer;
    private String resource;
    protected DataType type;
    private Filter filter;
	private boolean isColumnView;
	private boolean isFilter;
	private boolean isTotalize;
    private boolean mergeable;

	/**
	 * Constructor of a Field
	 * @param name The field name
	 * @param resource The resource
	 */
    public AbstractField(String name, String resource) {
    	this.name = name;
    	this.resource = resource;
        // Fields are mergeable unless setAsMergeable(false) is called.
        mergeable=true;
    }

    public void setConverter(String converter) {
    	this.converter = converter;
    }

    public String getConverter() {
        return converter;
    }

	public String getFilterer(){
		return filterer;
	}
	
	public void setFilterer(String filterer){
		this.filterer= filterer;
	}

    public String getName() {
		return name;
	}

	public String getResource() {
		return resource;
	}

	public boolean isFilter() {
		return isFilter;
	}

	public boolean isTotalize() {
		return isTotalize;
	}

	public boolean isColumnView() {
		return isColumnView;
	}

    public void setName(String name) {
		this.name = name;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	public void setType(DataType type) {
		this.type = type;
	}

	/**
	 * This overload stores the Filter object. setFilter(boolean) sets only the flag read by
	 * isFilter().
	 */
	public void setFilter(Filter filter) {
		this.filter = filter;
	}

    public void setColumnView(boolean isView) {
		this.isColumnView = isView;
	}

	/**
	 * Leaves the Filter object untouched.
	 */
	public void setFilter(boolean isFilter) {
		this.isFilter = isFilter;
	}

	public void setTotalize(boolean isTotalize) {
		this.isTotalize = isTotalize;
	}

    /**
     * return the Datatype for the field
     * @return the DataType
     */
    public DataType getType() {
        return type;
    }

    /**
     * returns the Filter for the field
     * @return the filter
     */
    public Filter getFilter() {
        return filter;
    }

    public boolean isMergeable() {
        return mergeable;
    }

     /**
      * tells the engine that the field should be part of an union if its list
      * refers to more than one table
      * <p>
      * @param mergeable If true the field should be part of the union
      */
    public void setAsMergeable(boolean mergeable) {
        this.mergeable = mergeable;
    }

    /**
	 * This method returns a string representation of the object
	 * @return el String that reperesents the object
	 */
	public String toString() {
		return name;
	}

    public abstract Collection getPaths(String path);

    /**
     * Two fields are equal if they are of the same class and have the same name
     * and the same column view, filter, totalize and mergeable flags
     * @param o The other field to compare with
     * @return true if both fields are equal
     */
    public boolean equals(Object o) {
		// Resource, converter, filterer, type and filter are not compared. name must be non-null,
		// here and in hashCode.
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		final AbstractField that = (AbstractField) o;

		if (isColumnView != that.isColumnView) return false;
		if (isFilter != that.isFilter) return false;
		if (isTotalize != that.isTotalize) return false;
		if (mergeable != that.mergeable) return false;
		if (!name.equals(that.name)) return false;

		return true;
	}

	/**
	 * Uses the same fields as equals. Changing name or a flag while the field sits in a hash-based
	 * collection changes its hash.
	 */
	public int hashCode() {
		int result = name.hashCode();
		result = 29 * result + (isColumnView ? 1 : 0);
		result = 29 * result + (isFilter ? 1 : 0);
		result = 29 * result + (isTotalize ? 1 : 0);
		result = 29 * result + (mergeable ? 1 : 0);
		return result;
	}
}
