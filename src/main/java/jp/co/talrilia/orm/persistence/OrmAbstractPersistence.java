/*
 * Base implementation of OrmPersistence in which every method does nothing, so a subclass
 * overrides only the hooks it needs. The lists, statements, result sets and entities passed in
 * come back unchanged, and putEntity reports -1.
 */
package jp.co.talrilia.orm.persistence;

import java.sql.PreparedStatement;
import java.util.List;

import jp.co.talrilia.base.core.BsInteger;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.orm.entity.OrmGeneralData;
import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlUpdateQuery;

/**
 * <PRE>
 * 永続化クラスの基底クラス
 * </PRE>
 */
public class OrmAbstractPersistence extends BsLoggableObject implements OrmPersistence {

	/**
	 * Adds nothing to setElementList; the other setSetClause overloads likewise leave their
	 * arguments untouched.
	 */
	@Override
	public void setSetClause(SqlContext sqlContext, List<String> setElementList, final Object entity) throws Exception {
		// 処理なし
	}

	@Override
	public void setSetClause(SqlUpdateQuery updateQuery, final Object entity) throws Exception {
		// 処理なし
	}
	
	@Override
	public void setSetClause(List<String> columnNameList, Class entityClass) throws Exception {
		// 処理なし
	}

	@Override
	public void setValueList(List<Object> valueList, final Object entity) throws Exception {
		// 処理なし
	}
	
	@Override
	public void getJdbcTypes(List<Integer> typeList, Class entityClass) throws Exception {
		// 処理なし
	}
	
	/**
	 * Binds no parameters and leaves paramIndex unadvanced.
	 */
	@Override
	public void setPreStmtValue(SqlContext sqlContext, final PreparedStatement preStmt, final BsInteger paramIndex, final Object entity) throws Exception {
		// 処理なし
	}

	@Override
	public void setSetClause(SqlUpdateQuery updateQuery, OrmGeneralData generalData, Class entityClass) throws Exception {
		// 処理なし
	}
	
	@Override
	public void getSelectColumnName(List<String> columnNameList, String tableAlias, Class entityClass) throws Exception {
		// 処理なし
	}
	
	/**
	 * Reads nothing from rs; index and entity stay as they were.
	 */
	@Override
	public void setResultSet(final DtsSession dtsSession, final SqlResultSet rs, final BsInteger index, final Object entity) throws Exception {
		// 処理なし
	}

	/**
	 * Not an override; returns -1 without using dtsSession, columnNameList, values or entity.
	 */
	public int putEntity(final DtsSession dtsSession, final OrmPersistenceProxy persistenceProxy, final String tableName, 
			final List<String> columnNameList, final List<Object> values, final Object entity, boolean isInsertCheck) throws Exception {
		// 処理なし
		return -1;
	}
}
