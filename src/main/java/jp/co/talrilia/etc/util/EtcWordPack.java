/*
 * Holds a set of words both as separate strings and as one combined string from
 * BsStringUtil.margeArray2. length, charAt, subSequence and toString all read that combined
 * string. toHtml builds an HTML form from the separate strings on its first call and keeps it in
 * html.
 */
package jp.co.talrilia.etc.util;

import java.io.Serializable;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.html.util.EtcHtmlUtil;

/**
 * 単語管理用ラッパークラス
 */

public class EtcWordPack implements Serializable, CharSequence {
	private static final long serialVersionUID = 650337544047468216L;
	private String[] texts;
	private String plain;
	private String html;


	/**
	 * @param objects 各要素の toString() を単語として保持する
	 */
	
	public EtcWordPack(Object... objects) {
		setData(objects);
	}
	
	public void setData(Object... objects) {
		texts = new String[objects.length];
		for (int i = 0; i < objects.length; i++) {
			// Each element's toString() is used, so a null element throws here before plain is
			// built.
			texts[i] = objects[i].toString();
		}
		try {
			plain = BsStringUtil.margeArray2(objects);
		} catch (Exception ex) {
			// On failure plain keeps its earlier value, which is null when this runs from the
			// constructor.
			BsLogUtil.error(ex);
		}
	}

	@Override
	public int length() {
		return plain.length();
	}

	@Override
	public char charAt(int index) {
		return plain.charAt(index);
	}

	@Override
	public CharSequence subSequence(int start, int end) {
		return plain.subSequence(start, end);
	}
	
	@Override
	public String toString(){
		return plain;
	}
	
	public String[] getTexts() {
		return texts;
	}

	public String toHtml() throws Exception {
		if (html == null) {
			html = EtcHtmlUtil.connectBrTagCenter(texts);
		}
		return html.toString();
	}
}
