/*
 * Single entry point through which a condition tree and its structure manager are handed to a
 * visitor.
 */
package com.privonor.titus.listgenerator.structure.visitor;

import com.privonor.titus.listgenerator.structure.StructureManager;
import com.privonor.titus.listgenerator.structure.criteria.Condition;

public interface ConditionVisitor {

    public void visitCodition(Condition condition,StructureManager manager);
    
}
