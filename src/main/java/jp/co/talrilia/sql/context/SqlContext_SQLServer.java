/*
 * Supplies SQL Server specifics to the shared SqlContext machinery: driver and port, READ
 * COMMITTED isolation, table metadata reading, escape tables for literals and LIKE patterns,
 * size-checked column type names, and SQL fragments for TOP, SUBSTRING and DROP VIEW. The type
 * mapping methods return null when a size or id falls outside what they handle, leaving the caller
 * without a type name. The escape maps and reserved word list are built lazily into instance
 * fields and reused on later calls. convertModelMetaData and convertReservedWord change fields on
 * the result of clone() and return that model.
 */
package jp.co.talrilia.sql.context;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsUnicode;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.mmd.MmdModel;
import jp.co.talrilia.base.mmd.MmdUtil;
import jp.co.talrilia.sql.SqlConnection;
import jp.co.talrilia.sql.SqlConstants;
import jp.co.talrilia.sql.SqlDefinitionCondition;
import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.sql.SqlResultSet_SQLServer;
import jp.co.talrilia.sql.SqlStatement;
import jp.co.talrilia.sql.SqlUtil;

/**
 * SQLServer用操作クラス
 *
 */
public class SqlContext_SQLServer extends SqlContext {

	//driverClassName
	public static final String DRIVER_CLASS_NAME = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
	public static final String[] DRIVER_CLASS_NAMES = new String[]{
		DRIVER_CLASS_NAME // Microsoft
	};
	public static final int PORT_DEFAULT = 1433;

	/**
	 * Upper precision bound used by type_NUMBER; a NUMERIC or DECIMAL precision outside 1 to 38
	 * gets no type name.
	 */
	public static final int NUMERIC_SIZE_MAX = 38;

	/**
	 * 2^31 - 1 = 2147483647; Math.pow returns a double, which is cast to long before the
	 * subtraction, and this value is the largest size mapped to VARCHAR(MAX).
	 */
	public final long varcharSizeMax = (long) Math.pow(2, 31) - 1;
	/**
	 * ntext uses 2^30 - 1 = 1073741823, half the other limits.
	 */
	public final long ntextSizeMax = (long) Math.pow(2, 30) - 1;
	public final long nvarcharSizeMax = (long) Math.pow(2, 31) - 1;
	public final long textSizeMax = (long) Math.pow(2, 31) - 1;
	public final long varbinarySizeMax = (long) Math.pow(2, 31) - 1;

	/**
	 * Constructor
	 *
	 * @param databaseProduct
	 * @throws Exception
	 */
	public SqlContext_SQLServer(SqlConstants.DatabaseProduct databaseProduct) throws Exception {
		super(databaseProduct);
	}

	@Override
	public boolean isSupported(Function function) {
		// Only selectForUpdate is reported as unsupported; every other Function value returns
		// true.
		switch (function) {
		case selectForUpdate:
			return false;
		default:
			return true;
		}
	}

	@Override
	public String[] getDriverClassNames() {
		return DRIVER_CLASS_NAMES;
	}

	@Override
	public int getDefaultPort() {
		return PORT_DEFAULT;
	}

	@Override
	public void setTransactionIsolation(Connection sqlConn) throws Exception {
		sqlConn.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
    }

	@Override
	protected void getTableMetadata(ResultSet rs, SqlTableMetadata table) throws Exception {
		// Each value is read by the column label taken from the enum constant's name, e.g.
		// TABLE_NAME.
		table.TABLE_CAT = rs.getString(SqlConstants.ColumnName.TABLE_CAT.name());
		table.TABLE_SCHEM = rs.getString(SqlConstants.ColumnName.TABLE_SCHEM.name());
		table.TABLE_NAME = rs.getString(SqlConstants.ColumnName.TABLE_NAME.name());
		table.TABLE_TYPE = rs.getString(SqlConstants.ColumnName.TABLE_TYPE.name());
		table.REMARKS = rs.getString(SqlConstants.ColumnName.REMARKS.name());
	}

	/**
	 * 文字列エスケープ
	 */
	private Map<Character, String> escapeCharacterMap;

	/**
	 * 文字エスケープ
	 */
	@Override
	public Map<Character, String> getEscapeCharacterMap() {
		// Built on first call and cached; the backslash itself is doubled, so a\b becomes a\\b,
		// and the apostrophe is doubled, so O'Neil becomes O''Neil.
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
			// A double quote has no entry: it is kept as it is inside an apostrophe-quoted literal.
			escapeCharacterMap.put(
					BsUnicode.apostrophe.char_,
					BsUnicode.apostrophe.char_ + "" + BsUnicode.apostrophe.char_);
			escapeCharacterMap.put(
					BsUnicode.reverseSolidus.char_,
					BsUnicode.reverseSolidus.char_ + "" + BsUnicode.reverseSolidus.char_);
		}
		return escapeCharacterMap;
	}

	/**
	 * 数値型
	 */
	@Override
	public String type_NUMBER(MmdField field, SqlDefinitionCondition condition) throws Exception {
		String typeName = null;
		// Ids other than TINYINT, NUMERIC, DECIMAL, FLOAT and DOUBLE fall back to the base class.
		switch (field.sqlTypeId) {
		case Types.TINYINT:
			typeName = "SMALLINT"; // from -32,768 to +32,767
			break;
		case Types.NUMERIC:
		case Types.DECIMAL:
			// 1 <= (size)  <= 38
			// 0 <= (scale) <= (size)
			if (field.dataSize >= 1 && field.dataSize <= NUMERIC_SIZE_MAX
					&& field.decimalDigit >= 0 && field.decimalDigit <= field.dataSize) {
				// Reached only when precision is 1 to 38 and scale is 0 to precision;
				// NUMERIC(40,2), or scale 5 with precision 3, skips this and returns null.
				typeName = "NUMERIC" + MmdUtil.toSizeStr(field.dataSize, field.decimalDigit);
			}
			break;
		case Types.FLOAT:
		case Types.DOUBLE:
			// Both FLOAT and DOUBLE ids keep the field's dataSize as the FLOAT argument.
			typeName = "FLOAT" + MmdUtil.toSizeStr(field.dataSize);
			break;
		default:
			typeName = super.type_NUMBER(field, condition);
			break;
		}
		return typeName;
	}

	/**
	 * 文字列型
	 */
	@Override
	public String type_CHAR(MmdField field, SqlDefinitionCondition condition) throws Exception {
		String typeName = null;
		// Ids not listed return null, as do sizes over the limit checked for their type.
		switch (field.sqlTypeId) {
		case Types.CHAR:
			// CHAR of 9000 exceeds the 8000 limit and gets no type name.
			if (field.dataSize <= 8000) {
				typeName = "CHAR" + MmdUtil.toSizeStr(field.dataSize);
			}
			break;
		case Types.NCHAR:
			// 1 <= (size) <= 4000
			if (field.dataSize <= 4000) {
				typeName = "NCHAR" + MmdUtil.toSizeStr(field.dataSize);
			}
			break;
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
			// Sizes up to 8000 keep an explicit length, 8001 up to 2147483647 become VARCHAR(MAX),
			// and anything larger stays null.
			if (field.dataSize <= 8000) {
				typeName = "VARCHAR" + MmdUtil.toSizeStr(field.dataSize);
			} else if (field.dataSize <= varcharSizeMax) {
				typeName = "VARCHAR(MAX)";
			}
			break;
		case Types.NVARCHAR:
		case Types.LONGNVARCHAR:
			// The Unicode variants switch at 4000 instead, e.g. NVARCHAR of 5000 becomes
			// NVARCHAR(MAX).
			if (field.dataSize <= 4000) {
				typeName = "NVARCHAR" + MmdUtil.toSizeStr(field.dataSize);
			} else if (field.dataSize <= nvarcharSizeMax) {
				typeName = "NVARCHAR(MAX)";
			}
			break;
		case Types.CLOB:
			// CLOB maps to TEXT and NCLOB maps to NTEXT, each within its own size limit.
			if (field.dataSize <= textSizeMax) {
				typeName = "TEXT";
			}
			break;
		case Types.NCLOB:
			if (field.dataSize <= ntextSizeMax) {
				typeName = "NTEXT";
			}
			break;
		}
		return typeName;
	}

	@Override
	public String type_TIME(MmdField field, SqlDefinitionCondition condition) throws Exception {
		String typeName = null;
		switch (field.sqlTypeId) {
		// Only TIMESTAMP is overridden, to DATETIME2; other time ids go to the base class.
		case Types.TIMESTAMP:
			typeName = "DATETIME2";
			break;
		default:
			typeName = super.type_TIME(field, condition);
			break;
		}
		return typeName;
	}

	@Override
	public String type_BIT_BOOLEAN(MmdField field, SqlDefinitionCondition condition) throws Exception {
		String typeName = null;
		// BIT and BOOLEAN both map to BIT; any other id returns null.
		switch (field.sqlTypeId) {
		case Types.BIT:
		case Types.BOOLEAN:
			typeName = "BIT";
			break;
		}
		return typeName;
	}

	@Override
	public String type_BINARY(MmdField field, SqlDefinitionCondition condition) throws Exception {
		String typeName = null;
		switch (field.sqlTypeId) {
		case Types.BINARY:
			// BINARY over 8000 returns null, while the variable-length ids switch to
			// VARBINARY(MAX) up to 2147483647.
			if (field.dataSize <= 8000) {
				typeName = "BINARY" + MmdUtil.toSizeStr(field.dataSize);
			}
			break;
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
		case Types.BLOB:
			if (field.dataSize <= 8000) {
				typeName = "VARBINARY" + MmdUtil.toSizeStr(field.dataSize);
			} else if (field.dataSize <= varbinarySizeMax) {
				typeName = "VARBINARY(MAX)";
			}
			break;
		}
		return typeName;
	}

	@Override
	public MmdModel convertModelMetaData(MmdModel srcMmdModel, SqlContext dstSqlContext) throws Exception {
		MmdModel dstMmdModel = (MmdModel) srcMmdModel.clone();
		// When both contexts are the same product the clone is returned with no field changed.
		if (this.getDatabaseProduct() == dstSqlContext.getDatabaseProduct()) {
			return dstMmdModel;
		}
		for (int i = 0; i < dstMmdModel.getFieldCount(); i++) {
			MmdField mmdField = dstMmdModel.getField(i);

			//---------------------------
			// SMALLINT
			//---------------------------
			switch (mmdField.sqlTypeId) {
			// For another target, TINYINT is rewritten to SMALLINT with dataSize 16; no other type
			// is changed.
			case java.sql.Types.TINYINT:
				mmdField.sqlTypeId = java.sql.Types.SMALLINT;
				mmdField.dataSize = 16;
				break;
			}
		}
		return dstMmdModel;
	}

	/**
	 * Limit句を設定する。
	 *
	 * @param sql
	 * @param limit
	 * @param offset
	 * @return
	 * @throws Exception
	 */
	@Override
	public String setLimit(String sql, long limit, long offset) throws Exception {
		StringBuilder query = new StringBuilder(sql.length() + 20);
		// A limit of 0 or less leaves the SQL as given.
		if (limit > 0) {
			String tmpStr = sql.toString().toUpperCase();
			// The first SELECT in any case is found, and TOP is inserted right after it, e.g.
			// select a from t with limit 10 gives select TOP 10 a from t.
			int index = tmpStr.indexOf("SELECT");
			// SELECT
			query.append(sql.subSequence(0, index + "SELECT".length()));
			// TOP number
			query.append(" TOP " + limit);
			// SELECT以降
			query.append(sql.subSequence(index + "SELECT".length(), sql.length()));
		} else {
			query.append(sql);
		}
		// Any positive offset throws after the query is built, so callers must pass an offset of 0
		// or less.
		if (offset > 0) {
			throw new Exception("not suported 'OFFSET'");
		}
		return query.toString();
	}

	@Override
	public String getDateFormatForCondition() {
		return "yyyy/MM/dd";
	}

	@Override
	public int dropView(SqlConnection sqlConn, String tableName) throws Exception {
		// tableName is used as the view name.
		String query = "DROP VIEW " + tableName;
		getLogger().info("query=" + query);
		return SqlUtil.executeUpdate(sqlConn, query);
	}

	@Override
	public MmdModel convertReservedWord(MmdModel srcMmdModel) throws Exception {
		MmdModel mmdModel = (MmdModel) srcMmdModel.clone();
		for (int i = 0; i < mmdModel.getFieldCount(); i++) {
			MmdField mmdField = mmdModel.getField(i);
			// A column named note in any case is renamed note_, and tableColumnName is passed
			// through BsStringUtil.replace of note with note_; other columns are left as they are.
			if (BsStringUtil.equalsIgnoreCase(mmdField.columnName, "note")) {
				mmdField.columnName = "note_";
				mmdField.tableColumnName = BsStringUtil.replace(mmdField.tableColumnName, "note", "note_").toString();
			}
		}
		return mmdModel;
	}

	/**
	 * LIKE文字列エスケープ
	 */
	@Override
	public Map<Character, String> getLikeEscapeCharacterMap() {
		// Percent, underscore and left square bracket are each wrapped in brackets by likeEscape,
		// e.g. 50% becomes 50[%], so LIKE matches them literally.
		if (likeEscapeCharacterMap == null) {
			likeEscapeCharacterMap = new HashMap<Character, String>();
			likeEscapeCharacterMap.put(
					BsUnicode.percentSign.char_,
					likeEscape(BsUnicode.percentSign.char_));
			likeEscapeCharacterMap.put(
					BsUnicode.underScore.char_,
					likeEscape(BsUnicode.underScore.char_));
			likeEscapeCharacterMap.put(
					BsUnicode.leftSquareBracket.char_,
					likeEscape(BsUnicode.leftSquareBracket.char_));
		}
		return likeEscapeCharacterMap;
	}

	private Map<Character, String> likeEscapeCharacterMap;

	/**
	 * Wraps one character in square brackets, e.g. _ gives [_].
	 */
	public String likeEscape(char ch) {
		StringBuilder strBuf = new StringBuilder();
		strBuf.append(BsUnicode.leftSquareBracket.char_);
		strBuf.append(ch);
		strBuf.append(BsUnicode.rightSquareBracket.char_);
		return strBuf.toString();
	}

	@Override
	public String func_substring(String columnName, int from, int to) throws Exception {
		// An argument of 0 or less is omitted, e.g. from 3 and to 0 gives SUBSTRING(col,3); to is
		// written in the third position, which SQL Server reads as a length.
		StringBuilder strBuf = new StringBuilder();
		strBuf.append("SUBSTRING(");
		strBuf.append(columnName);
		// from
		if (from > 0) {
			strBuf.append("," + from);
		}
		// to
		if (to > 0) {
			strBuf.append("," + to);
		}
		strBuf.append(")");
		return strBuf.toString();
	}

	@Override
	public String func_substring(String columnName, int from) throws Exception {
		// Passes 2147483647 as the length so everything from position from onward is taken.
		return this.func_substring(columnName, from, (int) varcharSizeMax);
	}

	@Override
	public SqlResultSet convertResultSet(ResultSet rs, SqlStatement stmt) throws SQLException {
		return new SqlResultSet_SQLServer(rs, stmt);
	}

	private List<String> reservedWordList;

	@Override
	public boolean isReservedWord(String word) throws Exception {
		// Loaded once per instance under the sqlserver key; the word is lowercased before lookup.
		if (reservedWordList == null) {
			reservedWordList = cretaeReservedWordList("sqlserver");
		}
		return reservedWordList.contains(word.toLowerCase());
	}
}
