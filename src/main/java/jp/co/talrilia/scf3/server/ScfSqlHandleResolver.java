package jp.co.talrilia.scf3.server;

import java.util.List;

import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.sql.SqlResultSet;

/**
 * Called once for each row of the result set; implementations append that row's values to addValue
 * rather than returning them.
 */
public interface ScfSqlHandleResolver {
	/**
	 * 一行文データを取得する。addValueは取得結果文を格納するために用いる。
	 * @param dtsSession dtsSession、ユーザ及びDBに係る情報を管理する。
	 * @param rs クエリを実行して得た結果セット
	 * @param addValue 一行文データ
	 * @throws Exception 例外
	 */
	public void getCurrentRow(
			final DtsSession dtsSession,
			final SqlResultSet rs,
			final List<Object> addValue) throws Exception;
}
