/*
 * Keeps one shared holder of query display words per language: getInstance returns a static
 * English instance, unless the code matches the ISO 639 Japanese code ignoring case, in which case
 * a second instance is built on first request and filled by setJapanese.
 */
package jp.co.talrilia.module.xdts.common;

import java.io.Serializable;

import jp.co.talrilia.base.util.BsISO;
import jp.co.talrilia.base.util.BsLocaleUtil;

public class UtilWords implements Serializable {

	private static final long serialVersionUID = 196416231436186892L;

	private UtilWords() {
	}

	private static final UtilWords en = new UtilWords();
	private static UtilWords ja;

	public static UtilWords getInstance(final String langageCode) {
		UtilWords words = en;
		if (BsISO.ISO_639.Japanese.code.equalsIgnoreCase(langageCode)) {
			if (ja == null) {
				ja = new UtilWords();
				ja.setJapanese();
			}
			words = ja;
		}
		return words;
	}

	/**
	 * Picks the language from the ISO 639 code of the current locale as reported by BsLocaleUtil.
	 */
	public static UtilWords getInstance() {
		return getInstance(BsLocaleUtil.getIso639().code);
	}

	public String クエリコード = "クエリコード";
	public String クエリ名 = "クエリ名";
	public String クエリ = "クエリ";


	public void setJapanese() {
		クエリコード = "クエリコード";
		クエリ名 = "クエリ名";
		クエリ = "クエリ";
	}
}
