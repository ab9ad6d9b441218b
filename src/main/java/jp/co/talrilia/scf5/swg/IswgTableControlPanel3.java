/*
 * Extends the table control panel with a read-only row-count field and an elapsed-time label in
 * the west area, plus optional refresh and cancel buttons in the center. It keeps the SQL client
 * task passed to started and the request given to setOriginalRequest; refresh reinitializes that
 * task with the request and schedules it again, and cancel asks the task to stop. The load
 * callbacks update the count and time texts and switch the cancel button so it is usable only
 * while a load is running.
 */
package jp.co.talrilia.scf5.swg;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

import jp.co.talrilia.awt.AwtImageHelper;
import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.table.BsTableContext;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.scf3.client.ScfSqlClientTask;
import jp.co.talrilia.swing.SwgButton;
import jp.co.talrilia.swing.SwgLabel;
import jp.co.talrilia.swing.SwgTextField;
import jp.co.talrilia.swing.SwgUtil;
import jp.co.talrilia.task.Z_TskTaskScheduler;

/**
 * 表コントロールパネル.<br>
 * 中央部に再表示、キャンセルボタン、
 * 西部に行件数表示欄を配置した表コントロールパネル。<br>
 */
public class IswgTableControlPanel3 extends IswgTableControlPanel2 {

	private static final long serialVersionUID = 658776206191835926L;

	/**
	 * 要求元請求電文.<br>
	 * 表の更新時に再要求を出すために利用する。<br>
	 */
	private RmiRequest rmiReq;

	/**
	 * 指示サービス提供.<br>
	 * キャンセル、表更新時に利用する。<br>
	 */
	private ScfSqlClientTask sqlClientTask;

	/**
	 * 行数表示欄.<br>
	 */
	protected SwgTextField rowCountField = new SwgTextField();

	/**
	 * 経過時間表示ラベル.<br>
	 */
	protected SwgLabel elapsedTimeLabel = new SwgLabel();

	/**
	 * 再表示ボタン.<br>
	 */
	public SwgButton refreshButton;

	/**
	 * キャンセルボタン.<br>
	 */
	public SwgButton cancelButton;

	/**
	 * コンストラクタ.<br>
	 * @throws Exception
	 */
	public IswgTableControlPanel3() throws Exception {

		// 行数表示欄
		this.rowCountField.setEditable(false);
		this.rowCountField.setHorizontalAlignment(SwingConstants.RIGHT);
		// The row count is right-aligned and added before the time label, both through
		// addControl1, which places them in the west area.
		this.rowCountField.setPreferredSize(SwgUtil.getTextFieldSize(this.getFont(), 14));
		this.addControl1(this.rowCountField);

		// 経過時間表示ラベル
		this.elapsedTimeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		this.elapsedTimeLabel.setPreferredSize(SwgUtil.getTextFieldSize(this.getFont(), 8));
		this.addControl1(this.elapsedTimeLabel);
	}

	/**
	 * 表示開始.<br>
	 * @param sqlClientTask ローダー
	 */
	@Override
	public void started(ScfSqlClientTask sqlClientTask) throws Exception {

		// The super call disables every button, including cancel through the overridden
		// setControlEnabled2, so cancel is re-enabled only after it returns.
		super.started(sqlClientTask);

		// Refresh and cancel act on this stored task; pressing either before any load has started
		// would reach a null field.
		this.sqlClientTask = sqlClientTask;

		if (this.cancelButton != null) {
			this.cancelButton.setEnabled(true);
		}
	}

	/**
	 * カラム受信.<br>
	 */
	@Override
	public void tableColumnReceived(
			ScfSqlClientTask sqlClientTask,
			List<BsTableColumn> tableColumnList,
			int requestedRowCount,
			BsTableContext tableContext)
			throws Exception {

		super.tableColumnReceived(sqlClientTask, tableColumnList, requestedRowCount, tableContext);

		// 経過時間ラベルを設定する
		this.elapsedTimeLabel.setText(BsNumberUtil.toString(Long.valueOf(tableContext.elapsedTime)) + "(ms)");
	}

	/**
	 * 読込完了時件数設定.<br>
	 * @param requestedRowCount 読込要求件数
	 * @param loadedRowCount 読込実行件数
	 */
	@Override
	public void loadedRowCountChanged(ScfSqlClientTask sqlClientTask, int requestedRowCount, int loadedRowCount)
			throws Exception {

		super.loadedRowCountChanged(sqlClientTask, requestedRowCount, loadedRowCount);

		// A non-negative request count is shown as loaded count, a slash, and requested count,
		// e.g. 250 and 1000; a negative request count shows only the loaded count followed by "
		// 件".
		if (requestedRowCount >= 0) {
			this.rowCountField.setText(BsNumberUtil.toString(Integer.valueOf(loadedRowCount)) + "/" + BsNumberUtil.toString(Integer.valueOf(requestedRowCount)));
		} else {
			this.rowCountField.setText(BsNumberUtil.toString(Integer.valueOf(loadedRowCount)) + " 件");
		}
	}

	/**
	 * 読込完了.<br>
	 * @param sqlClientTask ローダー
	 * @param success 全件読込済みか
	 */
	@Override
	public void loaded(ScfSqlClientTask sqlClientTask, boolean success) throws Exception {

		// The override enables refresh and cancel along with the base buttons, so on success
		// cancel must be switched off after this call or it would stay enabled.
		this.setControlEnabled2(success);

		if (success == true && this.cancelButton != null) {
			this.cancelButton.setEnabled(false);
		}
	}

	/**
	 * エラー発生.<br>
	 * @param t Exception
	 */
	@Override
	public void errorOccurred(ScfSqlClientTask sqlClientTask, Throwable t) {

		super.errorOccurred(sqlClientTask, t);

		// Only cancel is switched off on error; the other buttons keep the state that started gave
		// them.
		if (this.cancelButton != null) {
			this.cancelButton.setEnabled(false);
		}
	}

	/**
	 * イベント制御2.<br>
	 * @param ev イベント.
	 * @throws Exception
	 */
	@Override
	protected void actionPerformed2(ActionEvent ev) throws Exception {

		// The base class handles export, print, select-all and settings first; only refresh and
		// cancel are checked here.
		super.actionPerformed2(ev);

		if (ev.getSource() == this.refreshButton) {
			this.refreshButtonAction();

		} else if (ev.getSource() == this.cancelButton) {
			this.cancelButtonAction();
		}
	}

	/**
	 * コントロール有効無効設定2.<br>
	 * @param enable true／false
	 * @throws Exception
	 */
	@Override
	public void setControlEnabled2(boolean enable) throws Exception {

		// Refresh and cancel follow the same enable state as the base buttons.
		super.setControlEnabled2(enable);

		if (this.refreshButton != null) {
			this.refreshButton.setEnabled(enable);
		}

		if (this.cancelButton != null) {
			this.cancelButton.setEnabled(enable);
		}
	}

	/**
	 * 再表示ボタン設定.<br>
	 * @exception Exception
	 */
	public void setRefreshButton() throws Exception {

		this.refreshButton = new SwgButton();
		this.refreshButton.addActionListener(this.actionListener);
		this.refreshButton.setIcon(new ImageIcon(AwtImageHelper.getImageAsIcon("refresh_64x64.png")));
		this.refreshButton.setPreferredSize(this.buttonSize);
		this.refreshButton.setToolTipText("最新の情報に更新します。");
		this.refreshButton.setEnabled(false);

		this.addControl2(this.refreshButton);
	}

	/**
	 * 再表示ボタンアクション.<br>
	 * @exception Exception
	 */
	protected void refreshButtonAction() throws Exception {

		// init resets the task before the stored request is attached again; both the task from
		// started and the request from setOriginalRequest must be set beforehand.
		this.sqlClientTask.init();
		this.sqlClientTask.setRequest(this.rmiReq);

		// The same task object is rescheduled rather than a new one being created.
		Z_TskTaskScheduler.getInstance().startTask(this.sqlClientTask);
	}

	/**
	 * キャンセルボタン設定.<br>
	 * @exception Exception
	 */
	public void setCancelButton() throws Exception {

		this.cancelButton = new SwgButton();
		this.cancelButton.setIcon(new ImageIcon(AwtImageHelper.getImageAsIcon("sign_forbidden_64x64.png")));
		this.cancelButton.addActionListener(this.actionListener);
		this.cancelButton.setPreferredSize(this.buttonSize);
		this.cancelButton.setEnabled(false);

		this.addControl2(this.cancelButton);
	}

	/**
	 * キャンセルボタンアクション.<br>
	 * @exception Exception
	 */
	protected void cancelButtonAction() throws Exception {

		// The panel passes itself to cancel.
		this.sqlClientTask.cancel(this);
	}

	/**
	 * 要求元請求電文設定<br>
	 * @param rmiReq 請求電文
	 */
	public void setOriginalRequest(RmiRequest rmiReq) {

		// Stored only so refreshButtonAction can resend the same request later.
		this.rmiReq = rmiReq;
	}

	/**
	 * 要求元請求電文取得<br>
	 * @exception Exception
	 */
	public RmiRequest getOriginalRequest() throws Exception {

		return this.rmiReq;
	}
}
