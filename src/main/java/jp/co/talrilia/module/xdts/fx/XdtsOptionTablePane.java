/*
 * An editable table of option rows, each holding a value, a display name and a SQL flag, with
 * add-row and delete-row buttons in the control pane. Rows are kept in a BsTableModel; after every
 * change, the view's items are replaced by a new FxTableRowList built from that model. The inner
 * table view stores the clicked row index in nextRowId and enables delete, and any selection
 * change disables delete again. Sorting is turned off, and delete passes the stored view row index
 * straight to the model.
 */
package jp.co.talrilia.module.xdts.fx;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TablePosition;
import javafx.scene.input.MouseEvent;

import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.table.BsTableColumnModel;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxButton;
import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.table.FxTableRowList;
import jp.co.talrilia.fx.table.FxTableUtil;
import jp.co.talrilia.fx.table.FxTableView;
import jp.co.talrilia.fx.util.FxImageHelper;

/**
 * オプション設定画面のテーブル
 * 
 * 
 */
class XdtsOptionTablePane extends FxDecoratePane {

	FxButton addRowBbutton = new FxButton(BsWords.getInstance().addRow, FxImageHelper.createImageView_icon("add_64x64.png"));
	FxButton deleteRowBbutton = new FxButton(BsWords.getInstance().deleteRow, FxImageHelper.createImageView_icon("cancel_64x64.png"));
	
	BsTableColumnModel tableColumnModel;
	BsTableModel tableModel;
	FxTableRowList tableRowList;

	FxTableView tableView;
	
	/**
	 * Holds the row index from the last click, or -1 when that click had no position. It stays
	 * null until the first click, which is why delete starts disabled.
	 */
	Number nextRowId;
	
	/**
	 * Controls only whether the SQL column is visible; the column is in the model either way.
	 */
	boolean isSql;

	/**
	 * @param isSql SQL変換表示に対応
	 * @throws Exception 例外
	 */
	public XdtsOptionTablePane(boolean isSql) throws Exception {
		
		this.isSql = isSql;
		
		addRowBbutton.setOnAction(actionEventHandler);
		getControlPane().addControl(addRowBbutton);

		deleteRowBbutton.setOnAction(actionEventHandler);
		getControlPane().addControl(deleteRowBbutton);

		setupTableView();
	}

	/**
	 * 仮メソッド
	 * @throws Exception 例外 
	 */
	public void setupTableView() throws Exception {

		// The chain is built in order: the column model feeds the table model, which feeds the row
		// list the view shows.
		tableColumnModel = createTableColumnModel();
		tableModel = new BsTableModel(tableColumnModel);
		tableRowList = new FxTableRowList(tableModel);

		tableView = new InnerTableView();
		FxTableUtil.createColumn(tableColumnModel, tableView, null);
		tableView.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
		tableView.setItems(tableRowList);
		tableView.setEditable(true);

		FxTableUtil.setSortable(tableView, false); // ソートは使用しない
		
		deleteRowBbutton.setDisable(true);
		
		setCenter(tableView);
	}

	@Override
	public void actionPerformed(ActionEvent ev) throws Exception {
		super.actionPerformed(ev);

		// 行追加
		if (ev.getSource() == addRowBbutton) {
			addRow(1);
		// 行削除
		} else if(ev.getSource() == deleteRowBbutton) {
			// Removes the model row at the clicked index, then rebuilds the view's items from the
			// model so the removal shows.
			tableModel.removeRow(nextRowId.intValue());
			tableRowList = new FxTableRowList(tableModel);
			tableView.setItems(tableRowList);
		}
	}

	/**
	 * テーブルカラムモデル作成
	 * @return テーブルモデル
	 * @throws Exception 例外
	 */
	protected BsTableColumnModel createTableColumnModel() throws Exception {

		// The column order here, value then display name then SQL flag, must match the cell order
		// addRow puts into each row.
		BsTableColumnModel tableColumnModel = new BsTableColumnModel();

		// 値
		BsTableColumn tableColumn = new BsTableColumn();
		MmdField mmdField = new MmdField();
		mmdField.fieldDisplay.displayValue = BsWords.getInstance().value;
		mmdField.dataClass = String.class;
		mmdField.columnCount = 80;
		tableColumn.setMmdField(mmdField);
		tableColumn.isEditable = true;
		tableColumnModel.addColumn(tableColumn);

		// 表示名
		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.fieldDisplay.displayValue = BsWords.getInstance().displayName;
		mmdField.dataClass = String.class;
		mmdField.columnCount = 40;
		tableColumn.setMmdField(mmdField);
		tableColumn.isEditable = true;
		tableColumnModel.addColumn(tableColumn);

		// SQL表示
		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.fieldDisplay.displayValue = "SQL";
		mmdField.dataClass = Boolean.class;
		mmdField.columnCount = 3;
		tableColumn.setMmdField(mmdField);
		tableColumn.isEditable = true;
		// When isSql is false the column is hidden but not removed, so rows still carry three
		// cells.
		tableColumn.setVisible(isSql);
		tableColumnModel.addColumn(tableColumn);

		return tableColumnModel;
	}

	/**
	 * 行追加
	 * @param rowCnt 行数
	 * @throws Exception 例外
	 */
	public void addRow(int rowCnt) throws Exception {

		// A count of zero or less adds nothing. Each new row is null, null, false, and the items
		// are rebuilt after every single row.
		for (int i = 0; i < rowCnt; i++) {
			List<Object> row = new ArrayList<Object>();
			row.add(null);	// 値
			row.add(null);	// 表示名
			row.add(false);	// SQL表示
			tableModel.addRow(row);
			tableRowList = new FxTableRowList(tableModel);
			tableView.setItems(tableRowList);
		}
	}

	/**
	 * カスタムテーブルビュー
	 * <br/>
	 * 
	 * @param <S> ItemType
	 */
	class InnerTableView<S> extends FxTableView<S> {

		public InnerTableView() throws Exception {

		}
		
		@Override
		public void rowSelectionChanged(FxTableView tableView, ObservableList<Integer> rowIdList, int prevRowId, int nextRowId) throws Exception {
			
			super.rowSelectionChanged(tableView, rowIdList, prevRowId, nextRowId);
			
			// Every selection change disables delete; rowSelected enables it again only when the
			// click lands on a row.
			deleteRowBbutton.setDisable(true);
		}
		
		@Override
		public void rowSelected(FxTableView tableView, ObservableList<TablePosition> tablePositionList, MouseEvent ev, boolean doubleClicked) throws Exception {
			
			super.rowSelected(tableView, tablePositionList, ev, doubleClicked);

			// Reset to -1 first, so a click with no position leaves -1 and the delete button
			// unchanged.
			nextRowId = -1;
			// Only the first position is read, which matches the single-selection mode set in
			// setupTableView.
			TablePosition tablePosition = BsCollectionUtil.getFirst(tablePositionList);

			if(tablePosition != null) {
				nextRowId = tablePosition.getRow();
				
				deleteRowBbutton.setDisable(false);
			}
		}
	}
}
