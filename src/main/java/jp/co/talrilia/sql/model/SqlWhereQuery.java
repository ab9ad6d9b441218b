/*
 * Base for queries with a WHERE clause, keeping two separate condition lists, SqlWhereElement
 * formulas and BsConditionElement items, each filled by its add method and returned live by its
 * getter.
 */
package jp.co.talrilia.sql.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.util.BsConditionElement;

/**
 * WHERE句付きのクエリ基底クラス
 *
 */
public class SqlWhereQuery extends SqlAbstractQuery implements Serializable {

	/** シリアルバージョンＩＤ */
	private static final long serialVersionUID = -551603178674529272L;

	/** 検索条件の各要素 */
	protected List<SqlWhereElement> whereElementList = new ArrayList<SqlWhereElement>();

	/** 検索条件の各要素 */
	protected List<BsConditionElement> conditionList = new ArrayList<BsConditionElement>();

	public List<SqlWhereElement> getWhereElementList() {
		return whereElementList;
	}

	public void addWhereElement(SqlWhereElement element) {
		this.whereElementList.add(element);
	}

	public List<BsConditionElement> getConditionList() {
		return conditionList;
	}

	public void addCondition(BsConditionElement element) {
		this.conditionList.add(element);
	}

	/* (non-Javadoc)
	 * @see jp.co.talrilia.sql.model.SqlQuery#usingTable(java.lang.String)
	 */
	@Override
	public boolean usingTable(String tableName) {
		// A table counts as used if its name appears anywhere in a formula, ignoring case, so
		// "user" also matches "users.id". Every formula must be non-null, and conditionList is not
		// examined.
		for (int i = 0; i < whereElementList.size(); i++) {
			SqlWhereElement elem = whereElementList.get(i);
			if (elem.getFormula().toLowerCase().indexOf(tableName.toLowerCase()) >= 0) {
				return true;
			}
		}
		return false;
	}
}
