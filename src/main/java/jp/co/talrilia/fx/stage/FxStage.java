/*
 * JavaFX stage whose two constructors, one passing a window style to the base Stage, each clear
 * the full-screen exit hint so entering full screen shows no hint text.
 */
package jp.co.talrilia.fx.stage;

import javafx.stage.Stage;
import javafx.stage.StageStyle;

/**
 * JavaFx画面用のステージ
 */
public class FxStage extends Stage {

	//====================================================================================================
	// ◆コンストラクタ
	//====================================================================================================
	/**
	 * コンストラクタ
	 */
	public FxStage() {
		setFullScreenExitHint("");//自動的に出てくるメッセージを無効にする
	}

	/**
	 * コンストラクタ
	 *
	 * @param stageStyle Window Style
	 */
	public FxStage(StageStyle stageStyle) {
		// The style has to go to the base constructor, since a stage's style cannot be changed
		// once it is shown.
		super(stageStyle);
		setFullScreenExitHint("");//自動的に出てくるメッセージを無効にする
	}

}
