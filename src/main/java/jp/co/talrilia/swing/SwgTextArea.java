/*
 * Text area whose background follows its editable state, taking the editable and read-only colours
 * from the SwgLafManager singleton on each setEditable call. When forTable is set, the existing
 * background is kept.
 */
package jp.co.talrilia.swing;

import java.io.Serializable;

import javax.swing.JTextArea;

import jp.co.talrilia.swing.lookAndFeel.SwgLafManager;

/**
 * テキストエリア
 * <p>編集可否に応じて背景色を SwgLafManager の色に切り替える（表のセル描画用 forTable の場合を除く）。</p>
 */
public class SwgTextArea extends JTextArea implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 1986351402366014203L;

	/** 表のセル描画用（背景色を編集可否で変えない） */
	public boolean forTable;

	/**
	 * コンストラクタ
	 */
	public SwgTextArea() {
		super();
	}

	/**
	 * 編集可否を設定する。
	 * @param editable 編集可否
	 */
	@Override
	public void setEditable(boolean editable) {
		super.setEditable(editable);
		// forTable is read at call time, so setting it after a setEditable call does not undo a
		// background already applied.
		if (!forTable) {
			SwgLafManager lafManager = SwgLafManager.getInstance();
			setBackground(editable ? lafManager.textField_EditablBg : lafManager.textField_NotEditablBg);
		}
	}
}
