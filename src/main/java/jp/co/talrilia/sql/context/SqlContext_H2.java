/*
 * Supplies the H2 dialect: the driver name, a connection URL builder with optional IFEXISTS and
 * close-on-exit settings, and the hooks that read table metadata and define columns. Names used
 * for metadata lookups are uppercased. For integer columns, fixed digit counts replace the sizes
 * that come from the base metadata, and some precisions read from ResultSetMetaData are overridden
 * as well. convertSql rewrites SQL text by removing or replacing a few DDL fragments, and when
 * JDBC values are converted, H2 Interval values become null while all others go to the base class.
 */
package jp.co.talrilia.sql.context;

import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.Map;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.mmd.MmdModel;
import jp.co.talrilia.sql.SqlConnection;
import jp.co.talrilia.sql.SqlConstants;
import jp.co.talrilia.sql.SqlDefinitionCondition;
import jp.co.talrilia.sql.SqlUtil;

import org.h2.api.Interval;

/**
 * H2用の設定を集約するクラスです。<br>
 */
public class SqlContext_H2 extends SqlContext {

    /**
     * URL接頭辞
     *
     */
    static public enum Protocol {
        
        file("jdbc:h2:file:"),
        mem ("jdbc:h2:mem:"),
        tcp ("jdbc:h2:tcp:"),
        ;
        
        public final String value;
        
        Protocol(String value) {
            this.value = value;
        }
    }
    
    public static final String DRIVER_CLASS_NAME = "org.h2.Driver";
    public static final String[] DRIVER_CLASS_NAMES = { DRIVER_CLASS_NAME };

    /** VARCHAR型最大サイズ */
    public static final long varcharSizeMax = (long) Math.pow(10, 9);

    /**
     * コンストラクタ 
     * 
     * @param databaseProduct DBMS名
     */
    public SqlContext_H2(SqlConstants.DatabaseProduct databaseProduct) {

        super(databaseProduct);
    }

    /**
     * ドライバクラス名を取得します。<br> 
     * 
     * @return ドライバクラス名
     */
    @Override
    public String[] getDriverClassNames() {

        return DRIVER_CLASS_NAMES;
    }

    /**
     * メタデータ用にオブジェクト名を大文字に変換します。<br>
     * 
     * @param objectName オブジェクト名
     * @return 変換後のオブジェクト名
     */
    @Override
    public String reformForMetadata(String objectName) throws Exception {
        // A null name is passed through unchanged instead of throwing.
        if (objectName == null) {
            return null;
        }
        return objectName.toUpperCase();
    }

    /**
     * MMDモデルメタ情報を作成します。<br> 
     * 
     * @param sqlConn SQL接続
     * @param tableName テーブル名
     * @param doGetKey キー項目取得Yes/No
     * @return MMDモデル
     * @throws Exception 例外
     */
    @Override
    public MmdModel createModelMetaData(SqlConnection sqlConn, String tableName, boolean doGetKey) throws Exception {

        MmdModel mmdSrcModel = super.createModelMetaData(sqlConn, tableName, doGetKey);

        // Fields are changed in place on the model the base class built, and that same object is
        // returned.
        for (int i = 0; i < mmdSrcModel.getFieldCount(); i++) {
            MmdField field = mmdSrcModel.getField(i);

            // Each size is the digit count of the type's largest value: 127 has 3, 32767 has 5,
            // 2147483647 has 10, and 9223372036854775807 has 19.
            switch (field.sqlTypeId) {
            case Types.TINYINT:
                field.dataSize = 3;
                break;
            case Types.BIGINT:
                field.dataSize = 19;
                break;
            case Types.INTEGER:
                field.dataSize = 10;
                break;
            case Types.SMALLINT:
                field.dataSize = 5;
                break;
            default:
                break;
            }
        }
        return mmdSrcModel;
    }

    // ============================================================================
    // SQL種類
    // ============================================================================

    /**
     * 文字列フィールドのSQL定義文を作成します。
     * 
     * @param field MMDフィールド
     * @return SQL定義文
     */
    @Override
    public String type_CHAR(MmdField field, SqlDefinitionCondition definitionCondition) throws Exception {

        String definition = null;
        int size = field.dataSize;
        switch (field.sqlTypeId) {
        case Types.VARCHAR:
        case Types.NVARCHAR:
        case Types.LONGVARCHAR:
        case Types.LONGNVARCHAR:
            // Variable types become CHARACTER VARYING and fixed types CHARACTER, each followed by
            // the size string SqlUtil.toSizeStrMax builds from varcharSizeMax and the field size.
            definition = "CHARACTER VARYING" + SqlUtil.toSizeStrMax(varcharSizeMax, size);
            break;
        case Types.CHAR:
        case Types.NCHAR:
            definition = "CHARACTER" + SqlUtil.toSizeStrMax(varcharSizeMax, size);
            break;
        case Types.CLOB:
        case Types.NCLOB:
            // Large objects get no size; types not matched here return null without consulting the
            // base class.
            definition = "CHARACTER LARGE OBJECT";
            break;
        default:
            break;
        }
        return definition;
    }

    /**
     * JDBC返却値を共通型（MMDフィールド型）の値に変換します。<br> 
     * 
     * @param jdbcValue JDBC返却値
     * @return 共通型（MMDフィールド型）の値
     */
    @Override
    public Object toCommonTypeValue(Object jdbcValue) throws Exception {

        if (jdbcValue == null) {
            return null;
        }

        Class jdbcValueClass = jdbcValue.getClass();

        Object commonValue = null;

        // isAssignableFrom also matches subclasses of Interval, so they take the same branch.
        if (Interval.class.isAssignableFrom(jdbcValueClass)) {
            // Interval型は変換せず、nullを返す
            Interval interval = (Interval) jdbcValue;
        } else {
            // 他の方法に回す
            commonValue = super.toCommonTypeValue(jdbcValue);
        }

        return commonValue;
    }



    /**
     * SQL文を、H2用に変換します。<br> 
     * 
     * @param sql SQL文
     * @param paramMap パラメータ情報
     * @param baseSqlContext SqlContext
     * @return DB別変換後SQL文
     */
    @Override
    public String convertSql(String sql, Map<String, String> paramMap, SqlContext baseSqlContext) throws Exception {

        // without time zone は必要ない
        String sqlWk = sql;
        // Only the matched text is removed and the surrounding spaces stay, so "timestamp without
        // time zone" becomes "timestamp ".
        sqlWk = BsStringUtil.replace(sqlWk, "without time zone", "", false);
        sqlWk = BsStringUtil.replace(sqlWk, "USING btree", "", false);
        // Example: "ALTER TABLE ONLY t ADD ..." becomes "ALTER TABLE t ADD ...".
        sqlWk = BsStringUtil.replace(sqlWk, "ALTER TABLE ONLY" , "ALTER TABLE", false);
        
        return sqlWk;
    }

    /**
     * 範囲のSQL文を作成します。
     * 
     * @param srcSql SQL文
     * @param limit 取得件数
     * @param offset 開始位置
     * @return SQL文
     * @throws Exception 例外
     */
    @Override
    public String setLimit(String srcSql, long limit, long offset) throws Exception {

        // Only positive values add a clause: limit 5 and offset 0 append just " LIMIT 5", and 0
        // and 0 return srcSql as it is.
        StringBuilder sb = new StringBuilder(srcSql.length() + 20);
        sb.append(srcSql);
        if (limit > 0) {
            sb.append(" LIMIT " + limit);
        }
        if (offset > 0) {
            sb.append(" OFFSET " + offset);
        }
        return sb.toString();
    }

    /**
     * 精度を取得します<br> 
     * 
     * @param rsmd ResultSetMetaData
     * @param columnIndex カラムインデックス
     * @param sqlTypeId SQLタイプID
     * @return 精度
     * @throws Exception 例外
     */
    @Override
    public int getPrecision(ResultSetMetaData rsmd, int columnIndex, int sqlTypeId) throws Exception {
        // The driver's precision is kept unless it is overridden below: BIGINT is forced to 19 and
        // INTEGER to 10, while TINYINT, SMALLINT and every other type keep the driver value.
        int precision = rsmd.getPrecision(columnIndex);
        
        switch (sqlTypeId) {
        case Types.TINYINT:
            break;
        case Types.BIGINT:
            precision = 19;
            break;
        case Types.INTEGER:
            precision = 10;
            break;
        case Types.SMALLINT:
            break;
        default:
            break;
        }
        
        return precision;
    }
    
    /**
     * URLを作成
     * @param protocol プロトコル
     * @param databaseName データベース名
     * @param ifExists IFEXISTSオプション
     * @param dbCloseOnTerminate DB_CLOSE_ON_EXITオプション
     * @return URL
     */
    static public String cretaeUrl(Protocol protocol, String databaseName, boolean ifExists, boolean dbCloseOnTerminate) throws Exception {
        
        StringBuilder sb = new StringBuilder();
        sb.append(protocol.value);
        
        sb.append(databaseName);

        // オプションの指定
        
        if (ifExists) {
            // Options are appended only when true, e.g. (mem, "db", true, true) gives
            // "jdbc:h2:mem:db;IFEXISTS=true;DB_CLOSE_ON_EXIT=true;DB_CLOSE_DELAY=-1".
            sb.append(";IFEXISTS=" + ifExists);
        }
        // DB_CLOSE_DELAY=-1 is appended together with DB_CLOSE_ON_EXIT, so the two settings always
        // appear as a pair.
        if (dbCloseOnTerminate) {
            // 終了時に閉じる(それまでは最後のコネクションが返されても閉じない)
            sb.append(";DB_CLOSE_ON_EXIT=" + dbCloseOnTerminate + ";DB_CLOSE_DELAY=-1");
        }
        
        return sb.toString();
    }
}
