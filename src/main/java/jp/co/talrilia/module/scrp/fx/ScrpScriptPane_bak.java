/*
 * A modal editor for one ScrpScript, with fields for the name and engine, the script text and a
 * note. setData copies the script into the fields. Save copies the fields back into the same
 * object, closes the window, sets isSave and sends a DONE edit event to the handler if one is set.
 * The test button compiles the text with the engine named in the field and shows either the error
 * list or a success message. show builds a new stage on each call and fills in a new javascript
 * script if none was set.
 */
package jp.co.talrilia.module.scrp.fx;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.scene.layout.BorderPane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsMessageCreator;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.control.FxTextArea;
import jp.co.talrilia.fx.control.FxTextField;
import jp.co.talrilia.fx.extension.FxxEditEvent;
import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.scene.FxScene;
import jp.co.talrilia.fx.stage.FxStage;
import jp.co.talrilia.fx.util.FxOptionPane;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.scrp.model.ScrpScript;
import jp.co.talrilia.script.SrpUtil;
import jp.co.talrilia.script.SrpWords;

public class ScrpScriptPane_bak extends FxDecoratePane {


	protected BorderPane borderPane1 = new BorderPane();
	protected FxFlowPane topPane = new FxFlowPane(11);
	protected FxTextField nameField = new FxTextField();
	protected FxTextField engineField = new FxTextField();
	protected FxTextArea textArea = new FxTextArea();
	protected FxTextArea noteArea = new FxTextArea();

	// ---------------------------------------------------------

	protected Button testButton = createButton(SrpWords.getInstance().testCompile);
	protected Button saveButton = createButton(BsWords.getInstance().save);
	protected Button closeButton = createButton(BsWords.getInstance().close);


	/**
	 * The object is edited in place on save, so callers holding the same object see the new
	 * values.
	 */
	protected ScrpScript script;
	/**
	 * After the window closes, this tells a caller whether it ended with save rather than with
	 * close.
	 */
	public boolean isSave;

	protected Stage stage;

	/**
	 * Optional; when it is null, save only updates the script and closes the window.
	 */
	EventHandler<? super FxxEditEvent> eventHandler;


	/**
	 * コンストラクタ。
	 * @throws Exception
	 */
	public ScrpScriptPane_bak() throws Exception {

		initComponent();

	}


	/**
	 * コンポーネント初期化
	 * @throws Exception
	 */
	protected void initComponent() throws Exception {

		nameField.setPrefColumnCount(60);
		FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel(SrpWords.getInstance().script), nameField);
		topPane.addNodeUnit(nodeUnit);

		engineField.setPrefColumnCount(40);
		nodeUnit = new FxNodeUnit(new FxLabel(SrpWords.getInstance().engine), engineField);
		topPane.addNodeUnit(nodeUnit);


		topPane.setPrefSize(500, 80);
		borderPane1.setTop(topPane);


		noteArea.setPrefSize(500, 120);
		borderPane1.setBottom(noteArea);

		borderPane1.setCenter(textArea);

		setCenter(borderPane1);


		FxUtil.defaultInitialize(this);


	}


	/**
	 * スクリプト情報を設定する。
	 * @param script スクリプト情報
	 * @throws Exception
	 */
	public void setData(ScrpScript script) throws Exception {

		this.script = script;

		nameField.setText(script.name);
		engineField.setText(script.engine);
		textArea.setText(script.script);
		noteArea.setText(script.note);

	}



	@Override
	public void actionPerformed(ActionEvent ev) throws Exception {
		super.actionPerformed(ev);

		if (ev.getSource() == testButton) {
			// The engine name is read from the field at click time, so an edit to it takes effect
			// in the test without saving.
			BsResult result = SrpUtil.compileTest(engineField.getText(), textArea.getText());
			if (result.hasError()) {
				// The error list is turned into one message text by BsMessageCreator and shown as
				// a warning owned by this stage.
				String msg = BsMessageCreator.getInstance().createMessage(result.getErrorList()).toString();
				FxOptionPane.showMessageDialog(stage, msg, BsWords.getInstance().warning, FxOptionPane.WARNING_MESSAGE);
			} else {
				String msg = "コンパイルは成功しました";
				FxOptionPane.showMessageDialog(stage, msg, BsWords.getInstance().information, FxOptionPane.INFORMATION_MESSAGE);
			}
		} else if (ev.getSource() == saveButton) {

			// All four fields are copied back before the handler runs, so the handler sees the
			// edited values.
			script.name = nameField.getText();
			script.engine = engineField.getText();
			script.script = textArea.getText();
			script.note = noteArea.getText();

			// The window is closed before isSave is set and the handler is called; the handler
			// therefore sees isSave true.
			close();

			// isSave is set true here; show() resets it to false.
			isSave = true;
			if (eventHandler != null) {
				FxxEditEvent ev2 = new FxxEditEvent(script, null, FxxEditEvent.DONE);
				eventHandler.handle(ev2);
			}

		} else if (ev.getSource() == closeButton) {
			close();
		}

	}


	public void setEventHandler(EventHandler<? super FxxEditEvent> eventHandler) throws Exception {

		this.eventHandler = eventHandler;

	}


	/**
	 * クローズ。
	 */
	public void close() {

		// The stage exists only after show, so close is meant for a pane that is already shown.
		stage.close();

	}

	public void show(Window ownerWindow) throws Exception {

		// Reset on each show, so a true value left from an earlier save is not read after a later
		// plain close.
		isSave = false;

		// The local variable hides the field, but setData stores it in the field; a second show
		// therefore reuses that object, with the engine field showing javascript.
		if (script == null) {
			ScrpScript script = new ScrpScript();
			script.engine = "javascript";
			setData(script);
		}

		stage = new FxStage();
		// Without an owner the stage is not window-modal and is not tied to any other window.
		if (ownerWindow != null) {
			stage.initModality(Modality.WINDOW_MODAL);
			stage.initOwner(ownerWindow);
		}


		stage.setOnShown(new EventHandler<WindowEvent>() {
			@Override
			public void handle(WindowEvent ev) {
				try {
					// Requesting focus once the window is shown puts the cursor in the script
					// area.
					textArea.requestFocus();
				} catch (Exception ex) {
					BsLogUtil.error(ex);
				}
			}
		});

		// In JavaFX a node can be the root of only one scene. The old scene gets a placeholder
		// root before this pane becomes the root of a new one, which lets show be called more than
		// once.
		if (getScene() != null) {
			getScene().setRoot(new BorderPane());
		}
		FxScene scene = new FxScene(this);
		stage.setScene(scene);

		stage.setWidth(860);
		stage.setHeight(600);
	    stage.setResizable(true);
		stage.setTitle(SrpWords.getInstance().script);

		stage.show();

	}


}
