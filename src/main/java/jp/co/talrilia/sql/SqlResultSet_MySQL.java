/*
 * Narrows integer columns in getObject: TINYINT and SMALLINT values, which this code reads as
 * Integer, become Byte or Short when they fit. Date and time columns that fail to read are logged
 * and returned as null. Other types, and lookups by name, take the inherited path.
 */
package jp.co.talrilia.sql;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

public class SqlResultSet_MySQL extends SqlResultSet {

	public SqlResultSet_MySQL(ResultSet rs, SqlStatement sqlStatement) {
		super(rs, sqlStatement);
	}

	@Override
	public Object getObject(int columnIndex) throws SQLException {
		ResultSetMetaData rsmd = getMetaData();
		Object value = null;
		switch (rsmd.getColumnType(columnIndex)) {
		case Types.TINYINT:
			value = super.getObject(columnIndex);
			if (value != null) {
				Integer i = (Integer)value;
				// 127 is Byte.MAX_VALUE; an unsigned TINYINT of 200 is returned as Short 200
				// instead of wrapping to -56.
				if (i <= 127) {
					value = i.byteValue();
				} else {
					value = i.shortValue();
				}
			}
			break;
		case Types.SMALLINT:
			value = super.getObject(columnIndex);
			if (value != null) {
				Integer i = (Integer)value;
				// 32767 is Short.MAX_VALUE; an unsigned value such as 40000 stays an Integer.
				if (i <= 32767) {
					value = i.shortValue();
				} else {
					value = i;
				}
			}
			break;
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:
		case Types.TIME_WITH_TIMEZONE:
		case Types.TIMESTAMP_WITH_TIMEZONE:
			try {
				value = super.getObject(columnIndex);
			} catch (Exception ex) {
				// 取得に失敗した時はログを出してnullを返す
				getLogger().error(ex);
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
