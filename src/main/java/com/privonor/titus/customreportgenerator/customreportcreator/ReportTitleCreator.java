/*
 * Builds a new title band that replaces any title the template had. The band holds the report
 * title text and, when the ReportTitle reports an image stream, an image above the text near the
 * right edge. Sizes come from the page width, margins and column width already on the design, and
 * from the title_style style, so ReportDesignCreator must have set them first.
 */
package com.privonor.titus.customreportgenerator.customreportcreator;

import com.privonor.titus.customreportgenerator.reportstructure.IReportStructureElement;
import com.privonor.titus.customreportgenerator.reportstructure.ReportTitle;
import com.privonor.titus.customreportgenerator.util.CustomReportGeneratorHelper;

import java.util.HashMap;

import net.sf.jasperreports.engine.JRAlignment;
import net.sf.jasperreports.engine.JRImage;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignImage;
import net.sf.jasperreports.engine.design.JRDesignStyle;
import net.sf.jasperreports.engine.design.JRDesignTextField;
import net.sf.jasperreports.engine.design.JasperDesign;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Descripcion: This class will create the title of the jasper report, containing
 * name of report and an optional image.
 */
public class ReportTitleCreator implements IReportCreator {

  private Log log = LogFactory.getLog(this.getClass());

  /** Se agrega el titulo del reporte sobre la variable JasperDesign
   *
   * @param reportStructureElement IReportStructureElement
   * @param jasperDesign JasperDesign
   * @param params HashMap
   * @return JasperDesign
   */
  @Override
  public JasperDesign createReport(IReportStructureElement reportStructureElement,
                                   JasperDesign jasperDesign, HashMap params) {
    log.debug("Creating the title of the report.......@");
    ReportTitle reportTitle = (ReportTitle) reportStructureElement;
    boolean existsImageStream = reportTitle.isExistsImageStream();
    JRDesignStyle titleStyle = (JRDesignStyle) jasperDesign.getStylesMap().
        get("title_style");
    // This height comes from title_style's font, and together with any image it sets the band
    // height.
    int titleFontHeight = CustomReportGeneratorHelper.calculateElementHeight(
        titleStyle);

    JRDesignBand titleBand = new JRDesignBand();
    JRDesignTextField titleTextField = new JRDesignTextField();
    titleTextField.setStyle(titleStyle);
    JRDesignExpression titleExpression = new JRDesignExpression();
    titleExpression.setValueClassName("java.lang.String");
    // The title becomes a quoted, escaped Java string literal, and a null title shows as the text
    // null.
    titleExpression.setText(toStringLiteral(reportTitle.getReportTitle()));
    titleTextField.setExpression(titleExpression);
    titleTextField.setHorizontalAlignment(JRAlignment.HORIZONTAL_ALIGN_CENTER);
    titleTextField.setStretchWithOverflow(true);

    if (existsImageStream) {
      int imageWidth = reportTitle.getTitleImageWidth();
      int imageHeigth = reportTitle.getTitleImageHeight();

      JRDesignImage image = new JRDesignImage(jasperDesign);
      image.setLazy(false);
      // On error the image element shows an icon.
      image.setOnErrorType(JRImage.ON_ERROR_TYPE_ICON);
      // The X set here is replaced a few lines below; only the Y, width and height stay.
      CustomReportGeneratorHelper.setBounds(image, 10, 0, imageWidth, imageHeigth);
      JRDesignExpression imageExpression = new JRDesignExpression();
      imageExpression.setValueClassName("java.io.InputStream");
      // The image is read from the TITLE_IMAGE_STREAM parameter as an InputStream, so the design
      // must declare that parameter and the fill must supply it.
      imageExpression.setText("$P{TITLE_IMAGE_STREAM}");
      image.setScaleImage(JRImage.SCALE_IMAGE_REAL_SIZE);
      image.setExpression(imageExpression);
      image.setKey("COMPANY_LOGO_IMAGE");
      titleBand.addElement(image);
      int pageWidth = jasperDesign.getPageWidth();
      // Element X is measured from the left margin, so this puts the image's right edge 5 points
      // inside the right margin. A page width of 600, margins of 20 and an image width of 100 give
      // 600 - 145 = 455. An image too wide to land past the left margin falls back to the left
      // margin plus 10.
      int image_X = pageWidth
          - (jasperDesign.getRightMargin() + imageWidth +
             jasperDesign.getLeftMargin() + 5);
      if (image_X > jasperDesign.getLeftMargin()) {
        image.setX(image_X);
      }
      else {
        image.setX(jasperDesign.getLeftMargin() + 10);
      }

      // The text sits just below the image and is inset 50 on each side of the column width, so a
      // column width of 496 gives a field 396 wide.
      CustomReportGeneratorHelper.setBounds(titleTextField, 50, imageHeigth,
          jasperDesign.getColumnWidth() - 100, titleFontHeight);
      titleBand.addElement(titleTextField);
      titleBand.setHeight(imageHeigth + titleFontHeight);
    }
    else {
      // Without an image the text starts at the top, and the band is only as tall as the text.
      CustomReportGeneratorHelper.setBounds(titleTextField, 50, 0,
                                            jasperDesign.getColumnWidth() - 100,
                                            titleFontHeight);
      titleBand.addElement(titleTextField);
      titleBand.setHeight(titleFontHeight);
    }
    jasperDesign.setTitle(titleBand);
    return jasperDesign;
  }

  /**
   * Escapes the same four characters as the helper in ReportColumnHeaderCreator (backslash, double
   * quote, newline and carriage return); all other characters pass through unchanged.
   */
  private static String toStringLiteral(String text) {
    String value = String.valueOf(text);
    StringBuilder sb = new StringBuilder(value.length() + 2);
    sb.append('"');
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '"': sb.append("\\\""); break;
        case '\n': sb.append("\\n"); break;
        case '\r': sb.append("\\r"); break;
        default: sb.append(c);
      }
    }
    sb.append('"');
    return sb.toString();
  }

}
