/*
 * Holds a database, schema and table name triple, and MmdColumnName extends it with a column name.
 * clone is Object's shallow copy.
 */
package jp.co.talrilia.base.mmd;

import java.io.Serializable;

/**
 * テーブル名管理情報クラス（データベース.スキーマ.テーブル）
 */
public class MmdTableName implements Serializable, Cloneable {


	private static final long serialVersionUID = -7706014299307042964L;
	/** DB名 */
	public String databaseName;
	/** スキーマ名 */
	public String schemaMame;
	/** テーブル名 */
	public String tableName;


	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
