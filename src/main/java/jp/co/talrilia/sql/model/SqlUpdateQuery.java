package jp.co.talrilia.sql.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * UPDATE文を表すオブジェクト。
 * <p>
 * executeメソッドのパラメータとして使うことができる。
 *
 */
public class SqlUpdateQuery extends SqlWhereQuery implements Serializable {

	/** シリアルバージョンＩＤ */
	private static final long serialVersionUID = 1398604564521069414L;

	/** 更新対象のテーブル名 */
	public String tableName;

	/** SETタグの各要素 */
	protected List<SqlSetClause> setClauseList = new ArrayList<SqlSetClause>();

	public List<SqlSetClause> getSetClauseList() {
		return setClauseList;
	}

	public void addSetClause(SqlSetClause setClause) {
		this.setClauseList.add(setClause);
	}

	/* (non-Javadoc)
	 * @see jp.co.talrilia.sql.model.SqlQuery#usingTable(java.lang.String)
	 */
	@Override
	public boolean usingTable(String tableName) {
		// The target table and the WHERE formulas are checked; the SET columns are not compared.
		if (this.tableName != null && this.tableName.equalsIgnoreCase(tableName)) {
			return true;
		}
		return super.usingTable(tableName);

	}

}
