/*
 * Extends ShowConditionVisitor so that each simple condition is written under its path prefixed
 * with temPath and a dot, and delegates everything else to the parent. Before delegating a simple
 * condition, it swaps in a copy of the parameter map that also holds the original path's entry
 * under the prefixed key. The original map is restored afterwards, even if the write throws.
 */
package com.privonor.titus.listgenerator.structure.visitor;

import com.privonor.titus.listgenerator.structure.criteria.Connector;
import com.privonor.titus.listgenerator.structure.criteria.GroupCondition;
import com.privonor.titus.listgenerator.structure.criteria.SimpleCondition;

import java.util.HashMap;
import java.util.Map;

public class ShowCloneConditionVisitor extends ShowConditionVisitor{
    Map parameterMap = new HashMap();
    String parentPath="AAAAA";
    String temPath="BBBBB";
    
    public void setParameterMap(Map map){
        super.setParameterMap(map);
    }
    
    public Map getParameterMap(){
        return super.getParameterMap();
    } 
    /**
     * Each list level starts with a new StringBuffer, which writeGroupCondition merges through the
     * parent.
     */
    public Object initializeResultObject(){
        return new StringBuffer();
    }
    
    public boolean evaluateSimpleCondition(SimpleCondition simpleCondition){
        return super.evaluateSimpleCondition(simpleCondition);
    }
    
    public boolean evaluateGroupCondition(GroupCondition groupCondition){
        return super.evaluateGroupCondition(groupCondition);
    }

    public Object writePreviousConnector(Object resultObj, Connector connector){
        return super.writePreviousConnector(resultObj, connector);
    }

    public Object writeSimpleCondition(Object resultObj, SimpleCondition simpleCondition){
        Map originalMap = super.getParameterMap();
        String originalPath = simpleCondition.getFieldPath();
        // Example: for path "t.f", the prefixed path is temPath followed by ".t.f".
        String prefixedPath = temPath+"."+originalPath;
        if (originalMap != null && originalMap.containsKey(originalPath)) {
            // A copy is used so the caller's map stays unmodified; the prefixed key maps to the
            // same value as the original key.
            Map prefixedMap = new HashMap(originalMap);
            prefixedMap.put(prefixedPath, originalMap.get(originalPath));
            super.setParameterMap(prefixedMap);
        }
        try {
            // The condition's path stays changed after this call, since only the parameter map is
            // restored, so visiting the same condition again would prefix it twice.
            simpleCondition.setFieldPath(prefixedPath);
            return super.writeSimpleCondition(resultObj, simpleCondition);
        } finally {
            super.setParameterMap(originalMap);
        }
    }

    public Object writeGroupCondition(Object resultObj, GroupCondition groupCondition, Object groupResultObj){
        return super.writeGroupCondition(resultObj, groupCondition, groupResultObj);
    }
    
}
