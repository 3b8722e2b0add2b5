/*
 * Describes one totals column: a formula string, the target column name, a nullable type code, a
 * label and a raw formula column list. ReportDesign hands each entry of its totalizator list to
 * the visitor through acceptTotalizatorColumn.
 */
package com.privonor.titus.customreportgenerator.reportstructure;

import com.privonor.titus.customreportgenerator.reportstructurevisitor.IReportStructureVisitor;

import java.util.ArrayList;

public class ReportTotalizatorColumn implements IReportStructureElement
{
    private String formula;
    private String columnName;
    /**
     * Boxed, so it stays null until set rather than defaulting to 0.
     */
    private Integer totalizatorType;
    private String totalizatorLabel;
    /**
     * Null until set; the getter returns this list itself, so a caller's edits show through.
     */
    private ArrayList formulaColumns;

    public ReportTotalizatorColumn()
    {
    }

    public String getFormula()
    {
        return formula;
    }

    public void setFormula(String formula)
    {
        this.formula = formula;
    }

    public Integer getTotalizatorType()
    {
        return totalizatorType;
    }

    public void setTotalizatorType(Integer totalizatorType)
    {
        this.totalizatorType = totalizatorType;
    }

    public String getColumnName()
    {
        return columnName;
    }

    public void setColumnName(String columnName)
    {
        this.columnName = columnName;
    }

    public ArrayList getFormulaColumns()
    {
        return formulaColumns;
    }

    public void setFormulaColumns(ArrayList formulaColumns)
    {
        this.formulaColumns = formulaColumns;
    }

    public String getTotalizatorLabel()
    {
        return totalizatorLabel;
    }

    public void setTotalizatorLabel(String totalizatorLabel)
    {
        this.totalizatorLabel = totalizatorLabel;
    }

    /**
     * Dispatches to the same visitor method that ReportDesign calls for each totalizator column.
     */
    public void Accept(IReportStructureVisitor visitor)
    {
        visitor.acceptTotalizatorColumn(this);
    }
}
