/*
 * Single-call proxy that asks the remote XfilGeneralRMO to run its settingValidation operation and
 * returns the outcome as BsResult.
 */
package jp.co.talrilia.module.xfil.stub;

import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.module.xfil.rmo.XfilGeneralRMO;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.scf.client.ScfClientContainer;
import jp.co.talrilia.scf.stub.ScfAbstractStub;

/**
 * Extends ScfAbstractStub as a raw type, with no entity type argument.
 */
public class XfilGeneralStub extends ScfAbstractStub {

	private static final class SingletonHolder {
		private static final XfilGeneralStub instance = new XfilGeneralStub();
	}

	private XfilGeneralStub() {
	}

	public static XfilGeneralStub getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * Takes no arguments: the request carries only the target class and method name, and the
	 * payload is cast to BsResult.
	 */
	public BsResult settingValidation() throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XfilGeneralRMO.class.getName());
		rmiReq.setMethodName(XfilGeneralRMO.Method.settingValidation.getMethodName());

		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		return (BsResult) rmiRes.getData();
	}
}
