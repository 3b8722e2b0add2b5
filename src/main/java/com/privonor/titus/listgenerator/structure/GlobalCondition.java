/*
 * Value holder for a condition given as table name, parameter name, operator and field name, all
 * plain strings set in the constructor and replaceable by setters; nothing is checked or resolved
 * here.
 */
package com.privonor.titus.listgenerator.structure;

public class GlobalCondition {

    private String tableName;
    private String parameterName;
    /**
     * StructureConstants.ConditionOperator lists operator names such as "equal" or "less", but
     * this class accepts any string.
     */
    private String operator;
    private String fieldname;

    public GlobalCondition(String tableName, String parameterName,String operator,String fieldname){
        this.tableName = tableName;
        this.parameterName = parameterName;
        this.operator = operator;
        this.fieldname = fieldname;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getParameterName() {
        return parameterName;
    }

    public void setParameterName(String parameterName) {
        this.parameterName = parameterName;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getFieldname() {
        return fieldname;
    }

    public void setFieldname(String fieldname) {
        this.fieldname = fieldname;
    }
}
