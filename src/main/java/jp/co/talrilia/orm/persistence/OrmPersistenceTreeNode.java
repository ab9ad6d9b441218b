/*
 * Maps the parent_id and node_class_id columns for entities assignable to OrmTreeNode through each
 * SQL-building hook: SET text, SqlSetClause objects, column-name, JDBC-type and value lists,
 * prepared statement binding, SELECT columns and result-row reading. Non-matching entity types
 * return early and leave the passed lists and queries unchanged. Every method handles the two
 * columns in the order parent_id then node_class_id. This keeps lists built by separate calls
 * aligned and lets setResultSet read back exactly the columns getSelectColumnName produced.
 */
package jp.co.talrilia.orm.persistence;

import java.sql.PreparedStatement;
import java.sql.Types;
import java.util.List;

import jp.co.talrilia.base.core.BsInteger;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.orm.entity.OrmGeneralData;
import jp.co.talrilia.orm.entity.OrmTreeNode;
import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSetClause;
import jp.co.talrilia.sql.model.SqlUpdateQuery;

public class OrmPersistenceTreeNode extends OrmAbstractPersistence {
	@Override
	public void setSetClause(SqlContext sqlContext, List<String> setElementList, Object entity) throws Exception {
		// 送られてきたEntityが自身の単位で処理するEntityでなかったら、処理をぬける。
		if (!OrmTreeNode.class.isAssignableFrom(entity.getClass())) {
			return;
		}

		// Both values are concatenated as plain ints; a parent of 5 and a class of 2 give
		// "parent_id=5" and "node_class_id=2".
		OrmTreeNode etdmTreeNode = (OrmTreeNode) entity;
		setElementList.add("parent_id=" + etdmTreeNode.getParentId());
		setElementList.add("node_class_id=" + etdmTreeNode.getNodeClassId());
	}

	@Override
	public void setSetClause(SqlUpdateQuery updateQuery, Object entity) throws Exception {
		// 送られてきたEntityが自身の単位で処理するEntityでなかったら、処理をぬける。
		if (!OrmTreeNode.class.isAssignableFrom(entity.getClass())) {
			return;
		}

		OrmTreeNode etdmTreeNode = (OrmTreeNode) entity;
		updateQuery.addSetClause(new SqlSetClause("parent_id", etdmTreeNode.getParentId()));
		updateQuery.addSetClause(new SqlSetClause("node_class_id", etdmTreeNode.getNodeClassId()));
	}

	@Override
	public void setSetClause(List<String> setColumnList, Class entityClass) throws Exception {
		// 送られてきたEntityが自身の単位で処理するEntityでなかったら、処理をぬける。
		if (!OrmTreeNode.class.isAssignableFrom(entityClass)) {
			return;
		}
		setColumnList.add("parent_id");
		setColumnList.add("node_class_id");
	}

	@Override
	public void setValueList(List<Object> valueList, Object entity) throws Exception {
		// 送られてきたEntityが自身の単位で処理するEntityでなかったら、処理をぬける。
		if (!OrmTreeNode.class.isAssignableFrom(entity.getClass())) {
			return;
		}

		OrmTreeNode etdmTreeNode = (OrmTreeNode) entity;
		valueList.add(Integer.valueOf(etdmTreeNode.getParentId()));
		valueList.add(Integer.valueOf(etdmTreeNode.getNodeClassId()));
	}

	/**
	 * Both columns are INTEGER, one entry each, in the same parent-then-class order used by
	 * setSetClause(List, Class) and setValueList.
	 */
	@Override
	public void getJdbcTypes(List<Integer> sqlTypeList, Class entityClass) throws Exception {
		// 送られてきたEntityが自身の単位で処理するEntityでなかったら、処理をぬける。
		if (!OrmTreeNode.class.isAssignableFrom(entityClass)) {
			return;
		}
		sqlTypeList.add(Types.INTEGER);
		sqlTypeList.add(Types.INTEGER);
	}

	@Override
	public void setPreStmtValue(SqlContext sqlContext, PreparedStatement preStmt, BsInteger columnIndex, Object entity) throws Exception {
		// 送られてきたEntityが自身の単位で処理するEntityでなかったら、処理をぬける。
		if (!OrmTreeNode.class.isAssignableFrom(entity.getClass())) {
			return;
		}

		OrmTreeNode etdmTreeNode = (OrmTreeNode) entity;
		// parent_id
		sqlContext.setPreStmtValue(preStmt, columnIndex, Types.INTEGER, Integer.valueOf(etdmTreeNode.getParentId()));
		// node_class_id
		sqlContext.setPreStmtValue(preStmt, columnIndex, Types.INTEGER, Integer.valueOf(etdmTreeNode.getNodeClassId()));
	}

	/**
	 * Clauses are added only for model fields named exactly "parent_id" or "node_class_id", in the
	 * model's field order. A model with neither field adds nothing.
	 */
	@Override
	public void setSetClause(SqlUpdateQuery updateQuery, OrmGeneralData generalData, Class entityClass) throws Exception {
		// 送られてきたEntityが自身の単位で処理するEntityでなかったら、処理をぬける。
		if (!OrmTreeNode.class.isAssignableFrom(entityClass)) {
			return;
		}

		for (int i = 0; i < generalData.getModel().getFieldCount(); i++) {
			MmdField mmdField = generalData.getModel().getField(i);
			Object valueObject = generalData.getValue(i);
			if (mmdField.columnName.equals("parent_id")) {
				updateQuery.addSetClause(new SqlSetClause("parent_id", valueObject));
			} else if (mmdField.columnName.equals("node_class_id")) {
				updateQuery.addSetClause(new SqlSetClause("node_class_id", valueObject));
			}
		}
	}

	@Override
	public void getSelectColumnName(List<String> columnNameList, String tableAlias, Class entityClass) throws Exception {
		// 送られてきたEntityが自身の単位で処理するEntityでなかったら、処理をぬける。
		if (!OrmTreeNode.class.isAssignableFrom(entityClass)) {
			return;
		}

		String tableAlias2 = SqlUtil.tableAliasToNotNull(tableAlias);

		// parent_id
		columnNameList.add(tableAlias2 + "parent_id");
		// node_class_id
		columnNameList.add(tableAlias2 + "node_class_id");
	}

	/**
	 * Reads parent_id and then node_class_id through the shared columnIndex, matching
	 * getSelectColumnName's order. Swapping the two reads would store each value in the other
	 * property.
	 */
	@Override
	public void setResultSet(DtsSession dtsSession, SqlResultSet rs, BsInteger columnIndex, Object entity) throws Exception {
		// 送られてきたEntityが自身の単位で処理するEntityでなかったら、処理をぬける。
		if (!OrmTreeNode.class.isAssignableFrom(entity.getClass())) {
			return;
		}

		OrmTreeNode etdmTreeNode = (OrmTreeNode) entity;

		dtsSession.getSqlContext();

		// parent_id
		etdmTreeNode.setParentId(rs.getInt(columnIndex));
		// node_class_id
		etdmTreeNode.setNodeClassId(rs.getInt(columnIndex));
	}
}
