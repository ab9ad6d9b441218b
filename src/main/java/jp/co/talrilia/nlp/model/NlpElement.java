/*
 * Serializable holder for a word, a list of wrapped tokens and an untyped user object, all public
 * and unchecked.
 */
package jp.co.talrilia.nlp.model;

import java.io.Serializable;
import java.util.List;

/**
 * 自然言語解析における文章の成分を表す.
 * 通常の言語学における句と似ている.
 */
public class NlpElement implements Serializable {
	private static final long serialVersionUID = 4233647866036938191L;

	public NlpWord word;

	public List<NlpTokenWrap> tokenWrapList;

	public Object userObject;

}
