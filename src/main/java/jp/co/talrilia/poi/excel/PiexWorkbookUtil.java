package jp.co.talrilia.poi.excel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import jp.co.talrilia.base.core.BsBooleanUtil;
import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.shape.SpmConstants;

import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.CellValue;
import org.apache.poi.ss.usermodel.Color;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.PrintSetup;
import org.apache.poi.ss.usermodel.RichTextString;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.ss.util.CellUtil;
import org.apache.poi.ss.util.NumberToTextConverter;
import org.apache.poi.ss.util.WorkbookUtil;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Workbook汎用ユーティリティ.
 * POIのWorkbookを利用したユーティリティ.
 */
public class PiexWorkbookUtil extends BsLoggableObject {

    /**
     * シングルトンインスタンス.
     */
    public static PiexWorkbookUtil getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * シングルトンホルダー.
     */
    private static final class SingletonHolder {
        private static final PiexWorkbookUtil instance = new PiexWorkbookUtil();
    }

    /**
     * Excel2007? (.xlsx)
     * @param ssWorkbook ワークブック
     * @return Excel2007? (.xlsx)
     */
    public static boolean is2007(Workbook ssWorkbook) throws Exception {
        return ssWorkbook instanceof XSSFWorkbook;
    }

    /**
     * Excel1997? (.xls)
     * @param ssWorkbook ワークブック
     * @return Excel1997? (.xls)
     */
    public static boolean is1997(Workbook ssWorkbook) throws Exception {
        return ssWorkbook instanceof HSSFWorkbook;
    }

    /**
     * Converterの作成
     * @param ssWorkbook ワークブック
     * @return Converter
     */
    public PiexWorkbookUtil createConverter(Workbook ssWorkbook) throws Exception {
        // A separate subclass instance is returned for each format. Anything that is not XSSF
        // falls into the HSSF branch.
        PiexWorkbookUtil converter = null;
        if (is2007(ssWorkbook)) {
            converter = new PiexWorkbookUtilXSSF();
        } else {
            converter = new PiexWorkbookUtilHSSF();
        }
        return converter;
    }

    /**
     * ワークブックの作成
     * @param is ストリーム
     * @return ワークブック
     */
    public Workbook createWorkbook(InputStream is) throws Exception {
        try {
            Workbook ssWorkbook = WorkbookFactory.create(is);
            return ssWorkbook;
        } catch (Exception ex) {
            throw ex;
        } finally {
            // The stream is always closed here, including for the caller's own stream and when an
            // error occurs.
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * ワークブックの作成
     * @param file ファイル
     * @return ワークブック
     */
    public Workbook createWorkbook(File file) throws Exception {
        getLogger().info(String.format("Creating workbook... file=%s", file.getCanonicalFile().getPath()));
        InputStream is = new FileInputStream(file);
        Workbook ssWorkbook = createWorkbook(is);

        getLogger().info(String.format("NumberOfSheets=%d", ssWorkbook.getNumberOfSheets()));
        return ssWorkbook;
    }

    /**
     * ワークブックの書き出し
     * @param ssWorkbook ワークブック
     * @param destFile 出力先
     */
    public void writeWorkbook(Workbook ssWorkbook, File destFile) throws Exception {
        getLogger().info(String.format("Writing workbook... file=%s", destFile.getCanonicalFile().getPath()));
        BsFileUtil.makeParent(destFile);
        FileOutputStream os = new FileOutputStream(destFile);
        try {
            ssWorkbook.write(os);
        } catch (Exception ex) {
            throw ex;
        } finally {
            // The output stream is closed even when the write fails.
            os.close();
        }
    }

    /**
     * カラム最大数を返します.
     * @param ssWorkbook ワークブック
     * @return カラム最大数
     */
    public int getColumnSizeMax(Workbook ssWorkbook) throws Exception {
        if (is2007(ssWorkbook)) {
            // XSSF allows 16384 columns (up to XFD) and HSSF allows 256 (up to IV). Any other
            // workbook implementation raises an exception.
            return 16384;
        } else if (is1997(ssWorkbook)) {
            return 256;
        }
        String msg = new StringBuilder("Not supported workbook. ").
            append(ssWorkbook.getClass().getName()).toString();
        throw new Exception(msg);
    }

    /**
     * ローサイズ最大数を返します.
     * @param ssWorkbook ワークブック
     * @return ローサイズ最大数
     */
    public int getRowSizeMax(Workbook ssWorkbook) throws Exception {
        if (is2007(ssWorkbook)) {
            // XSSF allows 2^20 rows and HSSF allows 2^16.
            return 1048576;
        } else if (is1997(ssWorkbook)) {
            return 65536;
        }
        String msg = new StringBuilder("Not supported workbook. ").
            append(ssWorkbook.getClass().getName()).toString();
        throw new Exception(msg);
    }

    /**
     * X座標の算出(カラム幅の合計)
     * @param ssSheet シート
     * @param columnId カラムID
     * @return X座標
     */
    public double calcXPoint(Sheet ssSheet, int columnId) throws Exception {
        double xPoi = 0;
        for (int i = 0; i < columnId; i++) {
            // The sum is in the sheet's column width units (1/256 of a character), not pixels.
            xPoi += ssSheet.getColumnWidth(i);
        }
        return xPoi;
    }

    /**
     * Y座標の算出(ロー高さの合計)
     * @param ssSheet シート
     * @param rowId ローID
     * @return Y座標
     */
    public double calcYPoint(Sheet ssSheet, int rowId) throws Exception {
        double yPoi = 0;
        for (int i = 0; i < rowId; i++) {
            Row ssRow = ssSheet.getRow(i);
            if (ssRow != null) {
                yPoi += ssRow.getHeight();
            } else {
                // A row that does not exist contributes the sheet's default height.
                yPoi += ssSheet.getDefaultRowHeight();
            }
        }
        return yPoi;
    }

    /**
     * カラムインデックスへ変換.
     * @param colmnName カラム名. "A","B",...
     * @return カラムID
     */
    public int toColumnIndex(String colmnName) throws Exception {
        // 0～26進数字列として扱い、数値に計算しなおす
        int columnId = CellReference.convertColStringToIndex(colmnName);
        return columnId;
    }

    /**
     * カラム名へ変換.
     * @param columnId カラムID. 0, 1, ...
     * @return カラム名. "A","B",...
     */
    public String toColumnName(int columnId) throws Exception {
        // 0～26進数字列に変換
        String colmnName = CellReference.convertNumToColString(columnId);
        return colmnName;
    }

    /**
     * セル名を取得
     * @param ssCell セル
     * @return セル名
     */
    public String getCellName(Cell ssCell) throws Exception {
        StringBuilder sb = new StringBuilder();
        sb.append(CellReference.convertNumToColString(ssCell.getColumnIndex()));
        // Row numbers start at 0, while cell names start at 1. Column 0 and row 0 give "A1".
        sb.append(ssCell.getRow().getRowNum() + 1);
        return sb.toString();
    }

    /**
     * セルを取得
     * @param ssSheet シート
     * @param rowId ローID
     * @param columnId カラムID
     * @return セル
     */
    public Cell getCell(Sheet ssSheet, int rowId, int columnId) throws Exception {
        Row ssRow = ssSheet.getRow(rowId);
        if (ssRow == null) {
            return null;
        }
        Cell ssCell = ssRow.getCell(columnId);
        return ssCell;
    }

    /**
     * ローを取得orローを作成
     * @param ssSheet シート
     * @param rowId ローID
     * @return ロー
     */
    public Row getRowForUpdate(Sheet ssSheet, int rowId) throws Exception {
        Row ssRow = ssSheet.getRow(rowId);
        if (ssRow == null) {
            ssRow = ssSheet.createRow(rowId);
        }
        return ssRow;
    }

    /**
     * セルを取得orセルを作成
     * @param ssSheet シート
     * @param rowId ローID
     * @param columnId カラムID
     * @return セル
     */
    public Cell getCellForUpdate(Sheet ssSheet, int rowId, int columnId) throws Exception {
        Row ssRow = getRowForUpdate(ssSheet, rowId);
        return getCellForUpdate(ssRow, columnId);
    }

    /**
     * セルを取得orセルを作成
     * @param ssRow ロー
     * @param columnId カラムID
     * @return セル
     */
    public Cell getCellForUpdate(Row ssRow, int columnId) throws Exception {
        Cell ssCell = ssRow.getCell(columnId);
        if (ssCell == null) {
            ssCell = ssRow.createCell(columnId);
        }
        return ssCell;
    }

    /**
     * セルを作り直し
     * @param ssCell セル
     * @return セル(新)
     */
    public Cell recreateCell(Cell ssCell) throws Exception {
        Row ssRow = ssCell.getRow();
        ssRow.removeCell(ssCell);
        // The column index is read from the removed cell object, which still holds the index it
        // had before removal.
        Cell ssCell2 = ssRow.createCell(ssCell.getColumnIndex());
        return ssCell2;
    }

    /**
     * セルの値消去
     * @param ssCell セル
     * @return セル(新)
     */
    public Cell clearCellValue(Cell ssCell) throws Exception {
        CellStyle cellStyle = ssCell.getCellStyle();
        // Recreating the cell drops its value and type. Only the style is carried over to the new
        // cell.
        Cell ssCell2 = recreateCell(ssCell);
        ssCell2.setCellStyle(cellStyle);
        return ssCell2;
    }

    /**
     * セルの値設定
     * @param ssCell セル
     * @param value 値
     * @return セル
     */
    public Cell setCellValue(Cell ssCell, Object value) throws Exception {
        if (value == null) {
            return clearCellValue(ssCell);
        }
        if (value instanceof CharSequence) {
            CharSequence charSequence = (CharSequence) value;
            ssCell.setCellValue(charSequence.toString());
        } else if (value instanceof RichTextString) {
            ssCell.setCellValue((RichTextString) value);
        } else if (value instanceof Double) {
            ssCell.setCellValue(((Double) value).doubleValue());
        } else if (value instanceof Calendar) {
            ssCell.setCellValue((Calendar) value);
        } else if (value instanceof Date) {
            ssCell.setCellValue((Date) value);
        } else if (value instanceof Boolean) {
            ssCell.setCellValue(((Boolean) value).booleanValue());
        } else {
            throw new Exception(new StringBuilder("Not Supported. value=").
                append(value).toString());
        }
        return ssCell;
    }

    /**
     * セルの値設定
     * @param ssSheet シート
     * @param rowId ローID
     * @param columnId カラムID
     * @param value 値
     * @return セル
     */
    public Cell setCellValue(Sheet ssSheet, int rowId, int columnId, Object value) throws Exception {
        Cell ssCell = getCellForUpdate(ssSheet, rowId, columnId);
        setCellValue(ssCell, value);
        return ssCell;
    }

    /**
     * セル値を取得
     * @param ssCell セル
     * @return 値
     */
    public Object getCellValue(Cell ssCell) throws Exception {
        if (ssCell == null) {
            return null;
        }
        Object value = null;
        switch (ssCell.getCellType()) {
        case NUMERIC:
            CellStyle cellStyle = ssCell.getCellStyle();
            // 書式判定(日付と判定できない場合でも書式が日付対象書式の場合は日付としてしまう)
            if (DateUtil.isCellDateFormatted(ssCell)
                || PiexCellFormatUtil.contains(cellStyle.getDataFormat())) {
                // 数値セルからのgetCellValue()は日付型でもdoubleが返されるため対応する
                Date date = ssCell.getDateCellValue();
                getLogger().debug(new StringBuilder("date=").append(date).toString());
                value = BsTimeUtil.toCalendar(date);
            } else {
                double doubleValue = ssCell.getNumericCellValue();
                // The decimal text that Excel shows for the double, so 0.1 stays 0.1 rather than
                // the double's long binary expansion.
                value = new BigDecimal(NumberToTextConverter.toText(doubleValue)); // 数値型のセル
            }
            break;

        case STRING:
            value = ssCell.getRichStringCellValue().getString(); // 文字列型のセル
            break;

        case FORMULA:
            // Formula cells return the formula text, not the evaluated result.
            // getCellValueAsString evaluates the formula instead.
            value = ssCell.getCellFormula(); // 数式型のセル
            break;

        case BLANK:
            break;

        case BOOLEAN:
            value = new Boolean(ssCell.getBooleanCellValue()); // 真偽値型のセル
            break;

        case ERROR:
            value = ssCell.getErrorCellValue(); // エラー値のセル
            break;

        default:
            getLogger().warning(new StringBuilder("Not Supported. cellType=").
                append(ssCell.getCellType()).toString());
            break;
        }
        return value;
    }

    /**
     * セル値を取得
     * @param ssCell セル
     * @return 値
     */
    public String getCellValueAsString(Cell ssCell) throws Exception {
        // ssCell must not be null here, unlike in getCellValue, which accepts null.
        CellStyle cellStyle = ssCell.getCellStyle();
        String value = null;
        switch (ssCell.getCellType()) {
        case NUMERIC:
            if (DateUtil.isCellDateFormatted(ssCell)) {
                // 書式が日付の場合はセルの書式で日付を整形
                Date date = ssCell.getDateCellValue();
                value = PiexCellFormatUtil.formt(date, cellStyle.getDataFormat());
            } else {
                // Excelに表示されるのと同様の文字列にする
                DataFormatter dataFormatter = new DataFormatter();
                value = dataFormatter.formatCellValue(ssCell);
            }
            break;

        case STRING:
            value = ssCell.getRichStringCellValue().getString(); // 文字列型のセル
            break;

        case FORMULA:
            // The formula text is only a placeholder. Every branch below overwrites it except
            // BLANK, which leaves the formula text as the result.
            value = ssCell.getCellFormula(); // 数式型のセル

            // getCellValue()の利用では数式型からは値を取得できないため特別な方法で取得する
            FormulaEvaluator evaluator = ssCell.getSheet().getWorkbook()
                .getCreationHelper().createFormulaEvaluator();
            CellValue cellValue = evaluator.evaluate(ssCell);

            switch (cellValue.getCellType()) {
            case NUMERIC:
                DataFormatter dataFormatter = new DataFormatter();
                value = dataFormatter.formatCellValue(ssCell, evaluator);
                break;
            case STRING:
                value = cellValue.getStringValue(); // 文字列型のセル
                break;
            case BLANK:
                break;
            case BOOLEAN:
                value = BsBooleanUtil.toYesNo(cellValue.getBooleanValue());
                break;
            default: // 数式エラーの場合はerrorValueを記録しておく
                // Any evaluated type other than numeric, string, blank or boolean is reported as
                // "ERR:" followed by the raw error code.
                value = new StringBuilder("ERR:").append(cellValue.getErrorValue()).toString();
                break;
            }
            getLogger().debug(new StringBuilder("FORMULA:value2=").append(value).toString());
            break;

        case BLANK:
            break;

        case BOOLEAN:
            // 真偽値型のセル. YesNo文字列として保存
            boolean booleanValue = ssCell.getBooleanCellValue();
            value = BsBooleanUtil.toYesNo(booleanValue);
            break;

        case ERROR:
            byte byteValue = ssCell.getErrorCellValue(); // エラー値のセル
            // Error cells are returned as the decimal text of their error code byte.
            value = Byte.toString(byteValue); // 数値として保存
            break;

        default:
            getLogger().warning(new StringBuilder("Not Supported. cellType=").
                append(ssCell.getCellType()).toString());
            break;
        }
        return value;
    }

    /**
     * セル値を日付として取得
     * @param ssCell セル
     * @return 日付
     */
    public Calendar getCellValueAsCalendar(Cell ssCell) throws Exception {
        Calendar calendar = null;
        CellType cellType = ssCell.getCellType();
        if (cellType == CellType.FORMULA) {
            // 数式は結果の型で判定
            cellType = ssCell.getCachedFormulaResultType();
        }
        if (cellType == CellType.NUMERIC) {
            CellStyle cellStyle = ssCell.getCellStyle();
            // 書式判定(日付と判定できない場合でも書式が日付対象書式の場合は日付としてしまう)
            if (DateUtil.isCellDateFormatted(ssCell)
                || PiexCellFormatUtil.contains(cellStyle.getDataFormat())) {
                // 数値セルからのgetCellValue()は日付型でもdoubleが返されるため対応する
                Date date = ssCell.getDateCellValue();
                calendar = BsTimeUtil.toCalendar(date);
            } else {
                String value = getCellValueAsString(ssCell);
                calendar = BsTimeUtil.toCalendar(value);
            }
        } else {
            // Any non-numeric cell is read as its text (a boolean as Yes/No). A blank or empty
            // cell yields null. Text that cannot be parsed as a date raises an error that names
            // the cell, for example "B3".
            String value = getCellValueAsString(ssCell);
            if (!BsStringUtil.isEmpty(value)) {
                calendar = BsTimeUtil.toCalendar(value);
                if (calendar == null) {
                    String msg = new StringBuilder("セル ").
                        append(getCellName(ssCell)).
                        append(" が日付として解析できません。value='").
                        append(value).
                        append("'").
                        toString();
                    throw new Exception(msg);
                }
            }
        }
        return calendar;
    }

    /**
     * セル値を日付として取得
     * @param ssCell セル
     * @return 日付
     */
    public int getCellValueAsYyyyMMdd(Cell ssCell) throws Exception {
        Calendar calendar = getCellValueAsCalendar(ssCell);
        // 0 stands for "no date", which is returned for a blank cell.
        int yyyyMMdd = 0;
        if (calendar != null) {
            yyyyMMdd = BsTimeUtil.toYyyyMMdd(calendar);
        }
        return yyyyMMdd;
    }

    /**
     * セルコピー
     * @param ssSheet シート
     * @param ssCell1 セル1(コピー元)
     * @param ssCell2 セル2(コピー先)
     * @param doStyleClone セルスタイルをクローンする。
     */
    public void copyCell(Sheet ssSheet, Cell ssCell1, Cell ssCell2, boolean doStyleClone) throws Exception {
        // The cell type is set first so that the value setters below match the source cell's type.
        // BLANK leaves the destination with no value. A formula cell takes its type from
        // setCellFormula below, since the formula type cannot be set on its own.
        if (ssCell1.getCellType() != CellType.FORMULA) {
            ssCell2.setCellType(ssCell1.getCellType());
        }
        switch (ssCell1.getCellType()) {
        case NUMERIC:
            // Only the raw double is copied. A date comes across as a date only if the copied
            // style keeps the date format.
            ssCell2.setCellValue(ssCell1.getNumericCellValue());
            break;
        case STRING:
            ssCell2.setCellValue(ssCell1.getRichStringCellValue());
            break;
        case FORMULA:
            ssCell2.setCellFormula(ssCell1.getCellFormula());
            break;
        case BLANK:
            break;
        case BOOLEAN:
            ssCell2.setCellValue(ssCell1.getBooleanCellValue());
            break;
        case ERROR:
            ssCell2.setCellErrorValue(ssCell1.getErrorCellValue());
            break;
        default:
            throw new Exception(new StringBuilder("Not Supported. cellType=").
                append(ssCell1.getCellType()).toString());
        }
        // スタイルのコピー
        copyCellStyle(ssSheet, ssCell1, ssCell2, doStyleClone);

        // When the source cell lies in a merged region and the destination is not already merged,
        // the same region shape is added at the destination, offset by the row and column
        // distance. For example, source region B2:C3, source cell B2 and destination D5 give a new
        // region D5:E6.
        PiexCellRangeAddressPack cellRangeAddressPack1 = getCellRangeAddress(ssSheet, ssCell1);
        if (cellRangeAddressPack1 != null) {
            PiexCellRangeAddressPack cellRangeAddressPack2 = getCellRangeAddress(ssSheet, ssCell2);
            if (cellRangeAddressPack2 == null) {
                // 結合情報を追加
                int rowGap = ssCell2.getRowIndex() - ssCell1.getRowIndex();
                int columnGap = ssCell2.getColumnIndex() - ssCell1.getColumnIndex();

                CellRangeAddress cellRangeAddress3 = new CellRangeAddress(
                        cellRangeAddressPack1.cellRangeAddress.getFirstRow() + rowGap,
                        cellRangeAddressPack1.cellRangeAddress.getLastRow() + rowGap,
                        cellRangeAddressPack1.cellRangeAddress.getFirstColumn() + columnGap,
                        cellRangeAddressPack1.cellRangeAddress.getLastColumn() + columnGap);
                ssSheet.addMergedRegion(cellRangeAddress3);
            }
        }
    }

    /**
     * セルコピー
     * @param ssSheet シート
     * @param ssCell1 セル1(コピー元)
     * @param ssCell2 セル2(コピー先)
     */
    public void copyCell(Sheet ssSheet, Cell ssCell1, Cell ssCell2) throws Exception {
        copyCell(ssSheet, ssCell1, ssCell2, false);
    }

    /**
     * セルスタイルコピー
     * @param ssSheet シート
     * @param ssCell1 セル1(コピー元)
     * @param ssCell2 セル2(コピー先)
     * @param doClone スタイルをクローンする。
     */
    public void copyCellStyle(Sheet ssSheet, Cell ssCell1, Cell ssCell2, boolean doClone) throws Exception {
        CellStyle cellStyle = null;
        if (doClone) {
            // Cloning creates a new style in the workbook on every call. Without cloning, both
            // cells share one style, so later edits to it affect both cells.
            cellStyle = cloneCellStyle(ssSheet.getWorkbook(), ssCell1.getCellStyle());
        } else {
            cellStyle = ssCell1.getCellStyle();
        }
        ssCell2.setCellStyle(cellStyle);
    }

    /**
     * セルスタイルの複製
     * @param ssWorkbook ワークブック
     * @param cellStyle1 セルスタイル1
     * @return セルスタイル1のクローン
     */
    public CellStyle cloneCellStyle(Workbook ssWorkbook, CellStyle cellStyle1) {
        CellStyle cellStyle2 = ssWorkbook.createCellStyle();
        cellStyle2.cloneStyleFrom(cellStyle1);
        return cellStyle2;
    }

    /**
     * ローを挿入(シートの最後に挿入した場合は下へシフトしない)
     * @param ssSheet シート
     * @param rowId 挿入ローID
     * @return 挿入ロー
     */
    public Row insertRow(Sheet ssSheet, int rowId) throws Exception {
        Row ssRow = null;
        // Shifting is only needed when rows exist at or below rowId. Past the last row, createRow
        // alone is enough, and shiftRows would be given an empty range.
        if (rowId <= ssSheet.getLastRowNum()) {
            // Shift rows 1 down within the row boundaries of the sheet
            ssSheet.shiftRows(rowId, ssSheet.getLastRowNum(), 1);
            ssRow = ssSheet.createRow(rowId);
        } else {
            ssRow = ssSheet.createRow(rowId);
        }
        return ssRow;
    }

    /**
     * ローを削除
     * @param ssSheet シート
     * @param rowId1 削除ローID1
     * @param rowId2 削除ローID2
     * @return 削除ロー数
     */
    public int removeRow(Sheet ssSheet, int rowId1, int rowId2) throws Exception {
        int rowIdFrom = Math.min(rowId1, rowId2);
        int rowIdTo = Math.max(rowId1, rowId2);
        int rowCount = rowIdTo - rowIdFrom + 1;

        for (int i = 0; i < rowCount; i++) {
            // getRow returns null for a row that was never created. Such a row has nothing to
            // remove; the shift below still closes its place.
            Row ssRow = ssSheet.getRow(rowIdFrom + i);
            if (ssRow == null) {
                continue;
            }

            // セル単位で削除していく(getLastCellNumは最終セルの次。セルの無いローは-1同士で0件)
            int cellCount = ssRow.getLastCellNum() - ssRow.getFirstCellNum();
            for (int j = 0; j < cellCount; j++) {
                int cellNum = ssRow.getFirstCellNum() + j;
                Cell ssCell = ssRow.getCell(cellNum);
                if (ssCell != null) {
                    PiexCellRangeAddressPack ellRangeAddressPack =
                        getCellRangeAddress(ssSheet, ssCell);

                    if (ellRangeAddressPack != null) {
                        // セル結合のセルは先に削除する
                        ssSheet.removeMergedRegion(ellRangeAddressPack.index);
                    }
                }
            }
            // ローを削除
            ssSheet.removeRow(ssRow);
        }

        // Rows below the deleted block move up by rowCount to close the gap. If nothing lies below
        // rowIdTo, no shift is done and the removed rows are left empty.
        if (ssSheet.getLastRowNum() > rowIdTo) {
            // Shift the rows up by the deleted rows
            ssSheet.shiftRows(rowIdTo + 1, ssSheet.getLastRowNum(), rowCount * -1, true, false);
        }
        return rowCount;
    }

    /**
     * ローを削除
     * @param ssSheet シート
     * @param rowId ローID
     * @return 削除ロー数
     */
    public int removeRow(Sheet ssSheet, int rowId) throws Exception {
        return removeRow(ssSheet, rowId, rowId);
    }

    /**
     * ローコピー
     * @param ssSheet シート
     * @param ssRow1 ロー1
     * @param ssRow2 ロー2
     * @param doStyleClone セルスタイルをクローンする。
     */
    public void copyRow(Sheet ssSheet, Row ssRow1, Row ssRow2, boolean doStyleClone) throws Exception {
        ssRow2.setHeight(ssRow1.getHeight());
        // getLastCellNum is one past the last cell, so every existing cell is visited. Empty slots
        // are skipped.
        for (int i = 0; i < ssRow1.getLastCellNum(); i++) {
            Cell ssCell1 = ssRow1.getCell(i);
            if (ssCell1 != null) {
                Cell ssCell2 = ssRow2.createCell(ssCell1.getColumnIndex());
                copyCell(ssSheet, ssCell1, ssCell2, doStyleClone);
            }
        }
    }

    /**
     * ローコピー
     * @param ssSheet シート
     * @param ssRow1 ロー1
     * @param ssRow2 ロー2
     */
    public void copyRow(Sheet ssSheet, Row ssRow1, Row ssRow2) throws Exception {
        copyRow(ssSheet, ssRow1, ssRow2, false);
    }

    /**
     * ローのセルスタイルコピー
     * @param ssSheet シート
     * @param ssRow1 ロー1
     * @param ssRow2 ロー2
     * @param doStyleClone セルスタイルをクローンする。
     */
    public void copyRowStyle(Sheet ssSheet, Row ssRow1, Row ssRow2, boolean doStyleClone) throws Exception {
        ssRow2.setHeight(ssRow1.getHeight());
        for (int i = 0; i < ssRow1.getLastCellNum(); i++) {
            Cell ssCell1 = ssRow1.getCell(i);
            if (ssCell1 != null) {
                // A cell missing in the destination row is created for the style.
                Cell ssCell2 = getCellForUpdate(ssRow2, i);
                copyCellStyle(ssSheet, ssCell1, ssCell2, doStyleClone);
            }
        }
    }

    /**
     * ローのセルスタイルコピー
     * @param ssSheet シート
     * @param ssRow1 ロー1
     * @param ssRow2 ロー2
     */
    public void copyRowStyle(Sheet ssSheet, Row ssRow1, Row ssRow2) throws Exception {
        copyRowStyle(ssSheet, ssRow1, ssRow2, false);
    }

    /**
     * 範囲ローのコピー＆挿入(最後に挿入した場合は下へシフトしない)
     * @param ssSheet シート
     * @param rowIdFrom1 コピー元ローID1
     * @param rowIdFrom2 コピー元ローID2
     * @param rowIdTo コピー先開始ローID
     * @param doStyleClone セルスタイルをクローンする。
     * @return 作成ローリスト
     */
    public List<Row> copyInsertRow(Sheet ssSheet, int rowIdFrom1, int rowIdFrom2,
        int rowIdTo, boolean doStyleClone) throws Exception {
        // 範囲正規化
        int rowIdFrom1wk = Math.min(rowIdFrom1, rowIdFrom2);
        int rowIdFrom2wk = Math.max(rowIdFrom1, rowIdFrom2);

        // コピーローの行数を算出
        int fromRowCnt = rowIdFrom2wk - rowIdFrom1wk + 1;

        List<Row> rowList = new ArrayList<Row>();

        int fromWk1 = 0;
        for (int i = 0; i < fromRowCnt; i++) {
            fromWk1 = rowIdFrom1wk + i;
            // A source row at or below the target is pushed down by each row inserted so far, so
            // it is found i rows further down. For example, copying rows 5-6 to row 5 reads row 5
            // first, then row 7, because row 6 has shifted to 7; copying rows 5-6 to row 6 reads
            // row 5, then row 7. Source rows above the target stay where they are.
            if (rowIdTo <= fromWk1) {
                // ローが今までより先に来る場合は、挿入位置がずれるので・・
                fromWk1 += i;
            }
            int toIdWk = rowIdTo + i;

            Row fromRow1 = ssSheet.getRow(fromWk1);
            if (fromRow1 == null) {
                // The message reports the normalized start row, not the row index actually read
                // (fromWk1).
                throw new Exception(String.format("rowId(from)=%d Not exitsts.", rowIdFrom1wk));
            }
            Row row2 = insertRow(ssSheet, toIdWk);
            copyRow(ssSheet, fromRow1, row2, doStyleClone);
            rowList.add(row2);
        }
        return rowList;
    }

    /**
     * ローのコピー＆挿入(最後に挿入した場合は下へシフトしない)
     * @param ssSheet シート
     * @param rowIdFrom コピー元ローID
     * @param rowIdTo コピー先ローID
     * @param doStyleClone セルスタイルをクローンする。
     * @return 作成ロー
     */
    public Row copyInsertRow(Sheet ssSheet, int rowIdFrom, int rowIdTo,
        boolean doStyleClone) throws Exception {
        List<Row> rowList = copyInsertRow(ssSheet, rowIdFrom, rowIdFrom, rowIdTo, doStyleClone);
        return BsCollectionUtil.getFirst(rowList);
    }

    /**
     * シート名リストを生成
     * @param ssWorkbook ワークブック
     * @return シート名リスト
     */
    public List<String> createSheetNameList(Workbook ssWorkbook) throws Exception {
        List<String> sheetNameList = new ArrayList<String>();
        for (int i = 0; i < ssWorkbook.getNumberOfSheets(); i++) {
            sheetNameList.add(ssWorkbook.getSheetName(i));
        }
        return sheetNameList;
    }

    /**
     * シート名を設定
     * @param ssSheet シート
     * @param sheetName シート名
     * @param doFit シート名をフィットさせる
     * @return シート名
     */
    public String setSheetName(Sheet ssSheet, String sheetName, boolean doFit) throws Exception {
        Workbook ssWorkbook = ssSheet.getWorkbook();
        int sheetIndex = ssWorkbook.getSheetIndex(ssSheet);

        if (!doFit) {
            ssWorkbook.setSheetName(sheetIndex, sheetName);
            return sheetName;
        }

        String sheetName2 = sheetName;
        int cnt = 1;

        // This loop ends only when setSheetName succeeds. Each clash appends the counter to the
        // name built so far, so names grow cumulatively, for example "Data", then "Data2", then
        // "Data23".
        while (true) {
            cnt++;
            getLogger().debug(new StringBuilder("cnt=").append(cnt).
                append(" sheetName2=").append(sheetName2).
                append(" length=").append(sheetName2.length()).toString());
            Sheet ssSheet2 = ssWorkbook.getSheet(sheetName2);
            // A name only counts as a clash when it belongs to a different sheet. Renaming a sheet
            // to its own current name is therefore accepted on the first try.
            if (ssSheet2 != null && sheetIndex != ssWorkbook.getSheetIndex(ssSheet2)) {
                // 別の同名シートがあったら付け加える
                sheetName2 = new StringBuilder(sheetName2).append(cnt).toString();
            }
            // シート名利用不可文字の設定
            try {
                ssWorkbook.setSheetName(sheetIndex, sheetName2);
                return sheetName2;
            } catch (Exception ex) {
                getLogger().error(ex);

                // シート名利用不可文字は空白に置き換える
                sheetName2 = WorkbookUtil.createSafeSheetName(sheetName2);

                // 最大文字数チェック
                if (sheetName2.length() >= 30) {
                    sheetName2 = sheetName2.substring(0, 29);
                    sheetName2 = new StringBuilder(sheetName2).
                        append(cnt).toString();
                    getLogger().debug(new StringBuilder("#2 sheetName2=").
                        append(sheetName2).
                        append(" length=").
                        append(sheetName2.length()).toString());
                }
            }
        }
    }

    /**
     * セルの種類により型変換
     * @param ssCell セル
     * @param str 文字列
     * @return 変換値
     */
    public Object convByCellType(Cell ssCell, String str) throws Exception {
        Object value = null;
        switch (ssCell.getCellType()) {
        case NUMERIC:
            CellStyle cellStyle = ssCell.getCellStyle();
            // 書式判定(日付と判定できない場合でも書式が日付対象書式の場合は日付としてしまう)
            if (DateUtil.isCellDateFormatted(ssCell)
                || PiexCellFormatUtil.contains(cellStyle.getDataFormat())) {
                if (!BsStringUtil.isEmpty(str)) {
                    Calendar calendar = BsTimeUtil.toCalendar(str);
                    // 対象内容に合わせて自動判定
                    if (calendar == null) {
                        value = str;
                    } else {
                        value = calendar;
                    }
                }
            } else {
                try {
                    // Text that cannot be parsed as a number is returned unchanged as a string.
                    value = Double.parseDouble(str);
                } catch (Exception ex) {
                    value = str;
                }
            }
            break;

        default:
            value = str;
            break;
        }
        return value;
    }

    /**
     * 下ボーダー設定
     * @param ssSheet シート
     * @param ssCell1 セル1
     * @param ssCell2 セル2
     * @param borderStyle ボーダースタイル
     */
    public void setBorderBottom(Sheet ssSheet, Cell ssCell1, Cell ssCell2, BorderStyle borderStyle) throws Exception {
        int count = ssCell2.getColumnIndex() - ssCell1.getColumnIndex() + 1;

        Row ssRow = ssSheet.getRow(ssCell1.getRowIndex());

        for (int i = 0; i < count; i++) {
            Cell ssCellWk = ssRow.getCell(ssCell1.getColumnIndex() + i);
            // The cell gets a style with the border (an equal one is reused), so other cells that
            // share its present style keep theirs. Every cell in the range must exist.
            CellUtil.setCellStyleProperty(ssCellWk, CellUtil.BORDER_BOTTOM, borderStyle);
        }
    }

    /**
     * テキストセグメントの設定
     * <pre>
     * セグメントごとに、前のセグメントの終端からtextIndexまでをfontIndexのフォントとする。
     * 最終セグメントは文字列の末尾までをlastFontIndexのフォントとする。
     * </pre>
     * @param richTextString セルのテキスト(文字列のリッチテキストとしての表現)
     * @param richTextSegmentList セグメントリスト
     * @param lastFontIndex 最終セグメントのフォントインデックス
     */
    public void setSegment(RichTextString richTextString, List<PiexRichTextSegment> richTextSegmentList, int lastFontIndex) throws Exception {
        // Segment textIndex values are treated as ascending end offsets. Each font runs from the
        // previous segment's end to this segment's end, and lastFontIndex covers whatever text is
        // left.
        int preTextIndex = 0;

        for (int i = 0; i < richTextSegmentList.size(); i++) {
            PiexRichTextSegment richTextSegment = richTextSegmentList.get(i);
            richTextString.applyFont(
                preTextIndex, richTextSegment.textIndex, (short) richTextSegment.fontIndex);
            preTextIndex = richTextSegment.textIndex;
        }

        // 最終セグメントを仕上げる
        int wholeLength = richTextString.getString().length();

        richTextString.applyFont(preTextIndex, wholeLength, (short) lastFontIndex);
    }

    /**
     * フォントを設定
     * @param ssCell セル
     * @param fontIndex フォントインデックス
     * @param indexStart 開始インデックス
     * @param indexEnd 終了インデックス
     */
    public void setFont(Cell ssCell, short fontIndex, int indexStart, int indexEnd) throws Exception {
        Workbook ssWorkbook = ssCell.getSheet().getWorkbook();

        // The cell is rebuilt as plain rich text from its display string, which drops any
        // formatting already applied to its runs.
        String cellValue = getCellValueAsString(ssCell);
        RichTextString rtString = null;

        // For a workbook that is neither XSSF nor HSSF, rtString stays null and applyFont fails.
        if (is2007(ssWorkbook)) {
            rtString = new XSSFRichTextString(cellValue);
        } else if (is1997(ssWorkbook)) {
            rtString = new HSSFRichTextString(cellValue);
        }
        rtString.applyFont(indexStart, indexEnd, fontIndex);
        ssCell.setCellValue(rtString);
    }

    /**
     * フォントを設定
     * @param ssCell セル
     * @param fontIndex フォントインデックス
     * @param target ターゲット文字列
     */
    public void setFont(Cell ssCell, short fontIndex, String target) throws Exception {
        Workbook ssWorkbook = ssCell.getSheet().getWorkbook();
        String cellValue = getCellValueAsString(ssCell);

        if (BsStringUtil.isEmpty(cellValue)) {
            return;
        }

        // 開始位置のリストを生成
        List<Integer> indexList = BsStringUtil.createIndexList(cellValue, target);

        if (indexList.size() <= 0) {
            return;
        }

        // The cell text is rebuilt once and every match gets the font.
        RichTextString rtString = ssWorkbook.getCreationHelper().createRichTextString(cellValue);
        for (int i = 0; i < indexList.size(); i++) {
            Integer indexStart = indexList.get(i);
            rtString.applyFont(indexStart, indexStart + target.length(), fontIndex);
        }
        ssCell.setCellValue(rtString);
    }

    /**
     * excelDate 形式のものを　Calendarへ
     * @param src 1899/12/30 を基数
     * @return Calendar
     */
    public Calendar excelDateToCalendar(String src) throws Exception {
        if (BsStringUtil.isEmpty(src)) {
            return null;
        }
        // Excel day serials count from 1899/12/30. With that base, serial 1 gives 1899/12/31, and
        // serial 45000 is 45000 days after the base.
        String base = "1899/12/30";
        Calendar calendar = BsTimeUtil.toCalendar(base);
        int num = BsNumberUtil.parseInteger(src);

        // Adding days through DAY_OF_YEAR rolls over month and year boundaries in the same way
        // that adding days does.
        calendar.add(Calendar.DAY_OF_YEAR, num);
        return calendar;
    }

    /**
     * ローから指定文字列が含まれるセルを検索(文字列の一部一致で検索)
     * @param ssRow ロー
     * @param targetValue ターゲット文字列
     * @return セルリスト
     */
    public List<Cell> findCells(Row ssRow, Object targetValue) throws Exception {
        List<Cell> cellList = new ArrayList<Cell>();
        if (BsStringUtil.isEmpty(targetValue)) {
            return cellList;
        }

        for (int i = 0; i < ssRow.getLastCellNum(); i++) {
            Cell ssCell = ssRow.getCell(i);
            if (ssCell != null) {
                // Only CharSequence targets are matched, and only against STRING cells. Other
                // target types always produce an empty list.
                if (CharSequence.class.isAssignableFrom(targetValue.getClass())) {
                    Object cellValue = null;
                    switch (ssCell.getCellType()) {
                    case STRING:
                        cellValue = ssCell.getStringCellValue();
                        break;
                    default:
                        break;
                    }
                    if (!BsStringUtil.isEmpty(cellValue)) {
                        if (cellValue.toString().indexOf(targetValue.toString()) >= 0) {
                            cellList.add(ssCell);
                        }
                    }
                }
            }
        }
        return cellList;
    }

    /**
     * シートから指定文字列が含まれるセルを検索(文字列の一部一致で検索)
     * @param ssSheet シート
     * @param targetValue ターゲット文字列
     * @return セルリスト
     */
    public List<Cell> findCells(Sheet ssSheet, Object targetValue) throws Exception {
        List<Cell> cellList = new ArrayList<Cell>();
        Iterator<Row> ite = ssSheet.rowIterator();
        while (ite.hasNext()) {
            Row ssRow = ite.next();
            List<Cell> cellList2 = findCells(ssRow, targetValue);
            cellList.addAll(cellList2);
        }
        return cellList;
    }

    /**
     * ワークブックから指定文字列が含まれるセルを検索(文字列の一部一致で検索)
     * @param ssWorkbook ワークブック
     * @param targetValue ターゲット文字列
     * @return セルリスト
     */
    public List<Cell> findCells(Workbook ssWorkbook, Object targetValue) throws Exception {
        List<Cell> cellList = new ArrayList<Cell>();
        for (int i = 0; i < ssWorkbook.getNumberOfSheets(); i++) {
            Sheet ssSheet = ssWorkbook.getSheetAt(i);
            List<Cell> cellList2 = findCells(ssSheet, targetValue);
            cellList.addAll(cellList2);
        }
        return cellList;
    }

    /**
     * シートから指定文字列が含まれるセルを検索(文字列の一部一致で検索)
     * @param ssSheet シート
     * @param targetValue ターゲット文字列
     * @return セル
     */
    public Cell findCell(Sheet ssSheet, Object targetValue) throws Exception {
        List<Cell> cellList = findCells(ssSheet, targetValue);
        Cell ssCell = BsCollectionUtil.getFirst(cellList);
        return ssCell;
    }

    /**
     * ワークブックから指定文字列が含まれるセルを検索(文字列の一部一致で検索)
     * @param ssWorkbook ワークブック
     * @param targetValue ターゲット文字列
     * @return セル
     */
    public Cell findCell(Workbook ssWorkbook, Object targetValue) throws Exception {
        List<Cell> cellList = findCells(ssWorkbook, targetValue);
        Cell ssCell = BsCollectionUtil.getFirst(cellList);
        return ssCell;
    }

    /**
     * シートの複製
     * @param ssWorkbook ワークブック
     * @param sheetNum シート番号
     */
    public Sheet cloneSheet(Workbook ssWorkbook, int sheetNum) throws Exception {
        Sheet ssSheet1 = ssWorkbook.getSheetAt(sheetNum);
        Sheet ssSheet2 = ssWorkbook.cloneSheet(sheetNum);
        // 印刷設定も複製する
        copyPrintSetup(ssSheet1.getPrintSetup(), ssSheet2.getPrintSetup());
        return ssSheet2;
    }

    /**
     * 印刷設定の複製
     * @param printSetup1 印刷設定1
     * @param printSetup2 印刷設定2
     */
    public void copyPrintSetup(PrintSetup printSetup1, PrintSetup printSetup2) throws Exception {
        printSetup2.setCopies(printSetup1.getCopies());
        printSetup2.setDraft(printSetup1.getDraft());
        printSetup2.setFitHeight(printSetup1.getFitHeight());
        printSetup2.setFitWidth(printSetup1.getFitWidth());
        printSetup2.setFooterMargin(printSetup1.getFooterMargin());
        printSetup2.setHeaderMargin(printSetup1.getHeaderMargin());
        printSetup2.setHResolution(printSetup1.getHResolution());
        printSetup2.setLandscape(printSetup1.getLandscape());
        printSetup2.setLeftToRight(printSetup1.getLeftToRight());
        printSetup2.setNoColor(printSetup1.getNoColor());
        printSetup2.setNoOrientation(printSetup1.getNoOrientation());
        printSetup2.setNotes(printSetup1.getNotes());
        printSetup2.setPaperSize(printSetup1.getPaperSize());
        printSetup2.setScale(printSetup1.getScale());
        printSetup2.setUsePage(printSetup1.getUsePage());
        printSetup2.setValidSettings(printSetup1.getValidSettings());
        printSetup2.setVResolution(printSetup1.getVResolution());
    }

    /**
     * セル結合情報を取得
     * @param ssSheet シート
     * @param ssCell セル
     * @return セル結合情報
     */
    public PiexCellRangeAddressPack getCellRangeAddress(Sheet ssSheet, Cell ssCell) throws Exception {
        // The first merged region that contains the cell is returned, together with its index for
        // removeMergedRegion.
        for (int i = 0; i < ssSheet.getNumMergedRegions(); i++) {
            CellRangeAddress cellRangeAddress = ssSheet.getMergedRegion(i);
            if (cellRangeAddress.getFirstRow() <= ssCell.getRowIndex()
                && cellRangeAddress.getLastRow() >= ssCell.getRowIndex()
                && cellRangeAddress.getFirstColumn() <= ssCell.getColumnIndex()
                && cellRangeAddress.getLastColumn() >= ssCell.getColumnIndex()) {
                PiexCellRangeAddressPack cellRangeAddressPack = new PiexCellRangeAddressPack();
                cellRangeAddressPack.cellRangeAddress = cellRangeAddress;
                cellRangeAddressPack.index = i;
                return cellRangeAddressPack;
            }
        }
        return null;
    }

    /**
     * フォント情報を取得
     * @param ssCell セル
     * @return フォント
     */
    public Font getFont(Cell ssCell) {
        Workbook ssWorkbook = ssCell.getSheet().getWorkbook();
        CellStyle cellStyle = ssCell.getCellStyle();
        return ssWorkbook.getFontAt(cellStyle.getFontIndex());
    }

    /**
     * フォントの色
     * @param ssWorkbook ワークブック
     * @param ssFont フォント
     * @return 色
     */
    public Color getColor(Workbook ssWorkbook, Font ssFont) {
        Color ssColor = null;

        return ssColor;
    }

    /**
     * awtColor変換
     * @param argbByte ARGB
     * @return awt色
     */
    public java.awt.Color toAwtColor(byte[] argbByte) throws Exception {
        int[] argb = BsNumberUtil.bytesToIntArray(argbByte);
        // The bytes are laid out as ARGB, with alpha first. java.awt.Color takes red, green, blue
        // and then alpha.
        return new java.awt.Color(argb[1], argb[2], argb[3], argb[0]);
    }

    /**
     * awtColor変換
     * @param ssColor カラー
     * @return awt色
     */
    public java.awt.Color toAwtColor(Color ssColor) throws Exception {
        java.awt.Color awtColor = null;

        if (ssColor instanceof XSSFColor) {
            XSSFColor xssfColor = (XSSFColor) ssColor;
            if (xssfColor.getARGB() != null) {
                awtColor = toAwtColor(xssfColor.getARGB());
            }
        } else if (ssColor instanceof HSSFColor) {
            HSSFColor hssfColor = (HSSFColor) ssColor;
            short[] rgb = hssfColor.getTriplet();
            awtColor = new java.awt.Color(rgb[0], rgb[1], rgb[2]);
        }

        // A color that cannot be resolved falls back to SpmConstants.DEFAULT_TEXT_COLOR, so the
        // result is never null.
        if (awtColor == null) {
            awtColor = SpmConstants.DEFAULT_TEXT_COLOR;
        }
        return awtColor;
    }

    /**
     * カスタムパレットの色取得
     * @param workbook ワークブック
     * @param index カラーパレットインデックス
     * @return awt色
     */
    public java.awt.Color toAwtColor(HSSFWorkbook workbook, int index) throws Exception {
        HSSFPalette palette = workbook.getCustomPalette();

        HSSFColor ssColor = palette.getColor(index);

        return toAwtColor(ssColor);
    }

    /**
     * フォントログ
     * @param font フォント
     * @return フォントログ
     */
    public String fontLog(Font font) throws Exception {
        StringBuilder sb = new StringBuilder();
        String str = null;
        switch (font.getTypeOffset()) {
        case Font.SS_NONE:
            str = "SS_NONE";
            break;
        case Font.SS_SUPER:
            str = "SS_SUPER";
            break;
        case Font.SS_SUB:
            str = "SS_SUB";
            break;
        }
        sb.append(new StringBuilder("type=").append(str).toString());
        sb.append(new StringBuilder(" fontName=").append(font.getFontName()).toString());
        sb.append(new StringBuilder(" fontHeightInPoints=").
            append(font.getFontHeightInPoints()).toString());
        sb.append(new StringBuilder(" bold=").append(font.getBold()).toString());
        sb.append(new StringBuilder(" italic=").append(font.getItalic()).toString());
        sb.append(new StringBuilder(" underline=").append(font.getUnderline()).toString());
        return sb.toString();
    }

    /**
     * フォントログ
     * @param ssWorkbook ワークブック
     * @param fontIndex フォントインデックス
     * @return フォントログ
     */
    public String fontLog(Workbook ssWorkbook, short fontIndex) throws Exception {
        Font font = ssWorkbook.getFontAt(fontIndex);
        return fontLog(font);
    }

    /**
     * ワークブック プロパティ設定.
     * @param ssWorkbook ワークブック
     * @param created created
     * @param creator creator
     * @param title title
     */
    public static void setWorkbookProperties(Workbook ssWorkbook,
        Date created, String creator, String title) throws Exception {

        if (ssWorkbook instanceof XSSFWorkbook) {
            PiexWorkbookUtilXSSF.setWorkbookProperties((XSSFWorkbook) ssWorkbook, created, creator, title);
        } else if (ssWorkbook instanceof HSSFWorkbook) {
            PiexWorkbookUtilHSSF.setWorkbookProperties((HSSFWorkbook) ssWorkbook, created, creator, title);
        }
    }
}
