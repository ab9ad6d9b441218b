/*
 * Renders HTML tables describing one database table from JDBC DatabaseMetaData: its columns,
 * primary key, imported and exported keys, privileges, user-defined types and version columns.
 * Each method repeats one pattern. It takes the session from wcbArg, creates a statement, runs one
 * metadata query with null catalog and schema (which in JDBC means those are not used to narrow
 * the search), and wraps the result with the statement in SqlResultSet. It then derives table
 * columns from the result's own metadata in the default locale and renders them. RuntimeException
 * and SQLException become the message text in the returned HTML; other exceptions propagate, and
 * the statement is closed in finally.
 */
package jp.co.talrilia.module.wbfw.wcbx;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Locale;

import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.etc.sql.ScfMmdServerUtil;
import jp.co.talrilia.module.wbfw.html.WbfwHtmlTableCreator;
import jp.co.talrilia.module.wbfw.wcb.WbfwAbstractWCB;
import jp.co.talrilia.rmi.common.RmiMethodContext;
import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.sql.SqlStatement;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsResourceHolder;
import jp.co.talrilia.web.server.WbxxCmcManager;

/**
 * DB使用情報表示WCB.<br>
 *  
 */
public class WbfwDatabaseColumnListWCB extends WbfwAbstractWCB {

    /**
     * コンストラクタ.<br>
     */
    public WbfwDatabaseColumnListWCB() {
    }

    /**
     * WCB起動メソッドコード取得.<br>
     * 
     * @param wcbArg
     * @return
     * @throws Exception
     */
    public static String getInvokeMethodCode(WbsArgument wcbArg) throws Exception {
        WbxxCmcManager cmcManager = WbsResourceHolder.getInstance().cmcManager;
        RmiMethodContext methodContext = cmcManager.getMethodContextByName(wcbArg, WbfwDatabaseColumnListWCB.class
                .getName()
                + ".primaryMethod", "dbColumnList");
        return methodContext.id;
    }

    /** カラム情報表示. */
    protected StringBuilder createColumnListHtml(WbsArgument wcbArg, String tableName) throws Exception {
        StringBuilder sb = new StringBuilder();

        // The session is fetched with this WCB passed in, and its connection supplies both the
        // statement and the metadata.
        DtsSession dtsSession = wcbArg.getDtsSession(this);

        /* SQL実行 */
        SqlStatement stmt = dtsSession.getConnection().createStatement();
        try {
            // In JDBC the table argument of getColumns is a pattern, so '_' and '%' in tableName
            // act as wildcards. The null column pattern returns every column.
            ResultSet tmpRs = dtsSession.getConnection().getMetaData().getColumns(null, null, tableName, null);
            SqlResultSet rs = new SqlResultSet(tmpRs, stmt);

            /* カラム情報作成 */
            List<BsTableColumn> tableColumnList = ScfMmdServerUtil.createTableColumnList(dtsSession,
                    rs.getMetaData(), Locale.getDefault(), null);

            /* テーブル出力 */
            WbfwHtmlTableCreator htmlTableCreator = new WbfwHtmlTableCreator();
            sb.append(htmlTableCreator.createTable(wcbArg, tableColumnList, rs));
            rs.close();
        } catch (RuntimeException ex) {
            sb.append(ex.getMessage());
            return sb;
        } catch (SQLException ex) {
            sb.append(ex.getMessage());
            return sb;
        } catch (Exception ex) {
            throw ex;
        } finally {
            stmt.close();
        }
        return sb;
    }

    /** 主キー情報表示. */
    protected StringBuilder createPrimaryKeyHtml(WbsArgument wcbArg, String tableName) throws Exception {
        StringBuilder sb = new StringBuilder(2048);

        DtsSession dtsSession = wcbArg.getDtsSession(this);

        /* SQL実行 */
        SqlStatement stmt = dtsSession.getConnection().createStatement();
        try {
            // Unlike getColumns, getPrimaryKeys takes an exact table name, not a pattern, and
            // returns one row per key column.
            ResultSet tmpRs = dtsSession.getConnection().getMetaData().getPrimaryKeys(null, null, tableName);
            SqlResultSet rs = new SqlResultSet(tmpRs, stmt);

            /* カラム情報作成 */
            List tableColumnList = ScfMmdServerUtil.createTableColumnList(dtsSession, rs.getMetaData(), Locale
                    .getDefault(), null);

            /* テーブル出力 */
            WbfwHtmlTableCreator htmlTableCreator = new WbfwHtmlTableCreator();
            sb.append(htmlTableCreator.createTable(wcbArg, tableColumnList, rs));
        } catch (RuntimeException ex) {
            sb.append(ex.getMessage());
            return sb;
        } catch (SQLException ex) {
            sb.append(ex.getMessage());
            return sb;
        } catch (Exception ex) {
            throw ex;
        } finally {
            stmt.close();
        }
        return sb;
    }

    /** 外部キー情報の表示. */
    protected StringBuilder createImportedKeyHtml(WbsArgument wcbArg, String tableName) throws Exception {
        StringBuilder sb = new StringBuilder(2048);

        DtsSession dtsSession = wcbArg.getDtsSession(this);

        /* SQL実行 */
        SqlStatement stmt = dtsSession.getConnection().createStatement();
        try {
            // getImportedKeys lists the primary key columns that this table's foreign keys refer
            // to, one row per foreign key column.
            ResultSet tmpRs = dtsSession.getConnection().getMetaData().getImportedKeys(null, null, tableName);
            SqlResultSet rs = new SqlResultSet(tmpRs, stmt);

            /* カラム情報作成 */
            List<BsTableColumn> tableColumnList = ScfMmdServerUtil.createTableColumnList(dtsSession,
                    rs.getMetaData(), Locale.getDefault(), null);

            /* テーブル出力 */
            WbfwHtmlTableCreator htmlTableCreator = new WbfwHtmlTableCreator();
            sb.append(htmlTableCreator.createTable(wcbArg, tableColumnList, rs));
            rs.close();
        } catch (RuntimeException ex) {
            sb.append(ex.getMessage());
            return sb;
        } catch (SQLException ex) {
            sb.append(ex.getMessage());
            return sb;
        } catch (Exception ex) {
            throw ex;
        } finally {
            stmt.close();
        }
        return sb;
    }

    /** 外部キー情報の表示. */
    public StringBuilder createExportedKeyHtml(WbsArgument wcbArg, String tableName) throws Exception {
        StringBuilder sb = new StringBuilder(2048);

        DtsSession dtsSession = wcbArg.getDtsSession(this);

        /* SQL実行 */
        SqlStatement stmt = dtsSession.getConnection().createStatement();
        try {
            // getExportedKeys lists the foreign key columns in other tables that refer to this
            // table's primary key.
            ResultSet tmpRs = dtsSession.getConnection().getMetaData().getExportedKeys(null, null, tableName);
            SqlResultSet rs = new SqlResultSet(tmpRs, stmt);

            /* カラム情報作成 */
            List<BsTableColumn> tableColumnList = ScfMmdServerUtil.createTableColumnList(dtsSession,
                    rs.getMetaData(), Locale.getDefault(), null);

            /* テーブル出力 */
            new WbfwHtmlTableCreator();

            WbfwHtmlTableCreator htmlTableCreator = new WbfwHtmlTableCreator();
            sb.append(htmlTableCreator.createTable(wcbArg, tableColumnList, rs));
            rs.close();
        } catch (RuntimeException ex) {
            sb.append(ex.getMessage());
            return sb;
        } catch (SQLException ex) {
            sb.append(ex.getMessage());
            return sb;
        } catch (Exception ex) {
            throw ex;
        } finally {
            stmt.close();
        }
        return sb;
    }

    /** 権限マトリクス表示. */
    protected StringBuilder createPrivilegeHtml(WbsArgument wcbArg, String tableName) throws Exception {
        StringBuilder sb = new StringBuilder(2048);

        DtsSession dtsSession = wcbArg.getDtsSession(this);

        /* SQL実行 */
        SqlStatement stmt = dtsSession.getConnection().createStatement();
        try {
            // getTablePrivileges takes a table name pattern, so wildcards in tableName can match
            // several tables. Each returned row is one privilege on one table.
            ResultSet tmpRs = dtsSession.getConnection().getMetaData().getTablePrivileges(null, null, tableName);
            SqlResultSet rs = new SqlResultSet(tmpRs, stmt);

            /* カラム情報作成 */
            List<BsTableColumn> tableColumnList = ScfMmdServerUtil.createTableColumnList(dtsSession,
                    rs.getMetaData(), Locale.getDefault(), null);

            /* テーブル出力 */
            WbfwHtmlTableCreator htmlTableCreator = new WbfwHtmlTableCreator();
            sb.append(htmlTableCreator.createTable(wcbArg, tableColumnList, rs));
        } catch (RuntimeException ex) {
            sb.append(ex.getMessage());
            return sb;
        } catch (SQLException ex) {
            sb.append(ex.getMessage());
            return sb;
        } catch (Exception ex) {
            throw ex;
        } finally {
            stmt.close();
        }
        return sb;
    }

    /** ユーザ定義のタイプ情報. */
    protected StringBuilder createUDTsHtml(WbsArgument wcbArg, String tableName) throws Exception {
        StringBuilder sb = new StringBuilder(2048);

        DtsSession dtsSession = wcbArg.getDtsSession(this);

        /* SQL実行 */
        SqlStatement stmt = dtsSession.getConnection().createStatement();
        try {
            // Here tableName is passed as the type name pattern, so it is matched against
            // user-defined type names, not table names. The null types array means no filter by
            // type.
            ResultSet tmpRs = dtsSession.getConnection().getMetaData().getUDTs(null, null, tableName, null);
            SqlResultSet rs = new SqlResultSet(tmpRs, stmt);

            /* カラム情報作成 */
            List<BsTableColumn> tableColumnList = ScfMmdServerUtil.createTableColumnList(dtsSession,
                    rs.getMetaData(), Locale.getDefault(), null);

            /* テーブル出力 */
            WbfwHtmlTableCreator htmlTableCreator = new WbfwHtmlTableCreator();
            sb.append(htmlTableCreator.createTable(wcbArg, tableColumnList, rs));
            rs.close();
        } catch (RuntimeException ex) {
            sb.append(ex.getMessage());
            return sb;
        } catch (SQLException ex) {
            sb.append(ex.getMessage());
            return sb;
        } catch (Exception ex) {
            throw ex;
        } finally {
            stmt.close();
        }
        return sb;
    }

    /** バージョンカラム. */
    protected StringBuilder createVersionColumnHtml(WbsArgument wcbArg, String tableName) throws Exception {
        StringBuilder sb = new StringBuilder(2048);

        DtsSession dtsSession = wcbArg.getDtsSession(this);

        /* SQL実行 */
        SqlStatement stmt = dtsSession.getConnection().createStatement();
        try {
            // In JDBC, getVersionColumns returns the columns that are updated automatically
            // whenever any value in a row of the table changes.
            ResultSet tmpRs = dtsSession.getConnection().getMetaData().getVersionColumns(null, null, tableName);
            SqlResultSet rs = new SqlResultSet(tmpRs, stmt);

            /* カラム情報作成 */
            List<BsTableColumn> tableColumnList = ScfMmdServerUtil.createTableColumnList(dtsSession,
                    rs.getMetaData(), Locale.getDefault(), null);

            /* テーブル出力 */
            WbfwHtmlTableCreator htmlTableCreator = new WbfwHtmlTableCreator();
            sb.append(htmlTableCreator.createTable(wcbArg, tableColumnList, rs));
            rs.close();
        } catch (RuntimeException ex) {
            sb.append(ex.getMessage());
            return sb;
        } catch (SQLException ex) {
            sb.append(ex.getMessage());
            return sb;
        } catch (Exception ex) {
            throw ex;
        } finally {
            stmt.close();
        }
        return sb;
    }

}
