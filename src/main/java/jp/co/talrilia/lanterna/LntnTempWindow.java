package jp.co.talrilia.lanterna;

/**
 * 一時ウィンドウです。<br>
 * 閉じられたときに exit() を呼び出します。サブクラスは exit() で後始末をします。
 *
 */
public class LntnTempWindow extends LntnBasicWindow {

	/**
	 * ウィンドウを閉じて exit() を呼び出す
	 *
	 * @see com.googlecode.lanterna.gui2.AbstractWindow#close()
	 */
	@Override
	public void close() {
		// super.close() runs first, so exit() always sees an already closed window.
		super.close();

		exit();
	}

	/**
	 * ウィンドウが閉じられた後の処理
	 */
	protected void exit() {
	}

}
