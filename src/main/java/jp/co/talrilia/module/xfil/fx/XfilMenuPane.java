/*
 * Builds a vertical column of fixed-size buttons and a Window-menu item, each of which opens a
 * tool: a Swing list frame, a JavaFX pane, or a database check. Every button and the menu item
 * share the inherited actionEventHandler, and actionPerformed tells them apart by comparing the
 * event source against the fields by reference. Swing frames are built on the Swing event thread,
 * while FX panes are built directly in the handler. The web server pane is created on first use
 * and reused after that. tree2 wires a file tree, an explorer pane and a main view pane together
 * through their event handlers, so a selection in one updates the others.
 */
package jp.co.talrilia.module.xfil.fx;

import java.awt.Desktop;
import java.io.File;
import java.util.List;

import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TreeItem;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.VBox;

import javax.swing.SwingUtilities;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsWordPack;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.extension.FxxMouseEventUtil;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.tree.FxTreeView;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.viewer.FxxImageView;
import jp.co.talrilia.fx.viewer.FxxUrlEvent;
import jp.co.talrilia.module.xfil.common.XfilUtil;
import jp.co.talrilia.module.xfil.common.XfilWords;
import jp.co.talrilia.module.xfil.model.XfilUriEntity;
import jp.co.talrilia.module.xfil.model.XfilUriWrap;
import jp.co.talrilia.module.xfil.swg.XfilCrawlerListPanel;
import jp.co.talrilia.module.xfil.swg.XfilFileHandlerConfigListPanel;
import jp.co.talrilia.module.xfil.swg.XfilFileIndexListPanel;
import jp.co.talrilia.module.xfil.swg.XfilIndexGroupListPanel;
import jp.co.talrilia.module.xsys.common.XsysWords;
import jp.co.talrilia.module.xsys.fx.XsysFxHelper;
import jp.co.talrilia.module.xsys.fx.XsysWebServerPane;
import jp.co.talrilia.module.xsys.fx.XysMenuIF;
import jp.co.talrilia.scf3.stub.ScfDatabaseStub;
import jp.co.talrilia.scf4.fx.HfxTaskMonitor;

public class XfilMenuPane extends FxBorderPane implements XysMenuIF {

	VBox vBox = new VBox(8.0);
	Button dragAndDroButton = new Button(BsWordPack.toPlain(BsWords.getInstance().dragAndDrop_abbreviation, XfilWords.getInstance().fileCrawl));
	Button indexListButton = new Button(XfilWords.getInstance().indexList.toPlain());
	Button indexGroupListButton = new Button(XfilWords.getInstance().indexGroupList.toPlain());
	Button crawlerListButton = new Button(XfilWords.getInstance().crawlerList.toPlain());
	Button fileHandlerConfigListButton = new Button(XfilWords.getInstance().fileHandlerConfigList.toPlain());
	Button taskListButton = new Button(BsWordPack.toPlain(BsWords.getInstance().task, BsWords.getInstance().list));
	Button jobListButton = new Button(BsWordPack.toPlain(BsWords.getInstance().job, BsWords.getInstance().list));
	Button settingButton = new Button(XfilWords.getInstance().Setting.toPlain());
	Button indexListFxButton = new Button("Index List [FX]");
	Button tree1Button = new Button("Tree1");
	Button tree2Button = new Button("Tree2");
	Button dbCheckButton = new Button("DB Check");

	/**
	 * Preferred width and height given to every button, so the column stays one uniform width;
	 * changing them resizes all buttons together.
	 */
	double bw = 260;
	double bh = 30;

	/**
	 * This item is not placed in the column; setWindowMenu adds it to the host's Window menu, and
	 * it uses the same handler as the buttons.
	 */
	MenuItem httpServerMenuItem = new MenuItem(XsysWords.getInstance().WEB_Server);

	public XfilMenuPane() throws Exception {
		super();

		initComponant();
	}

	/**
	 * Each button gets the shared handler, the common size and an optional icon, and is then
	 * appended, so the order of these blocks is the top-to-bottom order on screen. The task
	 * monitor singleton is set up only after the layout is in place.
	 */
	protected void initComponant() throws Exception {

		// The drag-and-drop button and the last four buttons have no icon and show text only.
		dragAndDroButton.setOnAction(this.actionEventHandler);
		dragAndDroButton.setPrefSize(bw, bh);
		vBox.getChildren().add(dragAndDroButton);

		indexListButton.setOnAction(this.actionEventHandler);
		indexListButton.setGraphic(FxImageHelper.createImageView_icon("table_view_64x64.png"));
		indexListButton.setPrefSize(bw, bh);
		vBox.getChildren().add(indexListButton);

		indexGroupListButton.setOnAction(this.actionEventHandler);
		indexGroupListButton.setGraphic(FxImageHelper.createImageView_icon("table_view_64x64.png"));
		indexGroupListButton.setPrefSize(bw, bh);
		vBox.getChildren().add(indexGroupListButton);

		crawlerListButton.setOnAction(this.actionEventHandler);
		crawlerListButton.setGraphic(FxImageHelper.createImageView_icon("table_view_64x64.png"));
		crawlerListButton.setPrefSize(bw, bh);
		vBox.getChildren().add(crawlerListButton);

		fileHandlerConfigListButton.setOnAction(this.actionEventHandler);
		fileHandlerConfigListButton.setGraphic(FxImageHelper.createImageView_icon("table_view_64x64.png"));
		fileHandlerConfigListButton.setPrefSize(bw, bh);
		vBox.getChildren().add(fileHandlerConfigListButton);

		taskListButton.setOnAction(this.actionEventHandler);
		taskListButton.setGraphic(FxImageHelper.createImageView_icon("task_64x64.png"));
		taskListButton.setPrefSize(bw, bh);
		vBox.getChildren().add(taskListButton);

		jobListButton.setOnAction(this.actionEventHandler);
		jobListButton.setGraphic(FxImageHelper.createImageView_icon("job_64x64.png"));
		jobListButton.setPrefSize(bw, bh);
		vBox.getChildren().add(jobListButton);

		settingButton.setOnAction(this.actionEventHandler);
		settingButton.setGraphic(FxImageHelper.createImageView_icon("gear_64x64.png"));
		settingButton.setPrefSize(bw, bh);
		vBox.getChildren().add(settingButton);

		indexListFxButton.setOnAction(this.actionEventHandler);
		indexListFxButton.setPrefSize(bw, bh);
		vBox.getChildren().add(indexListFxButton);

		tree1Button.setOnAction(this.actionEventHandler);
		tree1Button.setPrefSize(bw, bh);
		vBox.getChildren().add(tree1Button);

		tree2Button.setOnAction(this.actionEventHandler);
		tree2Button.setPrefSize(bw, bh);
		vBox.getChildren().add(tree2Button);

		dbCheckButton.setOnAction(this.actionEventHandler);
		dbCheckButton.setPrefSize(bw, bh);
		vBox.getChildren().add(dbCheckButton);

		// TOP_CENTER keeps the column at the top and centred when the pane is taller or wider than
		// the buttons.
		vBox.setAlignment(Pos.TOP_CENTER);

		this.setCenter(vBox);

		HfxTaskMonitor.getInstance().setup();
	}

	@Override
	public String getTitle() throws Exception {

		return XfilWords.getInstance().filer;
	}

	/**
	 * Created on the first web server menu selection and then kept, so later selections show the
	 * same window.
	 */
	XsysWebServerPane webServerPane;

	@Override
	public void setWindowMenu(Menu menu) throws Exception {
		httpServerMenuItem.setGraphic(FxImageHelper.createImageView_icon("web_64x64.png"));
		httpServerMenuItem.setOnAction(this.actionEventHandler);
		menu.getItems().add(httpServerMenuItem);
	}

	/**
	 * No entries are added to the menu bar.
	 */
	@Override
	public void setMenu(MenuBar menuBar) throws Exception {
	}

	@Override
	public ImageView getImageView() throws Exception {

		return FxImageHelper.createImageView_icon("schedule_64x64.png");
	}

	@Override
	public void actionPerformed(ActionEvent ev) throws Exception {
		// The inherited handling runs first. Because sources are compared with ==, only these
		// exact field instances match, and an event from any other source does nothing here.
		super.actionPerformed(ev);

		if (ev.getSource() == dragAndDroButton) {
			XfilFileCrawlDnDPane fileCrawlDnDPane = new XfilFileCrawlDnDPane();
			fileCrawlDnDPane.show(null);
		} else if (ev.getSource() == indexListButton) {
			// Swing components must be created and shown on the Swing event thread, so the work is
			// queued with invokeLater and the FX handler returns at once. An exception inside the
			// Runnable cannot reach actionPerformed's caller, so it is passed to handleException
			// with this pane instead.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					try {
						XfilFileIndexListPanel fileIndexListPanel = new XfilFileIndexListPanel();
						fileIndexListPanel.init();
						// Unlike the other three list panels, this one is shown without a doSearch
						// call.
						fileIndexListPanel.showAsFrame();

					} catch (Exception ex) {
						handleException(ex, XfilMenuPane.this);
					}
				}
			});
		} else if (ev.getSource() == indexGroupListButton) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					try {
						XfilIndexGroupListPanel indexGroupListPanel = new XfilIndexGroupListPanel();
						indexGroupListPanel.init();
						indexGroupListPanel.showAsFrame();

						// The search runs only after init and showAsFrame have both succeeded; if
						// either one throws, no search is attempted.
						indexGroupListPanel.doSearch();
					} catch (Exception ex) {
						handleException(ex, XfilMenuPane.this);
					}
				}
			});
		} else if (ev.getSource() == crawlerListButton) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					try {
						XfilCrawlerListPanel crawlerListPanel = new XfilCrawlerListPanel();
						crawlerListPanel.init();
						crawlerListPanel.showAsFrame();

						crawlerListPanel.doSearch();
					} catch (Exception ex) {
						handleException(ex, XfilMenuPane.this);
					}
				}
			});
		} else if (ev.getSource() == fileHandlerConfigListButton) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					try {
						XfilFileHandlerConfigListPanel fileHandlerConfigListPanel = new XfilFileHandlerConfigListPanel();
						fileHandlerConfigListPanel.init();
						fileHandlerConfigListPanel.showAsFrame();

						fileHandlerConfigListPanel.doSearch();
					} catch (Exception ex) {
						handleException(ex, XfilMenuPane.this);
					}
				}
			});
		} else if (ev.getSource() == taskListButton) {
			// The task list, job list and settings panes are opened through helper singletons on
			// the FX thread.
			XsysFxHelper.getInstance().openTaskListPane();
		} else if (ev.getSource() == jobListButton) {
			XsysFxHelper.getInstance().openJobListPane();
		} else if (ev.getSource() == settingButton) {
			XfilFxHelper.getInstance().openSettingPane();
		} else if (ev.getSource() == httpServerMenuItem) {
			// Lazy creation: the title is set once, when the pane is first built.
			if (webServerPane == null) {
				webServerPane = new XsysWebServerPane();
				webServerPane.getStage().setTitle(XsysWords.getInstance().WEB_Server);
			}
			webServerPane.show(null);
		} else if (ev.getSource() == indexListFxButton) {
			// A new FX pane is built on every click, so repeated clicks open separate windows.
			XfilFileIndexListPane fileIndexListPane = new XfilFileIndexListPane();
			fileIndexListPane.show(null, false);
		} else if (ev.getSource() == tree1Button) {
			XfilFilerPane filerPane = new XfilFilerPane();
			filerPane.show();
		} else if (ev.getSource() == tree2Button) {
			XfilIndexTreePane indexTreeBasePane = new XfilIndexTreePane();
			indexTreeBasePane.show();
		} else if (ev.getSource() == dbCheckButton) {
			ScfDatabaseStub.getInstance().checkDatasource();
		}
	}

	/**
	 * The main view pane is shown first. The file tree is added as tab 0 of the explorer, and the
	 * explorer is shown last, after both handlers are installed. Tree selections fill the
	 * explorer. Explorer selections show images in the main view and move the tree to the chosen
	 * URI, and explorer execute events open media files with the desktop.
	 */
	public void tree2() throws Exception {

		Z_XfilFileTreeView fileTreeView = new Z_XfilFileTreeView();

		Z_XfilExplorerPane explorerPane = new Z_XfilExplorerPane();
		explorerPane.addTab(fileTreeView, 0);

		XfilMainViewPane mainViewPane = new XfilMainViewPane();
		mainViewPane.show(null);

		// Fires on tree selection. The item value is cast to XfilUriWrap, and any exception,
		// including a failed cast, is logged rather than rethrown.
		fileTreeView.setEventHandler((ev) -> {
			FxxUrlEvent uev = ev;

			if (uev.getEventType() == FxxUrlEvent.SELECTED) {
				try {
					TreeItem treeItem = (TreeItem) uev.getSource();
					BsLogUtil.debug("#### treeItem.getValue()=" + treeItem.getValue());

					XfilUriWrap uriEntityWrap = (XfilUriWrap) treeItem.getValue();
					BsLogUtil.debug("uriEntityWrap.uri=" + uriEntityWrap.uri);
					// When the item's uriStr equals Z_XfilFileTreeView.dummyUrl, the tree view
					// first fills that item from the file it maps to, and only then is the listing
					// built.
					if (Z_XfilFileTreeView.dummyUrl.equals(uriEntityWrap.uriStr)) {
						File file = fileTreeView.getFile(treeItem);
						fileTreeView.setFiles_L2(file.toPath(), treeItem);
					}

					List<XfilUriWrap> uriEntityWrapList = XfilUtil.createUriWrapList(uriEntityWrap.uri);

					// The explorer is cleared before the new entries are added, so it lists only
					// the latest selection.
					explorerPane.clear();

					for (XfilUriWrap uriEntityWrap2 : uriEntityWrapList) {
						explorerPane.addUriEntityWrap(uriEntityWrap2);
					}
				} catch (Exception ex) {
					BsLogUtil.error(ex);
				}
			}

		});
		// SELECTED with an image extension adds an image view to the main view. A media extension
		// does nothing here, and in both cases the tree is moved to the URI. EXE opens the file
		// instead. Failures are logged.
		explorerPane.setEventHandler((ev) -> {
			FxxUrlEvent uev = ev;
			try {
				BsLogUtil.debug("FxxUrlEvent.URL_SELECTED:ev.getSource()=" + uev.getSource());
				if (uev.getEventType() == FxxUrlEvent.SELECTED) {

					XfilUriWrap uriEntityWrap = (XfilUriWrap) uev.getSource();
					if (FxxMouseEventUtil.isImageExtention(uriEntityWrap.uri)) {
						Image image = FxxMouseEventUtil.createBaseImage(uriEntityWrap.uri);

						FxxImageView imageView = new FxxImageView(image);
						mainViewPane.addNode(imageView);
					} else if (FxxMouseEventUtil.isMediaExtention(uriEntityWrap.uri)) {
					}

					fileTreeView.setUri(uriEntityWrap.uri);
				} else if (uev.getEventType() == FxxUrlEvent.EXE) {

					XfilUriWrap uriEntityWrap = (XfilUriWrap) uev.getSource();
					// Only files that are not images but are media are opened externally.
					if (!FxxMouseEventUtil.isImageExtention(uriEntityWrap.uri) && FxxMouseEventUtil.isMediaExtention(uriEntityWrap.uri)) {

						File file = new File(uriEntityWrap.uri.getPath());
						BsLogUtil.debug("file.getPath()=" + file.getPath() + " exists=" + file.exists());
						// Desktop.open throws for a file that does not exist, so the existence
						// check keeps a missing file from raising an error.
						if (file.exists()) {
							Desktop.getDesktop().open(file);
						}
					}
				}

			} catch (Exception ex) {
				BsLogUtil.error(ex);
			}
		});

		explorerPane.show(null);

	}

	/**
	 * A tree view whose selection handler casts the new item's value to XfilUriEntity, so an item
	 * holding any other value type throws ClassCastException there. Collapse events are ignored.
	 */
	protected class FavoriteTreeView<T> extends FxTreeView {

		public FavoriteTreeView(TreeItem<T> rootTreeItem) {
			super(rootTreeItem);
		}

		@Override
		protected void selectionChanged(ObservableValue observable, TreeItem oldTreeItem, TreeItem newTreeItem) throws Exception {

			XfilUriEntity uriEntity = (XfilUriEntity) newTreeItem.getValue();
		}

		@Override
		protected void treeItemCollapsed(TreeItem.TreeModificationEvent ev) throws Exception {

		}

	}

}
