package com.privonor.titus.listgenerator.structure;

import com.privonor.titus.listgenerator.structure.criteria.Condition;
import com.privonor.titus.listgenerator.structure.filter.DBFilter;
import com.privonor.titus.listgenerator.structure.visitor.TableVisitor;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

public interface Table {
    /**
     * return table name
     *
     * @return
     */
    String getName();

    /**
     * File resource name
     *
     * @return
     */
    String getResource();

    /**
     * return field searched by difunctional name
     *
     * @param fieldName (difuncional name)
     * @return
     * @throws NoSuchElementException if field not found
     */
    Field getField(String fieldName) throws NoSuchElementException;

    /**
     * Visitor method
     *
     * @param visitor
     */
    void accept(TableVisitor visitor);

    /**
     * Get available condition if apply
     *
     * @return condition if any else null
     */
    Condition getCondition();

    /**
     * True once any strong foreign key has been added to the table.
     */
    boolean hasStrongRelation();

    PrimaryKey getPrimaryKey();

    Iterator getFieldIterator();

    Iterator getForeignKeyIterator();

    /**
     * Unlike getForeignKeyIterator, this wraps the keys in a strong-relation iterator when the
     * table has a strong relation.
     */
    Iterator foreignKeyIterator();

    /**
     * Strong-relation tables reached transitively, depth first. A table may appear more than once.
     */
    List getStrongRelationTables();

    Iterator getInverseRelationIterator();

    ForeignKey getForeignRelation(String foreignRelationId);

    /**
     * Looked up through the table's primary key inverse relations.
     */
    InverseRelation getInverseRelation(String difuncionalName);

    DBFilter getRelationDBFilter();

    boolean hasField(String fieldName);

    Set getConditionFieldPath();

    Iterator dynamicColumnIterator();

    DynamicColumn getDynamicColumn(String dynamicColumnId);
}
