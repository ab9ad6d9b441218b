/*
 * Renders a month calendar of attendance entries for one workspace as HTML. create loads the
 * month's entries (one person's, or everyone's) and groups them by start date into attendanceMap.
 * It then hands off to the parent table builder. The parent's per-day hook createDateNoteCellValue
 * turns each day's list into links to the attendance form. The overrides read the fields set in
 * create, so create must run first on an instance, and a later call replaces them.
 */
package jp.co.talrilia.module.wbs1.wcb;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.util.BsPeriod;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.wbs1.dao.Wbs1AttendanceDAO;
import jp.co.talrilia.module.wbs1.model.Wbs1Attendance;
import jp.co.talrilia.module.wbs1.model.Wbs1Workspace;
import jp.co.talrilia.module.wbs1.server.PersonManager;
import jp.co.talrilia.module.wbs1.server.WorkspaceManager;
import jp.co.talrilia.module.xsys.common.XsysWords;
import jp.co.talrilia.module.xweb.common.CalendarTableCreatorNavi;
import jp.co.talrilia.module.xweb.common.WbxConstants;
import jp.co.talrilia.module.xweb.common.XwebHtmlBuilder;
import jp.co.talrilia.module.xweb.common.XwebUtil;
import jp.co.talrilia.web.server.WbsArgument;

/**
 * 出勤カレンダー作成
 *
 */
abstract public class AttendanceCalendarCreator extends CalendarTableCreatorNavi {
	/**
	 * These fields are captured by create for the cell hooks. A personId above 0 selects the
	 * per-person view; anything else selects the management view.
	 */
	WbsArgument wcbArg;
	int year;
	int month;
	long personId;
	long workspaceId;
	/**
	 * Entries are keyed by startDate, so an entry is listed only under its start date. A day
	 * without entries has no key, and the hooks treat that as the empty case.
	 */
	Map<Integer, List<Wbs1Attendance>> attendanceMap;

    public StringBuilder create(WbsArgument wcbArg, DtsSession dtsSession, int year, int month, long personId, long workspaceId) throws Exception {
    	this.wcbArg = wcbArg;
    	this.year = year;
    	this.month = month;
    	this.personId = personId;
    	this.workspaceId = workspaceId;
        Wbs1Workspace workspace = WorkspaceManager.getInstance().getWorkspace(wcbArg.getSiteContext(), workspaceId);
    	// 出勤を抽出
        BsPeriod calendarPeriod = BsTimeUtil.toCalendarPeriod(year, month, 1);
        // The query range is the calendar period's start and end as yyyyMMdd integers, the same
        // form the cells later use to look up attendanceMap.
        int calendarStart = BsTimeUtil.toYyyyMMdd(calendarPeriod.start);
        int calendarEnd = BsTimeUtil.toYyyyMMdd(calendarPeriod.end);
        List<Wbs1Attendance> attendanceList1 = null;
        // A positive personId limits the query to that person; zero or a negative id loads every
        // entry in the workspace for the period.
        if (personId > 0) {
            attendanceList1
            	= Wbs1AttendanceDAO.getInstance().getListByPersonId(dtsSession, personId, workspaceId, calendarStart, calendarEnd);
        } else {
            attendanceList1
            	= Wbs1AttendanceDAO.getInstance().getListByPeriod(dtsSession, workspaceId, calendarStart, calendarEnd);
        }
        getLogger().debug("attendanceList1.size()=" + attendanceList1.size());
        // 日付でマッピング
        attendanceMap = new HashMap<Integer, List<Wbs1Attendance>>();
        // Entries that share a startDate go into one list in query order, and they render in that
        // order.
        for (Wbs1Attendance attendance : attendanceList1) {
        	List<Wbs1Attendance> attendanceList2 = attendanceMap.get(attendance.startDate);
        	if (attendanceList2 == null) {
        		attendanceList2 = new ArrayList<Wbs1Attendance>();
        		attendanceMap.put(attendance.startDate, attendanceList2);
        	}
        	attendanceList2.add(attendance);
        }

        // カレンダー作成
        StringBuilder sb = new StringBuilder();
        // The heading is the 勤務先 label, a colon and the workspace name (left out when empty),
        // followed by the parent's calendar table.
        sb.append(XsysWords.getInstance().勤務先);
        sb.append(":");
        if (!BsStringUtil.isEmpty(workspace.name)) {
            sb.append(workspace.name);
        }
        BsTimeUtil.toCalendarMonthId(year, month - 1, 1);
        sb.append(super.create(year, month));

        return sb;
    }

	@Override
	protected String createDateNoteCellValue(Calendar calendar) throws Exception {
		// This uses the same personId test as create, so the cell style matches the query that
		// filled attendanceMap.
		if (personId > 0) {
			return createDateCellValue4Person(calendar);
		}
		else {
			return createDateCellValue4Management(calendar);
		}
	}

	/**
	 * Each entry becomes an underlined link showing its time range, pointing to the attendance
	 * form with its id. A br is added only once sb holds text, so none precedes the first link. A
	 * day without entries gets a 未定 link for a new entry, but only when XwebUtil.isAcceptDate
	 * allows the date.
	 */
	protected String createDateCellValue4Person(Calendar calendar) throws Exception {
		StringBuilder sb = new StringBuilder();
		int dateId = BsTimeUtil.toYyyyMMdd(calendar);
		List<Wbs1Attendance> attendanceList = attendanceMap.get(dateId);
		if (attendanceList != null) {
			for (Wbs1Attendance attendance : attendanceList) {
				if (!BsStringUtil.isEmpty(sb)) {
					sb.append(htmlBuilder.br());
				}
				StringBuilder sb2 = new StringBuilder();
				sb2.append(toPeriodStr(attendance));
				// リンク
				String query = WbfwUtil.createParameter(WbxConstants.QueryParam.attendanceId, Long.toString(attendance.id));
				String path = XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1AttendanceFormWCB.Method.form) + WbfwUtil.createUrlQuery(query);
				String link = XwebHtmlBuilder.getInstance().link_underLine(path, sb2.toString(), null);
				sb.append(link);
			}
		}
		else {
			if (XwebUtil.isAcceptDate(calendar)) {
				String query = createUrlQuery(dateId);
				String path = Wbs1AttendanceFormWCB.Method.form.getPath() + query;
				String link = XwebHtmlBuilder.getInstance().link_underLine(path, XsysWords.getInstance().未定, null);
				sb.append(link);
			}
		}
		return sb.toString();
	}

	/**
	 * This differs from the person view in two ways. Each link also shows the entry's person name,
	 * looked up through the site's data source and HTML-encoded. An empty day always gets the 未定
	 * link, with no date check.
	 */
	protected String createDateCellValue4Management(Calendar calendar) throws Exception {
		StringBuilder sb = new StringBuilder();
		int dateId = BsTimeUtil.toYyyyMMdd(calendar);
		List<Wbs1Attendance> attendanceList = attendanceMap.get(dateId);
		if (attendanceList != null) {
			for (Wbs1Attendance attendance : attendanceList) {
				if (!BsStringUtil.isEmpty(sb)) {
					sb.append(htmlBuilder.br());
				}
				StringBuilder sb2 = new StringBuilder();
				sb2.append(toPeriodStr(attendance));
				PersonManager personManager = PersonManager.getInstance(wcbArg.getSiteContext().getDataSourceName());
				String personName = personManager.getName(attendance.personId);
				sb2.append(" " + htmlBuilder.encode(personName, true));
				// リンク
				String query = WbfwUtil.createParameter(WbxConstants.QueryParam.attendanceId, Long.toString(attendance.id));
				String path = XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1AttendanceFormWCB.Method.form) + WbfwUtil.createUrlQuery(query);
				String link = XwebHtmlBuilder.getInstance().link_underLine(path, sb2.toString(), null);
				sb.append(link);
			}
		}
		else {
			String query = createUrlQuery(dateId);
			String path = Wbs1AttendanceFormWCB.Method.form.getPath() + query;
			String link = XwebHtmlBuilder.getInstance().link_underLine(path, XsysWords.getInstance().未定, null);
			sb.append(link);
		}
		return sb.toString();
	}

	/**
	 * Builds the new-entry query from this instance's personId and workspaceId plus the cell's
	 * yyyyMMdd date. In the management view, personId is zero or negative and is still sent.
	 */
	protected String createUrlQuery(int dateId) throws Exception {
		String query1 = WbfwUtil.createParameter(WbxConstants.QueryParam.personId, Long.toString(personId));
		String query2 = WbfwUtil.createParameter(WbxConstants.QueryParam.workspaceId, Long.toString(workspaceId));
		String query3 = WbfwUtil.createParameter(WbxConstants.QueryParam.date, Integer.toString(dateId));
		String query = WbfwUtil.createUrlQuery(query1, query2, query3);
		return query;
	}

	/**
	 * Formats the start and end times from HHmm with the HH:mm pattern and joins them with a
	 * hyphen, giving text such as 09:30-18:00.
	 */
	protected String toPeriodStr(final Wbs1Attendance attendance) throws Exception {
		StringBuilder sb2 = new StringBuilder();
		sb2.append(BsTimeUtil.toStringFromHHmm(attendance.startTime, "HH:mm"));
		sb2.append("-");
		sb2.append(BsTimeUtil.toStringFromHHmm(attendance.endTime, "HH:mm"));
		return sb2.toString();
	}
}
