package jp.co.talrilia.fx.control;

import javafx.scene.control.RadioButton;

/**
 * Class Name : FxRadioButton<br>
 * 機能説明  : RadioButton
 */
public class FxRadioButton extends RadioButton {

    /**
     * コンストラクタ<br>
     * 説明: <br>
     */
    public FxRadioButton() {
    }

    /**
     * コンストラクタ<br>
     * 説明: <br>
     * @param text ラジオボタンの名前
     */
    public FxRadioButton(String text) {
        // Passes the label text to RadioButton.
        super(text);
    }

}
