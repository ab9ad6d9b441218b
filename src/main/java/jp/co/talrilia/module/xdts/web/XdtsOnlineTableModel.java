/*
 * Table model that feeds rows from a JDBC ResultSet. A forward-only result set is read in full up
 * front and handed over with addRowList. For a scrollable one, only the row count is taken, and
 * rows are fetched on demand by index through loadRow(int). The connection behind the result set
 * is closed when there is no data or once every row has been fetched.
 */
package jp.co.talrilia.module.xdts.web;

import java.io.Closeable;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.scf4.table.ScfOnlineTableModel;

/**
 * データテーブルモデル
 */
public class XdtsOnlineTableModel extends ScfOnlineTableModel implements Closeable {

    /* ResultSet */

    /**
     * ResultSet
     */
    private ResultSet rs;

    /**
     * @return ResultSet
     */
    public ResultSet geResultSet() {
        return rs;
    }

    /**
     * ResultSetセット
     * @param rs
     * @throws Exception
     */
    public void setResultSet(ResultSet rs) throws Exception {
        this.rs = rs;

        int rowCount = 0;

        // A forward-only cursor cannot seek, so every row must be read now; progress is logged
        // every 1000 rows.
        if (rs.getType() == ResultSet.TYPE_FORWARD_ONLY) {
            BsLogUtil.info("setResultSet:TYPE_FORWARD_ONLY");
            // 全行を先読みする
            List<List> rowList = new ArrayList<List>();
            while (rs.next()) {
                rowCount++;
                if (rowCount % 1000 == 0) {
                    BsLogUtil.info("rowCount=" + BsNumberUtil.toString(rowCount));
                }
                List row = loadRow(rs);
                rowList.add(row);
            }
            addRowList(rowList);
        } else {
            // NOTE:TYPE_SCROLL_INSENSITIVE, CONCUR_READ_ONLY
            //      TYPE_SCROLL_SENSITIVE,   CONCUR_READ_ONLY
            if (rs.last()) {
                rowCount = rs.getRow();
            }
            setRowCount(rowCount);
            // no data
            if (rowCount <= 0) {
                close();
            }
        }
    }

    /* 読み込み済み行管理用変数 */

    /**
     * 読み込み済み行ＩＤリスト
     */
    private List<Integer> loadedRowIdList = new ArrayList<Integer>();

    /* ScfOnlineTableModel */

    /**
     * {@inheritDoc}
     */
    @Override
    protected List loadRow(int rowId) throws Exception {
        List row = null;
        if (rs.getType() == ResultSet.TYPE_FORWARD_ONLY) {
            BsLogUtil.error("loadRow:rs.getType()=TYPE_FORWARD_ONLY");
        } else {
            // rowId is 0-based while absolute() is 1-based, so rowId 0 reads row 1.
            rs.absolute(rowId + 1);
            row = loadRow(rs);

            // 読み込んだ行を記憶
            if (!loadedRowIdList.contains(rowId)) {
                loadedRowIdList.add(rowId);
                // 読み込み終了
                if (loadedRowIdList.size() == getRowCount()) {
                    close();
                }
            }
        }
        return row;
    }

    /**
     * 行ロード
     * @param rs
     * @return List
     * @throws Exception
     */
    protected List loadRow(ResultSet rs) throws Exception {
        List row = new ArrayList();
        for (int i = 0; i < rs.getMetaData().getColumnCount(); i++) {
            // JDBC column indexes start at 1.
            int columnIndex = i + 1;
            Object value = rs.getObject(columnIndex);
            row.add(value);
        }
        return row;
    }

    /* クローズ関連 */

    /**
     * {@inheritDoc}
     */
    @Override
    public void close() {
        BsLogUtil.debug("XdtsOnlineTableModel#close:rs=" + rs);
        if (rs != null) {
            try {
                if (!rs.isClosed()) {
                    // コネクションごとクローズする
                    rs.getStatement().getConnection().close();
                }
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }
        rs = null;
    }
}
