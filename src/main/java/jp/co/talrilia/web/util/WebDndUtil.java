/*
 * Builds the drag-and-drop script tag. dnd.js is read once from the classpath and cached raw in a
 * static map. Each call fills in its placeholders and compiles the result. The static id defaults
 * are combined with a suffix in WebImagePreviewUtil, so one page can hold several drop areas.
 */
package jp.co.talrilia.web.util;

import java.util.HashMap;
import java.util.Map;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.script.SrpClosureCompiler;
import jp.co.talrilia.web.javascript.WbfNewJsUtil;

/**
 * WEB用DNDユーティリティ
 *
 */
public final class WebDndUtil {

	public enum PlaceHolder {
		dndAreaId(null),
		inputFileId(null),
		;

		public final String value;

		/**
		 * A null or empty value makes the token come from WbfwUtil.toPlaceHolder for the constant.
		 * Every constant here passes null, so all tokens are derived.
		 */
		PlaceHolder(String value) {
			if (BsStringUtil.isEmpty(value)) {
				this.value = WbfwUtil.toPlaceHolder(this);
			} else {
				this.value = value;
			}
		}
	}

	/**
	 * The id defaults are public and mutable; callers append a suffix, so "dndArea" plus "1"
	 * becomes "dndArea1".
	 */
	public static String className = "dndArea";
	public static String dndAreaIdPrefix = "dndArea";
	public static String inputFileId = "inputFile";

	static Map<String, String> scriptMap = new HashMap<>();

	/**
	 * コンストラクタ
	 */
	private WebDndUtil() {
	}

	public static String getScript(String dndAreaId, String inputFileId, String canvasId, String canvasParentId) throws Exception {

		// コンパイル以外はキャッシュする

		final String fileName = "dnd.js";
		String script = scriptMap.get(fileName);
		if (script == null) {
			script = WbfNewJsUtil.getScript(WebDndUtil.class.getResourceAsStream(fileName));
			scriptMap.put(fileName, script);
		}
		String scriptWk = script;
		// The two canvas tokens come from WebImagePreviewUtil's enum. The replacements here and in
		// that class must therefore stay in step with the tokens written in the script files.
		scriptWk = BsStringUtil.replace2(scriptWk, PlaceHolder.dndAreaId.value, dndAreaId);
		scriptWk = BsStringUtil.replace2(scriptWk, PlaceHolder.inputFileId.value, inputFileId);
		scriptWk = BsStringUtil.replace2(scriptWk, WebImagePreviewUtil.PlaceHolder.canvasId.value, canvasId);
		scriptWk = BsStringUtil.replace2(scriptWk, WebImagePreviewUtil.PlaceHolder.canvasParentId.value, canvasParentId);
		scriptWk = SrpClosureCompiler.getInstance().compile(scriptWk);

		return WbfNewJsUtil.addTag(scriptWk);
	}

}
