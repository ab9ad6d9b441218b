/*
 * Base for keyword extraction modules. Each instance starts with the condition from
 * NlpUtil.createConditionDefault, which callers may replace through setCondition. Subclasses turn
 * wrapped tokens into NlpElement results via find.
 */
package jp.co.talrilia.nlp.misc;

import java.util.List;

import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.nlp.model.NlpElement;
import jp.co.talrilia.nlp.model.NlpTokenWrap;

/**
 * キーワード抽出に関わるモジュールの基底クラス
 */
public abstract class NlpAbstractModule extends BsLoggableObject
{
  /** 抽出に関わる条件 */
  private NlpCondition condition;
  public NlpCondition getCondition(){ return condition;}
  public void setCondition(NlpCondition pCondition) {condition = pCondition;}

  public NlpAbstractModule() {
    setCondition(NlpUtil.createConditionDefault());
  }

  /**
   * 検索し、結果を返す
   */
  abstract public List<NlpElement> find(List<NlpTokenWrap> pTokenWrapList) throws Exception;

}
