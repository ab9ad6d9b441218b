/*
 * JCheckBox subclass that adds nothing; its constructor only calls the default superclass
 * constructor.
 */
package jp.co.talrilia.swing;

import javax.swing.JCheckBox;

/**
 * チェックボックス
 *
 */
public class SwgCheckBox extends JCheckBox {

	/** serialVersionUID */
	private static final long serialVersionUID = -3517794530184126605L;

	/**
	 * コンストラクタ
	 */
	public SwgCheckBox() {
		super();
	}
}
