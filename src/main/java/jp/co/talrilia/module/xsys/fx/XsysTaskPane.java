/*
 * Edits a single task in its own window: read-only id, name and note fields on top and a
 * type-specific settings node in the center. show loads the task by id from the stub, or creates a
 * new file-crawl task, and setData fills the fields and the settings panel. On completion
 * storeData copies the fields back into the same XsysTask, the task is validated and its type
 * checked, and on success it is saved, the window closes and the caller's handler is notified.
 * Completion and validate use the xsysTask field, so setData, called by show, must run first.
 */
package jp.co.talrilia.module.xsys.fx;

import javafx.event.ActionEvent;
import javafx.stage.StageStyle;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.event.BsEventHandler;
import jp.co.talrilia.base.util.BsMessageCreator;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxButton;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.control.FxNumberField;
import jp.co.talrilia.fx.control.FxTextField;
import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.util.FxOptionPane;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xfil.fx.XfilTaskPane;
import jp.co.talrilia.module.xsys.common.XsysConstants;
import jp.co.talrilia.module.xsys.common.XsysWords;
import jp.co.talrilia.module.xsys.model.XsysTask;
import jp.co.talrilia.module.xsys.stub.XsysTaskStub;
import jp.co.talrilia.module.xsys.validation.XsysValidator;
import jp.co.talrilia.scf8.fx.XsysStageHelper;

/**
 * タスク編集画面
 * 
 */
public class XsysTaskPane extends FxDecoratePane {

	FxFlowPane topPane = new FxFlowPane(11);

	/**
	 * Read-only id display; storeData reads its value back as the task id.
	 */
	FxNumberField idField = new FxNumberField(-1, 0, false);

	FxTextField nameField = new FxTextField();

	FxTextField noteField = new FxTextField();

	FxButton completionButton = FxUtil.createCompletionButton();

	FxButton cancelButton = FxUtil.createCancelButton();

	XsysTask xsysTask;

	/**
	 * Settings panel for the task type; the file task pane is the implementation, and its node
	 * fills the center.
	 */
	XsysTaskSetting taskSetting = new XfilTaskPane();

	public InnerStageHelper stageHelper = new InnerStageHelper(StageStyle.DECORATED);

	/**
	 * Called with null after a successful save, so the opener can refresh its list.
	 */
	BsEventHandler eventHandler;

	public XsysTaskPane(BsEventHandler _eventHandler) throws Exception {

		this.eventHandler = _eventHandler;

		this.initComponent();
	}

	protected void initComponent() throws Exception {

		FxNodeUnit fxNodeUnit;

		// ID 入力フィールド をセット
		this.idField.setEditable(false);
		this.idField.setPrefColumnCount(6);
		fxNodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().id), idField);
		this.topPane.addNodeUnit(fxNodeUnit);

		// 名前 入力フィールド をセット
		this.nameField.setPrefColumnCount(80);
		fxNodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().name), nameField);
		this.topPane.addNodeUnit(fxNodeUnit);

		// 備考 入力フィールド をセット
		this.noteField.setPrefColumnCount(80);
		fxNodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().note), noteField);
		this.topPane.addNodeUnit(fxNodeUnit);

		this.topPane.setPrefHeight(100);

		this.setTop(this.topPane);

		this.setCenter(this.taskSetting.getNode());
		this.underLineEnabled();

		// 確定ボタン　をセット
		this.completionButton.setOnAction(this.actionEventHandler);
		this.getControlPane().addControl(this.completionButton);

		// 終了ボタン
		this.cancelButton.setOnAction(this.actionEventHandler);
		this.getControlPane().addControl(this.cancelButton);

		// ステージ設定
		this.stageHelper.setParent(this);
		// Fixed 780 by 300 window that cannot be resized; icons are cleared so the task icon is
		// the only one.
		this.stageHelper.getStage().setWidth(780);
		this.stageHelper.getStage().setHeight(300);
		this.stageHelper.getStage().setResizable(false);
		this.stageHelper.getStage().getIcons().clear();
		this.stageHelper.getStage().getIcons().add(FxImageHelper.getImage("task_64x64.png"));

		FxUtil.defaultInitialize(this);
	}

	/**
	 * 全てのコントロールの情報をモデルに設定
	 * 
	 * @param xsysTask
	 * @throws Exception
	 */
	public void storeData(XsysTask xsysTask) throws Exception {
		// The id field value is converted to a long; for a new task this is the id that show put
		// in through setData.
		xsysTask.id = this.idField.getBigDecimal().longValue();
		xsysTask.name = this.nameField.getText();
		xsysTask.note = this.noteField.getText();
		// The settings panel writes its own type-specific fields into the same object after the
		// common fields.
		this.taskSetting.storeData(xsysTask);
	}

	public void setData(XsysTask xsysTask) throws Exception {
		// Keeps the object so that completion and validate store the edits back into it.
		this.xsysTask = xsysTask;
		this.idField.setValue(Long.valueOf(xsysTask.id));
		this.nameField.setText(xsysTask.name);
		this.noteField.setText(xsysTask.note);
		this.taskSetting.setData(xsysTask);
	}

	public BsResult validate() throws Exception {
		// Copies the current field values into the held task; no errors are added to the returned
		// result here.
		this.storeData(this.xsysTask);

		BsResult result = new BsResult();

		return result;
	}

	@Override
	public void actionPerformed(ActionEvent ev) throws Exception {
		super.actionPerformed(ev);

		if (ev.getSource() == this.completionButton) {
			this.storeData(this.xsysTask);
			// Validator errors and a missing task type go into one result, so the warning dialog
			// lists them together.
			BsResult result = XsysValidator.getInstance().validateForGui(this.xsysTask);
			// A null from getById means the stored type id matches no TaskType, which is reported
			// as a required-field error.
			XsysConstants.TaskType taskType = XsysConstants.TaskType.getById(this.xsysTask.taskTypeId);
			if (taskType == null) {
				result.addError(BsWords.getInstance().$_is_required(BsStringUtil.singleQuotation(XsysWords.getInstance().taskType.toPlain())));
			}
			if (result.hasError()) {
				String message = BsMessageCreator.getInstance().createMessage(result.getErrorList());
				FxOptionPane.showMessageDialog(this, message, BsWords.getInstance().warning, FxOptionPane.WARNING_MESSAGE);
				// On any error the window stays open with the user's input, and nothing is saved.
				return;
			}

			// The task returned by put replaces the held one, and the close step below reads its
			// id from this returned task.
			this.xsysTask = XsysTaskStub.getInstance().put(this.xsysTask);
			// 現在の画面を閉じて前の画面をリロードする
			this.stageHelper.close();
			// Notified with null after closing; XsysTaskListPane's handler ignores the event and
			// reloads its table.
			this.eventHandler.handle(null);
		} else if (ev.getSource() == this.cancelButton) {
			// 現在の画面を閉じる
			this.stageHelper.close();
		}

	}

	/**
	 * ステージを開く
	 * 
	 * @param entityId
	 * @throws Exception
	 */
	public void show(long entityId) throws Exception {
		XsysTask xsysTask = null;
		// Ids above zero load an existing task; zero or negative ids, such as the -1 from the
		// list's add button, create a new one.
		if (entityId > 0) {
			xsysTask = (XsysTask) XsysTaskStub.getInstance().get(entityId);
		} else {
			xsysTask = new XsysTask();
			// 新規作成時は ファイル収集にする
			xsysTask.taskTypeId = XsysConstants.TaskType.fileCrawl.id;
		}

		// Fields are filled before the stage is shown, so the window opens with data.
		this.setData(xsysTask);

		// 詳細画面を開く
		this.stageHelper.getStage().setTitle(BsWords.getInstance().task + " ID=" + entityId);
		// The title set just above shows the requested id, for example ID=-1 for a new task opened
		// from the list.
		this.stageHelper.show(null);
	}

	class InnerStageHelper extends XsysStageHelper {

		public InnerStageHelper(StageStyle stageStyle) {
			super(stageStyle);
		}

		@Override
		public void close() throws Exception {
			super.close();

			// After the stage closes, the registry entry keyed by a class and the current task's
			// id is removed.
			XsysFxInstanceHelper.getInstance().remove(XsysTaskListPane.class, XsysTaskPane.this.xsysTask.id);
		}

	}

}
