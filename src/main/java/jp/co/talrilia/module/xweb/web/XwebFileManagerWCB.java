/*
 * Serves a web file manager under the servlet path "file", mapping a site path to a real file or
 * directory through WbfwUtil.getFile. A request to file() either streams the file, renders a
 * listing or detail page with rename, delete and make-directory forms, or is sent on by its
 * registered method code to submit. submit changes the file system and then redirects back to
 * file(). baseUrl is instance state set at the start of file() and read by every HTML builder and
 * by submit, so file() must run first on the instance. uploadEnabled and directryMenuEnabled
 * decide which optional rows the listing shows.
 */
package jp.co.talrilia.module.xweb.web;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.activation.BsMimeUtil;
import jp.co.talrilia.base.core.BsConstants;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.net.BsNetUtil;
import jp.co.talrilia.base.net.BsURI;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.base.table.BsTableUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.css.common.CssUtil;
import jp.co.talrilia.html.common.HtmlConstants.HtmlInputType;
import jp.co.talrilia.html.util.HtmlUtil;
import jp.co.talrilia.module.wbfw.common.WbfwConstants;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.wbfw.common.WbfwXXXX;
import jp.co.talrilia.module.wbfw.common.WbsUploadContext;
import jp.co.talrilia.module.wbfw.html.WbfwHtmlTableCreator;
import jp.co.talrilia.module.wbs1.wcb.Wbs1AbstractDashboardWCB;
import jp.co.talrilia.module.xweb.common.WbxConstants;
import jp.co.talrilia.rmi.common.RmiMethodContext;
import jp.co.talrilia.scf.util.ScfFileUtil;
import jp.co.talrilia.web.ajax.scriptiny.ScriptinyUtil;
import jp.co.talrilia.web.javascript.WbfJavaScript;
import jp.co.talrilia.web.javascript.WbfJslUtil;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsContainer;
import jp.co.talrilia.web.server.WbsRequestParameter;
import jp.co.talrilia.web.server.WbsResourceHolder;
import jp.co.talrilia.web.server.WbxxCmcManager;
import jp.co.talrilia.web.servlet.WbsMainServlet;
import jp.co.talrilia.web.session.WbxxSequenceAttributeHandle;

/**
 * ファイルマネージャ
 *
 */
public class XwebFileManagerWCB extends Wbs1AbstractDashboardWCB {

	// /////////////////////////////////////////////////
	// WCB 関連
	// /////////////////////////////////////////////////
	public static final String					METHOD_file			= "file";

	// /////////////////////////////////////////////////
	// Parameter INDEX
	// /////////////////////////////////////////////////
	public static final String					SUBMIT_MODE_upload	= "upload";

	/**
	 * Request parameter keys: HRPK_path carries the site path that each handler resolves through
	 * WbfwUtil.getFile, and HRPK_func selects which action form is shown above a listing or detail
	 * view.
	 */
	public static final String					HRPK_path			= "path";
	public static final String					HRPK_destPath		= "destPath";
	public static final String					HRPK_func			= "func";

	/**
	 * Action values used twice: as the func value on the button links, and as the mode that each
	 * posted form passes to WbfwXXXX.createParameterMap and that submit compares against
	 * submitMode.
	 */
	public static final String					HRPV_rename			= "rename";
	public static final String					HRPV_delete			= "delete";
	public static final String					HRPV_makeDir		= "makeDir";

	// form element name
	public static final String					FEN_name			= "name";

	// /////////////////////////////////////////////////
	// 表示辞書 INDEX
	// /////////////////////////////////////////////////
	public static final String					WDCC_newName		= "新しい名前";

	// /////////////////////////////////////////////////
	// 権限 INDEX
	// /////////////////////////////////////////////////
	public static final int						AUTH_ref			= 1;									// 閲覧
	/**
	 * Bit flags combined with "|" and tested with "&": AUTH_ref is 1 and AUTH_del is 2, so a mask
	 * holding both is 3.
	 */
	public static final int						AUTH_del			= AUTH_ref << 1;						// 削除

	// /////////////////////////////////////////////////
	// 一時的なグランド変数
	// /////////////////////////////////////////////////
	boolean uploadEnabled = false;
	/**
	 * Both flags are read only by the page builders: uploadEnabled adds the upload row in
	 * fileList_L1, and directryMenuEnabled adds the action-button row in fileList_L2.
	 */
	boolean directryMenuEnabled = true;

	/**
	 * Full request URL, set at the start of each file() call; every link, form action and redirect
	 * built afterwards is concatenated onto it.
	 */
	String							baseUrl;

	protected String				sortColumnName;				// ソート用
	protected boolean				isAscending;				// ソート用


	/**
	 * メソッドコンテキストを返す<br>
	 * 指定されたサーブレットパスからmethodKeyを取得する。<br>
	 * methodKeyは各WCBで定数定義される。<br>
	 *
	 * @param wcbArg
	 * @return
	 * @throws Exception
	 */
	public static RmiMethodContext getMethodContext(WbsArgument wcbArg) throws Exception {
		// The method key is the servlet path with its leading slash removed by
		// BsFileUtil.deleteTopSlash.
		String methodKey = BsFileUtil.deleteTopSlash(wcbArg.getRequest().getServletPath());
		RmiMethodContext methodContext = null;
		// Only the key METHOD_file produces a context; any other servlet path returns null.
		if ( METHOD_file.equals(methodKey) ) {
			methodContext = new RmiMethodContext(XwebFileManagerWCB.class.getName(), METHOD_file);
		}
		return methodContext;
	}


	/**
	 * Entry point, with three outcomes: dispatch by method code, stream a real file, or render the
	 * HTML page. baseUrl is assigned before the dispatch, so a dispatched submit can build its
	 * redirects from it.
	 */
	public void file(WbsArgument wcbArg) throws Exception {
		// 準備．リクエストパラメータ等
		// このページの URL（サイトのフォルダー）：/file は別のページ（XfilFileListWCB）のパス
		baseUrl = wcbArg.getRequest().getRequestURL().toString();
		WbsRequestParameter requestParameter = wcbArg.getRequestParameter();

		// フォームの cmc（登録済みメソッドコード）は、そのメソッドへ
		RmiMethodContext methodContext = WbsResourceHolder.getInstance().cmcManager.getMethodContextByCode(wcbArg,
				requestParameter.getAsString(WbfwConstants.HRPK_classMethodCode));
		// When the classMethodCode parameter resolves to a registered method, that method (for
		// example submit for the posted forms) is invoked reflectively on this same instance, and
		// rendering is skipped.
		if (methodContext != null) {
			WbfwUtil.invoke(this, methodContext.methodName, wcbArg);
			return;
		}

		// 実際のファイルへのリクエストの場合（path はサイトのパス：サイトのリソースフォルダーで探す）
		String targetPath = requestParameter.getAsString(HRPK_path);
		BsLogUtil.debug("fileList_L1:#1 targetPath=" + targetPath);
		File targetFile = WbfwUtil.getFile(wcbArg, targetPath);
		BsLogUtil.debug("fileList_L1:#1 targetFile=" + targetFile.getPath());
		// A regular file is handed to the main servlet for output; a directory or a missing path
		// falls through to page rendering.
		if (targetFile.isFile()) {
			// 実際のファイルへの出力
			WbsContainer webContainer = WbsResourceHolder.getInstance().webContainer;
			WbsMainServlet mainServlet = webContainer.mainServlet;
			mainServlet.fileOutput(wcbArg, targetFile);
		} else {
			// サブミット処理か否か
			String submitMode = requestParameter.getAsString("submitMode");
			BsLogUtil.debug("submit:submitMode=" + submitMode);
			String html = null;
			// For an upload post the temporary files are moved into the target directory first, so
			// the listing rendered next already shows them; both branches render the same page.
			if (BsStringUtil.equals(submitMode, SUBMIT_MODE_upload)) {
				uploadFinishProcess(wcbArg, requestParameter);
				html = fileList_L1(wcbArg, requestParameter);
			} else {
				html = fileList_L1(wcbArg, requestParameter);
			}

			// html 出力
			WbfwUtil.outputHtml(wcbArg, html.toString());
		}
	}

	/**
	 * Builds the whole page: template, head scripts and styles, title replacement, then a content
	 * table swapped in for the content placeholder.
	 */
	public String fileList_L1(WbsArgument wcbArg, WbsRequestParameter requestParameter) throws Exception {
		// 表示テンプレート取得
		String baseHtml = getBaseHtml(wcbArg);

		// スクリプト準備
		List<String> scriptLibNameList = new ArrayList<String>();
		scriptLibNameList.add("base");
		scriptLibNameList.add("TableControl");
		StringBuilder headScript = WbfJslUtil.createScript(scriptLibNameList, null);

		// head 生成
		StringBuilder head = new StringBuilder();
		// The tinysorter script and style match the "sortable" class and element id that
		// fileListTable puts on the listing table.
		head.append(getHtmlBuilder().toScriptSrcLinkTag("module/tinysorter/packed.js"));
		head.append(CssUtil.cssLink("module/tinysorter/style.css"));
		// スクリプト
		head.append(headScript);
		// head title, head, サイト名・ナビゲーションなどの置き換え
		baseHtml = replace(wcbArg, "File List", null, baseHtml, List.of(head.toString()), null);

		// The mask is fixed here at AUTH_ref | AUTH_del = 3, so both permission checks further
		// down pass.
		int auth = AUTH_ref
				| AUTH_del
		; // 権限

		String targetPath = requestParameter.getAsString(HRPK_path);
		BsLogUtil.debug("fileList_L1:#1 targetPath=" + targetPath);
		// リクエスト path パラメータ無い場合
		if (BsStringUtil.isEmpty(targetPath)) {
			throw new Exception("targetPath Is Null.");
		}
		BsLogUtil.debug("fileList_L1:#2 targetPath=" + targetPath);


		// コンテンツ生成
		StringBuilder contentBuilder = new StringBuilder();
		contentBuilder.append(getHtmlBuilder().table_start());
		if (uploadEnabled) {
			contentBuilder.append(getHtmlBuilder().tr_start());
			contentBuilder.append(getHtmlBuilder().tableCell());
			contentBuilder.append(uploadForm(wcbArg, targetPath));
			contentBuilder.append(getHtmlBuilder().td_end());
			contentBuilder.append(getHtmlBuilder().tr_end());
		}
		contentBuilder.append(getHtmlBuilder().tr_start());
		contentBuilder.append(getHtmlBuilder().tableCell());

			File targetFile = WbfwUtil.getFile(wcbArg, targetPath);

		// A directory gets the listing; anything else, including a path that does not exist
		// (isDirectory is false for it), gets the detail view.
		if (targetFile.isDirectory()) {
			// 表示内容. ファイルリスト
			contentBuilder.append(fileList_L2(wcbArg, requestParameter, targetPath, targetFile, auth));
		} else {
			// 実際のファイル
			contentBuilder.append(selectedFile(wcbArg, requestParameter, targetPath, targetFile, auth));
		}
		contentBuilder.append(getHtmlBuilder().td_end());
		contentBuilder.append(getHtmlBuilder().tr_end());
		contentBuilder.append(getHtmlBuilder().table_end());

		// コンテンツ部分置き換え
		String html = BsStringUtil.replace(baseHtml, WbxConstants.PlaceHolder.content.value, contentBuilder);

		return html;
	}

	// ==========================================
	// 内容生成
	// ==========================================

	/**
	 * @param wcbArg
	 * @param requestParameter
	 * @param targetPath
	 * @param targetFile
	 * @return
	 * @throws Exception
	 */
	protected StringBuilder fileList_L2(WbsArgument wcbArg, WbsRequestParameter requestParameter, String targetPath, File targetFile, int auth) throws Exception {
		// リクエストパラメータ関連
		String func = requestParameter.getAsString(HRPK_func);

		BsLogUtil.debug("getMainHtml:func=" + func);

		StringBuilder sb = new StringBuilder();

		// The two leading rows are fixed spacer cells placed before any action form.
		sb.append(getHtmlBuilder().table_start(null, null, null, 0, 0, 0, null));
		sb.append(getHtmlBuilder().tr_start());
		sb.append(getHtmlBuilder().tableCell(1, 1, null, "10", 2, 1));
		sb.append(getHtmlBuilder().td_end());
		sb.append(getHtmlBuilder().tr_end());
		sb.append(getHtmlBuilder().tr_start());
		sb.append(getHtmlBuilder().tableCell(1, 1, null, "0", 2, 1, null));
		sb.append(getHtmlBuilder().td_end());
		sb.append(getHtmlBuilder().tr_end());
		// Only one action form is shown per request; an absent or unknown func shows none.
		if ( BsStringUtil.equals(func, HRPV_rename) ) {
			sb.append(getHtmlBuilder().tr_start());
			sb.append(getHtmlBuilder().tableCell(1, 1, null, "0", 2, 1, null));
			sb.append(renameHtml(wcbArg, targetPath));
			sb.append(getHtmlBuilder().td_end());
			sb.append(getHtmlBuilder().tr_end());
		} else if ( BsStringUtil.equals(func, HRPV_delete) ) {
			sb.append(getHtmlBuilder().tr_start());
			sb.append(getHtmlBuilder().tableCell(1, 1, null, "0", 2, 1, null));
			sb.append(deleteHtml(wcbArg, targetPath));
			sb.append(getHtmlBuilder().td_end());
			sb.append(getHtmlBuilder().tr_end());
		} else if ( BsStringUtil.equals(func, HRPV_makeDir) ) {
			sb.append(getHtmlBuilder().tr_start());
			sb.append(getHtmlBuilder().tableCell(1, 1, null, "0", 2, 1, null));
			sb.append(makeDirHtml(wcbArg, targetPath));
			sb.append(getHtmlBuilder().td_end());
			sb.append(getHtmlBuilder().tr_end());
		}

		// The action forms above are closed before form1 opens, so they are not nested inside it;
		// form1 posts back to baseUrl.
		sb.append(getHtmlBuilder().form_start("form1", baseUrl, "POST", null));
		if (directryMenuEnabled) {
			sb.append(getHtmlBuilder().tr_start());
			sb.append(getHtmlBuilder().tableCell(1, 1, null, "0", 2, 1, null));
			sb.append(getHtmlBuilder().lineSep);
			sb.append(directryMenuHtml(wcbArg, targetPath, auth));
			sb.append(getHtmlBuilder().td_end());
			sb.append(getHtmlBuilder().tr_end());
			sb.append(getHtmlBuilder().tr_start());
			sb.append(getHtmlBuilder().tableCell());
			sb.append(getHtmlBuilder().td_end());
			sb.append(getHtmlBuilder().tr_end());
		}
		sb.append(getHtmlBuilder().tr_start());
		sb.append(getHtmlBuilder().tableCell());

		sb.append(fileListTable(wcbArg, targetPath, targetFile));

		sb.append(getHtmlBuilder().td_end());
		sb.append(getHtmlBuilder().tr_end());
		sb.append(getHtmlBuilder().form_end());
		sb.append(getHtmlBuilder().table_end());

		return sb;
	}

	/**
	 * Builds the GET buttons for rename, delete and make-directory. Each one reloads this page
	 * with func set, which makes fileList_L2 show the matching form.
	 */
	protected StringBuilder directryMenuHtml(WbsArgument wcbArg, String targetPath, int auth) throws Exception {
		StringBuilder sb = new StringBuilder();

		// Only AUTH_ref is tested, and it gates all three buttons together.
		if ( (auth & AUTH_ref) == 0) {
			// 閲覧権限なし
			return sb;
		}

		// "名前変更"ボタン
		String url = baseUrl + "?" + wcbArg.getSiteContext().createSessionQuery(wcbArg) + "&" + "cmc"
				+ "=" + METHOD_file
				+ "&" + HRPK_path + "=" + URLEncoder.encode(targetPath, BsConstants.charset.name())
				+ "&" + HRPK_func + "=" + HRPV_rename;
		// Each link URL-encodes the path with the platform charset; for example "/docs/a b"
		// becomes "%2Fdocs%2Fa+b" with URLEncoder.
		String script = WbfJavaScript.onclick_setLocationHref(url);
		sb.append(getHtmlBuilder().inputButton(HtmlInputType.button, null, "名前変更", null, script));
		sb.append(getHtmlBuilder().lineSep);

		// "削除"ボタン
		url = baseUrl + "?" + wcbArg.getSiteContext().createSessionQuery(wcbArg) + "&" + "cmc"
				+ "=" + METHOD_file
				+ "&" + HRPK_path + "=" + URLEncoder.encode(targetPath, BsConstants.charset.name())
				+ "&" + HRPK_func + "=" + HRPV_delete;
		script = WbfJavaScript.onclick_setLocationHref(url);
		sb.append(getHtmlBuilder().inputButton(HtmlInputType.button, null, BsWords.getInstance().delete, null, script));
		sb.append(getHtmlBuilder().lineSep);

		// "ディレクトリ作成"ボタン
		url = baseUrl + "?" + wcbArg.getSiteContext().createSessionQuery(wcbArg) + "&" + "cmc"
				+ "=" + METHOD_file
				+ "&" + HRPK_path + "=" + URLEncoder.encode(targetPath, BsConstants.charset.name())
				+ "&" + HRPK_func + "=" + HRPV_makeDir;
		script = WbfJavaScript.onclick_setLocationHref(url);
		sb.append(getHtmlBuilder().inputButton(HtmlInputType.button, null, BsWords.getInstance().directory + "作成", null, script));
		sb.append(getHtmlBuilder().lineSep);

		return sb;
	}

	/**
	 * Builds a breadcrumb of links, one per path segment that is a real directory.
	 */
	protected StringBuilder createTreePath(WbsArgument wcbArg, String targetPath) throws Exception {
		BsURI uri = BsNetUtil.parseUri(targetPath);
		String tmpStr = uri.path;

		// A leading slash is removed and a trailing one added, so every segment, the last one
		// included, ends at a '/' and is flushed by the loop. Example: "/a/b" becomes "a/b/"; at
		// index 1 the loop links "a" to path "a", and at index 3 it links "b" to path "a/b".
		if (tmpStr.startsWith("/")) {
			tmpStr = tmpStr.substring(1);
		}
		if (!tmpStr.endsWith("/")) {
			tmpStr += "/";
		}
		List<String> pathList = new ArrayList<String>();
		StringBuilder segment = new StringBuilder(128);
		char curChar = 0;
		for (int i = 0; i < tmpStr.length(); i++) {
			curChar = tmpStr.charAt(i);
			switch (curChar) {
			case '/':
				String newTarget = tmpStr.substring(0, i);
				String url = baseUrl + "?"
						+ wcbArg.getSiteContext().createSessionQuery(wcbArg)
						+ "cmc" + "=" + METHOD_file
						+ "&" + HRPK_path + "=" + URLEncoder.encode(newTarget, BsConstants.charset.name());

				// Prefixes are resolved with the site context's toRealPath, not WbfwUtil.getFile,
				// and a segment whose prefix is not a directory gets no link.
				File targetFile = new File(wcbArg.getSiteContext().toRealPath(wcbArg, newTarget));
				if (targetFile.isDirectory()) {
					String linkHtml = HtmlUtil.link(url, null, null, segment).toString();
					pathList.add(linkHtml);
				}

				// segment delete
				segment.delete(0, segment.length());
				break;
			default:
				// segment append
				segment.append(curChar);
				break;
			}
		}

		// create treePath
		StringBuilder pathHtml = new StringBuilder(256);
		pathHtml.append(getHtmlBuilder().div_start(new String[] { "box01" }));
		for (int i = 0; i < pathList.size(); i++) {
			String linkHtml = pathList.get(i);
			// The separator goes only between links, so a single directory produces no " / ".
			if (i > 0) {
				pathHtml.append(" / ");
			}
			pathHtml.append(linkHtml);
		}
		pathHtml.append(getHtmlBuilder().div_end());

		return pathHtml;
	}

	protected StringBuilder fileListTable(WbsArgument wcbArg, String targetPath, File dir) throws Exception {
		// tableModel 生成
		BsTableModel tableModel = ScfFileUtil.fileListToTableModel(dir, 0);
		BsLogUtil.debug("tableModel.getRowCount()=" + tableModel.getRowCount());
		List<BsTableColumn> tableColumnList = BsTableUtil.createTableColumnList(tableModel.getTableColumnModel(), false);

		// fileList 内容生成
		StringBuilder sb  = new StringBuilder();

		// create tableViewer
		HtmlTableCreator htmlTableCreator = new HtmlTableCreator(targetPath);
		htmlTableCreator.tableCssClass = "sortable"; 
		htmlTableCreator.elementId = "table_01"; 

		// build script ナビゲーション上部バーDIV
		sb.append(ScriptinyUtil.naviScript());

		// テーブル全体定義
		sb.append(getHtmlBuilder().div_start(new String[] { "tableView" }));

		sb.append(htmlTableCreator.createTable(wcbArg, tableColumnList, tableModel, "100%"));

		sb.append(getHtmlBuilder().div_end());

		return sb;
	}


	/**
	 * Detail view for a path that is not a directory: it offers rename and delete only, a direct
	 * link, and an inline preview for images.
	 */
	protected StringBuilder selectedFile(WbsArgument wcbArg, WbsRequestParameter requestParameter, String targetPath, File targetFile, int auth) throws Exception {
		wcbArg.getDtsSession(this);

		// リクエストパラメータ関連
		String func = requestParameter.getAsString(HRPK_func);

		StringBuilder sb = new StringBuilder(2048);

		sb.append(getHtmlBuilder().table_start(null, null, null, 0, 0, 0, null));
		sb.append(getHtmlBuilder().tr_start());
		sb.append(getHtmlBuilder().tableCell(1, 1, null, "10", 2, 1));
		sb.append(getHtmlBuilder().td_end());
		sb.append(getHtmlBuilder().tr_end());
		sb.append(getHtmlBuilder().tr_start());
		sb.append(getHtmlBuilder().tableCell(1, 1, null, "0", 2, 1, null));
		sb.append(getHtmlBuilder().td_end());
		sb.append(getHtmlBuilder().tr_end());
		// Unlike the listing, there is no make-directory form here, because the target is not a
		// directory.
		if ( BsStringUtil.equals(func, HRPV_rename) ) {
			sb.append(getHtmlBuilder().tr_start());
			sb.append(getHtmlBuilder().tableCell(1, 1, null, "0", 2, 1, null));
			sb.append(renameHtml(wcbArg, targetPath));
			sb.append(getHtmlBuilder().td_end());
			sb.append(getHtmlBuilder().tr_end());
		} else if ( BsStringUtil.equals(func, HRPV_delete) ) {
			sb.append(getHtmlBuilder().tr_start());
			sb.append(getHtmlBuilder().tableCell(1, 1, null, "0", 2, 1, null));
			sb.append(deleteHtml(wcbArg, targetPath));
			sb.append(getHtmlBuilder().td_end());
			sb.append(getHtmlBuilder().tr_end());
		}

		sb.append(getHtmlBuilder().form_start("form1", baseUrl, "POST", null));

		sb.append(getHtmlBuilder().tr_start());
		sb.append(getHtmlBuilder().tableCell(1, 1, null, "0", 2, 1, null));
		// Rename and delete here are gated only by AUTH_ref; there is no separate directory menu
		// flag.
		if ( (auth & AUTH_ref) != 0 ) {
			// "名前変更"ボタン
			String url = baseUrl + "?" + wcbArg.getSiteContext().createSessionQuery(wcbArg)
					+ "cmc" + "=" + METHOD_file
					+ "&" + HRPK_path + "=" + URLEncoder.encode(targetPath, BsConstants.charset.name())
					+ "&" + HRPK_func + "=" + HRPV_rename;
			String script = WbfJavaScript.onclick_setLocationHref(url);
			sb.append(getHtmlBuilder().inputButton(HtmlInputType.button, null, "名前変更", null, script));
			sb.append(getHtmlBuilder().lineSep);
			// "削除"ボタン
			url = baseUrl + "?" + wcbArg.getSiteContext().createSessionQuery(wcbArg)
					+ "cmc" + "=" + METHOD_file
					+ "&" + HRPK_path + "=" + URLEncoder.encode(targetPath, BsConstants.charset.name())
					+ "&" + HRPK_func + "=" + HRPV_delete;
			script = WbfJavaScript.onclick_setLocationHref(url);
			sb.append(getHtmlBuilder().inputButton(HtmlInputType.button, null, BsWords.getInstance().delete, null, script));
			sb.append(getHtmlBuilder().lineSep);
		}
		sb.append(getHtmlBuilder().td_end());
		sb.append(getHtmlBuilder().tr_end());

		sb.append(getHtmlBuilder().tr_start());
		sb.append(getHtmlBuilder().tableCell(1, 1, 0, 0, 2, 1, null));
		sb.append(getHtmlBuilder().div_start(new String[] { "box01" }));
		// The href is the raw site path, not a baseUrl query, so the browser fetches the resource
		// by its site path.
		StringBuilder linkHtml = HtmlUtil.link(targetPath, null, null, targetFile.getName());
		sb.append(linkHtml);
		sb.append(getHtmlBuilder().div_end());
		sb.append(getHtmlBuilder().td_end());
		sb.append(getHtmlBuilder().tr_end());

		// Whether a preview is shown is decided by BsMimeUtil from the file name alone; the image
		// source is the same site path.
		if (BsMimeUtil.isImageFile(targetFile.getName())) {
			sb.append(getHtmlBuilder().tr_start());
			sb.append(getHtmlBuilder().tableCell(1, 1, 0, 0, 2, 1, null));
			String url = targetPath;
			sb.append(getHtmlBuilder().image(url, targetFile.getName()));
			sb.append(getHtmlBuilder().td_end());
			sb.append(getHtmlBuilder().tr_end());
		}

		sb.append(getHtmlBuilder().form_end());
		sb.append(getHtmlBuilder().table_end());

		return sb;
	}


	/**
	 * ファイル/ディレクトリ 名前変更フォーム生成
	 *
	 * @param wcbArg
	 * @param targetPath
	 * @return
	 * @throws Exception
	 */
	protected StringBuilder renameHtml(WbsArgument wcbArg, String targetPath) throws Exception {
		WbxxSequenceAttributeHandle sessionAttribute = null;

		boolean isEdit = true;

		StringBuilder sb = new StringBuilder();

		sb.append(getHtmlBuilder().lineSep);
		sb.append(getHtmlBuilder().form_start("form02", baseUrl, "POST", null));

		WbxxCmcManager cmcManager = WbsResourceHolder.getInstance().cmcManager;
		// The id of the context registered for this class's submit, together with the mode, goes
		// to WbfwXXXX.createParameterMap, and the map becomes hidden fields. A post is therefore
		// dispatched by file() to submit, which reads the mode.
		RmiMethodContext methodContext = cmcManager.getMethodContextByName(wcbArg, this.getClass().getName() + ".submit");
		Map<String, Object> parameterMap = WbfwXXXX.createParameterMap(wcbArg, methodContext.id, HRPV_rename);
		parameterMap.put(HRPK_path, targetPath);
		sb.append(getHtmlBuilder().createHiddenTags(parameterMap));
		sb.append(getHtmlBuilder().div_start(new String[] { "box01" }));

		File file = WbfwUtil.getFile(wcbArg, targetPath);
		// The heading wording depends on whether the path is currently a directory.
		if (file.isDirectory()) {
			sb.append(BsWords.getInstance().directoryName);
		} else {
			sb.append(BsWords.getInstance().fileRename);
		}

		sb.append(getHtmlBuilder().table_start(null, null, null, 0, 0, 0, null));

		sb.append(getHtmlBuilder().tr_start());
		sb.append(getHtmlBuilder().tableCell(1, 1, "form_01_td_item"));
		sb.append(WDCC_newName);
		sb.append(getHtmlBuilder().td_end());

		sb.append(getHtmlBuilder().tableCell(1, 1, "form_01_td_value"));
		{
			String formElementName = FEN_name;
			String inputStyle = CssUtil.createStyle(2) + " " + WbfJslUtil.onFocus_blur(isEdit);
			// The text field is named FEN_name and pre-filled with the current name; submit reads
			// it back as the "name" parameter.
			sb.append(getHtmlBuilder().textField(formElementName, file.getName(), -1, -1, null, inputStyle));
		}
		sb.append(getHtmlBuilder().td_end());

		sb.append(getHtmlBuilder().tableCell(1, 1, "form_01_td_value"));
		{
			sb.append(getHtmlBuilder().inputButton(HtmlInputType.submit, null, BsWords.getInstance().execute, null, null));
			sb.append(getHtmlBuilder().td_end());
		}

		sb.append(getHtmlBuilder().tr_end());

		sb.append(getHtmlBuilder().table_end());

		sb.append(getHtmlBuilder().div_end());

		sb.append(getHtmlBuilder().form_end());

		return sb;
	}

	/**
	 * Confirmation form: the hidden fields carry HRPV_delete and the path, and a single submit
	 * button posts them to submit.
	 */
	protected StringBuilder deleteHtml(WbsArgument wcbArg, String targetPath) throws Exception {
		wcbArg.getDtsSession(this);
		WbxxSequenceAttributeHandle sessionAttribute = null;

		boolean isEdit = true;

		StringBuilder sb = new StringBuilder();

		sb.append(getHtmlBuilder().lineSep);
		sb.append(getHtmlBuilder().form_start("form02", baseUrl, "POST", null));

		WbxxCmcManager cmcManager = WbsResourceHolder.getInstance().cmcManager;
		RmiMethodContext methodContext = cmcManager.getMethodContextByName(wcbArg, this.getClass().getName() + ".submit");
		Map<String, Object> parameterMap = WbfwXXXX.createParameterMap(wcbArg, methodContext.id, HRPV_delete);
		parameterMap.put(HRPK_path, targetPath);
		sb.append(getHtmlBuilder().createHiddenTags(parameterMap));
		sb.append(getHtmlBuilder().div_start(new String[] { "box01" }));

		File file = WbfwUtil.getFile(wcbArg, targetPath);
		if (file.isDirectory()) {
			sb.append(BsWords.getInstance().directory + "削除");
		} else {
			sb.append(BsWords.getInstance().fileDelete);
		}

		sb.append(getHtmlBuilder().table_start(null, null, null, 0, 0, 0, null));

		sb.append(getHtmlBuilder().tr_start());
		sb.append(getHtmlBuilder().tableCell(1, 1, "form_01_td_item"));
		sb.append(getHtmlBuilder().inputButton(HtmlInputType.submit, null, BsWords.getInstance().delete, null, null));
		sb.append(getHtmlBuilder().td_end());

		sb.append(getHtmlBuilder().tr_end());

		sb.append(getHtmlBuilder().table_end());

		sb.append(getHtmlBuilder().div_end());

		sb.append(getHtmlBuilder().form_end());

		return sb;
	}


	/**
	 * Same hidden-field setup as the rename form, with HRPV_makeDir; the name field starts empty,
	 * and the new directory is created under targetPath.
	 */
	protected StringBuilder makeDirHtml(WbsArgument wcbArg, String targetPath) throws Exception {
		wcbArg.getDtsSession(this);
		WbxxSequenceAttributeHandle sessionAttribute = null;

		boolean isEdit = true;

		StringBuilder sb = new StringBuilder();

		sb.append(getHtmlBuilder().lineSep);
		sb.append(getHtmlBuilder().form_start("form02", baseUrl, "POST", null));

		WbxxCmcManager cmcManager = WbsResourceHolder.getInstance().cmcManager;
		RmiMethodContext methodContext = cmcManager.getMethodContextByName(wcbArg, this.getClass().getName() + ".submit");
		Map<String, Object> parameterMap = WbfwXXXX.createParameterMap(wcbArg, methodContext.id, HRPV_makeDir);
		parameterMap.put(HRPK_path, targetPath);
		sb.append(getHtmlBuilder().createHiddenTags(parameterMap));
		sb.append(getHtmlBuilder().div_start(new String[] { "box01" }));
		sb.append(BsWords.getInstance().directory + "作成");

		sb.append(getHtmlBuilder().table_start(null, null, null, 0, 0, 0, null));

		sb.append(getHtmlBuilder().tr_start());
		sb.append(getHtmlBuilder().tableCell(1, 1, "form_01_td_item"));
		sb.append(BsWords.getInstance().directory);
		sb.append(getHtmlBuilder().td_end());

		sb.append(getHtmlBuilder().tableCell(1, 1, "form_01_td_item"));
		{
			String formElementName = FEN_name;
			String inputStyle = CssUtil.createStyle(2) + " " + WbfJslUtil.onFocus_blur(isEdit);
			sb.append(getHtmlBuilder().textField(formElementName, null, -1, -1, null, inputStyle));
		}
		sb.append(getHtmlBuilder().td_end());

		sb.append(getHtmlBuilder().tableCell(1, 1, "form_01_td_value"));
		{
			sb.append(getHtmlBuilder().inputButton(HtmlInputType.submit, null, BsWords.getInstance().execute, null, null));
			sb.append(getHtmlBuilder().td_end());
		}

		sb.append(getHtmlBuilder().tr_end());

		sb.append(getHtmlBuilder().table_end());

		sb.append(getHtmlBuilder().div_end());

		sb.append(getHtmlBuilder().form_end());

		return sb;
	}


	/**
	 * Multipart form whose hidden parameters carry SUBMIT_MODE_upload, the mode file() checks
	 * before calling uploadFinishProcess. It is rendered only when uploadEnabled is true.
	 */
	protected StringBuilder uploadForm(WbsArgument wcbArg, String targetPath) throws Exception {
		wcbArg.getSiteContext();

		boolean isEdit = true;

		StringBuilder sb = new StringBuilder();

		sb.append(getHtmlBuilder().form_start("uploadForm", "POST", "multipart/form-data"));

			sb.append(getHtmlBuilder().lineSep);

			Map<String, Object> parameterMap = WbfwXXXX.createParameterMap(wcbArg, SUBMIT_MODE_upload);

			sb.append(getHtmlBuilder().createHiddenTags(parameterMap));

			sb.append(getHtmlBuilder().div_start(new String[] { "box01" }));
			sb.append(BsWords.getInstance().upload);

			sb.append(getHtmlBuilder().table_start(null, null, null, 0, 0, 0, null));

			sb.append(getHtmlBuilder().tr_start());
			sb.append(getHtmlBuilder().tableCell(1, 1, "form_01_td_item"));
			sb.append(BsWords.getInstance().対象ファイル);
			sb.append(getHtmlBuilder().td_end());

			sb.append(getHtmlBuilder().tableCell(1, 1, "form_01_td_value"));
			{
				String formElementName = FEN_name;
				String inputStyle = CssUtil.createStyle(2) + " " + WbfJslUtil.onFocus_blur(isEdit);
			}
			sb.append(getHtmlBuilder().td_end());

			sb.append(getHtmlBuilder().tableCell(1, 1, "form_01_td_item"));
			{
				sb.append(getHtmlBuilder().td_end());
			}

			sb.append(getHtmlBuilder().tr_end());

			sb.append(getHtmlBuilder().table_end());

			sb.append(getHtmlBuilder().div_end());

		sb.append(getHtmlBuilder().form_end());

		return sb;
	}

	/**
	 * Moves each uploaded temp file into the directory resolved from the path parameter, keeping
	 * the client's file name; an empty upload list does nothing.
	 */
	protected void uploadFinishProcess(WbsArgument wcbArg, WbsRequestParameter requestParameter) throws Exception {
		String targetPath = requestParameter.getAsString(HRPK_path);
		File destDir = WbfwUtil.getFile(wcbArg, targetPath);
		BsLogUtil.debug("destDir=" + destDir);

		BsLogUtil.debug("uploadContextList.size()=" + requestParameter.uploadContextList.size());

		for (int i = 0; i < requestParameter.uploadContextList.size(); i++) {
			WbsUploadContext uploadContext = requestParameter.uploadContextList.get(i);
			// childFile throws an IOException for a name that resolves outside destDir. That stops
			// the loop, and files already moved stay where they are.
			File newFile = childFile(destDir, uploadContext.fileName);
			BsFileUtil.rename(uploadContext.tempFile, newFile);
		}

	}

	/**
	 * 指定ディレクトリ配下のファイルを返す
	 *
	 * @param dir
	 * @param name
	 * @return
	 * @throws IOException
	 */
	private static File childFile(File dir, String name) throws IOException {
		// Resolves name under dir and returns it only if its canonical path lies inside dir's
		// canonical path.
		File child = new File(dir, name);
		// A null dir falls back to new File(""), whose canonical path is the process working
		// directory.
		String basePath = (dir != null ? dir : new File("")).getCanonicalPath();
		// The trailing separator stops a sibling with a shared prefix from matching: with base
		// "/site/docs/", the path "/site/docs2/x" is rejected.
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		// Example: dir "/site/docs" with name "../x" gives "/site/x" and throws, while "a/b" gives
		// "/site/docs/a/b" and passes. An empty name or "." resolves to dir itself, which lacks
		// the trailing separator and is rejected.
		if (!child.getCanonicalPath().startsWith(basePath)) {
			throw new IOException("invalid file name: " + name);
		}
		return child;
	}

	// ==========================================
	// 情報更新
	// ==========================================
	public void submit(WbsArgument wcbArg) throws Exception {
		// Reached only through the method-code dispatch in file(); it performs one action selected
		// by submitMode and always ends in a redirect, except for an unknown mode, which writes
		// nothing.
		WbsRequestParameter requestParameter = wcbArg.getRequestParameter();

		String submitMode = requestParameter.getAsString("submitMode");
		BsLogUtil.debug("submit:submitMode=" + submitMode);

		if ( BsStringUtil.equals(submitMode, HRPV_rename) ) {
			// リクエストパラメータからデータ取得
			String targetPath = requestParameter.getAsString(HRPK_path);
			// targetPath を変換
			File oldFile = WbfwUtil.getFile(wcbArg, targetPath);

			String name = requestParameter.getAsString("name");

			// ファイル名変更処理
			File newFile = childFile(oldFile.getParentFile(), name);
			oldFile.renameTo(newFile);

			// リダイレクト
			String url = baseUrl + "?" + wcbArg.getSiteContext().createSessionQuery(wcbArg)
					+ "cmc" + "=" + METHOD_file
					+ "&" + HRPK_path + "=" + URLEncoder.encode(BsStringUtil.replace(targetPath, oldFile.getName(), name).toString(), BsConstants.charset.name());
			wcbArg.getResponse().sendRedirect(url);
		} else if ( BsStringUtil.equals(submitMode, HRPV_delete) ) {
			// リクエストパラメータからデータ取得
			String targetPath = requestParameter.getAsString(HRPK_path);
			// targetPath を変換
			File file = WbfwUtil.getFile(wcbArg, targetPath);
			// ファイル削除処理
			if (BsFileUtil.deleteFile(file)) {
				// リダイレクト
				String url = baseUrl + "?" + wcbArg.getSiteContext().createSessionQuery(wcbArg)
						+ "cmc" + "=" + METHOD_file
						+ "&" + HRPK_path + "=" + URLEncoder.encode(BsStringUtil.replace(targetPath, file.getName(), "").toString(), BsConstants.charset.name());
				wcbArg.getResponse().sendRedirect(url);
			} else {
				// リダイレクト
				String url = baseUrl + "?" + wcbArg.getSiteContext().createSessionQuery(wcbArg)
						+ "cmc" + "=" + METHOD_file
						+ "&" + HRPK_path + "=" + URLEncoder.encode(targetPath, BsConstants.charset.name());
				wcbArg.getResponse().sendRedirect(url);
			}
		} else if ( BsStringUtil.equals(submitMode, HRPV_makeDir) ) {
			// リクエストパラメータからデータ取得
			String targetPath = requestParameter.getAsString(HRPK_path);
			// targetPath を変換
			File baseDir = WbfwUtil.getFile(wcbArg, targetPath);

			String name = requestParameter.getAsString("name");

			// ディレクトリ作成処理
			File dir = childFile(baseDir, name);
			// mkdirs also creates intermediate directories, so a name such as "a/b", which passes
			// childFile, makes both levels.
			dir.mkdirs();

			// リダイレクト
			String url = baseUrl + "?"
					+ "sid" + "=" + wcbArg.getRequest().getRequestedSessionId()
					+ "&" + "cmc" + "=" + METHOD_file
					+ "&" + HRPK_path + "=" + URLEncoder.encode(targetPath, BsConstants.charset.name());
			wcbArg.getResponse().sendRedirect(url);
		}

	}

	// ==========================================
	// 内部クラス
	// ==========================================
	/**
	 * テーブル生成.
	 * 
	 */
	protected class HtmlTableCreator extends WbfwHtmlTableCreator {
		String targetPath;

		Object objectId;
		boolean isDir;

		public HtmlTableCreator(String targetPath) {
			this.targetPath = targetPath;
		}


		@Override
		public void createRowPreTrans(WbsArgument wcbArg, MmdField mmdField, BsTableColumn tableColumn, Object value, int rowSeq) throws Exception {
			// Runs for each cell of a row before the cells are rendered, and records the row's
			// fileName and isDir values by matching columnName.
			if ( BsStringUtil.equalsIgnoreCase(mmdField.columnName, "fileName") ) {
				objectId = value;
			}
			if ( BsStringUtil.equalsIgnoreCase(mmdField.columnName, "isDir") ) {
				isDir = (Boolean)value;
			}
		}

		@Override
		protected StringBuilder createCellValue(WbsArgument wcbArg, MmdField mmdField, BsTableColumn tableColumn, Object value, int rowId) throws Exception {
			wcbArg.getRequest().getSession(false);
			// Matches on tableColumnName, whereas createRowPreTrans matches on columnName.
			if ( BsStringUtil.equalsIgnoreCase(mmdField.tableColumnName, "fileName") ) {
				// ファイル名表示
				StringBuilder sb = new StringBuilder();

				// Example: targetPath "/docs" with value "a.txt" gives "?path=%2Fdocs%2Fa.txt".
				// Following it reaches file(), which streams a file or lists a directory.
				String path = baseUrl + "?" + HRPK_path + "=" + URLEncoder.encode(targetPath + "/" + value, BsConstants.charset.name());
				sb.append(XwebFileManagerWCB.this.getHtmlBuilder().a(path, value.toString()));
				sb.append(XwebFileManagerWCB.this.getHtmlBuilder().a_end());

				return sb;
			} else {
				// 通常処理
				return super.createCellValue(wcbArg, mmdField, tableColumn, value, rowId);
			}
		}
	}

}
