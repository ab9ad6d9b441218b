/*
 * Gives access to the xfil_file_handle_config table through one shared instance. createSelectQuery
 * optionally filters by id and orders by id. getList adds the full column list and runs the built
 * SQL through getEntityList. getById wraps getList and can turn a missing row into an Exception.
 * No row limit is set anywhere in this class.
 */
package jp.co.talrilia.module.xfil.dao;

import java.util.List;

import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.xfil.common.XfilConstants;
import jp.co.talrilia.module.xfil.model.XfilFileHandleConfig;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;
import jp.co.talrilia.sql.model.SqlWhereElement;

public class XfilFileHandleConfigDAO extends OrmAbstractDAO<XfilFileHandleConfig>{
	/** シングルトンパターン */
	private static final class SingletonHolder {
		/**
		 * Created once by Java's class initialization of the holder when getInstance is first
		 * called.
		 */
		private static final XfilFileHandleConfigDAO	instance = new XfilFileHandleConfigDAO();
	}

	/**
	 * Only entityId exists, so the ORDER BY is either id or, for a null mode, absent.
	 */
	public enum Mode {
		entityId("id"),
		;

		public final String orderBy;
		Mode(String orderBy) {
			this.orderBy = orderBy;
		}
	}

	private XfilFileHandleConfigDAO() {
		super(new XfilFileHandleConfig[0]);
		// The table name comes from the enum constant's name.
		this.setTableName(XfilConstants.TableName.xfil_file_handle_config.name());
	}

	public static XfilFileHandleConfigDAO getInstance() {
		return SingletonHolder.instance;
	}
	
	/**
	 * An entityId of 0 or less adds no WHERE element, so the query then covers every row of the
	 * table; for example, entityId 3 gives the single condition id = 3.
	 */
	public SqlSelectQuery createSelectQuery(SqlContext sqlContext, Mode mode, String alias, long entityId) throws Exception {
		String aliasWk = SqlUtil.tableAliasToNotNull(alias);
		SqlSelectQuery selectQuery = new SqlSelectQuery();
		if (entityId > 0) {
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
        	whereElement.setFormula("id = "+entityId);
			selectQuery.addWhereElement(whereElement);
		}
		
		selectQuery.setFromClause(getTableName()   // Entityに合わせる。XxxEntity.tableName idをリテラルにする。
								+ " AS "
								+ alias     // エイリアス
								);
		if (mode == Mode.entityId) {
			selectQuery.getOrderByList().add(aliasWk + mode.orderBy);
		}
		// rowLimit is never assigned here, so the query keeps whatever default SqlSelectQuery has.
		return selectQuery;
	}

	/**
	 * The alias config is used for both the FROM clause and the selected columns. The result is
	 * cast unchecked to the caller's T.
	 */
	public <T> List<T> getList(DtsSession dtsSession, Mode mode, long entityId) throws Exception {
		SqlContext sqlContext = dtsSession.getSqlContext();
		String alias = "config";		

		SqlSelectQuery selectQuery = createSelectQuery(sqlContext, mode, alias, entityId);

		selectQuery.getSelectColumnList().addAll(
				getColumnNameList(alias)		// Entityより勝手に全部とってくる
				);

		// SELECT定義生成
		String query = sqlContext.buildSelectQuery(selectQuery);

		return (List<T>) getEntityList(dtsSession, query);
	}

	/**
	 * Ids of 0 or below return null before any query, whatever checkExistence is. A missing row
	 * yields null, or an Exception naming table and id when checkExistence is true.
	 */
	public <T> T getById(DtsSession dtsSession, long entityId, boolean checkExistence) throws Exception {
		if (entityId <= 0) {
			return null;
		}
		
		List<T> entityList = getList(dtsSession, Mode.entityId, entityId);
		T entity = BsCollectionUtil.getFirst(entityList);

		if (entity == null && checkExistence) {
			String msg = BsWords.getInstance().$_does_not_exists(getTableName()+":entityId="+entityId);
			throw new Exception(msg);
		}

		return BsCollectionUtil.getFirst(entityList);
	}
	
}
