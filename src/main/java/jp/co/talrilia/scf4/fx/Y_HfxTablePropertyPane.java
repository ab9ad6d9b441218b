/*
 * Table property panel with a tab pane on top. Each `setData` call builds a column-list pane from
 * the given column contexts, adds it as a fixed "カラム" tab and selects it. `getData` returns the
 * list that was last passed in.
 */
package jp.co.talrilia.scf4.fx;

import java.util.List;

import javafx.geometry.Side;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;

import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.scf4.table.ScfColumnContext;

/**
 * <pre>
 * テーブルプロパティパネル
 * </pre>
 */
public class Y_HfxTablePropertyPane extends FxBorderPane {

	/** タブペイン */
	protected TabPane tabPane1 = new TabPane();
	/** カラムリストペイン */
	protected HfxColumnListPane columnListPane;
	/** カラムコンテキストリスト */
	protected List<ScfColumnContext> columnContextList;

	/**
	 * コンストラクタ
	 * @throws Exception
	 */
	public Y_HfxTablePropertyPane() throws Exception {

		tabPane1.setSide(Side.TOP);
		setCenter(tabPane1);
	}

	/**
	 * データ設定
	 * 
	 * @param columnContextList カラムコンテキストリスト
	 * @throws Exception
	 */
	public void setData(List<ScfColumnContext> columnContextList) throws Exception {

		// Keeps the caller's list reference, so `getData` returns that same list.
		this.columnContextList = columnContextList;

		// カラムリストペイン
		columnListPane = new HfxColumnListPane();
		// The column pane is filled before it is placed in the tab.
		columnListPane.setData(columnContextList);

		Tab tab1 = new Tab();
		tab1.setText("カラム");
		tab1.setContent(columnListPane);
		// The tab has no close button.
		tab1.closableProperty().setValue(false);

		// Tabs are added, not replaced, so each further `setData` call adds another column tab and
		// selects the newest one.
		tabPane1.getTabs().addAll(tab1);
		tabPane1.getSelectionModel().select(tab1);
	}

	/**
	 * データ取得
	 */
	public List<ScfColumnContext> getData() throws Exception {
		return columnContextList;
	}
}
