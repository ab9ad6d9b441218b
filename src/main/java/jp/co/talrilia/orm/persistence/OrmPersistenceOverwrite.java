/*
 * Maps four audit columns (update time, update user id, delete time, delete user id) for entities
 * assignable to OrmOverwrite through the same SQL-building hooks. Each multi-column method emits
 * them in one fixed order: update time, update user, delete time, delete user. This keeps the
 * column-name, JDBC-type, value and select lists, built by separate calls, aligned index by index,
 * so reordering one method without the others misaligns them. setResultSet reads in that same
 * order and therefore depends on rows selected with getSelectColumnName's columns. preTrans runs
 * apart from these hooks and stamps the update fields on existing rows before a write.
 */
package jp.co.talrilia.orm.persistence;

import java.sql.PreparedStatement;
import java.sql.Types;
import java.util.List;

import jp.co.talrilia.base.core.BsInteger;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.orm.entity.OrmGeneralData;
import jp.co.talrilia.orm.entity.OrmOverwrite;
import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSetClause;
import jp.co.talrilia.sql.model.SqlUpdateQuery;

public class OrmPersistenceOverwrite extends OrmAbstractPersistence {
	/**
	 * Timestamps pass through sqlContext.toSet to form their SQL text, while user ids are
	 * concatenated as plain numbers; for example, update user 7 gives "sy_update_user_id=7".
	 */
	@Override
	public void setSetClause(SqlContext sqlContext, List<String> setElementList, Object entity) throws Exception {
		// 送られてきたEntityが自身の単位で処理するEntityでなかったら、処理をぬける。
		if (!OrmOverwrite.class.isAssignableFrom(entity.getClass())) {
			return;
		}

		OrmOverwrite etdmOverwrite = (OrmOverwrite) entity;

		setElementList.add("sy_update_time=" + sqlContext.toSet(etdmOverwrite.getUpdateTimestamp()));
		setElementList.add("sy_update_user_id=" + etdmOverwrite.getUpdateUserId());
		setElementList.add("sy_delete_time=" + sqlContext.toSet(etdmOverwrite.getDeleteTimestamp()));
		setElementList.add("sy_delete_user_id=" + etdmOverwrite.getDeleteUserId());
	}

	@Override
	public void setSetClause(SqlUpdateQuery updateQuery, Object entity) throws Exception {
		// 送られてきたEntityが自身の単位で処理するEntityでなかったら、処理をぬける。
		if (!OrmOverwrite.class.isAssignableFrom(entity.getClass())) {
			return;
		}

		OrmOverwrite etdmOverwrite = (OrmOverwrite) entity;

		// 更新日時
		updateQuery.addSetClause(new SqlSetClause("sy_update_time", etdmOverwrite.getUpdateTimestamp()));
		// 更新ユーザID
		updateQuery.addSetClause(new SqlSetClause("sy_update_user_id", etdmOverwrite.getUpdateUserId()));
		// 削除日時
		updateQuery.addSetClause(new SqlSetClause("sy_delete_time", etdmOverwrite.getDeleteTimestamp()));
		// 削除ユーザID
		updateQuery.addSetClause(new SqlSetClause("sy_delete_user_id", etdmOverwrite.getDeleteUserId()));
	}

	@Override
	public void setSetClause(List<String> setColumnList, Class entityClass) throws Exception {
		// 送られてきたEntityが自身の単位で処理するEntityでなかったら、処理をぬける。
		if (!OrmOverwrite.class.isAssignableFrom(entityClass)) {
			return;
		}
		// 更新日時
		setColumnList.add("sy_update_time");
		// 更新ユーザID
		setColumnList.add("sy_update_user_id");
		// 削除日時
		setColumnList.add("sy_delete_time");
		// 削除ユーザID
		setColumnList.add("sy_delete_user_id");
	}

	/**
	 * Each model field is compared against all four column names, and only those present in the
	 * model get a SET clause. Partial data therefore updates only the matching audit columns, and
	 * the model's field order decides the clause order.
	 */
	@Override
	public void setSetClause(SqlUpdateQuery updateQuery, OrmGeneralData generalData, Class entityClass) throws Exception {
		// 送られてきたEntityが自身の単位で処理するEntityでなかったら、処理をぬける。
		if (!OrmOverwrite.class.isAssignableFrom(entityClass)) {
			return;
		}

		for (int i = 0; i < generalData.getModel().getFieldCount(); i++) {
			MmdField mmdField = generalData.getModel().getField(i);
			Object value = generalData.getValue(i);
			if (mmdField.columnName.equals("sy_update_time")) {
				updateQuery.addSetClause(new SqlSetClause("sy_update_time", value));
			} else if (mmdField.columnName.equals("sy_update_user_id")) {
				updateQuery.addSetClause(new SqlSetClause("sy_update_user_id", value));
			} else if (mmdField.columnName.equals("sy_delete_time")) {
				updateQuery.addSetClause(new SqlSetClause("sy_delete_time", value));
			} else if (mmdField.columnName.equals("sy_delete_user_id")) {
				updateQuery.addSetClause(new SqlSetClause("sy_delete_user_id", value));
			}
		}
	}

	/**
	 * Timestamps map to TIMESTAMP and user ids to INTEGER. The four types must stay index-aligned
	 * with setSetClause(List, Class) and setValueList.
	 */
	@Override
	public void getJdbcTypes(List<Integer> sqlTypeList, Class entityClass) throws Exception {
		// 送られてきたEntityが自身の単位で処理するEntityでなかったら、処理をぬける。
		if (!OrmOverwrite.class.isAssignableFrom(entityClass)) {
			return;
		}
		// 更新日時
		sqlTypeList.add(Types.TIMESTAMP);
		// 更新ユーザID
		sqlTypeList.add(Types.INTEGER);
		// 削除日時
		sqlTypeList.add(Types.TIMESTAMP);
		// 削除ユーザID
		sqlTypeList.add(Types.INTEGER);
	}

	/**
	 * The same columnIndex holder is passed to all four calls. The calls follow the column order
	 * from setSetClause(List, Class) so that each value binds to the parameter for its own column.
	 */
	@Override
	public void setPreStmtValue(SqlContext sqlContext, PreparedStatement preStmt, BsInteger columnIndex, Object entity) throws Exception {
		// 送られてきたEntityが自身の単位で処理するEntityでなかったら、処理をぬける。
		if (!OrmOverwrite.class.isAssignableFrom(entity.getClass())) {
			return;
		}

		OrmOverwrite etdmOverwrite = (OrmOverwrite) entity;
		// 更新日時
		sqlContext.setPreStmtValue(preStmt, columnIndex, Types.TIMESTAMP, etdmOverwrite.getUpdateTimestamp());
		// 更新ユーザID
		sqlContext.setPreStmtValue(preStmt, columnIndex, Types.INTEGER, Integer.valueOf(etdmOverwrite.getUpdateUserId()));
		// 削除日時
		sqlContext.setPreStmtValue(preStmt, columnIndex, Types.TIMESTAMP, etdmOverwrite.getDeleteTimestamp());
		// 削除ユーザID
		sqlContext.setPreStmtValue(preStmt, columnIndex, Types.INTEGER, Integer.valueOf(etdmOverwrite.getDeleteUserId()));
	}

	@Override
	public void setValueList(List<Object> valueList, Object entity) throws Exception {
		// 送られてきたEntityが自身の単位で処理するEntityでなかったら、処理をぬける。
		if (!OrmOverwrite.class.isAssignableFrom(entity.getClass())) {
			return;
		}

		OrmOverwrite etdmOverwrite = (OrmOverwrite) entity;
		// 更新日時
		valueList.add(etdmOverwrite.getUpdateTimestamp());
		// 更新ユーザID
		valueList.add(Integer.valueOf(etdmOverwrite.getUpdateUserId()));
		// 削除日時
		valueList.add(etdmOverwrite.getDeleteTimestamp());
		// 削除ユーザID
		valueList.add(Integer.valueOf(etdmOverwrite.getDeleteUserId()));
	}

	@Override
	public void getSelectColumnName(List<String> columnNameList, String tableAlias, Class entityClass) throws Exception {
		// 送られてきたEntityが自身の単位で処理するEntityでなかったら、処理をぬける。
		if (!OrmOverwrite.class.isAssignableFrom(entityClass)) {
			return;
		}

		String tableAlias2 = SqlUtil.tableAliasToNotNull(tableAlias);
		// 更新日時
		columnNameList.add(tableAlias2 + "sy_update_time");
		// 更新ユーザID
		columnNameList.add(tableAlias2 + "sy_update_user_id");
		// 削除日時
		columnNameList.add(tableAlias2 + "sy_delete_time");
		// 削除ユーザID
		columnNameList.add(tableAlias2 + "sy_delete_user_id");
	}

	/**
	 * The four reads share one columnIndex object and follow the order in which
	 * getSelectColumnName emits columns, so the row must have been selected with those columns in
	 * that order.
	 */
	@Override
	public void setResultSet(DtsSession dtsSession, SqlResultSet rs, BsInteger columnIndex, Object entity) throws Exception {
		// 送られてきたEntityが自身の単位で処理するEntityでなかったら、処理をぬける。
		if (!OrmOverwrite.class.isAssignableFrom(entity.getClass())) {
			return;
		}

		OrmOverwrite etdmOverwrite = (OrmOverwrite) entity;
		// 更新日時
		etdmOverwrite.setUpdateTimestamp(rs.getCalendar(columnIndex));
		// 更新ユーザID
		etdmOverwrite.setUpdateUserId(rs.getInt(columnIndex));
		// 削除日時
		etdmOverwrite.setDeleteTimestamp(rs.getCalendar(columnIndex));
		// 削除ユーザID
		etdmOverwrite.setDeleteUserId(rs.getInt(columnIndex));
	}

	/**
	 * Stamps the update time and user before a write. There is no assignability check here: a
	 * non-OrmOverwrite entity throws ClassCastException at the cast, and a null one fails at
	 * getClass. Only a data id above zero counts as an existing row. An id of 0 or below leaves
	 * both fields untouched, while id 12 with userId 3 gets the current calendar from BsTimeUtil
	 * and update user 3. The delete fields are never changed here.
	 */
	public void preTrans(DtsSession dtsSession, int userId, String tableName, Object entity) throws Exception {
		entity.getClass();
		OrmOverwrite etdmOverwrite = (OrmOverwrite) entity;

		//既存データの場合のみ設定
		if (etdmOverwrite.getDataId() > 0) {
			etdmOverwrite.setUpdateTimestamp(BsTimeUtil.createCalendar());
			etdmOverwrite.setUpdateUserId(userId);
		}
	}
}
