package jp.co.talrilia.sql.model;

/**
 * さまざまな文用のインタフェイス
 *
 */
public interface SqlQuery {
	/**
	 * このクエリで、指定されたテーブルが使われているかどうかを戻す
	 * @param tableName テーブル名
	 * @return テーブルを使っているかどうか
	 */
	boolean usingTable(String tableName);
}
