/*
 * Accepts every condition and produces no output: both evaluate methods return true, and each
 * write method returns the result object it was given. Because the result starts as null, the
 * result of a whole walk stays null.
 */
package com.privonor.titus.listgenerator.structure.visitor;

import com.privonor.titus.listgenerator.structure.criteria.Connector;
import com.privonor.titus.listgenerator.structure.criteria.GroupCondition;
import com.privonor.titus.listgenerator.structure.criteria.SimpleCondition;

public class ValidatePathConditionVisitor extends AbstractListCondition{

	public Object initializeResultObject() {
		return null;
	}

	public boolean evaluateGroupCondition(GroupCondition groupCondition) {
		return true;
	}

	public boolean evaluateSimpleCondition(SimpleCondition simpleCondition) {
        return true;
	}

	public Object writePreviousConnector(Object resultObj, 
			Connector connecto) {
        //do nothing.
        return resultObj;
	}

	public Object writeSimpleCondition(Object resultObj, 
			SimpleCondition simpleCondition) {
		return resultObj;
	}

	public Object writeGroupCondition(Object resultObj, 
			GroupCondition groupCondition,
			Object groupResultObj) {
        return resultObj;
	}

}
