/*
 * Reads and deletes mdx_model rows, where each model is identified by schema id and table_name.
 * createSelectQuery and getList build and run a filtered, ordered select, and getByName keeps the
 * first row of that list. deleteByModelName differs from the sibling DAOs: it binds the schema id
 * through a prepared statement instead of writing it into the SQL text. The shared instance
 * carries no state beyond its table name.
 */
package jp.co.talrilia.module.mmdx.dao;

import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.mmdx.model.MmdxModel;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.sql.SqlPreparedStatement;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;
import jp.co.talrilia.sql.model.SqlWhereElement;

public class MmdxModelDAO extends OrmAbstractDAO<MmdxModel> {
	/** デフォルトモード */
	public static final int MODE_default = 1;

	/**
	 * Instantiated once, on first access through getInstance.
	 */
	private static final class SingletonHolder {
		private static final MmdxModelDAO instance = new MmdxModelDAO();
	}

	private MmdxModelDAO() {
		super(new MmdxModel[0]);
		setTableName("mdx_model");
	}

	public static MmdxModelDAO getInstance() {
    	return SingletonHolder.instance;
	}

	/**
	 * Both filters are optional, and only MODE_default adds the sort by schema_id then table_name.
	 * For example, schemaId 2 with tableName "users" adds two AND-joined conditions.
	 */
	public SqlSelectQuery createSelectQuery(SqlContext sqlContext, int mode, String alias, Long schemaId, String tableName) throws Exception{
		String aliasWk = SqlUtil.tableAliasToNotNull(alias);

		SqlSelectQuery selectQuery = new SqlSelectQuery();

		if(schemaId != null){
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			whereElement.setFormula("schema_id = " + schemaId);
			selectQuery.addWhereElement(whereElement);
		}
		
		if(!BsStringUtil.isEmpty(tableName)){
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			whereElement.setFormula("table_name " + sqlContext.toCondition_string("=", tableName));
			selectQuery.addWhereElement(whereElement);
		}
		selectQuery.setFromClause(

				getTableName() +

				BsStringUtil.appendCaseOfTestDataNotEmpty(alias, " AS " + alias));

		switch(mode){
		case MODE_default:
			selectQuery.getOrderByList().add(aliasWk + "schema_id");
			selectQuery.getOrderByList().add(aliasWk + "table_name");
			break;
		}

		return selectQuery;

	}

	/**
	 * modelName is passed as the tableName argument, so it is matched against the table_name
	 * column.
	 */
	public List<MmdxModel> getList(DtsSession dtsSession, Long schemaId, String modelName) throws Exception {
		SqlContext sqlContext = dtsSession.getSqlContext();

		String alias = null;

		SqlSelectQuery selectQuery = createSelectQuery(sqlContext, MODE_default, alias, schemaId, modelName);

		selectQuery.getSelectColumnList().addAll(getColumnNameList(alias));

		String query = sqlContext.buildSelectQuery(selectQuery);

		return getEntityList(dtsSession, query);
	}

	/**
	 * An empty modelName drops the name filter, so the result is whatever
	 * BsCollectionUtil.getFirst yields for all models of the schema, sorted by table_name.
	 */
	public MmdxModel getByName(DtsSession dtsSession, Long schemaId, String modelName) throws Exception {

		List<MmdxModel> entityList = getList(dtsSession, schemaId, modelName);
		return BsCollectionUtil.getFirst(entityList);

	}
	
	/**
	 * Deletes the model of that name in the one schema, as the field and index deletes do. Returns
	 * the affected row count.
	 */
	public long deleteByModelName(DtsSession dtsSession, long schemaId, String tableName) throws Exception{
		// schemaId is a primitive long here, so a caller passing a null Long fails with a
		// NullPointerException on unboxing before any SQL is built.
		SqlContext sqlContext = dtsSession.getSqlContext();

		StringBuilder query = new StringBuilder();
		query.append("DELETE FROM ");
		query.append(getTableName());
		query.append(" WHERE ");
		// The schema id is a ? placeholder bound at parameter index 1 below, while the table-name
		// comparison is still text produced by the SqlContext.
		query.append("schema_id = ?");
		query.append(" AND ");
		query.append("table_name");
		query.append(sqlContext.toCondition_string("=", tableName));
		BsLogUtil.debug("query=" + query);
		// try-with-resources closes the prepared statement whether executeUpdate returns or
		// throws.
		try (SqlPreparedStatement ppst = dtsSession.getConnection().prepareStatement(query.toString())) {
			ppst.setLong(1, schemaId);
			return ppst.executeUpdate();
		}
	}

}
