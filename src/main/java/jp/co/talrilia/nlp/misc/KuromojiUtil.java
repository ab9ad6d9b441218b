/*
 * Converts Kuromoji IPADIC tokens into NlpToken wrappers and marks them up for later phrase and
 * keyword handling. The nested enums mirror the analyzer's four part-of-speech levels. Each
 * constant's code is the text compared with a token's posLevel1 to posLevel4 strings, and its id
 * is a number, with -1 on unnumbered entries. tokenWrapList copies each Token through toNlpToken
 * and records its list position. check then walks the wrapped list in order and bumps the usage,
 * posLevel and comma counters in place, using the static code lists filled by the class
 * initializer.
 */
package jp.co.talrilia.nlp.misc;

import com.atilika.kuromoji.ipadic.Token;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsUnicode;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.nlp.model.NlpToken;
import jp.co.talrilia.nlp.model.NlpTokenWrap;

public class KuromojiUtil
{
  static final int index_surface = 0;
  static final int index_baseForm = 10;
  static final int index_reading = 11;

  /**
   * Shared view over the four level enums, so check_L2 can take a target from any level; getCode
   * is the string matched against a token's part-of-speech field.
   */
  public interface SpeechLevel
  {
    String getCode();
    SpeechLevel getParentSpeechLevel();

    int getId();
  }

  /**
   * Kuromojiの品詞について
   */
  public enum SpeechLevel1 implements SpeechLevel
  {
    /**
     * Every constant passes null as code, so its code comes from choiceNotNull with name() as the
     * fallback.
     */
    フィラー(null,1)
    ,感動詞(null,2)

    ,名詞(null,-1)
    ,動詞(null,-1)
    ,助詞(null,-1)
    ,接続詞(null,-1)

    ,助動詞(null,25)
    ,接頭詞(null,26)
    ,記号(null,-1)
    ;

    public final String code;
    public final int id;
    private SpeechLevel1(String code,int pId)
    {
      this.code = BsStringUtil.choiceNotNull(code, name());
      id=pId;
    }
    @Override
    public String getCode() {
      return code;
    }
    @Override
    public SpeechLevel getParentSpeechLevel() {
      return null;
    }
    public int getId(){
      return id;
    }
  }
  public enum SpeechLevel2 implements SpeechLevel
  {
    /**
     * Codes here hold only the level-2 label, so several entries share text (記号_一般 and 名詞_一般 both
     * use "一般"); a code is meaningful only when compared with posLevel2.
     */
    記号_アルファベット("アルファベット",SpeechLevel1.記号,3)

    ,記号_一般("一般",SpeechLevel1.記号,4)
    ,記号_括弧開("括弧開",SpeechLevel1.記号,5)
    ,記号_括弧閉("括弧閉",SpeechLevel1.記号,6)
    ,記号_句点("句点",SpeechLevel1.記号,7)
    ,記号_空白("空白",SpeechLevel1.記号,8)
    ,記号_読点("読点",SpeechLevel1.記号,9)

    ,形容詞_自立("自立",null,10)
    ,形容詞_接尾("接尾",null,11)
    ,形容詞_非自立("非自立",null,12)

    ,助詞_格助詞("格助詞",null,-1)
    ,助詞_係助詞("係助詞",null,16)
    ,助詞_終助詞("終助詞",null,17)
    ,助詞_接続助詞("接続助詞",null,18)
    ,助詞_特殊("特殊",null,19)
    ,助詞_副詞化("副詞化",null,20)
    ,助詞_副助詞("副助詞",null,21)
    ,助詞_並立助詞("並立助詞",null,23)
    ,助詞_連体化("連体化",null,24)

    ,名詞_サ変接続("サ変接続",null,36)
    ,名詞_ナイ形容詞語幹("ナイ形容詞語幹",null,37)
    ,名詞_一般("一般",null,38)
    ,名詞_引用文字列("引用文字列",null,39)
    ,名詞_形容動詞語幹("形容動詞語幹",null,40)
    ,名詞_数("数",SpeechLevel1.名詞,48)
    ,名詞_副詞可能("副詞可能",SpeechLevel1.名詞,67)
    ,名詞_固有名詞("固有名詞",SpeechLevel1.名詞,-1)
    ,名詞_代名詞("代名詞",SpeechLevel1.名詞,-1)
    ;

    public final String code;
    public final SpeechLevel1 speechLevel1;
    public final int id;
    private SpeechLevel2(String pCode,SpeechLevel1 parentSpeechLarent,int pId)
    {
      code = BsStringUtil.choiceNotNull(pCode, name());
      speechLevel1 = parentSpeechLarent;
      id=pId;
    }
    @Override
    public String getCode() {
      return code;
    }
    @Override
    public SpeechLevel getParentSpeechLevel() {
      return null;
    }
    public int getId(){
      return id;
    }
  }
  public enum SpeechLevel3 implements SpeechLevel
  {
    /**
     * NON uses "*", the IPADIC value for an empty level.
     */
    NON("*",null,-1)
    ,助詞_格助詞_一般("一般",SpeechLevel2.助詞_格助詞,13)
    ,助詞_格助詞_引用("引用",SpeechLevel2.助詞_格助詞,14)
    ,助詞_格助詞_連語("連語",SpeechLevel2.助詞_格助詞,15)
    ,名詞_固有名詞_人名("人名",SpeechLevel2.名詞_固有名詞,-1)
    ,名詞_固有名詞_組織("組織",SpeechLevel2.名詞_固有名詞,45)
    ,名詞_固有名詞_地域("地域",SpeechLevel2.名詞_固有名詞,-1)

    ,名詞_接尾_人名("人名",SpeechLevel2.形容詞_接尾,55)
    ,名詞_接尾_地域("地域",SpeechLevel2.形容詞_接尾,56)
    ,名詞_接尾_特殊("特殊",SpeechLevel2.形容詞_接尾,57)
    ,名詞_接尾_副詞可能("副詞可能",SpeechLevel2.形容詞_接尾,58)
    ;

    public final String code;
    public final SpeechLevel2 speechLevel2;
    public final int id;
    private SpeechLevel3(String pCode,SpeechLevel2 speechLevel2,int pId)
    {
      code = BsStringUtil.choiceNotNull(pCode, name());
      this.speechLevel2=speechLevel2;
      id=pId;
    }
    @Override
    public String getCode() {
      return code;
    }
    @Override
    public SpeechLevel getParentSpeechLevel() {
      return null;
    }
    public int getId(){
      return id;
    }
  }
  // 固有名詞(4階層目)
  public enum SpeechLevel4 implements SpeechLevel
  {
    NON("*",null,-1)
    ,名詞_固有名詞_人名_一般("一般",SpeechLevel3.名詞_固有名詞_人名,42)
    ,名詞_固有名詞_人名_姓("姓",SpeechLevel3.名詞_固有名詞_人名,43)
    ,名詞_固有名詞_人名_名("名",SpeechLevel3.名詞_固有名詞_人名,44)

    ,名詞_固有名詞_地域_一般("一般",SpeechLevel3.名詞_固有名詞_地域,46)
    ,名詞_固有名詞_地域_国("国",SpeechLevel3.名詞_固有名詞_地域,47)
    ;
    public final String code;
    public final SpeechLevel3 speechLevel3;
    public final int id;
    private SpeechLevel4(String pCode,SpeechLevel3 speechLevel3,int pId)
    {
      code = BsStringUtil.choiceNotNull(pCode, name());
      this.speechLevel3 = speechLevel3;
      id=pId;
    }

    @Override
    public String getCode() {
      return code;
    }
    @Override
    public SpeechLevel getParentSpeechLevel() {
      return null;
    }
    public int getId(){
      return id;
    }
  }

  /**
   * KROMOJIのトークンのサーバ回りの品詞以外で扱うもの
   */
  public enum SpeechLevelX
  {
    カスタム人名(null)
    ;
    public final String code;

    SpeechLevelX(String pCode)
    {
      code = BsStringUtil.choiceNotNull(pCode, name());
    }
  }

  public enum VariantCharacter
  {
    /**
     * Each constant carries two katakana readings and the character given as its replacement.
     */
    髙("コウ","タカ","高")
    ,﨑("キ","サキ","崎")
    ,彅("ナギ","ナギ","薙")
    ,______("キチ","ヨシ","吉")
    ;
    public final String readingAloud;
    public final String nativeJapaneseReading;
    public final String newCharacter;
    private VariantCharacter(String pReadingAloud,String pNativeJapaneseReading,String pNewCharacter)
    {
      readingAloud = pReadingAloud;
      nativeJapaneseReading = pNativeJapaneseReading;
      newCharacter = pNewCharacter;
    }
  }

  /**
   * Part-of-speech codes counted by check. They are filled once by the static initializer and
   * matched by plain string equality against a single level.
   */
  static List<String> speechLevel1 = new ArrayList<>();
  static List<String> speechLevel2 = null;
  static List<String> speechLevel2Comma = null;
  static
  {
    // 句が終わる長さをLevel1から取得
    speechLevel1.add(SpeechLevel1.助動詞.code);

    speechLevel2 = new ArrayList<>();
    // These are level-2 codes only ("代名詞", "副詞可能", "接尾", "数"), so a token matches whatever its
    // level-1 value is.
    speechLevel2.add(SpeechLevel2.名詞_代名詞.code);
    speechLevel2.add(SpeechLevel2.名詞_副詞可能.code);
    speechLevel2.add(SpeechLevel2.形容詞_接尾.code);

    speechLevel2.add(SpeechLevel2.名詞_数.code);

    // 句が終わる長さをLevel2から取得
    speechLevel2Comma = new ArrayList<>();
    // 句点 and 読点 feed the comma counter rather than posLevel.
    speechLevel2Comma.add(SpeechLevel2.記号_句点.code);
    speechLevel2Comma.add(SpeechLevel2.記号_読点.code);
  }

  private KuromojiUtil()
  {
  }

  /**
   * Builds one wrap per token in input order. index is the position in pTokenList, not a character
   * offset, which goes to beginIndex instead. An empty list gives an empty result.
   */
  public static List<NlpTokenWrap> tokenWrapList(List<Token> pTokenList)throws Exception
  {
    List<NlpTokenWrap> mNlpTokenWrapList = new ArrayList<>();
    for(int i=0;i<pTokenList.size();i++) {
      Token krmjToken = pTokenList.get(i);
      NlpToken mNlpToken = toNlpToken(krmjToken);

      NlpTokenWrap mNlpTokenWrap = new NlpTokenWrap();
      mNlpTokenWrap.index = i;

      mNlpTokenWrap.token = mNlpToken;
      mNlpTokenWrapList.add(mNlpTokenWrap);
    }
    return mNlpTokenWrapList;
  }

  /**
   * Mutates the wraps in place and adds to their existing counts, so calling it twice on the same
   * list doubles every counter.
   */
  public static void check(List<NlpTokenWrap> tokenWrapList) throws Exception
  {
    NlpTokenWrap preTokenWrap=null;
    for(int i=0;i<tokenWrapList.size();i++)
    {
      NlpTokenWrap nlpTokenWrap = tokenWrapList.get(i);
      NlpToken token = nlpTokenWrap.token;

      // Matches a level-3 "地域" suffix whose level-2 value is "接尾", the code of that entry's
      // level-2 link.
      if(SpeechLevel3.名詞_接尾_地域.code.equals(token.posLevel3)
          && SpeechLevel3.名詞_接尾_地域.speechLevel2.code.equals(token.posLevel2))
      {
        // 港区、白川郷などチェック
        NlpTokenWrap speechLevelTokenWrap = check_L2(tokenWrapList, i-1, SpeechLevel3.名詞_固有名詞_地域);
        // For the first token i-1 is -1 and check_L2 returns null, so a region suffix at position
        // 0 is never counted. Otherwise, when the preceding token's posLevel3 is "地域", both tokens
        // gain one usage.
        if(speechLevelTokenWrap != null)
        {
          nlpTokenWrap.usage++;
          speechLevelTokenWrap.usage++;
          BsLogUtil.debug("#### 名詞_接尾_地域:speechLevel="+speechLevelTokenWrap.token.surface+" "+nlpTokenWrap.token.surface);
        }
      }

      // A token can gain up to two posLevel points: one when posLevel1 is 助動詞, and one when
      // posLevel2 is in speechLevel2.
      if(speechLevel1.contains(token.posLevel1)){
        nlpTokenWrap.posLevel++;
      }
      if(speechLevel2.contains(token.posLevel2)){
        nlpTokenWrap.posLevel++;
      }
      if(speechLevel2Comma.contains(token.posLevel2)){
        nlpTokenWrap.comma++;
      }

      // A lone "=" surface counts as one usage.
      if("=".equals(token.surface)){
        nlpTokenWrap.usage++;
      }

      if(SpeechLevel2.形容詞_接尾.name().equals(token.posLevel2))
      {
        // -代、-度、-時がこれに合致
        // 5時とか、時間、品物とか区別付かない
      }

      preTokenWrap = nlpTokenWrap;
    }
  }
  // 指定位置のトークンが対象の品詞(Level3)なら返す
  public static NlpTokenWrap check_L2(List<NlpTokenWrap> tokenWrapList,int currentIndex,SpeechLevel targetPos) throws Exception
  {
    if(currentIndex < 0
        || currentIndex >= tokenWrapList.size()){
      return null;
    }

    NlpTokenWrap preTokenWrap = tokenWrapList.get(currentIndex);
    NlpToken preToken = preTokenWrap.token;
    if(targetPos.getCode().equals(preToken.posLevel3)){
      return preTokenWrap;
    }
    return null;
  }

  /** 単語間を空白で分割した文字列に変換する */
  public static String toTokenizedString(List<NlpTokenWrap> tokenWrapList) throws Exception
  {
    // Separators go only between surfaces, so there is no leading or trailing separator, and an
    // empty list yields an empty string. For example, surfaces A, B and C become A, space, B,
    // space, C.
    StringBuilder mSb = new StringBuilder();
    for(int i=0;i<tokenWrapList.size();i++) {
      NlpTokenWrap mNlpTokenWrap = tokenWrapList.get(i);
      if(i>0) {
        mSb.append(BsUnicode.space);
      }
      mSb.append(mNlpTokenWrap.token.surface);
    }
    return mSb.toString();
  }

  /**
   * Copies the token's features field by field. The part-of-speech strings are kept exactly as
   * Kuromoji returns them, which is what the enum codes are compared with.
   */
  public static NlpToken toNlpToken(Token pKromojiToken) throws Exception
  {
    NlpToken mNlpToken = new NlpToken();
    mNlpToken.baseForm = pKromojiToken.getBaseForm();
    mNlpToken.conjugationForm = pKromojiToken.getConjugationForm();
    mNlpToken.conjugationType = pKromojiToken.getConjugationType();
    mNlpToken.posLevel1 = pKromojiToken.getPartOfSpeechLevel1();
    mNlpToken.posLevel2 = pKromojiToken.getPartOfSpeechLevel2();
    mNlpToken.posLevel3 = pKromojiToken.getPartOfSpeechLevel3();
    mNlpToken.posLevel4 = pKromojiToken.getPartOfSpeechLevel4();
    mNlpToken.pronunciation = pKromojiToken.getPronunciation();
    mNlpToken.reading = pKromojiToken.getReading();
    mNlpToken.surface = pKromojiToken.getSurface();

    // beginIndex is Kuromoji's position of the token in the analysed text.
    mNlpToken.beginIndex=pKromojiToken.getPosition();
    mNlpToken.isKnown = pKromojiToken.isKnown();
    mNlpToken.isUser = pKromojiToken.isUser();

    return mNlpToken;
  }

  static public boolean is記号(NlpToken pNlpToken) throws Exception
  {
    // A surface equal to the ______ constant's name is never a symbol, even when its posLevel1
    // says 記号. Every other token is a symbol only if posLevel1 equals 記号's code.
    if(pNlpToken.surface.equals(VariantCharacter.______.name())){
      return false;
    }

    if(SpeechLevel1.記号.code.equals(pNlpToken.posLevel1))
    {
      return true;
    }
    return false;
  }
}
