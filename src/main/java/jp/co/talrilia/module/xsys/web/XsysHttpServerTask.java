/*
 * Builds and runs an embedded Jetty server from a WebConfiguration and a WbsSiteContext inside a
 * task. taskProcess fills the site context (session timing, resource directories, theme, and the
 * home page chosen by app type) and publishes a new WbsContainer. It then wraps a servlet context
 * in an IP access handler, adds one plain HTTP connector and, when a key store is configured, one
 * HTTPS connector, and starts the server. The task registers itself as the server's lifecycle
 * listener. A successful start triggers one request to url, and a failure routes into
 * handleException, which stops and destroys the server.
 */
package jp.co.talrilia.module.xsys.web;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.Future;

import javax.servlet.DispatcherType;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.app.common.AfbConstants;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.net.BsNetUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsCsvUtil;
import jp.co.talrilia.base.util.BsInputValidator;
import jp.co.talrilia.base.util.BsMessageCreator;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.etc.util.EtcEnumStrUtil;
import jp.co.talrilia.module.webserver.WebConfiguration;
import jp.co.talrilia.module.xdts.web.XdtsDataViewMenuWCB;
import jp.co.talrilia.module.xfil.web.XfilFileListWCB;
import jp.co.talrilia.module.xsys.common.XsysConstants;
import jp.co.talrilia.module.xsys.common.XsysWebUtil;
import jp.co.talrilia.module.xsys.common.XsysWords;
import jp.co.talrilia.module.xweb.common.WbxConstants;
import jp.co.talrilia.module.xweb.web.XwebMainServlet;
import jp.co.talrilia.task.TskAbstractCallable2;
import jp.co.talrilia.web.server.WbsContainer;
import jp.co.talrilia.web.server.WbsResourceHolder;
import jp.co.talrilia.web.server.WbsSiteContext;
import jp.co.talrilia.web.servlet.WbsFilter;
import jp.co.talrilia.web.servlet.WbsFrontServlet;
import jp.co.talrilia.web.servlet.WbsServletContextListener;

import org.eclipse.jetty.server.ForwardedRequestCustomizer;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.HandlerList;
import org.eclipse.jetty.server.handler.InetAccessHandler;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.component.LifeCycle;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.jsoup.Jsoup;

/**
 * HTTP接続するWebサーバタスク。
 */
class XsysHttpServerTask extends TskAbstractCallable2 implements LifeCycle.Listener {
    /**
     * Must be assigned by the caller before the task runs; taskProcess and the create methods
     * dereference it without checking.
     */
    public WebConfiguration webConfiguration;
    public WbsSiteContext siteContext;
    /**
     * Created in taskProcess and set back to null only after handleException has stopped and
     * destroyed it; a controller can also stop it through this field.
     */
    public Server server;
    public Future future;
    /**
     * Address requested once after the server starts; a null or empty value skips that request.
     */
    public String url;
    /**
     * Holds the failure of that request, if any; it is reset to null at the start of each run, so
     * it reflects only the latest start.
     */
    public Exception connectException;

    public XsysHttpServerTask() {
        setName(XsysWords.getInstance().WEB_Server);
    }

    @Override
    public Object taskProcess() throws Exception {
        BsResult result = new BsResult();
        connectException = null;

        // セッションの有効性をチェック間隔(秒)
        siteContext.sessionValidationInterval = 60;
        // セッションタイムアウト時間
        siteContext.sessionTimeout = webConfiguration.sessionTimeout;

        //  ResourceDirを構築。
        String webRresourceDirStr = (String) AfbApplication.getInstance().getAppMap().get("webRresourceDir");
        // A missing or empty appMap entry falls back to the app alias directory joined with
        // web_server/resource, which toReal then turns into a real path.
        if (BsStringUtil.isEmpty(webRresourceDirStr)) {
            webRresourceDirStr = AfbConstants.ALIAS_DIR_app + "web_server/resource";
        }
        File webRresourceDir = new File(AfbApplication.getInstance().toReal(webRresourceDirStr));
        getLogger().info("start:webRresourceDir=" + webRresourceDir.getCanonicalPath());
        // Cleared first so that a rerun with the same site context does not append the three
        // directories again; they are added in the order option, default, then the resource
        // directory itself.
        siteContext.resourceDirList.clear();
        siteContext.resourceDirList.add(new File(webRresourceDir, "option"));
        siteContext.resourceDirList.add(new File(webRresourceDir, "default"));
        siteContext.resourceDirList.add(webRresourceDir);

        // テーマを設定。
        siteContext.theme = "dark_gray_blue";

        AfbApplication application = AfbApplication.getInstance();
        String appType = application.properties.getProperty("appType");

        // Only a database client sets the function property and the data source; the two filer
        // types change only the home path, and any other appType leaves the context's existing
        // home path unchanged.
        if (XsysConstants.AppType.DatabaseClient.code.equals(appType)) {
            String function = EtcEnumStrUtil.toElement(WbxConstants.SiteFunction.dbTool.name());
            siteContext.propertyMap.put(XsysWebUtil.SitePropertyKey.function.name(), function);
            siteContext.homePath = XdtsDataViewMenuWCB.Method.dataViewMenu.getPath();
            // The site's data source is the database tool's own (main), as its pages read it.
            siteContext.dataSourceName = XsysConstants.DTS_dbTool;

        } else if (XsysConstants.AppType.DocFiler.code.equals(appType)
                || XsysConstants.AppType.MediaFiler.code.equals(appType)) {
            siteContext.homePath = XfilFileListWCB.Method.form.getPath();
        }

        // WbsResourceHolder
        WbsContainer webContainer = new WbsContainer();
        // The container is published through the singleton holder, so each run replaces whatever
        // container a previous run left there.
        WbsResourceHolder.getInstance().webContainer = webContainer;
        webContainer.siteContextDefault = siteContext;
        webContainer.mainServlet = new XwebMainServlet();

        //  Create a handler list to store our servlet context handler.
        HandlerList handlerList = new HandlerList();

        //  ルーティング構築。
        ServletContextHandler servletContextHandler = createServletContextHandler();
        handlerList.addHandler(servletContextHandler);

        //  サーバー構築。
        server = new Server();
        server.setHandler(handlerList);

        // アクセス制限構築。
        InetAccessHandler inetAccessHandler = createInetAccessHandler();
        // server.getHandler() still returns the handler list at this point, so the chain becomes
        // access handler, then handler list, then servlet context; requests refused by address
        // never reach the servlets.
        inetAccessHandler.setHandler(server.getHandler());
        server.setHandler(inetAccessHandler);

        // SSL関連設定構築。
        SslContextFactory sslContextFactory = createSslContextFactory(result);

        // HTTP設定構築。
        HttpConfiguration httpConfiguration = new HttpConfiguration();
        // With xff on, Jetty's ForwardedRequestCustomizer takes the client address and scheme from
        // the forwarding headers a reverse proxy adds.
        if (webConfiguration.xff) {
            // リバースプロクシ対応。
            ForwardedRequestCustomizer forwardedRequestCustomizer = new ForwardedRequestCustomizer();
            httpConfiguration.addCustomizer(forwardedRequestCustomizer);
        }
        // The secure scheme and port tell the plain HTTP configuration where the HTTPS side
        // listens, which is the protocol's standard https port.
        if (sslContextFactory != null) {
            httpConfiguration.setSecureScheme(BsNetUtil.Protocol.https.name());
            httpConfiguration.setSecurePort(BsNetUtil.Protocol.https.port);
        }
        HttpConnectionFactory httpConnectionFactory = new HttpConnectionFactory(httpConfiguration);

        // Only one host is added, so the loop runs once; each host in the list would get its own
        // plain connector and, with SSL, its own HTTPS connector.
        List<String> hostList = new ArrayList<>();
        // ホスト
        hostList.add(webConfiguration.hostName);

        List<ServerConnector> serverConnectorList = new ArrayList<>();
        for (int i = 0; i < hostList.size(); i++) {
            String host = hostList.get(i);

            setServerConnector(server, httpConnectionFactory, sslContextFactory, serverConnectorList, host);
        }

        // Set the connector
        ServerConnector[] serverConnectors = serverConnectorList.toArray(new ServerConnector[0]);
        getLogger().info("Server Connector count=" + serverConnectors.length);
        server.setConnectors(serverConnectors);

        // Key store validation errors collected by createSslContextFactory are raised only here,
        // after the server and connectors are built but before start. An invalid configuration
        // therefore never opens a port.
        if (result.hasError()) {
            String message = BsMessageCreator.getInstance().createMessage(result.getErrorList());
            throw new Exception(message);
        }

        // Registering before start lets lifeCycleStarting and lifeCycleStarted fire during
        // server.start(), on this thread.
        server.addEventListener(this);

        // Start things up!
        server.start();

        // The use of server.join() the will make the current thread join and
        // wait until the server is done executing.
        server.join();

        // Reached only after join returns, that is, once the server has stopped; the task yields
        // no value.
        return null;
    }

    /**
     * WbsFilter covers every path for direct requests only, so forwards and includes skip it.
     * WbsFrontServlet on / takes every request that no other mapping matches. An empty contextPath
     * keeps Jetty's default root context.
     */
    public ServletContextHandler createServletContextHandler() throws Exception {
        ServletContextHandler servletContextHandler = new ServletContextHandler();

        servletContextHandler.addFilter(WbsFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));

        ServletHolder servletHolderRoot = new ServletHolder(WbsFrontServlet.class);
        servletContextHandler.addServlet(servletHolderRoot, "/");

        // コンテキストパス
        if (!BsStringUtil.isEmpty(webConfiguration.contextPath)) {
            servletContextHandler.setContextPath(webConfiguration.contextPath);
        }

        WbsServletContextListener servletContextListener = new WbsServletContextListener();
        servletContextListener.appStart = false;
        servletContextHandler.addEventListener(servletContextListener);

        return servletContextHandler;
    }

    public InetAccessHandler createInetAccessHandler() throws Exception {
        InetAccessHandler inetAccessHandler = new InetAccessHandler();

        // Each list comes from a CSV row, and an empty list adds no rule; with neither list set,
        // the handler lets every address through. Jetty refuses an address that matches an exclude
        // entry even when it also matches an include entry.
        List<String> inetExcludeList = BsCsvUtil.parseCsvRow(webConfiguration.inetExclude, true);
        getLogger().info("inetExclude=" + inetExcludeList);
        if (!BsCollectionUtil.isEmpty(inetExcludeList)) {
            String[] inetExcludeArray = new String[inetExcludeList.size()];
            inetExcludeArray = inetExcludeList.toArray(inetExcludeArray);
            inetAccessHandler.exclude(inetExcludeArray);
        }

        List<String> inetIncludeList = BsCsvUtil.parseCsvRow(webConfiguration.inetInclude, true);
        getLogger().debug("inetInclude=" + inetIncludeList);
        if (!BsCollectionUtil.isEmpty(inetIncludeList)) {
            String[] inetIncludeArray = new String[inetIncludeList.size()];
            inetIncludeArray = inetIncludeList.toArray(inetIncludeArray);
            inetAccessHandler.include(inetIncludeArray);
        }

        return inetAccessHandler;
    }

    /**
     * Returns null when no key store path is set, which the callers treat as HTTP only. Otherwise
     * each missing value is added to result's error list, but the factory is still built from
     * whatever values exist. Those errors stop the run later in taskProcess.
     */
    public SslContextFactory createSslContextFactory(BsResult result) throws Exception {
        SslContextFactory sslContextFactory = null;

        // SSL
        if (!BsStringUtil.isEmpty(webConfiguration.keyStorePath)) {
            getLogger().info("keyStorePath=" + webConfiguration.keyStorePath);

            // validate
            BsInputValidator.getInstance().isFileExists(webConfiguration.keyStorePath,
                    BsStringUtil.camelCaseToLabel(XsysConstants.SitePropertyKey.keyStorePath.name()),
                    result.getErrorList());
            BsInputValidator.getInstance().notNullable(
                    BsStringUtil.camelCaseToLabel(XsysConstants.SitePropertyKey.keyStoreType.name()),
                    webConfiguration.keyStoreType, result.getErrorList());
            BsInputValidator.getInstance().notNullable(
                    BsStringUtil.camelCaseToLabel(XsysConstants.SitePropertyKey.keyStorePassword.name()),
                    webConfiguration.keyStorePassword, result.getErrorList());
            BsInputValidator.getInstance().notNullable(
                    BsStringUtil.camelCaseToLabel(XsysConstants.SitePropertyKey.keyManagerPassword.name()),
                    webConfiguration.keyManagerPassword, result.getErrorList());

            sslContextFactory = new SslContextFactory.Server();
            sslContextFactory.setKeyStorePath(webConfiguration.keyStorePath);
            sslContextFactory.setKeyStoreType(webConfiguration.keyStoreType);
            sslContextFactory.setKeyStorePassword(webConfiguration.keyStorePassword);
            sslContextFactory.setKeyManagerPassword(webConfiguration.keyManagerPassword);
        }

        return sslContextFactory;
    }

    /**
     * Adds the plain connector bound to host and the configured port. When SSL is on, it adds a
     * second connector on the standard HTTPS port. That connector is given no host and is built
     * from the SslContextFactory constructor, which gives it Jetty's default HTTP configuration
     * instead of httpConnectionFactory.
     */
    protected void setServerConnector(final Server server, HttpConnectionFactory httpConnectionFactory,
            SslContextFactory sslContextFactory, List<ServerConnector> serverConnectorList, String host)
            throws Exception {
        ServerConnector serverConnector = new ServerConnector(server, httpConnectionFactory);
        serverConnector.setHost(host);
        serverConnector.setPort(webConfiguration.port);
        serverConnectorList.add(serverConnector);

        if (sslContextFactory != null) {
            ServerConnector sslServerConnector = new ServerConnector(server, (SslContextFactory.Server) sslContextFactory);
            sslServerConnector.setPort(BsNetUtil.Protocol.https.port);
            serverConnectorList.add(sslServerConnector);
        }
    }

    @Override
    protected void handleException(Throwable th) {
        super.handleException(th);

        if (server != null) {
            getLogger().info("Destroying server...");
            try {
                server.stop();
                server.destroy();
                // Cleared only when stop and destroy both succeed; if either throws, the field
                // keeps the old server.
                server = null;

            } catch (Exception e) {
                getLogger().error(e);
            }
        }
    }

    @Override
    public void lifeCycleStarting(LifeCycle event) {
        getLogger().info(XsysWords.getInstance().WEB_Server + " is starting...");
    }

    @Override
    public void lifeCycleStarted(LifeCycle event) {
        getLogger().info(XsysWords.getInstance().WEB_Server + " is started.");
        // Jetty calls this inside server.start(), so the request below delays start's return. With
        // a timeout of 1000 × 3 × 60 = 180000 ms, a slow first page can hold the start for up to
        // three minutes.
        if (BsStringUtil.isEmpty(url)) {
            return;
        }

        getLogger().info("Connecting to '" + url + "'...");
        try {
            Jsoup.connect(url).timeout(1000 * 3 * 60).get();
        } catch (Exception e) {
            getLogger().error(e);
            connectException = e;
        }
    }

    @Override
    public void lifeCycleStopping(LifeCycle event) {
        getLogger().info(XsysWords.getInstance().WEB_Server + " is stopping...");
    }

    @Override
    public void lifeCycleStopped(LifeCycle event) {
        getLogger().info(XsysWords.getInstance().WEB_Server + " is stopped.");
    }

    @Override
    public void lifeCycleFailure(LifeCycle event, Throwable cause) {
        // Routes a Jetty start failure into the same cleanup as a task failure.
        handleException(cause);
    }
}
