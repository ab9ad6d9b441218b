/*
 * Client-side singleton that sends task requests to XdtsTaskRMO through the client agent. Each
 * method makes one invoke with a single argument and converts the reply's first value to the
 * return type.
 */
package jp.co.talrilia.module.xdts.stub;

import java.util.List;

import jp.co.talrilia.module.xdts.model.XdtsTask;
import jp.co.talrilia.module.xdts.rmo.XdtsTaskRMO;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.scf.client.ScfClientContainer;
import jp.co.talrilia.scf.stub.ScfAbstractStub;

public class XdtsTaskStub extends ScfAbstractStub {

	/**
	 * Holder idiom: the instance is created lazily and thread-safely when getInstance first
	 * touches this class.
	 */
	private static final class SingletonHolder {
		private static final XdtsTaskStub instance = new XdtsTaskStub();
	}

	private XdtsTaskStub() {
		// Do nothing
	}

	public static XdtsTaskStub getInstance() {
		return XdtsTaskStub.SingletonHolder.instance;
	}

	/**
	 * Returns the task carried by the reply, which may be a different object from the one passed
	 * in.
	 */
	public XdtsTask putTask(XdtsTask task) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XdtsTaskRMO.class.getName());
		rmiReq.setMethodName("putTask");
		rmiReq.addData(task);
		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		XdtsTask task2 = (XdtsTask) rmiRes.getData();
		return task2;
	}

	public XdtsTask getTask(int taskId) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XdtsTaskRMO.class.getName());
		rmiReq.setMethodName("getTask");
		rmiReq.addData(taskId);
		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		XdtsTask task = (XdtsTask) rmiRes.getData();
		return task;
	}

	/**
	 * Sends the id and returns the integer the reply carries, read with getDataAsInteger.
	 */
	public int deleteTask(int taskId) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XdtsTaskRMO.class.getName());
		rmiReq.setMethodName("deleteTask");
		rmiReq.addData(taskId);
		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		int cnt = rmiRes.getDataAsInteger();
		return cnt;
	}

	/**
	 * The remote method name sent is getTaskByTimerId. The timer id is added as a long, and the
	 * reply is cast unchecked to a task list.
	 */
	public List<XdtsTask> getTaskListByTimerId(long timerId) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XdtsTaskRMO.class.getName());
		rmiReq.setMethodName("getTaskByTimerId");
		rmiReq.addData(timerId);
		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		List<XdtsTask> taskList = (List<XdtsTask>) rmiRes.getData();
		return taskList;
	}
}
