/*
 * Produces a script tag for touch-device support. The raw touchDevice.js text is read from the
 * classpath once and kept in a static map. Only the compilation through SrpClosureCompiler runs
 * again on every call.
 */
package jp.co.talrilia.web.touch_device;

import java.util.HashMap;
import java.util.Map;

import jp.co.talrilia.script.SrpClosureCompiler;
import jp.co.talrilia.web.javascript.WbfNewJsUtil;

/**
 * タッチデバイス補助ユーティリティ
 *
 */
public final class WebTouchDevicUtil {

	static Map<String, String> scriptMap = new HashMap<>();

	/**
	 * スクリプト取得
	 *
	 * @return
	 * @throws Exception
	 */
	public static String getScript() throws Exception {

		final String fileName = "touchDevice.js";
		String script = scriptMap.get(fileName);
		if (script == null) {
			script = WbfNewJsUtil.getScript(WebTouchDevicUtil.class.getResourceAsStream(fileName));
			scriptMap.put(fileName, script);
		}
		String scriptWk = script;
		// Compilation is not cached, so each call pays its cost again.
		scriptWk = SrpClosureCompiler.getInstance().compile(scriptWk);

		return WbfNewJsUtil.addTag(scriptWk);
	}
}
