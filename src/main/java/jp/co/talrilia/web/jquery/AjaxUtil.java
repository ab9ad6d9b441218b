/*
 * Supplies the client-side Ajax helper script through one shared instance. getScript reads ajax.js
 * from the classpath next to this class on its first call and keeps the raw source in scriptMap.
 * On every call it then passes that source through SrpClosureCompiler and wraps the result in a
 * script tag. getScript1 reads temp1.js afresh each time and returns the compiled code without a
 * tag.
 */
package jp.co.talrilia.web.jquery;

import java.util.HashMap;
import java.util.Map;

import jp.co.talrilia.script.SrpClosureCompiler;
import jp.co.talrilia.web.javascript.WbfNewJsUtil;

/**
 *
 * Ajaxに関するutil
 *
 */
public class AjaxUtil {

	//Initialization-on-demand holder idiom
	private static final class SingletonHolder {
		private static final AjaxUtil instance = new AjaxUtil();
	}
	public static AjaxUtil getInstance() {
		return AjaxUtil.SingletonHolder.instance;
	}

	Map<String, String>  scriptMap = new HashMap<String, String>();
	/**
	 *
	 * javascriptを返す(ajax.js、scriptタグ付き)
	 *
	 * @return
	 * @throws Exception
	 */
	public String getScript() throws Exception {
		String fileName ="ajax.js";
		String script = scriptMap.get(fileName);
		if(script==null) {
			script = WbfNewJsUtil.getScript(getClass().getResourceAsStream(fileName));
			scriptMap.put(fileName, script);
		}
		// Strings are immutable, so reassigning scriptWk never changes the cached source; only the
		// compile step is repeated on each call.
		String scriptWk = script;

		scriptWk = SrpClosureCompiler.getInstance().compile(scriptWk);

		return WbfNewJsUtil.addTag(scriptWk);
	}

	/**
	 *
	 * javascriptを返す(temp1.js、scriptタグなし)
	 *
	 * @return
	 * @throws Exception
	 */
	public String getScript1() throws Exception {
		String fileName ="temp1.js";
		return SrpClosureCompiler.getInstance().compile(WbfNewJsUtil.getScript(AjaxUtil.class.getResourceAsStream(fileName)));
	}


}
