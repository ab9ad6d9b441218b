/*
 * Holds the parts of a SELECT statement as plain strings and lists (columns, FROM text, GROUP BY,
 * HAVING, ORDER BY, row limit and offset) for other code to turn into SQL. The getters return the
 * live lists, so callers fill them directly. Table use is checked first against the select
 * columns, then against the inherited WHERE formulas.
 */
package jp.co.talrilia.sql.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.sql.SqlUtil;

/**
 * SELECT文を表すオブジェクト。
 * <p>
 * selectメソッドのパラメータとして使うことができる。
 *
 */
public class SqlSelectQuery extends SqlWhereQuery implements Serializable {

	/** シリアルバージョンＩＤ */
	private static final long serialVersionUID = 4385849596998189201L;

	/** SELECTの各要素 */
	protected List<String> selectColumnList = new ArrayList<String>();

	/** GROUP BYの各要素 */
	protected List<String> groupByColumnList = new ArrayList<String>();

	/** FROMに記述されたテーブルまたはクエリ */
	protected String fromClause;

	/** HAVINGの各要素 */
	public List<SqlWhereElement> havingElementList = new ArrayList<SqlWhereElement>();

	/** ORDER BYの各要素 */
	protected List<String> orderByList = new ArrayList<String>();

	/** 順序を逆にするか */
	protected boolean isDesc;

	/** 最大取得行数リミット */
	public long rowLimit;

	/** 最大取得行数開始位置 */
	public long rowOffset;

	/** FOR UPDATE */
	public boolean isForUpdate;

	/** 備考 */
	public String note;

	public List<String> getSelectColumnList() {
		return selectColumnList;
	}

	public void addSelectColumn(String selectColumn) {
		this.selectColumnList.add(selectColumn);
	}

	public List<String> getGroupByColumnList() {
		return groupByColumnList;
	}

	public String getFromClause() {
		if (fromClause == null) {
			return null;
		}
		return fromClause.toString();
	}

	public void setFromClause(String clause) {
		this.fromClause = clause;
	}

	/**
	 * Returns the text after the first " AS ", matched ignoring case, or the whole FROM text if
	 * there is none; "users AS u" gives "u". fromClause must be set first, or a
	 * NullPointerException is thrown.
	 */
	public String getMainTableName() {
		int pos = fromClause.toString().toUpperCase().indexOf(" AS ");
		if (pos < 0) {
			return fromClause.toString();
		}
		else {
			return fromClause.toString().substring(pos + 4).trim();
		}
	}

	public List<String> getOrderByList() {
		return orderByList;
	}

	public boolean isDesc() {
		return isDesc;
	}

	public void setDesc(boolean isDesc) {
		this.isDesc = isDesc;
	}

	/* (non-Javadoc)
	 * @see jp.co.talrilia.sql.model.SqlQuery#usingTable(java.lang.String)
	 */
	@Override
	public boolean usingTable(String tableName) {
		// Each column's table prefix, as SqlUtil extracts it, is compared ignoring case; the first
		// match returns true, and the WHERE formulas are checked only if no column matches.
		for (int i = 0; i < selectColumnList.size(); i++) {
			// ToDo カラム名に括弧がついている可能性あり
			String columnName = selectColumnList.get(i);
			if (BsStringUtil.equalsIgnoreCase(tableName, SqlUtil.extractTableName(columnName))) {
				return true;
			}
		}
		return super.usingTable(tableName);

	}

}
