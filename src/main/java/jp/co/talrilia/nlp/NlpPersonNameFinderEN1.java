/*
 * Finds person names in an English sentence that is already tokenized, using an OpenNLP name
 * finder. Each hit becomes an element that carries the surfaces and character offsets of its
 * tokens. The model loads on the first find call, and the finder is kept for later calls.
 */
package jp.co.talrilia.nlp;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.core.BsUnicode;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.nlp.model.NlpElement;
import jp.co.talrilia.nlp.model.NlpToken;
import jp.co.talrilia.nlp.model.NlpTokenWrap;
import jp.co.talrilia.nlp.model.NlpWord;

import opennlp.tools.namefind.NameFinderME;
import opennlp.tools.namefind.TokenNameFinderModel;
import opennlp.tools.util.Span;

public class NlpPersonNameFinderEN1 extends BsLoggableObject
{
	NameFinderME nameFinder;

	public void init() throws Exception
	{
		InputStream is = getClass().getResourceAsStream("en-ner-person-1.5.bin");
		TokenNameFinderModel tokenNameFinderModel = new TokenNameFinderModel(is);
		// open the name finder for use
		nameFinder = new NameFinderME(tokenNameFinderModel);
	}

	/**
	 * sapns must hold the character spans of tokens from the same tokenization, because index j
	 * inside a name span is used to read both arrays.
	 */
	public List<NlpElement> find(Span[] sapns, String[] tokens) throws Exception
	{
		if (nameFinder == null)
		{
			init();
		}
		// find the names in the sentence
		Span[] findSpans = nameFinder.find(tokens);
		Span.spansToStrings(findSpans, tokens);
		List<NlpElement> elementList = new ArrayList<>();
		for (int i = 0; i < findSpans.length; i++)
		{
			Span findSpan = findSpans[i];
			String name = str(tokens, findSpan);
			NlpWord noun = new NlpWord();
			// key is the space-joined token text; text is that same string passed through
			// NlpUtil.toCamelCase.
			noun.key = name;
			noun.text = NlpUtil.toCamelCase(name);
			List<NlpTokenWrap> tokenWrapList = new ArrayList<>();
			for (int j = findSpan.getStart(); j < findSpan.getEnd(); j++)
			{
				Span span = sapns[j];
				NlpToken nlpToken = new NlpToken();
				// beginIndex is the token's character offset in the source string, taken from its
				// span.
				nlpToken.beginIndex = span.getStart();
				nlpToken.surface = tokens[j];
				NlpTokenWrap tokenWrap = new NlpTokenWrap();
				tokenWrap.token = nlpToken;
				tokenWrapList.add(tokenWrap);
			}
			NlpElement nlpElement = NlpUtil.createElement(noun, tokenWrapList);
			elementList.add(nlpElement);
		}
		return elementList;
	}

	/**
	 * Joins the tokens from start to end (end exclusive) with single spaces, e.g. tokens
	 * ["A","B","C"] with span [1,3) give "B C".
	 */
	String str(String[] sentence, Span spanWK)
	{
		StringBuilder sb = new StringBuilder();
		int cnt = 0;
		for (int i = spanWK.getStart(); i < spanWK.getEnd(); i++)
		{
			if (++cnt > 1)
			{
				sb.append(BsUnicode.space.char_);
			}
			sb.append(sentence[i]);
		}
		return sb.toString();
	}
}
