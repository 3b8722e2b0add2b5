/*
 * Adds one column heading to the report's column-header band on each call and places it to the
 * right of the headings already added. All headings sit inside one frame in that band, keyed
 * HEADER_FRAME and created on the first call. calculateXPosition sums the widths of the headings
 * already in that frame to find where the next one starts. The report type and group count come
 * from the params map that ReportDesignCreator fills, so that creator must run first with the same
 * map. Headings appear in call order; their column position only feeds the element key.
 */
package com.privonor.titus.customreportgenerator.customreportcreator;

import com.privonor.titus.customreportgenerator.reportstructure.IReportStructureElement;
import com.privonor.titus.customreportgenerator.reportstructure.ReportColumnHeader;
import com.privonor.titus.customreportgenerator.util.CustomReportGeneratorConstants;
import com.privonor.titus.customreportgenerator.util.CustomReportGeneratorHelper;

import java.awt.Color;
import java.util.HashMap;

import net.sf.jasperreports.engine.JRAlignment;
import net.sf.jasperreports.engine.JRElement;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignFrame;
import net.sf.jasperreports.engine.design.JRDesignStyle;
import net.sf.jasperreports.engine.design.JRDesignTextField;
import net.sf.jasperreports.engine.design.JasperDesign;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ReportColumnHeaderCreator implements IReportCreator {

  private Log log = LogFactory.getLog(this.getClass());

  /** Agrega una columna a la banda de encabezado de columnas
   *
   * @param reportStructureElement IReportStructureElement
   * @param jasperDesign JasperDesign
   * @param params HashMap
   * @return JasperDesign
   */
  @Override
  public JasperDesign createReport(IReportStructureElement reportStructureElement,
                                   JasperDesign jasperDesign, HashMap params) {
    log.debug("Adding a columnHeader..........");
    // REPORT_GROUPS_NUMBER must be present whenever REPORT_TYPE is the summary type, because
    // calculateXPosition unboxes it in that case.
    String reportType = (String) params.get("REPORT_TYPE");
    Integer reportGroupsNumber = (Integer) params.get("REPORT_GROUPS_NUMBER");
    ReportColumnHeader columnHeader = (ReportColumnHeader) reportStructureElement;
    // The columnheader_style style must exist in the loaded template; its font sets the height of
    // the new band, the frame and every heading.
    JRDesignStyle headerColumnStyle = (JRDesignStyle) jasperDesign.getStylesMap().get("columnheader_style");
    int textHeight = CustomReportGeneratorHelper.calculateElementHeight(headerColumnStyle);
    int columnPosition = columnHeader.getColumnPosition();
    // The width is a share of the design's column width, truncated toward zero: 25 percent of 535
    // is 133.75, stored as 133.
    int columnWidth = (int) ( (columnHeader.getColumnWidthPercent() * jasperDesign.getColumnWidth()) / 100.0);
    String columnHeaderText = columnHeader.getColumnResourceValue();
    String columnLabel = columnHeader.getColumnLabel();
    String label = "";

    JRDesignBand headerBand = (JRDesignBand) jasperDesign.getColumnHeader();
    // A band that already exists, for instance from the template, keeps its own height; only a new
    // band is sized to the text height.
    if (headerBand == null) {
      headerBand = new JRDesignBand();
      headerBand.setHeight(textHeight);
      jasperDesign.setColumnHeader(headerBand);
    }
    // This is computed before the frame lookup, so on the first call it is only the summary indent
    // (groups times 10, else 0), and that value becomes the frame's X.
    int positionX = calculateXPosition(headerBand, reportType, reportGroupsNumber);
    JRDesignFrame frame = (JRDesignFrame) headerBand.getElementByKey("HEADER_FRAME");
    if (frame == null) {
      frame = new JRDesignFrame();
      frame.setKey("HEADER_FRAME");
      frame.setPositionType(JRElement.POSITION_TYPE_FLOAT);
      // The frame starts with zero width and grows by each heading's width at the end of
      // createReport.
      CustomReportGeneratorHelper.setBounds(frame, positionX, 0, 0, textHeight);
      headerBand.addElement(frame);
    }

    // A non-empty label wins over the resource value.
    if (columnLabel != null && columnLabel.length()>0)
      label = columnLabel;
    else
      label = columnHeaderText;

    JRDesignTextField textField = new JRDesignTextField();
    // positionX is in band coordinates, and subtracting the frame's X makes it relative to the
    // frame. In a summary report with 2 groups, a first heading 100 wide gets positionX 20, frame
    // X 20 and field X 0; the second gets positionX 120 and field X 100.
    CustomReportGeneratorHelper.setBounds(textField, positionX - frame.getX(), 0, columnWidth, textHeight);
    textField.getLineBox().getPen().setLineColor(Color.BLACK);
    textField.getLineBox().getPen().setLineWidth(1.0f);
    textField.getLineBox().setLeftPadding(2);
    textField.getLineBox().setRightPadding(2);
    textField.getLineBox().setTopPadding(1);
    textField.setStyle(headerColumnStyle);
    textField.setHorizontalAlignment(JRAlignment.HORIZONTAL_ALIGN_CENTER);
    // Stretching relative to the tallest object keeps every heading the same height when one wraps
    // onto several lines.
    textField.setStretchType(JRElement.STRETCH_TYPE_RELATIVE_TO_TALLEST_OBJECT);
    textField.setMode(JRElement.MODE_OPAQUE);
    textField.setStretchWithOverflow(true);

    JRDesignExpression textFieldExpression = new JRDesignExpression();
    textFieldExpression.setValueClass(String.class);
    textFieldExpression.setText(toStringLiteral(label));
    textField.setExpression(textFieldExpression);
    // calculateXPosition looks for the HEADERCOLUMN_ prefix. The middle number counts the band's
    // own elements, which include the frame but not the headings inside it.
    textField.setKey("HEADERCOLUMN_" + headerBand.getElements().length + "_" + columnPosition);
    //El key dependiendo de la posicion

    frame.addElement(textField);
    // Keeps the frame's width equal to the sum of its headings' widths, the same sum
    // calculateXPosition adds up.
    frame.setWidth(frame.getWidth() + textField.getWidth());
    return jasperDesign;
  }

  private static String toStringLiteral(String text) {
    // A null label becomes the text "null". Backslash, double quote, newline and carriage return
    // are escaped, so He said "hi" turns into "He said \"hi\"" with the outer quotes included.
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

  private int calculateXPosition(JRDesignBand band, String reportType,
                                 Integer groupsNumber) {
    int res = 0;
    // Summary reports indent the headings by 10 per group, so 3 groups start at 30.
    if (reportType != null &&
        reportType.equals(CustomReportGeneratorConstants.SUMMARY_TYPE.toString())) {
      res = groupsNumber.intValue() * 10;
    }

    if (band.getElementByKey("HEADER_FRAME") != null) {
      JRElement[] elements = ( (JRDesignFrame) band.getElementByKey("HEADER_FRAME")).getElements();
      if (elements != null) {
        for (int i = 0; i < elements.length; i++) {
          JRElement element_i = elements[i];
          String key_i = element_i.getKey();
          // Only keys that start with HEADERCOLUMN_ count, so any other element in the frame does
          // not shift new columns.
          if (key_i != null && key_i.startsWith("HEADERCOLUMN_")) {
            res += element_i.getWidth();
          }
        }
      }
    }
    return res;
  }
}
