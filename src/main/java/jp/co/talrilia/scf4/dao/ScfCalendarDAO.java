/*
 * Maintains a day-by-day calendar table in which each row is one yyyyMMdd date with its weekday,
 * its ordinal weekday within the month, a day class and a name. The update column list fixes the
 * column order that toValueList, getSelectColumns01 and the result-set reader all follow, so those
 * must change together. createCalendar walks a date range and writes one row per day through
 * putCalendar, marking a fixed set of dates as named holidays. Single rows are read or deleted by
 * their integer date.
 */
package jp.co.talrilia.scf4.dao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.talrilia.base.core.BsInteger;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.scf.common.ScfConstants;
import jp.co.talrilia.scf4.model.ScfCalendar;
import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.sql.SqlStatement;

public class ScfCalendarDAO extends OrmAbstractDAO{
	/**
	 * Holder idiom: the instance is created when getInstance first touches this class, and class
	 * initialization makes it one shared instance.
	 */
	private static final class SingletonHolder{
		private static final ScfCalendarDAO instance = new ScfCalendarDAO();
	}

	private ScfCalendarDAO(){
		super();
		// テーブル名を設定
		setTableName("frwk_calendar");
	}

	public static ScfCalendarDAO getInstance(){
		return SingletonHolder.instance;
	}

	/**
	 * UPDATE対象カラムリスト
	 * @return List<String>
	 */
	protected List<String> getUpdateColumnList() throws Exception{
		// The list is built once and cached in the inherited field; its order must match
		// toValueList, because putCalendar pairs columns and values by position.
		if(updateColumnList != null){
			return updateColumnList;
		}else{
			updateColumnList = new ArrayList<String>();
			updateColumnList.add("date_");
			updateColumnList.add("day_of_week");
			updateColumnList.add("day_of_week_in_month");
			updateColumnList.add("day_class_id");
			updateColumnList.add("name");
			return updateColumnList;
		}
	}

	/**
	 * パラメータの値をListに変換して返す（putCalendar()で使用）
	 *
	 * @param	devise
	 * @return List値リスト
	 */
	public List<Object> toValueList(ScfCalendar devise) throws Exception{

		// Values are added in the same order as getUpdateColumnList: date, weekday,
		// weekday-in-month, day class, name.
		List<Object> valueList = new ArrayList<Object>();
		valueList.add(Integer.valueOf(devise.date));
		valueList.add(Integer.valueOf(devise.dayOfWeek));
		valueList.add(Integer.valueOf(devise.dayOfWeekInMonth));
		valueList.add(Integer.valueOf(devise.dayClassId));
		valueList.add(devise.name);
		return valueList;
	}

	/**
	 * フィールド列をSELECT文として結合して返す
	 * @param tableAlias
	 * @return フィールド列
	 */
	public String getSelectColumns01(String tableAlias) throws Exception{
		String asTable2 = null;

		// SELECT文用のテーブル名付おカラム文字列を作成
		if(BsStringUtil.isEmpty(tableAlias)){
			asTable2 = " ,";
		}else{
			asTable2 = " ," + tableAlias + ".";
		}
		StringBuilder sb = new StringBuilder();
		sb.append(getPersistenceProxy().createCommonSelectPhrase(ScfCalendar.class, tableAlias));
		for(int i = 0; i < getUpdateColumnList().size(); i++){
			sb.append( asTable2 + getUpdateColumnList().get(i) );
		}
		return sb.toString();
	}

	/**
	 * カレンダ登録
	 *
	 * @param session
	 * @param calendar
	 * @return
	 */
	public int putCalendar(DtsSession session, ScfCalendar calendar) throws Exception{
		// Columns and values are matched by position, so both lists must hold five entries in the
		// same order.
		List<String> list = getUpdateColumnList();
		List<Object> valueList = toValueList(calendar);
		return getPersistenceProxy().putEntity(session, tableName, list, valueList, calendar);
	}

	/**
	 * カレンダ削除
	 *
	 * @param session
	 * @param targetDate
	 * @return
	 */
	public int deleteCalendar(DtsSession session, int targetDate) throws Exception{
		session.getSqlContext();
		StringBuilder query = new StringBuilder(256);
		// The date is appended as a plain integer, so only rows whose stored yyyyMMdd number
		// equals targetDate are removed.
		query.append(new StringBuilder( " DELETE FROM " )
			.append(tableName)
			.append(" WHERE")
			.append(" date_=")
			.append(targetDate)
			.toString());

		int deletedCount = 0;

		SqlStatement stmt = session.getConnection().createStatement();
		// The statement is closed in finally whether or not the update throws; the caught
		// exception is rethrown unchanged.
		try{
			deletedCount = stmt.executeUpdate(query.toString());
		}catch (Exception ex) {
			throw ex;
		}finally{
			stmt.close();
		}

		// Number of rows removed; zero when no row has that date.
		return deletedCount;
	}

	// ---------------------------------------------------------------
	// RESULT SET用の関数
	// ---------------------------------------------------------------

	/**
	 * getCalendar()のRESULT SET用
	 * カレンダ情報の取得(RESULT SETのカーソルの状態が配置されている場合に利用)
	 *
	 * @param session
	 * @param resultSet
	 * @param columnIndex
	 * @param calendar
	 * @throws Exception
	 */
	protected void getCalendar(DtsSession session, SqlResultSet resultSet, BsInteger columnIndex, ScfCalendar calendar) throws Exception{
		// Common columns are read first, then the five calendar columns, in the same order
		// getSelectColumns01 lists them; the shared columnIndex is passed to every read, so
		// reordering either side puts values into the wrong fields.
		getPersistenceProxy().transResultset(session, resultSet, columnIndex, calendar);

		calendar.date = resultSet.getInt(columnIndex);
		calendar.dayOfWeek = resultSet.getShort(columnIndex);
		calendar.dayOfWeekInMonth = resultSet.getShort(columnIndex);
		calendar.dayClassId = resultSet.getShort(columnIndex);
		calendar.name = resultSet.getString(columnIndex);
	}

	/**
	 * カレンダ情報をクエリーより取得し返却します．
	 *
	 * @param session
	 * @param strSQL
	 * @return
	 */
	protected ScfCalendar getCalendar(DtsSession session, String strSQL) throws Exception{

		ScfCalendar devise = null;

		SqlStatement stmt = session.getConnection().createStatement();
		try {
			//SQL実行・カラム情報の取得
			SqlResultSet resultSet = stmt.executeQuery(strSQL);
			// Only the first row is read; with no row the method returns null.
			if(resultSet.next()){
				BsInteger columnIndex = new BsInteger();
				devise = new ScfCalendar();
				getCalendar(session, resultSet, columnIndex, devise);
			}
			resultSet.close();
		}catch (Exception ex){
			throw ex;
		}finally{
			stmt.close();
		}
		return devise;
	}


	/**
	 * カレンダ情報の取得
	 *
	 * @param session
	 * @param date
	 * @return
	 */
	public ScfCalendar getCalendar(DtsSession session, int date) throws Exception{
		session.getSqlContext();
		ScfCalendar devise = null;

		StringBuilder query = new StringBuilder(256);

		// A null alias makes getSelectColumns01 write bare column names, matching the unaliased
		// table in the FROM clause.
		query.append(" SELECT ")
			.append(getSelectColumns01(null))
			.append(" FROM ")
			.append(tableName)
			.append(" WHERE")
			.append(" date_=")
			.append(date);

		return getCalendar(session, query.toString());
	}

	/**
	 * カレンダ登録
	 *
	 * @param session
	 */
	public void createCalendar(DtsSession session, int startDate, int endDate) throws Exception{
		Calendar cal = BsTimeUtil.toCalendar( startDate );
		// Starting one day early lets the loop's first step land on startDate itself.
		cal.add(Calendar.DATE, -1);        // 次回追加で正しく動作させるため

		int _date = 0;
		while(true){
			cal.add(Calendar.DATE, 1);
			_date = BsTimeUtil.toYyyyMMdd( cal );

			// The range is inclusive: with startDate equal to endDate one row is written, and with
			// startDate after endDate the loop stops before writing anything.
			if(_date > endDate)
				break;

			ScfCalendar _cal = new ScfCalendar();
			_cal.date = BsTimeUtil.toYyyyMMdd( cal );
			// DAY_OF_WEEK gives 1 for Sunday through 7 for Saturday; DAY_OF_WEEK_IN_MONTH gives
			// which occurrence of that weekday the day is, e.g. the 8th of a month is 2.
			_cal.dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
			_cal.dayOfWeekInMonth = cal.get(Calendar.DAY_OF_WEEK_IN_MONTH);

			// Dates in this fixed list are stored as holidays with their holiday name; every other
			// date gets the ordinary day class and its name is left unset.
			switch (_cal.date) {
			case 20090101:
				_cal.dayClassId = ScfConstants.DAYCID_holiday;
				_cal.name = "元日";
				break;
			case 20090112:
				_cal.dayClassId = ScfConstants.DAYCID_holiday;
				_cal.name = "成人の日";
				break;
			case 20090211:
				_cal.dayClassId = ScfConstants.DAYCID_holiday;
				_cal.name = "建国記念の日";
				break;
			case 20090320:
				_cal.dayClassId = ScfConstants.DAYCID_holiday;
				_cal.name = "春分の日";
				break;
			case 20090429:
				_cal.dayClassId = ScfConstants.DAYCID_holiday;
				_cal.name = "昭和の日";
				break;
			case 20090503:
				_cal.dayClassId = ScfConstants.DAYCID_holiday;
				_cal.name = "憲法記念日";
				break;
			case 20090504:
				_cal.dayClassId = ScfConstants.DAYCID_holiday;
				_cal.name = "みどりの日";
				break;
			case 20090505:
				_cal.dayClassId = ScfConstants.DAYCID_holiday;
				_cal.name = "こどもの日";
				break;
			case 20090506:
				_cal.dayClassId = ScfConstants.DAYCID_holiday;
				_cal.name = "振替休日";
				break;
			case 20090720:
				_cal.dayClassId = ScfConstants.DAYCID_holiday;
				_cal.name = "海の日";
				break;
			case 20090921:
				_cal.dayClassId = ScfConstants.DAYCID_holiday;
				_cal.name = "敬老の日";
				break;
			case 20090922:
				_cal.dayClassId = ScfConstants.DAYCID_holiday;
				_cal.name = "国民の休日";
				break;
			case 20090923:
				_cal.dayClassId = ScfConstants.DAYCID_holiday;
				_cal.name = "秋分の日";
				break;
			case 20091012:
				_cal.dayClassId = ScfConstants.DAYCID_holiday;
				_cal.name = "体育の日";
				break;
			case 20091103:
				_cal.dayClassId = ScfConstants.DAYCID_holiday;
				_cal.name = "文化の日";
				break;
			case 20091123:
				_cal.dayClassId = ScfConstants.DAYCID_holiday;
				_cal.name = "勤労感謝の日";
				break;
			case 20091223:
				_cal.dayClassId = ScfConstants.DAYCID_holiday;
				_cal.name = "天皇誕生日";
				break;

			default:
				_cal.dayClassId = ScfConstants.DAYCID_ordinaryDay;
			}
			// Each day is written with its own putCalendar call inside the loop.
			putCalendar(session, _cal);
		}
	}
}
