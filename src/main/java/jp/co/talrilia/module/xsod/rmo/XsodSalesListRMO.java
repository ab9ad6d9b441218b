/*
 * Builds one SqlSelectQuery for the sales list and hands the rendered SQL to the shared list task.
 * salesList creates the session and the ScfSqlServerTask, then calls the helpers in order:
 * columns, WHERE from the article condition, FROM with joins, then ORDER BY. After that the
 * session's SqlContext turns the query object into text. Each helper only changes the query passed
 * in and keeps no state of its own.
 */
package jp.co.talrilia.module.xsod.rmo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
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

/**
 * Remote method for the sales list: one row per sales detail, with the sale, its merchandise and
 * the detail amounts, filtered by merchandise name and sales date. The list is produced through
 * the shared list generator, like XsodMerchandiseListRMO.
 */
public class XsodSalesListRMO extends RmiAbstractRMO {

	public void salesList(RmiRmoArgument rmoArg) throws Exception {

		// The request data must be a Wbs1ArticleCondition; any other type fails this cast with
		// ClassCastException.
		Wbs1ArticleCondition articleCondition = (Wbs1ArticleCondition) rmoArg.getRequest().getData();

		// The list generator runs the query asynchronously on this session, so it is not closed here.
		DtsSession dtsSession = Wbs1ServerUtil.getInstance().createSession(rmoArg, this);

		//SqlTaskを作成する
		ScfSqlServerTask sqlServerTask = ScfSqlUtil.createSqlServerTask(rmoArg, dtsSession);
		// The word manager is taken through rmoArg.getDtsSession(this) and its session factory,
		// not through the local dtsSession.
		sqlServerTask.wordManager = rmoArg.getDtsSession(this).getSessionFactory().wordManager;

		//SELECT文を組み立てる
		SqlSelectQuery selectQuery = new SqlSelectQuery();

		setColumnNameList(selectQuery);

		//Where句を組み立てる
		parseCondition(dtsSession.getSqlContext(), selectQuery, articleCondition);

		//From句を作成する
		getFromClause(selectQuery);

		//Order By句(ASC|DESC)を設定する。
		setOrderByPhrase(selectQuery);

		// The SQL text is generated once here from the query object, so every clause must be set
		// before this line; later changes to selectQuery do not reach the task's query.
		sqlServerTask.query = dtsSession.getSqlContext().buildSelectQuery(selectQuery);

		getLogger().debug("query=" + sqlServerTask.query);

		// The task gets the same list the helpers filled, so its column order is the one set by
		// setColumnNameList.
		sqlServerTask.tableColumnNameList = selectQuery.getSelectColumnList();

		sqlServerTask.tableContext.title = XsodWords.getInstance().売上リスト.toString();
		sqlServerTask.tableContext.setConditionList(selectQuery.getConditionList());

		ScfSqlUtil.generalListNew(sqlServerTask, this);
	}

	/**
	 * 品名（全言語の商品名の部分一致）と売上日の期間（開始日以上、終了日の翌日未満）の条件を加える。
	 * 空の品名、0以下の日付は条件にしない。
	 */
	public void parseCondition(SqlContext sqlContext, SqlSelectQuery selectQuery, Wbs1ArticleCondition articleCondition) throws Exception {

		// The item name is converted by KscfKeywordUtil.conv and then matched against all four
		// name columns through createKeywordClause; how several keywords combine is left to the
		// SqlContext.
		if (!BsStringUtil.isEmpty(articleCondition.itemName)) {
			String keywords = KscfKeywordUtil.conv(articleCondition.itemName);

			List<String> columnNameList = BsCollectionUtil.asList(new String[] {
					"xsod_merchandise.name_01"
					,"xsod_merchandise.name_02"
					,"xsod_merchandise.name_03"
					,"xsod_merchandise.name_04"
			});

			String keywordClause = sqlContext.createKeywordClause(columnNameList, keywords);

			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			whereElement.setFormula(keywordClause);
			selectQuery.addWhereElement(whereElement);
		}

		// Dates arrive as numbers and are converted by BsTimeUtil.toCalendar; a value of zero or
		// less adds no lower bound.
		if (articleCondition.addDateStart > 0) {
			Calendar start = BsTimeUtil.toCalendar(articleCondition.addDateStart);
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			whereElement.setFormula("xsod_sales.salse_date_time" + sqlContext.toCondition(" >= ", start));
			selectQuery.addWhereElement(whereElement);
		}

		if (articleCondition.addDateEnd > 0) {
			Calendar end = BsTimeUtil.toCalendar(articleCondition.addDateEnd);
			// Adding one day and then comparing with < makes the end day inclusive: for an end
			// date on the 10th, the bound becomes the same time of day on the 11th.
			end.add(Calendar.DAY_OF_MONTH, 1);
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			whereElement.setFormula("xsod_sales.salse_date_time" + sqlContext.toCondition(" < ", end));
			selectQuery.addWhereElement(whereElement);
		}
	}

	/**
	 * 売上、商品、明細の列。商品コードは一覧の行から商品を開くのに使う。
	 */
	public void setColumnNameList(SqlSelectQuery selectQuery) throws Exception {

		// Any columns already in the query are saved and the list is cleared. The ten fixed
		// columns are added first and the saved ones are appended after them, so the fixed columns
		// always come first in a fixed order.
		List<String> tmpSelectColumnNameList = new ArrayList<String>();
		tmpSelectColumnNameList.addAll(selectQuery.getSelectColumnList());

		selectQuery.getSelectColumnList().clear();

		selectQuery.getSelectColumnList().add("xsod_sales.id");
		selectQuery.getSelectColumnList().add("xsod_sales.salse_date_time");
		selectQuery.getSelectColumnList().add("xsod_sales.amount");
		selectQuery.getSelectColumnList().add("xsod_sales.tax");
		selectQuery.getSelectColumnList().add("xsod_sales_detail.detail_number");
		selectQuery.getSelectColumnList().add("xsod_merchandise.code");
		selectQuery.getSelectColumnList().add("xsod_merchandise.name_01");
		selectQuery.getSelectColumnList().add("xsod_sales_detail.unit_amount");
		selectQuery.getSelectColumnList().add("xsod_sales_detail.quantity");
		selectQuery.getSelectColumnList().add("xsod_sales_detail.amount");

		selectQuery.getSelectColumnList().addAll(tmpSelectColumnNameList);
	}

	public void getFromClause(SqlSelectQuery selectQuery) throws Exception {

		StringBuilder sb = new StringBuilder();
		sb.append("xsod_sales");
		// The INNER JOIN drops sales that have no detail rows, so each result row is one detail.
		// The LEFT OUTER JOIN keeps details whose merchandise_code has no matching merchandise
		// row, and leaves code and name null for them.
		sb.append(" INNER JOIN xsod_sales_detail ON xsod_sales_detail.salse_number = xsod_sales.id");
		sb.append(" LEFT OUTER JOIN xsod_merchandise ON xsod_merchandise.code = xsod_sales_detail.merchandise_code");

		selectQuery.setFromClause(sb.toString());
	}

	/**
	 * 新しい売上から、明細番号の順。
	 */
	public void setOrderByPhrase(SqlSelectQuery selectQuery) {

		// Sales are sorted by xsod_sales.id, not by salse_date_time; within one sale, details
		// follow detail_number in ascending order.
		selectQuery.getOrderByList().add("xsod_sales.id DESC");
		selectQuery.getOrderByList().add("xsod_sales_detail.detail_number");
	}

}
