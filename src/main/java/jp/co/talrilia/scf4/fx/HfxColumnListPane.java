/*
 * Shows a table of column entries that the user can edit and pick from, and remembers which row
 * was last selected. setData builds the whole view: it wraps the list in a table model and row
 * list, creates an InnerTableView, adds the columns from createTableColumnModel and puts the table
 * in the center, so nothing is shown until setData has been called. InnerTableView writes each
 * selection change into nextRowId and, on a double-click, stores that row and calls close. After
 * close, nextRowId therefore holds the chosen row for the caller to read. close is an empty hook,
 * and the select and close button handlers also only call it.
 */
package jp.co.talrilia.scf4.fx;

import java.util.List;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.scene.control.Button;
import javafx.scene.control.TablePosition;
import javafx.scene.input.MouseEvent;

import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.table.BsTableColumnModel;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.table.FxTableRowList;
import jp.co.talrilia.fx.table.FxTableUtil;
import jp.co.talrilia.fx.table.FxTableView;
import jp.co.talrilia.scf4.swg.HswgColumnContextTableModel;
import jp.co.talrilia.scf4.table.ScfColumnContext;

/**
 * 列情報ペイン。
 */
class HfxColumnListPane extends FxBorderPane {

    /** 列情報テーブルモデル */
    HswgColumnContextTableModel columnContextTableModel;

    /** 選択ボタン */
    Button selectButton;

    /** 閉じるボタン */
    Button closeButton;

    /** テーブルビュー */
    InnerTableView tableView;

    /** 選択行番号 */
    int nextRowId;

    /**
     * インスタンス生成。
     * @throws Exception 例外
     */
    public HfxColumnListPane() throws Exception {
    }

    /**
     * データ設定。
     * @param columnContextList 列情報リスト
     * @throws Exception 例外
     */
    public void setData(List<ScfColumnContext> columnContextList) throws Exception {

        // Each call replaces the model, row list and table view, so a second call shows a fresh
        // table built from the new list.
        this.columnContextTableModel = new HswgColumnContextTableModel(columnContextList);
        FxTableRowList tableRowList = new FxTableRowList(this.columnContextTableModel);

        this.tableView = new InnerTableView();

        BsTableColumnModel tableColumnModel = createTableColumnModel();
        FxTableUtil.createColumn(tableColumnModel, this.tableView, null);

        this.tableView.setItems(tableRowList);
        this.tableView.setEditable(true);

        setCenter(this.tableView);
    }

    /**
     * テーブルカラムモデルを作成する。
     * @return テーブルカラムモデル
     * @throws Exception 例外
     */
    protected BsTableColumnModel createTableColumnModel() throws Exception {

        // The column model defines two columns in this order: a String name column and an Integer
        // display-order column, each with its own columnCount (16 and 6).
        BsTableColumnModel tableColumnModel = new BsTableColumnModel();

        BsTableColumn tableColumn;
        MmdField mmdField;

        //列名
        tableColumn = new BsTableColumn();
        mmdField = new MmdField();
        mmdField.fieldDisplay.displayValue = "列名";
        mmdField.dataClass = String.class;
        mmdField.columnCount = 16;
        tableColumn.setMmdField(mmdField);
        tableColumnModel.addColumn(tableColumn);

        //表示順位
        tableColumn = new BsTableColumn();
        mmdField = new MmdField();
        mmdField.fieldDisplay.displayValue = "表示順位";
        mmdField.dataClass = Integer.class;
        mmdField.columnCount = 6;
        tableColumn.setMmdField(mmdField);
        tableColumnModel.addColumn(tableColumn);

        return tableColumnModel;
    }

    @Override
    public void actionPerformed(ActionEvent ev) throws Exception {
        super.actionPerformed(ev);

        if (ev.getSource() == this.selectButton) {
            //選択
            close();

        } else if (ev.getSource() == this.closeButton) {
            //閉じる
            close();
        }
    }

    /**
     * 閉じる処理。
     */
    public void close() {
    }

    /**
    * 内部テーブルビュー。
    * @param <T> ジェネリクス
    */
    @SuppressWarnings("hiding")
    class InnerTableView<T> extends FxTableView<T> {

        /**
         * インスタンス生成。
         * @throws Exception 例外
         */
        public InnerTableView() throws Exception {
        }

        @Override
        public void rowSelectionChanged(FxTableView tableView, ObservableList<Integer> rowIdList, int prevRowId,
                int nextRowId)
                throws Exception {

            super.rowSelectionChanged(tableView, rowIdList, prevRowId, nextRowId);

            // Keeps the latest selected row index in the outer pane so that it is still known
            // after the table is closed.
            HfxColumnListPane.this.nextRowId = nextRowId;
        }

        @Override
        public void rowSelected(FxTableView tableView, ObservableList<TablePosition> tablePositionList, MouseEvent ev,
                boolean doubleClicked)
                throws Exception {

            super.rowSelected(tableView, tablePositionList, ev, doubleClicked);

            if (doubleClicked) {

                // Only the first selected position is used, and its row is taken as the chosen one
                // before close is called.
                TablePosition tablePosition = tablePositionList.get(0);

                HfxColumnListPane.this.nextRowId = tablePosition.getRow();
                HfxColumnListPane.this.close();
            }
        }
    }
}
