/*
 * Shows a dialog in its own window for creating or editing one job: a flow pane of labelled
 * fields, plus save and cancel buttons. show loads the job by id through the stub, or builds a new
 * recurring, enabled job when the id is not positive. setData copies that job into the controls
 * and keeps it as the current job. On save, storeData writes the controls back into that same
 * object and the validator checks it; any errors are shown as a warning and the window stays open.
 * Otherwise the stub stores the job, the window closes and the constructor's event handler is
 * called with null.
 */
package jp.co.talrilia.module.xsys.fx;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.scene.control.ToggleGroup;
import javafx.stage.StageStyle;

import jp.co.talrilia.base.event.BsEventHandler;
import jp.co.talrilia.base.util.BsMessageCreator;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxButton;
import jp.co.talrilia.fx.control.FxDateTimePane;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.control.FxNumberField;
import jp.co.talrilia.fx.control.FxRadioButton;
import jp.co.talrilia.fx.control.FxTextField;
import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.util.FxOptionPane;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xsys.common.XsysConstants;
import jp.co.talrilia.module.xsys.model.XsysJob;
import jp.co.talrilia.module.xsys.stub.XsysJobStub;
import jp.co.talrilia.module.xsys.validation.XsysValidator;
import jp.co.talrilia.scf.scheduler.ScfSchedulerConstants;
import jp.co.talrilia.scf8.fx.XsysStageHelper;

public class XsysJobPane extends FxDecoratePane {

	FxFlowPane topPane = new FxFlowPane(11);
	FxNumberField idField = new FxNumberField(-1,0,false);
	FxTextField nameField = new FxTextField();
	XdtsJobTriggerComboBox jobTriggerComboBox = new XdtsJobTriggerComboBox();
	FxTextField cronField = new FxTextField();
	FxTextField taskIdField = new FxTextField();
	FxTextField noteField = new FxTextField();
	
  ToggleGroup toggleGroup = new ToggleGroup();
  FxRadioButton disableRadioButton = new FxRadioButton(XsysConstants.JobStatus.disable.displayName);
  FxRadioButton enableRadioButton = new FxRadioButton(XsysConstants.JobStatus.enable.displayName);
	FxDateTimePane dateTimePane = new FxDateTimePane(2);
	FxNumberField intervalField = new FxNumberField(-1,0,false);
	FxNumberField cntField = new FxNumberField(-1,0,false);
	
	FxButton completionButton = FxUtil.createCompletionButton();
  FxButton cancelButton = FxUtil.createCancelButton();
  
  XsysJob job;

	BsEventHandler eventHandler;

	/**
	 * Instance field initializers, including stageHelper declared further down, run before this
	 * body, so initComponent can already use stageHelper; eventHandler is assigned only afterwards
	 * and is first needed on save.
	 */
	public XsysJobPane(BsEventHandler eventHandler) throws Exception {
		initComponent();
		this.eventHandler = eventHandler;
	}

	@SuppressWarnings("deprecation")
	protected void initComponent() throws Exception{
		
    // ID
    idField.setEditable(false);
    idField.setPrefColumnCount(6);
    FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().id), idField);
    topPane.addNodeUnit(nodeUnit);
    // ジョブ名
    nameField.setPrefColumnCount(80);
    nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().name), nameField);
    topPane.addNodeUnit(nodeUnit);
    // JobTrigger
    jobTriggerComboBox.valueProperty().addListener(new ChangeListener<XsysConstants.JobTrigger>() {
    	@Override
			public void changed(ObservableValue ov, XsysConstants.JobTrigger oldValue, XsysConstants.JobTrigger newValue) {
				try {
					// Each combo box change is written straight into the current job's triggerId,
					// so the job follows the selection even before storeData runs. Exceptions go
					// to handleException with this pane rather than escaping the listener.
					job.triggerId = jobTriggerComboBox.getValue().id;
					XsysConstants.JobTrigger jobTrigger = XsysConstants.JobTrigger.getById(job.triggerId);
					switch (jobTrigger) {
						default:
							break;
					}
				} catch (Exception ex) {
					handleException(ex, XsysJobPane.this);
				}
			}

		});
    jobTriggerComboBox.columnCount.set(20);
    nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().trigger), jobTriggerComboBox);
    topPane.addNodeUnit(nodeUnit);
    // cron
    cronField.setPrefColumnCount(80);
    nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().cron), cronField);
    topPane.addNodeUnit(nodeUnit);
    // task ID(csv)
    taskIdField.setPrefColumnCount(80);
    nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().task + " " + BsWords.getInstance().id + "(" + BsWords.getInstance().csv + ")"), taskIdField);
    topPane.addNodeUnit(nodeUnit);
    // note
    noteField.setPrefColumnCount(80);
    nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().note), noteField);
    topPane.addNodeUnit(nodeUnit);
    // status
    disableRadioButton.setToggleGroup(toggleGroup);
    enableRadioButton.setToggleGroup(toggleGroup);
    noteField.setPrefColumnCount(80);
    nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().status), disableRadioButton,enableRadioButton);
    topPane.addNodeUnit(nodeUnit);
    topPane.setPrefHeight(200);
    setTop(topPane);
    // Status is a pair of radio buttons in one ToggleGroup, so at most one of enable or disable is
    // selected at a time.
    underLineEnabled();

    // 保存/キャンセル
    completionButton.setOnAction(actionEventHandler);
    this.getControlPane().addControl(completionButton);
    cancelButton.setOnAction(actionEventHandler);
    this.getControlPane().addControl(cancelButton);
    
    // ステージ
    stageHelper.setParent(this);
    // Fixed 780 by 300 window; the default icons are cleared first so the job icon is the only
    // one.
    stageHelper.getStage().setWidth(780);
    stageHelper.getStage().setHeight(300);
    stageHelper.getStage().setResizable(false);
    stageHelper.getStage().getIcons().clear();
    stageHelper.getStage().getIcons().add(FxImageHelper.getImage("job_64x64.png"));
    
    FxUtil.defaultInitialize(this);
	}
	
	public void storeData(XsysJob xsysJob) throws Exception {

		// The id comes from the read-only idField, so it is whatever setData last put there and
		// cannot be typed by the user.
		xsysJob.id = idField.getBigDecimal().longValue();
		xsysJob.name = nameField.getText();
		xsysJob.triggerId = jobTriggerComboBox.getValue().id;
		xsysJob.value1 = cronField.getText();
		xsysJob.taskId = taskIdField.getText();
		xsysJob.note = noteField.getText();
		// Only the enable id or the disable id is ever written here: the enable id if that button
		// is selected, otherwise the disable id.
		xsysJob.statustId = enableRadioButton.isSelected() ? XsysConstants.JobStatus.enable.id : XsysConstants.JobStatus.disable.id;
		xsysJob.startDateTime = dateTimePane.getCalendar();
		// The field holds minutes and period holds milliseconds, so an entry of 5 is stored as 5 *
		// 60000 = 300000.
		xsysJob.period = intervalField.getBigDecimal().longValue() * 60000L;
		xsysJob.executionCount = cntField.getBigDecimal().intValue();
	}
	
	public void setData(XsysJob xsysJob) throws Exception {

		// The job is set before the combo box value, because setValue below fires the change
		// listener, which writes into this.job.
		this.job = xsysJob;
		
		idField.setValue(xsysJob.id);
		nameField.setText(xsysJob.name);
		jobTriggerComboBox.setValue(XsysConstants.JobTrigger.getById(xsysJob.triggerId));
		cronField.setText(xsysJob.value1);
		taskIdField.setText(xsysJob.taskId);
		noteField.setText(xsysJob.note);
		
		// Any status other than the enable id is shown as disable.
		if( xsysJob.statustId == XsysConstants.JobStatus.enable.id ) {
			enableRadioButton.setSelected(true);
		} else {
			disableRadioButton.setSelected(true);
		}

		dateTimePane.setCalendar(xsysJob.startDateTime);
		// Integer division drops the remainder: a period of 90000 ms shows as 1 minute, and saving
		// then stores 60000.
		intervalField.setValue(xsysJob.period/60000L);
		cntField.setValue(xsysJob.executionCount);
	}
	
	public BsResult validate() throws Exception {
		
		// The controls are copied into the current job first, so the result reflects what is on
		// screen.
		this.storeData(this.job);
		
		BsResult result = new BsResult();
		ScfSchedulerConstants.TimerMode timerMode = ScfSchedulerConstants.TimerMode.getById(job.triggerId);
		switch (timerMode) {
			default:
				break;
		}
		return result;
	}

	/* イベント */
	@Override
	public void actionPerformed(ActionEvent ev) throws Exception {
		super.actionPerformed(ev);
		if (ev.getSource() == completionButton) {
			// The controls must be copied into the job before the validator sees it, since the
			// validator reads the job and not the controls.
			storeData(this.job);
			
			// 入力チェック
	    XsysValidator validator = XsysValidator.getInstance();
	    BsResult result = validator.validateForGui(this.job);
		  if (result.hasError()) {
		    String msg = BsMessageCreator.getInstance().createMessage(result.getErrorList());
		    FxOptionPane.showMessageDialog(this, msg, BsWords.getInstance().warning, FxOptionPane.WARNING_MESSAGE);
		  	return;
		  }

		  // The job returned by put replaces the current one before closing, because close removes
		  // the registry entry using job.id.
		  this.job = XsysJobStub.getInstance().put(this.job);
		  
		  // 閉じる
			stageHelper.close();
			
			// イベントハンドラー
			eventHandler.handle(null);

		} else if (ev.getSource() == cancelButton) {
			// Cancel only closes the window; edits stay in the controls and the job object is left
			// unchanged, and the event handler is not called.
			stageHelper.close();
		}
	}
	
	/**
	 * ステージヘルパー
	 */
	public InnerStageHelper stageHelper = new InnerStageHelper(StageStyle.DECORATED);
	class InnerStageHelper extends XsysStageHelper{

		public InnerStageHelper(StageStyle stageStyle) {
			super(stageStyle);
		}

		/* 重写父类方法 */
		@Override
		public void close() throws Exception {
			super.close();
			// After the window closes, the pane is removed from the instance registry under this
			// class and the current job's id, so a job must have been set by setData before close.
			XsysFxInstanceHelper.getInstance().remove(XsysJobPane.class,  job.id);
		}
	}
	

	public void show(long entityId) throws Exception {
		
	  XsysJob timer = null;
		// Ids above zero load an existing job; zero or a negative id starts a new job with the
		// recurring trigger and enabled status.
		if( entityId > 0 ) {
			// 編集
			timer = (XsysJob) XsysJobStub.getInstance().get(entityId);
		} else {
			// 新規
			timer = new XsysJob();
			timer.triggerId = XsysConstants.JobTrigger.recurring.id;
			timer.statustId = XsysConstants.JobStatus.enable.id;
		}
		this.setData(timer);

		// The title shows the id that was passed in, so a new job reads ID=0 when 0 is given.
		stageHelper.getStage().setTitle(BsWords.getInstance().job + " ID=" + entityId);
		stageHelper.show(null);
	}
}
