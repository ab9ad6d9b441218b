/*
 * Oracle flavour of SqlContext. It turns model fields into Oracle column types, converts values
 * between JDBC and common forms, adds OFFSET/FETCH paging, builds thin-driver URLs and hex binary
 * literals, and checks reserved words. The type_* methods return null for any field they cannot
 * map, and callers must handle that. Two lookups, the escape map and the reserved-word list, are
 * built on first use and kept on the instance.
 */
package jp.co.talrilia.sql.context;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.core.BsUnicode;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.mmd.MmdModel;
import jp.co.talrilia.base.mmd.MmdUtil;
import jp.co.talrilia.base.util.BsSIUnitUtil;
import jp.co.talrilia.sql.SqlConstants;
import jp.co.talrilia.sql.SqlDefinitionCondition;
import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.sql.SqlResultSet_Oracle;
import jp.co.talrilia.sql.SqlStatement;
import jp.co.talrilia.sql.SqlType;

import oracle.sql.TIMESTAMP;

import org.apache.commons.codec.binary.Hex;

/**
 * Oracle実装用のクラス<br/>
 */
public class SqlContext_Oracle extends SqlContext {

	/** Driver Class */
	public static final String DRIVER_CLASS_NAME = "oracle.jdbc.driver.OracleDriver";

    /** Driver Class 許容候補 */
    public static final String[] DRIVER_CLASS_NAMES = {DRIVER_CLASS_NAME};

	/** デフォルトポート */
	public static final int PORT_DEFAULT = 1521;

	/**
	 * コンストラクタ
	 * @throws Exception
	 */
	public SqlContext_Oracle(SqlConstants.DatabaseProduct databaseProduct) throws Exception {
		super(databaseProduct);

		// Oracle needs a FROM clause in every SELECT, so the validation query reads from the
		// one-row dual table.
		setValidationQuery("SELECT 1 FROM dual");
	}

	@Override
	public boolean isSupported(Function function) {
        // Only the six listed features report false. Every other Function value falls to the
        // default and counts as supported.
        switch (function) {
        case connectionIsValid:		return false;
        case statementIsClosed:		return false;
        case queryTimeout:			return false;
		case selectForUpdate:		return false;
		case resultSetScroll:		return false;
		case inputStreamAvailable:	return false;
        default:					return true;
        }
	}

	/**
	 * Driver Class を返す
	 * 
	 * @return Driver Class
	 */
	@Override
	public String[] getDriverClassNames() {
		return DRIVER_CLASS_NAMES;
	}

	/**
	 * デフォルトポートを返す
	 * 
	 * @return デフォルトポート
	 */
	@Override
	public int getDefaultPort() {
		return PORT_DEFAULT;
	}

	/**
	 * Left null until getEscapeCharacterMap first runs, then built once and reused by later calls.
	 */
	private Map<Character, String> escapeCharacterMap;
	@Override
	public Map<Character, String> getEscapeCharacterMap() {
		if (escapeCharacterMap == null) {
			escapeCharacterMap = new HashMap<>();
			// Backspace, tab, line feed, form feed and carriage return are each mapped to a
			// backslash followed by the same character.
			escapeCharacterMap.put(BsUnicode.BS.char_,			BsUnicode.reverseSolidus.char_ + "" + BsUnicode.BS.char_);
			escapeCharacterMap.put(BsUnicode.HT.char_,			BsUnicode.reverseSolidus.char_ + "" + BsUnicode.HT.char_);
			escapeCharacterMap.put(BsUnicode.LF.char_,			BsUnicode.reverseSolidus.char_ + "" + BsUnicode.LF.char_);
			escapeCharacterMap.put(BsUnicode.FF.char_,			BsUnicode.reverseSolidus.char_ + "" + BsUnicode.FF.char_);
			escapeCharacterMap.put(BsUnicode.CR.char_,			BsUnicode.reverseSolidus.char_ + "" + BsUnicode.CR.char_);
			// The apostrophe is doubled rather than backslash-prefixed, which is how a quote is
			// written inside an SQL string literal.
			escapeCharacterMap.put(BsUnicode.apostrophe.char_,	BsUnicode.apostrophe.char_ + "" + BsUnicode.apostrophe.char_);
		}
		return escapeCharacterMap;
	}

	//----------------------------------------------------------------------------------------------------
	// データ型
	//----------------------------------------------------------------------------------------------------

	/**
	 * データ型のサイズ上限
	 */
    public int MAX = Integer.MAX_VALUE;			// 2^31-1
	/**
	 * Upper size for a RAW column. type_BINARY uses RAW(n) up to this size and BLOB above it.
	 */
	public static final long rawSizeMax = BsSIUnitUtil.binaryByteLong(2.0, BsSIUnitUtil.BinaryByteUnit.KiB);
	public static final long longRawSizeMax = BsSIUnitUtil.binaryByteLong(2.0, BsSIUnitUtil.BinaryByteUnit.GiB) - 1;	// 2^31-1
    /**
     * Upper bound that type_BINARY accepts for BLOB. Any larger dataSize yields null.
     */
    public static final long blobSizeMax = BsSIUnitUtil.binaryByteLong(4 * 11.0, BsSIUnitUtil.BinaryByteUnit.GiB) - 1;

	//----------------------------------------------------------------------------------------------------
	// Data implementation Type
	//----------------------------------------------------------------------------------------------------
	
	@Override
	public String type_NUMBER(MmdField field, SqlDefinitionCondition cond) throws Exception {
		
		String typeStr = null;
		
        // Types missing from this switch leave typeStr null. For example, TINYINT becomes
        // create_NUMBER(3, 0), using the precision from DataSize.
        switch (field.sqlTypeId) {

        case Types.TINYINT:
        	typeStr = create_NUMBER(DataSize.TINYINT.precision, 0);
        	break;
        case Types.BIGINT:
        	typeStr = create_NUMBER(DataSize.BIGINT.precision, 0);
        	break;

            //	MAX	：38桁
        case Types.NUMERIC:
        case Types.DECIMAL:
        	// NUMBER precision stops at 38 digits. A NUMERIC or DECIMAL with dataSize 40 falls
        	// through and returns null.
        	if (field.dataSize <= 38) {
        		typeStr = "NUMBER" + MmdUtil.toSizeStr(field.dataSize, field.decimalDigit);
        	}
        	break;

        case Types.INTEGER:
        	typeStr = create_NUMBER(DataSize.INTEGER.precision, 0);
        	break;
        case Types.SMALLINT:
        	typeStr = create_NUMBER(DataSize.SMALLINT.precision, 0);
        	break;

            //	IEEE単精度浮動小数点数
        case Types.FLOAT:
        // FLOAT and REAL both map to single-precision BINARY_FLOAT. Only DOUBLE gets
        // BINARY_DOUBLE.
        case Types.REAL:
        	typeStr = "BINARY_FLOAT";
        	break;

            //	IEEE倍精度浮動小数点数
        case Types.DOUBLE:
        	typeStr = "BINARY_DOUBLE";
        	break;
        }
        return typeStr;
    }

	/**
	 * Appends the size suffix from MmdUtil.toSizeStr to "NUMBER". type_NUMBER uses it for the
	 * integer types and type_BIT_BOOLEAN uses it for booleans.
	 */
	public String create_NUMBER(int maxLength, int dot) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append("NUMBER");
		sb.append(MmdUtil.toSizeStr(maxLength, dot));
		return sb.toString();
	}

	@Override
	public String type_CHAR(MmdField field, SqlDefinitionCondition cond) throws Exception {

		String typeStr = null;
        switch (field.sqlTypeId) {

        case Types.LONGNVARCHAR:
        case Types.NVARCHAR:
        case Types.LONGVARCHAR:
        case Types.VARCHAR:
        	//	4000以下は、NVARCHAR2、4000を超える場合は、LONG
        	if (field.dataSize <= 4000) {
        		typeStr = "NVARCHAR2"  + MmdUtil.toSizeStr(field.dataSize);
        	} else {
        		typeStr = "LONG";
        	}
        	break;

        case Types.NCLOB:
        case Types.CLOB:
    		typeStr = "CLOB";
        	break;

        case Types.NCHAR:
        case Types.CHAR:
        	//	2000以下のみ NCHAR
        	if (field.dataSize <= 2000) {
        		typeStr = "NCHAR" + MmdUtil.toSizeStr(field.dataSize);
        	}
        	break;
        }
		return typeStr;
	}

	@Override
	public String type_TIME(MmdField field, SqlDefinitionCondition cond) throws Exception {

		String typeStr = null;
        switch (field.sqlTypeId) {

//        ----------------------------------------------------------------------------------------------------
//        DATE/TIME
//        ----------------------------------------------------------------------------------------------------
        case Types.DATE:
        // Oracle DATE also holds a time of day, so TIME is stored as DATE. TIMESTAMP is left to
        // the base class.
        case Types.TIME:
            typeStr = "DATE";
            break;

        case Types.TIMESTAMP:
        	typeStr = super.type_TIME(field, cond);
        	break;
        }
		return typeStr;
	}

	@Override
	public String type_BIT_BOOLEAN(MmdField field, SqlDefinitionCondition cond) throws Exception {
		String typeStr = null;
        switch (field.sqlTypeId) {

        case Types.BOOLEAN:
        case Types.BIT:
        	// BOOLEAN and BIT are stored as a one-digit integer NUMBER, since no boolean column
        	// type is produced here.
        	typeStr = create_NUMBER(1, 0);
        	break;
        }
		return typeStr;
	}

    @Override
    public String type_BINARY(MmdField field, SqlDefinitionCondition cond) throws Exception {

        String typeStr = null;
        // sqlTypeId is not checked here, so the result depends only on dataSize: RAW(n) up to
        // rawSizeMax, BLOB up to blobSizeMax, and null beyond that.
        if (field.dataSize <= rawSizeMax) {
        	typeStr = "RAW" + MmdUtil.toSizeStr(field.dataSize);
        } else if (field.dataSize <= blobSizeMax) {
            typeStr = "BLOB";
        }
        return typeStr;
    }

    //----------------------------------------------------------------------------------------------------
    // Data Type
    //----------------------------------------------------------------------------------------------------

	@Override
	public Object toJdbcValue(Object commonValue, int sqlTypeId) throws Exception {
		if (commonValue == null) return null;
		Class<?> clazz = commonValue.getClass();
		Object jdbcValue = commonValue;
		// Only whole numbers (scale 0) are narrowed. Any other BigDecimal, or one with precision
		// above 18, is passed on unchanged.
		if (BigDecimal.class.isAssignableFrom(clazz)) {
			BigDecimal bigDecimal = (BigDecimal)commonValue;
			if (bigDecimal.scale() == 0) {
		        if (bigDecimal.precision() <= 4) {
			        	jdbcValue = bigDecimal.shortValue();
		        }
		        // The three checks are separate ifs, not else-ifs, so every precision up to 18
		        // ends as a Long. For example, 123 (precision 3) becomes a short, then an int, and
		        // finally Long 123.
		        if (bigDecimal.precision() <= 9) {
		        	jdbcValue = bigDecimal.intValue();
		        }
		        if (bigDecimal.precision() <= 18) {
		        	jdbcValue = bigDecimal.longValue();
		        }
			}
		} else if (TIMESTAMP.class.isAssignableFrom(clazz)) {
			TIMESTAMP timestamp = (TIMESTAMP)commonValue;
			java.sql.Timestamp sqlTimestamp = timestamp.timestampValue();
			Calendar calendar = BsTimeUtil.toCalendar(sqlTimestamp.getTime());
			jdbcValue = calendar;
		} else {
			// Every other value class is converted by the base class's generic rules.
			jdbcValue = super.toJdbcValue(commonValue, sqlTypeId);
		}

        return jdbcValue;
	}

	@Override
	public MmdModel convertModelMetaData(MmdModel srcModel, SqlContext dstSqlContext) throws Exception {
		
		// Works on a clone, so srcModel is never changed. When both contexts share a database
		// product, the clone is returned as is.
		final MmdModel dstModel = (MmdModel) srcModel.clone();

		if (getDatabaseProduct() == dstSqlContext.getDatabaseProduct()) {
			return dstModel;
		}

		for (int i=0; i<dstModel.getFieldCount(); i++) {
			MmdField dstField = dstModel.getField(i);
			SqlType sqlType = SqlType.getById(dstField.sqlTypeId);
			// Type ids that SqlType does not know are skipped, and those fields keep their
			// settings.
			if (sqlType == null) {
				continue;
			}
			switch (sqlType) {
			case NUMERIC:
			case DECIMAL:
				// Whole-number NUMERIC/DECIMAL fields become integer types, and dataSize changes
				// from digits to bits. For example, NUMERIC(7,0) becomes INTEGER with dataSize 32.
				// With 19 or more digits the field stays NUMERIC.
				if (dstField.decimalDigit == 0) {
			        if (dstField.dataSize <= 4) {
			        	dstField.sqlTypeId = Types.SMALLINT;
			        	dstField.dataSize = 16;
			        } else if (dstField.dataSize <= 9) {
			        	dstField.sqlTypeId = Types.INTEGER;
			        	dstField.dataSize = 32;
			        } else if (dstField.dataSize <= 18) {
			        	dstField.sqlTypeId = Types.BIGINT;
			        	dstField.dataSize = 64;
			        }
				}
				break;
			// Oracle's binary float and double map to the standard FLOAT/DOUBLE ids with bit
			// widths 32 and 64.
			case ORACLE_FLOAT:
				dstField.sqlTypeId = Types.FLOAT;
				dstField.dataSize = 32;
				break;
			case ORACLE_DOUBLE:
				dstField.sqlTypeId = Types.DOUBLE;
				dstField.dataSize = 64;
				break;
			}
		}

		return dstModel;
	}

	@Override
	public Object toCommonTypeValue(Object jdbcValue) throws Exception {
		if (jdbcValue == null) return null;
		Class<?> clazz = jdbcValue.getClass();
		Object fieldValue = null;
		// Applies the same TIMESTAMP-to-Calendar path as toJdbcValue. Every other type goes to the
		// base class.
		if (TIMESTAMP.class.isAssignableFrom(clazz)) {
			TIMESTAMP timestamp = (TIMESTAMP)jdbcValue;
			java.sql.Timestamp sqlTimestamp = timestamp.timestampValue();
			Calendar cal = BsTimeUtil.toCalendar(sqlTimestamp.getTime());
			fieldValue = cal;
		} else {
			fieldValue = super.toCommonTypeValue(jdbcValue);
		}
        return fieldValue;
	}

	//--------------------------------------------------
	// クエリ変換
	//--------------------------------------------------
	
	@Override
	public String setLimit(String query, long limit, long offset) throws Exception {

		StringBuilder sb = new StringBuilder();
		// Each clause is added only for a positive value. limit 10 with offset 20 appends " OFFSET
		// 20 FETCH NEXT 10 ROWS ONLY", and zero for both returns the query unchanged.
		if (0 < offset) {
			sb.append(" OFFSET " + offset);
		}
		if (0 < limit) {
			sb.append(" FETCH NEXT " + limit + " ROWS ONLY");
		}

		return query + sb;
	}

	//--------------------------------------------------
	// ResultSet変換
	//--------------------------------------------------
	
	@Override
	public SqlResultSet convertResultSet(ResultSet rs, SqlStatement sqlStatement) throws SQLException {
		// Wraps the JDBC ResultSet in the Oracle-specific SqlResultSet, tied to the statement that
		// produced it.
		return new SqlResultSet_Oracle(rs, sqlStatement);
	}

	//--------------------------------------------------
	// Binary文字列連結
	//--------------------------------------------------
	
    @Override
    public String createBinaryInsert(byte[] bytes) throws Exception {
        // commons-codec writes two lowercase hex digits per byte. For example, bytes 0x0A and 0xFF
        // give "0aff", which is quoted and passed to HEXTORAW to form a RAW literal.
        String value = new String(Hex.encodeHex(bytes));
        return "HEXTORAW(" + BsStringUtil.singleQuotation(value) + ")";
    }

	//----------------------------------------------------------------------------------------------------
    // ラッピングメソッド
	//----------------------------------------------------------------------------------------------------

    /**
     * URLの作成を行う
     * 
     * @param serverName サーバー名
     * @param port ポート
     * @param databaseName DB名 / service_name
     * @return URL
     * @throws Exception 例外
     */
    public static String cretaeUrl(String serverName, int port, String databaseName) throws Exception {
    	StringBuilder sb = new StringBuilder();
    	sb.append("jdbc:oracle:thin:@//");
        sb.append(serverName);
        // A port of zero or below falls back to 1521. For example, ("db", 0, "ORCL") gives
        // jdbc:oracle:thin:@//db:1521/ORCL, where the last part is read as a service name.
        sb.append((port > 0) ? ":" + port : ":" + PORT_DEFAULT);
        sb.append("/");
        sb.append(databaseName);
        return sb.toString();
    }

	//--------------------------------------------------
	// キーワード
	//--------------------------------------------------

    private List<String> reservedWordList;

    /**
     * 予約語かどうかを判定する
     * 
     * @param word 単語
     * @return 予約語の場合 true
     * @throws Exception 例外
     */
    @Override
    public boolean isReservedWord(String word) throws Exception {

        // The "oracle" word list is loaded on the first call and cached for the life of the
        // instance.
        if (reservedWordList == null) {
        	reservedWordList = cretaeReservedWordList("oracle");
        }

        // The word is lowercased before lookup, so it matches only list entries stored in
        // lowercase. A null word throws NullPointerException.
        return reservedWordList.contains(word.toLowerCase());
    }

	//----------------------------------------------------------------------------------------------------
	// 内部クラス
	//----------------------------------------------------------------------------------------------------

	public enum DataSize {
		/**
		 * Each constant holds the decimal precision that type_NUMBER uses for that integer type.
		 * For example, INTEGER becomes a 10-digit NUMBER with scale 0.
		 */
		TINYINT(3),
		SMALLINT(5),
		INTEGER(10),
		BIGINT(19),
		;

		public final int precision;

		private DataSize(int precision) {
			this.precision = precision;
		}
	}
}
