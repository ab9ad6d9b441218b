/*
 * Wraps a driver ResultSet so that code in this package works with one type that also carries the
 * SqlStatement it came from, that statement's logger, and the query's start and end times. Almost
 * every ResultSet method passes straight to the wrapped driver object. Only getStatement,
 * getCalendar and the BsInteger overloads add behaviour. The BsInteger getters bump a counter the
 * caller holds before reading, and they go through the int-index getters, so a subclass override
 * of one of those also applies to them. Timing is taken at construction and can be replaced
 * through the package-private setQueryTime.
 */
package jp.co.talrilia.sql;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

import jp.co.talrilia.base.core.BsInteger;
import jp.co.talrilia.base.log.BsLoggableObject;

/**
 * JDBCのResultSetを包むクラス。<br>
 * 製品別の値変換はサブクラス(SqlResultSet_Oracle など)が getString / getObject を上書きして行う。
 * BsInteger を取る取得メソッドは列インデックスを1進めてからその列を読むので、
 * 同じ BsInteger を渡し続けると SELECT 句の順に列を読める(new BsInteger() から始めると1列目から)。
 */
public class SqlResultSet extends BsLoggableObject implements ResultSet {

	/** ドライバのResultSet */
	private ResultSet rs;

	/** 生成元のStatement */
	private SqlStatement sqlStatement;

	/** この結果を返したクエリの開始時刻と終了時刻(ミリ秒) */
	private long startTime;
	private long endTime;

	/**
	 * Stores the driver result set and the statement as given. Neither is checked for null here,
	 * so a null rs only fails later, with a NullPointerException on the first delegated call.
	 */
	public SqlResultSet(ResultSet rs, SqlStatement sqlStatement) {
		this.rs = rs;
		this.sqlStatement = sqlStatement;
		if (sqlStatement != null) {
			// The logger is taken from the statement, so this object and its statement log through
			// the same logger. With a null statement, this constructor sets no logger, and the
			// logger stays as the base class leaves it.
			setLogger(sqlStatement.getLogger());
		}
		// SqlStatement 経由で作られた時は setQueryTime で実行時刻に置き換わる
		this.startTime = System.currentTimeMillis();
		// endTime equals startTime until setQueryTime is called, so getEndTime() - getStartTime()
		// is 0 for a result set built directly.
		this.endTime = startTime;
	}

	/**
	 * Package-private, so only classes in this package can record the query's timing. The values
	 * are stored as given, with no check that endTime is not before startTime. For example,
	 * setQueryTime(1000, 1250) makes the two getters return 1000 and 1250, a span of 250 ms.
	 */
	void setQueryTime(long startTime, long endTime) {
		this.startTime = startTime;
		this.endTime = endTime;
	}

	/**
	 * @return この結果を返したクエリの開始時刻(ミリ秒)
	 */
	public long getStartTime() {
		return startTime;
	}

	/**
	 * @return この結果を返したクエリの終了時刻(ミリ秒)
	 */
	public long getEndTime() {
		return endTime;
	}

	/**
	 * Returns the wrapping SqlStatement rather than the driver's own statement, so callers stay
	 * within this package's types. It is null when the constructor was given a null statement.
	 */
	@Override
	public SqlStatement getStatement() throws SQLException {
		return sqlStatement;
	}

	/**
	 * TIMESTAMP値をCalendarで取得する。
	 * @param columnIndex 列インデックス
	 * @return Calendar。SQL NULLの場合はnull
	 * @throws SQLException
	 */
	public Calendar getCalendar(int columnIndex) throws SQLException {
		// Reads through getTimestamp(int) rather than rs directly, so a subclass that overrides
		// getTimestamp(int) also changes this result.
		Timestamp timestamp = getTimestamp(columnIndex);
		if (timestamp == null) {
			return null;
		}
		// Calendar.getInstance uses the default time zone and locale, and only the instant is
		// copied in, so the fields show the stored moment in that zone. Timestamp.getTime keeps
		// whole milliseconds, so anything finer is dropped: a value ending in .123456789 seconds
		// comes out as .123.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timestamp.getTime());
		return calendar;
	}

	// ----------------------------------------------------------------------
	// 列インデックスを1進めてから読む取得メソッド
	// ----------------------------------------------------------------------

	public Calendar getCalendar(BsInteger columnIndex) throws SQLException {
		// The counter is raised before the read, so a counter holding 0 reads column 1, and
		// afterwards the caller's object holds the index just read. The increment stands even if
		// the read throws, so calling again with the same counter moves on to the next column. A
		// null BsInteger fails with a NullPointerException before anything is read.
		columnIndex.value++;
		return getCalendar(columnIndex.value);
	}

	/**
	 * Calls the int overload through normal dispatch, so a subclass that overrides getObject(int)
	 * converts the values read here too.
	 */
	public Object getObject(BsInteger columnIndex) throws SQLException {
		columnIndex.value++;
		return getObject(columnIndex.value);
	}

	/**
	 * Goes through getString(int), so a subclass's string conversion applies to counter-based
	 * reads as well as to direct index reads.
	 */
	public String getString(BsInteger columnIndex) throws SQLException {
		columnIndex.value++;
		return getString(columnIndex.value);
	}

	/**
	 * Worked trace: with the counter at 2, this reads column 3 and leaves the counter at 3 for the
	 * next getter. Every BsInteger getter shares this step, so one row is read by calling them in
	 * SELECT order with the same counter.
	 */
	public int getInt(BsInteger columnIndex) throws SQLException {
		columnIndex.value++;
		return getInt(columnIndex.value);
	}

	public short getShort(BsInteger columnIndex) throws SQLException {
		columnIndex.value++;
		return getShort(columnIndex.value);
	}

	/**
	 * Primitive getters return the driver's value for SQL NULL, which JDBC defines as 0 for
	 * numbers. Call wasNull right after the read to tell NULL apart from a real zero.
	 */
	public long getLong(BsInteger columnIndex) throws SQLException {
		columnIndex.value++;
		return getLong(columnIndex.value);
	}

	public byte getByte(BsInteger columnIndex) throws SQLException {
		columnIndex.value++;
		return getByte(columnIndex.value);
	}

	public double getDouble(BsInteger columnIndex) throws SQLException {
		columnIndex.value++;
		return getDouble(columnIndex.value);
	}

	public float getFloat(BsInteger columnIndex) throws SQLException {
		columnIndex.value++;
		return getFloat(columnIndex.value);
	}

	/**
	 * For SQL NULL, JDBC gives false, so false and NULL look the same unless wasNull is checked
	 * straight after.
	 */
	public boolean getBoolean(BsInteger columnIndex) throws SQLException {
		columnIndex.value++;
		return getBoolean(columnIndex.value);
	}

	/**
	 * 文字列値の先頭文字を取得する。SQL NULLまたは空文字の場合は '\0'。
	 */
	public char getChar(BsInteger columnIndex) throws SQLException {
		// Reads through getString(int), so any subclass string conversion is applied before the
		// first character is taken.
		columnIndex.value++;
		String str = getString(columnIndex.value);
		// SQL NULL and an empty string both give '\0', so the result alone cannot tell them apart.
		// In this class, wasNull called right after still reports whether the column was NULL. For
		// "ABC" the result is 'A' and the rest is dropped.
		if (str == null || str.isEmpty()) {
			return '\0';
		}
		// charAt returns one UTF-16 unit, so a value that starts with a supplementary character
		// yields only its high surrogate.
		return str.charAt(0);
	}

	// ----------------------------------------------------------------------
	// ResultSet
	// ----------------------------------------------------------------------

	@Override
	public boolean absolute(int row) throws SQLException {
		// Cursor movement goes straight to the driver. Per JDBC, absolute, relative, first, last,
		// previous, beforeFirst and afterLast throw SQLException on a TYPE_FORWARD_ONLY result
		// set.
		return rs.absolute(row);
	}

	@Override
	public void afterLast() throws SQLException {
		rs.afterLast();
	}

	@Override
	public void beforeFirst() throws SQLException {
		rs.beforeFirst();
	}

	@Override
	public void cancelRowUpdates() throws SQLException {
		rs.cancelRowUpdates();
	}

	@Override
	public void clearWarnings() throws SQLException {
		// Warnings are those of the driver result set. This wrapper adds none of its own.
		rs.clearWarnings();
	}

	@Override
	public void close() throws SQLException {
		// Closes only the driver result set. The SqlStatement is not closed here, and the timing
		// values stay readable after close.
		rs.close();
	}

	@Override
	public void deleteRow() throws SQLException {
		rs.deleteRow();
	}

	@Override
	public int findColumn(String columnLabel) throws SQLException {
		// Returns the 1-based index of a label. It can position a BsInteger: setting its value to
		// findColumn(label) - 1 makes the next BsInteger getter read that column.
		return rs.findColumn(columnLabel);
	}

	@Override
	public boolean first() throws SQLException {
		return rs.first();
	}

	@Override
	public Array getArray(String columnLabel) throws SQLException {
		return rs.getArray(columnLabel);
	}

	@Override
	public Array getArray(int columnIndex) throws SQLException {
		return rs.getArray(columnIndex);
	}

	@Override
	public InputStream getAsciiStream(String columnLabel) throws SQLException {
		return rs.getAsciiStream(columnLabel);
	}

	@Override
	public InputStream getAsciiStream(int columnIndex) throws SQLException {
		return rs.getAsciiStream(columnIndex);
	}

	@Override
	public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
		return rs.getBigDecimal(columnLabel);
	}

	/**
	 * Kept because ResultSet still declares it. The caller's scale is passed to the driver
	 * unchanged.
	 */
	@Deprecated
	@Override
	public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
		return rs.getBigDecimal(columnLabel, scale);
	}

	@Override
	public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
		return rs.getBigDecimal(columnIndex);
	}

	/**
	 * Same pass-through as the label form. No rounding is done in this class.
	 */
	@Deprecated
	@Override
	public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
		return rs.getBigDecimal(columnIndex, scale);
	}

	@Override
	public InputStream getBinaryStream(String columnLabel) throws SQLException {
		return rs.getBinaryStream(columnLabel);
	}

	@Override
	public InputStream getBinaryStream(int columnIndex) throws SQLException {
		return rs.getBinaryStream(columnIndex);
	}

	@Override
	public Blob getBlob(String columnLabel) throws SQLException {
		return rs.getBlob(columnLabel);
	}

	@Override
	public Blob getBlob(int columnIndex) throws SQLException {
		return rs.getBlob(columnIndex);
	}

	@Override
	public boolean getBoolean(String columnLabel) throws SQLException {
		return rs.getBoolean(columnLabel);
	}

	@Override
	public boolean getBoolean(int columnIndex) throws SQLException {
		return rs.getBoolean(columnIndex);
	}

	@Override
	public byte getByte(String columnLabel) throws SQLException {
		return rs.getByte(columnLabel);
	}

	@Override
	public byte getByte(int columnIndex) throws SQLException {
		return rs.getByte(columnIndex);
	}

	@Override
	public byte[] getBytes(String columnLabel) throws SQLException {
		return rs.getBytes(columnLabel);
	}

	@Override
	public byte[] getBytes(int columnIndex) throws SQLException {
		return rs.getBytes(columnIndex);
	}

	@Override
	public Reader getCharacterStream(String columnLabel) throws SQLException {
		return rs.getCharacterStream(columnLabel);
	}

	@Override
	public Reader getCharacterStream(int columnIndex) throws SQLException {
		return rs.getCharacterStream(columnIndex);
	}

	@Override
	public Clob getClob(String columnLabel) throws SQLException {
		return rs.getClob(columnLabel);
	}

	@Override
	public Clob getClob(int columnIndex) throws SQLException {
		return rs.getClob(columnIndex);
	}

	@Override
	public int getConcurrency() throws SQLException {
		return rs.getConcurrency();
	}

	@Override
	public String getCursorName() throws SQLException {
		return rs.getCursorName();
	}

	@Override
	public Date getDate(String columnLabel) throws SQLException {
		return rs.getDate(columnLabel);
	}

	@Override
	public Date getDate(String columnLabel, Calendar cal) throws SQLException {
		return rs.getDate(columnLabel, cal);
	}

	@Override
	public Date getDate(int columnIndex) throws SQLException {
		return rs.getDate(columnIndex);
	}

	@Override
	public Date getDate(int columnIndex, Calendar cal) throws SQLException {
		return rs.getDate(columnIndex, cal);
	}

	@Override
	public double getDouble(String columnLabel) throws SQLException {
		return rs.getDouble(columnLabel);
	}

	@Override
	public double getDouble(int columnIndex) throws SQLException {
		return rs.getDouble(columnIndex);
	}

	@Override
	public int getFetchDirection() throws SQLException {
		return rs.getFetchDirection();
	}

	@Override
	public int getFetchSize() throws SQLException {
		return rs.getFetchSize();
	}

	@Override
	public float getFloat(String columnLabel) throws SQLException {
		return rs.getFloat(columnLabel);
	}

	@Override
	public float getFloat(int columnIndex) throws SQLException {
		return rs.getFloat(columnIndex);
	}

	@Override
	public int getHoldability() throws SQLException {
		return rs.getHoldability();
	}

	@Override
	public int getInt(String columnLabel) throws SQLException {
		return rs.getInt(columnLabel);
	}

	@Override
	public int getInt(int columnIndex) throws SQLException {
		return rs.getInt(columnIndex);
	}

	@Override
	public long getLong(String columnLabel) throws SQLException {
		return rs.getLong(columnLabel);
	}

	@Override
	public long getLong(int columnIndex) throws SQLException {
		return rs.getLong(columnIndex);
	}

	@Override
	public ResultSetMetaData getMetaData() throws SQLException {
		// The column count from this metadata bounds the BsInteger counter. Once the counter
		// reaches getColumnCount(), a further BsInteger getter asks the driver for a column past
		// the last one.
		return rs.getMetaData();
	}

	@Override
	public Reader getNCharacterStream(String columnLabel) throws SQLException {
		return rs.getNCharacterStream(columnLabel);
	}

	@Override
	public Reader getNCharacterStream(int columnIndex) throws SQLException {
		return rs.getNCharacterStream(columnIndex);
	}

	@Override
	public NClob getNClob(String columnLabel) throws SQLException {
		return rs.getNClob(columnLabel);
	}

	@Override
	public NClob getNClob(int columnIndex) throws SQLException {
		return rs.getNClob(columnIndex);
	}

	@Override
	public String getNString(String columnLabel) throws SQLException {
		return rs.getNString(columnLabel);
	}

	@Override
	public String getNString(int columnIndex) throws SQLException {
		return rs.getNString(columnIndex);
	}

	@Override
	public Object getObject(String columnLabel) throws SQLException {
		return rs.getObject(columnLabel);
	}

	@Override
	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
		return rs.getObject(columnLabel, type);
	}

	@Override
	public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException {
		return rs.getObject(columnLabel, map);
	}

	@Override
	public Object getObject(int columnIndex) throws SQLException {
		// This is the overload the BsInteger getObject calls, so overriding it in a subclass
		// changes both paths.
		return rs.getObject(columnIndex);
	}

	@Override
	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
		return rs.getObject(columnIndex, type);
	}

	@Override
	public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException {
		return rs.getObject(columnIndex, map);
	}

	@Override
	public Ref getRef(String columnLabel) throws SQLException {
		return rs.getRef(columnLabel);
	}

	@Override
	public Ref getRef(int columnIndex) throws SQLException {
		return rs.getRef(columnIndex);
	}

	@Override
	public int getRow() throws SQLException {
		// The row number comes from the driver. Per JDBC it is 0 when there is no current row.
		return rs.getRow();
	}

	@Override
	public RowId getRowId(String columnLabel) throws SQLException {
		return rs.getRowId(columnLabel);
	}

	@Override
	public RowId getRowId(int columnIndex) throws SQLException {
		return rs.getRowId(columnIndex);
	}

	@Override
	public SQLXML getSQLXML(String columnLabel) throws SQLException {
		return rs.getSQLXML(columnLabel);
	}

	@Override
	public SQLXML getSQLXML(int columnIndex) throws SQLException {
		return rs.getSQLXML(columnIndex);
	}

	@Override
	public short getShort(String columnLabel) throws SQLException {
		return rs.getShort(columnLabel);
	}

	@Override
	public short getShort(int columnIndex) throws SQLException {
		return rs.getShort(columnIndex);
	}

	@Override
	public String getString(String columnLabel) throws SQLException {
		// Label-based reads go straight to the driver and skip the int-index overloads. A subclass
		// that overrides only getString(int) therefore does not change what this returns.
		return rs.getString(columnLabel);
	}

	@Override
	public String getString(int columnIndex) throws SQLException {
		// Both the counter-based getString and getChar end here, so this is the single place a
		// subclass hooks into to convert string values read by index.
		return rs.getString(columnIndex);
	}

	@Override
	public Time getTime(String columnLabel) throws SQLException {
		return rs.getTime(columnLabel);
	}

	@Override
	public Time getTime(String columnLabel, Calendar cal) throws SQLException {
		return rs.getTime(columnLabel, cal);
	}

	@Override
	public Time getTime(int columnIndex) throws SQLException {
		return rs.getTime(columnIndex);
	}

	@Override
	public Time getTime(int columnIndex, Calendar cal) throws SQLException {
		return rs.getTime(columnIndex, cal);
	}

	@Override
	public Timestamp getTimestamp(String columnLabel) throws SQLException {
		return rs.getTimestamp(columnLabel);
	}

	@Override
	public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException {
		return rs.getTimestamp(columnLabel, cal);
	}

	@Override
	public Timestamp getTimestamp(int columnIndex) throws SQLException {
		// getCalendar(int) reads this overload, so its result decides whether getCalendar returns
		// null or a Calendar.
		return rs.getTimestamp(columnIndex);
	}

	@Override
	public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
		return rs.getTimestamp(columnIndex, cal);
	}

	@Override
	public int getType() throws SQLException {
		return rs.getType();
	}

	@Override
	public URL getURL(String columnLabel) throws SQLException {
		return rs.getURL(columnLabel);
	}

	@Override
	public URL getURL(int columnIndex) throws SQLException {
		return rs.getURL(columnIndex);
	}

	@Deprecated
	@Override
	public InputStream getUnicodeStream(String columnLabel) throws SQLException {
		return rs.getUnicodeStream(columnLabel);
	}

	@Deprecated
	@Override
	public InputStream getUnicodeStream(int columnIndex) throws SQLException {
		return rs.getUnicodeStream(columnIndex);
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		return rs.getWarnings();
	}

	@Override
	public void insertRow() throws SQLException {
		rs.insertRow();
	}

	@Override
	public boolean isAfterLast() throws SQLException {
		return rs.isAfterLast();
	}

	@Override
	public boolean isBeforeFirst() throws SQLException {
		return rs.isBeforeFirst();
	}

	@Override
	public boolean isClosed() throws SQLException {
		return rs.isClosed();
	}

	@Override
	public boolean isFirst() throws SQLException {
		return rs.isFirst();
	}

	@Override
	public boolean isLast() throws SQLException {
		return rs.isLast();
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		// Answered by the driver object, not by this wrapper, so the answer concerns the driver's
		// class and the classes it wraps.
		return rs.isWrapperFor(iface);
	}

	@Override
	public boolean last() throws SQLException {
		return rs.last();
	}

	@Override
	public void moveToCurrentRow() throws SQLException {
		rs.moveToCurrentRow();
	}

	@Override
	public void moveToInsertRow() throws SQLException {
		// Insert-row handling and the update methods below go to the driver as given. Per JDBC,
		// values set by the update methods reach the database only after updateRow or insertRow on
		// that same result set.
		rs.moveToInsertRow();
	}

	@Override
	public boolean next() throws SQLException {
		// Moving to the next row does not touch any BsInteger counter. Before the BsInteger
		// getters are used on the new row, the counter must be set back to 0, or a new one used.
		return rs.next();
	}

	@Override
	public boolean previous() throws SQLException {
		return rs.previous();
	}

	@Override
	public void refreshRow() throws SQLException {
		rs.refreshRow();
	}

	@Override
	public boolean relative(int row) throws SQLException {
		return rs.relative(row);
	}

	@Override
	public boolean rowDeleted() throws SQLException {
		return rs.rowDeleted();
	}

	@Override
	public boolean rowInserted() throws SQLException {
		return rs.rowInserted();
	}

	@Override
	public boolean rowUpdated() throws SQLException {
		return rs.rowUpdated();
	}

	@Override
	public void setFetchDirection(int direction) throws SQLException {
		rs.setFetchDirection(direction);
	}

	/**
	 * The fetch size is handed to the driver unchanged. This wrapper keeps no row buffer of its
	 * own.
	 */
	@Override
	public void setFetchSize(int rows) throws SQLException {
		rs.setFetchSize(rows);
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		// The driver result set does the unwrapping, so the request is matched against the
		// driver's object, not against this wrapper.
		return rs.unwrap(iface);
	}

	@Override
	public void updateArray(String columnLabel, Array x) throws SQLException {
		rs.updateArray(columnLabel, x);
	}

	@Override
	public void updateArray(int columnIndex, Array x) throws SQLException {
		rs.updateArray(columnIndex, x);
	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
		rs.updateAsciiStream(columnLabel, x);
	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException {
		// Both the int and long length forms are forwarded as separate calls, so which one the
		// driver supports decides whether the call succeeds.
		rs.updateAsciiStream(columnLabel, x, length);
	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {
		rs.updateAsciiStream(columnLabel, x, length);
	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
		rs.updateAsciiStream(columnIndex, x);
	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {
		rs.updateAsciiStream(columnIndex, x, length);
	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
		rs.updateAsciiStream(columnIndex, x, length);
	}

	@Override
	public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException {
		rs.updateBigDecimal(columnLabel, x);
	}

	@Override
	public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
		rs.updateBigDecimal(columnIndex, x);
	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
		rs.updateBinaryStream(columnLabel, x);
	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException {
		rs.updateBinaryStream(columnLabel, x, length);
	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {
		rs.updateBinaryStream(columnLabel, x, length);
	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
		rs.updateBinaryStream(columnIndex, x);
	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {
		rs.updateBinaryStream(columnIndex, x, length);
	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
		rs.updateBinaryStream(columnIndex, x, length);
	}

	@Override
	public void updateBlob(String columnLabel, Blob x) throws SQLException {
		rs.updateBlob(columnLabel, x);
	}

	@Override
	public void updateBlob(String columnLabel, InputStream x) throws SQLException {
		rs.updateBlob(columnLabel, x);
	}

	@Override
	public void updateBlob(String columnLabel, InputStream x, long length) throws SQLException {
		rs.updateBlob(columnLabel, x, length);
	}

	@Override
	public void updateBlob(int columnIndex, Blob x) throws SQLException {
		rs.updateBlob(columnIndex, x);
	}

	@Override
	public void updateBlob(int columnIndex, InputStream x) throws SQLException {
		rs.updateBlob(columnIndex, x);
	}

	@Override
	public void updateBlob(int columnIndex, InputStream x, long length) throws SQLException {
		rs.updateBlob(columnIndex, x, length);
	}

	@Override
	public void updateBoolean(String columnLabel, boolean x) throws SQLException {
		rs.updateBoolean(columnLabel, x);
	}

	@Override
	public void updateBoolean(int columnIndex, boolean x) throws SQLException {
		rs.updateBoolean(columnIndex, x);
	}

	@Override
	public void updateByte(String columnLabel, byte x) throws SQLException {
		rs.updateByte(columnLabel, x);
	}

	@Override
	public void updateByte(int columnIndex, byte x) throws SQLException {
		rs.updateByte(columnIndex, x);
	}

	@Override
	public void updateBytes(String columnLabel, byte[] x) throws SQLException {
		rs.updateBytes(columnLabel, x);
	}

@Override
	public void updateBytes(int columnIndex, byte[] x) throws SQLException {
		rs.updateBytes(columnIndex, x);
	}

	@Override
	public void updateCharacterStream(String columnLabel, Reader x) throws SQLException {
		rs.updateCharacterStream(columnLabel, x);
	}

	@Override
	public void updateCharacterStream(String columnLabel, Reader x, int length) throws SQLException {
		rs.updateCharacterStream(columnLabel, x, length);
	}

	@Override
	public void updateCharacterStream(String columnLabel, Reader x, long length) throws SQLException {
		rs.updateCharacterStream(columnLabel, x, length);
	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader x) throws SQLException {
		rs.updateCharacterStream(columnIndex, x);
	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException {
		rs.updateCharacterStream(columnIndex, x, length);
	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
		rs.updateCharacterStream(columnIndex, x, length);
	}

	@Override
	public void updateClob(String columnLabel, Clob x) throws SQLException {
		rs.updateClob(columnLabel, x);
	}

	@Override
	public void updateClob(String columnLabel, Reader x) throws SQLException {
		rs.updateClob(columnLabel, x);
	}

	@Override
	public void updateClob(String columnLabel, Reader x, long length) throws SQLException {
		rs.updateClob(columnLabel, x, length);
	}

	@Override
	public void updateClob(int columnIndex, Clob x) throws SQLException {
		rs.updateClob(columnIndex, x);
	}

	@Override
	public void updateClob(int columnIndex, Reader x) throws SQLException {
		rs.updateClob(columnIndex, x);
	}

	@Override
	public void updateClob(int columnIndex, Reader x, long length) throws SQLException {
		rs.updateClob(columnIndex, x, length);
	}

	@Override
	public void updateDate(String columnLabel, Date x) throws SQLException {
		rs.updateDate(columnLabel, x);
	}

	@Override
	public void updateDate(int columnIndex, Date x) throws SQLException {
		rs.updateDate(columnIndex, x);
	}

	@Override
	public void updateDouble(String columnLabel, double x) throws SQLException {
		rs.updateDouble(columnLabel, x);
	}

	@Override
	public void updateDouble(int columnIndex, double x) throws SQLException {
		rs.updateDouble(columnIndex, x);
	}

	@Override
	public void updateFloat(String columnLabel, float x) throws SQLException {
		rs.updateFloat(columnLabel, x);
	}

	@Override
	public void updateFloat(int columnIndex, float x) throws SQLException {
		rs.updateFloat(columnIndex, x);
	}

	@Override
	public void updateInt(String columnLabel, int x) throws SQLException {
		rs.updateInt(columnLabel, x);
	}

	@Override
	public void updateInt(int columnIndex, int x) throws SQLException {
		rs.updateInt(columnIndex, x);
	}

	@Override
	public void updateLong(String columnLabel, long x) throws SQLException {
		rs.updateLong(columnLabel, x);
	}

	@Override
	public void updateLong(int columnIndex, long x) throws SQLException {
		rs.updateLong(columnIndex, x);
	}

	@Override
	public void updateNCharacterStream(String columnLabel, Reader x) throws SQLException {
		rs.updateNCharacterStream(columnLabel, x);
	}

	@Override
	public void updateNCharacterStream(String columnLabel, Reader x, long length) throws SQLException {
		rs.updateNCharacterStream(columnLabel, x, length);
	}

	@Override
	public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {
		rs.updateNCharacterStream(columnIndex, x);
	}

	@Override
	public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
		rs.updateNCharacterStream(columnIndex, x, length);
	}

	@Override
	public void updateNClob(String columnLabel, NClob x) throws SQLException {
		rs.updateNClob(columnLabel, x);
	}

	@Override
	public void updateNClob(String columnLabel, Reader x) throws SQLException {
		rs.updateNClob(columnLabel, x);
	}

	@Override
	public void updateNClob(String columnLabel, Reader x, long length) throws SQLException {
		rs.updateNClob(columnLabel, x, length);
	}

	@Override
	public void updateNClob(int columnIndex, NClob x) throws SQLException {
		rs.updateNClob(columnIndex, x);
	}

	@Override
	public void updateNClob(int columnIndex, Reader x) throws SQLException {
		rs.updateNClob(columnIndex, x);
	}

	@Override
	public void updateNClob(int columnIndex, Reader x, long length) throws SQLException {
		rs.updateNClob(columnIndex, x, length);
	}

	@Override
	public void updateNString(String columnLabel, String x) throws SQLException {
		rs.updateNString(columnLabel, x);
	}

	@Override
	public void updateNString(int columnIndex, String x) throws SQLException {
		rs.updateNString(columnIndex, x);
	}

	@Override
	public void updateNull(String columnLabel) throws SQLException {
		// Marks the column as SQL NULL in the driver's pending row. Like every update here, it
		// takes effect on updateRow or insertRow.
		rs.updateNull(columnLabel);
	}

	@Override
	public void updateNull(int columnIndex) throws SQLException {
		rs.updateNull(columnIndex);
	}

	@Override
	public void updateObject(String columnLabel, Object x) throws SQLException {
		rs.updateObject(columnLabel, x);
	}

	@Override
	public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException {
		// scaleOrLength is passed through unchanged. Per JDBC it is the number of digits after the
		// decimal point for BigDecimal values and the length for stream values.
		rs.updateObject(columnLabel, x, scaleOrLength);
	}

	@Override
	public void updateObject(int columnIndex, Object x) throws SQLException {
		rs.updateObject(columnIndex, x);
	}

	@Override
	public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
		rs.updateObject(columnIndex, x, scaleOrLength);
	}

	@Override
	public void updateRef(String columnLabel, Ref x) throws SQLException {
		rs.updateRef(columnLabel, x);
	}

	@Override
	public void updateRef(int columnIndex, Ref x) throws SQLException {
		rs.updateRef(columnIndex, x);
	}

	@Override
	public void updateRow() throws SQLException {
		// Writes the pending update values of the current row through the driver. Nothing is
		// logged or timed by this wrapper.
		rs.updateRow();
	}

	@Override
	public void updateRowId(String columnLabel, RowId x) throws SQLException {
		rs.updateRowId(columnLabel, x);
	}

	@Override
	public void updateRowId(int columnIndex, RowId x) throws SQLException {
		rs.updateRowId(columnIndex, x);
	}

	@Override
	public void updateSQLXML(String columnLabel, SQLXML x) throws SQLException {
		rs.updateSQLXML(columnLabel, x);
	}

	@Override
	public void updateSQLXML(int columnIndex, SQLXML x) throws SQLException {
		rs.updateSQLXML(columnIndex, x);
	}

	@Override
	public void updateShort(String columnLabel, short x) throws SQLException {
		rs.updateShort(columnLabel, x);
	}

	@Override
	public void updateShort(int columnIndex, short x) throws SQLException {
		rs.updateShort(columnIndex, x);
	}

	@Override
	public void updateString(String columnLabel, String x) throws SQLException {
		rs.updateString(columnLabel, x);
	}

	@Override
	public void updateString(int columnIndex, String x) throws SQLException {
		rs.updateString(columnIndex, x);
	}

	@Override
	public void updateTime(String columnLabel, Time x) throws SQLException {
		rs.updateTime(columnLabel, x);
	}

	@Override
	public void updateTime(int columnIndex, Time x) throws SQLException {
		rs.updateTime(columnIndex, x);
	}

	@Override
	public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException {
		rs.updateTimestamp(columnLabel, x);
	}

	@Override
	public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
		rs.updateTimestamp(columnIndex, x);
	}

	@Override
	public boolean wasNull() throws SQLException {
		// Reports on the last column the driver read. Every getter in this class ends in a driver
		// read, so after getChar or getCalendar it tells whether that column was SQL NULL.
		return rs.wasNull();
	}
}
