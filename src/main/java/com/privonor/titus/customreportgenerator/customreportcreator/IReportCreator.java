/*
 * Declares the one operation that applies a report structure element to a JasperDesign, given a
 * raw map of report parameters.
 */
package com.privonor.titus.customreportgenerator.customreportcreator;

import com.privonor.titus.customreportgenerator.reportstructure.IReportStructureElement;

import java.util.HashMap;

import net.sf.jasperreports.engine.design.JasperDesign;

/**
 * Interface for the implementation of the report creators.
 */
public interface IReportCreator
{
    /**
     * The chart creator casts the element to its own type and returns the design it was given.
     */
    public JasperDesign createReport(IReportStructureElement layer, JasperDesign report, HashMap reportParams);
}
