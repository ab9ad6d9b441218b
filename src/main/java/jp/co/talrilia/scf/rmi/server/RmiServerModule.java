/*
 * Wraps one RmiServer and drives it through the module lifecycle. init picks the configuration,
 * start installs the log-socket handler and starts the server, and end stops it. In stand-alone
 * run mode the server is only given localhost and port 0. In any other mode initForServer creates
 * a file logger and reads the listen address, heartbeat timings and client limit from an XML
 * config file.
 */
package jp.co.talrilia.scf.rmi.server;

import java.io.File;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.app.common.AfbConstants;
import jp.co.talrilia.app.common.AfbXmlUtil;
import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.log.BsLogger;
import jp.co.talrilia.base.net.BsAddressPort;
import jp.co.talrilia.base.xml.BsXmlUtil;
import jp.co.talrilia.rmi.server.RmiServer;
import jp.co.talrilia.scf.common.ScfConstants;
import jp.co.talrilia.scf.server.ScfAbstractServerModule;
import jp.co.talrilia.scf.server.ScfServerContainer;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class RmiServerModule extends ScfAbstractServerModule {
    /**
     * Logger name used only by initForServer. The log file name is set separately there.
     */
    protected String loggerName = "rmi_server";
    /**
     * Public because other code reads it directly; ScfLoggerRMO uses it to reach the accept
     * thread's listening socket.
     */
    public RmiServer rmiServer;

    public RmiServerModule() {
        this.rmiServer = new RmiServer();
    }

    /**
     * The node is ignored. Every setting comes from the run mode or the config file read in
     * initForServer.
     */
    @Override
    public void setModuleNode(Node domNode) throws Exception {
    }

    @Override
    public void init() throws Exception {
        ScfServerContainer serverContainer = ScfServerContainer.getInstance();
        if (serverContainer.getRunMode() == ScfConstants.RunMode.standAlone) {
            BsAddressPort addressPort = new BsAddressPort();
            addressPort.address = "localhost";
            // Port 0 leaves the port choice to the code that binds the socket; with a standard
            // ServerSocket, that means any free port.
            addressPort.port = 0;
            rmiServer.setAddressPort(addressPort);
        } else {
            initForServer();
        }
    }

    protected void initForServer() throws Exception {
        String logFilePath = AfbApplication.getInstance().toReal(AfbConstants.DIR_log) + "rmix_server.log";
        BsLogger logger;
        // One logger writes to rmix_server.log in the application log directory. It is set on the
        // module and then handed to the RMI server, so both write to the same file.
        logger = BsLogUtil.createLogger(loggerName, false, true, new File(logFilePath));
        setLogger(logger);

        rmiServer.setLogger(getLogger());

        // config読込み
        String cofigPath = AfbApplication.getInstance().toReal(ScfConstants.FP_rmiServerConfig);
        File configFile = new File(cofigPath);
        // A missing config file is not an error. Only a note is logged, and the server keeps
        // whatever address and limits it already had.
        if (!configFile.exists()) {
            getLogger().info("RMI Server config file is not found.");
            return;
        }
        Document configDom = BsXmlUtil.createDocument(configFile);

        Node node_tcpListen = BsXmlUtil.getNode(configDom, "tcpListen");
        BsAddressPort addressPort = new BsAddressPort();
        AfbXmlUtil.parseAddressPort(node_tcpListen, addressPort);
        rmiServer.setAddressPort(addressPort);

        // -1 is the fallback given to the parser for each of the three values when the text is
        // absent or unreadable. The logged values below show which ones fell back.
        rmiServer.heartBeatCheckInterval = BsNumberUtil.parseLong(
                BsXmlUtil.getTextValue(configDom, "heartBeat/checkInterval"), -1L);
        rmiServer.heartBeatDropMillis = BsNumberUtil.parseLong(
                BsXmlUtil.getTextValue(configDom, "heartBeat/dropTime"), -1L);
        rmiServer.clientMax = BsNumberUtil.parseInteger(
                BsXmlUtil.getTextValue(configDom, "clientMax"), -1);

        getLogger().info("lintenAddress=" + addressPort.address);
        getLogger().info("lintenPort=" + addressPort.port);
        getLogger().info("heartBeatCheckInterval=" + rmiServer.heartBeatCheckInterval);
        getLogger().info("heartBeatDropTime=" + rmiServer.heartBeatDropMillis);
        getLogger().info("clientMax=" + rmiServer.clientMax);
    }

    @Override
    public void start() throws Exception {
        // The handler is installed right before start, so logger connections accepted by the
        // server go to RmiLogHandlerImpl.
        rmiServer.logHandler = new RmiLogHandlerImpl();
        rmiServer.start();
    }

    @Override
    public void end() throws Exception {
        rmiServer.stop();
    }

    public RmiServer getServer() {
        return rmiServer;
    }
}
