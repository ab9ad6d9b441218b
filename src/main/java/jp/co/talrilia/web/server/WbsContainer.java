/*
 * Holds the web-side setup of the server: a default site context, maps from site ID and from
 * server name to site contexts, and the session manager. startService creates a
 * WbsSessionManagerImpl, registers it and starts its session life check. endService closes that
 * manager. As a cluster event handler it also receives node-removal events, which it logs.
 */
package jp.co.talrilia.web.server;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.scf8.cluster.common.KscfClusterEventHandler;
import jp.co.talrilia.scf8.cluster.common.KscfClusterNode;
import jp.co.talrilia.web.servlet.WbsMainServlet;
import jp.co.talrilia.web.session.WbsSessionManager;
import jp.co.talrilia.web.session.WbsSessionManagerImpl;

import org.w3c.dom.Document;

public class WbsContainer extends BsLoggableObject implements KscfClusterEventHandler {

	protected Document webConfigDom;

	/** デフォルトのサイト設定 */
	public WbsSiteContext siteContextDefault;

	/** サイト設定マップ。サイトID&rarr;サイト設定 */
	public Map<Integer, WbsSiteContext> siteIdMap = new HashMap<Integer, WbsSiteContext>();

	/** サイト設定マップ。サーバ名&rarr;サイト設定 */
	public Map<String, WbsSiteContext> serverNameMap = new TreeMap<String, WbsSiteContext>();

	/** セッションマネージャ番号 */
	public int sessionManagerNo;

	/** セッションマネージャ */
	protected WbsSessionManager httpSessionManager;

	public WbsMainServlet mainServlet;

	/** サービスを始める。 */
	public void startService() throws Exception {
		// siteContextDefault must already be set before this runs, because the timeout log line
		// below dereferences it.
		getLogger().info("HtsvContainer is starting...");

		// セッションマネージャを生成する。
		WbsSessionManagerImpl sessionManager = new WbsSessionManagerImpl();

		// The manager is registered before its life check starts, so getHttpSessionManager returns
		// it from that point on.
		setHttpSessionManager(sessionManager);
		sessionManager.startSesionLifeCheck();
		getLogger().info(" session manager no : " + sessionManagerNo);
		getLogger().info("    session timeout : "
				+ getSiteContextDefault().sessionTimeout);
		getLogger().info(" ");
	}

	/** サービスを終える。 */
	public void endService() {
		getLogger().info("HtsvContainer is stopping...");

		// Null when startService never ran. A failure on close is logged rather than thrown, so
		// shutdown carries on.
		if (httpSessionManager != null) {
			try {
				httpSessionManager.close();
			} catch (Exception ex) {
				getLogger().error(ex);
			}
			;
		}
	}

	/**
	 * セッションマネージャを取得する。
	 * @return セッションマネージャ
	 */
	public WbsSessionManager getHttpSessionManager() {
		return httpSessionManager;
	}

	/**
	 * セッションマネージャを設定する。
	 * @param httpSessionManager セッションマネージャ
	 */
	public void setHttpSessionManager(WbsSessionManager httpSessionManager) {
		this.httpSessionManager = httpSessionManager;
	}

	/**
	 * デフォルトのサイトコンテキストを取得する。
	 * @return サイトコンテキスト
	 */
	public WbsSiteContext getSiteContextDefault() {
		return siteContextDefault;
	}

	@Override
	public void nodeRemoved(KscfClusterNode clusterNode) {
		// The node's ID and type are logged before any check, so every removal shows up in the
		// log.
		getLogger().info("FwWebContainer.nodeRemoved:clusterNode.id="+clusterNode.id+" type="+clusterNode.type);
		// Returns early when the type is empty, or when "W" is absent or sits at its start:
		// indexOf gives -1 for "X" and 0 for "W", and both are <= 0, while "XW" gives 1.
		if (BsStringUtil.isEmpty(clusterNode.type)){
			return;
		}else if (clusterNode.type.indexOf("W") <= 0){
			return;
		}
	}

}
