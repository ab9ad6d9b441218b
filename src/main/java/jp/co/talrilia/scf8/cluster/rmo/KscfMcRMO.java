/*
 * Remote handler that reads an integer argument from the request and answers with one data item:
 * the remote agent's id when an agent is set, otherwise null.
 */
package jp.co.talrilia.scf8.cluster.rmo;

import jp.co.talrilia.rmi.model.RmiRmoArgument;
import jp.co.talrilia.rmi.rmo.RmiAbstractRMO;
import jp.co.talrilia.rmi.server.RmiRemoteAgent;
import jp.co.talrilia.scf.server.ScfServerContainer;

public class KscfMcRMO extends RmiAbstractRMO
{
	//============================================================
	//============================================================
	public void getRemoteAgentIdByDomainId(RmiRmoArgument rmoArg) throws Exception
	{
		rmoArg.getRequest().getDataAsInteger();

        RmiRemoteAgent remoteAgent = null;
		// When the container has no RMI server module, the getServer call is skipped.
		if(ScfServerContainer.getInstance().rmiServerModule != null)
		{
            ScfServerContainer.getInstance().rmiServerModule.getServer();
		}

    	if(remoteAgent != null)
    	{
    		rmoArg.getRespons().addData(remoteAgent.getAgentId());
    	}
        else
        {
    		rmoArg.getRespons().addData(null);
        }
	}
}
