/*
 * Base of a criteria chain where each condition points to the next through a Connector holding the
 * joining type, and keeps a back-link to the connector before it. Cloning copies everything
 * downstream and rebuilds those back-links; visitors dispatch through acceptVisitor.
 */
package com.privonor.titus.listgenerator.structure.criteria;

import com.privonor.titus.listgenerator.structure.StructureManager;
import com.privonor.titus.listgenerator.structure.visitor.ConditionVisitor;

import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class Condition implements Serializable, Cloneable {
  private Log log = LogFactory.getLog(Condition.class);

  Connector nextConnector = null;
  Connector previousConnector = null;

  public Condition() {
  }

  public void setNextConnector(Connector connector) {
    nextConnector = connector;
  }

  public Connector getNextConnector() {
    return nextConnector;
  }

  public void setPreviousConnector(Connector connector) {
    previousConnector = connector;
  }

  public Connector getPreviousConnector() {
    return previousConnector;
  }

  /**
   * Exact class comparison, so subclasses of GroupCondition are not treated as groups.
   */
  public boolean isGroup() {
    return this.getClass() == GroupCondition.class;
  }

  public Object clone() {
    Condition clone = null;
    try {
       clone = (Condition)super.clone();
    }catch(CloneNotSupportedException e)   {
      log.debug("clone not support in Condition....");
    }
    // Connector.clone clones its condition, whose clone clones its own next connector, so this
    // single call copies every later link.
    if(clone.nextConnector != null){
      clone.setNextConnector((Connector)clone.nextConnector.clone());
      // Walks the copied chain, pointing each copied condition's previousConnector at the copied
      // connector before it; the head keeps the reference copied by super.clone.
      clonePreviousConnector(clone.nextConnector,clone.nextConnector.getCondition());
    }
    return clone;
  }

  private void clonePreviousConnector(Connector prevConnector, Condition nextCondition){
      nextCondition.setPreviousConnector(prevConnector);
      if(nextCondition.getNextConnector() != null)
        clonePreviousConnector(nextCondition.getNextConnector(),nextCondition.getNextConnector().getCondition());
  }

  public void acceptVisitor(ConditionVisitor visitor, StructureManager structure) {
    visitor.visitCodition(this, structure);
  }
}
