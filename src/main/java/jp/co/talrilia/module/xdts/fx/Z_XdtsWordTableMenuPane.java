/*
 * A desktop window listing logical names for one profile. It has a File menu with Close, and a top
 * area showing the data source next to export, import, clear and add-row icon buttons above the
 * word table. show2 looks the window up in BsInstanceManager by the profile's entity id: if one is
 * registered, it is brought to the front; otherwise a new one is registered and shown. close
 * removes that registration before the window is closed. Every button and the Close item route
 * through the shared actionEventHandler into actionPerformed, which dispatches on the event
 * source.
 */
package jp.co.talrilia.module.xdts.fx;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import jp.co.talrilia.base.table.BsTableUtil;
import jp.co.talrilia.base.util.BsInstanceManager;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxButton;
import jp.co.talrilia.fx.extension.FxxAbstractDesktopPane;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xdts.common.XdtsWords;
import jp.co.talrilia.module.xdts.model.XdtsProfile;

/**
 * <dt><span class="strong">タイトル:</span></dt>
 * <dd>論理名一覧パネル</dd>
 *
 */
public class Z_XdtsWordTableMenuPane extends FxxAbstractDesktopPane {

	FxBorderPane						borderPane1				= new FxBorderPane();	// トップ領域

	/**
	 * Display mode, and setContents also makes it non-editable, so the connection is only shown
	 * here.
	 */
	XdtsDataSourcePane				dataSourcePane			= new XdtsDataSourcePane(XdtsDataSourcePane.Mode.display);	// 接続先の表示

	FxFlowPane						controlPane				= new FxFlowPane(21);

	FxButton							wordExportButton		= new FxButton();
	FxButton							wordImportButton		= new FxButton();
	FxButton							intWordButton			= new FxButton();
	FxButton							addRowtButton			= new FxButton(BsWords.getInstance().addRow);
	MenuItem							closeMenuItem			= new MenuItem(BsWords.getInstance().close);

	XdtsWordTablePane					wordTablePane			= new XdtsWordTablePane();

	XdtsProfile						profile;


	/**
	 * コンストラクタです。
	 *
	 * @throws Exception 予期しないエラー
	 */
	public Z_XdtsWordTableMenuPane() throws Exception {
		super();
	}


	@Override
	protected MenuBar createMenuBar() throws Exception {

		MenuBar menuBar = new MenuBar();
		{
			Menu menu = createFileMenu();
			// The null check lets an override of createFileMenu return null to leave the menu bar
			// empty.
			if (menu != null) {
				menuBar.getMenus().add(menu);
			}
		}

		menuBar.setMinWidth(400);

		return menuBar;
	}


	@Override
	protected Menu createFileMenu() throws Exception {
		Menu menu = new Menu(BsWords.getInstance().file);
		menu.getItems().add(closeMenuItem);

		// The item has no handler of its own; the shared handler leads to actionPerformed, which
		// recognises closeMenuItem by identity.
		closeMenuItem.setOnAction(actionEventHandler);

		return menu;
	}


	protected void setContents() throws Exception {

		dataSourcePane.setPrefSize(840, 80);
		FxUtil.setEditable(dataSourcePane, false);

		borderPane1.setLeft(dataSourcePane);

		wordExportButton.setOnAction(actionEventHandler);	// ボタンイベント
		wordExportButton.setGraphic(FxImageHelper.createImageView_icon("export_64x64.png"));
		wordExportButton.setTooltip(new Tooltip(XdtsWords.getInstance().TOOL_TIP_exportWordXml));

		FxNodeUnit nodeUnit = new FxNodeUnit(null, wordExportButton);
		controlPane.addNodeUnit(nodeUnit);

		borderPane1.setCenter(controlPane);

		wordImportButton.setOnAction(actionEventHandler);	// ボタンイベント
		wordImportButton.setGraphic(FxImageHelper.createImageView_icon("import_64x64.png"));
		wordImportButton.setTooltip(new Tooltip(XdtsWords.getInstance().TOOL_TIP_importWordXml));

		nodeUnit = new FxNodeUnit(null, wordImportButton);
		controlPane.addNodeUnit(nodeUnit);

		borderPane1.setCenter(controlPane);

		intWordButton.setOnAction(actionEventHandler);	// ボタンイベント
		intWordButton.setGraphic(FxImageHelper.createImageView_icon("cancel_64x64.png"));

		nodeUnit = new FxNodeUnit(null, intWordButton);
		controlPane.addNodeUnit(nodeUnit);

		borderPane1.setCenter(controlPane);

		addRowtButton.setOnAction(actionEventHandler);	// ボタンイベント
		addRowtButton.setGraphic(FxImageHelper.createImageView_icon("add_64x64.png"));

		nodeUnit = new FxNodeUnit(null, addRowtButton);
		controlPane.addNodeUnit(nodeUnit);

		borderPane1.setCenter(controlPane);

		setTop(borderPane1);
		setCenter(wordTablePane);

		FxUtil.defaultInitialize(this);
	}


	protected void setProfile(XdtsProfile profile) throws Exception {
		this.profile = profile;
	}


	@Override
	public void actionPerformed(ActionEvent ev) throws Exception {

		super.actionPerformed(ev);

		// Sources are compared by reference against the fields, so only these exact control
		// instances are handled here.
		if (ev.getSource() == closeMenuItem) {
			closeAction(ev);

		} else if (ev.getSource() == wordExportButton) {
			{
				Z_XdtsWordXmlImportPane pane = new Z_XdtsWordXmlImportPane(Z_XdtsWordXmlImportPane.MODE_export);
				// With a null owner the XML pane opens without modality or owner. Because its show
				// calls showAndWait, this handler does not return until that dialog closes.
				pane.show(profile, null);
			}

		} else if (ev.getSource() == wordImportButton) {
			{
				Z_XdtsWordXmlImportPane pane = new Z_XdtsWordXmlImportPane(Z_XdtsWordXmlImportPane.MODE_import);
				pane.show(profile, null);
			}

		} else if (ev.getSource() == intWordButton) {

		} else if (ev.getSource() == addRowtButton) {
			// Adds the row directly to the Swing table model held by the word table pane.
			BsTableUtil.addRow(wordTablePane.swgTableModel, 1, null);
		}


	}


	protected void closeAction(ActionEvent ev) throws Exception {
		close();
	}


	@Override
	public void close() throws Exception {
		// The registration is dropped first, so a later show2 for the same profile builds a new
		// window. A profile must already be set through show, otherwise getEntityId throws
		// NullPointerException.
		BsInstanceManager.getInstance().remove(this.getClass(), profile.getEntityId());
		super.close();
	}


	/**
	 * 画面を表示します。
	 *
	 * @param profile プロファイル
	 * @param ownerWindow 表示先
	 * @throws Exception 予期しないエラー
	 */
	protected void show(XdtsProfile profile, Window ownerWindow) throws Exception {

		// The profile is stored before the stage is built, because the title below reads
		// profile.name.
		setProfile(profile);

		init();
		setContents();

		// getStage is used only after createStage, so the stage exists for the handler, title,
		// icon and placement calls.
		createStage();
		getStage().setOnShown(new EventHandler<WindowEvent>() {
			@Override
			public void handle(WindowEvent event) {

			}
		});

		getStage().setResizable(true);

		getStage().setTitle(XdtsWords.getInstance().logicalNameTable + ":" +  profile.name);
		Image image = FxImageHelper.getImage("dictionary_64x64.png");
		getStage().getIcons().add(image);

		//表示位置を設定
		FxUtil.setWindowCascade(getStage(), ownerWindow, 0.7f);
		getStage().show();
	}


	/**
	 * 画面を表示します。既に表示中の場合は前面に出します。<br>
	 *
	 * @param profile プロファイル
	 * @param ownerWindow 表示先
	 * @throws Exception 予期しないエラー
	 */
	public static void show2(XdtsProfile profile, Window ownerWindow) throws Exception {

		// An existing window found for this profile is brought to the front and reused, so
		// repeated calls for the same entity id do not open duplicates.
		Z_XdtsWordTableMenuPane pane = (Z_XdtsWordTableMenuPane) BsInstanceManager.getInstance().get(Z_XdtsWordTableMenuPane.class, profile.getEntityId());
		if (pane != null) {
			pane.getStage().toFront();
			return;
		}

		pane = new Z_XdtsWordTableMenuPane();

		// The new pane is registered before it is shown, and close removes it again.
		BsInstanceManager.getInstance().put(profile.getEntityId(), pane);
		pane.show(profile, ownerWindow);
	}
}
