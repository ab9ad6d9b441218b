/*
 * Passes every string through BsStringUtil.trimTrailing, and getObject returns all character
 * types, national ones included, through that trimmed getString. A NUMERIC column whose declared
 * precision equals SqlContext_Oracle.DataSize.INTEGER.precision comes back as an int. Other
 * precisions come back as the BigDecimal, and SQL NULL comes back as null. Every other type uses
 * the inherited getObject.
 */
package jp.co.talrilia.sql;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.sql.context.SqlContext_Oracle;

public class SqlResultSet_Oracle extends SqlResultSet {

	public SqlResultSet_Oracle(ResultSet rs, SqlStatement sqlStatement) {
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
		case Types.NCHAR:
		case Types.NVARCHAR:
		case Types.LONGNVARCHAR:
			value = getString(columnIndex);
			break;
		case Types.NUMERIC:
			BigDecimal bd = getBigDecimal(columnIndex);
			if (bd != null) {
				int precision = rsmd.getPrecision(columnIndex);
				if (precision == SqlContext_Oracle.DataSize.INTEGER.precision) {
					// intValue drops any fractional part, so 12.7 read from such a column becomes
					// 12.
					value = bd.intValue();
				} else {
					value = bd;
				}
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
