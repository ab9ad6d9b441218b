/*
 * Loads template text by name for a request. getTemplate delegates to getTemplate2, which asks
 * getTemplate3 for the text and, when that is non-null, stores it in templateMap under the same
 * name before returning it. getTemplate3 serves the built-in name templateSubWin from a classpath
 * resource beside this class. Any other name is resolved to a file through WbfwUtil, and
 * BsObjectNotFoundException is thrown when no file is found. One shared instance is created
 * eagerly and returned by getInstance.
 */
package jp.co.talrilia.module.xweb.web;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import jp.co.talrilia.base.core.BsConstants;
import jp.co.talrilia.base.io.BsStreamUtil;
import jp.co.talrilia.base.util.BsObjectNotFoundException;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.xweb.common.XwebUtil;
import jp.co.talrilia.web.server.WbsArgument;

public class XwebTemplateManager {

	public enum Template {

		portfolio("portfolio.html"),
		dashboard("dashboard.html"),
		;

		public final String fileName;

		private Template(String fileName) {
			this.fileName = fileName;
		}

	}

	private static XwebTemplateManager instance = new XwebTemplateManager();

	public static XwebTemplateManager getInstance() {
		return instance;
	}

	/**
	 * Keyed by template name. getTemplate2 writes each text it loads here, and a later load of the
	 * same name replaces the earlier entry.
	 */
	protected Map<String, String> templateMap = new HashMap<String, String>();

	public static final String adminSubWin = "templateSubWin";

	public static final String mobile_template_0001 = "mobile_template_0001";

	public static final String test_payment = "template_test_payment.html";

	/**
	 *
	 * @param wcbArg
	 * @param templateName
	 * @return
	 * @throws Exception
	 */

	//----------------------------------------------------
	public String getTemplate(WbsArgument wcbArg, String templateName) throws Exception {
		String template = this.getTemplate2(wcbArg, templateName);
		return template;
	}

	/**
	 *
	 * @param wcbArg
	 * @param templateName
	 * @return テンプレートを返す。
	 * @throws Exception
	 */

	//-----------------------------------------------------
	protected String getTemplate2(WbsArgument wcbArg, String templateName) throws Exception {
		String template = this.getTemplate3(wcbArg, templateName);
		if (template != null) {
			this.templateMap.put(templateName, template);
		}
		// 取得
		return template;
	}

	/**
	 *
	 * @param wcbArg
	 * @param templateName
	 * @return
	 * @throws Exception
	 */

	//-----------------------------------------------------
	protected String getTemplate3(WbsArgument wcbArg, String templateName) throws Exception {

		// 組込みテンプレート
		if (templateName.equals(adminSubWin)) {
			// The path is relative, so Class.getResourceAsStream looks it up in a template folder
			// under this class's package, and the text is decoded with BsConstants.charset.
			return BsStreamUtil.readAsString(this.getClass().getResourceAsStream("template/templateSubWin.html"), BsConstants.charset);
		}

		// ファイル
		File file = WbfwUtil.getFile(wcbArg, templateName);
		if (file == null) {
			throw new BsObjectNotFoundException("templateName=" + templateName);
		}
		// 取得
		return XwebUtil.readTextFile(file);
	}

}
