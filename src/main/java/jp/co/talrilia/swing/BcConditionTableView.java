/*
 * Table view for a condition list, shown as plain rows: the header is removed, the grid is hidden,
 * and rows can be neither selected nor focused.
 */
package jp.co.talrilia.swing;

import jp.co.talrilia.base.table.BsTableColumnModel;
import jp.co.talrilia.base.table.BsTableModel;

/**
 * 条件一覧の表ビュー（名前・区切り・値の３列を見出しなし、罫線なし、選択なしで表示する）
 */
class BcConditionTableView extends SwgTableView {

	/** serialVersionUID */
	private static final long serialVersionUID = 2316657027374919035L;

	/**
	 * コンストラクタ
	 * @param tableModel 表モデル
	 * @param tableColumnModel カラムモデル
	 * @throws Exception
	 */
	public BcConditionTableView(BsTableModel tableModel, BsTableColumnModel tableColumnModel) throws Exception {
		super(tableModel, tableColumnModel);

		setTableHeader(null);
		setShowGrid(false);
		// With selection and focus off, clicks and keys leave the rows unhighlighted.
		setRowSelectionAllowed(false);
		setFocusable(false);
	}
}
