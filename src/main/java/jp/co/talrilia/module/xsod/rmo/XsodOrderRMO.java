/*
 * Serves remote calls over order data, each in a session opened by Wbs1ServerUtil and closed by
 * try-with-resources. Placed orders get one shared time and the ordered status. Status updates
 * reload the stored order and set the matching timestamp through setStatus. createSalesPack turns
 * a session's orders into detail lines and a total; bill_1 only returns them, while bill_2 saves
 * them with the session's closing values in one commit. Queries go through the shared select
 * helper, fed by IN lists of placeholders.
 */
package jp.co.talrilia.module.xsod.rmo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.business.account.BsnAccountsUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.wbs1.server.Wbs1ServerUtil;
import jp.co.talrilia.module.xsod.common.XsodConstants;
import jp.co.talrilia.module.xsod.dao.XsodMerchandiseDAO;
import jp.co.talrilia.module.xsod.model.XsodCondition;
import jp.co.talrilia.module.xsod.model.XsodMerchandise;
import jp.co.talrilia.module.xsod.model.XsodOrder;
import jp.co.talrilia.module.xsod.model.XsodOrderSession;
import jp.co.talrilia.module.xsod.model.XsodSales;
import jp.co.talrilia.module.xsod.model.XsodSalesDetail;
import jp.co.talrilia.module.xsod.model.XsodSalesPack;
import jp.co.talrilia.orm.persistence.OrmEntityContextManager;
import jp.co.talrilia.orm.persistence.OrmPersistenceProxy;
import jp.co.talrilia.rmi.model.RmiRmoArgument;
import jp.co.talrilia.rmi.rmo.RmiAbstractRMO;
import jp.co.talrilia.sql.SqlPreparedStatement;
import jp.co.talrilia.sql.SqlResultSet;

/**
 * Remote methods for orders: placing orders for a session, moving an order to its next status,
 * the bill (bill_1 computes it, bill_2 fixes it as sales and closes the session) and the list of
 * current orders. Request data is read in the order XsodOrderStub adds it.
 */
public class XsodOrderRMO extends RmiAbstractRMO {

	/**
	 * 注文を登録する。数量が0以下の注文は登録しない。<br>
	 * 各注文はセッションIDと注文日時を付け、注文確定（キッチン表示）の状態で登録する。
	 */
	public void putOrderCollection(RmiRmoArgument rmoArg) throws Exception {
		int orderSessionId = rmoArg.getRequest().getDataAsInteger();
		@SuppressWarnings("unchecked")
		Collection<XsodOrder> orderCollection = (Collection<XsodOrder>) rmoArg.getRequest().getData();

		// One timestamp for the whole batch, so orders placed together share the same
		// order_date_time and then sort by id in getOrderList.
		Calendar now = Calendar.getInstance();
		List<XsodOrder> orderList = new ArrayList<>();
		for (XsodOrder order : orderCollection) {
			// Zero or negative quantities are dropped here, so an all-zero request writes nothing
			// but still commits.
			if (order.quantity <= 0) {
				continue;
			}
			order.setEntityId(-1);
			order.sessionId = orderSessionId;
			order.orderDateTime = now;
			// The stored status is always the ordered status, whatever status the client sent.
			order.status = XsodConstants.ORDER_STATUS_orderd;
			orderList.add(order);
		}

		try (DtsSession dtsSession = Wbs1ServerUtil.getInstance().createSession(rmoArg, this)) {
			if (!orderList.isEmpty()) {
				OrmPersistenceProxy.getInstance().putEntityCollection(dtsSession, XsodConstants.TBNM_xsod_order, orderList);
			}
			dtsSession.commit();
		}
	}

	/**
	 * 注文のステータスを更新し、そのステータスの日時を記録する。データベースの注文を読み直して更新し、更新後の注文を返す。
	 */
	public void updateOrder(RmiRmoArgument rmoArg) throws Exception {
		XsodOrder requestOrder = (XsodOrder) rmoArg.getRequest().getData();
		short nextStatus = rmoArg.getRequest().getDataAsShort();

		try (DtsSession dtsSession = Wbs1ServerUtil.getInstance().createSession(rmoArg, this)) {
			// Only the ID is taken from the request; the rest of the order is loaded from the
			// database, so other fields the client changed are not saved.
			XsodOrder order = new XsodOrder();
			order.setEntityId(requestOrder.getEntityId());
			if (!OrmPersistenceProxy.getInstance().getEntity(dtsSession, XsodConstants.TBNM_xsod_order, order)) {
				throw new Exception("注文が存在しません。id=" + requestOrder.getEntityId());
			}

			// The previous status is not consulted; timestamps of other statuses stay as loaded.
			setStatus(order, nextStatus, Calendar.getInstance());

			OrmPersistenceProxy.getInstance().putEntitys_3(dtsSession, XsodConstants.TBNM_xsod_order, order);
			dtsSession.commit();
			// The response carries the order as it was written, including the new timestamp.
			rmoArg.getRespons().addData(order);
		}
	}

	/**
	 * ステータスと、そのステータスに入った日時を設定する。
	 */
	static void setStatus(XsodOrder order, short status, Calendar now) {
		// Example: moving to the creating status sets createStartDateTime and leaves orderDateTime
		// and the other times unchanged. A value outside the listed statuses updates the status
		// only.
		order.status = status;
		switch (status) {
		case XsodConstants.ORDER_STATUS_orderd:
			order.orderDateTime = now;
			break;
		case XsodConstants.ORDER_STATUS_creating:
			order.createStartDateTime = now;
			break;
		case XsodConstants.ORDER_STATUS_created:
			order.createEndDateTime = now;
			break;
		case XsodConstants.ORDER_STATUS_onDelivery:
			order.deliveryStartDateTime = now;
			break;
		case XsodConstants.ORDER_STATUS_deliverd:
			order.deliveryEndDateTime = now;
			break;
		case XsodConstants.ORDER_STATUS_canceled:
			order.cancelDateTime = now;
			break;
		default:
			break;
		}
	}

	/**
	 * 会計処理1：セッションの注文から売上パックを計算して返す（保存しない）。
	 */
	public void bill_1(RmiRmoArgument rmoArg) throws Exception {
		int sessionId = rmoArg.getRequest().getDataAsInteger();

		try (DtsSession dtsSession = Wbs1ServerUtil.getInstance().createSession(rmoArg, this)) {
			// Nothing is written and there is no commit, so the bill can be previewed any number
			// of times.
			XsodSalesPack salesPack = createSalesPack(dtsSession, sessionId, Calendar.getInstance());
			rmoArg.getRespons().addData(salesPack);
		}
	}

	/**
	 * 会計処理2：売上パックを計算して売上・売上明細として保存し、注文セッションを終了（終了日時・金額・税）する。
	 */
	public void bill_2(RmiRmoArgument rmoArg) throws Exception {
		int sessionId = rmoArg.getRequest().getDataAsInteger();

		try (DtsSession dtsSession = Wbs1ServerUtil.getInstance().createSession(rmoArg, this)) {
			XsodOrderSession orderSession = new XsodOrderSession();
			orderSession.setEntityId(sessionId);
			if (!OrmPersistenceProxy.getInstance().getEntity(dtsSession, XsodConstants.TBNM_xsod_order_session, orderSession)) {
				throw new Exception("注文セッションが存在しません。id=" + sessionId);
			}
			// An end time marks a session as already billed, so a second bill_2 for the same
			// session fails here before anything is written.
			if (orderSession.endDateTime != null) {
				throw new Exception("会計済みの注文セッションです。id=" + sessionId);
			}

			Calendar now = Calendar.getInstance();
			// The same time serves as the sales date, the tax-rate date inside createSalesPack and
			// the session's end time.
			XsodSalesPack salesPack = createSalesPack(dtsSession, sessionId, now);

			// 売上（IDを採番）
			OrmPersistenceProxy.getInstance().putEntitys_3(dtsSession, XsodConstants.TBNM_xsod_sales, salesPack.sales);
			// 売上明細
			for (XsodSalesDetail salesDetail : salesPack.salesDetaiList) {
				// Details need the sales ID, so this loop must run after the sales row is saved
				// and its ID assigned.
				salesDetail.salseNumber = salesPack.sales.getEntityId();
			}
			if (!salesPack.salesDetaiList.isEmpty()) {
				OrmPersistenceProxy.getInstance().putEntityCollection(dtsSession, XsodConstants.TBNM_xsod_sales_detail, salesPack.salesDetaiList);
			}

			// 注文セッションの終了
			orderSession.endDateTime = now;
			// The session keeps the long totals from the sales row as BigDecimal.
			orderSession.amount = BigDecimal.valueOf(salesPack.sales.amount);
			orderSession.tax = BigDecimal.valueOf(salesPack.sales.tax);
			OrmPersistenceProxy.getInstance().putEntitys_3(dtsSession, XsodConstants.TBNM_xsod_order_session, orderSession);

			// One commit covers the sales row, its details and the session update.
			dtsSession.commit();
			rmoArg.getRespons().addData(salesPack);
		}
	}

	/**
	 * セッションの有効な注文（キャンセル以外）から売上パックを作る。<br>
	 * 明細は注文ごとに 単価×数量 の金額と、その金額の消費税。売上の金額は明細金額の合計、税は合計金額に対する消費税
	 * （売上日の税率、円未満切り捨て）。
	 */
	protected XsodSalesPack createSalesPack(DtsSession dtsSession, int sessionId, Calendar salesDateTime) throws Exception {
		XsodCondition condition = new XsodCondition();
		condition.sessionId = sessionId;
		// The status filter is the same default list that getOrderList uses when none is given.
		condition.orderStatuses = XsodConstants.ORDER_STATUSES;
		List<XsodOrder> orderList = getOrderList(dtsSession, condition);

		// The sales date as a yyyyMMdd integer, passed as the date for each tax calculation.
		int baseDate = BsTimeUtil.toYyyyMMdd(salesDateTime);

		XsodSalesPack salesPack = new XsodSalesPack();
		long totalAmount = 0;
		for (int i = 0; i < orderList.size(); i++) {
			XsodOrder order = orderList.get(i);
			// One lookup per order line; a merchandise code with no row aborts the whole
			// calculation.
			XsodMerchandise merchandise = XsodMerchandiseDAO.getInstance().getByCode(dtsSession, order.merchandiseCode);
			if (merchandise == null) {
				throw new Exception("注文の商品が存在しません。merchandiseCode=" + order.merchandiseCode);
			}
			// A missing unit price is treated as zero, which gives a zero-amount line.
			BigDecimal unitAmount = merchandise.unitAmount != null ? merchandise.unitAmount : BigDecimal.ZERO;

			XsodSalesDetail salesDetail = new XsodSalesDetail();
			// Numbered from 1 in the list's order, which is order time then ID.
			salesDetail.detailNumber = (short) (i + 1);
			salesDetail.merchandiseCode = order.merchandiseCode;
			salesDetail.unitAmount = unitAmount;
			salesDetail.quantity = BigDecimal.valueOf(order.quantity);
			// Example: a unit price of 350 and a quantity of 3 give an amount of 1050.
			salesDetail.amount = unitAmount.multiply(salesDetail.quantity);
			// Each line's tax is computed on its own amount through longValue, which drops any
			// fraction.
			salesDetail.tax = BsnAccountsUtil.calcConsumptionTax(salesDetail.amount.longValue(), baseDate, 0);
			salesDetail.orderId = order.getEntityId();
			salesPack.salesDetaiList.add(salesDetail);

			totalAmount += salesDetail.amount.longValue();
		}

		salesPack.sales.amount = totalAmount;
		// The sales tax is computed once on the total, not summed from the line taxes, so the two
		// can differ by rounding. totalAmount itself is the sum of each line's longValue.
		salesPack.sales.tax = BsnAccountsUtil.calcConsumptionTax(totalAmount, baseDate, 0).longValue();
		salesPack.sales.salseDateTime = salesDateTime;
		return salesPack;
	}

	/**
	 * 現在の注文リストと、その注文の注文セッションリストを返す（この順で2件）。<br>
	 * 条件のセッションID（正の場合）と注文ステータス（未指定の場合は有効なステータス全て）で絞り込む。
	 */
	public void getCurrentOrderList(RmiRmoArgument rmoArg) throws Exception {
		XsodCondition condition = (XsodCondition) rmoArg.getRequest().getData();

		try (DtsSession dtsSession = Wbs1ServerUtil.getInstance().createSession(rmoArg, this)) {
			List<XsodOrder> orderList = getOrderList(dtsSession, condition);

			// The linked set drops repeated session IDs and keeps first-seen order, so many orders
			// of one session give one ID.
			Set<Integer> sessionIdSet = new LinkedHashSet<>();
			for (XsodOrder order : orderList) {
				sessionIdSet.add(order.sessionId);
			}
			// With no orders the set is empty, and getOrderSessionList returns an empty list
			// without running a query.
			List<XsodOrderSession> orderSessionList = getOrderSessionList(dtsSession, sessionIdSet);

			// Orders are added before sessions; callers read the two items in that order.
			rmoArg.getRespons().addData(orderList);
			rmoArg.getRespons().addData(orderSessionList);
		}
	}

	/**
	 * 条件に合う注文を注文日時、ID の順で取得する。
	 */
	protected List<XsodOrder> getOrderList(DtsSession dtsSession, XsodCondition condition) throws Exception {
		short[] orderStatuses = condition.orderStatuses;
		// A null status array means the default status list; an explicit array replaces it.
		if (orderStatuses == null) {
			orderStatuses = XsodConstants.ORDER_STATUSES;
		}

		List<Object> paramList = new ArrayList<>();
		StringBuilder where = new StringBuilder();
		where.append(" WHERE status IN (");
		for (int i = 0; i < orderStatuses.length; i++) {
			where.append(i > 0 ? ", ?" : "?");
			paramList.add(orderStatuses[i]);
		}
		where.append(")");
		// A session ID of 0 or below leaves out the session filter, so orders of all sessions are
		// returned.
		if (condition.sessionId > 0) {
			where.append(" AND session_id = ?");
			paramList.add(condition.sessionId);
		}
		where.append(" ORDER BY order_date_time, id");

		return select(dtsSession, XsodOrder.class, XsodConstants.TBNM_xsod_order, where.toString(), paramList);
	}

	/**
	 * ID の注文セッションを取得する。
	 */
	protected List<XsodOrderSession> getOrderSessionList(DtsSession dtsSession, Collection<Integer> sessionIdCollection) throws Exception {
		// Returns early so an empty collection never produces an empty IN list.
		if (sessionIdCollection.isEmpty()) {
			return new ArrayList<>();
		}
		List<Object> paramList = new ArrayList<>();
		StringBuilder where = new StringBuilder();
		where.append(" WHERE id IN (");
		for (Integer sessionId : sessionIdCollection) {
			where.append(paramList.isEmpty() ? "?" : ", ?");
			paramList.add(sessionId);
		}
		where.append(") ORDER BY id");

		return select(dtsSession, XsodOrderSession.class, XsodConstants.TBNM_xsod_order_session, where.toString(), paramList);
	}

	/**
	 * エンティティの全列を、パラメータ付きの WHERE 句（ORDER BY を含んでよい）で取得する。
	 */
	static <T> List<T> select(DtsSession dtsSession, Class<T> entityClass, String tableName, String whereClause, List<Object> paramList)
			throws Exception {
		List<String> columnNameList = OrmEntityContextManager.getInstance().getEntityContext(entityClass).getColumnNameList(null);
		// The where clause is appended right after the table name, so it must start with a space,
		// as both callers' clauses do.
		String query = "SELECT " + String.join(", ", columnNameList) + " FROM " + tableName + whereClause;

		List<T> entityList = new ArrayList<>();
		SqlPreparedStatement ppst = dtsSession.getConnection().prepareStatement(query);
		try {
			for (int i = 0; i < paramList.size(); i++) {
				// Parameters are bound 1-based in list order, so the list must follow the
				// placeholder order in the clause.
				ppst.setObject(i + 1, paramList.get(i));
			}
			SqlResultSet rs = ppst.executeQuery();
			while (rs.next()) {
				// Each entity is built through its no-argument constructor, which the entity class
				// must provide in an accessible form.
				T entity = entityClass.getDeclaredConstructor().newInstance();
				OrmPersistenceProxy.getInstance().getEntity(dtsSession, rs, entity);
				entityList.add(entity);
			}
			rs.close();
		} finally {
			ppst.close();
		}
		return entityList;
	}
}
