/*
 * Tags English tokens with an OpenNLP POS tagger and picks out the word runs that match registered
 * dictionaries. Dictionaries are kept in the order they are added, and getNoun searches them in
 * that order; the inner helper calls getNoun back for each candidate. getTags loads the tagger on
 * first use, so partOfSpeech and getTag work without a separate init call.
 */
package jp.co.talrilia.nlp;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.base.log.BcLoggableObject;
import jp.co.talrilia.base.util.BcCollectionUtil;

import opennlp.tools.postag.POSModel;
import opennlp.tools.postag.POSTaggerME;

public class NlpPersonNameFinderEN2 extends BcLoggableObject
{
	private POSTaggerME posTagger;
	private NounFinderHelper nounFinderHelper = new NounFinderHelper();
	/**
	 * Searched front to back; the first map that holds the key gives the result.
	 */
	private List<Map<String, NlpWord>> wordMapList = new ArrayList<>();

	public void addWordMap(Map<String, NlpWord> wordMap) throws Exception
	{
		wordMapList.add(wordMap);
	}

	/**
	 * 初期化
	 * 
	 * @throws Exception
	 */
	public void init() throws Exception
	{
		InputStream modelIn = getClass().getResourceAsStream("en-pos-maxent-1.5.bin");
		POSModel posModel = new POSModel(modelIn);
		posTagger = new POSTaggerME(posModel);
		// The POSModel constructor has already read the model from the stream, so the stream can
		// be closed once the tagger is built.
		modelIn.close();
	}

	/**
	 * 品詞を抽出する
	 * 
	 * @param sentenceArray 文
	 * @return 処理内に登録された名詞
	 * @throws Exception
	 */
	public List<NlpElement> partOfSpeech(String[] sentenceArray) throws Exception
	{
		// The tagger returns one tag per token, so tags[i] belongs to sentenceArray[i].
		String[] tags = getTags(sentenceArray);
		// 名詞を扱う
		List<NlpTokenWrap> tokenWrapList = new ArrayList<>();
		for (int i = 0; i < sentenceArray.length; i++)
		{
			// Only the surface and the tag are filled in here; unlike in EN1, no character offset
			// is set.
			NlpToken nlpToken = new NlpToken();
			nlpToken.surface = sentenceArray[i];
			nlpToken.posLevel1 = tags[i];
			NlpTokenWrap nlpTokenWrap = new NlpTokenWrap();
			nlpTokenWrap.token = nlpToken;
			tokenWrapList.add(nlpTokenWrap);
		}
		// ここに抽出されている場合はMapに登録済みの場合のみ
		List<NlpElement> elementList = nounFinderHelper.find(tokenWrapList);
		if (!BcCollectionUtil.isEmpty(elementList))
		{
			getLogger().debug("NlpPersonNameFinderEN2:elementList.size()=" + elementList.size());
			for (int i = 0; i < elementList.size(); i++)
			{
				NlpElement nlpElement = elementList.get(i);
				// Each element keeps its own tokens, as a list of its own rather than a view of the sentence's list.
				nlpElement.tokenWrapList = new ArrayList<>(nlpElement.tokenWrapList);
			}
		}
		return elementList;
	}

	/**
	 * 品詞を取得
	 * 
	 * @param sentenceArray 文の配列
	 * @return String[] 品詞の種類（各要素に対応）
	 * @throws Exception
	 */
	public String[] getTags(String[] sentenceArray) throws Exception
	{
		if (posTagger == null)
		{
			init();
		}
		// [NNP]固有名詞、[NN]名詞、...
		String[] tags = posTagger.tag(sentenceArray);
		return tags;
	}

	/**
	 * ヘルパークラス
	 *
	 */
	class NounFinderHelper extends NlpNounFinderHelper
	{
		@Override
		protected boolean isSkip(NlpTokenWrap tokenWrap1) throws Exception
		{
			// Tokens tagged NNP or "." are not skipped; tokens with any other tag are.
			if (!NlpUtil.EnglishPartOfSpeech.NNP.name().equals(tokenWrap1.token.posLevel1)
					&& !".".equals(tokenWrap1.token.posLevel1))
			{
				return true;
			}
			return false;
		}

		@Override
		NlpWord getNoun(List<NlpTokenWrap> tokenWrapList) throws Exception
		{
			// Hands the lookup to the outer instance, so that it uses that instance's wordMapList.
			return NlpPersonNameFinderEN2.this.getNoun(tokenWrapList);
		}
	}

	/**
	 * 品詞を取得する
	 * 
	 * @param sentence 文字列
	 * @return String品詞の種類
	 * @throws Exception
	 */
	public String getTag(String sentence) throws Exception
	{
		// Tags the word as a one-token sentence, so the tag is chosen without any surrounding
		// context.
		String[] sentenceArray = { sentence };
		String[] tags = getTags(sentenceArray);
		return tags[0];
	}

	NlpWord getNoun(List<NlpTokenWrap> tokenWrapList) throws Exception
	{
		// Builds the lookup key from the token run with NlpUtil.toStringForEN and returns null
		// when no map has it; with the built-in map added before a user map, a key found in both
		// returns the built-in word.
		String key = NlpUtil.toStringForEN(tokenWrapList);
		NlpWord word = null;
		for (Map<String, NlpWord> wordMap : wordMapList)
		{
			word = wordMap.get(key);
			if (word != null)
			{
				break;
			}
		}
		return word;
	}
}
