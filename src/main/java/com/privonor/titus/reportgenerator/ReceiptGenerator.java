/*
 * Generates a receipt by running, in order, the five processor classes listed in ClassFlow through
 * the base chain.
 */
package com.privonor.titus.reportgenerator;

import com.privonor.titus.reportgenerator.util.ReportData;

public class ReceiptGenerator extends AbstractGenerator {

    private final String[] ClassFlow = {
        "com.privonor.titus.reportgenerator.reportprocessor.LoadTemplate",
        "com.privonor.titus.reportgenerator.reportprocessor.PreProcessJasperDesign",
        "com.privonor.titus.reportgenerator.reportprocessor.AdaptToReceipt",
        "com.privonor.titus.reportgenerator.reportprocessor.FillReport",
        "com.privonor.titus.reportgenerator.reportprocessor.ExportReport"
    };

    @Override
    public ReportData generateReport(ReportData data) {
        // The base class holds its own chain field, separate from this one, so the list is handed
        // over before every run.
        super.setClassFlow(ClassFlow);

        return super.generateReport(data);
    }

}
