/*
 * Builds small JavaScript snippets and HTML event-handler attribute strings as plain text. These
 * cover a location redirect, onload, onChange and onclick attributes that wrap a given script in
 * double quotes, image-preloading statements and a history-back handler. Methods compose:
 * onclick_setLocationHref nests the redirect inside an onclick attribute.
 */
package jp.co.talrilia.web.javascript;

import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.html.common.HtmlBuilder;

public class WbfJavaScript {

	static HtmlBuilder htmlBuilder = HtmlBuilder.getInstance();

	private WbfJavaScript() {}

	/**
	 * The href is passed through BsStringUtil.singleQuotation, so the statement can sit inside a
	 * double-quoted attribute such as the one onclick builds.
	 */
	public static String setLocationHref(String href) {
		StringBuilder sb = new StringBuilder();
		sb.append("window.location.href=");
		sb.append(BsStringUtil.singleQuotation(href));
		return sb.toString();
	}

	public static String onload(String param) {
		StringBuilder sb = new StringBuilder();
		sb.append("onload=");
		sb.append(BsStringUtil.doubleQuotation(param));
		return sb.toString();
	}

	public static String onChange(String param) {
		StringBuilder sb = new StringBuilder();
		sb.append("onChange=");
		sb.append(BsStringUtil.doubleQuotation(param));
		return sb.toString();
	}

	public static String onclick(String param) {
		StringBuilder sb = new StringBuilder();
		sb.append("onclick=");
		sb.append(BsStringUtil.doubleQuotation(param));
		return sb.toString();
	}

	public static String onclick_setLocationHref(String href) {
		String sb = setLocationHref(href);
		return onclick(sb);
	}

	/**
	 * 画像を事前読み込みを行う
	 * @param urlList 画像のURLリスト
	 * @return 事前読み込み関数
	 */
	public static String preLoad(List<String> urlList) {
		// Emits one new-Image src assignment per URL, each on its own line; an empty list yields
		// an empty string.
		StringBuilder sb = new StringBuilder(128);

		for (int i = 0; i < urlList.size(); i++) {
			String url = urlList.get(i);
			sb.append("(new Image()).");
			sb.append("src=" + BsStringUtil.doubleQuotation(url) + ";");
			sb.append("\n");
		}
		return sb.toString();
	}

	/**
	 * 直前のページに戻る
	 * @return 直前のページに戻る
	 */
	public static String historyBack() {
		// The trailing return false stops the element's default action, such as following a link,
		// when used as an inline handler.
		return "window.history.back(); return false;";
	}

}
