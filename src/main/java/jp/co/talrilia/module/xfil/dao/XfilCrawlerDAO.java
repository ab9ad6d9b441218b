/*
 * Gives access to the xfil_crawler table through one shared instance. createSelectQuery builds an
 * id filter and a name filter that is either exact or pattern-matched, then ordering and a row
 * limit. getList adds all mapped columns, builds the SQL with the session's SqlContext and maps
 * the rows with getEntityList. getById and getListByName are thin wrappers that fix the arguments
 * of getList.
 */
package jp.co.talrilia.module.xfil.dao;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.xfil.common.XfilConstants;
import jp.co.talrilia.module.xfil.model.XfilCrawler;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.sql.SqlConstants;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;
import jp.co.talrilia.sql.model.SqlWhereElement;

public class XfilCrawlerDAO extends OrmAbstractDAO<XfilCrawler>{
	/** シングルトンパターン */
	private static final class SingletonHolder {
		/**
		 * Created once, on first access through getInstance, by Java's class initialization of the
		 * holder.
		 */
		private static final XfilCrawlerDAO	instance = new XfilCrawlerDAO();
	}

	/**
	 * Chooses the ORDER BY column; a null mode leaves the query unordered.
	 */
	public enum Mode {
		entityId("id"),
		name("name_"),
		;

		public final String orderBy;
		Mode(String orderBy) {
			this.orderBy = orderBy;
		}
	}

	private XfilCrawlerDAO() {
		super(new XfilCrawler[0]);
		// The table name comes from the enum constant's name and is used by every query below.
		this.setTableName(XfilConstants.TableName.xfil_crawler.name());
	}

	public static XfilCrawlerDAO getInstance() {
		return SingletonHolder.instance;
	}
	
	/**
	 * Deletes all rows of the crawler table via deleteAllRow and returns the reported count.
	 */
	public int deleteEntityAll(DtsSession dtsSession) throws Exception {
		SqlContext sqlContext = dtsSession.getSqlContext();
		int cnt = sqlContext.deleteAllRow(dtsSession.getConnection(), this.tableName);
		return cnt;
	}
	
	/**
	 * Filters combine with AND and apply only when enabled: entityId must be above 0 and name
	 * non-empty. Unlike the crawl DAO, the id and name columns here are prefixed with aliasWk.
	 */
	public SqlSelectQuery createSelectQuery(SqlContext sqlContext, Mode mode, String alias, long entityId, String name, int rowLimit, boolean isFuzzy) throws Exception {
		String aliasWk = SqlUtil.tableAliasToNotNull(alias);
		SqlSelectQuery selectQuery = new SqlSelectQuery();
		if (entityId > 0) {
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
        	whereElement.setFormula(aliasWk+"id = "+entityId);
			selectQuery.addWhereElement(whereElement);
		}
		if (!BsStringUtil.isEmpty(name)) {
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			// isFuzzy picks a partial-match pattern clause built by the SQL context. Otherwise the
			// context renders an equality condition for the name, so for a name of web the filter
			// is name_ combined with the = condition for web.
			if (isFuzzy) {
	            List<String> conditionValueList = new ArrayList<String>();
	            conditionValueList.add(name);
	            String formula = sqlContext.createPatternMatchClause(
	            		aliasWk + "name_", 
	            		SqlConstants.PatternMatch.partialMatch, 
	            		true, 
	            		false,
	            		conditionValueList);
				whereElement.setFormula(formula);
			} else {
				whereElement.setFormula(aliasWk + "name_" + sqlContext.toCondition_string("=", name));
			}
			
			selectQuery.addWhereElement(whereElement);
		}
		
		selectQuery.setFromClause(getTableName()   // Entityに合わせる。XxxEntity.tableName idをリテラルにする。
								+ " AS "
								+ alias     // エイリアス
								);
		if (mode == Mode.entityId) {
			selectQuery.getOrderByList().add(aliasWk + mode.orderBy);
		} else if (mode == Mode.name) {
			selectQuery.getOrderByList().add(aliasWk + mode.orderBy);
		}
		// Stored unchanged; -1 is what this class's callers pass.
		selectQuery.rowLimit = rowLimit;
		return selectQuery;
	}

	/**
	 * The alias crawler is used both in the FROM clause and for the column list, so the two must
	 * stay the same. The result is an unchecked cast to the caller's T.
	 */
	public <T> List<T> getList(DtsSession dtsSession, Mode mode, long entityId, String name, int rowLimit, boolean isFuzzy) throws Exception {
		SqlContext sqlContext = dtsSession.getSqlContext();
		String alias = "crawler";		

		SqlSelectQuery selectQuery = createSelectQuery(sqlContext, mode, alias, entityId, name, rowLimit, isFuzzy);

		selectQuery.getSelectColumnList().addAll(
				getColumnNameList(alias)		// Entityより勝手に全部とってくる
				);

		// SELECT定義生成
		String query = sqlContext.buildSelectQuery(selectQuery);

		return (List<T>) getEntityList(dtsSession, query);
	}

	
	/**
	 * Returns null for ids of 0 or less without a query; a missing row gives null, or an Exception
	 * naming table and id when checkExistence is true.
	 */
	public <T> T getById(DtsSession dtsSession, long entityId, boolean checkExistence) throws Exception {
		if (entityId <= 0) {
			return null;
		}
		String name = null;
		
		int rowLimit = -1;
		boolean isFuzzy = false;
		// A null name and isFuzzy false mean only the id filter applies.
		List<T> entityList = getList(dtsSession, Mode.entityId, entityId, name, rowLimit, isFuzzy);
		T entity = BsCollectionUtil.getFirst(entityList);

		if (entity == null && checkExistence) {
			String msg = BsWords.getInstance().$_does_not_exists(getTableName()+":entityId="+entityId);
			throw new Exception(msg);
		}

		return BsCollectionUtil.getFirst(entityList);
	}
	
	/**
	 * Returns null, not an empty list, for an empty name, so callers must check for null.
	 * Otherwise it lists matches ordered by name_, pattern-matched when isFuzzy is true.
	 */
	public <T> List<T> getListByName(DtsSession dtsSession, String name, boolean isFuzzy) throws Exception {
		if (BsStringUtil.isEmpty(name)) {
			return null;
		}
		int entityId = -1;
		int rowLimit = -1;
		List<T> entityList = getList(dtsSession, Mode.name, entityId, name, rowLimit, isFuzzy);
		return entityList;
	}		

}
