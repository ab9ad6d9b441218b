/*
 * Singleton DAO that reads custom SQL entities from the view over the xdts_custom_sql table.
 * createSelectQuery turns optional id, profile and name filters into AND-joined WHERE elements,
 * sets the FROM clause and sets the ordering for a Mode. getList adds the entity columns, builds
 * the SQL through the session's SqlContext and maps the rows. The getById, getByName and
 * per-profile getList methods only pick the filter values and the mode.
 */
package jp.co.talrilia.module.xdts.dao;

import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.xdts.model.XdtsCustomSql;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;
import jp.co.talrilia.sql.model.SqlWhereElement;

/**
 * [[OK]] CustomSQL-DAO
 */
public class XdtsCustomSqlDAO extends OrmAbstractDAO<XdtsCustomSql> {

    
    /**
     * Picks the ORDER BY: id sorts by id alone, and dataSourceId sorts by profile_id and then id.
     */
    public static enum Mode {   
        id, dataSourceId
    }
    

    /**
     * The holder class is loaded on first use, so the single instance is created lazily and only
     * once.
     */
    public static XdtsCustomSqlDAO getInstance() {
        return SingletonHolder.instance;
    }
    
    
    // =========================================================================
    // === Constructor

    private XdtsCustomSqlDAO() {
        super(new XdtsCustomSql[0]);
        setTableName("xdts_custom_sql");
        // Queries read from tableName plus "__v1", that is xdts_custom_sql__v1, while the table
        // name itself stays registered on the DAO.
        setViewName(tableName + "__v1");
    }
    
    
    // =========================================================================
    // === getList() / get()

    public SqlSelectQuery createSelectQuery(SqlContext sqlContext, Mode mode,
            String alias, long entityId, long dataSourceId, String entityName) throws Exception {
        
        // Column prefix built from the alias, put before every column name in the filters and the
        // ordering.
        String aliasWk = SqlUtil.tableAliasToNotNull(alias);
        
        SqlSelectQuery selectQuery = new SqlSelectQuery();
        
        // Only positive ids add a filter, so callers pass -1, or any value of zero or less, to
        // leave the id unrestricted.
        if (entityId > 0) {
            SqlWhereElement whereElement = new SqlWhereElement();
            whereElement.setLogical_AND();
            whereElement.setFormula(aliasWk + "id = " + entityId);
            selectQuery.addWhereElement(whereElement);
        }
        
        if (dataSourceId > 0) {
            SqlWhereElement whereElement = new SqlWhereElement();
            whereElement.setLogical_AND();
            whereElement.setFormula(aliasWk + "profile_id = " + dataSourceId);
            selectQuery.addWhereElement(whereElement);
        }
        
        // The name condition is rendered by SqlContext.toCondition_string, and a null or empty
        // name adds no condition.
        if (!BsStringUtil.isEmpty(entityName)) {
            SqlWhereElement whereElement = new SqlWhereElement();
            whereElement.setLogical_AND();
            whereElement.setFormula(aliasWk + "name_ " +
                    sqlContext.toCondition_string("=", entityName));
            selectQuery.addWhereElement(whereElement);
        }
        
        // FROM uses the view name with the alias, so the column prefixes above refer to this
        // alias.
        selectQuery.setFromClause(SqlUtil.createTableName(getViewName(), alias));
        
        switch (mode) {
        case id :
            selectQuery.getOrderByList().add(aliasWk + "id");
            break;
        case dataSourceId :
            selectQuery.getOrderByList().add(aliasWk + "profile_id");
            selectQuery.getOrderByList().add(aliasWk + "id");
            break;
        default :
            break;
        }
        
        // This SQL text is only logged: it has no select columns yet, and getList builds the query
        // again after adding them.
        String query = sqlContext.buildSelectQuery(selectQuery);
        getLogger().debug("query=" + query);
        
        return selectQuery;
    }

    
    /**
     * Filterは複合条件にする。
     */
    public <T> List<T> getList(DtsSession dtsSession, Mode mode, long entityId, long dataSourceId, String entityName) throws Exception {

        SqlContext sqlContext = dtsSession.getSqlContext();
        
        // Fixed alias used for every query this DAO runs.
        String alias = "ctsql";
        
        SqlSelectQuery selectQuery = createSelectQuery(sqlContext, mode, alias, entityId, dataSourceId, entityName);
        
        // Selects the columns returned by getColumnNameList(null), which getEntityList then maps
        // onto XdtsCustomSql objects.
        selectQuery.getSelectColumnList().addAll(getColumnNameList(null));

        String query = sqlContext.buildSelectQuery(selectQuery);
        return (List<T>)getEntityList(dtsSession, query);
    }
    

    public <T> T getById(DtsSession dtsSession, long entityId) throws Exception {
        long dataSourceId = -1;
        String entityName = null;
        // Only the id filter applies here; with an id of zero or less there is no filter at all,
        // and the first row by id is returned.
        List<T> entityList = getList(dtsSession, Mode.id, entityId, dataSourceId, entityName);
        return BsCollectionUtil.getFirst(entityList);
    }
    

    public <T> T getByName(DtsSession dtsSession, long dataSourceId, String entityName) throws Exception {
        // An empty name returns null without querying. With a profile id of zero or less, the name
        // is matched across all profiles and the first row by profile_id, then id, is returned.
        if (BsStringUtil.isEmpty(entityName)) return null;
        long entityId = -1;
        List<T> entityList = getList(dtsSession, Mode.dataSourceId, entityId, dataSourceId, entityName);
        return BsCollectionUtil.getFirst(entityList);
    }
    

    public <T> List<T> getList(DtsSession dtsSession, long dataSourceId) throws Exception {
        // All entities of one profile, ordered by profile_id and then id; a profile id of zero or
        // less returns every row.
        return getList(dtsSession, Mode.dataSourceId, -1, dataSourceId, null);
    }
    
    
    private static final class SingletonHolder {   
        private static final XdtsCustomSqlDAO instance = new XdtsCustomSqlDAO();
    }
}
