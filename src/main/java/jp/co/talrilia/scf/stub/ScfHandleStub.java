package jp.co.talrilia.scf.stub;

import jp.co.talrilia.rmi.agent.RmiAgent;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.scf.client.ScfClientContainer;
import jp.co.talrilia.scf.rmo.ScfHandleRMO;

/**
 * <code>ScfHandleStub</code> は、
 * サーバ側の ScfHandleRMO のFacadeクラスです。
 * <p>
 *
 */
public class ScfHandleStub extends ScfAbstractStub{
	
	/** インスタンス */
	private static final class SingletonHolder {
        private static final ScfHandleStub instance = new ScfHandleStub();
	}

	/**
	 * コンストラクタ
	 */
	private ScfHandleStub() {
	}

	/**
	 * インスタンス取得
	 * @return インスタンス
	 */
	public static ScfHandleStub getInstance(){
		return SingletonHolder.instance;
	}

	/**
	 * ハンドルの解除
	 * @param agent エージェント
	 * @param handleId ハンドルID
	 * @throws Exception
	 */
	public boolean removeHandle(RmiAgent agent, Object handleId) throws Exception {

		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(ScfHandleRMO.class.getName());
		// The method name is given as a literal here, whereas ScfSystemStub uses the
		// ScfSystemRMO.Method enum.
		rmiReq.setMethodName("removeHandle");
		rmiReq.addData(handleId);

		// Send errors come back as exceptions from invoke and are not caught here.
		RmiRespons rmiRes = agent.invoke(rmiReq);

		// The server's boolean reply is read as success; the stub does not check what type it is.
		boolean success = rmiRes.getDataAsBoolean();

		return success;
	}

	/**
	 * ハンドルの解除
	 * @param handleId ハンドルID
	 * @throws Exception
	 */
	public boolean removeHandle(Object handleId) throws Exception {
		// Uses the agent currently held by the client container, so a connection must already
		// exist.
		return removeHandle(ScfClientContainer.getInstance().getAgent(),handleId);
	}
}
