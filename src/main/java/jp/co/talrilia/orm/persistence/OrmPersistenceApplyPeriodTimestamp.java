/*
 * Maps the apply-period columns sy_apply_start and sy_apply_end of entities implementing
 * OrmApplyPeriodTimestamp to and from SQL, holding them as Calendar values and typing them as
 * TIMESTAMP. Every override returns at once when the entity or class is not an
 * OrmApplyPeriodTimestamp, so the callback contributes only for matching entities. All methods
 * handle start before end, so the column, value, type, bind and read lists they fill stay aligned
 * by position.
 */
package jp.co.talrilia.orm.persistence;

import java.sql.PreparedStatement;
import java.sql.Types;
import java.util.Calendar;
import java.util.List;

import jp.co.talrilia.base.core.BsInteger;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.orm.common.OrmConstants;
import jp.co.talrilia.orm.entity.OrmApplyPeriodTimestamp;
import jp.co.talrilia.orm.entity.OrmGeneralData;
import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSetClause;
import jp.co.talrilia.sql.model.SqlUpdateQuery;

public class OrmPersistenceApplyPeriodTimestamp extends OrmAbstractPersistence {
   @Override
   public void setSetClause(SqlContext sqlContext, List<String> setElementList, Object entity) throws Exception {
      if (!OrmApplyPeriodTimestamp.class.isAssignableFrom(entity.getClass())) {
         return;
      }
      OrmApplyPeriodTimestamp etdmApplyPeriod = (OrmApplyPeriodTimestamp) entity;
      setElementList.add("sy_apply_start=" + sqlContext.toSet(etdmApplyPeriod.getAppliTermStart()));
      // A null end is replaced on the entity with a clone of APPLY_TERMINATION_CALENDAR. Calendar
      // is mutable, so storing the constant itself would let a later change to the entity's end
      // date alter the shared constant; the clone keeps each entity's copy separate.
      if (etdmApplyPeriod.getApplyTermEnd() == null) {
         etdmApplyPeriod.setApplyTermEnd((Calendar) OrmConstants.APPLY_TERMINATION_CALENDAR.clone());
      }
      setElementList.add("sy_apply_end=" + sqlContext.toSet(etdmApplyPeriod.getApplyTermEnd()));
   }

   @Override
   public void setSetClause(SqlUpdateQuery updateQuery, Object entity) throws Exception {
      if (!OrmApplyPeriodTimestamp.class.isAssignableFrom(entity.getClass())) {
         return;
      }
      OrmApplyPeriodTimestamp etdmApplyPeriod = (OrmApplyPeriodTimestamp) entity;
      // No default is filled in here, so a null end is passed to the SET clause as it is.
      updateQuery.addSetClause(new SqlSetClause("sy_apply_start", etdmApplyPeriod.getAppliTermStart()));
      updateQuery.addSetClause(new SqlSetClause("sy_apply_end", etdmApplyPeriod.getApplyTermEnd()));
   }

   @Override
   public void setSetClause(List<String> setColumnList, @SuppressWarnings("rawtypes") Class entityClass)
         throws Exception {
      if (!OrmApplyPeriodTimestamp.class.isAssignableFrom(entityClass)) {
         return;
      }
      // Start then end, the same order used by setValueList, getJdbcTypes and getSelectColumnName.
      setColumnList.add("sy_apply_start");
      setColumnList.add("sy_apply_end");
   }

   @Override
   public void setValueList(List<Object> valueList, Object entity) throws Exception {
      if (!OrmApplyPeriodTimestamp.class.isAssignableFrom(entity.getClass())) {
         return;
      }
      OrmApplyPeriodTimestamp etdmApplyPeriod = (OrmApplyPeriodTimestamp) entity;
      valueList.add(etdmApplyPeriod.getAppliTermStart());
      valueList.add(etdmApplyPeriod.getApplyTermEnd());
   }

   @Override
   public void getJdbcTypes(List<Integer> sqlTypeList, @SuppressWarnings("rawtypes") Class entityClass)
         throws Exception {
      if (!OrmApplyPeriodTimestamp.class.isAssignableFrom(entityClass)) {
         return;
      }
      // Two TIMESTAMP entries, one for each column, in start/end order.
      sqlTypeList.add(Types.TIMESTAMP);
      sqlTypeList.add(Types.TIMESTAMP);
   }

   @Override
   public void setPreStmtValue(SqlContext sqlContext, PreparedStatement preStmt, BsInteger columnIndex, Object entity)
         throws Exception {
      if (!OrmApplyPeriodTimestamp.class.isAssignableFrom(entity.getClass())) {
         return;
      }
      OrmApplyPeriodTimestamp etdmApplyPeriod = (OrmApplyPeriodTimestamp) entity;
      // Both values are bound with type TIMESTAMP, start first, matching the column order.
      sqlContext.setPreStmtValue(preStmt, columnIndex, Types.TIMESTAMP, etdmApplyPeriod.getAppliTermStart());
      sqlContext.setPreStmtValue(preStmt, columnIndex, Types.TIMESTAMP, etdmApplyPeriod.getApplyTermEnd());
   }

   @Override
   public void setSetClause(SqlUpdateQuery updateQuery, OrmGeneralData generalData, @SuppressWarnings("rawtypes") Class entityClass)
         throws Exception {
      if (!OrmApplyPeriodTimestamp.class.isAssignableFrom(entityClass)) {
         return;
      }
      // Adds a SET clause for each model field whose column name is one of the two apply columns;
      // fields with other names are skipped.
      for (int i = 0; i < generalData.getModel().getFieldCount(); i++) {
         MmdField mmdField = generalData.getModel().getField(i);
         // 値取得
         Object valueObject = generalData.getValue(i);
         if (mmdField.columnName.equals("sy_apply_start")) {
            updateQuery.addSetClause(new SqlSetClause("sy_apply_start", valueObject));
         }
         if (mmdField.columnName.equals("sy_apply_end")) {
            updateQuery.addSetClause(new SqlSetClause("sy_apply_end", valueObject));
         }
      }
   }

   @Override
   public void getSelectColumnName(List<String> columnNameList, String tableAlias, @SuppressWarnings("rawtypes") Class entityClass)
         throws Exception {
      if (!OrmApplyPeriodTimestamp.class.isAssignableFrom(entityClass)) {
         return;
      }
      // The alias prefix is concatenated directly before each column name.
      String tableAlias2 = SqlUtil.tableAliasToNotNull(tableAlias);
      columnNameList.add(tableAlias2 + "sy_apply_start");
      columnNameList.add(tableAlias2 + "sy_apply_end");
   }

   @Override
   public void setResultSet(DtsSession dtsSession, SqlResultSet rs, BsInteger columnIndex, Object entity)
         throws Exception {
      if (!OrmApplyPeriodTimestamp.class.isAssignableFrom(entity.getClass())) {
         return;
      }
      OrmApplyPeriodTimestamp etdmApplyPeriod = (OrmApplyPeriodTimestamp) entity;
      dtsSession.getSqlContext();
      // Start is read before end, as getSelectColumnName lists them.
      etdmApplyPeriod.setApplyTermStart(rs.getCalendar(columnIndex));
      etdmApplyPeriod.setApplyTermEnd(rs.getCalendar(columnIndex));
   }
}
