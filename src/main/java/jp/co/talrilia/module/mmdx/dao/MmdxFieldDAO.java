/*
 * Reads and deletes rows of the mdx_field table through one shared instance. createSelectQuery
 * builds the filters, source table and ordering, getList adds the entity's columns and runs the
 * SQL that the session's SqlContext renders, and deleteByModelName removes one table's field rows
 * within a schema. The connection and SQL dialect always come from the DtsSession argument, and
 * the instance keeps only the table name set at construction.
 */
package jp.co.talrilia.module.mmdx.dao;

import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.mmdx.model.MmdxField;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;
import jp.co.talrilia.sql.model.SqlWhereElement;

public class MmdxFieldDAO extends OrmAbstractDAO<MmdxField> {
	/** デフォルトモード */
	public static final int MODE_default = 1;

	/**
	 * Constructed the first time getInstance reads this holder; JVM class initialization runs that
	 * construction once even with concurrent callers.
	 */
	private static final class SingletonHolder {
		private static final MmdxFieldDAO instance = new MmdxFieldDAO();
	}

	private MmdxFieldDAO() {
		super(new MmdxField[0]);
		setTableName("mdx_field");
	}

	public static MmdxFieldDAO getInstance() {
    	return SingletonHolder.instance;
	}

	/**
	 * Each filter is added only when its argument is given, so a null schemaId or an empty
	 * tableName drops that condition. For example, schemaId 3 with no tableName yields the single
	 * condition schema_id = 3, ordered by schema_id, table_name and ordinal_position.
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

		// Only MODE_default adds an ORDER BY, so any other mode value returns rows in no set
		// order.
		switch(mode){
		case MODE_default:
			selectQuery.getOrderByList().add(aliasWk + "schema_id");
			selectQuery.getOrderByList().add(aliasWk + "table_name");
			selectQuery.getOrderByList().add(aliasWk + "ordinal_position");
			break;
		}

		return selectQuery;

	}

	public List<MmdxField> getList(DtsSession dtsSession, Long schemaId, String tableName) throws Exception {
		SqlContext sqlContext = dtsSession.getSqlContext();

		String alias = null;

		SqlSelectQuery selectQuery = createSelectQuery(sqlContext, MODE_default, alias, schemaId, tableName);

		selectQuery.getSelectColumnList().addAll(getColumnNameList(alias));

		String query = sqlContext.buildSelectQuery(selectQuery);

		return getEntityList(dtsSession, query);
	}
	
	/**
	 * Unlike createSelectQuery, this always writes both conditions. The schema id is appended as
	 * text, and the table-name comparison text comes from the session's SqlContext.
	 */
	public long deleteByModelName(DtsSession dtsSession, Long schemaId, String tableName) throws Exception{
		SqlContext sqlContext = dtsSession.getSqlContext();

		StringBuilder query = new StringBuilder();
		query.append("DELETE FROM ");
		query.append(getTableName());
		query.append(" WHERE ");
		query.append("schema_id = ");
		query.append(schemaId);
		query.append(" AND ");
		query.append("table_name");
		query.append(sqlContext.toCondition_string("=", tableName));
		BsLogUtil.debug("query=" + query);
		return SqlUtil.executeUpdate(dtsSession.getConnection(), query.toString());
	}

}
