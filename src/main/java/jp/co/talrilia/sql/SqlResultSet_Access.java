/*
 * Changes getObject by column type: VARCHAR, CHAR and LONGVARCHAR go through getString, and
 * SMALLINT values become Short through BsNumberUtil. Every other type uses the inherited
 * getObject, and the name overload resolves the index so that it shares this mapping.
 */
package jp.co.talrilia.sql;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

import jp.co.talrilia.base.core.BsNumberUtil;

public class SqlResultSet_Access extends SqlResultSet {

	public SqlResultSet_Access(ResultSet rs, SqlStatement sqlStatement) {
		super(rs, sqlStatement);
	}

	@Override
	public Object getObject(int columnIndex) throws SQLException {
		ResultSetMetaData rsmd = getMetaData();
		Object value = null;
		switch (rsmd.getColumnType(columnIndex)) {
		case Types.VARCHAR:
		case Types.CHAR:
		case Types.LONGVARCHAR:
			value = getString(columnIndex);
			break;
		case Types.SMALLINT:
			value = super.getObject(columnIndex);
			try {
				// The value is cast to Number first; a cast or conversion failure surfaces as
				// SQLException.
				value = BsNumberUtil.toShort((Number)value);
			} catch (Exception ex) {
				throw new SQLException(ex);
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
