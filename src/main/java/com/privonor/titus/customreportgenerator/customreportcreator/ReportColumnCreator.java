/*
 * Builds the JasperReports design pieces for one report column. The pieces are a bordered text
 * field in the detail band and, for grouped summary columns, a group whose header band carries the
 * column label and the group value. createReport picks the path from REPORT_TYPE. The shared
 * params map supplies aliases, resources, the converter manager, query pairs, locale, timezone and
 * group count, and collects REPORTCOLUMNS_INFO and DATE_GROUPING_INFO entries. Each new detail
 * field is placed right of the REPORTCOLUMN_ fields already in the band, so call order sets column
 * order. Groups are reinserted sorted by the level in their names, and the innermost level takes
 * over the column header band, which must already be built when that group is added.
 */
package com.privonor.titus.customreportgenerator.customreportcreator;

import com.privonor.titus.customreportgenerator.reportstructure.IReportStructureElement;
import com.privonor.titus.customreportgenerator.reportstructure.ReportColumn;
import com.privonor.titus.customreportgenerator.reportstructure.ReportGroupingColumn;
import com.privonor.titus.customreportgenerator.util.CustomReportGeneratorConstants;
import com.privonor.titus.customreportgenerator.util.CustomReportGeneratorHelper;
import com.privonor.titus.customreportgenerator.util.ReportColumnInfo;
import com.privonor.titus.listgenerator.structure.Field;
import com.privonor.titus.listgenerator.structure.converter.Converter;
import com.privonor.titus.listgenerator.structure.converter.ConverterManager;
import com.privonor.titus.listgenerator.structure.type.DBType;
import com.privonor.titus.listgenerator.structure.type.DataType;
import com.privonor.titus.reportgenerator.util.ReportGeneratorConstants;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRAlignment;
import net.sf.jasperreports.engine.JRElement;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRGroup;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignElement;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignFrame;
import net.sf.jasperreports.engine.design.JRDesignGroup;
import net.sf.jasperreports.engine.design.JRDesignStyle;
import net.sf.jasperreports.engine.design.JRDesignTextField;
import net.sf.jasperreports.engine.design.JasperDesign;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Class is responsible for building parts needed for a report column from a
 * ReportColumn and adding them to the Jasperdesign object - detail band
 * fields and report groups.
 */
public class ReportColumnCreator implements IReportCreator {
	/**
	 * Logger used only when re-adding a group to the design fails.
	 */
	private Log log = LogFactory.getLog(getClass());

	public ReportColumnCreator() {
	}

	/**
	 * 
	 * Main method, for creating all supplementary objects for report column(band
	 * width for column title, column content, report group objects)
	 * 
	 * @param reportStructureElement,
	 *          ReportColumn needed for creating report structure
	 * @param jasperDesign,
	 *          JasperDesign for adding needed parts
	 * @param params,
	 *          Map that contains supplementary objects
	 * @return the updated JasperDesign
	 */
	public JasperDesign createReport(IReportStructureElement reportStructureElement,
	    JasperDesign jasperDesign, HashMap params) {
		// REPORT_TYPE must be present in params, since toString is called on it directly; a
		// missing group count defaults to 0, so no indentation is added.
		String reportType = params.get("REPORT_TYPE").toString();
		Integer numberOfGroups = (Integer) params.get("REPORT_GROUPS_NUMBER");
		numberOfGroups = numberOfGroups != null ? numberOfGroups : new Integer(0);

		ReportColumn reportColumn = (ReportColumn) reportStructureElement;

		// In a summary report, a grouping column becomes a detail field only when it has
		// totalizators, and any grouping column also becomes a group; a column with no grouping is
		// always a detail field. Report types other than summary and single add nothing.
		if (reportType.equals(CustomReportGeneratorConstants.SUMMARY_TYPE.toString())) {
			if (reportColumn.getGroupingColumn() == null ||
			 (reportColumn.getGroupingColumn() != null && reportColumn.getHasTotalizators())) {
				// Runs before addGroupToReport, so when both run, the column info records the
				// detail field's x and width rather than the zeros the group path passes.
				addColumnToReport(reportColumn, jasperDesign, params, numberOfGroups);
			}
			if (reportColumn.getGroupingColumn() != null) {
				addGroupToReport(reportColumn, jasperDesign, params);
			}
		} else if (reportType.equals(CustomReportGeneratorConstants.SINGLE_TYPE.toString())) {
			addColumnToReport(reportColumn, jasperDesign, params, numberOfGroups);
		}

		return jasperDesign;
	}

	/**
	 * Adds the column's text field to the detail band
	 * 
	 * @param reportColumn
	 *          ReportColumn
	 * @param jasperDesign
	 *          JasperDesign
	 * @param params
	 *          HashMap
	 * @param numberOfGroups
	 *          Integer
	 */
	private void addColumnToReport(ReportColumn reportColumn, JasperDesign jasperDesign,
	    HashMap params, Integer numberOfGroups) {
	  // Maps a column's field path to the alias used in $F{...} references when no converter is
	  // set.
	  Map fieldPathAliasMap = (Map) params.get("fieldPathAliasMap");
		String reportType = params.get("REPORT_TYPE").toString();		
		// get resources
		Map reportResources = (Map) params.get("reportResources");

		// The alignment arrives as a string and must parse as a byte, or NumberFormatException is
		// thrown.
		byte columnAlign = Byte.parseByte(reportColumn.getColumnAlign());
		JRDesignStyle headerColumnStyle = (JRDesignStyle) jasperDesign.getStylesMap().get("column_style");
		int textHeight = CustomReportGeneratorHelper.calculateElementHeight(headerColumnStyle);
		
		reportColumn.getColumnPosition();
		// The width is a percentage of the design's column width, truncated by the int cast: 25
		// percent of 500 gives 125, and 33 percent of 500 gives 165.
		int columnWidth = (int) ((reportColumn.getColumnWidthPercent() * jasperDesign.getColumnWidth()) / 100.0);

		JRDesignBand detailBand = (JRDesignBand) jasperDesign.getDetail();
		// The first column creates the detail band with one text line of height; later columns
		// reuse it and are added next to it.
		if (detailBand == null) {
			detailBand = new JRDesignBand();
			detailBand.setHeight(textHeight);
		}
		
		JRDesignTextField textField = new JRDesignTextField();
		// The x position is the summary indent plus the widths of earlier REPORTCOLUMN_ fields in
		// this band, so the columns sit side by side with no gaps.
		int positionX = calculateXPosition(detailBand, reportType, numberOfGroups);
		CustomReportGeneratorHelper.setBounds(textField, positionX, 0, columnWidth, textHeight);
		textField.getLineBox().getPen().setLineColor(Color.BLACK);
		textField.getLineBox().getPen().setLineWidth((float) 1.0);
		textField.getLineBox().setPadding(1);
		textField.setStyle(headerColumnStyle);
		textField.setHorizontalAlignment(columnAlign);
		// Stretching relative to the tallest object keeps every cell in a row the same height when
		// one value wraps.
		textField.setStretchType(JRElement.STRETCH_TYPE_RELATIVE_TO_TALLEST_OBJECT);
		textField.setMode(JRElement.MODE_OPAQUE);
		textField.setStretchWithOverflow(true);
		textField.setBlankWhenNull(true);

		JRDesignExpression textFieldExpression = getTextExpression(reportColumn.getField(), fieldPathAliasMap, params, reportColumn.getTitusPath());		
		Converter converter = CustomReportGeneratorHelper.getFieldConverter(reportColumn.getField(), params);
		// With a converter, the output follows the converter's formatting. A pattern converter
		// keeps the raw value expression and takes its pattern text from reportResources under the
		// converter's pattern key; that resource must exist, since toString is called on it.
		if (converter != null) {
			if (converter.usePatternToFormat() && converter.getPatternKey() != null) {
				textField.setExpression(CustomReportGeneratorHelper.getValueExpression(textFieldExpression));
				textField.setPattern(reportResources.get(converter.getPatternKey()).toString());
			} else {
				textField.setExpression(CustomReportGeneratorHelper.getShowableExpression(textFieldExpression));
			}
		} else {
			// With no converter, numeric types keep the value expression and all other types use
			// the showable form.
			if (CustomReportGeneratorHelper.isNumericType(reportColumn.getField().getType())) {
				textField.setExpression(CustomReportGeneratorHelper.getValueExpression(textFieldExpression));
			} else {
				textField.setExpression(CustomReportGeneratorHelper.getShowableExpression(textFieldExpression));
			}
		}
		
		// This key prefix is what calculateXPosition looks for when placing later columns, so
		// renaming it would stack every column at the same x.
		textField.setKey("REPORTCOLUMN_"+reportColumn.getColumnName());
		detailBand.addElement(textField);
		// Keeps a detail row from being split across pages.
		detailBand.setSplitAllowed(false);
		jasperDesign.setDetail(detailBand);
		
		createColumnInfo(reportColumn, textFieldExpression,
		    positionX, columnWidth, params, getColumnLabel(reportColumn));
	}

	/**
	 * Adds group for report
	 * 
	 * @param reportColumn
	 *          ReportColumn group column
	 * @param jasperDesign
	 *          JasperDesign where group to be added.
	 * @param params
	 *          HashMap that contains supplementary objects
	 */
	
	private void addGroupToReport(ReportColumn reportColumn, JasperDesign jasperDesign, HashMap params) {
		Map fieldPathAliasMap = (Map) params.get("fieldPathAliasMap");
		// Needs REPORT_GROUPS_NUMBER in params; unlike createReport, this method applies no
		// default for it.
		Integer numberOfGroups = (Integer) params.get("REPORT_GROUPS_NUMBER");

		ReportGroupingColumn reportGroupingColumn = reportColumn.getGroupingColumn();
		JRDesignStyle groupHeaderStyle = (JRDesignStyle) jasperDesign.getStylesMap().get("groupheader_style");
		int headerTextHeight = CustomReportGeneratorHelper.calculateElementHeight(groupHeaderStyle);

		int groupLevel = reportGroupingColumn.getGroupLevel();
		// The trailing level number in the group name is what addGroupToList parses to order
		// groups; for example, GROUP_amount_2 sorts as level 2.
		String groupName = "GROUP_" + reportColumn.getColumnName() + "_" + groupLevel;
		JRDesignExpression textFieldExpression;		
		JRDesignExpression groupTextFieldExpression;
		// Date grouping uses the formatted period text, such as a month string, both as the header
		// value and as the break expression, so all rows in the same period fall into one group.
		if (reportGroupingColumn.getGroupByDate() != null) {
			textFieldExpression = getDateGroupingExpression(reportColumn.getField(), fieldPathAliasMap, reportGroupingColumn.getGroupByDate(), params, reportColumn.getTitusPath());
			groupTextFieldExpression = textFieldExpression;
			addGroupExpressionToParams(reportColumn.getField(), fieldPathAliasMap, reportGroupingColumn.getGroupByDate(), params, reportColumn.getTitusPath(), groupName);
		} else {			
			textFieldExpression = getTextExpression(reportColumn.getField(), fieldPathAliasMap, params, reportColumn.getTitusPath());			
			// Plain grouping shows the field's showable form and also breaks on it.
			groupTextFieldExpression = CustomReportGeneratorHelper.getShowableExpression(textFieldExpression);
		}	
		String columnLabel = getColumnLabel(reportColumn);
		int groupXPosition = 0;
		int groupHeaderWidth = 0;
		JRDesignBand groupHeaderBand = new JRDesignBand();
		// each group level is indented by 10
		if (groupLevel == (numberOfGroups.intValue() - 1)) {
			groupHeaderWidth = CustomReportGeneratorHelper.getBandElementsWidth(jasperDesign.getColumnHeader());
			groupHeaderBand = moveBandElements((JRDesignBand) jasperDesign.getColumnHeader(), headerTextHeight);
			groupXPosition = (groupLevel + 1) * 10; 
			jasperDesign.setColumnHeader(null);
		} else {
			// Each level is indented 10 more than the one above it. Outer headers widen as the
			// level drops: with 3 groups and a column width of 500, level 0 is at x 10 with width
			// 530, and level 1 is at x 20 with width 520.
			groupXPosition = (groupLevel + 1) * 10;
			groupHeaderWidth = jasperDesign.getColumnWidth()
			    + (numberOfGroups.intValue() - groupLevel) * 10;
			groupHeaderBand.setHeight(headerTextHeight);
		}

		JRDesignFrame groupHeaderFrame = new JRDesignFrame();
		// The frame is inset 1 at top and 2 overall in height, leaving a thin gap inside the band
		// line height.
		CustomReportGeneratorHelper.setBounds(groupHeaderFrame, groupXPosition, 1, groupHeaderWidth, headerTextHeight - 2);
		// Floating position lets the frame move down when elements above it stretch.
		groupHeaderFrame.setPositionType(JRDesignElement.POSITION_TYPE_FLOAT);
		groupHeaderFrame.setKey("GROUP_HEADER_FRAME");

		JRDesignTextField headerTextField = new JRDesignTextField();
		headerTextField.setStyle(groupHeaderStyle);
		CustomReportGeneratorHelper.setBounds(headerTextField, 0, 0, groupHeaderWidth, headerTextHeight - 2);
		headerTextField.setHorizontalAlignment(JRAlignment.HORIZONTAL_ALIGN_LEFT);
		headerTextField.setMode(JRElement.MODE_OPAQUE);
		headerTextField.setStretchWithOverflow(true);
		headerTextField.setStretchType(JRElement.STRETCH_TYPE_RELATIVE_TO_TALLEST_OBJECT);
		headerTextField.getLineBox().setPadding(1);
		headerTextField.setBlankWhenNull(true);

		JRDesignExpression groupHeaderExpression = new JRDesignExpression();
		groupHeaderExpression.setValueClassName("java.lang.String");
		// The label is escaped into a Java string literal and joined with the group value; the
		// label Customer produces "Customer: "+String.valueOf(<group expression>).
		groupHeaderExpression.setText("\"" + escapeStringLiteral(columnLabel) + ": \"+String.valueOf("
		    + groupTextFieldExpression.getText() + ")");
		headerTextField.setExpression(groupHeaderExpression);
		headerTextField.getLineBox().getBottomPen().setLineWidth((float) 1.0);
		headerTextField.setKey("GROUP_TITLE");
		groupHeaderFrame.addElement(headerTextField);

		groupHeaderBand.addElement(groupHeaderFrame);
		groupHeaderBand.setSplitAllowed(false);
		
		JRDesignGroup designGroup = new JRDesignGroup();
		designGroup.setName(groupName);
		// If less than 30 units remain on the page, the group starts on a new page.
		designGroup.setMinHeightToStartNewPage(30);
		// Jasper starts a new group instance whenever this expression's value changes between
		// rows, so the data must arrive sorted to match.
		designGroup.setExpression(groupTextFieldExpression);
		designGroup.setGroupHeader(groupHeaderBand);		
		designGroup.setReprintHeaderOnEachPage(true);		
		
		// Removes and re-adds every group so the design's group list, which sets nesting from
		// outermost to innermost, stays ordered by level.
		addGroupToPosition(jasperDesign, designGroup);
		
		// Group-only columns are recorded at x 0 with width 0, because they add no detail field.
		createColumnInfo(reportColumn, textFieldExpression, 0, 0, params, columnLabel);
	}

	/**
	 * Stores a ReportColumnInfo built from a reporting column's parameters in
	 * the REPORTCOLUMNS_INFO map of params, unless one exists for the column
	 * 
	 * @param reportColumn
	 *          ReportColumn
	 * @param textFieldExpression
	 *          JRDesignExpression
	 * @param positionX
	 *          int
	 * @param columnWidth
	 *          int
	 * @param params
	 *          HashMap
	 * @param columnLabel
	 *          String
	 */
	private void createColumnInfo(ReportColumn reportColumn,
	    JRDesignExpression textFieldExpression, int positionX, int columnWidth,
	    HashMap params, String columnLabel) {

		// The first call for a column name wins, and later calls for the same name leave the
		// stored info unchanged. The map is created and placed in params on first use.
		HashMap columns_info_map = (HashMap)params.get("REPORTCOLUMNS_INFO");
		if (columns_info_map == null) {
			columns_info_map = new HashMap();
		}

		if (!columns_info_map.containsKey(reportColumn.getColumnName())) {
			ReportColumnInfo reportColumnInfo = new ReportColumnInfo();
			reportColumnInfo.setColumnName(reportColumn.getColumnName());
			reportColumnInfo.setX(positionX);
			reportColumnInfo.setPosition(reportColumn.getColumnPosition());
			reportColumnInfo.setWidth(columnWidth);
			if (textFieldExpression == null) {
				// Builds the plain field expression when none was supplied.
				textFieldExpression = getTextExpression(reportColumn.getField(), (Map)params.get("fieldPathAliasMap"), params, reportColumn.getTitusPath());
			}
			// The converter's class name is resolved through the converterManager in params, so
			// that entry must be present whenever the field has a converter.
			if (reportColumn.getField() != null &&
			 reportColumn.getField().getConverter() != null) {
				String converterFullyQualifiedClassName = 
						((ConverterManager)params.get("converterManager")).getConverterClassName(reportColumn.getField().getConverter());
				reportColumnInfo.setFieldConverterClassName(converterFullyQualifiedClassName);
			} 
			reportColumnInfo.setDesignExpression(textFieldExpression);
			reportColumnInfo.setColumnLabel(columnLabel);
			
			columns_info_map.put(reportColumn.getColumnName(), reportColumnInfo);
			params.put("REPORTCOLUMNS_INFO", columns_info_map);
		}
	}

	/**
	 * Calculates X position for column
	 * @param band JRDesignBand
	 * @param reportType String
	 * @param groupsNumber Integer
	 * @return int
	 */
	private int calculateXPosition(JRDesignBand band, String reportType, Integer groupsNumber) {
		int res = 0;

		// Summary reports indent all detail fields by 10 per group level, matching the group
		// header indents; with 2 groups and earlier columns of 100 and 80, the next column starts
		// at 20 + 180 = 200.
		if (reportType!=null && reportType.equals(CustomReportGeneratorConstants.SUMMARY_TYPE.toString())) {
			res += (groupsNumber.intValue() * 10);
		}
		JRElement[] elements = band.getElements();
		if (elements != null) {
			for (int i=0; i<elements.length; i++) {
				JRElement element_i = elements[i];
				String key_i = element_i.getKey();
				// Only elements keyed as report columns count, so any other element in the band
				// does not shift columns.
				if (key_i!=null && key_i.startsWith("REPORTCOLUMN_")) {
					res += element_i.getWidth();
				}
			}
		}
		return res;
	}

	/**
	 * Builds the expression showing the field's value, through its converter
	 * when the field has one
	 */
	private JRDesignExpression getTextExpression(Field field, Map fieldPathAliasMap, HashMap params, String fieldPath) {
		JRDesignExpression textExpression = new JRDesignExpression();

		// A non-empty converter name turns the expression into a fill-time call to that
		// converter's dbToView.
		if (field.getConverter() != null && field.getConverter().length() > 0) {
			DataType dataType = field.getType();
			textExpression.setValueClassName(dataType.getClassNameForJasper());
			// The field object is read from a report parameter named parameter_<table>_<field>,
			// which must be declared in the design under that name.
			String fieldParamName = field.getParentTable().getName() + "_" + field.getName();
			String converterFullyQualifiedClassName = 
					((ConverterManager)params.get("converterManager")).getConverterClassName(field.getConverter());
			// The queryPairs text from params is pasted verbatim inside a Pair array initializer,
			// and the field path is inserted as a string literal. The expression's value class
			// comes from the field's DataType, not from its database type.
			String expressionText = 
					new StringBuilder().append("new ").append(converterFullyQualifiedClassName).append("()")
					                   .append(".dbToView(")
					                   .append("(com.privonor.titus.listgenerator.structure.Field)parameter_")
					                   .append(fieldParamName).append(".getValue(),")
					                   .append("(java.util.Map)parameter_CONVERTER_PARAMS.getValue(),")
					                   .append("new com.privonor.titus.reportgenerator.util.Pair[]{")
					                   .append(params.get("queryPairs"))
					                   .append("},")
					                   .append("(com.privonor.titus.listgenerator.structure.filter.ResourceBundleWrapper)parameter_RESOURCE_BUNDLE_WRAPPER.getValue(),")
					                   .append("\"").append(fieldPath).append("\"")
					                   .append(")")
					                   .toString();
			textExpression.setText(expressionText);						                   
		} else {
		  // Without a converter, the value class is the database type's Java class, and the
		  // aliased field is passed twice to FieldValue.
		  String columnType = field.getDBType().getTypeClass().getName();
			textExpression.setValueClassName(columnType);
			textExpression.setText("new com.privonor.titus.listgenerator.structure.converter.FieldValue($F{"+fieldPathAliasMap.get(fieldPath)+"},$F{"+fieldPathAliasMap.get(fieldPath)+"})");
		}			
		return textExpression;
	}

	/**
	 * Builds the expression formatting a date field with the week, month or
	 * year pattern used for grouping
	 */
	private JRDesignExpression getDateGroupingExpression(Field field, Map fieldPathAliasMap, Integer groupByDate, HashMap params, String titusPath) {
		JRDesignExpression textExpression = new JRDesignExpression();		
		textExpression.setValueClassName("java.lang.String");						
		Map reportResources = (Map)params.get("reportResources");
		String pattern = "";
		// A period other than week, month or year leaves the pattern empty. The matching pattern
		// resource must exist, since toString is called on it.
		if (groupByDate.equals(CustomReportGeneratorConstants.GROUP_DATE_BY_WEEK)) {
			pattern = reportResources.get("WEEK_PATTERN").toString();
		} else if (groupByDate.equals(CustomReportGeneratorConstants.GROUP_DATE_BY_MONTH)) {
			pattern = reportResources.get("MONTH_PATTERN").toString();
		} else if (groupByDate.equals(CustomReportGeneratorConstants.GROUP_DATE_BY_YEAR)) {
			pattern = reportResources.get("YEAR_PATTERN").toString();
		}
		String dateType = "";
		// Only INTEGER and LONG database types get a date type marker; any other type passes an
		// empty string to the formatter.
		if (field.getDBType().equals(DBType.INTEGER)) {
			dateType = ReportGeneratorConstants.FIELD_TYPE_DATEINT;
		} else if (field.getDBType().equals(DBType.LONG)) {
			dateType = ReportGeneratorConstants.FIELD_TYPE_DATELONG;
		}
		// Locale and timezone are embedded as their toString text, so the formatting is fixed when
		// the design is built, not at fill time.
		String expressionText = 
				new StringBuilder().append("(")
				                   .append("new com.privonor.titus.reportgenerator.reportfieldformatter.Formatter()")
				                   .append(").format(")
				                   .append("String.valueOf($F{").append(fieldPathAliasMap.get(titusPath)).append("}),")
				                   .append("\"").append(dateType).append("\", ")
				                   .append("\"").append(pattern).append("\", ")
				                   .append("\"").append(params.get("REPORT_LOCALE")).append("\", ")
				                   .append("\"").append(params.get("REPORT_TIMEZONE")).append("\")")
				                   .toString();
		textExpression.setText(expressionText);
		
		return textExpression;
	}

	/**
	 * Copies the band's elements into a new band, shifted down by y + 4
	 */
	private JRDesignBand moveBandElements(JRDesignBand band, int y) {
		JRDesignBand res = new JRDesignBand();

		JRElement[] elements = band.getElements();
		// The original elements themselves are moved, and their Y is changed in place, so the
		// source band should not be used afterwards. With a text height of 20, an element at y 0
		// moves to 24 and a band of 30 grows to 54.
		for (int i=0; i<elements.length; i++) {
			JRDesignElement element_i = (JRDesignElement) elements[i];
			element_i.setY(element_i.getY() + y +4);
			res.addElement(element_i);
		}
		res.setHeight(band.getHeight() + y + 4);
		return res;
	}

	/**
	 * Escapes text for use inside a double-quoted Java string literal
	 */
	private static String escapeStringLiteral(String text) {
		// A null label becomes the text null in the output.
		if (text == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\\' || c == '"') {
				sb.append('\\').append(c);
			} else if (c < 0x20 || c == 0x7f) {
				// Control characters and DEL become three-digit octal escapes; for example, a tab,
				// char 9, becomes \011, so the generated literal stays on one line and compiles.
				sb.append(String.format("\\%03o", Integer.valueOf(c)));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Returns the column label, or the column resource value when the label is
	 * empty
	 */
	private String getColumnLabel(ReportColumn reportColumn) {
		String res = reportColumn.getColumnLabel();
		// An empty label falls back to the resource value the same way a null label does.
		if (res==null || (res!=null && res.length()==0)) {
			res = reportColumn.getColumnResourceValue();
		}
		return res;
	}

	/**
	 * Inserts the group into the design, keeping groups ordered by level
	 */
	private void addGroupToPosition(JasperDesign jasperDesign, JRDesignGroup group) {
		ArrayList groupsList = (ArrayList) jasperDesign.getGroupsList();
		// Works on a copy, because removing groups from the design changes the list being
		// iterated.
		ArrayList groupListClone = (ArrayList) groupsList.clone();
		// first remove all groups from JasperDesign
		for (int i=0; i<groupListClone.size(); i++) {
			JRGroup group_i = (JRGroup) groupListClone.get(i);
			jasperDesign.removeGroup(group_i.getName());
		}
		// details of how to add group to position
		groupListClone = addGroupToList(groupListClone, group);
		// then re-add groups to JasperDesign one by one in right order
		for (int j=0; j<groupListClone.size(); j++) {
			JRDesignGroup designGroup = (JRDesignGroup) groupListClone.get(j);
			try {
				jasperDesign.addGroup(designGroup);
			} catch (JRException e) {
				// A failed add is only logged and printed; the loop still adds the remaining
				// groups.
				log.debug("ERROR IN ADDING A GROUP, "+designGroup.getName()+" "+e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Adds the new group to the list and returns the groups sorted by the
	 * level at the end of their names
	 */
	private ArrayList addGroupToList(ArrayList groups, JRDesignGroup newGroup) {
		ArrayList res = new ArrayList();

		// The new group is appended to the list passed in, which here is the copy made by
		// addGroupToPosition.
		groups.add(newGroup);

		for (int i=0; i<groups.size(); i++) {
			JRDesignGroup designGroup_i = (JRDesignGroup) groups.get(i);
			String groupName_i = designGroup_i.getName();
			// The level is the number after the last underscore, so every group name must end in
			// _<int> or parseInt throws.
			int position_i = Integer.parseInt(groupName_i.substring(
				groupName_i.lastIndexOf("_")+1, groupName_i.length()));
			if (res.size()==0) {
				res.add(designGroup_i);
			} else {
				boolean wasAdded = false;
				for (int j=0; j<res.size() && !wasAdded; j++) {
					JRDesignGroup designGroup_j = (JRDesignGroup) res.get(j);
					String groupName_j = designGroup_j.getName();
					int position_j = Integer.parseInt(groupName_j.substring(
						groupName_j.lastIndexOf("_")+1, groupName_j.length()));
					// Each group is inserted before the first group with a strictly higher level,
					// so groups with equal levels keep their list order. For example, existing
					// levels 0 and 2 plus a new level 1 give 0, 1, 2.
					if (position_i < position_j) {
						res.add(j, designGroup_i);
						wasAdded = true;
					}					
				}
				if (!wasAdded) {
					res.add(designGroup_i);
				}
			}
		}

		return res;
	}

	/**
	 * Stores the date grouping expression and period for the group in the
	 * DATE_GROUPING_INFO map of params
	 */
	private void addGroupExpressionToParams(Field field, Map fieldPathAliasMap, Integer groupByDate, HashMap params, String titusPath, String groupName) {
		String dateType = "";
		if (field.getDBType().equals(DBType.INTEGER)) {
			dateType = ReportGeneratorConstants.FIELD_TYPE_DATEINT;
		} else if (field.getDBType().equals(DBType.LONG)) {
			dateType = ReportGeneratorConstants.FIELD_TYPE_DATELONG;
		}
		// Unlike the grouping expression, this one uses formatToDate with no pattern, locale or
		// timezone, and it is stored with the period.
		String expressionText = 
				new StringBuilder().append("(")
				                   .append("new com.privonor.titus.reportgenerator.reportfieldformatter.Formatter()")
				                   .append(").formatToDate(")
				                   .append("String.valueOf($F{").append(fieldPathAliasMap.get(titusPath)).append("}),")
				                   .append("\"").append(dateType).append("\"")
				                   .append(")")
				                   .toString();
		HashMap groupingColumn = new HashMap();
		groupingColumn.put("EXPRESSION", expressionText);
		groupingColumn.put("DATE_PERIOD", groupByDate);
		HashMap groupingExpressionsMap = (HashMap) params.get("DATE_GROUPING_INFO");
		if (groupingExpressionsMap == null) {
			groupingExpressionsMap = new HashMap();			
		}		
		// A second call with the same group name replaces the earlier entry.
		groupingExpressionsMap.put(groupName, groupingColumn);
		params.put("DATE_GROUPING_INFO", groupingExpressionsMap);
	}
}
