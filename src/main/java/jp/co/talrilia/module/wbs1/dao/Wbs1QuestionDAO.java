/*
 * Builds and runs SELECT queries on the wbs1_question table through one shared DAO instance.
 * createSelectQuery assembles the query object: an optional set filter, a filter that keeps only
 * rows with a positive display_order, the FROM clause, the Mode's ordering and all columns.
 * getList fixes the alias and mode, lets the session's SQL context render the query text, and
 * passes that text to the inherited entity loader.
 */
package jp.co.talrilia.module.wbs1.dao;

import java.util.List;

import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.wbs1.model.Wbs1Question;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;
import jp.co.talrilia.sql.model.SqlWhereElement;

public class Wbs1QuestionDAO extends OrmAbstractDAO<Wbs1Question> {
	public enum Mode {
		/**
		 * Only the start of this text gets the alias prefix, so display_order is qualified and
		 * number_ is not.
		 */
		displayOrder("display_order, number_");

		public final String orderBy;

		private Mode(String orderBy) {
			this.orderBy = orderBy;
		}
	}

	// ////////////////////////////////////////////////
	// シングルトン
	// ////////////////////////////////////////////////
	private static final class SingletonHolder {
		/**
		 * The JVM initializes this holder class only when getInstance first touches it, so the
		 * single instance is created lazily and once.
		 */
		private static final Wbs1QuestionDAO instance = new Wbs1QuestionDAO();
	}

	private Wbs1QuestionDAO() {
		super(new Wbs1Question[0]);
		setTableName("wbs1_question");
	}

	/** インスタンスの取得 */
	public static Wbs1QuestionDAO getInstance() {
		return Wbs1QuestionDAO.SingletonHolder.instance;
	}

	// SELECT文作成
	public SqlSelectQuery createSelectQuery(SqlContext sqlContext, Mode mode, String alias, long setId)
			throws Exception {
		String aliasWk = SqlUtil.tableAliasToNotNull(alias);

		SqlSelectQuery selectQuery = new SqlSelectQuery();

		// SETID
		if (setId > 0) {
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			whereElement.setFormula(aliasWk + "set_id =" + setId);
			selectQuery.addWhereElement(whereElement);
		}

		// displayOrder使用時に０を以外を抽出
		if (mode == Mode.displayOrder) {
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			whereElement.setFormula(aliasWk + "display_order > 0");
			selectQuery.addWhereElement(whereElement);
		}

		selectQuery.setFromClause(getTableName() + " AS " + alias);
		selectQuery.getOrderByList().add(aliasWk + mode.orderBy);

		selectQuery.getSelectColumnList().addAll(getColumnNameList(alias));

		return selectQuery;
	}

	/**
	 * The cast to List<T> is unchecked; the caller picks T, and a wrong choice fails only when
	 * elements are used.
	 */
	public <T> List<T> getList(DtsSession dtsSession, long setId) throws Exception {
		// dao使用環境、テーブルのエイリアス
		SqlContext sqlContext = dtsSession.getSqlContext();
		String alias = "a";

		// 条件
		Mode mode = Mode.displayOrder;

		// SELECT文作成
		SqlSelectQuery selectQuery = createSelectQuery(sqlContext, mode, alias, setId);

		// SQL文作成
		String query = sqlContext.buildSelectQuery(selectQuery);

		// 一覧取得
		return (List<T>) getEntityList(dtsSession, query);
	}

}
