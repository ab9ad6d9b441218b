/*
 * Lets the user pick CSV output settings in a modal dialog, then writes a table to a file on a
 * worker thread. start() builds a fresh condition panel from exportCondition, which lives as long
 * as this object, so the last settings show again next time. The execute button copies the panel
 * back into exportCondition and calls phase2, which swaps the panel for a progress bar and starts
 * the thread. The writer calls rowExported for each row, and finished runs on the event dispatch
 * thread to close the dialog and report. start() returns only after the dialog is disposed.
 */
package jp.co.talrilia.scf4.swg;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import jp.co.talrilia.awt.AwtImageHelper;
import jp.co.talrilia.base.charset.BsCharsetNames;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.poi.PoiConstants;
import jp.co.talrilia.poi.PoiCsvWriter4Table;
import jp.co.talrilia.poi.PoiExportEventHandler;
import jp.co.talrilia.poi.PoiUtil;
import jp.co.talrilia.poi.PoiWords;
import jp.co.talrilia.poi.excel.PiexExportCondition;
import jp.co.talrilia.swing.SwgButton;
import jp.co.talrilia.swing.SwgDecoratePanel;
import jp.co.talrilia.swing.SwgUtil;

/**
 * エクスポートウィザード（Swing）
 * <p>
 * 表を CSV ファイルに出力する。{@link #start(Component)} で条件画面（出力先、区切り文字、改行、引用符、
 * 見出しの有無、文字コードと BOM、コード変換、非表示列の出力）をモーダルで表示し、実行で書き出す。
 * 出力は列モデルの並び（表示順）で、行は表モデルの行インデックスの順（並べ替え後の順）になる。
 * 書き出しは別スレッドで行い、進捗を表示し、終われば完了を知らせて閉じる。
 * </p>
 */
public class HswgExportWizerd implements PoiExportEventHandler {

	/** 出力対象のテーブルモデル */
	protected TableModel tableModel;

	/** 出力対象の列モデル */
	protected TableColumnModel tableColumnModel;

	/** 出力先ファイル */
	protected File destFile;

	/** エクスポート条件 */
	protected PiexExportCondition exportCondition = PoiUtil.createExportCondition();

	/** CSV出力 */
	protected PoiCsvWriter4Table csvWriter;

	/** ダイアログ */
	protected JDialog dialog;

	/** 条件パネル */
	protected ConditionPanel conditionPanel;

	/** 進捗バー */
	protected JProgressBar progressBar;

	/** 出力が完了したか */
	protected boolean isExec;

	/**
	 * コンストラクタ
	 * @throws Exception 例外
	 */
	public HswgExportWizerd() throws Exception {
		csvWriter = new PoiCsvWriter4Table();
		// Registering here makes the writer call rowExported for every row written.
		csvWriter.addExportEventHandler(this);
	}

	/**
	 * 出力対象を設定する。
	 * @param tableModel テーブルモデル
	 * @param tableColumnModel 列モデル
	 */
	public void setData(TableModel tableModel, TableColumnModel tableColumnModel) {
		this.tableModel = tableModel;
		this.tableColumnModel = tableColumnModel;
	}

	/**
	 * 出力先ファイルの初期値を設定する（ディレクトリなら、ファイル選択の開始位置になる）。
	 * @param destFile 出力先ファイル
	 */
	public void setDestFile(File destFile) {
		this.destFile = destFile;
	}

	/**
	 * 条件画面をモーダルで表示し、閉じられるまで待つ。
	 * @param ownerCompo オーナーコンポーネント（null 可）
	 * @return 出力が完了した場合 true
	 * @throws Exception 例外
	 */
	public boolean start(Component ownerCompo) throws Exception {
		// Reset on each start so only this run's result is returned.
		isExec = false;

		conditionPanel = new ConditionPanel();
		conditionPanel.setDataModel(exportCondition);

		dialog = SwgUtil.createDialog(ownerCompo);
		dialog.getContentPane().setLayout(new BorderLayout());
		dialog.getContentPane().add(conditionPanel, BorderLayout.CENTER);
		// Modal, so setVisible below blocks until close() disposes the dialog.
		dialog.setModal(true);
		dialog.setResizable(false);
		// Closing through the window frame goes to windowClosing, which decides whether to close.
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent ev) {
				// 書き出し中（進捗バー表示中）は閉じない
				if (progressBar == null) {
					close();
				}
			}
		});
		dialog.setTitle(BsWords.getInstance().export);
		dialog.setIconImage(AwtImageHelper.getImage("export_64x64.png"));
		SwgUtil.setCenter(dialog, 760, 420);
		dialog.setVisible(true);

		// finished has already set this by now, because it runs on the event dispatch thread and
		// the modal wait ends only after that event returns.
		return isExec;
	}

	/**
	 * 書き出しを始める（条件画面の実行ボタン）。進捗バーに切り替えて別スレッドで書き出す。
	 * @throws Exception 例外
	 */
	protected void phase2() throws Exception {
		// At least 1 so an empty table still gets a valid range; 0 rows gives a bar from 0 to 1.
		progressBar = new JProgressBar(0, Math.max(1, tableModel.getRowCount()));
		progressBar.setStringPainted(true);

		JTextArea msgArea = new JTextArea(String.format(PoiWords.getInstance().Outputting_destination_$, destFile.getPath()));
		msgArea.setEditable(false);
		msgArea.setOpaque(false);
		JPanel progressPanel = new JPanel(new BorderLayout(8, 8));
		progressPanel.setBorder(BorderFactory.createEmptyBorder(16, 16, 16, 16));
		progressPanel.add(msgArea, BorderLayout.CENTER);
		progressPanel.add(progressBar, BorderLayout.SOUTH);

		// The condition panel is removed, so the settings can no longer be changed while writing.
		dialog.getContentPane().removeAll();
		dialog.getContentPane().add(progressPanel, BorderLayout.CENTER);
		dialog.setTitle(BsWords.getInstance().export + " " + BsWords.getInstance().phase + "-2");
		dialog.getContentPane().revalidate();
		dialog.repaint();

		// Writing off the event dispatch thread keeps the dialog painting and the progress bar
		// moving.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Throwable throwable = null;
				try {
					execute();
				} catch (Throwable th) {
					BsLogUtil.error(th);
					throwable = th;
				}
				final Throwable throwable2 = throwable;
				// finished touches Swing components, so it is posted to the event dispatch thread.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						finished(throwable2);
					}
				});
			}
		}, "HswgExportWizerd");
		thread.start();
	}

	/**
	 * 条件で CSV ファイルを書き出す。
	 * @throws Exception 例外
	 */
	protected void execute() throws Exception {
		// The condition is handed over just before writing, after storeToDataModel has filled it.
		csvWriter.setCondition(exportCondition);
		csvWriter.writeTable(tableColumnModel, tableModel, destFile);
	}

	/**
	 * 書き出しの終了（イベントディスパッチスレッド）：結果を知らせて閉じる。
	 * @param throwable 失敗した場合の例外（成功なら null）
	 */
	protected void finished(Throwable throwable) {
		// Kept so the message boxes still have the dialog as their parent after it is disposed.
		Component owner = dialog;
		close();
		if (throwable == null) {
			isExec = true;
			String msg = String.format(PoiWords.getInstance().Output_completed_destination_$, destFile.getPath());
			JOptionPane.showMessageDialog(owner, msg, BsWords.getInstance().information, JOptionPane.INFORMATION_MESSAGE);
		} else {
			JOptionPane.showMessageDialog(owner, throwable.toString(), BsWords.getInstance().exception, JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * 閉じる。
	 */
	protected void close() {
		if (dialog != null) {
			dialog.dispose();
		}
	}

	/**
	 * 行の出力ごとに呼ばれる：10 行ごとに進捗バーを進める。
	 */
	@Override
	public void rowExported(TableModel tableModel, int rowId) throws Exception {
		// Called on the worker thread. Rows 0, 10 and 20 set the bar to 1, 11 and 21, which cuts
		// the posted updates to one in ten.
		if (progressBar == null || rowId % 10 != 0) {
			return;
		}
		final int value = rowId + 1;
		// The bar is a Swing component, so the update goes through invokeLater.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				progressBar.setValue(value);
			}
		});
	}

	/**
	 * 出力条件パネル
	 */
	protected class ConditionPanel extends SwgDecoratePanel {

		private static final long serialVersionUID = 2119521567811836211L;

		protected JTextField filePathField = new JTextField(40);
		protected SwgButton fileChooseButton = new SwgButton(BsWords.getInstance().browse);
		protected JComboBox<String> fieldSeparatorComboBox = new JComboBox<String>();
		protected JComboBox<String> lineSeparatorComboBox = new JComboBox<String>();
		protected JComboBox<String> quotationMarkPolicyComboBox = new JComboBox<String>();
		protected JCheckBox headerEnabledCheckBox = new JCheckBox();
		protected JComboBox<String> encodingComboBox = new JComboBox<String>();
		protected JCheckBox bomCheckBox = new JCheckBox(BsWords.getInstance().bom);
		protected JCheckBox codeMapCheckBox = new JCheckBox();
		protected JCheckBox notVisibleCheckBox = new JCheckBox();

		/** 配置中の行 */
		protected int gridy;

		/**
		 * Rows are added top to bottom in the order of the addRow calls, and gridy counts them.
		 */
		public ConditionPanel() throws Exception {
			centerPanel.setLayout(new GridBagLayout());

			// The browse button and the encoding box share the panel's actionListener;
			// actionPerformed2 tells them apart by event source.
			fileChooseButton.addActionListener(actionListener);
			addRow(BsWords.getInstance().destination, filePathField, fileChooseButton);

			for (PoiConstants.FieldSeparator fieldSeparator : PoiConstants.FieldSeparator.values()) {
				// The combo holds the display notes; setDataModel and storeToDataModel convert
				// between note and separator.
				fieldSeparatorComboBox.addItem(fieldSeparator.note);
			}
			addRow(BsWords.getInstance().fieldSeparator, fieldSeparatorComboBox, null);

			for (BsStringUtil.LineSeparator lineSeparator : BsStringUtil.LineSeparator.values()) {
				lineSeparatorComboBox.addItem(lineSeparator.note);
			}
			addRow(BsWords.getInstance().lineSeparator, lineSeparatorComboBox, null);

			// 0 が「必要な場合」、1 が「常に」
			quotationMarkPolicyComboBox.addItem(PoiConstants.QuotationMarkPolicy.necessary.note);
			quotationMarkPolicyComboBox.addItem(PoiConstants.QuotationMarkPolicy.always.note);
			addRow(BsWords.getInstance().quotationMark, quotationMarkPolicyComboBox, null);

			addRow(PoiWords.getInstance().header_output.toPlain(), headerEnabledCheckBox, null);

			// The first item added becomes the selection, and setDataModel keeps it when the
			// condition has no encoding.
			for (String charsetName : PoiUtil.charsetListDefault) {
				encodingComboBox.addItem(charsetName);
			}
			encodingComboBox.addActionListener(actionListener);
			addRow(BsWords.getInstance().encoding, encodingComboBox, bomCheckBox);

			addRow(PoiWords.getInstance().constant_conversion.toPlain(), codeMapCheckBox, null);
			addRow(PoiWords.getInstance().invisible_column_output.toPlain(), notVisibleCheckBox, null);

			setLine();
			setNextButton(BsWords.getInstance().execute);
			setCancelButton(BsWords.getInstance().cancel);
		}

		/**
		 * 見出しと部品を 1 行置く。
		 */
		protected void addRow(String labelText, Component component1, Component component2) {
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridy = gridy++;
			gbc.insets = new Insets(3, 4, 3, 4);
			gbc.anchor = GridBagConstraints.WEST;

			gbc.gridx = 0;
			// The label goes in column 0, aligned right, next to its control in column 1.
			gbc.anchor = GridBagConstraints.EAST;
			centerPanel.add(new JLabel(labelText), gbc);

			gbc.gridx = 1;
			gbc.anchor = GridBagConstraints.WEST;
			// Only a text field stretches: fill and weight 1 give it the spare width of the row.
			if (component1 instanceof JTextField) {
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.weightx = 1;
			}
			centerPanel.add(component1, gbc);
			// Reset so the optional third component keeps its preferred size.
			gbc.fill = GridBagConstraints.NONE;
			gbc.weightx = 0;

			if (component2 != null) {
				gbc.gridx = 2;
				centerPanel.add(component2, gbc);
			}
		}

		/**
		 * BOM は UTF-8 のときだけ選べる。
		 */
		protected void bomSetting() {
			// Disabling keeps the check state, and storeToDataModel stores it whether or not the
			// box is enabled.
			boolean isUtf8 = BsStringUtil.equalsIgnoreCase((String) encodingComboBox.getSelectedItem(), BsCharsetNames.UTF_8.value);
			bomCheckBox.setEnabled(isUtf8);
		}

		/**
		 * 条件を画面に写す。
		 */
		public void setDataModel(PiexExportCondition exportCondition) throws Exception {
			fieldSeparatorComboBox.setSelectedItem(PoiConstants.FieldSeparator.getNoteBySeparator(exportCondition.fieldSeparator));
			lineSeparatorComboBox.setSelectedItem(BsStringUtil.LineSeparator.getNoteBySeparator(exportCondition.lineSeparator));
			// Any policy other than always shows as index 0.
			quotationMarkPolicyComboBox.setSelectedIndex(exportCondition.quotationMarkPolicy == PoiConstants.QuotationMarkPolicy.always ? 1 : 0);
			headerEnabledCheckBox.setSelected(exportCondition.headerEnabled);
			if (!BsStringUtil.isEmpty(exportCondition.encoding)) {
				encodingComboBox.setSelectedItem(exportCondition.encoding);
			}
			bomCheckBox.setSelected(exportCondition.bomEnabled);
			codeMapCheckBox.setSelected(exportCondition.codeMapEnabled);
			notVisibleCheckBox.setSelected(exportCondition.notVisibleEnabled);
			// Run after the encoding is set, so the BOM box state matches the selected encoding.
			bomSetting();

			// A directory given to setDestFile is shown as is. The execute button rejects it, so
			// the user must add a file name or browse.
			if (destFile != null) {
				filePathField.setText(destFile.getPath());
			}
		}

		/**
		 * 画面の値を条件に戻す。
		 */
		protected void storeToDataModel() throws Exception {
			exportCondition.fieldSeparator = PoiConstants.FieldSeparator.getSeparatorByNote((String) fieldSeparatorComboBox.getSelectedItem());
			exportCondition.lineSeparator = BsStringUtil.LineSeparator.getSeparatorByNote((String) lineSeparatorComboBox.getSelectedItem());
			exportCondition.quotationMarkPolicy = quotationMarkPolicyComboBox.getSelectedIndex() == 1
					? PoiConstants.QuotationMarkPolicy.always
					: PoiConstants.QuotationMarkPolicy.necessary;
			exportCondition.headerEnabled = headerEnabledCheckBox.isSelected();
			exportCondition.encoding = (String) encodingComboBox.getSelectedItem();
			exportCondition.bomEnabled = bomCheckBox.isSelected();
			exportCondition.codeMapEnabled = codeMapCheckBox.isSelected();
			exportCondition.notVisibleEnabled = notVisibleCheckBox.isSelected();
			// The current default locale is stored with the other settings on every run.
			exportCondition.locale = Locale.getDefault();
		}

		@Override
		protected void actionPerformed2(ActionEvent ev) throws Exception {
			super.actionPerformed2(ev);
			if (ev.getSource() == fileChooseButton) {
				JFileChooser fileChooser = new JFileChooser();
				File file = new File(filePathField.getText());
				// A directory opens the chooser inside it; anything else, even a name not yet
				// created, is preselected as the file to save.
				if (file.isDirectory()) {
					fileChooser.setCurrentDirectory(file);
				} else {
					fileChooser.setSelectedFile(file);
				}
				if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
					filePathField.setText(fileChooser.getSelectedFile().getPath());
				}
			} else if (ev.getSource() == encodingComboBox) {
				bomSetting();
			}
		}

		@Override
		protected void nextButtonAction() throws Exception {
			File file = new File(filePathField.getText());
			// An empty field or an existing directory is refused, and the dialog stays on the
			// settings.
			if (BsStringUtil.isEmpty(filePathField.getText()) || file.isDirectory()) {
				JOptionPane.showMessageDialog(this, BsWords.getInstance().Please_enter_$(BsWords.getInstance().destination), BsWords.getInstance().error, JOptionPane.ERROR_MESSAGE);
				return;
			}
			// Settings and destination are stored before phase2 so that execute and the progress
			// message use them.
			storeToDataModel();
			// Replaces the initial destination, so the next start shows this path.
			destFile = file;
			phase2();
		}

		@Override
		protected void cancelButtonAction() throws Exception {
			// Cancel disposes the dialog, ending start() with isExec still false.
			HswgExportWizerd.this.close();
		}
	}
}
