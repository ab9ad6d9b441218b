/*
 * Supplies the HSQLDB dialect: the driver name, a URL builder with optional ifexists and shutdown
 * properties, and the rules HSQLDB needs for SQL text. SELECT FOR UPDATE is reported unsupported,
 * timestamps and dates use fixed formats, row ranges are appended as LIMIT/OFFSET, and character
 * fields map to CHARACTER VARYING, CHARACTER or CHARACTER LARGE OBJECT. Types not matched in
 * type_CHAR yield null instead of a base-class definition.
 */
package jp.co.talrilia.sql.context;

import java.sql.Types;

import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.sql.SqlConstants;
import jp.co.talrilia.sql.SqlDefinitionCondition;
import jp.co.talrilia.sql.SqlUtil;

/**
 * HSQLDB用の設定を集約するクラスです。<br> 
 */
public class SqlContext_HSQLDB extends SqlContext {

    /**
     * URL接頭辞
     *
     */
    static public enum Protocol {
        
        file("jdbc:hsqldb:file:"),
        mem ("jdbc:hsqldb:mem:"),
        res ("jdbc:hsqldb:res:"),
        ;
        
        public final String value;
        
        Protocol(String value) {
            this.value = value;
        }
    }

    public static final String DRIVER_CLASS_NAME = "org.hsqldb.jdbcDriver";

    public static final String[] DRIVER_CLASS_NAMES = { DRIVER_CLASS_NAME };

    /** VARCHAR型最大サイズ */
    public static final long varcharSizeMax = (long) Math.pow(10, 9);

    /**
     * コンストラクタ 
     * 
     * @param databaseProduct DBMS名
     */
    public SqlContext_HSQLDB(SqlConstants.DatabaseProduct databaseProduct) {

        super(databaseProduct);
    }

    /**
     * 対象のDBが持つ機能の対応/非対応を返します。<br> 
     * 
     * @return boolean DBが機能を持つならtrue、持たないならfalse
     */
    @Override
    public boolean isSupported(Function function) {
        // Only selectForUpdate is reported unsupported; every other Function value returns true.
        switch (function) {
        case selectForUpdate:
            return false;
        default:
            break;
        }
        return true;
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
     * [UPDATE時用]タイムスタンプフォーマットを取得します。<br>
     * 
     * @return タイムスタンプフォーマット
     */
    @Override
    public String getTimestampFormatForUpdate() {
        // Timestamps for updates are written to the second, with no fractional part.
        return "yyyy-MM-dd HH:mm:ss";
    }

    /**
     * [条件用]日付フォーマットを取得します。<br> 
     * 
     * @return 日付フォーマット
     */
    @Override
    public String getDateFormatForCondition() {
        return "yyyy-MM-dd";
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


        // Clauses appear only for positive arguments: limit 10 and offset 0 give srcSql + " LIMIT
        // 10", and 0 and 0 return srcSql unchanged.
        StringBuilder sb = new StringBuilder();
        sb.append(srcSql);
        if (limit > 0) {
            sb.append(" LIMIT " + limit);
        }
        if (offset > 0) {
            sb.append(" OFFSET " + offset);
        }
        return sb.toString();
    }

    // ============================================================================
    // SQL種類
    // ============================================================================

    /**
     * 文字列フィールドのSQL定義文を作成します。<br> 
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
            // The size string comes from SqlUtil.toSizeStrMax, given varcharSizeMax (1000000000)
            // and the field's dataSize.
            definition = "CHARACTER VARYING" + SqlUtil.toSizeStrMax(varcharSizeMax, size);
            break;
        case Types.CHAR:
        case Types.NCHAR:
            definition = "CHARACTER" + SqlUtil.toSizeStrMax(varcharSizeMax, size);
            break;
        case Types.CLOB:
        case Types.NCLOB:
            // Large objects take no size; types not matched above return null rather than the base
            // class definition.
            definition = "CHARACTER LARGE OBJECT";
            break;
        default:
            break;
        }
        return definition;
    }

    public static String cretaeUrl(Protocol protocol, String databaseName, boolean ifexists, boolean shutdown) throws Exception {
        
        StringBuilder sb = new StringBuilder();
        sb.append(protocol.value);
        
        sb.append(databaseName);

        // オプションの指定
        
        if (ifexists) {
            // Options are added only when true: (mem, "db", true, true) gives
            // "jdbc:hsqldb:mem:db;ifexists=true;shutdown=true", and (file, "db", false, false)
            // gives just "jdbc:hsqldb:file:db".
            sb.append(";ifexists=" + ifexists);
        }
        if (shutdown) {
            sb.append(";shutdown=" + shutdown);
        }
        
        return sb.toString();
    }
}
