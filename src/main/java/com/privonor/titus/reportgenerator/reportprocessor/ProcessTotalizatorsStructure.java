/*
 * Adds group-total and report-total rows to the JasperReports design carried by ReportData.
 * process calls addTotalizators, which keeps the field configurations that have a totalizatorOp.
 * For each group it builds a new footer band: a "totalized by" label line for every group but the
 * last, then one framed row for each of count, sum and average that some field uses, with one
 * blank text field per detail element. It then registers one group-reset variable per totalizing
 * field and points the matching footer text field at it, and does the same for a summary band with
 * report-reset variables. The text fields are found again by keys of the form
 * FIELD_<name>_<op>_TOTALIZATOR_TF, so the rows must exist and be attached before any expression
 * is assigned.
 */
package com.privonor.titus.reportgenerator.reportprocessor;

import com.privonor.titus.reportgenerator.util.ReportData;
import com.privonor.titus.reportgenerator.util.ReportGeneratorConstants;
import com.privonor.titus.reportgenerator.util.ReportGeneratorUtil;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;

import net.sf.jasperreports.engine.JRAlignment;
import net.sf.jasperreports.engine.JRBand;
import net.sf.jasperreports.engine.JRElement;
import net.sf.jasperreports.engine.JRElementGroup;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRFrame;
import net.sf.jasperreports.engine.JRGroup;
import net.sf.jasperreports.engine.JRStyle;
import net.sf.jasperreports.engine.JRTextField;
import net.sf.jasperreports.engine.JRVariable;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignFrame;
import net.sf.jasperreports.engine.design.JRDesignGroup;
import net.sf.jasperreports.engine.design.JRDesignStyle;
import net.sf.jasperreports.engine.design.JRDesignTextField;
import net.sf.jasperreports.engine.design.JRDesignVariable;
import net.sf.jasperreports.engine.design.JasperDesign;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ProcessTotalizatorsStructure implements IReportProcess
{
	/**
	 * After a failed run this holds the exception under "Error" and a message under
	 * "ErrorResource"; nothing here clears it, so the instance keeps reporting the last failure.
	 */
	private HashMap errors = new HashMap();
	private Log log = LogFactory.getLog(this.getClass());

	public ProcessTotalizatorsStructure()
	{
	}

	/**
	 * Returns the same ReportData whether or not building fails; because the design is changed in
	 * place, a failure can leave it partly altered, so callers must check getError.
	 */
	public ReportData process(ReportData data)
	{
		try
		{
			addTotalizators(data);
		}
		catch(Exception ex)
		{
			// Any runtime failure lands here, such as a missing style, a non-numeric totalizatorOp
			// or a key lookup that finds no text field.
			errors.put("Error",ex);
			errors.put("ErrorResource","Error in creating the design of the report");
			log.debug("ERROR WHEN CREATING TOTALIZATORS STRUCTURE ............. "+ex.getMessage());
		}
		return data;
	}
	
	public HashMap getError()
	{
		return errors;
	}
	
	
	//Totalizators methods
	private void addTotalizators(ReportData data)
	{
		JasperDesign jasperDesign=data.getJasperDesign();
		HashMap reportConfigParams=data.getReportConfigParams();
		// Each element is a HashMap keyed by names such as fieldName, fieldType, totalizatorOp,
		// fieldPattern and showSymbol.
		ArrayList fieldConfigs = (ArrayList)reportConfigParams.get("FieldConfigurations");
		ArrayList totalizatorFields = getTotalizatorFields(fieldConfigs);
		boolean isFirstColumnTotalizator = false;
		if(totalizatorFields.size()>0)
		{
			HashMap firstTotalizatorField = (HashMap)totalizatorFields.get(0);
			// getTotalizatorFields flags only the configuration at index 0, so this is true
			// exactly when the report's first column is itself totalized, and the label must then
			// share that column with the value.
			isFirstColumnTotalizator = firstTotalizatorField.get("isFirstColumn")!=null && Boolean.valueOf(firstTotalizatorField.get("isFirstColumn").toString());
		}
		JRDesignBand detailBand = (JRDesignBand)data.getJasperDesign().getDetail();
		JRStyle footerLabelStyle = (JRStyle)jasperDesign.getStylesMap().get("groupFooterStyle");		
		JRStyle footerValueStyle = (JRStyle)jasperDesign.getStylesMap().get("groupFooterValueStyle");		
		
		for(int g=0;g<jasperDesign.getGroups().length;g++)
		{
			JRDesignGroup jrDesignGroup = (JRDesignGroup)jasperDesign.getGroupsList().get(g);
			// The group name's last five characters are dropped to get the grouping field name
			// used in the header key; a name shorter than five characters throws and ends the
			// whole run.
			String groupingFieldName = jrDesignGroup.getName().substring(0,jrDesignGroup.getName().length()-5);
			JRTextField baseHeaderTextField = (JRTextField)jrDesignGroup.getGroupHeader().getElementByKey(groupingFieldName+"_HEADER_LINE");
			JRDesignFrame groupHeaderFrame = (JRDesignFrame)jrDesignGroup.getGroupHeader().getElementByKey("GROUP_HEADER_FRAME");			
			
			// A fresh band replaces whatever footer the group already had once it is set below.
			JRDesignBand footerBand = new JRDesignBand();			
			//if not the last grouping
			if(g<jasperDesign.getGroups().length-1 && totalizatorFields.size()>0)
			{
				int lineWidth = jasperDesign.getColumnWidth()+(g*10);
				addTotalizatorLine(groupHeaderFrame.getX(),lineWidth,footerLabelStyle,data.getParams(),footerBand,baseHeaderTextField.getExpression().getText());
			}			
			
			//add empty textfields for each totalizator operation
			createEmptyTotalizatorTextFields(detailBand,footerBand,footerValueStyle,getTotalizatorOps(fieldConfigs),data.getParams(),isFirstColumnTotalizator);			
			// The footer must be attached before the loop below, because setTotalizatorExpression
			// looks its text fields up through group.getGroupFooter().
			jrDesignGroup.setGroupFooter(footerBand);	
			
			//add totalizator variables for the group
			for(Object totalizatorField:totalizatorFields)
			{			
				// Every totalizing field gets its own variable in every group, so two groups and
				// three fields give six variables.
				HashMap fieldConfig = (HashMap)totalizatorField;
				addTotalizatorVariable(jasperDesign,fieldConfig,jrDesignGroup);
				setTotalizatorExpression(fieldConfig,jrDesignGroup);				
			}		
		}		
		if(totalizatorFields.size()>0)
		{
			JRStyle summaryLabelStyle = (JRStyle)jasperDesign.getStylesMap().get("summaryHeaderStyle");
			for(Object totalizatorField:totalizatorFields)
			{					
				HashMap fieldConfig = (HashMap)totalizatorField;				
				// Only the string form "true" counts, so a Boolean or the text "TRUE" in a
				// different case is treated differently.
				boolean isGroupingColumn = fieldConfig.get("isGroupingColumn")!=null && fieldConfig.get("isGroupingColumn").toString().equals("true");
				addSummaryTotalizatorVariable(jasperDesign,fieldConfig,isGroupingColumn);				
			}			
			JRDesignBand summaryBand = new JRDesignBand();
			// This height is replaced by addTotalizatorLine, which sets the band height to the
			// label's y of 10 plus the label height.
			summaryBand.setHeight(20);
			
			int detailBandWidth=0;
			if(jasperDesign.getGroupsList().size()>0)
			{
				// With groups, the label starts as the printable width; a 595-wide page with
				// margins of 20 and 20 gives 555.
				detailBandWidth = jasperDesign.getPageWidth()-(jasperDesign.getLeftMargin()+jasperDesign.getRightMargin());
				Integer totalHeaderFrameWidth = getGroupHeaderTotalWidth(jasperDesign.getGroups());
				if(totalHeaderFrameWidth!=null)
				{
					// A header frame, when one is found, overrides the printable width with its
					// own extent.
					detailBandWidth = totalHeaderFrameWidth;
				}
			}
			else
			{			
				// Without groups, the label spans from the leftmost to the rightmost detail
				// element.
				detailBandWidth = getBandElementsWidth(jasperDesign.getDetail(),false);
			}
			addTotalizatorLine(0,detailBandWidth,summaryLabelStyle,data.getParams(),summaryBand,null);//totalizator line with report totals text	
			JRStyle summaryStyle = (JRStyle)jasperDesign.getStylesMap().get("summaryStyle");
			createEmptyTotalizatorTextFields(detailBand,summaryBand,summaryStyle,getTotalizatorOps(fieldConfigs),data.getParams(),isFirstColumnTotalizator);	
			jasperDesign.setSummary(summaryBand);
			// Must run after setSummary, since it resolves the text fields through
			// jasperDesign.getSummary().
			setSummaryExpressions(jasperDesign,totalizatorFields);
		}		
	}
	
	/**
	 * Keeps configurations whose totalizatorOp is present and non-empty, in their original order,
	 * and mutates the shared map at index 0 by adding isFirstColumn.
	 */
	private ArrayList getTotalizatorFields(ArrayList fieldConfigs)
	{
		ArrayList res = new ArrayList();
		for(int i=0;i<fieldConfigs.size();i++)
		{
			HashMap hm = (HashMap)fieldConfigs.get(i);
			if(hm.get("totalizatorOp")!=null && hm.get("totalizatorOp").toString().length()>0)
			{
				if(i==0)
				{
					hm.put("isFirstColumn",true);
				}
				res.add(hm);
			}
		}
		return res;
	}
	
	//Group text field variable
	private void addTotalizatorVariable(JasperDesign jasperDesign,HashMap fieldConfig,JRDesignGroup resetGroup)
	{
		JRDesignVariable groupVariable = new JRDesignVariable();
		// The name "<field>_VAR__<group>" must match the $V reference built in
		// setTotalizatorExpression, or the footer expression will point at no variable.
		groupVariable.setName(fieldConfig.get("fieldName") +"_VAR__"+resetGroup.getName());
		// The group reset type ties the variable to resetGroup so each group instance starts its own
		// total; the name "<field>_VAR__<group>" must match the $V reference built in
		// setTotalizatorExpression.
		groupVariable.setResetType(JRVariable.RESET_TYPE_GROUP);
		groupVariable.setResetGroup(resetGroup);
		// totalizatorOp must parse as a byte; otherwise NumberFormatException escapes to process.
		groupVariable.setCalculation(Byte.parseByte(fieldConfig.get("totalizatorOp").toString()));
		JRDesignExpression variableExpression = new JRDesignExpression();
		String fieldTypeClassName=ReportGeneratorUtil.getFieldTypeClass(fieldConfig);
		groupVariable.setValueClassName(fieldTypeClassName);
		variableExpression.setValueClassName(fieldTypeClassName);
		if(fieldConfig.get("fieldType").toString().equals(ReportGeneratorConstants.FIELD_TYPE_CALCULATEDDECIMALNUMBER))
		{
			// Calculated decimal fields total the design variable <field>_CALCULATED_VAR rather
			// than a field, which must exist elsewhere in the design; an empty value is passed as
			// null.
			variableExpression.setText(
			"("+fieldTypeClassName+")(new com.privonor.titus.reportgenerator.reportfieldformatter.Formatter()).formatToNumber("+
			"($V{"+fieldConfig.get("fieldName")+"_CALCULATED_VAR"+
			"}!=null && $V{"+fieldConfig.get("fieldName")+"_CALCULATED_VAR"+
			"}.toString().length()>0)?$V{"+fieldConfig.get("fieldName")+"_CALCULATED_VAR"+
			"}:null,\""+fieldTypeClassName+"\")");
		}
		else if(ReportGeneratorUtil.isNumericType(fieldConfig.get("fieldType").toString()))
		{		
			// Other fields pass the raw $F value, or null, through Formatter.formatToNumber and
			// cast the result to the field's class.
			variableExpression.setText(
			"("+fieldTypeClassName+")"+			
			"(new com.privonor.titus.reportgenerator.reportfieldformatter.Formatter()).formatToNumber("+
			"($F{"+fieldConfig.get("fieldName")+"}!=null)?$F{"+
			fieldConfig.get("fieldName")+
			"}:null, \""+fieldTypeClassName+"\")");			
		}
		else
		{				
			variableExpression.setText("("+fieldTypeClassName+")(new com.privonor.titus.reportgenerator.reportfieldformatter.Formatter()).formatToNumber"+
			"(($F{"+fieldConfig.get("fieldName")+
			"}!=null)?$F{"+fieldConfig.get("fieldName")+"}:null,\""+fieldTypeClassName+"\")");		
		}
	    groupVariable.setExpression(variableExpression);		
		try
		{
			// JasperDesign rejects a second variable with the same name by throwing JRException;
			// that is only logged here, so the earlier variable stays in place.
			jasperDesign.addVariable(groupVariable);
		}
		catch(JRException e)
		{
			log.debug("ERROR in adding a group variable....."+groupVariable.getName());
		}
	}
	
	/**
	 * Builds one cell inside a totalizator row: position and size come from baseField, while y is
	 * always 0 within the frame, and the cell gets an opaque grey fill, a 1-point border and blank
	 * output for null values.
	 */
	private void addTextField(JRDesignTextField baseField,JRDesignFrame band,JRDesignExpression fieldExpression,JRStyle style,String pattern,byte align,String key)
	{
		JRDesignTextField textField = new JRDesignTextField();			
		textField.setX(baseField.getX());
		textField.setY(0);
		textField.setWidth(baseField.getWidth());
		textField.setHeight(baseField.getHeight());	
		textField.setStyle(style);					
		textField.setHorizontalAlignment(JRAlignment.HORIZONTAL_ALIGN_LEFT);
		textField.setStretchWithOverflow(true);
		textField.setPositionType(JRElement.POSITION_TYPE_FLOAT);
		textField.setStretchType(JRElement.STRETCH_TYPE_RELATIVE_TO_TALLEST_OBJECT);				
		textField.setExpression(fieldExpression);
		textField.getLineBox().getPen().setLineWidth(1f);
		textField.getLineBox().setPadding(1);
		textField.setBackcolor((new Color(223,223,223)));
		textField.setMode(JRElement.MODE_OPAQUE);	
		textField.setBlankWhenNull(true);		
		// This call decides the final alignment, taking it from the align argument.
		textField.setHorizontalAlignment(align);
		textField.setKey(key);
		if(pattern!=null)
		{
			textField.setPattern(pattern);
		}
		band.addElement(textField);					
		// Every cell sits at y 0, so the frame's height ends up as the height of the last cell
		// added.
		band.setHeight(textField.getY()+textField.getHeight());//vertical expansion of the band
	}
	
	//methods for adding text fields and frames for the group footer and summary band
	private void addTotalizatorLine(int lineX,int lineWidth,JRStyle footerDesignStyle,HashMap totalizatorLabels,JRDesignBand footerBand,String groupHeaderExpression)
	{
		// The line's height follows from its style, so a larger font gives a taller label.
		int height = ReportGeneratorUtil.calculateElementHeight((JRDesignStyle)footerDesignStyle);		
		JRDesignTextField textField = new JRDesignTextField();	
		textField.setX(lineX);
		textField.setHeight(height);
		textField.setWidth(lineWidth);
		textField.setPositionType(JRElement.POSITION_TYPE_FIX_RELATIVE_TO_TOP);
		textField.setStyle(footerDesignStyle);
		textField.setBlankWhenNull(true);		
		JRDesignExpression textFieldExpression=new JRDesignExpression();
		textFieldExpression.setValueClass(String.class);	
		if(groupHeaderExpression!=null)
		{
			textField.setY(0);
			// Labels are placed between quotes without escaping, so they must not contain a double
			// quote or backslash; "Total by" with header $F{city} yields "Total by"+" "+$F{city}.
			textFieldExpression.setText("\""+totalizatorLabels.get("LABEL_TOTALIZED_BY")+"\"+"+"\" \""+"+"+groupHeaderExpression);
		}
		else
		{
			// The summary label is pushed 10 down, leaving a gap above the report totals.
			textField.setY(10);
			textFieldExpression.setText("\""+totalizatorLabels.get("LABEL_TOTALS")+"\"");
		}	
		textField.setExpression(textFieldExpression);
		textField.getLineBox().getBottomPen().setLineWidth(1f);
		textField.getLineBox().getPen().setLineColor(Color.BLACK);
		textField.getLineBox().setPadding(1);
		footerBand.addElement(textField);
		// The band's height is overwritten, not added to, so this must be the first element placed
		// in the band.
		footerBand.setHeight(textField.getY()+textField.getHeight());//vertical expansion of the band
	}	
	
	/**
	 * Collects each distinct operation byte once, in first-seen order; a non-numeric op throws
	 * NumberFormatException.
	 */
	private ArrayList<Byte> getTotalizatorOps(ArrayList fieldConfigs)
	{
		ArrayList<Byte> res = new ArrayList<Byte>();
		for(Object fieldConfig:fieldConfigs)
		{
			HashMap hm = (HashMap)fieldConfig;
			if(hm.get("totalizatorOp")!=null && hm.get("totalizatorOp").toString().length()>0)
			{
				if(!res.contains(Byte.valueOf(hm.get("totalizatorOp").toString())))
				{
					res.add(Byte.valueOf(hm.get("totalizatorOp").toString()));
				}
			}
		}
		return res;
	}

	/**
	 * Rows are stacked in the fixed order count, sum, average, whatever order the operations were
	 * listed in; each row starts at the band's current height, which the previous row has just
	 * grown.
	 */
	private void createEmptyTotalizatorTextFields
	(JRDesignBand detailBand,JRDesignBand footerBand,JRStyle footerStyle,ArrayList<Byte> totalizatorOps,HashMap totalizatorLabels,boolean hasFirstColumnTotalizator)
	{
		// An operation outside these three gets no row, and the later key lookup for it then finds
		// no text field.
		if(totalizatorOps.contains(ReportGeneratorConstants.CALCULATION_COUNT))
		{
			addEmptyTotalizatorTextFieldsLine(detailBand,footerBand,footerStyle,footerBand.getHeight(),ReportGeneratorConstants.CALCULATION_COUNT,totalizatorLabels,hasFirstColumnTotalizator);			
		}
		if(totalizatorOps.contains(ReportGeneratorConstants.CALCULATION_SUM))
		{
			addEmptyTotalizatorTextFieldsLine(detailBand,footerBand,footerStyle,footerBand.getHeight(),ReportGeneratorConstants.CALCULATION_SUM,totalizatorLabels,hasFirstColumnTotalizator);			
		}
		if(totalizatorOps.contains(ReportGeneratorConstants.CALCULATION_AVERAGE))
		{
			addEmptyTotalizatorTextFieldsLine(detailBand,footerBand,footerStyle,footerBand.getHeight(),ReportGeneratorConstants.CALCULATION_AVERAGE,totalizatorLabels,hasFirstColumnTotalizator);			
		}							
		// Adds 2 units of space below the last row.
		footerBand.setHeight(footerBand.getHeight()+2);
	}	

	/**
	 * Each detail element is cloned and cast to a text field, so the detail band must hold only
	 * text fields whose keys are at least 13 characters long.
	 */
	private void addEmptyTotalizatorTextFieldsLine(JRDesignBand detailBand,JRDesignBand footerBand,JRStyle footerStyle,int y,byte calculation,HashMap totalizatorLabels,boolean hasFirstColumnTotalizator)
	{
		JRDesignFrame designFrame = new JRDesignFrame();		
		designFrame.setStretchType(JRElement.STRETCH_TYPE_RELATIVE_TO_TALLEST_OBJECT);
		designFrame.setX(0);
		designFrame.setY(y);
		//create empty textfields
		for(int i=0;i<detailBand.getElements().length;i++)
		{
			JRElement jrElement = detailBand.getElements()[i];
			JRElement baseElement = (JRElement)jrElement.clone();
			JRDesignExpression designExpression = new JRDesignExpression();
			designExpression.setValueClass(String.class);
			if(i==0)
			{
				// The first cell shows the label stored under "LABEL_" followed by the operation's
				// byte value.
				designExpression.setText("\""+totalizatorLabels.get("LABEL_"+calculation)+"\"");	
				if(hasFirstColumnTotalizator)
				{
					//split the first column between the label and the value
					JRDesignExpression labelExpression = (JRDesignExpression)designExpression.clone();
					designExpression.setText("\"\"");
					JRDesignTextField designTextField = (JRDesignTextField)baseElement;
					int originalX = designTextField.getX();
					// The value keeps the right half; for width 75, half is 37, so the value
					// starts 37 in and is 38 wide, and the label clone keeps that width of 38 at
					// the original x.
					int divideWidth = designTextField.getWidth()/2;
					designTextField.setX(designTextField.getX()+divideWidth);
					designTextField.setWidth(designTextField.getWidth()%2==0?divideWidth:divideWidth+1);	//test width by parity			
					JRDesignTextField labelTextField = (JRDesignTextField)designTextField.clone();	
					labelTextField.setKey(labelTextField.getKey()+"_LABEL");
					labelTextField.setX(originalX);
					// The label key adds a _LABEL suffix so it never clashes with the value cell's
					// key.
					String labelKey = "FIELD_"+jrElement.getKey().substring(13)+"_"+calculation+"_TOTALIZATOR_TF_LABEL";			
					addTextField(labelTextField,designFrame,labelExpression,footerStyle,null,JRAlignment.HORIZONTAL_ALIGN_LEFT,labelKey);
				}				
			}
			else
			{
				designExpression.setText("\"\"");	
			}
			// The part of the detail key after its first 13 characters must equal fieldName,
			// because setTotalizatorExpression and setSummaryExpressions rebuild this key from the
			// configuration.
			String key = "FIELD_"+jrElement.getKey().substring(13)+"_"+calculation+"_TOTALIZATOR_TF";
			addTextField((JRDesignTextField)baseElement,designFrame,designExpression,footerStyle,null,JRAlignment.HORIZONTAL_ALIGN_LEFT,key);			
			//the frame ends where the last detail element ends
			if(i==detailBand.getElements().length-1)
			{
				// The width comes from the last element in array order, which is the right edge
				// only when elements are stored left to right.
				designFrame.setWidth(jrElement.getX()+jrElement.getWidth());
			}
		}
		designFrame.setPositionType(JRElement.POSITION_TYPE_FLOAT);
		designFrame.setStretchType(JRElement.STRETCH_TYPE_NO_STRETCH);			
		designFrame.setMode(JRElement.MODE_OPAQUE);
		footerBand.addElement(designFrame);	
		// The frame's height was set by addTextField, so the band grows to cover the new row.
		footerBand.setHeight(designFrame.getY()+designFrame.getHeight());//vertical expansion of the band
	}
	
	//assign expressions to the textfields in the frame in the group footer
	private void setTotalizatorExpression(HashMap fieldConfig,JRDesignGroup group)
	{
		Byte totalizatorOperation = Byte.parseByte(fieldConfig.get("totalizatorOp").toString());
		// The op is used here as written, while the row keys were built from its byte value, so
		// totalizatorOp must have no leading zeros or spaces for the lookup to match.
		String key="FIELD_"+fieldConfig.get("fieldName")+"_"+fieldConfig.get("totalizatorOp")+"_TOTALIZATOR_TF";
		JRDesignTextField textField = (JRDesignTextField)group.getGroupFooter().getElementByKey(key);
		textField.setHorizontalAlignment(JRAlignment.HORIZONTAL_ALIGN_RIGHT);
		// Count rows show the group's record count instead of a variable of their own.
		if(totalizatorOperation.byteValue()!=ReportGeneratorConstants.CALCULATION_COUNT)
		{
			if(fieldConfig.get("fieldPattern")!=null)
			{
				textField.setPattern(fieldConfig.get("fieldPattern").toString());
			}
			JRDesignExpression textFieldExpression=new JRDesignExpression();
			textFieldExpression.setValueClassName(ReportGeneratorUtil.getFieldTypeClass(fieldConfig));
			String formatVarExpression="";
			if(ReportGeneratorUtil.isNumericType(fieldConfig.get("fieldType").toString()))
			{
				String fieldTypeClassName = ReportGeneratorUtil.getFieldClassName(fieldConfig.get("fieldType").toString());
				// Numeric totals are turned to text with String.valueOf and parsed back through
				// Formatter.formatToNumber into the field's class.
				formatVarExpression="("+fieldTypeClassName+")(new com.privonor.titus.reportgenerator.reportfieldformatter.Formatter()).formatToNumber("+
				"String.valueOf($V{"+fieldConfig.get("fieldName")+"_VAR__"+group.getName()+"}),\""+fieldTypeClassName+"\")";	
			}
			else
			{
				formatVarExpression="$V{"+fieldConfig.get("fieldName")+"_VAR__"+group.getName()+"}";
			}					
			if(fieldConfig.get("showSymbol")!=null)
			{
				textFieldExpression.setValueClassName("java.lang.String");
				// Appending the symbol makes the result a String, so the value is shown as text;
				// with showSymbol "%" the expression ends in +" %".
				formatVarExpression=formatVarExpression+"+\" "+fieldConfig.get("showSymbol")+"\"";
			}
			textFieldExpression.setText(formatVarExpression);					
			textField.setExpression(textFieldExpression);
		}
		else //count, expression to count of records in the group
		{	
			JRDesignExpression countExpression=new JRDesignExpression();	
			countExpression.setValueClass(Integer.class);
			// <group>_COUNT is the record counter that JasperReports creates for every group.
			countExpression.setText("$V{"+group.getName()+"_COUNT}");
			textField.setExpression(countExpression);
		}		
	}	
	
	//Variables for summary calculations
	private void addSummaryTotalizatorVariable(JasperDesign jasperDesign,HashMap fieldConfig,boolean isGroupingColumn)
	{
		// Grouping columns get no report-level variable; for a non-count op their summary cell
		// is left blank by setSummaryExpressions.
		if(!isGroupingColumn)
		{
			JRDesignVariable totalVariable = new JRDesignVariable();
			// The name "<field>_VAR_TOTAL_FINAL" must match the reference built in
			// setSummaryExpressions.
			totalVariable.setName(fieldConfig.get("fieldName") +"_VAR_TOTAL_FINAL");
			// The report reset type never resets the total, so it covers the whole report.
			totalVariable.setResetType(JRVariable.RESET_TYPE_REPORT);
			totalVariable.setCalculation(Byte.parseByte(fieldConfig.get("totalizatorOp").toString()));
			JRDesignExpression totalExpression = new JRDesignExpression();
			String fieldTypeClassName = ReportGeneratorUtil.getFieldTypeClass(fieldConfig);
			totalVariable.setValueClassName(fieldTypeClassName);
			totalExpression.setValueClassName(fieldTypeClassName);
			if(fieldConfig.get("fieldType").toString().equals(ReportGeneratorConstants.FIELD_TYPE_CALCULATEDDECIMALNUMBER))
			{				
				// The value expression mirrors the group variable's three cases, so group and
				// report totals add up the same values.
				totalExpression.setText(
				"("+fieldTypeClassName+")(new com.privonor.titus.reportgenerator.reportfieldformatter.Formatter()).formatToNumber("+
				"($V{"+fieldConfig.get("fieldName")+"_CALCULATED_VAR"+
				"}!=null && $V{"+fieldConfig.get("fieldName")+"_CALCULATED_VAR"+
				"}.toString().length()>0)?$V{"+fieldConfig.get("fieldName")+"_CALCULATED_VAR"+
				"}:null,\""+fieldTypeClassName+"\")");
			}
			else if(ReportGeneratorUtil.isNumericType(fieldConfig.get("fieldType").toString()))
			{		
				totalExpression.setText(
				"("+fieldTypeClassName+")"+			
				"(new com.privonor.titus.reportgenerator.reportfieldformatter.Formatter()).formatToNumber("+
				"($F{"+fieldConfig.get("fieldName")+"}!=null)?$F{"+
				fieldConfig.get("fieldName")+
				"}:null, \""+fieldTypeClassName+"\")");			
			}
			else
			{				
				totalExpression.setText("("+fieldTypeClassName+")(new com.privonor.titus.reportgenerator.reportfieldformatter.Formatter()).formatToNumber"+
				"(($F{"+fieldConfig.get("fieldName")+
				"}!=null)?$F{"+fieldConfig.get("fieldName")+"}:null,\""+fieldTypeClassName+"\")");		
			}					
			totalVariable.setExpression(totalExpression);		
			try
			{
				jasperDesign.addVariable(totalVariable);		
			}
			catch(JRException e)
			{
				log.debug("ERROR in adding a totalizator variable....."+totalVariable.getName());
			}
		}
	}
	
	//assign expressions to the textfields in the summary band
	private void setSummaryExpressions(JasperDesign jasperDesign,ArrayList totalizatorFields)
	{
		if(totalizatorFields.size()>0)
		{
			for(Object totalizatorField:totalizatorFields)
			{		
				HashMap fieldConfig = (HashMap)totalizatorField;		
				byte totalizatorOperation = Byte.parseByte(fieldConfig.get("totalizatorOp").toString());
				boolean isGroupingColumn = fieldConfig.get("isGroupingColumn")!=null && fieldConfig.get("isGroupingColumn").toString().equals("true");
				// Grouping columns have no report-level variable, so only their count cell, which
				// does not need one, gets an expression.
				if(isGroupingColumn && totalizatorOperation!=ReportGeneratorConstants.CALCULATION_COUNT)
				{
					continue;
				}
				String key="FIELD_"+fieldConfig.get("fieldName")+"_"+fieldConfig.get("totalizatorOp")+"_TOTALIZATOR_TF";
				// The lookup uses the same key rule as setTotalizatorExpression, so a field whose
				// row was never built fails here.
				JRDesignTextField textField = (JRDesignTextField)jasperDesign.getSummary().getElementByKey(key);
				textField.setHorizontalAlignment(JRAlignment.HORIZONTAL_ALIGN_RIGHT);
				if(totalizatorOperation!=ReportGeneratorConstants.CALCULATION_COUNT)
				{
					if(fieldConfig.get("fieldPattern")!=null)
					{
						textField.setPattern(fieldConfig.get("fieldPattern").toString());
					}				
					String fieldTypeClassName=ReportGeneratorUtil.getFieldTypeClass(fieldConfig);				
					JRDesignExpression textFieldExpression=new JRDesignExpression();
					textFieldExpression.setValueClassName(fieldTypeClassName);
					String formatVarExpression="";
					if(ReportGeneratorUtil.isNumericType(fieldConfig.get("fieldType").toString()))
					{
						formatVarExpression="("+fieldTypeClassName+")(new com.privonor.titus.reportgenerator.reportfieldformatter.Formatter()).formatToNumber($V{"+fieldConfig.get("fieldName")+"_VAR_TOTAL_FINAL},\""+fieldTypeClassName+"\")";
					}
					else
					{
						formatVarExpression="($V{"+fieldConfig.get("fieldName")+"_VAR_TOTAL_FINAL})";
					}					
					if(fieldConfig.get("showSymbol")!=null)
					{
						textFieldExpression.setValueClassName("java.lang.String");
						formatVarExpression=formatVarExpression+"+\" "+fieldConfig.get("showSymbol")+"\"";
					}
					textFieldExpression.setText(formatVarExpression);					
					textField.setExpression(textFieldExpression);				
				}
				else
				{	
					JRDesignExpression totalizatorExpression=new JRDesignExpression();	
					totalizatorExpression.setValueClass(Integer.class);
					// REPORT_COUNT is JasperReports' counter of all records in the report.
					totalizatorExpression.setText("$V{REPORT_COUNT}");		
					textField.setExpression(totalizatorExpression);
				}		
			}
		}
	}
	
	/**
	 * With total false this returns the span from the leftmost left edge to the rightmost right
	 * edge; with true it adds the left offset to the right edge. Cells at x 10 width 100 and x 110
	 * width 50 give 150 or 170. With no elements the arithmetic wraps to 1 or -1.
	 */
	private int getBandElementsWidth(JRElementGroup band,boolean total)
	{
		int firstX = Integer.MAX_VALUE;
		int lastX = Integer.MIN_VALUE;
		for(JRElement jrElement: band.getElements())
		{				
			if(jrElement.getX()<firstX)
			{
				firstX=jrElement.getX()	;
			}	
			if(jrElement.getX()+jrElement.getWidth()>lastX)
			{
				lastX =	jrElement.getX()+jrElement.getWidth();
			}										
		}
		int res=0;
		if(total)
		{
			res=firstX+lastX;
		}
		else
		{
			res=lastX-firstX;
		}		
		return res;
	}
	
	private Integer getGroupHeaderTotalWidth(JRGroup[] groups)
	{
		JRFrame frame = null;
		// Stops at the first group in order whose header holds a GROUP_HEADER_FRAME; groups with
		// no header are skipped.
		for(int i=0;i<groups.length && frame==null;i++)
		{
			JRGroup group = groups[i];
			if(group.getGroupHeader()!=null)
			{
				JRBand groupHeader = group.getGroupHeader();
				frame = (JRFrame)groupHeader.getElementByKey("GROUP_HEADER_FRAME");
			}	
		}
		// Stays null when no header has the frame, so the caller keeps the printable width.
		Integer res = null;
		if(frame!=null)
		{
			res = getBandElementsWidth(frame,true);
		}
		return res;
	}
	
}
