/*
 * Dialog for creating or editing a scheduled job together with the tasks it runs: the job form
 * sits on top and one task pane per task is stacked in a scrolling area below. show2 is the entry
 * point: it brings forward a dialog already registered for the id, or builds the job and task
 * list, calls setData, then show, which blocks until the window closes. On completion the form is
 * copied and validated, each task pane's edits go into its task, and the stub stores both. A
 * progress event carrying the saved job then goes to the handlers added by show2. close shuts the
 * stage and unregisters the dialog.
 */
package jp.co.talrilia.module.xdts.fx;

import java.util.ArrayList;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.event.BsEventHandler;
import jp.co.talrilia.base.event.BsEventHandlerList;
import jp.co.talrilia.base.event.BsProgressEvent;
import jp.co.talrilia.base.util.BsInputValidator;
import jp.co.talrilia.base.util.BsInstanceManager;
import jp.co.talrilia.base.util.BsMessageCreator;
import jp.co.talrilia.base.util.BsObjectNotFoundException;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.scene.FxScene;
import jp.co.talrilia.fx.stage.FxStage;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.util.FxOptionPane;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xdts.common.XdtsWords;
import jp.co.talrilia.module.xdts.model.XdtsTask;
import jp.co.talrilia.module.xdts.stub.XdtsTaskStub;
import jp.co.talrilia.module.xsys.fx.XsysJobPane;
import jp.co.talrilia.module.xsys.model.XsysJob;
import jp.co.talrilia.module.xsys.stub.XsysJobStub;
import jp.co.talrilia.scf.scheduler.ScfSchedulerConstants;

/**
 *
 * タイマーとタスクを設定するダイアログ
 *
 *
 */
public class XdtsTimerTaskPane extends FxDecoratePane {

	/** タイマー. */
	XsysJobPane				timerPane = new XsysJobPane(null);

	/** タスク　ペイン. */
	Pane					taskBasePane = new Pane();

	/** ScrollPane. */
	ScrollPane				taskScrollPane = new ScrollPane();

	/** タイマーモデル. */
	XsysJob				timer;

	/** タスクモデル. */
	List<XdtsTask>			taskList;

	/** タスクペインリスト. */
	List<XdtsTaskPane>		taskPaneList;

	/** 完了ボタン. */
	Button					completionButton;

	/** 戻るボタン. */
	Button					cancelButton;

	/** ステージ. */
	Stage					stage;

	/** イベントハンドラ リスト. */
	BsEventHandlerList		eventHandlerList = new BsEventHandlerList();

	/**
	 * コンストラクタ.
	 * @throws Exception 全ての例外
	 */
	public XdtsTimerTaskPane() throws Exception {
		initComponent();
	}

	/**
	 * コンポーネントを初期化する.
	 *
	 */
	protected void initComponent() throws Exception {
		// These two buttons are the ones actionPerformed compares against the event source by
		// identity.
		completionButton = createButton(BsWords.getInstance().completion);
		cancelButton = createButton(BsWords.getInstance().close);

		taskScrollPane.setContent(taskBasePane);
		// The timer pane's own save and close buttons are left out; this dialog's buttons save the
		// timer together with its tasks.
		timerPane.setBottom(null);
		// The task area takes all extra height in the column, while the job form keeps its
		// preferred size.
		VBox.setVgrow(taskScrollPane, Priority.ALWAYS);
		this.setCenter(new VBox(timerPane, taskScrollPane));

		FxUtil.defaultInitialize(this);
	}

	/**
	 * モデルを設定する.
	 * @param timer タイマーモデル
	 * @param taskList タスクリスト
	 * @throws Exception 全ての例外
	 */
	public void setData(XsysJob timer, List<XdtsTask> taskList) throws Exception {
		this.timer = timer;
		this.taskList  = taskList;

		// timerPane is given this same job object, which storeData later fills and validate
		// checks.
		timerPane.setData(timer);

		// Panes start at (4, 4) and each next one moves down by 400 plus 6: the first at y=4, the
		// second at 410, the third at 816.
		double x = 4;
		double y = 4;
		double rowSpace = 6;

		// タスク一覧を設定する
		taskPaneList = new ArrayList<XdtsTaskPane>();
		for (int i = 0; i < taskList.size(); i++) {
			XdtsTask task = taskList.get(i);
			XdtsTaskPane taskPane = new XdtsTaskPane();
			taskPane.setData(task);
			// Each task pane is placed below the previous one in an 860 by 400 area.
			FxUtil.setLocation(taskBasePane, taskPane, x, y, 860, 400);
			y += 400 + rowSpace;
			taskPaneList.add(taskPane);
		}

		// The base area keeps this fixed size whatever the task count; the scroll pane scrolls
		// over it, and three panes end at y=1216 inside it.
		taskBasePane.setPrefSize(860, 1600);
	}

	@Override
	protected void actionPerformed(ActionEvent ev) throws Exception {
		super.actionPerformed(ev);

		//完了ボタン.
		if (ev.getSource() == completionButton) {
			//バリデーション.
			BsResult result = new BsResult();

			// The form is copied into timer first, so the name check reads the edited name.
			// timerPane.validate() copies the form into its own job (set from timer) as well.
			timerPane.storeData(timer);
			// A null name adds an error to the shared list, and the errors from validate are
			// merged in after it.
			BsInputValidator.getInstance().notNullable(BsWords.getInstance().name, timer.name, result.getErrorList());
			result.addResult(timerPane.validate());

			// On any error, one warning lists every message and the dialog stays open with nothing
			// saved.
			if (result.hasError()) {
				String message = BsMessageCreator.getInstance().createMessage(result.getErrorList());
				FxOptionPane.showMessageDialog(this, message, BsWords.getInstance().warning, FxOptionPane.WARNING_MESSAGE);
				return;
			}

			// タスク設定内容の保持.
			taskList = new ArrayList<XdtsTask>();
			for (int i = 0; i < taskPaneList.size(); i++) {
				XdtsTaskPane taskPane  = taskPaneList.get(i);
				taskPane.storeData(taskPane.task);
				taskList.add(taskPane.task);
			}

			/* システムにタイマーとタスクを登録する */
			timer = XsysJobStub.getInstance().putTimer(timer, taskList);

			//イベント発行
			eventHandlerList.fireEvent(new BsProgressEvent(timer));

			//ダイアログを閉じる
			close();
			//戻るボタン.
		} else if (ev.getSource() == cancelButton) {
			close();
		}
	}

	public void close() throws Exception {
		stage.close();
		// Unregistering under the job's id means a later show2 opens a new dialog, and delete no
		// longer stops early for this id.
		BsInstanceManager.getInstance().remove(this.getClass(), timer.id);
	}

	/**
	 * 画面表示イベント.
	 * @param ownerWindow 親ウィンドウ
	 * @throws Exception 全ての例外
	 */
	public void show(Window ownerWindow) throws Exception {

		// A new stage is made on each call, and close relies on this field, so show must run
		// before close.
		stage = new FxStage();

		// With a null owner, as show2 passes, no owner or modality is set on the stage.
		if (ownerWindow != null) {
			stage.initModality(Modality.WINDOW_MODAL);
			stage.initOwner(ownerWindow);
		}

		stage.setOnShown(new EventHandler<WindowEvent>() {
			@Override
			public void handle(WindowEvent ev) {
			}
		});

		stage.setOnCloseRequest(new EventHandler<WindowEvent>() {

			@Override
			public void handle(WindowEvent ev) {
				// Consuming the request stops the default window close, so the dialog closes only
				// through close(), which also unregisters it.
				ev.consume();
				try {
					close();
				} catch (Exception ex) {
					handleException(ex, XdtsTimerTaskPane.this);
				}
			}
		});

		FxScene scene = new FxScene(this);
		stage.setScene(scene);

		stage.setWidth(920);
		stage.setHeight(640);

		//ステージ設定
		stage.setResizable(true);
		stage.setTitle(XdtsWords.getInstance().task);
		FxImageHelper.setStageIcon(stage);

		//モーダル表示
		stage.showAndWait();
	}

	// ********************************************************************************
	// static メソッド
	// ********************************************************************************
	/**
	 * パネル表示のためのstaticメソッド.
	 * @param timerId タイマーID
	 * @param eventHandler イベントハンドラ
	 * @throws Exception 全ての例外
	 */
	@SuppressWarnings("unchecked")
	public static void show2(long timerId, BsEventHandler eventHandler) throws Exception {

		// 編集で同じマスターID表示の場合、２重表示をせずフォーカスのみセット.
		XdtsTimerTaskPane timerTaskPane = (XdtsTimerTaskPane) BsInstanceManager.getInstance().get(XdtsTimerTaskPane.class,
				timerId);
		// A dialog already registered for this id is brought to the front instead of opening a
		// second one.
		if (timerTaskPane != null) {
			timerTaskPane.stage.toFront();
			return;
		}

		// パネル生成.
		timerTaskPane = new XdtsTimerTaskPane();
		timerTaskPane.eventHandlerList.addEventHandler(eventHandler);

		// モデルと表示モードを設定.
		XsysJob timer = null;
		List<XdtsTask> taskList = null;
		// An id of zero or less means a new job: start time now, millisecond timer mode, task id
		// "60", and one empty task to fill in.
		if (timerId <= 0) {
			timer = new XsysJob();
			timer.startDateTime = BsTimeUtil.createCalendar();
			timer.triggerId = ScfSchedulerConstants.TimerMode.milliSecond.id;
			timer.taskId = "60";

			taskList = new ArrayList<XdtsTask>();
			taskList.add(new XdtsTask());
		} else {
			timer = XsysJobStub.getInstance().getTimer(timerId);
			// A missing job raises the not-found exception before any window opens.
			if (timer == null) {
				throw new BsObjectNotFoundException();
			}
			// Only the existing-job path registers the dialog; the new-job path never does.
			BsInstanceManager.getInstance().put(Long.valueOf(timer.id), timerTaskPane);
			taskList = XdtsTaskStub.getInstance().getTaskListByTimerId(timerId);
		}
		timerTaskPane.setData(timer, taskList);

		// 表示.
		timerTaskPane.show(null);
	}

	/**
	 * タイマー削除.
	 * @param ownerWindow オーナーウィンドウ
	 * @param timer タイマー
	 * @throws Exception 全ての例外
	 */
	public static void delete(Window ownerWindow, XsysJob timer) throws Exception {
		// 編集で同じマスターID表示の場合、２重表示をせずフォーカスのみセット.
		XdtsTimerTaskPane timerTaskPane = (XdtsTimerTaskPane) BsInstanceManager.getInstance().get(XdtsTimerTaskPane.class,
				timer.id);
		// If a dialog is registered for this job, it is brought forward and nothing is deleted.
		if (timerTaskPane != null) {
			timerTaskPane.stage.toFront();
			return;
		}

		// 確認ダイアログ.
		String msg = "'" + timer.name + "' を削除しますか？";
		int res = FxOptionPane.showConfirmDialog(ownerWindow, msg, BsWords.getInstance().confirmation, FxOptionPane.QUESTION_MESSAGE);

		if (res == FxOptionPane.YES_OPTION) {
			// Only a yes answer deletes the job; any other answer leaves it in place.
			XsysJobStub.getInstance().deleteTimer(timer.id);
		}
	}
}
