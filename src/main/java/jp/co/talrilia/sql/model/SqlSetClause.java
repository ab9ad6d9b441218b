package jp.co.talrilia.sql.model;

import java.io.Serializable;

/**
 * UPDATE文のSETタグの各要素を表すオブジェクト。
 *
 */
public class SqlSetClause implements Serializable {

	/** シリアルバージョンＩＤ */
	private static final long serialVersionUID = 8580718855847764412L;

	/** カラム名 */
	public String columnName;

	/** SQL値 */
	public Object value;

	/** SQLの関数指定 */
	public Object function;

	/**
	 * コンストラクタ
	 * @param columnName カラム名
	 * @param value SQL値
	 */
	public SqlSetClause(String columnName, Object value) {
		// function is left null here and must be set separately when a SQL function is needed.
		this.columnName = columnName;
		this.value = value;
	}
}
