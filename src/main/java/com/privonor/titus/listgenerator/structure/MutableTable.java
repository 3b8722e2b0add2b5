/*
 * Write side of Table: setters for name, resource, primary key, condition, condition field path
 * and relation filter, plus adders for fields, ordinary and strong foreign keys, and dynamic
 * columns. It declares no order or validation; those depend on the implementing class.
 */
package com.privonor.titus.listgenerator.structure;

import com.privonor.titus.listgenerator.structure.criteria.Condition;
import com.privonor.titus.listgenerator.structure.filter.DBFilter;
import com.privonor.titus.listgenerator.structure.filter.MutableFilter;

import java.util.Set;

public interface MutableTable extends Table {
   public void setName(String tableName);
   public void setResource(String resource);
   public void setPrimaryKey(PrimaryKey primaryKey);
   public void addField(Field field);
   public void addStrongForeignKey(ForeignKey foreignKey);
   public void addForeignKey(ForeignKey foreignKey);
   public MutableField createOrFindField(String fieldName);
   public void setFilter(MutableField field,MutableFilter fieldFilter);
   public void setCondition(Condition condition);
   public void setConditionFieldPath(Set conditionFieldPath);
   public void setRelationDBFilter(DBFilter dbFilter);
   public void addDynamicColumn(DynamicColumn dynamicColumn);

}
