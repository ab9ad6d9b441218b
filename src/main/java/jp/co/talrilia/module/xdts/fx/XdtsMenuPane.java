/*
 * Builds the DB Tool module screen: a data source list in select mode fills the center, and the
 * host adds this pane's menu items to its window menu and menu bar through setWindowMenu and
 * setMenu. Every item hands its clicks to the shared actionEventHandler, and actionPerformed then
 * finds the item by comparing the event source. The embedded list is only built in the constructor
 * and is first loaded in start. The separate data source list window and the web server pane are
 * created on first use and then reused, and profileUpdated and profileListClosed keep that window
 * in step.
 */
package jp.co.talrilia.module.xdts.fx;

import javafx.event.ActionEvent;
import javafx.geometry.Insets;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.image.ImageView;

import jp.co.talrilia.base.util.BsWordPack;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxButton;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xdts.common.XdtsWords;
import jp.co.talrilia.module.xjps.fx.XjpsJavaParserPane;
import jp.co.talrilia.module.xsys.common.XsysWords;
import jp.co.talrilia.module.xsys.fx.XsysFxHelper;
import jp.co.talrilia.module.xsys.fx.XsysWebServerPane;
import jp.co.talrilia.module.xsys.fx.XysMenuIF;
import jp.co.talrilia.sql.SqlWords;

/**
 * DB Tool画面
 * 
 */
public class XdtsMenuPane extends FxBorderPane implements XysMenuIF {

	Menu profileMenu = new Menu(SqlWords.getInstance().dataSource);
	
	MenuItem profileListMenuItem = new MenuItem(XdtsWords.getInstance().dataSourceDetailList);

	MenuItem webServerMenuItem = new MenuItem(XsysWords.getInstance().WEB_Server);

	MenuItem scriptMenuItem = new MenuItem(XdtsWords.getInstance().scriptExecutionPane);

	MenuItem taskMenuItem = new MenuItem(BsWordPack.toPlain(BsWords.getInstance().task, BsWords.getInstance().list));
	MenuItem jobMenuItem = new MenuItem(BsWordPack.toPlain(BsWords.getInstance().job, BsWords.getInstance().list));
	
	FxBorderPane borderPane = new FxBorderPane();
	FxFlowPane controlPane = new FxFlowPane(22);
	FxButton importButton = new FxButton();
	FxButton javaParserButton = new FxButton("Javaソース解析");
	
	/**
	 * The embedded list is created in initComponant and loaded in start. The separate list window
	 * is created on the first profile-list click and set back to null by profileListClosed.
	 */
	XdtsDataSourceListPane dataSourceListPane;
	XdtsDataSourceListPane dataSourceListWindow;
	/**
	 * Created on the first web server click and kept for the life of this pane, because nothing
	 * here resets it.
	 */
	XsysWebServerPane webServerPane;
	
	/**
	 * インスタンス作成
	 * @throws Exception 例外
	 */
	public XdtsMenuPane() throws Exception {
		
		initComponant();
	}
	
	protected void initComponant() throws Exception {
		
		// Only built here; no data is loaded until start or profileUpdated calls doLoad.
		dataSourceListPane = new XdtsDataSourceListPane(XdtsDataSourceListPane.Mode.select, this);
		dataSourceListPane.setPadding(new Insets(0));
		borderPane.setCenter(dataSourceListPane);
		
		this.setCenter(borderPane);
		
		FxUtil.defaultInitialize(this);
	}
	
	@Override
	public String getTitle() throws Exception {
		return "DB Tool";
	}

	@Override
	public void setWindowMenu(Menu menu) throws Exception {
		
		// Four items are appended in a fixed order: script, web server, task, job. They share
		// actionEventHandler, so each click reaches actionPerformed.
		scriptMenuItem.setGraphic(FxImageHelper.createImageView_icon("code_javascript_64x64.png"));
		scriptMenuItem.setOnAction(actionEventHandler);
		menu.getItems().add(scriptMenuItem);

		webServerMenuItem.setGraphic(FxImageHelper.createImageView_icon("web_64x64.png"));
		webServerMenuItem.setOnAction(actionEventHandler);
		menu.getItems().add(webServerMenuItem);

		taskMenuItem.setGraphic(FxImageHelper.createImageView_icon("task_64x64.png"));
		taskMenuItem.setOnAction(actionEventHandler);
		menu.getItems().add(taskMenuItem);

		jobMenuItem.setGraphic(FxImageHelper.createImageView_icon("job_64x64.png"));
		jobMenuItem.setOnAction(actionEventHandler);
		menu.getItems().add(jobMenuItem);
		
	}

	@Override
	public void setMenu(MenuBar menuBar) throws Exception {
	
		// The profile menu goes onto the menu bar with its single list item, which is routed
		// through the same handler.
		profileMenu.setGraphic(FxImageHelper.createImageView_icon("db_64x64.png"));
		menuBar.getMenus().add(profileMenu);
		
		profileListMenuItem.setGraphic(FxImageHelper.createImageView_icon("table_64x64.png"));
		profileListMenuItem.setOnAction(actionEventHandler);
		profileMenu.getItems().add(profileListMenuItem);
		
	}

	@Override
	public ImageView getImageView() throws Exception {
		return FxImageHelper.createImageView_icon("db_64x64.png");
	}
	
	@Override
	public void start() throws Exception {
		
		// Performs the first load of the embedded list; the constructor does not load it.
		dataSourceListPane.doLoad();
	}
	
	@Override
	public void actionPerformed(ActionEvent ev) throws Exception {
		
		// The base handling runs before the source dispatch below.
		super.actionPerformed(ev);
		// Sources are matched by identity; importButton and javaParserButton get no handler or placement
		// in this class, so those branches run only if something else wires them to this handler.
		if(ev.getSource() == taskMenuItem) {
			
			XsysFxHelper.getInstance().openTaskListPane();

		} else if(ev.getSource() == jobMenuItem) {
			
			XsysFxHelper.getInstance().openJobListPane();

		} else if(ev.getSource() == importButton) {
			
			// Each click builds a new wizard, so several can be open at once; the same holds for
			// the parser and script panes.
			XdtsDataImportWizard dataImportWizard = new XdtsDataImportWizard();
			dataImportWizard.show(null, null);
			
		} else if(ev.getSource() == javaParserButton) {
			
			XjpsJavaParserPane jpsParsePane = new XjpsJavaParserPane();
			jpsParsePane.show();
			
		} else if(ev.getSource() == profileListMenuItem) { // プロファイル一覧
			
			// An open window is reused and only shown again. Once profileListClosed has cleared
			// it, the next click builds and loads a new one. After creation, reloads come only
			// through profileUpdated.
			if(this.dataSourceListWindow == null) {
				dataSourceListWindow = new XdtsDataSourceListPane(XdtsDataSourceListPane.Mode.defaullt, this);
				dataSourceListWindow.doLoad();
			}
			dataSourceListWindow.show();
		} else if(ev.getSource() == webServerMenuItem) { // WEBサーバ起動ダイアログ
			
			// The title is set once at creation, and every later click only shows the same pane.
			if(webServerPane == null) {
				webServerPane = new XsysWebServerPane();
				webServerPane.getStage().setTitle(XsysWords.getInstance().WEB_Server);
			}
			webServerPane.show(null);
			
		} else if(ev.getSource() == scriptMenuItem) {
			
			XdtsScrpScriptPane scriptPane = new XdtsScrpScriptPane();
			scriptPane.show();
		}
	}
	
	/**
	 * プロファイルが更新された時に呼ばれるメソッド
	 * @throws Exception 例外
	 */
	public void profileUpdated() throws Exception {

		// The embedded list always reloads, but the window reloads only while it is open, which is
		// when the field is non-null.
		dataSourceListPane.doLoad();
		if (this.dataSourceListWindow != null) {
			this.dataSourceListWindow.doLoad();
		}
	}
	
	/**
	 * プロファイル一覧がクローズされた時に呼ばれるメソッド
	 * @throws Exception 例外
	 */
	public void profileListClosed() throws Exception {
		
		// Clearing the reference makes the next profile-list click build a new window rather than
		// show the closed one.
		this.dataSourceListWindow = null;
	}
}
