/*
 * Turns the bundled jqUpload.js template into an inline script by filling in the target URL and
 * the element ids as one CSV string. It then compiles the script with SrpClosureCompiler and wraps
 * it with WbfNewJsUtil.addTag. The raw template is read only on the first call and kept in
 * scriptMap for later calls.
 */
package jp.co.talrilia.web.jquery.upload;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import jp.co.talrilia.base.util.BsCsvUtil;
import jp.co.talrilia.script.SrpClosureCompiler;
import jp.co.talrilia.web.javascript.WbfNewJsUtil;

@SuppressWarnings("nls")
public class JqUploadUtil {

	private static final class SingletonHolder {
		private static final JqUploadUtil instance = new JqUploadUtil();
	}

	public static JqUploadUtil getInstance() {
		return SingletonHolder.instance;
	}

	Map<String, String> scriptMap = new HashMap<>();

	public String getScript(String url, Collection<String> elementIdCollection) throws Exception {
		String fileName = "jqUpload.js";

		String script = scriptMap.get(fileName);
		if (script == null) {
			script = WbfNewJsUtil.getScript(this.getClass().getResourceAsStream(fileName));
			scriptMap.put(fileName, script);
		}

		String scriptWk = script;
		scriptWk = scriptWk.replace("${url}", url);
		// BsCsvUtil.toCsv joins the whole collection into the single string that replaces
		// ${elementIds}.
		scriptWk = scriptWk.replace("${elementIds}", BsCsvUtil.toCsv(elementIdCollection));

		scriptWk = SrpClosureCompiler.getInstance().compile(scriptWk);
		return WbfNewJsUtil.addTag(scriptWk);
	}

}
