/*
 * Holds one filter condition for a query: an operator, the column type and the list of filter
 * values, plus the column reference and path inherited from Field for building the alias.
 */
package com.privonor.titus.listgenerator.engine.fantabulous;

import com.privonor.titus.listgenerator.engine.TitusOperator;

import java.util.ArrayList;
import java.util.List;

public class ConditionField extends Field {
	
	TitusOperator operator = null;
	String aliasCondition;
	Integer columnType = null;
	List values= new ArrayList();
	
	/**
	 * A null filterValues keeps the empty list created at the field, so getAllValues never returns
	 * null.
	 */
	public ConditionField(int order, List filterValues, Integer columnType, TitusOperator op) {
		super(order);
		operator = op;
		if (filterValues != null){
				this.values= filterValues;
		}
		this.columnType= columnType;
	}
	
	public TitusOperator getOperator() {
		return operator;
	}
	public String getColumnReference() {
		return columnReference;
	}
	public void setColumnReference(String columnReference) {
		this.columnReference = columnReference;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	
	 /**
	  * Returns null for an index outside the list instead of throwing.
	  */
	 public String getValue(int index) {
		String value = null;
		try {
		   value =  (String)values.get(index);
		} catch (IndexOutOfBoundsException iobe) {// do nothing
		}
		 return value;
	 }

	 /**
	  * Returns the filter values
	  * @return The filter values
	  */
	 public List getAllValues() {
	  return values;
	 }
	public Integer getColumnType() {
		return columnType;
	}

    public boolean isDateType(){
    	return columnType.equals(new Integer(10));
    }

    public boolean isDateTimeType(){
    	return columnType.equals(new Integer(11));
    }

	
}
