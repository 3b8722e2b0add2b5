/*
 * Describes one data column of a report. It extends the header with a column name, optional
 * grouping settings, a field reference, an alignment string, a path string and a totalizator flag.
 * Its accessors store and return references directly, without copying.
 */
package com.privonor.titus.customreportgenerator.reportstructure;

import com.privonor.titus.customreportgenerator.reportstructurevisitor.IReportStructureVisitor;
import com.privonor.titus.listgenerator.structure.Field;

public class ReportColumn extends ReportColumnHeader implements IReportStructureElement
{
    private String columnName;
    private ReportGroupingColumn groupingColumn;
    private Field field;
    private String columnAlign;
    private String titusPath;

    /**
     * Defaults to false; it is read through getHasTotalizators, not through an is-prefixed getter.
     */
    private boolean hasTotalizators;
    
    public String getColumnName()
    {
        return columnName;
    }

    public void setColumnName(String columnName)
    {
        this.columnName = columnName;
    }

    public ReportGroupingColumn getGroupingColumn()
    {
        return groupingColumn;
    }

    public void setGroupingColumn(ReportGroupingColumn groupingColumn)
    {
        this.groupingColumn = groupingColumn;
    }

    public Field getField()
    {
        return field;
    }

    public void setField(Field field)
    {
        this.field = field;
    }

    public String getColumnAlign()
    {
        return columnAlign;
    }

    public void setColumnAlign(String columnAlign)
    {
        this.columnAlign = columnAlign;
    }

    public String getTitusPath()
    {
        return titusPath;
    }

    public void setTitusPath(String titusPath)
    {
        this.titusPath = titusPath;
    }

    public boolean getHasTotalizators()
    {
        return hasTotalizators;
    }

    public void setHasTotalizators(boolean hasTotalizators)
    {
        this.hasTotalizators = hasTotalizators;
    }
    
    /**
     * Overrides the header's dispatch, so calling Accept on a column never reaches
     * acceptReportColumnHeader; ReportDesign visits columns by calling visitor.acceptReportColumn
     * itself.
     */
    @Override
    public void Accept(IReportStructureVisitor visitor){

    }
}
