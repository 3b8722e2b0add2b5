/*
 * Single comparison in a condition chain: a field path, an operator, a type, and a literal value
 * or parameter name, all held as strings.
 */
package com.privonor.titus.listgenerator.structure.criteria;

public class SimpleCondition extends Condition {

    String fieldPath;
    String operator;
    String type;
    String value;
    String parameterName;

    public SimpleCondition() {
        fieldPath = null;
        operator = null;
        type = null;
        value = null;
        parameterName = null;
    }

    public SimpleCondition(String fieldPath, String operator, String type, String value,
               String parameterName) {
        this.fieldPath = fieldPath;
        this.operator = operator;
        this.type = type;
        this.value = value;
        this.parameterName = parameterName;
    }

    public void setOperator(String op){
        this.operator = op;
    }

    public String getOperator(){
        return this.operator;
    }

    public void setType(String type){
        this.type = type;
    }

    public String getType(){
        return this.type;
    }

    public void setValue(String value){
        this.value = value;
    }

    public void setParameterName(String name){
        this.parameterName = name;
    }

    public String getParameterName(){
        return this.parameterName;
    }

    public void setFieldPath(String path){
        this.fieldPath = path;
    }

    public String getFieldPath() {
        return fieldPath;
    }

    /**
     * Returns the segment after the last dot: "order.customer.name" gives "name", a path without
     * dots is returned whole, a null path gives null, and a trailing dot gives the empty string.
     */
    public String getFieldNameByPath() {
    String res = null;
        if (this.fieldPath != null) {
            int lastIndex = this.fieldPath.lastIndexOf(".");
            if (lastIndex != (-1))
                res = this.fieldPath.substring(lastIndex + 1);
            else
                res = this.fieldPath;
        }
        return res;
    }

    public String getValue(){
        return this.value;
    }

    public Object clone() {
      SimpleCondition clone = null;
      // Condition.clone copies the chain after this condition; the string fields stay shared
      // references, as String is immutable.
      clone = (SimpleCondition)super.clone();

      return clone;
    }

}
