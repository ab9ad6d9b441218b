/*
 * Remote handlers for crawler records, each reading its input from the request and adding its
 * output to the response. put saves the crawler through the DAO, commits, then passes it to the
 * file handler manager; delete does the same after removing it. get and getList read through the
 * DAO. list builds one SqlSelectQuery in steps (where from the registration period and keyword,
 * from, columns, order by id), turns it into SQL with the session's SqlContext, and passes the
 * task to ScfSqlUtil.generalListNew.
 */
package jp.co.talrilia.module.xfil.rmo;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.xfil.common.XfilConstants;
import jp.co.talrilia.module.xfil.common.XfilUtil;
import jp.co.talrilia.module.xfil.dao.XfilCrawlerDAO;
import jp.co.talrilia.module.xfil.model.XfilAnalysisCondition;
import jp.co.talrilia.module.xfil.model.XfilCrawler;
import jp.co.talrilia.module.xfil.server.XfilFileHandlerManager;
import jp.co.talrilia.module.xfil.server.XfilServerUtil;
import jp.co.talrilia.rmi.common.RmiRemoteMethod;
import jp.co.talrilia.rmi.model.RmiRmoArgument;
import jp.co.talrilia.rmi.rmo.RmiAbstractRMO;
import jp.co.talrilia.scf3.rmo.ScfSqlUtil;
import jp.co.talrilia.scf3.server.ScfSqlServerTask;
import jp.co.talrilia.sql.SqlConditionParser;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;
import jp.co.talrilia.sql.model.SqlWhereElement;

public class XfilCrawlerRMO extends RmiAbstractRMO<XfilCrawler> {

	/**
	 * Each constant has the same spelling as a public handler method of this class, and
	 * getMethodName returns that spelling through name().
	 */
	public static enum Method implements RmiRemoteMethod {
		put, get, delete, getList, list;

		@Override
		public String getMethodName() {
			return name();
		}
	}

	/**
	 * 変更登録
	 *
	 * @param rmoArg
	 * @throws Exception
	 */
	public void put(RmiRmoArgument rmoArg) throws Exception {

		XfilCrawler crawler = (XfilCrawler) rmoArg.getRequest().getData();

		try (DtsSession dtsSessionWk = XfilServerUtil.getInstance().createDtsSession(this)) {

			XfilCrawlerDAO.getInstance().putEntity(dtsSessionWk, crawler);
			// Commit comes before the manager update, so the manager is only told about a crawler
			// whose change has already been written.
			dtsSessionWk.commit();

			XfilFileHandlerManager.getInstance().update(crawler);

			rmoArg.getRespons().addData(crawler);

		} catch (Exception e) {
			// Rethrown unchanged; try-with-resources has already closed the session by the time
			// the exception leaves this method.
			throw e;
		}
	}

	/**
	 * idの内容を取得する
	 *
	 * @param rmoArg
	 * @throws Exception
	 */
	public <T> void get(RmiRmoArgument rmoArg) throws Exception {

		// The request data is the crawler id, read as a long.
		long id = rmoArg.getRequest().getDataAsLong();

		try (DtsSession dtsSession = XfilServerUtil.getInstance().createDtsSession(this)) {

			T crawler = XfilCrawlerDAO.getInstance().getById(dtsSession, id, true);

			rmoArg.getRespons().addData(crawler);

		} catch (Exception e) {
			throw e;
		}

	}

	/**
	 * 対象を削除する。
	 *
	 * @param rmoArg
	 * @throws Exception
	 */
	public void delete(RmiRmoArgument rmoArg) throws Exception {

		long id = rmoArg.getRequest().getDataAsLong();

		// セッションの生成
		try (DtsSession dtsSessionWk = XfilServerUtil.getInstance().createDtsSession(this)) {

			BsResult result = new BsResult();

			// The crawler is looked up first, so an unknown id ends in an error entry on the
			// result rather than a call to deleteCrawler.
			XfilCrawler crawler = XfilCrawlerDAO.getInstance().getById(dtsSessionWk, id, true);

			result.setUserObject(result);

			if (crawler != null) {

				BsResult resultWk = XfilServerUtil.getInstance().deleteCrawler(dtsSessionWk, crawler);
				// Entries from the deletion's own BsResult are merged into the result returned to
				// the caller.
				result.addResult(resultWk);
			} else {
				// No crawler for this id: only an error is recorded, and the commit below still
				// runs.
				result.addError(BsWords.getInstance().Target_object_does_not_exist);
			}

			dtsSessionWk.commit();

			XfilFileHandlerManager.getInstance().update(crawler);

			// The caller receives the BsResult with its errors or merged entries, not the deleted
			// crawler.
			rmoArg.getRespons().addData(result);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * 全数取得する。
	 *
	 * @param rmoArg
	 * @throws Exception
	 */
	public <T> void getList(RmiRmoArgument rmoArg) throws Exception {
		// セッションの生成
		try (DtsSession dtsSessionWk = XfilServerUtil.getInstance().createDtsSession(this)) {

			// The group id -1, null data name, -1 and false are fixed, so nothing from the request
			// narrows this list.
			long indexGroupId = -1;

			String dataName = null;

			List<T> list = XfilCrawlerDAO.getInstance().getList(
					dtsSessionWk,
					XfilCrawlerDAO.Mode.entityId,
					indexGroupId,
					dataName,
					-1,
					false);

			rmoArg.getRespons().addData(list);

		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Table name from the constants enum; used as the from clause and as the prefix of every
	 * column in the where, select and order by parts.
	 */
	String tableName = XfilConstants.TableName.xfil_crawler.name();

	/**
	 * 一覧を取得する。(new)
	 *
	 * @param rmoArg
	 * @throws Exception
	 */
	public void list(RmiRmoArgument rmoArg) throws Exception {

		// The request data must be an XfilAnalysisCondition, otherwise the cast throws
		// ClassCastException.
		XfilAnalysisCondition condition = (XfilAnalysisCondition) rmoArg.getRequest().getData();

		DtsSession dtsSession = XfilServerUtil.getInstance().createDtsSession(this);

		// テーブルコンテキストの作成(SQL関連サーバ処理情報の作成)
		ScfSqlServerTask task = ScfSqlUtil.createSqlServerTask(rmoArg, dtsSession);

		// where句
		SqlSelectQuery sq = new SqlSelectQuery();
		// Adds zero, one or two AND elements to sq, depending on the period bounds and the
		// keyword.
		parseCondition(task.dtsSession, sq, condition);

		// from句
		getFromClause(sq, condition, tableName);

		// カラム名リストを取得/設定
		setColumnNameList(task.dtsSession.getSqlContext(), sq, condition);

		// OrderBy句
		setOrderByPhrase(sq);

		// Whereも含めた全体のSQLクエリを生成
		task.query = task.dtsSession.getSqlContext().buildSelectQuery(sq);
		getLogger().debug("query=" + task.query);

		// The select column list is the same one setColumnNameList filled, handed to the task next
		// to the query.
		task.tableColumnNameList = sq.getSelectColumnList();

		// 一覧取得リストのセット
		task.tableContext.setConditionList(sq.getConditionList());

		// 汎用一覧取得処理
		ScfSqlUtil.generalListNew(task, this);
	}

	public void parseCondition(DtsSession dtsSession, SqlSelectQuery sq, XfilAnalysisCondition condition)
			throws Exception {
		SqlContext sqlContext = dtsSession.getSqlContext();

		SqlConditionParser parser = XfilUtil.createConditionParser(sqlContext);

		SqlWhereElement where = null;

		// Either bound being positive is enough: with start 0 and end 20 the filter is still
		// added, and both values go to toCondition_period_date as they are.
		if (condition.registrationPeriodStart > 0 || condition.registrationPeriodEnd > 0) {
			where = new SqlWhereElement();
			where.setLogical_AND();
			where.setFormula(sqlContext.toCondition_period_date(tableName + ".add_timestamp", condition.registrationPeriodStart, condition.registrationPeriodEnd));
			sq.addWhereElement(where);
		}

		// キーワード有り：各カラムをORで検索
		if (BsStringUtil.isEmpty(condition.keyword) == false) {

			// Collects one OR element per searched column; a column is left out when
			// parseCondition1 returns null for it.
			List<SqlWhereElement> whereList = new ArrayList<>();

			SqlWhereElement whereWk = null;

			whereWk = parser.parseCondition1(sqlContext, tableName + ".name_", condition.keyword, null, false);
			if (whereWk != null) {
				whereWk.setLogical_OR();
				whereList.add(whereWk);
			}

			whereWk = parser.parseCondition1(sqlContext, tableName + ".file_extention", condition.keyword, null, false);
			if (whereWk != null) {
				whereWk.setLogical_OR();
				whereList.add(whereWk);
			}

			whereWk = parser.parseCondition1(sqlContext, tableName + ".target_path", condition.keyword, null, false);
			if (whereWk != null) {
				whereWk.setLogical_OR();
				whereList.add(whereWk);
			}

			whereWk = parser.parseCondition1(sqlContext, tableName + ".exclusion_path", condition.keyword, null, false);
			if (whereWk != null) {
				whereWk.setLogical_OR();
				whereList.add(whereWk);
			}

			whereWk = parser.parseCondition1(sqlContext, tableName + ".note_", condition.keyword, null, false);
			if (whereWk != null) {
				whereWk.setLogical_OR();
				whereList.add(whereWk);
			}

			// The OR terms are wrapped in parentheses and added as a single AND element, so "name_
			// or target_path matches" is combined with the period filter as one term.
			if (BsCollectionUtil.isEmpty(whereList) == false) {

				where = new SqlWhereElement();
				where.setLogical_AND();
				String s = "(" + sqlContext.buildWhereClause2(whereList, false, null) + ")";
				where.setFormula(s);
				sq.addWhereElement(where);
			}
		}
	}

	public void setColumnNameList(SqlContext sqlContext, SqlSelectQuery sq, XfilAnalysisCondition condition)
			throws Exception {

		List<String> columnList = new ArrayList<String>();

		// Six columns, each qualified with the table name by createTableColumnName, in the order
		// listed here.
		columnList.add(sqlContext.createTableColumnName(tableName, "id"));
		columnList.add(sqlContext.createTableColumnName(tableName, "name_"));
		columnList.add(sqlContext.createTableColumnName(tableName, "overwrirte"));
		columnList.add(sqlContext.createTableColumnName(tableName, "target_path"));
		columnList.add(sqlContext.createTableColumnName(tableName, "exclusion_path"));
		columnList.add(sqlContext.createTableColumnName(tableName, "note_"));

		sq.getSelectColumnList().addAll(columnList);
	}

	public void getFromClause(SqlSelectQuery sq, XfilAnalysisCondition condition, String tableName)
			throws Exception {

		// The earlier from clause is read but then replaced, so the result is always just the
		// given table name; list passes the tableName field.
		String fromClause = sq.getFromClause();

		StringBuilder fromClauseSb = new StringBuilder();

		fromClauseSb.append(tableName);

		fromClause = fromClauseSb.toString();

		sq.setFromClause(fromClause);
	}

	public void setOrderByPhrase(SqlSelectQuery sq) {

		// Rows are ordered by id.
		sq.getOrderByList().add(tableName + ".id");
	}
}
