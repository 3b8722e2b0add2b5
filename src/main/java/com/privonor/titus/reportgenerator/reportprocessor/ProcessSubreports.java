/*
 * Adds configured variables, an optional scriptlet class and subreport elements to the
 * JasperDesign held in a ReportData, then returns that same ReportData. process handles the
 * variable list first and then each SubReportInfo. For each one, getBand picks or creates the
 * target band, and addSubreportToBand builds the element, whose report expression reads a
 * parameter named after the subreport. addSubReportParameters then copies that subreport's
 * parameter list. So that the expression resolves, process also stores each subreport's
 * JasperReport in the report parameters under the same name. Groups named by variables or
 * subreports are only looked up, never created, so they must already be in the design.
 */
package com.privonor.titus.reportgenerator.reportprocessor;

import com.privonor.titus.reportgenerator.util.ReportData;
import com.privonor.titus.reportgenerator.util.ReportGeneratorConstants;
import com.privonor.titus.web.util.ReportVariable;
import com.privonor.titus.web.util.SubReportInfo;
import com.privonor.titus.web.util.SubReportParameter;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.sf.jasperreports.engine.JRElement;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRGroup;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignGroup;
import net.sf.jasperreports.engine.design.JRDesignSubreport;
import net.sf.jasperreports.engine.design.JRDesignSubreportParameter;
import net.sf.jasperreports.engine.design.JRDesignVariable;
import net.sf.jasperreports.engine.design.JasperDesign;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ProcessSubreports implements IReportProcess {

	HashMap errors = new HashMap();
	private Log log = LogFactory.getLog(this.getClass());
	
	
	/**
	 * Mutates and returns the given ReportData. Its design must be set once a variable, scriptlet
	 * or subreport needs it, or the first access to it fails.
	 */
	public ReportData process(ReportData data) {
		
		log.debug("Process subreports layer executing......................................");
		JasperDesign jd = data.getJasperDesign();
		
		//Add variables if any.
		ArrayList<ReportVariable> reportVariables = data.getVariablesList();
		
		JRDesignVariable variable;
		
		for(ReportVariable reportVariable : reportVariables){
			
			variable = new JRDesignVariable();
			variable.setName(reportVariable.getName());
			variable.setValueClassName(reportVariable.getClassName());
			variable.setCalculation(reportVariable.getCalculation());
			
			if(reportVariable.getInitialExpression() != null ){
				JRDesignExpression expr = new JRDesignExpression();
				expr.setValueClassName(reportVariable.getClassName());
				expr.setText(reportVariable.getInitialExpression());
				variable.setInitialValueExpression(expr);
			}
			
			//Set reset type and group if available.
			variable.setResetType(reportVariable.getResetType());
			// The reset group is attached only when the type is the group constant and the named
			// group already exists in the design. An unknown name leaves a group reset type with
			// no group.
			if(reportVariable.getResetType() == ReportGeneratorConstants.RESET_TYPE_GROUP && 
					jd.getGroupsMap().containsKey(reportVariable.getResetGroup())){
				variable.setResetGroup((JRGroup)jd.getGroupsMap().get(reportVariable.getResetGroup()));
			}
			
			//Set increment type, and group if available.
			variable.setIncrementType(reportVariable.getIncrementType());
			// As with reset, an increment group is attached only when the named group already
			// exists in the design.
			if(reportVariable.getIncrementType() == ReportGeneratorConstants.RESET_TYPE_GROUP && 
					jd.getGroupsMap().containsKey(reportVariable.getIncrementGroup())){
				variable.setIncrementGroup((JRGroup)jd.getGroupsMap().get(reportVariable.getIncrementGroup()));
			}
			
			try{
				// When JasperDesign rejects the variable with a JRException, such as for a
				// duplicate name, the error is only logged at debug level. That variable is
				// dropped and the loop goes on.
				jd.addVariable(variable);
			}catch(JRException e){
				log.debug("Error in adding a configured variable.....: " + reportVariable.getName() + " message: " + e.getMessage());
			}
			
		}
		
		// A null scriptlet class leaves any class already set in the template unchanged.
		if(data.getScriptletClass() != null ){
			jd.setScriptletClass(data.getScriptletClass());
		}
		
		log.debug("Adding subreports......................... " + data.getSubreports().size() );
		//Add the subreports if any...
		if(!data.getSubreports().isEmpty()){
			
			String subreportKey;
			SubReportInfo subReportInfo;
			JRDesignBand band;
			
			Iterator<String> it = data.getSubreports().keySet().iterator();
			while(it.hasNext()){
				subreportKey = it.next();
				// The map key serves only this lookup. The element's expression and the stored
				// report parameter both take getSubReportName, so two entries with the same
				// subreport name write the same parameter.
				subReportInfo = data.getSubreports().get(subreportKey);
				// Subreports that land in the same band with a negative y stack downward: each is
				// placed below the height the previous one left, for example 10 to 110 and then
				// 120 to 220 for two of height 100 on an empty band.
				band = getBand(jd, subReportInfo.getSubReportBand(),subReportInfo.getGroupName());
				addSubreportToBand(band, subReportInfo.getSubReportName(), subReportInfo.getX(), subReportInfo.getY(), subReportInfo.getHeight(),
					subReportInfo.getWidth(),jd,subReportInfo.getSubReportParameters(),subReportInfo.getShowWhenExpression());
				
				// Binds the compiled subreport under the name used in the $P{...} expression built
				// in addSubreportToBand, so that expression has a value when the report is filled.
				data.putReportParam(subReportInfo.getSubReportName(), subReportInfo.getJasperReport());
			}
			
		}
		
		return data;
	}

	public HashMap getError() {
		
		return errors;
	}

	/**
	 * A negative y places the subreport 10 pixels below the current band height. The band then
	 * grows, if needed, to y + height + 10; for example a band of 50 with y = -1 gets y = 60 and,
	 * at height 100, grows to 60 + 100 + 10 = 170.
	 */
	private void addSubreportToBand(JRDesignBand band, String parameterName, int x, int y,
			int height, int width,JasperDesign jasperDesign,ArrayList<SubReportParameter> subReportParameters,String showWhenExpression) {
		JRDesignSubreport subreport = new JRDesignSubreport(jasperDesign);
		
		subreport.setX(x);
		if(y < 0){
			y = band.getHeight() + 10;
		}
		subreport.setY(y);
		subreport.setHeight(height);
		subreport.setWidth(width);
		band.setHeight(Math.max(band.getHeight(), y + height +10));
		
		// Float position lets the subreport move down when elements above it in the band grow
		// during filling.
		subreport.setPositionType(JRElement.POSITION_TYPE_FLOAT);
		JRDesignExpression expr = new JRDesignExpression();
	    expr.setValueClass(Map.class);
		// Passing the master's whole parameter map gives the subreport every master parameter,
		// including the compiled subreports stored by process.
		expr.setText("$P{REPORT_PARAMETERS_MAP}");
		subreport.setParametersMapExpression(expr);
		expr = new JRDesignExpression();
		expr.setValueClass(Connection.class);
		expr.setText("$P{REPORT_CONNECTION}");
		subreport.setConnectionExpression(expr);
		
		//Add subreport expression
		expr = new JRDesignExpression();
		expr.setValueClass(JasperReport.class);
		// For a subreport named detail the text becomes $P{detail}. The name is inserted as is, so
		// it must be a valid parameter name.
		expr.setText("$P{"+parameterName+ "}");
		subreport.setExpression(expr);
		
		//Add show when expression.
		if(showWhenExpression != null && showWhenExpression.length() > 0){
			JRDesignExpression showExpression = new JRDesignExpression();
			showExpression.setValueClass(Boolean.class);
			showExpression.setText(showWhenExpression);
			subreport.setPrintWhenExpression(showExpression);
		}
		
		//Add subreport paremeters.
		log.debug("Adding parameters to SUBREPORT.................. " + subReportParameters);
		addSubReportParameters( subReportParameters,  subreport);
		band.addElement(subreport);

	}
	
	/**
	 * The summary band is fetched or created first as the default, so after this call the design
	 * always has a summary band, even when the title or a group footer is returned. A group footer
	 * is chosen only for the footer constant with the non-null name of a group already in the
	 * design. Any other case, such as an unknown group name, falls back to the summary.
	 */
	private JRDesignBand getBand(JasperDesign jasperDesign, int bandConstant, String groupName){
		JRDesignBand band;
		
		//Band by default
		if(jasperDesign.getSummary() != null){
			band = (JRDesignBand)jasperDesign.getSummary();
		}else{
			band = new JRDesignBand();
			jasperDesign.setSummary(band);
		}
		
		if(bandConstant == ReportGeneratorConstants.BAND_TITLE){
			if(jasperDesign.getTitle() != null){
				band = (JRDesignBand)jasperDesign.getTitle();
			}else{
				band = new JRDesignBand();
				jasperDesign.setTitle(band);
			}
		}else if(bandConstant == ReportGeneratorConstants.BAND_GROUP_FOOTER && groupName != null && 
				jasperDesign.getGroupsMap().containsKey(groupName)){
			JRDesignGroup group = (JRDesignGroup) jasperDesign.getGroupsMap().get(groupName);
			if(group.getGroupFooter() != null){
				band = (JRDesignBand)group.getGroupFooter();
			}else{
				band = new JRDesignBand();
				group.setGroupFooter(band);
			}
		}
		
		return band;
	} 
	
	private void addSubReportParameters(ArrayList<SubReportParameter> subReportParameters, JRDesignSubreport subReport ){
		
		// The list must not be null, since the for-each loop would throw; an empty list adds no
		// parameters.
		for (SubReportParameter subReportParameterInfo : subReportParameters) {
			JRDesignSubreportParameter subreportParameter = new JRDesignSubreportParameter();
			subreportParameter.setName(subReportParameterInfo.getName());
			
			JRDesignExpression subReportParamExpression = new JRDesignExpression();
			subReportParamExpression.setText(subReportParameterInfo.getValueExpression());
			subReportParamExpression.setValueClassName(subReportParameterInfo.getClassName());
			
			subreportParameter.setExpression(subReportParamExpression);
			
			try {
				// A parameter the subreport rejects is logged at error level and skipped, and the
				// remaining ones are still added.
				subReport.addParameter(subreportParameter);
			} catch (JRException e1) {
				log.error("Error in adding subreportparameter.... :" + subreportParameter.getName() + " : " + e1.getMessage());
			}
		}
		
	}

}
