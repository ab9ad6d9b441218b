/*
 * Two remote calls share one pattern: each reads a seat code as the request's string data, opens a
 * datasource session for the call with try-with-resources, and adds one XsodOrderSession to the
 * response. Creation writes a new row stamped with the current time and commits it. Lookup only
 * reads, and picks a row for the seat that has no end time.
 */
package jp.co.talrilia.module.xsod.rmo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.wbs1.server.Wbs1ServerUtil;
import jp.co.talrilia.module.xsod.common.XsodConstants;
import jp.co.talrilia.module.xsod.model.XsodOrderSession;
import jp.co.talrilia.orm.persistence.OrmPersistenceProxy;
import jp.co.talrilia.rmi.model.RmiRmoArgument;
import jp.co.talrilia.rmi.rmo.RmiAbstractRMO;

/**
 * Remote methods for order sessions, keyed by seat code (the session's table number). A session
 * is open from its creation until the bill is fixed (XsodOrderRMO.bill_2 sets its end time).
 */
public class XsodOrderSessionRMO extends RmiAbstractRMO {

	/**
	 * 座席の注文セッションを新しく開始して返す。
	 */
	public void createOrderSession(RmiRmoArgument rmoArg) throws Exception {
		String seatsCode = rmoArg.getRequest().getDataAsString();

		XsodOrderSession orderSession = new XsodOrderSession();
		// The seat code is stored in tableNumber, which is the table_number column the lookup
		// filters on.
		orderSession.tableNumber = seatsCode;
		// The start time is the server's current time, and getOrderSession sorts by it, so the
		// session opened later wins.
		orderSession.startDateTime = Calendar.getInstance();

		try (DtsSession dtsSession = Wbs1ServerUtil.getInstance().createSession(rmoArg, this)) {
			OrmPersistenceProxy.getInstance().putEntitys_3(dtsSession, XsodConstants.TBNM_xsod_order_session, orderSession);
			// The commit comes before the response is filled, so the client only gets a session
			// that has been committed; if putEntitys_3 throws, both the commit and the response
			// are skipped and the exception propagates.
			dtsSession.commit();
			rmoArg.getRespons().addData(orderSession);
		}
	}

	/**
	 * 座席の開いている（未会計の）注文セッションを返す。複数ある場合は最も新しいもの、無い場合は null。
	 */
	public void getOrderSession(RmiRmoArgument rmoArg) throws Exception {
		String seatsCode = rmoArg.getRequest().getDataAsString();

		try (DtsSession dtsSession = Wbs1ServerUtil.getInstance().createSession(rmoArg, this)) {
			List<Object> paramList = new ArrayList<>();
			paramList.add(seatsCode);
			// The seat code is bound as a parameter. Ties on start_date_time are broken by id
			// descending, so of two sessions that start at the same instant, the one with the
			// higher id is returned.
			List<XsodOrderSession> orderSessionList = XsodOrderRMO.select(dtsSession, XsodOrderSession.class,
					XsodConstants.TBNM_xsod_order_session,
					" WHERE table_number = ? AND end_date_time IS NULL ORDER BY start_date_time DESC, id DESC", paramList);
			XsodOrderSession orderSession = BsCollectionUtil.getFirst(orderSessionList);
			rmoArg.getRespons().addData(orderSession);
		}
	}
}
