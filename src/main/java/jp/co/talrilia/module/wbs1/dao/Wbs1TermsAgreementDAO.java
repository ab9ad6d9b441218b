/*
 * Builds and runs SELECT queries on the wbs1_terms_agreement table through one shared DAO
 * instance. createSelectQuery adds AND-ed filters for a positive person id and terms id, the FROM
 * clause and the Mode's two-column ordering, but no columns. getList adds the column list, renders
 * the SQL with the session's context and loads entities, and getByPersonId returns the first row
 * for a person and terms pair.
 */
package jp.co.talrilia.module.wbs1.dao;

import java.util.List;

import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.wbs1.model.Wbs1TermsAgreement;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;
import jp.co.talrilia.sql.model.SqlWhereElement;

public class Wbs1TermsAgreementDAO extends OrmAbstractDAO<Wbs1TermsAgreement> {
	public enum Mode {
		/**
		 * Each constant holds a two-column ORDER BY, and only its first column receives the alias
		 * prefix.
		 */
		personId_termsId("person_id, terms_id"),
		personId_agreementDatetime("person_id, agreement_datetime");
		public final String orderBy;

		private Mode(String orderBy) {
			this.orderBy = orderBy;
		}
	}

	// ////////////////////////////////////////////////
	// シングルトン
	// ////////////////////////////////////////////////
	private static final class SingletonHolder {
		private static final Wbs1TermsAgreementDAO instance = new Wbs1TermsAgreementDAO();
	}

	private Wbs1TermsAgreementDAO() {
		super(new Wbs1TermsAgreement[0]);
		setTableName("wbs1_terms_agreement");
	}

	/** インスタンスの取得 */
	public static Wbs1TermsAgreementDAO getInstance() {
		return Wbs1TermsAgreementDAO.SingletonHolder.instance;
	}

	// SELECT文作成
	public SqlSelectQuery createSelectQuery(SqlContext sqlContext, Mode mode, String alias, long personId, long termsId)
			throws Exception {
		String aliasWk = SqlUtil.tableAliasToNotNull(alias);

		SqlSelectQuery selectQuery = new SqlSelectQuery();

		// IDが指定されている場合
		if (personId > 0) {
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			whereElement.setFormula(aliasWk + "person_id = " + personId);
			selectQuery.addWhereElement(whereElement);
		}

		// Likewise, a termsId of zero or less adds no terms filter; the two filters apply
		// independently.
		if (termsId > 0) {
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			whereElement.setFormula(aliasWk + "terms_id = " + termsId);
			selectQuery.addWhereElement(whereElement);
		}

		// Select columns are not added here; getList adds them afterwards, and other callers of
		// createSelectQuery must do the same.
		selectQuery.setFromClause(getTableName() + " AS " + alias);
		selectQuery.getOrderByList().add(aliasWk + mode.orderBy);

		return selectQuery;
	}

	/**
	 * 検索
	 *
	 * @param dtsSession
	 * @param mode
	 * @param personId
	 * @param termsId
	 * @return
	 * @throws Exception
	 */
	public <T> List<T> getList(DtsSession dtsSession, Mode mode, long personId, long termsId) throws Exception {
		// dao使用環境、テーブルのエイリアス
		SqlContext sqlContext = dtsSession.getSqlContext();
		String alias = "tmag";

		// SELECT文作成
		SqlSelectQuery selectQuery = createSelectQuery(sqlContext, mode, alias, personId, termsId);
		selectQuery.getSelectColumnList().addAll(getColumnNameList(alias));

		// SQL文作成
		String query = sqlContext.buildSelectQuery(selectQuery);

		// 一覧取得
		return (List<T>) getEntityList(dtsSession, query);
	}

	/**
	 * ID指定で一件取得
	 *
	 * @param personId
	 * @param termsId
	 * @return
	 * @throws Exception
	 */
	public <T> T getByPersonId(DtsSession dtsSession, long personId, long termsId) throws Exception {
		// IDによる検索は問答無用で一件検索なので、結果0件か1件を返す
		List<T> entityList = getList(dtsSession, Mode.personId_termsId, personId, termsId);
		return BsCollectionUtil.getFirst(entityList);
	}

}
