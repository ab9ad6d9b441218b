/*
 * Builds noun finders for Japanese and English from bundled model and dictionary resources, plus
 * an optional user dictionary stream. The Japanese path passes a decoded person-name list and the
 * user text to a kuromoji tokenizer as its user dictionary. It then attaches two person-name
 * modules and an OpenNLP name finder to the root. The English path wires an OpenNLP tokenizer, a
 * person name finder that loads its model lazily, and a POS-based finder that looks words up in
 * the decoded English name list and the user dictionary.
 */
package jp.co.talrilia.nlp;

import com.atilika.kuromoji.TokenizerBase;
import com.atilika.kuromoji.ipadic.Tokenizer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

import jp.co.talrilia.base.core.BcConstants;
import jp.co.talrilia.base.io.BcStreamUtil;
import jp.co.talrilia.base.log.BcLogUtil;

import opennlp.tools.namefind.NameFinderME;
import opennlp.tools.namefind.TokenNameFinderModel;
import opennlp.tools.tokenize.TokenizerME;
import opennlp.tools.tokenize.TokenizerModel;

public class NlpFinderBuilder
{
	/**
	 * Only the static build methods are used; no instances are created.
	 */
	private NlpFinderBuilder()
	{
	}

	/**
	 * 日本語
	 * 
	 * @param userDicIs ユーザ辞書
	 * @return
	 * @throws Exception
	 */
	public static NlpNounFinderRootJA build_jp(InputStream userDicIs) throws Exception
	{
		// The bundled list must go through NlpPersonNameUtil.decode before it can be read as text
		// in BcConstants.charset, the same charset used below to turn the combined text back into
		// bytes.
		InputStream is = NlpFinderBuilder.class.getResourceAsStream(NlpPersonNameUtil.person_name_ja_dat);
		ByteArrayInputStream bais = NlpPersonNameUtil.decode(is);
		StringBuilder sb = new StringBuilder();
		sb.append(BcStreamUtil.readAsString(bais, BcConstants.charset));
		// Keeps the user dictionary text so it can be parsed again below; it stays null when no
		// user stream is given.
		String str = null;
		if (userDicIs != null)
		{
			str = BcStreamUtil.readAsString(userDicIs, BcConstants.charset);
			sb.append(str);
		}
		bais = new ByteArrayInputStream(sb.toString().getBytes(BcConstants.charset));
		// The tokenizer gets the combined text as its user dictionary, so it knows both the
		// built-in names and the user entries.
		Tokenizer.Builder tokenizerBuilder = new Tokenizer.Builder().mode(TokenizerBase.Mode.NORMAL);
		tokenizerBuilder.userDictionary(bais);
		Tokenizer tokenizer = tokenizerBuilder.build();
		NlpNounFinderRootJA nounFinderRoot = new NlpNounFinderRootJA();
		nounFinderRoot.setTokenizer(tokenizer);
		// NounFinderPersonNameJA
		NlpPersonNameFinder1 personNameFinder1 = createPersonNameFinder1();
		if (userDicIs != null)
		{
			// userDicIs has already been consumed above, so re-read the dictionary from its text
			Map<String, NlpWord> wordMap = NlpPersonNameUtil
					.createNounMap(new ByteArrayInputStream(str.getBytes(BcConstants.charset)), false);
			BcLogUtil.debug("User dictionary(JA):wordMap.size()=" + wordMap.size());
			personNameFinder1.addWordMap(wordMap);
		}
		// Modules run in the order they are added, so in find the elements from finder1 come
		// before those from finder2.
		nounFinderRoot.addModule(personNameFinder1);
		NlpPersonNameFinder2 personNameFinder2 = new NlpPersonNameFinder2();
		// This must follow createPersonNameFinder1, which is what assigns famousPersonNounMap;
		// before the first such call the field is null.
		personNameFinder2.famousPersonNounMap = famousPersonNounMap;
		nounFinderRoot.addModule(personNameFinder2);
		// NER.
		is = NlpFinderBuilder.class.getResourceAsStream("rondhuit-ja-ner-1.0.0.bin");
		TokenNameFinderModel tokenNameFinderModel = new TokenNameFinderModel(is);
		// The NER finder goes into tokenNameFinderList, which the root reads in its find(String[])
		// overload, not in find(String).
		nounFinderRoot.tokenNameFinderList.add(new NameFinderME(tokenNameFinderModel));
		return nounFinderRoot;
	}

	/**
	 * English
	 * 
	 * @param userDicIs ユーザ辞書
	 * @return
	 * @throws Exception
	 */
	public static NlpNounFinderRootEN build_en(InputStream userDicIs) throws Exception
	{
		NlpNounFinderRootEN nounFinderRoot = new NlpNounFinderRootEN();
		// tokenizer
		InputStream is = NlpFinderBuilder.class.getResourceAsStream("en-token-1.5.bin");
		TokenizerModel tokenizerModel = new TokenizerModel(is);
		TokenizerME tokenizer = new TokenizerME(tokenizerModel);
		nounFinderRoot.setTokenizer(tokenizer);
		// NounFinderPersonNameEN
		NlpPersonNameFinderEN1 personNameFinderEN1 = new NlpPersonNameFinderEN1();
		// Its model is not loaded here; it loads on the first find call.
		nounFinderRoot.personNameFinderEN1 = personNameFinderEN1;
		// NounFinderPersonNameEN2
		is = NlpFinderBuilder.class.getResourceAsStream(NlpPersonNameUtil.person_name_en_dat);
		ByteArrayInputStream bais = NlpPersonNameUtil.decode(is);
		Map<String, NlpWord> wordMap = NlpPersonNameUtil.createNounMap(bais, true);
		NlpPersonNameFinderEN2 personNameFinderEN2 = new NlpPersonNameFinderEN2();
		// The built-in English names are added before the user map, and EN2.getNoun stops at the
		// first map that holds the key, so on a duplicate key the built-in entry wins.
		personNameFinderEN2.addWordMap(wordMap);
		if (userDicIs != null)
		{
			wordMap = NlpPersonNameUtil.createNounMap(userDicIs, false);
			BcLogUtil.debug("User dictionary(EN):wordMap.size()=" + wordMap.size());
			personNameFinderEN2.addWordMap(wordMap);
		}
		nounFinderRoot.personNameFinderEN2 = personNameFinderEN2;
		return nounFinderRoot;
	}

	/**
	 * This field is shared by all builds, and each build_jp call replaces it; each
	 * NlpPersonNameFinder2 keeps the map it was given.
	 */
	private static Map<String, NlpWord> famousPersonNounMap;

	/**
	 * Reads and decodes the Japanese name resource on its own stream, separate from the one in
	 * build_jp; the try block closes this stream.
	 */
	protected static NlpPersonNameFinder1 createPersonNameFinder1() throws Exception
	{
		NlpPersonNameFinder1 personNameFinder = new NlpPersonNameFinder1();
		try (
				InputStream is = NlpFinderBuilder.class.getResourceAsStream(NlpPersonNameUtil.person_name_ja_dat))
		{
			ByteArrayInputStream bais = NlpPersonNameUtil.decode(is);
			famousPersonNounMap = NlpPersonNameUtil.createNounMap(bais, false);
			BcLogUtil.debug("famousPersonNounMap.size()=" + famousPersonNounMap.size());
			personNameFinder.addWordMap(famousPersonNounMap);
		}
		return personNameFinder;
	}
}
