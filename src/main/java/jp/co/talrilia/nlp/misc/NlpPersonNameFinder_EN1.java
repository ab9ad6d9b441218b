/*
 * Finds person names in English text with an OpenNLP NameFinderME built from the bundled
 * en-ner-person model on first use and then reused. find takes the tokens and their character
 * spans in the source, which must be parallel arrays. It turns each detected span into an element
 * carrying one token wrap per token. The key is the tokens joined by single spaces in lower case,
 * while the text is cut from the source, so the original spacing survives.
 */
package jp.co.talrilia.nlp.misc;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.core.BsUnicode;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.nlp.model.NlpElement;
import jp.co.talrilia.nlp.model.NlpToken;
import jp.co.talrilia.nlp.model.NlpTokenWrap;
import jp.co.talrilia.nlp.model.NlpWord;

import opennlp.tools.namefind.NameFinderME;
import opennlp.tools.namefind.TokenNameFinderModel;
import opennlp.tools.util.Span;

/**
 * NameFinder
 *
 */
public class NlpPersonNameFinder_EN1 extends BsLoggableObject {
	
	/********************
	 * Fields
	 ********************/
	protected NameFinderME nameFinder;

	/********************
	 * Methods
	 ********************/
	/**
	 * モデルを読み込んでNameFinderを生成する
	 *
	 * @throws Exception
	 */
	protected void init() throws Exception {
		// --------------------
		//
		// en-ner-person-1.5.bin
		//
		// --------------------
		getLogger().info("Creating finder model... en-ner-person-1.5.bin");
		InputStream is = getClass().getResourceAsStream(
		(NlpResourceUtil.binPath + "en-ner-person-1.5.bin"));
		TokenNameFinderModel tokenNameFinderModel = new TokenNameFinderModel(is);
		is.close();
		this.nameFinder = new NameFinderME(tokenNameFinderModel);
	}

	/**
	 * 人名を検索する
	 *
	 * @param tokenSpans
	 * @param tokens
	 * @param src
	 * @return
	 * @throws Exception
	 */
	public List<NlpElement> find(Span[] tokenSpans, String[] tokens, String src) throws Exception {
		// The model is read only on the first find; later calls reuse the same finder.
		if (this.nameFinder == null) {
			init();
		}
		Span[] findSpans = this.nameFinder.find(tokens);

		List<NlpElement> elementList = new ArrayList<NlpElement>();
		for (int i = 0; i < findSpans.length; i++) {
			Span findSpan = findSpans[i];

			String name = str(tokens, findSpan);

			NlpWord nlpWord = new NlpWord();
			// For tokens John and Smith the key is "john smith".
			nlpWord.key = name.toLowerCase();
			nlpWord.userObject = new NlpInfo("EN Name:1-1", getClass().getName());

			List<NlpTokenWrap> tokenWrapList = new ArrayList<NlpTokenWrap>();
			// Span ends are exclusive, so a span [2, 4) yields tokens 2 and 3.
			for (int j = findSpan.getStart(); j < findSpan.getEnd(); j++) {
				Span span = tokenSpans[j];

				NlpToken nlpToken = new NlpToken();
				nlpToken.beginIndex = span.getStart();
				nlpToken.surface = tokens[j];
				nlpToken.baseForm = NlpUtil.toCamelCase(nlpToken.surface);
				NlpTokenWrap tokenWrap = new NlpTokenWrap();
				tokenWrap.token = nlpToken;
				tokenWrapList.add(tokenWrap);
			}

			// オフセットはUTF-16単位
			NlpTokenWrap firstTokenWrap = BsCollectionUtil.getFirst(tokenWrapList);
			NlpTokenWrap lastTokenWrap = BsCollectionUtil.getLast(tokenWrapList);
			int beginIndexUtf16 = firstTokenWrap.token.beginIndex;
			// The end is the last token's start plus its length: a token at 10 of length 5 ends at
			// 15, and substring keeps any spacing between tokens as written in src.
			int endIndexUtf16 = lastTokenWrap.token.beginIndex + lastTokenWrap.token.surface.length();
			nlpWord.text = src.substring(beginIndexUtf16, endIndexUtf16);

			NlpElement nlpElement = NlpUtil.toElement(nlpWord, tokenWrapList);
			elementList.add(nlpElement);
		}

		return elementList;
	}

	/**
	 * Joins the tokens in [start, end) with one space char; the counter adds the separator before
	 * every token but the first.
	 */
	protected String str(String[] sentence, Span span) {
		StringBuilder sb = new StringBuilder();
		int cnt = 0;
		for (int i = span.getStart(); i < span.getEnd(); i++) {
			if (++cnt > 1) {
				sb.append(BsUnicode.space.char_);
			}
			sb.append(sentence[i]);
		}
		return sb.toString();
	}
}
