/*
 * Client-side access point for the server's generic query object. Each call builds an
 * EtcQueryCondition, wraps it in an RmiRequest naming the server class and method, and sends it
 * through the client container's agent.
 */
package jp.co.talrilia.scf6.stub;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.etc.model.EtcQueryCondition;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.scf.client.ScfClientContainer;
import jp.co.talrilia.scf.stub.ScfAbstractStub;
import jp.co.talrilia.scf6.rmo.XdtsSqlUtilRMO;

/**
 * 汎用の問い合わせを行う、サーバ側の XdtsSqlUtilRMO のFacadeクラスです。
 */
public final class ApcmGeneralStub extends ScfAbstractStub {

	// Singleton ////////////////////////////////
	private static final class SingletonHolder {
		/**
		 * The holder class is initialized by the JVM on the first call to getInstance, which
		 * creates the single instance once, thread-safely.
		 */
		private static final ApcmGeneralStub instance = new ApcmGeneralStub();
	}

	private ApcmGeneralStub() {
	}

	public static ApcmGeneralStub getInstance() {
		return SingletonHolder.instance;
	}

	// API呼び出し ////////////////////////////////
	/**
	 * 列の値を GROUP BY した一覧を、件数の多い順に最大 rowLimit 件取得します。
	 *
	 * @param datasourceName データソース名
	 * @param tableName テーブル名
	 * @param columnName 列名
	 * @param rowLimit 最大件数
	 * @return 値の一覧
	 * @throws Exception 通信エラー
	 */
	@SuppressWarnings("unchecked")
	public List<String> getGroupByData(String datasourceName, String tableName, String columnName, int rowLimit) throws Exception {
		EtcQueryCondition queryCondition = new EtcQueryCondition();
		queryCondition.datasourceName = datasourceName;
		queryCondition.tableName = tableName;
		// Only one column goes into the list, so the server groups by that single column.
		queryCondition.columNameList = new ArrayList<String>();
		queryCondition.columNameList.add(columnName);
		queryCondition.rowLimit = rowLimit;

		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XdtsSqlUtilRMO.class.getName());
		rmiReq.setMethodName(XdtsSqlUtilRMO.Method.getGroupByData.getMethodName());
		rmiReq.addData(queryCondition);

		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		// The cast is unchecked. A non-List result fails here with ClassCastException, but element
		// types are checked only when the elements are used.
		return (List<String>) rmiRes.getData();
	}
}
