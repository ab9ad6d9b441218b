/*
 * Client-side singleton that turns each property call into an RMI request naming ScfPropertyRMO
 * and one of its Method constants, sends it through the client container's agent, and casts the
 * first response datum. The order of the addData calls must match the order in which the server
 * handler reads its data.
 */
package jp.co.talrilia.scf5.stub;

import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.scf.client.ScfClientContainer;
import jp.co.talrilia.scf.stub.ScfAbstractStub;
import jp.co.talrilia.scf5.model.ZScfIntProperties;
import jp.co.talrilia.scf5.rmo.ScfPropertyRMO;

/**
 * 整数キーのプロパティ(テーブル名ごと)を読み書きする、サーバ側の ScfPropertyRMO のFacadeクラスです。
 */
public final class ScfPropertyStub extends ScfAbstractStub {

	// Singleton ////////////////////////////////
	private static final class SingletonHolder {
		/**
		 * The holder class is initialized on the first getInstance call, and JVM class
		 * initialization makes that creation happen once even across threads.
		 */
		private static final ScfPropertyStub instance = new ScfPropertyStub();
	}

	private ScfPropertyStub() {
	}

	public static ScfPropertyStub getInstance() {
		return SingletonHolder.instance;
	}

	// API呼び出し ////////////////////////////////
	/**
	 * 値を1件取得します。
	 *
	 * @param tableName テーブル名
	 * @param itemId 項目ID
	 * @return 値(無ければ null)
	 * @throws Exception 通信エラー
	 */
	public String getProperty(String tableName, int itemId) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(ScfPropertyRMO.class.getName());
		rmiReq.setMethodName(ScfPropertyRMO.Method.getProperty.getMethodName());
		rmiReq.addData(tableName);
		// itemId is added after tableName because the server handler reads the string first and
		// the integer second.
		rmiReq.addData(itemId);

		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		// The server adds a single value, so a missing property arrives as null and the cast still
		// passes.
		return (String) rmiRes.getData();
	}

	/**
	 * 全件取得します。
	 *
	 * @param tableName テーブル名
	 * @return プロパティ
	 * @throws Exception 通信エラー
	 */
	public ZScfIntProperties getProperties(String tableName) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(ScfPropertyRMO.class.getName());
		rmiReq.setMethodName(ScfPropertyRMO.Method.getProperties.getMethodName());
		rmiReq.addData(tableName);

		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		return (ZScfIntProperties) rmiRes.getData();
	}

	/**
	 * まとめて登録・更新します。
	 *
	 * @param tableName テーブル名
	 * @param intProps プロパティ
	 * @throws Exception 通信エラー
	 */
	public void putProperties(String tableName, ZScfIntProperties intProps) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(ScfPropertyRMO.class.getName());
		rmiReq.setMethodName(ScfPropertyRMO.Method.putProperties.getMethodName());
		rmiReq.addData(tableName);
		rmiReq.addData(intProps);

		// The response is ignored; failures surface only as the exception thrown by invoke.
		ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
	}
}
