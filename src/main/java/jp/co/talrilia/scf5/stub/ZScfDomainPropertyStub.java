/*
 * Client-side singleton for the admin domain's properties: each method builds a request naming
 * ZScfDomainPropertyRMO and a Method constant, sends it through the client container's agent, and
 * for reads casts the first response datum. No domain id is sent because the server handler fixes
 * it.
 */
package jp.co.talrilia.scf5.stub;

import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.scf.client.ScfClientContainer;
import jp.co.talrilia.scf.stub.ScfAbstractStub;
import jp.co.talrilia.scf5.model.ZScfIntProperties;
import jp.co.talrilia.scf5.rmo.ZScfDomainPropertyRMO;

/**
 * ドメインプロパティを読み書きする、サーバ側の ZScfDomainPropertyRMO のFacadeクラスです。
 */
public final class ZScfDomainPropertyStub extends ScfAbstractStub {

	// Singleton ////////////////////////////////
	private static final class SingletonHolder {
		/**
		 * Created lazily, and only once, by JVM class initialization on the first getInstance
		 * call.
		 */
		private static final ZScfDomainPropertyStub instance = new ZScfDomainPropertyStub();
	}

	private ZScfDomainPropertyStub() {
	}

	public static ZScfDomainPropertyStub getInstance() {
		return SingletonHolder.instance;
	}

	// API呼び出し ////////////////////////////////
	/**
	 * 値を1件取得します。
	 *
	 * @param itemId 項目ID
	 * @return 値(無ければ null)
	 * @throws Exception 通信エラー
	 */
	public String getDomainProperty(int itemId) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(ZScfDomainPropertyRMO.class.getName());
		rmiReq.setMethodName(ZScfDomainPropertyRMO.Method.getDomainProperty.getMethodName());
		rmiReq.addData(itemId);

		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		return (String) rmiRes.getData();
	}

	/**
	 * 全件取得します。
	 *
	 * @return プロパティ
	 * @throws Exception 通信エラー
	 */
	public ZScfIntProperties getDomainPropertiesAll() throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(ZScfDomainPropertyRMO.class.getName());
		// The request carries no data, since the server handler reads nothing from it.
		rmiReq.setMethodName(ZScfDomainPropertyRMO.Method.getDomainPropertiesAll.getMethodName());

		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		// The server adds the map built by the DAO, which is empty when the domain has no rows.
		return (ZScfIntProperties) rmiRes.getData();
	}

	/**
	 * まとめて登録・更新します。
	 *
	 * @param intProps プロパティ
	 * @throws Exception 通信エラー
	 */
	public void putDomainProperties(ZScfIntProperties intProps) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(ZScfDomainPropertyRMO.class.getName());
		rmiReq.setMethodName(ZScfDomainPropertyRMO.Method.putDomainProperties.getMethodName());
		// The DAO sorts the item ids before writing, so the map's iteration order here does not
		// affect the write order.
		rmiReq.addData(intProps);

		ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
	}
}
