/*
 * Links a newly accepted logger socket to a server logger. It reads a handle id string as the
 * first object on the client's stream and looks that id up in the shared ScfServerLoggerManager.
 * It then attaches the socket to the logger it found.
 */
package jp.co.talrilia.scf.rmi.server;

import java.io.ObjectInputStream;
import java.net.Socket;

import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.rmi.server.RmiLogHandler;
import jp.co.talrilia.scf.server.ScfServerLogger;
import jp.co.talrilia.scf.server.ScfServerLoggerManager;

public class RmiLogHandlerImpl extends BsLoggableObject implements RmiLogHandler{
    public RmiLogHandlerImpl() {
    }

    public void loggerClientAccepted(Socket socket, ObjectInputStream objis) throws Exception {
        String handleId = (String)objis.readObject();
        ScfServerLogger serverLogger = ScfServerLoggerManager.getInstance().getLogger(handleId);
        // An unknown handle id ends the call with an exception, and the socket is not attached to
        // any logger.
        if (serverLogger == null) {
            throw new Exception("serverLogger nou found. handleId=" + handleId);
        }
        serverLogger.addSocket(socket);
    }
}
