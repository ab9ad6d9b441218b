/*
 * Adds row-range filtering to the event parser. Concrete parsers report each row through newRow,
 * which counts rows across the whole input and drops those before startRow. On the first row past
 * endRow it sets isStop so the reading loop can quit. Only rows inside the range reach the
 * handlers, together with their running total.
 */
package jp.co.talrilia.module.impt.common;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import jp.co.talrilia.module.impt.model.ImptImportDefine;

public abstract class ImptAbstractRecordParser extends ImptAbstractParser {
	// ========================================
	//                                                         Field
	// ========================================
	protected int columnCount;
	/**
	 * Set by stop(); the subclass read loops check it before each read and end early.
	 */
	protected boolean isStop;

	// ----------------------------------------
	//                                      Range Per Page
	// ----------------------------------------
	/** 処理開始対象行 */
	protected int startRow;

	protected int getStartRow() {
		return this.startRow;
	}

	public void setStartRow(int startRow) {
		this.startRow = startRow;
	}

	/** 処理終了対象行 */
	protected int endRow;

	public int getEndRow() {
		return this.endRow;
	}

	public void setEndRow(int endRow) {
		this.endRow = endRow;
	}
	
	/** 全体データ行数 */
	protected int totalRowCnt;

	// ========================================
	//                                                    Constructor
	// ========================================
	public ImptAbstractRecordParser() {
		super();

		// 範囲未指定（全行対象）のデフォルト値を設定する。
		this.setStartRow(-1);
		// -1 disables both bounds, because newRow applies a bound only when it is above zero.
		this.setEndRow(-1);

	}

	// ========================================
	//                                                            Parse
	// ========================================
	/**
	 * 解析を実行します。<br>
	 * <br>
	 * 
	 * @param importDefine 定義情報
	 * @param inputStream 解析対象のInputStream。<br>
	 *                    解析後にcloseされます。<br>
	 * @throws Exception
	 */
	public abstract void doParse(ImptImportDefine importDefine, InputStream inputStream) throws Exception;

	public abstract void doParse(ImptImportDefine importDefine, File file) throws Exception;

	// ========================================
	//                                                             Stop
	// ========================================
	protected void newRow(int pageNo, int rowNo, List<String> valueList) throws Exception {

		// 総合のロー数を取得する
		this.totalRowCnt++;

		// Both bounds are 1-based and inclusive on the running total. For example, startRow 3 and
		// endRow 5 deliver rows 3 to 5, and row 6 stops parsing without being delivered.
		if (this.startRow > 0 && this.totalRowCnt < this.startRow) {
			return;
		}
		if (this.endRow > 0 && this.totalRowCnt > this.endRow) {
			// 終了行を超えたら解析を停止する
			stop();
			return;
		}

		this.parsedRow(pageNo, rowNo, this.totalRowCnt, valueList);
	}

	public void stop() {
		this.isStop = true;
	}
}
