package jp.co.talrilia.module.rsmn.fx;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.scene.FxScene;
import jp.co.talrilia.fx.stage.FxStage;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.script.SrpWords;

/**
 * Window that shows the datasource monitor pane.
 */
public class RsmnMonitorPane extends FxDecoratePane {

	protected FxFlowPane centerPane = new FxFlowPane(FxFlowPane.VERTICAL_TOP);

	/**
	 * Building this field starts the datasource polling thread; closing the window stops it.
	 */
	RsmnDatasourceMonitorPane datasourceMonitorPane = new RsmnDatasourceMonitorPane();

	// ---------------------------------------------------------

	protected Button testButton = createButton(SrpWords.getInstance().testCompile);
	protected Button closeButton = createButton(BsWords.getInstance().close);


	protected Stage stage;


	/**
	 * コンストラクタ。
	 * @throws Exception
	 */
	public RsmnMonitorPane() throws Exception {

		initComponent();

	}


	/**
	 * コンポーネント初期化
	 * @throws Exception
	 */
	protected void initComponent() throws Exception {

		setCenter(datasourceMonitorPane);


		FxUtil.defaultInitialize(this);


	}


	@Override
	public void actionPerformed(ActionEvent ev) throws Exception {
		super.actionPerformed(ev);

		// The test button branch does nothing.
		if (ev.getSource() == testButton) {

		} else if (ev.getSource() == closeButton) {
			close();
		}

	}


	/**
	 * クローズ。
	 */
	public void close() {

		// stage is only set by show(), so calling this before show() throws a
		// NullPointerException.
		stage.close();

	}

	public void show(Window ownerWindow) throws Exception {

		// Each show() makes a new stage and replaces the old reference without closing it.
		stage = new FxStage();
		if (ownerWindow != null) {
			// Modality is set only when there is an owner; with a null owner the window is
			// modeless.
			stage.initModality(Modality.WINDOW_MODAL);
			stage.initOwner(ownerWindow);
		}


		stage.setOnShown(new EventHandler<WindowEvent>() {
			@Override
			public void handle(WindowEvent ev) {
			}
		});
		// However the window is closed, the polling thread ends with it; the pane cannot be shown
		// again, since it stays the root of this stage's scene.
		stage.setOnHidden(new EventHandler<WindowEvent>() {
			@Override
			public void handle(WindowEvent ev) {
				datasourceMonitorPane.thread.stopThread();
			}
		});

		FxScene scene = new FxScene(this);
		stage.setScene(scene);

		stage.setWidth(400);
		stage.setHeight(340);
	    stage.setResizable(true);
		stage.setTitle("Resource Monitor");


		stage.show();

	}


}
