package com.privonor.titus.reportgenerator.reportprocessor;

import com.privonor.titus.reportgenerator.util.ReportData;

import java.util.HashMap;

/**
 * Interface for the report processes
 */
public interface IReportProcess
{
    /**
     * @param data the data to sue in the process
     * @return the data proccessed
     */
    ReportData process(ReportData data);

    /**
     * Getter only for the errors
     * @return HashMap with the errors
     */
    HashMap getError();
}
