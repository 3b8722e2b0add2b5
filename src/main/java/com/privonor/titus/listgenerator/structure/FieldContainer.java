package com.privonor.titus.listgenerator.structure;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Fields are looked up by name. registerField adds an alias for an existing field name, and
 * getField throws NoSuchElementException when none is found.
 */
public interface FieldContainer  {

    /**
     * Sets the table to which this container belongs. So the fields too
     * @param table The table to set
     */
    public void setParentTable(Table table);

    /**
     * Puts a field in the container
     * @param field The field to put
     */
    public void putField(Field field);

    /**
     * Returns the field identified by the given name
     * @param field The name of the field
     * @return The field
     * @throws NoSuchElementException
     */
    public Field getField(String field) throws NoSuchElementException;

    /**
     * Returns an iterator over the fields
     * @return The iterator
     */
    public Iterator iterator();

    /**
     * Registers an alias for a field
     * @param alias The alias
     * @param field the field
     */
    public void registerField(String alias, String field);

    /**
     * Indicates whether or not the container has a field with the given name
     * @param field The name of the field
     * @return true if the container has the field
     */
    public boolean hasField(String field);
}
