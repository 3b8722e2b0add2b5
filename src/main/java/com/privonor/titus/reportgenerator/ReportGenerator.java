/*
 * Generates a report by running the six processor classes in ClassFlow in order through the base
 * chain, passing the list to the base class on each call before delegating.
 */
package com.privonor.titus.reportgenerator;

import com.privonor.titus.reportgenerator.util.ReportData;

public class ReportGenerator extends AbstractGenerator {

    /**
     * Order matters: each entry receives the ReportData produced by the entry before it.
     */
    private final String[] ClassFlow = {
        "com.privonor.titus.reportgenerator.reportprocessor.LoadTemplate",
        "com.privonor.titus.reportgenerator.reportprocessor.AdaptFantaStructure",
        "com.privonor.titus.reportgenerator.reportprocessor.ProcessTotalizatorsStructure",
        "com.privonor.titus.reportgenerator.reportprocessor.ProcessSubreports",
        "com.privonor.titus.reportgenerator.reportprocessor.FillReport",
        "com.privonor.titus.reportgenerator.reportprocessor.ExportReport"
    };

    @Override
    public ReportData generateReport(ReportData data) {
        super.setClassFlow(ClassFlow);

        return super.generateReport(data);
    }

}
