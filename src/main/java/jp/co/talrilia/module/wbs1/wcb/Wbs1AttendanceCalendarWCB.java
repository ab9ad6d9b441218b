/*
 * Renders the attendance calendar page for the logged-in user. The year and month come from
 * request parameters, with the current month used when no valid year is given. The calendar is
 * built for the session's person record and a workspace id of 1, placed in a full-width cell and
 * written into the portfolio template. The inner creator overrides the month URL, so the
 * calendar's month links lead back to this same handler.
 */
package jp.co.talrilia.module.wbs1.wcb;

import java.util.Calendar;

import javax.servlet.http.HttpSession;

import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.wbs1.model.Wbs1PersonBasic;
import jp.co.talrilia.module.xsys.common.XsysWords;
import jp.co.talrilia.module.xweb.common.WbxConstants;
import jp.co.talrilia.module.xweb.common.WbxPath;
import jp.co.talrilia.module.xweb.common.XwebUtil;
import jp.co.talrilia.module.xweb.web.XwebTemplateManager;
import jp.co.talrilia.web.mdl.MdlCreator;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsRequestParameter;

/**
 * 勤怠カレンダー
 * 
 */
public class Wbs1AttendanceCalendarWCB extends Wbs1AbstractDashboardWCB {

	/* ------------- enum ------------ */

	public enum Method implements WbxPath {
		/**
		 * The constant name doubles as the method name and must match attendanceCalendar.
		 */
		attendanceCalendar(null),
		;
		private final String path;

		Method(String key2) {
			this.path = XwebUtil.createPath(this, key2);
		}

		@Override
		public String getClassName() {
			return Wbs1AttendanceCalendarWCB.class.getName();
		}

		@Override
		public String getMethodName() {
			return this.name();
		}

		@Override
		public String getPath() {
			return path;
		}
	}

	/* ------------- Method ------------ */

	/**
	 * 画面処理
	 * 
	 * @param wcbArg
	 *            引数格納オブジェクト
	 * @throws Exception
	 *             例外が発生した場合
	 */
	public void attendanceCalendar(WbsArgument wcbArg) throws Exception {

		// The user's person record is read from this session and its id is passed to the calendar
		// builder below.
		HttpSession session = WbfwUtil.getSession(wcbArg, false, true);
		WbsRequestParameter requestParameter = wcbArg.getRequestParameter();

		// ユーザ基本情報を取得する
		Wbs1PersonBasic userPersonBasic = (Wbs1PersonBasic) XwebUtil.getAttribute1(session,
				WbxConstants.SessionAttributeKey.userPersonBasic);

		StringBuilder sb = new StringBuilder();

		// 最新の年月
		String tmpStr = null;
		int year = -1;
		int month = -1;

		// 日付
		tmpStr = requestParameter.getAsString(WbxConstants.QueryParam.year.name());
		// A missing or non-numeric parameter parses to -1.
		year = BsNumberUtil.parseInteger(tmpStr, -1);
		tmpStr = requestParameter.getAsString(WbxConstants.QueryParam.month.name());
		month = BsNumberUtil.parseInteger(tmpStr, -1);

		// Only year is checked. With no valid year, both fields come from the current calendar,
		// and Calendar.MONTH is zero-based, so March gives 2 + 1 = 3. A valid year with a bad
		// month keeps month at -1.
		if (year <= 0) {
			Calendar calendar = BsTimeUtil.createCalendar();
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH) + 1;
		}

		// ワークスペース
		long workspaceId = 1;

		// データベースセッションを作成する
		try (DtsSession dtsSession = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this)) {

			// 勤怠カレンダーを構築する
			InnerAttendanceCalendarCreator attendanceCalendarCreator = new InnerAttendanceCalendarCreator();
			// The HTML builder must be set before create is called.
			attendanceCalendarCreator.setHtmlBuilder(getHtmlBuilder2());
			StringBuilder childSb = attendanceCalendarCreator.create(wcbArg, dtsSession, year, month, userPersonBasic.id,
					workspaceId);
			// Width 12 makes the calendar fill the whole grid row.
			childSb = MdlCreator.getInstance().grid_cell(12, childSb);
			sb.append(childSb);

		} catch (Exception ex) {
			// The exception is rethrown unchanged after try-with-resources has closed the session.
			throw ex;
		}

		sb = MdlCreator.getInstance().grid_portfolio(sb, true);

		// ベースとなるＨＴＭＬファイルを取得する
		String baseHtml = getBaseHtml(wcbArg, XwebTemplateManager.Template.portfolio.fileName);

		// コンテンツを文字列に置換する
		baseHtml = replace(wcbArg, XsysWords.getInstance().マイページ, null, baseHtml);
		// The page title comes from the XsysWords entry, and the content placeholder takes the
		// wrapped grid.
		baseHtml = BsStringUtil.replace(baseHtml, WbxConstants.PlaceHolder.content.value, sb);

		// 画面を出力する
		WbfwUtil.outputHtml(wcbArg, baseHtml.toString());

	}

	/**
	 * 月の移動リンクを本画面に向ける勤怠カレンダー作成クラス
	 */
	class InnerAttendanceCalendarCreator extends AttendanceCalendarCreator {

		public InnerAttendanceCalendarCreator() {
			super();

		}

		/**
		 * 月別画面のリンクURLを作成する。
		 * 
		 * @param year
		 *            年
		 * @param month
		 *            月
		 * @return 月別画面のリンクURL
		 * @throws Exception
		 */
		@Override
		protected String createMonthUrl(int year, int month) throws Exception {

			String query1 = WbfwUtil.createParameter(WbxConstants.QueryParam.year, Integer.toString(year));
			String query2 = WbfwUtil.createParameter(WbxConstants.QueryParam.month, Integer.toString(month));
			// personId, workspaceId and wcbArg are not declared in this class and resolve to
			// members of the enclosing or parent classes.
			String query3 = WbfwUtil.createParameter(WbxConstants.QueryParam.personId, Long.toString(personId));
			String query4 = WbfwUtil.createParameter(WbxConstants.QueryParam.workspaceId, Long.toString(workspaceId));
			String urlPath = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.attendanceCalendar);
			// The four parameters become the link's query, so following a month link calls
			// attendanceCalendar again with the chosen year and month.
			urlPath = urlPath + WbfwUtil.createUrlQuery(query1, query2, query3, query4);

			return urlPath;
		}
	}
}
