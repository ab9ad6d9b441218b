/*
 * Adds two audit columns, sy_timestamp and then sy_user_id, to each stage of SQL work for an
 * entity: SET text, update-query clauses, column names, JDBC types, bound values, SELECT columns
 * and reading a row back. Each hook first checks that the entity or class is an OrmAddOnly. If it
 * is not, the hook returns without changing the caller's list or statement. The two columns keep
 * the same order in every hook, so lists built by separate calls line up by position.
 */
package jp.co.talrilia.orm.persistence;

import java.sql.PreparedStatement;
import java.sql.Types;
import java.util.List;

import jp.co.talrilia.base.core.BsInteger;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.orm.entity.OrmAddOnly;
import jp.co.talrilia.orm.entity.OrmGeneralData;
import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSetClause;
import jp.co.talrilia.sql.model.SqlUpdateQuery;

public class OrmPersistenceAddOnly extends OrmAbstractPersistence {
	@Override
	public void setSetClause(SqlContext sqlContext, List<String> setElementList, Object entity) throws Exception {
		// This is an assignability check, so subclasses of OrmAddOnly also get the columns. A null
		// entity throws at getClass.
		if(OrmAddOnly.class.isAssignableFrom(entity.getClass()) == false) return;
		
		OrmAddOnly etdmAddition = (OrmAddOnly)entity;
		setElementList.add("sy_timestamp=" + sqlContext.toSet(etdmAddition.getAddTimestamp())); //$NON-NLS-1$
		// Only the timestamp is formatted by sqlContext.toSet. The user id is appended as a plain
		// int, e.g. 42 gives sy_user_id=42.
		setElementList.add("sy_user_id=" + etdmAddition.getAddUserId()); //$NON-NLS-1$
	}

	@Override
	public void setSetClause(SqlUpdateQuery updateQuery, Object entity) throws Exception {
		if(OrmAddOnly.class.isAssignableFrom(entity.getClass()) == false) return;
		
		OrmAddOnly etdmAddition = (OrmAddOnly)entity;
		updateQuery.addSetClause(new SqlSetClause("sy_timestamp", etdmAddition.getAddTimestamp())); //$NON-NLS-1$
		updateQuery.addSetClause(new SqlSetClause("sy_user_id", etdmAddition.getAddUserId())); //$NON-NLS-1$
	}

	@Override
	public void setSetClause(List<String> setColumnList, Class entityClass) throws Exception {
		if(OrmAddOnly.class.isAssignableFrom(entityClass) == false) return;

		setColumnList.add("sy_timestamp"); //$NON-NLS-1$
		setColumnList.add("sy_user_id"); //$NON-NLS-1$
	}

	@Override
	public void setSetClause(SqlUpdateQuery updateQuery, OrmGeneralData generalData, Class entityClass) throws Exception {
		if(OrmAddOnly.class.isAssignableFrom(entityClass) == false) return;
		
		for(int ii=0; ii < generalData.getModel().getFieldCount(); ii++)
		{
			MmdField mmdField = generalData.getModel().getField(ii);
			Object valueObject = generalData.getValue(ii);
			// Only fields whose column name exactly matches, case-sensitively, become SET clauses,
			// each taking the value at the same index. Other fields are ignored, and a model
			// without these columns adds nothing.
			if(mmdField.columnName.equals("sy_timestamp")) //$NON-NLS-1$
				updateQuery.addSetClause(new SqlSetClause("sy_timestamp", valueObject)); //$NON-NLS-1$
			else if(mmdField.columnName.equals("sy_user_id")) //$NON-NLS-1$
				updateQuery.addSetClause(new SqlSetClause("sy_user_id", valueObject)); //$NON-NLS-1$
		}
	}

	@Override
	public void getJdbcTypes(List<Integer> sqlTypeList, Class entityClass) throws Exception {
		if(OrmAddOnly.class.isAssignableFrom(entityClass) == false) return;
		
		sqlTypeList.add(Types.TIMESTAMP);		//sy_timestamp
		sqlTypeList.add(Types.INTEGER);			//sy_user_id
	}

	@Override
	public void setPreStmtValue(SqlContext sqlContext, PreparedStatement preStmt, BsInteger columnIndex, Object entity) throws Exception {
		if(OrmAddOnly.class.isAssignableFrom(entity.getClass()) == false) return;
		
		OrmAddOnly etdmAddition = (OrmAddOnly)entity;

		// Both values share one columnIndex object, so the timestamp must be bound before the user
		// id to match the column order above.
		sqlContext.setPreStmtValue(preStmt, columnIndex, Types.TIMESTAMP, etdmAddition.getAddTimestamp());
		sqlContext.setPreStmtValue(preStmt, columnIndex, Types.INTEGER, etdmAddition.getAddUserId());
	}
	
	@Override
	public void setValueList(List<Object> valueList, Object entity) throws Exception {
		if(OrmAddOnly.class.isAssignableFrom(entity.getClass()) == false) return;
		
		OrmAddOnly etdmAddOnly = (OrmAddOnly)entity;
		valueList.add(etdmAddOnly.getAddTimestamp());
		valueList.add(etdmAddOnly.getAddUserId());
	}

	@Override
	public void getSelectColumnName(List<String> columnNameList, String tableAlias, Class entityClass) throws Exception {
		if(OrmAddOnly.class.isAssignableFrom(entityClass) == false) return;
		
		String tableAlias2 = SqlUtil.tableAliasToNotNull(tableAlias);
		columnNameList.add(tableAlias2 + "sy_timestamp"); //$NON-NLS-1$
		columnNameList.add(tableAlias2 + "sy_user_id"); //$NON-NLS-1$
	}

	@Override
	public void setResultSet(DtsSession dtsSession, SqlResultSet rs, BsInteger columnIndex, Object entity) throws Exception {
		if(OrmAddOnly.class.isAssignableFrom(entity.getClass()) == false) return;

		OrmAddOnly etdmAddition = (OrmAddOnly)entity;
		SqlContext sqlContext = dtsSession.getSqlContext();
		
		// Reads follow the order from getSelectColumnName through the shared columnIndex.
		etdmAddition.setAddTimestamp(rs.getCalendar(columnIndex)); //sy_timestamp
		etdmAddition.setAddUserId(rs.getInt(columnIndex)); //sy_user_id
	}

	protected void preTrans(DtsSession dtsSession, int userId, String tableName, Object entity) throws Exception {
		OrmAddOnly etdmAddOnly = (OrmAddOnly)entity;
		
		boolean isInsert = false;
		// A data id of zero or less marks an entity not yet stored, and only then are the current
		// time and userId written. The cast throws ClassCastException for entities that are not
		// OrmAddOnly.
		if(etdmAddOnly.getDataId() <= 0)
		{
			etdmAddOnly.setAddTimestamp(BsTimeUtil.createCalendar());
			etdmAddOnly.setAddUserId(userId);
		}
	}
}
