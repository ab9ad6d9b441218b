/*
 * Provides the XSSF (.xlsx) forms of the workbook helper operations: it finds a cell's font
 * through the font index of its cell style, returns the color stored on a font, and writes
 * creation date, creator and title into the workbook's core properties. The typed getColor
 * overload is the one the XSSF converter calls when building paragraphs.
 */
package jp.co.talrilia.poi.excel;

import java.util.Date;
import java.util.Optional;

import org.apache.poi.ooxml.POIXMLProperties;
import org.apache.poi.ss.usermodel.Color;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Excelファイルの入出力を行うクラスです。(WorkBookがXSSF版の場合)
 * 
 */
public class PiexWorkbookUtilXSSF extends PiexWorkbookUtil {
	
	// ======================================================================================================================================================
	// Public Methods
	
	/**
	 * フォント情報を取得します。
	 */
	public XSSFFont getFont(XSSFCell xssfCell) {
		XSSFWorkbook xssfWorkbook = xssfCell.getSheet().getWorkbook();
		XSSFCellStyle xssfCellStyle = xssfCell.getCellStyle();
		
		// The style holds only a font index, which is looked up in the workbook's font table, so
		// cells sharing a style get the same font object.
		return xssfWorkbook.getFontAt(xssfCellStyle.getFontIndex());
	}
	
	/**
	 * @param ssFont {@link XSSFFont}
	 * @param ssWorkbook {@link XSSFWorkbook}
	 */
	@Override
	public Color getColor(Workbook ssWorkbook, Font ssFont) {
		XSSFFont xssfFont = (XSSFFont)ssFont;
		// The workbook argument is not used, because an XSSF font carries its color directly
		// rather than as a palette index.
		XSSFColor xssfColor = xssfFont.getXSSFColor();
		
		return xssfColor;
	}
	
	/**
	 * フォントに設定された色を取得します。
	 * 
	 * @param xssfFont XSSFフォント
	 * @return RGB色
	 */
	public XSSFColor getColor(XSSFFont xssfFont) {
		// Gives the same result as the overriding getColor, without the cast or the workbook
		// argument.
		XSSFColor xssfColor = xssfFont.getXSSFColor();
		
		return xssfColor;
	}
	
	/**
	 * XSSFWorkbookプロパティの設定を行います。
	 * 
	 * @param xssfWorkbook XSSFWorkbook
	 * @param now 作成日時
	 * @param creator 作成者
	 * @param title タイトル
	 */
	public static void setWorkbookProperties(XSSFWorkbook xssfWorkbook, Date now, String creator, String title) throws Exception {
		POIXMLProperties properties = xssfWorkbook.getProperties();
		POIXMLProperties.CoreProperties coreProperties = properties.getCoreProperties();
		// Optional.of throws NullPointerException when now is null, so a creation date is
		// required; the creator and title are written as given and replace earlier values.
		Optional<Date> dateTime = Optional.of(now);
		coreProperties.setCreated(dateTime);
		coreProperties.setCreator(creator);
		coreProperties.setTitle(title);
	}
	
}
