/*
 * Provides the HSSF (.xls) forms of the workbook helper operations: it finds a cell's font through
 * the font index of its cell style, returns a font's color resolved against the workbook, and
 * writes creation date, author and title into the workbook's summary information.
 */
package jp.co.talrilia.poi.excel;

import java.util.Date;

import org.apache.poi.hpsf.SummaryInformation;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.Color;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Excelファイルの入出力を行うクラスです。(WorkBookがHSSF版の場合)
 * 
 */
public class PiexWorkbookUtilHSSF extends PiexWorkbookUtil {
	
	// ======================================================================================================================================================
	// Public Methods
	
	/**
	 * フォントを取得します。
	 */
	public HSSFFont getFont(HSSFCell hssfCell) {
		HSSFWorkbook hssfWorkbook = hssfCell.getSheet().getWorkbook();
		HSSFCellStyle hssfCellStyle = hssfCell.getCellStyle();
		
		// The style holds only a font index, which is looked up in the workbook's font table, so
		// cells sharing a style get the same font object.
		return hssfWorkbook.getFontAt(hssfCellStyle.getFontIndex());
	}

	/**
	 * @param ssFont {@link Font}
	 * @param ssWorkbook {@link Workbook}
	 * @return {@link HSSFColor}
	 */
	@Override
	public Color getColor(Workbook ssWorkbook, Font ssFont) {
		HSSFFont hssfFont = (HSSFFont)ssFont;
		// An HSSF font records its color as an index into the workbook's palette, so the workbook
		// is needed to resolve it, and the cast requires an HSSFWorkbook.
		HSSFColor hssfColor = hssfFont.getHSSFColor((HSSFWorkbook)ssWorkbook);
		
		return hssfColor;
	}
	
	
	/**
	 * HSSFWorkbookプロパティの設定を行います。
	 * 
	 * @param hssfWorkbook HSSFWorkbook
	 * @param now 作成日時
	 * @param creator 作成者
	 * @param title タイトル
	 * @throws Exception 例外
	 */
	public static void setWorkbookProperties(HSSFWorkbook hssfWorkbook, Date now, String creator, String title) throws Exception {
		// The summary information is created only when absent, so the setters below always have a
		// target; existing values are overwritten.
		if (hssfWorkbook.getSummaryInformation() == null) {
			hssfWorkbook.createInformationProperties();
		}
		SummaryInformation si = hssfWorkbook.getSummaryInformation();
		si.setCreateDateTime(now);
		si.setAuthor(creator);
		si.setTitle(title);
	}
	
}
