/*
 * Copies the report generator's field type, alignment, page orientation, paper size and
 * calculation constants into page-scope attributes, each named after its constant, so the page can
 * refer to them by name. All of the work happens in doStartTag, which writes no output and skips
 * any body. The calculation values are stored as strings through String.valueOf; every other value
 * is stored as ReportGeneratorConstants holds it.
 */
package com.privonor.titus.web.taglib;

import com.privonor.titus.reportgenerator.util.ReportGeneratorConstants;

import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Export to jsp context all the constants of the ReportGenerator Module
 */
public class ReportInitializeConstantsTag extends TagSupport {

    private Log log = LogFactory.getLog(this.getClass());

    /**
     * Page-scope attributes last only for the current page, so the tag has to appear on each page
     * before the expressions that read these names.
     */
    public int doStartTag() {
        log.debug("....Executing ReportInitializeConstantsTag....");

        //Field Types
        pageContext.setAttribute("FIELD_TYPE_DATEINT", ReportGeneratorConstants.FIELD_TYPE_DATEINT);
        pageContext.setAttribute("FIELD_TYPE_DATELONG", ReportGeneratorConstants.FIELD_TYPE_DATELONG);
        pageContext.setAttribute("FIELD_TYPE_DECIMALNUMBER", ReportGeneratorConstants.FIELD_TYPE_DECIMALNUMBER);
        pageContext.setAttribute("FIELD_TYPE_STRING", ReportGeneratorConstants.FIELD_TYPE_STRING);
        pageContext.setAttribute("FIELD_TYPE_ICON", ReportGeneratorConstants.FIELD_TYPE_ICON);
        pageContext.setAttribute("FIELD_TYPE_CONDITIONALDATE", ReportGeneratorConstants.FIELD_TYPE_CONDITIONALDATE);
        pageContext.setAttribute("FIELD_TYPE_CALCULATEDDECIMALNUMBER", ReportGeneratorConstants.FIELD_TYPE_CALCULATEDDECIMALNUMBER);
        pageContext.setAttribute("FIELD_TYPE_INTEGER", ReportGeneratorConstants.FIELD_TYPE_INTEGER);        
        pageContext.setAttribute("FIELD_TYPE_FLOAT",ReportGeneratorConstants.FIELD_TYPE_FLOAT);
        pageContext.setAttribute("FIELD_TYPE_DOUBLE",ReportGeneratorConstants.FIELD_TYPE_DOUBLE);
        pageContext.setAttribute("FIELD_TYPE_LONG",ReportGeneratorConstants.FIELD_TYPE_LONG);

        //Align Types
        pageContext.setAttribute("FIELD_ALIGN_CENTER", ReportGeneratorConstants.FIELD_ALIGN_CENTER);
        pageContext.setAttribute("FIELD_ALIGN_LEFT", ReportGeneratorConstants.FIELD_ALIGN_LEFT);
        pageContext.setAttribute("FIELD_ALIGN_RIGHT", ReportGeneratorConstants.FIELD_ALIGN_RIGHT);

        //Page Orientations
        pageContext.setAttribute("PAGE_ORIENTATION_LANDSCAPE", ReportGeneratorConstants.PAGE_ORIENTATION_LANDSCAPE);
        pageContext.setAttribute("PAGE_ORIENTATION_PORTRAIT", ReportGeneratorConstants.PAGE_ORIENTATION_PORTRAIT);

        //Paper Sizes
        pageContext.setAttribute("PAGE_A4", ReportGeneratorConstants.PAGE_A4);
        pageContext.setAttribute("PAGE_LETTER", ReportGeneratorConstants.PAGE_LETTER);
        pageContext.setAttribute("PAGE_LEGAL", ReportGeneratorConstants.PAGE_LEGAL);

        //Calculations
        pageContext.setAttribute("CALCULATION_AVERAGE",String.valueOf(ReportGeneratorConstants.CALCULATION_AVERAGE));
        pageContext.setAttribute("CALCULATION_COUNT",String.valueOf(ReportGeneratorConstants.CALCULATION_COUNT));
        pageContext.setAttribute("CALCULATION_SUM",String.valueOf(ReportGeneratorConstants.CALCULATION_SUM));

        // SKIP_BODY means any content nested inside the tag is not evaluated.
        return SKIP_BODY;
    }


}
