/*
 * Client-side calls for custom SQL entries. Each public method fills an RmiRequest with the
 * XdtsCustomSqlRMO class name, one constant from its Method enum and its arguments, sends it
 * through the agent held by the ScfClientContainer singleton, and casts what the reply holds. No
 * state is kept between calls, and exceptions from the agent reach the caller unchanged.
 */
package jp.co.talrilia.module.xdts.stub;

import java.util.Collection;
import java.util.List;

import jp.co.talrilia.module.xdts.model.XdtsCustomSql;
import jp.co.talrilia.module.xdts.rmo.XdtsCustomSqlRMO;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.scf.client.ScfClientContainer;
import jp.co.talrilia.scf.stub.ScfAbstractStub;

public class XdtsCustomSqlStub extends ScfAbstractStub<XdtsCustomSql> {

	/**
	 * The holder class is initialized, and the single instance built, on the first getInstance
	 * call; Java class initialization runs once even when several threads call at the same time.
	 */
	private static final class SingletonHolder {
		private static final XdtsCustomSqlStub instance = new XdtsCustomSqlStub();
	}

	private XdtsCustomSqlStub() {

	}

	public static XdtsCustomSqlStub getInstance() {
		return SingletonHolder.instance;
	}

	public <T> T put(T customSql) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XdtsCustomSqlRMO.class.getName());
		rmiReq.setMethodName(XdtsCustomSqlRMO.Method.put.name());
		rmiReq.addData(customSql);
		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		// Unchecked cast: the caller's T is not checked here, so a mismatch shows up as a
		// ClassCastException where the result is used.
		return (T) rmiRes.getData();
	}

	public <T> T getById(long customSqlId) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XdtsCustomSqlRMO.class.getName());
		rmiReq.setMethodName(XdtsCustomSqlRMO.Method.getById.name());
		rmiReq.addData(customSqlId);
		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		return (T) rmiRes.getData();
	}

	public int delete(Collection<Long> entityIdCollection) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XdtsCustomSqlRMO.class.getName());
		rmiReq.setMethodName(XdtsCustomSqlRMO.Method.delete.name());
		rmiReq.addData(entityIdCollection);
		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		// The count comes back through getDataAsInteger rather than a cast, and is unboxed into an
		// int.
		int cnt = rmiRes.getDataAsInteger();
		return cnt;
	}

	public <T> List<T> getlList(long dataSourceId) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XdtsCustomSqlRMO.class.getName());
		rmiReq.setMethodName(XdtsCustomSqlRMO.Method.getlList.name());
		rmiReq.addData(dataSourceId);
		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		return (List) rmiRes.getData();
	}

	public <T> List<T> copy(long dataSourceId, Collection<Integer> customSqlIdCollection, String group) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XdtsCustomSqlRMO.class.getName());
		rmiReq.setMethodName(XdtsCustomSqlRMO.Method.copy.name());
		// The three items go in as data source id, id collection, then group; changing this order
		// changes which value sits in which request slot.
		rmiReq.addData(dataSourceId);
		rmiReq.addData(customSqlIdCollection);
		rmiReq.addData(group);
		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		return (List) rmiRes.getData();
	}

}
