/*
 * A data-view screen that lists indexed URI entities: a condition pane of filter and display
 * units, a table loaded through a remote request, and a toolbar with add and open buttons.
 * validateCondition stores the condition set's current values in analysisCondition, and
 * createRequest packs that into an RmiRequest for the list method of XfilUriEntityListRMO, so
 * validation must run before the request is built. Each change of row selection rebuilds
 * selectedrowList from the id column; the open button opens one entity pane per selected row. The
 * thumbnail column gets a custom cell factory and rows have a fixed height.
 */
package jp.co.talrilia.module.xfil.fx;

import java.util.List;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseEvent;

import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxButton;
import jp.co.talrilia.fx.layout.FxControlPane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.table.FxTableColumn;
import jp.co.talrilia.fx.table.FxTableUtil;
import jp.co.talrilia.fx.table.FxTableView;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xfil.common.XfilConstants;
import jp.co.talrilia.module.xfil.common.XfilWords;
import jp.co.talrilia.module.xfil.model.XfilAnalysisCondition;
import jp.co.talrilia.module.xfil.rmo.XfilUriEntityListRMO;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.scf4.fx.HfxLoadableTablePane;
import jp.co.talrilia.scf4.fx.TmpControler;
import jp.co.talrilia.scf6.fx.JfxAabstractDataViewPane;
import jp.co.talrilia.scf6.fx.JfxTableControlPane2;

public class XfilFileIndexListPane extends JfxAabstractDataViewPane {

    /**
     * Set only by validateCondition; null until the first validation.
     */
    XfilAnalysisCondition analysisCondition;
    /**
     * Refreshed on every selection change; null until the first one, and the open button does
     * nothing while it is null.
     */
    List<List> selectedrowList;
    /**
     * One factory instance is shared by every thumbnail column that toFxTableColumn builds.
     */
    InnerTableCellFactory innerTableCellFactory = new InnerTableCellFactory();

    /*
     * コンストラクタ。
     * Constructor.
     */
    public XfilFileIndexListPane() throws Exception {
        // With null there are no earlier values to copy, so the pane starts from its constructor
        // defaults.
        Node conditionNode = createConditionNode(null);
        setConditionNode(conditionNode);
    }

    /*
     * 一覧画面名を取得する。
     * Gets the name of the indexList window.
     */
    @Override
    public String getTitle() throws Exception {
        return XfilWords.getInstance().indexList.toPlain();
    }

    /**
     * The order of the addNodeUnit calls fixes the display order: the filter units first, then the
     * column and display options, with the row limit last. When a previous node is given it must
     * be an InnerConditionPane, and its condition set is copied in so a rebuilt pane keeps the
     * user's choices.
     */
    @Override
    protected Node createConditionNode(Node pre_condition_node) throws Exception {

        InnerConditionPane conditionPane = new InnerConditionPane();
        XfilFileConditionSet fileConditionSet = conditionPane.conditionSet;

        conditionPane.addNodeUnit(fileConditionSet.indexGroupUnit);

        conditionPane.addNodeUnit(fileConditionSet.fileExtentionUnit);
        conditionPane.addNodeUnit(fileConditionSet.keywordUnit);
        conditionPane.addNodeUnit(fileConditionSet.registrationPeriodUnit);
        conditionPane.addNodeUnit(fileConditionSet.missingOnlyUnit);

        conditionPane.addNodeUnit(fileConditionSet.registrationDateTimeColumnUnit);
        conditionPane.addNodeUnit(fileConditionSet.fullTextColumnUnit);
        conditionPane.addNodeUnit(fileConditionSet.thumbnailCountUnit);
        conditionPane.addNodeUnit(fileConditionSet.resolutionColumnUnit);
        conditionPane.addNodeUnit(fileConditionSet.videoLengthColumnUnit);
        conditionPane.addNodeUnit(fileConditionSet.fileAttributeColumnUnit);
        conditionPane.addNodeUnit(fileConditionSet.displayOrderUnit);

        conditionPane.addNodeUnit(fileConditionSet.rowLimitUnit);

        if (pre_condition_node != null) {
            InnerConditionPane pre_conditionPane = (InnerConditionPane) pre_condition_node;
            // Copied after all units are added, so every unit is present to receive its value.
            fileConditionSet.setConditionSet(pre_conditionPane.conditionSet);
        }

        // Called last so it sees the complete set of units.
        FxUtil.defaultInitialize(conditionPane);
        return conditionPane;
    }

    @Override
    public void clearCondition() throws Exception {
        // The cast relies on the condition node having come from createConditionNode.
        InnerConditionPane conditionPane = (InnerConditionPane) getConditionNode();
        conditionPane.conditionSet.clear();
    }

    @Override
    protected BsResult validateCondition() throws Exception {
        InnerConditionPane conditionPane = (InnerConditionPane) getConditionNode();

        // This stored value is what createRequest sends, so the request reflects the conditions at
        // validation time.
        analysisCondition = conditionPane.conditionSet.getCondition();

        // A new BsResult is returned with nothing added to it; this method's effect is the
        // assignment above.
        return new BsResult();
    }

    /*
     * リクエストを生成する。
     * creates a request.
     */
    @Override
    protected RmiRequest createRequest() throws Exception {
        // The request names the remote class and method as strings and carries the analysis
        // condition as its only data item.
        RmiRequest rmiReq = new RmiRequest();
        rmiReq.setClassName(XfilUriEntityListRMO.class.getName());
        rmiReq.setMethodName(XfilUriEntityListRMO.Method.list.getMethodName());
        rmiReq.addData(analysisCondition);
        return rmiReq;
    }

    /*
     * BsTableColumnをFxTableColumnに変換する。
     * Converts BsTableColumn to FxTableColumn.
     */
    @Override
    protected FxTableColumn toFxTableColumn(BsTableColumn bsTableColumn) throws Exception {
        FxTableColumn tableColum = super.toFxTableColumn(bsTableColumn);

        // Column names are compared ignoring case; only the thumbnail_files column replaces the
        // cell factory, and every other column keeps the one from the super call.
        if (XfilConstants.xfil_entity.thumbnail_files.tableColumnName().equalsIgnoreCase(bsTableColumn.getMmdField().tableColumnName)) {
            tableColum.setCellFactory(innerTableCellFactory);
        }

        return tableColum;
    }

    /*
     * TableControlPaneを生成する。
     * Generates a TableControlPane.
     */
    @Override
    protected JfxTableControlPane2 createTableControlPane() throws Exception {

        JfxTableControlPane2 tableOptionPane = new InnerTableControlPaneExt();
        return tableOptionPane;
    }

    @Override
    public void rowSelectionChanged(FxTableView tableView, ObservableList<Integer> rowIdList, int prevRowId, int nextRowId) throws Exception {
        super.rowSelectionChanged(tableView, rowIdList, prevRowId, nextRowId);
        // The open button reads element 0 of each row as the Long id.
        selectedrowList = FxTableUtil.createSelectedRowList(tableView, XfilConstants.xfil_entity.id.tableColumnName());
    }

    @Override
    public void rowSelected(FxTableView tableView, ObservableList<TablePosition> tablePositionList, MouseEvent ev, boolean doubleClicked) throws Exception {
        super.rowSelected(tableView, tablePositionList, ev, doubleClicked);
    }

    /*
     * テーブル画面メイン用のTablePaneを生成する。
     * Generates a table pane for the main table view screen.
     */
    @Override
    protected HfxLoadableTablePane createTablePane(TmpControler tmpControler) throws Exception {
        InnerTablePane tablePanel = new InnerTablePane2(tmpControler);
        return tablePanel;
    }

    /*
     * テーブル画面のメインTablePane。
     * The main TablePane for the table view screen, with a fixed row height.
     */
    public class InnerTablePane2 extends InnerTablePane {

        public InnerTablePane2(TmpControler tmpControler) throws Exception {
            super(tmpControler);
        }

        @Override
        protected TableView createTableView() throws Exception {

            TableView tableView = super.createTableView();
            // Every row is 60 high, whatever its cells hold.
            tableView.setFixedCellSize(60d);

            return tableView;
        }
    }

    /**
     * Condition pane whose conditionSet holds all filter units; createConditionNode,
     * clearCondition and validateCondition reach it through the same cast.
     */
    class InnerConditionPane extends FxFlowPane {
        XfilFileConditionSet conditionSet = new XfilFileConditionSet();

        public InnerConditionPane() throws Exception {
            super(11);

            // These defaults are set in the constructor, before createConditionNode adds the units
            // and before any earlier values are copied over them.
            conditionSet.fileCheckBox.setSelected(true);
            conditionSet.initIndexGroupUnit(true, false);
            conditionSet.initCrawlerUnit(true, null);
        }
    }

    @Override
    protected double getConditionHeightDefault() throws Exception {
        // Gives the condition area 40 more than the inherited default height.
        return super.getConditionHeightDefault() + 40d;
    }

    protected class InnerTableControlPaneExt extends InnerTableControlPane {

        FxButton addButton;
        FxButton openButton;

        public InnerTableControlPaneExt() throws Exception {
            super();
        }

        @Override
        protected void initComponent() throws Exception {
            super.initComponent();

            super.setDisplaySettingButton(true);
            // クイック開くボタン
            FxControlPane controlPane = getControlPane();

            addButton = new FxButton(BsWords.getInstance().add);
            addButton.setOnAction(actionEventHandler);
            addButton.setGraphic(FxImageHelper.createImageView_icon("add_64x64.png"));
            // Both new buttons are inserted at position 1 of the control pane, next to the
            // inherited controls.
            controlPane.addControl(1, addButton);

            openButton = new FxButton(BsWords.getInstance().open);
            openButton.setOnAction(actionEventHandler);
            openButton.setGraphic(FxImageHelper.createImageView_icon("deep_blue/folder_opened_256x256.png"));
            controlPane.addControl(1, openButton);

        }

        @Override
        protected void actionPerformed(ActionEvent ev) throws Exception {
            // The super call runs first so the inherited controls keep their behavior.
            super.actionPerformed(ev);


            if (ev.getSource() == addButton) {
                // Passes -1L instead of a row id.
                XfilFxHelper.getInstance().openUriEntityPane(-1L);
            } else if (ev.getSource() == openButton && selectedrowList != null) {
                // One entity pane is opened per selected row; the cast expects the id value to be
                // a Long.
                for (List row : selectedrowList) {
                    XfilFxHelper.getInstance().openUriEntityPane((Long) row.get(0));
                }
            }


        }

    }

}
