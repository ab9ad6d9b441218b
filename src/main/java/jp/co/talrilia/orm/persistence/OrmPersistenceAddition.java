/*
 * Writes entities whose rows are linked through sy_oid and sy_noid, with sy_noid holding the
 * sy_oid of the row that replaced it. Every column hook adds sy_noid, sy_timestamp and sy_user_id,
 * in that order, so names, types and values built by separate calls line up by position. putEntity
 * asks preTrans whether a new object id is needed. It then builds one SET list from the proxy's
 * common columns plus the caller's columns and runs an INSERT, or an UPDATE keyed on sy_oid.
 * logicalDeleted copies a row under a new sy_oid with sy_noid -9, then points the original row's
 * sy_noid at the copy.
 */
package jp.co.talrilia.orm.persistence;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.List;

import jp.co.talrilia.base.core.BsInteger;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.log.BsLogger;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.mmd.MmdModel;
import jp.co.talrilia.base.mmd.MmdUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.orm.dao.OrmSequenceDAO;
import jp.co.talrilia.orm.entity.OrmAddition;
import jp.co.talrilia.orm.entity.OrmEntityId;
import jp.co.talrilia.orm.entity.OrmGeneralData;
import jp.co.talrilia.sql.SqlConnection;
import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.sql.SqlStatement;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSetClause;
import jp.co.talrilia.sql.model.SqlUpdateQuery;
import jp.co.talrilia.sql.model.SqlWhereElement;

public class OrmPersistenceAddition extends OrmAbstractPersistence {
	boolean copyFlag = false;
	
	@Override
	public void setSetClause(SqlContext sqlContext, List<String> setElementList, Object entity) throws Exception {
		// Entities that are not OrmAddition leave setElementList unchanged.
		if(OrmAddition.class.isAssignableFrom(entity.getClass()) == false) return;
		
		OrmAddition etdmAddition = (OrmAddition)entity;
		// sy_noid and sy_user_id are appended as plain numbers; only the timestamp goes through
		// sqlContext.toSet.
		setElementList.add("sy_noid=" + etdmAddition.getNoid()); //$NON-NLS-1$
		setElementList.add("sy_timestamp=" + sqlContext.toSet(etdmAddition.getAddTimestamp())); //$NON-NLS-1$
		setElementList.add("sy_user_id=" + etdmAddition.getAddUserId()); //$NON-NLS-1$
	}

	@Override
	public void setSetClause(SqlUpdateQuery updateQuery, Object entity) throws Exception {
		if(OrmAddition.class.isAssignableFrom(entity.getClass()) == false) return;

		OrmAddition etdmAddition = (OrmAddition)entity;
		updateQuery.addSetClause(new SqlSetClause("sy_noid", etdmAddition.getNoid())); //$NON-NLS-1$
		updateQuery.addSetClause(new SqlSetClause("sy_timestamp", etdmAddition.getAddTimestamp())); //$NON-NLS-1$
		updateQuery.addSetClause(new SqlSetClause("sy_user_id", etdmAddition.getAddUserId())); //$NON-NLS-1$
	}

	@Override
	public void setSetClause(List<String> setColumnList, Class entityClass) throws Exception {
		if(OrmAddition.class.isAssignableFrom(entityClass) == false) return;

		setColumnList.add("sy_noid"); //$NON-NLS-1$
		setColumnList.add("sy_timestamp"); //$NON-NLS-1$
		setColumnList.add("sy_user_id"); //$NON-NLS-1$
	}

	@Override
	public void setValueList(List<Object> valueList, Object entity) throws Exception {
		if(OrmAddition.class.isAssignableFrom(entity.getClass()) == false) return;
		
		OrmAddition etdmAddition = (OrmAddition)entity;
		valueList.add(etdmAddition.getNoid());
		valueList.add(etdmAddition.getAddTimestamp());
		valueList.add(etdmAddition.getAddUserId());
	}

	@Override
	public void getJdbcTypes(List<Integer> sqlTypeList, Class entityClass) throws Exception {
		if(OrmAddition.class.isAssignableFrom(entityClass) == false) return;
		
		// Order must match the column lists: INTEGER, TIMESTAMP, INTEGER.
		sqlTypeList.add(Types.INTEGER);			//sy_noid
		sqlTypeList.add(Types.TIMESTAMP);		//sy_timestamp
		sqlTypeList.add(Types.INTEGER);			//sy_user_id
	}

	@Override
	public void setPreStmtValue(SqlContext sqlContext, PreparedStatement preStmt, BsInteger columnIndex, Object entity) throws Exception {
		if(OrmAddition.class.isAssignableFrom(entity.getClass()) == false) return;
		
		OrmAddition etdmAddition = (OrmAddition)entity;
		// All three bindings share one columnIndex object, so their order fixes which parameter
		// each value lands on.
		sqlContext.setPreStmtValue(preStmt, columnIndex, Types.INTEGER, etdmAddition.getNoid()); //sy_noid
		sqlContext.setPreStmtValue(preStmt, columnIndex, Types.TIMESTAMP, etdmAddition.getAddTimestamp()); //sy_timestamp
		sqlContext.setPreStmtValue(preStmt, columnIndex, Types.INTEGER, etdmAddition.getAddUserId()); //sy_user_id
	}
	
	@Override
	public void setSetClause(SqlUpdateQuery updateQuery, OrmGeneralData generalData, Class entityClass) throws Exception {
		if(OrmAddition.class.isAssignableFrom(entityClass) == false) return;
		
		for(int ii=0; ii < generalData.getModel().getFieldCount(); ii++)
		{
			MmdField mmdField = generalData.getModel().getField(ii);
			Object valueObject = generalData.getValue(ii);
			// Matching is exact and case-sensitive, and each value comes from the same field
			// index. Fields with other names are left to other handlers.
			if(mmdField.columnName.equals("sy_noid")) //$NON-NLS-1$
				updateQuery.addSetClause(new SqlSetClause("sy_noid", valueObject)); //$NON-NLS-1$
			else if(mmdField.columnName.equals("sy_timestamp")) //$NON-NLS-1$
				updateQuery.addSetClause(new SqlSetClause("sy_timestamp", valueObject)); //$NON-NLS-1$
			else if(mmdField.columnName.equals("sy_user_id")) //$NON-NLS-1$
				updateQuery.addSetClause(new SqlSetClause("sy_user_id", valueObject)); //$NON-NLS-1$
		}
	}
	
	@Override
	public void getSelectColumnName(List<String> columnNameList, String tableAlias, Class entityClass) throws Exception {
		if(OrmAddition.class.isAssignableFrom(entityClass) == false) return;

		String tableAlias2 = SqlUtil.tableAliasToNotNull(tableAlias);
		columnNameList.add(tableAlias2 + "sy_noid"); //$NON-NLS-1$
		columnNameList.add(tableAlias2 + "sy_timestamp"); //$NON-NLS-1$
		columnNameList.add(tableAlias2 + "sy_user_id"); //$NON-NLS-1$
	}
	
	@Override
	public void setResultSet(DtsSession dtsSession, SqlResultSet rs, BsInteger columnIndex, Object entity) throws Exception
	{
		if(OrmAddition.class.isAssignableFrom(entity.getClass()) == false) return;

		OrmAddition etdmAddition = (OrmAddition)entity;
		SqlContext sqlContext = dtsSession.getSqlContext();
		
		// Reads use the same order as getSelectColumnName, through the shared columnIndex.
		etdmAddition.setNoid(rs.getInt(columnIndex)); //sy_noid
		etdmAddition.setAddTimestamp(rs.getCalendar(columnIndex)); //sy_timestamp
		etdmAddition.setAddUserId(rs.getInt(columnIndex)); //sy_user_id
	}

	/**
	 * Returns the row count from whichever INSERT or UPDATE ran. With doInsertCheck false,
	 * preTrans is skipped and the entity is always inserted with the ids it already carries.
	 */
	@Override
	public int putEntity(DtsSession dtsSession, OrmPersistenceProxy persistenceProxy, String tableName, List<String> columnList, List<Object> valueList, Object entity, boolean doInsertCheck) throws Exception
	{
		SqlContext sqlContext = dtsSession.getSqlContext();
		Class entityClass = entity.getClass();
		OrmAddition etdmAddition = (OrmAddition)entity;
		
		//sequence number
		boolean doInsert = false;
		if(doInsertCheck == true)
		{
			// preTrans runs before the SET phrase is built, so the ids and timestamp it assigns
			// are already on the entity when it reaches createCommonSetPhrase.
			doInsert = preTrans(dtsSession, etdmAddition.getAddUserId(), tableName, entity);
		}else{
			doInsert = true;
		}
		
		SqlUpdateQuery updateQuery = new SqlUpdateQuery();
		updateQuery.tableName = tableName;
		
		//共通カラムのSetPhraseを作成する
		persistenceProxy.createCommonSetPhrase(updateQuery, entity);
		
		// SetPhraseを作成する
		for(int cc=0; cc < columnList.size(); cc++)
		{
			// Columns and values are paired by index. valueList needs at least as many entries as
			// columnList, or get throws IndexOutOfBoundsException.
			Object value = valueList.get(cc);
			SqlSetClause setClause = new SqlSetClause(columnList.get(cc), value);
			updateQuery.addSetClause(setClause);
		}
		
		int updateCount = 0;
		if(doInsert == true)
		{
			//データ挿入
			String query = sqlContext.buildInsertQuery(updateQuery);
			SqlStatement stmt = dtsSession.getConnection().createStatement();
			try{
				updateCount = stmt.executeUpdate(query);
			}catch(Exception ex){
				// The failing INSERT text is logged before rethrowing, and the statement is still
				// closed in finally.
				BsLogUtil.error("error:query=" + query); //$NON-NLS-1$
				throw ex;
			}finally{
				stmt.close();
			}
		}else{
			//データ更新
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			// Rows are matched on sy_oid alone; e.g. object id 10 gives WHERE sy_oid=10.
			whereElement.setFormula("sy_oid="+etdmAddition.getObjectId()); //$NON-NLS-1$
			updateQuery.getWhereElementList().add(whereElement);
			
			String sql = sqlContext.buildUpdateQuery(updateQuery);
			SqlStatement stmt = dtsSession.getConnection().createStatement();
			try{
				updateCount = stmt.executeUpdate(sql);
				// No row had that sy_oid, so the same SET list is written as a new row, and
				// updateCount then reports the insert.
				if(updateCount <= 0)
				{
					//insertする
					sql = sqlContext.buildInsertQuery(updateQuery);
					updateCount = stmt.executeUpdate(sql);
				}
			}catch (Exception ex) {
				// This path logs at debug level, while the insert path logs at error level.
				BsLogUtil.debug("error:sql=" + sql); //$NON-NLS-1$
				throw ex;
			}finally{
				stmt.close();
			}
		}
		
		return updateCount;
	}

	/**
	 * Returns true only when a new sy_oid was assigned. The cast throws for entities that are not
	 * OrmAddition.
	 */
	public boolean preTrans(DtsSession dtsSession, int userId, String tableName, Object entity) throws Exception
	{
		SqlContext sqlContext = dtsSession.getSqlContext();
		Class entityClass = entity.getClass();
		OrmAddition etdmAddition = (OrmAddition)entity;
		
		boolean isInsert = false;
		// Example: object id 10, and the sequence yields 11. Row 10 gets sy_noid=11, the entity
		// takes oid 11 and noid -1, and putEntity inserts it as a new row.
		if(etdmAddition.isAddition())
		{
			//sequence number
			String dataName = MmdUtil.createTableColumnName(tableName, "sy_oid"); //$NON-NLS-1$
			long newObjectId = OrmSequenceDAO.getInstance().generateNumber(dtsSession, dataName);
			updateNextObjectId(dtsSession, tableName, etdmAddition.getObjectId(), newObjectId);
			etdmAddition.setObjectId(newObjectId); //sy_oidセット
			etdmAddition.setNoid(-1); //sy_noidセット

			//timestamp
			etdmAddition.setAddTimestamp(BsTimeUtil.createCalendar()); //sy_timestampセット

			//user_id
			if(userId > 0)
				etdmAddition.setAddUserId(userId); //sy_user_idセット
			
			isInsert = true;
		}else if(etdmAddition.getObjectId() <= 0){
			//sequence number
			String dataName = MmdUtil.createTableColumnName(tableName, "sy_oid"); //$NON-NLS-1$
			long newObjectId = OrmSequenceDAO.getInstance().generateNumber(dtsSession, dataName);
			etdmAddition.setObjectId(newObjectId); //sy_oidセット
			etdmAddition.setNoid(-1); //sy_noidセット
			
			isInsert = true;
		}

		//timestamp
		etdmAddition.setAddTimestamp(BsTimeUtil.createCalendar()); //sy_timestampセット
		
		//etid
		if(OrmEntityId.class.isAssignableFrom(entityClass)){
			OrmEntityId etdmEntityId = (OrmEntityId)entity;
			// An entity id is drawn, from the sequence named from the table and "id", only when
			// none is set (zero or less).
			if(etdmEntityId.getEntityId() <= 0)
			{
				long newEntityId = OrmSequenceDAO.getInstance().generateNumber(dtsSession, MmdUtil.createTableColumnName(tableName, "id")); //$NON-NLS-1$
				etdmEntityId.setEntityId(newEntityId);
			}
		}
		
		return isInsert;
	}
	
	public static int updateNextObjectId(DtsSession dtsSession, String tableName, long oid, long noid) throws Exception
	{
	    // The SQL text is built by concatenation, inserting tableName as given and both ids as
	    // numbers. The result is whatever SqlUtil.executeUpdate returns.
	    String query = "UPDATE " + tableName + " SET " + "sy_noid" + "=" + noid + " WHERE " + "sy_oid" + "=" + oid; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$//$NON-NLS-4$//$NON-NLS-5$
		return SqlUtil.executeUpdate(dtsSession.getConnection(), query);
	}
	
	/**
	 * 指定OIDの行を削除済みの行として新しいOIDで複製し、元の行のsy_noidを更新する
	 */
	public static int logicalDeleted(DtsSession dtsSession, String tableName, long oid, int userid, BsLogger logger) throws Exception
	{
		SqlContext sqlContext = dtsSession.getSqlContext();
	    SqlConnection sqlConn = dtsSession.getConnection();
	    int resValue = 0;
	    
	    //SELECT文作成
	    MmdModel mmdModel = sqlContext.createModelMetaData(sqlConn, tableName, true);
	    StringBuilder selectQuery = new StringBuilder();
	    selectQuery.append(sqlContext.createSelectQuery(mmdModel));
	    selectQuery.append(" WHERE sy_oid=" + oid); //$NON-NLS-1$
	    
	    //INSERT文作成
	    String insertSql = sqlContext.createInsertQueryForPrepareStatement(mmdModel);
	    
	    //データ取得
    	int dataCount = 0;
	    SqlStatement stmt = dtsSession.getConnection().createStatement();
	    try{
		    ResultSet rs = stmt.executeQuery(selectQuery.toString());
		    ResultSetMetaData rsmd = rs.getMetaData();
		   
		    //データ挿入
		    PreparedStatement ppst = sqlConn.prepareStatement(insertSql);
		    
		    try{
			    // Only the first matching row is copied. With no match, nothing is inserted or
			    // updated and 0 is returned.
			    if(rs.next()){
			    	dataCount++;

			    	//sequence number
					String sequenceName = MmdUtil.createTableColumnName(tableName, "sy_oid"); //$NON-NLS-1$
					long newOid = OrmSequenceDAO.getInstance().generateNumber(dtsSession, sequenceName);
			    	
			    	for(int i=0; i < rsmd.getColumnCount(); i++){
			    		// JDBC indexes start at 1. The same index addresses both the result column
			    		// and the insert parameter.
			    		int columnIndex = i+1;
			    		String columnName = rsmd.getColumnName(columnIndex);
			    		int sqlTypeId = rsmd.getColumnType(columnIndex);
			    		
			    		//データコピー
			    		if(BsStringUtil.equalsIgnoreCase(columnName, "sy_oid")){ //$NON-NLS-1$
			    			// The new oid is narrowed to the column's type, and Java narrowing
			    			// wraps values beyond the int or short range. Any other type raises
			    			// SQLException, which is logged below and rethrown.
			    			if(sqlTypeId == Types.BIGINT)
			    				ppst.setObject(columnIndex, newOid);
			    			else if(sqlTypeId == Types.INTEGER)
			    				ppst.setObject(columnIndex, (int)newOid);
			    			else if(sqlTypeId == Types.SMALLINT)
			    				ppst.setObject(columnIndex, (short)newOid);
			    			else{
			    				String msg = "Not supported SQL Type. " + sqlTypeId; //$NON-NLS-1$
			    				throw new SQLException(msg);
			    			}
			    		}
			    		else if(BsStringUtil.equalsIgnoreCase(columnName, "sy_noid")){ //$NON-NLS-1$
			    			// The copy is marked with sy_noid -9. It takes the current time and
			    			// the acting userid, and every other column is copied by type.
			    			ppst.setObject(columnIndex, -9);
			    		}
			    		else if(BsStringUtil.equalsIgnoreCase(columnName, "sy_timestamp")){ //$NON-NLS-1$
			    			ppst.setObject(columnIndex, new java.sql.Timestamp(System.currentTimeMillis()));
			    		}
			    		else if(BsStringUtil.equalsIgnoreCase(columnName, "sy_user_id")){ //$NON-NLS-1$
			    			ppst.setObject(columnIndex, userid);
			    		}
			    		else{
			    			//データ種別に応じた値をコピーする
			    			sqlContext.copyRow(rs, columnIndex, sqlContext, ppst, columnIndex, sqlTypeId, null, logger);
			    		}
			    	}
		            //固定値は以下のとおり
		            //sy_noid = -9
		            //sy_timestamp = 現在時間
		            //sy_user_id = 操作したユーザーのID
		            
		            ppst.executeUpdate();
		            
		            // Example: oid 10 copied as 11 gives UPDATE t SET sy_noid=11 WHERE sy_oid=10.
		            // This runs only after the copy's INSERT succeeds.
		            updateNextObjectId(dtsSession, tableName, oid, newOid);
			    }
		    }catch(Exception ex){
		    	// Both statements are logged at error level so a failed copy can be traced. ppst
		    	// is closed in finally either way.
		    	logger.error("selectQuery=" + selectQuery); //$NON-NLS-1$
		    	logger.error("insertSql=" + insertSql); //$NON-NLS-1$
		    	throw ex;
		    }finally{
				ppst.close();
		    }
	    }catch(Exception ex){
	    	throw ex;
	    }finally{
	    	stmt.close();
	    }

	    // The result is 1 when a row was copied and 0 when none matched.
	    return dataCount;
	}
	/**
	 * Uses -1 as the sy_user_id written on the copy.
	 */
	public static int logicalDeleted(DtsSession dtsSession, String tableName, long oid, BsLogger logger) throws Exception {
		return logicalDeleted(dtsSession, tableName, oid, -1, logger);
	}
}
