/*
 * Runs requests in-process through its own RmiRmoInvoker, with no network involved. The
 * constructor stores the application's runtime context in the agent context and builds a user
 * summary. invoke executes and status-checks each request directly. open and close do nothing, and
 * isOpen always reports true.
 */
package jp.co.talrilia.rmi.client;

import java.net.InetAddress;
import java.util.List;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.base.core.BsJavaConstants;
import jp.co.talrilia.base.net.BsNetUtil;
import jp.co.talrilia.base.runtime.BsRuntimeContext;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.rmi.server.RmiRmoInvoker;

public class RmiAgentStandAlone extends RmiAbstractLocalAgent {

	private RmiRmoInvoker rmoInvoker = new RmiRmoInvoker();

	public RmiAgentStandAlone() throws Exception {
		List<InetAddress> localHostAddressList = BsNetUtil.getLocalHostAddressList();
		// The first local host address is used; this needs the list to be non-empty for
		// getHostAddress below.
		InetAddress inetAddress = BsCollectionUtil.getFirst(localHostAddressList);

		BsRuntimeContext runtimeContext = AfbApplication.getInstance().getRuntimeContext();
		agentContext.setRuntimeContext(runtimeContext);

		String userName = runtimeContext.getSystemProperties().getProperty(
				BsJavaConstants.SysKey.user_name.value);

		agentContext.userSummary = new StringBuilder(inetAddress.getHostAddress()).append("/")
				.append(userName).toString();
	}

	@Override
	public RmiRespons invoke(RmiRequest rmiReq) throws Exception {
		try {
			RmiRespons rmiRes = rmoInvoker.executeRequest(this, rmiReq);
			checkResponsStatus(rmiReq, rmiRes);

			return rmiRes;
		} catch (Exception ex) {
			throw ex;
		}
	}

	@Override
	public void open() throws Exception {
	}

	@Override
	public boolean isOpen() throws Exception {
		return true;
	}

	@Override
	public void close() throws Exception {
	}
}
