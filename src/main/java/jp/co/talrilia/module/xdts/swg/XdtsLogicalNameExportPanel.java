/*
 * Shows a small modal form that asks for one file path and serves both export and import. The mode
 * passed to the constructor picks the label, the description and the dialog icon. A caller shows
 * it with showAsDialog, which blocks until the dialog is disposed, then reads filePathField
 * directly when the result is true. The OK button sets resValue before closing, while Cancel and
 * the window's close box only close, so the result stays false.
 */
package jp.co.talrilia.module.xdts.swg;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

import jp.co.talrilia.awt.AwtImageHelper;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.module.impt.swg.ImptImportPanelInterfase;
import jp.co.talrilia.swing.SwgButton;
import jp.co.talrilia.swing.SwgComponentUnit;
import jp.co.talrilia.swing.SwgDecoratePanel;
import jp.co.talrilia.swing.SwgFileChooser;
import jp.co.talrilia.swing.SwgFormLayout;
import jp.co.talrilia.swing.SwgLabel;
import jp.co.talrilia.swing.SwgTextField;
import jp.co.talrilia.swing.SwgUtil;

/**
 * 論理名をエクスポート／インポートするためのダイアログ画面パネルクラスです。
 */
class XdtsLogicalNameExportPanel extends SwgDecoratePanel {
	/**
	 * エクスポート
	 */
	public static final int EXPORT = 1;
	/**
	 * インポート
	 */
	public static final int IMPORT = 2;

	/**
	 * ファイルラベル
	 */
	SwgLabel filePathLabel = new SwgLabel(BsWords.getInstance().destination);
	/**
	 * ファイルテキストフィールド
	 */
	SwgTextField filePathField = new SwgTextField();
	/**
	 * 参照ボタン
	 */
	SwgButton fileChooseButton = new SwgButton(BsWords.getInstance().browse);
	/**
	 * ファイルチューザー
	 */
	SwgFileChooser fileChooser = new SwgFileChooser();

	/**
	 * モード：１＝エクスポート／２＝インポート
	 */
	int mode;
	/**
	 * この画面の戻り値
	 */
	boolean resValue;
	/**
	 * タイトル
	 */
	String windowTitle;
	/**
	 * この画面が参照するウィンドウオブジェクト
	 */
	Window window;

	/**
	 * インポート処理インターフェース
	 */
	ImptImportPanelInterfase importPanelInterfase01;

	/**
	 * コンストラクタ
	 * 
	 * @param	mode		モード
	 * @throws	Exception	例外
	 */
	public XdtsLogicalNameExportPanel(int mode) throws Exception {
		// Kept so showAsDialog can pick the icon; a value other than EXPORT or IMPORT keeps the
		// label from the field initializer and sets no description.
		this.mode = mode;
		setBorderSize(10, 40, 8, 8);
		setLine();
		setOkButton(BsWords.getInstance().completion);
		setCancelButton(BsWords.getInstance().cancel);

		SwgFormLayout formLayout = new SwgFormLayout();
		centerPanel.setLayout(formLayout);

		filePathField.setPreferredSize(SwgUtil.getTextFieldSize(getFont(), 80));
		SwgComponentUnit componentUnit = new SwgComponentUnit(filePathLabel, filePathField, fileChooseButton);
		formLayout.componentUnitList.add(componentUnit);

		// Clicks come back through actionPerformed2, which checks for this button as the event
		// source.
		fileChooseButton.addActionListener(actionListener);

		switch (mode) {
			case EXPORT: {
				String explanation = BsWords.getInstance().destination + "を設定後、「実行」ボタン押下により処理を開始します。";
				setDescription(explanation, -1);
				filePathLabel.setText(BsWords.getInstance().destination);
				break;
			}
			case IMPORT: {
				String explanation = "入力先を設定後、「実行」ボタン押下により処理を開始します。";
				setDescription(explanation, -1);
				filePathLabel.setText("入力先");
				break;
			}
			default:
		}
	}

	/**
	 * OKボタンをクリックされたときの処理
	 * 
	 * @throws	Exception	例外
	 */
	@Override
	protected void okButtonAction() throws Exception {
		// Must be set before close(): showAsDialog returns this flag once the modal dialog has
		// been disposed.
		resValue = true;

		close();
	}

	/**
	 * Cancelボタンをクリックされたときの処理
	 */
	@Override
	public void cancelButtonAction() {
		close();
	}

	/**
	 * ActionListenerの補助処理
	 * 
	 * @param	ev			アクションイベント
	 * @throws	Exception	例外
	 */
	@Override
	protected void actionPerformed2(ActionEvent ev) throws Exception {
		// The parent's handling runs first; this override only adds the browse button.
		super.actionPerformed2(ev);
		if (ev.getSource() == fileChooseButton) {
			// Clears earlier filters so the chooser offers every file type.
			fileChooser.resetChoosableFileFilters();
			// Seeds the chooser with the typed path; an empty field leaves the chooser at its last
			// location.
			if (!BsStringUtil.isEmpty(filePathField.getText())) {
				fileChooser.setSelectedFile(new File(filePathField.getText()));
			}
			int ret = fileChooser.showDialog(this, BsWords.getInstance().select);
			// Only an approved choice replaces the field, so cancelling the chooser keeps the
			// typed path.
			switch (ret) {
				case JFileChooser.APPROVE_OPTION:
					filePathField.setText(fileChooser.getSelectedFile().getPath());
					break;
				default:
			}
		}
	}

	/**
	 * このパネルが示すウィンドウを閉じます。
	 */
	@Override
	public void close() {
		// window is assigned only in showAsDialog, so close must not run before the dialog is
		// shown.
		window.dispose();
	}

	/**
	 * このパネルをダイアログとして表示します。
	 * 
	 * @param	ownerCompo	親コンポーネント
	 * @return	処理結果
	 * @throws	Exception	例外
	 */
	public boolean showAsDialog(Component ownerCompo) throws Exception {
		// Reset so a reused panel does not report an earlier OK.
		resValue = false;
		JDialog dialog = SwgUtil.createDialog(ownerCompo);
		window = dialog;

		// The close box is routed to cancelButtonAction, so closing the window acts like Cancel
		// and the method returns false.
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent ev) {
				cancelButtonAction();
			}
		});

		// Modal, so setVisible below blocks until close disposes the dialog, and resValue is final
		// by the time it is returned.
		dialog.setModal(true);
		dialog.setResizable(false);
		dialog.getContentPane().add(this, "Center");

		if (mode == EXPORT) {
			dialog.setIconImage(AwtImageHelper.getImage("export_64x64.png"));
		} else if (mode == IMPORT) {
			dialog.setIconImage(AwtImageHelper.getImage("import_64x64.png"));
		}
		dialog.setTitle(windowTitle);

		SwgUtil.setCenter(window, 840.0, 260.0);
		window.setVisible(true);

		return resValue;
	}
}
