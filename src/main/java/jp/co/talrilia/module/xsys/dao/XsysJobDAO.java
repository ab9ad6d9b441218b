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
import jp.co.talrilia.module.xsys.model.XsysJob;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.sql.SqlConditionParser;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;
import jp.co.talrilia.sql.model.SqlWhereElement;

/**
 * ジョブ DAO
 *
 */
public class XsysJobDAO extends OrmAbstractDAO<XsysJob> {

	/**
	 * Holder class defers creating the singleton until getInstance is first called; the JVM's
	 * class initialization makes that creation happen once.
	 */
	private static final class SingletonHolder {
		private static final XsysJobDAO instance = new XsysJobDAO();
	}
	
	/**
	 * コンストラクタ
	 */
	private XsysJobDAO() {
		super(new XsysJob[]{});
		
		setTableName(XsysConstants.TableName.xsys_job.name());
	}
	
	/**
	 * シングルトンオブジェクトを取得します。
	 * 
	 * @return XsysJobDAO
	 */
	public static XsysJobDAO getInstance() {
		return SingletonHolder.instance;
	}

	/* (非 Javadoc)
	 * @see jp.co.talrilia.orm.dao.OrmAbstractDAO#putEntity(jp.co.talrilia.datasource.DtsSession, int, java.lang.Object)
	 */
	@Override
	public int putEntity(DtsSession dtsSession, int userId, XsysJob entity) throws Exception {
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
			XsysJob storedEntity = getById(dtsSession, entity.id, false);
			if (storedEntity == null) {
				throw new BsObjectNotFoundException("id=" + entity.id);
			}
			
			// 更新日時チェック
			if (storedEntity.updateDateTime != null) {
				long backupTime = entity.updateDateTime != null ? entity.updateDateTime.getTimeInMillis() : 0;
				long storeTime = storedEntity.updateDateTime.getTimeInMillis();
				// The loaded stamp must not be earlier than the stored one; an earlier stamp means
				// the row was saved again after this copy was loaded.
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
	 * @param jobId ジョブID
	 * @param jobName ジョブ名
	 * @return SQL Selectフレーズ
	 * @throws Exception
	 */
	public SqlSelectQuery createSelectQuery(SqlContext sqlContext, String alias, Long jobId, String jobName) throws Exception {
		String aliasWk = SqlUtil.tableAliasToNotNull(alias);
		
		SqlSelectQuery selectQuery = new SqlSelectQuery();
		selectQuery.getSelectColumnList().addAll(getColumnNameList(null));
		
		// WHERE
		if (jobId != null) {
			SqlWhereElement whereSet = new SqlWhereElement();
			whereSet.setLogical_AND();
			// jobId is a Long, so concatenating it into the formula cannot inject text; the name
			// filter instead goes through the condition parser.
			whereSet.setFormula(aliasWk + "id" + " = " + jobId);
			selectQuery.addWhereElement(whereSet);
		}
		// Null and empty names both skip the name filter, so every row matches unless an id is
		// given.
		if (!BsStringUtil.isEmpty(jobName)) {
			SqlWhereElement whereSet = SqlConditionParser.getInstance().parseCondition1(sqlContext, aliasWk + "name_", jobName, null, false);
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
	 * @param jobId ジョブID
	 * @param jobName ジョブ名
	 * @return Entityリスト
	 * @param <T> Entity型
	 * @throws Exception
	 */
	public <T> List<T> getList(DtsSession dtsSession, Long jobId, String jobName) throws Exception {
		SqlContext sqlContext = dtsSession.getSqlContext();
		
		// SQL文を作成
		String alias = "timer";
		SqlSelectQuery selectQuery = createSelectQuery(sqlContext, alias, jobId, jobName);
		String sqlQuery = sqlContext.buildSelectQuery(selectQuery);
		
		// エンティティリストを取得
		List<T> entityList = (List<T>) getEntityList(dtsSession, sqlQuery);
		
		return entityList;
	}
	
	/**
	 * ジョブを返します。
	 * 
	 * @param dtsSession
	 * @param jobId ジョブID
	 * @param exceptionIfNoExists 存在しないときにエラーならtrue
	 * @return
	 * @param <T> Entity型
	 * @throws Exception 
	 */
	public <T> T getById(DtsSession dtsSession, long jobId, boolean exceptionIfNoExists) throws Exception {
		
		// A null name means only the id filter applies, so at most the row with that id is
		// returned.
		List<T> entityList = getList(dtsSession, jobId, null);
		
		// 1レコードを取得
		T entity = BsCollectionUtil.getFirst(entityList);
		// With exceptionIfNoExists false, a missing row yields null to the caller.
		if (entity == null) {
			if (exceptionIfNoExists) {
				String msg = BsWords.getInstance().$_does_not_exists(XsysWords.getInstance().jobId + "=" +  jobId);
				throw new Exception(msg);
			}
		}
		
		return entity;
	}
}
