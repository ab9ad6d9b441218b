/*
 * Client-side proxy that turns three crawl operations into RmiRequest objects naming XfilCrawlRMO
 * and one of its Method constants. Each request goes through the agent held by ScfClientContainer,
 * and the stub unpacks whatever comes back. Every call builds a fresh request, so the only state
 * shared between calls is the single stub instance.
 */
package jp.co.talrilia.module.xfil.stub;

import java.util.List;

import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.module.xfil.model.XfilCrawl;
import jp.co.talrilia.module.xfil.model.XfilCrawler;
import jp.co.talrilia.module.xfil.model.XfilUriEntity;
import jp.co.talrilia.module.xfil.rmo.XfilCrawlRMO;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.scf.client.ScfClientContainer;
import jp.co.talrilia.scf.stub.ScfAbstractStub;

public class XfilFileCrawlStub extends ScfAbstractStub<XfilCrawl> {

	/**
	 * Lazy holder: the JVM initializes this class, and so creates the one instance, on the first
	 * getInstance call. Class initialization runs once, so concurrent first callers still get the
	 * same object.
	 */
	private static final class SingletonHolder {
		private static final XfilFileCrawlStub instance = new XfilFileCrawlStub();
	}

	private XfilFileCrawlStub() {
	}

	public static XfilFileCrawlStub getInstance() {
		return SingletonHolder.instance;
	}

	public BsResult fileCrawl(long crawlerId) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XfilCrawlRMO.class.getName());
		rmiReq.setMethodName(XfilCrawlRMO.Method.fileCrawl.getMethodName());
		rmiReq.addData(crawlerId);

		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		// The response payload is cast to BsResult, and a payload of any other type fails here
		// with ClassCastException.
		BsResult result = (BsResult) rmiRes.getData();
		return result;
	}

	public long createCrawlerIdForDnD() throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XfilCrawlRMO.class.getName());
		rmiReq.setMethodName(XfilCrawlRMO.Method.createCrawlerIdForDnD.getMethodName());

		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		long crawlerIdForDnD = rmiRes.getDataAsLong();
		return crawlerIdForDnD;
	}

	public void fileCrawl_DnD(List<XfilUriEntity> uriEntityList, XfilCrawler crawler) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XfilCrawlRMO.class.getName());
		rmiReq.setMethodName(XfilCrawlRMO.Method.fileCrawl_DnD.getMethodName());
		rmiReq.addData(uriEntityList);
		rmiReq.addData(crawler);

		// The response is not read, so nothing from the remote side reaches the caller except an
		// exception thrown by invoke.
		ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
	}
}
