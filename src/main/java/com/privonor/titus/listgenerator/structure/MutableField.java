/*
 * Write side of Field: setters for a field's name, resource, types, flags, filter, converter and
 * parent table. FieldContainerImplementation.putField casts each field it stores to this interface
 * to set the parent table.
 */
package com.privonor.titus.listgenerator.structure;

import com.privonor.titus.listgenerator.structure.filter.Filter;
import com.privonor.titus.listgenerator.structure.type.DataType;

public interface MutableField extends Field
{
   public void setName(String fieldName);
   public void setResource(String resource);
   public void setType(DataType fieldType);
   /**
    * Two setFilter overloads exist: this one takes a boolean flag, the other a Filter object.
    */
   public void setFilter(boolean filter);
   public void setTotalize(boolean totalize);
   public void setColumnView(boolean columnView);
   public void setFilter(Filter fieldFilter);
   public void setParentTable(Table parentTable);
   public void setConverter(String converter);
   public void setDBType(DataType dbType);
   public void setAsMergeable(boolean merge);
   public void setFilterer(String value);
}
