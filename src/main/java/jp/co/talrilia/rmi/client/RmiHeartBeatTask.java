/*
 * Timer task that sends a heartBeart request to ScfHandleRMO through a network agent. It skips
 * runs while the agent is closed and logs failures instead of throwing them out of run.
 */
package jp.co.talrilia.rmi.client;

import java.util.TimerTask;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.scf.rmo.ScfHandleRMO;

public class RmiHeartBeatTask extends TimerTask {

	protected RmiAgentNet rmixAgentNet;

	public RmiHeartBeatTask(RmiAgentNet rmixAgentNet) {
		this.rmixAgentNet = rmixAgentNet;
	}

	@Override
	public void run() {
		try {
			if (!rmixAgentNet.isOpen()) {
				return;
			}

			RmiRequest rmiReq = new RmiRequest();
			rmiReq.setClassName(ScfHandleRMO.class.getName());
			rmiReq.setMethodName("heartBeart");

			rmixAgentNet.invoke(rmiReq);

		} catch (Exception ex) {
			BsLogUtil.error(ex);
		}
	}
}
