/*
 * Shows schema objects in a table with three columns and reports which ones are selected. The
 * columns are object name, type and a Boolean selection column, which is the only editable one.
 * setSchemaObjectList must run first, because it creates the table model over the given list and
 * also the table view, and the other methods read both. Select all and release all set the enabled
 * flag on every object and redraw the table; getSelecteSchemaObjectList returns the objects whose
 * flag is true. The list is kept as given, so flag changes land in the caller's objects.
 */
package jp.co.talrilia.module.xdts.fx;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;

import javafx.event.ActionEvent;
import javafx.scene.control.Button;
import javafx.scene.control.SelectionMode;

import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.table.BsTableColumnModel;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.table.FxTableRowList;
import jp.co.talrilia.fx.table.FxTableUtil;
import jp.co.talrilia.fx.table.FxTableView;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xdts.common.XdtsWords;
import jp.co.talrilia.module.xdts.model.XdtsSchemaObject;
import jp.co.talrilia.module.xdts.model.XdtsSchemaObjectTableModel;

/**
 * <pre>
 * スキーマオブジェクト選択画面
 * </pre>
 *
 *
 */
class XdtsSchemaObjectSelectionPane  extends FxDecoratePane {

    // テーブルモデル
    XdtsSchemaObjectTableModel schemaObjectTableModel;

    /**
     * Null until setSchemaObjectList creates it.
     */
    FxTableView tableView;


    // テーブル全選択ボタン
    Button selectAllBbutton = this.createButton(BsWords.getInstance().selectAll.toPlain());

    // テーブル全解除ボタン
    Button releaseAllButton = this.createButton(BsWords.getInstance().releaseAll.toPlain());

    public XdtsSchemaObjectSelectionPane() throws Exception {
        FxUtil.setPrefSize(releaseAllButton);
    }


    /**
     * <pre>
     * 表示するスキーマオブジェクトリストを設定する
     * </pre>
     *
     * @param schemaObjectList
     */
    public void setSchemaObjectList(List<XdtsSchemaObject> schemaObjectList) throws Exception {

        // Each call replaces the model and the view, so the new list is shown in a new table.
        schemaObjectTableModel = new XdtsSchemaObjectTableModel();
        schemaObjectTableModel.tableContextList = schemaObjectList;
        FxTableRowList tableRowList = new FxTableRowList(schemaObjectTableModel);

        BsTableColumnModel tableColumnModel = this.createTableColumnModel();

        tableView = new InnerTableView();
        // Only one row can be selected at a time; whether an object counts as chosen depends on
        // its enabled flag, not on this row selection.
        tableView.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
        FxTableUtil.createColumn(tableColumnModel, tableView, null);

        tableView.setItems(tableRowList);
        // The view must be editable before any cell can be edited; the column models below leave
        // only the selection column editable.
        tableView.setEditable(true);

        setCenter(tableView);
    }

    protected BsTableColumnModel createTableColumnModel() throws Exception {

        BsTableColumnModel tableColumnModel = new BsTableColumnModel();

        {
            BsTableColumn tableColumn = new BsTableColumn();
            MmdField mmdField = new MmdField();
            // Column headers come from shared word objects, not from a fixed column name.
            mmdField.fieldDisplay.displayValue = XdtsWords.getInstance().schemaObject;
            mmdField.dataClass = String.class;
            mmdField.columnCount = 28;
            tableColumn.setMmdField(mmdField);
            tableColumn.isEditable = false;
            tableColumnModel.addColumn(tableColumn);
        }

        {
            BsTableColumn tableColumn = new BsTableColumn();
            MmdField mmdField = new MmdField();
            mmdField.fieldDisplay.displayValue = BsWords.getInstance().type;
            mmdField.dataClass = String.class;
            mmdField.columnCount = 6;
            tableColumn.setMmdField(mmdField);
            tableColumn.isEditable = false;
            tableColumnModel.addColumn(tableColumn);
        }

        {
            BsTableColumn tableColumn = new BsTableColumn();
            MmdField mmdField = new MmdField();
            mmdField.fieldDisplay.displayValue = BsWords.getInstance().select;
            mmdField.dataClass = Boolean.class;
            mmdField.columnCount = 6;
            mmdField.fieldDisplay.horizonalAlignment = SwingConstants.CENTER;
            tableColumn.setMmdField(mmdField);
            tableColumn.isEditable = true;
            tableColumnModel.addColumn(tableColumn);
        }

        return tableColumnModel;
    }

    class InnerTableView<S> extends FxTableView<S> {
        public InnerTableView() throws Exception {
        }
    }

    @Override
    public void actionPerformed(ActionEvent ev) throws Exception {
        super.actionPerformed(ev);
        // Select all and release all share one method and differ only in the flag they pass.
        if (ev.getSource() == selectAllBbutton) {
            this.setEenabledAll(true);
        } else if (ev.getSource() == releaseAllButton) {
            this.setEenabledAll(false);
        }
    }

    /**
     * <pre>
     * すべて選択状態の設定をする
     * </pre>
     *
     * @param enabled
     */
    protected void setEenabledAll(boolean enabled) throws Exception {
        for(int i=0; i<schemaObjectTableModel.tableContextList.size(); i++) {
            XdtsSchemaObject tableContext = schemaObjectTableModel.tableContextList.get(i);
            tableContext.enabled = enabled;
        }
        // The flags were set on the objects directly, which the table is not told about, so
        // refresh() redraws the rows with the new values.
        tableView.refresh();
    }

    /**
     * <pre>
     * 選択されたスキーマオブジェクトのリストを返す
     * </pre>
     *
     * @return
     */
    public List<XdtsSchemaObject> getSelecteSchemaObjectList() throws Exception {
        // Keeps the list order; the result is empty when no object is enabled or the list is
        // empty.
        List<XdtsSchemaObject> schemaObjectList = new ArrayList<>();
        for(int i=0; i<schemaObjectTableModel.tableContextList.size(); i++) {
            XdtsSchemaObject schemaObject = schemaObjectTableModel.tableContextList.get(i);
            if(schemaObject.enabled) {
                schemaObjectList.add(schemaObject);
            }
        }
        return schemaObjectList;
    }
}
