/*
 * Builds and runs SELECT queries on the wbs1_workspace table through one shared DAO instance.
 * createSelectQuery adds an id filter for a positive workspace id, the FROM clause, ordering by id
 * and all columns. getList always uses MODE_default, logs the rendered SQL and loads entities, and
 * getById checks the id before delegating to getList.
 */
package jp.co.talrilia.module.wbs1.dao;

import java.util.List;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.wbs1.model.Wbs1Workspace;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;
import jp.co.talrilia.sql.model.SqlWhereElement;

public class Wbs1WorkspaceDAO extends OrmAbstractDAO<Wbs1Workspace> {

	/**
	 * This is the only ordering selector; any other mode value would leave the query unordered.
	 */
	public static final int MODE_default  = 1;

	// ////////////////////////////////////////////////
	// シングルトン
	// ////////////////////////////////////////////////
	private static final class SingletonHolder {
		private static final Wbs1WorkspaceDAO instance = new Wbs1WorkspaceDAO();
	}

	private Wbs1WorkspaceDAO() {
		super(new Wbs1Workspace[0]);
		setTableName("wbs1_workspace");
	}

	/** インスタンスの取得 */
	public static Wbs1WorkspaceDAO getInstance() {
		return Wbs1WorkspaceDAO.SingletonHolder.instance;
	}

	// SELECT文作成
	public SqlSelectQuery createSelectQuery(SqlContext sqlContext, int mode, String alias, long workspaceId)
			throws Exception {
		String aliasWk = SqlUtil.tableAliasToNotNull(alias);

		SqlSelectQuery selectQuery = new SqlSelectQuery();

		// wbs1_workspaceのIDが指定されている場合
		if (workspaceId > 0) {
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			whereElement.setFormula(aliasWk + "id =" + workspaceId);
			selectQuery.addWhereElement(whereElement);
		}

		selectQuery.setFromClause(getTableName() + " AS " + alias);
		if (mode == MODE_default) {
			selectQuery.getOrderByList().add(aliasWk + "id");
		}

		selectQuery.getSelectColumnList().addAll(getColumnNameList(alias));

		return selectQuery;
	}

	public <T> List<T> getList(DtsSession dtsSession, long workspaceId) throws Exception {
		// dao使用環境、テーブルのエイリアス
		SqlContext sqlContext = dtsSession.getSqlContext();
		String alias = "a";

		// SELECT文作成
		SqlSelectQuery selectQuery = createSelectQuery(sqlContext, MODE_default, alias, workspaceId);

		// SQL文作成
		String query = sqlContext.buildSelectQuery(selectQuery);
		// The query is logged at debug level through the shared log utility on each call.
		BsLogUtil.debug("query=" + query);

		// 一覧取得
		return (List<T>) getEntityList(dtsSession, query);
	}

	/**
	 * 指定されたワークスペースIDのワークスペースを取得
	 * @param workspaceId
	 * @return
	 * @throws Exception
	 */
	public <T> T getById(DtsSession dtsSession, long workspaceId) throws Exception {
		// Returns null early because getList with a non-positive id would return every workspace,
		// and getFirst would pick one of them.
		if (workspaceId <= 0) {
			return null;
		}

		// 取得データ件数が一件となるので、結果0件か1件を返す
		List<T> entityList = getList(dtsSession, workspaceId);
		return BsCollectionUtil.getFirst(entityList);
	}



}
