/*
 * Finds English nouns in a string by merging two sources: person names from an OpenNLP name
 * finder, and dictionary matches among tokens that the POS tagger marks as proper nouns.
 */
package jp.co.talrilia.nlp;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.core.BcStringUtil;
import jp.co.talrilia.nlp.misc.NlpAbstractNounFinder;
import jp.co.talrilia.nlp.model.NlpElement;
import jp.co.talrilia.nlp.model.NlpNoun;
import jp.co.talrilia.nlp.model.NlpTokenWrap;

import opennlp.tools.tokenize.TokenizerME;
import opennlp.tools.util.Span;

public class NlpNounFinderRootEN extends NlpAbstractNounFinder
{
	private TokenizerME tokenizer;

	public TokenizerME getTokenizer()
	{
		return tokenizer;
	}

	public void setTokenizer(TokenizerME tokenizer)
	{
		this.tokenizer = tokenizer;
	}

	/**
	 * Both fields must be set before find is called, as NlpFinderBuilder.build_en does.
	 */
	NlpPersonNameFinderEN1 personNameFinderEN1;
	NlpPersonNameFinderEN2 personNameFinderEN2;

	@Override
	public List<NlpNoun> find(String src) throws Exception
	{
		// 変数定義
		List<NlpElement> elementList1; // 作業用リスト
		List<NlpElement> elementList2; // 作業用リスト2
		List<NlpNoun> nownList; // モジュールが出力したリスト
		// 事前チェック
		if (BcStringUtil.isEmpty(src))
		{
			// An empty src is only logged as a warning; processing goes on.
			getLogger().warning("src is empty.");
		}
		// Both calls tokenize the same src with the same model, so sapns[i] is the character span
		// of tokens[i]; EN1 depends on that match.
		Span[] sapns = tokenizer.tokenizePos(src);
		String[] tokens = tokenizer.tokenize(src);
		List<NlpElement> elementListTmp = personNameFinderEN1.find(sapns, tokens);
		elementList1 = new ArrayList<>();
		for (int i = 0; i < elementListTmp.size(); i++)
		{
			NlpElement nlpElement = elementListTmp.get(i);
			// Multi-token names are kept as found, but a lone token is kept only if the POS
			// tagger, seeing that word alone, tags it NNP.
			if (nlpElement.tokenWrapList.size() != 1)
			{
				elementList1.add(nlpElement);
			} else // (nlpElement.tokenWrapList.size() == 1)
			{
				NlpTokenWrap tokenWrap = nlpElement.tokenWrapList.get(0);
				String tag = personNameFinderEN2.getTag(tokenWrap.token.surface);
				if (NlpUtil.EnglishPartOfSpeech.NNP.name().equals(tag))
				{
					elementList1.add(nlpElement);
				}
			}
		}
		// The dictionary matches are appended, and the combined list goes through NlpUtil.organize
		// before it becomes nouns.
		elementList2 = personNameFinderEN2.partOfSpeech(tokens);
		elementList1.addAll(elementList2);
		// モジュールが出力したリスト
		elementList1 = NlpUtil.organize(elementList1);
		nownList = NlpUtil.toNownList(elementList1);
		return nownList;
	}
}
