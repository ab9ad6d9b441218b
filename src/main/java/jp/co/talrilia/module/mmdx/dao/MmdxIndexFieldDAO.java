/*
 * Reads and deletes mdx_index_field rows, keyed by schema id and index name rather than by table
 * name. createSelectQuery builds optional filters and the sort order, and getList adds the entity
 * columns before handing the rendered SQL to the inherited getEntityList. deleteByIndexName
 * removes every column entry of one index in a schema. Each method gets its connection and SQL
 * context from the DtsSession passed in, so the single shared instance holds only its table name.
 */
package jp.co.talrilia.module.mmdx.dao;

import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.mmdx.model.MmdxIndexField;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;
import jp.co.talrilia.sql.model.SqlWhereElement;

public class MmdxIndexFieldDAO extends OrmAbstractDAO<MmdxIndexField>{
	public static final int MODE_default = 1;

	/**
	 * Built lazily on the first getInstance call, through JVM class initialization of this holder.
	 */
	private static final class SingletonHolder {
		private static final MmdxIndexFieldDAO instance = new MmdxIndexFieldDAO();
	}

	private MmdxIndexFieldDAO() {
		super(new MmdxIndexField[0]);
		setTableName("mdx_index_field");
	}

	public static MmdxIndexFieldDAO getInstance() {
    	return SingletonHolder.instance;
	}
	
	/**
	 * schemaId 5 with indexName "idx_a" gives two AND-joined conditions: schema_id = 5, and
	 * index_name compared to "idx_a" in the SqlContext's form. With both arguments absent, no
	 * condition is added and the whole table is read.
	 */
	public SqlSelectQuery createSelectQuery(SqlContext sqlContext, int mode, String alias, Long schemaId, String indexName) throws Exception{
		String aliasWk = SqlUtil.tableAliasToNotNull(alias);

		SqlSelectQuery selectQuery = new SqlSelectQuery();

		if(schemaId != null){
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			whereElement.setFormula("schema_id = " + schemaId);
			selectQuery.addWhereElement(whereElement);
		}
		
		if(!BsStringUtil.isEmpty(indexName)){
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			whereElement.setFormula("index_name " + sqlContext.toCondition_string("=", indexName));
			selectQuery.addWhereElement(whereElement);
		}
		selectQuery.setFromClause(

				getTableName() +

				BsStringUtil.appendCaseOfTestDataNotEmpty(alias, " AS " + alias));

		// order_number comes last, so the rows of one index follow their stored position; any mode
		// other than MODE_default leaves the result unordered.
		switch(mode){
		case MODE_default:
			selectQuery.getOrderByList().add(aliasWk + "schema_id");
			selectQuery.getOrderByList().add(aliasWk + "index_name");
			selectQuery.getOrderByList().add(aliasWk + "order_number");
			break;
		}

		return selectQuery;
	}
	
	public List<MmdxIndexField> getList(DtsSession dtsSession, Long schemaId, String indexName) throws Exception {
		SqlContext sqlContext = dtsSession.getSqlContext();

		String alias = null;

		SqlSelectQuery selectQuery = createSelectQuery(sqlContext, MODE_default, alias, schemaId, indexName);

		selectQuery.getSelectColumnList().addAll(getColumnNameList(alias));

		String query = sqlContext.buildSelectQuery(selectQuery);

		return getEntityList(dtsSession, query);
	}
	
	/**
	 * The index-name comparison text comes from the SqlContext, while the schema id is appended
	 * directly into the statement text.
	 */
	public long deleteByIndexName(DtsSession dtsSession, Long schemaId, String indexName) throws Exception{
		SqlContext sqlContext = dtsSession.getSqlContext();

		StringBuilder query = new StringBuilder();
		query.append("DELETE FROM ");
		query.append(getTableName());
		query.append(" WHERE ");
		query.append("schema_id = ");
		query.append(schemaId);
		query.append(" AND ");
		query.append("index_name");
		query.append(sqlContext.toCondition_string("=", indexName));
		BsLogUtil.debug("query=" + query);
		return SqlUtil.executeUpdate(dtsSession.getConnection(), query.toString());
	}
}
