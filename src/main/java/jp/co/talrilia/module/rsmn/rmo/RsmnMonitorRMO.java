/*
 * A remote method that reads the connection manager of the session factory named "main". It
 * returns the sizes of its idle and lending queues as one RsmnMonitorResult added to the response.
 */
package jp.co.talrilia.module.rsmn.rmo;

import jp.co.talrilia.datasource.DtsConnectionManagerImpl;
import jp.co.talrilia.datasource.DtsSessionFactory;
import jp.co.talrilia.datasource.DtsSessionFactoryManager;
import jp.co.talrilia.module.rsmn.model.RsmnMonitorResult;
import jp.co.talrilia.rmi.model.RmiRmoArgument;
import jp.co.talrilia.rmi.rmo.RmiAbstractRMO;

public class RsmnMonitorRMO extends RmiAbstractRMO {

	public void getDatasourceInfo(RmiRmoArgument rmixArg) throws Exception {

		DtsSessionFactory dtsSessionFactory = DtsSessionFactoryManager.getInstance().getSessionFactory("main");
		// The cast to the implementation class is needed for the queue getters; a manager of
		// another type fails here with ClassCastException.
		DtsConnectionManagerImpl connectionManager = (DtsConnectionManagerImpl)dtsSessionFactory.getConnectionManager();

		RsmnMonitorResult monitorResult = new RsmnMonitorResult();
		monitorResult.availableCount = connectionManager.getIdlingQueue().size();
		monitorResult.lendingCount = connectionManager.getLendingQueue().size();

		rmixArg.getRespons().addData(monitorResult);
	}

}
