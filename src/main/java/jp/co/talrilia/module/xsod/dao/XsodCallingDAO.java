/*
 * Stores staff-call records through the shared base DAO, bound to the calling table name. Before
 * saving, it stamps the current time on any record that arrives without a call time.
 */
package jp.co.talrilia.module.xsod.dao;

import java.util.Calendar;

import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.xsod.common.XsodConstants;
import jp.co.talrilia.module.xsod.model.XsodCalling;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;

/**
 * Data access for xsod_calling (staff calls from the tables). Only one instance exists.
 */
public class XsodCallingDAO extends OrmAbstractDAO<XsodCalling> {

	// ////////////////////////////////////////////////
	// シングルトン
	// ////////////////////////////////////////////////
	private static final class SingletonHolder {
		/**
		 * Created when getInstance first touches this holder class.
		 */
		private static final XsodCallingDAO instance = new XsodCallingDAO();
	}

	private XsodCallingDAO() {
		super(new XsodCalling[0]);
		setTableName(XsodConstants.TBNM_xsod_calling);
	}

	/** インスタンスの取得 */
	public static XsodCallingDAO getInstance() {
		return XsodCallingDAO.SingletonHolder.instance;
	}

	/**
	 * 呼び出しを保存する。呼び出し日時が無い場合は現在日時を入れる。
	 */
	@Override
	public int putEntity(DtsSession dtsSession, XsodCalling calling) throws Exception {
		// The caller's own object receives the current time, so after the call it carries the
		// stored value.
		if (calling.callingDateTime == null) {
			calling.callingDateTime = Calendar.getInstance();
		}
		return super.putEntity(dtsSession, calling);
	}
}
