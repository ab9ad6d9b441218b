/*
 * Finds common nouns in a token sequence and tags each result with an NlpInfo labelled 一般名詞. find
 * hands the tokens to an NlpNounFinderHelper whose getWord hook calls back into this class.
 * getWord joins the matched tokens' surfaces and looks the result up in a small fixed dictionary
 * built lazily on first use. When there is no entry, it falls back to a suffix rule.
 */
package jp.co.talrilia.nlp.misc;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.base.core.BsUnicodeUtil;
import jp.co.talrilia.nlp.model.NlpElement;
import jp.co.talrilia.nlp.model.NlpTokenWrap;
import jp.co.talrilia.nlp.model.NlpWord;

public class NlpCommonNounFinder extends NlpAbstractModule
{
  /**
   * The inner helper is bound to this instance, so its getWord calls reach this finder's
   * dictionary and suffix list.
   */
  private InnerNounFinderHelper nounFinderHelper = new InnerNounFinderHelper();

  protected void init() throws Exception
  {
    nameMap = new LinkedHashMap<>();
    NlpUtil.addNap(nameMap,"刑務所","ケイムショ");
    NlpUtil.addNap(nameMap,"キャバクラ","キャバクラ");
    NlpUtil.addNap(nameMap,"公安委員会","コウアンイインカイ");
  }

  @Override
  public List<NlpElement> find(List<NlpTokenWrap> tokenWrapList) throws Exception
  {
    List<NlpElement> mElementList = nounFinderHelper.find(tokenWrapList);
    NlpInfo mNlpInfo = new NlpInfo("一般名詞", getClass().getName());
    NlpUtil.setUserObject(mElementList, mNlpInfo);
    return mElementList;
  }

  // Surface
  private Map<String,NlpWord> nameMap ;
  /**
   * 一致した単語を返す
   */
  NlpWord getWord(List<NlpTokenWrap> tokenWrapList,List<NlpTokenWrap> pMatchedWordList) throws Exception
  {
    // nameMap stays null until the first lookup, when init fills it. Since init replaces the map,
    // the entries are built once per instance.
    if(nameMap==null){
      init();
    }

    // An exact match on the joined surface wins. For example, surfaces joining to 公安委員会 return the
    // dictionary entry without any suffix checks.
    String name = NlpUtil.margeSurfaceJA(pMatchedWordList);
    {
        NlpWord word = nameMap.get(name);
        if(word!=null){
          return word;
        }
      }
    {
        return getWordBySuffix(pMatchedWordList);
    }
  }

  String[] suffix={"書","運転","刑務所","津波","税"};
  List<String> suffixList = Arrays.asList(suffix);
  /**
   * 接尾辞から判別
   */
  protected NlpWord getWordBySuffix(List<NlpTokenWrap> tokenWrapList) throws Exception
  {
    // Expects a non-empty list, because an empty one fails on get(-1). A single token is accepted
    // only when its surface ends in 書 but not 文書, so 申請書 passes and 公文書 gives null.
    NlpTokenWrap nlpTokenWrapLast = tokenWrapList.get(tokenWrapList.size()-1);
    if(tokenWrapList.size()==1)
    {
      if(nlpTokenWrapLast.token.surface.endsWith("書"))
      {
        if(!nlpTokenWrapLast.token.surface.endsWith("文書"))
        {
          return NlpUtil.toNlpWordJA(tokenWrapList);
        }
      }
      return null;
    }
    // With two or more tokens, the last surface must equal one of the suffix entries exactly, and
    // every earlier token must have posLevel1 名詞.
    if(!suffixList.contains(nlpTokenWrapLast.token.surface)){
      return null;
    }

    for(int i=0;i<tokenWrapList.size()-1;i++)
    {
      NlpTokenWrap nlpTokenWrap = tokenWrapList.get(i);

      if(!KuromojiUtil.SpeechLevel1.名詞.code.equals(nlpTokenWrap.token.posLevel1)){
        return null;
      }
      else if(KuromojiUtil.SpeechLevel2.記号_句点.code.equals(nlpTokenWrap.token.posLevel2)){
        return null;
      }
      else if(KuromojiUtil.SpeechLevel2.記号_読点.code.equals(nlpTokenWrap.token.posLevel2)){
        return null;
      }
      else if(!KuromojiUtil.SpeechLevel2.名詞_一般.code.equals(nlpTokenWrap.token.posLevel2))
      {
        // 基本、サ変は使わない(特機成功)
        // 特機成功だけ別買いたいけど、候補絞れないから
        // 最後の形容詞_接尾を排除するぐらいしか
        if(KuromojiUtil.SpeechLevel2.名詞_サ変接続.code.equals(nlpTokenWrap.token.posLevel2))
        {
          // A サ変接続 token is kept only if one of the three withinRange checks accepts its surface.
          if(!BsUnicodeUtil.withinRange(nlpTokenWrap.token.surface, BsUnicodeUtil.UnicodeRange.ひらがな)
              && !BsUnicodeUtil.withinRange(nlpTokenWrap.token.surface, BsUnicodeUtil.UnicodeRange.カタカナ)
              && !BsUnicodeUtil.withinRange(nlpTokenWrap.token.surface, BsUnicodeUtil.UnicodeRange.漢字))
          {
            return null;
          }
        }
        else if(KuromojiUtil.SpeechLevel2.形容詞_接尾.code.equals(nlpTokenWrap.token.posLevel2)
            && !nlpTokenWrap.token.surface.equals(nlpTokenWrapLast.token.surface))
        {
          // もう一回利用する
        }
        else
        {
          // Any other non-一般 level-2 value rejects the whole match. A 接尾 token survives only when
          // its surface differs from the last token's.
          return null;
        }
      }
    }

    // Example: tokens 所得 (名詞/一般) then 税 pass every check and become one word via toNlpWordJA.
    return NlpUtil.toNlpWordJA(tokenWrapList);
  }

  class InnerNounFinderHelper extends NlpNounFinderHelper
  {
    @Override
    NlpWord getWord(List<NlpTokenWrap> tokenWrapList, List<NlpTokenWrap> pMatchedWordList) throws Exception
    {
      return NlpCommonNounFinder.this.getWord(tokenWrapList, pMatchedWordList);
    }

  }
}
