/*
 * Holds a query field's alias and value class name, set after construction, and takes part in the
 * report structure visitor by passing itself to the visitor's query-field callback.
 */
package com.privonor.titus.customreportgenerator.reportstructure;

import com.privonor.titus.customreportgenerator.reportstructurevisitor.IReportStructureVisitor;

/**
 * A field of the report's query: its alias and the class name of its value.
 */
public class ReportQueryField implements IReportStructureElement
{
    private String fieldAlias;
    private String fieldType;

    public ReportQueryField()
    {
    }

    public String getFieldAlias()
    {
        return fieldAlias;
    }

    public void setFieldAlias(String fieldAlias)
    {
        this.fieldAlias = fieldAlias;
    }

    public String getFieldType()
    {
        return fieldType;
    }

    public void setFieldType(String fieldType)
    {
        this.fieldType = fieldType;
    }

    /**
     * The visitor gets this element through acceptQueryField without any type check on its side.
     */
    public void Accept(IReportStructureVisitor visitor)
    {
        visitor.acceptQueryField(this);
    }
}
