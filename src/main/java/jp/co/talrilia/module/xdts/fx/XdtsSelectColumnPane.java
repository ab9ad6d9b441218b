/*
 * Edits the column list of a SELECT clause as a three-column table (column name, alias, display
 * order) with add-row and delete-row buttons. The constructor builds the column model and an empty
 * table model from it, but the view exists only after setupTableView, so that must run before
 * either button is pressed. Clicking a cell records its row index in nextRowId and enables delete,
 * and a row-selection change disables delete. Each add or delete edits tableModel first, then
 * rebuilds the FxTableRowList and sets it on the view so the view shows the model's current rows.
 */
package jp.co.talrilia.module.xdts.fx;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TablePosition;
import javafx.scene.input.MouseEvent;

import jp.co.talrilia.base.core.BsConstants;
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
import jp.co.talrilia.html.util.EtcHtmlUtil;

/**
 * SELECT句の列編集パネル<br>
 */
class XdtsSelectColumnPane extends FxDecoratePane {
	FxButton addRowBbutton = new FxButton(BsWords.getInstance().addRow, FxImageHelper.createImageView_icon("add_64x64.png"));
	FxButton deleteRowBbutton = new FxButton(BsWords.getInstance().deleteRow, FxImageHelper.createImageView_icon("cancel_64x64.png"));

	BsTableColumnModel tableColumnModel;
	BsTableModel tableModel;
	FxTableRowList tableRowList;
	FxTableView tableView;

	/**
	 * Row index of the last clicked cell, -1 when a click hit no cell and null before any click;
	 * the delete action removes this row.
	 */
	Number nextRowId;

	/**
	 * @throws Exception 例外
	 */
	public XdtsSelectColumnPane() throws Exception {
		addRowBbutton.setOnAction(this.actionEventHandler);
		getControlPane().addControl(addRowBbutton);
		deleteRowBbutton.setOnAction(this.actionEventHandler);
		getControlPane().addControl(deleteRowBbutton);

		// Built first because the table model is created from it and takes its column layout.
		tableColumnModel = createTableColumnModel();
		tableModel = new BsTableModel(tableColumnModel);
	}

	public void setupTableView() throws Exception {
		tableRowList = new FxTableRowList(tableModel);;
		tableView = new InnerTableView<>();
		// Creates the view's columns from the same column model the rows are built with, so cells
		// line up with row values.
		FxTableUtil.createColumn(tableColumnModel, tableView, null);

		tableView.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
		tableView.setItems(tableRowList);
		tableView.setEditable(true);
		// Sorting off keeps view row positions equal to model positions, which the delete action
		// relies on because it removes by the clicked view row index.
		FxTableUtil.setSortable(tableView, false);

		// Nothing is selected yet, so delete stays disabled until rowSelected sees a cell.
		deleteRowBbutton.setDisable(true);

		this.setCenter(tableView);
	}

	class InnerTableView<S> extends FxTableView<S> {
		public InnerTableView() throws Exception {
			super();

		}

		@Override
		public void rowSelectionChanged(FxTableView tableView, ObservableList<Integer> rowIdList, int prevRowId, int nextRowId) throws Exception {
			super.rowSelectionChanged(tableView, rowIdList, prevRowId, nextRowId);

			// Delete is disabled on every selection change; rowSelected turns it back on only when
			// a click returns a cell position.
			deleteRowBbutton.setDisable(true);

		};
		@Override
		public void rowSelected(FxTableView tableView, ObservableList<TablePosition> tablePositionList, MouseEvent ev, boolean doubleClicked) throws Exception {
			super.rowSelected(tableView, tablePositionList, ev, doubleClicked);
			// Reset first so a click with no position leaves -1 instead of the previous row.
			XdtsSelectColumnPane.this.nextRowId = -1;
			TablePosition tablePosition = BsCollectionUtil.getFirst(tablePositionList);
			if (tablePosition != null) {
				XdtsSelectColumnPane.this.nextRowId = tablePosition.getRow();

				deleteRowBbutton.setDisable(false);
			} else {
				deleteRowBbutton.setDisable(true);
			}

		};
	}

	@Override
	public void actionPerformed(ActionEvent ev) throws Exception {
		super.actionPerformed(ev);

		if (ev.getSource() == addRowBbutton) {
			// One value per column in model order: empty name and alias, then display order 0
			// because that column is declared non-nullable.
			List<Object> row = new ArrayList<>();
			row.add(null);
			row.add(null);
			row.add(0);
			tableModel.addRow(row);
			// The row list is rebuilt from the model and set again so the view picks up the added
			// row.
			tableRowList = new FxTableRowList(tableModel);;
			tableView.setItems(tableRowList);
		} else if (ev.getSource() == deleteRowBbutton) {
			// Removes the row stored by rowSelected; the button is enabled only after a click
			// there stored a position.
			tableModel.removeRow(nextRowId.intValue());
			tableRowList = new FxTableRowList(tableModel);;
			tableView.setItems(tableRowList);
		}
	}




	/**
	 * @return TableColumnModel
	 * @throws Exception 例外
	 */
	protected BsTableColumnModel createTableColumnModel() throws Exception {
		// Columns are added in the order name, alias, display order, and new rows in
		// actionPerformed supply their three values in this order.
		BsTableColumnModel tableColumnModel = new BsTableColumnModel();
		BsTableColumn tableColumn;
		MmdField mmdField;

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.fieldDisplay.displayValue = BsWords.getInstance().columnName;
		mmdField.dataClass =  String.class;
		mmdField.columnCount = 36;
		tableColumn.setMmdField(mmdField);
		tableColumn.isEditable = true;
		tableColumnModel.addColumn(tableColumn);

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.fieldDisplay.displayValue = BsWords.getInstance().alias;
		mmdField.dataClass = String.class;
		mmdField.columnCount = 16;
		tableColumn.setMmdField(mmdField);
		tableColumn.isEditable = true;
		tableColumnModel.addColumn(tableColumn);

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.fieldDisplay.displayValue = EtcHtmlUtil.toHtml(BsWords.getInstance().displayOrder);
		mmdField.dataClass = Integer.class;
		mmdField.columnCount = 6;
		// The display-order column is an integer that may not be null, matching the 0 given to new
		// rows.
		mmdField.nullable = BsConstants.Existence.False.value;
		tableColumn.setMmdField(mmdField);
		tableColumn.isEditable = true;
		tableColumnModel.addColumn(tableColumn);

		return tableColumnModel;
	}

}
