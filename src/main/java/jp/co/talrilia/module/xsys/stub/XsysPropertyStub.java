/*
 * Remote access to string key/value properties grouped by table name. putMap sends a table name
 * and a map. getMap sends a table name and the keys wanted, and returns the map found in the
 * response. Both go through the shared ScfClientContainer agent and name methods via
 * XsysPropertyRMO.Method constants.
 */
package jp.co.talrilia.module.xsys.stub;

import java.util.Collection;
import java.util.Map;

import jp.co.talrilia.module.xsys.rmo.XsysPropertyRMO;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.scf.client.ScfClientContainer;
import jp.co.talrilia.scf.stub.ScfAbstractStub;

public final class XsysPropertyStub extends ScfAbstractStub {

	// Singleton ////////////////////////////////
	private static final class SingletonHolder {
		private static final XsysPropertyStub instance = new XsysPropertyStub();
	}

	private XsysPropertyStub() {
	}

	public static XsysPropertyStub getInstance() {
		return SingletonHolder.instance;
	}

	// Singleton

	// API呼び出し ////////////////////////////////
	/**
	 * @category API
	 */
	public void putMap(String tableName, Map<String, String> map) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XsysPropertyRMO.class.getName());
		rmiReq.setMethodName(XsysPropertyRMO.Method.putMap.getMethodName());
		rmiReq.addData(tableName);
		rmiReq.addData(map);

		// Nothing is returned; errors reach the caller only as exceptions thrown by invoke.
		ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
	}

	/**
	 * @category API
	 */
	@SuppressWarnings("unchecked")
	public Map<String, String> getMap(String tableName, Collection<String> keyCollection) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XsysPropertyRMO.class.getName());
		rmiReq.setMethodName(XsysPropertyRMO.Method.getMap.getMethodName());
		rmiReq.addData(tableName);
		rmiReq.addData(keyCollection);

		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		// Unchecked cast: only the Map type is checked, so a non-String key or value fails later,
		// where it is read as a String.
		Map<String, String> map = (Map<String, String>) rmiRes.getData();
		return map;
	}

	// API呼び出し

}
