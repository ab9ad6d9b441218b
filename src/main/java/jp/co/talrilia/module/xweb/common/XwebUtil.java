/*
 * Static helpers shared by the web pages: they build HTML fragments, move values in and out of the
 * HTTP session, manage per-form tokens and validation results, name uploaded files and queue mail.
 * Most session values are stored under a class name or an enum constant's name, so the code that
 * stores a value and the code that reads it must use the same key form. The token path runs
 * through getToken, which reads the sent "prefix-suffix" string via getTokenContextWrap, validates
 * it by token type, creates a context with createToken when none is found, renews the suffix and
 * records the previous page with savePreUrl; createTokenHiddn then writes the current string into
 * the next form. Validation errors travel through a redirect: saveValidationResult stores one
 * result per session under a random id, redirectForError puts that id in the redirect query, and
 * getValidationResult checks the id on the next request. The only static state is a concurrent
 * cache of rendered required-mark HTML.
 */
package jp.co.talrilia.module.xweb.common;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.base.core.BsConstants;
import jp.co.talrilia.base.core.BsLangUtil;
import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.core.BsUnicode;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.io.BsStreamUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.log.BsLogger;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.base.table.BsTableUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsCommonUtil;
import jp.co.talrilia.base.util.BsCsvUtil;
import jp.co.talrilia.base.util.BsRandamUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.module.wbfw.common.WbsWords;
import jp.co.talrilia.css.common.CssBuiler;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.datasource.DtsSessionFactoryManager;
import jp.co.talrilia.datasource.util.DtsWordManager;
import jp.co.talrilia.etc.sql.ScfMmdServerUtil;
import jp.co.talrilia.etc.util.EtcEnumStrUtil;
import jp.co.talrilia.etc.util.EtcPagination;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.html.common.HtmlBuilder;
import jp.co.talrilia.html.common.HtmlConstants;
import jp.co.talrilia.html.common.HtmlGlobalAttribute;
import jp.co.talrilia.html.component.WhcBuilder;
import jp.co.talrilia.html.component.WhcTable;
import jp.co.talrilia.html.component.WhcTableCell;
import jp.co.talrilia.html.component.WhcTableRow;
import jp.co.talrilia.html.component.WhcUtil;
import jp.co.talrilia.html.util.HtmlUtil;
import jp.co.talrilia.http.HttpConstants;
import jp.co.talrilia.http.HttpUtil;
import jp.co.talrilia.mail.BsMailUtil;
import jp.co.talrilia.model.ApcmFieldAnnotation;
import jp.co.talrilia.module.cmsv.model.CmsvMessage;
import jp.co.talrilia.module.mmdx.common.MmdxUtil3;
import jp.co.talrilia.module.wbfw.common.WbSessionTimeoutException;
import jp.co.talrilia.module.wbfw.common.WbfwConstants;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.wbfw.common.WbsUploadContext;
import jp.co.talrilia.module.wbs1.common.Wbs1Constants;
import jp.co.talrilia.module.wbs1.dao.Wbs1FileResourceDAO;
import jp.co.talrilia.module.wbs1.model.Wbs1Access;
import jp.co.talrilia.module.wbs1.model.Wbs1Account;
import jp.co.talrilia.module.wbs1.model.Wbs1FileResource;
import jp.co.talrilia.module.wbs1.model.Wbs1PersonBasic;
import jp.co.talrilia.module.wbs1.server.PersonManager;
import jp.co.talrilia.module.wbs1.server.Wbs1ServerUtil;
import jp.co.talrilia.module.wbs1.wcb.Wbs1AdministrationWCB;
import jp.co.talrilia.module.wbs1.wcb.Wbs1ImageWCB;
import jp.co.talrilia.module.wbs1.wcb.Wbs1LoginWCB;
import jp.co.talrilia.module.wbs1.wcb.Wbs1MailAdrrssChange1WCB;
import jp.co.talrilia.module.wbs1.wcb.Wbs1MyPageWCB;
import jp.co.talrilia.module.wbs1.wcb.Wbs1PasswordChangeWCB;
import jp.co.talrilia.module.wbs1.wcb.Wbs1TestWCB;
import jp.co.talrilia.module.xdts.common.XdtsSqlParser;
import jp.co.talrilia.module.xdts.web.XdtsOnlineTableModel;
import jp.co.talrilia.module.xfil.common.XfilUtil;
import jp.co.talrilia.module.xfil.model.XfilUriEntity;
import jp.co.talrilia.module.xfil.model.XfilUriEntityB;
import jp.co.talrilia.module.xsys.common.XsysWebUtil;
import jp.co.talrilia.module.xsys.common.XsysWords;
import jp.co.talrilia.module.xsys.validation.XsysValidationElement;
import jp.co.talrilia.module.xsys.validation.XsysValidationResult;
import jp.co.talrilia.person.common.PsnPersonConstants;
import jp.co.talrilia.person.common.PsnPersonWords;
import jp.co.talrilia.rmi.common.RmiMethodContext;
import jp.co.talrilia.sql.SqlConnection;
import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.sql.SqlStatement;
import jp.co.talrilia.web.editorjs.JsonNodeVisitorForEditorJs;
import jp.co.talrilia.web.javascript.WbfJslUtil;
import jp.co.talrilia.web.mdc.MdcConstants;
import jp.co.talrilia.web.mdl.MdlConstants;
import jp.co.talrilia.web.mdl.MdlCreator;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsRequestParameter;
import jp.co.talrilia.web.server.WbsSiteContext;
import jp.co.talrilia.web.session.WbsHttpSession;

public final class XwebUtil {

	/**
	 * Cache of finished required-mark HTML keyed by the (fontSize, text) pair; Arrays.asList keys
	 * compare by content, so equal arguments hit the same entry. Entries are only added by
	 * getRequiredBox and never removed, and the ConcurrentHashMap lets request threads read and
	 * write it without a lock.
	 */
	private static final Map<List<String>, String> requiredBoxMap = new ConcurrentHashMap<>();

	private XwebUtil() {}

	/**
	 * src があれば src を採用。なければ enum.name() をケバブケースにして返す。
	 *
	 * @param aEnum
	 * @param src
	 * @return
	 */
	public static String createPath(Enum aEnum, String src) {
		// Only a null src falls back to the enum; an empty string is returned as is. The fallback
		// converts the constant name with BsStringUtil.toKebabCase.
		if (src != null) {
			return src;
		}
		return BsStringUtil.toKebabCase(aEnum.name());
	}

	/**
	 * src があれば src を採用。なければ enum.name() を返す。
	 *
	 * @param aEnum
	 * @param src
	 * @return
	 */
	public static String enumName(Enum aEnum, String src) {
		// Same null-only rule as createPath, but the constant name is returned unchanged.
		if (src != null) {
			return src;
		}
		return aEnum.name();
	}



	/**
	 * 指定されたパスに forward する。
	 * @param wcbArg
	 * @param path
	 * @throws Exception
	 */
	public static void forward(WbsArgument wcbArg, String path) throws Exception {
		// Forwarding hands the same request and response to the target inside the container, so
		// the browser URL does not change; per the servlet API the response must not be committed
		// yet, otherwise forward throws IllegalStateException.
		RequestDispatcher requestDispatcher = wcbArg.getRequest().getRequestDispatcher(path);
		requestDispatcher.forward(wcbArg.getRequest(), wcbArg.getResponse());
	}

	/**
	 * 指定されたパスに forward する。
	 * @param wcbArg
	 * @param xwebPath
	 * @throws Exception
	 */
	public static void forward(WbsArgument wcbArg, WbxPath xwebPath) throws Exception {
		// Resolves the WbxPath constant to its path string and delegates to the String overload,
		// which passes it to getRequestDispatcher as given.
		forward(wcbArg, xwebPath.getPath());
	}



	/**
	 * 性別選択用のHTMLを作成する
	 *
	 * @param name			inputのname属性の値
	 * @param dataMap		作成するHTMLの選択値マップ
	 * @param notSpecified	未選択項目を作成の有無
	 * @param notSpecifiedValue 未選択項目の値
	 * @param notSpecifiedLabel 未選択項目のラベル
	 * @param defaultValue	初期表示の選択値
	 * @param script		スクリプト文字列
	 * @return					作成されたHTMLの文字列
	 * @throws Exception	例外
	 */
	public static StringBuilder createSexSelection(
			String name, Map<String, String> dataMap, boolean notSpecified,
			String notSpecifiedValue, String notSpecifiedLabel, String defaultValue, String script) throws Exception {
		// Radio buttons are appended in order: the optional not-specified item first, then one per
		// dataMap entry in the map's iteration order. cnt counts the buttons already written and
		// only decides whether a separator is needed.
		StringBuilder sb = new StringBuilder();
		int cnt = 0;

		// 未選択項目を作成
		if(notSpecified) {
			HtmlGlobalAttribute globalAttribute = null;
			boolean disabled = false;
			// The not-specified item is pre-checked when its value equals defaultValue according
			// to BsStringUtil.equals.
			boolean checked = BsStringUtil.equals(notSpecifiedValue, defaultValue);
			sb.append(MdlCreator.getInstance().radioButton(name, notSpecifiedValue, checked, notSpecifiedValue, notSpecifiedLabel));
			cnt++;
		}

		for (Map.Entry<String, String> entry : dataMap.entrySet()) {
			// Each button after the first is preceded by two HTML space entities; with
			// notSpecified true and two map entries the output is radio, spaces, radio, spaces,
			// radio.
			if(cnt > 0) {
				// 1つ目の要素でなければスペースを2つ空ける
				sb.append(HtmlConstants.HtmlSpecialCharacter.space.value);
				sb.append(HtmlConstants.HtmlSpecialCharacter.space.value);
			}
			HtmlGlobalAttribute globalAttribute = null;
			boolean disabled = false;
			// A map key is both the submitted value and the value tested for checked; the map
			// value is only the label.
			boolean checked = BsStringUtil.equals(entry.getKey(), defaultValue);
			sb.append(MdlCreator.getInstance().radioButton(name, entry.getKey(), checked, entry.getKey(), entry.getValue()));
			cnt++;
		}

		return sb;
	}

	/**
	 * 性別選択用のHTMLを作成する
	 *
	 * @param name			inputのname属性の値
	 * @param defaultValue	初期表示の選択値
	 * @param notSpecified	未選択項目を作成の有無
	 * @return				作成されたHTMLの文字列
	 * @throws Exception	例外
	 */
	public static StringBuilder createSexSelection(
			String name, String defaultValue, boolean notSpecified) throws Exception {
		// LinkedHashMap keeps the Sex constants in declaration order, so the buttons appear in
		// that order; each label comes from PsnPersonWords by code.
		Map<String, String> dataMap = new LinkedHashMap<String, String>();
		String selectedValue = null;
		PsnPersonConstants.Sex [] sexes = PsnPersonConstants.Sex.values();
		for (PsnPersonConstants.Sex sex : sexes) {
			dataMap.put(sex.code, PsnPersonWords.getInstance().toSexNameByCode(sex.code));
			// selectedValue stays null unless defaultValue equals one of the codes; that null then
			// reaches the checked test of every button, including the not-specified one whose
			// value is also null.
			if (sex.code.equals(defaultValue)) {
				selectedValue = sex.code;
			}
		}
		String notSpecifiedValue = null;
		// The not-specified item carries a null value and the shared not-specified word from
		// BsWords as its label.
		String notSpecifiedLabel = BsWords.getInstance().notSpecified;
		String script = null;
		return createSexSelection(
				name, dataMap, notSpecified, notSpecifiedValue, notSpecifiedLabel,
				selectedValue, script);
	}



	/**
	 * enum から RMI メソッド情報を生成してマップに格納する。
	 *
	 * @param enumClass
	 * @param map
	 * @throws Exception
	 */
	@SuppressWarnings("all")
	public static void putToMap(Class enumClass, Map<String, RmiMethodContext> map) throws Exception {
		// Each constant must implement WbxPath; its path becomes the map key and its class and
		// method names fill a new RmiMethodContext. A path already present, whether from an
		// earlier call or an earlier constant of this enum, throws, and constants processed before
		// the failure stay in the map. Example: two constants both returning path login register
		// the first and throw on the second; a non-WbxPath constant aborts with the enum class
		// name as the message.
		List<Enum> enumList = BsLangUtil.toEnumList(enumClass);
		for (Enum aEnum : enumList) {
			String methodName = null;
			if (! (aEnum instanceof WbxPath)) {
				throw new IllegalArgumentException(enumClass.getName());
			}
			WbxPath xwebPath = (WbxPath) aEnum;
			if (map.containsKey(xwebPath.getPath())) {
				String msg = "パス " + xwebPath.getPath() + "は既に登録済です。path=" + xwebPath.getPath();
				throw new Exception(msg);
			}
			RmiMethodContext methodContext = new RmiMethodContext();
			methodContext.className = xwebPath.getClassName();
			methodContext.methodName = xwebPath.getMethodName();
			map.put(xwebPath.getPath(), methodContext);
		}
	}

	/**
	 * クラス名で指定された enum から RMI メソッド情報を生成してマップに格納する。
	 *
	 * @param enumClassName
	 * @param map
	 * @throws Exception
	 */
	@SuppressWarnings("all")
	public static void putToMap(String enumClassName, Map<String, RmiMethodContext> map) throws Exception {
		// Loads the enum class by name through BsLangUtil.classForName, then applies the same
		// rules as the Class overload.
		Class enumClass = BsLangUtil.classForName(enumClassName);
		putToMap(enumClass, map);
	}





	/**
	 * クエリを実行し、結果セットを設定した TableModel を生成して返す。
	 *
	 * @param sqlCon
	 * @param mmdFieldMap
	 * @param wordManager
	 * @param columnNameList
	 * @param query
	 * @return
	 * @throws Exception
	 */
	public static XdtsOnlineTableModel setupForDataView(SqlConnection sqlCon,
			Map<String, Map<String, MmdField>> mmdFieldMap,
			DtsWordManager wordManager, List<String> columnNameList, String query)
					throws Exception {

		// The parser must run before the query so that its rsmdSupplement is ready when the column
		// list is built from the result set metadata.
		XdtsSqlParser sqlParser = new XdtsSqlParser();
		sqlParser.createExtractionCondition(query);

		// ｽｸﾛｰﾙ可能なｽﾃｰﾄﾒﾝﾄの生成。
		SqlStatement stmt = sqlCon.getSqlContext().createStatementForScroll(sqlCon);
		// The statement comes from createStatementForScroll, so the result set handed to the table
		// model is scrollable; neither it nor the statement is closed in this method.
		SqlResultSet rs = stmt.executeQuery(query);
		// 返却する TableModel に設定するカラムを生成
		List<MmdField> mmdFieldList = ScfMmdServerUtil.createMmdFieldList(rs.getMetaData(),
				sqlCon.getSqlContext(),
				mmdFieldMap, wordManager, sqlParser.rsmdSupplement,
				Locale.getDefault(), columnNameList);
		// Columns are registered on the model's column model first, then the open result set is
		// attached with setResultSet.
		List<BsTableColumn> tableColumnList = BsTableUtil.createTableColumnList(mmdFieldList);
		XdtsOnlineTableModel onlineTableModel = new XdtsOnlineTableModel();
		BsTableUtil.addTableColumn(onlineTableModel.getTableColumnModel(), tableColumnList);
		onlineTableModel.setResultSet(rs);

		return onlineTableModel;
	}


	/**
	 * 指定されたオブジェクトをセッションに保存する。
	 * キーはオブジェクトのクラス名が使用される。
	 *
	 * @param httpSession
	 * @param entity 		セッションに保存するオブジェクト
	 * @throws Exception	例外
	 */
	public static void setAttribute(HttpSession httpSession, Object entity) throws Exception {
		// The key is the runtime class name, so a subclass instance lands under its own name and a
		// lookup by a superclass's Class does not find it; a second object of the same class
		// replaces the first.
		httpSession.setAttribute(entity.getClass().getName(), entity);
	}
	/**
	 * 指定されたオブジェクトをセッションに保存する。
	 * キーはオブジェクトのクラス名が使用される。
	 *
	 * @param wcbArg
	 * @param entity 		セッションに保存するオブジェクト
	 * @throws Exception	例外
	 */
	public static void setAttribute(WbsArgument wcbArg, Object entity) throws Exception {
		// Delegates with the session obtained from WbfwUtil.getSession(wcbArg, false, true); the
		// key rule is the one of the HttpSession overload.
		HttpSession httpSession = WbfwUtil.getSession(wcbArg, false, true);
		setAttribute(httpSession, entity);
	}

	/**
	 * 指定されたオブジェクトのクラス名をキーとする属性をセッションから削除し、削除前の値を返す。
	 *
	 * @param wcbArg
	 * @param entity
	 * @return
	 */
	public static Object removeAttribute(WbsArgument wcbArg, Object entity) throws Exception {
		// Reads and then removes the class-name key, so the caller gets the object that was
		// stored, or null, and the session no longer holds it.
		HttpSession httpSession = WbfwUtil.getSession(wcbArg, false, true);
		Object attribute = httpSession.getAttribute(entity.getClass().getName());
		httpSession.removeAttribute(entity.getClass().getName());
		return attribute;
	}

	/**
	 * @param wcbArg
	 * @param doThrow
	 * @param attributeName
	 * @return
	 * @throws Exception
	 */
	public static Object getAttribute1(WbsArgument wcbArg, boolean doThrow, String attributeName) throws Exception {
		// doThrow is handed to WbfwUtil.getSession as its third argument; when that call yields no
		// session, the result is null instead of a lookup.
		HttpSession httpSession = WbfwUtil.getSession(wcbArg, false, doThrow);
		if (httpSession != null) {
			return httpSession.getAttribute(attributeName);
		}
		return null;
	}

	/**
	 * @param httpSession
	 * @param attributeName
	 * @return
	 * @throws Exception
	 */
	public static Object getAttribute1(HttpSession httpSession, Enum attributeName) throws Exception {
		// Looks up by the constant's name(), matching values stored with the same enum constant
		// name as key.
		return httpSession.getAttribute(attributeName.name());
	}

	/**
	 * @param httpSession
	 * @param clazz
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public static <T>T getAttribute1(HttpSession httpSession, Class<T> clazz) throws Exception {
		// Unchecked cast: a value of another type stored under clazz's name fails with
		// ClassCastException only where the caller assigns the result, not here.
		return (T) httpSession.getAttribute(clazz.getName());
	}

	/**
	 * @param wcbArg
	 * @param doThrow
	 * @param attributeName
	 * @return
	 * @throws Exception
	 */
	public static Object getAttribute1(WbsArgument wcbArg, boolean doThrow, Enum attributeName) throws Exception {
		// Enum form of the String lookup; the key is attributeName.name().
		return getAttribute1(wcbArg, doThrow, attributeName.name());
	}

	/**
	 * clazz.getName() が使用された属性名で検索された属性を返す。
	 *
	 * @param wcbArg
	 * @param doThrow
	 * @param clazz
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getAttribute1(WbsArgument wcbArg, boolean doThrow, Class<T> clazz) throws Exception {
		// Pairs with setAttribute: both use Class.getName() as the key, with the same
		// unchecked-cast caveat as the HttpSession overload.
		return (T) getAttribute1(wcbArg, doThrow, clazz.getName());
	}

	/**
	 * リクエスト、Cookie、HTTPセッションの情報をHTMLのテーブルにして返す。
	 *
	 * @param wcbArg
	 * @return
	 * @throws Exception
	 */
	public static String createDebugInfo(WbsArgument wcbArg) throws Exception {
		// Rows are emitted in a fixed order: time, request URL and URI, User-Agent, one row per
		// cookie, session info and its attribute table, then query string and method.
		// Request-derived strings go through encodeText before being placed in cells.
		HtmlBuilder htmlBuilder = HtmlBuilder.getInstance();
		StringBuilder sb = new StringBuilder();

		sb.append(htmlBuilder.table_start());


		sb.append(debugInfoRow("Current Time",
				BsTimeUtil.toString(System.currentTimeMillis(), "yyyy/MM/dd HH:mm:ss.SSS")));

		sb.append(debugInfoRow("RequestURL", encodeText(wcbArg.getRequest().getRequestURL())));
		sb.append(debugInfoRow("RequestURI", encodeText(wcbArg.getRequest().getRequestURI())));
		sb.append(debugInfoRow("userAgent", encodeText(wcbArg.getRequest().getHeader(HttpConstants.RequestHeader.User_Agent.value))));
		// cookie
		Cookie [] cookies = wcbArg.getRequest().getCookies();
		if (cookies != null) {
			for (int i = 0; i < cookies.length; i++) {
				Cookie cookie = cookies[i];
				sb.append(debugInfoRow("cookie[" + i + "]",
						encodeText("name=" + cookie.getName() + " value=" + cookie.getValue() + " maxAge=" + cookie.getMaxAge() + " domain=" + cookie.getDomain())));
			}
		}

		//====================================================================================================
		// HTTPセッション関係
		//====================================================================================================

		WbsHttpSession httpSession = (WbsHttpSession) wcbArg.getRequest().getSession(false);
		if (httpSession != null) {

			sb.append(debugInfoRow("HTTP Session",
					WbfwUtil.httpSessionInfo(httpSession).toString()));

			WhcTable whcTable = new WhcTable();
			// One row per session attribute: the key cell, then either a token summary or the raw
			// value object.
			for (Map.Entry<String, Object> mapEntry : httpSession.getAttributeMap().entrySet()) {

				WhcTableCell whcTableCell = new WhcTableCell();
				whcTableCell.childList.add(htmlBuilder.p(mapEntry.getKey(), true));
				WhcTableRow whcTableRow = new WhcTableRow();
				whcTableRow.addCell(whcTableCell);

				// Token contexts show the current prefix-suffix string, the renewal count cnt and
				// the request URL that createToken kept in note.
				if (mapEntry.getValue() instanceof WbxTokenContext) {
					WbxTokenContext tokenContext = (WbxTokenContext) mapEntry.getValue();
					whcTableCell = new WhcTableCell();
					whcTableCell.childList.add(createTokenString(tokenContext) +
							" cnt=" + tokenContext.cnt +
							" URL=" + tokenContext.note);
					whcTableRow.addCell(whcTableCell);
				}
				else {
					whcTableCell = new WhcTableCell();
					whcTableCell.childList.add(mapEntry.getValue());
					whcTableRow.addCell(whcTableCell);
				}

				whcTable.addRow(whcTableRow);
			}
			// The login account and person rows are appended after the generic rows, so these two
			// appear at the end of the table regardless of the attribute map's order.
			whcTable.addRow(WhcUtil.createTableRow(WbxConstants.SessionAttributeKey.userAccount.name(),
					httpSession.getAttribute(WbxConstants.SessionAttributeKey.userAccount.name())));
			whcTable.addRow(WhcUtil.createTableRow(WbxConstants.SessionAttributeKey.userPersonBasic.name(),
					httpSession.getAttribute(WbxConstants.SessionAttributeKey.userPersonBasic.name())));
			WhcBuilder whcBuilder = new WhcBuilder(htmlBuilder);
			// A null first cell leaves the label column empty, with the nested session table
			// rendered by WhcBuilder as the second cell.
			sb.append(debugInfoRow(null,
					whcBuilder.createComponentHtml(whcTable, false)));

		}
		else {

			sb.append(debugInfoRow("HTTP Session", "null"));

		}

		sb.append(debugInfoRow("QueryString", encodeText(wcbArg.getRequest().getQueryString())));
		sb.append(debugInfoRow("Method", encodeText(wcbArg.getRequest().getMethod())));

		sb.append(htmlBuilder.table_end());

		return sb.toString();
	}

	/**
	 * テキストをHTMLの本文として表示できるように特殊文字を文字参照に置き換えて返す。
	 *
	 * @param value
	 * @return	value が null の場合は null を返す。
	 */
	public static String encodeText(Object value) {
		// Example: the text a<b & "c" becomes a&lt;b &amp; &quot;c&quot;; every other character,
		// including non-ASCII ones, is copied unchanged. Any object is accepted and converted with
		// toString().
		if (value == null) {
			return null;
		}
		String src = value.toString();
		StringBuilder sb = new StringBuilder(src.length());
		for (int i = 0; i < src.length(); i++) {
			char c = src.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c); break;
			}
		}
		return sb.toString();
	}

	/**
	 * 指定されたセルを1行のテーブル行にして返す。
	 *
	 * @param cells
	 * @return
	 */
	public static String debugInfoRow(Object... cells) throws Exception {
		// Each argument becomes one cell rendered through BsStringUtil.toNotNull; nothing is
		// escaped here, so callers pass already-encoded text or deliberate HTML such as the nested
		// session table.
		HtmlBuilder htmlBuilder = HtmlBuilder.getInstance();
		StringBuilder sb = new StringBuilder();
		sb.append(htmlBuilder.tr_start());
		for (int i = 0; i < cells.length; i++) {
			sb.append("<td>");
			sb.append(BsStringUtil.toNotNull(cells[i]));
			sb.append(htmlBuilder.td_end());
		}
		sb.append(htmlBuilder.tr_end());
		return sb.toString();
	}

	/**
	 * Builds an access record from the current request without saving it. Date and time come from
	 * wcbArg.startDateTime, not from the current clock; remote user and Referer are null when the
	 * request does not carry them.
	 */
	public static Wbs1Access createAccessLog(WbsArgument wcbArg) throws Exception {
		HttpServletRequest httpReq = wcbArg.getRequest();
		Wbs1Access access = new Wbs1Access();
		access.accessDate = BsTimeUtil.toYyyyMMdd(wcbArg.startDateTime);
		access.accessTime = BsTimeUtil.toHHmmssSSS(wcbArg.startDateTime);
		access.remoteAddress = httpReq.getRemoteAddr();
		access.remotePort = httpReq.getRemotePort();
		access.remoteUser = httpReq.getRemoteUser();
		access.requestUrl = httpReq.getRequestURL().toString();
		access.referer = httpReq.getHeader(HttpConstants.RequestHeader.Referer.value);
		return access;
	}



	/**
	 * 検証結果のエラーメッセージをHTMLエンコードして返す。
	 *
	 * @param validationResult
	 * @return
	 */
	public static String createMsg(XsysValidationResult validationResult) throws Exception {
		// A null validation result gives an empty string rather than null, so the caller can
		// append the message unconditionally; otherwise the result's error list is HTML-encoded by
		// HtmlUtil.encode.
		String msg = null;
		if (validationResult != null) {
			msg = HtmlUtil.encode(validationResult.result.getErrorList());
		}
		else {
			msg = new String();
		}
		return msg;
	}

	/**
	 * Returns the message list of the element stored under key, or null when the map or the
	 * element is absent.
	 */
	public static List getList(Map<String, XsysValidationElement> msgMap, String key) throws Exception {
		List msgList = null;
		if (msgMap != null) {
			XsysValidationElement validationElement = msgMap.get(key);
			if (validationElement != null) {
				msgList = validationElement.msgList;
			}
		}
		return msgList;
	}

    /**
     * フィールドエラーテーブルからエラーメッセージを取得する
     * @param validationResult バリデーション結果オブジェクト
     * @param key key
     * @return フィールドにエラーが存在する場合：List<String>、エラー無し：null
     * @throws Exception
     */
	public static List getFieldErrorMsg(XsysValidationResult validationResult, String key) throws Exception {
		// Looks up key in the result's fieldErrMap through getList; a null validationResult yields
		// null, the same as a field without errors.
		List errMsgList = null;
		if (validationResult != null) {
			errMsgList = getList(validationResult.fieldErrMap, key);
		}
		return errMsgList;
	}




	/**
	 * Wraps content in a div styled with 0.4rem padding, a 1px grey solid border, 6px rounded
	 * corners and a soft shadow, built by a fresh CssBuiler on each call.
	 */
	public static StringBuilder div_radius(CharSequence content) throws Exception {
		HtmlBuilder htmlBuilder = HtmlBuilder.getInstance();
		CssBuiler cssBuiler = new CssBuiler();

    	StringBuilder sb = new StringBuilder();
    	HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
    	globalAttribute = new HtmlGlobalAttribute();
    	globalAttribute.style = cssBuiler.padding("0.4rem", "0.4rem").
				border("1px", "solid", "#a9a9a9").
				border_radius("6px").
				box_shadow("4px 4px 8px -4px #dcdcdc").
				build();

		sb.append(htmlBuilder.div_start(globalAttribute, false));
		sb.append(content);
		sb.append(htmlBuilder.div_end());

		return sb;
	}

	/**
	 * The HTML depends only on fontSize and text, so the first call for a pair renders and stores
	 * the string and later calls return the cached copy. Two threads missing at the same time both
	 * render, and the later put just replaces an equal string.
	 */
	public static String getRequiredBox(String fontSize, String text) throws Exception {
		List<String> key = Arrays.asList(fontSize, text);
		String cached = requiredBoxMap.get(key);
		if (cached != null) {
			return cached;
		}
		HtmlBuilder htmlBuilder = HtmlBuilder.getInstance();
		CssBuiler cssBuiler = new CssBuiler();

    	StringBuilder sb = new StringBuilder();
    	HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
    	// The outer box tag gets padding only at the bottom (2px) plus a text_align value; the
    	// inner span below carries the visible badge styling.
    	globalAttribute.style = cssBuiler.padding("0px", "0px", "2px", "0px")
    			.text_align("top")
				.build();

    	sb.append(htmlBuilder.tagStart(HtmlConstants.HtmlTag.box, globalAttribute, true));


    	globalAttribute = new HtmlGlobalAttribute();
    	// The span gets the badge look: tomato background, white text, 2px radius, small padding,
    	// a shadow using the --shadow-color CSS variable, the given font size and a 2px vertical
    	// offset.
    	globalAttribute.style = cssBuiler.padding("1px", "2px")
				.border_radius("2px")
				.background_color(HtmlConstants.HtmlColor.tomato)
				.box_shadow("1px 1px var(--shadow-color)")
				.font_size(fontSize)
				.color(HtmlConstants.HtmlColor.white)
				.vertical_align("2px")
				.build();
		sb.append(htmlBuilder.span_start(globalAttribute));
		// Text is appended only when BsStringUtil.isEmpty reports it non-empty, so an empty label
		// gives an empty badge span.
		if (!BsStringUtil.isEmpty(text)) {
			sb.append(text);
		}
		sb.append(htmlBuilder.tagEnd(HtmlConstants.HtmlTag.span, true));

		sb.append(htmlBuilder.tagEnd(HtmlConstants.HtmlTag.box, true));

		// The stored and returned strings come from the same StringBuilder, so cached and
		// first-call results are identical.
		requiredBoxMap.put(key, sb.toString());

		return sb.toString();
	}

	public static StringBuilder divPadding(HtmlBuilder htmlBuilder, CharSequence html, int... pxs) throws Exception {
    	StringBuilder sb = new StringBuilder();
    	HtmlGlobalAttribute htmlGlobalAttribute = new HtmlGlobalAttribute();
    	// Example: pxs (4, 8) produces the style padding:4px 8px; and the values follow CSS
    	// shorthand order, so one to four numbers are meaningful.
    	htmlGlobalAttribute.style = new StringBuilder("padding:").append(joinWithUnit("px", pxs)).append(";").toString();
		sb.append(htmlBuilder.div_start(htmlGlobalAttribute, true));
		sb.append(html);
		sb.append(htmlBuilder.div_end());
		return sb;
	}

	/**
	 * 数値をunit文字列とセットで連結する。
	 * @param pxs 数値の可変長引数
	 * @return pxs の入力値が ( 1, 2, 3 )、 unit に "px" が指定された場合： 1px 2px 3px が返される
	 * @throws Exception
	 */
	public static StringBuilder joinWithUnit(String unit, int... pxs) throws Exception {
		// A single space separates items and none trails the last; an empty pxs gives an empty
		// builder.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < pxs.length; i++) {
			if (i > 0) {
				sb.append(' ');
			}
			sb.append(pxs[i]);
			sb.append(unit);
		}
		return sb;
	}

	@SuppressWarnings("all")
	public static List<List<Map.Entry<Field, MmdField>>> createGroupList(Class entityClass) throws Exception {
		// Fields are grouped in the order MmdxUtil3.createFieldEntryList returns them. A field
		// whose ApcmFieldAnnotation arrangement parses to CONTINUE joins the current group; any
		// other value, a missing annotation or an unparsable string, which falls back to NULL,
		// starts a new group. Example: A (no annotation), B (CONTINUE), C (no annotation), D
		// (CONTINUE) give [[A, B], [C, D]].
		List<Map.Entry<Field, MmdField>> mapEntryList = MmdxUtil3.createFieldEntryList(entityClass);
		List<List<Map.Entry<Field, MmdField>>> groupList = new ArrayList<>();
		List<Map.Entry<Field, MmdField>> currentGroup = null;
		for (int i = 0; i < mapEntryList.size(); i++) {
			Map.Entry<Field, MmdField> mapEntry = mapEntryList.get(i);
			Field field = mapEntry.getKey();
			MmdField mmdField = mapEntry.getValue();
			// グルーピング
			int arrangement = FxFlowPane.Arrangement.NULL.value;
			ApcmFieldAnnotation fieldAnnotation = field.getAnnotation(ApcmFieldAnnotation.class);
			if (fieldAnnotation != null) {
				arrangement = BsNumberUtil.parseInt(fieldAnnotation.arrangement(), FxFlowPane.Arrangement.NULL.value);
			}

			// The currentGroup == null test makes the first field always open a group, even when
			// it is marked CONTINUE.
			if (arrangement != FxFlowPane.Arrangement.CONTINUE.value || currentGroup == null) {
				if (currentGroup != null) {
					groupList.add(currentGroup);
				}
				currentGroup = new ArrayList<>();
			}

			currentGroup.add(mapEntry);
		}
		// The last open group is added after the loop; for a class with no fields, currentGroup is
		// still null and the list holds a single null element.
		groupList.add(currentGroup);
		return groupList;
	}



	/**
	 * HTTPリクエストに付加されて送信されるトークンに対応するトークン情報をセッションから取得する。
	 * クライアントから送信されるトークンは "tokenPrefix-tokenSuffix" のフォーマットを持つ。
	 * "tokenPrefix" はトークン情報をHTTPセッションに保存する際の属性名として使用される。
	 *
	 * @return	トークンが無い場合は null を返す。
	 * @throws Exception
	 */
	public static WbxTokenContext getTokenX(WbsArgument wcbArg) throws Exception {
		// Reads the token string the browser sent, not one generated during this request. No
		// session is created here: without the parameter or without an existing session the result
		// is null. The part before the first '-' is the session attribute name under which
		// createToken stored the context.
		WbsRequestParameter requestParameter = wcbArg.getRequestParameter();

		// プログラムで生成されたtokenではなくブラウザリクエストで送信されたtokenの文字列を使用する
		String tokenReq = requestParameter.getAsString(WbxConstants.SessionAttributeKey.token.name());
		BsLogUtil.debug("tokenReq=" + tokenReq);
		if (BsStringUtil.isEmpty(tokenReq)) {
			return null;
		}

		HttpSession httpSession = WbfwUtil.getSession(wcbArg, false, false);
		if (httpSession == null) {
			// セッションが存在しない場合はトークンも存在しない
			return null;
		}

		String tokenPrefix = null;
		String tokenSuffix = null;

		// indexOf finds the first '-', so for abc-def-ghi the prefix is abc and the suffix
		// def-ghi.
		int separatorIndex = tokenReq.indexOf("-");
		if (separatorIndex >= 0) {
			tokenPrefix = tokenReq.substring(0, separatorIndex);
			tokenSuffix = tokenReq.substring(separatorIndex + 1);
		}

		WbxTokenContext tokenContext = (WbxTokenContext)
				httpSession.getAttribute(tokenPrefix);
		return tokenContext;
	}

	/**
	 * 新しくトークンを作成し、セッションに保存する。
	 *
	 * @param wcbArg
	 * @param httpSession
	 * @return
	 * @throws Exception
	 */
	public static WbxTokenContext createToken(WbsArgument wcbArg, HttpSession httpSession) throws Exception {
		WbxTokenContext tokenContext = new WbxTokenContext();
		tokenContext.tokenType = WbxConstants.TokenType.search;
		tokenContext.tokenPrefix = BsRandamUtil.createCodeSecure(BsRandamUtil.NUM_AND_ALPHABET, 32);
		tokenContext.httpSession = httpSession;
		tokenContext.note = wcbArg.getRequest().getRequestURL().toString();
		httpSession.setAttribute(tokenContext.tokenPrefix, tokenContext);
		return tokenContext;
	}

	/**
	 * リクエストのトークンを分解し、対応するセッションとトークン情報をまとめて返す。
	 *
	 * @param wcbArg
	 * @return
	 * @throws Exception
	 */
	public static WbxTokenContextWrap getTokenContextWrap(WbsArgument wcbArg) throws Exception {
		// Unlike getTokenX, prefix and suffix are kept in the wrap so getToken can compare them;
		// without a '-' in the sent string both stay null.
		WbxTokenContextWrap tokenContextWrap = new WbxTokenContextWrap();
		WbsRequestParameter requestParameter = wcbArg.getRequestParameter();
		String tokenReq = requestParameter.getAsString(WbxConstants.SessionAttributeKey.token.name());
		if (!BsStringUtil.isEmpty(tokenReq)) {
			int separatorIndex = tokenReq.indexOf("-");
			if (separatorIndex >= 0) {
				// クライアントから送信された情報
				tokenContextWrap.tokenPrefix = tokenReq.substring(0, separatorIndex);
				tokenContextWrap.tokenSuffix = tokenReq.substring(separatorIndex + 1);
			}
		}

		// 既存のセッションがあれば取得する（ここでは作成しない）
		tokenContextWrap.httpSession = WbfwUtil.getSession(wcbArg, false, false);
		// The stored context is looked up only when a token was sent and a session already exists;
		// otherwise tokenContext stays null and getToken creates a fresh one.
		if (!BsStringUtil.isEmpty(tokenReq) && tokenContextWrap.httpSession != null) {
			tokenContextWrap.tokenContext = (WbxTokenContext)
					tokenContextWrap.httpSession.getAttribute(tokenContextWrap.tokenPrefix);
		}

		return tokenContextWrap;
	}

	/**
	 * トークンを取得または生成して返す。
	 * tokenType = get 以外の場合はトークンSuffixを毎回更新する。
	 * tokenType = form, submit の場合はリクエストのトークンSuffixがセッションの値と一致するかを検証する。
	 *
	 * @param wcbArg
	 * @param tokenType
	 * @return
	 * @throws Exception
	 */
	public static WbxTokenContext getToken(WbsArgument wcbArg, WbxConstants.TokenType tokenType) throws Exception {
		// The token type decides what is checked before the common renewal: get returns the found
		// context, possibly null, untouched; form and submit reject an unknown prefix as expired
		// and a mismatched suffix as an invalid transition, and submit also rejects a missing
		// token; status rejects only an unknown prefix; search checks nothing. Any type other than
		// get then ensures a context exists, gets a new 16-character suffix and has cnt raised
		// through BsNumberUtil.addMax.
		WbxTokenContextWrap tokenContextWrap = getTokenContextWrap(wcbArg);

		// ================================================================================
		// get の場合は検証も更新もせずにそのまま返す
		if (tokenType == WbxConstants.TokenType.get) {
			return tokenContextWrap.tokenContext;
		}

		// ================================================================================
		// form, submit の場合はトークンの有効期限と Suffix の一致を検証する
		else if (tokenType == WbxConstants.TokenType.form || tokenType == WbxConstants.TokenType.submit) {
			// Example: the session holds suffix K1 and the page sends prefix-K1; the check passes
			// and the suffix is renewed, so submitting the same page a second time still sends K1
			// and now fails with the invalid-transition message.
			if (!BsStringUtil.isEmpty(tokenContextWrap.tokenPrefix)) {
				if (tokenContextWrap.tokenContext == null) {
					BsLogUtil.warning("Expired token=" + tokenContextWrap.tokenPrefix);
					throw new Exception(WbsWords.getInstance().The_token_has_expired);
				}
				else if (!tokenContextWrap.tokenContext.tokenSuffix.equals(tokenContextWrap.tokenSuffix)) {
					BsLogUtil.warning("tokenSuffix が異なります。:SV=" + tokenContextWrap.tokenContext.tokenSuffix +
							" REQ=" + tokenContextWrap.tokenSuffix);
					throw new Exception(WbsWords.getInstance().This_is_an_invalid_page_transition);
				}
			}
			else if (tokenType == WbxConstants.TokenType.submit) {
				// A form request that sends no token passes and gets a fresh token; only submit
				// demands one.
				BsLogUtil.warning("token is empty.");
				throw new Exception(WbsWords.getInstance().This_is_an_invalid_page_transition);
			}

			// A session is created only after validation has passed, so a rejected request does
			// not start one here.
			if (tokenContextWrap.httpSession == null) {
				// セッションが無い場合は作成する（トークン未送信の初回表示）
				tokenContextWrap.httpSession = WbfwUtil.getSession(wcbArg, true, false);
			}
		}
		// ================================================================================
		// status の場合はトークンの有効期限のみ検証する
		else if (tokenType == WbxConstants.TokenType.status) {
			// status checks that a sent prefix still exists in the session but does not compare
			// the suffix.
			if (!BsStringUtil.isEmpty(tokenContextWrap.tokenPrefix) && tokenContextWrap.tokenContext == null) {
				BsLogUtil.warning("Expired token=" + tokenContextWrap.tokenPrefix);
				throw new Exception(WbsWords.getInstance().The_token_has_expired);
			}

			if (tokenContextWrap.httpSession == null) {
				// セッションが無い場合は作成する
				tokenContextWrap.httpSession = WbfwUtil.getSession(wcbArg, true, false);
			}
		}
		else if (tokenType == WbxConstants.TokenType.search) {
			// search skips all checks; a known prefix reuses its context, anything else leads to a
			// new one below.
			if (tokenContextWrap.httpSession == null) {
				// セッションが無い場合は作成する
				tokenContextWrap.httpSession = WbfwUtil.getSession(wcbArg, true, false);
			}
		}
		// ================================================================================


		if (tokenContextWrap.tokenContext == null) {
			// トークン未登録の場合は作成して、セッションに保存する
			tokenContextWrap.tokenContext = createToken(wcbArg, tokenContextWrap.httpSession);
		}

		// トークンSuffix更新
		tokenContextWrap.tokenContext.tokenSuffix = BsRandamUtil.createCodeSecure(BsRandamUtil.NUM_AND_ALPHABET, 16);

		// 更新回数を加算
		tokenContextWrap.tokenContext.cnt = BsNumberUtil
				.addMax(tokenContextWrap.tokenContext.cnt, 1L);

		// preUrlを保存
		if (tokenType == WbxConstants.TokenType.form || tokenType == WbxConstants.TokenType.search) {
			// savePreUrl runs only for form and search and stores the Referer just once per token,
			// so later renewals keep pointing to the page that first led here.
			savePreUrl(wcbArg, tokenContextWrap.tokenContext);
		}

		// The returned object is the context held in the session, so a following createTokenHiddn
		// writes the suffix just generated.
		return tokenContextWrap.tokenContext;
	}

	/**
	 * トークンをHidden項目として保持するHTMLを生成して返す。
	 *
	 * @param htmlBuilder
	 * @param tokenContext
	 * @return
	 */
	public static String createTokenHiddn(HtmlBuilder htmlBuilder, WbxTokenContext tokenContext) throws Exception {
		StringBuilder sb = new StringBuilder();
		// The hidden input is named token and its value is the context's prefix-suffix string,
		// which getTokenContextWrap splits on the next request; the context must already have a
		// suffix, as getToken sets.
		sb.append(htmlBuilder.hidden(WbxConstants.SessionAttributeKey.token.name(), createTokenString(tokenContext), WbxConstants.SessionAttributeKey.token.name()));
		return sb.toString();
	}

	/**
	 * セッションに token 属性でトークンが保存されているかを返す。
	 *
	 * @param wcbArg
	 * @param tokenContext
	 * @return	保存されている場合は true を返す。
	 * @throws Exception
	 */
	public static boolean removeTokenContext(WbsArgument wcbArg, WbxTokenContext tokenContext) throws Exception {
		HttpSession httpSession = WbfwUtil.getSession(wcbArg, false, false);
		WbxTokenContext foundTokenContext = null;

		if (httpSession != null) {
			foundTokenContext = (WbxTokenContext)
					httpSession.getAttribute(WbxConstants.SessionAttributeKey.token.name());
		}

		if (foundTokenContext != null) {
			return true;
		}
		return false;
	}

	/**
	 * @param tokenPrefix
	 * @param tokenSuffix
	 * @return "tokenPrefix-tokenSuffix" 形式のトークン文字列
	 * @throws Exception
	 */
	public static String createTokenString(String tokenPrefix, String tokenSuffix) throws Exception {
		// Plain concatenation: null parts appear as the text null, so a context without a suffix
		// yields prefix-null.
		return tokenPrefix + "-" + tokenSuffix;
	}

	/**
	 * @param tokenContext
	 * @return "tokenPrefix-tokenSuffix" 形式のトークン文字列
	 * @throws Exception
	 */
	public static String createTokenString(WbxTokenContext tokenContext) throws Exception {
		// Uses the context's current fields, so call it after getToken has renewed the suffix.
		return createTokenString(tokenContext.tokenPrefix, tokenContext.tokenSuffix);
	}


	/**
	 * XsysValidationResult に ID を付与してセッションに保存する。
	 *
	 * @param httpSession
	 * @param validationResult
	 * @throws Exception
	 */
	public static void saveValidationResult(HttpSession httpSession,
			XsysValidationResult validationResult) throws Exception {
		// A fresh 32-character id from createCodeSecure is written into the result before storing.
		// Only one result is kept per session, under the validationId key, so saving another
		// replaces the previous one and an older id then fails the check in getValidationResult.
		validationResult.id = BsRandamUtil.createCodeSecure(BsRandamUtil.NUM_AND_ALPHABET, 32);
		httpSession.setAttribute(WbxConstants.SessionAttributeKey.validationId.name(), validationResult);
	}


	/**
	 * 指定された path に検証結果IDのクエリを付加してリダイレクトする。
	 *
	 * @param wcbArg
	 * @param validationResult
	 * @param path
	 * @throws Exception
	 */
	public static void redirectForError(
			WbsArgument wcbArg, XsysValidationResult validationResult,
			String path) throws Exception {

		// Same generic-message rule as in inputErrorPreprocessing; it mutates the result object
		// passed in, before the redirect is sent.
		if (!BsCollectionUtil.isEmpty(validationResult.fieldErrMap)
				&& !validationResult.result.hasError()) {
			// 項目個別のエラーが存在するが、全体のエラーメッセージが無い場合は
			// 一般的なメッセージを追加する
			validationResult.result.addError(
					WbxConstants.MSG.入力内容に不備があるようです_お手数ですがメッセージをご確認の上_もう一度ご入力ください.value);
		}
		// The id must already be set by saveValidationResult; the query carries the validationId
		// parameter so the target page can read the result back with getValidationResult.
		String url = path + WbfwUtil.createUrlQuery(createValidationIdParameter(validationResult));
		wcbArg.getResponse().sendRedirect(url);
	}

	/**
	 * 戻り画面に結果を含めるためのパラメータを作成して返す。
	 *
	 * @param validationResult
	 * @return
	 * @throws Exception
	 */
	public static String createValidationIdParameter(XsysValidationResult validationResult) throws Exception {
		// Parameter name is the validationId enum name and its value the result's id, formatted by
		// WbfwUtil.createParameter.
		return WbfwUtil.createParameter(WbxConstants.SessionAttributeKey.validationId.name(), validationResult.id);
	}

	/**
	 * 入力エラー時の前処理を行う。
	 *
	 * <br>1. requestParameter の token 情報を tokenContext で上書きする
	 * <br>2. もし、項目個別のエラーがあるのに validationResult.result にエラー情報が無ければ補足のための文言を登録する
	 *
	 * @param tokenContext
	 * @param requestParameter
	 * @param validationResult
	 */
	public static void inputErrorPreprocessing(
			WbxTokenContext tokenContext,
			WbsRequestParameter requestParameter,
			XsysValidationResult validationResult)
					throws Exception {

		// Replaces the token the browser sent with the current prefix-suffix, so a form
		// re-rendered from requestParameter carries the renewed suffix and its next submit passes
		// getToken's comparison.
		requestParameter.map.put(WbxConstants.SessionAttributeKey.token.name(), createTokenString(tokenContext));

		if (!BsCollectionUtil.isEmpty(validationResult.fieldErrMap)
				&& !validationResult.result.hasError()) {
			// 項目個別のエラーが存在するが、全体のエラーメッセージが無い場合は
			// 一般的なメッセージを追加する
			validationResult.result.addError(
					WbxConstants.MSG.入力内容に不備があるようです_お手数ですがメッセージをご確認の上_もう一度ご入力ください.value);
		}
	}

	/**
	 * [パスワード][パスワード（確認用）]の相関チェック。
	 */
	public static void validatePpassword(XsysValidationResult validationResult, String password1, String password2) throws Exception {
		// パスワード入力チェック
		if (!BsStringUtil.isEmpty(password1) && !BsStringUtil.isEmpty(password2)) {
			// パスワード入力形式 とパスワード一致 チェック
			Pattern pattern = Pattern.compile("^([a-zA-Z0-9]{8,})$");	// 半角英数字8文字以上
			// Equality is checked only when both fields are filled and password1 is 8 or more
			// ASCII letters or digits; otherwise nothing is added here. Example: abcd1234 with
			// abcd1235 adds the mismatch error, while abc with xyz adds none because the pattern
			// fails first.
			Matcher matcher = pattern.matcher(password1);
			if (matcher.matches()) {
				// パスワードと確認用の一致チェック
				if (!password1.equals(password2)) {
					validationResult.result.addError(WbxConstants.MSG.パスワードが確認用と一致しません.value);
				}
			}
		}
	}




	/**
	 * User-Agent の文字列からデバイスの種類を判定して返す。
	 *
	 * @param userAgentName
	 * @return
	 * @throws Exception
	 */
	public static WbfwConstants.TerminalType getTerminalType(String userAgentName) throws Exception {
		// userAgentName must not be null, since toLowerCase is called on it. Checks run in order
		// and the first match wins: iphone, android, windows phone, ipad, all case-insensitive. An
		// agent containing Android but not Mobile stays PC and is not tested for ipad; an agent
		// with Android and Mobile gives Smartphone, one with iPad gives Tablet, anything unmatched
		// gives PC.
		BsLogUtil.debug("userAgentName=" + userAgentName);

		// Android(mobile)、Windows Phone、iPhone はスマートフォン、iPad はタブレット、それ以外は PC とする
		WbfwConstants.TerminalType terminalType = WbfwConstants.TerminalType.PC;
		if (userAgentName.toLowerCase().indexOf("iphone") >= 0) {
			terminalType = WbfwConstants.TerminalType.Smartphone;
		} else if (userAgentName.toLowerCase().indexOf("android") >= 0) {
			if (userAgentName.toLowerCase().indexOf("mobile") >= 0) {
				terminalType = WbfwConstants.TerminalType.Smartphone;
			}
		} else if (userAgentName.toLowerCase().indexOf("windows phone") >= 0) {
			terminalType = WbfwConstants.TerminalType.Smartphone;
		} else if (userAgentName.toLowerCase().indexOf("ipad") >= 0) {
			terminalType = WbfwConstants.TerminalType.Tablet;
		}
		return terminalType;
	}

	/**
	 * クライアント端末の種類を取得して返す。
	 * リクエスト情報から一度でも取得された場合、二度目以降はその値が返される。
	 * 値はhttpセッションにキャッシュされるので、キャッシュされるのはhttpセッションが生きている間。
	 *
	 * @param wcbArg
	 * @return
	 * @throws Exception
	 */
	public static WbfwConstants.TerminalType getTerminalType(WbsArgument wcbArg) throws Exception {
		// Three cache levels: the field on wcbArg for this request, then the session attribute,
		// then parsing the User-Agent header.
		if (wcbArg.terminalType != null) {
			return wcbArg.terminalType;
		}

		// When BsCommonUtil.temporary() is true the result is fixed to Smartphone for this request
		// and nothing is read from or written to the session.
		if (BsCommonUtil.temporary()) {
			wcbArg.terminalType = WbfwConstants.TerminalType.Smartphone;
			return wcbArg.terminalType;
		}

		// getSession is called with true here, so the first call creates a session if none exists
		// and the session-level cache can hold the result.
		HttpSession httpSession = WbfwUtil.getSession(wcbArg, true, false);
		wcbArg.terminalType = (WbfwConstants.TerminalType) httpSession.getAttribute(
				WbxConstants.SessionAttributeKey.terminalType.name());
		if (wcbArg.terminalType != null) {
			return wcbArg.terminalType;
		}

		String userAgentName = wcbArg.getRequest().getHeader(HttpConstants.RequestHeader.User_Agent.value);

		wcbArg.terminalType = getTerminalType(userAgentName);

		// getTerminalType(String) starts from PC and only assigns constants, so a parsed value is
		// never null and is stored in the session for later requests.
		if (wcbArg.terminalType != null) {
			httpSession.setAttribute(
					WbxConstants.SessionAttributeKey.terminalType.name(),
					wcbArg.terminalType);
		}
		return wcbArg.terminalType;
	}

	/**
	 * "HH:mm" 形式の時刻文字列からコロンを除いて short に変換して返す。
	 *
	 * @param hhmmStr
	 * @return HHmm の short 値
	 */
	public static short parserTiem(String hhmmStr) throws Exception {
		short hhmm = 0;
		BsStringUtil.isEmpty(hhmm);
		// Example: 09:30 becomes 0930, parsed as 930, and 17:05 gives 1705. Text left after
		// removing colons that is not a short integer throws NumberFormatException, and a null
		// hhmmStr fails on replace.
		String tmpString = hhmmStr.replace(BsUnicode.colon.string, "");
		hhmm = Short.parseShort(tmpString);
		return hhmm;
	}


	public static StringBuilder include_lightbox(WbsSiteContext siteContext) throws Exception {
		// Relative path inside the site's resource directories; getText reads it from the first
		// directory that has it.
		String path = "ext_js/include/lightbox.txt";
		return getText(siteContext, path);
	}

	public static StringBuilder include_react_test(WbsSiteContext siteContext) throws Exception {
		String path = "ext_js/include/react_test.txt";
		return getText(siteContext, path);
	}

	/**
	 * サイトのリソースディレクトリから path のファイルを探してテキストとして読み込む。
	 *
	 * @param siteContext
	 * @param path
	 * @return
	 * @throws Exception
	 */
	public static StringBuilder getText(WbsSiteContext siteContext, String path) throws Exception {

		File file = null;

		// Directories are tried in resourceDirList order and the first existing file wins. If none
		// has it, file keeps the candidate from the last directory, or stays null for an empty
		// list, and that value is handed to BsFileUtil.readAsString.
		for (File dir : siteContext.resourceDirList) {
			file = new File(dir, path);
			if (file.exists()) {
				break;
			}
		}

		StringBuilder sb = new StringBuilder();
		sb.append(BsFileUtil.readAsString(file, BsConstants.charset));
		return sb;
	}


	/**
	 * パスの先頭に / を付加して返す。
	 *
	 * @param path
	 * @return
	 */
	public static String toContextPath(String path) {
		// A path that already starts with a slash gets a second one: /a becomes //a.
		return "/" + path;
	}

	/**
	 * パスの先頭に / を付加して返す。
	 *
	 * @param path
	 * @return
	 */
	public static String toContextPath(WbxPath path) {
		return toContextPath(path.getPath());
	}

	/**
	 * パスの先頭に ./ を付加して相対パスとして返す。
	 *
	 * @param httpReq
	 * @param path
	 * @return
	 */
	public static String toRelativePath(HttpServletRequest httpReq, String path) {
		// The result is ./ plus path, which the browser resolves against the current page's
		// directory; for path login it is ./login.
		return "./" + path;
	}

	/**
	 * パスの先頭に ./ を付加して相対パスとして返す。
	 *
	 * @param httpReq
	 * @param path
	 * @return
	 */
	public static String toRelativePath(HttpServletRequest httpReq, WbxPath path) {
		return toRelativePath(httpReq, path.getPath());
	}

	/**
	 * コンテキストルートへの相対パスを返す。
	 *
	 * @param httpReq
	 * @return
	 */
	public static String getContextRootPath(HttpServletRequest httpReq) {
		// With an empty path the result is just ./, the directory of the current page.
		return toRelativePath(httpReq, "");
	}

	/**
	 * コンテキストパスの URL に path を連結した絶対パスを返す。
	 *
	 * @param httpReq
	 * @param path
	 * @return
	 */
	public static String toAbsolutePath(HttpServletRequest httpReq, String path) {
		// Joins the URL context path from HttpUtil, a slash and path, giving an absolute URL such
		// as the context URL followed by /login.
		return HttpUtil.getUrlContextPath(httpReq) + "/" + path;
	}

	/**
	 * コンテキストパスの URL に path を連結した絶対パスを返す。
	 *
	 * @param httpReq
	 * @param path
	 * @return
	 */
	public static String toAbsolutePath(HttpServletRequest httpReq, WbxPath path) {
		return toAbsolutePath(httpReq, path.getPath());
	}


	/**
	 * "name1=value1&amp;name2=value2..." のような形式の文字列から Map を構成して返す。
	 * URLデコードも行う。
	 *
	 * @param query
	 * @return
	 * @throws Exception
	 */
	public static Map<String, String> parseQuery(String query) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		// Example: a=1&b&c=x%20y gives a to 1, b to an empty string, c to x y. A pair with more
		// than one '=' such as a=1=2 gets an empty value because split yields three parts, and a
		// repeated name keeps its last value. The one-argument URLDecoder.decode uses the platform
		// default charset and turns '+' into a space.
		String parts[] = query.split("&");
		for (String q : parts) {
			String[] pair = q.split("=");
			String name = URLDecoder.decode(pair[0]);
			String value = "";
			if (pair.length == 2) {
				value = URLDecoder.decode(pair[1]);
			}
			map.put(name,value);
		}
		return map;
	}

	public static DtsSession createDataSourceSession(WbsSiteContext siteContext, Object owner) throws Exception {
		// Opens a session on the data source named by the site context; owner is passed through to
		// the factory manager.
		return DtsSessionFactoryManager.getInstance().createSession(siteContext.getDataSourceName(), owner);
	}



	//================================================================================
	//
	// ファイル生成
	//
	//================================================================================

	/**
	 * アップロードされたファイルの情報を含むオブジェクトを作成して返す。
	 *
	 * @param fileName
	 * @return
	 * @throws Exception
	 */
	public static Wbs1FileResource createFileResource(String fileName) throws Exception {
		// Only the original name and its extension, as BsFileUtil.getExtention reads it, are set
		// here.
		Wbs1FileResource fileResource = new Wbs1FileResource();
		fileResource.fileName = fileName;
		fileResource.fileExtention = BsFileUtil.getExtention(fileName);
		return fileResource;
	}

	/**
	 * アップロードファイルの保存ファイル名を作成して返す。
	 *
	 * @param fileResource
	 * @return
	 * @throws Exception
	 */
	public static String createFileName(Wbs1FileResource fileResource) throws Exception {
		StringBuilder sb = new StringBuilder();
		// The stored name is the resource id padded to 8 characters by fillPrefix, plus a dot and
		// the extension when one exists; an empty extension gives the padded id alone, and the id
		// must be set before calling.
		sb.append(BsStringUtil.fillPrefix(fileResource.id, 8));
		if (!BsStringUtil.isEmpty(fileResource.fileExtention)) {
			sb.append('.');
			sb.append(fileResource.fileExtention);
		}
		return sb.toString();
	}

	/**
	 * 指定されたファイルが存在する場合、連番を付与してファイル名を生成して返す。
	 *
	 * 指定されたファイルが存在しない場合、そのファイルを返す。
	 * この場合、存在チェックは重複を避けるためであり、実際にファイルの削除が行われたり存在するファイルが上書きされることはない。
	 *
	 * @param file
	 * @return	存在するファイル名の場合は、連番が付加されたオブジェクトを返す。
	 * 			ファイルが存在しない場合は file がそのまま返される。
	 * @throws Exception
	 */
	public static File createNewFileName(File file) throws Exception {
		BsLogUtil.debug("createNewFileName:file.getPath()=" + file.getPath() + " exists=" + file.exists());

		// A name not yet taken is returned as the same File object; nothing is created on disk.
		if (!file.exists()) {
			return file;
		}

		String baseName = BsFileUtil.getBaseName(file.getName());
		String extention = BsFileUtil.getExtention(file);

		File dir = file.getParentFile();

		// Candidates join the base name, the BsStringUtil.TILDE_STR separator and a counter
		// starting at 1, rebuilt with the original extension in the same directory; the first that
		// does not exist is returned. Example: if report.txt and the counter-1 name both exist,
		// the counter-2 name is returned.
		for (int i = 1; i < Integer.MAX_VALUE; i++) {
			String newFileName = BsFileUtil.createFileName(
					baseName + BsStringUtil.TILDE_STR + i,
					extention);
			File newFile = new File(dir, newFileName);
			if (!newFile.exists()) {
				return newFile;
			}
		}

		// ここまで来ることは有り得ないが、異常処理として動作
		String msg = "ファイル名を作成出来ません。file=" + file.getPath();
		throw new Exception(msg);
	}

	/**
	 * アップロードされたファイルごとにファイル情報オブジェクトを作成して返す。
	 *
	 * @param wcbArg
	 * @param dtsSession
	 * @param logger
	 * @return
	 * @throws Exception
	 */
	public static List<XwebFileContext> createFileContextList(WbsArgument wcbArg, DtsSession dtsSession, BsLogger logger) throws Exception {
		WbsRequestParameter requestParameter = wcbArg.getRequestParameter();
		// Upload entries with an empty file name are skipped; each remaining upload is handed to
		// JsonNodeVisitorForEditorJs.fileProc with its temp file, and the returned resource is
		// paired with its upload context in list order.
		BsLogUtil.debug("uploadContextList.size()=" + requestParameter.uploadContextList.size());
		List<XwebFileContext> fileContextList = new ArrayList<>();
		for (int i = 0; i < requestParameter.uploadContextList.size(); i++) {
			WbsUploadContext uploadContext = requestParameter.uploadContextList.get(i);
			BsLogUtil.debug("uploadContext.fileName=" + uploadContext.fileName);
			if (!BsStringUtil.isEmpty(uploadContext.fileName)) {
				Wbs1FileResource fileResource = JsonNodeVisitorForEditorJs.fileProc(wcbArg, uploadContext.tempFile, dtsSession, uploadContext.fileName, logger);
				XwebFileContext fileContext = new XwebFileContext();
				fileContext.fileResource = fileResource;
				fileContext.uploadContext = uploadContext;
				fileContextList.add(fileContext);
			}
		}
		return fileContextList;
	}

	public static XwebFileContext createFileContext(WbsArgument wcbArg, DtsSession dtsSession,
			long fileId) throws Exception {
		XwebFileContext fileContext = new XwebFileContext();
		Wbs1FileResource fileResource = null;
		// Ids of zero or below skip the DAO lookup; when no resource is found the returned context
		// has neither fileName nor href set.
		if (fileId > 0) {
			fileResource = (Wbs1FileResource) Wbs1FileResourceDAO.getInstance()
					.getById(dtsSession, fileId);
		}

		if (fileResource != null) {
			fileContext.fileName = fileResource.fileName;
			// href is ./ plus the getImage path, a slash and fileName3, so it resolves relative to
			// the current page.
			fileContext.href = toRelativePath(wcbArg.getRequest(), Wbs1ImageWCB.Method.getImage)
					+ "/" + fileResource.fileName3;
		}

		return fileContext;
	}

	/**
	 * 新しいファイル名を生成する。同名のファイルが存在していた場合、"-" (ハイフン)接続で連番を付加したファイル名を生成して返す。
	 * doRename が true の場合は tmpFile を新しい名前にリネームし、リネームに失敗した場合は、その名前のファイルが現れていれば次の連番を試し、
	 * 現れていなければ例外とする。
	 *
	 * @param file
	 * @param tmpFile
	 * @param doRename
	 * @return
	 * @throws Exception
	 */
	public static File createNewFile(File file, File tmpFile, boolean doRename) throws Exception {
		// Tries the given name first (num 0), then base-N with the original extension for N = 1,
		// 2, and so on, in the same directory. Example: photo.jpg and photo-1.jpg exist, so
		// photo-2.jpg is chosen. Without doRename the first free name is returned and nothing
		// touches disk. With doRename tmpFile is moved there; if renameTo fails but the name now
		// exists, the loop goes on to the next number, and if it fails while the name is still
		// free, an exception is thrown.
		File dir = file.getParentFile();
		String baseName = BsFileUtil.getBaseName(file.getName());
		String extention = BsFileUtil.getExtention(file);
		for (long num = 0; ; num++) {
			// The counter guard ends the loop with an exception when num reaches Long.MAX_VALUE,
			// before it could wrap to negative numbers.
			if (num == Long.MAX_VALUE) {
				// 命名がループし続けないように上限で抜ける
				String msg = "ファイル名生成の上限に達しました。";
				throw new Exception(msg);
			}

			String newName = null;
			if (num <= 0) {
				newName = file.getName();
			}
			else {
				newName = BsFileUtil.createFileName(baseName + "-" + num, extention);
			}

			File newFile = new File(dir, newName);
			if (!newFile.exists()) {
				if (doRename) {
					// 新しい名前のファイルが存在しない場合はリネーム
					if (tmpFile.renameTo(newFile)) {
						return newFile;
					}
					if (!newFile.exists()) {
						String msg = "リネームに失敗しました。file=" + newFile.getPath();
						throw new Exception(msg);
					}
				}
				else {
					return newFile;
				}
			}
		}
	}





	//================================================================================
	//
	// ログイン
	//
	//================================================================================

 	/**
	 * セッションからログインアカウントを取得して返す。
	 *
	 * @return
	 */
	public static Wbs1Account getLoginAccount(WbsArgument wcbArg, boolean doThrow) throws Exception {
		// The lookup key is the userAccount enum name; with doThrow true a null account throws
		// WbSessionTimeoutException, with false the caller gets null.
		Wbs1Account account = (Wbs1Account) getAttribute1(wcbArg, doThrow, WbxConstants.SessionAttributeKey.userAccount);
		if (account == null && doThrow) {
    		throw new WbSessionTimeoutException("ログインしてくれ！");
		}
		return account;
	}

 	/**
	 * セッションからログインユーザーの個人基本情報を取得して返す。
	 *
	 * @return
	 */
	public static Wbs1PersonBasic getLoginPersonBasic(WbsArgument wcbArg, boolean doThrow) throws Exception {
		// Same rule as getLoginAccount, for the userPersonBasic attribute.
		Wbs1PersonBasic personBasic = (Wbs1PersonBasic) getAttribute1(wcbArg, doThrow, WbxConstants.SessionAttributeKey.userPersonBasic);
		if (personBasic == null && doThrow) {
    		throw new WbSessionTimeoutException("ログインしてくれ！");
		}
		return personBasic;
	}

 	/**
 	 * @param account
	 * @return
	 * @throws Exception
	 */
	public static boolean isAdmin(Wbs1Account account) throws Exception {
		// account.authoritys is searched for the administrator code with EtcEnumStrUtil.contains;
		// account must not be null.
		return EtcEnumStrUtil.contains(account.authoritys, Wbs1Constants.Authority.管理者.code);
 	}

	/**
	 * 管理者権限を持っているかを判定して返す。
	 *
	 * @param wcbArg
	 * @return
	 * @throws Exception
	 */
	public static boolean isAdmin(WbsArgument wcbArg) throws Exception {
		// No login counts as not admin: doThrow false lets a missing account return false instead
		// of throwing.
		Wbs1Account loginAccount = getLoginAccount(wcbArg, false);
		if (loginAccount == null) {
			return false;
		}
		return isAdmin(loginAccount);
	}





	//================================================================================
	//
	// その他
	//
	//================================================================================

	/**
	 * 開場、閉場の時間文字列を"HH:mm ～ HH:mm"の形式で返す。
	 *
	 * @param startHHmm
	 * @param endHHmm
	 * @return
	 * @throws Exception
	 */
	public static String toOpeningHours(Short startHHmm, Short endHHmm) throws Exception {
		// Either end may be null and is then left blank around the separator: only a start of 930
		// gives 09:30 followed by the separator and nothing after it.
		StringBuilder sb = new StringBuilder();
		if (startHHmm != null) {
			sb.append(BsTimeUtil.toStringFromHHmm(startHHmm, "HH:mm"));
		}
		sb.append(" \uff5e ");
		if (endHHmm != null) {
			sb.append(BsTimeUtil.toStringFromHHmm(endHHmm, "HH:mm"));
		}
		return sb.toString();
	}





	//================================================================================
	//
	// ナビ
	//
	//================================================================================

	/**
	 * 管理ページ表示時のナビゲーションのリンク文字列を生成して返す。
	 * <ul>
	 * <li>管理者ページ
	 * <li>勤怠管理ページ（サイト機能に含まれる場合のみ）
	 * <li>logout
	 * <li>アクセス数
	 * <li>デバッグフラグ切替
	 * <li>テスト用の例外（デバッグ時のみ）
	 * </ul>
	 *
	 * @param wcbArg
	 * @param htmlBuilder
	 * @return
	 * @throws Exception
	 */
	public static String createLeftNaviForAdmin(WbsArgument wcbArg, XwebHtmlBuilder htmlBuilder) throws Exception {
		wcbArg.getSiteContext();
		// Links are ./ relative paths with the MDL navigation class, each an icon followed by a
		// label. Order: admin page, attendance, logout, access count, debug switch, then three
		// test-exception links only when the application runs with isDebug.
		StringBuilder sb = new StringBuilder();
		String href = null;

		// 管理者ページへのリンク
		href = toRelativePath(wcbArg.getRequest(), Wbs1AdministrationWCB.Method.admin);
		sb.append(htmlBuilder.a_start(href, MdlConstants.MdlClass.mdl_navigation__link.value, null));
		sb.append(MdcConstants.icon(MdcConstants.MdcIcon.face, -1));
		sb.append(XsysWords.getInstance().管理者ページ);
		sb.append(htmlBuilder.a_end());

		// 勤怠管理ページへのリンク
		if (hasFunction(wcbArg.getSiteContext(), WbxConstants.SiteFunction.attendance)) {
			// The attendance link appears only when the site's function property lists attendance,
			// checked through hasFunction.
			href = toRelativePath(wcbArg.getRequest(), Wbs1AdministrationWCB.Method.attendanceCheck);
			sb.append(htmlBuilder.a_start(href, MdlConstants.MdlClass.mdl_navigation__link.value, null));
			sb.append(MdcConstants.icon(MdcConstants.MdcIcon.logout, -1));
			sb.append(XsysWords.getInstance().勤怠管理);
			sb.append(htmlBuilder.a_end());
		}

		// ログアウトへのリンク
		href = toRelativePath(wcbArg.getRequest(), Wbs1LoginWCB.Method.logout);
		sb.append(htmlBuilder.a_start(href, MdlConstants.MdlClass.mdl_navigation__link.value, null));
		sb.append(MdcConstants.icon(MdcConstants.MdcIcon.logout, -1));
		sb.append("Logout");
		sb.append(htmlBuilder.a_end());

		// アクセス数用へのリンク
		href = toRelativePath(wcbArg.getRequest(), Wbs1TestWCB.Method.accessInfo);
		sb.append(htmlBuilder.a_start(href, MdlConstants.MdlClass.mdl_navigation__link.value, null));
		sb.append(MdcConstants.icon(MdcConstants.MdcIcon.settings, -1));
		sb.append("アクセス数");
		sb.append(htmlBuilder.a_end());

		// 各種テスト用デバッグ切り替えへのリンク
		href = toRelativePath(wcbArg.getRequest(), Wbs1TestWCB.Method.dubugSwitch);
		sb.append(htmlBuilder.a_start(href, MdlConstants.MdlClass.mdl_navigation__link.value, null));
		sb.append(MdcConstants.icon(MdcConstants.MdcIcon.settings, -1));
		sb.append("デバッグフラグ切替");
		sb.append(htmlBuilder.a_end());

		// The exception test links are debug-only and are the same three as in the general user
		// menu.
		if (AfbApplication.getInstance().isDebug) {
			// タイムアウト例外
			href = toRelativePath(wcbArg.getRequest(), Wbs1TestWCB.Method.error1);
			sb.append(htmlBuilder.a_start(href, MdlConstants.MdlClass.mdl_navigation__link.value, null));
			sb.append(MdcConstants.icon(MdcConstants.MdcIcon.error, -1));
			sb.append("タイプアウト例外");
			sb.append(htmlBuilder.a_end());

			// 重大例外
			href = toRelativePath(wcbArg.getRequest(), Wbs1TestWCB.Method.seriousException);
			sb.append(htmlBuilder.a_start(href, MdlConstants.MdlClass.mdl_navigation__link.value, null));
			sb.append(MdcConstants.icon(MdcConstants.MdcIcon.error, -1));
			sb.append("重大な例外");
			sb.append(htmlBuilder.a_end());

			// 例外ループ
			href = toRelativePath(wcbArg.getRequest(), Wbs1TestWCB.Method.exceptionLoop);
			sb.append(htmlBuilder.a_start(href, MdlConstants.MdlClass.mdl_navigation__link.value, null));
			sb.append(MdcConstants.icon(MdcConstants.MdcIcon.error, -1));
			sb.append("例外ループ");
			sb.append(htmlBuilder.a_end());
		}

		return sb.toString();
	}

	/**
	 * 一般ユーザー向けナビゲーションのリンク文字列を生成して返す。
	 * <ul>
	 * <li>マイページ
	 * <li>メアド変更
	 * <li>パスワード変更
	 * <li>ホーム
	 * <li>管理者ページ（管理者のみ）
	 * <li>logout
	 * <li>デバッグフラグ切替
	 * <li>テスト用の例外（デバッグ時のみ）
	 * </ul>
	 *
	 * @param wcbArg
	 * @param htmlBuilder
	 * @return
	 * @throws Exception
	 */
	public static String createLeftNaviForGeneralUser(WbsArgument wcbArg, XwebHtmlBuilder htmlBuilder) throws Exception {
		wcbArg.getSiteContext();
		// Same link format as the admin menu. Home uses getContextPath, a path from the server
		// root, unlike the other ./ links; the admin link appears only when isAdmin finds the
		// administrator authority on the logged-in account.
		StringBuilder sb = new StringBuilder();
		String href = null;

		// マイページへのリンク
		href = toRelativePath(wcbArg.getRequest(), Wbs1MyPageWCB.Method.myPage);
		sb.append(htmlBuilder.a_start(href, MdlConstants.MdlClass.mdl_navigation__link.value, null));
		sb.append(MdcConstants.icon(MdcConstants.MdcIcon.face, -1));
		sb.append(XsysWords.getInstance().マイページ);
		sb.append(htmlBuilder.a_end());

		// メールアドレス変更へのリンク
		href = toRelativePath(wcbArg.getRequest(), Wbs1MailAdrrssChange1WCB.Method.form);
		sb.append(htmlBuilder.a_start(href, MdlConstants.MdlClass.mdl_navigation__link.value, null));
		sb.append(MdcConstants.icon(MdcConstants.MdcIcon.email, -1));
		sb.append(XsysWords.getInstance().メールアドレス変更);
		sb.append(htmlBuilder.a_end());

		// パスワード変更へのリンク
		href = toRelativePath(wcbArg.getRequest(), Wbs1PasswordChangeWCB.Method.form);
		sb.append(htmlBuilder.a_start(href, MdlConstants.MdlClass.mdl_navigation__link.value, null));
		sb.append(MdcConstants.icon(MdcConstants.MdcIcon.password, -1));
		sb.append(XsysWords.getInstance().パスワード変更);
		sb.append(htmlBuilder.a_end());

		// ホームへのリンク
		href = wcbArg.getRequest().getContextPath();
		sb.append(htmlBuilder.a_start(href, MdlConstants.MdlClass.mdl_navigation__link.value, null));
		sb.append(MdcConstants.icon(MdcConstants.MdcIcon.home, -1));

		sb.append(XsysWords.getInstance().Home);
		sb.append(htmlBuilder.a_end());

		// 管理者ページ
		if (isAdmin(wcbArg)) {
			// isAdmin returns false without a login, so visitors who are not logged in never see
			// this link.
			href = toRelativePath(wcbArg.getRequest(), Wbs1AdministrationWCB.Method.admin);
			sb.append(htmlBuilder.a_start(href, MdlConstants.MdlClass.mdl_navigation__link.value, null));
			sb.append(MdcConstants.icon(MdcConstants.MdcIcon.menu, -1));
			sb.append(XsysWords.getInstance().管理者ページ);
			sb.append(htmlBuilder.a_end());
		}

		// ログアウトへのリンク
		href = toRelativePath(wcbArg.getRequest(), Wbs1LoginWCB.Method.logout);
		sb.append(htmlBuilder.a_start(href, MdlConstants.MdlClass.mdl_navigation__link.value, null));
		sb.append(MdcConstants.icon(MdcConstants.MdcIcon.logout, -1));
		sb.append("Logout");
		sb.append(htmlBuilder.a_end());

		// 各種テスト用デバッグ切り替えへのリンク
		href = toRelativePath(wcbArg.getRequest(), Wbs1TestWCB.Method.dubugSwitch);
		sb.append(htmlBuilder.a_start(href, MdlConstants.MdlClass.mdl_navigation__link.value, null));
		sb.append(MdcConstants.icon(MdcConstants.MdcIcon.settings, -1));
		sb.append("デバッグフラグ切替");
		sb.append(htmlBuilder.a_end());

		// Debug-only links, mirroring the admin menu.
		if (AfbApplication.getInstance().isDebug) {
			// タイムアウト例外
			href = toRelativePath(wcbArg.getRequest(), Wbs1TestWCB.Method.error1);
			sb.append(htmlBuilder.a_start(href, MdlConstants.MdlClass.mdl_navigation__link.value, null));
			sb.append(MdcConstants.icon(MdcConstants.MdcIcon.error, -1));
			sb.append("タイプアウト例外");
			sb.append(htmlBuilder.a_end());

			// 重大例外
			href = toRelativePath(wcbArg.getRequest(), Wbs1TestWCB.Method.seriousException);
			sb.append(htmlBuilder.a_start(href, MdlConstants.MdlClass.mdl_navigation__link.value, null));
			sb.append(MdcConstants.icon(MdcConstants.MdcIcon.error, -1));
			sb.append("重大な例外");
			sb.append(htmlBuilder.a_end());

			// 例外ループ
			href = toRelativePath(wcbArg.getRequest(), Wbs1TestWCB.Method.exceptionLoop);
			sb.append(htmlBuilder.a_start(href, MdlConstants.MdlClass.mdl_navigation__link.value, null));
			sb.append(MdcConstants.icon(MdcConstants.MdcIcon.error, -1));
			sb.append("例外ループ");
			sb.append(htmlBuilder.a_end());
		}

		return sb.toString();
	}





	//================================================================================
	//
	// 日付
	//
	//================================================================================

	/**
	 * 指定された日付が、今日から3か月後の月末より前であれば true を返す。
	 *
	 * @param yyyyMMdd
	 * @return
	 * @throws Exception
	 */
	public static boolean isAcceptDate(int yyyyMMdd) throws Exception {
		// Accepts dates from today inclusive up to, but not including, the last day of the month
		// three months ahead. The limit is now plus three calendar months, moved to month end by
		// BsTimeUtil.setMonthEnd, and compared as a yyyyMMdd integer, whose numeric order matches
		// date order. Example: on the 10th of month M, the 10th onward of M, all of M+1 and M+2,
		// and M+3 up to its second-to-last day pass; that last day and anything before today fail.
		Calendar limitCalendar = BsTimeUtil.createCalendar();
		limitCalendar.add(Calendar.MONTH, 3);
		BsTimeUtil.setMonthEnd(limitCalendar);
		BsLogUtil.debug("calendar2=" + BsTimeUtil.toString(limitCalendar));
		if (yyyyMMdd >= BsTimeUtil.createYyyyMMdd() && yyyyMMdd < BsTimeUtil.toYyyyMMdd(limitCalendar)) {
			return true;
		}
		return false;
	}

	/**
	 * @param calendar
	 * @return
	 * @throws Exception
	 */
	public static boolean isAcceptDate(Calendar calendar) throws Exception {
		// Converts the calendar's date to yyyyMMdd and applies the same window.
		return isAcceptDate(BsTimeUtil.toYyyyMMdd(calendar));
	}





	//================================================================================
	//
	// 画面部品
	//
	//================================================================================

	/**
	 * アイコンとタイトルを並べたカードのタイトル部分を生成して返す。
	 *
	 * @param htmlBuilder
	 * @param title
	 * @param iconTag
	 * @return
	 * @throws Exception
	 */
	public static StringBuilder createCradTitle(XwebHtmlBuilder htmlBuilder, String title, String iconTag)
			throws Exception {
		// A flex row holds the optional icon, a 0.5rem spacer after it and an h6 title, and a
		// 0.5rem-high spacer follows the row; without iconTag neither the icon nor its spacer is
		// written.
		StringBuilder sb = new StringBuilder();
		sb.append(htmlBuilder.div_start(new String[] { ExtwCssUtil.ExtwClass.extw_row.className,
				ExtwCssUtil.ExtwClass.extw_flex_baseline.className }));
		if (!BsStringUtil.isEmpty(iconTag)) {
			sb.append(iconTag);
			sb.append(htmlBuilder.div(ExtwCssUtil.ExtwClass.extw_width_05rem.className));
		}
		sb.append(htmlBuilder.h(6, title));
		sb.append(htmlBuilder.div_end());
		sb.append(htmlBuilder.div(ExtwCssUtil.ExtwClass.extw_height_05rem.className));
		return sb;
	}

	/**
	 * クリックで path に遷移する、アイコン・タイトル・説明付きの大きなボタンを生成して返す。
	 *
	 * @param wcbArg
	 * @param htmlBuilder
	 * @param cssBuiler
	 * @param path
	 * @param iconTag
	 * @param title
	 * @param description
	 * @return
	 * @throws Exception
	 */
	public static String createLargeButton(WbsArgument wcbArg, XwebHtmlBuilder htmlBuilder, CssBuiler cssBuiler,
			String path, String iconTag, String title, String description) throws Exception {
		// The whole card is one button whose onclick navigates to path through
		// WbfJslUtil.locationHref. Layout: a 3rem-wide icon column, then a column with the h6
		// title row and a left-aligned 0.8rem description paragraph; the final div_end calls
		// close, in order, the description wrapper, the text column and the outer row before the
		// button ends.
		String onclickAction = WbfJslUtil.locationHref(path);
		StringBuilder sb = new StringBuilder();
		HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
		globalAttribute.clazz = BsStringUtil.toSsv(ExtwCssUtil.ExtwClass.extw_box_radius_8px.className,
				ExtwCssUtil.ExtwClass.extw_box_shadow_6px.className, "large_button");
		sb.append(htmlBuilder.button_start(globalAttribute, HtmlConstants.HtmlButtonType.button, null, null, false,
				onclickAction));
		sb.append(htmlBuilder.div_start(new String[] { ExtwCssUtil.ExtwClass.extw_row.className }));
		sb.append("<div style=\"vertical-align: top; width: 3rem;\">");
		BsStringUtil.append(sb, iconTag);
		sb.append(htmlBuilder.div_end());
		sb.append(htmlBuilder.div_start());
		sb.append(htmlBuilder.div_start(new String[] { ExtwCssUtil.ExtwClass.extw_row.className }));
		sb.append(htmlBuilder.h(6, title));
		sb.append(htmlBuilder.div_end());
		sb.append("<div style=\"vertical-align: top;\">");
		globalAttribute = new HtmlGlobalAttribute();
		globalAttribute.style = cssBuiler.text_align("left").font_size("0.8rem").padding("0 0.8rem 0 0").build();
		sb.append(htmlBuilder.p(globalAttribute, description, true, false));
		sb.append(htmlBuilder.div_end());
		sb.append(htmlBuilder.div_end());
		sb.append(htmlBuilder.div_end());
		sb.append(htmlBuilder.button_end());
		return sb.toString();
	}





	//================================================================================
	//
	// 前画面URL
	//
	//================================================================================

	/**
	 * トークンに前画面URL(Referer)がまだ保存されていなければ保存する。
	 *
	 * @param wcbArg
	 * @param tokenContext
	 * @throws Exception
	 */
	public static void savePreUrl(WbsArgument wcbArg, WbxTokenContext tokenContext) throws Exception {
		// Only the first call for a token stores the Referer, so repeated renewals on the same
		// page keep the page that first led to it. The value goes into the token's map and into
		// the single preUrl session attribute, which the next token's first save overwrites. A
		// missing Referer is stored as null and still counts as saved, because containsKey is then
		// true.
		HttpSession httpSession = WbfwUtil.getSession(wcbArg, true, true);
		if (!tokenContext.map.containsKey(WbxConstants.SessionAttributeKey.preUrl.name())) {
			String referer = wcbArg.getRequest().getHeader(HttpConstants.RequestHeader.Referer.value);
			tokenContext.map.put(WbxConstants.SessionAttributeKey.preUrl.name(), referer);
			httpSession.setAttribute(WbxConstants.SessionAttributeKey.preUrl.name(), referer); // redirectPreUrl(wcbArg) reads it here
		}
	}

	/**
	 * url1 が空の場合はトークンに保存された前画面URLを返す。
	 *
	 * @param wcbArg
	 * @param tokenContext
	 * @param url1
	 * @return
	 * @throws Exception
	 */
	public static String getPreUrl(WbsArgument wcbArg, WbxTokenContext tokenContext, String url1) throws Exception {
		// An explicit url1 wins; otherwise the Referer saved by savePreUrl for this token is used,
		// which may be null.
		String url = url1;
		if (BsStringUtil.isEmpty(url)) {
			url = (String) tokenContext.map.get(WbxConstants.SessionAttributeKey.preUrl.name());
		}
		return url;
	}

	/**
	 * 前画面URLにリダイレクトする。
	 *
	 * @param wcbArg
	 * @param tokenContext
	 * @param url1
	 * @throws Exception
	 */
	public static void redirectPreUrl(WbsArgument wcbArg, WbxTokenContext tokenContext, String url1) throws Exception {
		// Throws instead of redirecting when neither url1 nor a saved Referer is available.
		String url = getPreUrl(wcbArg, tokenContext, url1);
		if (BsStringUtil.isEmpty(url)) {
			String msg = "url is empty.";
			throw new Exception(msg);
		}
		wcbArg.getResponse().sendRedirect(url);
	}

	/**
	 * セッションに保存された前画面URLにリダイレクトする。
	 *
	 * @param wcbArg
	 * @throws Exception
	 */
	public static void redirectPreUrl(WbsArgument wcbArg) throws Exception {
		// Uses the session-wide preUrl, which holds the Referer from the most recent token that
		// stored one; an empty value throws instead of redirecting.
		HttpSession httpSession = WbfwUtil.getSession(wcbArg, true, true);
		String preUrl = (String) httpSession.getAttribute(WbxConstants.SessionAttributeKey.preUrl.name());
		String preToken = (String) httpSession.getAttribute(WbxConstants.SessionAttributeKey.preToken.name());
		BsLogUtil.debug("redirectPreUrl:preUrl=" + preUrl + " preToken=" + preToken);
		if (BsStringUtil.isEmpty(preUrl)) {
			String msg = "preUrl is empty.";
			throw new Exception(msg);
		}
		wcbArg.getResponse().sendRedirect(preUrl);
	}

	/**
	 * セッションに保存された前画面URLに遷移する onclick 用スクリプトを返す。
	 *
	 * @param wcbArg
	 * @return
	 * @throws Exception
	 */
	public static String onclickActionToBack(WbsArgument wcbArg) throws Exception {
		HttpSession httpSession = WbfwUtil.getSession(wcbArg, true, true);
		String preUrl = (String) httpSession.getAttribute(WbxConstants.SessionAttributeKey.preUrl.name());
		// A missing preUrl is passed to WbfJslUtil.locationHref as null.
		String onclickAction = WbfJslUtil.locationHref(preUrl);
		return onclickAction;
	}





	//================================================================================
	//
	// その他
	//
	//================================================================================

	/**
	 * "名前 : 値" の行をテーブルモデルに追加する。
	 *
	 * @param tableModel
	 * @param name
	 * @param value
	 * @throws Exception
	 */
	public static void addRow(BsTableModel tableModel, String name, String value) throws Exception {
		// Three cells: the name, a colon followed by the HTML space entity, and the value.
		tableModel.addRow(Arrays.asList(new String[] { name,
				":" + HtmlConstants.HtmlSpecialCharacter.space.value, value }));
	}

	/**
	 * 表示用にパスワードを先頭1文字以外 '*' で埋めた8文字の文字列にして返す。
	 *
	 * @param pw
	 * @return
	 * @throws Exception
	 */
	public static String toPasswordForDosp(String pw) throws Exception {
		// Keeps the first character only when pw has at least two characters, then pads with '*'
		// by fillCnt, computed as 8 minus the kept length. Example: secret99 gives s followed by
		// seven '*', the same length for any password of two or more characters, so the real
		// length is hidden.
		String start = null;
		if (BsStringUtil.length(pw) > 1) {
			start = pw.substring(0, 1);
		}
		int fillCnt = 8 - BsStringUtil.length(start);
		return BsStringUtil.fillSuffix(start, fillCnt, '*');
	}

	/**
	 * タイトルと本文からなる簡単なメッセージ画面のHTMLを生成して返す。
	 *
	 * @param htmlBuilder
	 * @param title
	 * @param body
	 * @param option		本文の後に追加するHTML
	 * @return
	 * @throws Exception
	 */
	public static String simpleMessage(HtmlBuilder htmlBuilder, String title, String body, String option)
			throws Exception {
		// Two 1rem spacers separate the h5 title from the body paragraph, one follows it, then the
		// optional HTML; sb is then reassigned to the 6-column grid cell wrapper and to the
		// portfolio grid wrapper in turn.
		StringBuilder sb = new StringBuilder();
		sb.append(htmlBuilder.div(ExtwCssUtil.ExtwClass.extw_height_1rem.className));
		sb.append(htmlBuilder.h(5, title));
		sb.append(htmlBuilder.div(ExtwCssUtil.ExtwClass.extw_height_1rem.className));
		sb.append(htmlBuilder.div(ExtwCssUtil.ExtwClass.extw_height_1rem.className));
		sb.append(htmlBuilder.p(body, true));
		sb.append(htmlBuilder.div(ExtwCssUtil.ExtwClass.extw_height_1rem.className));
		if (!BsStringUtil.isEmpty(option)) {
			sb.append(option);
		}
		sb = MdlCreator.getInstance().grid_cell(6, sb);
		sb = MdlCreator.getInstance().grid_portfolio(sb, true);
		return sb.toString();
	}

	public static String simpleMessage(HtmlBuilder htmlBuilder, String title, String body) throws Exception {
		return simpleMessage(htmlBuilder, title, body, null);
	}

	/**
	 * メールアドレスの書式が不正な場合は msgList にメッセージを追加する。
	 *
	 * @param emailAddress
	 * @param msgList
	 * @throws Exception
	 */
	public static void validateEmailAddress(String emailAddress, List msgList) throws Exception {
		// BsMailUtil.checkEmailAddress decides validity; an invalid address appends the fixed
		// message to msgList, which must accept additions.
		if (!BsMailUtil.checkEmailAddress(emailAddress)) {
			msgList.add("Eメールアドレスの書式が妥当ではありません。");
		}
	}

	/**
	 * メールアドレスの書式が不正な場合は inputName のフィールドエラーを追加する。
	 *
	 * @param validationResult
	 * @param inputName
	 * @param emailAddress
	 * @throws Exception
	 */
	public static void validateEmailAddress(XsysValidationResult validationResult, String inputName,
			String emailAddress) throws Exception {
		// Same check, recorded as a field error under inputName so it is tied to that input.
		if (!BsMailUtil.checkEmailAddress(emailAddress)) {
			validationResult.addFieldError(inputName,
					"Eメールアドレスの書式が妥当ではありません。");
		}
	}

	/**
	 * クラス名をキーとして値をマップに格納する。
	 */
	public static void putToMap(Map map, Class clazz, Object value) {
		// Keys are Class.getName() strings, the same scheme setAttribute uses for the session.
		map.put(clazz.getName(), value);
	}

	public static void putToMap(Map map, Object value) {
		// Uses the runtime class, so the matching getMapValue call must pass value.getClass(), not
		// a supertype.
		putToMap(map, value.getClass(), value);
	}

	/**
	 * クラス名をキーとしてマップから値を取得する。
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getMapValue(Map map, Class clazz) {
		// Unchecked: the caller's target type is not verified here.
		return (T) map.get(clazz.getName());
	}

	@SuppressWarnings("unchecked")
	public static <T> T of(Object value) {
		// Only changes the static type; a wrong target type fails with ClassCastException at the
		// caller's assignment.
		return (T) value;
	}

	public static String readTextFile(InputStream is) throws Exception {
		// Reads the whole stream as text in BsConstants.charset.
		return BsStreamUtil.readAsString(is, BsConstants.charset);
	}

	public static String readTextFile(File file) throws Exception {
		// Existence is checked first by BsFileUtil.notEexistsException, so a missing file fails
		// before any reading.
		BsFileUtil.notEexistsException(file);
		return BsFileUtil.readAsString(file, BsConstants.charset);
	}

	/**
	 * リクエストの検証結果IDに対応する検証結果をセッションから取得して返す。
	 *
	 * @param wcbArg
	 * @return	検証結果IDが無い場合は null を返す。
	 * @throws Exception
	 */
	public static XsysValidationResult getValidationResult(WbsArgument wcbArg) throws Exception {
		// Three outcomes: no validationId parameter returns null; a parameter with no stored
		// result throws; an id that differs from the stored one throws. Because only one result is
		// stored per session, reloading a page after a newer saveValidationResult fails the id
		// check.
		WbsRequestParameter requestParameter = wcbArg.getRequestParameter();
		String validationId = requestParameter.getAsString(WbxConstants.SessionAttributeKey.validationId.name());
		BsLogUtil.debug("validationId=" + validationId);
		if (BsStringUtil.isEmpty(validationId)) {
			return null;
		}
		HttpSession httpSession = WbfwUtil.getSession(wcbArg, false, true);
		XsysValidationResult validationResult = (XsysValidationResult) getAttribute1(httpSession,
				WbxConstants.SessionAttributeKey.validationId);
		if (validationResult == null) {
			throw new Exception("検証オブジェクトが存在しません。");
		}
		if (!validationId.equals(validationResult.id)) {
			throw new Exception("検証IDが不正です。");
		}
		return validationResult;
	}

	/**
	 * src 中の target より後ろの文字列を返す。
	 */
	public static String getSuffix(String src, String target) {
		// Uses the first occurrence of target. Example: src a/b/c with target / gives b/c. When
		// target is absent indexOf is -1, so the cut starts at target.length() - 1: src abc with
		// target xy gives bc.
		int index = src.indexOf(target);
		return src.substring(index + target.length());
	}

	public static String toEmenetId(String src) {
		// Appends the __eid suffix to src; toDataListId below derives its id the same way with
		// __datalist.
		return src + "__eid";
	}

	public static String toDataListId(String src) {
		return src + "__datalist";
	}

	/**
	 * リクエストのページ番号からページネーションを生成して返す。
	 *
	 * @param wcbArg
	 * @return
	 * @throws Exception
	 */
	public static EtcPagination cretaePagination(WbsArgument wcbArg) throws Exception {
		WbsRequestParameter requestParameter = wcbArg.getRequestParameter();
		// The page parameter is parsed by BsNumberUtil.parseInteger with -1 given as the fallback
		// value.
		String page = requestParameter.getAsString(WbxConstants.SessionAttributeKey.page.name());
		EtcPagination pagination = new EtcPagination();
		pagination.setPageNumReq(BsNumberUtil.parseInteger(page, Integer.valueOf(-1)));
		return pagination;
	}

	public static String cretaeBbreadcrumbs(WbsArgument wcbArg, WbxPath... xwebPaths) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < xwebPaths.length; i++) {
			WbxPath path = xwebPaths[i];
		}
		return sb.toString();
	}

	/**
	 * サイトのプロパティで指定された機能に element が含まれているかを返す。
	 *
	 * @param siteContext
	 * @param element
	 * @return
	 * @throws Exception
	 */
	public static boolean hasFunction(WbsSiteContext siteContext, String element) throws Exception {
		// The site property named by SitePropertyKey.function is searched for element with
		// EtcEnumStrUtil.contains, the same helper isAdmin uses on authority codes.
		String siteFunction = siteContext.propertyMap.get(XsysWebUtil.SitePropertyKey.function.name());
		return EtcEnumStrUtil.contains(siteFunction, element);
	}

	public static boolean hasFunction(WbsSiteContext siteContext, Enum aEnum) throws Exception {
		// Enum form: the constant's name() is the feature string, so SiteFunction.attendance
		// checks for attendance.
		return hasFunction(siteContext, aEnum.name());
	}





	//================================================================================
	//
	// メール
	//
	//================================================================================

	/**
	 * サイトの送信者情報を設定したメールを生成して返す。
	 *
	 * @param siteContext
	 * @return
	 * @throws Exception
	 */
	public static CmsvMessage createMail(WbsSiteContext siteContext) throws Exception {
		// Only sender address and personal name are filled from the site context; recipient,
		// subject and body are set by the caller, as addMailToQueue does.
		CmsvMessage wbs1Mail = new CmsvMessage();
		BsLogUtil.debug("####### createMail:siteContext.mailSenderAddresse=" + siteContext.mailSenderAddress);
		wbs1Mail.from = siteContext.mailSenderAddress;
		wbs1Mail.personal = siteContext.mailSenderPersonal;
		return wbs1Mail;
	}

	/**
	 * メールを生成して送信キューに追加する。
	 *
	 * @param wcbArg
	 * @param dtsSessionSite
	 * @param mailTo
	 * @param subject
	 * @param content
	 * @return
	 * @throws Exception
	 */
	public static CmsvMessage addMailToQueue(WbsArgument wcbArg, DtsSession dtsSessionSite, String mailTo,
			String subject, String content) throws Exception {
		// The subject gets the site prefix through XwebMailContentHelper.subject and the site
		// footer is appended after content; the message is queued through Wbs1ServerUtil on
		// dtsSessionSite rather than sent here, and the built message is returned.
		WbsSiteContext siteContext = wcbArg.getSiteContext();
		XwebMailContentHelper mailContentHelper = XwebMailContentHelper.getInstance();
		CmsvMessage toWbs1Mail = createMail(siteContext);
		toWbs1Mail.to = mailTo;
		toWbs1Mail.subject = mailContentHelper.subject(siteContext.mailSubjectPrefix, subject);
		StringBuilder contentSb = new StringBuilder();
		contentSb.append(content);
		contentSb.append(mailContentHelper.siteFooter(wcbArg));
		toWbs1Mail.content = contentSb.toString();
		Wbs1ServerUtil.getInstance().addMailToQueue(dtsSessionSite, toWbs1Mail);
		return toWbs1Mail;
	}

	/**
	 * 個人IDに対応するアカウントのログインID宛てのメールを送信キューに追加する。
	 *
	 * @param wcbArg
	 * @param dtsSessionSite
	 * @param toPersonId
	 * @param subject
	 * @param content
	 * @return
	 * @throws Exception
	 */
	public static CmsvMessage addMailToQueue(WbsArgument wcbArg, DtsSession dtsSessionSite, long toPersonId,
			String subject, String content) throws Exception {
		// The account's loginId is used as the recipient address; PersonManager is chosen by the
		// site's data source name.
		PersonManager personManager = PersonManager.getInstance(wcbArg.getSiteContext().getDataSourceName());
		Wbs1Account account = personManager.getAccountByPersonId(toPersonId);
		return addMailToQueue(wcbArg, dtsSessionSite, account.loginId, subject, content);
	}

	/**
	 * タイトル付きの枠で content を囲んだHTMLを返す。
	 *
	 * @param htmlBuilder
	 * @param title
	 * @param content
	 * @return
	 * @throws Exception
	 */
	public static String createTitledBox(HtmlBuilder htmlBuilder, String title, CharSequence content) throws Exception {
		// A div with the extw_box_1 class holds a title from ExtwCssUtil.extw_box_title followed
		// by content, appended through BsStringUtil.append.
		StringBuilder sb = new StringBuilder();
		HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
		globalAttribute.clazz = BsStringUtil.toSsv(ExtwCssUtil.ExtwClass.extw_box_1.className);
		sb.append(htmlBuilder.div_start(globalAttribute, false));
		sb.append(ExtwCssUtil.extw_box_title(htmlBuilder, title, null));
		BsStringUtil.append(sb, content);
		sb.append(htmlBuilder.div_end());
		return sb.toString();
	}

	/**
	 * アカウントの概要を改行区切りの文字列で返す。
	 *
	 * @param account
	 * @return
	 */
	public static String createAccountSummary(Wbs1Account account) {
		StringBuilder sb = new StringBuilder();
		sb.append("個人ID=" + account.personId);
		sb.append("\n個人ID=" + account.nickname);
		sb.append("\n性別=" + account.sexCode);
		sb.append("\n招待コード=" + account.inviteCode);
		return sb.toString();
	}

	/**
	 * サーブレットパスの2つ目の "/" 以降を返す。
	 *
	 * @param httpReq
	 * @return
	 */
	public static String getServletPathAfter(HttpServletRequest httpReq) {
		// Example: servlet path /app/page/x gives /page/x, the part from the second slash on with
		// that slash included. The path needs a second slash, otherwise indexOf returns -1 and
		// substring throws StringIndexOutOfBoundsException.
		return httpReq.getServletPath().substring(httpReq.getServletPath().indexOf("/", 1));
	}





	//================================================================================
	//
	// サムネイル
	//
	//================================================================================

	/**
	 * 先頭のサムネイルファイルのパスを返す。
	 *
	 * @param uriEntity
	 * @param path
	 * @return	サムネイルが無い場合は null を返す。
	 * @throws Exception
	 */
	public static String createThumbnailPath(XfilUriEntityB uriEntity, String path) throws Exception {
		String imagePath = null;
		// thumbnailFiles is parsed as a CSV row and only its first name is used; the subdirectory
		// from XfilUtil.toEntityPath is joined to path with a slash and to the file name with no
		// separator added. No names gives null.
		List<String> fileNameList = BsCsvUtil.parseCsvRow(uriEntity.thumbnailFiles, true);
		if (!BsCollectionUtil.isEmpty(fileNameList)) {
			String fileName = BsCollectionUtil.getFirst(fileNameList);
			String subDir = XfilUtil.toEntityPath(uriEntity.id);
			imagePath = path + "/" + subDir + fileName;
		}
		return imagePath;
	}

	/**
	 * CSV 形式のサムネイルファイル名からそれぞれのパスのリストを生成して返す。
	 *
	 * @param entityId
	 * @param thumbnailFiles
	 * @param methodPath
	 * @return
	 * @throws Exception
	 */
	public static List<String> createThumbnailPathList(long entityId, String thumbnailFiles, String methodPath)
			throws Exception {
		List<String> pathList = new ArrayList<>();
		// Same path shape as createThumbnailPath, one entry per CSV name in order; an empty parse
		// result gives an empty list, not null.
		List<String> fileNameList = BsCsvUtil.parseCsvRow(thumbnailFiles, true);
		if (!BsCollectionUtil.isEmpty(fileNameList)) {
			String subDir = XfilUtil.toEntityPath(entityId);
			for (int i = 0; i < fileNameList.size(); i++) {
				String fileName = fileNameList.get(i);
				pathList.add(methodPath + "/" + subDir + fileName);
			}
			return pathList;
		}
		return pathList;
	}

	public static List<String> createThumbnailPathList(XfilUriEntity uriEntity, String methodPath) throws Exception {
		// Both entity overloads pass id and thumbnailFiles to the long-id version.
		return createThumbnailPathList(uriEntity.id, uriEntity.thumbnailFiles, methodPath);
	}

	public static List<String> createThumbnailPathList(XfilUriEntityB uriEntity, String methodPath) throws Exception {
		return createThumbnailPathList(uriEntity.id, uriEntity.thumbnailFiles, methodPath);
	}

	public static String getNoImageUrl(WbsArgument wcbArg) {
		// Fixed relative image path; the request argument does not change it.
		return "image/no_image_640x480.png";
	}

}
