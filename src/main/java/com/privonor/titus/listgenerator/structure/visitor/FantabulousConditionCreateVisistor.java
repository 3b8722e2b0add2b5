/*
 * Translates a condition into the fantabulous library's condition objects for one ListStructure.
 * getFantabulousCondition stores the structure and a map from titus paths to field aliases, then
 * runs the inherited iteration, so visitCodition must have run beforehand. Each simple condition
 * becomes a fantabulous SimpleCondition whose fields are looked up in the structure by alias. Each
 * group wraps its member result in a fantabulous GroupCondition. Both are attached to the end of
 * the running chain found by FantabulousBuilder.getFinalFantaCondition, with AND or OR according
 * to the element's own previous connector.
 */
package com.privonor.titus.listgenerator.structure.visitor;

import com.privonor.titus.listgenerator.structure.criteria.Connector;
import com.privonor.titus.listgenerator.structure.criteria.FantabulousMapping;
import com.privonor.titus.listgenerator.structure.criteria.FantabulousMappingFactory;
import com.privonor.titus.listgenerator.structure.criteria.GroupCondition;
import com.privonor.titus.listgenerator.structure.criteria.SimpleCondition;
import com.privonor.titus.listgenerator.structure.externalbuilder.FantabulousBuilder;

import java.util.HashMap;
import java.util.Map;

import org.alfacentauro.fantabulous.structure.Condition;
import org.alfacentauro.fantabulous.structure.ListStructure;

public class FantabulousConditionCreateVisistor extends AbstractListCondition{
    /**
     * Maps titus field paths to aliases in fantaListStructure; getFantabulousCondition replaces it
     * as a whole.
     */
    Map aliasRegistered=new HashMap();
    ListStructure fantaListStructure;
    
    public Condition getFantabulousCondition(ListStructure listStructure,Map aliasRegisteredMap){
        this.fantaListStructure = listStructure;
        this.aliasRegistered=aliasRegisteredMap;
        // Yields null when no element was written, for example when the flattened list is empty.
        return (Condition)getConditionIterateResult();
    }
    
    /**
     * Starting from null lets the first written condition become the result instead of being
     * attached to something.
     */
    public Object initializeResultObject(){
        Condition fantaCondition=null;
        return fantaCondition;
    }
    
    public boolean evaluateGroupCondition(GroupCondition groupCondition){
        return true;
    }

    public boolean evaluateSimpleCondition(SimpleCondition simpleCondition){
        return true;
    }

    /**
     * Connectors are applied inside the write methods from each condition's own previous
     * connector, so this hook leaves the result as it is.
     */
    public Object writePreviousConnector(Object resultObj, Connector connector){
        return resultObj;
    }

    public Object writeSimpleCondition(Object resultObj, SimpleCondition simpleCondition){
        org.alfacentauro.fantabulous.structure.SimpleCondition fantaSimpleCondition=new org.alfacentauro.fantabulous.structure.SimpleCondition();
        String titusFieldPath=simpleCondition.getFieldPath();
        
        if(aliasRegistered.containsKey(titusFieldPath)){
            String fieldAlias=(String)aliasRegistered.get(titusFieldPath);
            // The operator is translated through the factory's mapping once, and the mapped value
            // is used for every condition type.
            FantabulousMapping mapping=(FantabulousMapping)FantabulousMappingFactory.getInstance(); 
            String operator=(String)mapping.getMappedValue(simpleCondition.getOperator());
                        
            // Parameter type: the value is supplied later by name, and the name falls back to the
            // field alias when the condition has none.
            if(simpleCondition.getType().equals("parameter")){
                fantaSimpleCondition.setField1(this.fantaListStructure.getField(fieldAlias));
                fantaSimpleCondition.setOperator(operator);
                fantaSimpleCondition.setAsParameter();
                
                if(simpleCondition.getParameterName()!=null){
                    fantaSimpleCondition.setParameterName(simpleCondition.getParameterName());    
                }else{
                    fantaSimpleCondition.setParameterName(fieldAlias);    
                }
                
            }else{
                if(simpleCondition.getType().equals("field")){
                    fantaSimpleCondition.setField1(this.fantaListStructure.getField(fieldAlias));
                    
                    // Field-to-field comparison is accepted only for these comparison operators
                    // and and-bit. The value must itself be a registered path, whose alias gives
                    // the second field.
                    if ( simpleCondition.getOperator().equals("equal") ||
                            simpleCondition.getOperator().equals("not-equal") ||
                            simpleCondition.getOperator().equals("less") ||
                            simpleCondition.getOperator().equals("less-equal") ||
                            simpleCondition.getOperator().equals("greater") ||
                            simpleCondition.getOperator().equals("greater-equal") ||
                            simpleCondition.getOperator().equals("and-bit")
                    ){
                        fantaSimpleCondition.setOperator(operator);
                        
                        if(aliasRegistered.containsKey(simpleCondition.getValue())){
                            String aliasField2=(String)aliasRegistered.get(simpleCondition.getValue());
                            fantaSimpleCondition.setField2(this.fantaListStructure.getField(aliasField2));    
                        }else{
                            throw new RuntimeException("Fail create condition, Field alias not found......: "+simpleCondition.getValue());
                        }
                        
                    }else{
                        throw new RuntimeException("Unsoported operator to 'Field' condition type.....: "+
                            simpleCondition.getFieldPath());
                    }
                }else{
                    // Literal value type: a value is required. With operator "is", only "null" or
                    // "not null" (case-insensitive) passes; otherwise it throws before anything is
                    // attached.
                    if(simpleCondition.getValue()!=null){
                        fantaSimpleCondition.setField1(this.fantaListStructure.getField(fieldAlias));
                        fantaSimpleCondition.setOperator(operator);
                        fantaSimpleCondition.setValue(simpleCondition.getValue());
                        if ( simpleCondition.getOperator().equals("is") && 
                                !simpleCondition.getValue().toLowerCase().equals("null") &&
                                !simpleCondition.getValue().toLowerCase().trim().equals("not null")
                        ){
                            throw new RuntimeException("Fail create condition, error in operator.....: "+
                                    simpleCondition.getFieldPath());
                        }
                    }else{
                        throw new RuntimeException("Fail create condition......: "+simpleCondition.getFieldPath());
                    }
                }
            }

            // Example: with result A and condition B whose previous connector is AND, B is added
            // with addAndCondition to the final condition of A's chain, and A is returned. Without
            // a previous connector, B becomes the result.
            Condition fantaCondition;
            if(resultObj!=null){
                fantaCondition=(Condition)resultObj;
                Connector previousConnector=simpleCondition.getPreviousConnector();
                if(previousConnector!=null){
                    if(previousConnector.getConnectorType().equals("AND")){
                        FantabulousBuilder.getFinalFantaCondition(fantaCondition).addAndCondition(fantaSimpleCondition);
                    }else{
                        FantabulousBuilder.getFinalFantaCondition(fantaCondition).addOrCondition(fantaSimpleCondition);    
                    }
                }else{
                    fantaCondition=fantaSimpleCondition;
                }                                       
            }else{
                fantaCondition=fantaSimpleCondition;
            }
            return fantaCondition;
        }else{
            throw new RuntimeException("Fail create condition, Field alias not found......: "+
                    simpleCondition.getFieldPath());
        }
    }

    /**
     * The group's members were already translated into groupResultObj by a nested iteration. That
     * becomes the inner condition, any evaluate value is copied, and attachment follows the same
     * rules as for simple conditions.
     */
    public Object writeGroupCondition(Object resultObj, GroupCondition groupCondition, Object groupResultObj){
        org.alfacentauro.fantabulous.structure.GroupCondition fantaGroupCondition=
        new org.alfacentauro.fantabulous.structure.GroupCondition();
        Condition groupResultCondition=(Condition)groupResultObj;
        
        fantaGroupCondition.setGroupCondition(groupResultCondition);
        if(groupCondition.getEvaluate()!=null){
            fantaGroupCondition.setEvaluate(groupCondition.getEvaluate());
        }
        
        Condition fantaCondition;        
        if(resultObj!=null){
            fantaCondition=(Condition)resultObj;
            Connector previousConnector=groupCondition.getPreviousConnector();
            if(previousConnector!=null){
                if(previousConnector.getConnectorType().equals("AND")){
                    FantabulousBuilder.getFinalFantaCondition(fantaCondition).addAndCondition(fantaGroupCondition);
                }else{
                    FantabulousBuilder.getFinalFantaCondition(fantaCondition).addOrCondition(fantaGroupCondition);    
                }
            }else{
                fantaCondition=fantaGroupCondition;
            }
        }else{
            fantaCondition=fantaGroupCondition;
        }
            return fantaCondition;
    }

}
