/*
 * Ordered row of cells; addCell and addComponent both return the index of the new cell.
 */
package jp.co.talrilia.html.component;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * テーブル行コンポーネント
 */
public class WhcTableRow extends WhcComponent implements Serializable {
	private static final long serialVersionUID = 7228436070949662051L;
	/**
	 * Protected, but the builders read it directly because they are in the same package.
	 */
	protected List<WhcTableCell>	valueList;
	
	// ================================================================================
	// Constructors
	// ================================================================================
	/**
	 * コンストラクタ
	 */
	public WhcTableRow() {
		super();
		this.valueList = new ArrayList<WhcTableCell>();
	}
	
	// ================================================================================
	// Public Methods
	// ================================================================================
	/**
	 * セルの値を追加します。
	 */
	public int addCell(WhcTableCell whcTableCell) {
		valueList.add(whcTableCell);
		return valueList.size() - 1;
	}
	
	
	/**
	 * WebComponentを追加します。
	 */
	public int addComponent(Object object) {
		// Wraps a single object in a fresh cell with spans 1 and alignments -1. On a row that
		// already has two cells, this returns 2.
		WhcTableCell whcTableCell = new WhcTableCell();
		whcTableCell.childList.add(object);
		return addCell(whcTableCell);
	}
}
