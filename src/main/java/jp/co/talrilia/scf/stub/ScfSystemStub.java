/*
 * Client-side singleton that calls system methods on the server. Each call builds an RmiRequest
 * that names ScfSystemRMO and one of its method names, then sends it through the client
 * container's agent. getBootConfig returns the response data as a DOM Document, while shutdown and
 * clientStarted send their requests and discard the response.
 */
package jp.co.talrilia.scf.stub;

import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.scf.client.ScfClientContainer;
import jp.co.talrilia.scf.rmo.ScfSystemRMO;

import org.w3c.dom.Document;

/**
 * <code>ScfSystemStub</code> は、
 * サーバ側の ScfSystemRMO のFacadeクラスです。
 * <p>
 *
 */
public class ScfSystemStub extends ScfAbstractStub{
	
	/** インスタンス */
	private static final class SingletonHolder {
        /**
         * Holder idiom: the JVM creates the instance when getInstance first touches this class.
         */
        private static final ScfSystemStub instance = new ScfSystemStub();
	}

	/**
	 * コンストラクタ
	 */
	private ScfSystemStub() {
	}

	/**
	 * インスタンス取得
	 * @return インスタンス
	 */
	public static ScfSystemStub getInstance(){
		return SingletonHolder.instance;
	}

	/**
	 * ブート設定情報の取得
	 * @return bootXML
	 */
	public Document getBootConfig() throws Exception {

		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(ScfSystemRMO.class.getName());
		rmiReq.setMethodName(ScfSystemRMO.Method.getBootConfig.getMethodName());
		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		// The cast throws ClassCastException if the response data is not a Document.
		Document bootConfig = (Document)rmiRes.getData();
		return bootConfig;
	}

	/**
	 * シャットダウン
	 */
	public void shutdown() throws Exception {

		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(ScfSystemRMO.class.getName());
		rmiReq.setMethodName(ScfSystemRMO.Method.shutdown.getMethodName());
		ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
	}

	/**
	 * クライアント起動時
	 */
	public void clientStarted() throws Exception {

		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(ScfSystemRMO.class.getName());
		rmiReq.setMethodName(ScfSystemRMO.Method.clientStarted.getMethodName());
		ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
	}
}
