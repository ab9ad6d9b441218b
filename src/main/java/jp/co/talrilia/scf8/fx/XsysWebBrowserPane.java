/*
 * Builds a decorated browser window: a tab pane with one non-closable console tab holding a web
 * pane, start and stop buttons beneath it, and a close button in the decoration's control area.
 * The constructor assembles the whole node tree and hands it to the base class as the stage root.
 * The overridden createStage enlarges the window and swaps its icon. All three buttons share the
 * base class's action handler, and actionPerformed tells them apart by event source.
 */
package jp.co.talrilia.scf8.fx;

import javafx.event.ActionEvent;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.control.Tab;
import javafx.scene.layout.FlowPane;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxButton;
import jp.co.talrilia.fx.control.FxTabPane;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.fx.web.FxWebPane;

/**
 * Webブラウザの実装です。
 */
public class XsysWebBrowserPane extends XsysStageHelper {

	FxDecoratePane decoratePane = new FxDecoratePane();
	FxBorderPane borderPane = new FxBorderPane();
	FxTabPane tabPane = new FxTabPane();

	public FxWebPane webPane;

	FxButton startButton = FxUtil.createStartButton();
	FxButton stopButton = FxUtil.createStopButton();
	FxButton closeButton = FxUtil.createCloseButton();

	public XsysWebBrowserPane() throws Exception {
		super(StageStyle.DECORATED);
		// Runs after the base constructor has created actionEventHandler and after this class's
		// field initializers, so the controls and the handler both exist when initComponant wires
		// them.
		initComponant();
	}

	/**
	 * コンポーネントの初期化を実装します。
	 * @throws Exception 発生した例外
	 */
	protected void initComponant() throws Exception {
		tabPane.setSide(Side.TOP);
		borderPane.setCenter(tabPane);

		// コンソール・タブの追加
		Tab tab = new Tab();
		tab.setText(BsWords.getInstance().console);
		tab.setGraphic(FxImageHelper.createImageView_icon("console_64x64.png"));
		// Called from the constructor, so an override in a further subclass runs before that
		// subclass's own field initializers.
		webPane = createWebPane();
		tab.setContent(webPane);
		tab.setClosable(false);
		tabPane.getTabs().add(tab);

		startButton.setOnAction(actionEventHandler);
		stopButton.setOnAction(actionEventHandler);

		FlowPane flowPane2 = new FlowPane();
		flowPane2.setOrientation(Orientation.HORIZONTAL);
		flowPane2.setAlignment(Pos.CENTER);
		flowPane2.setHgap(8);
		flowPane2.getChildren().addAll(new Node[]{startButton, stopButton});
		flowPane2.setPrefHeight(40);

		borderPane.setBottom(flowPane2);

		decoratePane.setCenter(borderPane);
		decoratePane.underLineEnabled();
		closeButton.setOnAction(actionEventHandler);
		decoratePane.getControlPane().addControl(closeButton);

		stopButton.setDisable(true);

		// Must happen here, before any getStage or show call, because the base class builds its
		// scene from this root only once.
		setParent(decoratePane);

		FxUtil.defaultInitialize(decoratePane);
	}

	@Override
	public void actionPerformed(ActionEvent ev) throws Exception {
		super.actionPerformed(ev);
		if (ev.getSource() == startButton) {
		} else if (ev.getSource() == stopButton) {
			
		} else if (ev.getSource() == closeButton) {
			close();
		}
	}

	/**
	 * WebPaneを初期化して返します。
	 * @return FxWebPaneを返します。
	 * @throws Exception 発生した例外
	 */
	protected FxWebPane createWebPane() throws Exception {
		return new FxWebPane();
	}

	/**
	 * ステージインスタンスを初期化して返します。
	 * @return Stageインスタンスを返します。
	 * @throws Exception 発生した例外
	 */
	@Override
	protected Stage createStage() throws Exception {
		// The base version wires window events, sets the scene, a 200 by 200 size and the default
		// icon. This override changes the size to 1200 by 960 and clears the icon list before
		// adding the web icon, so only that icon remains.
		Stage stage = super.createStage();

		stage.setWidth(1200);
		stage.setHeight(960);
		stage.setResizable(true);
		stage.getIcons().clear();
		stage.getIcons().add(FxImageHelper.getImage("web_64x64.png"));

		return stage;
	}


	/**
	 * WebPaneを継承して実装した内部クラスです。
	 */
	class InnerWebPane extends FxWebPane {
	}

}
