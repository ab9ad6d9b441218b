/*
 * Limits Excel sheet parsing to one sheet. parseSheet hands a sheet to the inherited
 * ImptWorkbookParser logic only when its name equals the sheet name in the import context given at
 * construction.
 */
package jp.co.talrilia.module.xdts.common;

import jp.co.talrilia.module.impt.common.ImptWorkbookParser;
import jp.co.talrilia.module.xdts.model.XdtsImportContext;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * インポートコンテキストで指定されたシート名以外のシートでは
 * 継承前クラスの処理をスキップするワークブックパーサ
 */
public class XdtsWorkbookParser extends ImptWorkbookParser {


    /**
     * Read on each parseSheet call; its sheetName picks the only sheet that gets parsed.
     */
    protected XdtsImportContext importContext;


    /**
     * コンストラクタ
     * @param importContext インポートコンテキスト
     */
    public XdtsWorkbookParser(XdtsImportContext importContext){
        this.importContext = importContext;
    }

    @Override
    public void parseSheet(Workbook ssWorkbook, Sheet ssSheet, int sheetNo) throws Exception {
        // The comparison is exact and case-sensitive, and a null sheetName in the context matches
        // no sheet, so nothing is parsed.
        if (ssSheet.getSheetName().equals(importContext.sheetName)) {
            super.parseSheet(ssWorkbook, ssSheet, sheetNo);
        }
    }


}
