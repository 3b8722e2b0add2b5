/*
 * SimpleColumn variant that reports itself as compound and carries its CompoundField plus an alias
 * name. FantabulousCreateColumn expands it into one column per sub-path and uses the alias to name
 * the combined column.
 */
package com.privonor.titus.listgenerator.structure.externalbuilder;

import com.privonor.titus.listgenerator.structure.CompoundField;

public class CompoundColumn extends SimpleColumn {

    private CompoundField compoundField;
    private String aliasName;

    public CompoundColumn(String aliasName) {
        super();
        this.aliasName = aliasName;
    }

    public boolean isCompoundColumn() {
        return true;
    }

    public void setCompoundField(CompoundField field) {
        this.compoundField = field;
    }

    public CompoundField getCompoundField() {
        return compoundField;
    }

    public String getAliasName() {
        return aliasName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }
}
