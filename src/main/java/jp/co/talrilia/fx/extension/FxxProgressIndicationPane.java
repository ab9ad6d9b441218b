/*
 * Shows an indeterminate spinner above a message label, stacked in a centered column with 10 px
 * spacing that fills the center of the border pane. The fields are public, so callers can change
 * the message text or the progress value after construction.
 */
package jp.co.talrilia.fx.extension;

import javafx.geometry.Pos;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.layout.VBox;

import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.layout.FxBorderPane;

/**
 * プログレス表示画面。
 *
 */
public class FxxProgressIndicationPane extends FxBorderPane {

	/** レイアウト用 */
	public VBox vBox;

	/** プログレスインジケータ */
	public ProgressIndicator progressIndicator;

	/** 処理中の文言 */
	public FxLabel msgLabel;

	/**
	 * コンストラクタ<br>
	 */
	public FxxProgressIndicationPane() throws Exception {
		vBox = new VBox();
		vBox.setSpacing(10);
		vBox.setAlignment(Pos.CENTER);

		//*******************************************************************************************
		// プログレスインジケータを生成する。
		//*******************************************************************************************
		progressIndicator = new ProgressIndicator();
		// The spinner stays indeterminate until a caller sets a value between 0 and 1.
		progressIndicator.setProgress(ProgressIndicator.INDETERMINATE_PROGRESS);
		vBox.getChildren().add(progressIndicator);

		//*******************************************************************************************
		// 処理中の文言を出力するラベル部品を生成する。
		//*******************************************************************************************
		msgLabel = new FxLabel();
		// The fixed preferred size of 200 by 60 keeps the label's requested space independent of
		// its text.
		msgLabel.setPrefWidth(200);
		msgLabel.setPrefHeight(60);
		vBox.getChildren().add(msgLabel);
		
		//*******************************************************************************************
		// 不透明度を最大にする。
		//*******************************************************************************************
		vBox.setOpacity(1.0);
		setCenter(vBox);
	}

}
