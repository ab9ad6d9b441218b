/*
 * Serializable record of one morpheme's analysis: surface text, four part-of-speech levels,
 * conjugation type and form, base form, reading, pronunciation, isKnown and isUser flags, and a
 * begin index.
 */
package jp.co.talrilia.nlp.model;

import java.io.Serializable;

/**
 * 自然言語解析における形態素.
 * 言語学において意味を持つ最小単位のことである.
 * 自然言語処理において、形態素解析の各単語は「形態素」と呼ばれ、コーパス（大量のサンプル）の一単位として扱われる.
 */
public class NlpToken implements Serializable {
	private static final long serialVersionUID = 8570429370248115742L;

	public String surface;

	public String posLevel1;

	public String posLevel2;

	public String posLevel3;

	public String posLevel4;

	public String conjugationType;

	public String conjugationForm;

	public String baseForm;

	public String reading;

	public String pronunciation;

	public boolean isKnown;

	public boolean isUser;

	public int beginIndex;
}
