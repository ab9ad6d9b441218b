/*
 * Recognizes Japanese person names in noun runs: the inner helper's scan calls back into getWord,
 * which tries four rules in order and returns the first hit tagged with an NlpInfo naming the
 * rule. The first rule is a single token tagged as a proper-noun person name. The second is a
 * surname token followed by a given-name token. The third is the merged surface found in a
 * registered word map, and the last is personNameFinder2's list check. That field must be assigned
 * before any run reaches that step.
 */
package jp.co.talrilia.nlp.misc;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.nlp.model.NlpElement;
import jp.co.talrilia.nlp.model.NlpTokenWrap;
import jp.co.talrilia.nlp.model.NlpWord;

/**
 * このモジュールは人名を抽出します.
 *
 */
public class NlpPersonNameFinder1 extends NlpAbstractModule {

	private InnerNounFinderHelper nounFinderHelper = new InnerNounFinderHelper();

	@Override
	public List<NlpElement> find(List<NlpTokenWrap> tokenWrapList) throws Exception {
		return nounFinderHelper.find(tokenWrapList);
	}

	/** 単語辞書 */
	private List<Map<String, NlpWord>> wordMapList = new ArrayList<Map<String, NlpWord>>();
	
	/** 追加 */
	public NlpPersonNameFinder2 personNameFinder2;
	
	/**
	 * Maps are searched in the order added and the first one holding the key wins.
	 */
	public void addWordMap(Map<String, NlpWord> wordMap) throws Exception {
		wordMapList.add(wordMap);
	}

	/**
	 * 単語を取得
	 *
	 */
	protected NlpWord getWord(List<NlpTokenWrap> allTokenWrapList, List<NlpTokenWrap> nounTokenWrapList) throws Exception {

		// --------------------
		//
		// 名詞分類(大分類)='名詞' + 名詞分類(中分類)='固有名詞' + 名詞分類(小分類1)='人名'
		//
		// --------------------
		if (nounTokenWrapList.size() == 1) {
			NlpTokenWrap tokenWrap = nounTokenWrapList.get(0);

			// A lone token qualifies only when its levels 2, 3 and 4 match the proper-noun,
			// person-name and NON codes.
			if (KuromojiUtil.SpeechLevel2.名詞_固有名詞.code.equals(tokenWrap.token.posLevel2)
					&& KuromojiUtil.SpeechLevel3.名詞_固有名詞_人名.code.equals(tokenWrap.token.posLevel3)
					&& KuromojiUtil.SpeechLevel4.NON.code.equals(tokenWrap.token.posLevel4)
					) {
				NlpWord nlpWord = NlpUtil.toNlpWordJA(nounTokenWrapList);
				nlpWord.userObject = new NlpInfo("個人名:1-1", getClass().getName());
				return nlpWord;
			}
		} else if (nounTokenWrapList.size() == 2) {
			NlpTokenWrap firstTokenWrap = nounTokenWrapList.get(0);
			NlpTokenWrap lastTokenWrap = nounTokenWrapList.get(1);

			// --------------------
			//
			// 名詞分類(小分類1)='姓' + 名詞分類(小分類1)='名'
			//
			// --------------------
			if (KuromojiUtil.SpeechLevel4.名詞_固有名詞_人名_姓.code.equals(firstTokenWrap.token.posLevel4)
					&& KuromojiUtil.SpeechLevel4.名詞_固有名詞_人名_名.code.equals(lastTokenWrap.token.posLevel4)
					) {
				// The sublist is taken from the full token list by the tokens' own indexes, end
				// exclusive, so indexes 3 and 4 give subList(3, 5) covering both tokens in source
				// order.
				List<NlpTokenWrap> subTokenWrapList = allTokenWrapList.subList(firstTokenWrap.index, lastTokenWrap.index + 1);
				NlpWord nlpWord = NlpUtil.toNlpWordJA(subTokenWrapList);
				nlpWord.userObject = new NlpInfo("個人名:1-2", getClass().getName());
				return nlpWord;
			}
		}

		// --------------------
		//
		// 単語辞書でチェック
		//
		// --------------------
		String key = NlpUtil.margeSurface(nounTokenWrapList, true, false);
		NlpWord foundWord = null;
		for (Map<String, NlpWord> wordMap : wordMapList) {
			NlpWord wordFromMap = wordMap.get(key);
			if (wordFromMap != null) {
				// The entry is cloned so setting userObject below leaves the dictionary's own
				// instance untouched.
				foundWord = (NlpWord)wordFromMap.clone();
				break;
			}
		}
		if (foundWord != null) {
			foundWord.userObject = new NlpInfo("個人名:1-3", getClass().getName());
			return foundWord;
		}

		// --------------------
		//
		// 苗字名前リスト
		//
		// --------------------
		foundWord = personNameFinder2.getWord(allTokenWrapList, nounTokenWrapList);
		// The fallback's result, null included, is returned as is and keeps that class's own
		// NlpInfo tag.
		return foundWord;
	}

	class InnerNounFinderHelper extends NlpNounFinderHelper {
		@Override
		NlpWord getWord(
				List<NlpTokenWrap> allTokenWrapList,
				List<NlpTokenWrap> nounTokenWrapList) throws Exception {
			return NlpPersonNameFinder1.this.getWord(allTokenWrapList, nounTokenWrapList);
		}
	}
}
