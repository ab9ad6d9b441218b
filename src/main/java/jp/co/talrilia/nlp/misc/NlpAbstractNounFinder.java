/*
 * Base for noun finders that holds an NlpCondition, starting from NlpUtil.createConditionDefault
 * and replaceable through setCondition.
 */
package jp.co.talrilia.nlp.misc;

import jp.co.talrilia.base.log.BsLoggableObject;

abstract public class NlpAbstractNounFinder extends BsLoggableObject implements NlpNounFinder
{
  private NlpCondition condition;
  public NlpCondition getCondition(){
    return condition;
  }
  public void setCondition(NlpCondition pCondition) {
    condition = pCondition;
  }

  public NlpAbstractNounFinder() {
    setCondition(NlpUtil.createConditionDefault());
  }
}
