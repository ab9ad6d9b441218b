/*
 * Wraps a driver PreparedStatement in the SqlStatement base so that the framework connection and
 * context travel with it. The parameter setters, execute, addBatch, clearParameters and the
 * metadata getters all forward to the wrapped statement with the same arguments. Parameter indexes
 * are therefore 1-based and are checked only by the driver. executeQuery is the one method that
 * adds behaviour: it wraps the driver's ResultSet in a SqlResultSet linked back to this statement.
 * The same driver object is also given to the superclass, so inherited calls and calls here act on
 * one underlying statement.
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
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

import jp.co.talrilia.sql.context.SqlContext;

public class SqlPreparedStatement extends SqlStatement implements PreparedStatement {

	/**
	 * The same object that is passed to super, kept here typed as PreparedStatement so the
	 * parameter methods can call it without casting.
	 */
	private PreparedStatement preStmt;

	public SqlPreparedStatement(SqlConnection sqlConn, PreparedStatement preStmt, SqlContext sqlContext) {
		super(sqlConn, preStmt, sqlContext);
		this.preStmt = preStmt;
	}

	@Override
	public SqlResultSet executeQuery() throws SQLException {
		try {
			// Passing this as the owner lets the SqlResultSet reach the framework statement rather
			// than the bare driver one.
			return new SqlResultSet(preStmt.executeQuery(), this);
		} catch (SQLException ex) {
			// Exceptions propagate unchanged; nothing is wrapped or logged here.
			throw ex;
		}
	}

	@Override
	public int executeUpdate() throws SQLException {
		try {
			// Returns the driver's row count as is; nothing is wrapped for updates.
			return preStmt.executeUpdate();
		} catch (SQLException ex) {
			throw ex;
		}
	}

	@Override
	public void setNull(int parameterIndex, int sqlType) throws SQLException {
		// sqlType is a java.sql.Types code, which tells the driver the column type even though no
		// value is given.
		preStmt.setNull(parameterIndex, sqlType);
	}

	@Override
	public void setBoolean(int parameterIndex, boolean x) throws SQLException {
		preStmt.setBoolean(parameterIndex, x);
	}

	@Override
	public void setByte(int parameterIndex, byte x) throws SQLException {
		preStmt.setByte(parameterIndex, x);
	}

	@Override
	public void setShort(int parameterIndex, short x) throws SQLException {
		preStmt.setShort(parameterIndex, x);
	}

	@Override
	public void setInt(int parameterIndex, int x) throws SQLException {
		preStmt.setInt(parameterIndex, x);
	}

	@Override
	public void setLong(int parameterIndex, long x) throws SQLException {
		preStmt.setLong(parameterIndex, x);
	}

	@Override
	public void setFloat(int parameterIndex, float x) throws SQLException {
		preStmt.setFloat(parameterIndex, x);
	}

	@Override
	public void setDouble(int parameterIndex, double x) throws SQLException {
		preStmt.setDouble(parameterIndex, x);
	}

	@Override
	public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
		preStmt.setBigDecimal(parameterIndex, x);
	}

	@Override
	public void setString(int parameterIndex, String x) throws SQLException {
		preStmt.setString(parameterIndex, x);
	}

	@Override
	public void setBytes(int parameterIndex, byte[] x) throws SQLException {
		preStmt.setBytes(parameterIndex, x);
	}

	@Override
	public void setDate(int parameterIndex, Date x) throws SQLException {
		preStmt.setDate(parameterIndex, x);
	}

	@Override
	public void setTime(int parameterIndex, Time x) throws SQLException {
		preStmt.setTime(parameterIndex, x);
	}

	@Override
	public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
		preStmt.setTimestamp(parameterIndex, x);
	}

	@Override
	public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
		preStmt.setAsciiStream(parameterIndex, x, length);
	}

	@Deprecated
	@Override
	public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException {
		// Marked deprecated to match the interface method; it forwards like the other setters.
		preStmt.setUnicodeStream(parameterIndex, x, length);
	}

	@Override
	public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
		preStmt.setBinaryStream(parameterIndex, x, length);
	}

	@Override
	public void clearParameters() throws SQLException {
		preStmt.clearParameters();
	}

	@Override
	public void setObject(int parameterIndex, Object x, int targetSqlType, int scale) throws SQLException {
		preStmt.setObject(parameterIndex, x, targetSqlType, scale);
	}

	@Override
	public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
		preStmt.setObject(parameterIndex, x, targetSqlType);
	}

	@Override
	public void setObject(int parameterIndex, Object x) throws SQLException {
		// With no target type, the driver picks the SQL type from the Java class of x.
		preStmt.setObject(parameterIndex, x);
	}

	@Override
	public boolean execute() throws SQLException {
		// Returns the driver's flag as is: true when the first result is a ResultSet, false for an
		// update count or no result.
		return preStmt.execute();
	}

	@Override
	public void addBatch() throws SQLException {
		// Adds the current parameter set to the driver's batch; executeBatch is not defined here,
		// so it comes from SqlStatement.
		preStmt.addBatch();
	}

	@Override
	public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
		preStmt.setCharacterStream(parameterIndex, reader, length);
	}

	@Override
	public void setRef(int parameterIndex, Ref x) throws SQLException {
		preStmt.setRef(parameterIndex, x);
	}

	@Override
	public void setBlob(int parameterIndex, Blob x) throws SQLException {
		preStmt.setBlob(parameterIndex, x);
	}

	@Override
	public void setClob(int parameterIndex, Clob x) throws SQLException {
		preStmt.setClob(parameterIndex, x);
	}

	@Override
	public void setArray(int parameterIndex, Array x) throws SQLException {
		preStmt.setArray(parameterIndex, x);
	}

	@Override
	public ResultSetMetaData getMetaData() throws SQLException {
		// Describes the columns executeQuery would return; JDBC lets a driver return null when it
		// cannot know this before execution.
		return preStmt.getMetaData();
	}

	@Override
	public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
		// The Calendar supplies the time zone the driver uses to build the stored value.
		preStmt.setDate(parameterIndex, x, cal);
	}

	@Override
	public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
		preStmt.setTime(parameterIndex, x, cal);
	}

	@Override
	public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
		preStmt.setTimestamp(parameterIndex, x, cal);
	}

	@Override
	public void setNull(int paramIndex, int sqlType, String typeName) throws SQLException {
		// typeName is the fully qualified SQL type name, used for user-defined and REF parameters.
		preStmt.setNull(paramIndex, sqlType, typeName);
	}

	@Override
	public void setURL(int parameterIndex, URL x) throws SQLException {
		preStmt.setURL(parameterIndex, x);
	}

	@Override
	public ParameterMetaData getParameterMetaData() throws SQLException {
		// Reports the count and types of the statement's placeholders as the driver sees them.
		return preStmt.getParameterMetaData();
	}

	@Override
	public void setRowId(int parameterIndex, RowId x) throws SQLException {
		preStmt.setRowId(parameterIndex, x);
	}

	@Override
	public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {
		// The driver may read the stream only when the statement executes, so the stream must stay
		// readable until then.
		preStmt.setBlob(parameterIndex, inputStream);
	}

	@Override
	public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
		preStmt.setAsciiStream(parameterIndex, x);
	}

	@Override
	public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
		// The long length form accepts sizes beyond Integer.MAX_VALUE; otherwise it matches the
		// int overload.
		preStmt.setAsciiStream(parameterIndex, x, length);
	}

	@Override
	public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
		preStmt.setBinaryStream(parameterIndex, x);
	}

	@Override
	public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
		preStmt.setBinaryStream(parameterIndex, x, length);
	}

	@Override
	public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {
		preStmt.setBlob(parameterIndex, inputStream, length);
	}

	@Override
	public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
		preStmt.setCharacterStream(parameterIndex, reader);
	}

	@Override
	public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
		preStmt.setCharacterStream(parameterIndex, reader, length);
	}

	@Override
	public void setClob(int parameterIndex, Reader reader) throws SQLException {
		preStmt.setClob(parameterIndex, reader);
	}

	@Override
	public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
		preStmt.setClob(parameterIndex, reader, length);
	}

	@Override
	public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException {
		preStmt.setNCharacterStream(parameterIndex, value);
	}

	@Override
	public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException {
		preStmt.setNCharacterStream(parameterIndex, value, length);
	}

	@Override
	public void setNClob(int parameterIndex, NClob value) throws SQLException {
		preStmt.setNClob(parameterIndex, value);
	}

	@Override
	public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
		preStmt.setNClob(parameterIndex, reader, length);
	}

	@Override
	public void setNClob(int parameterIndex, Reader reader) throws SQLException {
		preStmt.setNClob(parameterIndex, reader);
	}

	@Override
	public void setNString(int parameterIndex, String value) throws SQLException {
		// Binds national character data, which the driver converts to the database's national
		// character set.
		preStmt.setNString(parameterIndex, value);
	}

	@Override
	public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
		preStmt.setSQLXML(parameterIndex, xmlObject);
	}

}
