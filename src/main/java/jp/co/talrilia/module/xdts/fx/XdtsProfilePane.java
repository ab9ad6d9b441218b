/*
 * Shows one connection profile in its own window: a read-only data source form and action buttons
 * across the top, and a split pane below that first shows a progress pane, then an object tree on
 * the left and table tabs on the right. show2 looks the pane up by data source id in
 * BsInstanceManager and either brings the open window to front or creates, registers and shows a
 * new one. show runs setProfile, init and initComponent, builds the stage, and starts setup once
 * the stage is shown. A background SetupTask connects, replaces the profile and word manager
 * fields, and posts the tree build to the FX thread. Table tabs are matched by their displayed
 * text, so addTable and reflesh rely on the wordManager that only the setup task assigns.
 */
package jp.co.talrilia.module.xdts.fx;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Side;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SplitPane;
import javafx.scene.control.Tab;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import jp.co.talrilia.base.event.BsEventHandlerList;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.thread.BsRunnable;
import jp.co.talrilia.base.util.BsExceptionUtil;
import jp.co.talrilia.base.util.BsInstanceManager;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.datasource.util.DtsWordManager;
import jp.co.talrilia.datasource.util.DtsWordManagerImpl;
import jp.co.talrilia.etc.model.EtcWord;
import jp.co.talrilia.etc.util.EtcWordUtil;
import jp.co.talrilia.fx.FxPlatform;
import jp.co.talrilia.fx.control.FxButton;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.control.FxTabPane;
import jp.co.talrilia.fx.extension.FxxAbstractDesktopPane;
import jp.co.talrilia.fx.extension.FxxProgressIndicationPane;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.util.FxOptionPane;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xdts.common.XdtsUtil;
import jp.co.talrilia.module.xdts.common.XdtsWords;
import jp.co.talrilia.module.xdts.model.XdtsCustomSql;
import jp.co.talrilia.module.xdts.model.XdtsProfile;
import jp.co.talrilia.module.xdts.stub.XdtsProfileStub;
import jp.co.talrilia.module.xdts.stub.XdtsWordStub;
import jp.co.talrilia.module.xdts.swg.XdtsDataViewPanel_Sql;
import jp.co.talrilia.module.xdts.swg.XdtsLogicalNamePanel;
import jp.co.talrilia.sql.SqlConstants;
import jp.co.talrilia.sql.SqlWords;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.task.TskAbstractCallable;

/**
 * XDTS 接続のプロフィール単位のペインです。
 */
public class XdtsProfilePane extends FxxAbstractDesktopPane {

    public XdtsProfilePane() throws Exception {
    }

    /**
     * Holds the data source form on the left and the button bar in the centre; it becomes the
     * window's top region.
     */
    FxBorderPane borderPane1 = new FxBorderPane();

    XdtsDataSourcePane dataSourcePane = new XdtsDataSourcePane(XdtsDataSourcePane.Mode.display);

    FxFlowPane controlPane = new FxFlowPane(21);

    FxButton sqlButton = new FxButton(SqlWords.getInstance().sql);

    FxButton importButton = new FxButton();

    FxButton logicalNameCsvImportButton = new FxButton();

    FxButton logicalNameCsvExportButton = new FxButton();

    FxButton logicalNameButton = new FxButton();

    SplitPane splitPane = new SplitPane();

    /** 左ペイン：オブジェクトツリーペイン */
    XdtsObjectTreePane ojectTreePane;

    /** 右ペイン：テーブルタブペイン */
    FxTabPane tabPane1 = new FxTabPane();

    /** プロフィール */
    XdtsProfile profile;

    SqlContext sqlContext;

    MenuItem closeMenuItem = new MenuItem(BsWords.getInstance().close);

    /** WordManager */
    DtsWordManager wordManager;

    BsEventHandlerList eventHandlerList = new BsEventHandlerList();

    /** 接続中画面 */
    FxxProgressIndicationPane progressIndicationPane = new FxxProgressIndicationPane();

    /**
     * Created on the first logical-name action and reused by later ones.
     */
    XdtsLogicalNamePanel logicalNamePanel;

    /**
     * Builds the top region; each button shares actionEventHandler, and actionPerformed tells them
     * apart by comparing the event source by identity.
     */
    protected void initComponent() throws Exception {
        dataSourcePane.setPrefWidth(760);
        // The form only displays the profile, so every field is made non-editable.
        FxUtil.setEditable(dataSourcePane, false);
        borderPane1.setLeft(dataSourcePane);

        {
            // SQL ボタン
            sqlButton.setOnAction(actionEventHandler);
            sqlButton.setGraphic(FxImageHelper.createImageView_icon("sql_48x48.png"));
            sqlButton.setTooltip(new Tooltip(XdtsWords.getInstance().TOOL_TIP_queryButton));
            FxNodeUnit nodeUnit = new FxNodeUnit(null, sqlButton);
            controlPane.addNodeUnit(nodeUnit);
        }
        {
            // インポートボタン
            importButton.setOnAction(actionEventHandler);
            importButton.setText(BsWords.getInstance().import_);
            importButton.setGraphic(FxImageHelper.createImageView_icon("import_64x64.png"));
            importButton.setTooltip(new Tooltip(XdtsWords.getInstance().TOOL_TIP_dataImport));
            FxNodeUnit nodeUnit = new FxNodeUnit(null, importButton);
            controlPane.addNodeUnit(nodeUnit);
        }
        {
            // 論理名CSVインポートボタン
            logicalNameCsvImportButton.setOnAction(actionEventHandler);
            logicalNameCsvImportButton.setText(XdtsWords.getInstance().Logical_name_CSV_import);
            logicalNameCsvImportButton.setGraphic(FxImageHelper.createImageView_icon("import_64x64.png"));
            FxNodeUnit nodeUnit = new FxNodeUnit(null, logicalNameCsvImportButton);
            controlPane.addNodeUnit(nodeUnit);
        }
        {
            // 論理名CSVエクスポートボタン
            logicalNameCsvExportButton.setOnAction(actionEventHandler);
            logicalNameCsvExportButton.setText(XdtsWords.getInstance().Logical_name_CSV_export);
            logicalNameCsvExportButton.setGraphic(FxImageHelper.createImageView_icon("export_64x64.png"));
            FxNodeUnit nodeUnit = new FxNodeUnit(null, logicalNameCsvExportButton);
            controlPane.addNodeUnit(nodeUnit);

        }

        borderPane1.setCenter(controlPane);
        setTop(borderPane1);

        tabPane1.setSide(Side.TOP);

        // Property 初期化
        FxUtil.defaultInitialize(this);

    }

    /**
     * プロフィール接続ペインの初期化を行います。
     * 
     * @param profile 接続すべきプロフィールを指定します。
     */
    protected void setProfile(XdtsProfile profile) throws Exception {
        // Must run before the stage is shown, because SetupTask reads profile.getEntityId() from
        // the field assigned here.
        BsLogUtil.debug("setProfile:profile.getDataId()=" + profile.getDataId());
        this.profile = profile;
        dataSourcePane.setData(profile);
        // 画面の初期化
        setContentNode(splitPane);
        // The progress pane is the split pane's only item until SetupTask clears it and puts in
        // either the tree and tabs or an error label.
        splitPane.getItems().add(progressIndicationPane);
        progressIndicationPane.msgLabel.setText(BsWords.getInstance().connectingTo$(profile.name));
    }

    /**
     * Each call creates a new cached thread pool and submits one SetupTask, so connecting and
     * downloading run off the FX thread.
     */
    protected void setup() throws Exception {
        SetupTask setupTask = new SetupTask();
        ExecutorService executorService = Executors.newCachedThreadPool();
        executorService.submit(setupTask);
    }

    class SetupTask extends TskAbstractCallable {

        @Override
        public Object taskProcess() throws Exception {
            // The field is replaced with the profile returned by the connection, and every later
            // step, including the tree built on the FX thread, uses that object.
            profile = XdtsProfileStub.getInstance().connectByProfileId(profile.getEntityId());
            // The label belongs to the FX thread, as the tree setup below does.
            final String connectedMsg = BsWords.getInstance().connectedTo$(profile.name);
            FxPlatform.runLater(() -> progressIndicationPane.msgLabel.setText(connectedMsg));

            // A fresh word manager is filled from the downloaded word list and is later shared
            // with the tree and every table info pane.
            wordManager = new DtsWordManagerImpl();

            List<EtcWord> wordList = XdtsWordStub.getInstance().getWordList(profile.getEntityId());
            BsLogUtil.debug("Word List downloaded. size=" + wordList.size());

            EtcWordUtil.setWordCollection(wordManager, wordList);

            // Tree and split pane are changed only on the FX thread; profile and wordManager are
            // read from the fields when the runnable runs.
            FxPlatform.runLater(new BsRunnable() {
                @Override
                public void run2() throws Exception {
                    progressIndicationPane.msgLabel.setText("スキーマオブジェクトツリーを展開中...");
                    ojectTreePane = new XdtsObjectTreePane(XdtsProfilePane.this);
                    ojectTreePane.treeView.setProfile(profile, wordManager);
                    // Removing the progress pane first leaves exactly two items, so the divider
                    // set in show separates the tree from the tab pane.
                    splitPane.getItems().clear();
                    splitPane.getItems().addAll(ojectTreePane, tabPane1);
                    // With this set to false, the tree keeps its width when the window is resized
                    // and only the tab side grows or shrinks.
                    SplitPane.setResizableWithParent(ojectTreePane, Boolean.FALSE);
                }
            });
            return null;
        }

        @Override
        protected void handleException(final Throwable throwable) {
            super.handleException(throwable);
            // The message is computed on the worker thread, so the FX runnable only needs the
            // final string.
            final String msg = BsExceptionUtil.getRoot(throwable).toString();

            FxPlatform.runLater(new BsRunnable() {

                @Override
                public void run2() throws Exception {
                    FxBorderPane borderPane = new FxBorderPane();
                    borderPane.setCenter(new FxLabel(msg));
                    splitPane.getItems().clear();
                    splitPane.getItems().add(borderPane);
                }
            });
        }
    }

    /**
     * このメソッドは、指定したテーブル名のテーブル情報ペインを表示します。
     * 
     * @param tableName 表示対象のテーブル名を指定します。
     * @param index テーブルタブのインデックスを指定します。
     */
    public void addTable(String tableName, int index) throws Exception {
        // Already Open? Tabs are found by their displayed text, which may carry a logical name.
        String tabText = XdtsUtil.apendLogicalName(wordManager, tableName);
        Tab tab = FxUtil.findTabByName(tabPane1, tabText);
        // An already open table is just selected, so one table never gets two tabs.
        if (tab != null) {
            tabPane1.getSelectionModel().select(tab);
            return;
        }
        XdtsTableInfoPane tableInfoPane = new XdtsTableInfoPane(profile, tableName, wordManager);

        tab = new Tab();
        tab.setText(tabText);
        tab.setGraphic(FxImageHelper.createImageView_icon("table_64x64.png"));
        tab.setContent(tableInfoPane);
        // A negative index appends the tab and selects it, as when a table is opened; a
        // non-negative index inserts it without changing the selection, which reflesh relies on to
        // put it back in place.
        if (index < 0) {
            tabPane1.getTabs().add(tab);
            tabPane1.getSelectionModel().select(tab);
        } else {
            tabPane1.getTabs().add(index, tab);
        }
    }

    /**
     * 指定したテーブルのテーブル情報を更新します。
     * 
     * @param tableName 更新対象のテーブル名を指定します。
     */
    public void reflesh(String tableName) throws Exception {
        String tabText = XdtsUtil.apendLogicalName(wordManager, tableName);
        Tab tab = FxUtil.findTabByName(tabPane1, tabText);
        if (tab == null) {
            return;
        }
        // Position and selection are captured before removal, because removing the tab shifts
        // later tabs and may move the selection.
        int index = tabPane1.getTabs().indexOf(tab);
        Tab selectedTab = tabPane1.getSelectionModel().getSelectedItem();
        boolean isSelected = (tab == selectedTab);
        // Remove Tab
        tabPane1.getTabs().remove(tab);
        // The tab is rebuilt at its old position using the given table name, not its displayed
        // text, which may carry a logical name from XdtsUtil.apendLogicalName.
        addTable(tableName, index);
        // addTable with a non-negative index does not select, so a tab that was selected is found
        // again by its text and reselected; for example, a selected tab at index 2 is rebuilt at
        // index 2 and then selected again.
        if (isSelected) {
            tab = FxUtil.findTabByName(tabPane1, tabText);
            tabPane1.getSelectionModel().select(tab);
        }
    }

    /**
     * オープンしているテーブルのテーブル情報を更新します。
     */
    public void reflesh() throws Exception {
        ObservableList<Tab> tabList = tabPane1.getTabs();
        // Each reflesh removes a tab and reinserts it at the same index, so size and order stay
        // the same and the loop visits each tab once; every tab's content must be an
        // XdtsTableInfoPane, as addTable creates.
        for (int i = 0; i < tabList.size(); i++) {
            Tab tab = tabList.get(i);
            reflesh(((XdtsTableInfoPane) tab.getContent()).tableName);
        }
    }

    @Override
    public void actionPerformed(ActionEvent ev) throws Exception {
        // Dispatch compares the event source with each control by identity; every branch except
        // the last returns at once.
        super.actionPerformed(ev);
        if (ev.getSource() == closeMenuItem) {
            closeRequested(ev);
            return;
        }
        if (ev.getSource() == sqlButton) {
            // The product is looked up from the profile's product id only to show its name in the
            // window title.
            SqlConstants.DatabaseProduct databaseProduct = SqlConstants.DatabaseProduct.getById(profile.productId);

            // Each click opens a new SQL window with a new, empty custom SQL.
            XdtsCustomSql customSql = new XdtsCustomSql();

            XdtsDataViewPanel_Sql dataViewPanel = new XdtsDataViewPanel_Sql();
            dataViewPanel.setProfile(profile);
            dataViewPanel.setCustomSql(customSql);
            dataViewPanel.setTitle("SQL" + " : " + profile.name + " " + "[" + databaseProduct.productName + "]");
            dataViewPanel.init();
            dataViewPanel.showAsFrame();
            return;
        }
        if (ev.getSource() == importButton) {
            XdtsDataImportWizard dataImportWizard = new XdtsDataImportWizard();
            dataImportWizard.show(profile, null);
            return;
        }
        if (ev.getSource() == logicalNameCsvImportButton) {
            // Import and export use the same pane class and differ only by its Mode and the window
            // title.
            XdtsLogicalNameImportPane logicalNameImportPane = new XdtsLogicalNameImportPane(
                    XdtsLogicalNameImportPane.Mode.import_, profile.getEntityId());
            logicalNameImportPane.getStage().setTitle(XdtsWords.getInstance().Logical_name_CSV_import);
            logicalNameImportPane.show(null);
            return;
        }
        if (ev.getSource() == logicalNameCsvExportButton) {
            XdtsLogicalNameImportPane logicalNameImportPane = new XdtsLogicalNameImportPane(
                    XdtsLogicalNameImportPane.Mode.export, profile.getEntityId());
            logicalNameImportPane.getStage().setTitle(XdtsWords.getInstance().Logical_name_CSV_export);
            logicalNameImportPane.show(null);
            return;
        }
        if (ev.getSource() == logicalNameButton) {
            if (logicalNamePanel == null) {
                logicalNamePanel = new XdtsLogicalNamePanel();
            }
            logicalNamePanel.showAsFrame(profile);
        }
    }

    @Override
    public void close() throws Exception {
        // The tree pane is null if setup never finished; a failure in destruct is shown in an
        // error dialog and does not stop the close.
        if (ojectTreePane != null) {
            try {
                ojectTreePane.destruct();
            } catch (Exception ex) {
                FxOptionPane.showMessageDialog(getStage(), ex.toString(), BsWords.getInstance().error, FxOptionPane.ERROR_MESSAGE);
            }
        }

        // Dropping the registry entry lets a later show2 for this profile create a new window
        // instead of trying to bring this closed one to front.
        BsInstanceManager.getInstance().remove(getClass(), profile.getEntityId());

        super.close();
    }

    /**
     * Order matters: setProfile puts the split pane and progress pane in place, initComponent
     * builds the top, and createStage must run before getStage is used.
     */
    protected void show(XdtsProfile profile, Window ownerWindow) throws Exception {
        setProfile(profile);
        init();
        initComponent();

        createStage();
        // Setup starts only once the window is on screen, so the progress message is visible while
        // connecting.
        getStage().setOnShown(new EventHandler<WindowEvent>() {

            @Override
            public void handle(WindowEvent ev) {
                try {
                    setup();
                } catch (Exception ex) {
                    handleException(ex, XdtsProfilePane.this);
                }
            }
        });
        // Deferred so the split pane has its laid-out width; the divider is a fraction, e.g. 240 /
        // 1200 = 0.2 puts the tree edge at 240 pixels.
        FxPlatform.runLater(new Runnable() {

            @Override
            public void run() {
                double leftWidth = 240d;
                double ratio = leftWidth / splitPane.getWidth();
                splitPane.setDividerPositions(ratio);
            }
        });

        getStage().setResizable(true);
        getStage().setTitle(profile.name);
        Image image = FxImageHelper.getImage("db_64x64.png");
        getStage().getIcons().add(image);
        FxUtil.setWindowCenter(getStage(), 0.8f);
        getStage().show();
    }

    @SuppressWarnings("unchecked")
    public static void show2(long dataSourceId, Window ownerWindow) throws Exception {
        XdtsProfilePane profilePane = (XdtsProfilePane) BsInstanceManager.getInstance().get(XdtsProfilePane.class,
                dataSourceId);

        if (profilePane != null) {
            // 既にオープンされている場合は、そのウィンドウを前面に表示する。
            profilePane.getStage().toFront();
            return;
        }

        // 新しくプロフィールペインを作成する。
        XdtsProfile profile = XdtsProfileStub.getInstance().getProfileById(dataSourceId);
        profilePane = new XdtsProfilePane();

        // The pane is registered before show, so a second call arriving while it opens finds this
        // pane instead of creating another.
        BsInstanceManager.getInstance().put(dataSourceId, profilePane);

        profilePane.show(profile, ownerWindow);
    }
}
