/*
 * Serializable set of extra extraction options, holding two debug flags.
 */
package jp.co.talrilia.nlp.misc;

import java.io.Serializable;

/**
 * 追加条件を設定するクラス
 */
public class NlpCondition implements Serializable
{
  private static final long serialVersionUID = -2593323599208099134L;

  // debugX系
  public boolean debug1;
  public boolean debug2;
}
