/*
 * Runs the same chain as the receipt generator without the final ExportReport step, so the
 * returned ReportData comes straight from FillReport.
 */
package com.privonor.titus.reportgenerator;

import com.privonor.titus.reportgenerator.util.ReportData;

public class SubReportGenerator extends AbstractGenerator {

    private final String[] ClassFlow = {
        "com.privonor.titus.reportgenerator.reportprocessor.LoadTemplate",
        "com.privonor.titus.reportgenerator.reportprocessor.PreProcessJasperDesign",
        "com.privonor.titus.reportgenerator.reportprocessor.AdaptToReceipt",
        "com.privonor.titus.reportgenerator.reportprocessor.FillReport",
    };

    @Override
    public ReportData generateReport(ReportData data) {
        super.setClassFlow(ClassFlow);

        return super.generateReport(data);
    }

}
