/*
 * Serializable pair of a category and the matched string from NLP extraction, with a toString for
 * logging.
 */
package jp.co.talrilia.nlp.misc;

import java.io.Serializable;

/**
 * 自然言語処理情報
 * 
 * <pre>
 * 自然言語処理で抽出した単語情報を保持する
 * </pre>
 * 
 */
public class NlpInfo implements Serializable {

	private static final long serialVersionUID = -3891732250944364679L;

	/** カテゴリ */
	public String category;

	/** 該当文字列 */
	public String finder;

	public NlpInfo(String category, String finder) {
		this.category = category;
		this.finder = finder;
	}

	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();

		// Output has the form "category=X finder=Y"; a null field prints as "null".
		sb.append("category=").append(category);
		sb.append(" finder=").append(finder);

		return sb.toString();
	}

}
