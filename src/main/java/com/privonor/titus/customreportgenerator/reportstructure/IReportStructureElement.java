/*
 * Common contract for report parts that hand themselves to a structure visitor through Accept.
 */
package com.privonor.titus.customreportgenerator.reportstructure;

import com.privonor.titus.customreportgenerator.reportstructurevisitor.IReportStructureVisitor;

public interface IReportStructureElement
{
    public void Accept(IReportStructureVisitor visitor);
}
