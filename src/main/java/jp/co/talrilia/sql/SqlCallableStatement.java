/*
 * Wraps a driver CallableStatement so callers can use it as a CallableStatement while sharing the
 * SqlPreparedStatement base with its connection and context. The constructor passes the same
 * driver object to the superclass and keeps it here under its narrower type. Every method in this
 * class forwards to that object with the same arguments and returns its result unchanged, so
 * values, exceptions and driver quirks come straight from the driver. JDBC fixes the order: set or
 * register parameters first, execute through the inherited methods, then read OUT values with the
 * getters here.
 */
package jp.co.talrilia.sql;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

import jp.co.talrilia.sql.context.SqlContext;

/**
 * JDBCのCallableStatementを包むクラス。<br>
 * PreparedStatement 部分は SqlPreparedStatement が、出力パラメータの登録・取得と名前付きパラメータはこのクラスがドライバに委譲する。
 */
public class SqlCallableStatement extends SqlPreparedStatement implements CallableStatement {

	/**
	 * This is the object given to the superclass in the constructor. It is kept with the
	 * CallableStatement type so the OUT-parameter and named-parameter methods can reach it without
	 * a cast.
	 */
	private CallableStatement callableStmt;

	/**
	 * sqlConn and sqlContext are passed only to the superclass; no method in this class reads
	 * them.
	 */
	public SqlCallableStatement(SqlConnection sqlConn, CallableStatement callableStmt, SqlContext sqlContext) {
		super(sqlConn, callableStmt, sqlContext);
		this.callableStmt = callableStmt;
	}

	/**
	 * Each getter comes in two forms: a String overload that finds the OUT parameter by name, and
	 * an int overload that uses its 1-based position. Either reads a value only after execution,
	 * for a parameter registered with registerOutParameter.
	 */
	@Override
	public Array getArray(String parameterName) throws SQLException {
		return callableStmt.getArray(parameterName);
	}

	@Override
	public Array getArray(int parameterIndex) throws SQLException {
		return callableStmt.getArray(parameterIndex);
	}

	@Override
	public BigDecimal getBigDecimal(String parameterName) throws SQLException {
		return callableStmt.getBigDecimal(parameterName);
	}

	@Override
	public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
		return callableStmt.getBigDecimal(parameterIndex);
	}

	/**
	 * Kept because CallableStatement still declares it. The scale goes to the driver unchanged,
	 * while the overload without a scale returns the value at its full precision.
	 */
	@Deprecated
	@Override
	public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException {
		return callableStmt.getBigDecimal(parameterIndex, scale);
	}

	@Override
	public Blob getBlob(String parameterName) throws SQLException {
		return callableStmt.getBlob(parameterName);
	}

	@Override
	public Blob getBlob(int parameterIndex) throws SQLException {
		return callableStmt.getBlob(parameterIndex);
	}

	/**
	 * By JDBC rules, primitive getters such as this one return false, 0 or 0.0 when the value is
	 * SQL NULL. A caller that must tell NULL from a real false or zero calls wasNull right after.
	 */
	@Override
	public boolean getBoolean(String parameterName) throws SQLException {
		return callableStmt.getBoolean(parameterName);
	}

@Override
	public boolean getBoolean(int parameterIndex) throws SQLException {
		return callableStmt.getBoolean(parameterIndex);
	}

	@Override
	public byte getByte(String parameterName) throws SQLException {
		return callableStmt.getByte(parameterName);
	}

	@Override
	public byte getByte(int parameterIndex) throws SQLException {
		return callableStmt.getByte(parameterIndex);
	}

	@Override
	public byte[] getBytes(String parameterName) throws SQLException {
		return callableStmt.getBytes(parameterName);
	}

	@Override
	public byte[] getBytes(int parameterIndex) throws SQLException {
		return callableStmt.getBytes(parameterIndex);
	}

	/**
	 * The Reader comes from the driver. This wrapper does not track or close it, so the caller
	 * owns it.
	 */
	@Override
	public Reader getCharacterStream(String parameterName) throws SQLException {
		return callableStmt.getCharacterStream(parameterName);
	}

	@Override
	public Reader getCharacterStream(int parameterIndex) throws SQLException {
		return callableStmt.getCharacterStream(parameterIndex);
	}

	@Override
	public Clob getClob(String parameterName) throws SQLException {
		return callableStmt.getClob(parameterName);
	}

	@Override
	public Clob getClob(int parameterIndex) throws SQLException {
		return callableStmt.getClob(parameterIndex);
	}

	@Override
	public Date getDate(String parameterName) throws SQLException {
		return callableStmt.getDate(parameterName);
	}

	/**
	 * With the Calendar overloads the driver uses the calendar's time zone to build the value when
	 * the database stores none. The Calendar is passed as given.
	 */
	@Override
	public Date getDate(String parameterName, Calendar cal) throws SQLException {
		return callableStmt.getDate(parameterName, cal);
	}

	@Override
	public Date getDate(int parameterIndex) throws SQLException {
		return callableStmt.getDate(parameterIndex);
	}

	@Override
	public Date getDate(int parameterIndex, Calendar cal) throws SQLException {
		return callableStmt.getDate(parameterIndex, cal);
	}

	@Override
	public double getDouble(String parameterName) throws SQLException {
		return callableStmt.getDouble(parameterName);
	}

	@Override
	public double getDouble(int parameterIndex) throws SQLException {
		return callableStmt.getDouble(parameterIndex);
	}

	@Override
	public float getFloat(String parameterName) throws SQLException {
		return callableStmt.getFloat(parameterName);
	}

	@Override
	public float getFloat(int parameterIndex) throws SQLException {
		return callableStmt.getFloat(parameterIndex);
	}

	/**
	 * Like the other primitive getters, this returns 0 for SQL NULL.
	 */
	@Override
	public int getInt(String parameterName) throws SQLException {
		return callableStmt.getInt(parameterName);
	}

	@Override
	public int getInt(int parameterIndex) throws SQLException {
		return callableStmt.getInt(parameterIndex);
	}

	@Override
	public long getLong(String parameterName) throws SQLException {
		return callableStmt.getLong(parameterName);
	}

	@Override
	public long getLong(int parameterIndex) throws SQLException {
		return callableStmt.getLong(parameterIndex);
	}

	/**
	 * The N-prefixed getters read national character types such as NCHAR, NVARCHAR and NCLOB.
	 */
	@Override
	public Reader getNCharacterStream(String parameterName) throws SQLException {
		return callableStmt.getNCharacterStream(parameterName);
	}

	@Override
	public Reader getNCharacterStream(int parameterIndex) throws SQLException {
		return callableStmt.getNCharacterStream(parameterIndex);
	}

	@Override
	public NClob getNClob(String parameterName) throws SQLException {
		return callableStmt.getNClob(parameterName);
	}

	@Override
	public NClob getNClob(int parameterIndex) throws SQLException {
		return callableStmt.getNClob(parameterIndex);
	}

	@Override
	public String getNString(String parameterName) throws SQLException {
		return callableStmt.getNString(parameterName);
	}

	@Override
	public String getNString(int parameterIndex) throws SQLException {
		return callableStmt.getNString(parameterIndex);
	}

	/**
	 * Plain getObject lets the driver pick the Java type. The Class overload asks for a specific
	 * type, and the Map overload maps SQL user-defined type names to Java classes.
	 */
	@Override
	public Object getObject(String parameterName) throws SQLException {
		return callableStmt.getObject(parameterName);
	}

	@Override
	public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
		return callableStmt.getObject(parameterName, type);
	}

	@Override
	public Object getObject(String parameterName, Map<String, Class<?>> map) throws SQLException {
		return callableStmt.getObject(parameterName, map);
	}

	@Override
	public Object getObject(int parameterIndex) throws SQLException {
		return callableStmt.getObject(parameterIndex);
	}

	@Override
	public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
		return callableStmt.getObject(parameterIndex, type);
	}

	@Override
	public Object getObject(int parameterIndex, Map<String, Class<?>> map) throws SQLException {
		return callableStmt.getObject(parameterIndex, map);
	}

	@Override
	public Ref getRef(String parameterName) throws SQLException {
		return callableStmt.getRef(parameterName);
	}

	@Override
	public Ref getRef(int parameterIndex) throws SQLException {
		return callableStmt.getRef(parameterIndex);
	}

	/**
	 * The RowId and Ref getters return driver objects that are valid only for the driver and
	 * connection that produced them.
	 */
	@Override
	public RowId getRowId(String parameterName) throws SQLException {
		return callableStmt.getRowId(parameterName);
	}

	@Override
	public RowId getRowId(int parameterIndex) throws SQLException {
		return callableStmt.getRowId(parameterIndex);
	}

	@Override
	public SQLXML getSQLXML(String parameterName) throws SQLException {
		return callableStmt.getSQLXML(parameterName);
	}

	@Override
	public SQLXML getSQLXML(int parameterIndex) throws SQLException {
		return callableStmt.getSQLXML(parameterIndex);
	}

	@Override
	public short getShort(String parameterName) throws SQLException {
		return callableStmt.getShort(parameterName);
	}

	@Override
	public short getShort(int parameterIndex) throws SQLException {
		return callableStmt.getShort(parameterIndex);
	}

	@Override
	public String getString(String parameterName) throws SQLException {
		return callableStmt.getString(parameterName);
	}

	@Override
	public String getString(int parameterIndex) throws SQLException {
		return callableStmt.getString(parameterIndex);
	}

	/**
	 * Time and Timestamp follow the same pattern as Date: plain overloads use the driver's default
	 * time zone, and Calendar overloads use the calendar's.
	 */
	@Override
	public Time getTime(String parameterName) throws SQLException {
		return callableStmt.getTime(parameterName);
	}

	@Override
	public Time getTime(String parameterName, Calendar cal) throws SQLException {
		return callableStmt.getTime(parameterName, cal);
	}

	@Override
	public Time getTime(int parameterIndex) throws SQLException {
		return callableStmt.getTime(parameterIndex);
	}

	@Override
	public Time getTime(int parameterIndex, Calendar cal) throws SQLException {
		return callableStmt.getTime(parameterIndex, cal);
	}

	@Override
	public Timestamp getTimestamp(String parameterName) throws SQLException {
		return callableStmt.getTimestamp(parameterName);
	}

	@Override
	public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException {
		return callableStmt.getTimestamp(parameterName, cal);
	}

	@Override
	public Timestamp getTimestamp(int parameterIndex) throws SQLException {
		return callableStmt.getTimestamp(parameterIndex);
	}

	@Override
	public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException {
		return callableStmt.getTimestamp(parameterIndex, cal);
	}

	@Override
	public URL getURL(String parameterName) throws SQLException {
		return callableStmt.getURL(parameterName);
	}

	@Override
	public URL getURL(int parameterIndex) throws SQLException {
		return callableStmt.getURL(parameterIndex);
	}

	/**
	 * Each OUT or INOUT parameter must be registered before the statement is executed, or the
	 * getters have nothing to read. sqlType is a java.sql.Types constant.
	 */
	@Override
	public void registerOutParameter(String parameterName, int sqlType) throws SQLException {
		callableStmt.registerOutParameter(parameterName, sqlType);
	}

	/**
	 * typeName is for user-defined and REF types, where the Types constant alone does not name the
	 * type.
	 */
	@Override
	public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException {
		callableStmt.registerOutParameter(parameterName, sqlType, typeName);
	}

	/**
	 * scale gives the number of digits after the decimal point, used with NUMERIC and DECIMAL.
	 */
	@Override
	public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException {
		callableStmt.registerOutParameter(parameterName, sqlType, scale);
	}

	/**
	 * Positional registration uses the same 1-based positions as the inherited positional setters,
	 * so an INOUT parameter is set and registered at the same index.
	 */
	@Override
	public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
		callableStmt.registerOutParameter(parameterIndex, sqlType);
	}

	@Override
	public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException {
		callableStmt.registerOutParameter(parameterIndex, sqlType, typeName);
	}

	@Override
	public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException {
		callableStmt.registerOutParameter(parameterIndex, sqlType, scale);
	}

	/**
	 * The named setters start here. The positional setters are inherited from
	 * SqlPreparedStatement, so this class adds only the forms that take a parameter name.
	 */
	@Override
	public void setAsciiStream(String parameterName, InputStream x) throws SQLException {
		callableStmt.setAsciiStream(parameterName, x);
	}

	/**
	 * The int and long length overloads give the number of bytes to read from the stream. The form
	 * without a length lets the driver read until the end of the stream.
	 */
	@Override
	public void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException {
		callableStmt.setAsciiStream(parameterName, x, length);
	}

	@Override
	public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException {
		callableStmt.setAsciiStream(parameterName, x, length);
	}

	@Override
	public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException {
		callableStmt.setBigDecimal(parameterName, x);
	}

	@Override
	public void setBinaryStream(String parameterName, InputStream x) throws SQLException {
		callableStmt.setBinaryStream(parameterName, x);
	}

	@Override
	public void setBinaryStream(String parameterName, InputStream x, int length) throws SQLException {
		callableStmt.setBinaryStream(parameterName, x, length);
	}

	@Override
	public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException {
		callableStmt.setBinaryStream(parameterName, x, length);
	}

	@Override
	public void setBlob(String parameterName, Blob x) throws SQLException {
		callableStmt.setBlob(parameterName, x);
	}

	/**
	 * This overload sends the stream's bytes as BLOB data without first building a Blob object.
	 */
	@Override
	public void setBlob(String parameterName, InputStream x) throws SQLException {
		callableStmt.setBlob(parameterName, x);
	}

	@Override
	public void setBlob(String parameterName, InputStream x, long length) throws SQLException {
		callableStmt.setBlob(parameterName, x, length);
	}

	@Override
	public void setBoolean(String parameterName, boolean x) throws SQLException {
		callableStmt.setBoolean(parameterName, x);
	}

	@Override
	public void setByte(String parameterName, byte x) throws SQLException {
		callableStmt.setByte(parameterName, x);
	}

	@Override
	public void setBytes(String parameterName, byte[] x) throws SQLException {
		callableStmt.setBytes(parameterName, x);
	}

	@Override
	public void setCharacterStream(String parameterName, Reader x) throws SQLException {
		callableStmt.setCharacterStream(parameterName, x);
	}

	/**
	 * For character streams, the length counts characters, not bytes.
	 */
	@Override
	public void setCharacterStream(String parameterName, Reader x, int length) throws SQLException {
		callableStmt.setCharacterStream(parameterName, x, length);
	}

	@Override
	public void setCharacterStream(String parameterName, Reader x, long length) throws SQLException {
		callableStmt.setCharacterStream(parameterName, x, length);
	}

	@Override
	public void setClob(String parameterName, Clob x) throws SQLException {
		callableStmt.setClob(parameterName, x);
	}

	@Override
	public void setClob(String parameterName, Reader x) throws SQLException {
		// As with setBlob, the Reader overloads send the characters directly as CLOB data.
		callableStmt.setClob(parameterName, x);
	}

	@Override
	public void setClob(String parameterName, Reader x, long length) throws SQLException {
		callableStmt.setClob(parameterName, x, length);
	}

	@Override
	public void setDate(String parameterName, Date x) throws SQLException {
		callableStmt.setDate(parameterName, x);
	}

	@Override
	public void setDate(String parameterName, Date x, Calendar cal) throws SQLException {
		callableStmt.setDate(parameterName, x, cal);
	}

	@Override
	public void setDouble(String parameterName, double x) throws SQLException {
		callableStmt.setDouble(parameterName, x);
	}

	@Override
	public void setFloat(String parameterName, float x) throws SQLException {
		callableStmt.setFloat(parameterName, x);
	}

	/**
	 * The second argument is bound as the parameter's value, whatever its name.
	 */
	@Override
	public void setInt(String parameterName, int sqlType) throws SQLException {
		callableStmt.setInt(parameterName, sqlType);
	}

	@Override
	public void setLong(String parameterName, long x) throws SQLException {
		callableStmt.setLong(parameterName, x);
	}

	@Override
	public void setNCharacterStream(String parameterName, Reader x) throws SQLException {
		callableStmt.setNCharacterStream(parameterName, x);
	}

	@Override
	public void setNCharacterStream(String parameterName, Reader x, long length) throws SQLException {
		callableStmt.setNCharacterStream(parameterName, x, length);
	}

	@Override
	public void setNClob(String parameterName, NClob x) throws SQLException {
		callableStmt.setNClob(parameterName, x);
	}

	@Override
	public void setNClob(String parameterName, Reader x) throws SQLException {
		callableStmt.setNClob(parameterName, x);
	}

	@Override
	public void setNClob(String parameterName, Reader x, long length) throws SQLException {
		callableStmt.setNClob(parameterName, x, length);
	}

	@Override
	public void setNString(String parameterName, String x) throws SQLException {
		callableStmt.setNString(parameterName, x);
	}

	/**
	 * setNull needs the SQL type because a null carries no type of its own. The typeName overload
	 * names user-defined and REF types.
	 */
	@Override
	public void setNull(String parameterName, int sqlType) throws SQLException {
		callableStmt.setNull(parameterName, sqlType);
	}

	@Override
	public void setNull(String parameterName, int sqlType, String typeName) throws SQLException {
		callableStmt.setNull(parameterName, sqlType, typeName);
	}

	/**
	 * Without a target type the driver maps the Java class of x to an SQL type. targetSqlType
	 * forces a Types constant, and scale gives the digits after the decimal point for numeric
	 * targets.
	 */
	@Override
	public void setObject(String parameterName, Object x) throws SQLException {
		callableStmt.setObject(parameterName, x);
	}

	@Override
	public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException {
		callableStmt.setObject(parameterName, x, targetSqlType);
	}

	@Override
	public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException {
		callableStmt.setObject(parameterName, x, targetSqlType, scale);
	}

	@Override
	public void setRowId(String parameterName, RowId x) throws SQLException {
		callableStmt.setRowId(parameterName, x);
	}

	@Override
	public void setSQLXML(String parameterName, SQLXML x) throws SQLException {
		callableStmt.setSQLXML(parameterName, x);
	}

	@Override
	public void setShort(String parameterName, short x) throws SQLException {
		callableStmt.setShort(parameterName, x);
	}

	@Override
	public void setString(String parameterName, String x) throws SQLException {
		callableStmt.setString(parameterName, x);
	}

	@Override
	public void setTime(String parameterName, Time x) throws SQLException {
		callableStmt.setTime(parameterName, x);
	}

	@Override
	public void setTime(String parameterName, Time x, Calendar cal) throws SQLException {
		callableStmt.setTime(parameterName, x, cal);
	}

	@Override
	public void setTimestamp(String parameterName, Timestamp x) throws SQLException {
		callableStmt.setTimestamp(parameterName, x);
	}

	/**
	 * The calendar's time zone is used to convert the Timestamp when it is sent, mirroring the
	 * Calendar getters.
	 */
	@Override
	public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException {
		callableStmt.setTimestamp(parameterName, x, cal);
	}

	@Override
	public void setURL(String parameterName, URL x) throws SQLException {
		callableStmt.setURL(parameterName, x);
	}

	/**
	 * Reports whether the last OUT parameter read was SQL NULL. Every getter here reads from the
	 * same driver object, so this matches the getter called just before it.
	 */
	@Override
	public boolean wasNull() throws SQLException {
		return callableStmt.wasNull();
	}
}
