/*
 * Lazily builds and shows a JavaFX window around a root node given through setParent, for
 * subclasses to customise. getStage creates the stage once through createStage, which wires window
 * events to the overridable onShown, onCloseRequest and setOnHidden hooks and attaches the scene
 * that getScene builds once from that root. The root must therefore be set before the first
 * getStage or show call. Exceptions thrown by the hooks go to handleException instead of leaving
 * the event handler. show brings an open window to the front, or opens it either modally over an
 * owner or modelessly.
 */
package jp.co.talrilia.scf8.fx;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.input.MouseEvent;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.fx.scene.FxScene;
import jp.co.talrilia.fx.stage.FxStage;
import jp.co.talrilia.fx.util.FxEventHandler;
import jp.co.talrilia.fx.util.FxEventUtil;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.swing.SwgUtil;

/**
 * ステージのＦＸ基本のクラスです。
 */
public class XsysStageHelper extends BsLoggableObject implements FxEventHandler {

	/**
	 * ステージのスタイルを保持するプライベート変数 です。
	 */
	private StageStyle stageStyle;


	/**
	 * ステージの親ペインを保持するプライベート変数 です。
	 */
	private Parent parent;

	/**
	 * ステージのシーンを保持するプライベート変数 です。
	 */
	private Scene scene;

	/**
	 * ステージを保持するプライベート変数 です。
	 */
	private Stage stage;

	/**
	 * アクションを処理するイベントハンドラを保持するプロテクト変数 です。
	 */
	protected EventHandler<ActionEvent> actionEventHandler;

	/**
	 * マウスを処理するイベントハンドラを保持するプロテクト変数 です。
	 */
	protected EventHandler<MouseEvent> mouseEventHandler;

	/**
	 * Set once show has made its first attempt to attach an owner, so initModality and initOwner,
	 * which JavaFX accepts only before the stage is first shown, are never called twice.
	 */
	boolean ownerInitialized;

	/**
	 * ステージのスタイルを指定してインスタンスを生成します。
	 *
	 * @param stageStyle ステージのスタイル
	 */
	public XsysStageHelper(StageStyle stageStyle) {
		this.stageStyle = stageStyle;
		// Created here, before any subclass constructor body runs, so subclasses can attach these
		// handlers to their controls while building their content.
		actionEventHandler = FxEventUtil.createActionEventHandler(this);
		mouseEventHandler = FxEventUtil.createMouseEventHandler(this);
	}

	public Parent getParentx() {
		return parent;
	}

	public void setParent(Parent parentx) {
		this.parent = parentx;
	}

	/**
	 * シーンを取得します。
	 * @return シーンインスタンス
	 * @throws Exception 発生した例外
	 */
	protected Scene getScene() throws Exception {
		if (scene == null) {
			// Created only on the first call, so a later setParent does not change a scene that
			// already exists.
			scene = new FxScene(getParentx());

		}
		return scene;
	}

	/**
	 * ステージインスタンスを取得します。
	 * @return ステージインスタンス
	 * @throws Exception 発生した例外
	 */
	public Stage getStage() throws Exception {
		if (stage == null) {
			stage = createStage();
		}
		return stage;
	}

	/**
	 * ステージを初期化して返します。
	 * @return ステージインスタンス
	 * @throws Exception 発生した例外
	 */
	protected Stage createStage() throws Exception {
		FxStage sg = new FxStage(stageStyle);
		sg.setOnShown(new javafx.event.EventHandler<javafx.stage.WindowEvent>() {
			@Override
			public void handle(WindowEvent ev) {
				try {
					onShown(ev);
				} catch (Exception ex) {
					handleException(ex, XsysStageHelper.this);
				}
			}
		});
		sg.setOnCloseRequest(new javafx.event.EventHandler<javafx.stage.WindowEvent>() {
			@Override
			public void handle(WindowEvent ev) {
				try {
					// Consuming the request stops JavaFX from hiding the window on its own, so the
					// window closes only if onCloseRequest calls close; an override that skips
					// close keeps it open.
					ev.consume();
					onCloseRequest(ev);
				} catch (Exception ex) {
					handleException(ex, XsysStageHelper.this);
				}
			}
		});
		sg.setOnHidden(new javafx.event.EventHandler<javafx.stage.WindowEvent>() {
			@Override
			public void handle(WindowEvent ev) {
				try {
					setOnHidden(ev);
				} catch (Exception ex) {
					handleException(ex, XsysStageHelper.this);
				}
			}
		});

		// Defaults only: a subclass's createStage can replace the size and icon after calling this
		// method.
		sg.setWidth(200);
		sg.setHeight(200);
		sg.setResizable(true);
		FxImageHelper.setStageIcon(sg);

		// Called after the event wiring, so the subclass's root must already be set when the stage
		// is first created.
		Scene scene = getScene();

		sg.setScene(scene);
		return sg;
	}

	/**
	 * ステージを表示時のイベント処理を実装します。
	 * @param ev イベント引き数
	 * @throws Exception 発生した例外
	 */
	protected void onShown(WindowEvent ev) throws Exception {
	}

	/**
	 * ステージを閉じる時のイベント処理を実装します。
	 * @param ev イベント引き数
	 * @throws Exception 発生した例外
	 */
	protected void onCloseRequest(WindowEvent ev) throws Exception {
		close();
	}

	/**
	 * ステージが隠れた時のイベントを処理します。
	 * @param ev イベント引き数
	 * @throws Exception 発生した例外
	 */
	protected void setOnHidden(WindowEvent ev) throws Exception {
	}

	/**
	 * ステージを閉じます。
	 * @throws Exception 発生した例外
	 */
	public void close() throws Exception {
		stage.close();
	}

	/**
	 * ステージを表示します。
	 * @param ownerObject オーナーとなるオブジェクト（null の場合はモードレスで表示）
	 * @throws Exception 発生した例外
	 */
	public void show(Object ownerObject) throws Exception {
		getStage();
		if (stage.isShowing()) {
			stage.toFront();
		} else {
			if (ownerObject != null) {

		        if (!ownerInitialized) {
					Window ownerWindow = FxUtil.getWindow(ownerObject);

					if (ownerWindow != null) {
				        stage.initModality(Modality.WINDOW_MODAL);
						stage.initOwner(ownerWindow);
					}
		        	ownerInitialized = true;
		        }

		    	// showAndWait blocks the caller until the window is hidden. If FxUtil.getWindow
		    	// found no window, the stage stays unowned and modeless, yet this call still
		    	// blocks.
		    	stage.showAndWait();
			} else {
				stage.show();
			}
		}
	}

	@Override
	public void handleException(Throwable throwable, Object src) {
		SwgUtil.getExceptionHandler().handleException(throwable, src);
	}

}
