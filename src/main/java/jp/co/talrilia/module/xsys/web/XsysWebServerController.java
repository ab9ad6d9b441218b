/*
 * Starts and stops the web server by running an XsysHttpServerTask subclass on its own thread.
 * start copies the configuration and a computed URL into the task, locks the monitor, submits the
 * task, and calls monitor.sync(). The inner task's unLock calls, made once the server has started
 * or failed, pair with that sync. The shared task field links start to stop.
 */
package jp.co.talrilia.module.xsys.web;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.net.BsNetUtil;
import jp.co.talrilia.base.thread.BsMonitor;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.module.webserver.WebConfiguration;
import jp.co.talrilia.module.webserver.WebServerController;
import jp.co.talrilia.task.TskCallableUnit;
import jp.co.talrilia.task.TskTaskManager;
import jp.co.talrilia.web.server.WbsSiteContext;

import org.eclipse.jetty.util.component.LifeCycle;

/**
 * Webサーバー起動/停止コントローラクラス
 */
public class XsysWebServerController extends BsLoggableObject implements WebServerController {
    InnerHttpServerTask task;
    BsMonitor monitor = new BsMonitor();

    /**
     * Webサーバー起動
     */
    @Override
    public BsResult start(WbsSiteContext siteContext, WebConfiguration webConfiguration) throws Exception {
        // The task object is created once and reused by later starts; every start overwrites its
        // logger, context, configuration and url.
        if (task == null) {
            task = new InnerHttpServerTask();
        }
        task.setLogger(getLogger());
        task.siteContext = siteContext;
        task.webConfiguration = webConfiguration;

        // URL作成
        String protocol = BsNetUtil.Protocol.http.name();
        // A key store path selects https for the URL; the host, port and context path come from
        // the configuration unchanged.
        if (!BsStringUtil.isEmpty(webConfiguration.keyStorePath)) {
            protocol = BsNetUtil.Protocol.https.name();
        }
        task.url = BsNetUtil.createUrl(protocol, webConfiguration.hostName, webConfiguration.port,
                webConfiguration.contextPath);
        monitor.lock();

        // Webサーバー起動
        ExecutorService executorService = Executors.newCachedThreadPool();
        task.future = executorService.submit(task);
        executorService.shutdown();

        BsResult result = new BsResult();
        monitor.sync();

        // A throwable here means the start failed, and the task is not registered; on success the
        // task and its future go to the task manager. In both cases the result carries the URL.
        if (task.getThrowable() == null) {
            TskCallableUnit callableUnit = new TskCallableUnit(task, task.future);
            TskTaskManager.getInstance().addCallableUnit(callableUnit);
        } else {
            result.addError(BsLogUtil.convertMessage(task.getThrowable()));
        }
        result.setUserObject(task.url);

        return result;
    }

    /**
     * Webサーバー停止
     */
    @Override
    public BsResult stop() throws Exception {
        BsResult result = new BsResult();

        try {
            // Stop and destroy errors are logged and returned in the result instead of being
            // thrown.
            task.server.stop();
            task.server.destroy();

        } catch (Exception e) {
            getLogger().error(e);
            result.addError(e);
        }

        return result;
    }

    /**
     * An inner class, so its overrides can reach the controller's monitor. Each unLock runs after
     * the base behaviour, so when start resumes, either the self-request has finished or the
     * server has been torn down.
     */
    class InnerHttpServerTask extends XsysHttpServerTask {
        @Override
        public void lifeCycleStarted(LifeCycle event) {
            super.lifeCycleStarted(event);
            monitor.unLock();
        }

        @Override
        protected void handleException(Throwable th) {
            getLogger().info("handleException:#2");
            super.handleException(th);
            monitor.unLock();
        }
    }
}
