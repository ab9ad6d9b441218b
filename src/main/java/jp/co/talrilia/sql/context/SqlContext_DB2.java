/*
 * Supplies the DB2 dialect for the SqlContext framework: the JDBC driver name and default port
 * 50000, which features are reported as unsupported, how characters are escaped in literals, and
 * how field metadata becomes column definitions. The type methods switch on field.sqlTypeId and
 * return null when no DB2 type is chosen, while numeric types outside TINYINT, NUMERIC and DECIMAL
 * go to the base class. Row ranges are appended as LIMIT/OFFSET text and substrings are built as
 * SUBSTR calls. The escape map is built on the first request and kept in an instance field, so
 * later calls return the same map object.
 */
package jp.co.talrilia.sql.context;

import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

import jp.co.talrilia.base.core.BsUnicode;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.mmd.MmdUtil;
import jp.co.talrilia.sql.SqlConstants;
import jp.co.talrilia.sql.SqlDefinitionCondition;

/**
 * DB2用の設定を集約するクラスです。<br>
 */
public class SqlContext_DB2 extends SqlContext {

    /**
     * getDriverClassNames hands out the static array below, so every caller sees the same array
     * object holding just this one name.
     */
    public static final String DRIVER_CLASS_NAME = "com.ibm.db2.jcc.DB2Driver";
    public static final String[] DRIVER_CLASS_NAMES = { DRIVER_CLASS_NAME };

    /** ポート番号デフォルト値 */
    public static final int PORT_DEFAULT = 50000;
    /** エスケープ文字マップ */
    private Map<Character, String> escapeCharacterMap = null;

    /**
     * 対象のDBが持つ機能の対応/非対応を返します。<br>
     */
    @Override
    public boolean isSupported(Function function) {
        // Only resultSetScroll is reported unsupported; every other Function value falls through
        // to true, so constants added later count as supported.
        switch (function) {
        case resultSetScroll:
            return false;
        default:
            break;
        }
        return true;
    }

    /**
     * コンストラクタ<br>
     * 
     * @param databaseProduct DBMS名
     */
    public SqlContext_DB2(SqlConstants.DatabaseProduct databaseProduct) {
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
     * ポート番号デフォルト値を取得します。<br>
     * 
     * @return ポート番号デフォルト値
     */
    @Override
    public int getDefaultPort() {
        return PORT_DEFAULT;
    }

    /**
     * エスケープ文字マップを返します。
     * 
     * @return エスケープ文字マップ
     */
    @Override
    public Map<Character, String> getEscapeCharacterMap() {

        // The null check means the six entries are put only on the first call, and the same map is
        // returned afterwards.
        if (escapeCharacterMap == null) {
            escapeCharacterMap = new HashMap<Character, String>();
            // Each control character (BS, HT, LF, FF, CR) maps to a backslash followed by that
            // same character.
            escapeCharacterMap.put(BsUnicode.BS.char_, BsUnicode.reverseSolidus.char_ + "" + BsUnicode.BS.char_);
            escapeCharacterMap.put(BsUnicode.HT.char_, BsUnicode.reverseSolidus.char_ + "" + BsUnicode.HT.char_);
            escapeCharacterMap.put(BsUnicode.LF.char_, BsUnicode.reverseSolidus.char_ + "" + BsUnicode.LF.char_);
            escapeCharacterMap.put(BsUnicode.FF.char_, BsUnicode.reverseSolidus.char_ + "" + BsUnicode.FF.char_);
            escapeCharacterMap.put(BsUnicode.CR.char_, BsUnicode.reverseSolidus.char_ + "" + BsUnicode.CR.char_);
            // The apostrophe is doubled instead of backslash-escaped, so ' maps to the
            // two-character string ''.
            escapeCharacterMap.put(BsUnicode.apostrophe.char_, BsUnicode.apostrophe.char_ + "" + BsUnicode.apostrophe.char_);
        }
        return escapeCharacterMap;

    }

    // ============================================================================
    // SQL種類
    // ============================================================================

    /**
     * 数値フィールドのSQL定義文を作成します。<br>
     * 
     * @param field MMDフィールド
     * @return SQL定義文
     */
    @Override
    public String type_NUMBER(MmdField field, SqlDefinitionCondition definitionCondition) throws Exception {

        String definition = null;
        // TINYINT is widened to SMALLINT, NUMERIC and DECIMAL are built here, and every other SQL
        // type is left to the base class.
        switch (field.sqlTypeId) {
        case Types.TINYINT:
            definition = "SMALLINT";
            break;
        case Types.NUMERIC:
        case Types.DECIMAL:
            // 桁数・小数桁数が範囲内の場合のみ定義する
            if (1 <= field.dataSize && field.dataSize <= 31 && field.decimalDigit <= 30) {
                // Example: dataSize 10 and decimalDigit 2 give "DECIMAL(10, 2)"; dataSize 0 or 32
                // fails the check above, so definition stays null and null is returned.
                definition = "DECIMAL(" + field.dataSize + ", " + field.decimalDigit + ")";
            }
            break;
        default:
            definition = super.type_NUMBER(field, definitionCondition);
        }
        return definition;
    }

    /**
     * 文字列フィールドのSQL定義文を作成します。<br>
     * 
     * @param field MMDフィールド
     * @return SQL定義文
     */
    @Override
    public String type_CHAR(MmdField field, SqlDefinitionCondition definitionCondition) throws Exception {

        String definition = null;
        switch (field.sqlTypeId) {
        case Types.CHAR:
        case Types.NCHAR:
            // Fixed-length CHARACTER is used only up to 254, so the min() here never changes the
            // size; longer fields become VARCHAR instead.
            if (field.dataSize <= 254) {
                definition = "CHARACTER" + MmdUtil.toSizeStr(Math.min(field.dataSize, 254));
            } else {
                // Fixed-length fields over 254 become VARCHAR under the same 4046 cap as the
                // variable types below: a field of 300 keeps size 300, and one of 5000 is defined
                // with 4046.
                definition = "VARCHAR" + MmdUtil.toSizeStr(Math.min(field.dataSize, 4046));
            }
            break;
        case Types.VARCHAR:
        case Types.NVARCHAR:
        case Types.LONGNVARCHAR:
        case Types.LONGVARCHAR:
            // Every variable and long character type shares the 4046 cap, so a LONGVARCHAR of
            // 10000 is defined with size 4046.
            definition = "VARCHAR" + MmdUtil.toSizeStr(Math.min(field.dataSize, 4046));
            break;
        case Types.CLOB:
        case Types.NCLOB:
            // 最大値で制限する
            definition = "CLOB" + MmdUtil.toSizeStr(Math.min(field.dataSize, Integer.MAX_VALUE));
            break;
        default:
            // Types not listed return null instead of falling back to the base class.
            break;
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

        String definition = null;
        switch (field.sqlTypeId) {
        case Types.VARBINARY:
        case Types.BINARY:
        case Types.BLOB:
        case Types.LONGVARBINARY:
            // All four binary types map to a plain BLOB with no size appended; any other type
            // yields null.
            definition = "BLOB";
            break;
        default:
            break;
        }
        return definition;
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

        // Clauses are appended only for positive values: limit 10 and offset 20 give srcSql + "
        // LIMIT 10 OFFSET 20", limit 0 and offset 5 give only " OFFSET 5", and 0 and 0 return
        // srcSql unchanged.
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
     * カラム[columnName]の、[startIndex]番目から[length]文字の部分文字列を返します。<br>
     * 
     * @param columnName カラム名
     * @param startIndex 開始位置
     * @param length 文字数
     * @return DB別のSUBSTR関数
     */
    @Override
    public String func_substring(String columnName, int startIndex, int length) throws Exception {

        StringBuilder sb = new StringBuilder();
        sb.append("SUBSTR(");
        sb.append(columnName);
        sb.append("," + startIndex);
        // A length of zero or less omits the third argument, so ("NAME", 3, 5) gives
        // "SUBSTR(NAME,3,5)" and ("NAME", 3, 0) gives "SUBSTR(NAME,3)".
        if (length > 0) {
            sb.append("," + length);
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * カラム[columnName]の、[startIndex]以降の部分文字列を返します。<br>
     * 
     * @param columnName カラム名
     * @param startIndex 開始位置
     * @return DB別のSUBSTR関数
     */
    @Override
    public String func_substring(String columnName, int startIndex) throws Exception {

        // Passing -1 relies on the length check in the three-argument form to drop the length
        // argument.
        return func_substring(columnName, startIndex, -1);
    }

}
