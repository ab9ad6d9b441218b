/*
 * Finds Japanese nouns by tokenizing with kuromoji, running each registered module over the
 * wrapped tokens, and combining their results into one noun list. Modules run in the order given
 * to addModule, and all of them read the same token wrap list. A protected find overload instead
 * runs the OpenNLP finders in tokenNameFinderList over tokens that are already split; the public
 * find does not call it.
 */
package jp.co.talrilia.nlp;

import com.atilika.kuromoji.ipadic.Token;
import com.atilika.kuromoji.ipadic.Tokenizer;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsUnicode;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.nlp.misc.KuromojiUtil;
import jp.co.talrilia.nlp.misc.NlpAbstractModule;
import jp.co.talrilia.nlp.misc.NlpAbstractNounFinder;
import jp.co.talrilia.nlp.misc.OpenNlpUtil;
import jp.co.talrilia.nlp.model.NlpElement;
import jp.co.talrilia.nlp.model.NlpNoun;
import jp.co.talrilia.nlp.model.NlpTokenWrap;
import jp.co.talrilia.nlp.model.NlpWord;

import opennlp.tools.namefind.TokenNameFinder;
import opennlp.tools.util.Span;

public class NlpNounFinderRootJA extends NlpAbstractNounFinder
{
	private Tokenizer tokenizer;

	public Tokenizer getTokenizer()
	{
		return tokenizer;
	}

	public void setTokenizer(Tokenizer tokenizer)
	{
		this.tokenizer = tokenizer;
	}

	/**
	 * Filled through addModule; NlpFinderBuilder.build_jp adds the two person-name modules here.
	 */
	public List<NlpAbstractModule> moduleList = new ArrayList<>();
	/**
	 * Package-private so that NlpFinderBuilder can add the NER finder directly.
	 */
	List<TokenNameFinder> tokenNameFinderList = new ArrayList<>();

	@Override
	public List<NlpNoun> find(String src) throws Exception
	{
		// 変数定義
		List<Token> tokenList1;
		List<NlpTokenWrap> tokenWrapList;
		List<NlpElement> elementList1; // 作業用リスト
		List<NlpElement> elementList3;
		List<NlpNoun> nownList; // モジュールが出力したリスト
		// 事前チェック
		if (BsStringUtil.isEmpty(src))
		{
			// Empty input is only logged; tokenizing still goes ahead.
			getLogger().warning("src is empty.");
		}
		// ////////////
		// (1)[共通処理]トークナイズ
		tokenList1 = tokenizer.tokenize(src);
		// Each kuromoji token is wrapped so that every module works on one shared list, and
		// KuromojiUtil.check runs over that list before any module sees it.
		tokenWrapList = KuromojiUtil.tokenWrapList(tokenList1);
		KuromojiUtil.check(tokenWrapList);
		// ////////////
		// (2)[モジュール別処理]名詞を取り出す
		// テンプレートリストを取得する（モジュールが作成したテンプレートリスト）
		elementList1 = new ArrayList<>();
		for (int i = 0; i < moduleList.size(); i++)
		{
			NlpAbstractModule module = moduleList.get(i);
			List<NlpElement> elementList = module.find(tokenWrapList);
			// Results are joined in module order, duplicates included, and left for organize to
			// deal with.
			elementList1.addAll(elementList);
		}
		// ////////////
		// (3)複数のモジュールで同じテンプレートを蓄えている場合はテンプレートをまとめる
		elementList3 = NlpUtil.organize(elementList1);
		nownList = NlpUtil.toNownList(elementList3);
		return nownList;
	}

	/**
	 * Returns one element for each span from each finder; each element gets its text from the
	 * spanned tokens and a null token wrap list.
	 */
	protected List<NlpElement> find(String[] sentenceArray) throws Exception
	{
		List<NlpElement> elementList = new ArrayList<>();
		for (int i = 0; i < tokenNameFinderList.size(); i++)
		{
			TokenNameFinder tokenNameFinder = tokenNameFinderList.get(i);
			getLogger().debug("tokenNameFinder=" + tokenNameFinder);
			Span[] spans = tokenNameFinder.find(sentenceArray);
			if (BsCollectionUtil.isEmpty(spans) == false)
			{
				for (int j = 0; j < spans.length; j++)
				{
					Span span = spans[j];
					getLogger().debug(OpenNlpUtil.createInfo(span, sentenceArray));
					NlpWord noun = new NlpWord();
					noun.text = OpenNlpUtil.toString(span, sentenceArray);
					getLogger().warning("TokenNameFinder:name=" + noun.text);
					// The key is the text with spaces removed, e.g. "New York" gives the key
					// "NewYork".
					noun.key = noun.text.replace(BsUnicode.space.string, "");
					NlpElement nlpElement = NlpUtil.createElement(noun, null);
					elementList.add(nlpElement);
				}
			}
			// Clears the finder's adaptive data after each call, so one sentence does not affect
			// how the next one is tagged.
			tokenNameFinder.clearAdaptiveData();
		}
		return elementList;
	}

	protected void temp(List<NlpElement> elementList, List<NlpTokenWrap> tokenWrapList) throws Exception
	{
		for (int i = 0; i < elementList.size(); i++)
		{
			NlpElement element = elementList.get(i);
		}
	}

	public void addModule(NlpAbstractModule nounFinder) throws Exception
	{
		moduleList.add(nounFinder);
	}
}
