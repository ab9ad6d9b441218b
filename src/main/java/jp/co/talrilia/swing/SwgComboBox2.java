/*
 * A second JComboBox of Object with the same bare default constructor and no added behaviour.
 */
package jp.co.talrilia.swing;

import javax.swing.JComboBox;

/**
 * コンボボックス（帳票エディタの定義ファイル選択用）
 *
 */
public class SwgComboBox2 extends JComboBox<Object> {

	/** serialVersionUID */
	private static final long serialVersionUID = -6519532768204139185L;

	/**
	 * コンストラクタ
	 */
	public SwgComboBox2() {
		super();
	}
}
