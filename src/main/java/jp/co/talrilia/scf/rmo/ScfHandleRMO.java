/*
 * Server-side remote handlers run by name over RMI. Each reads its arguments from the request data
 * in order and writes a status, data or both to the response. They share the ScfServerContainer
 * singleton, through its handle manager and its RMI server's agent list, plus the
 * BsSharedObjectManager instance cache. checkFirstStatus stores a client's runtime context on its
 * agent context, and getClientTable later reads that context to fill the Java and OS columns.
 */
package jp.co.talrilia.scf.rmo;

import java.lang.reflect.Method;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Calendar;

import jp.co.talrilia.base.core.BsJavaConstants;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.net.BsAddressPort;
import jp.co.talrilia.base.net.BsNetUtil;
import jp.co.talrilia.base.runtime.BsRuntimeContext;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.table.BsTableColumnModel;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.base.util.BsReflectUtil;
import jp.co.talrilia.base.util.BsSharedObjectManager;
import jp.co.talrilia.rmi.agent.RmiAgentContext;
import jp.co.talrilia.rmi.connector.RmiObjectStreamConnector;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRmoArgument;
import jp.co.talrilia.rmi.rmo.RmiAbstractRMO;
import jp.co.talrilia.rmi.server.RmiAgentEventHandler;
import jp.co.talrilia.rmi.server.RmiRemoteAgent;
import jp.co.talrilia.rmi.server.RmiRmoInvoker;
import jp.co.talrilia.rmi.server.RmiServer;
import jp.co.talrilia.scf.common.ScfHandle;
import jp.co.talrilia.scf.common.ScfHandleManager;
import jp.co.talrilia.scf.rmi.server.RmiProcessHandle;
import jp.co.talrilia.scf.rmi.server.RmiServerModule;
import jp.co.talrilia.scf.server.ScfServerContainer;
import jp.co.talrilia.rmi.common.RmiConstants;

/**
 * The argument-taking methods here take one RmiRmoArgument, which gives access to the request, the
 * response and the calling agent.
 */
public class ScfHandleRMO extends RmiAbstractRMO {

    /**
     * These constants hold, as strings, the names of three methods declared below.
     */
    public static final String METHOD_removeHandle = "removeHandle";
    public static final String METHOD_checkFirstStatus = "checkFirstStatus";
    public static final String METHOD_heartBeart = "heartBeart";

    public ScfHandleRMO() {
        this.objectPoolEnabled = true;
    }

    /**
     * The request data is the handle id. The handle is taken out of the manager before it is
     * closed, so a second call with the same id finds nothing and answers false.
     */
    public void removeHandle(RmiRmoArgument rmixArg) throws Exception {
        Object handleId = rmixArg.getRequest().getData();

        // ハンドルマネージャから外して閉じる
        ScfHandleManager handleManager = ScfServerContainer.getInstance().getHandleManager();
        ScfHandle handle = handleManager.removeHandle(handleId);
        boolean res = false;
        // The response is true whenever a handle was registered, even if closing it throws; that
        // failure is only logged.
        if (handle != null) {
            res = true;
            try {
                handle.close();
            } catch(Exception ex) {
                BsLogUtil.error(ex);
            }
        }
        rmixArg.getRespons().addData(res);
    }

    public void checkFirstStatus(RmiRmoArgument rmixArg) throws Exception {
        // The first request item must be a BsRuntimeContext, or the cast throws. Two string items
        // are read after it, so callers must send all three in this order.
        BsRuntimeContext runtimeContext = (BsRuntimeContext)rmixArg.getRequest().getData();
        getLogger().info("hostAddress=" + runtimeContext.hostAddress);
        getLogger().info("hostName=" + runtimeContext.hostName);
        getLogger().info("javaVersion=" + runtimeContext.getSystemProperties().getProperty(BsJavaConstants.SysKey.java_version.value));
        getLogger().info("osName=" + runtimeContext.getSystemProperties().getProperty(BsJavaConstants.SysKey.os_name.value));
        getLogger().info("osVersion=" + runtimeContext.getSystemProperties().getProperty(BsJavaConstants.SysKey.os_version.value));
        getLogger().info("userName=" + runtimeContext.getSystemProperties().getProperty(BsJavaConstants.SysKey.user_name.value));

        RmiRemoteAgent remoteAgent = (RmiRemoteAgent)rmixArg.getAgent();
        RmiAgentContext agentContext = remoteAgent.getContext();
        agentContext.setRuntimeContext(runtimeContext);

        // The cast assumes the agent's connector is socket-based; any other connector type throws
        // ClassCastException.
        RmiObjectStreamConnector objectStreamConnector = (RmiObjectStreamConnector)remoteAgent.getConnector();
        Socket socket = objectStreamConnector.getSocket();

        SocketAddress remoteSocketAddress = socket.getRemoteSocketAddress();
        BsAddressPort remoteAddressPort = BsNetUtil.parseAddressPort(remoteSocketAddress.toString());
        String userName = runtimeContext.getSystemProperties().getProperty(BsJavaConstants.SysKey.user_name.value);
        // The summary has the form address:port/user. For example, port 50123 and user "svc" give
        // "host:50123/svc". If the user property is missing, Java string concatenation writes
        // "null" in its place.
        agentContext.userSummary = remoteAddressPort.address + ":" + remoteAddressPort.port + "/" + userName;
        getLogger().debug("setSocket:userSummary=" + agentContext.userSummary);

        // ドメインコードとパスワードを読み飛ばす
        rmixArg.getRequest().getDataAsString();
        rmixArg.getRequest().getDataAsString();
        boolean isAuth = true;
        if (isAuth) {
            // On success the caller gets its own agent id back as the single response data item.
            rmixArg.getRespons().setStatusId(RmiConstants.RSI_true);

            // 接続したクライアントのIDをレスポンスに追加
            rmixArg.getRespons().addData(rmixArg.getAgent().getAgentId());
        } else {
            rmixArg.getRespons().setStatusId(RmiConstants.RSI_false);
            rmixArg.getRespons().setException(new Exception("ドメインコードまたはパスワードに誤りがあります。"));
            getLogger().info("ドメインコードまたはパスワードに誤りがあります。");
        }

        // RmiAgentEventHandler にイベント通知
        RmiServer rmiServer = ScfServerContainer.getInstance().rmiServerModule.getServer();
        // Handlers are called from an array copy of the list, so the loop runs over a snapshot.
        // They run after the response is filled, on either branch.
        RmiAgentEventHandler[] agentEventHandlers = rmiServer.agentEventHandlerList.toArray(new RmiAgentEventHandler[0]);
        for (int i=0; i<agentEventHandlers.length; i++) {
            try {
                agentEventHandlers[i].firstStatusChecked(rmixArg.getAgent());
            } catch(Exception ex) {
                // マルチキャスト中に、例外が発生しても、残りエージェントの処理を続ける
                getLogger().error(ex);
            }
        }
    }

    /**
     * Reads a class name and then a method name. It then reuses the cached instance stored under
     * that class name or creates and caches one, so later calls share a single instance per name.
     */
    public void executeMethod(RmiRmoArgument rmixArg) throws Exception {
        String className = rmixArg.getRequest().getDataAsString();
        String methodName = rmixArg.getRequest().getDataAsString();

        Object targetObj = BsSharedObjectManager.getInstance().get(className);
        Class clazz = null;
        if (targetObj == null) {
            clazz = RmiRmoInvoker.remoteObjectClass(className);
            targetObj = BsReflectUtil.createInstance(clazz);
            BsSharedObjectManager.getInstance().put(className, targetObj);
        } else {
            clazz = targetObj.getClass();
        }

        // getMethod matches parameter types exactly. The target must therefore declare parameters
        // whose types are the runtime classes of the context, request and response, not supertypes
        // of them; otherwise NoSuchMethodException is thrown.
        Class[] paramTypeArray = new Class[]{rmixArg.getAgent().getContext().getClass(), rmixArg.getRequest().getClass(), rmixArg.getRespons().getClass()};
        Method method = clazz.getMethod( methodName, paramTypeArray);
        Object[] paramValueArray = new Object[]{rmixArg.getAgent().getContext(), rmixArg.getRequest(), rmixArg.getRespons()};
        // Exceptions thrown by the target arrive wrapped in InvocationTargetException and
        // propagate to the caller.
        method.invoke(targetObj, paramValueArray);
    }

    public void heartBeart(RmiRmoArgument rmixArg) throws Exception {
        // Stores the receive time in epoch milliseconds on the agent context, overwriting the
        // previous value.
        rmixArg.getAgent().getContext().lastHertBeatTime = System.currentTimeMillis();
    }

    /**
     * There are three outcomes. A running handle gives RSI_processing plus its message, a finished
     * one gives RSI_true, and an unknown id gives RSI_processNotExist. Any handle stored under the
     * id must be an RmiProcessHandle, or the cast throws.
     */
    public void isProcessing(RmiRmoArgument rmixArg) throws Exception {
        String handleId = rmixArg.getRequest().getDataAsString();
        RmiProcessHandle procHandle = (RmiProcessHandle)ScfServerContainer.getInstance()
                .getHandleManager().getHandle(handleId);
        if (procHandle != null) {
            if (procHandle.isProcessing()) {
                rmixArg.getRespons().setStatusId(RmiConstants.RSI_processing);
                rmixArg.getRespons().addData(procHandle.getMessage());
            } else {
                rmixArg.getRespons().setStatusId(RmiConstants.RSI_true);
            }
        } else {
            rmixArg.getRespons().setStatusId(RmiConstants.RSI_processNotExist);
        }
    }

    public void noticeToAllClient(RmiRmoArgument rmixArg) throws Exception {
        RmiRequest rmiRequest = (RmiRequest)rmixArg.getRequest().getData();
    }

    /**
     * Sends the whole client table built from the current agents as one response data item.
     */
    public void getClientList(RmiRmoArgument rmixArg) throws Exception {
        BsTableModel tableModel = getClientTable();
        rmixArg.getRespons().addData(tableModel);
    }

    /**
     * Builds six columns: ID, Connection start, Java, OS, Domain Id and Login Account. It then
     * adds one row per connected agent, so every row must supply six cells in that same order.
     */
    public BsTableModel getClientTable() throws Exception {
        BsTableColumnModel tableColumnModel = new BsTableColumnModel();
        BsTableColumn tableColumn = null;
        MmdField mmdField = null;

        tableColumn = new BsTableColumn();
        mmdField = new MmdField();
        mmdField.dataClass = Integer.class;
        tableColumn.setMmdField(mmdField);
        tableColumn.setHeaderValue("ID");
        // The model index is the column count before this column is added. The first column gets
        // 0, and the "OS" column, added fourth, gets 3.
        tableColumn.setModelIndex(tableColumnModel.getColumnCount());
        tableColumnModel.addColumn(tableColumn);

        tableColumn = new BsTableColumn();
        mmdField = new MmdField();
        mmdField.dataClass = Calendar.class;
        tableColumn.setMmdField(mmdField);
        tableColumn.setHeaderValue("Connection start");
        tableColumn.setModelIndex(tableColumnModel.getColumnCount());
        tableColumnModel.addColumn(tableColumn);

        tableColumn = new BsTableColumn();
        mmdField = new MmdField();
        mmdField.dataClass = String.class;
        tableColumn.setMmdField(mmdField);
        tableColumn.setHeaderValue("Java");
        tableColumn.setModelIndex(tableColumnModel.getColumnCount());
        tableColumnModel.addColumn(tableColumn);

        tableColumn = new BsTableColumn();
        mmdField = new MmdField();
        mmdField.dataClass = String.class;
        tableColumn.setMmdField(mmdField);
        tableColumn.setHeaderValue("OS");
        tableColumn.setModelIndex(tableColumnModel.getColumnCount());
        tableColumnModel.addColumn(tableColumn);

        tableColumn = new BsTableColumn();
        mmdField = new MmdField();
        mmdField.dataClass = Integer.class;
        tableColumn.setMmdField(mmdField);
        tableColumn.setHeaderValue("Domain Id");
        tableColumn.setModelIndex(tableColumnModel.getColumnCount());
        tableColumnModel.addColumn(tableColumn);

        tableColumn = new BsTableColumn();
        mmdField = new MmdField();
        mmdField.dataClass = String.class;
        tableColumn.setMmdField(mmdField);
        tableColumn.setHeaderValue("Login Account");
        tableColumn.setModelIndex(tableColumnModel.getColumnCount());
        tableColumnModel.addColumn(tableColumn);

        BsTableModel tableModel = new BsTableModel(tableColumnModel);

        RmiServerModule rmiServerModule = ScfServerContainer.getInstance().rmiServerModule;
        // The agent list is copied to an array so rows are built from a snapshot of the agents
        // connected at this moment.
        RmiRemoteAgent[] remoteAgents = rmiServerModule.getServer().getAgentList().toArray(new RmiRemoteAgent[0]);
        for (int i=0; i<remoteAgents.length; i++) {
            RmiRemoteAgent remoteAgent= remoteAgents[i];
            RmiAgentContext agentContext = remoteAgent.getContext();
            ArrayList row = new ArrayList();
            row.add(remoteAgent.getAgentId());
            row.add(remoteAgent.getContext().acceptDatetime);
            // The runtime context stays null until checkFirstStatus has stored it for this agent.
            // Until then the Java and OS cells are null.
            if (agentContext.getRuntimeContext() != null) {
                String cell = "";
                // Missing properties default to an empty string. A version V with vendor D gives
                // "V D", and if both are missing the cell is a single space.
                cell += agentContext.getRuntimeContext().getSystemProperties().getProperty(BsJavaConstants.SysKey.java_version.value, "") + " ";
                cell += agentContext.getRuntimeContext().getSystemProperties().getProperty(BsJavaConstants.SysKey.java_vendor.value, "");
                row.add(cell);

                cell = "";
                // This cell joins OS name, architecture and version with spaces, in that order.
                cell += agentContext.getRuntimeContext().getSystemProperties().getProperty(BsJavaConstants.SysKey.os_name.value, "") + " ";
                cell += agentContext.getRuntimeContext().getSystemProperties().getProperty(BsJavaConstants.SysKey.os_arch.value, "") + " ";
                cell += agentContext.getRuntimeContext().getSystemProperties().getProperty(BsJavaConstants.SysKey.os_version.value, "");
                row.add(cell);
            } else {
                row.add(null);
                row.add(null);
            }
            // The last two cells are added as null so the row length matches the six columns.
            row.add(null);
            row.add(null);
            tableModel.addRow(row);
        }
        return tableModel;
    }
}
