/*
 * Wraps a read-only table of URI entity items. setData builds a new InnerTableView on every call,
 * has XfilTableUtil set up the columns for the given mode, binds the items, places the table in
 * the center and selects the first row if there is one. InnerTableView passes its selection events
 * back to this pane's own methods, so subclasses react to selection by overriding them.
 * getlUriEntity reads straight from the stored item list by index.
 */
package jp.co.talrilia.module.xfil.fx;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;

import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.table.FxTableView;
import jp.co.talrilia.fx.table.FxTableViewEvent;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xfil.common.XfilConstants;
import jp.co.talrilia.module.xfil.model.XfilUriEntity;

public class XfilFileTablePane extends FxDecoratePane implements FxTableViewEvent {

    /**
     * The same list that is bound to the table; getlUriEntity indexes into it, so a row index must
     * match a position in this list.
     */
    ObservableList tableItems;

    FxTableView tableView;

    public XfilFileTablePane() throws Exception {
        initComponent();
    }

    protected void initComponent() throws Exception {

        // 上部コントロール設定
        {

            HBox hbox = new HBox();

            setTop(hbox);
        }
        FxUtil.defaultInitialize(this);
    }

    public void setData(ObservableList tableItems, int mode) throws Exception {
        this.tableItems = tableItems;

        tableView = new InnerTableView();

        {
            // XfilTableUtil receives this pane and works on the table just assigned, so tableView
            // must be set before this switch. A mode other than the two handled ones leaves the
            // table without any column setup from here.
            switch (mode) {
                case XfilConstants.COLUMN_MODE_1:
                    XfilTableUtil.set1(this);
                    break;
                case XfilConstants.COLUMN_MODE_2:
                    XfilTableUtil.set2(this);
                    break;
            }
        }

        tableView.setEditable(false);
        tableView.setItems(tableItems);

        setCenter(tableView);

        // Guarded so an empty list selects nothing.
        if (tableItems.size() > 0) {
            tableView.getSelectionModel().select(0);
        }
    }

    @Override
    public void actionPerformed(ActionEvent ev) throws Exception {
        super.actionPerformed(ev);
    }


    /**
     * Empty hook called for every selection change; subclasses override it to react.
     */
    protected void rowSelectionChanged(Number prevRowIndex, Number nextRowIndex) throws Exception {

    }


    /*
        クラスFxTableViewに対象となるイベントを処理させるために、このクラスを作成する。
        Create this class so that class FxTableView can handle the events that apply.
     */
    class InnerTableView<S> extends FxTableView {

        public InnerTableView() throws Exception {
        }

        @Override
        public void rowSelectionChanged(FxTableView tableView, ObservableList rowIdList, int prevRowId, int nextRowId) throws Exception {
            // Passes this table rather than the argument, then hands the indices on to the outer
            // pane.
            super.rowSelectionChanged(this, rowIdList, prevRowId, nextRowId);
            XfilFileTablePane.this.rowSelectionChanged(prevRowId, nextRowId);
        }

        @Override
        public void rowSelected(FxTableView tableView, ObservableList tablePositionList, MouseEvent ev, boolean doubleClicked)
                throws Exception {
            super.rowSelected(tableView, tablePositionList, ev, doubleClicked);
            // Forwards the selection and click details to the outer pane, so its rowSelected sees
            // double-clicks too.
            XfilFileTablePane.this.rowSelected(tableView, tablePositionList, ev, doubleClicked);
        }
    }

    /*
        行を選択し、対応するuri実体を取得する。
        Select a row and get the corresponding uri entity.
     */
    protected XfilUriEntity getlUriEntity(int rowId) throws Exception {

        // rowId must be a valid index into tableItems, or the get call fails, and the item must be
        // an XfilUriEntity, or the cast fails.
        Object value = tableItems.get(rowId);
        XfilUriEntity uriEntity = (XfilUriEntity) value;

        return uriEntity;
    }

}
