/*
 * Builds a two-level system administration menu under the caller's node: one top node labelled
 * "SE/SC Menu" with eleven child nodes. Each child carries an ScfMenuContext whose URL points back
 * to the site with the requesting session id, a monitoring screen's method code as cmc and the
 * node's hashCode as treeNodeId. Several children share one screen's method code and differ only
 * in submitMode or another extra parameter, so that screen picks its view from the parameter.
 */
package jp.co.talrilia.module.wbfw.wcbx;

import jp.co.talrilia.base.tree.BsTreeNode;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.datasource.util.DtsWordManager;
import jp.co.talrilia.scf4.model.ScfMenuContext;
import jp.co.talrilia.web.server.WbsArgument;

/**
 * システム管理者用メニューを生成するクラスです。
 */
public class WbfWebMenuFactory {

	/**
	 * メニューツリーの要素を作成します。
	 * @param wcbArg WCBﾊﾟﾗﾒｰﾀ
	 * @param baseNode システムInfoNode
	 * @throws Exception 　例外
	 */
	public void systemAdministratorMenu(WbsArgument wcbArg, BsTreeNode baseNode)
			throws Exception {
		// The session is needed only for the localized "DB tables" label further down.
		DtsSession dtsSession = wcbArg.getDtsSession(this);
		BsTreeNode nodeL1		= null;
		BsTreeNode nodeL2		= null;
		BsTreeNode nodeL3		= null;
		ScfMenuContext menuContext 	= null;
		String label 			= null;

		// Every node is created before its URL is built, because the URL embeds that node's
		// hashCode as treeNodeId.
		nodeL1 = new BsTreeNode();
		label = "SE/SC Menu";
		menuContext = new ScfMenuContext( label );
		// The top node's URL has no cmc parameter, so it carries only the session id and its own
		// treeNodeId.
		menuContext.setUrl( wcbArg.getSiteContext().getUrlBase(wcbArg.getRequest())
				+ "?" + "sid" + "=" + wcbArg.getRequest().getRequestedSessionId()
				+ "&" + "treeNodeId" + "=" +  nodeL1.hashCode());
		nodeL1.setUserObject( menuContext );
		// The top node is attached directly to the caller's baseNode, and every entry below is
		// attached to nodeL1, which gives a two-level menu.
		baseNode.add(nodeL1);

		// nodeL2 and menuContext are reused for each entry, but each block assigns fresh instances
		// before filling them, so the entries already added keep their own objects.
		nodeL2 = new BsTreeNode();
		menuContext = new ScfMenuContext( "CPU/JVM Info." );
		menuContext.setUrl( wcbArg.getSiteContext().getUrlBase(wcbArg.getRequest())
				+ "?" + "sid" + "=" + wcbArg.getRequest().getRequestedSessionId()
				+ "&" + "cmc" 		+ "=" + WbfwSystemInformationWCB.getInvokeMethodCode(wcbArg)
				+ "&" + "treeNodeId" 		+ "=" + nodeL2.hashCode());
		nodeL2.setUserObject( menuContext );
		nodeL1.add(nodeL2);

		nodeL2 = new BsTreeNode();
		// This entry, "KSJF session info." and "RMI client list" share the resource monitor's
		// method code and differ only in submitMode: summary, dtsSession and rmixClient.
		menuContext = new ScfMenuContext( "thread Info." );
		menuContext.setUrl( wcbArg.getSiteContext().getUrlBase(wcbArg.getRequest())
				+ "?" + "sid" + "=" + wcbArg.getRequest().getRequestedSessionId()
				+ "&" + "cmc" 		+ "=" + WbfwResourceMonitorWCB.getInvokeMethodCode(wcbArg)
				+ "&" + "treeNodeId" 		+ "=" + nodeL2.hashCode()
				+ "&" + "submitMode"			+ "=" + "summary");
		nodeL2.setUserObject( menuContext );
		nodeL1.add(nodeL2);

		nodeL2 = new BsTreeNode();
		menuContext = new ScfMenuContext( "culster info." );
		// The submitMode value comes from the monitor's own constant, so the URL and the screen
		// read the same string.
		menuContext.setUrl( wcbArg.getSiteContext().getUrlBase(wcbArg.getRequest())
				+ "?" + "sid" + "=" + wcbArg.getRequest().getRequestedSessionId()
				+ "&" + "cmc" 		+ "=" + WbfwClustorMonitorWCB.getInvokeMethodCode(wcbArg)
				+ "&" + "treeNodeId" 		+ "=" + nodeL2.hashCode()
				+ "&" + "submitMode" + "=" + WbfwClustorMonitorWCB.SBMD_clusterMember);
		nodeL2.setUserObject( menuContext );
		nodeL1.add(nodeL2);

		nodeL2 = new BsTreeNode();
		menuContext = new ScfMenuContext( "DB connection info." );
		// This entry and "DB connection property" both target the connection monitor and are told
		// apart by submitMode, sqlConnnectionList versus propertyDisplay.
		menuContext.setUrl( wcbArg.getSiteContext().getUrlBase(wcbArg.getRequest())
				+ "?" + "sid" + "=" + wcbArg.getRequest().getRequestedSessionId()
				+ "&" + "cmc" 		+ "=" + WbfwDBConnectionMonitorWCB.getInvokeMethodCode(wcbArg)
				+ "&" + "treeNodeId" 		+ "=" + nodeL2.hashCode()
				+ "&" + "submitMode" 			+ "=" + "sqlConnnectionList");
		nodeL2.setUserObject( menuContext );
		nodeL1.add(nodeL2);

		nodeL2 = new BsTreeNode();
		menuContext = new ScfMenuContext( "DB connection property" );
		menuContext.setUrl( wcbArg.getSiteContext().getUrlBase(wcbArg.getRequest())
				+ "?" + "sid" + "=" + wcbArg.getRequest().getRequestedSessionId()
				+ "&" + "cmc" 		+ "=" + WbfwDBConnectionMonitorWCB.getInvokeMethodCode(wcbArg)
				+ "&" + "treeNodeId" 		+ "=" + nodeL2.hashCode()
				+ "&" + "submitMode" 			+ "=" + "propertyDisplay");
		nodeL2.setUserObject( menuContext );
		nodeL1.add(nodeL2);

		nodeL2 = new BsTreeNode();
		// Only this label is translated: the word manager maps the key "DB tables" to the word for
		// the session locale's language code, for example "ja" for a Japanese locale.
		DtsWordManager wordManager = dtsSession.getSessionFactory().wordManager;
		label = wordManager.getWord("DB tables", dtsSession.getLocale().getLanguage());
		menuContext = new ScfMenuContext( label );  // DB tables
		menuContext.setUrl( wcbArg.getSiteContext().getUrlBase(wcbArg.getRequest())
				+ "?" + "sid" + "=" + wcbArg.getRequest().getRequestedSessionId()
				+ "&" + "cmc" 		+ "=" + WbfwDatabaseTableListWCB.getInvokeMethodCode(wcbArg)
				+ "&" + "treeNodeId" 		+ "=" + nodeL2.hashCode());
		nodeL2.setUserObject( menuContext );
		nodeL1.add(nodeL2);

		nodeL2 = new BsTreeNode();
		menuContext = new ScfMenuContext( "shared Domain Properties" );
		menuContext.setUrl( wcbArg.getSiteContext().getUrlBase(wcbArg.getRequest())
				+ "?" + "sid" + "=" + wcbArg.getRequest().getRequestedSessionId()
				+ "&" + "cmc" 		+ "=" + WbfwPropertyWCB.getInvokeMethodCode(wcbArg)
				+ "&" + "treeNodeId" 		+ "=" + nodeL1.hashCode() );
		nodeL2.setUserObject( menuContext );
		nodeL1.add(nodeL2);

		nodeL2 = new BsTreeNode();
		menuContext = new ScfMenuContext( "KSJF session info." );
		menuContext.setUrl( wcbArg.getSiteContext().getUrlBase(wcbArg.getRequest())
				+ "?" + "sid" + "=" + wcbArg.getRequest().getRequestedSessionId()
				+ "&" + "cmc" 		+ "=" + WbfwResourceMonitorWCB.getInvokeMethodCode(wcbArg)
				+ "&" + "treeNodeId" 		+ "=" + nodeL2.hashCode()
				+ "&" + "submitMode"			+ "=" + "dtsSession");
		nodeL2.setUserObject( menuContext );
		nodeL1.add(nodeL2);

		nodeL2 = new BsTreeNode();
		menuContext = new ScfMenuContext( "HTTP session info." );
		menuContext.setUrl( wcbArg.getSiteContext().getUrlBase(wcbArg.getRequest())
				+ "?" + "sid" + "=" + wcbArg.getRequest().getRequestedSessionId()
				+ "&" + "cmc" 		+ "=" + WbfwSessionMonitorWCB.getInvokeMethodCode(wcbArg)
				+ "&" + "treeNodeId" 		+ "=" + nodeL2.hashCode()
				+ "&" + "submitMode"				+ "=" + "httpSession");
		nodeL2.setUserObject( menuContext );
		nodeL1.add(nodeL2);

		nodeL2 = new BsTreeNode();
		// This entry shares the HTTP session screen's method code with the entry above, but it
		// sends sessionLifeCheck=true instead of a submitMode.
		menuContext = new ScfMenuContext( "HTTP session life check" );
		menuContext.setUrl( wcbArg.getSiteContext().getUrlBase(wcbArg.getRequest())
				+ "?" + "sid" + "=" + wcbArg.getRequest().getRequestedSessionId()
				+ "&" + "cmc" 		+ "=" + WbfwSessionMonitorWCB.getInvokeMethodCode(wcbArg)
				+ "&" + "treeNodeId" 		+ "=" + nodeL2.hashCode()
				+ "&" + "sessionLifeCheck" + "=" + "true");
		nodeL2.setUserObject( menuContext );
		nodeL1.add(nodeL2);

		nodeL2 = new BsTreeNode();
		menuContext = new ScfMenuContext( "RMI client list" );
		menuContext.setUrl( wcbArg.getSiteContext().getUrlBase(wcbArg.getRequest())
				+ "?" + "sid" + "=" + wcbArg.getRequest().getRequestedSessionId()
				+ "&" + "cmc" 		+ "=" + WbfwResourceMonitorWCB.getInvokeMethodCode(wcbArg)
				+ "&" + "treeNodeId" 		+ "=" + nodeL2.hashCode()
				+ "&" + "submitMode"			+ "=" + "rmixClient"	);
		nodeL2.setUserObject( menuContext );
		nodeL1.add(nodeL2);

	}
}
