/*
 * Generic put/get/delete proxy for tasks, built the same way as the job stub. Each call names
 * XsysTaskRMO and one of its Method constants, sends the entity or its id, and returns the
 * response data. The data is cast to whatever type the caller assigns it to.
 */
package jp.co.talrilia.module.xsys.stub;

import jp.co.talrilia.module.xsys.model.XsysTask;
import jp.co.talrilia.module.xsys.rmo.XsysTaskRMO;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.scf.client.ScfClientContainer;
import jp.co.talrilia.scf.stub.ScfAbstractStub;

public class XsysTaskStub extends ScfAbstractStub<XsysTask> {
	
	// Singleton ////////////////////////////////
    private static final class SingletonHolder {
        /**
         * The JVM creates this single instance when the holder class is first initialized, on the
         * first getInstance call.
         */
        private static final XsysTaskStub instance = new XsysTaskStub();
    }
    private XsysTaskStub(){}
    public static XsysTaskStub getInstance() {
        return SingletonHolder.instance;
    }

    // Singleton

	// API呼び出し ////////////////////////////////
	
	/**
	 * @category API  
	 */ 
	@SuppressWarnings("unchecked")
	public <T> T put(T entity) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XsysTaskRMO.class.getName());
		rmiReq.setMethodName(XsysTaskRMO.Method.put.getMethodName());
		rmiReq.addData(entity);
		
		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		T result = (T)rmiRes.getData();
		// The returned value is the response data, not the entity passed in.
		return result;
	}
	
	/**
	 * @category API  
	 */ 
	@SuppressWarnings("unchecked")
	public <T> T get(long entityId) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XsysTaskRMO.class.getName());
		rmiReq.setMethodName(XsysTaskRMO.Method.get.getMethodName());
		rmiReq.addData(entityId);
		
		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		// The cast to T is erased, so a wrong type throws ClassCastException only at the caller's
		// assignment.
		T entity = (T)rmiRes.getData();
		return entity;
	}

	/**
	 * @category API  
	 */ 
	@SuppressWarnings("unchecked")
	public <T> T delete(long entityId) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XsysTaskRMO.class.getName());
		rmiReq.setMethodName(XsysTaskRMO.Method.delete.getMethodName());
		rmiReq.addData(entityId);
		
		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		// Returns the response data of the remote delete, cast the same way as get.
		T entity = (T)rmiRes.getData();
		return entity;
	}

	// API呼び出し

}
