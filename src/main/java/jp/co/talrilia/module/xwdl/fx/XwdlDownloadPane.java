/*
 * Desktop pane for a crawl job. It owns one XwdlCondition and, in its constructor, starts the
 * parse and download tasks on a cached thread pool. It shows the parse URL table, the download URL
 * table and a tab area side by side. Every task receives the same InnerDownloadManager, which
 * forwards added parse and download elements to the two table panes. The add button opens a URL
 * dialog and queues the result for parsing. show builds the contents, creates and sizes the stage,
 * and close shuts the pool down before the base close.
 */
package jp.co.talrilia.module.xwdl.fx;

import java.io.File;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.geometry.Side;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SplitPane;
import javafx.scene.control.Tab;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.stage.Window;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.FxPlatform;
import jp.co.talrilia.fx.control.FxButton;
import jp.co.talrilia.fx.control.FxTabPane;
import jp.co.talrilia.fx.extension.FxxAbstractDesktopPane;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.fx.viewer.FxxGeneralContentGroup;
import jp.co.talrilia.fx.viewer.FxxViwerDesktopPane;
import jp.co.talrilia.module.xdts.common.XdtsWords;

/**
 * <B>ダウンロード用Desktopです。</B><br>
 *
 *
 */
public class XwdlDownloadPane extends FxxAbstractDesktopPane {

	/** BorderPane */
	FxBorderPane borderPane1 = new FxBorderPane();
	/** FlowPane */
	FxFlowPane controlPane = new FxFlowPane(21);
	/** FxButton */
	FxButton startButton = new FxButton();
	/** FxButton */
	FxButton stopButton = new FxButton();
	/** FxButton */
	FxButton addUrlButton = new FxButton();
	/** SplitPane */
	SplitPane splitPane1 = new SplitPane();
	/** FxTabPan */
	FxTabPane tabPane1 = new FxTabPane();
	/** MenuItem */
	MenuItem closeMenuItem = new MenuItem(BsWords.getInstance().close);

	/** パース対象URL一覧 */
	XwdlParseUrlTablePane parseUrlTablePane = new XwdlParseUrlTablePane();
	/** 処理対象URL一覧 */
	XwdlDownloadUrlTablePane downloadUrlTablePane = new XwdlDownloadUrlTablePane();

	/** DownloadManager */
	XwdlDownloadEventHandler downloadEventHandler = new InnerDownloadManager();

	/** FxxViwerDesktopPane */
	FxxViwerDesktopPane viwerDesktopPane;
	/** FxxGeneralContentGroup */
	FxxGeneralContentGroup generalContentGroup;

	/** XwdlCondition */
	XwdlCondition xwdlCondition = new XwdlCondition();

	/** ExecutorService */
	ExecutorService executorService = Executors.newCachedThreadPool();

	/**
	 * Constructor
	 * @throws Exception
	 */
	public XwdlDownloadPane() throws Exception {

		// Set before setup and before the loops below read them, so the constructor submits 20
		// parse and 20 download tasks, 40 in all, on the cached pool.
		xwdlCondition.parseTaskMax = 20;
		xwdlCondition.loadTaskMax = 20;
		xwdlCondition.setDestDir(new File("Y://temp/zdownload/"));
		// setup runs before any task is submitted, because it adds the seed list without taking
		// the lock.
		xwdlCondition.setup();

		for (int i = 0; i < xwdlCondition.parseTaskMax; i++) {
			// All tasks run in the pane's one pool, so the workers are started only once and run
			// until close() shuts the pool down.
			XwdlHtmlParseTask htmlParseTask = new XwdlHtmlParseTask(downloadEventHandler, xwdlCondition);
			// Each task gets the same handler and the same condition instance, so all of them
			// share one set of queues and duplicate maps.
			executorService.submit(htmlParseTask);
		}

		// Download tasks are built the same way and share the same handler and queues.
		for (int i = 0; i < xwdlCondition.loadTaskMax; i++) {
			XwdlDownlodTask downlodTask = new XwdlDownlodTask(downloadEventHandler, xwdlCondition);
			executorService.submit(downlodTask);
		}

	}

	/**
	 * Builds the toolbar and the split layout; show calls it after init and before createStage.
	 */
	protected void setContents() throws Exception {

		{
			/** ＜＜＜＜＜開始ボタン＞＞＞＞＞ **/
			startButton.setOnAction(actionEventHandler);
			// All three buttons share actionEventHandler, and actionPerformed below tells them
			// apart by comparing the event source.
			startButton.setText(BsWords.getInstance().start);
			// アイコン
			startButton.setGraphic(FxImageHelper.createImageView_icon("bullet_triangle_blue_64x64.png"));
			// ツールチップ
			startButton.setTooltip(new Tooltip(XdtsWords.getInstance().TOOL_TIP_queryButton));
			// ControlPaneに追加
			FxNodeUnit nodeUnit = new FxNodeUnit(null, startButton);
			controlPane.addNodeUnit(nodeUnit);
			borderPane1.setCenter(controlPane);
			/** ＜＜＜＜＜開始ボタン＞＞＞＞＞ END **/

		}
		{
			/** ＜＜＜＜＜停止ボタン＞＞＞＞＞ **/
			stopButton.setOnAction(actionEventHandler);
			stopButton.setText(BsWords.getInstance().stop);
			// アイコン
			stopButton.setGraphic(FxImageHelper.createImageView_icon("sign_forbidden_64x64.png"));
			// ツールチップ
			stopButton.setTooltip(new Tooltip(XdtsWords.getInstance().TOOL_TIP_logicalNameTable));
			// ControlPaneに追加
			FxNodeUnit nodeUnit = new FxNodeUnit(null, stopButton);
			controlPane.addNodeUnit(nodeUnit);
			borderPane1.setCenter(controlPane);
			/** ＜＜＜＜＜停止ボタン＞＞＞＞＞ END **/

		}
		{
			/** ＜＜＜＜＜URL追加ボタン＞＞＞＞＞ **/
			addUrlButton.setOnAction(actionEventHandler);
			addUrlButton.setText(BsWords.getInstance().add);
			// アイコン
			addUrlButton.setGraphic(FxImageHelper.createImageView_icon("add_64x64.png"));
			// ツールチップ
			addUrlButton.setTooltip(new Tooltip(XdtsWords.getInstance().TOOL_TIP_logicalNameTable));
			// ControlPaneに追加
			FxNodeUnit nodeUnit = new FxNodeUnit(null, addUrlButton);
			controlPane.addNodeUnit(nodeUnit);
			borderPane1.setCenter(controlPane);
			/** ＜＜＜＜＜URL追加ボタン＞＞＞＞＞ END **/

		}

		// コントロールパネルの組み込み
		this.setTop(borderPane1);

		tabPane1.setSide(Side.TOP);

		// パース対象
		splitPane1.getItems().addAll(parseUrlTablePane, downloadUrlTablePane, tabPane1);
		// Dividers at 0.2 and 0.8 split the width 20%, 60% and 20% among the parse table, the
		// download table and the tabs.
		splitPane1.setDividerPositions(new double[] { 0.2f, 0.8f });
		this.setContentNode(splitPane1);

		viwerDesktopPane = new FxxViwerDesktopPane();
		generalContentGroup = new FxxGeneralContentGroup();

		viwerDesktopPane.show(null);

		FxUtil.defaultInitialize(this);
	}

	/**
	 * addTable
	 * @param tableName
	 * @param index
	 * @throws Exception
	 */
	public void addTable(String tableName, int index) throws Exception {

		Tab tab;

		// Tab text acts as the key: addTable does nothing if a tab with that name exists, so names
		// must be unique.
		tab = FxUtil.findTabByName(tabPane1, tableName);
		if (tab != null) {
			return;
		}

		Tab tab1 = new Tab();
		tab1.setText(tableName);
		tab1.setGraphic(FxImageHelper.createImageView_icon("table_64x64.png"));

		// A negative index appends the tab and selects it. A non-negative index inserts it at that
		// position without touching the selection, and reflesh relies on this to restore the old
		// place.
		if (index < 0) {
			tabPane1.getTabs().add(tab1);
			tabPane1.getSelectionModel().select(tab1);
		}
		else {
			tabPane1.getTabs().add(index, tab1);
		}
	}

	/**
	 * reflesh
	 * @param tableName
	 * @throws Exception
	 */
	public void reflesh(String tableName) throws Exception {
		Tab tab = FxUtil.findTabByName(tabPane1, tableName);
		if (tab == null) {
			return;
		}
		// Recreates the tab in place. For example, the tab at index 2 is removed, addTable inserts
		// a new one at index 2, and it is selected again only if the old tab was selected.
		int index = tabPane1.getTabs().indexOf(tab);
		Tab selectedTab = tabPane1.getSelectionModel().getSelectedItem();
		boolean isSelected = (tab == selectedTab);
		tabPane1.getTabs().remove(tab);
		addTable(tab.getText(), index);
		if (isSelected) {
			// Looked up again because addTable created a new Tab object; the removed one is no
			// longer in the list.
			tab = FxUtil.findTabByName(tabPane1, tableName);
			tabPane1.getSelectionModel().select(tab);
		}
	}

	/**
	 * reflesh
	 * @throws Exception
	 */
	public void reflesh() throws Exception {
		Tab tab;
		ObservableList<Tab> tabList = tabPane1.getTabs();
		// Each reflesh removes a tab and re-inserts it at the same index, so the list size and
		// order stay fixed and the index loop visits each tab once.
		for (int i = 0; i < tabList.size(); i++) {
			tab = tabList.get(i);
			reflesh(tab.getText());
		}
	}

	@Override
	public void actionPerformed(ActionEvent ev) throws Exception {

		super.actionPerformed(ev);

		if (ev.getSource() == closeMenuItem) {
			closeRequested(ev);
		}
		else if (ev.getSource() == startButton) {
		}
		else if (ev.getSource() == stopButton) {
		}
		else if (ev.getSource() == addUrlButton) {

			XwdlUrlEditPane urlEditPane = new XwdlUrlEditPane();
			// A null result queues nothing.
			XwdlElemnt xwdlElemnt = urlEditPane.show(null, FxUtil.getWindow(this));
			if (xwdlElemnt != null) {
				// The URL enters the parse queue at level 0, with the element's hash code as its
				// index name. A null return for a duplicate URL is ignored, and this call does not
				// update the table.
				xwdlCondition.addParceUrl(xwdlElemnt.url, 0, xwdlElemnt.hashCode() + "");
			}

		}
	}

	@Override
	public void close() throws Exception {
		// Interrupts the workers, so a parse task waiting for a URL ends at once.
		executorService.shutdownNow();
		super.close();
	}

	protected void show(Window ownerWindow) throws Exception {

		init();
		setContents();

		createStage();

		//スプリットの初期位置を設定する
		FxPlatform.runLater(new Runnable() {
			@Override
			public void run() {
				// Repeats the 0.2 and 0.8 positions after createStage, deferred to the FX thread,
				// so they apply to the split pane inside the new stage.
				splitPane1.setDividerPositions(new double[] { 0.2f, 0.8f });
			}
		});
		getStage().setResizable(true);
		Image image = FxImageHelper.getImage("db_64x64.png");
		getStage().getIcons().add(image);

		// Sets 960 by 800 after resizing is enabled and before the stage is shown.
		FxUtil.setWindowSize(getStage(), 960, 800, true);
		getStage().show();
	}

	/**
	 * DownloadManager
	 * 
	 */
	class InnerDownloadManager extends XwdlDownloadEventHandler {

		public InnerDownloadManager() throws Exception {}

		/**
		 * Sends parse-stage additions to the left table and download additions to the middle
		 * table.
		 */
		@Override
		public void parceUrlAdded(XwdlElemnt xwdlElemnt) throws Exception {
			parseUrlTablePane.add(xwdlElemnt);
		}

		@Override
		public void targetUrlAdded(XwdlElemnt xwdlElemnt) throws Exception {
			downloadUrlTablePane.add(xwdlElemnt);
		}

		@Override
		public void downloaded(File file, URL url) throws Exception {

			// Downloads are only logged; file must be non-null because getPath is called on it.
			BsLogUtil.debug("downloaded:file=" + file.getPath());
		}

	}
}
