/*
 * JDialog subclass that only passes the owner window to the JDialog constructor.
 */
package jp.co.talrilia.swing;

import java.awt.Window;

import javax.swing.JDialog;

/**
 * ダイアログ
 *
 */
public class SwgDialog extends JDialog {

	/** serialVersionUID */
	private static final long serialVersionUID = 6215372853010458914L;

	/**
	 * コンストラクタ
	 * @param owner オーナーウィンドウ
	 */
	public SwgDialog(Window owner) {
		super(owner);
	}
}
