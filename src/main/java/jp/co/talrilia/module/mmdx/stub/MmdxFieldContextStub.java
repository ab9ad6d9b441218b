/*
 * Client-side proxy that forwards field-context calls to MmdxGeneralRMO through the SCF client
 * agent. Each method builds an RmiRequest naming that class and a method, adds its arguments in
 * order, invokes it and casts the response data back. One instance is shared through getInstance.
 */
package jp.co.talrilia.module.mmdx.stub;

import java.util.List;

import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.mmd.MmdModel;
import jp.co.talrilia.module.mmdx.rmo.MmdxGeneralRMO;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.scf.client.ScfClientContainer;

public final class MmdxFieldContextStub
{
	private static final class SingletonHolder{
		private static final MmdxFieldContextStub instance = new MmdxFieldContextStub();
	}
	
	private MmdxFieldContextStub(){
	}
	
	public static MmdxFieldContextStub getInstance(){
		return SingletonHolder.instance;
	}
	
	public MmdModel putFieldContext(MmdModel mmdModel)throws Exception{
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(MmdxGeneralRMO.class.getName());
		rmiReq.setMethodName("putFieldContext");
		
		rmiReq.addData(mmdModel);
		
		// Any exception from the agent's invoke propagates to the caller, as the method declares
		// throws Exception.
		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		MmdModel mmdModel2 = (MmdModel) rmiRes.getData();
		
		return mmdModel2;
	}
	
	public List<MmdField> getFieldContextList(int mmdModelId)throws Exception{
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(MmdxGeneralRMO.class.getName());
		rmiReq.setMethodName("getFieldContextList");
		
		// The int is autoboxed to an Integer when added as request data.
		rmiReq.addData(mmdModelId);
		
		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		// Unchecked cast: element types are not checked here, so a wrong element type only fails
		// when an element is used.
		List <MmdField> fieldContextList = (List<MmdField>) rmiRes.getData();
		
		return fieldContextList;
	}
}
