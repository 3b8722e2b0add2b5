/*
 * Read-only view of a list column that FantabulousCreateColumn reads for its field path, sort
 * direction and compound flag.
 */
package com.privonor.titus.listgenerator.structure.externalbuilder;

public interface Column {

    public String getResource();

    public String getFieldPath();

    public String getOrder();

    public boolean hasResource();

   public boolean isVisible();
   public boolean isCompoundColumn();
}
