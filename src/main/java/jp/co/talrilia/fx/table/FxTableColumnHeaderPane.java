package jp.co.talrilia.fx.table;

import javafx.geometry.Pos;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;

import jp.co.talrilia.fx.control.FxLabel;

/**
 * Swing Component Table JavaFx Column Header JavaFx Component。
 */
public class FxTableColumnHeaderPane extends BorderPane {


	protected VBox vBox;
	/**
	 * Collects every added label text concatenated with no separator, e.g. "A" then "B" gives
	 * "AB".
	 */
	public StringBuilder sb = new StringBuilder();


	/**
	 * コンストラクタ
	 *
	 * @throws Exception
	 */
	public FxTableColumnHeaderPane() throws Exception  {
		super();

		vBox = new VBox();
		vBox.setAlignment(Pos.CENTER);
		// Zero spacing stacks multi-line header labels tightly.
		vBox.setSpacing(0);	//間隔
		setCenter(vBox);


	}

	/**
	 * ラベルを追加します。
	 * @param text テキスト
	 * @throws Exception
	 */
	public void addText(String text) throws Exception {
		//Label
		FxLabel label = new FxLabel();
		label.setText(text);

		vBox.getChildren().add(label);

		// 情報追加
		sb.append(text);

	}

}
