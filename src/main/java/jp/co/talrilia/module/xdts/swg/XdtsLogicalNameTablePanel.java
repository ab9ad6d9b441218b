/*
 * Shows a list of EtcWord entries in an editable table, with buttons to append a row, delete the
 * selected rows and select all. setData wraps the caller's list itself, not a copy, in
 * InnerTableModel and puts a new InnerTableView in the scroll pane, so edits, additions and
 * removals change that list directly. actionPerformed2 works on the current model and view. The
 * view's selection listener enables the delete button only while some row is selected.
 */
package jp.co.talrilia.module.xdts.swg;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import jp.co.talrilia.awt.AwtImageHelper;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.table.BsTableColumnModel;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.base.util.BsISO;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.etc.model.EtcWord;
import jp.co.talrilia.module.xdts.common.XdtsUtil;
import jp.co.talrilia.swing.SwgBorderPanel;
import jp.co.talrilia.swing.SwgButton;
import jp.co.talrilia.swing.SwgControlPanel;
import jp.co.talrilia.swing.SwgTableView;
import jp.co.talrilia.swing.SwgTableViewUtil;

class XdtsLogicalNameTablePanel extends SwgBorderPanel {

	SwgControlPanel controlPanel = new SwgControlPanel();
	SwgButton addRowButton = new SwgButton(
			BsWords.getInstance().addRow,
			new ImageIcon(AwtImageHelper.getImageAsIcon("add_64x64.png")));
	SwgButton deleteRowButton = new SwgButton(
			BsWords.getInstance().deleteRow,
			new ImageIcon(AwtImageHelper.getImageAsIcon("cancel_64x64.png")));
	SwgButton selectAllButton = new SwgButton(
			BsWords.getInstance().selectAll.toPlain(),
			new ImageIcon(AwtImageHelper.getImageAsIcon("table_selection_all_64x64.png")));
	/**
	 * Replaced on each setData call and null before the first one, so the button handlers in
	 * actionPerformed2 need setData to have run.
	 */
	BsTableColumnModel tableColumnModel;
	BsTableModel tableModel;
	SwgTableView tableView;
	JScrollPane tableScrollPane = new JScrollPane();


	public XdtsLogicalNameTablePanel() throws Exception {
		add(controlPanel, BorderLayout.SOUTH);
		add(tableScrollPane, BorderLayout.CENTER);

		addRowButton.addActionListener(actionListener);
		controlPanel.add(addRowButton, -1);
		deleteRowButton.addActionListener(actionListener);
		controlPanel.add(deleteRowButton, -1);
		selectAllButton.addActionListener(actionListener);
		controlPanel.add(selectAllButton, -1);
	}

	public void setData(List<EtcWord> wordList) throws Exception {
		this.tableColumnModel = XdtsUtil.createWordTableColumnModel();
		this.tableModel = new InnerTableModel(tableColumnModel, wordList);
		this.tableView = new InnerTableView(tableModel, this.tableColumnModel);
		tableView.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		tableView.setRowHeight(SwgTableViewUtil.ROW_HEIGHT + 2);
		tableScrollPane.getViewport().removeAll();
		tableScrollPane.getViewport().add(tableView);
	}

	@Override
	protected void actionPerformed2(ActionEvent ev) throws Exception {
		super.actionPerformed2(ev);

		if (ev.getSource() == addRowButton) {
			// InnerTableModel.addRow ignores its argument and appends a new EtcWord whose lang is
			// the Japanese ISO 639 code.
			tableModel.addRow(null);
			// Row index getRowCount() is one past the last row, so the requested rectangle lies at
			// the end of the table, where the new row was appended.
			tableView.scrollRectToVisible(tableView.getCellRect(tableView.getRowCount(), 0, true));

		} else if (ev.getSource() == deleteRowButton) {
			int[] selectedRows = tableView.getSelectedRows();
			List[] rows = tableModel.removeRows(selectedRows);
			BsLogUtil.debug("deleted rows.lengt=" + rows.length);

		} else if (ev.getSource() == selectAllButton) {
			tableView.selectAll();
		}
	}


	class InnerTableModel extends BsTableModel {

		private static final long serialVersionUID = 5243014823197725200L;

		List<EtcWord> wordList;

		public InnerTableModel(BsTableColumnModel tableColumnModel, List<EtcWord> wordList) throws Exception {
			super(tableColumnModel);
			this.wordList = wordList;
		}

		@Override
		public int getRowCount() {
			return wordList.size();
		}

		@Override
		public Object getValueAtModel(int rowModelId, int columnModelId) {
			EtcWord word = wordList.get(rowModelId);
			Object value = null;
			switch (columnModelId) {
			case 0:
				value = word.code;
				break;
			case 1:
				value = word.lang;
				break;
			case 2:
				value = word.value;
				break;
			case 3:
				value = word.note;
				break;
			}
			return value;
		}

		@Override
		public Object setValueAtModel(Object newValue, int rowModelId, int columnModelId) {
			EtcWord word = wordList.get(rowModelId);
			Object oldValue = null;
			switch (columnModelId) {
			case 0:
				oldValue = word.code;
				word.code = (String)newValue;
				break;
			case 1:
				oldValue = word.lang;
				word.lang = (String)newValue;
				break;
			case 2:
				oldValue = word.value;
				word.value = (String)newValue;
				break;
			case 3:
				oldValue = word.note;
				word.note = (String)newValue;
				break;
			}
			return oldValue;
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public int addRow(List row) {
			synchronized (this.tableColumnModel) {
				// The row argument is not used; each added row is a new EtcWord whose lang is set
				// to the Japanese ISO 639 code.
				EtcWord word = new EtcWord();
				word.lang = BsISO.ISO_639.Japanese.code;
				wordList.add(word);

				// The new word was appended last, so its row id is the size minus one; with three
				// words before the call, the list holds four and rowId is 3.
				int rowId = this.getRowCount() - 1;
				if (indexer != null) {
					indexer.addIndex(1);
				}

				this.fireTableRowsInserted(rowId, rowId);
				return rowId;
			}
		}

		@Override
		public List removeRow(int rowId) {
			synchronized (this.tableColumnModel) {

				// rowId is a view row; toRowId gives the list position to remove, while the
				// indexer and the deleted event get the view id.
				int rowModelId = toRowId(rowId);
				wordList.remove(rowModelId);
				if (indexer != null) {
					indexer.removeIndex(rowId, rowId);
				}
			}

			// The deleted event is fired after the lock on the column model is released, and null
			// is returned instead of the removed row.
			this.fireTableRowsDeleted(rowId, rowId);

			return null;
		}

	}


	class InnerTableView extends SwgTableView {

		public InnerTableView(TableModel tableModel, TableColumnModel tableColumnModel) throws Exception {
			super(tableModel, tableColumnModel);
		}

		@Override
		public void valueChanged(ListSelectionEvent ev) {
			super.valueChanged(ev);
			if (ev.getValueIsAdjusting()) {
				return;
			}

			// Disabled first and enabled again only when the outer panel's tableView reports at
			// least one selected row.
			deleteRowButton.setEnabled(false);

			int[] selectedRowIds = tableView.getSelectedRows();

			if (selectedRowIds.length > 0) {
				deleteRowButton.setEnabled(true);
			}
		}

	}

}
