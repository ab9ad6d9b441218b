/*
 * Keeps a table of modules and their init, start and end numbers, and calls lifecycle methods in
 * ascending order of the matching column. addModule snapshots each module's numbers into a new
 * row. initModule, startModule and stopModule each re-sort the same shared table on their own
 * column and then call the method on every row whose number is positive. Because sorting reorders
 * that shared table, the row order after any call reflects the last sort. moduleList is neither
 * filled nor read by these methods.
 */
package jp.co.talrilia.scf.common;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.base.table.BsTableUtil;

/**
 *
 * Swingフレームワーク抽象モジュールコンテナ 
 * <p>
 * モジュール一覧テーブルを優先順に作成し、呼び出す　<br>
 * </p>
 */
public class ScfAbstractModuleContainer extends BsLoggableObject {
	
	//--------------------------------------------------------------------
	// 変数　
	//--------------------------------------------------------------------
	public BsTableModel tableModel;	// モジュールの優先順テーブル
	public List<ScfModule> moduleList = new ArrayList<ScfModule>(); // モジュール一覧

	//--------------------------------------------------------------------
	// コンストラクタ。テーブルモデルを作成します。
	//--------------------------------------------------------------------
	public ScfAbstractModuleContainer() {
		// Column indexes 0 to 3 (module, initNo, startNo, endNo) are the indexes used by the sorts
		// and the getValueAt calls below.
		this.tableModel = BsTableUtil.createTableModelByHeaderValues(
			"module", 
			"initNo", 
			"startNo", 
			"endNo"
		);
	}

	//--------------------------------------------------------------------
	// モジュールを追加する
	//--------------------------------------------------------------------
	/**モジュールを追加する<br>
	 * パラメータモジュール。
	 */
	public void addModule(ScfModule module) throws Exception {
		// Adding the same module twice creates two rows, so each of its lifecycle methods is then
		// called twice.
		List row = new ArrayList();
		row.add(module);
		// The values are stored as Integer objects because the dispatch loops cast each cell back
		// with (Integer).
		row.add(Integer.valueOf(module.getInitNo()));
		row.add(Integer.valueOf(module.getStartNo()));
		row.add(Integer.valueOf(module.getEndNo()));
		
		this.tableModel.addRow(row);
	}

	//--------------------------------------------------------------------
	// テーブル優先順に各モジュールのinitを実行する
	//--------------------------------------------------------------------
	/**
	 * init メッセージを発送する
	 *
	 * @throws Exception
	 */
	public void initModule() throws Exception {
		
		// "initNo"でモジュールを評価する
		BsTableUtil.sort(this.tableModel, true, new int[]{1});
		for (int i = 0; i < this.tableModel.getRowCount(); i++) {
			
			// For initNo values 2, 0 and 1, the sorted order is 0, 1, 2; the row with 0 is
			// skipped, then init runs for 1 and then 2.
			int no = ((Integer)this.tableModel.getValueAt(i, 1)).intValue();
			if (no > 0) {
				// Rows hold ScfModule, but this cast requires an ScfAbstractModule subclass; any
				// other implementation fails here with ClassCastException.
				ScfAbstractModule module = (ScfAbstractModule)this.tableModel.getValueAt(i, 0);
				// An exception stops the loop, so modules later in the order are not initialized.
				module.init();
			}
		}
	}

	//--------------------------------------------------------------------
	// テーブル優先順にモジュールのstartメッセージを発送する
	//--------------------------------------------------------------------
	/**
	 * 開始メッセージを発送する
	 *
	 * @throws Exception
	 */
	public void startModule() throws Exception {
		
		//"startNo"でモジュールを評価する
		BsTableUtil.sort(this.tableModel, true, new int[]{2});
		for (int i = 0; i < this.tableModel.getRowCount(); i++) {
			
			int no = ((Integer)this.tableModel.getValueAt(i, 2)).intValue();
			if (no > 0) {
				ScfAbstractModule module = (ScfAbstractModule)this.tableModel.getValueAt(i, 0);
				module.start();				
			}
		}
	}
	
	//--------------------------------------------------------------------
	// テーブル優先順にendメッセージを発送する
	//--------------------------------------------------------------------
	/**
	 * 終了メッセージを発送する。
	 *
	 * @throws Exception
	 */
	public void stopModule() throws Exception {

		//"endNo"でモジュールを評価する
		BsTableUtil.sort(this.tableModel, true, new int[]{3});
		for (int i = 0; i < this.tableModel.getRowCount(); i++) {
			
			// Same rule as init: a positive endNo, ascending order, and the first exception stops
			// the remaining end calls.
			int no = ((Integer)this.tableModel.getValueAt(i, 3)).intValue();
			if (no > 0) {
				ScfAbstractModule module = (ScfAbstractModule)this.tableModel.getValueAt(i, 0);
				module.end();				
			}
		}
	}
}
