package jp.co.talrilia.module.xsys.dao;

import java.util.Calendar;
import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsObjectNotFoundException;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.xfil.server.XfilServerUtil;
import jp.co.talrilia.module.xsys.common.XsysConstants;
import jp.co.talrilia.module.xsys.common.XsysWords;
import jp.co.talrilia.module.xsys.model.XsysTask;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.sql.SqlConditionParser;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;
import jp.co.talrilia.sql.model.SqlWhereElement;

/**
 * タスク DAO
 *
 */
public class XsysTaskDAO extends OrmAbstractDAO<XsysTask> {

	private static final class SingletonHolder {
		private static final XsysTaskDAO instance = new XsysTaskDAO();
	}
	
	/**
	 * コンストラクタ
	 */
	private XsysTaskDAO() {
		super(new XsysTask[]{});
		
		setTableName(XsysConstants.TableName.xsys_task.name());
	}
	
	/**
	 * シングルトンオブジェクトを取得します。
	 * 
	 * @return XsysTaskDAO
	 */
	public static XsysTaskDAO getInstance() {
		return SingletonHolder.instance;
	}

	/* (非 Javadoc)
	 * @see jp.co.talrilia.orm.dao.OrmAbstractDAO#putEntity(jp.co.talrilia.datasource.DtsSession, int, java.lang.Object)
	 */
	@Override
	public int putEntity(DtsSession dtsSession, int userId, XsysTask entity) throws Exception {
		Calendar now = BsTimeUtil.createCalendar();
		// An id of zero or below marks a new record, so only addDateTime is stamped; any positive
		// id is treated as an update of an existing row.
		if (entity.id <= 0) {
			// 追加
			entity.addDateTime = now;
		}
		else {
			// 更新
			// Reads the stored row without throwing so a missing id surfaces as
			// BsObjectNotFoundException instead of the generic not-found message.
			XsysTask storedEntity = getById(dtsSession, entity.id, false);
			if (storedEntity == null) {
				throw new BsObjectNotFoundException("id=" + entity.id);
			}
			
			// 更新日時チェック
			if (storedEntity.updateDateTime != null) {
				long backupTime = entity.updateDateTime != null ? entity.updateDateTime.getTimeInMillis() : 0;
				long storeTime = storedEntity.updateDateTime.getTimeInMillis();
				// The loaded copy's stamp must not be earlier than the stored one; a difference of
				// zero means the copy is current.
				long time = backupTime - storeTime;
				if (time < 0) {
					String msg = BsWords.getInstance().The_record_has_been_updated + " millis=" + time;
					throw new Exception(msg);
				}
			}
			entity.updateDateTime = now;
		}
		
		// The cache entry is removed only after the save returns, so a failed save leaves the
		// cache untouched.
		int res = super.putEntity(dtsSession, userId, entity);
		
		// URIキャッシュから該当エントリを削除する。
		XfilServerUtil.getInstance().uriEntityCash.remove(entity.id);
		
		return res;
	}

	/**
	 * SQLのSelect文を作成します。
	 * @param sqlContext 
	 * 
	 * @param alias テーブルに付ける別名
	 * @param taskId タスクID
	 * @param taskName タスク名
	 * @return SQL Selectフレーズ
	 * @throws Exception
	 */
	public SqlSelectQuery createSelectQuery(SqlContext sqlContext, String alias, Long taskId, String taskName) throws Exception {
		String aliasWk = SqlUtil.tableAliasToNotNull(alias);
		
		SqlSelectQuery selectQuery = new SqlSelectQuery();
		selectQuery.getSelectColumnList().addAll(getColumnNameList(null));
		
		// WHERE
		if (taskId != null) {
			SqlWhereElement whereSet = new SqlWhereElement();
			whereSet.setLogical_AND();
			// taskId is a Long, so concatenating it into the formula cannot inject text; the name
			// filter instead goes through the condition parser.
			whereSet.setFormula(aliasWk + "id" + " = " + taskId);
			selectQuery.addWhereElement(whereSet);
		}
		// Null and empty names both skip the name filter, so every row matches unless an id is
		// given.
		if (!BsStringUtil.isEmpty(taskName)) {
			SqlWhereElement whereSet = SqlConditionParser.getInstance().parseCondition1(sqlContext, aliasWk + "name_", taskName, null, false);
			selectQuery.addWhereElement(whereSet);
		}
		
		// FROM
		selectQuery.setFromClause(getTableName() + " AS " + alias);
		
		// ORDER BY
		selectQuery.getOrderByList().add(aliasWk + "id");
		
		return selectQuery;
	}
	
	/**
	 * Select SQLを実行してEntityのリストを返します。
	 * @param dtsSession 
	 * 
	 * @param taskId タスクID
	 * @param taskName タスク名
	 * @return Entityリスト
	 * @param <T> Entity型
	 * @throws Exception
	 */
	public <T> List<T> getList(DtsSession dtsSession, Long taskId, String taskName) throws Exception {
		SqlContext sqlContext = dtsSession.getSqlContext();
		
		// SQL文を作成
		String alias = "task";
		SqlSelectQuery selectQuery = createSelectQuery(sqlContext, alias, taskId, taskName);
		String sqlQuery = sqlContext.buildSelectQuery(selectQuery);
		
		// エンティティリストを取得
		List<T> entityList = (List<T>) getEntityList(dtsSession, sqlQuery);
		
		return entityList;
	}
	
	/**
	 * タスクを返します。
	 * 
	 * @param dtsSession
	 * @param taskId タスクID
	 * @param exceptionIfNoExists 存在しないときにエラーならtrue
	 * @return
	 * @param <T> Entity型
	 * @throws Exception 
	 */
	public <T> T getById(DtsSession dtsSession, long taskId, boolean exceptionIfNoExists) throws Exception {
		
		// A null name means only the id filter applies, so at most the row with that id is
		// returned.
		List<T> entityList = getList(dtsSession, taskId, null);
		
		// 1レコードを取得
		T entity = BsCollectionUtil.getFirst(entityList);
		// With exceptionIfNoExists false, a missing row yields null to the caller.
		if (entity == null) {
			if (exceptionIfNoExists) {
				String msg = BsWords.getInstance().$_does_not_exists(XsysWords.getInstance().taskId + "=" +  taskId);
				throw new Exception(msg);
			}
		}
		
		return entity;
	}
}
