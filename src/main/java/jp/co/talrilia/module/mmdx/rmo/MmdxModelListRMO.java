/*
 * Builds and runs a list query over the mdx_model table for a remote request. modeltList keeps the
 * request's condition and a fresh SqlSelectQuery in instance fields, then calls the protected
 * hooks in order: parseCondition, setFromClause, setColumnNameList and setOrderByPhrase. Each hook
 * fills part of that query, and subclasses can override them. The SQL context then turns the query
 * into text, and the selected columns and conditions are copied onto the server task before
 * ScfSqlUtil.generalListNew runs it. Because the state lives in fields, each call overwrites the
 * previous call's query and condition.
 */
package jp.co.talrilia.module.mmdx.rmo;

import jp.co.talrilia.module.mmdx.common.MmdxConstants;
import jp.co.talrilia.module.mmdx.model.MmdxCondition;
import jp.co.talrilia.rmi.model.RmiRmoArgument;
import jp.co.talrilia.rmi.rmo.RmiAbstractRMO;
import jp.co.talrilia.scf3.rmo.ScfSqlUtil;
import jp.co.talrilia.scf3.server.ScfSqlServerTask;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;

/**
 * MMDモデルリスト取得処理リモートオブジェクト。<br>
 * <br>
 */
public class MmdxModelListRMO extends RmiAbstractRMO {

	/**
	 * MMDモデル一覧取得
	 */
	public static final String		METHOD_modeltList	= "modeltList";

	/**
	 * SQL問い合わせ
	 */
	SqlSelectQuery					selectQuery;

	/**
	 * 検索条件
	 */
	MmdxCondition					condition;

	/**
	 * 指定された項目一覧からリストを取得します。<br>
	 * <br>
	 *
	 * @param rmoArg
	 * @throws Exception
	 */
	public void modeltList(RmiRmoArgument rmoArg) throws Exception {
		this.condition = (MmdxCondition)rmoArg.getRequest().getData();

		ScfSqlServerTask sqlServerTask = ScfSqlUtil.createSqlServerTask(rmoArg, this);

		SqlContext sqlContext = sqlServerTask.dtsSession.getSqlContext();
		// A new query object on each call keeps columns and ordering from piling up across calls.
		this.selectQuery = new SqlSelectQuery();

		// Hooks must run before buildSelectQuery. parseCondition does nothing here, so only the
		// table, two columns and the ordering are set.
		parseCondition();
		setFromClause();
		setColumnNameList();
		setOrderByPhrase();

		sqlServerTask.query = sqlContext.buildSelectQuery(this.selectQuery);
		getLogger().debug("query=" + sqlServerTask.query);
		// The task receives the same column list used to build the SQL, so result columns line up
		// with the selected names.
		sqlServerTask.tableColumnNameList = this.selectQuery.getSelectColumnList();
		sqlServerTask.tableContext.setConditionList(this.selectQuery.getConditionList());

		ScfSqlUtil.generalListNew(sqlServerTask, this);
	}

	/**
	 * <br>
	 *
	 * @throws Exception
	 */
	protected void parseCondition() throws Exception {
	}

	/**
	 * <br>
	 *
	 * @throws Exception
	 */
	protected void setColumnNameList() throws Exception {
		// Selects schema_id, then table_name, in that order.
		this.selectQuery.getSelectColumnList().add(MmdxConstants.TableColmnName.mdx_model__schema_id.value);
		this.selectQuery.getSelectColumnList().add(MmdxConstants.TableColmnName.mdx_model__table_name.value);
	}

	/**
	 * <br>
	 *
	 * @throws Exception
	 */
	protected void setFromClause() throws Exception {
		this.selectQuery.setFromClause("mdx_model");
	}

	/**
	 * <br>
	 */
	protected void setOrderByPhrase() {
		// Orders by schema ID first, then by table name within each schema.
		this.selectQuery.getOrderByList().add(MmdxConstants.TableColmnName.mdx_model__schema_id.value);
		this.selectQuery.getOrderByList().add(MmdxConstants.TableColmnName.mdx_model__table_name.value);
	}

}
