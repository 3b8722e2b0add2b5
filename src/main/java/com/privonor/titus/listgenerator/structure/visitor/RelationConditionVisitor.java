package com.privonor.titus.listgenerator.structure.visitor;

import com.privonor.titus.listgenerator.engine.TitusPath;
import com.privonor.titus.listgenerator.structure.criteria.SimpleCondition;
import com.privonor.titus.listgenerator.util.TitusPathUtil;

/**
 * visita las condiciones con rutas relacionadas ajustandolas con los datos de la relacion.
 * 
 */
public class RelationConditionVisitor extends FantabulousConditionCreateVisistor {
    private String parentTableName;
    private String relationTableName;
    private String parentTablePath;
    private String relationTablePath;
    public RelationConditionVisitor(String parentTableName, String parentTablePath,
                                    String relationTableName, String relationTablePath) {
        this.parentTableName = parentTableName;
        this.relationTableName = relationTableName;
        this.parentTablePath = parentTablePath;
        this.relationTablePath = relationTablePath;
    }
    
    public Object writeSimpleCondition(Object resultObj, SimpleCondition simpleCondition) {
        String conditionTableName = TitusPathUtil.getTableAndFieldName(simpleCondition.getFieldPath())[TitusPathUtil.RESULT_TABLE];
        String conditionFieldName = TitusPathUtil.getTableAndFieldName(simpleCondition.getFieldPath())[TitusPathUtil.RESULT_FIELD];
        // Any table other than the relation table is treated as the parent.
        if(conditionTableName.equals(this.relationTableName)){
            //es la tabla de la relacion
            //colocamos la ruta desde la tabla de la relacion
            simpleCondition.setFieldPath(this.relationTablePath+TitusPath.getSeparator(TitusPath.FIELD_TYPE)+conditionFieldName);
        }else{
            //es la tabla padre
            //colocamos la ruta desde la tabla padre
            simpleCondition.setFieldPath(this.parentTablePath+TitusPath.getSeparator(TitusPath.FIELD_TYPE)+conditionFieldName);
        }
        return super.writeSimpleCondition(resultObj, simpleCondition);
    }
}
