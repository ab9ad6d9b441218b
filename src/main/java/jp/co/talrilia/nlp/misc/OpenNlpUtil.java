/*
 * Joins the tokens an OpenNLP Span covers into one string, and builds a "type: …, words: …"
 * description from that string and the span type; a lazily created shared instance is also
 * offered.
 */
package jp.co.talrilia.nlp.misc;

import jp.co.talrilia.base.log.BsLoggableObject;

import opennlp.tools.util.Span;

/**
 * OpenNLPの有用メソッドをまとめたユーティリティクラス.
 */
public class OpenNlpUtil extends BsLoggableObject {

	/**
	 * The holder class is loaded only on the first getInstance call, so the instance is created
	 * lazily without explicit locking.
	 */
	private static final class SingletonHolder {
		private static final OpenNlpUtil instance = new OpenNlpUtil();
	}

	public static OpenNlpUtil getInstance() {
		return SingletonHolder.instance;
	}

	public static String toString(Span span, String[] sentenceArray) {
		StringBuilder sb = new StringBuilder();
		// The end index is exclusive and tokens are joined with no separator, so start 1 and end 3
		// over {"a","b","c","d"} give "bc".
		for (int i = span.getStart(); i < span.getEnd(); i++) {
			sb.append(sentenceArray[i]);
		}
		return sb.toString();
	}

	public static String createInfo(Span span, String[] sentenceArray) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append("type: " + span.getType());
		sb.append(", words: " + toString(span, sentenceArray));
		return sb.toString();
	}

}
