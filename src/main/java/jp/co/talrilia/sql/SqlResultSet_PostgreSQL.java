/*
 * Passes strings through BsStringUtil.trimTrailing and routes VARCHAR, CHAR and LONGVARCHAR
 * columns of getObject through that trimmed getString. SMALLINT values read as Integer are
 * returned as Short. Other types use the inherited getObject, and lookups by name resolve the
 * index first so they get the same handling.
 */
package jp.co.talrilia.sql;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

import jp.co.talrilia.base.core.BsStringUtil;

public class SqlResultSet_PostgreSQL extends SqlResultSet {

	public SqlResultSet_PostgreSQL(ResultSet rs, SqlStatement sqlStatement) {
		super(rs, sqlStatement);
	}

	@Override
	public String getString(int columnIndex) throws SQLException {
		return BsStringUtil.trimTrailing(super.getString(columnIndex));
	}

	@Override
	public String getString(String columnName) throws SQLException {
		return getString(this.findColumn(columnName));
	}

	@Override
	public Object getObject(int columnIndex) throws SQLException {
		ResultSetMetaData rsmd = getMetaData();
		Object value = null;
		switch (rsmd.getColumnType(columnIndex)) {
		case Types.VARCHAR:
		case Types.CHAR:
		case Types.LONGVARCHAR:
			value = this.getString(columnIndex);
			break;
		case Types.SMALLINT:
			value = super.getObject(columnIndex);
			if (value != null) {
				Integer i = (Integer)value;
				// shortValue keeps the low 16 bits, which preserves any value in the SMALLINT
				// range of -32768 to 32767.
				value = i.shortValue();
			}
			break;
		default:
			value = super.getObject(columnIndex);
			break;
		}
		return value;
	}

	@Override
	public Object getObject(String columnName) throws SQLException {
		return getObject(findColumn(columnName));
	}
}
