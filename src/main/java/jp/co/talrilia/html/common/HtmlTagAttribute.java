/*
 * A serializable pair of an attribute name and a value of any type, built on BsPair.
 */
package jp.co.talrilia.html.common;

import java.io.Serializable;

import jp.co.talrilia.base.util.BsPair;

/**
 * HTMLタグ属性値<br>
 * <br>
 *
 */
public class HtmlTagAttribute extends BsPair<String, Object> implements Serializable {

	private static final long serialVersionUID = 7104048395155895189L;

	public HtmlTagAttribute(String name, Object value) {
		super(name, value);
	}

}
