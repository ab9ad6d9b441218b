/*
 * Pairs a sheet cell range with its number among the sheet's ranges.
 */
package jp.co.talrilia.poi.excel;

import org.apache.poi.ss.util.CellRangeAddress;

public class PiexCellRangeAddressPack {
	/** 範囲データ */
	public CellRangeAddress cellRangeAddress;
	/** シートの範囲No */
	public int index;

}
