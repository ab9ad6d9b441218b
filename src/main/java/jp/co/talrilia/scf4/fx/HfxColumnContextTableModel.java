/*
 * Exposes a list of ScfColumnContext entries to Swing tables, one row per entry. Column 0 shows
 * the entry's header value and column 1 its index. Column 1 is also the only column that takes
 * edits, and those edits are written straight into the entry objects of the list handed to the
 * constructor.
 */
package jp.co.talrilia.scf4.fx;

import java.util.List;

import javax.swing.table.AbstractTableModel;

import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.scf4.table.ScfColumnContext;

/**
 * 列情報用テーブルモデル。
 */
public class HfxColumnContextTableModel extends AbstractTableModel {

    /** シリアルバージョンUID */
    private static final long serialVersionUID = 4467589471525321018L;

    /**
     * 列項目リスト
     */
    private List<ScfColumnContext> columnContextList;

    /**
     * インスタンス生成。
     * @param columnContextList 列項目リスト
     * @throws Exception 例外
     */
    public HfxColumnContextTableModel(List<ScfColumnContext> columnContextList) throws Exception {
        // The list reference is kept as given, so the row count and values follow later changes to
        // that list.
        this.columnContextList = columnContextList;
    }

    /**
     *  {@inheritDoc}
     */
    @Override
    public int getColumnCount() {
        return 3;
    }

    /**
     *  {@inheritDoc}
     */
    @Override
    public Class<?> getColumnClass(int columnId) {
        return Object.class;
    }

    /**
     *  {@inheritDoc}
     */
    @Override
    public int getRowCount() {
        return this.columnContextList.size();
    }

    /**
     *  {@inheritDoc}
     */
    @Override
    public Object getValueAt(int rowId, int columnId) {

        ScfColumnContext columnContext = this.columnContextList.get(rowId);
        Object value = null;
        // Columns other than 0 and 1 match no case, so the cell value stays null.
        switch (columnId) {
        case 0:{
            value = columnContext.headerValue;
            break;
        }
        case 1:{
            value = columnContext.index;
            break;
        }
        }
        return value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setValueAt(Object value, int rowId, int columnId) {

        ScfColumnContext columnContext = this.columnContextList.get(rowId);
        switch (columnId) {
        case 1:{
            // Edited values are parsed to an integer with -1 passed as the fallback, so input such
            // as "3" sets the index to 3.
            columnContext.index = BsNumberUtil.parseInteger(value, -1);
            break;
        }
        }
    }
}
