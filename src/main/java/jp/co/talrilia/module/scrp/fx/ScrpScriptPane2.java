/*
 * An editor panel with an execute button, the script text area above a tab pane holding two
 * consoles, and a bottom bar with elapsed time and status. Pressing execute disables the button,
 * starts the timer and calls execute on the ScrpScriptPane two levels up. Task events received in
 * handle then drive the display. Started sets the status; Finished stops the timer, sets the
 * status and enables the button again; Log adds a line to the second console. Each UI change from
 * handle is posted with runLater, so it runs on the FX thread whichever thread raises the event.
 */
package jp.co.talrilia.module.scrp.fx;

import javafx.event.ActionEvent;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.SplitPane;
import javafx.scene.control.Tab;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;

import jp.co.talrilia.base.event.BsEventHandler;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.FxPlatform;
import jp.co.talrilia.fx.control.FxTabPane;
import jp.co.talrilia.fx.control.FxTextArea;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.scrp.model.ScrpScript;
import jp.co.talrilia.scf4.fx.HfxConsolePane;
import jp.co.talrilia.scf4.fx.HfxElapsedTimePanel;
import jp.co.talrilia.task.TskTaskEvent;

class ScrpScriptPane2 extends FxBorderPane implements BsEventHandler<TskTaskEvent> {

	BorderPane borderPane1 = new BorderPane();
	HBox controlHBox = new HBox();

	HBox bottomHBox = new HBox();
	HfxElapsedTimePanel elapsedTimePanel = new HfxElapsedTimePanel();
	Label statusLabel = new Label();

	SplitPane splitPane = new SplitPane();
	FxTabPane tabPane = new FxTabPane();

	FxTextArea textArea = new FxTextArea();
	HfxConsolePane consolePane1 = new HfxConsolePane();
	HfxConsolePane consolePane2 = new HfxConsolePane();

	// --------------------------------------------------------

	Button executeButton;


	/**
	 * Set by the ScrpScriptDesktop constructor; actionPerformed follows parent.parent, so both
	 * links must be in place before execute is pressed.
	 */
	ScrpScriptDesktop parent;


	/**
	 * The script last passed to setData; it is only stored here and is not written back from the
	 * text area.
	 */
	ScrpScript script;


	// --------------------------------------------------------

	public ScrpScriptPane2() throws Exception {

		initComponent();
	}


	/**
	 * コンポーネントを初期化する。
	 * @throws Exception
	 */
	protected void initComponent() throws Exception {

		executeButton = FxUtil.createExecuteButton();
		// The button uses the pane's shared action handler, so clicks arrive in actionPerformed
		// below.
		executeButton.setOnAction(actionEventHandler);
		controlHBox.setAlignment(Pos.CENTER_LEFT);
		controlHBox.getChildren().addAll(new Node[] { executeButton });
		borderPane1.setTop(controlHBox);


		bottomHBox.setAlignment(Pos.CENTER_LEFT);
		bottomHBox.getChildren().addAll(new Node[] { elapsedTimePanel, statusLabel });
		borderPane1.setBottom(bottomHBox);
		statusLabel.setPrefWidth(240);



		Tab tab = new Tab();
		tab.setText(BsWords.getInstance().console);
		tab.setGraphic(FxImageHelper.createImageView_icon("console_64x64.png"));
		tab.setContent(consolePane1);
		tab.setClosable(false);
		tabPane.getTabs().add(tab);


		tab = new Tab();
		tab.setText(BsWords.getInstance().log);
		tab.setGraphic(FxImageHelper.createImageView_icon("console_64x64.png"));
		tab.setContent(consolePane2);
		tab.setClosable(false);
		tabPane.getTabs().add(tab);


		splitPane.setOrientation(Orientation.VERTICAL);
		splitPane.getItems().addAll(new Node[] { textArea, tabPane });
		// A first divider at 0.7 gives the script area about 70% of the height and the console
		// tabs the rest.
		splitPane.setDividerPositions(new double[] { 0.7f, 0.3f });
		borderPane1.setCenter(splitPane);


		setCenter(borderPane1);


		FxUtil.defaultInitialize(this);
	}



	public void setData(ScrpScript script) throws Exception {

		this.script = script;

		textArea.setText(script.script);
		// The note is shown in the first console rather than in a field of its own.
		consolePane1.textArea.setText(script.note);
	}




	@Override
	public void actionPerformed(ActionEvent ev) throws Exception {
		super.actionPerformed(ev);

		if (ev.getSource() == executeButton) {
			// The button stays disabled until a Finished event arrives, so the button cannot start
			// a second run while one is in progress.
			executeButton.setDisable(true);

			elapsedTimePanel.start();

			// This runs on the FX thread inside the click handler; the ScrpScriptPane method it
			// calls posts its console clearing with runLater.
			parent.parent.execute();
		}

	}


	@Override
	public void handle(TskTaskEvent event) throws Exception {


		// Event types other than Started, Finished and Log are ignored.
		if (event.getEventType() == TskTaskEvent.EventType.Started) {

			FxPlatform.runLater(new Runnable() {
				@Override
				public void run() {
					statusLabel.setText(event.getEventType().toString());
				}
			});

		} else if (event.getEventType() == TskTaskEvent.EventType.Finished) {

			FxPlatform.runLater(new Runnable() {
				@Override
				public void run() {
					elapsedTimePanel.stop();
					statusLabel.setText(event.getEventType().toString());

					// Enabling the button here, and not on Started, pairs with the disable in
					// actionPerformed, so one click allows one run.
					executeButton.setDisable(false);
				}
			});

		} else if (event.getEventType() == TskTaskEvent.EventType.Log) {

			FxPlatform.runLater(new Runnable() {
				@Override
				public void run() {

					// Log events go to the second console, the log tab; the first console is left
					// to the writer that ScrpScriptPane hands out.
					consolePane2.addLine(BsLogUtil.convertMessage(event.getUserObject()));
				}
			});

		}

	}



}
