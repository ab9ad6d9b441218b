/*
 * Renders one month as an HTML calendar table through an XwebHtmlBuilder. create wraps the output
 * of an InnerMonthCalendar between the table start and end tags. That inner class answers the
 * MonthCalendar callbacks, writing the weekday header into a thead and each date as a label cell
 * followed by a note cell. Cell classes mark Saturday and Sunday, and the note text comes from
 * createDateNoteCellValue, which returns null here and can be overridden. setHtmlBuilder must be
 * called before create, because every step writes through the builder.
 */
package jp.co.talrilia.module.xweb.common;

import java.util.Calendar;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil_JP;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.html.common.HtmlGlobalAttribute;

public class CalendarTableCreator extends BsLoggableObject {
	protected XwebHtmlBuilder htmlBuilder;

	/**
	 * @param htmlBuilder htmlBuilder
	 */
	public void setHtmlBuilder(XwebHtmlBuilder htmlBuilder) {
		this.htmlBuilder = htmlBuilder;
	}

	/**
	 * @param year 年
	 * @param month 月
	 * @return 月表示のカレンダー
	 * @throws Exception Throws Exception.
	 */
	public StringBuilder create(int year, int month) throws Exception {
		StringBuilder sb = new StringBuilder();

		//table start
		sb.append(tableStart());

		// A new inner calendar per call keeps one month's buffer from mixing into another's
		// output.
		InnerMonthCalendar monthCalendar = new InnerMonthCalendar();
		StringBuilder calendarHtml = monthCalendar.create(year, month);
		sb.append(calendarHtml);

		sb.append(htmlBuilder.table_end());
		return sb;
	}

	/**
	 * テーブルの開始
	 * @return テーブルの開始
	 * @throws Exception Throws Exception.
	 */
	protected StringBuilder tableStart() throws Exception {
		StringBuilder sb = new StringBuilder();
		HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
		globalAttribute.clazz = "calendar";
		sb.append(htmlBuilder.table_start(globalAttribute, "100%", null, 0, 0, 0, null));
		return sb;
	}

	/**
	 * 日付
	 * @param calendar カレンダー
	 * @param targetMonth ターゲット月
	 * @return HTMLソース
	 * @throws Exception Throws Exception.
	 */
	protected String createDateLabelCell(Calendar calendar, int targetMonth) throws Exception {
		StringBuilder sb = new StringBuilder();

		String cssClass = "calendar_date_label";
		// Saturday and Sunday add a second class, giving for example calendar_date_label saturday;
		// other weekdays keep the base class only.
		if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
			cssClass += " saturday";
		} else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			cssClass += " sunday";
		}
		sb.append(htmlBuilder.tableCell(-1, -1, cssClass));
		String cellValue = createDateLabelCellValue(calendar, targetMonth);
		BsStringUtil.append(sb, cellValue);
		sb.append(htmlBuilder.td_end());
		return sb.toString();
	}

	/**
	 * 日付
	 * @param calendar カレンダー
	 * @param targetMonth ターゲット月
	 * @throws Exception Throws Exception.
	 * @return 日付値
	 */
	protected String createDateLabelCellValue(Calendar calendar, int targetMonth) throws Exception {
		StringBuilder sb = new StringBuilder();
		// Calendar months count from 0, hence the +1. A day outside targetMonth gets a month
		// prefix: with targetMonth 4, 30 March yields 3/30, while 5 April yields 5.
		int month = calendar.get(Calendar.MONTH) + 1;
		if (month != targetMonth) {
			sb.append(Integer.toString(month));
			sb.append("/");
		}
		sb.append(Integer.toString(calendar.get(Calendar.DAY_OF_MONTH)));
		return sb.toString();
	}

	/**
	 * 日付ノート
	 * @param calendar カレンダー
	 * @return HTMLソース
	 * @throws Exception Throws Exception.
	 */
	protected String createDateNoteCell(Calendar calendar) throws Exception {
		StringBuilder sb = new StringBuilder();

		String cssClass = "calendar_date_body";
		if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
			cssClass += " saturday";
		} else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			cssClass += " sunday";
		}

		sb.append(htmlBuilder.tableCell(-1, -1, cssClass));
		String cellValue = createDateNoteCellValue(calendar);
		BsStringUtil.append(sb, cellValue);
		sb.append(htmlBuilder.td_end());
		return sb.toString();
	}

	/**
	 * 日付ノート
	 * @param calendar カレンダー
	 * @return HTMLソース
	 * @throws Exception Throws Exception.
	 */
	protected String createDateNoteCellValue(Calendar calendar) throws Exception {
		// Supplies no note text at this level; a subclass can override this to fill the note
		// cells.
		return null;
	}

	class InnerMonthCalendar extends MonthCalendar {
		StringBuilder sb ;
		public InnerMonthCalendar() {
		}
		public StringBuilder create(int year, int month) throws Exception {
			// The buffer is reset on every create so it holds only this month; start then drives
			// the overridden callbacks that append to it.
			sb = new StringBuilder();
			start(year, month);
			return sb;
		}
		@Override
		protected void week(int colmnId, int weekId) throws Exception {
			String cssClass = "week_index";
			sb.append(htmlBuilder.th(1, 1, cssClass));
			sb.append(BsTimeUtil_JP.toDayOfWeekName(weekId));
			sb.append(htmlBuilder.th_end());
		}
		@Override
		protected void bodyStart() throws Exception {
			sb.append(htmlBuilder.tbody_start());
		}
		@Override
		protected void weekStart(boolean isHeader) throws Exception {
			// The header row is wrapped in thead. thead opens before tr here and closes after tr
			// in weekEnd, so the tags nest correctly.
			if (isHeader) {
				sb.append(htmlBuilder.thead_start());
			}
			sb.append(htmlBuilder.tr_start());
		}
		@Override
		protected void dateLabel(int rowId, int colmnId, Calendar calendar) throws Exception {
			// Passing month as the target lets days from neighbouring months show their month
			// prefix.
			sb.append(createDateLabelCell(calendar, month));
		}
		@Override
		protected void dateValue(int rowId, int colmnId, Calendar calendar) throws Exception {
			sb.append(createDateNoteCell(calendar));
		}
		@Override
		protected void weekEnd(boolean isHeader) throws Exception {
			sb.append(htmlBuilder.tr_end());
			if (isHeader) {
				sb.append(htmlBuilder.thead_end());
			}
		}
		@Override
		protected void bodyEnd() throws Exception {
			sb.append(htmlBuilder.tbody_end());
		}
	}
}
