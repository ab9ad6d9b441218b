/*
 * Serializable holder carrying a URI string, a URI object and an XfilUriEntity together. clear()
 * nulls all three. The class itself does nothing to keep the string, the URI and the entity
 * consistent with one another.
 */
package jp.co.talrilia.module.xfil.model;

import java.io.Serializable;
import java.net.URI;

public class XfilUriWrap implements Serializable {

	private static final long		serialVersionUID	= -4698167306699525804L;

	public String			uriStr;
	public URI				uri;
	public XfilUriEntity	uriEntity;

	/**
	 * コンストラクタ
	 */
	public XfilUriWrap() {
		super();
		clear();
	}

	/**
	 * 初期化します。<br>
	 */
	public void clear() {
		uriStr = null;
		uri = null;
		uriEntity = null;
	}

}
