/*
 * Helpers for turning analysed tokens into words, nouns and strings. toTokenList first reduces
 * token wrappers to NlpToken lists, optionally dropping whitespace-only surfaces. The marge
 * methods join surfaces, base forms or readings, and toNlpWordJA, toNown and toNownList build
 * NlpWord and NlpNoun values with UTF-16 offsets. setCodePointIndex later converts those offsets
 * to code points against the source text. score and compare pick between competing NlpElement
 * candidates, while the MeCabDic helpers build dictionary entries and render them as CSV lines.
 */
package jp.co.talrilia.nlp.misc;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsUnicode;
import jp.co.talrilia.base.io.BsStreamUtil;
import jp.co.talrilia.base.log.BsLogger;
import jp.co.talrilia.base.runtime.BsRuntimeUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsCsvUtil;
import jp.co.talrilia.nlp.misc.KuromojiUtil.SpeechLevel1;
import jp.co.talrilia.nlp.misc.KuromojiUtil.SpeechLevel2;
import jp.co.talrilia.nlp.misc.KuromojiUtil.SpeechLevel3;
import jp.co.talrilia.nlp.misc.KuromojiUtil.SpeechLevel4;
import jp.co.talrilia.nlp.model.NlpElement;
import jp.co.talrilia.nlp.model.NlpNoun;
import jp.co.talrilia.nlp.model.NlpToken;
import jp.co.talrilia.nlp.model.NlpTokenWrap;
import jp.co.talrilia.nlp.model.NlpWord;

/**
 * nlp用のユーティリティです.
 */
public final class NlpUtil {
	
	/**
	 * コンストラクタ.
	 */
	private NlpUtil() {
	}

	/**
	 * 品詞（英語）.
	 */
	public enum EnglishPartOfSpeech {
		NN, NNS, NNP, VBZ, VBG
	}

	/**
	 * トークンリストに変換します.
	 * 
	 * @param tokenWrapList
	 *            トークンラッパーリスト
	 * @param spaceExclusion
	 *            スペース除外
	 * @return トークンリスト.
	 * @throws Exception
	 *             例外.
	 */
	public static List<NlpToken> toTokenList(List<NlpTokenWrap> tokenWrapList, boolean spaceExclusion) throws Exception {
		// Returns the wrapped token objects themselves in input order. With spaceExclusion, a
		// token is kept only if its surface still has characters after BsStringUtil.strip, so a
		// surface of only spaces is dropped.
		List<NlpToken> tokenList = new ArrayList<>();
		for (int i = 0; i < tokenWrapList.size(); i++) {
			NlpTokenWrap tokenWrap = tokenWrapList.get(i);
			if (spaceExclusion) {
				if (BsStringUtil.strip(tokenWrap.token.surface, false).length() > 0) {
					tokenList.add(tokenWrap.token);
				}
			} else {
				tokenList.add(tokenWrap.token);
			}
		}
		return tokenList;
	}

	/**
	 * マージ.
	 * 
	 * @param tokenList
	 *            トークンリスト
	 * @param addSpace
	 *            true:スペースを付加する,
	 * @return 文字列
	 * @throws Exception
	 *             例外
	 */
	public static String margeSurface(List<NlpToken> tokenList, boolean addSpace) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < tokenList.size(); i++) {
			NlpToken token = tokenList.get(i);
			// The separator goes only between tokens, so n tokens give n-1 spaces. For example,
			// [New, York] yields "New York" with addSpace and "NewYork" without it.
			if (i > 0) {
				if (addSpace) {
					sb.append(BsUnicode.space.char_);
				}
			}
			sb.append(token.surface);
		}
		return sb.toString();
	}
	
	/**
	 * マージ.
	 * 
	 * @param tokenList
	 *            トークンリスト
	 * @param addSpace
	 *            true:スペースを付加する,
	 * @return 文字列
	 * @throws Exception
	 *             例外
	 */
	public static String margeBaseForm(List<NlpToken> tokenList, boolean addSpace) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < tokenList.size(); i++) {
			NlpToken token = tokenList.get(i);
			// Tokens tagged 記号_空白 are skipped entirely, contributing neither text nor a separator.
			if (SpeechLevel2.記号_空白.code.equals(token.posLevel2)) {
				continue;
			}
			// Testing the builder length instead of i means no leading space appears even when the
			// first tokens were skipped. A preceding empty base form also adds no separator.
			if (sb.length() > 0) {
				if (addSpace) {
					sb.append(BsUnicode.space.char_);
				}
			}
			sb.append(token.baseForm);
		}
		return sb.toString();
	}
	
	/**
	 * マージ.
	 * 
	 * @param tokenList
	 *            トークンリスト
	 * @param addSpace
	 *            true:スペースを付加する,
	 * @return 文字列
	 * @throws Exception
	 *             例外
	 */
	public static String margeReading(List<NlpToken> tokenList, boolean addSpace) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < tokenList.size(); i++) {
			NlpToken token = tokenList.get(i);
			// Same skipping and separator rule as margeBaseForm, applied to readings.
			if (SpeechLevel2.記号_空白.code.equals(token.posLevel2)) {
				continue;
			}
			if (sb.length() > 0) {
				if (addSpace) {
					sb.append(BsUnicode.space.char_);
				}
			}
			sb.append(token.reading);
		}
		return sb.toString();
	}

	/**
	 * マージ.
	 * 
	 * @param tokenWrapList
	 *            トークンラッパーリスト
	 * @param spaceExclusion
	 *            スペース除外
	 * @param addSpace
	 *            true:スペースを付加する,
	 * @return 文字列.
	 * @throws Exception
	 *             例外.
	 */
	public static String margeSurface(List<NlpTokenWrap> tokenWrapList, boolean spaceExclusion, boolean addSpace) throws Exception {
		List<NlpToken> tokenList = toTokenList(tokenWrapList, spaceExclusion);
		return margeSurface(tokenList, addSpace);
	}

	/**
	 * マージ（日本語）.
	 * 
	 * @param tokenWrapList
	 *            トークンラッパーリスト
	 * @return 文字列.
	 * @throws Exception
	 *             例外.
	 */
	public static String margeSurfaceJA(List<NlpTokenWrap> tokenWrapList) throws Exception {
		// Japanese surfaces are joined with whitespace tokens kept and no separator added.
		List<NlpToken> tokenList = toTokenList(tokenWrapList, false);
		return margeSurface(tokenList, false);
	}

	/**
	 * nlpワードに変換します（日本語）.
	 * 
	 * @param tokenWrapList
	 *            トークンラッパーリスト
	 * @return nlpワード
	 * @throws Exception
	 *             例外
	 */
	public static NlpWord toNlpWordJA(List<NlpTokenWrap> tokenWrapList) throws Exception {
		// key is the exact joined surface, while text and reading are space-separated base forms
		// and readings with whitespace tokens left out. For example, tokens 東京 and 都 give key 東京都
		// and text "東京 都".
		List<NlpToken> tokenList = toTokenList(tokenWrapList, false);
		NlpWord nlsWord = new NlpWord();
		nlsWord.key = margeSurface(tokenList, false);
		nlsWord.text = margeBaseForm(tokenList, true);
		nlsWord.reading = margeReading(tokenList, true);
		return nlsWord;
	}
	
	/**
	 * マージ（英語）.
	 * 
	 * @param tokenWrapList
	 *            トークンラッパーリスト
	 * @return 文字列.
	 * @throws Exception
	 *             例外.
	 */
	public static String margeSurfaceEN(List<NlpTokenWrap> tokenWrapList) throws Exception {
		// Whitespace-only tokens are dropped and the rest rejoined with single spaces, so [New, "
		// ", York] becomes "New York".
		List<NlpToken> tokenList = toTokenList(tokenWrapList, true);
		return margeSurface(tokenList, true);
	}

	/**
	 * nlpエレメントに変換します.
	 * 
	 * @param word
	 *            単語
	 * @param tokenWrapList
	 *            トークンラッパーリスト
	 * @return nlpエレメント
	 * @throws Exception
	 *             例外.
	 */
	public static NlpElement toElement(NlpWord word, List<NlpTokenWrap> tokenWrapList) throws Exception {
		// The element holds the given word and list by reference and takes the word's userObject
		// reference.
		NlpElement mlpElement = new NlpElement();
		mlpElement.word = word;
		mlpElement.tokenWrapList = tokenWrapList;
		mlpElement.userObject = word.userObject;
		return mlpElement;
	}

	/**
	 * 比較します.
	 * 
	 * @param nlpElement1
	 *            nlpエレメント.
	 * @param nlpElement2
	 *            nlpエレメント.
	 * @return 優先な方のnlpエレメントが返却されます.
	 * @throws Exception
	 *             例外
	 */
	public static NlpElement compare(NlpElement nlpElement1, NlpElement nlpElement2) throws Exception {
		// Ties go to nlpElement1 because of >=, so argument order decides between equal scores.
		// For example, scores 4 and 4 return the first argument.
		if (score(nlpElement1.word) >= score(nlpElement2.word)) {
			return nlpElement1;
		}
		return nlpElement2;
	}

	/**
	 * スコアを算出します.
	 * 
	 * @param word
	 *            単語
	 * @return スコア
	 * @throws Exception
	 *             例外
	 */
	public static int score(NlpWord word) throws Exception {
		// One point each for non-empty text and reading, plus the word's own score. A
		// createNounMap word with both filled scores 1+1+2=4, and one with only text scores 3.
		int score = 0;
		if (!BsStringUtil.isEmpty(word.text)) {
			score++; // テキストがあると優先が上がる.
		}
		if (!BsStringUtil.isEmpty(word.reading)) {
			score++; // リーディングがあると優先が上がる.
		}
		score += word.score; // 個別のスコアを加算する.
		return score;
	}

	/**
	 * NlpNounに変換します.
	 * 
	 * @param element
	 *            nlpエレメント
	 * @param isEN
	 *            true:英語
	 * @return NlpNoun
	 * @throws Exception
	 *             例外.
	 */
	public static NlpNoun toNown(NlpElement element, boolean isEN) throws Exception {
		NlpNoun noun = new NlpNoun();
		// English nouns take surface from the word text and baseForm from the spaced token join.
		// Japanese nouns take surface from the unspaced join and baseForm from the word text.
		if (isEN) {
			noun.surface = element.word.text;
			noun.baseForm = margeSurface(element.tokenWrapList, false, true);
		} else {
			noun.surface = margeSurface(element.tokenWrapList, false, false);
			noun.baseForm = element.word.text;
		}
		noun.reading = element.word.reading;
		noun.tokenList = toTokenList(element.tokenWrapList, false);
		// The offsets below need at least one token. The span runs from the first token's
		// beginIndex to the end of the last token's surface in UTF-16 units: tokens at 5 ("東京")
		// and 7 ("都") give 5 to 8.
		NlpToken token1 = BsCollectionUtil.getFirst(noun.tokenList);
		NlpToken token2 = BsCollectionUtil.getLast(noun.tokenList);
		noun.beginIndexUtf16 = token1.beginIndex;
		noun.endIndexUtf16 = token2.beginIndex + token2.surface.length();
		noun.userObject = element.userObject;
		return noun;
	}

	/**
	 * NlpNounに変換します.
	 * 
	 * @param elementList
	 *            nlpエレメントリスト
	 * @param isEN
	 *            true:英語
	 * @return NlpNownリスト
	 * @throws Exception
	 *             例外.
	 */
	public static List<NlpNoun> toNownList(List<NlpElement> elementList, boolean isEN) throws Exception {
		// One noun per element, in the input order.
		List<NlpNoun> nounList = new ArrayList<>();
		for (NlpElement element : elementList) {
			NlpNoun noun = toNown(element, isEN);
			nounList.add(noun);
		}
		return nounList;
	}

	/**
	 * キャメルケースにします. 文章をキャメルケースにします.
	 * 
	 * @param src
	 *            文字列
	 * @return キャメルケースへ変換された文字列
	 */
	public static String toCamelCase(String src) {
		StringBuilder sb = new StringBuilder(src.length());
		char preChar = '\0';
		// The pre-increment in the condition visits indexes 0 through length-1. Each character is
		// upper-cased when the previous one fails BsStringUtil.isAlphabet and lower-cased
		// otherwise. Separators are kept, not removed.
		for (int pos = -1; ++pos < src.length();) {
			char aChar = src.charAt(pos);
			if (!BsStringUtil.isAlphabet(preChar)) {
				sb.append(Character.toUpperCase(aChar));
			} else {
				sb.append(Character.toLowerCase(aChar));
			}
			preChar = aChar;
		}
		return sb.toString();
	}
	/**
	 * 文字列化します.
	 * 
	 * @param mlpToken
	 *            nlpトークン
	 * @return 文字列
	 */
	public static String toString(NlpToken mlpToken) {
		StringBuilder sb = new StringBuilder();
		// Single-line debug form. The reading label is written as "reading:=" and the four POS
		// levels are joined by hyphens.
		sb.append("beginIndex=" + mlpToken.beginIndex);
		sb.append(" surface='" + mlpToken.surface + "'");
		sb.append(" baseForm=" + mlpToken.baseForm);
		sb.append(" reading:=" + mlpToken.reading);
		sb.append(" partOfSpeechLevel=" + mlpToken.posLevel1 + "-" + mlpToken.posLevel2 + "-" + mlpToken.posLevel3 + "-" + mlpToken.posLevel4);
		sb.append(" isKnown=" + mlpToken.isKnown);
		sb.append(" user=" + mlpToken.isUser);
		return sb.toString();
	}

	/**
	 * 文字列化します.
	 * 
	 * @param tokenWrap
	 *            トークンラッパー
	 * @return 文字列
	 */
	public static String toString(NlpTokenWrap tokenWrap) {
		StringBuilder sb = new StringBuilder();
		sb.append("index=" + tokenWrap.index);
		sb.append(" posLevel=" + tokenWrap.posLevel);
		sb.append(" comma=" + tokenWrap.comma);
		sb.append(" usage=" + tokenWrap.usage);
		// Wrapper fields come first, followed by the token's own text from the NlpToken overload.
		sb.append(" " + toString(tokenWrap.token));
		return sb.toString();
	}

	/**
	 * 情報を作成します. 全トークンの内容が改行で区切られ、テキストとして表現されます. (デバッグ用).
	 * 
	 * @param tokenList
	 *            トークンリスト
	 * @return 文字列.
	 */
	public static String createInfo(List<NlpToken> tokenList) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < tokenList.size(); i++) {
			NlpToken token = tokenList.get(i);
			if (i > 0) {
				sb.append("\n");
			}
			// Only token fields are printed, one token per line, without a trailing newline.
			sb.append(NlpUtil.toString(token));
		}
		return sb.toString();
	}

	/**
	 * 情報を作成します. 全トークンの内容が改行で区切られ、テキストとして表現されます. (デバッグ用).
	 * 
	 * @param tokenWrapList
	 *            トークンラッパーリスト
	 * @return 文字列.
	 */
	public static String createInfo2(List<NlpTokenWrap> tokenWrapList) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < tokenWrapList.size(); i++) {
			NlpTokenWrap tokenWrap = tokenWrapList.get(i);
			if (i > 0) {
				sb.append("\n");
			}
			// Prints only the inner tokens, leaving out the wrapper's index, comma and usage
			// fields.
			sb.append(NlpUtil.toString(tokenWrap.token));
		}
		return sb.toString();
	}

	/**
	 * 文字列化します.
	 * 
	 * @param tokenWrapList
	 *            トークンラッパーリスト
	 * @return 文字列
	 */
	public static String toString(List<NlpTokenWrap> tokenWrapList) {
		StringBuilder sb = new StringBuilder();

		sb.append("### size=" + tokenWrapList.size());

		for (int i = 0; i < tokenWrapList.size(); i++) {
			NlpTokenWrap nlpTokenWrap = tokenWrapList.get(i);
			NlpToken nlpToken = nlpTokenWrap.token;
			// The size header makes sb non-empty, so every token, including the first, starts on a
			// new line with the platform separator.
			if (sb.length() > 0) {
				sb.append(BsRuntimeUtil.lineSeparator);
			}
			sb.append(toString(nlpToken));
		}
		return sb.toString();
	}
	
	/**
	 * スペースを削除します.
	 * @param src 文字列.
	 * @return スペースを削除した文字列.
	 */
	public static String removeSpace(String src) {
		// In Java, \s matches only ASCII whitespace by default, so a full-width space (U+3000) is
		// kept.
		return src.replaceAll("\\s", "");
	}
	
	/**
	 * Collects surfaces in the collection's iteration order, keeping duplicates.
	 */
	public static List<String> toStringList(Collection<NlpNoun> nounCollection) {
		List<String> list = new ArrayList<>();
		for (NlpNoun nlpNoun: nounCollection) {
			list.add(nlpNoun.surface);
		}
		return list;
	}
	
	/**
	 * text is set to key, so a word built here scores one point for text, one more if reading is
	 * non-empty, plus its own score field.
	 */
	public static NlpWord createNlpWord(String key, String reading) {
		NlpWord nlpWord = new NlpWord();
		nlpWord.key = key;
		nlpWord.text = nlpWord.key;
		nlpWord.reading = reading;
		return nlpWord;
	}

	public static void addNap(Map<String, NlpWord> nameMap, String key, String reading) {
		NlpWord nlpWord = createNlpWord(key, reading);
		// An existing entry with the same key is replaced.
		nameMap.put(nlpWord.key, nlpWord);
	}

	public static <T> T getElement(List<T> list, int index) {
		// A negative index returns null without calling BsCollectionUtil. Other indexes are
		// handled by BsCollectionUtil.getElement.
		if (index >= 0) {
			return BsCollectionUtil.getElement(list, index);
		} else {
			return null;
		}
	}

	/**
	 * トークンの使用回数を更新します.
	 * @param tokenWrapCollection トークンラップコレクション.
	 */
	public static void updateUsage(Collection<NlpTokenWrap> tokenWrapCollection) {
		for (NlpTokenWrap nlpTokenWrap: tokenWrapCollection) {
			// Adds one use for each wrapper the collection yields, so a wrapper listed twice is
			// counted twice.
			nlpTokenWrap.usage++;
		}
	}

	/**
	 * ユーザーオブジェクトを設定します.
	 * @param elementCollection エレメントコレクション
	 * @param userObject ユーザーオブジェクト.
	 */
	public static void setUserObject(Collection<NlpElement> elementCollection, Object userObject) {
		for (NlpElement nlpElement: elementCollection) {
			// Overwrites each element's userObject, replacing the value toElement took from the
			// word.
			nlpElement.userObject = userObject;
		}
	}

	public static String toString3(Collection<NlpToken> tokenCollection) {
		StringBuilder sb = new StringBuilder();
		// A count line, then each token on its own line after a "\n".
		sb.append("tokenCollection.size()=" + tokenCollection.size());
		for(NlpToken nlpToken : tokenCollection) {
			sb.append("\n");
			sb.append(toString(nlpToken));
		}
		return sb.toString();
	}

	public static String toString(NlpNoun nlpNown, String src) throws Exception {
		// Shows both offset pairs. The code-point pair reflects setCodePointIndex only after that
		// method has run on the noun.
		return "surface=" + nlpNown.surface + " baseForm=" + nlpNown.baseForm + " reading=" + nlpNown.reading + " index=" + nlpNown.beginIndexUtf16 + "-" + nlpNown.endIndexUtf16 + "(CodePoint:" + nlpNown.beginIndexCodePoint + "-" + nlpNown.endIndexCodePoint + ")" + " userObject=" + nlpNown.userObject;
	}

	public static String toString(Collection<NlpNoun> nounCollection, String src) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append("nounCollection.size()=" + nounCollection.size());
		for(NlpNoun nlpNown : nounCollection) {
			sb.append("\n");
			sb.append(toString(nlpNown, src));
		}
		return sb.toString();
	}
	
	public static StringBuilder readAsString(Collection<File> fileCollection, Charset charset) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (File file: fileCollection) {
			// Files are read in the collection's order, and their text is joined with nothing in
			// between.
			FileInputStream fis = new FileInputStream(file);
			sb.append(BsStreamUtil.readAsString(fis, charset));
		}
		return sb;
	}
	
	public static StringBuilder readAsString(File baseDir, Charset charset, BsLogger logger) throws Exception {
		List<File> fileList = new ArrayList<>();
		logger.info("baseDir=" + baseDir.getPath());
		// A missing directory gives an empty result. Otherwise every entry listFiles returns is
		// read, in no specified order, so the directory should hold only readable files.
		if (baseDir.exists()) {
			for (File file: baseDir.listFiles()) {
				logger.info("file=" + file.getPath());
				fileList.add(file);
			}
		}
		return readAsString(fileList, charset);
	}
	
	public static NlpCondition createConditionDefault() {
		return new NlpCondition();
	}
	
	/**
	 * 情報. 
	 * <br>
	 * 以下の情報は、ソース文章のベースに対するインデックスであり、surrogateの影響を受けません.<br>
	 * endIndexCodePoint - beginIndexCodePoint は、サロゲートがない場合、文字数と一致します.<br>
	 * この影響は、BsStringUtil#surrogateCountを参照してください.
	 * <br>
	 * NlpNounのインデックス情報書き換え
	 * @param nounCollection 名詞コレクション
	 * @param src ソース文章
	 */
	public static void setCodePointIndex(Collection<NlpNoun> nounCollection, String src) {
		for (NlpNoun nlpNown: nounCollection) {
			// Subtracts the surrogate count of the text before the noun from its UTF-16 start,
			// then adds the surface's code-point count. For example, if surrogateCount gives 1 for
			// the prefix, a noun at index 5 starts at 4, and a 2-code-point surface ends at 6.
			// beginIndexUtf16 must lie between 0 and src.length().
			nlpNown.beginIndexCodePoint = nlpNown.beginIndexUtf16 - BsStringUtil.surrogateCount(src.substring(0, nlpNown.beginIndexUtf16));
			nlpNown.endIndexCodePoint = nlpNown.beginIndexCodePoint + BsStringUtil.codePointCount(nlpNown.surface);
		}
	}
	
	public static List toRow(MeCabDic meCabDic) throws Exception {
		// Column order is fixed at thirteen columns: surface, left and right context IDs, cost,
		// four POS codes, the two conjugation fields, base form, reading and pronunciation. Base
		// form and reading land at indexes 10 and 11, the columns createNounMap reads when column
		// 1 is "0".
		List row = new ArrayList();
		row.add(meCabDic.surface);
		row.add(meCabDic.左文脈ID);
		row.add(meCabDic.右文脈ID);
		row.add(meCabDic.cost);
		row.add(meCabDic.posLevel1.code);
		row.add(meCabDic.posLevel2.code);
		row.add(meCabDic.posLevel3.code);
		row.add(meCabDic.posLevel4.code);
		row.add(meCabDic.活用型);
		row.add(meCabDic.活用形);
		row.add(meCabDic.baseForm);
		row.add(meCabDic.reading);
		row.add(meCabDic.pronunciation);
		return row;
	}
	
	public static String meCabDicToCsv(MeCabDic meCabDic) throws Exception {
		List row = toRow(meCabDic);
		// Each entry ends with a line feed, so results can be concatenated line by line.
		return BsCsvUtil.toCsv(row) + BsUnicode.LF.string;
	}
	
	public static MeCabDic createMeCabDic(
			String surface
			, String baseForm
			, String reading
			, SpeechLevel1 posLevel1
			, SpeechLevel2 posLevel2
			, SpeechLevel3 posLevel3
			, SpeechLevel4 posLevel4
	) {
		MeCabDic meCabDic = new MeCabDic();
		meCabDic.surface = surface;
		// Every entry built here has both context IDs 0 and cost 2000, and the pronunciation
		// copies the reading. The conjugation fields are left unset.
		meCabDic.左文脈ID = 0;
		meCabDic.右文脈ID = 0;
		meCabDic.cost = 2000;
		meCabDic.posLevel1 = posLevel1;
		meCabDic.posLevel2 = posLevel2;
		meCabDic.posLevel3 = posLevel3;
		meCabDic.posLevel4 = posLevel4;
		meCabDic.baseForm = baseForm;
		meCabDic.reading = reading;
		meCabDic.pronunciation = reading;
		return meCabDic;
	}
	
	public static List toRow(
			String surface
			, String baseForm
			, String reading
			, SpeechLevel1 posLevel1
			, SpeechLevel2 posLevel2
			, SpeechLevel3 posLevel3
			, SpeechLevel4 posLevel4
			) throws Exception {
		MeCabDic meCabDic = createMeCabDic(surface, baseForm, reading, posLevel1, posLevel2, posLevel3, posLevel4);
		return toRow(meCabDic);
	}
	
	public static String createMeCabDicCsv_LastName(
			String surface
			, String reading
			) throws Exception {
		// Last names use the surface as base form and the 姓 level-4 tag.
		MeCabDic meCabDic = createMeCabDic(surface, surface, reading, SpeechLevel1.名詞, SpeechLevel2.名詞_固有名詞, SpeechLevel3.名詞_固有名詞_人名, SpeechLevel4.名詞_固有名詞_人名_姓);
		return meCabDicToCsv(meCabDic);
	}
	
	public static String createMeCabDicCsv_FirstName(
			String surface
			, String reading
			) throws Exception {
		// Same as the last-name form but tagged 名 at level 4.
		MeCabDic meCabDic = createMeCabDic(surface, surface, reading, SpeechLevel1.名詞, SpeechLevel2.名詞_固有名詞, SpeechLevel3.名詞_固有名詞_人名, SpeechLevel4.名詞_固有名詞_人名_名);
		return meCabDicToCsv(meCabDic);
	}

	public static String createMeCabDicCsv_PersonName(
			String surface
			, String baseForm
			, String reading
			) throws Exception {
		// Full names keep a separate base form and leave level 4 as NON.
		MeCabDic meCabDic = createMeCabDic(surface, baseForm, reading, SpeechLevel1.名詞, SpeechLevel2.名詞_固有名詞, SpeechLevel3.名詞_固有名詞_人名, SpeechLevel4.NON);
		return meCabDicToCsv(meCabDic);
	}
	
	public static String createMeCabDicCsv_NounGeneral(
			String surface
			, String reading
			) throws Exception {
		// General nouns use the surface as base form, with levels 3 and 4 set to NON.
		MeCabDic meCabDic = createMeCabDic(surface, surface, reading, SpeechLevel1.名詞, SpeechLevel2.名詞_一般, SpeechLevel3.NON, SpeechLevel4.NON);
		return meCabDicToCsv(meCabDic);
	}
	
	public static List<NlpElement> organize(List<NlpElement> elementList1) throws Exception {
		// Returns the same list instance, unchanged.
		return elementList1;
	}
}
