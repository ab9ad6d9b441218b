/*
 * Broadcasts events to every agent currently connected to the container's RMI server. A singleton
 * builds one request that names ScfEventRMO.notifyEvent and carries the key and the event as data.
 * It then invokes that request on each agent in turn.
 */
package jp.co.talrilia.scf.rmo;

import jp.co.talrilia.base.event.BsEvent;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.rmi.agent.RmiAgent;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.server.RmiServer;
import jp.co.talrilia.scf.server.ScfServerContainer;

public final class ScfEventStub extends BsLoggableObject {

    /**
     * Holder idiom: the instance is built the first time getInstance is called. JVM class
     * initialization creates it exactly once.
     */
    private static final class SingletonHolder {
        private static final ScfEventStub instance = new ScfEventStub();
    }

    private ScfEventStub() {
    }

    public static ScfEventStub getInstance() {
        return SingletonHolder.instance;
    }

    public void notifyEvent(Object key, BsEvent event) throws Exception {

        // One request object is built per call and reused for every agent. The data is added key
        // first, then event.
        RmiRequest rmiReq = new RmiRequest();
        rmiReq.setClassName(ScfEventRMO.class.getName());
        rmiReq.setMethodName(ScfEventRMO.Method.notifyEvent.getMethodName());
        rmiReq.addData(key);
        rmiReq.addData(event);

        RmiServer rmiServer = ScfServerContainer.getInstance().rmiServerModule.getServer();
        for (RmiAgent rmiAgent : rmiServer.getAgentList()) {
            try {
                rmiAgent.invoke(rmiReq);
            } catch (Exception ex) {
                // 例外が発生しても、残りエージェントに転送を続けるため、ログ出力のみ
                getLogger().error(ex);
            }
        }
    }
}
