/*
 * Client-side singleton for order handling through the remote XsodOrderRMO. It stores a batch of
 * orders under an order session, moves one order to a new status, runs the two billing calls
 * bill_1 and bill_2 for a session, and fetches current orders. Every method builds an RmiRequest
 * naming XsodOrderRMO and the remote method, appends its arguments in parameter order, and sends
 * it through the client container's agent. Every method except putOrderCollection then casts the
 * reply.
 */
package jp.co.talrilia.module.xsod.stub;

import java.util.Collection;
import java.util.List;

import jp.co.talrilia.module.xsod.model.XsodCondition;
import jp.co.talrilia.module.xsod.model.XsodOrder;
import jp.co.talrilia.module.xsod.model.XsodOrderSession;
import jp.co.talrilia.module.xsod.model.XsodSalesPack;
import jp.co.talrilia.module.xsod.rmo.XsodOrderRMO;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.scf.client.ScfClientContainer;
import jp.co.talrilia.scf.stub.ScfAbstractStub;

public class XsodOrderStub extends ScfAbstractStub {

	// シングルトン
	private static final class SingletonHolder {
		private static final XsodOrderStub instance = new XsodOrderStub();
	}

	/**
	 * コンストラクタ<br>
	 */
	private XsodOrderStub() {
	}

	public static XsodOrderStub getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * 注文を作成<br>
	 * @param orderSessionId 注文セッションID
	 * @param orderCollection 注文コレクション
	 * @throws Exception 例外
	 */
	public void putOrderCollection(int orderSessionId, Collection<XsodOrder> orderCollection) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XsodOrderRMO.class.getName());
		rmiReq.setMethodName("putOrderCollection");
		// The session id is appended before the collection, so the request carries them in that
		// order.
		rmiReq.addData(orderSessionId);
		rmiReq.addData(orderCollection);
		// The reply is discarded, so the caller gets no saved orders back.
		ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
	}

	/**
	 * 注文ステータスを更新
	 * @param order 注文エンティティ
	 * @param nextStatus 次ステータス
	 * @return 注文エンティティ
	 * @throws Exception 例外
	 */
	public XsodOrder updateOrder(XsodOrder order, short nextStatus) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XsodOrderRMO.class.getName());
		rmiReq.setMethodName("updateOrder");
		rmiReq.addData(order);
		// The order and its target status are appended in that order. The returned order is the
		// one carried by the reply, not the argument.
		rmiReq.addData(nextStatus);
		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		XsodOrder savedOrder = (XsodOrder) rmiRes.getData();
		return savedOrder;
	}

	/**
	 * 会計処理1
	 * @param sessionId セッションID
	 * @return 売上パック
	 * @throws Exception 例外
	 */
	public XsodSalesPack bill_1(int sessionId) throws Exception {
		// Here bill_1 and bill_2 differ only in the remote method name. Both send the session id
		// and cast the reply to XsodSalesPack.
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XsodOrderRMO.class.getName());
		rmiReq.setMethodName("bill_1");
		rmiReq.addData(sessionId);
		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		XsodSalesPack salesPack = (XsodSalesPack) rmiRes.getData();
		return salesPack;
	}

	/**
	 * 会計処理2
	 * @param sessionId セッションID
	 * @return 売上パック
	 * @throws Exception 例外
	 */
	public XsodSalesPack bill_2(int sessionId) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XsodOrderRMO.class.getName());
		rmiReq.setMethodName("bill_2");
		rmiReq.addData(sessionId);
		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		XsodSalesPack salesPack = (XsodSalesPack) rmiRes.getData();
		return salesPack;
	}

	/**
	 * 現在の注文リストを取得<br>
	 * @param condition 検索条件
	 * @return 注文リストと注文セッションリスト
	 * @throws Exception 例外
	 */
	public Object[] getCurrentOrderList(XsodCondition condition) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XsodOrderRMO.class.getName());
		rmiReq.setMethodName("getCurrentOrderList");
		rmiReq.addData(condition);
		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		// getData is called twice. The first result becomes the order list and the second the
		// order session list, held at index 0 and index 1 of the returned array.
		List<XsodOrder> orderList = (List<XsodOrder>) rmiRes.getData();
		List<XsodOrderSession> orderSessionList = (List<XsodOrderSession>) rmiRes.getData();
		Object[] res = new Object[] { orderList, orderSessionList };
		return res;
	}

}
