/*
 * Renders a condition tree as readable text in a StringBuffer and decides which conditions to
 * show. A condition of type "parameter" counts only when parameterMap has its field path, and its
 * printed value comes from that map; other simple conditions and every group are shown. Output
 * takes the form "field op value", with connectors padded by spaces and groups in parentheses. For
 * example, {age:"30"} turns a "parameter" condition age > gives "age > 30".
 */
package com.privonor.titus.listgenerator.structure.visitor;

import com.privonor.titus.listgenerator.structure.criteria.Connector;
import com.privonor.titus.listgenerator.structure.criteria.GroupCondition;
import com.privonor.titus.listgenerator.structure.criteria.SimpleCondition;

import java.util.HashMap;
import java.util.Map;

public class ShowConditionVisitor extends AbstractListCondition {

	/**
	 * Starts empty, so every "parameter" condition evaluates false until setParameterMap supplies
	 * values.
	 */
	Map parameterMap = new HashMap();
	
	public void setParameterMap(Map map){
		// Stores the caller's map reference, so later changes the caller makes to that map are
		// seen here.
		this.parameterMap = map;
	}
	
	public Map getParameterMap(){
		return parameterMap;
	}
	
	public Object initializeResultObject() {
		return new StringBuffer();
	}

	public boolean evaluateSimpleCondition(SimpleCondition simpleCondition) {
		boolean res = true;
		if(simpleCondition.getType().equals("parameter")){
			res = false;
			if(parameterMap.containsKey(simpleCondition.getFieldPath())){
				res = true;
			}
		}
		return res;
	}

	public boolean evaluateGroupCondition(GroupCondition groupCondition) {
		boolean res = true;
		return res;
	}

	public Object writePreviousConnector(Object resultObj, 
			Connector connector) {
		// resultObj must be the StringBuffer made by initializeResultObject, or the cast throws.
		StringBuffer result = (StringBuffer)resultObj;
		result.append(" ");
		result.append(connector.getConnectorType());
		result.append(" ");
		return result;
	}

	public Object writeSimpleCondition(Object resultObj, 
			SimpleCondition simpleCondition) {
		StringBuffer result = (StringBuffer)resultObj;
		result.append(simpleCondition.getFieldPath());
		result.append(" ");
		result.append(simpleCondition.getOperator());
		result.append(" ");
		if(simpleCondition.getType().equals("parameter")){
			// Map values must be Strings, or this cast throws ClassCastException.
			String value = (String)parameterMap.get(simpleCondition.getFieldPath());
			result.append(value);
		}else{
			result.append(simpleCondition.getValue());
		}
		return result;
	}

	public Object writeGroupCondition(Object resultObj, 
			GroupCondition groupCondition,
			Object groupResultObj) {
		StringBuffer result = (StringBuffer)resultObj;

		StringBuffer groupResultConditions = (StringBuffer)groupResultObj;
		
		// The group's own buffer is wrapped whole, so "a = 1 OR b = 2" becomes "(a = 1 OR b = 2)".
		result.append("(");
		result.append(groupResultConditions);
		result.append(")");

		return result;
	}

}
