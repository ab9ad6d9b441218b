package jp.co.talrilia.swing.lookAndFeel;

/**
 * Receives the new font size and theme name after SwgLafManager changes either one.
 */
public interface SwgLafEventHandler {

	/**
	 * LookAndFeel変更イベント<br>
	 * @param fontSize フォントサイズ
	 * @param themeName テーマ名称
	 * @throws Exception
	 */
	public abstract void lafChanged(int fontSize, String themeName) throws Exception;
}
