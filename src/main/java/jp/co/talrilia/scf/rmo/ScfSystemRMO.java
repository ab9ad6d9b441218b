/*
 * Remote methods for system control. getBootConfig returns the application's boot configuration
 * document, shutdown ends the JVM, and clientStarted passes a client's start notice on to the
 * server container.
 */
package jp.co.talrilia.scf.rmo;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.rmi.common.RmiRemoteMethod;
import jp.co.talrilia.rmi.model.RmiRmoArgument;
import jp.co.talrilia.rmi.rmo.RmiAbstractRMO;
import jp.co.talrilia.scf.server.ScfServerContainer;

import org.w3c.dom.Document;

/**
 * システムの状態などを操作する Remote-Method <br>
 */
public class ScfSystemRMO extends RmiAbstractRMO {
    public enum Method implements RmiRemoteMethod {
        getBootConfig, shutdown, clientStarted;
        public String getMethodName() {
            return name();
        }
    }

    public void getBootConfig(RmiRmoArgument rmoArg) throws Exception {
        Document bootConfig = AfbApplication.getInstance().getBootConfig();
        rmoArg.getRespons().addData(bootConfig);
    }

    public void shutdown(RmiRmoArgument rmoArg) throws Exception {
        getLogger().info("shutdown...");
        // System.exit ends the JVM directly. No module end method is called here, and the caller
        // may get no response.
        System.exit(0);
    }

    public void clientStarted(RmiRmoArgument rmoArg) throws Exception {
        getLogger().info("clientStarted.");
        ScfServerContainer.getInstance().clientStarted();
    }
}
