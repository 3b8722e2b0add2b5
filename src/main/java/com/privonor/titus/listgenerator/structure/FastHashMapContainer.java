/*
 * Implements ElementContainer on a commons FastHashMap and leaves put(Object) to subclasses.
 */
package com.privonor.titus.listgenerator.structure;

import java.util.Iterator;

import org.apache.commons.collections.FastHashMap;

public abstract class FastHashMapContainer implements ElementContainer {
	
    protected  FastHashMap elements= new FastHashMap();
 
    /**
     * Puts the map into slow mode, where reads and writes are synchronized, while elements are
     * being added.
     */
    public void initialize(){
    	elements.setFast(false);
    }
    
    /**
     * Puts the map into fast mode, where reads are unsynchronized and each write clones the map,
     * so it suits a container that is mostly read after filling.
     */
    public void terminate(){
    	elements.setFast(true);
    }
    
    /**
     * Checks the argument against the keys, which are the ids given to put.
     */
    public boolean contain(Object element) {
        return elements.containsKey(element);
    }
    @SuppressWarnings("unchecked")
	public void put(String id, Object element) {
        elements.put(id, element);
    }


    public Object get(String id) {
        return elements.get(id);
    }

    public Iterator iterator() {
    	return elements.values().iterator();
    }
    /**
     * A read-only wrapper over the values iterator that rejects remove.
     */
    class ElementIterator implements Iterator{

    	Iterator elementterator;
    	
    	public ElementIterator() {
    		elementterator = elements.values().iterator();
    	}
    	
		public void remove() {
			throw new UnsupportedOperationException("This operation now allowed") ;
		}

		public boolean hasNext() {
			return elementterator.hasNext();
		}

		public Object next() {
			return elementterator.next();
		}
    	
    }

}
