/*
 * Resolves the method code for the cluster monitor screen, which menu URLs pass as cmc. It asks
 * the shared cmc manager for the method context registered under this class's fully qualified name
 * plus ".primaryMethod" and returns that context's id.
 */
package jp.co.talrilia.module.wbfw.wcbx;

import jp.co.talrilia.module.wbfw.wcb.WbfwAbstractWCB;
import jp.co.talrilia.rmi.common.RmiMethodContext;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsResourceHolder;
import jp.co.talrilia.web.server.WbxxCmcManager;

/**
 * クラスター環境表示ＷＣＢです機能を提供します。
 * <p/>
 * WCB
 */
public class WbfwClustorMonitorWCB extends WbfwAbstractWCB {

	/** SBMD メンバー */
	public static final String SBMD_clusterMember = "clusterMember";

	/**
	 * メソッドコードを取得します。
	 * @param wcbArg WbsArgument
	 * @return メソッドコード
	 * @throws Exception 　例外
	 */
	public static String getInvokeMethodCode(WbsArgument wcbArg) throws Exception {
		WbsResourceHolder resourceHolder = WbsResourceHolder.getInstance();
		WbxxCmcManager cmcManager = resourceHolder.cmcManager;
		// メソッドコンテキストを取得
		RmiMethodContext methodContext = cmcManager
		.getMethodContextByName(wcbArg, WbfwClustorMonitorWCB.class.getName() + ".primaryMethod");

		// Only the id is returned because callers concatenate it into URLs.
		return methodContext.id;
	}





}
