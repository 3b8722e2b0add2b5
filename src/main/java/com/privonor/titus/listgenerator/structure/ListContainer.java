/*
 * An ElementContainer that keeps elements in insertion order in a linked list and ignores ids: put
 * with an id drops the id, get returns null for every id, and the lifecycle methods do nothing.
 * Elements can only be found by iterating or through contain, which uses equals.
 */
package com.privonor.titus.listgenerator.structure;

import java.util.Iterator;
import java.util.LinkedList;

public class ListContainer implements ElementContainer {

  private LinkedList elements;

  public ListContainer()
  {
    elements = new LinkedList();
  }

  public void initialize() {
  }

  public void terminate() {
  }

  public void put(Object element) {
    elements.add(element);
  }

  public Object get(String id)
  {
    return null;
  }

  public Iterator iterator()
  {
    return elements.iterator();
  }

  public boolean contain(Object element) {
    return elements.contains(element);
  }

  public void put(String id, Object element)
  {
    // The id is discarded, so two puts under the same id both stay in the list.
    put(element);
  }

  public void terminate(String id)
  {

  }

  public void put(Table table) {
    elements.add(table);
  }
}
