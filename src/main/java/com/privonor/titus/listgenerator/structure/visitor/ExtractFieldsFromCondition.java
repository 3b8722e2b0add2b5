/*
 * Visitor whose evaluate hooks accept every condition and whose write hooks all return null, so
 * the inherited iteration yields null; getResult returns the instance's own fields set instead.
 */
package com.privonor.titus.listgenerator.structure.visitor;

import com.privonor.titus.listgenerator.structure.criteria.Connector;
import com.privonor.titus.listgenerator.structure.criteria.GroupCondition;
import com.privonor.titus.listgenerator.structure.criteria.SimpleCondition;

import java.util.HashSet;
import java.util.Set;

public class ExtractFieldsFromCondition extends AbstractListCondition
{
    private Set fields = new HashSet();
    
    /**
     * Returning true from both evaluate hooks means iteration skips no element.
     */
    public boolean evaluateGroupCondition(GroupCondition groupCondition){
        return true;
    }

    public boolean evaluateSimpleCondition(SimpleCondition simpleCondition){
        return true;
    }

    public Object getResult(){
        return this.fields;
    }
    
    public Object writePreviousConnector(Object resultObj, Connector connector){
        return null;
    }

    public Object writeSimpleCondition(Object resultObj, SimpleCondition simpleCondition){
        return null;
    }

    public Object initializeResultObject(){
        return null;
    }

    public Object writeGroupCondition(Object resultObj, GroupCondition groupCondition, Object groupResultObj){
        return null;
    }

}
