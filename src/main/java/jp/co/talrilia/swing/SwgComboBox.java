/*
 * JComboBox of Object that adds nothing beyond a default constructor.
 */
package jp.co.talrilia.swing;

import javax.swing.JComboBox;

/**
 * コンボボックス
 *
 */
public class SwgComboBox extends JComboBox<Object> {

	/** serialVersionUID */
	private static final long serialVersionUID = 2436873514609468427L;

	/**
	 * コンストラクタ
	 */
	public SwgComboBox() {
		super();
	}
}
