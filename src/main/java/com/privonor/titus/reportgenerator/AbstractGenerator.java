/*
 * Runs a report through an ordered chain of processors named by fully qualified class name. Each
 * class is loaded and instantiated by reflection and handed the ReportData returned by the one
 * before it. Subclasses must call setClassFlow before generateReport, because the chain array
 * starts out null. Processing stops after the first processor that reports an error, and any
 * thrown exception is wrapped together with the failing class name.
 */
package com.privonor.titus.reportgenerator;

import com.privonor.titus.reportgenerator.reportprocessor.IReportProcess;
import com.privonor.titus.reportgenerator.util.ReportData;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractGenerator {

    private String[] ClassFlow = null;
    private Log log = LogFactory.getLog(getClass());

    protected AbstractGenerator() {
        
    }

    protected String[] getClassFlow() {
        return ClassFlow;
    }

    protected void setClassFlow(String[] classFlow) {
        this.ClassFlow = classFlow;
    }
    
    protected ReportData generateReport(ReportData data) {
        int ClassFlowLength = ClassFlow.length;
        boolean error = false;

        int i = 0;
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            // The !error test ends the loop once a processor reports an error, yet the data that
            // processor returned is still what the method returns.
            for(i = 0; i < ClassFlowLength && !error; i++) {
                Class classToRun = Class.forName(ClassFlow[i], true, cl);
                // Each listed class needs a public no-argument constructor and must implement
                // IReportProcess; otherwise the failure is wrapped in the catch below.
                IReportProcess reportProcess = (IReportProcess)classToRun.newInstance();
                data = reportProcess.process(data);
                error = reportProcess.getError().size() > 0;
                if (error) {
                    log.error("ERROR.... " + reportProcess.getError().get("ErrorResource"));
                    Exception ex = (Exception)reportProcess.getError().get("Error");
                    log.error("The error: " + ex.getStackTrace());
                    log.error(ex);
                }
                log.debug("EXECUTING A PROCCESS..." + ClassFlow[i] + " DATA: " + data + " ERROR: " + error);
            }
        } catch (Exception e) {
            log.error("ERROR EXECUTING A PROCESS!!.........." + ClassFlow[i]);
            log.error(e);
            throw new IllegalStateException("Error executing report process " + ClassFlow[i], e);
        }
        return data;
    }

}
