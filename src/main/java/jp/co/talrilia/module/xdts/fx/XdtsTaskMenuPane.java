/*
 * Builds the task screen: a table of timers in the center and add, edit and delete buttons on the
 * right. Selecting a row in the table pane calls setTimer, which stores that job and enables edit
 * and delete; while no job is set, both stay disabled. Add and edit open the timer-and-task dialog
 * through its static show2, passing this pane as event handler. After a save, the dialog fires a
 * progress event back to handle, which reloads the table. Delete asks for confirmation, hands the
 * job to the dialog class's delete, then reloads.
 */
package jp.co.talrilia.module.xdts.fx;

import javafx.event.ActionEvent;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.MenuBar;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;

import jp.co.talrilia.base.core.BsLangUtil;
import jp.co.talrilia.base.event.BsEventHandler;
import jp.co.talrilia.base.event.BsProgressEvent;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.util.FxOptionPane;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xdts.common.XdtsWords;
import jp.co.talrilia.module.xsys.fx.XysMenuIF;
import jp.co.talrilia.module.xsys.model.XsysJob;

/**
 * タスクメニューパネル.
 *
 */
public class XdtsTaskMenuPane extends FxBorderPane implements BsEventHandler<BsProgressEvent>, XysMenuIF {

	/** エレメントパネル. */
	FxBorderPane				borderPane1		= new FxBorderPane();

	/** エレメントパネル. */
	FxBorderPane				borderPane2		= new FxBorderPane();

	/** タイマーテーブルパネル. */
	XdtsTimerTablePane			timerTablePane;

	/** タイマーモデル. */
	XsysJob						timer;

	/** ボタンパネル. */
	HBox						hBox1			= new HBox(8);

	/** add button. */
	Button						addTimerButton	= new Button(XdtsWords.getInstance().addTimer);

	/** edit button. */
	Button						editTimerButton	= new Button(XdtsWords.getInstance().editTimer);

	/** delete button. */
	Button						deleteTimerButton	= new Button(XdtsWords.getInstance().deleteTimer);

	/**
	 * コンストラクタ.
	 * @throws Exception 全ての例外
	 */
	public XdtsTaskMenuPane() throws Exception {
		// The table pane is created before setComponant because that method places it in the
		// center; it receives this pane so its row selection can call back setTimer.
		timerTablePane = new XdtsTimerTablePane(this);
		setComponant();
		// Starts with no job selected, so edit and delete begin disabled until a row is chosen.
		setTimer(null);
	}

	protected void setComponant() throws Exception {
		// borderPane2 sits at the top of borderPane1, which becomes the right side of this pane,
		// and the button row goes at the bottom of borderPane2.
		borderPane1.setTop(borderPane2);

		// All three buttons share the inherited action handler, which leads to actionPerformed,
		// where the event source tells them apart.
		addTimerButton.setOnAction(actionEventHandler);
		addTimerButton.setGraphic(FxImageHelper.createImageView_icon("db_add_64x64.png"));
		hBox1.getChildren().add(addTimerButton);

		editTimerButton.setOnAction(actionEventHandler);
		editTimerButton.setGraphic(FxImageHelper.createImageView_icon("db_gear_64x64.png"));
		hBox1.getChildren().add(editTimerButton);

		deleteTimerButton.setOnAction(actionEventHandler);
		deleteTimerButton.setGraphic(FxImageHelper.createImageView_icon("cancel_64x64.png"));
		hBox1.getChildren().add(deleteTimerButton);

		hBox1.setAlignment(Pos.CENTER);
		borderPane2.setBottom(hBox1);

		setRight(borderPane1);
		setCenter(timerTablePane);
		FxUtil.defaultInitialize(this);
	}

	/**
	 * パネルにタイマーモデルを設定する.
	 * @param timer タイマーモデル
	 * @throws Exception 全ての例外
	 */
	public void setTimer(XsysJob timer) throws Exception {
		this.timer = timer;

		// Edit and delete need a job to act on, so both are disabled exactly when timer is null
		// and enabled otherwise.
		boolean disable = false;
		if (timer == null) {
			disable = true;
		}

		editTimerButton.setDisable(disable);
		deleteTimerButton.setDisable(disable);
	}

	@Override
	public void actionPerformed(ActionEvent ev) throws Exception {
		super.actionPerformed(ev);

		//追加ボタン処理
		if (ev.getSource().hashCode() == addTimerButton.hashCode()) {
			// An id of -1 sends show2 down its new-job path, which any id at or below zero takes,
			// and registers this pane to receive the event fired on save.
			XdtsTimerTaskPane.show2(-1, this);

			//編集ボタン
		} else if (ev.getSource().hashCode() == editTimerButton.hashCode()) {
			// Reachable only after setTimer has stored a job, since this button is disabled while
			// timer is null.
			XdtsTimerTaskPane.show2(timer.id, this);

			//削除ボタン
		} else if (ev.getSource().hashCode() == deleteTimerButton.hashCode()) {
			String msg = String.format(BsWords.getInstance().Do_you_want_to_delete_the_$, timer.name);
			int res = FxOptionPane.showConfirmDialog(this, msg, BsWords.getInstance().confirmation, FxOptionPane.QUESTION_MESSAGE);
			if (res == FxOptionPane.YES_OPTION) {
				// delete shows its own confirmation before removing the job, and returns without
				// deleting if an edit dialog for this timer is registered; the table reloads
				// either way.
				XdtsTimerTaskPane.delete(this.getScene().getWindow(), timer);
				timerTablePane.doLoad();
			}
		}
	}

	@Override
	public void handle(BsProgressEvent updateEvent) throws Exception {
		// Only events whose source is an XsysJob, such as the one the dialog fires after saving,
		// reload the table.
		if (BsLangUtil.isAssignableFrom(XsysJob.class, updateEvent.getSource())) {
			timerTablePane.doLoad();
		}
	}

	@Override
	public String getTitle() throws Exception {
		return XdtsWords.getInstance().task;
	}

	@Override
	public void setMenu(MenuBar menuBar) throws Exception {
	}

	@Override
	public ImageView getImageView() throws Exception {
		// The same icon name is used regardless of state, so each call builds a fresh image view.
		return FxImageHelper.createImageView_icon("schedule_64x64.png");
	}

}
