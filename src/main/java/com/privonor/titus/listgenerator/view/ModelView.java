/*
 * A read-only view of a tree node: its ids, parent link, label, name and both forms of path.
 */
package com.privonor.titus.listgenerator.view;

public interface ModelView {
    public int getId();

    public int getParentId();

    public String getLabel();

    public String getTitusPath();
       
    public String getNodePath();
    
    public String getName();
}
