/*
 * A dialog for exporting or importing the logical-name XML file. Its mode, MODE_export or
 * MODE_import, is fixed at construction and picks the title. It has a path field with a browse
 * button, plus completion and close buttons. Completion dispatches to exportAction or importAction
 * by mode, and each then closes the stage. show builds the stage, window-modal only when an owner
 * is given, and blocks in showAndWait until it closes.
 */
package jp.co.talrilia.module.xdts.fx;

import java.io.File;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.scene.image.Image;
import javafx.stage.FileChooser;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxButton;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.control.FxTextField;
import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.scene.FxScene;
import jp.co.talrilia.fx.stage.FxStage;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xdts.common.XdtsWordXmlCreator;
import jp.co.talrilia.module.xdts.common.XdtsWords;
import jp.co.talrilia.module.xdts.model.XdtsProfile;
import jp.co.talrilia.module.xdts.rmo.XdtsWordRMO;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.scf.client.ScfClientContainer;

/**
 * <dt><span class="strong">タイトル:</span></dt>
 * <dd>論理名XMLエクスポート/インポートパネル</dd>
 *
 */
public class Z_XdtsWordXmlImportPane extends FxDecoratePane {

	FxFlowPane		centerPane				= new FxFlowPane(11);

	FxTextField		filePathField			= new FxTextField();
	FxButton			fileChooseButton		= FxUtil.createBrowsButton(null);
	FileChooser		fileChooser				= new FileChooser();

	Button	completionButton;
	Button	cancelButton;

	XdtsProfile	profile;

	static final int MODE_export = 1;
	static final int MODE_import = 2;

	int mode;
	String title;

	Stage stage;


	/**
	 * コンストラクタです。
	 *
	 * @param mode MODE_export または MODE_import
	 * @throws Exception 予期しないエラー
	 */
	public Z_XdtsWordXmlImportPane(int mode) throws Exception {
		super();
		this.mode = mode;
		// Any mode other than the two constants leaves title null. Such a dialog then gets no
		// title, and its completion button does nothing.
		switch (mode) {
			case MODE_export:
				title = XdtsWords.getInstance().exportLogicalNameXml;
				break;
			case MODE_import:
				title = XdtsWords.getInstance().importLogicalNameXml;
				break;
		}

		initComponent();
	}


	/**
	 * 初期化処理です。
	 */
	protected void initComponent() throws Exception {

		completionButton = createButton(BsWords.getInstance().completion);
		cancelButton = createButton(BsWords.getInstance().close);

		filePathField.setPrefColumnCount(80);
		fileChooseButton.setOnAction(actionEventHandler);

		FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel("XML"), filePathField, fileChooseButton);
		centerPane.addNodeUnit(nodeUnit);

		setCenter(centerPane);

		FxUtil.defaultInitialize(this);
	}


	@Override
	protected void actionPerformed(ActionEvent ev) throws Exception {

		super.actionPerformed(ev);

		// The file chooser is prepared from the current field text before each opening.
		if (ev.getSource() == fileChooseButton) {		// ボタンアクション

			FxUtil.initFileChooser(fileChooser, filePathField.getText());

			File selectedFile = null;
			// Export asks for a save location and import for an existing file, both owned by this
			// dialog's stage. A cancelled chooser returns null, and the field keeps its previous
			// text.
			if (mode == MODE_export) {
				selectedFile = fileChooser.showSaveDialog(stage);
			} else {
				selectedFile = fileChooser.showOpenDialog(stage);
			}
			if (selectedFile != null) {
				filePathField.setText(selectedFile.getPath());

			}

		} else if (ev.getSource() == completionButton) {		// ボタンアクション
			switch (mode) {
				case MODE_export:
					exportAction();
					break;
				case MODE_import:
					importAction();
					break;
			}

		} else if (ev.getSource() == cancelButton) {		// ボタンアクション
			close();
		}
	}


	protected void exportAction() throws Exception {

		XdtsWordXmlCreator creator = new XdtsWordXmlCreator();

		close();
	}


	protected void importAction() throws Exception {

		// The path is taken as typed; nothing here checks that the file exists.
		File targetFile = new File(filePathField.getText());

		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XdtsWordRMO.class.getName());
		rmiReq.setMethodName("wordXmlImport");
		// The profile's entity id is added first and the file second, the order in which the
		// arguments are given to the remote wordXmlImport method.
		rmiReq.addData(profile.getEntityId());
		rmiReq.addData(targetFile);

		// The call goes through the client container's agent, and the dialog closes only after
		// invoke returns without throwing.
		ScfClientContainer.getInstance().getAgent().invoke(rmiReq);

		close();
	}


	public void close() throws Exception {

		// stage is assigned only in show, so close requires show to have run first.
		stage.close();
	}


	public void show(XdtsProfile profile, Window ownerWindow) throws Exception {

		this.profile = profile;

		stage = new FxStage();
		if (ownerWindow != null) {
			stage.initModality(Modality.WINDOW_MODAL);
			stage.initOwner(ownerWindow);
		}

		stage.setOnShown(new EventHandler<WindowEvent>() {
			@Override
			public void handle(WindowEvent event) {
			}
		});
		// Closing through the title bar or through close both end here. Errors are passed to
		// handleException with this pane, because the handler cannot throw checked exceptions.
		stage.setOnHidden(new EventHandler<WindowEvent>() {
			@Override
			public void handle(WindowEvent event) {
				try {
					close();
				} catch (Exception ex) {
					handleException(ex, Z_XdtsWordXmlImportPane.this);
				}
			}
		});

		// The scene wraps this pane directly, so the stage's content is exactly the layout built
		// in initComponent.
		FxScene scene = new FxScene(this);
		stage.setScene(scene);

		stage.setWidth(800);
		stage.setHeight(400);
		stage.setResizable(true);
		stage.setTitle(title);

		Image image = FxImageHelper.getImage("import_64x64.png");
		stage.getIcons().add(image);

		// Blocks the caller until the stage is hidden; callers such as the word table window wait
		// here.
		stage.showAndWait();
	}
}
