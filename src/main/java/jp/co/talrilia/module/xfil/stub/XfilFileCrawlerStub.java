/*
 * Remote create, read and delete proxy for crawler records. put, get, delete and getList each
 * build an RmiRequest addressed to XfilCrawlerRMO with the matching Method constant, hand it to
 * the ScfClientContainer agent, and cast whatever data comes back. The generic methods let the
 * caller choose the result type, so agreement with the remote payload type rests on the caller.
 * One lazily created instance is shared through getInstance.
 */
package jp.co.talrilia.module.xfil.stub;

import java.util.List;

import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.module.xfil.model.XfilCrawler;
import jp.co.talrilia.module.xfil.rmo.XfilCrawlerRMO;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.scf.client.ScfClientContainer;
import jp.co.talrilia.scf.stub.ScfAbstractStub;

public class XfilFileCrawlerStub extends ScfAbstractStub<XfilCrawler> {

	private static final class SingletonHolder {
		private static final XfilFileCrawlerStub instance = new XfilFileCrawlerStub();
	}

	private XfilFileCrawlerStub() {
	}

	public static XfilFileCrawlerStub getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * T is erased, so this cast checks nothing inside the method. A payload that is not an
	 * instance of the caller's chosen type throws ClassCastException where the caller assigns the
	 * result, not here.
	 */
	@SuppressWarnings("unchecked")
	public <T> T put(T entity) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XfilCrawlerRMO.class.getName());
		rmiReq.setMethodName(XfilCrawlerRMO.Method.put.getMethodName());
		rmiReq.addData(entity);

		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		T result = (T) rmiRes.getData();
		return result;
	}

	@SuppressWarnings("unchecked")
	public <T> T get(long entityId) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XfilCrawlerRMO.class.getName());
		rmiReq.setMethodName(XfilCrawlerRMO.Method.get.getMethodName());
		rmiReq.addData(entityId);

		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		T entity = (T) rmiRes.getData();
		return entity;
	}

	/**
	 * Unlike put and get, the result type is fixed: the payload is cast directly to BsResult, so a
	 * different payload type fails inside this method.
	 */
	public BsResult delete(long entityId) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XfilCrawlerRMO.class.getName());
		rmiReq.setMethodName(XfilCrawlerRMO.Method.delete.getMethodName());
		rmiReq.addData(entityId);

		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		BsResult result = (BsResult) rmiRes.getData();
		return result;
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> getList() throws Exception {

		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XfilCrawlerRMO.class.getName());
		rmiReq.setMethodName(XfilCrawlerRMO.Method.getList.getMethodName());

		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		return (List<T>) rmiRes.getData();
	}
}
