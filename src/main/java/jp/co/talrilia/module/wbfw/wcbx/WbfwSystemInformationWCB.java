/*
 * Renders the JVM's system properties as one HTML table. runtimeContextable builds the table model
 * with JswgJvmInformationPanel.cretaeRuntimeInfoTable and passes it to WbfwHtmlTableCreator;
 * getInvokeMethodCode resolves the method context id registered for this class's primaryMethod.
 */
package jp.co.talrilia.module.wbfw.wcbx;

import jp.co.talrilia.base.table.BsTableColumnModel;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.base.table.BsTableUtil;
import jp.co.talrilia.module.wbfw.html.WbfwHtmlTableCreator;
import jp.co.talrilia.module.wbfw.wcb.WbfwAbstractWCB;
import jp.co.talrilia.rmi.common.RmiMethodContext;
import jp.co.talrilia.scf6.swg.JswgJvmInformationPanel;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsResourceHolder;
import jp.co.talrilia.web.server.WbxxCmcManager;

/**
 * システム情報
 *
 */
public class WbfwSystemInformationWCB extends WbfwAbstractWCB {

	public static String getInvokeMethodCode(WbsArgument wcbArg) throws Exception {
		WbxxCmcManager cmcManager = WbsResourceHolder.getInstance().cmcManager;
		// The key is the fully qualified class name plus ".primaryMethod"; the matching context's
		// id is returned.
		RmiMethodContext methodContext = cmcManager.getMethodContextByName(wcbArg, WbfwSystemInformationWCB.class.getName() + ".primaryMethod");
		return methodContext.id;
	}

	/* ==================================================================================== */
	/* ユーティリティ定義領域                                                                 */
	/* ==================================================================================== */
	protected StringBuilder runtimeContextable(WbsArgument wcbArg) throws Exception {
		BsTableModel tableModel = JswgJvmInformationPanel.cretaeRuntimeInfoTable(System.getProperties());

		// The column model is taken from the table model that was just built, so the rendered
		// headers match the rows it holds.
		BsTableColumnModel tableColumnModel = tableModel.getTableColumnModel();

		WbfwHtmlTableCreator htmlTableCreator = new WbfwHtmlTableCreator();
		return htmlTableCreator.createTable(
				wcbArg
				, BsTableUtil.createTableColumnList(tableColumnModel, true)
				, tableModel
				, null
		);
	}
}
