/*
 * Adapts the generic SQL context to a file-based database reached through the JDBC-ODBC bridge. It
 * overrides the hooks the base class calls for feature checks, column type definitions, parameter
 * binding, value conversion, literal quoting, row limiting and DDL rewriting. The type-definition
 * methods map a field's JDBC type id to a column type name and return null for ids they do not
 * handle. The binding methods send null, empty and large-number values through setNull, setString
 * or setBigDecimal. convertSql rewrites DDL text by plain substring replacement and ends with
 * conv1, while static helpers build and parse the connection URL and classify table names.
 */
package jp.co.talrilia.sql.context;

import java.io.CharArrayWriter;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import jp.co.talrilia.base.charset.BsCharsetNames;
import jp.co.talrilia.base.core.BsJavaConstants;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.io.BsStreamUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.mmd.MmdIndex;
import jp.co.talrilia.base.mmd.MmdModel;
import jp.co.talrilia.base.mmd.MmdUtil;
import jp.co.talrilia.sql.SqlConnection;
import jp.co.talrilia.sql.SqlConstants;
import jp.co.talrilia.sql.SqlDefinitionCondition;
import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.sql.SqlResultSet_Access;
import jp.co.talrilia.sql.SqlStatement;
import jp.co.talrilia.sql.SqlUtil;

public class SqlContext_Access extends SqlContext
{
	/**
	 * Only one driver class is offered, and getDriverClassNames returns this array itself, so
	 * writing into the returned array changes what later calls see.
	 */
	public final static String DRIVER_CLASS_NAME = "sun.jdbc.odbc.JdbcOdbcDriver";
	public final static String[] DRIVER_CLASS_NAMES = new String[]
	{ DRIVER_CLASS_NAME, };

	/**
	 * createUrl joins this prefix with '=', the bracketed driver name, ';' and DBQ=path, and
	 * extractDBQ later searches for DBQ to recover the path.
	 */
	public final static String URL_PREFIX = "jdbc:odbc:Driver";
	public final static String DBQ = "DBQ"; //$NON-NLS-1$

	/**
	 * Filled by isReservedWord on its first call and kept for the life of this context; entries
	 * are lower-case, so lookups lower-case the word first.
	 */
	private List<String> reservedWordList;

	public SqlContext_Access(final SqlConstants.DatabaseProduct databaseProduct)
	{
		super(databaseProduct);
	}

	@Override
	public boolean isSupported(final Function function)
	{
		// Each listed feature is reported unsupported, and every other Function value falls
		// through to true, so a newly added constant counts as supported unless a case is added
		// here.
		switch (function)
		{
			case connectionIsValid:
				return false;

			case statementIsClosed:
				return false;

			case queryTimeout:
				return false;

			case selectForUpdate:
				return false;

			case resultSetScroll:
				return false;

			case inputStreamAvailable:
				return false;

			default:
				break;
		}
		return true;
	}

	@Override
	public String[] getDriverClassNames()
	{
		return DRIVER_CLASS_NAMES;
	}

	@Override
	public void setTransactionIsolation(final Connection sqlConn) throws Exception
	{
		// 何もしない
	}

	@Override
	public String func_substring(final String columnName, final int startIndex) throws Exception
	{
		// Passing -1 as the length makes the three-argument overload omit the length argument, so
		// the MID call runs to the end of the string.
		return func_substring(columnName, startIndex, -1);
	}

	@Override
	public String getCharsetName() throws Exception
	{
		return BsCharsetNames.SJIS.value;
	}

	@Override
	protected void getTableMetadata(final ResultSet rs, final SqlTableMetadata tableMetadata) throws Exception
	{
		// Copies only these five descriptive columns of a getTables metadata row, read by their
		// standard column labels; other fields of tableMetadata are left as they were.
		tableMetadata.TABLE_CAT = rs.getString(SqlConstants.ColumnName.TABLE_CAT.name());
		tableMetadata.TABLE_SCHEM = rs.getString(SqlConstants.ColumnName.TABLE_SCHEM.name());
		tableMetadata.TABLE_NAME = rs.getString(SqlConstants.ColumnName.TABLE_NAME.name());
		tableMetadata.TABLE_TYPE = rs.getString(SqlConstants.ColumnName.TABLE_TYPE.name());
		tableMetadata.REMARKS = rs.getString(SqlConstants.ColumnName.REMARKS.name());
	}

	//+--------------------------------------------------------------------------+
	//|                                                                          |
	//| SQL型(型名) -> ACCESS型(型の定義)                                         |
	//|                                                                          |
	//+--------------------------------------------------------------------------+

	/* 数値型 */
	//--------------------------------------------------------------------------
	// 数値型：型の定義
	//--------------------------------------------------------------------------
	@Override
	public String type_NUMBER(
			final MmdField mmdField,
			final SqlDefinitionCondition definitionCondition)
					throws Exception
	{
		String definition = null;

		// SMALLINT and TINYINT become SMALLINT, REAL and FLOAT become REAL, DOUBLE becomes FLOAT,
		// and NUMERIC, DECIMAL and BIGINT all become MONEY; any other type id leaves definition
		// null.
		switch (mmdField.sqlTypeId)
		{
			case Types.SMALLINT: //  5
			case Types.TINYINT: // -6
				definition = "SMALLINT";
				break;
			case Types.INTEGER: //  4
				definition = "INTEGER";
				break;
			case Types.REAL: //  7
			case Types.FLOAT: //  6
				definition = "REAL";
				break;
			case Types.DOUBLE: //  8
				definition = "FLOAT";
				break;
			case Types.NUMERIC: //  2
			case Types.DECIMAL: //  3
				definition = "MONEY";
				break;
			case Types.BIGINT: // -5
				definition = "MONEY";
				break;
		}

		return definition;
	}

	/* 文字列型 */
	//--------------------------------------------------------------------------
	// 文字列型：型の定義
	//--------------------------------------------------------------------------
	@Override
	public String type_CHAR(
			final MmdField mmdField,
			final SqlDefinitionCondition definitionCondition)
				throws Exception
	{
		String definition = null;

		switch (mmdField.sqlTypeId)
		{
			case Types.LONGVARCHAR: //  -1
			case Types.CLOB: // 2005
			case Types.LONGNVARCHAR: // -16
			case Types.NCLOB: // 2011
				definition = "LONGTEXT";
				break;

			case Types.CHAR: //  1
			case Types.VARCHAR: // 12
			case Types.NCHAR: // -15
			case Types.NVARCHAR: // -9
				// Sizes up to 255 get a sized VARCHAR built by MmdUtil.toSizeStr, while a larger
				// size, for example dataSize 300, falls back to LONGTEXT.
				if (mmdField.dataSize <= 255)
					definition = new StringBuilder().append("VARCHAR").append(MmdUtil.toSizeStr(Integer.valueOf(mmdField.dataSize))).toString();
				else
					definition = "LONGTEXT";
				break;
		}

		return definition;
	}

	/* 日付型 */
	/**
	 * 日付時刻型：型の定義
	 */
	@Override
	public String type_TIME(
			final MmdField mmdField,
			final SqlDefinitionCondition definitionCondition)
					throws Exception
	{
		String definition = null;

		switch (mmdField.sqlTypeId)
		{
			// DATE and TIME take whatever the base class defines; only TIMESTAMP gets its own type
			// name here.
			case Types.DATE: // 91
			case Types.TIME: // 92
				definition = super.type_TIME(mmdField, definitionCondition);
				break;
			case Types.TIMESTAMP: // 93
				definition = "DATETIME";
				break;
		}

		return definition;
	}

	@Override
	public String type_BIT_BOOLEAN(
			final MmdField mmdField,
			final SqlDefinitionCondition definitionCondition)
					throws Exception
	{
		String definition = null;

		switch (mmdField.sqlTypeId)
		{
			case Types.BOOLEAN: // 16
			case Types.BIT: // -7
				definition = "BIT";
				break;
		}

		return definition;
	}

	@Override
	public String type_BINARY(
			final MmdField mmdField,
			final SqlDefinitionCondition definitionCondition)
				throws Exception
	{
		// No binary type name is defined, so every binary field yields null.
		String definition = null;

		return definition;
	}

	//+--------------------------------------------------------------------------+
	//|                                                                          |
	//| Reader -> JDBC型(型名)                                                    |
	//|                                                                          |
	//+--------------------------------------------------------------------------+

	@Override
	public void set_LONGVARCHAR(
			final PreparedStatement ppst,
			final int index,
				final Reader value,
				final int dataLen)
					throws Exception
	{
		if (value != null)
		{
			// A non-null reader with dataLen 0 or less is bound as an empty string instead of a
			// stream, and a null reader binds SQL NULL through setString.
			if (dataLen > 0)
				ppst.setCharacterStream(index, value, dataLen);
			else
				ppst.setString(index, "");
		}
		else
		{
			ppst.setString(index, null);
		}
	}

	//+--------------------------------------------------------------------------+
	//|                                                                          |
	//| InputStream -> JDBC型(型名)                                               |
	//|                                                                          |
	//+--------------------------------------------------------------------------+

	@Override
	public void set_LONGVARCHAR(
			final PreparedStatement ppst,
			final int index,
				final InputStream value,
				final SqlContext sqlContextFrom)
					throws Exception
	{
		// A null stream binds NULL through setString here and never reaches the base
		// implementation.
		if (value != null)
		{
			super.set_LONGVARCHAR(ppst, index, value, sqlContextFrom);
		}
		else
		{
			ppst.setString(index, null);
		}
	}

	//+--------------------------------------------------------------------------+
	//|                                                                          |
	//| Clob -> JDBC型(型名)                                                      |
	//|                                                                          |
	//+--------------------------------------------------------------------------+

	@Override
	public void set_CLOB(
			final PreparedStatement ppst,
			final int index,
				final Clob value)
					throws Exception
	{
		// A null Clob and a null character stream both bind SQL NULL; otherwise the whole text is
		// read into memory in 1K chunks and bound as one String rather than as a stream.
		Reader reader = null;
		if (value != null)
			reader = value.getCharacterStream();

		if (reader != null)
		{
			final CharArrayWriter charArrayWriter = new CharArrayWriter();
			BsStreamUtil.transmit(reader, charArrayWriter, BsJavaConstants.BINARY_BYTE_1K);
			final String str = new String(charArrayWriter.toCharArray());
			ppst.setString(index, str);
		}
		else
		{
			ppst.setString(index, null);
		}
	}

	//+--------------------------------------------------------------------------+
	//|                                                                          |
	//| ValueObject                                                              |
	//|                                                                          |
	//+--------------------------------------------------------------------------+
	@Override
	public void setPreStmtValue(
			final PreparedStatement ppst,
			final int index,
			final int sqlTypeId,
					final Object value)
			throws Exception
	{
		if (value == null)
		{
			// Null is bound with the caller's sqlTypeId, so the type id must describe the column
			// even when no value is given.
			ppst.setNull(index, sqlTypeId);
		}
		else
		{
			try
			{
				if (value instanceof String)
				{
					// 空文字列はsetStringで設定する
					final String str = (String) value;
					// An empty string is bound directly with setString, while a non-empty one goes
					// through setObject and leaves the type choice to the driver.
					if (str.length() == 0)
						ppst.setString(index, str);
					else
						ppst.setObject(index, value);
				}
				else if (value instanceof BigInteger)
				{
					// BigDecimalに変換して設定する
					final BigInteger bigInteger = (BigInteger) value;
					// BigInteger and Long are both sent as BigDecimal, which fits the MONEY
					// columns that BIGINT maps to in type_NUMBER and convertSql; for example, Long
					// 42 is bound as BigDecimal 42.
					final BigDecimal bigDecimal = new BigDecimal(bigInteger);
					ppst.setBigDecimal(index, bigDecimal);
				}
				else if (value instanceof Long)
				{
					// BigDecimalに変換して設定する
					final Long longValue = (Long) value;
					final BigDecimal bigDecimal = new BigDecimal(longValue.longValue());
					ppst.setBigDecimal(index, bigDecimal);
				}
				else if (value instanceof Byte)
				{
					final Byte byteValue = (Byte) value;
					ppst.setByte(index, byteValue);
				}
				else
				{
					super.setPreStmtValue(ppst, index, sqlTypeId, value);
				}
			}
			catch (Exception ex)
			{
				// The failing index, value and runtime class are logged, and the same exception is
				// then rethrown unchanged, so callers still see the driver's error.
				this.getLogger().error("setPreStmtValue：columnIndex=" + index
									+ " value='" + value + "'"
									+ " class=" + value.getClass().getName());
				throw ex;
			}
		}
	}

	@Override
	public Object toJdbcValue(final Object srcValue, final int targetSqlTypeId) throws Exception
	{
		// 変換元NULLの場合、nullを返す
		if (srcValue == null)
			return null;

		// Long values and any BigInteger, subclasses included, take the special paths below; every
		// other value is converted by the base class.
		final Class srcClass = srcValue.getClass();
		Object dstValue = srcValue;

		// LongはBigDecimalに変換する
		if (Long.class.isAssignableFrom(srcClass))
		{
			// BigDecimal.valueOf keeps scale 0, so Long 5 becomes BigDecimal 5.
			dstValue = BigDecimal.valueOf(((Long) srcValue).longValue());
		}
		else if (BigInteger.class.isAssignableFrom(srcClass))
		{
			BigInteger bigInteger;
			bigInteger = (BigInteger) srcValue;

			// The BigInteger is returned as a boxed Double, so 12345 becomes 12345.0.
			dstValue = bigInteger.doubleValue();
		}
		else
		{
			dstValue = super.toJdbcValue(srcValue, targetSqlTypeId);
		}
		return dstValue;
	}

	//+--------------------------------------------------------------------------+
	//|                                                                          |
	//| SQL文字列のエスケープ処理                                                |
	//|                                                                          |
	//+--------------------------------------------------------------------------+
	@Override
	public String escapeEncode(final String srcStr) throws Exception
	{
		final StringBuilder sb = new StringBuilder();

		// A null input yields an empty string, not null.
		if (srcStr == null)
			return sb.toString();

		char curChar = 0;

		for (int i = 0; i < srcStr.length(); i++)
		{
			curChar = srcStr.charAt(i);

			// Only the single quote is escaped, by doubling it, so it's becomes it''s; every other
			// character is copied unchanged.
			switch (curChar)
			{
				case '\'':
				{
					sb.append('\'');
					sb.append('\'');
					break;
				}

				default:
					sb.append(curChar);
			}
		}

		return sb.toString();
	}

	//+--------------------------------------------------------------------------+
	//|                                                                          |
	//| 範囲指定                                                                 |
	//|                                                                          |
	//+--------------------------------------------------------------------------+
	@Override
	public String setLimit(
			final String srcQuery,
				final long limit,
				final long offset)
					throws Exception
	{
		final StringBuilder sb = new StringBuilder();

		// TOP n is inserted right after the first SELECT, found ignoring case; with limit 10,
		// 'select a from t' becomes 'select TOP 10 a from t'.
		if (limit > 0)
		{
			// The upper-cased copy is used only for the search, so the output keeps the query's
			// own text; the 6 added to pos is the length of SELECT.
			final String tmpStr = srcQuery.toString().toUpperCase();

			// SELECTを探す
			final int pos = tmpStr.indexOf("SELECT");

			// 挿入位置までコピーする
			sb.append(srcQuery.subSequence(0, pos + 6));

			// LIMIT
			sb.append(new StringBuilder(" TOP ")
							.append(limit).toString());

			// 残りをコピーする
			sb.append(srcQuery.subSequence(pos + 6, srcQuery.length()));
		}
		else
		{
			sb.append(srcQuery);
		}

		// ※OFFSETはサポート外
		if (offset > 0)
		{
			// This check runs after the limit is applied, so any positive offset fails whatever
			// the limit, and limit 0 with offset 0 returns the query unchanged.
			throw new Exception("not suported 'OFFSET'");
		}

		return sb.toString();
	}

	//+--------------------------------------------------------------------------+
	//|                                                                          |
	//| 日付型の条件文フォーマット                                               |
	//|                                                                          |
	//+--------------------------------------------------------------------------+
	@Override
	public String getDateFormatForCondition()
	{
		// The pattern is month first, then day, then a four-digit year, and it is shared by
		// toCondition_datetime and toCondition_date.
		return "MM-dd-yyyy";
	}

	@Override
	public String toCondition_timestamp(final Calendar calendar)
	{
		// Date literals are wrapped in "#" delimiters. toCondition_datetime and toCondition_date
		// both write the date month-first; toCondition_date drops the time part.
		return new StringBuilder().append("#")
					.append(BsTimeUtil.toString(calendar, getTimestampFormatForCondition()))
					.append("#").toString();
	}

	@Override
	public String toCondition_datetime(final Calendar calendar)
	{
		// The inherited HHmmss pattern is added after a space, so the literal inside the #
		// delimiters holds both date and time.
		return new StringBuilder().append("#")
					.append(BsTimeUtil.toString(calendar, getDateFormatForCondition() + " " + HHmmss))
					.append("#").toString();
	}

	@Override
	public String toCondition_date(final Calendar calendar)
	{
		return new StringBuilder().append("#")
					.append(BsTimeUtil.toString(calendar, getDateFormatForCondition()))
					.append("#").toString();
	}

	@Override
	public int dropView(final SqlConnection sqlConn, final String viewName) throws Exception
	{
		// A view is dropped with DROP TABLE, the same rewrite convertSql applies to DROP VIEW
		// text; the statement is logged at info level before it runs, and the update count is
		// returned.
		final String sql = new StringBuilder().append("DROP TABLE ")
				.append(viewName).toString();
		getLogger().info("sql=" + sql);
		return SqlUtil.executeUpdate(sqlConn, sql);
	}

	@Override
	public MmdModel convertReservedWord(final MmdModel mmdModel) throws Exception
	{
		// The rename is made on the clone that is returned: only a column named note, in any case,
		// becomes note_, and its tableColumnName is passed through BsStringUtil.replace from note
		// to note_.
		final MmdModel mmdModel2 = (MmdModel) mmdModel.clone();
		for (int i = 0; i < mmdModel2.getFieldCount(); i++)
		{
			final MmdField mmdField = mmdModel2.getField(i);
			if (BsStringUtil.equalsIgnoreCase(mmdField.columnName, "note"))
			{
				mmdField.columnName = "note_"; //$NON-NLS-1$
				mmdField.tableColumnName =
					BsStringUtil.replace(mmdField.tableColumnName, "note", "note_").toString();
			}
		}
		return mmdModel2;
	}

	@Override
	public String func_toChar(
			final String columnName,
				final String format)
					throws Exception
	{
		final StringBuilder sb = new StringBuilder();

		sb.append("STR(");
		sb.append(columnName);

		int length = -1;
		int decimal = -1;
		// For format 0.00 the result is STR(col,2), while an empty format, or one with no dot,
		// gives STR(col).
		if (BsStringUtil.isEmpty(format) == false)
		{
			final String formatStr = format.toString();
			final int idx = formatStr.indexOf('.');
			if (idx >= 0)
			{
				// The digits after the "." are counted, so format "0.00" gives decimal 2.
				decimal = formatStr.substring(idx + 1).length();
			}
		}

		if (length > 0)
			sb.append(new StringBuilder(",").append(length).toString());
		if (decimal > 0)
			sb.append(new StringBuilder(",").append(decimal).toString());
		sb.append(")");
		return sb.toString();
	}

	@Override
	public String func_toChar(final String columnName) throws Exception
	{
		// Delegates with a null format, which produces STR(column) with no extra arguments.
		return func_toChar(columnName, null);
	}

	@Override
	public String func_substring(
			final String columnName,
				final int startIndex,
				final int length)
					throws Exception
	{
		final StringBuilder sb = new StringBuilder();

		// Builds MID(column[,start][,length]) and omits each argument that is not positive: (name,
		// 2, 3) gives MID(name,2,3) and (name, 2, -1) gives MID(name,2).
		sb.append("MID(");
		sb.append(columnName);
		if (startIndex > 0)
			sb.append(new StringBuilder(",").append(startIndex).toString());
		if (length > 0)
			sb.append(new StringBuilder(",").append(length).toString());
		sb.append(")");

		return sb.toString();
	}

	@Override
	public String func_clockTimestamp() throws Exception
	{
		// Now() is emitted as the current date-and-time expression.
		return "Now()";
	}

	@Override
	public int truncateTable(final SqlConnection sqlConn, final String tableName) throws Exception
	{
		// Delegates to the inherited deleteAllRow and returns its result.
		return deleteAllRow(sqlConn, tableName);
	}

	@Override
	public MmdIndex getPrimaryKey(final SqlConnection sqlConn, final String tableName)
			throws Exception
	{
		// Both primary-key lookups return null without touching the connection, so callers get no
		// key information from this context.
		return null;
	}

	@Override
	public String getPrimaryKeyName(final SqlConnection sqlConn, final String tableName)
			throws Exception
	{
		return null;
	}

	@Override
	public String convertSql(final String sql, final Map<String,String> paramMap, final SqlContext baseSqlContext) throws Exception
	{
		// Rewriting is done by successive text replacements, each working on the previous result,
		// so the order of the steps below affects the output.
		getLogger().debug("convertSql:sql=" + sql);
		getLogger().debug("convertSql:paramMap=" + paramMap);

		String sqlWk = sql;

		// 型名をACCESS向けに置換する
		sqlWk = BsStringUtil.replace(sqlWk, " BIGINT ", " MONEY ", false);
		// Each type name is matched only with a space before it and a space or '(' after it, so
		// BIGINT directly before a comma or a closing parenthesis is not rewritten.
		sqlWk = BsStringUtil.replace(sqlWk, " CHARACTER(", " VARCHAR(", false);
		sqlWk = BsStringUtil.replace(sqlWk, " TEXT ", " LONGTEXT ", false);
		sqlWk = BsStringUtil.replace(sqlWk, " BYTEA ", " LONGBINARY ", false);

		// VIEWの削除はTABLEの削除として扱う
		sqlWk = BsStringUtil.replace(sqlWk, "DROP VIEW", "DROP TABLE", false);

		// DROP INDEXにはテーブル名を付加する
		if (sql.toUpperCase().indexOf("DROP INDEX") >= 0)
		{
			// The DROP INDEX test reads the original sql upper-cased and needs a non-empty
			// $TABLE_NAME entry in paramMap; with table t1, DROP INDEX ix1 becomes DROP INDEX ix1
			// ON t1.
			final String tableName = paramMap.get("$TABLE_NAME");
			if (BsStringUtil.isEmpty(tableName) == false)
			{
				sqlWk = sqlWk + " ON " + tableName;
			}
		}

		// 以下の構文を取り除く
		sqlWk = BsStringUtil.replace(sqlWk, "without time zone", // → (時間帯を除く)
				"", false);

		// USING btree is deleted, and ALTER TABLE ONLY is shortened to ALTER TABLE.
		sqlWk = BsStringUtil.replace(sqlWk, "USING btree",
				"", false);

		sqlWk = BsStringUtil.replace(sqlWk, "ALTER TABLE ONLY",
				"ALTER TABLE", false);

		// This runs last, so every ' DECIMAL(p,s)' left after the other replacements becomes '
		// MONEY'.
		sqlWk = conv1(sqlWk, "DECIMAL", "MONEY");

		return sqlWk;
	}

	@Override
	public SqlResultSet convertResultSet(final ResultSet rs, final SqlStatement sqlStatement)
			throws SQLException
	{
		// Every result set is wrapped in SqlResultSet_Access together with its statement.
		return new SqlResultSet_Access(rs, sqlStatement);
	}

	@Override
	public String func_Lower(final String value) throws Exception
	{
		// Returns the expression unchanged, so no lower-case function is wrapped around it.
		return value;
	}

	/**
	 * Finds the first ' rep1(' ignoring case, replaces it up to the next ')' with ' rep2', and
	 * repeats until none remain; for example, ('a DECIMAL(10,2) NOT NULL', 'DECIMAL', 'MONEY')
	 * gives 'a MONEY NOT NULL'. rep1 is matched against an upper-cased copy, so it must be given
	 * in upper case.
	 */
	public String conv1(final String src, final String rep1, final String rep2) throws Exception
	{
		String tmpStr = src.toString();
		while (true)
		{
			// " rep1(" を探し、閉じ括弧までを " rep2" に置換する
			int idx1 = tmpStr.toUpperCase().indexOf(new StringBuilder(" ").append(rep1).append("(").toString());
			if (idx1 < 0)
			{
				break;
			}
			else
			{
				final StringBuilder sb = new StringBuilder();
				sb.append(tmpStr.substring(0, idx1));

				final String rest = tmpStr.substring(idx1);
				final int idx2 = rest.indexOf(")");

				sb.append(new StringBuilder(" ").append(rep2).toString());
				sb.append(rest.substring(idx2 + 1));
				tmpStr = sb.toString();
			}
		}
		return tmpStr;
	}

	//+--------------------------------------------------------------------------+
	//|                                                                          |
	//| ファイル操作関連                                                         |
	//|                                                                          |
	//+--------------------------------------------------------------------------+

	public static String createUrl(final String filePath) throws Exception
	{
		// A filePath of C:\db\a.mdb yields jdbc:odbc:Driver={driver name};DBQ=C:\db\a.mdb, with
		// the path appended as it is and no quoting.
		final StringBuilder sb = new StringBuilder();
		sb.append(URL_PREFIX);
		sb.append("=");
		sb.append("{Microsoft Access Driver (*.mdb)}");

		sb.append(";");

		sb.append(DBQ);
		sb.append("=");
		sb.append(filePath);

		return sb.toString();
	}

	public static String extractDBQ(final String jdbcUrl) throws Exception
	{
		// Uses the first case-sensitive DBQ; after trimming, one character (the '=') is dropped,
		// so ';DBQ=C:/a.mdb' gives C:/a.mdb, while a URL without DBQ, or one that starts with it,
		// gives null.
		final int idx1 = jdbcUrl.indexOf(DBQ);
		if (idx1 > 0)
		{
			final String afterDbq = jdbcUrl.substring(idx1 + DBQ.length()).trim();
			final String filePath = afterDbq.substring(1);
			BsLogUtil.debug("filePath=" + filePath); //$NON-NLS-1$

			return filePath;
		}
		else
		{
			return null;
		}
	}

	public static void setProperty(final Properties dtsProps) throws Exception
	{
		// Overwrites any earlier charSet value in the given properties with MS932.
		dtsProps.setProperty("charSet", "MS932");
	}

	public static boolean isSystemTable(final String tableName)
	{
		// Names starting with msys, qr_ or ~, in any case, count as system tables, so MSysObjects
		// and ~TMP1 both return true; tableName must not be null.
		if (tableName.toLowerCase().startsWith("msys"))
		{
			return true;
		}
		else if (tableName.toLowerCase().startsWith("qr_"))
		{
			return true;
		}
		else if (tableName.toLowerCase().startsWith("~"))
		{
			return true;
		}
		return false;
	}

	@Override
	public boolean isReservedWord(final String word) throws Exception
	{
		// The list is built on the first call only, and the word is lower-cased before lookup, so
		// DATE and Date both match.
		if (this.reservedWordList == null)
		{
			this.reservedWordList = cretaeReservedWordList();
		}
		final boolean b = this.reservedWordList.contains(word.toLowerCase());
		return b;
	}

	protected List<String> cretaeReservedWordList() throws Exception
	{
		// Each entry is stored lower-cased to match the lower-cased lookup in isReservedWord, so
		// VARCHAR_64 is held as varchar_64.
		final List<String> reservedWordList = new ArrayList<String>();

		reservedWordList.add("guid".toLowerCase());
		reservedWordList.add("date".toLowerCase());

		reservedWordList.add("CHARACTER_LARGE_OBJECT".toLowerCase());
		reservedWordList.add("CHARACTER_8".toLowerCase());
		reservedWordList.add("VARCHAR_64".toLowerCase());

		return reservedWordList;
	}
}
