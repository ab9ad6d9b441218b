package jp.co.talrilia.module.xweb.common;

import java.util.Calendar;

import jp.co.talrilia.base.core.BsTimeUtil;

/**
 * カレンダーテーブル作成 ナビゲータ付き
 *
 */
public abstract class CalendarTableCreatorNavi extends CalendarTableCreator {
	/**
	 * Puts the month navigation table above the calendar table.
	 */
	@Override
	public StringBuilder create(int year, int month) throws Exception {
		StringBuilder sb = new StringBuilder();

		//calendar navi
		sb.append(createMonthNavi(year, month));

		sb.append(super.create(year, month));
		return sb;
	}

	/**
	 * <table width="100%">
	 * 		<tr>
	 * 			<td align="left">prevMonthLink</td>
	 * 			<td align="center">currentMonth</td>
	 * 			<td align="right">nextMonthLink</td>
	 * 		</tr>
	 * 	</table>
	 * @param year 年
	 * @param month 月
	 * @return HTMLソース
	 * @throws Exception Throws Exception.
	 */
	protected StringBuilder createMonthNavi(int year, int month) throws Exception {
		// month is one based here, while the call gets month - 1.
		Calendar currentMonth = BsTimeUtil.toCalendarMonthId(year, month - 1, 1);

		StringBuilder sb = new StringBuilder();
		sb.append(htmlBuilder.table_start(null, "100%", null));
		sb.append(htmlBuilder.tr_start());

		// calendar nav
		// 前月
		sb.append(htmlBuilder.tableCell(-1, -1, 2, -1));
		// Clones are used so that stepping back and forward does not change currentMonth; add
		// rolls the year, e.g. January 2024 gives December 2023.
		Calendar preMonth = (Calendar) currentMonth.clone();
		preMonth.add(Calendar.MONTH, -1);
		// Converted back to a one based month before building the link.
		String preMonthLink = createPreviousMonthLink(preMonth.get(Calendar.YEAR), preMonth.get(Calendar.MONTH) + 1);
		sb.append(preMonthLink);
		sb.append(htmlBuilder.td_end());
		// 当月
		sb.append(htmlBuilder.tableCell(-1, -1, 0, -1));
		String currentMonthLink = creatCurrentMonth(year, month);
		sb.append(currentMonthLink);
		sb.append(htmlBuilder.td_end());
		// 翌月
		sb.append(htmlBuilder.tableCell(-1, -1, 4, -1));
		Calendar nextMonth = (Calendar) currentMonth.clone();
		nextMonth.add(Calendar.MONTH, 1);
		String nextMonthLink = createNextMonthLink(nextMonth.get(Calendar.YEAR), nextMonth.get(Calendar.MONTH) + 1);
		sb.append(nextMonthLink);
		sb.append(htmlBuilder.td_end());
		sb.append(htmlBuilder.tr_end());
		sb.append(htmlBuilder.table_end());
		return sb;
	}

	/**
	 * 当月の文言
	 * @param year 年
	 * @param month 月
	 * @return 当月の文言
	 * @throws Exception Throws Exception.
	 */
	protected String creatCurrentMonth(int year, int month) throws Exception {
		StringBuilder sb = new StringBuilder();
		// Example: 2024 and 5 give "2024 年 5 月".
		sb.append(year + " 年 " + month + " 月");
		return sb.toString();
	}

	/**
	 * 前月の文言
	 * @param year 年
	 * @param month 月
	 * @return 前月の文言
	 * @throws Exception Throws Exception.
	 */
	protected String createPreviousMonthLink(int year, int month) throws Exception {
		StringBuilder sb = new StringBuilder();
		String url = createMonthUrl(year, month);
		String link = XwebHtmlBuilder.getInstance().link_underLine(url, "<前月", null);
		sb.append(link);
		return sb.toString();
	}

	/**
	 * 次月の文言
	 * @param year 年
	 * @param month 月
	 * @return 次月の文言
	 * @throws Exception Throws Exception.
	 */
	protected String createNextMonthLink(int year, int month) throws Exception {
		StringBuilder sb = new StringBuilder();
		String url = createMonthUrl(year, month);
		String link = XwebHtmlBuilder.getInstance().link_underLine(url, "次月>", null);
		sb.append(link);
		return sb.toString();
	}

	/**
	 * 月のURLを作る
	 * @param year 年
	 * @param month 月
	 * @return 月のURLを作る
	 * @throws Exception Throws Exception.
	 */
	protected abstract String createMonthUrl(int year, int month) throws Exception;
}
