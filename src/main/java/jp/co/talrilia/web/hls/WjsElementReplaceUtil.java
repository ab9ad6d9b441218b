/*
 * Builds two inline scripts from classpath resources in this class's package. replace_1.js
 * receives the pre_element class name and the html data-attribute name. replace_2.js receives the
 * resourceStandy class name and a URL supplied by the caller. Both methods share the per-instance
 * cache of raw resource text, substitute their placeholders, compile with SrpClosureCompiler and
 * wrap the output in a script tag. The instance is a lazily created singleton.
 */
package jp.co.talrilia.web.hls;

import java.util.HashMap;
import java.util.Map;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.script.SrpClosureCompiler;
import jp.co.talrilia.web.javascript.WbfNewJsUtil;

public class WjsElementReplaceUtil {

	private static final class SingletonHolder {
		private static final WjsElementReplaceUtil instance = new WjsElementReplaceUtil();
	}

	public static WjsElementReplaceUtil getInstance() {
		return WjsElementReplaceUtil.SingletonHolder.instance;
	}

	/**
	 * Keyed by resource file name and filled on first use of each script; the cached text keeps
	 * its placeholders, so the same entry can serve different URLs.
	 */
	Map<String, String> scriptMap = new HashMap<>();

	/** preの要素 */
	public final static String className_preElement = "pre_element";
	public final static String className_resourceStandy = "resourceStandy";

	/** 読み込むデータ */
	public final static String dataSet_html = "html";
	public final static String dataSet_entity_id = "entity_id";

	/**
	 * The result has no per-call input, yet the substitution and compilation run again on each
	 * call; only the file read is cached.
	 */
	public String getScript1() throws Exception {
		String fileName = "replace_1.js";
		String script = scriptMap.get(fileName);
		if (script == null) {
			script = WbfNewJsUtil.getScript(this.getClass().getResourceAsStream(fileName));
			scriptMap.put(fileName, script);
		}
		String scriptWk = script;
		scriptWk = BsStringUtil.replace2(scriptWk, "${className}", className_preElement);
		scriptWk = BsStringUtil.replace2(scriptWk, "${dataAttributeName}", dataSet_html);

		// 圧縮
		scriptWk = SrpClosureCompiler.getInstance().compile(scriptWk);

		// タグ追加
		return WbfNewJsUtil.addTag(scriptWk);
	}

	/**
	 * The URL goes into the script text exactly as given; this method applies no quoting or
	 * escaping, so its characters must already fit the ${url} position in replace_2.js.
	 */
	public String getScript2(String url) throws Exception {
		String fileName = "replace_2.js";
		String script = scriptMap.get(fileName);
		if (script == null) {
			script = WbfNewJsUtil.getScript(this.getClass().getResourceAsStream(fileName));
			scriptMap.put(fileName, script);
		}
		String scriptWk = script;
		scriptWk = BsStringUtil.replace2(scriptWk, "${className}", className_resourceStandy);
		scriptWk = BsStringUtil.replace2(scriptWk, "${url}", url);

		// 圧縮
		scriptWk = SrpClosureCompiler.getInstance().compile(scriptWk);

		// タグ追加
		return WbfNewJsUtil.addTag(scriptWk);
	}

}
