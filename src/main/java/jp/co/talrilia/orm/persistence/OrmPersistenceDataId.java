/*
 * Maps the id column of entities implementing OrmEntityId and also writes such entities through
 * putEntity, choosing between INSERT and UPDATE. The column, value, type, bind and read callbacks
 * each add one INTEGER id entry and skip entities that do not match. putEntity may call preTrans,
 * which assigns a new id from OrmSequenceDAO when the entity has none. It then builds one
 * SqlUpdateQuery from the proxy's common SET phrase plus the caller's column and value lists and
 * runs it either as an INSERT or as an UPDATE by id, which falls back to an INSERT when no row
 * changes.
 */
package jp.co.talrilia.orm.persistence;

import java.sql.PreparedStatement;
import java.sql.Types;
import java.util.List;

import jp.co.talrilia.base.core.BsInteger;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.mmd.MmdUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.orm.dao.OrmSequenceDAO;
import jp.co.talrilia.orm.entity.OrmEntityId;
import jp.co.talrilia.orm.entity.OrmGeneralData;
import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.sql.SqlStatement;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSetClause;
import jp.co.talrilia.sql.model.SqlUpdateQuery;
import jp.co.talrilia.sql.model.SqlWhereElement;

/**
 * ＩＤコールバック実装クラス。
 */
public class OrmPersistenceDataId extends OrmAbstractPersistence {
   @Override
   public void setSetClause(SqlContext sqlContext, List<String> setElementList, Object entity) throws Exception {
      if (!OrmEntityId.class.isAssignableFrom(entity.getClass())) {
         return;
      }
      OrmEntityId etdmDataId = (OrmEntityId) entity;
      // The id is concatenated straight into the SET text rather than passed through
      // sqlContext.toSet as the apply-period callbacks do.
      setElementList.add("id=" + etdmDataId.getDataId());
   }

   @Override
   public void setSetClause(SqlUpdateQuery updateQuery, Object entity) throws Exception {
      if (!OrmEntityId.class.isAssignableFrom(entity.getClass())) {
         return;
      }
      OrmEntityId etdmDataId = (OrmEntityId) entity;
      updateQuery.addSetClause(new SqlSetClause("id", etdmDataId.getDataId()));
   }

   @Override
   public void setSetClause(List<String> setColumnList, @SuppressWarnings("rawtypes") Class entityClass)
         throws Exception {
      if (!OrmEntityId.class.isAssignableFrom(entityClass)) {
         return;
      }
      setColumnList.add("id");
   }

   @Override
   public void setValueList(List<Object> valueList, Object entity) throws Exception {
      if (!OrmEntityId.class.isAssignableFrom(entity.getClass())) {
         return;
      }
      OrmEntityId etdmDataId = (OrmEntityId) entity;
      valueList.add(etdmDataId.getDataId());
   }

   @Override
   public void getJdbcTypes(List<Integer> sqlTypeList, @SuppressWarnings("rawtypes") Class entityClass)
         throws Exception {
      if (!OrmEntityId.class.isAssignableFrom(entityClass)) {
         return;
      }
      sqlTypeList.add(Types.INTEGER);
   }

   @Override
   public void setPreStmtValue(SqlContext sqlContext, PreparedStatement preStmt, BsInteger columnIndex, Object entity)
         throws Exception {
      if (!OrmEntityId.class.isAssignableFrom(entity.getClass())) {
         return;
      }
      OrmEntityId etdmDataId = (OrmEntityId) entity;
      sqlContext.setPreStmtValue(preStmt, columnIndex, etdmDataId.getDataId(), Types.INTEGER);

   }

   @Override
   public void setSetClause(SqlUpdateQuery updateQuery, OrmGeneralData generalData, @SuppressWarnings("rawtypes") Class entityClass)
         throws Exception {
      if (!OrmEntityId.class.isAssignableFrom(entityClass)) {
         return;
      }
      for (int i = 0; i < generalData.getModel().getFieldCount(); i++) {
         MmdField mmdField = generalData.getModel().getField(i);
         // 値取得
         Object valueObject = generalData.getValue(i);
         // Only a model field whose column is exactly id gets a SET clause.
         if (mmdField.columnName.equals("id")) {
            updateQuery.addSetClause(new SqlSetClause("id", valueObject));
         }
      }
   }

   @Override
   public void getSelectColumnName(List<String> columnNameList, String tableAlias, @SuppressWarnings("rawtypes") Class entityClass)
         throws Exception {
      if (!OrmEntityId.class.isAssignableFrom(entityClass)) {
         return;
      }
      String tableAlias2 = SqlUtil.tableAliasToNotNull(tableAlias);
      columnNameList.add(tableAlias2 + "id");
   }

   @Override
   public void setResultSet(DtsSession dtsSession, SqlResultSet rs, BsInteger columnIndex, Object entity)
         throws Exception {
      if (!OrmEntityId.class.isAssignableFrom(entity.getClass())) {
         return;
      }
      OrmEntityId etdmDataId = (OrmEntityId) entity;
      dtsSession.getSqlContext();
      // Reads into setEntityId, while the write paths take the value from getDataId.
      etdmDataId.setEntityId(rs.getInt(columnIndex));
   }


   /**
    * Returns the row count of the last statement run. entity must implement OrmEntityId, because
    * the cast below has no guard like the callbacks. columnList and valueList are read at the same
    * index, so valueList needs at least as many entries as columnList.
    */
   @Override
   public int putEntity(DtsSession dtsSession, OrmPersistenceProxy persistenceProxy, String tableName, List<String> columnList, List<Object> valueList,
         Object entity, boolean isInsertCheck) throws Exception {

      SqlContext sqlContext = dtsSession.getSqlContext();
      OrmEntityId etdmDataId = (OrmEntityId) entity;
      
      boolean isInsert = false;
      if (isInsertCheck) {
         // With the check on, preTrans decides. For example, an entity id of 0 gets a new sequence
         // number and takes the INSERT path, while an id of 42 is kept and takes the UPDATE path.
         isInsert = preTrans(dtsSession, tableName, entity);
      }
      else {
         // 常にINSERT
         isInsert = true;
      }

      ////////////////////////////////////////////////
      // createCommonSetPhrase からビルド
      ////////////////////////////////////////////////
      SqlUpdateQuery updateQuery = new SqlUpdateQuery();
      updateQuery.tableName = tableName;
      // setClauseCallBackのオーバーライドをコールバックする
      persistenceProxy.createCommonSetPhrase(updateQuery, entity);
      // mmdからDefaultClauseを行う
      for (int i = 0; i < columnList.size(); i++) {
         Object value = valueList.get(i);
         SqlSetClause setClause = new SqlSetClause(columnList.get(i), value);
         updateQuery.addSetClause(setClause);
      }
      ////////////////////////////////////////////////
      int updateCount = 0;
      if (isInsert) {

         String sql = sqlContext.buildInsertQuery(updateQuery);

         SqlStatement stmt = dtsSession.getConnection().createStatement();
         // On failure the SQL text is logged at error level and the exception is rethrown; the
         // finally block closes the statement on both outcomes.
         try {
            updateCount = stmt.executeUpdate(sql);
         }
         catch (Exception ex) {
            BsLogUtil.error("error:sql=" + sql);
            throw ex;
         }
         finally {
            stmt.close();
         }
      }
      else {
         // WHERE 付 SET 句生成
         SqlWhereElement whereElement = new SqlWhereElement();
         whereElement.setLogical_AND();
         // The row is matched on getDataId(), while preTrans tests getEntityId().
         whereElement.setFormula("id=" + etdmDataId.getDataId());
         updateQuery.getWhereElementList().add(whereElement);

         String sql = sqlContext.buildUpdateQuery(updateQuery);
         SqlStatement stmt = dtsSession.getConnection().createStatement();
         try {
            updateCount = stmt.executeUpdate(sql);
            // When no row was updated, for example a positive id that has no row yet, the same
            // query is rebuilt as an INSERT on the still-open statement, and the INSERT's count
            // becomes the result.
            if (updateCount <= 0) {
               // UPDATE失敗
               // INSERT SQL生成と発行
               sql = sqlContext.buildInsertQuery(updateQuery);
               updateCount = stmt.executeUpdate(sql);
            }
         }
         catch (Exception ex) {
            // The logged SQL is the INSERT text if the fallback had already been built, and this
            // path logs at debug level.
            BsLogUtil.debug("error:sql=" + sql);
            throw ex;
         }
         finally {
            stmt.close();
         }
      }
      return updateCount;
   }


   /**
    * INSERT前処理
    * 
    * @param dtsSession
    * @param tableName
    * @param entity
    * @throws Exception
    */
   public boolean preTrans(DtsSession dtsSession, String tableName, Object entity) throws Exception {
      OrmEntityId etdmObjectId = (OrmEntityId) entity;
      boolean isInsert = false;
      // Only ids of zero or below get a number. The sequence key is built from the table name and
      // the id column, and the new number is stored on the entity with setEntityId before true is
      // returned.
      if (etdmObjectId.getEntityId() <= 0) {
         // ID採番をして、INSERT。
         long newEntityId = OrmSequenceDAO.getInstance().generateNumber(dtsSession, MmdUtil.createTableColumnName(tableName, "id"));
         etdmObjectId.setEntityId(newEntityId);
         isInsert = true;
      }
      return isInsert;
   }}
