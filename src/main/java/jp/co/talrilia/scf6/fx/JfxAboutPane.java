/*
 * Version dialog that shows a splash image at the top, the application name and version in the
 * middle, and a close button. The constructor builds the content through initComponent; show
 * creates a new stage on every call, makes it modal when an owner is given, and blocks until the
 * stage closes. close acts on the stage from the most recent show, so show must have been called
 * first.
 */
package jp.co.talrilia.scf6.fx;

import java.awt.image.BufferedImage;
import java.io.File;

import javafx.embed.swing.SwingFXUtils;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.app.common.AfbApplicationContext;
import jp.co.talrilia.app.common.AfbConstants;
import jp.co.talrilia.app.common.AfbLogUtil;
import jp.co.talrilia.awt.AwtImageUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.scene.FxScene;
import jp.co.talrilia.fx.stage.FxStage;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.util.FxUtil;

/**
 * jpcExtJavaFXライブラリ バージョン情報ダイアログ<br>
 *
 */
public class JfxAboutPane extends FxDecoratePane {

	/*****************************************
	 * フィールド
	 ******************************************/
	protected ImageView imageView = new ImageView();
	protected FxFlowPane centerPane = new FxFlowPane(FxFlowPane.HORIZONTAL_CENTER);
	protected FxLabel appNameLabel = new FxLabel();
	protected Button closeButton;
	protected Stage stage;

	/*****************************************
	 * コンストラクタ
	 ******************************************/

	public JfxAboutPane() throws Exception {

		// コンポーネントの作成
		initComponent();
	}

	/*****************************************
	 * 初期化
	 ******************************************/

	protected void initComponent() throws Exception {

		{
			imageView.setPreserveRatio(true);
			imageView.setSmooth(true);
			VBox vbox = new VBox();
			vbox.setAlignment(Pos.CENTER);
			// The VBox puts an empty FxLabel above the image, and the whole box goes to the top of
			// the pane.
			vbox.getChildren().addAll(new Node[] { new FxLabel(), imageView });
			// 上端にイメージ配置
			setTop(vbox);
		}

		{
			AfbApplicationContext applicationContext = AfbApplication.getInstance().getApplicationContext();
			// The label text comes from the application context's name and version.
			appNameLabel.setText(AfbLogUtil.appNameAndVersion(applicationContext));
			appNameLabel.setPrefSize(160, 26);

			FxNodeUnit nodeUnit = new FxNodeUnit(null, appNameLabel);
			centerPane.addNodeUnit(nodeUnit);

			// クローズボタン
			closeButton = FxUtil.createCloseButton();
			closeButton.setOnAction(actionEventHandler);
			getControlPane().addControl(closeButton);
		}

		// 中央にバージョン
		setCenter(centerPane);

		// イメージファイルの読み込み
		{
			Image image = null;

			// The image is read from splash.png in the application's image directory; if the file
			// does not exist or loading returns null, the ImageView keeps a null image and show
			// leaves the stage size alone.
			File imageDir = new File(AfbApplication.getInstance().toReal(AfbConstants.DIR_image));
			File file = new File(imageDir, "splash.png");

			if (file.exists()) {
				//イメージ読み込み
				java.awt.Image awtImage = AwtImageUtil.loadImage(file);
				if (awtImage != null) {

					BufferedImage bufferedImage = AwtImageUtil.toBufferedImage(awtImage);
					// The AWT image is turned into a BufferedImage first, because
					// SwingFXUtils.toFXImage only takes BufferedImage.
					image = SwingFXUtils.toFXImage(bufferedImage, null);
				}
			}

			imageView.setImage(image);
		}

		// Runs last, after every child has been added.
		FxUtil.defaultInitialize(this);
	}

	/*****************************************
	 * イベント
	 ******************************************/

	@Override
	public void actionPerformed(ActionEvent ev) throws Exception {
		super.actionPerformed(ev);

		// The superclass handling runs first; only the close button closes the dialog.
		if (ev.getSource() == closeButton) {
			// 閉じる
			close();
		}
	}

	/*****************************************
	 * メソッド
	 ******************************************/
	/**
	 * クローズ
	 * すなわち非表示
	 */
	public void close() {
		// stage is assigned only in show, so this method requires that show has run.
		stage.close();
	}

	/**
	 * ダイアログを表示
	 *
	 * @param ownerWindow 親ウィンドウ
	 */
	public void show(Window ownerWindow) throws Exception {

		// A new stage is made on every call, replacing the one that close would act on.
		stage = new FxStage();

		if (ownerWindow != null) {
			// モーダルに指定
			stage.initModality(Modality.WINDOW_MODAL);
			// 親ウィンドウを指定
			stage.initOwner(ownerWindow);
		}

		stage.setOnShown(new EventHandler<WindowEvent>() {

			@Override
			public void handle(WindowEvent ev) {
				try {
					// Once the window is showing, the close button gets keyboard focus.
					closeButton.requestFocus();
				} catch (Exception ex) {
					BsLogUtil.error(ex);
				}
			}
		});

		FxScene scene = new FxScene(this);

		stage.setScene(scene);

		// イメージが無い場合はサイズを指定しない
		Image image = imageView.getImage();
		if (image != null) {
			// The stage size is the image size plus twice FxUtil.insetDefault plus fixed margins;
			// for example, a 400 by 300 image with an inset of 8 gives 432 by 452.
			double ww = image.getWidth() + FxUtil.insetDefault * 2 + 16;
			double wh = image.getHeight() + FxUtil.insetDefault * 2 + 136;
			stage.setWidth(ww);
			stage.setHeight(wh);
		}
		stage.setResizable(false);

		// タイトル
		stage.setTitle(BsWords.getInstance().aboutThisSoftware);

		// アイコン設定
		FxImageHelper.setStageIcon(stage);

		// showAndWait blocks the caller until the dialog is closed.
		stage.showAndWait();
	}

}
