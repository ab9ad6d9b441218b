/*
 * Base for server-side SQL tasks that adds, on top of the callable task, a handle, column list,
 * table context, row limit and request argument, which subclasses and other classes read and write
 * as public fields.
 */
package jp.co.talrilia.scf3.server;

import java.util.List;

import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.table.BsTableContext;
import jp.co.talrilia.rmi.model.RmiRmoArgument;
import jp.co.talrilia.scf.common.ScfHandle;
import jp.co.talrilia.task.TskAbstractCallable;

/**
 * SqlServerTaskの抽象クラス
 */
public abstract class ScfAbstractSqlServerTask
extends TskAbstractCallable {

	/**
	 * Kept private; subclasses reach it through getHandle, as ScfSqlServerTask.removeHandle does
	 * when it unregisters the handle.
	 */
	private ScfHandle handle;
	public List<BsTableColumn> tableColumnList;
	public BsTableContext tableContext = new BsTableContext();
	public long rowLimit = -1;
	public RmiRmoArgument rmoArg;

	/**
	 * ハンドルを設定する
	 * @param handle ハンドル設定値
	 */
	public void setHandle(ScfHandle handle) {
		this.handle = handle;
	}

	/**
	 * ハンドルを取得する
	 * @return ハンドル設定値
	 */
	public ScfHandle getHandle() {
		return this.handle;
	}

}
