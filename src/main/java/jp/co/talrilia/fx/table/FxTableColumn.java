package jp.co.talrilia.fx.table;

import javafx.scene.control.TableColumn;

import jp.co.talrilia.base.mmd.MmdField;

/**
 * Column
 */
public class FxTableColumn extends TableColumn {

	/** 列ID */
	public int index = -1;
	/** MmdField */
	public MmdField mmdField;

	/**
	 * Header pane created per column; only the no-argument constructor installs it as the column
	 * graphic.
	 */
	public FxTableColumnHeaderPane tableColumnHeaderPane = new FxTableColumnHeaderPane();


	/**
	 * コンストラクタ
	 *
	 * @param text テキスト
	 * @throws Exception
	 */
	public FxTableColumn(String text) throws Exception {
		// This constructor uses plain text and leaves the header pane unattached.
		super(text);
	}

	/**
	 * コンストラクタ
	 *
	 * @throws Exception
	 */
	public FxTableColumn() throws Exception {
		/* タイトルを設定する */
		this.setGraphic(tableColumnHeaderPane);
	}

}
