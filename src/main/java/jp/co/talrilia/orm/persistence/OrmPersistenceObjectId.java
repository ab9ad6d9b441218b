/*
 * Maps the sy_oid column for any entity whose class is assignable to OrmObjectId across each
 * SQL-building step: UPDATE SET text and SqlSetClause objects, the column-name, JDBC-type and
 * value lists, prepared statement binding, SELECT column names, and reading a result row back into
 * the entity. Every method first checks assignability and returns without touching its arguments
 * for other types, so a caller may pass any entity and only matching ones contribute. The lists
 * are appended to, never cleared, so several persistence objects can add their columns to one
 * shared list. Parallel lists stay aligned because each method adds exactly one sy_oid entry.
 */
package jp.co.talrilia.orm.persistence;

import java.sql.PreparedStatement;
import java.sql.Types;
import java.util.List;

import jp.co.talrilia.base.core.BsInteger;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.orm.entity.OrmGeneralData;
import jp.co.talrilia.orm.entity.OrmObjectId;
import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSetClause;
import jp.co.talrilia.sql.model.SqlUpdateQuery;

public class OrmPersistenceObjectId extends OrmAbstractPersistence {

	/**
	 * Builds the SET text by concatenating the numeric id, so an id of 42 gives "sy_oid=42". The
	 * entity must be non-null because getClass is called before the check.
	 */
	@Override
	public void setSetClause(SqlContext sqlContext, List<String> setElementList, Object entity) throws Exception {
		// 送られてきたEntityが自身の単位で処理するEntityでなかったら、処理をぬける。
		if (!OrmObjectId.class.isAssignableFrom(entity.getClass())) {
			return;
		}

		OrmObjectId etdmObjectId = (OrmObjectId) entity;
		setElementList.add("sy_oid=" + etdmObjectId.getObjectId());
	}

	/**
	 * Adds only the column name. Its single entry lines up with the one value from setValueList
	 * and the one type from getJdbcTypes.
	 */
	@Override
	public void setSetClause(List<String> setColumnList, Class entityClass) throws Exception {
		// 送られてきたEntityが自身の単位で処理するEntityでなかったら、処理をぬける。
		if (!OrmObjectId.class.isAssignableFrom(entityClass)) {
			return;
		}
		setColumnList.add("sy_oid");
	}

	@Override
	public void setValueList(List<Object> valueList, Object entity) throws Exception {
		// 送られてきたEntityが自身の単位で処理するEntityでなかったら、処理をぬける。
		if (!OrmObjectId.class.isAssignableFrom(entity.getClass())) {
			return;
		}

		OrmObjectId etdmObjectId = (OrmObjectId) entity;
		valueList.add(Long.valueOf(etdmObjectId.getObjectId()));
	}

	@Override
	public void setSetClause(SqlUpdateQuery updateQuery, Object entity) throws Exception {
		// 送られてきたEntityが自身の単位で処理するEntityでなかったら、処理をぬける。
		if (!OrmObjectId.class.isAssignableFrom(entity.getClass())) {
			return;
		}

		OrmObjectId etdmObjectId = (OrmObjectId) entity;
		updateQuery.addSetClause(new SqlSetClause("sy_oid", etdmObjectId.getObjectId()));

	}

	/**
	 * Scans every field of generalData's model and adds a clause for each field whose column name
	 * equals "sy_oid" exactly (case-sensitive). A model without that field adds nothing, and a
	 * duplicated field name adds one clause per match.
	 */
	@Override
	public void setSetClause(SqlUpdateQuery updateQuery, OrmGeneralData generalData, Class entityClass) throws Exception {
		// 送られてきたEntityが自身の単位で処理するEntityでなかったら、処理をぬける。
		if (!OrmObjectId.class.isAssignableFrom(entityClass)) {
			return;
		}

		for (int i = 0; i < generalData.getModel().getFieldCount(); i++) {
			MmdField mmdField = generalData.getModel().getField(i);
			Object valueObject = generalData.getValue(i);
			if (mmdField.columnName.equals("sy_oid")) {
				updateQuery.addSetClause(new SqlSetClause("sy_oid", valueObject));
			}
		}
	}

	@Override
	public void getJdbcTypes(List<Integer> sqlTypeList, Class entityClass) throws Exception {
		// 送られてきたEntityが自身の単位で処理するEntityでなかったら、処理をぬける。
		if (!OrmObjectId.class.isAssignableFrom(entityClass)) {
			return;
		}
		sqlTypeList.add(Types.INTEGER);
	}

	@Override
	public void setPreStmtValue(SqlContext sqlContext, PreparedStatement preStmt, BsInteger columnIndex, Object entity) throws Exception {
		// 送られてきたEntityが自身の単位で処理するEntityでなかったら、処理をぬける。
		if (!OrmObjectId.class.isAssignableFrom(entity.getClass())) {
			return;
		}

		OrmObjectId etdmObjectId = (OrmObjectId) entity;
		// sy_oid
		sqlContext.setPreStmtValue(preStmt, columnIndex, Types.INTEGER, Long.valueOf(etdmObjectId.getObjectId()));
	}

	@Override
	public void getSelectColumnName(List<String> columnNameList, String tableAlias, Class entityClass) throws Exception {
		// 送られてきたEntityが自身の単位で処理するEntityでなかったら、処理をぬける。
		if (!OrmObjectId.class.isAssignableFrom(entityClass)) {
			return;
		}

		// The alias prefix is prepended to the column name as is, with no separator added here.
		String tableAlias2 = SqlUtil.tableAliasToNotNull(tableAlias);

		// sy_oid
		columnNameList.add(tableAlias2 + "sy_oid");
	}

	@Override
	public void setResultSet(DtsSession dtsSession, SqlResultSet rs, BsInteger columnIndex, Object entity) throws Exception {
		// 送られてきたEntityが自身の単位で処理するEntityでなかったら、処理をぬける。
		if (!OrmObjectId.class.isAssignableFrom(entity.getClass())) {
			return;
		}

		OrmObjectId etdmObjectId = (OrmObjectId) entity;

		dtsSession.getSqlContext();

		// sy_oid
		etdmObjectId.setObjectId(rs.getInt(columnIndex));
	}
}
