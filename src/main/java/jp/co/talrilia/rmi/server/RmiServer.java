/*
 * Runs an RMI-style server that accepts agent connections, keeps a registry of connected agents
 * and tells registered event handlers when agents join or leave. start() builds the invoker around
 * the shared handler list and, when heartBeatCheckInterval is positive, schedules a timer task for
 * periodic life checks. It then creates the accept thread and starts it only if an address is set.
 * addAgent and removeAgent change the agent list while locked on that list, and checkAgentLife_L2
 * removes a remote agent whose connector is absent, closed or answers false to the isLife request.
 * stop() needs start() to have run first.
 */
package jp.co.talrilia.rmi.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.net.BsAddressPort;
import jp.co.talrilia.rmi.agent.RmiAgent;
import jp.co.talrilia.rmi.connector.RmiConnector;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.rmi.rmo.RmiHeartBeatRMO;

public class RmiServer extends BsLoggableObject {

    // ==========================================================================
    // Field
    // ==========================================================================
    protected String loggerName = "rmi_server";

    protected BsAddressPort addressPort;
    protected int acceptBacklogCount;

    /**
     * Milliseconds between life checks; start() schedules the timer only when this is positive.
     */
    public long heartBeatCheckInterval;
    public long heartBeatDropMillis;
    public int clientMax;

    public RmiAcceptThread acceptThread;

    protected RmiRmoInvoker rmoInvoker;
    /**
     * Writers lock on this list itself in addAgent and removeAgent; getAgent searches an array
     * copy of it.
     */
    private final List<RmiAgent> rmiAgentList = new ArrayList<RmiAgent>();
    /**
     * The same list object is handed to the invoker in start(), and the add and remove
     * notifications walk array copies of it.
     */
    public List<RmiAgentEventHandler> agentEventHandlerList = new ArrayList<RmiAgentEventHandler>();
    protected RmiRedirector redirector;

    ExecutorService executorService = Executors.newCachedThreadPool();
    protected Timer timer;

    /**
     * Built once in the constructor and reused for every life check, since it only names the
     * heartbeat class and its isLife method.
     */
    RmiRequest rmiReq1 = new RmiRequest();

    public RmiLogHandler logHandler;

    // ==========================================================================
    // Constructor
    // ==========================================================================
    public RmiServer() {
        acceptBacklogCount = 8;
        // Defaults are a 60000 ms check interval, a 20000 ms drop time and at most 100 clients.
        heartBeatCheckInterval = 60 * 1000;
        heartBeatDropMillis = 20 * 1000;
        clientMax = 100;

        // request used to ask a remote agent whether it is alive
        rmiReq1.setClassName(RmiHeartBeatRMO.class.getName());
        rmiReq1.setMethodName(RmiHeartBeatRMO.Method.isLife.getMethodName());
    }

    // ==========================================================================
    // Method
    // ==========================================================================
    public void start() throws Exception {
        rmoInvoker = new RmiRmoInvoker();
        rmoInvoker.setAgentEventHandlerList(agentEventHandlerList);

        // The interval is both the first delay and the period, so 60000 gives a first check one
        // minute after start and then one each minute.
        if (heartBeatCheckInterval > 0) {
            HeartBeatCheckTask heartBeatCheckTask = new HeartBeatCheckTask();
            timer = new Timer();
            timer.schedule(heartBeatCheckTask, heartBeatCheckInterval,
                    heartBeatCheckInterval);
        }

        acceptThread = new RmiAcceptThread(this);
        getLogger().info("RmiServer:addressPort=" + addressPort);

        // With no address the accept thread exists but never accepts; stop() still calls
        // stopThread on it.
        if (addressPort != null) {
            acceptThread.startAccept(addressPort.address, addressPort.port,
                    acceptBacklogCount);
        }
    }

    public void stop() throws Exception {
        // acceptThread is set only by start(), so calling stop() first throws
        // NullPointerException.
        acceptThread.stopThread();
        if (timer != null) {
            timer.cancel();
        }
    }

    public BsAddressPort getAddressPort() {
        return this.addressPort;
    }

    public void setAddressPort(BsAddressPort addressPort) {
        this.addressPort = addressPort;
    }

    public void addAgentEventHandler(RmiAgentEventHandler agentEventHandler) {
        agentEventHandlerList.add(agentEventHandler);
    }

    public boolean removeAgentEventHandler(
            RmiAgentEventHandler agentEventHandler) {
        return agentEventHandlerList.remove(agentEventHandler);
    }

    public RmiRmoInvoker getRmoInvoker() {
        return rmoInvoker;
    }

    public List<RmiAgent> getAgentList() {
        return rmiAgentList;
    }

    public void addAgent(RmiAgent rmiAgent) {
        synchronized (rmiAgentList) {
            getLogger().info("addAgent:agentId=" + rmiAgent.getAgentId());
            rmiAgentList.add(rmiAgent);

            // Agent
            RmiAgentEventHandler[] rmixAgentEventHandlers = agentEventHandlerList
                    .toArray(new RmiAgentEventHandler[0]);
            for (int i = 0; i < rmixAgentEventHandlers.length; i++) {
                RmiAgentEventHandler eventHandler = rmixAgentEventHandlers[i];
                // Each handler's exception is logged and skipped, so the remaining handlers are
                // still notified.
                try {
                    eventHandler.agentAdded(rmiAgent);
                } catch (Exception ex) {
                    getLogger().error(ex);
                }
            }
        }
    }

    public void removeAgent(RmiAgent rmiAgent, Object note) throws Exception {
        getLogger().info(
                "removeAgentagentId=" + rmiAgent.getAgentId() + " note="
                        + note);

        synchronized (rmiAgentList) {
            // remove returns false when the agent is absent, so a second removal of the same agent
            // neither closes it again nor repeats the notifications; it only logs a failure
            // message.
            boolean isSuccess = rmiAgentList.remove(rmiAgent);
            if (isSuccess) {
                rmiAgent.close();

                RmiAgentEventHandler[] agentEventHandlers = agentEventHandlerList
                        .toArray(new RmiAgentEventHandler[0]);
                for (int i = 0; i < agentEventHandlers.length; i++) {
                    RmiAgentEventHandler eventHandler = agentEventHandlers[i];
                    try {
                        eventHandler.agentRemoved(rmiAgent);
                    } catch (Exception ex) {
                        getLogger().error(ex);
                    }
                }
            } else {
                getLogger().info(
                        "removeRemoteAgent:agentId='" + rmiAgent.getAgentId()
                                + "' 削除に失敗しました。");
            }
        }
    }

    public RmiAgent getAgent(int agentId) throws Exception {
        // Searches an array copy and returns the first agent with a matching id, or null when none
        // matches.
        RmiAgent[] rmixAgents = rmiAgentList.toArray(new RmiAgent[0]);
        for (int i = 0; i < rmixAgents.length; i++) {
            RmiAgent rmixAgent = rmixAgents[i];
            if (rmixAgent.getAgentId() == agentId) {
                return rmixAgent;
            }
        }

        return null;
    }

    public void checkAgentLife() {
    }

    protected void checkAgentLife_L2(RmiRemoteAgent remoteAgent)
            throws Exception {
        remoteAgent.getContext();

        RmiConnector connector = remoteAgent.getConnector();
        // The null connector is tested before isOpen so the isOpen call cannot hit a null
        // reference.
        if(remoteAgent.getConnector()==null){
            removeAgent(remoteAgent, "checkAgentLife:#1");
            return;
        }else if (remoteAgent.getConnector().isOpen() == false) {
            removeAgent(remoteAgent, "checkAgentLife:#2");
            return;
        }
        // The response data is read as a boolean, and a false answer removes the agent with note
        // "checkAgentLife:#3".
        RmiRespons rmiRes = connector.sendRequest(rmiReq1);
        boolean isLife = rmiRes.getDataAsBoolean();
        if (isLife == false) {
            removeAgent(remoteAgent, "checkAgentLife:#3");
        }
    }

    // ==========================================================================
    // Accessor
    // ==========================================================================
    public RmiRedirector getRedirector() {
        return redirector;
    }

    public void setRedirector(RmiRedirector redirector) {
        this.redirector = redirector;
    }

    // ==========================================================================
    // Inner
    // ==========================================================================
    class HeartBeatCheckTask extends TimerTask {
        @Override
        public void run() {
            // The exception is caught because an exception escaping a TimerTask cancels its Timer
            // and stops all later checks.
            try {
                checkAgentLife();
            } catch (Exception ex) {
                getLogger().error(ex);
            }
        }
    }
}
