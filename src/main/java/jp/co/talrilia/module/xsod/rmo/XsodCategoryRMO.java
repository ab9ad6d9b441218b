/*
 * Serves remote calls on category records. putMerchandiseCategory stores one record and commits,
 * and getMerchandiseCategory reads one by its code. merchandiseCategoryList fills a single
 * SqlSelectQuery through four helpers in turn (columns, keyword WHERE element, FROM table, ORDER
 * BY). It then has the session's SqlContext render the query and passes the task to
 * ScfSqlUtil.generalListNew. Each handler reads its input from the request data and adds what it
 * returns to the response.
 */
package jp.co.talrilia.module.xsod.rmo;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.wbs1.model.Wbs1ArticleCondition;
import jp.co.talrilia.module.wbs1.server.Wbs1ServerUtil;
import jp.co.talrilia.module.xsod.common.XsodWords;
import jp.co.talrilia.module.xsod.dao.XsodCategoryDAO;
import jp.co.talrilia.module.xsod.model.XsodCategory;
import jp.co.talrilia.rmi.model.RmiRmoArgument;
import jp.co.talrilia.rmi.rmo.RmiAbstractRMO;
import jp.co.talrilia.scf3.rmo.ScfSqlUtil;
import jp.co.talrilia.scf3.server.ScfSqlServerTask;
import jp.co.talrilia.scf8.util.KscfKeywordUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;
import jp.co.talrilia.sql.model.SqlWhereElement;

public class XsodCategoryRMO extends RmiAbstractRMO {

	/**
	 * Each constant's string matches the name of the handler method it labels, so renaming a
	 * method means changing its constant as well.
	 */
	public static final String METHOD_getMerchandiseCategory = "getMerchandiseCategory";
	public static final String METHOD_putMerchandiseCategory = "putMerchandiseCategory";
	public static final String METHOD_merchandiseCategoryList = "merchandiseCategoryList";

	/**
	 * Returns the same category object it stored. If putEntity or commit throws,
	 * try-with-resources still closes the session, and nothing is added to the response.
	 */
	public void putMerchandiseCategory(RmiRmoArgument rmoArg) throws Exception {
		XsodCategory merchandiseCategory = (XsodCategory) rmoArg.getRequest().getData();
		try(DtsSession dtsSession = Wbs1ServerUtil.getInstance().createSession(rmoArg, this)) {
			XsodCategoryDAO.getInstance().putEntity(dtsSession, merchandiseCategory);
			// Commit comes before addData, so the caller receives the category only once the write
			// has been committed.
			dtsSession.commit();
			rmoArg.getRespons().addData(merchandiseCategory);
		}
	}

	public void getMerchandiseCategory(RmiRmoArgument rmoArg) throws Exception {
		String merchandiseCategoryCode = rmoArg.getRequest().getDataAsString();
		try(DtsSession dtsSession = Wbs1ServerUtil.getInstance().createSession(rmoArg, this)) {
			// Only reads, so no commit is issued; the DAO result is added to the response exactly
			// as returned.
			XsodCategory merchandiseCategory = XsodCategoryDAO.getInstance().getByCode(dtsSession, merchandiseCategoryCode);
			rmoArg.getRespons().addData(merchandiseCategory);
		}
	}

	public void merchandiseCategoryList(RmiRmoArgument rmoArg) throws Exception {

		Wbs1ArticleCondition articleCondition = (Wbs1ArticleCondition) rmoArg.getRequest().getData();

		DtsSession dtsSession = Wbs1ServerUtil.getInstance().createSession(rmoArg, this);
		SqlContext sqlContext = dtsSession.getSqlContext();

		//SqlTaskを作成する
		ScfSqlServerTask sqlServerTask = ScfSqlUtil.createSqlServerTask(rmoArg, dtsSession);
		// The task takes its word manager from the session factory of the session that rmoArg
		// holds for this handler.
		sqlServerTask.wordManager = rmoArg.getDtsSession(this).getSessionFactory().wordManager;

		//SELECT文を組み立てる
		SqlSelectQuery selectQuery = new SqlSelectQuery();

		// The four helpers only fill selectQuery, so their order here does not change the SQL.
		// Rendering must wait until all four have run.
		setColumnNameList(selectQuery);

		//Where句を組み立てる
		parseCondition(dtsSession, selectQuery, articleCondition);

		//From句を作成する
		getFromClause(selectQuery);

		//Order By句(ASC|DESC)を設定する。
		setOrderByPhrase(selectQuery);

		// Any change made to selectQuery after this line never reaches the SQL string.
		sqlServerTask.query = sqlContext.buildSelectQuery(selectQuery);

		getLogger().debug("query=" + sqlServerTask.query);

		// This is the same list used in the SELECT, so the table columns follow its order: set_id,
		// parent_code, code, name_01, name_02, merchandise_codes, image_file_name, priority, then
		// any columns already on the query.
		sqlServerTask.tableColumnNameList = selectQuery.getSelectColumnList();

		sqlServerTask.tableContext.title = XsodWords.getInstance().カテゴリリスト.toString();
		sqlServerTask.tableContext.setConditionList(selectQuery.getConditionList());

		ScfSqlUtil.generalListNew(sqlServerTask, this);

		return;
	}

	/**
	 * Adds at most one AND element. With an empty keyword nothing is added and every category row
	 * is selected. Otherwise the converted keyword is applied through toKeyword to both text_1 and
	 * text_2, and the two tests are joined with OR, giving "(xsod_category.text_1… OR
	 * xsod_category.text_2…)".
	 */
	public void parseCondition(DtsSession dtsSession, SqlSelectQuery selectQuery, Wbs1ArticleCondition articleCondition) throws Exception {

		SqlContext sqlContext = dtsSession.getSqlContext();

		// articleCondition must not be null, because reading its keyword field would throw a
		// NullPointerException.
		if(!BsStringUtil.isEmpty(articleCondition.keyword)) {
			String keywords = KscfKeywordUtil.conv(articleCondition.keyword);

			final StringBuilder sb = new StringBuilder();
			sb.append("(");
			sb.append("xsod_category.text_1"  + sqlContext.toKeyword(keywords));
			sb.append(" OR ");
			sb.append("xsod_category.text_2"  + sqlContext.toKeyword(keywords));
			// The parentheses keep the OR inside this element, so it does not mix with other
			// AND-ed WHERE elements.
			sb.append(")");
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			whereElement.setFormula(sb.toString());
			selectQuery.addWhereElement(whereElement);
		}
	}

	/**
	 * Places the eight fixed columns first, then re-appends whatever columns the query already
	 * held. For example, a query holding ["x"] ends with the eight columns followed by "x".
	 * Duplicates are not removed.
	 */
	public void setColumnNameList(SqlSelectQuery selectQuery) throws Exception {

		List<String> tmpSelectColumnNameList = new ArrayList<String>();
		// The copy must be taken before clear(), because clear() empties the very list that is
		// being read.
		tmpSelectColumnNameList.addAll(selectQuery.getSelectColumnList());

		selectQuery.getSelectColumnList().clear();

		selectQuery.getSelectColumnList().add("xsod_category.set_id");
		selectQuery.getSelectColumnList().add("xsod_category.parent_code");
		selectQuery.getSelectColumnList().add("xsod_category.code");
		selectQuery.getSelectColumnList().add("xsod_category.name_01");
		selectQuery.getSelectColumnList().add("xsod_category.name_02");
		selectQuery.getSelectColumnList().add("xsod_category.merchandise_codes");
		selectQuery.getSelectColumnList().add("xsod_category.image_file_name");
		selectQuery.getSelectColumnList().add("xsod_category.priority");

		selectQuery.getSelectColumnList().addAll(tmpSelectColumnNameList);

	}

	/**
	 * Replaces the FROM clause with the single table xsod_category, with no join. Only that
	 * table's columns can therefore appear in the select list and the keyword formula.
	 */
	public void getFromClause(SqlSelectQuery selectQuery) throws Exception {

		selectQuery.getFromClause();

		StringBuilder sb = new StringBuilder();
		sb.append("xsod_category");

		selectQuery.setFromClause(sb.toString());
	}

	/**
	 * Appends sort keys after any already present. Rows are ordered by set_id, then parent_code,
	 * then code, so children of the same parent within a set come out together, sorted by code.
	 */
	public void setOrderByPhrase(SqlSelectQuery selectQuery) {

		selectQuery.getOrderByList().add("xsod_category.set_id");
		selectQuery.getOrderByList().add("xsod_category.parent_code");
		selectQuery.getOrderByList().add("xsod_category.code");

	}

}
