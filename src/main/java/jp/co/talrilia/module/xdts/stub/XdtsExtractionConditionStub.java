/*
 * Client-side calls for extraction conditions, built the same way as the other stubs here. Each
 * method names XdtsExtractionConditionRMO and one of its Method constants, appends its arguments
 * to an RmiRequest in order, invokes it through the ScfClientContainer agent and casts the reply.
 * Besides the put, get, list, copy and delete calls, two calls create a condition from a SQL query
 * or from a table name and return a BsResult. No state is shared between calls.
 */
package jp.co.talrilia.module.xdts.stub;

import java.util.Collection;
import java.util.List;

import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.module.xdts.model.v001.XdtsExtractionCondition;
import jp.co.talrilia.module.xdts.rmo.XdtsExtractionConditionRMO;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.scf.client.ScfClientContainer;
import jp.co.talrilia.scf.stub.ScfAbstractStub;

public final class XdtsExtractionConditionStub extends ScfAbstractStub<XdtsExtractionCondition> {

	/**
	 * Lazy holder idiom: the instance is created once, on the first getInstance call.
	 */
	private static final class SingletonHolder {
		private static final XdtsExtractionConditionStub instance = new XdtsExtractionConditionStub();
	}

	private XdtsExtractionConditionStub() {

	}

	public static XdtsExtractionConditionStub getInstance() {
		return SingletonHolder.instance;
	}

	public <T> T put(T queryContext) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XdtsExtractionConditionRMO.class.getName());
		rmiReq.setMethodName(XdtsExtractionConditionRMO.Method.put.name());
		rmiReq.addData(queryContext);
		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		// T is chosen by the caller and not checked, so a wrong T fails later with a
		// ClassCastException.
		return (T) rmiRes.getData();
	}

	public int delete(Collection<Long> entityIdCollection) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XdtsExtractionConditionRMO.class.getName());
		rmiReq.setMethodName(XdtsExtractionConditionRMO.Method.delete.name());
		rmiReq.addData(entityIdCollection);
		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		int cnt = rmiRes.getDataAsInteger();
		return cnt;
	}

	public <T> T getById(long entityId) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XdtsExtractionConditionRMO.class.getName());
		rmiReq.setMethodName(XdtsExtractionConditionRMO.Method.getById.name());
		rmiReq.addData(entityId);
		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		return (T) rmiRes.getData();
	}

	public <T> List<T> getList(long dataSourceId) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XdtsExtractionConditionRMO.class.getName());
		rmiReq.setMethodName(XdtsExtractionConditionRMO.Method.getList.name());
		rmiReq.addData(dataSourceId);
		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		// Raw List cast: the element type is not checked, so a wrong T shows up only when an
		// element is read.
		return (List) rmiRes.getData();
	}

	/**
	 * The ids here are Integer, while delete takes Long ids; items go in as data source id, id
	 * list, then group, in that order.
	 */
	public <T> List<T> copy(long dataSourceId, Collection<Integer> queryContextIdList, String group) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XdtsExtractionConditionRMO.class.getName());
		rmiReq.setMethodName(XdtsExtractionConditionRMO.Method.copy.name());
		rmiReq.addData(dataSourceId);
		rmiReq.addData(queryContextIdList);
		rmiReq.addData(group);
		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		return (List) rmiRes.getData();
	}

	/**
	 * Sends the data source id, then the query text; the reply must be a BsResult or the cast
	 * throws ClassCastException.
	 */
	public BsResult createBySql(long dataSourceId, String query) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XdtsExtractionConditionRMO.class.getName());
		rmiReq.setMethodName(XdtsExtractionConditionRMO.Method.createBySql.name());
		rmiReq.addData(dataSourceId);
		rmiReq.addData(query);
		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		BsResult result = (BsResult) rmiRes.getData();
		return result;
	}

	/**
	 * Same request shape as createBySql, with the table name in the query's slot.
	 */
	public BsResult createByTable(long dataSourceId, String tableName) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XdtsExtractionConditionRMO.class.getName());
		rmiReq.setMethodName(XdtsExtractionConditionRMO.Method.createByTable.name());
		rmiReq.addData(dataSourceId);
		rmiReq.addData(tableName);
		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		BsResult result = (BsResult) rmiRes.getData();
		return result;
	}

}
