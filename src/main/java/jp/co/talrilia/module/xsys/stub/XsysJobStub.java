/*
 * Client-side proxy for jobs and timers backed by XsysJobRMO. Every method builds an RmiRequest
 * with the RMO class name, a method name and its arguments in parameter order. It sends the
 * request through the shared ScfClientContainer agent and returns the response data. put, get,
 * delete and execute take their names from XsysJobRMO.Method and return a caller-chosen generic
 * type. The timer methods use literal method names and fixed return types. The stub holds no state
 * beyond its single instance.
 */
package jp.co.talrilia.module.xsys.stub;

import java.util.List;

import jp.co.talrilia.module.xdts.model.XdtsTask;
import jp.co.talrilia.module.xsys.model.XsysJob;
import jp.co.talrilia.module.xsys.rmo.XsysJobRMO;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.scf.client.ScfClientContainer;
import jp.co.talrilia.scf.stub.ScfAbstractStub;

public class XsysJobStub extends ScfAbstractStub<XsysJob> {
	
	// Singleton ////////////////////////////////
    private static final class SingletonHolder {
        /**
         * The JVM builds this once, on the first getInstance call, when it initializes the holder
         * class.
         */
        private static final XsysJobStub instance = new XsysJobStub();
    }
    private XsysJobStub(){}
    public static XsysJobStub getInstance() {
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
		rmiReq.setClassName(XsysJobRMO.class.getName());
		rmiReq.setMethodName(XsysJobRMO.Method.put.getMethodName());
		rmiReq.addData(entity);
		
		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		// T is erased, so this cast never fails here; a wrong type surfaces as ClassCastException
		// where the caller assigns the result to a concrete type.
		T result = (T)rmiRes.getData();
		return result;
	}
	
	/**
	 * @category API  
	 */ 
	@SuppressWarnings("unchecked")
	public <T> T get(long entityId) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XsysJobRMO.class.getName());
		rmiReq.setMethodName(XsysJobRMO.Method.get.getMethodName());
		rmiReq.addData(entityId);
		
		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		// Same rule as put: the caller's target type decides T, and a mismatch fails at the
		// caller, not here.
		T entity = (T)rmiRes.getData();
		return entity;
	}

	/**
	 * @category API  
	 */ 
	@SuppressWarnings("unchecked")
	public <T> T delete(long entityId) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XsysJobRMO.class.getName());
		rmiReq.setMethodName(XsysJobRMO.Method.delete.getMethodName());
		rmiReq.addData(entityId);
		
		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		// Returns whatever object the remote delete puts in the response data, cast like get.
		T entity = (T)rmiRes.getData();
		return entity;
	}

	/**
	 * @category API  
	 */ 
	@SuppressWarnings("unchecked")
	public <T> T execute(long entityId) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XsysJobRMO.class.getName());
		rmiReq.setMethodName(XsysJobRMO.Method.execute.getMethodName());
		rmiReq.addData(entityId);
		
		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		T entity = (T)rmiRes.getData();
		return entity;
	}


	/**
	 * @category API  
	 */ 
	public XsysJob putTimer(XsysJob timer, List<XdtsTask> taskList) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XsysJobRMO.class.getName());
		// Timer calls name the remote method by a literal string, not an XsysJobRMO.Method
		// constant, so a renamed remote method breaks only at run time.
		rmiReq.setMethodName("putTimer");
		rmiReq.addData(timer);
		// The task list goes as the second argument, after the timer.
		rmiReq.addData(taskList);
		
		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		XsysJob result = (XsysJob)rmiRes.getData();
		return result;
	}
	
	/**
	 * @category API  
	 */ 
	public XsysJob getTimer(long timerId) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XsysJobRMO.class.getName());
		rmiReq.setMethodName("getTimer");
		rmiReq.addData(timerId);
		
		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		XsysJob timer = (XsysJob)rmiRes.getData();
		return timer;
	}


	/**
	 * @category API  
	 */ 
	public int deleteTimer(long timerId) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XsysJobRMO.class.getName());
		rmiReq.setMethodName("deleteTimer");
		rmiReq.addData(timerId);
		
		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		// Unlike the other methods, this reads the data through getDataAsInteger instead of a
		// cast.
		int cnt = rmiRes.getDataAsInteger();
		return cnt;
	}
	


	/**
	 * @category API  
	 */ 
	@SuppressWarnings("unchecked")
	public List<XsysJob> getTimerList() throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XsysJobRMO.class.getName());
		// No arguments are added; the request carries only the class and method names.
		rmiReq.setMethodName("getTimerList");
		
		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		// The cast checks only that the data is a List; each element's type is checked later,
		// where it is read as an XsysJob.
		List<XsysJob> timerList = (List<XsysJob>)rmiRes.getData();
		return timerList;
	}
	



	// API呼び出し

}
