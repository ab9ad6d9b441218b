/*
 * Lets a remote client read the web site's stored properties, start the web server from them, and
 * stop it. getSiteContext loads the properties for site 1 into a WbsSiteContext. start saves the
 * client's properties and commits them, then copies them into a WebConfiguration. When the
 * application type is DatabaseClient it also builds the user menu. It then starts the server
 * through the shared WebServerController, using a logger chosen by the request's "lhId" handle.
 * stop shuts the same controller down.
 */
package jp.co.talrilia.module.xsys.rmo;

import java.util.HashMap;
import java.util.Map;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.log.BsLogger;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.webserver.WebConfiguration;
import jp.co.talrilia.module.webserver.WebServerController;
import jp.co.talrilia.module.xdts.server.XdtsUserMenu;
import jp.co.talrilia.module.xdts.server.XdtsWebMenuCreator;
import jp.co.talrilia.module.xfil.server.XfilServerUtil;
import jp.co.talrilia.module.xsys.common.XsysConstants;
import jp.co.talrilia.module.xsys.common.XsysWebUtil;
import jp.co.talrilia.module.xsys.server.XsysServerUtil;
import jp.co.talrilia.rmi.common.RmiRemoteMethod;
import jp.co.talrilia.rmi.model.RmiRmoArgument;
import jp.co.talrilia.rmi.rmo.RmiAbstractRMO;
import jp.co.talrilia.scf.server.ScfServerLoggerManager;
import jp.co.talrilia.web.dao.WbsvSitePropertyDAO;
import jp.co.talrilia.web.server.WbsSiteContext;

/**
 * WebサーバのRMO(サーバ側の処理)クラス
 */
public class XsysWebServerRMO extends RmiAbstractRMO {

	/**
	 * WebServerに対する操作
	 */
	public static enum Method implements RmiRemoteMethod {
		/** サイトコンテクストを取得 */
		getSiteContext,
		/** 有効化 */
		start,
		/** 無効化 */
		stop,
		;

		/**
		 * {@inheritDoc}
		 */
		public String getMethodName() {
			return name();
		}
	}

	/**
	 * サイトコンテクストを取得
	 * @param rmoArg リクエスト・レスポンス値
	 * @throws Exception 何らかのエラーが発生した場合
	 */
	public void getSiteContext(RmiRmoArgument rmoArg) throws Exception {
		DtsSession dtsSession = rmoArg.getDtsSession(this);
		// Webサイトのプロパティを取得
		WbsSiteContext siteContext = new WbsSiteContext();
		// The site id is fixed at 1, so only that site's properties are read.
		siteContext.siteId = 1;
		Map<String, String> propertyMap = WbsvSitePropertyDAO.getInstance().getMap(dtsSession, siteContext.siteId);
		XsysWebUtil.setPropertyMap(siteContext, propertyMap);
		// The response holds two items in this order: an empty map, then the site context.
		Map<String, String> map = new HashMap<>();
		rmoArg.getRespons().addData(map);
		rmoArg.getRespons().addData(siteContext);
	}

	/**
	 * 有効化
	 * @param rmoArg リクエスト・レスポンス値
	 * @throws Exception 何らかのエラーが発生した場合
	 */
	public void start(RmiRmoArgument rmoArg) throws Exception {
		WbsSiteContext siteContext = (WbsSiteContext)rmoArg.getRequest().getData();
		// The "lhId" value selects a server-side logger, which receives the messages from menu
		// building and server start.
		String loggerHandleId = (String)rmoArg.getRequest().getObject("lhId");
		BsLogger logger = ScfServerLoggerManager.getInstance().getLogger(loggerHandleId);

		XsysWebUtil.setPropertyMap(siteContext, siteContext.propertyMap);
		DtsSession dtsSession = rmoArg.getDtsSession(this);
		// Webサイトのプロパティを登録・更新
		WbsvSitePropertyDAO.getInstance().putProperty(dtsSession, siteContext.siteId, siteContext.propertyMap);
		dtsSession.commit();
		// サーバ情報を設定
		WebConfiguration webConfiguration = new WebConfiguration();
		String tmpStr;
		webConfiguration.hostName = siteContext.propertyMap.get(XsysConstants.SitePropertyKey.hostName.key);
		tmpStr = siteContext.propertyMap.get(XsysConstants.SitePropertyKey.port.key);
		// Port and session timeout are parsed with a default of -1, which is used when the value
		// cannot be read as an integer.
		webConfiguration.port = BsNumberUtil.parseInteger(tmpStr, -1);
		webConfiguration.contextPath = siteContext.propertyMap.get(XsysConstants.SitePropertyKey.contextPath.key);
		tmpStr = siteContext.propertyMap.get(XsysConstants.SitePropertyKey.sessionTimeout.key);
		webConfiguration.sessionTimeout = BsNumberUtil.parseInteger(tmpStr, -1);
		webConfiguration.inetExclude = siteContext.propertyMap.get(XsysConstants.SitePropertyKey.inetExclude.key);
		webConfiguration.inetInclude = siteContext.propertyMap.get(XsysConstants.SitePropertyKey.inetInclude.key);
		webConfiguration.keyStorePath = siteContext.propertyMap.get(XsysConstants.SitePropertyKey.keyStorePath.key);
		webConfiguration.keyStoreType = siteContext.propertyMap.get(XsysConstants.SitePropertyKey.keyStoreType.key);
		webConfiguration.keyStorePassword = siteContext.propertyMap.get(XsysConstants.SitePropertyKey.keyStorePassword.key);
		webConfiguration.keyManagerPassword = siteContext.propertyMap.get(XsysConstants.SitePropertyKey.keyManagerPassword.key);
		// Boolean.parseBoolean gives true only for "true" in any letter case, so a missing key
		// gives false.
		webConfiguration.xff = Boolean.parseBoolean(siteContext.propertyMap.get(XsysConstants.SitePropertyKey.XFF.key));

		AfbApplication application = AfbApplication.getInstance();
		// The appType application property picks the branch. Only DatabaseClient builds a menu,
		// and the other types do nothing here.
		String appType = application.properties.getProperty("appType");
		
		if(XsysConstants.AppType.DatabaseClient.code.equals(appType)) {
			XdtsWebMenuCreator.getInstance().setLogger(logger);
			// The menu is built from the same session and site context and stored on the creator
			// singleton before the server starts.
			XdtsUserMenu userMenu = XdtsWebMenuCreator.getInstance().createMenu(dtsSession, siteContext);
			XdtsWebMenuCreator.getInstance().setUserMenu(userMenu);
		}
		else if(XsysConstants.AppType.MediaFiler.code.equals(appType)) {
		}
		else {
		}
		// The servlet path map is cleared before the start, so no entries sent with the request
		// reach the server.
		siteContext.servletPathMap.clear();
		// サーバ情報を元にサーバを起動
		XfilServerUtil.getInstance().initForWeb();
		WebServerController webServerController = XsysServerUtil.getInstance().getWebServerController();
		webServerController.setLogger(logger);
		// The controller's BsResult is returned to the client unchanged.
		BsResult result = webServerController.start(siteContext, webConfiguration);
		rmoArg.getRespons().addData(result);
	}

	/**
	 * 無効化
	 * @param rmoArg リクエスト・レスポンス値
	 * @throws Exception 何らかのエラーが発生した場合
	 */
	public void stop(RmiRmoArgument rmoArg) throws Exception {
		// サーバを停止
		WebServerController webServerController = XsysServerUtil.getInstance().getWebServerController();
		// This is the same shared controller that start used, and its hash code is logged to show
		// which instance is being stopped.
		getLogger().info("Stopping WEB Server... hashCode=" + webServerController.hashCode());
		webServerController.stop();
		getLogger().info("Stoped.");
		// The response is a new, empty BsResult rather than a result produced by stop.
		BsResult result = new BsResult();
		rmoArg.getRespons().addData(result);
	}
}
