package jp.co.talrilia.nlp.misc;

import java.util.List;

import jp.co.talrilia.nlp.model.NlpNoun;

/**
 * 対象文章から固有名詞を抜き出す為に使用できる<br>
 * <p>
 */
public interface NlpNounFinder {

	/**
	 * 名詞を探す<br>
	 * 
	 * @param src
	 *            <pre>
	 * ソース
	 *            </pre>
	 * @return 名詞リスト
	 * @throws Exception
	 */
	public List<NlpNoun> find(String src) throws Exception;
}
