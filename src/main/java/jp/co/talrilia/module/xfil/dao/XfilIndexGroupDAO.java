/*
 * Gives access to the xfil_index_group table through one shared instance. createSelectQuery
 * combines optional filters on id, name (exact or pattern-matched) and a status stored in
 * short_01, then adds ordering and a row limit. getList adds all mapped columns, builds the SQL
 * through the session's SqlContext and maps the rows. getById, getByName and getListByName each
 * call getList with fixed arguments, so changing the signature of getList affects all three.
 */
package jp.co.talrilia.module.xfil.dao;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.xfil.common.XfilConstants;
import jp.co.talrilia.module.xfil.model.XfilIndexGroup;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.sql.SqlConstants;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;
import jp.co.talrilia.sql.model.SqlWhereElement;

public class XfilIndexGroupDAO extends OrmAbstractDAO<XfilIndexGroup>{
	/** シングルトンパターン */
	private static final class SingletonHolder {
		/**
		 * Created once, through Java's class initialization of the holder, on the first
		 * getInstance call.
		 */
		private static final XfilIndexGroupDAO	instance = new XfilIndexGroupDAO();
	}

	/**
	 * Selects the ORDER BY column; a null mode gives no ordering.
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

	private XfilIndexGroupDAO() {
		super(new XfilIndexGroup[0]);
		// The table name comes from the enum constant's name.
		this.setTableName(XfilConstants.TableName.xfil_index_group.name());
	}

	public static XfilIndexGroupDAO getInstance() {
		return SingletonHolder.instance;
	}
	
	/**
	 * Deletes every row of the index group table through deleteAllRow and returns the count it
	 * reports.
	 */
	public int deleteEntityAll(DtsSession dtsSession) throws Exception {
		SqlContext sqlContext = dtsSession.getSqlContext();
		int cnt = sqlContext.deleteAllRow(dtsSession.getConnection(), this.tableName);
		return cnt;
	}
	
	/**
	 * Each filter is ANDed in only when set: entityId above 0, a non-empty name, or a non-null
	 * status. For example, entityId -1, name null and status 2 produce the single condition
	 * short_01 = 2.
	 */
	public SqlSelectQuery createSelectQuery(SqlContext sqlContext, Mode mode, String alias, long entityId, String name, Short status, int rowLimit, boolean isFuzzy) throws Exception {
		String aliasWk = SqlUtil.tableAliasToNotNull(alias);
		SqlSelectQuery selectQuery = new SqlSelectQuery();
		if (entityId > 0) {
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
        	whereElement.setFormula("id = "+entityId);
			selectQuery.addWhereElement(whereElement);
		}
		if (!BsStringUtil.isEmpty(name)) {
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			// true uses the context's partial-match clause on name_; false uses its equality
			// condition, so only an exact name matches.
			if (isFuzzy) {
	            List<String> conditionValueList = new ArrayList<String>();
	            conditionValueList.add(name);
	            String formula = sqlContext.createPatternMatchClause(
	            		"name_", 
	            		SqlConstants.PatternMatch.partialMatch, 
	            		true, 
	            		false,
	            		conditionValueList);
				whereElement.setFormula(formula);
			} else {
				whereElement.setFormula("name_" + sqlContext.toCondition_string("=", name));
			}
			
			selectQuery.addWhereElement(whereElement);
		}
		// status is a boxed Short so that null can mean no status filter, while 0 is still a real
		// filter value.
		if (status != null) {
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
        	whereElement.setFormula("short_01 = "+status);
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
		// Stored unchanged; this class's callers pass -1.
		selectQuery.rowLimit = rowLimit;
		return selectQuery;
	}

	/**
	 * The alias index_group is shared by the FROM clause and the column list, so both must stay
	 * the same. The unchecked cast means T must be the caller's XfilIndexGroup type.
	 */
	public <T> List<T> getList(DtsSession dtsSession, Mode mode, long entityId, String name, Short status, int rowLimit, boolean isFuzzy) throws Exception {
		SqlContext sqlContext = dtsSession.getSqlContext();
		String alias = "index_group";		

		SqlSelectQuery selectQuery = createSelectQuery(sqlContext, mode, alias, entityId, name, status, rowLimit, isFuzzy);

		selectQuery.getSelectColumnList().addAll(
				getColumnNameList(alias)		// Entityより勝手に全部とってくる
				);

		// SELECT定義生成
		String query = sqlContext.buildSelectQuery(selectQuery);

		return (List<T>) getEntityList(dtsSession, query);
	}

	
	/**
	 * Ids of 0 or less return null without a query. When no row matches, the result is null, or an
	 * Exception naming table and id if checkExistence is true.
	 */
	public <T> T getById(DtsSession dtsSession, long entityId, boolean checkExistence) throws Exception {
		if (entityId <= 0) {
			return null;
		}
		String name = null;
		Short status = null;
		int rowLimit = -1;
		boolean isFuzzy = false;
		// Null name and null status leave only the id filter.
		List<T> entityList = getList(dtsSession, Mode.entityId, entityId, name, status, rowLimit, isFuzzy);
		T entity = BsCollectionUtil.getFirst(entityList);

		if (entity == null && checkExistence) {
			String msg = BsWords.getInstance().$_does_not_exists(getTableName()+":entityId="+entityId);
			throw new Exception(msg);
		}

		return BsCollectionUtil.getFirst(entityList);
	}
	
	/**
	 * Returns null for an empty name or when no row matches exactly. If several rows share the
	 * name, the first row in name_ order is returned.
	 */
	public <T> T getByName(DtsSession dtsSession, String name) throws Exception {
		if (BsStringUtil.isEmpty(name)) {
			return null;
		}
		long entityId = -1;
		Short status = null;
		int rowLimit = -1;
		boolean isFuzzy = false;
		List<T> entityList = getList(dtsSession, Mode.name, entityId, name, status, rowLimit, isFuzzy);
		return BsCollectionUtil.getFirst(entityList);
	}

	
	/**
	 * An empty name gives null rather than an empty list. Otherwise the rows are ordered by name_,
	 * with no status filter, and the match is partial when isFuzzy is true.
	 */
	public <T> List<T> getListByName(DtsSession dtsSession, String name, boolean isFuzzy) throws Exception {
		if (BsStringUtil.isEmpty(name)) {
			return null;
		}
		long entityId = -1;
		Short status = null;
		int rowLimit = -1;
		List<T> entityList = getList(dtsSession, Mode.name, entityId, name, status, rowLimit, isFuzzy);
		return entityList;
	}		

}
