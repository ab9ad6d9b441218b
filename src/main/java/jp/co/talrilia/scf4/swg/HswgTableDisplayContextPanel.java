/*
 * Lets the user edit, in a two-column table, the display position of each column of a table, with
 * -1 meaning hidden. setTargetData must be called first to load the current column order into an
 * editable list. showAsDialog then blocks until OK or cancel disposes the dialog and returns
 * displayContext2. OK builds a display context from the edited list and saves it through
 * HswgTableDisplayUtil. Closing the window with its close button counts as cancel.
 */
package jp.co.talrilia.scf4.swg;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import jp.co.talrilia.awt.AwtImageHelper;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.table.BsTableColumnModel;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.scf4.table.ScfColumnContext;
import jp.co.talrilia.scf4.table.ScfDisplayContext;
import jp.co.talrilia.swing.SwgDecoratePanel;
import jp.co.talrilia.swing.SwgUtil;

/**
 * 表の表示設定パネル
 * <p>
 * 列ごとの表示順位（0 から、-1 は非表示）を表で編集する。OK で編集結果を {@link #displayContext2} に置き、
 * 表のタイトルがあればその表示設定ファイルに保存して閉じる。キャンセルでは {@link #displayContext2} は null。
 * </p>
 */
public class HswgTableDisplayContextPanel extends SwgDecoratePanel {

	/** serialVersionUID */
	private static final long serialVersionUID = -1409582233416335407L;

	/** 編集した表示設定（OK で閉じたときだけ設定される） */
	public ScfDisplayContext displayContext2;

	/** 表のタイトル（表示設定ファイルの名前） */
	protected String title;

	/** 元の表示設定（読込時の並び） */
	protected ScfDisplayContext displayContextOrigin;

	/** 編集中の列コンテキストリスト */
	protected List<ScfColumnContext> columnContextList;

	/** 列コンテキストの表モデル */
	protected HswgColumnContextTableModel columnContextTableModel;

	/** 表 */
	protected JTable table = new JTable();

	/** ダイアログ（showAsDialog で表示したとき） */
	protected JDialog dialog;

	/**
	 * コンストラクタ
	 * @throws Exception 例外
	 */
	public HswgTableDisplayContextPanel() throws Exception {
		setDescription("表示順位を入力してください。表示順位が -1 の列は表示しません。", 40);

		centerPanel.setLayout(new BorderLayout());
		centerPanel.add(new JScrollPane(table), BorderLayout.CENTER);
		// Each row is made as tall as a one-line text field so the cell editor fits inside the
		// row.
		table.setRowHeight(SwgUtil.getTextFieldSize(table.getFont(), 1).height);
		table.getTableHeader().setReorderingAllowed(false);

		setLine();
		setOkButton(BsWords.getInstance().ok);
		setCancelButton(BsWords.getInstance().cancel);
	}

	/**
	 * 編集する表を設定する。
	 * @param tableColumnModel 表の列モデル（今の並びから編集を始める）
	 * @param title 表のタイトル
	 * @param displayContextOrigin 元の表示設定
	 * @throws Exception 例外
	 */
	public void setTargetData(BsTableColumnModel tableColumnModel, String title, ScfDisplayContext displayContextOrigin) throws Exception {
		this.title = title;
		this.displayContextOrigin = displayContextOrigin;
		// Clearing the result here keeps a reused panel from returning the previous edit.
		this.displayContext2 = null;

		// The table model wraps this same list, so edits made in the table change the list that
		// okButtonAction reads.
		columnContextList = HswgTableDisplayUtil.createColumnContextList(tableColumnModel);
		columnContextTableModel = new HswgColumnContextTableModel(columnContextList);
		table.setModel(columnContextTableModel);
		// getColumn(1) needs the model to have at least two columns, and it throws otherwise.
		table.getColumnModel().getColumn(0).setPreferredWidth(320);
		table.getColumnModel().getColumn(1).setPreferredWidth(80);
	}

	/**
	 * OK：編集中のセルを確定し、表示設定を作って保存し、閉じる。
	 * @throws Exception 例外
	 */
	@Override
	protected void okButtonAction() throws Exception {
		// A value still being typed into a cell reaches the model only when editing stops, so
		// skipping this step would lose the last edit.
		if (table.isEditing()) {
			table.getCellEditor().stopCellEditing();
		}

		ScfDisplayContext displayContext = new ScfDisplayContext();
		displayContext.columnContextMap = HswgTableDisplayUtil.toMap(columnContextList);

		// An empty or null title skips saving, but the edited context is still returned to the
		// caller.
		if (!BsStringUtil.isEmpty(title)) {
			HswgTableDisplayUtil.save(title, displayContext, displayContextOrigin);
		}

		displayContext2 = displayContext;
		close();
	}

	/**
	 * キャンセル：何も変えずに閉じる。
	 * @throws Exception 例外
	 */
	@Override
	protected void cancelButtonAction() throws Exception {
		displayContext2 = null;
		close();
	}

	/**
	 * 閉じる（showAsDialog で表示したダイアログを破棄する）。
	 */
	@Override
	public void close() {
		if (dialog != null) {
			dialog.dispose();
		}
	}

	/**
	 * モーダルダイアログとして表示し、閉じられるまで待つ。
	 * @param ownerCompo オーナーコンポーネント
	 * @return 編集した表示設定（キャンセルなら null）
	 * @throws Exception 例外
	 */
	public ScfDisplayContext showAsDialog(Component ownerCompo) throws Exception {
		dialog = SwgUtil.createDialog(ownerCompo);
		dialog.getContentPane().add(this, BorderLayout.CENTER);
		dialog.setModal(true);
		// The close button goes through the listener below instead of closing directly, so it
		// behaves exactly like cancel.
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent ev) {
				try {
					cancelButtonAction();
				} catch (Exception ex) {
					handleException(ex);
				}
			}
		});
		dialog.setTitle(BsWords.getInstance().configuration);
		dialog.setIconImage(AwtImageHelper.getImage("gear_64x64.png"));
		SwgUtil.setCenter(dialog, 520, 640);
		// Because the dialog is modal, this call returns only after close disposes it, so the
		// field read next already holds the outcome.
		dialog.setVisible(true);
		return displayContext2;
	}
}
