/*
 * Gives access to the xfil_crawl table through one shared instance. createSelectQuery turns the id
 * filter, the crawler filter, the processing-status filter and a Mode into a SqlSelectQuery.
 * getList then adds every mapped column and runs the query through getEntityList, and the lookup
 * helpers call getList with fixed arguments. updateCanceled and deleteEntityAll write to the whole
 * table. Each call works on the caller's DtsSession, so the connection and SQL context come from
 * it and the DAO keeps no per-call state.
 */
package jp.co.talrilia.module.xfil.dao;

import java.util.List;

import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.xfil.common.XfilConstants;
import jp.co.talrilia.module.xfil.model.XfilCrawl;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;
import jp.co.talrilia.sql.model.SqlWhereElement;

public class XfilCrawlDAO extends OrmAbstractDAO<XfilCrawl>{
	/** シングルトンパターン */
	private static final class SingletonHolder {
		/**
		 * Built when getInstance first touches SingletonHolder; Java class initialization runs
		 * this creation only once, even under concurrent first calls.
		 */
		private static final XfilCrawlDAO	instance = new XfilCrawlDAO();
	}

	/**
	 * Picks the ORDER BY column, but createSelectQuery only orders for entityId and name, so
	 * crawlerId gives no ordering.
	 */
	public enum Mode {
		entityId("id"),
		crawlerId("crawler_id"),
		name("name_"),
		;

		public final String orderBy;
		Mode(String orderBy) {
			this.orderBy = orderBy;
		}
	}

	private XfilCrawlDAO() {
		super(new XfilCrawl[0]);
		// The table name is the enum constant's name, and every query here is built on it.
		this.setTableName(XfilConstants.TableName.xfil_crawl.name());
	}

	public static XfilCrawlDAO getInstance() {
		return SingletonHolder.instance;
	}
	
	/**
	 * Removes every row of the table through the context's deleteAllRow and returns the count it
	 * reports.
	 */
	public int deleteEntityAll(DtsSession dtsSession) throws Exception {
		SqlContext sqlContext = dtsSession.getSqlContext();
		int cnt = sqlContext.deleteAllRow(dtsSession.getConnection(), this.tableName);
		return cnt;
	}
	
	/**
	 * Each filter becomes an AND element only when enabled: ids must be above 0 and isProcessing
	 * true. For example, entityId 5, crawlerId 0 and isProcessing false give the single element id
	 * = 5, and with all filters off no WHERE element is added.
	 */
	public SqlSelectQuery createSelectQuery(SqlContext sqlContext, Mode mode, String alias, long entityId, long crawlerId, int rowLimit, boolean isProcessing) throws Exception {
		String aliasWk = SqlUtil.tableAliasToNotNull(alias);
		SqlSelectQuery selectQuery = new SqlSelectQuery();
		if (entityId > 0) {
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
        	whereElement.setFormula("id = "+entityId);
			selectQuery.addWhereElement(whereElement);
		}
		if (crawlerId > 0) {
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
        	whereElement.setFormula("crawler_id = "+crawlerId);
			selectQuery.addWhereElement(whereElement);
		}
		if (isProcessing) {
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
        	whereElement.setFormula("status_id = "+XfilConstants.CrawlStatus.processing.id);
			selectQuery.addWhereElement(whereElement);
		}
		
		selectQuery.setFromClause(getTableName()   // Entityに合わせる。XxxEntity.tableName idをリテラルにする。
								+ " AS "
								+ alias     // エイリアス
								);
		// A null mode or crawlerId adds no ORDER BY, since only entityId and name match here.
		if (mode == Mode.entityId) {
			selectQuery.getOrderByList().add(aliasWk + mode.orderBy);
		} else if (mode == Mode.name) {
			selectQuery.getOrderByList().add(aliasWk + mode.orderBy);
		}
		// rowLimit is stored as given; the callers in this class pass -1.
		selectQuery.rowLimit = rowLimit;
		return selectQuery;
	}

	/**
	 * The last parameter is forwarded as createSelectQuery's isProcessing flag, so true restricts
	 * rows to processing status. The cast is unchecked, so the caller's T must be XfilCrawl or use
	 * of the elements fails with ClassCastException.
	 */
	public <T> List<T> getList(DtsSession dtsSession, Mode mode, long entityId, long crawlerId, int rowLimit, boolean isFuzzy) throws Exception {
		SqlContext sqlContext = dtsSession.getSqlContext();
		String alias = "crawl";		

		SqlSelectQuery selectQuery = createSelectQuery(sqlContext, mode, alias, entityId, crawlerId, rowLimit, isFuzzy);

		selectQuery.getSelectColumnList().addAll(
				getColumnNameList(alias)		// Entityより勝手に全部とってくる
				);

		// SELECT定義生成
		String query = sqlContext.buildSelectQuery(selectQuery);

		return (List<T>) getEntityList(dtsSession, query);
	}

	
	/**
	 * An id of 0 or below returns null without querying, even when checkExistence is set.
	 * Otherwise a missing row returns null, or with checkExistence throws an Exception whose
	 * message names the table and id.
	 */
	public <T> T getById(DtsSession dtsSession, long entityId, boolean checkExistence) throws Exception {
		if (entityId <= 0) {
			return null;
		}
		long crawlerId = -1;
		
		int rowLimit = -1;
		boolean isFuzzy = false;
		// crawlerId -1 and the false flag leave only the id filter active.
		List<T> entityList = getList(dtsSession, Mode.entityId, entityId, crawlerId, rowLimit, isFuzzy);
		T entity = BsCollectionUtil.getFirst(entityList);

		if (entity == null && checkExistence) {
			String msg = BsWords.getInstance().$_does_not_exists(getTableName()+":entityId="+entityId);
			throw new Exception(msg);
		}

		return BsCollectionUtil.getFirst(entityList);
	}

	/**
	 * Lists the processing crawls of one crawler, unordered because of crawlerId mode; a crawlerId
	 * of 0 or less drops the crawler filter and returns processing rows of all crawlers.
	 */
	public <T> List<T> getList_processing(DtsSession dtsSession, long crawlerId) throws Exception {
		long entityId = -1;
		int rowLimit = -1;
		List<T> entityList = getList(dtsSession, Mode.crawlerId, entityId, crawlerId, rowLimit, true);
		return entityList;
	}
	
	/**
	 * Sets every processing row in the table to canceled regardless of crawler and returns what
	 * SqlUtil.executeUpdate reports.
	 */
	public int updateCanceled(DtsSession dtsSession) throws Exception {
		String query = "UPDATE " +
				getTableName() +
				" SET " +
				"status_id = " + XfilConstants.CrawlStatus.canceled.id +
				" WHERE " +
				"status_id = " + XfilConstants.CrawlStatus.processing.id;
		return SqlUtil.executeUpdate(dtsSession.getConnection(), query);
	}	

}
