/*
 * Builds read-only text views: an object is shown as text in a non-editable TextArea that fills a
 * border pane, and a throwable is shown through its stack trace text.
 */
package jp.co.talrilia.fx.extension;

import javafx.scene.control.TextArea;
import javafx.scene.layout.Region;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.fx.layout.FxBorderPane;

public final class FxxUtil {

	/**
	 * コンストラクタ。
	 */
	private FxxUtil() {
	}

	/**
	 * オブジェクトを表示する。
	 */
	public static Region creatRegion(Object msg) {

		TextArea textArea = new TextArea();
		textArea.setEditable(false);
		textArea.setText(BsStringUtil.toString(msg));
		FxBorderPane borderPane = new FxBorderPane();
		borderPane.setCenter(textArea);
		return borderPane;
	}

	/**
	 * スタックトレースを使って表示する。
	 */
	public static Region createExceptionPane(Throwable throwable) {
		// Reuses creatRegion with the stack trace string.
		Region pane = creatRegion(BsLogUtil.toStackTrace(throwable));
		return pane;
	}

}
