/*
 * Feeds the rows of a Swing TableModel into the parsing callbacks inherited from
 * ImptAbstractParser, treating each table row as one parsed record. The constructor only stores
 * the three models. doParse calls parseStarted, then parsedRow once per row, then parseFinished.
 */
package jp.co.talrilia.module.dcmn.common;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.table.BsTableColumnModel;
import jp.co.talrilia.base.table.BsTableContext;
import jp.co.talrilia.module.impt.common.ImptAbstractParser;

/**
 * テーブルモデル用パーサ
 */
public class DcmnTableModelParser extends ImptAbstractParser {

    /** モデル */
    protected TableModel tableModel;

    /** カラムモデル */
    protected BsTableColumnModel tableColumnModel;

    /** コンテキスト */
    protected BsTableContext tableContext;

    /**
     * コンストラクタ
     * @param tableModel
     * @param tableColumnModel
     * @param tableContext
     */
    public DcmnTableModelParser(TableModel tableModel,
        BsTableColumnModel tableColumnModel,
        BsTableContext tableContext)
        throws Exception {

        this.tableModel = tableModel;
        this.tableColumnModel = tableColumnModel;
        this.tableContext = tableContext;
    }

    public void doParse() throws Exception {

        parseStarted();

        // Row ids are zero-based in the model but are passed one-based, twice, to parsedRow: model
        // row 0 is reported as 1. An empty model goes straight from parseStarted to parseFinished.
        for (int rowId = 0; rowId < tableModel.getRowCount(); rowId++) {
            List<String> valueList = new ArrayList<>();
            // Columns are visited in the column model's order and mapped back with toModelIndex.
            // If that order is model column 2 then 0, the list holds column 2's value first.
            for (int i = 0; i < tableColumnModel.getColumnCount(); i++) {
                int columnId = tableColumnModel.toModelIndex(i);
                Object value = tableModel.getValueAt(rowId, columnId);
                // Each cell is converted with BsStringUtil.toString, so the list holds strings
                // whatever the cell types.
                valueList.add(BsStringUtil.toString(value));
            }

            // 行終了処理
            parsedRow(-1, rowId + 1, rowId + 1, valueList);
        }

        parseFinished();
    }
}
