/*
 * Provides a fixed-size window where the user picks a source directory, runs a Java source parse
 * on a background thread and sees the result in a separate table window. The execute button first
 * checks that the typed path exists and then starts an InnerTask. The task locks the shared
 * monitor, resets and runs the single shared parser, and hands its column and table models to
 * showResult. Status messages and the result window reach the FX thread only through
 * FxPlatform.runLater.
 */
package jp.co.talrilia.module.xjps.fx;

import java.io.File;

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.stage.DirectoryChooser;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.runtime.BsRuntimeUtil;
import jp.co.talrilia.base.table.BsTableColumnModel;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.base.thread.BsMonitor;
import jp.co.talrilia.base.util.BsInputValidator;
import jp.co.talrilia.base.util.BsMessageCreator;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.FxPlatform;
import jp.co.talrilia.fx.control.FxButton;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.control.FxTextArea;
import jp.co.talrilia.fx.control.FxTextField;
import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.scene.FxScene;
import jp.co.talrilia.fx.stage.FxStage;
import jp.co.talrilia.fx.table.FxTableRowList;
import jp.co.talrilia.fx.table.FxTableUtil;
import jp.co.talrilia.fx.table.FxTableView;
import jp.co.talrilia.fx.util.FxOptionPane;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.scf4.fx.HfxLoadableTablePane;

public class XjpsJavaParserPane extends FxDecoratePane {

	FxFlowPane centerPane = new FxFlowPane(FxFlowPane.VERTICAL_TOP);
	FxTextField directoryPathField = new FxTextField();
	FxButton directoryChooseButton = FxUtil.createBrowsButton(null);
	DirectoryChooser directoryChooser = new DirectoryChooser();
	FxTextArea statusTextArea = new FxTextArea();
	Button executeButton;
	Button cancelButton;
	/**
	 * Guards javaParser, which every run shares; without the lock two tasks could call init() and
	 * parse() over each other's models.
	 */
	BsMonitor monitor = new BsMonitor();
	/**
	 * One parser serves the pane's whole lifetime; each run calls init() before parse() and then
	 * reads its tableColumnModel and tableModel, so those models hold the latest run's output.
	 */
	InnerJavaParser javaParser = new InnerJavaParser();

	static final String title = "Java\u30bd\u30fc\u30b9\u89e3\u6790";

	/**
	 * Set only by show(); close() and the directory dialog's owner depend on it, so show() must be
	 * called before close().
	 */
	Stage stage;

	public XjpsJavaParserPane() throws Exception {
		initComponent();
		// Starts the path field at the user's home directory, after initComponent has built the
		// field.
		this.directoryPathField.setText(BsRuntimeUtil.getUserHomeDir().getPath());
	}

	protected void initComponent() throws Exception {
		setCenter(centerPane);

		this.executeButton =  createButton(BsWords.getInstance().execute);
		this.cancelButton = createButton(BsWords.getInstance().close);

		this.directoryPathField.setPrefColumnCount(80);
		this.directoryChooseButton.setOnAction(actionEventHandler);
		FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel("\u30bd\u30fc\u30b9\u30c7\u30a3\u30ec\u30af\u30c8\u30ea"),
				this.directoryPathField,
				this.directoryChooseButton);
		this.centerPane.addNodeUnit(nodeUnit);

		nodeUnit = new FxNodeUnit(new FxLabel(""));
		this.centerPane.addNodeUnit(nodeUnit);

		this.statusTextArea.setPrefColumnCount(82);
		this.statusTextArea.setPrefRowCount(6);
		this.statusTextArea.setEditable(false);
		nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().situation),
				this.statusTextArea);
		this.centerPane.addNodeUnit(nodeUnit);

		FxUtil.defaultInitialize(this);
	}

	@Override
	protected void actionPerformed(ActionEvent ev) throws Exception {
		super.actionPerformed(ev);
		if(ev.getSource() == this.directoryChooseButton) {
			// Opens the chooser at whatever path is currently typed in the field; cancelling
			// returns null and leaves the field unchanged.
			FxUtil.initDirectoryChooser(this.directoryChooser, this.directoryPathField.getText());
			File selectedFile = this.directoryChooser.showDialog(this.stage);
			if(selectedFile == null) {
				return;
			}
			this.directoryPathField.setText(selectedFile.getPath());
		} else if(ev.getSource() == this.executeButton) {
			BsResult result = new BsResult();
			BsInputValidator inputValidator = BsInputValidator.getInstance();
			// Adds an error to the result's list when the typed path does not exist; in that case
			// a warning dialog lists the errors and no task starts.
			inputValidator.isFileExists(directoryPathField.getText(),
					BsWords.getInstance().file, result.getErrorList());
			if(result.hasError()) {
				String msg = BsMessageCreator.getInstance().createMessage(BsWords.getInstance().warning,
						result.getErrorList()).toString();
				FxOptionPane.showMessageDialog(this, msg, BsWords.getInstance().warning, FxOptionPane.WARNING_MESSAGE);
				return;
			}

			// Parsing runs on a plain background thread so the FX thread stays responsive; each
			// press starts a new task, which waits on the monitor until the previous one is done.
			InnerTask task = new InnerTask();
			new Thread(task).start();
		} else if(ev.getSource() == this.cancelButton) {
			close();
		}
	}

	/**
	 * Runs outside the FX thread, so it touches the UI only through showResult and the parser's
	 * setStatus, both of which post their work with runLater.
	 */
	class InnerTask extends Task<Void> {
		@Override
		public Void call() {
			monitor.lock();
			try {
				File sourceFile = new File(directoryPathField.getText());
				javaParser.init();
				javaParser.parse(sourceFile);
				// Reached only when parse succeeds; a thrown exception is logged and no result
				// window opens.
				showResult(javaParser.tableColumnModel, javaParser.tableModel);
			} catch(Exception ex) {
				BsLogUtil.error(ex);
			}
			// Runs on success and on failure, so the next run waiting on the monitor is released
			// either way.
			monitor.unLock();
			return null;
		}
	}

	/**
	 * Moves the models to the FX thread; any exception thrown while building the result window
	 * goes to handleException with this pane.
	 */
	protected void showResult(BsTableColumnModel tableColumnModel,
			BsTableModel tableModel) throws Exception {
		FxPlatform.runLater(new Runnable() {

			@Override
			public void run() {
				try {
					showResult2(tableColumnModel, tableModel);
				}catch(Exception ex) {
					handleException(ex, XjpsJavaParserPane.this);
				}
			}
		});
	}

	/**
	 * Builds columns from the column model and rows from the table model, wraps the view in a
	 * loadable table pane and opens a new result window for every run. Passing null to show leaves
	 * that window without an owner, so it is not modal.
	 */
	protected void showResult2(BsTableColumnModel tableColumnModel,
			BsTableModel tableModel) throws Exception {

		FxTableView tableView = new FxTableView();
		FxTableUtil.createColumn(tableColumnModel, tableView, null);

		FxTableRowList tableRowList = new FxTableRowList(tableModel);
		tableView.setItems(tableRowList);

		HfxLoadableTablePane optionTablePane = new HfxLoadableTablePane();
		optionTablePane.setTableView(tableView);
		optionTablePane.setMainContent(tableView);

		XjpsJavaParserResultPane javaParserResultPane = new XjpsJavaParserResultPane();
		javaParserResultPane.setCenter(optionTablePane);
		javaParserResultPane.show(null);
		javaParserResultPane.stage.toFront();
	}

	public void close() throws Exception {
		this.stage.close();
	}

	public void show() throws Exception {
		// A new stage is made on each call, replacing any earlier one held in the field.
		this.stage = new FxStage();
		this.stage.setOnShown(new EventHandler<WindowEvent>() {
			@Override
			public void handle(WindowEvent ev) {
				try {
					directoryPathField.requestFocus();
				} catch (Exception ex) {
					handleException(ex, XjpsJavaParserPane.this);
				}
			}
		});
		this.stage.setOnCloseRequest(new EventHandler<WindowEvent>() {
			@Override
			public void handle(WindowEvent ev) {
				// Consuming the event stops the default close, so the window's own close control
				// takes the same path as the close button.
				ev.consume();
				try {
					close();
				} catch (Exception ex) {
					handleException(ex, XjpsJavaParserPane.this);
				}
			}
		});
		FxScene scene = new FxScene(this);
		this.stage.setScene(scene);
		this.stage.setWidth(800d);
		this.stage.setHeight(260d);
		this.stage.setResizable(false);
		this.stage.setTitle(title);
		this.stage.show();
	}

	/**
	 * Sends every status message both to the log and to the status area. Because parse runs on the
	 * background task, the text update is posted with runLater, and each message replaces the
	 * previous one.
	 */
	class InnerJavaParser extends XjpsJavaParser {

		public InnerJavaParser() throws Exception {
			super();
		}

		@Override
		public void setStatus(final String status) throws Exception {
			BsLogUtil.info(status);
			FxPlatform.runLater(new Runnable() {

				@Override
				public void run() {
					statusTextArea.setText(status);
				}
			});
		}
	}
}
