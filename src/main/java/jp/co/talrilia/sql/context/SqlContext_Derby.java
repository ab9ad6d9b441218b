/*
 * Supplies the embedded Apache Derby dialect: the driver name, a connection URL builder, a static
 * shutdown helper and the mapping from field metadata to Derby column types. Column SQL types are
 * looked up with uppercased table and column names, and setLimit leaves queries unchanged, so no
 * row range is applied in the SQL text. Character fields too long for VARCHAR are handed to the
 * base class as CLOB, and binary fields become sized BLOBs. shutdown has to tell a successful
 * shutdown, which the driver reports as an SQLException, apart from a real failure.
 */
package jp.co.talrilia.sql.context;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Types;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.mmd.MmdUtil;
import jp.co.talrilia.sql.SqlConnection;
import jp.co.talrilia.sql.SqlConstants;
import jp.co.talrilia.sql.SqlDefinitionCondition;

public class SqlContext_Derby extends SqlContext {
    
    /**
     * URL接頭辞
     *
     */
    static public enum Protocol {
        
        /**
         * Its value equals URL_PREFIX; cretaeUrl builds URLs from this value, while shutdown uses
         * URL_PREFIX.
         */
        file("jdbc:derby:"),
        ;
        
        public final String value;
        
        Protocol(String value) {
            this.value = value;
        }
        
    }

    public static final String DRIVER_CLASS_NAME = "org.apache.derby.jdbc.EmbeddedDriver";

    public static final String[] DRIVER_CLASS_NAMES = { DRIVER_CLASS_NAME };

    // VARCHAR型の最大サイズは32672
    public final int VARCHAR_MAX = 32672;
    // CLOB,BLOB型の最大サイズは2^31-1 まで
    public final int CLOB_MAX = Integer.MAX_VALUE;
    
    public static final String URL_PREFIX = "jdbc:derby:";
    
    // DB終了時オプション
    public static final String shutdown_true = "shutdown=true" ;
    
    /** Derby SQL状態 */
    public static final String SQL_STATE_XJ004 = "XJ004";
    
    /** Derby SQL状態：全体シャットダウン正常終了 */
    public static final String SQL_STATE_XJ015 = "XJ015";

    /** Derby SQL状態：データベースシャットダウン正常終了 */
    public static final String SQL_STATE_08006 = "08006";

    /**
     * コンストラクタ
     * 
     * @param databaseProduct DBMS名
     */
    public SqlContext_Derby(SqlConstants.DatabaseProduct databaseProduct) {

        super(databaseProduct);
    }

    /**
     * ドライバクラス名を取得します。
     * 
     * @return ドライバクラス名
     */
    @Override
    public String[] getDriverClassNames() {

        return DRIVER_CLASS_NAMES;
    }
    
    /**
     * Both names are uppercased before the base lookup, so "orders" is looked up as "ORDERS"; a
     * null name throws NullPointerException from toUpperCase.
     */
    @Override
    public int getSqlType(SqlConnection sqlConn, String tableName, String columnName) throws Exception {
        // テーブル名、カラム名は大文字変換を行う
        String tableName2 = tableName.toUpperCase();
        String columnName2 = columnName.toUpperCase();
        return super.getSqlType(sqlConn, tableName2, columnName2);
    }
    
    /**
     * 範囲のSQL文を作成します。
     * 範囲の指定は付加せず、SQL文をそのまま返します。
     * 
     * @param srcSql SQL文
     * @param limit 取得件数
     * @param offset 開始位置
     * @return SQL文
     * @throws Exception 例外
     */
    @Override
    public String setLimit(String srcSql, long limit, long offset) throws Exception {

        // limit and offset are ignored, so callers receive every row the query returns.
        return srcSql;
    }
    
    /**
     * SQL条件用の日時文字列フォーマットを取得します。<br>
     * 
     * @return SQL条件用の日時文字列フォーマット
     */
    @Override
    public String getDateTimeFormatForCondition() {
        // Second precision with no fractional part, in year-month-day order on a 24-hour clock.
        return "yyyy-MM-dd HH:mm:ss";
    }

    // ============================================================================
    // SQL種類
    // ============================================================================

    /**
     * 数値フィールドのSQL定義文を作成します。
     * 
     * @param field MMDフィールド
     * @return SQL定義文
     */
    @Override
    public String type_NUMBER(MmdField field, SqlDefinitionCondition definitionCondition) throws Exception {

        String definition = null;
        // Only TINYINT is rewritten, to SMALLINT; every other numeric type uses the base class
        // definition.
        switch (field.sqlTypeId) {
        case Types.TINYINT:
            definition = "SMALLINT";
            break;
        default:
            definition = super.type_NUMBER(field, definitionCondition);
        }
        return definition;
    }
    
    /**
     * 文字列フィールドのSQL定義文を作成します。
     * 
     * @param field MMDフィールド
     * @return SQL定義文
     */
    @Override
    public String type_CHAR(MmdField field, SqlDefinitionCondition definitionCondition) throws Exception {

        String definition = null;
        switch (field.sqlTypeId) {
        case Types.VARCHAR:
        case Types.LONGVARCHAR:
            if (field.dataSize <= VARCHAR_MAX) {
                definition = "VARCHAR" + MmdUtil.toSizeStr(field.dataSize);
            } else {
                // VARCHAR型のサイズ上限を超える場合はCLOB型とする
                definition = super.type_CHAR(Types.CLOB, field.dataSize);
            }
            break;
        default:
            // CHAR, CLOB and all other character types go to the base class unchanged.
            definition = super.type_CHAR(field, definitionCondition);
        }
        return definition;
    }
    
    /**
     * バイナリフィールドのSQL定義文を作成します。<br>
     * 
     * @param field MMDフィールド
     * @return SQL定義文
     */
    @Override
    public String type_BINARY(MmdField field, SqlDefinitionCondition definitionCondition) throws Exception {

        // sqlTypeId is not checked, so every field routed here becomes BLOB with its dataSize
        // appended.
        return "BLOB" + MmdUtil.toSizeStr(field.dataSize);
    }
    
    /**
     * Opening a connection on a URL ending in ";shutdown=true" performs the shutdown; an empty
     * dbDir targets the whole Derby system instead of one database.
     */
    public static void shutdown(String dbDir) throws Exception {
        try {
            String url = null;
            if (BsStringUtil.isEmpty(dbDir)) {
                url = URL_PREFIX + ";" + shutdown_true;
            } else {
                url = URL_PREFIX + dbDir + ";" + shutdown_true;
            }
            BsLogUtil.debug("shutdown:url=" + url );
            // A successful shutdown surfaces as an SQLException, so the catch block below decides
            // whether the call succeeded.
            DriverManager.getConnection(url);
        } catch (SQLException ex) {

            String sqlState = ex.getSQLState();
            
            BsLogUtil.debug("ex.getSQLState()=" + sqlState);

            String successSqlState = null;
            
            // 正常終了のSQL状態のチェック
            if (BsStringUtil.isEmpty(dbDir)) {
                // A whole-system shutdown is expected to report XJ015 and a single-database
                // shutdown 08006; any other state is rethrown to the caller.
                successSqlState = SQL_STATE_XJ015;
            } else {
                successSqlState = SQL_STATE_08006;
            }
            if (!BsStringUtil.equals(ex.getSQLState(), successSqlState)) {
                throw ex;
            }
            
            // 正常終了、ここを通るのが正常ルート
            BsLogUtil.debug("正常終了");
        }
    }
    
    public static String cretaeUrl(Protocol protocol, String databaseName, boolean create) throws Exception {
        
        StringBuilder sb = new StringBuilder();
        sb.append(protocol.value);
        
        sb.append(databaseName);
        
        // DB作成オプションの指定
        if (create) {
            // With create true, (file, "db", true) yields "jdbc:derby:db;create=true"; with false
            // nothing is appended after the name.
            sb.append(";create=" + create);
        }
        
        return sb.toString();
    }
}
