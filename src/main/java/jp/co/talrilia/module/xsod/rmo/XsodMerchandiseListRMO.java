/*
 * Answers a merchandise list call. merchandiseList stores the request's condition in the
 * articleCondition field and fills a SqlSelectQuery through four helpers. It then renders the
 * query with the SqlContext of the task's session and passes the task to
 * ScfSqlUtil.generalListNew. parseCondition reads the field instead of taking a parameter, so a
 * direct call needs setEventCondition or a prior merchandiseList call first. Because the condition
 * lives on the instance, calls that share one instance share that field.
 */
package jp.co.talrilia.module.xsod.rmo;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.wbs1.model.Wbs1ArticleCondition;
import jp.co.talrilia.module.wbs1.server.Wbs1ServerUtil;
import jp.co.talrilia.module.xsod.common.XsodWords;
import jp.co.talrilia.rmi.model.RmiRmoArgument;
import jp.co.talrilia.rmi.rmo.RmiAbstractRMO;
import jp.co.talrilia.scf3.rmo.ScfSqlUtil;
import jp.co.talrilia.scf3.server.ScfSqlServerTask;
import jp.co.talrilia.scf8.util.KscfKeywordUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;
import jp.co.talrilia.sql.model.SqlWhereElement;

public class XsodMerchandiseListRMO extends RmiAbstractRMO {

	public static final String METHOD_merchandiseList = "merchandiseList";

	/**
	 * Holds the current request's condition between merchandiseList and parseCondition.
	 */
	Wbs1ArticleCondition articleCondition;

	public void merchandiseList(RmiRmoArgument rmoArg) throws Exception {

		// Must be assigned before parseCondition runs, since that method reads this field.
		articleCondition = (Wbs1ArticleCondition) rmoArg.getRequest().getData();

		DtsSession dtsSession = Wbs1ServerUtil.getInstance().createSession(rmoArg, this);

		//SqlTaskを作成する
		ScfSqlServerTask sqlServerTask = ScfSqlUtil.createSqlServerTask(rmoArg, dtsSession);
		sqlServerTask.wordManager = rmoArg.getDtsSession(this).getSessionFactory().wordManager;

		//SELECT文を組み立てる
		SqlSelectQuery selectQuery = new SqlSelectQuery();

		setColumnNameList(selectQuery);

		//Where句を組み立てる
		parseCondition(sqlServerTask.dtsSession, selectQuery);

		//From句を作成する
		getFromClause(selectQuery);

		//Order By句(ASC|DESC)を設定する。
		setOrderByPhrase(selectQuery);

		// Rendering happens after all four helpers have filled selectQuery, using the same session
		// as parseCondition.
		sqlServerTask.query = sqlServerTask.dtsSession.getSqlContext().buildSelectQuery(selectQuery);

		getLogger().debug("query=" + sqlServerTask.query);

		// The table columns are the SELECT list itself: the eight fixed merchandise columns, then
		// any columns already on the query.
		sqlServerTask.tableColumnNameList = selectQuery.getSelectColumnList();

		sqlServerTask.tableContext.title = XsodWords.getInstance().商品リスト.toString();
		sqlServerTask.tableContext.setConditionList(selectQuery.getConditionList());

		ScfSqlUtil.generalListNew(sqlServerTask, this);

		return;
	}

	/**
	 * Reads and writes the same articleCondition field that merchandiseList sets.
	 */
	public Wbs1ArticleCondition getEventCondition() {
		return articleCondition;
	}

	public void setEventCondition(Wbs1ArticleCondition articleCondition) {
		this.articleCondition = articleCondition;
	}

	/**
	 * With an empty keyword no element is added, so every merchandise row is selected. Otherwise
	 * the converted keyword and both text columns go to createKeywordClause, and its result
	 * becomes one AND element. A null articleCondition throws a NullPointerException on the
	 * keyword read.
	 */
	public void parseCondition(DtsSession dtsSession, SqlSelectQuery selectQuery) throws Exception {

		SqlContext sqlContext = dtsSession.getSqlContext();

		if(!BsStringUtil.isEmpty(articleCondition.keyword)) {
			String keywords = KscfKeywordUtil.conv(articleCondition.keyword);

			// These columns are searched in this order, text_1 then text_2.
			List<String> columnNameList = BsCollectionUtil.asList(new String[] {
					"xsod_merchandise.text_1"
					,"xsod_merchandise.text_2"
			});

			String keywordClause = sqlContext.createKeywordClause(columnNameList, keywords);

			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			whereElement.setFormula(keywordClause);
			selectQuery.addWhereElement(whereElement);
		}
	}

	/**
	 * The eight fixed columns go first, then the previous contents. The copy must be taken before
	 * clear(), because clear() empties the list being read.
	 */
	public void setColumnNameList(SqlSelectQuery selectQuery) throws Exception {

		List<String> tmpSelectColumnNameList = new ArrayList<String>();
		tmpSelectColumnNameList.addAll(selectQuery.getSelectColumnList());

		selectQuery.getSelectColumnList().clear();

		selectQuery.getSelectColumnList().add("xsod_merchandise.id");
		selectQuery.getSelectColumnList().add("xsod_merchandise.code");
		selectQuery.getSelectColumnList().add("xsod_merchandise.name_01");
		selectQuery.getSelectColumnList().add("xsod_merchandise.name_02");
		selectQuery.getSelectColumnList().add("xsod_merchandise.unit_amount");			//商品単位料金
		selectQuery.getSelectColumnList().add("xsod_merchandise.image_file_name");
		selectQuery.getSelectColumnList().add("xsod_merchandise.description_01");
		selectQuery.getSelectColumnList().add("xsod_merchandise.description_02");

		selectQuery.getSelectColumnList().addAll(tmpSelectColumnNameList);

	}

	/**
	 * Sets FROM to the single table xsod_merchandise, so only its columns can be selected or
	 * searched.
	 */
	public void getFromClause(SqlSelectQuery selectQuery) throws Exception {

		selectQuery.getFromClause();

		StringBuilder sb = new StringBuilder();
		sb.append("xsod_merchandise");

		selectQuery.setFromClause(sb.toString());
	}

	/**
	 * Sorts by id alone, appended after any sort keys already on the query.
	 */
	public void setOrderByPhrase(SqlSelectQuery selectQuery) {

		selectQuery.getOrderByList().add("xsod_merchandise.id");

	}

}
