/*
 * Flattens a linked condition tree into a list of maps, then replays that list through abstract
 * hooks so subclasses can build a result. visitCodition must run first. It walks the chain from
 * the given condition through each next connector and records each element as a map. A simple
 * condition goes under "COND", and a group goes under "GROUP" with its members in a nested
 * "GROUPLIST". "PREVCONN" and "NEXTCONN" are added when those connectors exist. A simple condition
 * whose path resolves to a compound field is replaced by a generated group of OR-joined copies.
 * getConditionIterateResult then walks the stored list, skipping what the evaluate hooks reject
 * and calling write hooks to accumulate the result.
 */
package com.privonor.titus.listgenerator.structure.visitor;

import com.privonor.titus.listgenerator.structure.CompoundField;
import com.privonor.titus.listgenerator.structure.Field;
import com.privonor.titus.listgenerator.structure.StructureManager;
import com.privonor.titus.listgenerator.structure.criteria.Condition;
import com.privonor.titus.listgenerator.structure.criteria.Connector;
import com.privonor.titus.listgenerator.structure.criteria.GroupCondition;
import com.privonor.titus.listgenerator.structure.criteria.SimpleCondition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class AbstractListCondition implements ConditionVisitor{
    
    /**
     * Holds the flattened maps built by the last visitCodition call. It stays null until then,
     * which is how getConditionIterateResult detects a visitor that was never initialized.
     */
    List conditionList=null;
    
    public void visitCodition(Condition condition,StructureManager manager) { 
        // Each call builds a fresh list, so the visitor reflects only the most recent condition
        // passed in.
        initialize(condition,manager);
    }   
    
    private void initialize(Condition condition,StructureManager manager){
        this.conditionList = new ArrayList();
        addCondition(condition,this.conditionList,manager);
    }
    
    /**
     * Recursion follows next connectors along one chain and descends into each group with a new
     * list; the list parameter is the level currently being filled. Example: A AND (B OR C) yields
     * [{COND:A,NEXTCONN}, {GROUP,PREVCONN,GROUPLIST:[{COND:B,NEXTCONN},{COND:C,PREVCONN}]}].
     */
    private void addCondition(Condition condition,List conditionList,StructureManager manager){
        if(!condition.isGroup()){
            SimpleCondition simpleCondition = (SimpleCondition)condition;
            if(pathIsCompoundField(simpleCondition.getFieldPath(),manager)){
                // composeCompoundFieldConditions appends one generated group map and returns the
                // same list, so the chain continues on this level after it.
                conditionList=composeCompoundFieldConditions(simpleCondition,conditionList,manager);
                if(simpleCondition.getNextConnector()!=null){
                    this.addCondition(simpleCondition.getNextConnector().getCondition(),conditionList,manager);    
                }
                
            } else{
                Map elementMap = new HashMap();
                elementMap.put("COND",simpleCondition);
                if(simpleCondition.getPreviousConnector()!=null){
                    elementMap.put("PREVCONN",simpleCondition.getPreviousConnector());
                }
                if(simpleCondition.getNextConnector()!=null){
                    elementMap.put("NEXTCONN",simpleCondition.getNextConnector());
                    // The map is added before recursing so that list order matches chain order.
                    conditionList.add(elementMap);
                    this.addCondition(simpleCondition.getNextConnector().getCondition(),conditionList,manager);
                }else{
                    conditionList.add(elementMap);                  
                }   
            }
        }else {
            //Si es una condicion de grupo
            GroupCondition groupCondition = (GroupCondition)condition;
            Map groupElementMap = new HashMap();
            groupElementMap.put("GROUP",groupCondition);
            List groupList = new ArrayList();
            // A group's inner chain fills its own list, which iteration later feeds back into
            // iterateAllCondition.
            addCondition(groupCondition.getCondition(),groupList,manager);
            groupElementMap.put("GROUPLIST",groupList);
            
            if(groupCondition.getPreviousConnector()!=null){
                groupElementMap.put("PREVCONN",groupCondition.getPreviousConnector());
            }
            if(groupCondition.getNextConnector()!=null){
                groupElementMap.put("NEXTCONN",groupCondition.getNextConnector());
                conditionList.add(groupElementMap);
                addCondition(groupCondition.getNextConnector().getCondition(),conditionList,manager);
            }else{
                conditionList.add(groupElementMap);
            }
        }
    }
    
    public List getConditionList(){
        return this.conditionList;
    }
    
    public Object getConditionIterateResult(){
        Object resultObj = null;
        // Null here means visitCodition never ran. An empty list is still valid and returns just
        // whatever initializeResultObject produced.
        if(this.conditionList!=null){
            resultObj = iterateAllCondition(this.conditionList);
            return resultObj;
        }else{
            throw new RuntimeException("condition visitor not initialized........"); 
        }
    }
    
    /**
     * Hooks used by iterateAllCondition: initializeResultObject once per list level, the evaluate
     * hooks to accept or skip elements, and the write hooks, whose return value replaces the
     * running result.
     */
    public abstract Object initializeResultObject();
    public abstract boolean evaluateGroupCondition(GroupCondition groupCondition);
    public abstract boolean evaluateSimpleCondition(SimpleCondition simpleCondition);
    public abstract Object writePreviousConnector(Object resultObj,Connector connector);
    public abstract Object writeSimpleCondition(Object resultObj,SimpleCondition simpleCondition);
    public abstract Object writeGroupCondition(Object resultObj,GroupCondition groupCondition,Object groupResultObj);
    
    /**
     * Runs once per level: the top list and each GROUPLIST get their own result object, and
     * writeGroupCondition merges the inner one into the outer. The first accepted element gets no
     * connector written. Every later accepted element writes its PREVCONN first, so if the first
     * element is skipped, the next accepted one takes the first position.
     */
    private Object iterateAllCondition(List conditionsMapList){
        Object resultObj = initializeResultObject();
        boolean isFirtsElement=true;
        for (int i = 0; i < conditionsMapList.size(); i++) {
            Map elementMap = (Map)conditionsMapList.get(i);
            if(evaluateElementCondition(elementMap)){
                
                if(isFirtsElement){
                    isFirtsElement=false;
                }else{
                    // create connector en expresion
                    Connector connector = (Connector)elementMap.get("PREVCONN");
                    resultObj = writePreviousConnector(resultObj,connector); 
                }
                // si es condicion de grupo
                if(elementMap.containsKey("GROUP")){
                    GroupCondition groupCondition = (GroupCondition)elementMap.get("GROUP");
                    // ejecutar loop pasando la lista de condiciones del grupo como parametro
                    Object groupResultObj = iterateAllCondition((List)elementMap.get("GROUPLIST"));
                    
                    // acumular resultado y colocarlo en el expresion
                    resultObj = writeGroupCondition(resultObj,groupCondition,groupResultObj);

                }else{
                    if(elementMap.containsKey("COND")){
                        SimpleCondition simpleCondition=(SimpleCondition)elementMap.get("COND");
                        // acumular resultado y colocarlo en el expresion
                        resultObj=writeSimpleCondition(resultObj,simpleCondition);
                    }
                }
            }
        }
        return resultObj;
    }
    
    /**
     * A group passes only when evaluateGroupCondition accepts it and a member passes. Any accepted
     * simple member returns true at once. For nested groups, any passing nested group is
     * enough.
     */
    private boolean evaluateElementCondition(Map conditionMap){
        boolean res=false;
        if(conditionMap.containsKey("GROUP")){
            GroupCondition groupCondition = (GroupCondition)conditionMap.get("GROUP");
            List conditionsMapList = (List)conditionMap.get("GROUPLIST");
            // The group's own hook is consulted first; if it rejects, no member is looked at and
            // the group fails.
            res=evaluateGroupCondition(groupCondition);
            if(res){
                res=false;
                boolean resGroupChild=false;
                for (int i = 0; i < conditionsMapList.size(); i++) {
                    Map elementMap = (Map)conditionsMapList.get(i);
                    if(elementMap.containsKey("GROUP")){
                        // Nested group results are ORed into res, while a rejected simple member
                        // leaves res unchanged. Example: members [rejected group, rejected simple]
                        // give false, while [rejected group, accepted simple] return true at the
                        // simple member.
                        res = evaluateElementCondition(elementMap) || res;
                    }else{
                        if(elementMap.containsKey("COND")){
                            SimpleCondition simpleCondition=(SimpleCondition)elementMap.get("COND");
                            resGroupChild=evaluateSimpleCondition(simpleCondition);
                            if(resGroupChild){
                                return resGroupChild;
                            }
                        }
                    }
                }
            }
            return res;
        }else{
            SimpleCondition simpleCondition=(SimpleCondition)conditionMap.get("COND");
            res = evaluateSimpleCondition(simpleCondition);
            return res;
        }
    }

    /*
     * verifica si la la ruta que recibe es un ruta a CompoudField
     */
    private boolean pathIsCompoundField(String titusPath, StructureManager manager){
        // Without a manager, no path counts as compound, so no expansion into sub-paths happens.
        if(manager!=null){
            Field field=manager.getFieldByTitusPath(titusPath);
            // Compares exact classes, so an instance of a subclass of CompoundField is not treated
            // as compound.
            return field.getClass().equals(CompoundField.class);
        }else{
            return false;
        }
        
    }
    
    /**
     * Builds a GroupCondition carrying the original condition's connectors, with no inner
     * condition set, only a GROUPLIST. The list holds copies of the original's operator, type,
     * value and parameter name, one copy per sub-path whose field name isFilterable accepts.
     * Example: sub-paths p1, p2 and p3, all filterable, give p1{NEXT}, p2{PREV,NEXT} and p3{PREV},
     * read as (p1 OR p2 OR p3).
     */
    private List composeCompoundFieldConditions(SimpleCondition simpleCondition,List conditionList,StructureManager manager){
        GroupCondition groupCondition = new GroupCondition();
        groupCondition.setPreviousConnector(simpleCondition.getPreviousConnector());
        groupCondition.setNextConnector(simpleCondition.getNextConnector());
        Map groupElementMap = new HashMap();
        groupElementMap.put("GROUP",groupCondition);
        if(simpleCondition.getPreviousConnector()!=null){
            groupElementMap.put("PREVCONN",simpleCondition.getPreviousConnector());
        }
        if(simpleCondition.getNextConnector()!=null){
            groupElementMap.put("NEXTCONN",simpleCondition.getNextConnector());
        }
        List groupList = new ArrayList();
        boolean isFirstElemet=true;
        CompoundField compoundField=(CompoundField)manager.getFieldByTitusPath(simpleCondition.getFieldPath());
        for (Iterator iterator = compoundField.getPaths(simpleCondition.getFieldPath()).iterator(); iterator.hasNext();) {
            String fieldPath = (String) iterator.next();
            if(compoundField.isFilterable(manager.getFieldByTitusPath(fieldPath).getName())){
                SimpleCondition newCondition = new SimpleCondition();
                newCondition.setFieldPath(fieldPath);
                newCondition.setOperator(simpleCondition.getOperator());
                newCondition.setType(simpleCondition.getType());
                newCondition.setValue(simpleCondition.getValue());
                newCondition.setParameterName(simpleCondition.getParameterName());
                // One OR connector object per copy serves as both its previous and its next
                // connector.
                Connector connector=new Connector("OR");
                Map elementMap = new HashMap();
                // Only the first copy actually added skips the previous connector; a filtered-out
                // path does not clear the flag.
                if(isFirstElemet){
                    isFirstElemet=false;
                }else{
                    elementMap.put("PREVCONN",connector);
                    newCondition.setPreviousConnector(connector);
                }
                // This looks at whether any sub-paths remain, not at whether any remaining
                // sub-path passes the filter.
                if(iterator.hasNext()){
                    elementMap.put("NEXTCONN",connector);
                    newCondition.setNextConnector(connector);
                }
                elementMap.put("COND",newCondition);
                groupList.add(elementMap);
            }
        }
        groupElementMap.put("GROUPLIST",groupList);
        conditionList.add(groupElementMap);
        return conditionList;
    }
}
