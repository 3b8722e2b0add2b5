/*
 * Walks the foreign keys of a table and, through strong relations, the keys of related tables.
 * hasNext itself advances the wrapped iterator and caches the element that next returns, so each
 * hasNext must be followed by one next: a second hasNext skips an element, and next without
 * hasNext repeats the last one. A strong key is never returned; it queues an iterator over its
 * related table's keys, and the queued iterators are drained in the order found once the current
 * one runs out.
 */
package com.privonor.titus.listgenerator.structure;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ForeignStrongRelationIterator implements Iterator {

  private  Iterator elementIterator;
  private ForeignKey nextObject;
  private List strongRelationIterators;
  private int strongRelationIndex;


  protected ForeignStrongRelationIterator(Iterator elementIterator)
  {
    this.elementIterator = elementIterator;
    this.strongRelationIterators = new LinkedList();
    this.strongRelationIndex = 0;
  }

  public void remove()
  {
    throw new UnsupportedOperationException("remove() not supported");
  }

  public boolean hasNext()
  {
    boolean hasNext = this.elementIterator.hasNext();

    if(hasNext)
    {
        this.nextObject = (ForeignKey)this.elementIterator.next();
        if(this.nextObject.isStrongRelation())
        {
          Table foreignTable =  this.nextObject.getRelatedTable();
          strongRelationIterators.add(new ForeignStrongRelationIterator(foreignTable.getForeignKeyIterator()));
          // Recursing skips the strong key itself, so nextObject is overwritten by the following
          // element.
          hasNext = hasNext();
        }
    }
    else
    {
      if(!strongRelationIterators.isEmpty())
      {
        // Once every queued iterator has been used, the walk ends; the index is never reset, so an
        // instance is single-use.
        if(strongRelationIndex< strongRelationIterators.size() )
        {
           // Switches to the next queued iterator; the index moves on before it is tried, so an
           // empty one is not taken again.
           this.elementIterator = (Iterator)strongRelationIterators.get(strongRelationIndex);
           strongRelationIndex++;
           hasNext = hasNext();
        }
        else
        {
          hasNext = false;
        }


      }
    }

    return hasNext;
  }


  public Object next()
  {
    // Does not advance; it returns what the last hasNext cached.
    return this.nextObject;
  }

}
