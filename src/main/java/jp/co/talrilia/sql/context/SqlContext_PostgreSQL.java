/*
 * Supplies the PostgreSQL specifics for the shared SqlContext machinery: driver class and default
 * port, an escape table for string literals, column type names for number, character and binary
 * fields, timestamp formats, and SQL fragments such as TO_NUMBER, COALESCE, regex replace and
 * hex-decoded binary inserts. The escape table and reserved word list are each built on first use
 * into an instance field, and later calls return that same object. Result sets are wrapped in
 * SqlResultSet_PostgreSQL. SQL passed through convertSql has DECIMAL type names rewritten to
 * NUMERIC.
 */
package jp.co.talrilia.sql.context;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsUnicode;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.mmd.MmdUtil;
import jp.co.talrilia.sql.SqlConnection;
import jp.co.talrilia.sql.SqlConstants;
import jp.co.talrilia.sql.SqlDefinitionCondition;
import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.sql.SqlResultSet_PostgreSQL;
import jp.co.talrilia.sql.SqlStatement;
import jp.co.talrilia.sql.SqlUtil;

import org.apache.commons.codec.binary.Hex;

public class SqlContext_PostgreSQL extends SqlContext {

	//driverClassName
	public static final String DRIVER_CLASS_NAME = "org.postgresql.Driver";
	/**
	 * [org.postgresql.Driver]
	 */
	public static final String[] DRIVER_CLASS_NAMES = new String[]{
		DRIVER_CLASS_NAME // PostgreSQL
	};

	/**
	 * Flag letters for regular expression calls; only g is used here, as the flags argument built
	 * in func_replace_regexp.
	 */
	public enum RegexFrag {
		/** ignore case */
		i,
		/** replace all */
		g,
	};

	public static final int PORT_DEFAULT = 5432;

	/**
	 * Null until the first getEscapeCharacterMap call, then holds the map that every later call
	 * returns.
	 */
	private Map<Character, String> escapeCharacterMap;

	/**
	 * Constructor
	 *
	 * @param databaseProduct
	 * @throws Exception
	 */
	public SqlContext_PostgreSQL(SqlConstants.DatabaseProduct databaseProduct) throws Exception {
		super(databaseProduct);
	}

	@Override
	public String[] getDriverClassNames() {
		return DRIVER_CLASS_NAMES;
	}

	@Override
	public int getDefaultPort() {
		return PORT_DEFAULT;
	}

	/**
	 * true の場合、引用符は引用符を重ねてエスケープし、<br>
	 * false の場合、引用符は "\" でエスケープする<br>
	 */
	boolean NO_BACKSLASH_ESCAPES = true;

	@Override
	public Map<Character, String> getEscapeCharacterMap() {
		// The map is built once, reading NO_BACKSLASH_ESCAPES at that moment, so changing the flag
		// after the first call does not change the cached map.
		if (escapeCharacterMap == null) {
			escapeCharacterMap = new HashMap<Character, String>();
			escapeCharacterMap.put(
					BsUnicode.BS.char_,
					BsUnicode.reverseSolidus.char_ + "" + BsUnicode.BS.char_);
			escapeCharacterMap.put(
					BsUnicode.HT.char_,
					BsUnicode.reverseSolidus.char_ + "" + BsUnicode.HT.char_);
			escapeCharacterMap.put(
					BsUnicode.LF.char_,
					BsUnicode.reverseSolidus.char_ + "" + BsUnicode.LF.char_);
			escapeCharacterMap.put(
					BsUnicode.FF.char_,
					BsUnicode.reverseSolidus.char_ + "" + BsUnicode.FF.char_);
			escapeCharacterMap.put(
					BsUnicode.CR.char_,
					BsUnicode.reverseSolidus.char_ + "" + BsUnicode.CR.char_);
			// With the flag true an apostrophe is doubled, e.g. it's becomes it''s; with it false
			// both quote kinds get a backslash prefix instead.
			if (NO_BACKSLASH_ESCAPES) {
				// A double quote has no entry here: it is kept as it is.
				escapeCharacterMap.put(
						BsUnicode.apostrophe.char_,
						BsUnicode.apostrophe.char_ + "" + BsUnicode.apostrophe.char_);
			} else {
				escapeCharacterMap.put(
						BsUnicode.quotationMark.char_,
						BsUnicode.reverseSolidus.char_ + "" + BsUnicode.quotationMark.char_);
				escapeCharacterMap.put(
						BsUnicode.apostrophe.char_,
						BsUnicode.reverseSolidus.char_ + "" + BsUnicode.apostrophe.char_);
			}
		}
		return escapeCharacterMap;
	}

	@Override
	public String type_NUMBER(MmdField field, SqlDefinitionCondition condition) throws Exception {
		String typeName = null;
		// Only TINYINT, NUMERIC and DECIMAL are handled here; every other id is passed to the base
		// class.
		switch (field.sqlTypeId) {
		case Types.TINYINT:
			typeName = "SMALLINT"; // from -32,768 to +32,767
			break;
		case Types.NUMERIC:
		case Types.DECIMAL:
			// Precision above 1000 leaves typeName null, so the caller gets no type name for that
			// field; e.g. dataSize 10 with decimalDigit 2 gives NUMERIC followed by what
			// MmdUtil.toSizeStr renders for (10, 2).
			if (field.dataSize <= 1000) {
				typeName = "NUMERIC" + MmdUtil.toSizeStr(field.dataSize, field.decimalDigit);
			}
			break;
		default:
			typeName = super.type_NUMBER(field, condition);
			break;
		}
		return typeName;
	}

	@Override
	public String type_CHAR(MmdField field, SqlDefinitionCondition condition) throws Exception {
		String typeName = null;
		// Ids outside the listed character types return null; there is no fallback to the base
		// class here.
		switch (field.sqlTypeId) {
		case Types.CHAR:
		case Types.NCHAR:
			typeName = "CHARACTER" + MmdUtil.toSizeStr(field.dataSize);
			break;
		case Types.VARCHAR:
		case Types.NVARCHAR:
		case Types.LONGNVARCHAR:
		case Types.LONGVARCHAR:
		case Types.CLOB:
		case Types.NCLOB:
			// Up to 65535 the declared size is kept on VARCHAR; a larger size, e.g. 70000 for a
			// CLOB, becomes unbounded TEXT.
			if (field.dataSize <= 65535) {
				typeName = "VARCHAR" + MmdUtil.toSizeStr(field.dataSize);
			} else {
				typeName = "TEXT";
			}
			break;
		}
		return typeName;
	}

	@Override
	public String type_BINARY(MmdField field, SqlDefinitionCondition condition) throws Exception {
		// Every binary field maps to BYTEA, whatever its sqlTypeId or size.
		return "BYTEA";
	}

	@Override
	public String getTimestampFormatForUpdate() {
		// millisecond to microsecond
		return "yyyy/MM/dd HH:mm:ss." + NANO;
	}

	/**
	 * Six fractional-second letters, giving microsecond precision in both the update and condition
	 * timestamp formats.
	 */
	public static final String NANO = "ffffff";

	@Override
	public String getTimestampFormatForCondition() {
		// Conditions use the same microsecond pattern as updates, so a stored value and the value
		// compared with it are formatted alike.
		return getTimestampFormatForUpdate();
	}

	@Override
	public String getDateTimeFormatForCondition() {
		return "yyyy/MM/dd HH:mm:ss";
	}

	@Override
	public String getDateFormatForCondition() {
		return "yyyy/MM/dd";
	}

	@Override
	public int dropIndex(SqlConnection sqlConn, String tableName, String indexName) throws Exception {
		// tableName is not used: the index is dropped by its name alone.
		String query = "DROP INDEX " + indexName;
		BsLogUtil.info("query=" + query);
		return SqlUtil.executeUpdate(sqlConn, query);
	}

	@Override
	public String toNumber(String columnName, int size) throws Exception {
		StringBuilder strBuf = new StringBuilder();
		strBuf.append("TO_NUMBER(");
		strBuf.append(columnName);
		strBuf.append(",");
		// The format mask is size nines, e.g. size 5 gives TO_NUMBER(col,'99999').
		strBuf.append("'" + BsStringUtil.fill('9', size) + "'");
		strBuf.append(")");
		return strBuf.toString();
	}

	@Override
	public String func_clockTimestamp() throws Exception {
		return "clock_timestamp()";
	}

	@Override
	public String func_statementTimestamp() throws Exception {
		return "statement_timestamp()";
	}

	@Override
	public String func_transactionTimestamp() throws Exception {
		return "transaction_timestamp()";
	}

	@Override
	public String func_coalesce(String... columnNames) throws Exception {
		return "COALESCE(" + BsStringUtil.toCsv(true, columnNames) + ")";
	}

	@Override
	public String func_replace_regexp(String base, String matchStr, String replaceStr) throws Exception {
		// Wraps pattern and replacement in single quotes and adds the g flag so every match is
		// replaced, then delegates to the four-argument overload.
		return func_replace_regexp(
				base,
				BsStringUtil.singleQuotation(matchStr),
				BsStringUtil.singleQuotation(replaceStr),
				BsStringUtil.singleQuotation(SqlContext_PostgreSQL.RegexFrag.g.name()));
	}

	@Override
	public String convertSql(String sql, Map<String, String> fieldTypeMap, SqlContext baseSqlContext) throws Exception {
		String sqlWk = sql;
		// The leading space limits the rewrite to DECIMAL preceded by a blank; fieldTypeMap and
		// baseSqlContext are not consulted.
		sqlWk = BsStringUtil.replace(sqlWk, " DECIMAL", " NUMERIC", false);
		return sqlWk;
	}

	@Override
	public SqlResultSet convertResultSet(ResultSet rs, SqlStatement stmt) throws SQLException {
		return new SqlResultSet_PostgreSQL(rs, stmt);
	}

	@Override
	public String createBinaryInsert(byte[] params) throws Exception {
		// Bytes become lowercase hex text, e.g. {0x0A, 0xFF} gives DECODE('0aff', 'HEX'), so the
		// binary value is written into the SQL text itself.
		String hex = new String(Hex.encodeHex(params));
		return "DECODE(" + BsStringUtil.singleQuotation(hex) + ", 'HEX')";
	}

	private List<String> reservedWordList;

	@Override
	public boolean isReservedWord(String word) throws Exception {
		// Loaded once per instance under the psql_10 key; the word is lowercased before lookup, so
		// an entry holding uppercase letters would never match.
		if (reservedWordList == null) {
			reservedWordList = cretaeReservedWordList("psql_10");
		}
		return reservedWordList.contains(word.toLowerCase());
	}
}
