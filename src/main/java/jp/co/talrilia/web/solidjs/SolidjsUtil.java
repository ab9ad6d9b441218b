/*
 * Loads two script resources stored next to this class through WbfNewJsUtil, and builds a module
 * script tag for a given path.
 */
package jp.co.talrilia.web.solidjs;

import jp.co.talrilia.web.javascript.WbfNewJsUtil;

public class SolidjsUtil {
	private SolidjsUtil() {}

	public static String getScript1() throws Exception {
		return WbfNewJsUtil.getScript(SolidjsUtil.class.getResourceAsStream("import.js"));
	}

	public static String getScript2() throws Exception {
		return WbfNewJsUtil.getScript(SolidjsUtil.class.getResourceAsStream("couner.jsx"));
	}

	public static String createTag(String path) throws Exception {
		// The path is placed as given into the src attribute, so "/a.js" gives a module tag whose
		// src is "/a.js".
		return "<script type=\"module\" src=\"" + path + "\"></script>";
	}

	public static String test() throws Exception {
		return "";
	}
}
