/*
 * Client calls for connection profiles. Each method sends an RmiRequest through the RmiLocalAgent
 * from ScfClientContainer; the request names XdtsProfileRMO, carries the string from getMethodName
 * on one of its Method constants, and holds at most one argument. Replies are cast to BsResult,
 * XdtsProfile, a profile list or ScfSchemaVersion, while disconnect ignores its reply. Ids travel
 * as longs named dataSourceId. The stub itself holds no state.
 */
package jp.co.talrilia.module.xdts.stub;

import java.util.List;

import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.module.xdts.model.XdtsProfile;
import jp.co.talrilia.module.xdts.rmo.XdtsProfileRMO;
import jp.co.talrilia.rmi.client.RmiLocalAgent;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.scf.client.ScfClientContainer;
import jp.co.talrilia.scf.stub.ScfAbstractStub;
import jp.co.talrilia.scf5.model.ScfSchemaVersion;

public final class XdtsProfileStub extends ScfAbstractStub {

	/**
	 * Lazy holder: the instance is built once, on the first getInstance call.
	 */
	private static final class SingletonHolder {
		private static final XdtsProfileStub instance = new XdtsProfileStub();
	}

	private XdtsProfileStub() {

	}

	public static XdtsProfileStub getInstance() {
		return SingletonHolder.instance;
	}

	public BsResult putProfile(XdtsProfile profile) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XdtsProfileRMO.class.getName());
		// Unlike the other stubs here, the method name comes from getMethodName rather than the
		// enum constant's name(), so the string sent is whatever that method returns.
		rmiReq.setMethodName(XdtsProfileRMO.Method.putProfile.getMethodName());
		rmiReq.addData(profile);
		RmiLocalAgent localAgent = ScfClientContainer.getInstance().getAgent();
		RmiRespons rmiRes = localAgent.invoke(rmiReq);
		BsResult result = (BsResult) rmiRes.getData();
		return result;
	}

	/**
	 * Takes a long id and casts the reply to XdtsProfile; a null reply passes the cast and is
	 * returned as null.
	 */
	public XdtsProfile deleteProfile(long dataSourceId) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XdtsProfileRMO.class.getName());
		rmiReq.setMethodName(XdtsProfileRMO.Method.deleteProfile.getMethodName());
		rmiReq.addData(dataSourceId);
		RmiLocalAgent localAgent = ScfClientContainer.getInstance().getAgent();
		RmiRespons rmiRes = localAgent.invoke(rmiReq);
		XdtsProfile profile = (XdtsProfile) rmiRes.getData();
		return profile;
	}

	public XdtsProfile getProfileById(long dataSourceId) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XdtsProfileRMO.class.getName());
		rmiReq.setMethodName(XdtsProfileRMO.Method.getProfileById.getMethodName());
		rmiReq.addData(dataSourceId);
		RmiLocalAgent localAgent = ScfClientContainer.getInstance().getAgent();
		RmiRespons rmiRes = localAgent.invoke(rmiReq);
		XdtsProfile profile = (XdtsProfile) rmiRes.getData();
		return profile;
	}

	public XdtsProfile getProfileByName(String profileName) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XdtsProfileRMO.class.getName());
		rmiReq.setMethodName(XdtsProfileRMO.Method.getProfileByName.getMethodName());
		rmiReq.addData(profileName);
		RmiLocalAgent localAgent = ScfClientContainer.getInstance().getAgent();
		RmiRespons rmiRes = localAgent.invoke(rmiReq);
		XdtsProfile profile = (XdtsProfile) rmiRes.getData();
		return profile;
	}

	/**
	 * Unchecked cast of the reply to a profile list; element types are not checked here.
	 */
	@SuppressWarnings("unchecked")
	public List<XdtsProfile> getProfileList() throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XdtsProfileRMO.class.getName());
		rmiReq.setMethodName(XdtsProfileRMO.Method.getProfileList.getMethodName());
		RmiLocalAgent localAgent = ScfClientContainer.getInstance().getAgent();
		RmiRespons rmiRes = localAgent.invoke(rmiReq);
		List<XdtsProfile> profileList = (List<XdtsProfile>) rmiRes.getData();
		return profileList;
	}

	/**
	 * Same request shape as getProfileById, with the connectByProfileId method name; the reply is
	 * cast to XdtsProfile.
	 */
	public XdtsProfile connectByProfileId(long dataSourceId) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XdtsProfileRMO.class.getName());
		rmiReq.setMethodName(XdtsProfileRMO.Method.connectByProfileId.getMethodName());
		rmiReq.addData(dataSourceId);
		RmiLocalAgent localAgent = ScfClientContainer.getInstance().getAgent();
		RmiRespons rmiRes = localAgent.invoke(rmiReq);
		XdtsProfile profile = (XdtsProfile) rmiRes.getData();
		return profile;
	}

	public void disconnect(long dataSourceId) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XdtsProfileRMO.class.getName());
		rmiReq.setMethodName(XdtsProfileRMO.Method.disconnect.getMethodName());
		rmiReq.addData(dataSourceId);
		RmiLocalAgent localAgent = ScfClientContainer.getInstance().getAgent();
		// The reply is not read, so a failure reaches the caller only as an exception thrown by
		// invoke.
		localAgent.invoke(rmiReq);
	}

	/**
	 * Sends the whole profile object rather than an id, and calls the agent inline without a local
	 * variable; otherwise it behaves like the other methods.
	 */
	public ScfSchemaVersion getSchemaVersion(XdtsProfile profile) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XdtsProfileRMO.class.getName());
		rmiReq.setMethodName(XdtsProfileRMO.Method.getSchemaVersion.getMethodName());
		rmiReq.addData(profile);
		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		ScfSchemaVersion schemaVersion = (ScfSchemaVersion) rmiRes.getData();
		return schemaVersion;
	}

}
