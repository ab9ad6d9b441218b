/*
 * Maps the two apply-period columns, sy_apply_start and sy_apply_end, of any entity implementing
 * OrmApplyPeriodDate to and from SQL as INTEGER values. Each override first tests the entity or
 * entity class against OrmApplyPeriodDate and returns with nothing added on a mismatch, so the
 * callback can be offered every entity and only acts for matching ones. The column-name, value,
 * JDBC-type, bind and read methods all handle start before end, and that shared order keeps the
 * lists built by different methods aligned by position.
 */
package jp.co.talrilia.orm.persistence;

import java.sql.PreparedStatement;
import java.sql.Types;
import java.util.List;

import jp.co.talrilia.base.core.BsInteger;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.orm.entity.OrmApplyPeriodDate;
import jp.co.talrilia.orm.entity.OrmGeneralData;
import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSetClause;
import jp.co.talrilia.sql.model.SqlUpdateQuery;

/**
 * 日付適用期間コールバック実装クラス。
 */
public class OrmPersistenceApplyPeriodDate extends OrmAbstractPersistence {
   @Override
   public void setSetClause(SqlContext sqlContext, List<String> setElementList, Object entity) throws Exception {
      if (!OrmApplyPeriodDate.class.isAssignableFrom(entity.getClass())) {
         return;
      }
      OrmApplyPeriodDate etdmApplyPeriod = (OrmApplyPeriodDate) entity;
      setElementList.add("sy_apply_start=" + sqlContext.toSet(etdmApplyPeriod.getApplyStartDate()));
      // A negative end date is replaced by 99999999 on the entity itself before the SET text is
      // built, so the caller's object keeps the new value afterwards; for example an end of -1 is
      // written as sy_apply_end set from toSet(99999999).
      if (etdmApplyPeriod.getApplyEndDate() < 0) {
         etdmApplyPeriod.setApplyEndDate(99999999);
      }
      setElementList.add("sy_apply_end=" + sqlContext.toSet(etdmApplyPeriod.getApplyEndDate()));
   }

   @Override
   public void setSetClause(SqlUpdateQuery updateQuery, Object entity) throws Exception {
      if (!OrmApplyPeriodDate.class.isAssignableFrom(entity.getClass())) {
         return;
      }
      OrmApplyPeriodDate etdmApplyPeriod = (OrmApplyPeriodDate) entity;
      // This variant fills in no default, so a negative end date goes into the SET clause
      // unchanged.
      updateQuery.addSetClause(new SqlSetClause("sy_apply_start", etdmApplyPeriod.getApplyStartDate()));
      updateQuery.addSetClause(new SqlSetClause("sy_apply_end", etdmApplyPeriod.getApplyEndDate()));
   }

   @Override
   public void setSetClause(List<String> setColumnList, @SuppressWarnings("rawtypes") Class entityClass)
         throws Exception {
      if (!OrmApplyPeriodDate.class.isAssignableFrom(entityClass)) {
         return;
      }
      // The order start then end must match setValueList, getJdbcTypes and getSelectColumnName,
      // since their lists are paired by position.
      setColumnList.add("sy_apply_start");
      setColumnList.add("sy_apply_end");
   }

   @Override
   public void setValueList(List<Object> valueList, Object entity) throws Exception {
      if (!OrmApplyPeriodDate.class.isAssignableFrom(entity.getClass())) {
         return;
      }
      OrmApplyPeriodDate etdmApplyPeriod = (OrmApplyPeriodDate) entity;
      valueList.add(etdmApplyPeriod.getApplyStartDate());
      valueList.add(etdmApplyPeriod.getApplyEndDate());
   }

   @Override
   public void getJdbcTypes(List<Integer> sqlTypeList, @SuppressWarnings("rawtypes") Class entityClass)
         throws Exception {
      if (!OrmApplyPeriodDate.class.isAssignableFrom(entityClass)) {
         return;
      }
      // One INTEGER entry per column, in the same start/end order as the column list.
      sqlTypeList.add(Types.INTEGER);
      sqlTypeList.add(Types.INTEGER);
   }

   @Override
   public void setPreStmtValue(SqlContext sqlContext, PreparedStatement preStmt, BsInteger columnIndex, Object entity)
         throws Exception {
      if (!OrmApplyPeriodDate.class.isAssignableFrom(entity.getClass())) {
         return;
      }
      OrmApplyPeriodDate etdmApplyPeriod = (OrmApplyPeriodDate) entity;
      // Binds start before end, matching the column order used to build the statement.
      sqlContext.setPreStmtValue(preStmt, columnIndex, etdmApplyPeriod.getApplyStartDate(), Types.INTEGER);
      sqlContext.setPreStmtValue(preStmt, columnIndex, etdmApplyPeriod.getApplyEndDate(), Types.INTEGER);
   }

   @Override
   public void setSetClause(SqlUpdateQuery updateQuery, OrmGeneralData generalData, @SuppressWarnings("rawtypes") Class entityClass)
         throws Exception {
      if (!OrmApplyPeriodDate.class.isAssignableFrom(entityClass)) {
         return;
      }
      // Walks every field of the model and adds a SET clause for each field whose column name
      // matches; a model without these columns adds nothing.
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
      if (!OrmApplyPeriodDate.class.isAssignableFrom(entityClass)) {
         return;
      }
      // The prefix from tableAliasToNotNull is joined straight onto each column name with nothing
      // inserted between them.
      String tableAlias2 = SqlUtil.tableAliasToNotNull(tableAlias);
      columnNameList.add(tableAlias2 + "sy_apply_start");
      columnNameList.add(tableAlias2 + "sy_apply_end");
   }

   @Override
   public void setResultSet(DtsSession dtsSession, SqlResultSet rs, BsInteger columnIndex, Object entity)
         throws Exception {
      if (!OrmApplyPeriodDate.class.isAssignableFrom(entity.getClass())) {
         return;
      }
      OrmApplyPeriodDate etdmApplyPeriod = (OrmApplyPeriodDate) entity;
      dtsSession.getSqlContext();
      // Reads start then end, the same order in which getSelectColumnName adds them to the select
      // list.
      etdmApplyPeriod.setApplyStartDate(rs.getInt(columnIndex));
      etdmApplyPeriod.setApplyEndDate(rs.getInt(columnIndex));
   }
}
