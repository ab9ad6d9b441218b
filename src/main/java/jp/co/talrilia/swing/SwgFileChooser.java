/*
 * JFileChooser subclass with only a default constructor and no added behaviour.
 */
package jp.co.talrilia.swing;

import javax.swing.JFileChooser;

/**
 * ファイルチューザー
 *
 */
public class SwgFileChooser extends JFileChooser {

	/** serialVersionUID */
	private static final long serialVersionUID = 7012286539913004652L;

	/**
	 * コンストラクタ
	 */
	public SwgFileChooser() {
		super();
	}
}
