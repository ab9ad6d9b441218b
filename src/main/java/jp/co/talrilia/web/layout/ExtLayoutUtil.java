/*
 * Static helper that turns the bundled ext_layout.js template into an inline script for one
 * element id. It compiles the result and wraps it in a script tag. The raw template is cached in a
 * static map shared by all callers.
 */
package jp.co.talrilia.web.layout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.script.SrpClosureCompiler;
import jp.co.talrilia.web.javascript.WbfNewJsUtil;

@SuppressWarnings("nls")
public class ExtLayoutUtil {

	static Map<String, String> scriptMap = new HashMap<>();

	private ExtLayoutUtil() {}

	public static List<String> getBodyScriptSrcList() throws Exception {
		// Returns a new empty list on every call, so each caller gets its own list to add to.
		List<String> list = new ArrayList<>();
		return list;
	}

	public static String getScript(String elementId) throws Exception {
		String fileName = "ext_layout.js";

		String script = scriptMap.get(fileName);
		if (script == null) {
			// The resource is resolved relative to this class's package, because the class object
			// is used rather than an instance.
			script = WbfNewJsUtil.getScript(ExtLayoutUtil.class.getResourceAsStream(fileName));
			scriptMap.put(fileName, script);
		}

		String scriptWk = script;
		scriptWk = scriptWk.replace("${elementId}", elementId);

		scriptWk = SrpClosureCompiler.getInstance().compile(scriptWk);
		return WbfNewJsUtil.addTag(scriptWk);
	}

}
