/*
 * Client-side proxy that turns local user calls into remote requests. Each method builds an
 * RmiRequest naming the XsysGeneralRMO class and a method, attaches its arguments in parameter
 * order, and hands it to the agent held by ScfClientContainer. Results come back as the response's
 * data cast to the expected type. The stub keeps no state beyond its single lazily created
 * instance.
 */
package jp.co.talrilia.module.xsys.stub;

import jp.co.talrilia.module.xsys.model.XsysUser;
import jp.co.talrilia.module.xsys.rmo.XsysGeneralRMO;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.scf.client.ScfClientContainer;
import jp.co.talrilia.scf.stub.ScfAbstractStub;

public final class XsysGeneralStub extends ScfAbstractStub {

	// Singleton ////////////////////////////////
	private static final class SingletonHolder {
		/**
		 * The JVM creates this when SingletonHolder is first initialized, which happens on the
		 * first getInstance call, so only one instance exists.
		 */
		private static final XsysGeneralStub instance = new XsysGeneralStub();
	}

	private XsysGeneralStub() {
	}

	public static XsysGeneralStub getInstance() {
		return SingletonHolder.instance;
	}

	// Singleton

	// API呼び出し ////////////////////////////////
	public void setupFinished() throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XsysGeneralRMO.class.getName());
		rmiReq.setMethodName("putUser");

		// The response is discarded, so failures reach the caller only as exceptions thrown by
		// invoke.
		ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
	}

	/**
	 * @category API
	 */
	public XsysUser putUser(XsysUser user) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XsysGeneralRMO.class.getName());
		rmiReq.setMethodName(XsysGeneralRMO.Method.putUser.getMethodName());
		rmiReq.addData(user);

		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		// A null data value passes the cast and is returned as null; data of any other type throws
		// ClassCastException here.
		XsysUser result = (XsysUser) rmiRes.getData();
		return result;
	}

	/**
	 * @category API
	 */
	public XsysUser getUser(long userId) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XsysGeneralRMO.class.getName());
		rmiReq.setMethodName(XsysGeneralRMO.Method.getUser.getMethodName());
		rmiReq.addData(userId);

		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		return (XsysUser) rmiRes.getData();
	}

	/**
	 * @category API
	 */
	public XsysUser ｌogin(String userName, String password) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XsysGeneralRMO.class.getName());
		// This method name is a literal escape string rather than an XsysGeneralRMO.Method
		// constant, so it must equal the remote method's name exactly.
		rmiReq.setMethodName("\uff4cogin");
		rmiReq.addData(userName);
		rmiReq.addData(password);

		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		XsysUser user = (XsysUser) rmiRes.getData();
		return user;
	}

	// API呼び出し

}
