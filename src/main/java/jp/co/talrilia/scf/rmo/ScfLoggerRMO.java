/*
 * Remote methods that create and remove server loggers. createLogger registers a new logger in the
 * shared manager. It answers with the logger's handle id plus the host address and port of the RMI
 * server's listening socket, so a client can connect there and send the id that RmiLogHandlerImpl
 * expects. removeLogger takes that id back, drops the logger from the manager and destructs it.
 */
package jp.co.talrilia.scf.rmo;

import java.net.ServerSocket;

import jp.co.talrilia.rmi.common.RmiRemoteMethod;
import jp.co.talrilia.rmi.model.RmiRmoArgument;
import jp.co.talrilia.rmi.rmo.RmiAbstractRMO;
import jp.co.talrilia.rmi.server.RmiServer;
import jp.co.talrilia.scf.server.ScfServerContainer;
import jp.co.talrilia.scf.server.ScfServerLogger;
import jp.co.talrilia.scf.server.ScfServerLoggerManager;

/**
 * サーバロガーの生成・削除を行う Remote-Method
 */
public class ScfLoggerRMO extends RmiAbstractRMO {
    public enum Method implements RmiRemoteMethod {
        createLogger, removeLogger;
        public String getMethodName() {
            return name();
        }
    }

    public void createLogger(RmiRmoArgument rmoArg) throws Exception {
        ScfServerLogger serverLogger = ScfServerLoggerManager.getInstance().createLogger();
        RmiServer rmiServer = ScfServerContainer.getInstance().rmiServerModule.rmiServer;
        ServerSocket serverSocket = rmiServer.acceptThread.serverSocket;
        getLogger().debug("createLogger:serverSocket.getLocalSocketAddress=" + serverSocket.getLocalSocketAddress());
        // Response data order is handle id, host address, then port. The caller has to read the
        // values in this order.
        rmoArg.getRespons().addData(serverLogger.getHandleId());
        rmoArg.getRespons().addData(serverSocket.getInetAddress().getHostAddress());
        rmoArg.getRespons().addData(serverSocket.getLocalPort());
    }

    public void removeLogger(RmiRmoArgument rmoArg) throws Exception {
        String handleId = rmoArg.getRequest().getDataAsString();
        ScfServerLogger serverLogger = ScfServerLoggerManager.getInstance().removeLogger(handleId);
        serverLogger.destruct();
    }

}
