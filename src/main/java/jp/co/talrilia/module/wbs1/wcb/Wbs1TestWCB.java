/*
 * Serves admin test pages: an access-count table, a toggle for the application-wide debug flag,
 * and three endpoints that throw on purpose to exercise error handling. Each Method constant
 * reports this class and its own name as the method to call, so constants and public methods share
 * names. Page-producing methods build an HTML fragment and hand it to outputPage, which wraps it
 * in grid markup, fills the base template and writes the response.
 */
package jp.co.talrilia.module.wbs1.wcb;

import java.util.List;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.html.common.HtmlGlobalAttribute;
import jp.co.talrilia.html.util.HtmlUtil;
import jp.co.talrilia.module.wbfw.common.WbSessionTimeoutException;
import jp.co.talrilia.module.wbfw.common.WbfwConstants;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.wbs1.dao.Wbs1AccessCountDAO;
import jp.co.talrilia.module.wbs1.model.Wbs1AccessCount;
import jp.co.talrilia.module.xweb.common.WbxConstants;
import jp.co.talrilia.module.xweb.common.WbxPath;
import jp.co.talrilia.module.xweb.common.XwebUtil;
import jp.co.talrilia.web.mdl.MdlCreator;
import jp.co.talrilia.web.server.WbsArgument;

/**
 * 管理者用のテストページ(アクセス数、デバッグフラグ切替、例外処理の確認)。
 */
public class Wbs1TestWCB extends Wbs1AbstractDashboardWCB {

	/** エンドポイントメソッド */
	public enum Method implements WbxPath {
		/** アクセス数 */
		accessInfo,
		/** デバッグフラグ切替 */
		dubugSwitch,
		/** セッションタイムアウト例外 */
		error1,
		/** 重大な例外 */
		seriousException,
		/** 例外処理中の例外(例外ループ) */
		exceptionLoop,
		;

		private final String path;

		Method() {
			// The path is computed once per constant, when the enum is initialized, from the
			// constant itself with a null second argument.
			this.path = XwebUtil.createPath(this, null);
		}

		@Override
		public String getClassName() {
			return Wbs1TestWCB.class.getName();
		}

		@Override
		public String getMethodName() {
			// The constant name is the reported method name, so renaming a constant changes which
			// method it points to.
			return this.name();
		}

		@Override
		public String getPath() {
			return this.path;
		}
	}

	@Override
	protected String createLeftNavi(WbsArgument wcbArg) throws Exception {
		return XwebUtil.createLeftNaviForAdmin(wcbArg, getHtmlBuilder2());
	}

	/**
	 * アクセス数(wbs1_access_count)の一覧を表示する。
	 */
	public void accessInfo(WbsArgument wcbArg) throws Exception {
		List<Wbs1AccessCount> accessCountList;
		// The session is closed as soon as the list is read, so the HTML below is built without
		// holding a connection.
		try (DtsSession dtsSession = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this)) {
			accessCountList = Wbs1AccessCountDAO.getInstance().getList(dtsSession, Wbs1AccessCountDAO.MODE_key, null);
		}

		StringBuilder table = new StringBuilder();
		HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
		globalAttribute.clazz = "mdl-data-table";
		table.append(getHtmlBuilder().table_start(globalAttribute));
		table.append(getHtmlBuilder().tr_start());
		table.append(getHtmlBuilder().th("mdl-data-table__cell--non-numeric"));
		table.append("キー");
		table.append(getHtmlBuilder().th_end());
		table.append(getHtmlBuilder().th(null));
		table.append("アクセス数");
		table.append(getHtmlBuilder().th_end());
		table.append(getHtmlBuilder().tr_end());
		for (Wbs1AccessCount accessCount : accessCountList) {
			table.append(getHtmlBuilder().tr_start());
			table.append(getHtmlBuilder().tableCell("mdl-data-table__cell--non-numeric"));
			// Keys are HTML-encoded before insertion, while the count is appended as-is.
			table.append(HtmlUtil.encode(accessCount.key));
			table.append(getHtmlBuilder().td_end());
			table.append(getHtmlBuilder().tableCell(null));
			table.append(accessCount.count);
			table.append(getHtmlBuilder().td_end());
			table.append(getHtmlBuilder().tr_end());
		}
		table.append(getHtmlBuilder().table_end());

		outputPage(wcbArg, "アクセス数", XwebUtil.createTitledBox(getHtmlBuilder(), "アクセス数", table));
	}

	/**
	 * デバッグフラグ(AfbApplication.isDebug)を切り替えて、切替後の状態を表示する。
	 */
	public void dubugSwitch(WbsArgument wcbArg) throws Exception {
		AfbApplication application = AfbApplication.getInstance();
		// Flips one shared flag on the application instance, so it affects every later request,
		// not just this one; calling twice restores the original value.
		application.isDebug = !application.isDebug;
		getLogger().info("isDebug=" + application.isDebug);

		String message = "デバッグフラグ: " + (application.isDebug ? "ON" : "OFF");
		outputPage(wcbArg, "デバッグフラグ切替", XwebUtil.simpleMessage(getHtmlBuilder(), "デバッグフラグ切替", message));
	}

	/**
	 * セッションタイムアウト例外を発生させる(セッションタイムアウトの画面を確認する)。
	 */
	public void error1(WbsArgument wcbArg) throws Exception {
		throw new WbSessionTimeoutException("セッションタイムアウト例外のテスト");
	}

	/**
	 * 例外を発生させる(エラー画面とWebマスターへのメールを確認する)。
	 */
	public void seriousException(WbsArgument wcbArg) throws Exception {
		throw new Exception("重大な例外のテスト", new IllegalStateException("重大な例外のテスト(原因)"));
	}

	/**
	 * エラー画面の表示中にも例外が発生するようにして例外を発生させる(例外ループの検出を確認する)。
	 */
	public void exceptionLoop(WbsArgument wcbArg) throws Exception {
		// エラー画面(Wbs1ErrorWCB.error)はtrap属性があると例外を投げる
		wcbArg.getRequest().setAttribute(WbfwConstants.RequestAttributeKey.trap.name(), "例外ループのテスト(エラー画面)");
		// The trap attribute has to be set before throwing, because the error page reads it while
		// handling this exception and throws again.
		throw new Exception("例外ループのテスト");
	}

	/**
	 * ページを出力する
	 */
	protected void outputPage(WbsArgument wcbArg, String title, CharSequence content) throws Exception {
		// Copies the content, then wraps it in a 12-column grid cell and that cell in the
		// portfolio grid, reassigning sb to each returned builder.
		StringBuilder sb = new StringBuilder(content);
		sb = MdlCreator.getInstance().grid_cell(12, sb);
		sb = MdlCreator.getInstance().grid_portfolio(sb, true);

		String html = getBaseHtml(wcbArg);
		html = replace(wcbArg, title, null, html);
		// Content is inserted after replace has run on the template, so text inside the content is
		// not itself processed by replace.
		html = BsStringUtil.replace(html, WbxConstants.PlaceHolder.content.value, sb);

		WbfwUtil.outputHtml(wcbArg, html);
	}
}
