/*
 * Remote methods for calendar work. getCalendar puts a Calendar built by BsTimeUtil into the
 * response. createCalendar reads a start date and an end date from the request and passes both,
 * with the caller's data-source session, to ScfCalendarDAO. The METHOD_ constants give the two
 * remote method names as strings.
 */
package jp.co.talrilia.scf4.rmo;

import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.rmi.model.RmiRmoArgument;
import jp.co.talrilia.rmi.rmo.RmiAbstractRMO;
import jp.co.talrilia.scf4.dao.ScfCalendarDAO;

/**
 * カレンダー関連リモートメソッドクラス。
 * 
 */
public class ScfCalendarRMO extends RmiAbstractRMO {

	/** 時間情報取得 */
	public static final String METHOD_getCalendar = "getCalendar";
	
	/** カレンダー作成 */
	public static final String METHOD_createCalendar = "createCalendar";

	
	/**
	 * Answers true to the base class's object-pool query for this remote-method class.
	 */
	public boolean objectPoolEnabled()throws Exception{
		return true;
	}
	
	
	/**
	 * 時間情報を取得します。
	 * リモートメソッドです。
	 * @param rmixArg 引数
	 * @throws Exception
	 */
	public void getCalendar(RmiRmoArgument rmixArg) throws Exception {
		
		// The response carries a Calendar object. No request data is read.
		rmixArg.getRespons().addData(BsTimeUtil.createCalendar());
	}
	
	
	/**
	 * カレンダーを作成します。
	 * リモートメソッドです。
	 * @param rmoArg 引数
	 * @throws Exception
	 */
	public void createCalendar(RmiRmoArgument rmoArg) throws Exception {
		// 開始日・終了日を取得
		int date1 = rmoArg.getRequest().getDataAsInteger();
		// Request values are read in sequence, so the caller must send the start date first and
		// the end date second.
		int date2 = rmoArg.getRequest().getDataAsInteger();
		
		// Both bounds are logged before use, which helps trace the range a client asked for.
		BsLogUtil.debug("createCalendar:date1" + date1);
		BsLogUtil.debug("createCalendar:date2" + date2);
		//カレンダーを作成する
		DtsSession dtsSession = rmoArg.getDtsSession(this);
		// The session comes from getDtsSession(this), so the DAO works inside the session that the
		// argument supplies for this object.
		ScfCalendarDAO.getInstance().createCalendar(dtsSession, date1, date2);
		
	}
	
}
