/* Stand-in for the org.alfacentauro.fantabulous list library (not served by any registry), written for this project: only the members this project calls. */
package org.alfacentauro.fantabulous.structure;

/**
 * field1 <operator> value, or field1 <operator> field2. A parameter condition takes its value from
 * the Parameters under getFieldName(), and is left out of the SQL when that parameter is missing.
 */
public class SimpleCondition extends Condition {

	private Field field1;
	private Field field2;
	private String operator;
	private String value;
	private boolean parameter;
	private String parameterName;

	public SimpleCondition() {
	}

	public void setField1(Field field1) {
		this.field1 = field1;
	}

	public Field getField1() {
		return field1;
	}

	public void setField2(Field field2) {
		this.field2 = field2;
	}

	public Field getField2() {
		return field2;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getOperator() {
		return operator;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setAsParameter() {
		this.parameter = true;
	}

	public boolean isParameter() {
		return parameter;
	}

	public void setParameterName(String parameterName) {
		this.parameterName = parameterName;
	}

	/**
	 * The parameter name: the one set with setParameterName, or else field1's alias.
	 */
	public String getFieldName() {
		if (parameterName != null)
			return parameterName;
		return field1 != null ? field1.getField() : null;
	}
}
