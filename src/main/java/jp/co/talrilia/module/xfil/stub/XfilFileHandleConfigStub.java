/*
 * Proxy for file-handle configuration records addressed on the remote side as
 * XfilFileHandlerConfigRMO. Each method fills a new RmiRequest with that class name, one Method
 * constant and at most one argument, then invokes it through the ScfClientContainer agent. Except
 * for put, each then casts the response data to the type the caller expects. Instances are not
 * created directly; getInstance returns the one lazily built stub.
 */
package jp.co.talrilia.module.xfil.stub;

import java.util.List;

import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.module.xfil.model.XfilFileHandleConfig;
import jp.co.talrilia.module.xfil.rmo.XfilFileHandlerConfigRMO;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.scf.client.ScfClientContainer;
import jp.co.talrilia.scf.stub.ScfAbstractStub;

public class XfilFileHandleConfigStub extends ScfAbstractStub<XfilFileHandleConfig> {

	private static final class SingletonHolder {
		private static final XfilFileHandleConfigStub instance = new XfilFileHandleConfigStub();
	}

	private XfilFileHandleConfigStub() {
	}

	public static XfilFileHandleConfigStub getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * put sends the entity and ignores the response, so the caller gets no saved copy or id back.
	 * Stored state has to be read afterwards through get or getList.
	 */
	public <T> void put(T entity) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XfilFileHandlerConfigRMO.class.getName());
		rmiReq.setMethodName(XfilFileHandlerConfigRMO.Method.put.getMethodName());
		rmiReq.addData(entity);

		ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
	}

	public BsResult delete(long entityId) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XfilFileHandlerConfigRMO.class.getName());
		rmiReq.setMethodName(XfilFileHandlerConfigRMO.Method.delete.getMethodName());
		rmiReq.addData(entityId);

		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		BsResult result = (BsResult) rmiRes.getData();
		return result;
	}

	@SuppressWarnings("unchecked")
	public <T> T get(long entityId) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XfilFileHandlerConfigRMO.class.getName());
		rmiReq.setMethodName(XfilFileHandlerConfigRMO.Method.get.getMethodName());
		rmiReq.addData(entityId);

		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		T entity = (T) rmiRes.getData();
		return entity;
	}

	/**
	 * The returned list is cast without checking its elements. A wrong T only shows up as
	 * ClassCastException when an element is later read as T.
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> getList() throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XfilFileHandlerConfigRMO.class.getName());
		rmiReq.setMethodName(XfilFileHandlerConfigRMO.Method.getList.getMethodName());

		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		List<T> entityList = (List<T>) rmiRes.getData();
		return entityList;
	}
}
