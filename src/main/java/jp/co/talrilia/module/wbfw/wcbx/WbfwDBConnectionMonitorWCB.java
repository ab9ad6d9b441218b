/*
 * Renders HTML fragments that show the state of a database connection pool: a summary table of
 * four pool settings, and tables of idle and lent connections. Every table is built the same way:
 * a BsTableColumnModel whose columns take their model index from the running column count, then a
 * BsTableModel filled with one Vector per row in that column order, then WbfwHtmlTableCreator
 * turns both into markup returned as a StringBuilder. sqlConnnectionDeatil calls
 * createDBConnectionTable once per queue and joins the results with BR tags and headings.
 * getInvokeMethodCode is static and independent of the rest, resolving the id of the method
 * context that launches this screen.
 */
package jp.co.talrilia.module.wbfw.wcbx;

import java.util.Calendar;
import java.util.Vector;

import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.table.BsTableColumnModel;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.base.table.BsTableUtil;
import jp.co.talrilia.datasource.DtsConnectionManagerImpl;
import jp.co.talrilia.module.wbfw.html.WbfwHtmlTableCreator;
import jp.co.talrilia.module.wbfw.wcb.WbfwAbstractWCB;
import jp.co.talrilia.rmi.common.RmiMethodContext;
import jp.co.talrilia.sql.SqlConnection;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsResourceHolder;
import jp.co.talrilia.web.server.WbxxCmcManager;

/**
 * DBコネクション一覧画面.<br>
 */
public class WbfwDBConnectionMonitorWCB extends WbfwAbstractWCB {

    /** SQL実行接続一覧 · サブメソッド宣言コード */
    public static final String SBMD_sqlConnnectionList = "sqlConnnectionList";

    /** プロパティ表示 · サブメソッド宣言コード */
    public static final String SBMD_propertyDisplay = "propertyDisplay";
    /** プロパティ設定 · サブメソッド宣言コード */
    public static final String SBMD_propertySet = "propertySet";
    /** ログクリア · サブメソッド宣言コード */
    public static final String SBMD_logClear = "logClear";

    /**
     * コンストラクタ.<br>
     */
    public WbfwDBConnectionMonitorWCB() {
    }

    /**
     * WCB起動メソッドコード取得.<br>
     * 
     * @param wcbArg
     * @return
     * @throws Exception
     */
    public static String getInvokeMethodCode(WbsArgument wcbArg) throws Exception {
        // The method context is looked up by the fully qualified class name plus ".primaryMethod",
        // and only its id is returned to the caller.
        WbxxCmcManager cmcManager = WbsResourceHolder.getInstance().cmcManager;
        // This uses the two-argument lookup with no extra key, while the other launch lookups in
        // this package pass a third string.
        RmiMethodContext methodContext = cmcManager.getMethodContextByName(wcbArg, WbfwDBConnectionMonitorWCB.class
                .getName() + ".primaryMethod");
        return methodContext.id;
    }

    /**
     * SQLコネクション管理状況
     * 
     * @param wcbArg
     * @param connectionManager
     * @return
     * @throws Exception
     */
    protected StringBuilder sqlConnnectionSummary(WbsArgument wcbArg, DtsConnectionManagerImpl connectionManager)
            throws Exception {

        /* テーブルカラム情報作成 */
        BsTableColumnModel tableColumnModel = new BsTableColumnModel();
        {
            // These two variables are reused for every column, but a fresh BsTableColumn and
            // MmdField are created each time, so settings on one column never carry over to the
            // next.
            BsTableColumn tableColumn = null;
            MmdField mmdField = null;

            tableColumn = new BsTableColumn();
            mmdField = new MmdField();
            // The declared data class matches what the rows put in this column: each row adds an
            // int literal, autoboxed to Integer.
            mmdField.dataClass = Integer.class;
            tableColumn.setMmdField(mmdField);
            tableColumn.setHeaderValue("No.");
            // The model index is read before addColumn, so it equals the column's position: 0 for
            // "No.", 1 for "item", 2 for "value". Each row Vector below must add its values in
            // this same order.
            tableColumn.setModelIndex(tableColumnModel.getColumnCount());
            tableColumnModel.addColumn(tableColumn);

            tableColumn = new BsTableColumn();
            mmdField = new MmdField();
            mmdField.dataClass = String.class;
            tableColumn.setMmdField(mmdField);
            tableColumn.setHeaderValue("item");
            tableColumn.setModelIndex(tableColumnModel.getColumnCount());
            tableColumnModel.addColumn(tableColumn);

            tableColumn = new BsTableColumn();
            mmdField = new MmdField();
            mmdField.dataClass = String.class;
            tableColumn.setMmdField(mmdField);
            tableColumn.setHeaderValue("value");
            tableColumn.setModelIndex(tableColumnModel.getColumnCount());
            tableColumnModel.addColumn(tableColumn);
        }

        /* テーブルモデル作成 */
        BsTableModel tableModel = new BsTableModel(tableColumnModel);
        {
            // Each row holds number, label and value, in column order. The setting value is turned
            // into a String by BsNumberUtil.toString so that it matches the String type declared
            // for the value column.
            Vector<Object> valueVec;
            valueVec = new Vector<Object>();
            valueVec.add(2);
            valueVec.add("最小接続数");
            valueVec.add(BsNumberUtil.toString(connectionManager.getMinIdle()));
            tableModel.addRow(valueVec);

            valueVec = new Vector<Object>();
            valueVec.add(1);
            valueVec.add("最大接続数");
            valueVec.add(BsNumberUtil.toString(connectionManager.getMaxIdle()));
            tableModel.addRow(valueVec);

            valueVec = new Vector<Object>();
            valueVec.add(3);
            valueVec.add("SQLタイムアウト");
            valueVec.add(BsNumberUtil.toString(connectionManager.getLendingTimeout()));
            tableModel.addRow(valueVec);

            valueVec = new Vector<Object>();
            valueVec.add(4);
            valueVec.add("貸出確認間隔");
            valueVec.add(BsNumberUtil.toString(connectionManager.getValidationInterval()));
            tableModel.addRow(valueVec);
        }

        /* テーブル出力 */
        WbfwHtmlTableCreator htmlTableCreator = new WbfwHtmlTableCreator();
        // createTableColumnList turns the column model into the list form the HTML creator takes.
        // The result is returned as is, so callers append it into a larger page.
        return htmlTableCreator.createTable(wcbArg, BsTableUtil.createTableColumnList(tableColumnModel, true),
                tableModel, null);
    }

    /**
     * Builds the detail part of the page, with a heading and a connection table for the idle queue
     * and then for the lending queue. BR tags go between the sections and after the last one, so
     * the fragment can be appended directly.
     */
    protected StringBuilder sqlConnnectionDeatil(WbsArgument wcbArg, DtsConnectionManagerImpl connectionManager)
            throws Exception {
        StringBuilder sb = new StringBuilder();

        sb.append("<BR>");
        {
            sb.append("待機中");
            // toArray with a zero-length array returns a newly sized SqlConnection array holding
            // the queue's current contents. If the queue is empty the array is empty, and the
            // table gets its header but no rows.
            SqlConnection[] idlingConnections = connectionManager.getIdlingQueue().toArray(new SqlConnection[0]);
            sb.append(createDBConnectionTable(wcbArg, idlingConnections));
        }
        sb.append("<BR>");
        {
            sb.append("使用中");
            // The lending queue is read separately from the idle queue. A connection that moves
            // between the two reads may therefore show in both tables or in neither.
            SqlConnection[] lendingConnections = connectionManager.getLendingQueue().toArray(new SqlConnection[0]);
            sb.append(createDBConnectionTable(wcbArg, lendingConnections));
        }
        sb.append("<BR>");
        {
            sb.append("DB接続数警告閾値超過に関する情報");

        }
        sb.append("<BR>");
        sb.append("<BR>");
        {
            sb.append("SQLタイムアウトに関する情報");

        }
        sb.append("<BR>");
        sb.append("<BR>");
        {
            sb.append("DB接続数超過に関する情報");

        }
        sb.append("<BR>");
        return sb;
    }

    /**
     * Turns an array of connections into a seven-column HTML table with one row per connection, in
     * array order. Time fields holding Long.MAX_VALUE and timeouts of zero or less are put in as
     * null, so those cells show blank instead of a nonsense date or number.
     */
    protected StringBuilder createDBConnectionTable(WbsArgument wcbArg, SqlConnection[] sqlConnArray) throws Exception {

        /* テーブルカラム情報作成 */
        BsTableColumnModel tableColumnModel = new BsTableColumnModel();
        {
            // The column setup follows the same pattern as the summary table: each model index is
            // taken from getColumnCount just before addColumn, giving indexes 0 through 6 in the
            // order listed. The row code below adds values in exactly that order.
            BsTableColumn tableColumn = null;
            MmdField mmdField = null;

            tableColumn = new BsTableColumn();
            mmdField = new MmdField();
            mmdField.dataClass = Integer.class;
            tableColumn.setMmdField(mmdField);
            tableColumn.setHeaderValue("No.");
            tableColumn.setModelIndex(tableColumnModel.getColumnCount());
            tableColumnModel.addColumn(tableColumn);

            tableColumn = new BsTableColumn();
            mmdField = new MmdField();
            mmdField.dataClass = Integer.class;
            tableColumn.setMmdField(mmdField);
            tableColumn.setHeaderValue("hashcode");
            tableColumn.setModelIndex(tableColumnModel.getColumnCount());
            tableColumnModel.addColumn(tableColumn);

            tableColumn = new BsTableColumn();
            mmdField = new MmdField();
            mmdField.dataClass = Calendar.class;
            tableColumn.setMmdField(mmdField);
            tableColumn.setHeaderValue("connect");
            tableColumn.setModelIndex(tableColumnModel.getColumnCount());
            tableColumnModel.addColumn(tableColumn);

            tableColumn = new BsTableColumn();
            mmdField = new MmdField();
            mmdField.dataClass = Long.class;
            // Of the seven columns, only the timeout column has its own format pattern; the others
            // keep the defaults of a fresh MmdField.
            mmdField.fieldDisplay.formatStr = "#,###";
            tableColumn.setMmdField(mmdField);
            tableColumn.setHeaderValue("SQL timeout(ms)");
            tableColumn.setModelIndex(tableColumnModel.getColumnCount());
            tableColumnModel.addColumn(tableColumn);

            tableColumn = new BsTableColumn();
            mmdField = new MmdField();
            mmdField.dataClass = Calendar.class;
            tableColumn.setMmdField(mmdField);
            tableColumn.setHeaderValue("SQL timeout time");
            tableColumn.setModelIndex(tableColumnModel.getColumnCount());
            tableColumnModel.addColumn(tableColumn);

            tableColumn = new BsTableColumn();
            mmdField = new MmdField();
            mmdField.dataClass = Calendar.class;
            tableColumn.setMmdField(mmdField);
            tableColumn.setHeaderValue("start");
            tableColumn.setModelIndex(tableColumnModel.getColumnCount());
            tableColumnModel.addColumn(tableColumn);

            tableColumn = new BsTableColumn();
            mmdField = new MmdField();
            mmdField.dataClass = String.class;
            tableColumn.setMmdField(mmdField);
            tableColumn.setHeaderValue("owner");
            tableColumn.setModelIndex(tableColumnModel.getColumnCount());
            tableColumnModel.addColumn(tableColumn);
        }

        /* テーブルモデル作成 */
        BsTableModel tableModel = new BsTableModel(tableColumnModel);
        // cnt always equals i + 1, so rows are numbered from 1. For example, the third connection
        // in the array gets No. 3.
        int cnt = 0;
        for (int i = 0; i < sqlConnArray.length; i++) {
            SqlConnection sqlConn = sqlConnArray[i];
            cnt++;
            Vector<Object> valueVec;
            valueVec = new Vector<Object>();
            valueVec.add(cnt);
            // The hashcode column is filled from the connection object's hashCode.
            valueVec.add(sqlConn.hashCode());
            /* Long.MAX_VALUE は未設定として空欄表示 */
            if (sqlConn.getCreateTime() == Long.MAX_VALUE) {
                valueVec.add(null);
            } else {
                valueVec.add(BsTimeUtil.toCalendar(sqlConn.getCreateTime()));
            }
            // A timeout of zero or less is left blank. For example, 0 gives null, while 30000 is
            // added as a value and shows under "SQL timeout(ms)".
            if (sqlConn.getLendingTimeout() <= 0) {
                valueVec.add(null);
            } else {
                valueVec.add(sqlConn.getLendingTimeout());
            }
            // This uses the same Long.MAX_VALUE sentinel check as the create time, so a connection
            // with no timeout deadline shows an empty "SQL timeout time" cell.
            if (sqlConn.getLendingTimeoutTime() == Long.MAX_VALUE) {
                valueVec.add(null);
            } else {
                valueVec.add(BsTimeUtil.toCalendar(sqlConn.getLendingTimeoutTime()));
            }
            // The lending start time is added as a Calendar, as the "start" column is
            // declared as Calendar.class.
            if (sqlConn.getLendingStartTime() == Long.MAX_VALUE) {
                valueVec.add(null);
            } else {
                valueVec.add(BsTimeUtil.toCalendar(sqlConn.getLendingStartTime()));
            }
            // The owner is added as returned and fills the last, String-typed column. Every row
            // ends up with exactly seven values, one per column.
            valueVec.add(sqlConn.getOwner());

            tableModel.addRow(valueVec);
        }

        /* テーブル出力 */
        WbfwHtmlTableCreator htmlTableCreator = new WbfwHtmlTableCreator();
        return htmlTableCreator.createTable(wcbArg, BsTableUtil.createTableColumnList(tableColumnModel, true),
                tableModel, null);
    }

}
