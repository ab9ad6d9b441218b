/*
 * Client-side proxy for data-model operations on MmdxGeneralRMO. Each method packs its arguments
 * into an RmiRequest, sends it through the agent from ScfClientContainer, and returns the response
 * data cast to MmdxModel. One instance is shared through getInstance.
 */
package jp.co.talrilia.module.mmdx.stub;

import jp.co.talrilia.module.mmdx.model.MmdxModel;
import jp.co.talrilia.module.mmdx.rmo.MmdxGeneralRMO;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.scf.client.ScfClientContainer;

public final class MmdxModelStub {
	
	private static final class SingletonHolder{
		private static final MmdxModelStub instance = new MmdxModelStub();
	}
	
	private MmdxModelStub(){
	}
	
	public static MmdxModelStub getInstance(){
		return SingletonHolder.instance;
	}
	
	/**
	 * Returns the object the server sends back, not the argument that was passed in.
	 */
	public MmdxModel putDataModel(MmdxModel mmdxModel)throws Exception{
		
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(MmdxGeneralRMO.class.getName());
		rmiReq.setMethodName("putDataModel");
		
		rmiReq.addData(mmdxModel);
		
		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		MmdxModel mmdxModel2 = (MmdxModel) rmiRes.getData();
		
		return mmdxModel2;
	}

	public MmdxModel getDataModel(int schemaId, String modelName)throws Exception{
		
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(MmdxGeneralRMO.class.getName());
		rmiReq.setMethodName("getDataModel");
		
		// Data is added in the order schemaId, then modelName; keep this order in step with the
		// remote getDataModel.
		rmiReq.addData(schemaId);
		rmiReq.addData(modelName);
		
		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		MmdxModel mmdxModel = (MmdxModel) rmiRes.getData();
		
		return mmdxModel;
	}
	
	/**
	 * Sends a request carrying no data and ignores the response.
	 */
	public void test1()throws Exception{
		
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(MmdxGeneralRMO.class.getName());
		rmiReq.setMethodName("test1");
		
		ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
	}
	
}
