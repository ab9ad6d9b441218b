/*
 * Builds and runs SELECT queries on the wbs1_skill table through one shared DAO instance.
 * createSelectQuery adds AND-ed id and person filters for positive values, the FROM clause, an
 * ordering chosen by the int mode, and all columns. getList renders the query with the session's
 * SQL context and returns typed Wbs1Skill entities, and getById reuses getList for one id.
 */
package jp.co.talrilia.module.wbs1.dao;

import java.util.List;

import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.wbs1.model.Wbs1Skill;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;
import jp.co.talrilia.sql.model.SqlWhereElement;

public class Wbs1SkillDAO extends OrmAbstractDAO<Wbs1Skill> {

	/**
	 * Ordering selectors: MODE_default sorts by id and MODE_personId by person_id; other values
	 * leave the query unordered.
	 */
	public static final int MODE_default  = 1;
	public static final int MODE_personId = 2;

	// ////////////////////////////////////////////////
	// シングルトン
	// ////////////////////////////////////////////////
	private static final class SingletonHolder {
		private static final Wbs1SkillDAO instance = new Wbs1SkillDAO();
	}

	private Wbs1SkillDAO() {
		super(new Wbs1Skill[0]);
		setTableName("wbs1_skill");
	}

	/** インスタンスの取得 */
	public static Wbs1SkillDAO getInstance() {
		return Wbs1SkillDAO.SingletonHolder.instance;
	}

	// SELECT文作成
	public SqlSelectQuery createSelectQuery(SqlContext sqlContext, int mode, String alias, int dataId, int personId) throws Exception {
		String aliasWk = SqlUtil.tableAliasToNotNull(alias);

		SqlSelectQuery selectQuery = new SqlSelectQuery();

		// IDが指定されている場合
		if (dataId > 0) {
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			whereElement.setFormula(aliasWk + "id =" + dataId);
			selectQuery.addWhereElement(whereElement);
		}

		// PERSON IDが指定されている場合
		if (personId > 0) {
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			whereElement.setFormula(aliasWk + "person_id =" + personId);
			selectQuery.addWhereElement(whereElement);
		}

		selectQuery.setFromClause(getTableName() + " AS " + alias);

		if (mode == MODE_default) {
			selectQuery.getOrderByList().add(aliasWk + "id");
		} else if (mode == MODE_personId) {
			selectQuery.getOrderByList().add(aliasWk + "person_id");
		}

		selectQuery.getSelectColumnList().addAll(getColumnNameList(alias));

		return selectQuery;
	}

	/**
	 * skillId is passed on as createSelectQuery's dataId, so it filters on the id column.
	 */
	public List<Wbs1Skill> getList(DtsSession dtsSession, int mode, int skillId, int personId) throws Exception {
		// dao使用環境、テーブルのエイリアス
		SqlContext sqlContext = dtsSession.getSqlContext();
		String alias = "a";

		// SELECT文作成
		SqlSelectQuery selectQuery = createSelectQuery(sqlContext, mode, alias, skillId, personId);

		// SQL文作成
		String query = sqlContext.buildSelectQuery(selectQuery);

		// 一覧取得
		return getEntityList(dtsSession, query);
	}

	/**
	 * ID指定でデータを取得する
	 * @param dataId
	 * @return
	 * @throws Exception
	 */
	public Wbs1Skill getById(DtsSession dtsSession, int dataId) throws Exception {
		// This guard is needed because a non-positive id would add no filter, and getFirst would
		// then return the first row of the whole table.
		if (dataId <= 0) {
			return null;
		}

		// 取得データ件数が一件となるので、結果0件か1件を返す
		int mode = MODE_default;
		// -1 turns off the person filter, so only the id condition applies.
		int personId = -1;
		List<Wbs1Skill> entityList = getList(dtsSession, mode, dataId, personId);
		return BsCollectionUtil.getFirst(entityList);
	}
}
