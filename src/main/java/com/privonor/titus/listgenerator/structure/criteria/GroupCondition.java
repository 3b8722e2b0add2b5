/*
 * Condition that holds its own nested chain of conditions inside an outer chain, with an evaluate
 * string stored alongside.
 */
package com.privonor.titus.listgenerator.structure.criteria;

public class GroupCondition extends Condition {

  Condition condition = null;
  String evaluate = null;

  public GroupCondition() {
  }

  public void setCondition(Condition condition){
    this.condition = condition;
  }

  public Condition getCondition(){
    return condition;
  }

  public void setEvaluate(String evaluate) {
    this.evaluate = evaluate;
  }

  public String getEvaluate() {
    return evaluate;
  }

  @Override
  public Object clone() {
    GroupCondition clone = null;
    // Condition.clone copies the chain after this group; the nested chain is cloned separately
    // below.
    clone = (GroupCondition)super.clone();
    if(clone.condition != null)
      clone.setCondition((Condition)clone.condition.clone());

    return clone;
  }

}
