/*
 * Acts as one shared coordinator between entity objects and SQL tables. An ordered list of
 * OrmPersistence handlers is walked in the same order to build SET phrases, to build SELECT column
 * lists and to read result rows back, so column order stays consistent across those steps. Single
 * writes are dispatched on the entity's marker interfaces. Bulk writes reuse prepared statements,
 * trying an UPDATE first and falling back to an INSERT. Result rows are mapped reflectively into
 * fields, nested objects, arrays and setters, with one BsInteger column index shared by every
 * nested read.
 */
package jp.co.talrilia.orm.persistence;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import jp.co.talrilia.base.core.BsInteger;
import jp.co.talrilia.base.core.BsLangUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.log.BsLogger;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsObjectConvertor;
import jp.co.talrilia.base.util.BsReflectUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.orm.entity.OrmAddOnly;
import jp.co.talrilia.orm.entity.OrmAddition;
import jp.co.talrilia.orm.entity.OrmEntityId;
import jp.co.talrilia.orm.entity.OrmGeneralData;
import jp.co.talrilia.orm.entity.OrmObjectId;
import jp.co.talrilia.orm.entity.OrmOverwrite;
import jp.co.talrilia.sql.SqlPreparedStatement;
import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.sql.SqlStatement;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;
import jp.co.talrilia.sql.model.SqlUpdateQuery;
import jp.co.talrilia.sql.model.SqlWhereElement;

/**
 * The constructor is private, so getInstance is the only way to obtain an instance, and every
 * caller shares the same handler list and handler objects.
 */
public class OrmPersistenceProxy extends BsLoggableObject
{
    /** インスタンス。
     *
     * <p>インスンタンスを必要とするとき、初めて生成する。
     */
    private static final class SingletonHolder{
        /**
         * The holder class is initialized on the first getInstance call, and JVM class
         * initialization guarantees this constructor runs once even when several threads call
         * getInstance at the same moment.
         */
        private static final OrmPersistenceProxy instance = new OrmPersistenceProxy();
    }

    /**
     * Order matters here: createCommonSetPhrase, createCommonSelectPhrase and transResultset all
     * iterate this list from index 0 upward, so the position of a handler fixes where its phrases
     * and columns appear and when it reads from the result set.
     */
    protected List<OrmPersistence> persistenceList;
    
    /**
     * persistenceAddition and persistenceDataId are the same instances the constructor places in
     * persistenceList. persistenceAddOnly and persistenceOverwrite are separate from the instances
     * added to the list, so any state they hold is not shared with those list entries.
     */
    protected OrmPersistenceAddition persistenceAddition  = new OrmPersistenceAddition();
    protected OrmPersistenceDataId persistenceDataId    = new OrmPersistenceDataId();
    protected OrmPersistenceAddOnly persistenceAddOnly = new OrmPersistenceAddOnly();
    protected OrmPersistenceOverwrite persistenceOverwrite = new OrmPersistenceOverwrite();
                    
    /** コンストラクタ
     */
    private OrmPersistenceProxy()
    {
        persistenceList = new ArrayList<OrmPersistence>();
        
        // The object-ID handler is registered first, so its columns lead every SELECT list and its
        // SET phrases come first.
        persistenceList.add(new OrmPersistenceObjectId());
        
        persistenceList.add(persistenceDataId);
        persistenceList.add(persistenceAddition);
        persistenceList.add(new OrmPersistenceAddOnly());
        persistenceList.add(new OrmPersistenceOverwrite());
        
        persistenceList.add(new OrmPersistenceApplyPeriodTimestamp());
        persistenceList.add(new OrmPersistenceApplyPeriodDate());
                
        persistenceList.add(new OrmPersistenceTreeNode());
        
        persistenceList.add(new OrmPersistenceDomain());
    }
    
    /**
     * インスタンスを取得します。
     * @return OrmPersistenceProxy型 インスタンス
     */
    public static OrmPersistenceProxy getInstance()
    {
        return SingletonHolder.instance;
    }

    /** デバッグログを出力するか
     */
    public boolean logEnabled = false;    
    /** ログ
     */
    protected void log(BsLogger logger, Object log)
    {
        // Only debug-level output passes through this helper, and nothing is written unless
        // logEnabled is true.
        if(logEnabled){
            logger.debug(log);
        }
    }

    /**
     * データIDを基に論理削除します。
     * @param dtsSession DtsSession型  セッション
     * @param tableName テーブル名
     * @param entityId エンティティID
     * @param logger BsLogger型 ロガー
     * @return int型 削除された件数
     * @throws Exception
     */
    public int logicalDeleteByDataId(DtsSession dtsSession, String tableName, long entityId, BsLogger logger) throws Exception
    {
        // Looks up the highest sy_oid whose id column equals entityId and whose sy_noid is -1.
        // When no row matches, the value -1 is what gets passed on as the object ID.
        int objectId = this.getObjectIdNewest(dtsSession, tableName, entityId);
        // This line writes through this object's own logger at debug level, whatever logger was
        // passed in and whatever logEnabled is set to.
        this.getLogger().debug( "logicalDeleteByDataId:objectId = " + objectId );
        // The static overload without a user ID is called here, unlike logicalDeleteByObjectId,
        // which forwards userId.
        return OrmPersistenceAddition.logicalDeleted(dtsSession, tableName, objectId, logger);
    }

    /**
     * データIDを基に論理削除します。
     * @param dtsSession DtsSession型  セッション
     * @param tableName テーブル名
     * @param entityId エンティティID
     * @return int型 削除された件数
     * @throws Exception
     */
    public int logicalDeleteByDataId(DtsSession dtsSession, String tableName, long entityId) throws Exception
    {
        // Uses the proxy's own logger for the delete call.
        return this.logicalDeleteByDataId(dtsSession, tableName, entityId, this.getLogger());
    }

    /**
     * オブジェクトIDを基に論理削除します。
     * @param dtsSession DtsSession型  セッション
     * @param tableName テーブル名
     * @param objectId オブジェクトID
     * @param userId 更新ユーザID
     * @param logger BsLogger型 ロガー
     * @return int型 削除された件数
     * @throws Exception
     */
    public int logicalDeleteByObjectId(DtsSession dtsSession, String tableName, long objectId, int userId, BsLogger logger) throws Exception
    {
        this.getLogger().debug( "logicalDeleteByObjectId:objectId = " + objectId );
        // The long objectId and the userId are both passed straight to the static logical-delete
        // routine on OrmPersistenceAddition.
        return OrmPersistenceAddition.logicalDeleted(dtsSession, tableName, objectId, userId, logger);
    }

    /**
     * オブジェクトIDを基に物理削除します。
     * @param dtsSession DtsSession型  セッション
     * @param tableName テーブル名
     * @param objectId オブジェクトID
     * @return int型 削除された件数
     * @throws Exception
     */
    public int physicalDeleteByObjectId(DtsSession dtsSession, String tableName, long objectId) throws Exception
    {
        int deletedCount = 0;
        // Builds a literal statement instead of binding a parameter. tableName is inserted as
        // given and must be a valid table name. For example, tableName t_item with objectId 42
        // gives DELETE FROM t_item WHERE sy_oid=42, and every row with that sy_oid is removed.
        String sql = "DELETE FROM " + tableName + " WHERE " + "sy_oid" + "=" + objectId;
        deletedCount = SqlUtil.executeUpdate(dtsSession.getConnection(), sql);
        return deletedCount;
    }

    /**
     * エンティティIDを基に物理削除します。
     * @param dtsSession DtsSession型  セッション
     * @param tableName テーブル名
     * @param entityId エンティティID
     * @return int型 削除された件数
     * @throws Exception
     */
    public int physicalDeleteByEntityId(DtsSession dtsSession, String tableName, long entityId) throws Exception
    {
        int deletedCount = 0;
        // Matches on the id column, so every row whose id equals entityId is removed, however many
        // there are. For example, entityId 7 gives DELETE FROM t_item WHERE id=7.
        String sql = "DELETE FROM " + tableName + " WHERE " + "id" + "=" + entityId;
        deletedCount = SqlUtil.executeUpdate(dtsSession.getConnection(), sql);
        return deletedCount;
    }

    /**
     * SQLコンテキストと更新対象エンティティから、SQL文字列を作成して返します。
     * @param sqlContext SqlContext型 SQLコンテキスト
     * @param entity 更新対象エンティティ
     * @return StringBuilder型 SQLのSET句
     * @throws Exception
     */
    public StringBuilder createCommonSetPhrase(SqlContext sqlContext, Object entity) throws Exception
    {
        List<String> phraseList = new ArrayList<String>();
        
        // Each handler may append zero or more phrases. Their order in the output follows handler
        // order in persistenceList.
        for( int i=0; i < persistenceList.size(); i++){
            OrmPersistence persistence = persistenceList.get(i);
            persistence.setSetClause(sqlContext, phraseList, entity);
        }

        // Joins the phrases with a single leading space and then commas with no spaces. For
        // example, a=1 and b=2 give " a=1,b=2". An empty list gives an empty builder.
        StringBuilder sb = new StringBuilder(256);
        for(int i = 0; i < phraseList.size(); i++)
        {
            if(i == 0) {
                sb.append(" ");
            } else {
                sb.append(",");
            }
            sb.append( phraseList.get(i));
        }
        return sb;
    }

    /**
     * 更新対象エンティティを基に、更新クエリへSET句を設定します。
     * @param updateQuery SqlUpdateQuery型 更新クエリ
     * @param entity 更新対象エンティティ
     * @throws Exception
     */
    public void createCommonSetPhrase(SqlUpdateQuery updateQuery, Object entity) throws Exception
    {
        // Unlike the string-building overload, each handler here adds its SET elements straight
        // onto the update query object.
        for( int i=0; i < persistenceList.size(); i++){
            OrmPersistence persistence = persistenceList.get(i);
            persistence.setSetClause(updateQuery, entity);
        }
    }

    /**
     * SELECT句を作成します。
     * @param javaClassType Java用クラス型
     * @param tableAlias テーブルエイリアス
     * @return String型 SELECT句の文字列
     * @throws Exception
     */
    public String createCommonSelectPhrase(Class javaClassType, String tableAlias) throws Exception
    {
        List<String> columnNameList = new ArrayList<String>();
        // tableAlias is passed through unchanged and may be null, as it is from the one-argument
        // overload; each handler decides how to use it.
        for(int i=0; i < persistenceList.size(); i++){
            OrmPersistence persistence = persistenceList.get(i);
            persistence.getSelectColumnName(columnNameList, tableAlias, javaClassType);
        }

        StringBuilder sb = new StringBuilder(256);
        // Same joining rule as the SET phrase, using char separators. For example, columns a.x and
        // a.y give " a.x,a.y".
        for(int i = 0; i < columnNameList.size(); i++)
        {
            if(i == 0) {
                sb.append(' ');
            } else {
                sb.append(',');
            }
            sb.append( columnNameList.get(i) );
        }
        return sb.toString();
    }
    
    /**
     * SELECT句を作成します。
     * @param entityClass Java用クラス型
     * @return String型 SELECT句の文字列
     * @throws Exception
     */
    public String createCommonSelectPhrase(Class entityClass) throws Exception
    {
        return this.createCommonSelectPhrase(entityClass, null);
    }
    
    /**
     * データベースから取得したデータを、エンティティに設定します。
     * @param dtsSession DtsSession型  セッション 
     * @param rs SqlResultSet型 ResultSet
     * @param columnIndex BsInteger型 列インデックス
     * @param entity 更新対象エンティティ
     * @throws Exception
     */
    public void transResultset(DtsSession dtsSession, SqlResultSet rs, BsInteger columnIndex, Object entity) throws Exception
    {
        // The same columnIndex instance goes to every handler in list order. That order is the one
        // createCommonSelectPhrase used to emit columns, so handlers read back the columns they
        // contributed.
        for(int i=0; i < persistenceList.size() ; i++){
            OrmPersistence persistence = persistenceList.get(i);
            persistence.setResultSet( dtsSession, rs, columnIndex, entity );
        }
    }

    /**
     * オブジェクトIDからWHERE句を作成して返します。
     * @param objectId オブジェクトID
     * @return String型 WHERE句の文字列
     * @throws Exception
     */
    public String createObjectIdWhereClause(long objectId) throws Exception
    {
        // The leading space lets the result be appended directly after a FROM or UPDATE clause.
        // For example, objectId 9 gives " WHERE sy_oid=9".
        StringBuilder sb = new StringBuilder(" WHERE sy_oid=");
        sb.append( objectId );
        return sb.toString();
    }

    /**
     * オブジェクトIDを持つエンティティからWHERE句を作成して返します。
     * @param objectIdentity オブジェクトIDを持つエンティティ
     * @return String型 WHERE句の文字列
     * @throws Exception
     */
    public String createWhereClause(OrmObjectId objectIdentity) throws Exception
    {
        return this.createObjectIdWhereClause(objectIdentity.getObjectId());
    }

    /**
     * データIDからWHERE句を作成して返します。
     * @param entityId エンティティID
     * @return String型 WHERE句の文字列
     * @throws Exception
     */
    public String createDataIdWhereClause(long entityId) throws Exception
    {
        // Same shape as the object-ID clause but on the id column. For example, entityId 12 gives
        // " WHERE id=12".
        StringBuilder sb = new StringBuilder(" WHERE id=");
        sb.append( entityId );
        return sb.toString();
    }

    /**
     * データIDを持つエンティティからWHERE句を作成して返します。
     * @param entityId データIDを持つエンティティ
     * @return String型 WHERE句の文字列
     * @throws Exception
     */
    public String createDataIdWhereClause(OrmEntityId entityId) throws Exception
    {
        return this.createDataIdWhereClause(entityId.getEntityId());
    }
    
    /**
     * データアイテムコンテナのオブジェクトIDを基に、更新クエリへWHERE条件を追加します。
     * @param updateQuery SqlUpdateQuery型 更新クエリ
     * @param generalData データアイテムコンテナ
     * @throws Exception
     */
    public void createWhereClause(OrmGeneralData generalData, SqlUpdateQuery updateQuery) throws Exception
    {
        // Scans the model's fields by index. Every field whose column name is exactly sy_oid adds
        // one AND condition, and if there is no such field, nothing is added to the query.
        for ( int i=0; i <  generalData.getModel().getFieldCount(); i++)
        {                    
            MmdField mmdField = generalData.getModel().getField(i);
            String columnName = mmdField.columnName;
            if(columnName.equals( "sy_oid")){
                // The value is read by the same index i, so model field positions and the data
                // item's value positions must line up.
                Object valueObject = generalData.getValue(i);
                SqlWhereElement whereElement = new SqlWhereElement();
                whereElement.setLogical_AND();
                // SqlUtil.toWhere produces the operator and value text formatted for the column's
                // SQL type ID, and the column name is prefixed to it.
                whereElement.setFormula("sy_oid" + SqlUtil.toWhere("=", valueObject, mmdField.sqlTypeId));
                updateQuery.addWhereElement(whereElement);
            }
        }
        
    }

    /**
     * SQLを実行し、データを書き込みます。
     * @param dtsSession DtsSession型  セッション 
     * @param userId ユーザID
     * @param tableName 更新対象テーブルの名称
     * @param columnList カラムの名称一覧
     * @param valueList 上記カラムに対する書き込み値一覧。
     * @param entity　更新対象エンティティ
     * @param isInsertCheck 挿入確認を行うか
     * @return int型 更新した件数
     * @throws Exception
     */
    public int putEntity(DtsSession dtsSession, int userId, String tableName, List<String> columnList, List<Object> valueList, Object entity, boolean isInsertCheck) throws Exception
    {
        Class entityClass = entity.getClass();
        
        int updateCount = 0;
        
        // OrmAddition is tested first, so a class that implements both interfaces is written by
        // the addition handler. A class implementing neither gets no SQL at all and a return value
        // of 0.
        if( OrmAddition.class.isAssignableFrom(entityClass ) ){
            // The proxy passes itself in, so the handler can call back into the proxy's methods
            // during the write.
            updateCount = persistenceAddition.putEntity(dtsSession, this, tableName, columnList, valueList, entity, isInsertCheck);
            
        } else if ( OrmEntityId.class.isAssignableFrom( entityClass ) ) {
            updateCount = persistenceDataId.putEntity(dtsSession, this, tableName, columnList, valueList, entity, isInsertCheck);
        
        }
        
        return updateCount;
    }

    /**
     * SQLを実行し、データを書き込みます。
     * @param dtsSession DtsSession型  セッション 
     * @param userId ユーザID
     * @param tableName 更新対象テーブルの名称
     * @param columnList カラムの名称一覧
     * @param valueList 上記カラムに対する書き込み値一覧。
     * @param entity　更新対象エンティティ
     * @return int型 更新した件数
     * @throws Exception
     */
    public int putEntity(DtsSession dtsSession, int userId, String tableName, List<String> columnList, List<Object> valueList, Object entity) throws Exception
    {
        // Defaults isInsertCheck to true.
        return putEntity(dtsSession, userId, tableName, columnList, valueList, entity, true);
    }

    /**
     * SQLを実行し、データを書き込みます。
     * @param dtsSession DtsSession型  セッション 
     * @param tableName 更新対象テーブルの名称
     * @param columnList カラムの名称一覧
     * @param valueList 上記カラムに対する書き込み値一覧。
     * @param entity　更新対象エンティティ
     * @return int型 更新した件数
     * @throws Exception
     */
    public int putEntity(DtsSession dtsSession, String tableName, List<String> columnList, List<Object> valueList, Object entity) throws Exception
    {
        // Fills in -1 as the user ID.
        return this.putEntity(dtsSession, -1, tableName, columnList, valueList, entity);
    }

    /** 複数のエンティティを書き込みます。
     *  
     *  @param dtsSession DtsSession型  セッション 
     *  @param userId ユーザーID
     *  @param tableName テーブル名
     *  @param manipulationPolicy 操作ポリシ。1の場合はINSERTのみ、それ以外はUPDATE後、更新が無ければINSERT
     *  @param logger BsLogger型 ロガー
     *  @param entitys データ列
     *  @return 更新件数
     */
    public int putEntitys_1(DtsSession dtsSession, int userId, String tableName, int manipulationPolicy, BsLogger logger, Object... entitys) throws Exception
    {
        // An empty argument list logs a warning and returns 0 before any statement is prepared.
        if( entitys.length <= 0){
            logger.warning("putEntity:entitys.length=" + entitys.length);
            return 0;
        }
        
                
        SqlContext sqlContext = dtsSession.getSqlContext();
        // The class, entity context, queries and type dispatch are all taken from the first
        // element and then applied to every element in the array.
        Class entityClass = entitys[0].getClass();
        
        OrmEntityContext entityContext = OrmEntityContextManager.getInstance().getEntityContext( entityClass );
        // Column SQL types for the table are fetched once. They are then used as the input type
        // list when building each entity's values.
        List<Integer> sqlTypeList1 = entityContext.getSqlTypeList(dtsSession, tableName);
        
        SqlUpdateQuery updateQuery = entityContext.getUpdateQuery(sqlContext, tableName);
        
        String updateQueryStr = null;
        SqlPreparedStatement ppstUpdate = null;
        boolean duUpdate = true;
        
        // With policy 1, or with an update query that has no WHERE elements, ppstUpdate stays
        // null. Every entity then goes straight to the INSERT path.
        if( manipulationPolicy == 1 ){    // Insertのみ場合も、UPDATEクエリーは作成されるが、プリペアステートメントを使わないように処理する。
            duUpdate = false;
        } else if( BsCollectionUtil.isEmpty( updateQuery.getWhereElementList() ) ){    // UPDATE文にWHERE句が無い場合もプリペアステートメントを使わない。
            duUpdate = false;
        }
        if( duUpdate == true){
            // One UPDATE statement is prepared and reused for all entities, then closed in the
            // finally block.
            updateQueryStr = sqlContext.buildUpdateQueryForPrepareStatement(updateQuery);
            log(logger, "updateQueryStr=" + updateQueryStr);
            ppstUpdate = dtsSession.getConnection().prepareStatement(updateQueryStr);
        }
        
        String insertSqlStr = null;
        SqlPreparedStatement ppstInsert = null;
        List<Object> valueList = null;
        
        int updateSummaryCount = 0;

        try {
            for( int i=0; i < entitys.length; i++){
                Object entity = entitys[i];
                
                // Under the insert-only policy, none of the sequence or pre-processing hooks below
                // run; each entity is written with whatever values it already holds.
                if( manipulationPolicy != 1)
                {
                    // autoSequence runs before the type-specific hooks, so those hooks see any
                    // value it assigns.
                    entityContext.autoSequence(dtsSession, tableName, entity);
                    if( OrmAddition.class.isAssignableFrom(entityClass ) ){
                        persistenceAddition.preTrans(dtsSession, userId, tableName, entity);
                        
                    } else if ( OrmEntityId.class.isAssignableFrom( entityClass ) ) {
                        
                        // For entity-ID types, the add-only and overwrite hooks are independent
                        // checks, so both can run for one entity. The data-ID hook then always
                        // runs last.
                        if( OrmAddOnly.class.isAssignableFrom( entityClass ) ){
                            persistenceAddOnly.preTrans(dtsSession, userId, tableName, entity);
                        }

                        if( OrmOverwrite.class.isAssignableFrom( entityClass ) ){
                            persistenceOverwrite.preTrans(dtsSession, userId, tableName, entity);
                        }

                        persistenceDataId.preTrans(dtsSession, tableName, entity);
                    }
                }
                
                // typeIndex and sqlTypeList2 are created fresh for each entity. sqlTypeList2 then
                // serves as the bind-type list that matches that entity's valueList.
                BsInteger typeIndex = new BsInteger();
                List<Integer> sqlTypeList2 = new ArrayList<Integer>();
                valueList = entityContext.createValueList( entity, true, sqlTypeList1, sqlTypeList2, typeIndex, null);
                log( logger, "valueList=" + valueList);
                
                int updateCount = 0;
                // An UPDATE is attempted only when the statement was prepared above; otherwise
                // updateCount stays 0 and the INSERT branch is taken.
                if( ppstUpdate != null){
                    updateCount = this.putEntity_update(dtsSession, entityContext, sqlTypeList2, valueList, tableName, ppstUpdate, entity, logger);
                    log( logger, "updateCount#1=" + updateCount);
                }

                // Any result of 0 or less falls back to INSERT. The INSERT statement is prepared
                // only when it is first needed and then reused. For example, if the first two
                // entities update one row each and the third updates none, it is prepared during
                // the third.
                if( updateCount <= 0){
                    if( ppstInsert == null){
                        insertSqlStr = entityContext.getInsertQueryText(sqlContext, tableName);
                        log(logger, "insertSqlStr=" + insertSqlStr);
                        ppstInsert = dtsSession.getConnection().prepareStatement(insertSqlStr);
                    }
                    
                    updateCount = this.putEntity_insert(dtsSession, sqlTypeList2, valueList, ppstInsert, logger);
                    
                    log( logger, "putEntity:updateCount#2=" + updateCount);
                }
                    
                // Adds the affected-row count from whichever statement ran, so an UPDATE that
                // touches several rows adds them all.
                updateSummaryCount += updateCount;
                
                // Logs progress after every 100th entity. For example, with 250 entities, it logs
                // at i=99 as [100/250] and at i=199 as [200/250].
                if(  ( i + 1) % 100 == 0){
                    logger.info("putEntity:" + tableName + " [" + (i + 1) + "/" + entitys.length + "]");
                }
            }
            
        } catch ( Exception ex){

            // These lines record the last SQL texts and the most recent value list before the
            // exception is rethrown unchanged. A null text means that statement had not been built
            // yet.
            logger.error( "updateQueryStr=" + updateQueryStr );
            logger.error( "insertSqlStr=" + insertSqlStr );
            logger.error( "valueList=" + valueList );
            
            throw ex;
        } finally {
            // Both statements are closed whether the loop finished or threw. Each close is skipped
            // when its statement was never prepared.
            if( ppstUpdate != null){
                ppstUpdate.close();
            }
            if( ppstInsert != null){
                ppstInsert.close();
            }
        }
        return updateSummaryCount;
    }

    /** 複数のエンティティを書き込みます。
     *  
     *  @param dtsSession DtsSession型  セッション
     *  @param userId ユーザーID
     *  @param tableName テーブル名
     *  @param insertOnly Insertのみの場合
     *  @param entitys データ列
     *  @return 更新件数
     */
    public int putEntitys_1(DtsSession dtsSession, int userId, String tableName, boolean insertOnly, Object... entitys) throws Exception
    {
        // Maps the flag onto the numeric policy: true becomes 1 (INSERT only), and false becomes 0
        // (UPDATE first, then INSERT).
        int manipulationPolicy = 0;
        if( insertOnly){
            manipulationPolicy = 1;
        }

        return this.putEntitys_1(dtsSession, userId, tableName, manipulationPolicy, this.getLogger(), entitys);  
    }

     /** 複数のエンティティを書き込みます。
      *  
      *  @param dtsSession DtsSession型  セッション
      *  @param userId ユーザーID
      *  @param tableName テーブル名
      *  @param entitys データ列
      *  @return 更新件数
      */
     public int putEntitys_2(DtsSession dtsSession, int userId, String tableName, Object... entitys) throws Exception
     {
         // Always uses the UPDATE-then-INSERT policy.
         return this.putEntitys_1(dtsSession, userId, tableName, false, entitys);  
     }

     /** 複数のエンティティを書き込みます。
      *  
      *  @param dtsSession DtsSession型  セッション
      *  @param tableName テーブル名
      *  @param entitys データ列
      *  @return 更新件数
      */
     public int putEntitys_3(DtsSession dtsSession, String tableName, Object... entitys) throws Exception
     {
         // Uses -1 as the user ID together with the UPDATE-then-INSERT policy.
         return this.putEntitys_2(dtsSession, -1, tableName, entitys);  
     }
     
     /** 複数のエンティティを書き込みます。
      *  
      *  @param dtsSession DtsSession型  セッション
      *  @param userId ユーザーID
      *  @param tableName テーブル名
      *  @param insertOnly Insertのみの場合
      *  @param entityCollection データ一覧
      *  @return 更新件数
      */
     public int putEntityCollection(DtsSession dtsSession, int userId, String tableName, boolean insertOnly, Collection entityCollection) throws Exception
     {
         // The collection is converted to an array, so an empty collection ends in the warning
         // path and returns 0.
         return putEntitys_1(dtsSession, userId, tableName, insertOnly, entityCollection.toArray());
     }

     /** 複数のエンティティを書き込みます。
      *  
      *  @param dtsSession DtsSession型  セッション
      *  @param userId ユーザーID
      *  @param tableName テーブル名
      *  @param entityCollection データ一覧
      *  @return 更新件数
      */
      public int putEntityCollection(DtsSession dtsSession, int userId, String tableName, Collection entityCollection) throws Exception
      {
          // Defaults insertOnly to false.
          return this.putEntityCollection(dtsSession, userId, tableName, false, entityCollection);
      }

     /** 複数のエンティティを書き込みます。
      *  
      *  @param dtsSession DtsSession型  セッション
      *  @param tableName テーブル名
      *  @param entityCollection データ一覧
      *  @return 更新件数
      */
      public int putEntityCollection(DtsSession dtsSession, String tableName, Collection entityCollection) throws Exception
      {
          // Defaults the user ID to -1.
          return this.putEntityCollection(dtsSession, -1, tableName, entityCollection);
      }
      
    /** 単一のデータをUPDATE文で書き込みます。
     *  
     * @param dtsSession DtsSession型  セッション 
     * @param entityContext OrmEntityContext型 ORMのエンティティ
     * @param sqlTypeIdList SQLの列の型
     * @param valueList カラムの値一覧
     * @param tableName テーブル名
     * @param ppstUpdate プリペアステートメント。
     * @param entity エンティティ（主キーの設定に使用）
     * @param logger BsLogger型 ロガー
     * @return 更新数
     * @throws Exception
     */
    protected int putEntity_update(DtsSession dtsSession, OrmEntityContext entityContext, List<Integer> sqlTypeIdList, List<Object> valueList, String tableName, SqlPreparedStatement ppstUpdate, Object entity, BsLogger logger) throws Exception
    {
        SqlContext sqlContext = dtsSession.getSqlContext();
        // The SET values are bound first, using the per-entity type list that matches valueList.
        sqlContext.setPreStmtValues(ppstUpdate, sqlTypeIdList, valueList);
        
        BsInteger primaryKeyOffset = new BsInteger();
        // The key offset starts at the number of bound SET values, so the WHERE key parameters are
        // bound after them. For example, with 4 values the offset starts at 4.
        primaryKeyOffset.value = valueList.size();
        
        entityContext.setPrimaryKeyValue(dtsSession, ppstUpdate, tableName, primaryKeyOffset, entity);
        
        return ppstUpdate.executeUpdate();
    }
    /** 単一のデータを書き込みます。
     *  
     * @param dtsSession DtsSession型  セッション 
     * @param sqlTypeIdList SQLの列の型
     * @param valueList カラムの値一覧
     * @param ppstInsert プリペアステートメント
     * @param logger BsLogger型 ロガー
     * @return 更新数
     * @throws Exception
     */
    protected int putEntity_insert(DtsSession dtsSession, List<Integer> sqlTypeIdList, List<Object> valueList, SqlPreparedStatement ppstInsert, BsLogger logger) throws Exception
    {
        SqlContext sqlContext = dtsSession.getSqlContext();
        sqlContext.setPreStmtValues(ppstInsert, sqlTypeIdList, valueList);
        // INSERT binds the same value list and types used for the UPDATE attempt, then returns the
        // driver's affected-row count.
        return ppstInsert.executeUpdate();
    }
    /**
     * エンティティの内容を削除します。
     * @param dtsSession DtsSession型  セッション 
     * @param tableName テーブル名
     * @param entity 削除するエンティティ
     * @return int型 削除した件数
     * @throws Exception
     */
    public int deleteEntity(DtsSession dtsSession, String tableName, Object entity) throws Exception
    {
        Class entityClass = entity.getClass();

        OrmEntityContext entityContext = OrmEntityContextManager.getInstance().getEntityContext( entityClass );
        SqlContext sqlContext = dtsSession.getSqlContext();
        // The DELETE is built from the entity's UPDATE query definition, so it takes its WHERE
        // condition from that query.
        SqlUpdateQuery updateQuery = entityContext.getUpdateQuery(sqlContext, tableName);
        String query = sqlContext.buildDeleteQuery(updateQuery);
        this.log(this.getLogger(), "query" + query);
        SqlPreparedStatement ppst = dtsSession.getConnection().prepareStatement(query);
        
        int updateCount = 0;
        
        try {
            // Primary key values are read from the entity and bound to the statement. The
            // statement is closed in finally even if binding or execution fails.
            entityContext.setPrimaryKeyValue(dtsSession, ppst, tableName, entity);
            updateCount = ppst.executeUpdate();
        } catch ( Exception ex){
            throw ex;
        } finally {
            ppst.close();
        }

        return updateCount;
    }

    /**
     * SELECT句を作成します。
     * @param entityClass Java用クラス型
     * @param tableAlias テーブルエイリアス
     * @return String型 SELECT句の文字列
     * @throws Exception
     */
    public String createSelectColumnPhrase(Class entityClass, String tableAlias) throws Exception
    {
        OrmEntityContext entityContext = OrmEntityContextManager.getInstance().getEntityContext( entityClass );
        // Unlike createCommonSelectPhrase, the column list comes from the entity context for the
        // class, not from the handler list.
        return entityContext.getSelectColumnPhrase(tableAlias);
    }

    /**
     * SELECT句を作成します。
     * @param entityClass Java用クラス型
     * @return String型 SELECT句の文字列
     * @throws Exception
     */
    public String createSelectColumnPhrase(Class entityClass) throws Exception
    {
        return createSelectColumnPhrase(entityClass, null);
    }

    /**
     * エンティティの内容を取得します。
     * @param dtsSession DtsSession型  セッション 
     * @param tableName テーブル名
     * @param entity 取得するエンティティ
     * @return boolean型 取得が成功したか
     * @throws Exception
     */
    public boolean getEntity(DtsSession dtsSession, String tableName, Object entity) throws Exception
    {
        Class entityClass = entity.getClass();
        
        OrmEntityContext entityContext = OrmEntityContextManager.getInstance().getEntityContext( entityClass );
        
        SqlContext sqlContext = dtsSession.getSqlContext();
        // The SELECT is built from the entity context and bound by primary key. Only the first row
        // is read, and its columns are written back into the same entity object passed in.
        SqlSelectQuery selectQuery = entityContext.getSelectQuery(sqlContext, tableName);

        String query = sqlContext.buildSelectQuery(selectQuery);
        
        SqlPreparedStatement ppst1 = dtsSession.getConnection().prepareStatement(query);
        boolean dataExits = false;
        
        try {
            entityContext.setPrimaryKeyValue(dtsSession, ppst1, tableName, entity);
            
            SqlResultSet rs = ppst1.executeQuery();

            if( rs.next() ){
                getEntity(dtsSession, rs, entity);
                // Returns true only when at least one row matched; otherwise the entity is left
                // untouched and false is returned.
                dataExits = true;
            }

        } catch ( Exception ex){
            throw ex;
        } finally {
            ppst1.close();
        }
        
        return dataExits;
    }

    /** クエリーの結果を基に配列フィールドに値を設定します。
     * 
     *  引数で指定された配列を設定して、これを渡します。
     *  「getEntity_field」で呼ばれます。
     * @param dtsSession DtsSession型  セッション 
     * @param rs SqlResultSet型 結果
     * @param columnIndex BsInteger型 列インデックス
     * @param array 配列
     * @throws Exception
     */
    protected void getEntity_ArrayFiled(DtsSession dtsSession, SqlResultSet rs, BsInteger columnIndex, Object array) throws Exception
    {
        // The existing array's length decides how many elements are filled. Elements are filled
        // from index 0 upward, each consuming columns through the shared columnIndex.
        Class componentType = array.getClass().getComponentType();
        int arrayLength = Array.getLength(array);
        for( int i=0; i < arrayLength; i++){
            this.getEntity_ArrayFiled_L2(dtsSession, rs, columnIndex, array, componentType, i);
        }
    }
    protected void getEntity_ArrayFiled_L2(DtsSession dtsSession, SqlResultSet rs, BsInteger columnIndex, Object array, Class componentType, int index) throws Exception
    {
        // Element handling depends on the component type. Primitives get typed setters. Wrappers
        // and String read one object and convert it. Other types are treated as nested arrays or
        // entities.
        if( componentType.isPrimitive() ){
            setPrimitiveAyrrayValue(rs, columnIndex, array, componentType, index);
            
        } else if( BsLangUtil.isWrapperClass( componentType ) || componentType.equals(String.class)){ 
            Object value1 = rs.getObject(columnIndex);
            Object value2 = BsObjectConvertor.getInstance().convert(value1, componentType );
            Array.set(array, index, value2);
        } else {
            // An element that is already present is filled in place, recursing for sub-arrays. A
            // null element is replaced by a new instance made with the component type's
            // no-argument constructor and then filled.
            Object arrayElement = Array.get( array, index);
            if( arrayElement != null){
                if ( arrayElement.getClass().isArray() ){
                    this.getEntity_ArrayFiled(dtsSession, rs, columnIndex, arrayElement);
                } else {
                    this.getEntity(dtsSession, rs, columnIndex, arrayElement);
                }
            } else {
                arrayElement = componentType.newInstance();
                Array.set(array, index, arrayElement);
                this.getEntity(dtsSession, rs, columnIndex, arrayElement);
            }
            
        }
    }

    /** 配列のプリミティブ値を設定します。
     * 
     * @param rs SqlResultSet型 結果
     * @param columnIndex BsInteger型 列インデックス
     * @param array 配列
     * @param componentType コンポーネント型
     * @param index インデックス
     * @throws Exception
     */
    protected void setPrimitiveAyrrayValue(SqlResultSet rs, BsInteger columnIndex, Object array, Class componentType, int index) throws Exception
    {
        // Primitive class objects match only themselves under isAssignableFrom, so exactly one
        // branch applies to each primitive type. Any other type throws an exception naming the
        // type.
        if( int.class.isAssignableFrom( componentType )  ){
            Array.setInt(array, index, rs.getInt(columnIndex) );
        } else if( short.class.isAssignableFrom( componentType )  ){
            Array.setShort(array, index, rs.getShort(columnIndex) );
        } else if( long.class.isAssignableFrom( componentType )  ){
            Array.setLong(array, index, rs.getLong(columnIndex) );
        } else if( byte.class.isAssignableFrom( componentType )  ){
            Array.setByte(array, index, rs.getByte(columnIndex) );
        } else if( double.class.isAssignableFrom( componentType )  ){
            Array.setDouble(array, index, rs.getDouble(columnIndex) );
        } else if( float.class.isAssignableFrom( componentType )  ){
            Array.setFloat(array, index, rs.getFloat(columnIndex) );
        } else if( char.class.isAssignableFrom( componentType )  ){
            Array.setChar(array, index, rs.getChar(columnIndex) );
        } else if( boolean.class.isAssignableFrom( componentType )  ){
            Array.setBoolean(array, index, rs.getBoolean(columnIndex) );
        } else {
            throw new Exception( componentType.getName() + " is not primitive.");
        }
    }
    
    
    /** 結果からエンティティのフィールドを更新します。
     * 
     *  「ResultSet」を基にフィールドの値を設定します。
     *  
     * @param dtsSession DtsSession型  セッション 
     * @param rs 結果
     * @param columnIndex 列インデックス
     * @param entity 更新対象エンティティ
     * @param field フィールド
     * @throws Exception
     */
    protected void getEntity_field(DtsSession dtsSession, SqlResultSet rs, BsInteger columnIndex, Object entity, Field field) throws Exception
    {
        // Fields rejected by isPersistence are skipped without reading any column, so they must
        // have no column in the SELECT list either.
        if( ! OrmPersistenceUtil.isPersistence(field) ){
            return;
        }
        
        Class fieldType = field.getType();
        if( fieldType.isArray() ){
            // Array fields are filled in place through the array object the field already holds.
            Object array = field.get(entity);
            this.getEntity_ArrayFiled(dtsSession, rs, columnIndex, array);
        
        } else if( ! OrmPersistenceUtil.isPersistence(fieldType)){
            Object entity2 = BsReflectUtil.getFieldValue(field, entity, true);
            OrmEntityContext entityContext2 = OrmEntityContextManager.getInstance().getEntityContext(fieldType);
            List<Field> fieldList2 = entityContext2.getFieldList();
            for(int i=0; i < fieldList2.size(); i++){
                Field field2 = fieldList2.get(i);
                this.getEntity_field(dtsSession, rs, columnIndex, entity2, field2);
            }
            return;
            
        } else {
            // Scalar fields are converted in two steps: the SQL context maps the JDBC value to a
            // common type, then BsObjectConvertor converts it to the field's declared type.
            Object jdbcValue = rs.getObject( columnIndex );
            SqlContext sqlContext = dtsSession.getSqlContext();
            Object fieldValue = sqlContext.toCommonTypeValue(jdbcValue);

            fieldValue = BsObjectConvertor.getInstance().convert(fieldValue, fieldType);
            
            BsReflectUtil.setFieldValue( field, entity, fieldValue );
        }
        
    }
    
    protected void getEntity(DtsSession dtsSession, SqlResultSet rs, BsInteger columnIndex, Object entity) throws Exception
    {
        Class entityClass = entity.getClass();
        
        OrmEntityContext entityContext = OrmEntityContextManager.getInstance().getEntityContext(entityClass);
        
        // All context fields are read first and then all setters, so the SELECT column order must
        // follow that same sequence.
        for( int i=0; i < entityContext.getFieldList().size(); i++){
            Field field = entityContext.getFieldList().get(i);
            this.getEntity_field(dtsSession, rs, columnIndex, entity, field);
        }
        
        for( int i=0; i < entityContext.getSetterMethodList().size(); i++){
            Method setterMehtod = entityContext.getSetterMethodList().get(i);
            // Each setter consumes one column and receives the value converted to its first
            // parameter type.
            Object jdbcValue = rs.getObject( columnIndex );
            Object fieldValue = dtsSession.getSqlContext().toCommonTypeValue(jdbcValue);
            fieldValue = BsObjectConvertor.getInstance().convert( fieldValue, setterMehtod.getParameterTypes()[0] );            
            setterMehtod.invoke(entity, new Object[]{fieldValue});
        }
    }

    /** 結果からエンティティを更新します。
     * 
     * @param dtsSession DtsSession型  セッション 
     * @param rs 結果
     * @param entity 更新対象エンティティ
     * @throws Exception
     */
    public void getEntity(DtsSession dtsSession, SqlResultSet rs, Object entity) throws Exception
    {
        // Starts a fresh column index for the top-level entity. Nested fields, arrays and setters
        // then share this index.
        BsInteger columnIndex = new BsInteger();
        this.getEntity(dtsSession, rs, columnIndex, entity);
    }
    
    /** 指定列の値に一致する、未削除で最新のオブジェクトIDを取得します。見つからない場合は-1を返します。
     */
    public int getObjectIdNewest(DtsSession dtsSession, String tableName, String columnName, long entityId) throws Exception
    {
        SqlContext sqlContext = dtsSession.getSqlContext();
        
        int objectId = -1;
        // For example, table t_item, column id and entityId 5 give SELECT sy_oid FROM t_item WHERE
        // id=5 AND sy_noid=-1 ORDER BY sy_oid DESC, so the first row holds the highest matching
        // sy_oid.
        String query = "SELECT " + "sy_oid" + 
                                                " FROM " + tableName + 
                                                " WHERE " + columnName + "=" + entityId + 
                                                         " AND " + "sy_noid" + "=" + -1 +
                                                        " ORDER BY " + "sy_oid" + " DESC";
        // The SQL context rewrites the query with its own row-limit syntax so that at most one row
        // is returned.
        query = sqlContext.setLimit(query, 1L, -1L);

        SqlStatement stmt = dtsSession.getConnection().createStatement();
        try {

            SqlResultSet rs = stmt.executeQuery(query);
            
            if( rs.next() ){
                // The first column is read as an int. When there are no rows, objectId stays -1.
                objectId = rs.getInt(1);
            }
            
            rs.close();
        } catch ( Exception ex){
            throw ex;
        } finally {
            // The statement is closed in finally on both success and failure.
            stmt.close();
            
        }
        return objectId;
    }
    public int getObjectIdNewest(DtsSession dtsSession, String tableName, long entityId) throws Exception
    {
        // Searches the id column.
        return this.getObjectIdNewest(dtsSession, tableName, "id", entityId);
    }

}
