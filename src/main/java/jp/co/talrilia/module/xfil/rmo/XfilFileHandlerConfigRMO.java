/*
 * Remote handlers for file handle config records, built like the crawler handlers. put sets
 * addTimestamp for a new record or updateTimestamp for an existing one, saves, commits and then
 * passes the config to the file handler manager; delete fetches by id, deletes, commits and
 * notifies the manager. get and getList read through the DAO. list assembles a filtered
 * SqlSelectQuery (name keyword, registration period, five columns, order by id) and runs it
 * through ScfSqlUtil.generalListNew.
 */
package jp.co.talrilia.module.xfil.rmo;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.xfil.common.XfilConstants;
import jp.co.talrilia.module.xfil.common.XfilUtil;
import jp.co.talrilia.module.xfil.dao.XfilFileHandleConfigDAO;
import jp.co.talrilia.module.xfil.model.XfilAnalysisCondition;
import jp.co.talrilia.module.xfil.model.XfilFileHandleConfig;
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

public class XfilFileHandlerConfigRMO extends RmiAbstractRMO<XfilFileHandleConfig> {

	public static enum Method implements RmiRemoteMethod {
		put, delete, get, getList, list;

		@Override
		public String getMethodName() {
			return name();
		}
	}

	public void put(RmiRmoArgument rmoArg) throws Exception {

		XfilFileHandleConfig config = (XfilFileHandleConfig) rmoArg.getRequest().getData();

		// An id of zero or less is treated as a new record: id 0 gets only addTimestamp, id 5 gets
		// only updateTimestamp.
		if (config.id <= 0) {
			config.addTimestamp = BsTimeUtil.createCalendar();
		} else {
			config.updateTimestamp = BsTimeUtil.createCalendar();
		}

		// セッションの生成
		try (DtsSession dtsSessionWk = XfilServerUtil.getInstance().createDtsSession(this)) {

			XfilFileHandleConfigDAO.getInstance().putEntity(dtsSessionWk, config);
			// Committed before the manager update so the manager sees a saved configuration.
			dtsSessionWk.commit();

			XfilFileHandlerManager.getInstance().update(config);

			rmoArg.getRespons().addData(config);

		} catch (Exception e) {
			throw e;
		}

	}

	public void delete(RmiRmoArgument rmoArg) throws Exception {

		long id = rmoArg.getRequest().getDataAsLong();

		try (DtsSession dtsSessionWk = XfilServerUtil.getInstance().createDtsSession(this)) {

			BsResult result = new BsResult();

			// The entity fetched by id is passed on as it is to deleteEntity and then to the
			// manager update.
			XfilFileHandleConfig indexGroup = XfilFileHandleConfigDAO.getInstance().getById(dtsSessionWk, id, true);
			XfilFileHandleConfigDAO.getInstance().deleteEntity(dtsSessionWk, indexGroup);

			dtsSessionWk.commit();

			XfilFileHandlerManager.getInstance().update(indexGroup);

			// The response carries a new BsResult; nothing is added to it here.
			rmoArg.getRespons().addData(result);

		} catch (Exception e) {
			throw e;
		}
	}

	public void get(RmiRmoArgument rmoArg) throws Exception {

		long id = rmoArg.getRequest().getDataAsLong();

		try (DtsSession dtsSession = XfilServerUtil.getInstance().createDtsSession(this)) {

			XfilFileHandleConfig handlerConfig = XfilFileHandleConfigDAO.getInstance().getById(dtsSession, id, true);

			rmoArg.getRespons().addData(handlerConfig);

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
	public void getList(RmiRmoArgument rmoArg) throws Exception {
		// セッションの生成
		try (DtsSession dtsSessionWk = XfilServerUtil.getInstance().createDtsSession(this)) {

			long indexGroupId = -1;

			// Mode.entityId with the fixed group id -1; no value from the request narrows this
			// list.
			List<XfilFileHandleConfig> list = XfilFileHandleConfigDAO.getInstance().getList(dtsSessionWk, XfilFileHandleConfigDAO.Mode.entityId, indexGroupId);

			rmoArg.getRespons().addData(list);

		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Table name from the constants enum, used for the from clause and as the prefix of every
	 * column name in this query.
	 */
	String tableName = XfilConstants.TableName.xfil_file_handle_config.name();

	public void list(RmiRmoArgument rmoArg) throws Exception {

		XfilAnalysisCondition condition = (XfilAnalysisCondition) rmoArg.getRequest().getData();

		DtsSession dtsSession = XfilServerUtil.getInstance().createDtsSession(this);

		// テーブルコンテキストの作成(SQL関連サーバ処理情報の作成)
		ScfSqlServerTask task = ScfSqlUtil.createSqlServerTask(rmoArg, dtsSession);

		// where句
		SqlSelectQuery sq = new SqlSelectQuery();
		parseCondition(task.dtsSession, sq, condition);

		// from句
		getFromClause(sq, condition, tableName);

		// カラム名リストを取得/設定
		setColumnNameList(task.dtsSession.getSqlContext(), sq, condition);

		// OrderBy句
		setOrderByPhrase(sq);

		// Whereも含めた全体のSQLクエリを生成
		task.query = task.dtsSession.getSqlContext().buildSelectQuery(sq);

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

		// 名称のキーワード検索
		where = parser.parseCondition1(sqlContext, tableName + ".name_", condition.keyword, null, false);
		if (where != null) {
			sq.addWhereElement(where);
		}

		// Added when either bound is positive, for example start 0 with a later end, with both
		// values passed as they are.
		if (condition.registrationPeriodStart > 0 || condition.registrationPeriodEnd > 0) {
			where = new SqlWhereElement();
			where.setLogical_AND();
			where.setFormula(sqlContext.toCondition_period_date(tableName + ".add_timestamp", condition.registrationPeriodStart, condition.registrationPeriodEnd));
			sq.addWhereElement(where);
		}
	}

	public void setColumnNameList(SqlContext sqlContext, SqlSelectQuery sq, XfilAnalysisCondition condition)
			throws Exception {

		List<String> columnList = new ArrayList<String>();

		// Five columns, the two timestamps included, qualified with the table name.
		columnList.add(sqlContext.createTableColumnName(tableName, "id"));
		columnList.add(sqlContext.createTableColumnName(tableName, "name_"));
		columnList.add(sqlContext.createTableColumnName(tableName, "note_"));
		columnList.add(sqlContext.createTableColumnName(tableName, "add_timestamp"));
		columnList.add(sqlContext.createTableColumnName(tableName, "update_timestamp"));

		sq.getSelectColumnList().addAll(columnList);
	}

	public void getFromClause(SqlSelectQuery sq, XfilAnalysisCondition condition, String tableName)
			throws Exception {

		// The earlier from clause is replaced, so the result is only the given table name.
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
