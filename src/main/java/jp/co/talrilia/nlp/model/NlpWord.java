/*
 * Serializable word with text, reading, key, integer score and user object; clone() delegates to
 * BsCloneUtil.createClone rather than Object.clone, so the depth of the copy depends on that
 * helper.
 */
package jp.co.talrilia.nlp.model;

import java.io.Serializable;

import jp.co.talrilia.base.util.BsCloneUtil;

/**
 * 自然言語解析において得られた文章の最小構成要素. 単語. 語.
 */
public class NlpWord implements Serializable, Cloneable {
	private static final long serialVersionUID = 3950816546656963042L;

	public String text;

	public String reading;

	public String key;

	public int score;

	public Object userObject;

	@Override
	public Object clone() throws CloneNotSupportedException {
		return BsCloneUtil.createClone(this);
	}

}
