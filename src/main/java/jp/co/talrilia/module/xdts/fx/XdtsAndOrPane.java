package jp.co.talrilia.module.xdts.fx;

import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;

import jp.co.talrilia.fx.control.FxRadioButton;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;

/**
 * 
 * X Data Transporter And OR ペイン
 *
 */
class XdtsAndOrPane extends FxBorderPane {

	/** ラジオグループ */
	ToggleGroup toggleGroup = new ToggleGroup();
	/** AND ラジオボタン */
	FxRadioButton radioButton1 = new FxRadioButton("AND");
	/** OR ラジオボタン */
	FxRadioButton radioButton2 = new FxRadioButton("OR");

	/**
	 * constructor
	 * 
	 * @throws Exception 全ての例外
	 */
	public XdtsAndOrPane() throws Exception {

		// ラジオボタンフローペインの初期化
		FxFlowPane centerPane = new FxFlowPane(21);

		// AND設定
		radioButton1.setUserData(true);
		// Each button carries its Boolean in userData, which isAnd reads back: true for AND, false
		// for OR.
		radioButton1.setToggleGroup(toggleGroup);
		FxNodeUnit nodeUnit = new FxNodeUnit(radioButton1);
		centerPane.addNodeUnit(nodeUnit);

		// OR設定
		radioButton2.setUserData(false);
		radioButton2.setToggleGroup(toggleGroup);
		nodeUnit = new FxNodeUnit(radioButton2);
		centerPane.addNodeUnit(nodeUnit);

		// デフォルトはAND
		this.setAnd(true);

		this.setCenter(centerPane);
	}

	/**
	 * 
	 * AND判定を取得する
	 * 
	 * @return AND判定
	 * @throws Exception 全ての例外
	 */
	public boolean isAnd() throws Exception {
		// If nothing is selected, toggle is null and this throws; the constructor selects AND so a
		// fresh pane always has a selection.
		Toggle toggle = toggleGroup.getSelectedToggle();
		return (Boolean) toggle.getUserData();
	}

	/**
	 * AND／ORを設定する
	 * 
	 * @param isAnd And判定
	 * @throws Exception 全ての例外
	 */
	public void setAnd(boolean isAnd) throws Exception {

		if (isAnd) {

			toggleGroup.selectToggle(radioButton1);
		} else {
			toggleGroup.selectToggle(radioButton2);
		}
	}

}
