/*
 * A field backed by a database column that also records its database DataType and its owning
 * table. Its path is just the id it is asked about.
 */
package com.privonor.titus.listgenerator.structure;

import com.privonor.titus.listgenerator.structure.type.DataType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class FieldDB extends AbstractField implements Serializable {

  private DataType dbType;
  private Table parentTable;


  public FieldDB(String name, String resource)
  {
     super(name, resource);
  }

  public Collection getPaths(String fieldId)
  {
    // A new single-element list on each call, e.g. getPaths("f1") gives ["f1"].
    Collection paths = new ArrayList();
    paths.add(fieldId);
    return paths;
  }

  public void setDBType(DataType fieldDBType)
  {
    this.dbType = fieldDBType;
  }

  public void setParentTable(Table table)
  {
   this.parentTable = table;
  }

  public Table getParentTable() {
    return parentTable;
  }

  public DataType getDBType()
  {
    return this.dbType;
  }


}
