package jp.co.talrilia.swing;

import javax.swing.Action;
import javax.swing.JMenu;

/**
 * メニュー
 *
 */

public class SwgMenu extends JMenu {

	/**
	 * Thin subclass; every constructor passes straight to JMenu.
	 */
	private static final long serialVersionUID = -8383935059342613290L;

	/**
	 * コンストラクタ
	 */
	public SwgMenu() {
		super();
	}
	
	/**
	 * コンストラクタ
	 * @param s
	 */
    public SwgMenu(String s) {
        super(s);
    }
    
    /**
     * コンストラクタ
     * @param a
     */ 
    public SwgMenu(Action a) {
        super(a);
    }

	/**
	 * コンストラクタ
	 * @param s
	 * @param b
	 */
    public SwgMenu(String s, boolean b) {
        super(s, b);
    }

}
