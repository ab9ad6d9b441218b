package jp.co.talrilia.sql.context;

import java.io.Serializable;

/**
 * テーブル定義情報(DatabaseMetaData#getTables の1行)。<br>
 * フィールド名は getTables の列名と同じ。
 */
public class SqlTableMetadata implements Serializable {
	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/** テーブルカタログ */
	public String TABLE_CAT;
	/** テーブルスキーマ */
	public String TABLE_SCHEM;
	/** テーブル名 */
	public String TABLE_NAME;
	/** テーブルの型 */
	public String TABLE_TYPE;
	/** テーブルに関する説明 */
	public String REMARKS;
	/** 型のカタログ */
	public String TYPE_CAT;
	/** 型のスキーマ */
	public String TYPE_SCHEM;
	/** 型名 */
	public String TYPE_NAME;
	/** 型付きテーブルの識別子の名前 */
	public String SELF_REFERENCING_COL_NAME;
	/** SELF_REFERENCING_COL_NAMEの値の作成方法 */
	public String REF_GENERATION;
}
