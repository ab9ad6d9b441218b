/*
 * Builds the client side of a progress display. getScript reads the bundled jqProgress.js template
 * once, fills in the base URL, a fixed interval of 2000 and the message element id, then compiles
 * it with SrpClosureCompiler and wraps it with WbfNewJsUtil.addTag. createProgressTags emits the
 * label, progress bar and message paragraph, and createResultDiv emits a div with the given
 * content. progressMessageId is used both in the script and in the markup, so the two stay linked
 * only while that field is not changed between the calls.
 */
package jp.co.talrilia.web.jquery.progress;

import java.util.HashMap;
import java.util.Map;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.html.common.HtmlBuilder;
import jp.co.talrilia.html.common.HtmlGlobalAttribute;
import jp.co.talrilia.script.SrpClosureCompiler;
import jp.co.talrilia.web.javascript.WbfNewJsUtil;

@SuppressWarnings("nls")
public class JqProgressUtil {

	/**
	 * The holder class creates the single instance when getInstance first touches it, and class
	 * initialization ensures that happens once.
	 */
	private static final class SingletonHolder {
		private static final JqProgressUtil instance = new JqProgressUtil();
	}

	public static JqProgressUtil getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * Keyed by resource file name and holding the raw template, so later calls skip reading the
	 * resource but still substitute and compile on every call.
	 */
	Map<String, String> scriptMap = new HashMap<>();

	/**
	 * These ids are public and mutable on a shared instance, so a change affects every later
	 * caller.
	 */
	public String progressLabelId = "progressLabel";
	public String progressTagId = "progressTag";
	public String progressMessageId = "progressMessage";
	public String resultDivId = "resultDiv";

	public String getScript(String baseUrl) throws Exception {
		String fileName = "jqProgress.js";

		String script = scriptMap.get(fileName);
		if (script == null) {
			script = WbfNewJsUtil.getScript(this.getClass().getResourceAsStream(fileName));
			scriptMap.put(fileName, script);
		}

		String scriptWk = script;
		// replace returns new strings, so the cached template keeps its placeholders for the next
		// call with a different baseUrl.
		scriptWk = scriptWk.replace("${baseUrl}", baseUrl);
		scriptWk = scriptWk.replace("${interval}", "2000");
		scriptWk = scriptWk.replace("${progressMessage}", progressMessageId);

		scriptWk = SrpClosureCompiler.getInstance().compile(scriptWk);
		return WbfNewJsUtil.addTag(scriptWk);
	}

	public String createProgressTags(HtmlBuilder htmlBuilder) throws Exception {
		StringBuilder sb = new StringBuilder();
		HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();

		globalAttribute.id = progressLabelId;
		// The label gets id progressLabelId and receives progressTagId, the id of the progress
		// element built next.
		sb.append(htmlBuilder.label_start(globalAttribute, progressTagId));
		sb.append(htmlBuilder.label_end());

		// A fresh attribute object is used so the label's id does not carry over to the progress
		// element.
		globalAttribute = new HtmlGlobalAttribute();
		globalAttribute.id = progressTagId;
		globalAttribute.style = "width: 100%";
		sb.append(htmlBuilder.progress(globalAttribute, 100.0, 0.0));

		globalAttribute = new HtmlGlobalAttribute();
		globalAttribute.id = progressMessageId;
		// The paragraph's id is the value written into ${progressMessage}, which gives the script
		// its target element.
		sb.append(htmlBuilder.p(globalAttribute, null, true, true));

		return sb.toString();
	}

	public String createResultDiv(HtmlBuilder htmlBuilder, String content) throws Exception {
		StringBuilder sb = new StringBuilder();
		HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();

		globalAttribute.id = resultDivId;
		sb.append(htmlBuilder.div_start(globalAttribute, false));
		BsStringUtil.append(sb, content);
		sb.append(htmlBuilder.div_end());

		return sb.toString();
	}

}
