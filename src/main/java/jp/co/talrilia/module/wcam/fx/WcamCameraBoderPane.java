/*
 * Shows only a fixed 24-point message, centered in the border pane, saying no camera is available;
 * no camera device is opened.
 */
package jp.co.talrilia.module.wcam.fx;

import javafx.scene.control.Label;
import javafx.scene.text.Font;

import jp.co.talrilia.fx.layout.FxBorderPane;

/**
 * Web カメラの表示ペイン。<br>
 * カメラ装置は扱わないため、利用できるカメラが無いことを表示する。
 */
public class WcamCameraBoderPane extends FxBorderPane {

	/**
	 * コンストラクタ
	 * @throws Exception
	 */
	public WcamCameraBoderPane() throws Exception {
		Label label = new Label("利用できるカメラがありません。 (No camera is available.)");
		label.setFont(Font.font(24));
		setCenter(label);
	}
}
