/*
 * Proxy for index-group records held remotely by XfilIndexGroupRMO, offering put, get, getList,
 * delete and a file existence check. Each call assembles its own RmiRequest from the class name, a
 * Method constant and an optional id or entity, then sends it through the agent from
 * ScfClientContainer. Where results are read, they are cast to the type the caller expects.
 */
package jp.co.talrilia.module.xfil.stub;

import java.util.List;

import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.module.xfil.model.XfilIndexGroup;
import jp.co.talrilia.module.xfil.rmo.XfilIndexGroupRMO;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.scf.client.ScfClientContainer;
import jp.co.talrilia.scf.stub.ScfAbstractStub;

public class XfilIndexGroupStub extends ScfAbstractStub<XfilIndexGroup> {

	private static final class SingletonHolder {
		private static final XfilIndexGroupStub instance = new XfilIndexGroupStub();
	}

	private XfilIndexGroupStub() {
	}

	public static XfilIndexGroupStub getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * The response is not read, so the return value cannot tell the caller whether the entity was
	 * stored.
	 */
	public <T> void put(T entity) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XfilIndexGroupRMO.class.getName());
		rmiReq.setMethodName(XfilIndexGroupRMO.Method.put.getMethodName());
		rmiReq.addData(entity);

		ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
	}

	public BsResult delete(long entityId) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XfilIndexGroupRMO.class.getName());
		rmiReq.setMethodName(XfilIndexGroupRMO.Method.delete.getMethodName());
		rmiReq.addData(entityId);

		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		BsResult result = (BsResult) rmiRes.getData();
		return result;
	}

	/**
	 * This method adds no check of its own: for an id with no stored group, the caller gets
	 * whatever payload the response holds, cast unchecked to T.
	 */
	@SuppressWarnings("unchecked")
	public <T> T get(long entityId) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XfilIndexGroupRMO.class.getName());
		rmiReq.setMethodName(XfilIndexGroupRMO.Method.get.getMethodName());
		rmiReq.addData(entityId);

		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		T entity = (T) rmiRes.getData();
		return entity;
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> getList() throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XfilIndexGroupRMO.class.getName());
		rmiReq.setMethodName(XfilIndexGroupRMO.Method.getList.getMethodName());

		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		List<T> entityList = (List<T>) rmiRes.getData();
		return entityList;
	}

	/**
	 * Sends only the group id and discards the response. No outcome of the check is returned; only
	 * exceptions from invoke reach the caller.
	 */
	public void fileExistenceCheck(long entityId) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XfilIndexGroupRMO.class.getName());
		rmiReq.setMethodName(XfilIndexGroupRMO.Method.fileExistenceCheck.getMethodName());
		rmiReq.addData(entityId);

		ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
	}

}
