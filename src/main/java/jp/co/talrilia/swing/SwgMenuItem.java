package jp.co.talrilia.swing;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * メニューアイテム
 *
 */

public class SwgMenuItem extends JMenuItem {

	/**
	 * Thin subclass; every constructor passes straight to JMenuItem.
	 */
	private static final long serialVersionUID = -4468775854600440238L;

	/**
	 * コンストラクタ
	 */
	public SwgMenuItem() {
		super();
	}

	/**
	 * コンストラクタ
	 * @param icon
	 */
	public SwgMenuItem(Icon icon) {
		super(icon);
	}

	/**
	 * コンストラクタ
	 * @param text
	 */
	public SwgMenuItem(String text) {
		super(text);
	}
	
	/**
	 * コンストラクタ
	 * @param a
	 */
    public SwgMenuItem(Action a) {
        super(a);
    } 
	
	/**
	 * コンストラクタ
	 * @param text
	 * @param icon
	 */
	public SwgMenuItem(String text, Icon icon) {
		super(text, icon);
	}

	/**
	 * コンストラクタ
	 * @param text
	 * @param mnemonic
	 */
	public SwgMenuItem(String text, int mnemonic) {
		super(text, mnemonic);
	}

}
