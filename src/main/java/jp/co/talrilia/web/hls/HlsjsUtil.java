/*
 * Supplies the markup a page needs for HLS video playback. It returns a script tag that loads the
 * bundled hls.js from a path relative to the page, and an inline script built from the classpath
 * resource script.js. In that script, ${className} is replaced with video_hls, and the result is
 * compiled by SrpClosureCompiler and wrapped in a script tag. The single shared instance caches
 * the raw resource text in scriptMap, so the resource is read once, while substitution and
 * compilation repeat on every call.
 */
package jp.co.talrilia.web.hls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.script.SrpClosureCompiler;
import jp.co.talrilia.web.javascript.WbfNewJsUtil;

public class HlsjsUtil {

	/**
	 * The holder class is initialised only when getInstance first touches it, so the instance is
	 * created lazily and exactly once.
	 */
	private static final class SingletonHolder {
		private static final HlsjsUtil instance = new HlsjsUtil();
	}

	public static HlsjsUtil getInstance() {
		return HlsjsUtil.SingletonHolder.instance;
	}

	Map<String, String> scriptMap = new HashMap<>();

	public final static String className = "video_hls";

	/**
	 * The list always holds exactly one tag, pointing to hls.min.js in the hls_js_v1.6.16 folder
	 * relative to the page URL.
	 */
	public List<String> getBodyScriptSrcList() throws Exception {
		List<String> list = new ArrayList<>();

		StringBuilder sb = new StringBuilder();
		sb.append("<script src=\"./");
		sb.append("hls_js_v1.6.16");
		sb.append("/");
		sb.append("hls.min.js");
		sb.append("\"></script>");

		list.add(sb.toString());
		return list;
	}

	public String getScript() throws Exception {
		String fileName = "script.js";
		String script = scriptMap.get(fileName);
		if (script == null) {
			// The resource name has no leading slash, so it resolves inside this class's package.
			script = WbfNewJsUtil.getScript(this.getClass().getResourceAsStream(fileName));
			scriptMap.put(fileName, script);
		}
		String scriptWk = script;
		scriptWk = BsStringUtil.replace2(scriptWk, "${className}", className);

		// 圧縮
		scriptWk = SrpClosureCompiler.getInstance().compile(scriptWk);

		// タグ追加
		return WbfNewJsUtil.addTag(scriptWk);
	}

}
