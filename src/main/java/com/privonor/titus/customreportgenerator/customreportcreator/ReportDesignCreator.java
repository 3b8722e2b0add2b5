/*
 * Builds the base design of a report. It loads the template from the ReportDesign's input stream,
 * sets the orientation and page size, and derives the column width from the report type. It then
 * installs the query text and name and a page-number footer. The jasperDesign argument is replaced
 * by the loaded template, so styles and margins come from that template. It also puts the locale,
 * time zone, report type and group count into the shared params map, which later creators read, so
 * it must run before them.
 */
package com.privonor.titus.customreportgenerator.customreportcreator;

import com.privonor.titus.customreportgenerator.reportstructure.IReportStructureElement;
import com.privonor.titus.customreportgenerator.reportstructure.ReportDesign;
import com.privonor.titus.customreportgenerator.util.CustomReportGeneratorConstants;
import com.privonor.titus.customreportgenerator.util.CustomReportGeneratorHelper;
import com.privonor.titus.reportgenerator.util.ReportGeneratorConstants;

import java.util.HashMap;

import net.sf.jasperreports.engine.JRAlignment;
import net.sf.jasperreports.engine.JRElement;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignQuery;
import net.sf.jasperreports.engine.design.JRDesignStyle;
import net.sf.jasperreports.engine.design.JRDesignTextField;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.xml.JRXmlLoader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Description: here will be created the basic structure of the report
 */
public class ReportDesignCreator implements IReportCreator {

  private Log log = LogFactory.getLog(this.getClass());

  /** Crea el objeto principal del template y establece algunos parametros basicos
   *
   * @param reportStructureElement IReportStructureElement
   * @param jasperDesign JasperDesign
   * @param params HashMap
   * @return JasperDesign
   */
  @Override
  public JasperDesign createReport(IReportStructureElement reportStructureElement, JasperDesign jasperDesign, HashMap
                                   params) {
    log.debug("creating the ReportDesign.........@");
    ReportDesign reportDesign = (ReportDesign) reportStructureElement;
    // The report type, orientation and page size are each compared by calling equals on them, so
    // none of them may be null.
    String reportType = reportDesign.getReportType();

    //HERE THE INPUTSTREAM OF THE REPORT TEMPLATE WILL BE LOADED...
    try {
      // If loading fails, the error is logged and rethrown, so no untemplated design is used.
      jasperDesign = JRXmlLoader.load(reportDesign.getTemplateInputStream());
    }
    catch (Exception ex) {
      log.error("ERROR IN LOAD THE TEMPLATE..." + ex.getMessage(), ex);
      throw new IllegalStateException("ERROR IN LOAD THE TEMPLATE...", ex);
    }

    String reportPageOrientation = reportDesign.getReportOrientation();
    String reportPageSize = reportDesign.getReportPageSize();
    int pageWidth = 0;
    int pageHeight = 0;
    // Any orientation other than portrait is treated as landscape.
    if (reportPageOrientation.equals(ReportGeneratorConstants.PAGE_ORIENTATION_PORTRAIT)) {
      jasperDesign.setOrientation(JasperDesign.ORIENTATION_PORTRAIT);
      // A page size that matches none of the three constants leaves the width and height at 0.
      if (reportPageSize.equals(ReportGeneratorConstants.PAGE_A4)) {
        pageWidth = ReportGeneratorConstants.PAGE_A4_WIDTH;
        pageHeight = ReportGeneratorConstants.PAGE_A4_HEIGHT;
      }
      else if (reportPageSize.equals(ReportGeneratorConstants.PAGE_LETTER)) {
        pageWidth = ReportGeneratorConstants.PAGE_LETTER_WIDTH;
        pageHeight = ReportGeneratorConstants.PAGE_LETTER_HEIGHT;
      }
      else if (reportPageSize.equals(ReportGeneratorConstants.PAGE_LEGAL)) {
        pageWidth = ReportGeneratorConstants.PAGE_LEGAL_WIDTH;
        pageHeight = ReportGeneratorConstants.PAGE_LEGAL_HEIGHT;
      }
    }
    else {
      jasperDesign.setOrientation(JasperDesign.ORIENTATION_LANDSCAPE);
      if (reportPageSize.equals(ReportGeneratorConstants.PAGE_A4)) {
        // Landscape swaps the constants, so the portrait height becomes the page width.
        pageWidth = ReportGeneratorConstants.PAGE_A4_HEIGHT;
        pageHeight = ReportGeneratorConstants.PAGE_A4_WIDTH;
      }
      else if (reportPageSize.equals(ReportGeneratorConstants.PAGE_LETTER)) {
        pageWidth = ReportGeneratorConstants.PAGE_LETTER_HEIGHT;
        pageHeight = ReportGeneratorConstants.PAGE_LETTER_WIDTH;
      }
      else if (reportPageSize.equals(ReportGeneratorConstants.PAGE_LEGAL)) {
        pageWidth = ReportGeneratorConstants.PAGE_LEGAL_HEIGHT;
        pageHeight = ReportGeneratorConstants.PAGE_LEGAL_WIDTH;
      }
    }
    jasperDesign.setPageHeight(pageHeight);
    jasperDesign.setPageWidth(pageWidth);

    int summaryColumnWidth = 0;
    //establecmos el ancho de la columna de acuerdo al tipo de reporte
    if (reportType.equals(CustomReportGeneratorConstants.SUMMARY_TYPE.toString())) {
      // The column width is the page width less both margins and 4 more, and summary reports give
      // up a further 20 per group. With a page width of 600, margins of 20 and 3 groups: 600 - 44
      // = 556, then 556 - 60 = 496.
      summaryColumnWidth = pageWidth
          - (jasperDesign.getLeftMargin() + jasperDesign.getRightMargin() + 4);
      summaryColumnWidth -= (reportDesign.getNumberOfGroups() * 20);
      jasperDesign.setColumnWidth(summaryColumnWidth);
    }
    else if (reportType.equals(CustomReportGeneratorConstants.MATRIX_TYPE.toString())) {
      // Matrix and single reports use the full width between the margins less 4. Any other type
      // keeps the template's column width.
      jasperDesign.setColumnWidth(pageWidth - (jasperDesign.getLeftMargin()+jasperDesign.getRightMargin()+4));
    }
    else if (reportType.equals(CustomReportGeneratorConstants.SINGLE_TYPE.toString())) {
      jasperDesign.setColumnWidth(pageWidth - (jasperDesign.getLeftMargin()+jasperDesign.getRightMargin()+4));
    }

    JRDesignQuery jrQuery = new JRDesignQuery();
    jrQuery.setText(reportDesign.getReportQuery());
    jasperDesign.setQuery(jrQuery);
    jasperDesign.setName(reportDesign.getReportName());

    //ingresamos otros parametros necesarios en el MAP
    params.put("REPORT_LOCALE", reportDesign.getReportLocale());
    // These entries hand values to later creators; ReportColumnHeaderCreator reads REPORT_TYPE and
    // REPORT_GROUPS_NUMBER to indent summary headings.
    params.put("REPORT_TIMEZONE", reportDesign.getReportTimeZone());
    params.put("REPORT_TYPE", reportDesign.getReportType());
    // The count is stored boxed, and readers cast it back to Integer.
    params.put("REPORT_GROUPS_NUMBER", new Integer(reportDesign.getNumberOfGroups()));

    // A new footer band replaces any page footer the template defined.
    JRDesignBand footerBand = new JRDesignBand();
    // pagefooter_style must exist in the template; its font sets the footer height.
    JRDesignStyle pageFooterStyle = (JRDesignStyle) jasperDesign.getStylesMap().get("pagefooter_style");
    int pageFooterHeight = CustomReportGeneratorHelper.calculateElementHeight(pageFooterStyle);
    JRDesignTextField pageNumberTextField = new JRDesignTextField();
    //calculamos el ancho de la caja en base al numero de grupos
    if (reportDesign.getNumberOfGroups() == 0) {
      CustomReportGeneratorHelper.setBounds(pageNumberTextField, 0, 0, jasperDesign.getColumnWidth(), pageFooterHeight);
    }
    else {
      // Adding back 20 per group undoes the summary reduction, so the page number spans 496 + 60 =
      // 556 in the example above. For matrix or single reports that have groups, the box grows
      // past the column width by the same amount.
      int pageFooterWidth = jasperDesign.getColumnWidth() + reportDesign.getNumberOfGroups() * 20;
      CustomReportGeneratorHelper.setBounds(pageNumberTextField, 0, 0, pageFooterWidth, pageFooterHeight);
    }

    pageNumberTextField.setStyle(pageFooterStyle);
    pageNumberTextField.setMode(JRElement.MODE_OPAQUE);
    pageNumberTextField.setHorizontalAlignment(JRAlignment.HORIZONTAL_ALIGN_RIGHT);
    pageNumberTextField.setVerticalAlignment(JRAlignment.VERTICAL_ALIGN_MIDDLE);

    JRDesignExpression pageNumberExpression = new JRDesignExpression();
    pageNumberExpression.setValueClassName("java.lang.Integer");
    // PAGE_NUMBER is the built-in JasperReports page counter, an Integer, which matches the value
    // class set above.
    pageNumberExpression.setText("$V{PAGE_NUMBER}");
    pageNumberTextField.setExpression(pageNumberExpression);

    //establecer el borde de la caja...
    pageNumberTextField.getLineBox().setRightPadding(1);
    pageNumberTextField.getLineBox().setTopPadding(1);
    pageNumberTextField.getLineBox().setBottomPadding(1);
    // Only the top edge gets a 1-point line, which separates the page number from the content
    // above it.
    pageNumberTextField.getLineBox().getTopPen().setLineWidth(1.0f);

    footerBand.setHeight(pageFooterHeight);
    footerBand.addElement(pageNumberTextField);

    jasperDesign.setPageFooter(footerBand);
    return jasperDesign;
  }

}
