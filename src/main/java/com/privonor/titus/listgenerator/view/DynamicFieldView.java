/*
 * A field whose path extends the plain field path by a relative Titus path: getNodePath and
 * getTitusPath both append the same rendered suffix to FieldView's result.
 */
package com.privonor.titus.listgenerator.view;

import com.privonor.titus.listgenerator.engine.TitusPath;

public class DynamicFieldView extends FieldView {
    private String relativeTitusPath;

    public DynamicFieldView(String label, String name, String relativeTitusPath) {
        super(label, name);
        this.relativeTitusPath = relativeTitusPath;
    }

    public String getNodePath() {
        return super.getNodePath() + renderRelativeTitusPath();
    }

    public String getTitusPath() {
        return super.getTitusPath() + renderRelativeTitusPath();
    }

    /**
     * The relative path is kept as it is when it already begins with one of the four separators
     * tested here; otherwise the field separator is put in front, so a separator always stands
     * between the two parts.
     */
    private String renderRelativeTitusPath() {
        return (relativeTitusPath.startsWith(TitusPath.getSeparator(TitusPath.FIELD_TYPE)) ||
            relativeTitusPath.startsWith(TitusPath.getSeparator(TitusPath.FOREIGN_RELATION_TYPE)) ||
            relativeTitusPath.startsWith(TitusPath.getSeparator(TitusPath.STRONG_RELATION_TYPE)) ||
            relativeTitusPath.startsWith(TitusPath.getSeparator(TitusPath.INVERSE_RELATION_TYPE))) ?
                relativeTitusPath : TitusPath.getSeparator(TitusPath.FIELD_TYPE) + relativeTitusPath;
    }

 }
