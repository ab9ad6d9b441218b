/*
 * Drives the layout of a month calendar as a template. start gets the period to show from
 * BsTimeUtil.toCalendarPeriod for the given year, month and starting weekday, then calls empty
 * hooks in a fixed order that subclasses override to produce output. First comes a header row of
 * seven week calls, then bodyStart. Each week then gets a row of dateLabel calls and a row of
 * dateValue calls over the same seven dates, and bodyEnd comes last.
 */
package jp.co.talrilia.module.xweb.common;

import java.util.Calendar;

import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.util.BsPeriod;

/**
 * 月カレンダー作成用
 * 日曜始まり。
 *
 */
public class MonthCalendar extends BsLoggableObject {
	/**
	 * カレンダーの開始曜日ID。
	 * 数値は{@link Calendar}のDAY_OF_WEEKを参照してください。
	 *
	 * 例：
	 *   月曜始まりにするには{@link Calendar#MONDAY}のID。
	*/
	private int startWeekId = 1;
	public int getStartWeekId(){
		return startWeekId;
	}
	public void setStartWeekId(int startWeekId){
		this.startWeekId = startWeekId;
	}



	/**
	 * Stored by start so the hooks of subclasses can read the month being drawn.
	 */
	int year;
	int month;

	public void start(int year , int month) throws Exception{
		this.year = year;
		this.month = month;

		//必要期間取得
		BsPeriod calendarPeriod = BsTimeUtil.toCalendarPeriod(year, month,startWeekId);

		//必要週数取得
		int dayCount = BsTimeUtil.dayCount(calendarPeriod.start,calendarPeriod.end) + 1;
		// dayCount counts both ends of the period; for example 35 days give 5 weeks, while 36
		// would round up to 6.
		int weekCount = (int)Math.ceil(dayCount / 7.0);// 1週7日

		//カレンダー作成
		Calendar calendarWk = (Calendar)calendarPeriod.start.clone();

		weekStart(true);
		for (int i = 0; i< 7; i++) {
			// Wraps weekday ids into 1..7. With startWeekId Calendar.MONDAY (2), the columns get 2
			// through 7 and then 1.
			int weekId = startWeekId + i ;
			if(weekId > 7) {
				weekId -= 7;
			}
			week(i,weekId);
		}
		weekEnd(true);


		bodyStart();
		for(int i = 0; i< weekCount; i++){
			//ヘッダ
			Calendar calendarWk_header = (Calendar)calendarWk.clone();
			for (int j = 0; j<7; j++){
				if(j == 0){
					weekStart(false);
				}

				dateLabel(i,j,calendarWk);
				calendarWk.add(Calendar.DATE, 1);

				if(j == 6){
					weekEnd(false);
				}
			}

			//日付
			calendarWk = calendarWk_header;
			for (int j = 0; j<7; j++){

				if(j == 0){
					weekStart(false);
				}

				dateValue(i,j,calendarWk);
				calendarWk.add(Calendar.DATE, 1);

				if(j == 6){
					weekEnd(false);
				}
			}
		}
		bodyEnd();

	}

	protected void week(int colmnId , int weekId)throws Exception{
	}

	protected void bodyStart()throws Exception{
	}

	protected void weekStart(boolean isHeader)throws Exception{
	}
	protected void dateLabel(int rowId , int colmnId , Calendar calendar)throws Exception{
	}

	protected void dateValue(int rowId , int colmnId , Calendar calendar)throws Exception{
	}

	protected void weekEnd(boolean isHeader)throws Exception{
	}

	protected void bodyEnd()throws Exception{
	}
}
