package jp.co.talrilia.fx.table;

import java.io.Serializable;

import javax.swing.table.TableModel;

/**
 * 1行分のデータ
 */
public class FxTableRow implements Serializable {

	// ======================================================================
	// ◆定数
	// ======================================================================
	/** serialVersionUID */
	private static final long serialVersionUID = 1876850845806736963L;

	// ======================================================================
	// ◆変数
	// ======================================================================

	/** 行ID */
	private int rowId;

	/** Swing TableModel */
	private TableModel swgTableModel;


	// ======================================================================
	// ◆コンストラクタ
	// ======================================================================
	/**
	 * コンストラクタ
	 *
	 * @param rowId rowId
	 * @param swgTableModel swingテーブルモデル
	 */
	public FxTableRow(int rowId, TableModel swgTableModel) {

		// The row keeps no data of its own; every read and write goes through the Swing model at
		// this fixed row index.
		this.rowId = rowId;
		this.swgTableModel = swgTableModel;

	}


	// ======================================================================
	// ◆メソッド
	// ======================================================================

	/**
	 * Swingテーブルモデルより値を取得します。
	 * @param columnId 列ID
	 *
	 * @return 値
	 */
	public Object getValue(int columnId) {
		// If the model shrinks, the fixed rowId may point past its end or at a different row.
		return swgTableModel.getValueAt(rowId, columnId);
	}

	/**
	 * Swingテーブルモデルに値を設定します。
	 * @param columnId 列ID
	 *
	 * @param value 値
	 */
	public void setValue(int columnId, Object value) {
		// Writes straight to the Swing model; any notification comes from that model's own
		// listeners.
		swgTableModel.setValueAt(value, rowId, columnId);
	}

}
