/*
 * Serializable record of a noun's surface, base form, reading and token list, with begin and end
 * offsets kept both as UTF-16 units and as code points; the two counts differ for characters
 * outside the Basic Multilingual Plane.
 */
package jp.co.talrilia.nlp.model;

import java.io.Serializable;
import java.util.List;

/**
 * 自然言語解析における名詞.
 * 自立語のひとつで、主語や目的語になることができる品詞のこと.
 */
public class NlpNoun implements Serializable {
	private static final long serialVersionUID = -4995544776863490138L;

	public String surface;

	public String baseForm;

	public String reading;

	public int beginIndexUtf16;

	public int endIndexUtf16;

	public int beginIndexCodePoint;

	public int endIndexCodePoint;

	public List<NlpToken> tokenList;

	public Object userObject;

}
