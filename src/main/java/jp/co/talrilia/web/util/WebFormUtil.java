/*
 * Makes the form helper script tag. formUtil.js is read once and cached raw. The selector token is
 * filled in and the text compiled on every call. The no-argument overload uses a default attribute
 * selector built from dataNameBase.
 */
package jp.co.talrilia.web.util;

import java.util.HashMap;
import java.util.Map;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.html.util.HtmlUtil;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.script.SrpClosureCompiler;
import jp.co.talrilia.web.javascript.WbfNewJsUtil;

/**
 * WEB用フォームユーティリティ
 *
 */
public final class WebFormUtil {

	public enum PlaceHolder {
		selector(null),
		;

		public final String value;

		PlaceHolder(String value) {
			if (BsStringUtil.isEmpty(value)) {
				this.value = WbfwUtil.toPlaceHolder(this);
			} else {
				this.value = value;
			}
		}
	}

	static Map<String, String> scriptMap = new HashMap<>();

	/**
	 * コンストラクタ
	 */
	private WebFormUtil() {
	}

	public static String getScript(String selectors) throws Exception {

		// コンパイル以外はキャッシュする

		final String fileName = "formUtil.js";
		String script = scriptMap.get(fileName);
		if (script == null) {
			script = WbfNewJsUtil.getScript(WebFormUtil.class.getResourceAsStream(fileName));
			scriptMap.put(fileName, script);
		}
		String scriptWk = script;
		// The selector text is inserted as given, so a list such as "[a],[b]" must already be a
		// valid selector string.
		scriptWk = BsStringUtil.replace2(scriptWk, PlaceHolder.selector.value, selectors);
		scriptWk = SrpClosureCompiler.getInstance().compile(scriptWk);

		return WbfNewJsUtil.addTag(scriptWk);
	}

	public static String dataNameBase = "keyword";

	/**
	 * Built once when the class loads. Changing dataNameBase afterwards does not change this
	 * value; assign selectors directly instead.
	 */
	public static String selectors = "[" + HtmlUtil.toCustomDataAttributeName(dataNameBase) + "]";

	public static String getScript() throws Exception {
		return getScript(selectors);
	}
}
