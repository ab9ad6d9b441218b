/*
 * Singleton DAO for data-source profiles in xdts_profile. createSelectQuery adds optional id and
 * name filters, joined with AND, then an ordering chosen by Mode. getList adds the entity columns,
 * builds the SQL through the session's SqlContext and maps the rows. getById can throw when no row
 * is found, and getByName returns the first match in group and name order.
 */
package jp.co.talrilia.module.xdts.dao;

import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.xdts.common.XdtsWords;
import jp.co.talrilia.module.xdts.model.XdtsProfile;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;
import jp.co.talrilia.sql.model.SqlWhereElement;

/**
 * [[OK]] XdtsProfile DAO
 */
public class XdtsProfileDAO extends OrmAbstractDAO<XdtsProfile> {

    
    /**
     * Picks the ORDER BY: id sorts by id, name sorts by name_, and group sorts by group_ and then
     * name_.
     */
    public static enum Mode {   
        id, name, group
    }
    

    public static XdtsProfileDAO getInstance() {
        return SingletonHolder.instance;
    }
    
    
    // =========================================================================
    // === Constructor

    private XdtsProfileDAO() {
        super(new XdtsProfile[0]);
        setTableName("xdts_profile");
        // A view name is registered, but createSelectQuery uses getTableName, so this DAO's
        // queries read xdts_profile itself.
        setViewName(tableName + "__v1");
    }
    

    // =========================================================================
    // === getList() / get()

    /**
     * データ取得問合せ生成
     */
    public SqlSelectQuery createSelectQuery(SqlContext sqlContext, Mode mode,
            String alias, Long dataSourceId, String dataSourceName) throws Exception {
        
        String aliasWk = SqlUtil.tableAliasToNotNull(alias);
        
        SqlSelectQuery selectQuery = new SqlSelectQuery();
        
        // Uses null instead of a non-positive value as "no filter", so an id of 0 or -1 is still
        // added as a condition.
        if (dataSourceId != null) {
            SqlWhereElement whereElement = new SqlWhereElement();
            whereElement.setLogical_AND();
            whereElement.setFormula(aliasWk + "id = " + dataSourceId);
            selectQuery.addWhereElement(whereElement);
        }

        // Adds a name condition, rendered by SqlContext.toCondition_string, only when the name is
        // not empty.
        if (!BsStringUtil.isEmpty(dataSourceName)) {
            SqlWhereElement whereElement = new SqlWhereElement();
            whereElement.setLogical_AND();
            whereElement.setFormula(aliasWk + "name_ " +
                    sqlContext.toCondition_string("=", dataSourceName));
            selectQuery.addWhereElement(whereElement);
        }
        
        // FROM is the table name with the alias, and the alias prefix in the conditions refers to
        // it.
        selectQuery.setFromClause(SqlUtil.createTableName(getTableName(), alias));
        
        // The mode only changes the ordering, never the filters.
        switch (mode) {
        case id :
            selectQuery.getOrderByList().add(aliasWk + "id");
            break;
        case name :
            selectQuery.getOrderByList().add(aliasWk + "name_");
            break;
        case group :
            selectQuery.getOrderByList().add(aliasWk + "group_");
            selectQuery.getOrderByList().add(aliasWk + "name_");
            break;
        default :
            break;
        }
        
        return selectQuery;
    }
    
    
    /**
     * Filterは複合条件にする。
     */
    public <T> List<T> getList(DtsSession dtsSession, Mode mode, Long dataSourceId, String dataSourceName) throws Exception {

        SqlContext sqlContext = dtsSession.getSqlContext();
        
        String alias = "prof";
        
        SqlSelectQuery selectQuery = createSelectQuery(sqlContext, mode, alias, dataSourceId, dataSourceName);
        
        // Adds the columns from getColumnNameList(null) so getEntityList can fill XdtsProfile
        // objects.
        selectQuery.getSelectColumnList().addAll(getColumnNameList(null));

        String query = sqlContext.buildSelectQuery(selectQuery);
        
        return (List<T>)getEntityList(dtsSession, query);
    }
    
    public <T> T getById(DtsSession dtsSession, long dataSourceId, boolean checkExistence) throws Exception {
        String profileName = null;
        // The primitive id is autoboxed to a non-null Long, so the id filter is always applied,
        // even for zero or negative ids.
        List<T> entityList = getList(dtsSession, Mode.id, dataSourceId, profileName);

        T entity = BsCollectionUtil.getFirst(entityList);
        // With checkExistence set, a missing row raises an Exception whose text is built by
        // BsWords from the dataSourceId label and the value, for example label=7; otherwise null
        // is returned.
        if (entity == null && checkExistence) {
            String msg = (BsWords.getInstance()).$_does_not_exists(
                    XdtsWords.getInstance().dataSourceId + "=" + dataSourceId);
            throw new Exception(msg);
        }
        return entity;
    }
    

    public <T> T getByName(DtsSession dtsSession, String dataSourceName) throws Exception {
        // An empty name returns null without a query.
        if (BsStringUtil.isEmpty(dataSourceName)) return null;
        Long dataSourceId = null;
        // Only the name filter applies, ordered by group_ then name_, and the first row is
        // returned.
        List<T> entityList = getList(dtsSession, Mode.group, dataSourceId, dataSourceName);
        return BsCollectionUtil.getFirst(entityList);
    }
    
    /**
     * Holder class; its static field creates the single instance on first access to getInstance.
     */
    private static final class SingletonHolder {   
        private static final XdtsProfileDAO instance = new XdtsProfileDAO();
    }
}
