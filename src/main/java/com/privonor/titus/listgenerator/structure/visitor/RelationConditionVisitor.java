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
        String conditionTableName = TitusPathUtil.getTableAndFieldName(simpleCondition.getFieldPath())[0];
        String conditionFieldName = TitusPathUtil.getTableAndFieldName(simpleCondition.getFieldPath())[1];
        // Any table other than the relation table is treated as the parent.
        if(conditionTableName.equals(this.relationTableName)){
            //es la tabla de la relacion
            //colocamos la ruta desde la tabla de la relacion
            simpleCondition.setFieldPath(this.relationTablePath+TitusPath.getSeparator(0)+conditionFieldName);
        }else{
            //es la tabla padre
            //colocamos la ruta desde la tabla padre
            simpleCondition.setFieldPath(this.parentTablePath+TitusPath.getSeparator(0)+conditionFieldName);
        }
        return super.writeSimpleCondition(resultObj, simpleCondition);
    }
}
