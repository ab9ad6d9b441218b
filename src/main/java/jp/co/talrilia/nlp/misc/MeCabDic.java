/*
 * Holds the columns of one dictionary entry: surface, the two 文脈ID values and cost, four
 * part-of-speech levels typed by the KuromojiUtil enums, 活用型, 活用形, base form, reading and
 * pronunciation.
 */
package jp.co.talrilia.nlp.misc;

import java.io.Serializable;

public class MeCabDic implements Serializable
{
  private static final long serialVersionUID = 7739778149966052704L;

  public String surface;
  public int 左文脈ID;
  public int 右文脈ID;
  public int cost;
  public KuromojiUtil.SpeechLevel1 posLevel1;
  public KuromojiUtil.SpeechLevel2 posLevel2;
  public KuromojiUtil.SpeechLevel3 posLevel3;
  public KuromojiUtil.SpeechLevel4 posLevel4;
  public String 活用型;
  public String 活用形;
  public String baseForm;
  public String reading;
  public String pronunciation;
}
