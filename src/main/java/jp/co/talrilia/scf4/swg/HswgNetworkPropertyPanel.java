/*
 * Asks for a server host address, a server port and a local port in a modal dialog, and returns
 * them as Properties. showAsDialog clears the previous result, builds the dialog around this panel
 * and blocks in setVisible until the window is disposed; then it returns netProps. okButtonAction
 * checks the three fields and, if any check fails, shows all the messages in one warning and keeps
 * the dialog open. When the checks pass, it stores the values and closes the dialog. In the code
 * shown, only a successful OK sets netProps, so closing the window any other way returns null.
 */
package jp.co.talrilia.scf4.swg;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.swing.SwgDecoratePanel;
import jp.co.talrilia.swing.SwgTextField;
import jp.co.talrilia.swing.SwgUtil;

/**
 * ネットワークのプロパティダイアログ
 * 
 */
public class HswgNetworkPropertyPanel extends SwgDecoratePanel {
	/** serialVersionUID */
	private static final long serialVersionUID = 2740601814628674675L;

	/** ホストアドレス設定 */
	protected SwgTextField hostAddressField = new SwgTextField();
	/** ホストポート番号 */
	protected SwgTextField hostPortNoField = new SwgTextField();
	/** ローカルポート番号 */
	protected SwgTextField localPortNoField = new SwgTextField();

	/**
	 * Holds the dialog result. It is null until OK passes validation, then a new Properties
	 * object with the entered hostAddress, hostPortNo and localPortNo, and showAsDialog returns it.
	 */
	protected Properties netProps;

	/**
	 * The dialog built by showAsDialog; disposing it in close ends the modal wait.
	 */
	protected Window window;

	/**
	 * コンストラクタ. 各種コンポーネントの初期化を行います。
	 * 
	 * @throws Exception
	 */
	public HswgNetworkPropertyPanel() throws Exception {
		super();

		// 内部パネルに対しての境界線サイズを設定する
		this.setBorderSize(16, 58, 0, 0);
		// オペレーション・ボタンの設定
		this.setOkButton(BsWords.getInstance().completion);
		this.setCancelButton(BsWords.getInstance().cancel);
		// 説明
		String msg = "Server の アドレス（IP または DNS 名）及び ポート番号を設定して下さい。";
		this.setDescription(msg, -1);

		// 各コンポーネントの初期化を行う
		initComponent();
	}

	/**
	 * 結果のプロパティを未設定に初期化する
	 */
	public void init(Properties netProps) throws Exception {
		// Clears the previous result, so a dialog shown again does not return an earlier OK.
		this.netProps = null;
	}

	/**
	 * 各コンポーネントの初期化をする.
	 */
	protected void initComponent() {

		// ラベル
		int rowHeight = SwgUtil.getTextFieldHeight(this.getFont(), null);
		// Row height and gaps come from the panel font, so the form grows with the font size.
		int rowGap = SwgUtil.getRowDiff(this.getFont());
		int colGap = SwgUtil.getColDiff(this.getFont());

		// Two fixed columns: labels 120 wide from x 0, and fields 200 wide starting after them
		// plus colGap; the first row starts one row height down.
		int c1x = 0;
		int c1w = 120;
		int c2x = c1x + c1w + colGap;
		int c2w = 200;
		int ly = rowHeight;
		SwgUtil.setLocation(this.centerPanel, new JLabel("host server address", JLabel.RIGHT), c1x, ly, c1w, rowHeight);
		SwgUtil.setLocation(this.centerPanel, this.hostAddressField, c2x, ly, c2w, rowHeight);
		// Example: rowHeight 24 and rowGap 6 put the three rows at y 24, 54 and 84.
		ly += rowHeight + rowGap;
		SwgUtil.setLocation(this.centerPanel, new JLabel("host server port no.", JLabel.RIGHT), c1x, ly, c1w, rowHeight);
		SwgUtil.setLocation(this.centerPanel, this.hostPortNoField, c2x, ly, c2w, rowHeight);
		ly += rowHeight + rowGap;
		SwgUtil.setLocation(this.centerPanel, new JLabel("local server port no.", JLabel.RIGHT), c1x, ly, c1w, rowHeight);
		SwgUtil.setLocation(this.centerPanel, this.localPortNoField, c2x, ly, c2w, rowHeight);
	}

	/**
	 * 完了ボタンの押下時の処理
	 * 
	 * @throws Exception
	 */
	protected void okButtonAction() throws Exception {
		// validation

		// 入力項目のチェック
		ArrayList msgList = new ArrayList();
		// Empty fields get their own messages before any parsing is tried.
		if (this.hostAddressField.getText().length() <= 0) {
			msgList.add("address を設定して下さい。");
		}
		if ((this.hostPortNoField.getText().length() <= 0) || (this.localPortNoField.getText().length() <= 0)) {
			msgList.add("port no. を設定して下さい。");
		}
		// Each port stays -1 when parsing fails, so the range check also rejects it; if the host
		// port fails, the local port is never parsed and stays -1 as well.
		int hostPortNo = -1;
		int localPortNo = -1;
		try {
			hostPortNo = BsNumberUtil.parseInteger(this.hostPortNoField.getText());
			localPortNo = BsNumberUtil.parseInteger(this.localPortNoField.getText());
		} catch (NumberFormatException ex) {
			msgList.add("port no. は 1 ～ 65535 でなければなりません。");
		}
		// Both ports must lie between 1 and 65535; 0 or 70000 fails.
		if (((hostPortNo < 1) || (hostPortNo > 65535)) || ((localPortNo < 1) || (localPortNo > 65535))) {
			msgList.add("port no. は 1 ～ 65535 でなければなりません。");
		}
		// チェックエラーがある場合はパネルを閉じない
		if (msgList.size() > 0) {
			// All collected messages appear in one warning, and the return keeps the dialog open
			// for correction.
			JOptionPane.showMessageDialog(this,
					SwgUtil.createMessageComponent(null, msgList), BsWords.getInstance().warning, JOptionPane.WARNING_MESSAGE);
			return;
		}

		// 更新実行
		try {
			// Ports are stored from the parsed numbers, not from the raw field text.
			this.netProps = new Properties();
			this.netProps.setProperty("hostAddress", this.hostAddressField.getText());
			this.netProps.setProperty("hostPortNo", String.valueOf(hostPortNo));
			this.netProps.setProperty("localPortNo", String.valueOf(localPortNo));
			// Disposing the dialog lets the blocked setVisible in showAsDialog return with
			// netProps set.
			close();

		} catch (Exception ex) {
			// 例外発生時のエラーメッセージ
			BsLogUtil.debug(ex);
			// Errors here are logged at debug level and shown to the user, and the dialog stays
			// open.
			JOptionPane.showMessageDialog(this, ex.getMessage(), BsWords.getInstance().exception, JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * このコンポーネント（ダイアログ）を破棄する
	 */
	public void close() {
		// ウィンドウを破棄する
		window.dispose();
	}

	/**
	 * このパネルをモーダル・ダイアログとして表示する
	 * 
	 * @param ownerCompo
	 *            オーナ・ウィンドウ
	 * @return ダイアログ選択があった場合は、更新後の NetProp オブジェクトを返す。 ダイアログキャンセルの場合は null を返す。
	 * @throws Exception
	 */
	public Properties showAsDialog(Properties netProps, Component ownerCompo) throws Exception {

		// 初期化
		init(netProps);

		// create dialog
		JDialog dialog = SwgUtil.createDialog(ownerCompo);
		// Stored so close and the centring call below work on this dialog.
		window = dialog;
		// Mainパネルを配置
		dialog.getContentPane().add(this, BorderLayout.CENTER);
		// init dialog
		dialog.setModal(true);
		// Modal, so setVisible blocks the caller until close disposes the dialog.
		dialog.setResizable(false);
		// The close button does nothing by itself; windowClosing below sends it down the cancel
		// path.
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		dialog.addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent ev) {
				// Puts the cursor in the address field as soon as the dialog opens.
				hostAddressField.requestFocus();
			}

			public void windowClosing(WindowEvent ev) {
				try {
					cancelButtonAction();
				} catch (Exception ex) {
					// windowClosing cannot throw checked exceptions, so a failure in the cancel
					// action goes to handleException.
					handleException(ex);
				}
			}
		});
		// set title
		dialog.setTitle("ネットワークの設定");
		// ownerCompoの中央に表示される位置とサイズを設定する
		SwgUtil.setCenter(this.window, 480, 260);

		// ＜ダイアログの表示＞モーダルなダイアログの場合はここで処理がブロックになる
		this.window.setVisible(true);

		// Reached only after the dialog is disposed; because init cleared it, netProps holds a
		// value only if OK passed validation during this showing.
		return this.netProps;
	}
}
