/*
 * Assembles an HTML script block from caller-supplied script modules plus named library files read
 * from the classpath. It also provides helpers that produce inline event-handler attributes and
 * calls to jsfn_ page functions. createScript first normalises the library list by removing
 * duplicates and ensuring base is present. It then writes each module and then each library under
 * a banner comment, inside a script element wrapped in HTML comment markers. Library names map to
 * resource paths through a Properties table shared by the class and filled on first lookup.
 */
package jp.co.talrilia.web.javascript;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import jp.co.talrilia.base.core.BsConstants;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.io.BsStreamUtil;
import jp.co.talrilia.html.common.HtmlBuilder;

/**
 * JavaScriptlibraryUtiレベルの共通ユーティリティ
 */
public class WbfJslUtil {

	/**
	 * Shared builder used only for its lineSep separator between generated lines.
	 */
	static HtmlBuilder htmlBuilder = HtmlBuilder.getInstance();

	/** JsResourcePathBase */
	public final static String JS_pathBase = "ext_js/";
	public final static String JS_include = JS_pathBase + "include/";
	public final static String JS_base = JS_pathBase + "ext_base.js";

	// 画面を構成するライブラリ
	public final static String JSLN_base = "base";
	/**
	 * Each JSLN_ name is a key understood by getResourcePath; a name not mapped there has no
	 * resource.
	 */
	public final static String JSLN_subWindow = "subWindow";
	public final static String JSLN_table = "table";
	public final static String JSLN_calendar = "calendar";
	public final static String JSLN_imageLink = "imageLink";
	public final static String JSLN_TableControl = "TableControl";

	/** default_jS */
	public final static String JSN_default = "default";

	/**
	 * Filled once by the first getResourcePath call and never reset.
	 */
	private static Properties libProps = null;

	private WbfJslUtil() {}

	// -------------------------------------------------------------
	// resourc종류
	public static String getResourcePath(String libName) throws Exception {
		// getProperty returns null for an unknown name, and createScript then passes that null to
		// getResourceAsStream. The paths have no leading slash, so they resolve inside this
		// class's package.
		if (libProps == null) {
			libProps = new Properties();
			libProps.setProperty(JSLN_base, "script/common.jslm");
			libProps.setProperty(JSLN_subWindow, "script/subWindow.jslm");
			libProps.setProperty(JSLN_table, "script/table.jslm");
			libProps.setProperty(JSLN_calendar, "script/calendar.jslm");
			libProps.setProperty(JSLN_imageLink, "script/imageLink.jslm");
			libProps.setProperty(JSLN_TableControl, "script/TableControl.jslm");

			libProps.setProperty(JSN_default, "script/default.js");
		}
		return libProps.getProperty(libName);
	}

	/**
	 * library의結合
	 * @param libNameList library종류다중의String
	 * @throws Exception
	 */
	public static void restructLibraryList(List<String> libNameList) throws Exception {
		// Keeps the first occurrence of each name in its original order: table, base, table
		// becomes table, base; table, calendar becomes base, table, calendar. The caller's list is
		// rewritten in place, so it must be modifiable.
		List<String> libNameList2 = new ArrayList<String>();

		for (int i = 0; i < libNameList.size(); i++) {
			String libName = libNameList.get(i);
			if (!libNameList2.contains(libName)) {
				libNameList2.add(libName);
			}
		}

		//JSLN_base는必須
		if (!libNameList2.contains(JSLN_base)) libNameList2.add(0, JSLN_base);

		// 다시교체
		libNameList.clear();
		// The list is updated in place so that createScript, which reads libNameList afterwards,
		// sees the normalised order.
		libNameList.addAll(libNameList2);
	}
	// -------------------------------------------------------------
	// library結合
	/**
	 * 創造HTMLdocument
	 * @param libNameList Javascript의library
	 * @param scriptModuleList JavaScript의本體이It集합.
	 * @return	JavaScript document
	 * @throws Exception not suppoted class
	 */
	public static StringBuilder createScript(List<String> libNameList,
			List<String> scriptModuleList) throws Exception {
		// This must run before the library loop below, which iterates the same list object.
		restructLibraryList(libNameList);

		StringBuilder sb = new StringBuilder();
		sb.append("<script language=" + BsStringUtil.doubleQuotation("JavaScript") + ">");
		sb.append(htmlBuilder.lineSep);
		// The script body is enclosed in an HTML comment; the closing marker is written after the
		// last library.
		sb.append("<!--");
		sb.append(htmlBuilder.lineSep);

		// Data模块
		if (scriptModuleList != null) {

			// An empty module list gets the text of default.js appended to the caller's list, so
			// it becomes module 1. A null list skips modules entirely and adds no default.
			if (scriptModuleList.size() == 0) {
				// 만약,outputscriptデータ이 없으면,default모듈을添加
				String resourcePath = getResourcePath(JSN_default);
				InputStream is = WbfJslUtil.class.getResourceAsStream(resourcePath);
				scriptModuleList.add(BsStreamUtil.readAsString(is, BsConstants.charset));
			}

			for (int i = 0; i < scriptModuleList.size(); i++) {
				sb.append(htmlBuilder.lineSep);
				sb.append("//============================================================");
				sb.append(htmlBuilder.lineSep);
				// Modules are numbered from 1 in the banner, e.g. the third entry prints module :
				// 3.
				sb.append("// module : " + (i + 1));
				sb.append(htmlBuilder.lineSep);
				sb.append("//============================================================");
				sb.append(htmlBuilder.lineSep);
				Object obj = scriptModuleList.get(i);

				// Classes are compared exactly, so only String and StringBuilder are accepted. A
				// StringBuffer or other CharSequence reaching the list through unchecked code
				// throws.
				if (obj.getClass().equals(String.class)) {
					sb.append((String) obj);
				} else if (obj.getClass().equals(StringBuilder.class)) {
					sb.append((StringBuilder) obj);
				} else {
					throw new Exception("not suppoted class:" + obj.getClass().getName());
				}
				sb.append(htmlBuilder.lineSep);
			}
		}

		// library模块읽기
		for (int i = 0; i < libNameList.size(); i++) {
			String libName = libNameList.get(i);
			BsStringUtil.appendCaseOfNotEmpty(sb, htmlBuilder.lineSep);
			sb.append("//============================================================");
			sb.append(htmlBuilder.lineSep);
			sb.append("// " + libName);
			sb.append(htmlBuilder.lineSep);
			sb.append("//============================================================");
			sb.append(htmlBuilder.lineSep);

			// Each library is read whole as text in BsConstants.charset and placed after its name
			// banner.
			String resourcePath = getResourcePath(libName);
			InputStream is = WbfJslUtil.class.getResourceAsStream(resourcePath);
			sb.append(BsStreamUtil.readAsString(is, BsConstants.charset));
			sb.append(htmlBuilder.lineSep);
		}

		sb.append("//-->");
		sb.append(htmlBuilder.lineSep);
		sb.append("</script>");
		sb.append(htmlBuilder.lineSep);

		return sb;
	}

	public static String onClick_windowClose() {
		return WbfJavaScript.onclick("window.close()");
	}

	/**
	 * When editable is true, an empty string is returned so callers can concatenate the result
	 * unconditionally. Otherwise the field gets onFocus this.blur(), which drops focus as soon as
	 * it is gained.
	 */
	public static String onFocus_blur(boolean editable) {
		if (editable) {
			return "";
		}
		return "onFocus=" + BsStringUtil.doubleQuotation("this.blur()");
	}

	public static String onFocus_blur() {
		return onFocus_blur(false);
	}

	/**
	 * With a non-empty target, the script navigates a frame of the parent: href a.do and target
	 * main give JavaScript:parent.main.location.href with a.do single-quoted, wrapped in onclick.
	 * A null or empty target navigates the current window.
	 */
	public static String onClick_link(String href, String target) {
		StringBuilder sb = new StringBuilder();
		sb.append("JavaScript:");
		if (!BsStringUtil.isEmpty(target)) {
			sb.append("parent.");
			sb.append(target);
			sb.append(".");
		}
		sb.append("location.href=");
		sb.append(BsStringUtil.singleQuotation(href));
		return WbfJavaScript.onclick(sb.toString());
	}

	public static String onClick_link(String href) {
		return onClick_link(href, null);
	}

	public static String locationHref(String href) {
		StringBuilder sb = new StringBuilder();
		sb.append("location.href=");
		sb.append(BsStringUtil.singleQuotation(href));
		return sb.toString();
	}

	public static String jsfn_alert(String msg) throws Exception {
		return "jsfn_alert(" + BsStringUtil.singleQuotation(msg) + ")";
	}

	/**
	 * formName is inserted unquoted, so it must be a JavaScript expression for the form object
	 * rather than a plain name.
	 */
	public static String submit(String formName) {
		return "jsfn_submit(" + formName + ")";
	}

	public static String submit2(String formName, String url) {
		return "jsfn_submit2(" + formName + ", "
						+ BsStringUtil.singleQuotation(url) + ")";
	}

	/**
	 * formName and element are unquoted expressions, while url and value are single-quoted string
	 * literals.
	 */
	public static String submit3(String formName, String url, String element, Object value) {
		return "jsfn_submit3(" + formName + ", "
						+ BsStringUtil.singleQuotation(url) + ", "
						+ element + ", "
						+ BsStringUtil.singleQuotation(value) + ")";
	}

	public static String onClick_submit3(String form, String url, String element, Object value) {
		return WbfJavaScript.onclick(submit3(form, url, element, value));
	}

	public static String onClick_submit2(String form, String url) {
		return WbfJavaScript.onclick(submit2(form, url));
	}

	public static String onClick_submit(String form) {
		return WbfJavaScript.onclick(submit(form));
	}

	public static String onClick_setElementValueAndSubmit(String element, String value) throws Exception {
		String tmpStr = "jsfn_setElementValueAndSubmit(" + element + ", " + BsStringUtil.singleQuotation(value) + ")";
		return "onClick=" + BsStringUtil.doubleQuotation(tmpStr);
	}

	public static String onClick_openSubWindow(String url, String title, String subWinParam) {
		String tmpStr = "jsfn_openSubWindow("
				+ BsStringUtil.singleQuotation(url) + ", "
				+ BsStringUtil.singleQuotation(title) + ", "
				+ BsStringUtil.singleQuotation(subWinParam)
				+ ")";
		return "onClick=" + BsStringUtil.doubleQuotation(tmpStr);
	}

	public static String onClick_openSubWindow(String url, String title, String subWinParam, String formElement) {
		String tmpStr = "jsfn_openSubWindow2("
				+ BsStringUtil.singleQuotation(url) + ", "
				+ BsStringUtil.singleQuotation(title) + ", "
				+ BsStringUtil.singleQuotation(subWinParam) + ", "
				+ formElement + ")";
		return "onClick=" + BsStringUtil.doubleQuotation(tmpStr);
	}

	/**
	 * pageSeq is written as a numeric literal: form document.f, handle h1 and page 3 give
	 * jsfn_setTablePageSeq(document.f, 'h1', 3).
	 */
	public static String onClick_setTablePageSeq(String form, String handleId,
			int pageSeq) {
		String tmpStr = "jsfn_setTablePageSeq("
				+ form + ", "
				+ BsStringUtil.singleQuotation(handleId) + ", "
				+ Integer.toString(pageSeq) + ")";
		return "onClick=" + BsStringUtil.doubleQuotation(tmpStr);
	}

	/**
	 * event is written as a bare identifier so the browser's event object for the click reaches
	 * jsfn_calendar.
	 */
	public static String onClick_calendar(String formElement) {
		String tmpStr = "jsfn_calendar(" + formElement + ", " + "event" + ")";
		return "onClick=" + BsStringUtil.doubleQuotation(tmpStr);
	}

	/**
	 * onMouseImage的交換를行う JS함수等를寫している.
	 * @param objectName img태그의name
	 * @param res1Url file명(path)전통적인것
	 * @param res2Url file명(path)에서 행한 것
	 */
	public static String onMouseImage(String objectName, String res1Url, String res2Url) {
		// Mouse-over switches the image to res2Url and mouse-out restores res1Url; both attributes
		// come back in one string separated by a space.
		StringBuilder sb = new StringBuilder(128);

		// 마우스가置한경우
		sb.append("onMouseOver=");
		String tmpStr = "jsfn_setImage3("
						+ BsStringUtil.singleQuotation(objectName) + ", "
						+ BsStringUtil.singleQuotation(res2Url) + ")";
		sb.append(BsStringUtil.doubleQuotation(tmpStr));
		sb.append(" ");

		// 마우스를外면경우
		sb.append("onMouseOut=");
		tmpStr = "jsfn_setImage3("
						+ BsStringUtil.singleQuotation(objectName) + ", "
						+ BsStringUtil.singleQuotation(res1Url) + ")";
		sb.append(BsStringUtil.doubleQuotation(tmpStr));
		return sb.toString();
	}

	/**
	 * Unlike onMouseImage, this sets src directly on objectName, which is treated as an unquoted
	 * expression, without going through jsfn_setImage3.
	 */
	public static String onMouseImage2(String objectName, String res1Url, String res2Url) {
		StringBuilder sb = new StringBuilder(128);

		// 마우스가置한경우
		sb.append("onMouseOver=");
		String tmpStr = objectName
						+ ".src="
						+ BsStringUtil.singleQuotation(res2Url);
		sb.append(BsStringUtil.doubleQuotation(tmpStr));
		sb.append(" ");

		// 마우스를外면경우
		sb.append("onMouseOut=");
		tmpStr = objectName
				+ ".src="
				+ BsStringUtil.singleQuotation(res1Url);
		sb.append(BsStringUtil.doubleQuotation(tmpStr));
		return sb.toString();
	}

}
