/*
 * Turns a list of filter DTOs into ConditionField objects: plain Map entries become standalone
 * conditions, while nested lists of Maps become one group per composed primary key. Each Map's
 * operator constant is resolved through MappingOperator.INSTANCE, and a single running order
 * number is shared across both kinds. Visible fields can be split into grouped ones, which are
 * sorted with FieldCompare.
 */
package com.privonor.titus.listgenerator.engine;

import com.privonor.titus.listgenerator.engine.fantabulous.ConditionField;
import com.privonor.titus.listgenerator.engine.fantabulous.FieldCompare;
import com.privonor.titus.listgenerator.engine.fantabulous.VisibleField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ReportList {

    private List visibleFields;

    private List  conditionFields;

    private List<List> composedPKConditionFields;

    /**
     * Order numbering example: for [Map, List of two Maps, Map] the conditions get order 0, then 1
     * and 2 inside the group, then 3. Any element that is neither a List nor a Map fails with
     * ClassCastException.
     */
    public ReportList(List filterDtoList){
        this.visibleFields = new ArrayList();
        this.conditionFields = new ArrayList();
        this.composedPKConditionFields = new ArrayList();
        int order = 0;
        for(Iterator it = filterDtoList.iterator() ; it.hasNext();){
            Object object = it.next();
            if(object instanceof List){
                List conditionFieldList = getConditionFieldsToComposedPK((List) object, order);
                // The helper advances only its own copy of order, so the caller must add the group
                // size here to keep the numbers unique.
                order += conditionFieldList.size();
                this.composedPKConditionFields.add(conditionFieldList);
            }else{
                Map dto = (Map) object;
                this.conditionFields.add(getConditionField(dto, order));
                order ++;
            }            
        }
        
    }

    private ConditionField getConditionField(Map dto, int order){
        String path = (String)dto.get("path");
        String columnReference = (String)dto.get("columnReference");
        String aliasCondition  = (String)dto.get("aliasCondition");
        Integer operator       = (Integer)dto.get("operator");
        Integer columnType     = (Integer)dto.get("columnType");
        List values            = (List) dto.get("values");
        // The Integer is unboxed for searhOperator, so a Map without an 'operator' entry throws
        // NullPointerException here.
        TitusOperator titusOp = MappingOperator.INSTANCE.searhOperator(operator);

        ConditionField conditionField = new ConditionField(order, values, columnType, titusOp  );
        conditionField.setColumnReference(columnReference);
        conditionField.setPath(path);

        return conditionField;

    }

    private List<ConditionField> getConditionFieldsToComposedPK(List dtoMapList, int order){
        List<ConditionField> pkConditionFieldList = new ArrayList();
        for(Iterator it = dtoMapList.iterator() ; it.hasNext();){
            Map dto = (Map) it.next();
            pkConditionFieldList.add(getConditionField(dto, order));
            order ++;
        }
        return pkConditionFieldList;
    }
    
    public List getVisibleFiels(){
        return this.visibleFields;
    }
    
    public List getConditionFields(){
        return this.conditionFields;
    }

    public List<List> getComposedPKConditionFields(){
        return this.composedPKConditionFields;
    }

    /**
     * Returns the grouped fields sorted by FieldCompare. When none is grouped it falls back to a
     * list holding just the first ungrouped field, and with no visible fields at all get(0) throws
     * IndexOutOfBoundsException.
     */
    public List getVisibleFieldsGrouped(){
        List groupedElemets  = new ArrayList();
        List commonElements  = new ArrayList();
        for (int i = 0; i < visibleFields.size(); i++) {
            VisibleField vsf =  ((VisibleField) visibleFields.get(i));
            if (vsf.isGrouped())
                groupedElemets.add(vsf);
            else
                commonElements.add(vsf);
        }
        if (groupedElemets.isEmpty()){
            groupedElemets.add(commonElements.get(0));
        }else{
            Comparator c = new FieldCompare();
            Collections.sort(groupedElemets, c);
        }
        return groupedElemets;
    }
}
