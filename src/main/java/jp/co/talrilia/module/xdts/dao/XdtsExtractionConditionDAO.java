/*
 * DAO for extraction conditions stored in xdts_extraction_condition, where each row's select list
 * is kept as a Java-serialized blob in select_context_list. putEntity first writes the ordinary
 * columns through the base class and then stores the serialized selectList. getById does the
 * reverse: it loads the row, then fills selectList through getBinary. Filtered lists are built by
 * createSelectQuery and getList. These methods, and getByName, return entities without reading the
 * blob. deleteEntity removes a row by id.
 */
package jp.co.talrilia.module.xdts.dao;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.xdts.model.v001.XdtsExtractionCondition;
import jp.co.talrilia.module.xdts.model.v001.XdtsSelect;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.sql.SqlStatement;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;
import jp.co.talrilia.sql.model.SqlWhereElement;

/**
 * [[OK]][x] XdtsExtractionConditionX DAO
 */
public class XdtsExtractionConditionDAO extends OrmAbstractDAO<XdtsExtractionCondition> {

    
    /**
     * Ordering choice: id sorts by id, and dataSourceId sorts by profile_id, then name_, then id.
     */
    public static enum Mode {   
        id, dataSourceId
    }
    

    public static XdtsExtractionConditionDAO getInstance() {
        return SingletonHolder.instance;
    }
    
    
    // =========================================================================
    // === Constructor

    public XdtsExtractionConditionDAO() {
        super(new XdtsExtractionCondition[0]);
        // No view name is set here; every query reads the table directly.
        setTableName("xdts_extraction_condition");
    }
    
    
    /**
     * Runs in two steps: the base class writes the regular columns, then the selectList blob is
     * written into the same row, matched by id.
     */
    @Override
    public int putEntity(DtsSession dtsSession, int userId, XdtsExtractionCondition extractionCondition) throws Exception {
        
        int updateCnt = super.putEntity(dtsSession, userId, extractionCondition);
        // When the base write touches no row, the blob is not written and that count of zero or
        // less is returned.
        if (updateCnt > 0) {
        } else {
            getLogger().warning("updateCnt=" + updateCnt);
            return updateCnt;
        }
        
        // select_list put
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Java serialization of selectList, so the list and its elements must be Serializable;
        // getBinary reads it back with ObjectInputStream.
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(baos);
        objectOutputStream.writeObject(extractionCondition.selectList);
        byte[] bytes = baos.toByteArray();
        
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        
        // The row is found by the entity's id, so the id must already be set when the base write
        // returns.
        String whereClause = "id = " + extractionCondition.id;
        SqlContext sqlContext = dtsSession.getSqlContext();
        // Streams the serialized bytes into select_context_list, passing the byte length so the
        // whole array is stored.
        int updateCnt2 = sqlContext.putBinary(dtsSession.getConnection(),
                getTableName(), "select_context_list", whereClause, bais, bytes.length);
        
        // On success the caller gets the blob update's count, not the count from the base write.
        return updateCnt2;
    }
    
    // =========================================================================
    // === getList() / get()

    /**
     * データ取得問合せ生成
     */
    public SqlSelectQuery createSelectQuery(SqlContext sqlContext, Mode mode,
            String alias, long entityId, long dataSourceId, String entityName) throws Exception {
        
        String aliasWk = SqlUtil.tableAliasToNotNull(alias);
        
        SqlSelectQuery selectQuery = new SqlSelectQuery();
        
        // Filters are added only for positive ids and non-empty names, and all are joined with
        // AND; for example, id 0 with profile 3 yields only profile_id = 3.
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
        
        if (!BsStringUtil.isEmpty(entityName)) {
            SqlWhereElement whereElement = new SqlWhereElement();
            whereElement.setLogical_AND();
            whereElement.setFormula(aliasWk + "name_ " +
                    sqlContext.toCondition_string("=", entityName));
            selectQuery.addWhereElement(whereElement);
        }
        
        // Unlike the other DAOs, FROM names the table itself, because this DAO has no view.
        selectQuery.setFromClause(SqlUtil.createTableName(getTableName(), alias));
        
        switch (mode) {
        case id :
            selectQuery.getOrderByList().add(aliasWk + "id");
            break;
        case dataSourceId :
            selectQuery.getOrderByList().add(aliasWk + "profile_id");
            selectQuery.getOrderByList().add(aliasWk + "name_");
            selectQuery.getOrderByList().add(aliasWk + "id");
            break;
        default :
            break;
        }
        
        // Logged for debugging only; getList adds the select columns and builds the query again.
        String query = sqlContext.buildSelectQuery(selectQuery);
        getLogger().debug("query=" + query);
        
        return selectQuery;
    }

    
    /**
     * Filterは複合条件にする。
     */
    public <T> List<T> getList(DtsSession dtsSession, Mode mode, long entityId, long dataSourceId, String entityName) throws Exception {

        SqlContext sqlContext = dtsSession.getSqlContext();
        // Fixed alias for this DAO's queries.
        String alias = "excon";
        SqlSelectQuery selectQuery = createSelectQuery(sqlContext, mode, alias, entityId, dataSourceId, entityName);
        
        selectQuery.getSelectColumnList().addAll(getColumnNameList(null));

        String query = sqlContext.buildSelectQuery(selectQuery);
        
        // Rows are mapped by getEntityList; selectList stays unloaded on every entity in the list.
        return (List<T>)getEntityList(dtsSession, query);
    }
    
    
    /**
     * 削除
     */
    public int deleteEntity(DtsSession dtsSession, long entityId) throws Exception {
        
        dtsSession.getSqlContext();
        
        // Deletes by id with no other condition, so the blob column goes with the row.
        String query = "DELETE " +
            " FROM " + getTableName() + 
            " WHERE id = " + entityId;
        
        getLogger().debug("query=" + query);
        
        // Returns the number of rows deleted, zero when no row has that id.
        return SqlUtil.executeUpdate(dtsSession.getConnection(), query);
    }
    
    

    public XdtsExtractionCondition getById(DtsSession dtsSession, long entityId) throws Exception {
        long dataSourceId = -1;
        String entityName = null;
        // Only the id filter is active, ordered by id, and the first match is used.
        List<XdtsExtractionCondition> entityList = getList(dtsSession, Mode.id, entityId, dataSourceId, entityName);
        XdtsExtractionCondition extractionCondition = BsCollectionUtil.getFirst(entityList);
        
        // select テーブル取得
        if (extractionCondition != null) {
            // Fills the list from select_context_list, so only getById returns a condition whose
            // selectList is loaded.
            extractionCondition.selectList = getBinary(dtsSession, extractionCondition.id);
        }
        return extractionCondition;
    }
    

    public <T> T getByName(DtsSession dtsSession, long dataSourceId, String entityName) throws Exception {
        // An empty name returns null without a query; otherwise the first match by profile_id,
        // name_ and id is returned, without its selectList.
        if (BsStringUtil.isEmpty(entityName)) return null;
        int entityId = -1;
        List<T> entityList = getList(dtsSession, Mode.dataSourceId, entityId, dataSourceId, entityName);
        return BsCollectionUtil.getFirst(entityList);
    }
    

    public <T> List<T> getList(DtsSession dtsSession, long dataSourceId) throws Exception {
        // All conditions of one profile, with no blob loaded; a profile id of zero or less returns
        // every row.
        return getList(dtsSession, Mode.dataSourceId, -1, dataSourceId, null);
    }
    

    /**
     * 選択条件取得
     */
    public List<XdtsSelect> getBinary(DtsSession dtsSession, long dataSourceId) throws Exception {

        dtsSession.getSqlContext();
        
        // The argument is compared with the id column, so getById passes the condition's own id.
        String query = "SELECT select_context_list FROM " + getTableName() +
                " WHERE id = " + dataSourceId;
        getLogger().debug("query=" + query);
        
        SqlStatement stmt = dtsSession.getConnection().createStatement();
        List<XdtsSelect> selectList = null;
        
        try {
            SqlResultSet rs = stmt.executeQuery(query);
                
            // When no row matches, the method returns null rather than an empty list.
            if (rs.next()) {
                ObjectInputStream objis = new ObjectInputStream(rs.getBinaryStream(1));
                // Unchecked cast of the deserialized object; the stored object must be the list
                // that putEntity wrote.
                selectList = (List<XdtsSelect>)objis.readObject();
            }
            rs.close();
            
        } catch (Exception ex) {
            throw ex;
        } finally {
            // The statement is closed on both the success path and the error path.
            stmt.close();
        }
        return selectList;
    }

    /**
     * Holder class for lazy creation of the shared instance.
     */
    private static final class SingletonHolder {   
        private static final XdtsExtractionConditionDAO instance = new XdtsExtractionConditionDAO();
    }
}
