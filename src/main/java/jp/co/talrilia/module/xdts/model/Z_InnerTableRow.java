/*
 * Exposes one import column through numbered getters and setters: 0 is the name, 1 the max length,
 * 2 the max decimal, 3 the scale and 4 the DB column name.
 */
package jp.co.talrilia.module.xdts.model;

import java.math.BigDecimal;

/**
 * インポート列を表示用の列番号で読み書きする行
 */
public class Z_InnerTableRow {

	public XdtsImportColumn importColumn;

	public String get0() {
		return importColumn.columnName;
	}

	public void set0(String columnName) {
		importColumn.columnName = columnName;
	}

	/**
	 * importColumn must be set first; int values come back boxed, so a cleared column returns 0,
	 * never null.
	 */
	public Integer get1() {
		return importColumn.maxLength;
	}

	public void set1(int maxLength) {
		importColumn.maxLength = maxLength;
	}

	public BigDecimal get2() {
		return importColumn.maxBigDecimal;
	}

	public void set2(BigDecimal maxBigDecimal) {
		importColumn.maxBigDecimal = maxBigDecimal;
	}

	public Integer get3() {
		return importColumn.maxScale;
	}

	public void set3(int maxScale) {
		importColumn.maxScale = maxScale;
	}

	public String get4() {
		return importColumn.dbColumnName;
	}

	public void set4(String dbColumnName) {
		importColumn.dbColumnName = dbColumnName;
	}

}
