package jp.co.talrilia.poi.excel;

import java.io.Serializable;

/**
 * Position of a cell in a workbook: sheet, row and column indexes, all 0-based.
 */
public class PiexCellPosition implements Serializable {

	private static final long serialVersionUID = -5301866120844127436L;

	/** シートのインデックス */
	public int sheetIndex;
	/** 行のインデックス */
	public int rowIndex;
	/** 列のインデックス */
	public int columnIndex;

	/**
	 * No range checks; negative indexes are stored as given.
	 */
	public PiexCellPosition(int sheetIndex, int rowIndex, int columnIndex) {
		this.sheetIndex = sheetIndex;
		this.rowIndex = rowIndex;
		this.columnIndex = columnIndex;
	}

	@Override
	public String toString() {
		// Example: 0, 2, 5 gives "sheetIndex=0 rowIndex=2 columnIndex=5".
		return "sheetIndex=" + sheetIndex + " rowIndex=" + rowIndex + " columnIndex=" + columnIndex;
	}
}
