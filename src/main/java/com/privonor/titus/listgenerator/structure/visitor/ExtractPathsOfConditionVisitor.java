/*
 * Collects every field path a condition refers to into an insertion-ordered set. Each list level
 * starts with a new LinkedHashSet, group results are merged into the enclosing set, and connectors
 * add nothing. Example: A = literal AND B compared to field C gives {A, B, C}.
 */
package com.privonor.titus.listgenerator.structure.visitor;

import com.privonor.titus.listgenerator.structure.criteria.Connector;
import com.privonor.titus.listgenerator.structure.criteria.GroupCondition;
import com.privonor.titus.listgenerator.structure.criteria.SimpleCondition;

import java.util.LinkedHashSet;
import java.util.Set;

public class ExtractPathsOfConditionVisitor extends AbstractListCondition{
    

    public Object initializeResultObject(){
        return new LinkedHashSet();
    }
    
    public boolean evaluateGroupCondition(GroupCondition groupCondition){
        return true;
    }

    public boolean evaluateSimpleCondition(SimpleCondition simpleCondition){
        return true;
    }

    public Object writePreviousConnector(Object resultObj, Connector connector){
        return resultObj;
    }

    public Object writeSimpleCondition(Object resultObj, SimpleCondition simpleCondition){
        Set conditionPathSet=(Set)resultObj;
        conditionPathSet.add(simpleCondition.getFieldPath());

        // For type "field", the value names a second field path, so it is collected as well; a
        // null type would fail this equals call.
        if(simpleCondition.getType().equals("field")){
            conditionPathSet.add(simpleCondition.getValue());
        }
        return conditionPathSet;
    }

    public Object writeGroupCondition(Object resultObj, GroupCondition groupCondition, Object groupResultObj){
        Set conditionPathSet=(Set)resultObj;
        conditionPathSet.addAll((Set)groupResultObj);
        return conditionPathSet;
    }
    
}
