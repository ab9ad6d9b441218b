/*
 * Builds two administrator HTML pages: a menu of admin functions and a monthly attendance
 * calendar. Each public endpoint opens a data-source session in try-with-resources, assembles its
 * body in a StringBuilder and applies the page title to the base layout. It then puts the body
 * into the layout's content placeholder and writes the response. The Method enum supplies the path
 * for each endpoint, which the menu uses to link to the attendance page. Calendar markup comes
 * from an inner subclass of AttendanceCalendarCreator that overrides how month links are formed.
 */
package jp.co.talrilia.module.wbs1.wcb;

import java.util.Calendar;

import javax.servlet.http.HttpSession;

import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.wbs1.model.Wbs1Account;
import jp.co.talrilia.module.xsys.common.XsysWords;
import jp.co.talrilia.module.xweb.common.WbxConstants;
import jp.co.talrilia.module.xweb.common.WbxPath;
import jp.co.talrilia.module.xweb.common.XwebIconManager;
import jp.co.talrilia.module.xweb.common.XwebUtil;
import jp.co.talrilia.web.mdl.MdlCreator;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsRequestParameter;

/**
 * 管理者メニューを作成するクラス.
 *
 */
public class Wbs1AdministrationWCB extends Wbs1AbstractDashboardWCB {

	@Override
	protected String createLeftNavi(WbsArgument wcbArg) throws Exception {
		// The same admin navigation builder is also appended inside the menu body by admin_L2,
		// with the second HTML builder in both places.
		return XwebUtil.createLeftNaviForAdmin(wcbArg, getHtmlBuilder2());
	}

	/**
	 * エンドポイントメソッド.
	 *
	 * @param wcbArg
	 * @throws Exception
	 */
	public void admin(WbsArgument wcbArg) throws Exception {
		// The session and login account are looked up before the data-source session opens and are
		// then handed to admin_L2 as they are.
		HttpSession httpSession = WbfwUtil.getSession(wcbArg, false, true);
		Wbs1Account loginAccount = XwebUtil.getLoginAccount(wcbArg, false);

		// Try-with-resources closes the data-source session after the HTML is written, or when
		// either step throws.
		try (DtsSession dtsSession = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this);) {
			// ページ部分1を作成
			String s = admin_L2(wcbArg, httpSession, dtsSession, loginAccount);

			// HTMLレスポンスを作成
			WbfwUtil.outputHtml(wcbArg, s.toString());
		}
	}

	/**
	 * 管理者メニュー のHTMLを作成する.
	 *
	 * @param wcbArg
	 * @param httpSession
	 * @param dtsSession
	 * @param loginAccount ログインアカウント
	 * @return 管理者メニュー のHTML
	 * @throws Exception
	 */
	protected String admin_L2(WbsArgument wcbArg, HttpSession httpSession, DtsSession dtsSession, Wbs1Account loginAccount) throws Exception {
		wcbArg.getSiteContext();
		StringBuilder content = new StringBuilder();
		// Opens the portfolio grid container; the div_end appended near the end of this method
		// closes it, so any new items must go between the two.
		content.append(MdlCreator.getInstance().div_grid_portfolio_start(false));

		// 勤怠管理
		if (XwebUtil.hasFunction(wcbArg.getSiteContext(), WbxConstants.SiteFunction.attendance)) {
			// The attendance link is added only when the site has the attendance function enabled;
			// otherwise the menu holds just the line break and navigation.
			String href = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.attendanceCheck);
			content.append(MdlCreator.getInstance().navigationLink(href, false, "勤怠管理",
					XwebIconManager.createTag(XwebIconManager.WebIcon.attendanceSchedule)));
			content.append("\n");
			content.append(getHtmlBuilder().br());
		}
		content.append(getHtmlBuilder().br());

		// TODO ここに要素を追加

		// 左カラム
		content.append(XwebUtil.createLeftNaviForAdmin(wcbArg, getHtmlBuilder2()));

		content.append(getHtmlBuilder().div_end());

		// レイアウトを適用
		String s = getBaseHtml(wcbArg);
		// The title is substituted while the layout holds no body yet, so the content placeholder
		// is filled afterwards with the finished menu.
		s = replace(wcbArg, XsysWords.getInstance().管理者ページ, null, s);
		s = BsStringUtil.replace(s, WbxConstants.PlaceHolder.content.value, content);
		return s;
	}

	/** エンドポイントメソッド */
	public enum Method implements WbxPath {
		admin, //
		attendanceCheck, //
		;

		private final String path;

		Method() {
			// Each constant computes its path once, when the enum is initialised, and getPath
			// returns that cached value.
			this.path = XwebUtil.createPath(this, null);
		}

		@Override
		public String getClassName() {
			return Wbs1AdministrationWCB.class.getName();
		}

		@Override
		public String getMethodName() {
			// The constant names match this class's endpoint methods admin and attendanceCheck.
			return this.name();
		}

		@Override
		public String getPath() {
			return this.path;
		}

	}

	/**
	 * 勤怠管理を表示する.
	 *
	 * @param wcbArg
	 * @throws Exception
	 */
	public void attendanceCheck(WbsArgument wcbArg) throws Exception {
		HttpSession httpSession = WbfwUtil.getSession(wcbArg, false, true);
		WbsRequestParameter param = wcbArg.getRequestParameter();

		StringBuilder content = new StringBuilder();

		String s = param.getAsString(WbxConstants.QueryParam.year.name());
		int year = BsNumberUtil.parseInteger(s, -1);
		s = param.getAsString(WbxConstants.QueryParam.month.name());
		int month = BsNumberUtil.parseInteger(s, -1);
		// A missing or unparsable year gives -1, so both year and month fall back to today;
		// Calendar.MONTH is zero-based, so March (2) becomes 3. A valid year with no month leaves
		// month at -1.
		if (year <= 0) {
			Calendar calendar = BsTimeUtil.createCalendar();
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH) + 1;
		}
		final long workspaceId = 1L;

		// 勤怠カレンダー
		try (DtsSession dtsSession = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this);) {
			// カレンダーを作成
			InnerAttendanceCalendarCreator attendanceCalendarCreator = new InnerAttendanceCalendarCreator();
			attendanceCalendarCreator.setHtmlBuilder(getHtmlBuilder2());

			// Builds the calendar for the chosen year and month, passing -1L and the fixed
			// workspace id of 1.
			StringBuilder calendar = attendanceCalendarCreator.create(wcbArg, dtsSession, year, month, -1L, workspaceId);
			// The calendar is wrapped in a grid cell of size 12 before being placed in the
			// portfolio grid at the next step.
			calendar = new StringBuilder(MdlCreator.getInstance().grid_cell(12, calendar));
			content.append(calendar);
		}

		content = MdlCreator.getInstance().grid_portfolio(content, true);

		// レイアウトを適用
		String html = getBaseHtml(wcbArg);
		html = replace(wcbArg, XsysWords.getInstance().勤怠管理, null, html);
		html = BsStringUtil.replace(html, WbxConstants.PlaceHolder.content.value, content);

		// HTMLレスポンスを作成
		WbfwUtil.outputHtml(wcbArg, html.toString());
	}

	/**
	 * 勤怠管理用カレンダー作成クラス.
	 *
	 */
	class InnerAttendanceCalendarCreator extends AttendanceCalendarCreator {
		@Override
		protected String createMonthUrl(int year, int month) throws Exception {
			String p1 = WbfwUtil.createParameter(WbxConstants.QueryParam.year, Integer.toString(year));
			String p2 = WbfwUtil.createParameter(WbxConstants.QueryParam.month, Integer.toString(month));
			String p3 = WbfwUtil.createParameter(WbxConstants.QueryParam.attendanceId, Long.toString(workspaceId));

			// Builds a relative link back to attendanceCheck, with year, month and attendanceId as
			// query parameters.
			StringBuilder sb = new StringBuilder(String.valueOf(XwebUtil.toRelativePath(wcbArg.getRequest(), Method.attendanceCheck)));
			sb.append(WbfwUtil.createUrlQuery(p1, p2, p3));

			return null;
		}
	}
}
