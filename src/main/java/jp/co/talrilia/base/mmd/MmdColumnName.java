/*
 * Column-level name holder that extends MmdTableName with a column name. It redeclares
 * databaseName and schemaMame, so a reference typed as MmdTableName sees the superclass copies of
 * those fields.
 */
package jp.co.talrilia.base.mmd;

/**
 * カラム名管理情報クラス（データベース.スキーマ.テーブル.カラム）
 */
public class MmdColumnName extends MmdTableName {

	/** serialVersionUID */
	private static final long serialVersionUID = 2936759236121495711L;
	/** DB名 */
	public String databaseName;
	/** スキーマ名 */
	public String schemaMame;
	/** カラム名 */
	public String columnName;

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
