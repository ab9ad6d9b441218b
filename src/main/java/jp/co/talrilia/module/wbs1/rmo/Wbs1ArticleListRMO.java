/*
 * Builds and runs an article list query for a remote call. articleList reads an article condition
 * from the request into the field articleCondition. It then fills one SqlSelectQuery through four
 * helpers: columns, the keyword WHERE clause, FROM and ORDER BY. Each helper reads tableName (and
 * keyword) from that field, so it must be set first, either by articleList or by
 * setEventCondition. The built SQL text, the column list and the conditions go to
 * ScfSqlUtil.generalListNew, which produces the list result.
 */
package jp.co.talrilia.module.wbs1.rmo;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.wbs1.common.Wbs1Words;
import jp.co.talrilia.module.wbs1.model.Wbs1ArticleCondition;
import jp.co.talrilia.rmi.model.RmiRmoArgument;
import jp.co.talrilia.rmi.rmo.RmiAbstractRMO;
import jp.co.talrilia.scf3.rmo.ScfSqlUtil;
import jp.co.talrilia.scf3.server.ScfSqlServerTask;
import jp.co.talrilia.scf8.util.KscfKeywordUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;
import jp.co.talrilia.sql.model.SqlWhereElement;

public class Wbs1ArticleListRMO extends RmiAbstractRMO {
	public static final String METHOD_articleList = "articleList";

	Wbs1ArticleCondition articleCondition;

	/**
	 * 記事一覧取得
	 *
	 * @param rmoArg
	 * @throws Exception
	 */
	public void articleList(RmiRmoArgument rmoArg) throws Exception {
		// The condition is kept in the field rather than passed as an argument, because the helper
		// methods below read it from there.
		articleCondition = (Wbs1ArticleCondition) rmoArg.getRequest()
				.getData();
		ScfSqlServerTask sqlServerTask = ScfSqlUtil.createSqlServerTask(rmoArg, this);
		SqlSelectQuery selectQuery = new SqlSelectQuery();
		// 検索するカラムをセットする。
		setColumnNameList(selectQuery);
		// 検索条件からWhere句のSQLを作成する。
		parseCondition(sqlServerTask.dtsSession, selectQuery);
		getFromClause(selectQuery);
		// SQLのOrder By句を作成する。
		setOrderByPhrase(selectQuery);
		// The SQL text is rendered only after all four helpers have filled selectQuery, so any
		// clause added after this line would not reach the query.
		sqlServerTask.query = sqlServerTask.dtsSession.getSqlContext().buildSelectQuery(selectQuery);
		this.getLogger().debug("query=" + sqlServerTask.query);
		// The select column list and the where conditions go with the SQL to the table context, so
		// the list output has the same columns that were queried.
		sqlServerTask.tableColumnNameList = selectQuery.getSelectColumnList();
		sqlServerTask.tableContext.title = Wbs1Words.getInstance().記事リスト;
		sqlServerTask.tableContext.setConditionList(selectQuery.getConditionList());

		ScfSqlUtil.generalListNew(sqlServerTask, this);
	}

	/**
	 * @return the articleCondition
	 */
	public Wbs1ArticleCondition getEventCondition() {
		return articleCondition;
	}

	/**
	 * @param articleCondition the articleCondition to set
	 */
	public void setEventCondition(Wbs1ArticleCondition articleCondition) {
		this.articleCondition = articleCondition;
	}

	/**
	 * 詳細検索項目を、SQLにパースする。
	 * @param dtsSession
	 * @param selectQuery
	 * @throws Exception
	 */
	public void parseCondition(DtsSession dtsSession,
			SqlSelectQuery selectQuery) throws Exception {
		SqlContext sqlContext = dtsSession.getSqlContext();
		// キーワード
		if (!BsStringUtil.isEmpty(this.articleCondition.keyword)) {
			String keywords = KscfKeywordUtil.conv(this.articleCondition.keyword);
			// 検索条件
			StringBuilder sb = new StringBuilder();
			sb.append("(");
			// toKeyword's result is appended straight after the column name with no space, so it
			// must carry its own operator. For table "t" the formula reads "(t.text_1… OR
			// t.text_2…)".
			sb.append(this.articleCondition.tableName + ".text_1"
					+ sqlContext.toKeyword(keywords));
			sb.append(" OR ");
			sb.append(this.articleCondition.tableName + ".text_2"
					+ sqlContext.toKeyword(keywords));
			sb.append(")");

			SqlWhereElement whereElement = new SqlWhereElement();
			// The group is ANDed with any other WHERE elements, and the surrounding parentheses
			// keep the OR inside it.
			whereElement.setLogical_AND();
			whereElement.setFormula(sb.toString());
			selectQuery.addWhereElement(whereElement);
		}
	}
	/**
	 * SQLの検索する項目をセットする。
	 * @param selectQuery
	 * @throws Exception
	 */
	public void setColumnNameList(SqlSelectQuery selectQuery)
			throws Exception {
		// Existing select columns are saved and re-added after the three fixed ones. For example,
		// [x] becomes [t.id, t.text_1, t.text_2, x].
		List<String> tmpSelectColumnNameList = new ArrayList<String>();
		tmpSelectColumnNameList.addAll(selectQuery.getSelectColumnList());
		selectQuery.getSelectColumnList().clear();
		selectQuery.getSelectColumnList().add(this.articleCondition.tableName + ".id");
		selectQuery.getSelectColumnList().add(this.articleCondition.tableName + ".text_1");
		selectQuery.getSelectColumnList().add(this.articleCondition.tableName + ".text_2");
		selectQuery.getSelectColumnList().addAll(tmpSelectColumnNameList);
	}

	public void getFromClause(SqlSelectQuery selectQuery)
			throws Exception {
		// The current FROM clause is read but the result is discarded. The clause is then replaced
		// by the bare table name.
		selectQuery.getFromClause();
		StringBuilder sb = new StringBuilder();
		sb.append(this.articleCondition.tableName);
		selectQuery.setFromClause(sb.toString());
	}

	public void setOrderByPhrase(SqlSelectQuery selectQuery) {
		// The id ordering is appended after any ORDER BY entries already in the list.
		String orderByPhrase = this.articleCondition.tableName + ".id";
		selectQuery.getOrderByList().add(orderByPhrase);
	}

}
