/*
 * Dialog that hosts the Swing table display-settings panel inside a SwingNode. show blocks until
 * the stage closes and then returns the panel's displayContext2; the panel's own close is sent to
 * the JavaFX thread, where it closes the stage.
 */
package jp.co.talrilia.scf6.fx;

import javafx.embed.swing.SwingNode;
import javafx.stage.Modality;
import javafx.stage.Window;

import jp.co.talrilia.fx.FxPlatform;
import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.scene.FxScene;
import jp.co.talrilia.fx.stage.FxStage;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.scf4.swg.HswgTableDisplayContextPanel;
import jp.co.talrilia.scf4.table.ScfDisplayContext;

class JfxDisplayContextPane extends FxDecoratePane {

	/**
	 * テーブルの表示設定パネル
	 */
	public InnnerTableDisplayContextPanel tableDisplayContextPanel = new InnnerTableDisplayContextPanel();

	FxStage stage;

	public JfxDisplayContextPane() throws Exception {

		SwingNode swingNode = new SwingNode();
		// The Swing panel is created as a field initializer, before this constructor wraps it.
		swingNode.setContent(tableDisplayContextPanel);
		setCenter(swingNode);

	}

	/**
	 * 画面からダイアログを閉じる
	 */
	public void close() {
		stage.close();
	}


	/**
	 * ダイアログを表示
	 *
	 */
	public ScfDisplayContext show(Window ownerWindow) throws Exception {

		// The stage is created on the first show and reused by later calls on the same instance.
		if (stage == null) {
			stage = new FxStage();
		}

		if (ownerWindow != null) {
			// モーダルに指定
			stage.initModality(Modality.APPLICATION_MODAL);
			// 親ウィンドウを指定
			stage.initOwner(ownerWindow);
		}

		FxScene scene = new FxScene(this);

		stage.setScene(scene);
		stage.setWidth(560);
		stage.setHeight(680);
		stage.setResizable(false);

		stage.getIcons().add(FxImageHelper.getImage("gear_64x64.png"));

		stage.showAndWait();

		// The result is read after showAndWait returns; JfxTableControlPane treats a null result
		// as no change.
		return tableDisplayContextPanel.displayContext2;
	}

	/**
	 * 
	 *  テーブルの表示設定パネル
	 *
	 */
	class InnnerTableDisplayContextPanel extends HswgTableDisplayContextPanel {

		public InnnerTableDisplayContextPanel() throws Exception {
		}

		/**
		 * OKボタンアクション
		 */
		@Override
		protected void okButtonAction() throws Exception {
			super.okButtonAction();
		}

		/**
		 * パネルからダイアログを閉じる
		 */
		@Override
		public void close() {
			// The panel may call close from the Swing thread, so stage.close is queued on the
			// JavaFX thread.
			FxPlatform.runLater(new Runnable() {

				@Override
				public void run() {
					JfxDisplayContextPane.this.close();
				}
			});
		}

	}

}
