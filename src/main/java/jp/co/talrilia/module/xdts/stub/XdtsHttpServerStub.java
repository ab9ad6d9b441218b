/*
 * Client calls to the web server side. Both methods send an RmiRequest that carries no arguments
 * and names XsysWebServerRMO, through the ScfClientContainer agent. getSiteContext unpacks two
 * reply items into an array, and stop returns the reply as a BsResult.
 */
package jp.co.talrilia.module.xdts.stub;

import java.util.Map;

import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.module.xsys.rmo.XsysWebServerRMO;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.scf.client.ScfClientContainer;
import jp.co.talrilia.scf.stub.ScfAbstractStub;
import jp.co.talrilia.web.server.WbsSiteContext;

public class XdtsHttpServerStub extends ScfAbstractStub {

	/**
	 * Lazy holder: the single instance is built on the first getInstance call.
	 */
	private static final class SingletonHolder {
		private static final XdtsHttpServerStub instance = new XdtsHttpServerStub();
	}

	private XdtsHttpServerStub() {

	}

	public static XdtsHttpServerStub getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * Each getData call reads the next part of the reply: the property map, then the
	 * WbsSiteContext, in the order XsysWebServerRMO adds them.
	 */
	@SuppressWarnings("unchecked")
	public Object[] getSiteContext() throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XsysWebServerRMO.class.getName());
		rmiReq.setMethodName(XsysWebServerRMO.Method.getSiteContext.name());
		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		Map<String, String> xsysPopertyMap = (Map<String, String>) rmiRes.getData();
		WbsSiteContext siteContext = (WbsSiteContext) rmiRes.getData();
		// Callers read index 0 as the property map and index 1 as the WbsSiteContext; both values
		// are cast before packing, so a wrong reply type fails here rather than in the caller.
		Object[] res = { xsysPopertyMap, siteContext };
		return res;
	}
	
	public BsResult stop() throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XsysWebServerRMO.class.getName());
		rmiReq.setMethodName(XsysWebServerRMO.Method.stop.name());
		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		return (BsResult) rmiRes.getData();
	}

}
