package jp.co.talrilia.poi.excel;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Visits every existing cell of a workbook, sheet by sheet, row by row; subclasses act on each
 * one by overriding traverse(Cell). Rows and cells that were never created are not visited, so
 * traverse(Cell) never gets null.
 */
public class PiexCellTraverser {

	public void traverse(Workbook workbook) throws Exception {
		// Sheets are visited in index order. The sheet count is read again on each pass.
		for (int i = 0; i < workbook.getNumberOfSheets(); i++) {
			traverse(workbook.getSheetAt(i));
		}
	}

	/**
	 * A subclass that overrides traverse(Sheet) or traverse(Row) without calling super skips every
	 * cell below that level.
	 */
	public void traverse(Sheet sheet) throws Exception {
		for (Row row : sheet) {
			traverse(row);
		}
	}

	public void traverse(Row row) throws Exception {
		for (Cell cell : row) {
			traverse(cell);
		}
	}

	/**
	 * セルごとの処理
	 * @param cell セル
	 * @throws Exception
	 */
	public void traverse(Cell cell) throws Exception {
	}
}
