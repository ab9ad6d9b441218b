/*
 * Shows URL elements in a JavaFX table placed in the center of a border pane. The constructor
 * builds a three-column definition, creates those columns on an editable inner table view, and
 * binds the view to a row list built over XwdlUrlTableModel. Elements enter the table only through
 * add, which appends to the model's profileList and then refreshes the view. Callers therefore
 * change rows through the model, not through the row list.
 */
package jp.co.talrilia.module.xwdl.fx;

import java.util.Calendar;

import javafx.collections.ObservableList;
import javafx.scene.control.TablePosition;
import javafx.scene.input.MouseEvent;

import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.table.BsTableColumnModel;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.table.FxTableRowList;
import jp.co.talrilia.fx.table.FxTableUtil;
import jp.co.talrilia.fx.table.FxTableView;

/**
 * テーブル一覧
 */
class XwdlDownloadUrlTablePane extends FxBorderPane {
  /** テーブルモデル */
  XwdlUrlTableModel swgTableModel = new XwdlUrlTableModel();
  /** テーブル行リスト */
  FxTableRowList tableRowList = new FxTableRowList(swgTableModel);

  /** テーブル */
  InnerTableView tableView;

  /** 選択データ */
  Object selectedValue;

  public XwdlDownloadUrlTablePane() throws Exception {

    // The column definition is built and applied to the new view before the row list is bound as
    // its items.
    BsTableColumnModel tableColumnModel = createProfileTableColumnModel();
    tableView = new InnerTableView();
    FxTableUtil.createColumn(tableColumnModel, tableView, null);

    tableView.setItems(tableRowList);

    this.setCenter(tableView);
  }

  public void add(XwdlElemnt xwdlElemnt) throws Exception {
    // The element goes into the model's list rather than into tableRowList directly, and the
    // refresh call that follows asks the view to redraw.
    swgTableModel.profileList.add(xwdlElemnt);
    tableView.refresh();
  }

  /** 内部クラス：テーブル */
  class InnerTableView<S> extends FxTableView<S> {
    public InnerTableView() throws Exception {
      this.setEditable(true);
    }

    @Override
    public void rowSelectionChanged(FxTableView tableView, ObservableList<Integer> rowIdList, int prevRowId,
        int nextRowId) throws Exception {
      // Hands this view up to the base class in place of the tableView argument.
      super.rowSelectionChanged(this, rowIdList, prevRowId, nextRowId);
    }

    @Override
    public void rowSelected(FxTableView tableView, ObservableList<TablePosition> tablePositionList, MouseEvent ev,
        boolean doubleClicked) throws Exception {
      super.rowSelected(tableView, tablePositionList, ev, doubleClicked);
    }

  }

  /**
   * テーブルカラム定義の作成
   * @return テーブルカラム定義
   */
  public BsTableColumnModel createProfileTableColumnModel() throws Exception {
    // Builds three columns in order: registered and completed date-times as Calendar values 12
    // wide, then the URL as a String 80 wide.
    BsTableColumnModel tableColumnModel = new BsTableColumnModel();

    BsTableColumn tableColumn;
    MmdField mmdField;

    tableColumn = new BsTableColumn();
    mmdField = new MmdField();
    mmdField.fieldDisplay.displayValue = "登録日時";
    mmdField.dataClass = Calendar.class;
    mmdField.columnCount = 12;
    tableColumn.setMmdField(mmdField);
    tableColumnModel.addColumn(tableColumn);

    tableColumn = new BsTableColumn();
    mmdField = new MmdField();
    mmdField.fieldDisplay.displayValue = "完了日時";
    mmdField.dataClass = Calendar.class;
    mmdField.columnCount = 12;
    tableColumn.setMmdField(mmdField);
    tableColumnModel.addColumn(tableColumn);

    tableColumn = new BsTableColumn();
    mmdField = new MmdField();
    mmdField.fieldDisplay.displayValue = "URL";
    mmdField.dataClass = String.class;
    mmdField.columnCount = 80;
    tableColumn.setMmdField(mmdField);
    tableColumnModel.addColumn(tableColumn);

    return tableColumnModel;
  }
}
