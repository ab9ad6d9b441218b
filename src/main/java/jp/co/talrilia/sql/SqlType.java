/*
 * Maps java.sql.Types codes, plus two Oracle codes, to enum constants. getById turns a
 * driver-reported code back into a constant, and id gives the code for the other direction.
 */
package jp.co.talrilia.sql;

import java.sql.Types;

/**
 * JDBCの型(java.sql.Types)とOracle固有の浮動小数点型を表す列挙。<br>
 * id は java.sql.Types の値(Oracleの型はドライバが返す値)。
 */
public enum SqlType {
	BIT(Types.BIT), //
	TINYINT(Types.TINYINT), //
	SMALLINT(Types.SMALLINT), //
	INTEGER(Types.INTEGER), //
	BIGINT(Types.BIGINT), //
	FLOAT(Types.FLOAT), //
	REAL(Types.REAL), //
	DOUBLE(Types.DOUBLE), //
	NUMERIC(Types.NUMERIC), //
	DECIMAL(Types.DECIMAL), //
	CHAR(Types.CHAR), //
	VARCHAR(Types.VARCHAR), //
	LONGVARCHAR(Types.LONGVARCHAR), //
	DATE(Types.DATE), //
	TIME(Types.TIME), //
	TIMESTAMP(Types.TIMESTAMP), //
	BINARY(Types.BINARY), //
	VARBINARY(Types.VARBINARY), //
	LONGVARBINARY(Types.LONGVARBINARY), //
	NULL(Types.NULL), //
	OTHER(Types.OTHER), //
	JAVA_OBJECT(Types.JAVA_OBJECT), //
	DISTINCT(Types.DISTINCT), //
	STRUCT(Types.STRUCT), //
	ARRAY(Types.ARRAY), //
	BLOB(Types.BLOB), //
	CLOB(Types.CLOB), //
	REF(Types.REF), //
	DATALINK(Types.DATALINK), //
	BOOLEAN(Types.BOOLEAN), //
	ROWID(Types.ROWID), //
	NCHAR(Types.NCHAR), //
	NVARCHAR(Types.NVARCHAR), //
	LONGNVARCHAR(Types.LONGNVARCHAR), //
	NCLOB(Types.NCLOB), //
	SQLXML(Types.SQLXML), //
	REF_CURSOR(Types.REF_CURSOR), //
	TIME_WITH_TIMEZONE(Types.TIME_WITH_TIMEZONE), //
	TIMESTAMP_WITH_TIMEZONE(Types.TIMESTAMP_WITH_TIMEZONE), //
	/** Oracle BINARY_FLOAT (oracle.jdbc.OracleTypes.BINARY_FLOAT) */
	ORACLE_FLOAT(100), //
	/** Oracle BINARY_DOUBLE (oracle.jdbc.OracleTypes.BINARY_DOUBLE) */
	ORACLE_DOUBLE(101), //
	;

	/** 型ID */
	public final int id;

	/**
	 * Each constant stores its code here once; id is final.
	 */
	private SqlType(int id) {
		this.id = id;
	}

	/**
	 * 型名を取得する。
	 * @return 型名(定数名)
	 */
	public String getName() {
		// Returns the constant name, such as "VARCHAR" or "ORACLE_FLOAT", not a database type
		// name.
		return name();
	}

	/**
	 * 型IDから型を取得する。
	 * @param id 型ID
	 * @return 型。該当が無い場合はnull
	 */
	public static SqlType getById(int id) {
		// Linear scan in declaration order; the first constant whose id matches wins.
		for (SqlType sqlType : values()) {
			if (sqlType.id == id) {
				return sqlType;
			}
		}
		// Unknown codes give null, so callers must check the result before using it.
		return null;
	}
}
