/*
 * Defines a container that stores elements with or without an id, looks them up and iterates them,
 * with initialize and terminate around a filling phase.
 */
package com.privonor.titus.listgenerator.structure;

import java.util.Iterator;

/**
 * Container of elements
 */
public interface ElementContainer {

	public void put(Object element);

	public void put(String id, Object element);

	public Object get(String id);

	public Iterator iterator();

    public void initialize();
    
    public void terminate();

    public boolean contain(Object element);
}
