/*
 * Passes strings through BsStringUtil.trimTrailing, and getObject returns every character column
 * type, national ones included, through that trimmed getString. Other types come from the
 * inherited getObject unchanged.
 */
package jp.co.talrilia.sql;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

import jp.co.talrilia.base.core.BsStringUtil;

public class SqlResultSet_SQLServer extends SqlResultSet {

	public SqlResultSet_SQLServer(ResultSet rs, SqlStatement sqlStatement) {
		super(rs, sqlStatement);
	}

	@Override
	public String getString(int columnIndex) throws SQLException {
		return BsStringUtil.trimTrailing(super.getString(columnIndex));
	}

	@Override
	public String getString(String columnName) throws SQLException {
		// Resolving the name to an index first means that lookups by name also get the trimmed
		// result.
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
		case Types.NCHAR:
		case Types.NVARCHAR:
		case Types.LONGNVARCHAR:
			value = this.getString(columnIndex);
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
