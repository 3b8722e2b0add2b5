/*
 * Shared state of tree nodes: label, name, id, alias and an optional path, plus left and right
 * Relation links. Relation.createRelations sets both links at once. getTitusPath and getParentId
 * follow the left link toward the parent, and getTitusPath recurses through it until it reaches a
 * node with no left relation.
 */
package com.privonor.titus.listgenerator.view;

import com.privonor.titus.listgenerator.engine.TitusPath;

public abstract class NodeInfoView {
    private int id;
    private String alias;
    private String label;
    private String name;
    private String path;
    protected Relation leftRelation;
    protected Relation rightRelation;

    protected NodeInfoView(String label, String name) {
        this.label = label;
        this.name = name;
    }

    public void setLeftRelation(Relation relation) {
        leftRelation = relation;
    }

    public void setRightRelation(Relation relation) {
        rightRelation = relation;
    }

    public String getTitusPath() {
        // A node with no left relation is treated as a root, and its path is just its name.
        if (leftRelation == null) {
            return name;
        }
        else {
            StringBuffer sb = new StringBuffer();
            sb.append(leftRelation.getRelation().getTitusPath());
            // A non-null path is inserted between the parent's Titus path and this node's own
            // separator and name, and it is introduced by the strong relation separator.
            if (path != null) {
                sb.append(TitusPath.getSeparator(TitusPath.STRONG_RELATION_TYPE)).append(path);
            }
            sb.append(leftRelation.getType()).append(name);
            return sb.toString();
        }
    }

    public int getId() {
        return id;
    }

    public String getAlias() {
        return alias;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public int getParentId() {
        // -1 stands for a node without a parent.
        return leftRelation != null ? leftRelation.getRelation().getId() : -1;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String toString() {
        return name + " - Path:" + path;
    }

}
