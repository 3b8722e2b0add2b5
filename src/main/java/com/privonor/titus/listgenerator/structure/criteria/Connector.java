/*
 * Link in a condition chain holding the joining type and the condition that follows it.
 */
package com.privonor.titus.listgenerator.structure.criteria;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Connector implements Cloneable {
  private Log log = LogFactory.getLog(getClass());

  String connectorType;
  Condition condition;

  public Connector() {
    connectorType = null;
    condition = null;
  }
  public Connector(String type) {
      connectorType = type;
      condition = null;
    }

  public void setConnectorType(String conect) {
    connectorType = conect;
  }

  public String getConnectorType() {
    return connectorType;
  }

  public void setCondition(Condition condition){
    this.condition = condition;
  }

  public Condition getCondition(){
    return condition;
  }

  public Object clone() {
    Connector clone = null;
    try {
       clone = (Connector)super.clone();
    }catch(CloneNotSupportedException e)   {
      log.debug("clone not support in Connector......");
    }
    // Deep-copies the following condition, which clones its own next connector in turn, so the
    // rest of the chain is copied; connectorType is a String and stays shared.
    if(clone.condition != null)
      clone.setCondition((Condition)clone.condition.clone());
    clone.setConnectorType(connectorType);
    return clone;
  }
}
