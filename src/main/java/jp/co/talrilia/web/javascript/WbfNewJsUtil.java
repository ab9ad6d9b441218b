/*
 * Reads JavaScript text from input streams or named classpath resources and wraps scripts in
 * script tags. Resources listed in ScriptType are cached by enum name in a class-wide map after
 * the first read. locationChangeJs fills the ${selector} placeholder of the cached
 * location_change.js text. The hls classes use getScript(InputStream) and addTag to load and tag
 * their own resources.
 */
package jp.co.talrilia.web.javascript;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import jp.co.talrilia.base.core.BsConstants;
import jp.co.talrilia.base.io.BsStreamUtil;

public class WbfNewJsUtil {

	/**
	 * Each constant carries the resource file name, resolved relative to this class's package.
	 */
	public enum ScriptType {
		location_change("location_change.js"),
		;
		public final String fileName;

		ScriptType(String fileName) {
			this.fileName = fileName;
		}
	}

	private WbfNewJsUtil() {}

	/**
	 * Shared by all callers and never cleared, so a resource edited at run time is not re-read.
	 */
	static Map<String, String> scriptMap = new HashMap<>();

	/**
	 * Bytes are decoded with BsConstants.charset.
	 */
	public static String getScript(InputStream is) throws Exception {
		byte[] bytes = BsStreamUtil.readWithClose(is);
		return new String(bytes, BsConstants.charset.name());
	}

	/**
	 * The newlines keep the script text on lines of its own, separate from the tags.
	 */
	public static String addTag(String script) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append("<script>\n");
		sb.append(script);
		sb.append("\n</script>\n");
		return sb.toString();
	}

	public static String getScriptWithTag(InputStream is) throws Exception {
		return addTag(getScript(is));
	}

	/**
	 * スクリプトを取得する
	 * @param scriptType script type
	 * @return script
	 */
	public static String getScript(ScriptType scriptType) throws Exception {
		// The cached String itself is returned; Strings are immutable, so a caller's replacements
		// never alter the cache.
		String script = scriptMap.get(scriptType.name());
		if (script == null) {
			script = getScript(WbfNewJsUtil.class.getResourceAsStream(scriptType.fileName));
			scriptMap.put(scriptType.name(), script);
		}
		String scriptWk = script;
		return scriptWk;
	}

	public static String locationChangeJs(String selector) throws Exception {
		String script = getScript(ScriptType.location_change);
		// String.replace substitutes every literal occurrence, without regex, and the selector
		// goes in unescaped.
		script = script.replace("${selector}", selector);
		return script;
	}

}
