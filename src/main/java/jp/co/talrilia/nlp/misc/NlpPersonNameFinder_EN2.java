/*
 * Finds English person names by tagging tokens with an OpenNLP POSTaggerME, built from the bundled
 * en-pos-maxent model on first use. NlpNounFinderHelper then groups the tokens its skip test lets
 * through. partOfSpeech stores each tag in posLevel1, runs the helper, gives each element its own
 * token list and sets this finder as the elements' user object. The inner helper passes only NNP,
 * NN and "." tags and routes each group to getWord. getWord accepts a group only when its merged
 * key is in a registered word map.
 */
package jp.co.talrilia.nlp.misc;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.nlp.model.NlpElement;
import jp.co.talrilia.nlp.model.NlpToken;
import jp.co.talrilia.nlp.model.NlpTokenWrap;
import jp.co.talrilia.nlp.model.NlpWord;

import opennlp.tools.postag.POSModel;
import opennlp.tools.postag.POSTaggerME;

/**
 * POSTaggerを使って人名を探す
 *
 */
public class NlpPersonNameFinder_EN2 extends BsLoggableObject {

	/********************
	 * Fields
	 ********************/
	/** tagger */
	private POSTaggerME posTagger;

	/** 名詞部分を探すHelper */
	private InnerNounFinderHelper nounFinderHelper = new InnerNounFinderHelper();

	/** 単語辞書 */
	private List<Map<String, NlpWord>> wordMapList = new ArrayList<Map<String, NlpWord>>();

	/********************
	 * Methods
	 ********************/
	/**
	 * setter
	 *
	 * @param wordMap
	 * @throws Exception
	 */
	public void addWordMap(Map<String, NlpWord> wordMap) throws Exception {
		// Maps are searched in the order added, and the first one holding the key wins.
		wordMapList.add(wordMap);
	}

	/**
	 * モデルを読み込んでPOSTaggerを生成する
	 *
	 * @throws Exception
	 */
	protected void init() throws Exception {
		getLogger().info("Creating POSModel.. en-pos-maxent-1.5.bin");
		InputStream is = getClass().getResourceAsStream((NlpResourceUtil.binPath + "en-pos-maxent-1.5.bin"));
		POSModel posModel = new POSModel(is);
		is.close();

		this.posTagger = new POSTaggerME(posModel);
	}

	/**
	 * 品詞タグ付けを行い、名詞部分から見つかった要素を返す
	 *
	 * @param sentenceArray
	 * @return
	 * @throws Exception
	 */
	public List<NlpElement> partOfSpeech(String[] sentenceArray) throws Exception {
		// Tags come back parallel to sentenceArray, one per token.
		String[] tags = getTags(sentenceArray);

		List<NlpTokenWrap> tokenWrapList = new ArrayList<NlpTokenWrap>();
		for (int i = 0; i < sentenceArray.length; i++) {
			NlpToken nlpToken = new NlpToken();
			nlpToken.surface = sentenceArray[i];
			// posLevel1 carries the English tag so the inner helper's isSkip can test it.
			nlpToken.posLevel1 = tags[i];

			NlpTokenWrap nlpTokenWrap = new NlpTokenWrap();
			nlpTokenWrap.token = nlpToken;
			tokenWrapList.add(nlpTokenWrap);
		}

		List<NlpElement> elementList = nounFinderHelper.find(tokenWrapList);
		if (!BsCollectionUtil.isEmpty(elementList)) {
			for (int i = 0; i < elementList.size(); i++) {
				NlpElement nlpElement = elementList.get(i);
				// Each element keeps its own tokens, as a list of its own rather than a view of
				// the sentence's list.
				nlpElement.tokenWrapList = new ArrayList<NlpTokenWrap>(nlpElement.tokenWrapList);
			}
		}
		NlpUtil.setUserObject(elementList, this);
		return elementList;
	}

	/**
	 * 全単語の品詞タグを返す
	 *
	 * @param sentenceArray
	 * @return
	 * @throws Exception
	 */
	public String[] getTags(String[] sentenceArray) throws Exception {
		// Shared lazy load: getTags and getTag both build the tagger on first use and reuse it
		// afterwards.
		if (this.posTagger == null) {
			init();
		}

		String[] tags = posTagger.tag(sentenceArray);
		return tags;
	}

	/**
	 * 1単語の品詞タグを返す
	 *
	 * @param sentence
	 * @return
	 * @throws Exception
	 */
	public String getTag(String sentence) throws Exception {
		// The word is tagged alone, without sentence context, and its single tag is returned.
		String[] sentenceArray = new String[] { sentence };
		String[] tags = getTags(sentenceArray);
		return tags[0];
	}

	/**
	 * 単語を取得する
	 *
	 * @param allTokenWrapList
	 * @param nounTokenWrapList
	 * @return
	 * @throws Exception
	 */
	protected NlpWord getWord(List<NlpTokenWrap> allTokenWrapList, List<NlpTokenWrap> nounTokenWrapList) throws Exception {
		// --------------------
		//
		// 単語辞書でチェック
		//
		// --------------------
		String key = NlpUtil.margeSurfaceEN(nounTokenWrapList);
		NlpWord word = null;
		for (Map<String, NlpWord> wordMap : wordMapList) {
			// The map's own instance is returned, not a copy, and null comes back when no map has
			// the key.
			word = wordMap.get(key);
			if (word != null) {
				break;
			}
		}

		return word;
	}

	/**
	 * 名詞部分を探す
	 *
	 */
	class InnerNounFinderHelper extends NlpNounFinderHelper {
		/**
		 * 無視する条件
		 *
		 * @param tokenWrap
		 * @param nounTokenWrapList
		 * @param key
		 * @return
		 */
		@Override
		protected boolean isSkip(NlpTokenWrap tokenWrap, List<NlpTokenWrap> nounTokenWrapList, String key) throws Exception {
			// =====================================
			// NNP, NN, "." 以外はスキップする
			// =====================================
			if (!(NlpUtil.EnglishPartOfSpeech.NNP.name().equalsIgnoreCase(tokenWrap.token.posLevel1) || NlpUtil.EnglishPartOfSpeech.NN.name().equalsIgnoreCase(tokenWrap.token.posLevel1) || ".".equals(tokenWrap.token.posLevel1))) {
				// Matching is on the whole tag, ignoring case for NNP and NN and exact for ".", so
				// NNS, NNPS and a null tag are all skipped.
				return true;
			}
			return false;
		}

		/**
		 * 単語を取得する
		 * 
		 * @param allTokenWrapList
		 * @param nounTokenWrapList
		 * @return
		 * @throws Exception
		 * @see jp.co.talrilia.nlp.misc.NlpNounFinderHelper#getWord(java.util.List, java.util.List)
		 */
		@Override
		NlpWord getWord(List<NlpTokenWrap> allTokenWrapList, List<NlpTokenWrap> nounTokenWrapList) throws Exception {
			// Routes the helper's per-group callback to the outer getWord.
			return NlpPersonNameFinder_EN2.this.getWord(allTokenWrapList, nounTokenWrapList);
		}
	}
}
