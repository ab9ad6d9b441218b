package jp.co.talrilia.module.impt.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.module.impt.model.ImptImportDefine;
import jp.co.talrilia.poi.excel.PiexWorkbookUtil;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Excelファイルから読み取るユーティリティクラス エントリーポイントverの実装<br>
 */
public class ImptWorkbookParser extends ImptAbstractRecordParser {
	/** インポート定義 */
	protected ImptImportDefine	importDefine;

	/** Excelファイルのカラム最大値 */
	int							clolumnMax;
	/** Excelファイルの行最大値 */
	int							rowMax;

	/**
	 * Reads every sheet of the workbook in order and hands each one to parseSheet with a 1-based
	 * sheet number. The column and row maxima are stored before any sheet is parsed, so they are
	 * already set when parseRow and parseCell run.
	 */
	@Override
	public void doParse(ImptImportDefine importDefine, InputStream is) throws Exception {
		this.importDefine = importDefine;
		Workbook ssWorkbook = PiexWorkbookUtil.getInstance().createWorkbook(is);
		this.clolumnMax = PiexWorkbookUtil.getInstance().getColumnSizeMax(ssWorkbook);
		this.rowMax = PiexWorkbookUtil.getInstance().getRowSizeMax(ssWorkbook);
		for (int i = 0; i < ssWorkbook.getNumberOfSheets(); i++) {
			Sheet ssSheet = ssWorkbook.getSheetAt(i);
			// The progress log shows the 1-based position out of the total, e.g. "(2/5)
			// sheetName=...".
			BsLogUtil.info("(" + (i + 1) + "/" + ssWorkbook.getNumberOfSheets() + ") sheetName="
					+ ssWorkbook.getSheetName(i));
			parseSheet(ssWorkbook, ssSheet, i + 1);
		}
	}

	@Override
	public void doParse(ImptImportDefine importDefine, File file) throws Exception {
		try (FileInputStream fis = new FileInputStream(file)) {
			this.doParse(importDefine, fis);
		}
	}

	/**
	 * シートを読み取る<br>
	 *
	 * @param workbook Excel全体
	 * @param sheet シート
	 * @param sheetNo シート番号(Excelのシート一覧順なので、単なる順番。上から1,2,3,4となる予定)
	 * @throws Exception 例外
	 */
	public void parseSheet(Workbook workbook, Sheet sheet, int sheetNo) throws Exception {
		// getLastRowNum is 0-based and inclusive, hence "<=". Missing rows come back as null and
		// are skipped, so no newRow call is made for a blank row.
		for (int i = 0; i <= sheet.getLastRowNum(); i++) {
			Row row = sheet.getRow(i);
			if (row != null) {
				this.parseRow(workbook, sheet, sheetNo, row, i + 1);
			}
		}
	}

	/**
	 * 行を読み取る
	 *
	 * @param workbook Excel全体
	 * @param sheet シート
	 * @param sheetNo シート番号(Excelのシート一覧順なので、単なる順番。上から1,2,3,4となる予定)
	 * @param row ExcelのRow
	 * @param rowNo 行番号(アプリケーション用途の1始まり。とはいえ、Excelからの読み込み時に計算しているので本質的にはrow.getRowNum()と同じ)
	 * @throws Exception 例外
	 */
	protected void parseRow(Workbook workbook, Sheet sheet, int sheetNo, Row row, int rowNo) throws Exception {
		List<String> valueList = new ArrayList<String>();
		// getLastCellNum is one past the last cell, so "<" is used. A missing cell adds null to
		// the list, which keeps later values at their column positions; e.g. cells A and C only
		// give [a, null, c].
		for (int i = 0; i < row.getLastCellNum(); i++) {
			Cell cell = row.getCell(i);
			String strValue = null;
			if (cell != null) {
				strValue = parseCell(workbook, sheet, sheetNo, row, rowNo, cell, i + 1);
			}
			valueList.add(strValue);
		}
		this.newRow(sheetNo, rowNo, valueList);
	}

	/**
	 * セルを読み取る<br>
	 *
	 * @param workbook Excel全体
	 * @param sheet シート
	 * @param sheetNo シート番号(Excelのシート一覧順なので、単なる順番。上から1,2,3,4となる予定)
	 * @param row ExcelのRow
	 * @param rowNo 行番号(アプリケーション用途の1始まり。とはいえ、Excelからの読み込み時に計算しているので本質的にはrow.getRowNum()と同じ)
	 * @param cell ExcelのCell
	 * @param colNo 列番号(アプリケーション用途の1始まり。とはいえ、Excelからの読み込み時に計算しているので本質的にはcell.getColumnIndex()と同じ)
	 * @return 文字列にしたセルの値
	 * @throws Exception 例外
	 */
	protected String parseCell(Workbook workbook, Sheet sheet, int sheetNo, Row row, int rowNo, Cell cell, int colNo)
			throws Exception {
		// This null check repeats the caller's check. It is kept so that subclasses which override
		// parseRow can still pass a null cell.
		String strValue = null;
		if (cell != null) {
			strValue = PiexWorkbookUtil.getInstance().getCellValueAsString(cell);
		}
		return strValue;
	}

}
