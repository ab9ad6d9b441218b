/*
 * Maps the single sy_domain_id column of entities implementing OrmDomain to and from SQL as an
 * INTEGER. Each override returns at once when the entity or class is not an OrmDomain, so the
 * callback only contributes for matching entities. Every method that fills a list adds exactly one
 * entry, which keeps the column, value, type and select lists aligned with those of other
 * callbacks.
 */
package jp.co.talrilia.orm.persistence;

import java.sql.PreparedStatement;
import java.sql.Types;
import java.util.List;

import jp.co.talrilia.base.core.BsInteger;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.orm.entity.OrmDomain;
import jp.co.talrilia.orm.entity.OrmGeneralData;
import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSetClause;
import jp.co.talrilia.sql.model.SqlUpdateQuery;

/**
 * ドメインコールバック実装クラス。
 */
public class OrmPersistenceDomain extends OrmAbstractPersistence {
   @Override
   public void setSetClause(SqlContext sqlContext, List<String> setElementList, Object entity) throws Exception {
      if (!OrmDomain.class.isAssignableFrom(entity.getClass())) {
         return;
      }
      OrmDomain etdmDomain = (OrmDomain) entity;
      // The domain id is concatenated into the SET text directly, without sqlContext.toSet.
      setElementList.add("sy_domain_id=" + etdmDomain.getDomainId());
   }

   @Override
   public void setSetClause(SqlUpdateQuery updateQuery, Object entity) throws Exception {
      if (!OrmDomain.class.isAssignableFrom(entity.getClass())) {
         return;
      }
      OrmDomain etdmDomain = (OrmDomain) entity;
      updateQuery.addSetClause(new SqlSetClause("sy_domain_id", etdmDomain.getDomainId()));
   }

   @Override
   public void setSetClause(List<String> setColumnList, @SuppressWarnings("rawtypes") Class entityClass)
         throws Exception {
      if (!OrmDomain.class.isAssignableFrom(entityClass)) {
         return;
      }
      // One column name, paired by position with the single value from setValueList and the single
      // INTEGER from getJdbcTypes.
      setColumnList.add("sy_domain_id");
   }

   @Override
   public void setValueList(List<Object> valueList, Object entity) throws Exception {
      if (!OrmDomain.class.isAssignableFrom(entity.getClass())) {
         return;
      }
      OrmDomain etdmDomain = (OrmDomain) entity;
      valueList.add(etdmDomain.getDomainId());
   }

   @Override
   public void getJdbcTypes(List<Integer> sqlTypeList, @SuppressWarnings("rawtypes") Class entityClass)
         throws Exception {
      if (!OrmDomain.class.isAssignableFrom(entityClass)) {
         return;
      }
      sqlTypeList.add(Types.INTEGER);
   }

   @Override
   public void setPreStmtValue(SqlContext sqlContext, PreparedStatement preStmt, BsInteger columnIndex, Object entity)
         throws Exception {
      if (!OrmDomain.class.isAssignableFrom(entity.getClass())) {
         return;
      }
      OrmDomain etdmDomain = (OrmDomain) entity;
      sqlContext.setPreStmtValue(preStmt, columnIndex, etdmDomain.getDomainId(), Types.INTEGER);

   }

   @Override
   public void setSetClause(SqlUpdateQuery updateQuery, OrmGeneralData generalData, @SuppressWarnings("rawtypes") Class entityClass)
         throws Exception {
      if (!OrmDomain.class.isAssignableFrom(entityClass)) {
         return;
      }
      // Adds a SET clause only for model fields whose column name is exactly sy_domain_id; a model
      // without that column adds nothing.
      for (int i = 0; i < generalData.getModel().getFieldCount(); i++) {
         MmdField mmdField = generalData.getModel().getField(i);
         // 値取得
         Object valueObject = generalData.getValue(i);
         if (mmdField.columnName.equals("sy_domain_id")) {
            updateQuery.addSetClause(new SqlSetClause("sy_domain_id", valueObject));
         }
      }
   }

   @Override
   public void getSelectColumnName(List<String> columnNameList, String tableAlias, @SuppressWarnings("rawtypes") Class entityClass)
         throws Exception {
      if (!OrmDomain.class.isAssignableFrom(entityClass)) {
         return;
      }
      // The alias prefix is joined directly onto the column name.
      String tableAlias2 = SqlUtil.tableAliasToNotNull(tableAlias);
      columnNameList.add(tableAlias2 + "sy_domain_id");
   }

   @Override
   public void setResultSet(DtsSession dtsSession, SqlResultSet rs, BsInteger columnIndex, Object entity)
         throws Exception {
      if (!OrmDomain.class.isAssignableFrom(entity.getClass())) {
         return;
      }
      OrmDomain etdmDomain = (OrmDomain) entity;
      dtsSession.getSqlContext();
      // The value is read from the position held by columnIndex, which corresponds to the single
      // column added by getSelectColumnName.
      etdmDomain.setDomainId(rs.getInt(columnIndex));
   }}
