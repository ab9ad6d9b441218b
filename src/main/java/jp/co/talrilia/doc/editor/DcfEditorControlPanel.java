/*
 * Displays and edits a report definition. setDefineScript parses a script with DcmScriptParser
 * into a DcmPage, resets the main pane and recalculates section locations, while setPage installs
 * a ready DcmPage and only repaints. The panel has a control bar with a paper-size combo at the
 * top, a status strip at the bottom and a scrollable DcfEditorMainPane in the center, which
 * receives this panel. The property panel is created here but shown by whoever calls
 * getPropertyPanel.
 */
package jp.co.talrilia.doc.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.print.PageFormat;

import javax.print.attribute.standard.MediaSize;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.thread.BsMonitor;
import jp.co.talrilia.doc.DcmPage;
import jp.co.talrilia.doc.script.DcmScriptParser;
import jp.co.talrilia.swing.SwgControlPanel;
import jp.co.talrilia.swing.SwgPanel;
import jp.co.talrilia.swing.SwgTextField;

/*
 * 帳票定義編集を行うパネル
 */
public class DcfEditorControlPanel extends SwgPanel implements ItemListener {
	private static final long serialVersionUID = 8018631611583305959L;
	//帳票定義 スクリプトパーサー
	DcmScriptParser dcmScriptParser = new DcmScriptParser();
	/**
	 * Cleared by setDefineScript and set to true by a paper-size change; read through isEdited().
	 */
	protected boolean isEdited;
	//用紙サイズ 定数
	public static final String SIZE_A4T = "A4 縦";
	public static final String SIZE_A4Y = "A4 横";
	////////////////////////////////////////////////////////////////////////////////
	SwgControlPanel controlPanel;
	JPanel southPanel;
	DcfEditorMainPane mainPane; //帳票編集メインパネル
	JPanel propertyPanel = new JPanel();
	JLabel statusJLabel = new JLabel();
	SwgTextField pointField = new SwgTextField();
	//コントロール
	JComboBox paperSizeCombo;
	public JButton columnSelectButton = new JButton("▼");

	//帳票page定義
	protected DcmPage dcmPage;

	/*
	 * コンストラクタ
	 */
	public DcfEditorControlPanel() throws Exception {

		//コントロール部
		controlPanel = new SwgControlPanel();
		propertyPanel.setLayout(new GridLayout());

		//用紙サイズ
		controlPanel.add(new JLabel("用紙サイズ"), -1);
		paperSizeCombo = new JComboBox<String>();
		paperSizeCombo.addItem(SIZE_A4T);
		paperSizeCombo.addItem(SIZE_A4Y);
		// The items are added before the listener, so selecting SIZE_A4T when it is first added
		// fires no event here.
		paperSizeCombo.addItemListener(this);
		controlPanel.add(paperSizeCombo);

		southPanel = new JPanel();
		southPanel.setLayout(new GridLayout());
		pointField.setEditable(false);
		pointField.setBackground(Color.lightGray);
		southPanel.add(pointField);
		statusJLabel.setBackground(Color.lightGray);
		southPanel.add(statusJLabel);

		//帳票編集メインパネル
		mainPane = new DcfEditorMainPane(this);

		setLayout(new BorderLayout());
		add(controlPanel, BorderLayout.NORTH);
		add(southPanel, BorderLayout.SOUTH);

		add(new JScrollPane(mainPane), BorderLayout.CENTER);
	}

	@Override
	public void itemStateChanged(ItemEvent ev) {
		try {
			//個別処理
			itemStateChanged2(ev);
		}
		catch (Exception ex) {
			//例外処理
			BsLogUtil.error(ex);
		}
	}

	/*
	 * 個別処理呼び出し
	 */
	protected void itemStateChanged2(ItemEvent ev) throws Exception {

		//
		if (ev.getSource() == paperSizeCombo) {
			if (ev.getStateChange() != ItemEvent.SELECTED) {
				return;
			}
			// Until a script or page has been set there is nothing to resize, so the selection is
			// ignored and the edited flag stays unchanged.
			if (dcmPage == null) {
				return;
			}
			// The paper is always ISO A4, and only the orientation changes: "A4 横" gives LANDSCAPE
			// and any other item gives PORTRAIT.
			String sizeName = (String) paperSizeCombo.getSelectedItem();
			dcmPage.setPaperSize(MediaSize.ISO.A4,
					SIZE_A4Y.equals(sizeName) ? PageFormat.LANDSCAPE : PageFormat.PORTRAIT);

			// 用紙の大きさに合わせて描き直す
			mainPane.calcSectionLocation();

			// 再描画
			mainPane.repaint();
			isEdited = true;
			return;
		}

	}

	/*
	 * 帳票定義設定＆描画
	 *
	 * @param script 帳票定義スクリプト
	 * @param paMonitor  BsMonitor!=nullの場合はロックする
	 */
	public void setDefineScript(String script, BsMonitor paMonitor) throws Exception {
		// The lock is taken before the try, and the finally below releases it on every exit,
		// including the null-script exception and parser failures.
		if (paMonitor != null) {
			paMonitor.lock();
		}
		try {
		// A null script throws before any state is reset, so the current page and edited flag are
		// left as they were.
		if (script == null) {
			throw new Exception("script is null");
		}

		// The flag is cleared and the main pane reset before parsing. If toPage then throws, these
		// steps have already run, while dcmPage still holds the previous page.
		setEdited(false);
		//初期化
		mainPane.initValue();

		//帳票定義 設定
		dcmPage = dcmScriptParser.toPage(script);

		//各セクション　座標を計算
		mainPane.calcSectionLocation();

		//再描画
		repaint();

		} finally {
			if (paMonitor != null) {
				paMonitor.unLock();
			}
		}
	}

	/*
	 * 帳票定義オブジェクトを指定して画面描画
	 *
	 * @param dcmPage 帳票定義オブジェクト
	 */
	public void setPage(DcmPage dcmPage) {
		//定義オブジェクトを設定
		this.dcmPage = dcmPage;

		// 描画
		mainPane.repaint();
	}

	public DcmPage getPage() {
		return dcmPage;
	}

	//
	//メインパネル
	//
	public DcfEditorMainPane getMainPane() {
		return mainPane;
	}

	//プロパティコンポーネント
	public JPanel getPropertyPanel() {
		return propertyPanel;
	}

	//コントロールパネル
	public SwgControlPanel getControlPanel() {
		return controlPanel;
	}

	//
	//編集状態のセット
	//
	public void setEdited(boolean isEdited) {
		this.isEdited = isEdited;
	}

	//
	//編集状態の取得
	//
	public boolean isEdited() {
		return isEdited;
	}
}
