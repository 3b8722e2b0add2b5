/*
 * Visitor that rewrites a text field's pattern of the form $R{key} to that key's value from the
 * bundle given to the constructor. The element group, frame and crosstab methods pass this same
 * visitor to their children, so text fields at any nesting depth are reached. Other element kinds
 * fall to the empty methods inherited from JRVisitorSupport.
 */
package com.privonor.titus.reportgenerator.util;

import java.util.List;
import java.util.ResourceBundle;

import net.sf.jasperreports.crosstabs.JRCrosstab;
import net.sf.jasperreports.crosstabs.JRCrosstabColumnGroup;
import net.sf.jasperreports.crosstabs.JRCrosstabRowGroup;
import net.sf.jasperreports.crosstabs.design.JRDesignCrosstab;
import net.sf.jasperreports.crosstabs.design.JRDesignCrosstabCell;
import net.sf.jasperreports.engine.JRChild;
import net.sf.jasperreports.engine.JRElementGroup;
import net.sf.jasperreports.engine.JRFrame;
import net.sf.jasperreports.engine.JRTextField;
import net.sf.jasperreports.engine.util.JRVisitorSupport;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JasperDesignVisitor extends JRVisitorSupport {
	
	private Log log = LogFactory.getLog(this.getClass());
	/**
	 * May be null, in which case visitTextField changes nothing.
	 */
	ResourceBundle resourceBundle;
	
	public JasperDesignVisitor(ResourceBundle resourceBundle) {
		this.resourceBundle = resourceBundle;
	}
	
	public void visitTextField(JRTextField jrTextField) {
		
		log.debug("visit texfield.......");
		
		String patternRes = jrTextField.getPattern();
		
		// For the pattern $R{amount}, of length 10, substring(3, 9) gives the key amount.
		// getString throws MissingResourceException for an absent key, and since nothing catches
		// it, one unknown key ends the whole walk.
		if(patternRes != null && patternRes.startsWith("$R{") && patternRes.endsWith("}") && resourceBundle != null){
			String patternKey = patternRes.substring(3,patternRes.length()-1);
			String patternValue = resourceBundle.getString(patternKey);
			
			if(patternValue != null ){
				jrTextField.setPattern(patternValue);
			}
		}
	}

	
	/**
	 * Recurses with this visitor so that text fields inside the group are rewritten too.
	 */
	public void visitElementGroup(JRElementGroup jrElementGroup) {
		
		JRChild child;
		List children = jrElementGroup.getChildren();
		
		if(children != null && children.size() > 0 ){
				for (int i = 0; i < children.size(); i++) {
					child =(JRChild) children.get(i);
					child.visit(this);
				}
		}
	}
	
	
	/**
	 * Frames are walked the same way as element groups, child by child with this visitor.
	 */
	public void visitFrame(JRFrame jrFrame) {
	
		JRChild child;
		List children = jrFrame.getChildren();
		
		if(children != null && children.size() > 0 ){
				for (int i = 0; i < children.size(); i++) {
					child =(JRChild) children.get(i);
					child.visit(this);
				}
		}
	}
	
	/**
	 * Column groups are handled before row groups, and both before the body cells. A group header,
	 * total header or cell whose contents are null is skipped rather than visited.
	 */
	public void visitCrosstab(JRCrosstab jrCrosstab) {
		
		log.debug("Visit a crosstab........................................");
		
		//Visit the column headers and totals
		JRCrosstabColumnGroup[] jrCrosstabColumnGroups = jrCrosstab.getColumnGroups();
		if(jrCrosstabColumnGroups != null){
			JRCrosstabColumnGroup jrCrosstabColumnGroup;
			
			for (int i = 0; i < jrCrosstabColumnGroups.length; i++) {
				jrCrosstabColumnGroup = jrCrosstabColumnGroups[i];
				if(jrCrosstabColumnGroup.getHeader() != null){
					jrCrosstabColumnGroup.getHeader().visit(this);
				}
				if(jrCrosstabColumnGroup.getTotalHeader() != null){
					jrCrosstabColumnGroup.getTotalHeader().visit(this);
				}
			}
		}
		
		//Visit the row header and totals
		JRCrosstabRowGroup[] jrCrosstabRowGroups = jrCrosstab.getRowGroups();
		if(jrCrosstabRowGroups != null){
			JRCrosstabRowGroup jrCrosstabRowGroup;
			
			for (int i = 0; i < jrCrosstabRowGroups.length; i++) {
				jrCrosstabRowGroup = jrCrosstabRowGroups[i];
				if(jrCrosstabRowGroup.getHeader() != null){
					jrCrosstabRowGroup.getHeader().visit(this);
				}
				if(jrCrosstabRowGroup.getTotalHeader() != null){
					jrCrosstabRowGroup.getTotalHeader().visit(this);
				}
			}
		}
		
		//Visit the cells contents
		List jrCrosstabCellsList = ((JRDesignCrosstab)jrCrosstab).getCellsList();
		// The cells list above comes from a cast to JRDesignCrosstab, which holds for crosstabs in
		// a JasperDesign; any other JRCrosstab implementation would throw ClassCastException.
		if(jrCrosstabCellsList != null){
			JRDesignCrosstabCell jrCrosstabCell;
			
			for (int i = 0; i < jrCrosstabCellsList.size(); i++) {
				jrCrosstabCell = (JRDesignCrosstabCell) jrCrosstabCellsList.get(i);
				// The contents of each cell are visited when defined.
				if(jrCrosstabCell.getContents() != null){
					jrCrosstabCell.getContents().visit(this);
				}
			}
		}
		
	}
	
	
}
