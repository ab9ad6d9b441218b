/*
 * Lets the user pick two data sources, compare their schemas and see the result. The constructor
 * lays out two data-source editors side by side and adds execute and cancel buttons. show() puts
 * the pane in its own stage and blocks until that stage closes. On execute, both editors are read
 * into new XdtsProfile objects, which go into a compare condition with tables and views switched
 * on and are passed to XdtsSchemaStub.schemaCompare; compare() then opens a separate, non-blocking
 * window that lists the returned messages. Cancel closes only the stage that show() opened, never
 * a result window.
 */
package jp.co.talrilia.module.xdts.fx;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.SplitPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TablePosition;
import javafx.scene.image.Image;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.table.BsTableColumnModel;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxTabPane;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.layout.FxTitledPane;
import jp.co.talrilia.fx.scene.FxScene;
import jp.co.talrilia.fx.stage.FxStage;
import jp.co.talrilia.fx.table.FxTableRow;
import jp.co.talrilia.fx.table.FxTableRowList;
import jp.co.talrilia.fx.table.FxTableUtil;
import jp.co.talrilia.fx.table.FxTableView;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xdts.common.XdtsWords;
import jp.co.talrilia.module.xdts.model.XdtsProfile;
import jp.co.talrilia.module.xdts.model.XsysCompareCondition;
import jp.co.talrilia.module.xdts.stub.XdtsSchemaStub;
import jp.co.talrilia.scf6.fx.TmpTableViewPane;
import jp.co.talrilia.sql.SqlWords;

/**
 * スキーマ比較画面
 *
 *
 */
public class XdtsSchemaComparePane extends FxDecoratePane {


    /**
     * Flow layout that holds, in order, data source 1, an empty label and data source 2.
     */
    FxFlowPane flowPane = new FxFlowPane(11);

    /**
     * Both editors use the editDestination mode; only the first can be filled in advance, through
     * setProfile1.
     */
    XdtsDataSourcePane dataSourcePane1 = new XdtsDataSourcePane(XdtsDataSourcePane.Mode.editDestination);

    XdtsDataSourcePane dataSourcePane2 = new XdtsDataSourcePane(XdtsDataSourcePane.Mode.editDestination);

    Button executeButton;

    Button cancelButton;

    /**
     * Stage used by show() and closed by close(); result windows from compare() get stages of
     * their own.
     */
    Stage stage = new FxStage();

    public XdtsSchemaComparePane() throws Exception {

        FxTitledPane titledPane1 = new FxTitledPane();
        titledPane1.setTitle(SqlWords.getInstance().dataSource + " 1");
        // The titled pane is 20 pixels wider and taller than the editor's preferred size, so an
        // editor that prefers 400 by 300 gives a titled pane of 420 by 320.
        titledPane1.setPrefSize(dataSourcePane1.getPrefWidth() + 20, dataSourcePane1.getPrefHeight() + 20);
        titledPane1.setContentNode(dataSourcePane1);
        flowPane.addNodeUnit(new FxNodeUnit(titledPane1));

        // An empty label between the two titled panes keeps them apart in the flow.
        FxNodeUnit nodeUnit = new FxNodeUnit(new Label());
        flowPane.addNodeUnit(nodeUnit);

        FxTitledPane titledPane2 = new FxTitledPane();
        titledPane2.setTitle(SqlWords.getInstance().dataSource + " 2");
        titledPane2.setPrefSize(dataSourcePane2.getPrefWidth() + 20, dataSourcePane2.getPrefHeight() + 20);
        titledPane2.setContentNode(dataSourcePane2);
        flowPane.addNodeUnit(new FxNodeUnit(titledPane2));

        setCenter(flowPane);

        // Buttons are made through createButton; actionPerformed tells them apart by comparing the
        // event source with these fields.
        executeButton = this.createButton(BsWords.getInstance().execute);

        cancelButton = this.createButton(BsWords.getInstance().cancel);

        FxUtil.defaultInitialize(this);
    }




    @Override
	protected void actionPerformed(ActionEvent ev) throws Exception {
        // Base handling runs first, then this pane reacts only to its own two buttons and ignores
        // any other source.
        super.actionPerformed(ev);

        if(ev.getSource() == executeButton) {

            // New profiles are built on every click, so each run compares what the editors hold at
            // that moment.
            XdtsProfile profile1 = new XdtsProfile();
            dataSourcePane1.storeData(profile1);

            XdtsProfile profile2 = new XdtsProfile();
            dataSourcePane2.storeData(profile2);

            XsysCompareCondition compareCondition = new XsysCompareCondition();
            compareCondition.profile1 = profile1;
            compareCondition.profile2 = profile2;
            // Every comparison started here asks for both tables and views.
            compareCondition.isTable = true;
            compareCondition.isView = true;
            this.compare(compareCondition);

        } else if(ev.getSource() == cancelButton) {
            this.close();
        }

    }

    /**
     * @param profile
     * @throws Exception
     */
    public void setProfile1(XdtsProfile profile) throws Exception {
        // Fills only the first editor; the schema tree helper uses it to preset the profile its
        // node belongs to.
        this.dataSourcePane1.setData(profile);
    }


    /**
     * <pre>
     * スキーマ比較を行う
     * </pre>
     *
     * @param compareCondition
     * @throws Exception
     */
    protected void compare(XsysCompareCondition compareCondition) throws Exception {

        // The stub returns a positional array whose element types are fixed by the casts below; an
        // array laid out any other way fails here with ClassCastException.
        Object[] res = XdtsSchemaStub.getInstance().schemaCompare(compareCondition, FxUtil.getWindow(this));
        BsResult result = (BsResult) res[0];  // 比較メッセージ情報
        BsTableModel tableTable = (BsTableModel) res[1];   // テーブル一覧
        BsTableModel viewTable = (BsTableModel) res[2];    // ビュー一覧
        @SuppressWarnings("unchecked")
        Map<String, BsTableModel> tableFieldMap = (Map<String, BsTableModel>)res[3]; // テーブル比較内容
        @SuppressWarnings("unchecked")
        Map<String, BsTableModel> viewFieldMap = (Map<String, BsTableModel>)res[4];  // ビュー比較内容

        FxTabPane tabPane = new FxTabPane();

        {
            // Rows must follow the column order from createTableColumnModel: first an Integer
            // number, then the message.
            BsTableColumnModel tableColumnModel = this.createTableColumnModel();
            BsTableModel tableModel = new BsTableModel(tableColumnModel);

            // Each message becomes one row numbered from 1, so messages A and B give the rows (1,
            // A) and (2, B); with no messages the table is empty but the window still opens.
            for (int i = 0; i < result.getErrorList().size(); i++) {
                Object value = result.getErrorList().get(i);
                List row = new ArrayList();
                row.add(i+1);
                row.add(value);
                tableModel.addRow(row);
            }

            FxTableView tableView = new FxTableView();
            FxTableUtil.createColumn(tableModel.getTableColumnModel(), tableView, null);

            FxTableRowList tableRowList = new FxTableRowList(tableModel);
            tableView.setItems(tableRowList);


            // TmpTableViewPane wraps the view together with a control pane, which gets the same
            // model and the schema comparison results title.
            TmpTableViewPane tmpTableViewPane = new TmpTableViewPane();
            tmpTableViewPane.setTableView(tableView);

            tmpTableViewPane.tableControlPane.setData(tableModel.getTableColumnModel(), tableModel, null);
            tmpTableViewPane.tableControlPane.setTitle(XdtsWords.getInstance().Schema_comparison_results.toPlain());

            Tab tab = new Tab();
            tab.setClosable(false);
            // The tab text is read back from the control pane, so setTitle has to run before this
            // line.
            tab.setText(tmpTableViewPane.tableControlPane.getTitle());
            tab.setContent(tmpTableViewPane);
            tabPane.getTabs().add(tab);
        }

        // Each comparison gets a new stage, opened with show() rather than showAndWait(), so the
        // compare pane stays usable and several result windows can be open at once.
        FxStage stage = new FxStage();

        FxScene scene = new FxScene(tabPane);

        stage.setScene(scene);

        stage.setWidth(1200); // 幅
        stage.setHeight(780);
        stage.setResizable(true); // サイズ変更できる
        stage.setTitle(XdtsWords.getInstance().Schema_comparison_results.toPlain());

        Image image = FxImageHelper.getImage("compare_61x64.png");
        stage.getIcons().add(image);
        stage.show();
    }


    /**
     * @param bcTableModel
     * @param fieldMap
     * @param title
     * @return
     * @throws Exception
     */
    protected Tab createTab(BsTableModel bcTableModel, Map<String, BsTableModel> fieldMap, String title) throws Exception {
        // Builds a tab with the object list on the left and a detail area on the right, which
        // fills when a row is clicked.
        SplitPane splitPane = new SplitPane();

        InnerTableView tableView = new InnerTableView();
        FxTableUtil.createColumn(bcTableModel.getTableColumnModel(), tableView, null);

        FxTableRowList tableRowList = new FxTableRowList(bcTableModel);
        tableView.setItems(tableRowList);

        // The view must have fieldMap and borderPane before any row is clicked, because
        // rowSelected reads both.
        tableView.fieldMap = fieldMap;
        tableView.borderPane = new FxBorderPane();

        splitPane.getItems().addAll(tableView, tableView.borderPane);
        splitPane.setDividerPositions(0.2f, 0.8f);

        Tab tab = new Tab();
        tab.setClosable(false);
        tab.setText(title);
        tab.setContent(splitPane);

        return tab;
    }


    /**
     * Column model for the message table: a No. column of Integer with column count 3 and a
     * content column of String with column count 160.
     */
    protected BsTableColumnModel createTableColumnModel() throws Exception {

        BsTableColumnModel tableColumnModel = new BsTableColumnModel();

        {
            BsTableColumn tableColumn = new BsTableColumn();
            MmdField mmdField = new MmdField();
            mmdField.columnName = "No.";
            mmdField.dataClass = Integer.class;
            mmdField.columnCount = 3;
            tableColumn.setMmdField(mmdField);
            tableColumnModel.addColumn(tableColumn);
        }

        {
            BsTableColumn tableColumn = new BsTableColumn();
            MmdField mmdField = new MmdField();
            mmdField.columnName = "内容";
            mmdField.dataClass = String.class;
            mmdField.columnCount = 160;
            tableColumn.setMmdField(mmdField);
            tableColumnModel.addColumn(tableColumn);
        }

        return tableColumnModel;
    }

    // 比較結果用TableView
    class InnerTableView<T> extends FxTableView<T> {

        /**
         * Maps the name in the first column of a row to the BsTableModel of that object's compared
         * fields.
         */
        Map<String, BsTableModel> fieldMap;

        /**
         * Right-hand side of the split pane; every click puts a new field table in its center.
         */
        FxBorderPane borderPane;

        public InnerTableView() throws Exception {
        }

        @Override
        public void rowSelectionChanged(FxTableView tableView, ObservableList<Integer> rowIdList, int prevRowId,
                int nextRowId) throws Exception {
            super.rowSelectionChanged(tableView, rowIdList, prevRowId, nextRowId);

        }

        @Override
        public void rowSelected(FxTableView tableView,
                ObservableList<TablePosition> tablePositionList, MouseEvent ev, boolean doubleClicked) throws Exception {
            super.rowSelected(tableView, tablePositionList, ev, doubleClicked);
            // Only the first selected position is used: its row index picks the FxTableRow, and
            // that row's column 0 value, cast to String, is the fieldMap key.
            TablePosition tablePosition = tablePositionList.get(0);
            FxTableRow tableRow = (FxTableRow)this.getItems().get(tablePosition.getRow());
            String tableName = (String)tableRow.getValue(0);
            BsTableModel filedTable =  this.fieldMap.get(tableName);

            // A new table view is built on each click from the model found, and it replaces
            // whatever the detail area showed before.
            FxTableView fieldTableView = new FxTableView();
            FxTableUtil.createColumn(filedTable.getTableColumnModel(), fieldTableView, null);

            FxTableRowList tableRowList = new FxTableRowList(filedTable);
            fieldTableView.setItems(tableRowList);

            borderPane.setCenter(fieldTableView);
        }


    }

    /**
     * <pre>
     * 画面を閉じる
     * </pre>
     */
    public void close() {
        // Closes only the stage opened by show(); result windows from compare() stay open.
        this.stage.close();
    }

    /**
     * スキーマ比較画面を表示する
     *
     * @throws Exception
     */
    public void show()  throws Exception {

        stage.setOnShown(new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent ev) {

            }
        });

        // The pane itself is the root of the 980 by 540 window.
        FxScene scene = new FxScene(this);

        stage.setScene(scene);

        stage.setWidth(980); // 幅
        stage.setHeight(540);
        stage.setResizable(true); // サイズ変更できる
        stage.setTitle(XdtsWords.getInstance().compareSchemas.toPlain());

        Image image = FxImageHelper.getImage("compare_61x64.png");
        stage.getIcons().add(image);
        // showAndWait blocks the caller until this window closes, so code after show() runs only
        // once the user is done.
        stage.showAndWait();
    }


}
