/*
 * Finds location names in English text with OpenNLP. The public init loads a tokenizer model and a
 * location name-finder model and must run before find. find then tokenizes the input, asks the
 * name finder for spans and logs the text of each span. A separate init overload fills nounMap
 * from CSV data.
 */
package jp.co.talrilia.nlp.misc;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.co.talrilia.base.core.BsConstants;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.table.BsCsvToTable;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.nlp.model.NlpWord;

import opennlp.tools.namefind.NameFinderME;
import opennlp.tools.namefind.TokenNameFinderModel;
import opennlp.tools.tokenize.Tokenizer;
import opennlp.tools.tokenize.TokenizerME;
import opennlp.tools.tokenize.TokenizerModel;
import opennlp.tools.util.Span;

/**
 * 場所のNLP<br>
 * [en-token-1.5.bin, en-ner-location.bin]を使用する<br>
 * <p>
 * 
 */
public class NlpLocationFinderEN extends BsLoggableObject {

	protected TokenizerModel tokenizerModel;
	protected Tokenizer tokenizer;
	protected TokenNameFinderModel tokenNameFinderModel;
	protected NameFinderME nameFinder;
	protected Map<String, NlpWord> nounMap;

	/**
	 * 初期化
	 * 
	 * @throws Exception
	 */
	public void init() throws Exception {

		getLogger().info("Building tokenizer... en-token-1.5.bin");
		// The name has no path prefix, so it resolves against this class's package, unlike the
		// location model, which is looked up under NlpResourceUtil.binPath.
		InputStream is = getClass().getResourceAsStream("en-token-1.5.bin");
		tokenizerModel = new TokenizerModel(is);
		tokenizer = new TokenizerME(tokenizerModel);

		is = getClass().getResourceAsStream(NlpResourceUtil.binPath + "en-ner-location.bin");
		tokenNameFinderModel = new TokenNameFinderModel(is);
		nameFinder = new NameFinderME(tokenNameFinderModel);

	}

	/**
	 * 初期化
	 * 
	 * @param is
	 *            <pre>
	 * 英単語データ
	 *            </pre>
	 * @throws Exception
	 */
	protected void init(InputStream is) throws Exception {

		InputStreamReader inputStreamReader = new InputStreamReader(is, BsConstants.charset);
		BufferedReader br = new BufferedReader(inputStreamReader);
		BsTableModel tableModel = BsCsvToTable.getInstance().csvToTable(inputStreamReader, -1);

		nounMap = new LinkedHashMap<String, NlpWord>();
		// Each CSV row maps columns 0, 1 and 2 to key, text and reading with a fixed score of 2. A
		// repeated key replaces the earlier word but keeps its first position in the
		// LinkedHashMap.
		for (int r = 0; r < tableModel.getRowCount(); r++) {
			NlpWord noun = new NlpWord();
			noun.key = (String) tableModel.getValueAt(r, 0);
			noun.text = (String) tableModel.getValueAt(r, 1);
			noun.reading = (String) tableModel.getValueAt(r, 2);
			noun.score = 2;
			nounMap.put(noun.key, noun);
		}

		getLogger().debug(new StringBuilder("NlpPersonNameFinderEN:nounMap.size()=").append(nounMap.size()).toString());
	}

	/**
	 * 場所を探してログに出力する
	 * 
	 * @param src
	 *            <pre>
	 * ソース
	 *            </pre>
	 * @throws Exception
	 */
	public void find(String src) throws Exception {

		String[] tokens = tokenizer.tokenize(src);
		Span[] nameSpans = nameFinder.find(tokens);

		for (int i = 0; i < nameSpans.length; i++) {
			// spanが示す範囲のtokenをつなげる
			String name = String.join(" ", Arrays.copyOfRange(tokens, nameSpans[i].getStart(), nameSpans[i].getEnd()));
			getLogger().debug(new StringBuilder("personName.getName()=").append(name).toString());
		}
	}

}
