/*
 * Task whose process does nothing and returns null; its table model and context fields only carry
 * data set by callers.
 */
package jp.co.talrilia.scf3.server;

import jp.co.talrilia.base.table.BsTableContext;
import jp.co.talrilia.base.table.BsTableModel;

/**
 * TableModel情報を取得するためのタスク
 */
public class ScfTableModelTask extends ScfAbstractSqlServerTask {

	public BsTableModel tableModel;
	/**
	 * Hides the inherited tableContext and starts null instead of holding a new context.
	 */
	public BsTableContext tableContext;

	@Override
	public Object taskProcess() throws Exception {
		return null;
	}

}
