/*
 * Reads mdx_screen_item rows through one shared instance, using the same query shape as the screen
 * DAO. getEntityList assembles optional schema and model-name conditions and a fixed sort, and
 * getByName keeps only the first row that comes back.
 */
package jp.co.talrilia.module.mmdx.dao;

import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.mmdx.model.MmdxScreenItem;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;
import jp.co.talrilia.sql.model.SqlWhereElement;

public class MmdxScreenItemDAO extends OrmAbstractDAO<MmdxScreenItem> {

	private static final class SingletonHolder {
		private static final MmdxScreenItemDAO instance = new MmdxScreenItemDAO();
	}

	private MmdxScreenItemDAO() {
		super(new MmdxScreenItem[0]);
		setTableName("mdx_screen_item");
	}

	public static MmdxScreenItemDAO getInstance() {
    	return SingletonHolder.instance;
	}

	/**
	 * The columns come from getColumnNameList(null) and the FROM clause from the tableName field,
	 * without an alias. Rows are always sorted by schema_id and then model_name, whichever filters
	 * apply.
	 */
	public List<MmdxScreenItem> getEntityList(DtsSession dtsSession, Integer schemaId, String modelName) throws Exception {

		SqlContext sqlContext = dtsSession.getSqlContext();

		SqlSelectQuery selectQuery = new SqlSelectQuery();

		selectQuery.getSelectColumnList().addAll(getColumnNameList(null));

		selectQuery.setFromClause(this.tableName);

		if(schemaId != null){
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			whereElement.setFormula("schema_id = " + schemaId);
			selectQuery.addWhereElement(whereElement);
		}
		
		if(!BsStringUtil.isEmpty(modelName)){
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			whereElement.setFormula("model_name " + sqlContext.toCondition_string("=", modelName));
			selectQuery.addWhereElement(whereElement);
		}

		selectQuery.getOrderByList().add("schema_id");
		selectQuery.getOrderByList().add("model_name");

		String query = sqlContext.buildSelectQuery(selectQuery);

		return getEntityList(dtsSession, query);
	}

	/**
	 * Yields null when nothing matches. Because the model-name filter is skipped for an empty
	 * name, a call with schemaId 4 and an empty name returns the schema's first item by
	 * model_name.
	 */
	public MmdxScreenItem getByName(DtsSession dtsSession, Integer schemaId, String modelName) throws Exception {

		List<MmdxScreenItem> profileList = this.getEntityList(dtsSession, schemaId, modelName);
		MmdxScreenItem profile = null;
		if(profileList.size() > 0){
			profile = profileList.get(0);
		}
		return profile;
	}
}
