/*
 * Turns token lists from morphological analysis into joined strings, a deduplicated list of nouns,
 * and debug or log text. Token wraps are unwrapped by toTokenList and joined by toString.
 * Candidate elements from createElement are reduced by organize, which uses compare and score.
 * toNownList then turns each survivor into an NlpNoun carrying UTF-16 offsets. The class keeps no
 * state, so calls can come in any order.
 */
package jp.co.talrilia.nlp;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.base.core.BsConstants;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsUnicode;
import jp.co.talrilia.base.io.BsStreamUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.log.BsLogger;
import jp.co.talrilia.base.runtime.BsRuntimeUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.nlp.model.NlpElement;
import jp.co.talrilia.nlp.model.NlpNoun;
import jp.co.talrilia.nlp.model.NlpToken;
import jp.co.talrilia.nlp.model.NlpTokenWrap;
import jp.co.talrilia.nlp.model.NlpWord;

public class NlpUtil {

	public static enum EnglishPartOfSpeech {
		NNP,
		VBZ,
		VBG,
	}

	/**
	 * The private constructor stops instantiation, so every member is used statically.
	 */
	private NlpUtil() {
	}


	public static List<NlpToken> toTokenList(List<NlpTokenWrap> tokenWrapList, boolean spaseExclusion) throws Exception {
		List<NlpToken> tokenList = new ArrayList<NlpToken>();
		for (int i = 0; i < tokenWrapList.size(); i++) {
			NlpTokenWrap tokenWrap = tokenWrapList.get(i);

			if (spaseExclusion) {
				// Only a token whose surface is exactly one space is dropped; tabs or runs of
				// several spaces are kept.
				if (tokenWrap.token.surface.equals(" ")) {
					continue;
				}
			}

			tokenList.add(tokenWrap.token);
		}

		return tokenList;
	}


	public static String toString(List<NlpToken> tokenList, boolean spase) throws Exception {
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < tokenList.size(); i++) {
			NlpToken token = tokenList.get(i);

			// The separator goes before every token except the first, so there is no leading or
			// trailing space.
			if (i > 0) {
				if (spase) {
					sb.append(BsUnicode.space.char_);
				}
			}

			sb.append(token.surface);
		}

		return sb.toString();

	}

	public static String toStringForJA(List<NlpTokenWrap> tokenWrapList) throws Exception {
		List<NlpToken> tokenList = toTokenList(tokenWrapList, false);
		return toString(tokenList, false);
	}


	/**
	 * Example: surfaces "U.S.", " " and "Army" lose the space token, are joined as "U.S. Army",
	 * and become "us army" once dots are removed and letters lowercased.
	 */
	public static String toStringForEN(List<NlpTokenWrap> tokenWrapList) throws Exception {
		List<NlpToken> tokenList = toTokenList(tokenWrapList, true);
		String joined = toString(tokenList, true);

		// ドットはすべて取り除く
		joined = joined.replace(".", "");

		// すべて大文字から小文字に変換
		return joined.toLowerCase();
	}


	public static NlpElement createElement(NlpWord word, List<NlpTokenWrap> tokenWrapList) throws Exception {
		NlpElement mlpElement = new NlpElement();
		mlpElement.word = word;
		mlpElement.tokenWrapList = tokenWrapList;
		return mlpElement;
	}


	// 同じkeyのNlpElementを見比べて適切なものに絞る。結果出力するもの一覧に変える。
	public static List<NlpElement> organize(List<NlpElement> elementList) throws Exception {
		// A LinkedHashMap keeps keys in order of first appearance; putting a new winner under an
		// existing key keeps that key's position.
		Map<String, NlpElement> nounMap = new LinkedHashMap<String, NlpElement>();

		for (int i = 0; i < elementList.size(); i++) {
			NlpElement element = elementList.get(i);

			NlpElement existing = nounMap.get(element.word.key);
			if (existing == null) {
				nounMap.put(element.word.key, element);

			} else {
				// compare favours its first argument on a tie, so a later element with an equal
				// score replaces the earlier one.
				NlpElement winner = compare(element, existing);
				nounMap.put(winner.word.key, winner);
			}
		}

		List<NlpElement> resultList = new ArrayList<NlpElement>();
		for (Map.Entry<String, NlpElement> mapEntry : nounMap.entrySet()) {
			resultList.add(mapEntry.getValue());
		}
		return resultList;
	}


	// どっちが適切か比べる。とりあえずtextやreadingありを優先して採用する。あと、scoreも。
	public static NlpElement compare(NlpElement first, NlpElement second) throws Exception {
		// Example: a word with text, a reading and score 3 scores 5, which beats a word with only
		// text and score 2, which scores 3.
		if (score(first.word) >= score(second.word)) {
			return first;
		}
		return second;
	}


	public static int score(NlpWord word) throws Exception {
		int score = 0;

		if (!BsStringUtil.isEmpty(word.text)) {
			score++;
		}
		if (!BsStringUtil.isEmpty(word.reading)) {
			score++;
		}

		// word.score is added unchecked, so a negative value can outweigh the bonuses for text and
		// reading.
		score += word.score;

		return score;
	}


	public static NlpNoun toNown(NlpElement element) throws Exception {
		NlpNoun noun = new NlpNoun();
		noun.surface = element.word.text;
		noun.reading = element.word.reading;
		// Space tokens are kept here so that the offsets below cover the element's full span.
		noun.tokenList = toTokenList(element.tokenWrapList, false);	// TODO 後でnull判定する

		NlpToken first = BsCollectionUtil.getFirst(noun.tokenList);
		NlpToken last = BsCollectionUtil.getLast(noun.tokenList);

		noun.beginIndexUtf16 = first.beginIndex;
		// The end is exclusive, in UTF-16 units to match String indexing: a last token starting at
		// 10 with a three-character surface gives 13.
		noun.endIndexUtf16 = last.beginIndex + last.surface.length();

		return noun;
	}


	public static List<NlpNoun> toNownList(List<NlpElement> elementList) throws Exception {
		List<NlpNoun> nounList = new ArrayList<NlpNoun>();
		for (NlpElement element : elementList) {
			NlpNoun noun = toNown(element);
			nounList.add(noun);
		}

		return nounList;
	}


	/**
	 * 先頭大文字スネークケース
	 */
	public static String toCamelCase(String src) {
		// preChar starts as char 0. Each character is uppercased when the preceding character
		// fails BsStringUtil.isAlphabet, and lowercased otherwise.
		StringBuilder sb = new StringBuilder(src.length());

		int pos = -1;
		char preChar = 0;
		while (++pos < src.length()) {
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


	public static String createInfo(NlpToken token) throws Exception {
		StringBuilder sb = new StringBuilder();

		sb.append(new StringBuilder("beginIndex=").append(token.beginIndex).toString());
		sb.append(new StringBuilder(" surface=").append(token.surface).toString());
		sb.append(new StringBuilder(" reading:=").append(token.reading).toString());
		// The four part-of-speech levels are joined with hyphens into a single field.
		sb.append(new StringBuilder(" partOfSpeechLevel=").append(token.posLevel1).append("-").append(token.posLevel2).append("-").append(token.posLevel3).append("-").append(token.posLevel4).toString());
		sb.append(new StringBuilder(" isKnown=").append(token.isKnown).toString());
		sb.append(new StringBuilder(" user=").append(token.isUser).toString());

		return sb.toString();
	}


	public static String createInfo(List<NlpToken> tokenList) throws Exception {
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < tokenList.size(); i++) {
			NlpToken token = tokenList.get(i);

			if (i > 0) {
				sb.append("\n");
			}
			sb.append(NlpUtil.createInfo(token));
		}

		return sb.toString();
	}


	/**
	 * This works like createInfo over a token list, but takes the wrapped tokens directly, so no
	 * intermediate list is built.
	 */
	public static String createInfo2(List<NlpTokenWrap> tokenWrapList) throws Exception {
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < tokenWrapList.size(); i++) {
			NlpTokenWrap tokenWrap = tokenWrapList.get(i);

			if (i > 0) {
				sb.append("\n");
			}
			sb.append(NlpUtil.createInfo(tokenWrap.token));
		}

		return sb.toString();
	}


	public static void dispResult(Collection<NlpNoun> nounCollection, String src) {
		BsLogger logger = BsLogUtil.getDefaultLogger();
		// The count is logged at debug level, while each noun is logged at info level.
		logger.debug(new StringBuilder("nounCollection.size()=").append(nounCollection.size()).toString());

		for (NlpNoun noun : nounCollection) {
			logger.info(NlpUtil.dispResult(noun, src));
		}
	}

	public static String dispResult(NlpNoun noun, String src) {
		// The substring call uses the noun's UTF-16 offsets against src, so it throws if those
		// offsets fall outside src.
		src.substring(noun.beginIndexUtf16, noun.endIndexUtf16);
		return new StringBuilder("name=").append(noun.surface)
				.append(" reading=").append(noun.reading)
				.append(" index=").append(noun.beginIndexUtf16).append("-").append(noun.endIndexUtf16).toString();
	}

	public static String dispTokenWrapList(List<NlpTokenWrap> tokenWrapList) throws Exception {
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < tokenWrapList.size(); i++) {
			NlpTokenWrap nlpTokenWrap = tokenWrapList.get(i);
			NlpToken nlpToken = nlpTokenWrap.token;

			if (i > 0) {
				// Lines are separated by the platform separator from BsRuntimeUtil, unlike the
				// "\n" used by createInfo.
				sb.append(BsRuntimeUtil.lineSeparator);
			}
			sb.append(nlpToken.surface);
			sb.append(" : ");
			sb.append(nlpToken.posLevel1);
		}

		return sb.toString();
	}




	public static StringBuilder concatenateFileTexts(Collection<File> fileCollection) throws Exception {
		StringBuilder sb = new StringBuilder();

		for (File file : fileCollection) {
			FileInputStream fis = new FileInputStream(file);
			// Each file is decoded with BsConstants.charset and appended with nothing in between.
			// A file that cannot be opened stops the whole loop with an exception.
			String text = BsStreamUtil.readAsString(fis, BsConstants.charset);
			sb.append(text);
		}

        return sb;
	}

	public static String removeSpace(String src) {
		// The pattern \s matches ASCII whitespace only. Other Unicode spaces, such as the
		// full-width space, are left in place.
		return src.replaceAll("\\s", "");
	}

}
