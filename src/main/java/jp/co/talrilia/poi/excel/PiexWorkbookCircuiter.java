/*
 * Walks every cell position of a workbook, sheet by sheet and row by row, and passes each to the
 * protected cell-level doCircuit, which is empty here, so subclasses supply the per-cell work by
 * overriding it. Absent rows are skipped, while absent cells in a present row are passed as null.
 */
package jp.co.talrilia.poi.excel;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class PiexWorkbookCircuiter {

	/* *
	 * コンストラクタ
	 */
	public PiexWorkbookCircuiter() {
	}

	public void doCircuit(Workbook ssWorkbook) throws Exception {
		for (int i = 0; i < ssWorkbook.getNumberOfSheets(); i++) {
			Sheet ssSheet = ssWorkbook.getSheetAt(i);
			doCircuit(ssSheet);
		}
	}

	public void doCircuit(Sheet ssSheet) throws Exception {
		// Uses <= because getLastRowNum is the last row's 0-based index; absent rows come back
		// null.
		for (int j = 0; j <= ssSheet.getLastRowNum(); j++) {
			Row ssRow = ssSheet.getRow(j);
			doCircuit(j, ssRow);
		}
	}

	public void doCircuit(int rowId, Row ssRow) throws Exception {
		if (ssRow == null)
			return;

		// getLastCellNum is one past the last cell index and -1 for an empty row, which skips the
		// loop.
		for (int k = 0; k < ssRow.getLastCellNum(); k++) {
			Cell ssCell = ssRow.getCell(k);
			// The row number comes from the row itself, not from rowId.
			doCircuit(ssRow.getRowNum(), k, ssCell);
		}
	}

	/**
	 * ループの間に処理
	 * 
	 * @param rowId Index
	 * @param columnId Index
	 * @param ssCell
	 * @throws Exception
	 */
	protected void doCircuit(int rowId, int columnId, Cell ssCell) throws Exception {
	}

}
