/*
 * Client-side singleton that creates and looks up order sessions keyed by seat code, through the
 * remote XsodOrderSessionRMO. Both methods send the seat code as the only argument through the
 * client container's agent and cast the reply to XsodOrderSession.
 */
package jp.co.talrilia.module.xsod.stub;

import jp.co.talrilia.module.xsod.model.XsodOrderSession;
import jp.co.talrilia.module.xsod.rmo.XsodOrderSessionRMO;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.scf.client.ScfClientContainer;
import jp.co.talrilia.scf.stub.ScfAbstractStub;

public class XsodOrderSessionStub extends ScfAbstractStub {

	// シングルトン
	private static final class SingletonHolder {
		private static final XsodOrderSessionStub instance = new XsodOrderSessionStub();
	}

	/**
	 * コンストラクタ<br>
	 */
	private XsodOrderSessionStub() {
	}

	public static XsodOrderSessionStub getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * 注文セッションを作成<br>
	 * @param seatsCode 座席コード
	 * @return 注文セッション
	 * @throws Exception 例外
	 */
	public XsodOrderSession createOrderSession(String seatsCode) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XsodOrderSessionRMO.class.getName());
		rmiReq.setMethodName("createOrderSession");
		// The seat code is the only argument sent with the request.
		rmiReq.addData(seatsCode);
		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		XsodOrderSession orderSession = (XsodOrderSession) rmiRes.getData();
		return orderSession;
	}

	/**
	 * 注文セッションを取得<br>
	 * @param seatsCode 座席コード
	 * @return 注文セッション
	 * @throws Exception 例外
	 */
	public XsodOrderSession gettOrderSession(String seatsCode) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XsodOrderSessionRMO.class.getName());
		// The remote method name is getOrderSession even though this Java method is named
		// gettOrderSession. Callers use the Java name, while the remote side sees only this
		// string.
		rmiReq.setMethodName("getOrderSession");
		rmiReq.addData(seatsCode);
		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		XsodOrderSession orderSession = (XsodOrderSession) rmiRes.getData();
		return orderSession;
	}
}
