/*
 * Maps rows of the table set in the constructor into MmdxQuery objects, and writes them through
 * the persistence proxy. The two String-based readers run caller-supplied SQL on a plain statement
 * and fill each row with getPersistenceProxy().getEntity. The id lookup builds its own SELECT and
 * then delegates to the single-row reader.
 */
package jp.co.talrilia.module.mmdx.dao;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.mmdx.model.MmdxQuery;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.sql.SqlStatement;
import jp.co.talrilia.sql.context.SqlContext;

public class MmdxQueryDAO extends OrmAbstractDAO<MmdxQuery>{
	private static final class SingletonHolder {
		private static final MmdxQueryDAO instance = new MmdxQueryDAO();
	}

	private MmdxQueryDAO() {
		super(new MmdxQuery[0]);
		setTableName("z901_qurey");
	}

	public static MmdxQueryDAO getInstance() {
    	return SingletonHolder.instance;
	}
	/**
	 * Writing goes entirely through the persistence proxy's putEntitys_3, which is given the
	 * tableName field.
	 */
	public void putQueryModel(DtsSession dtsSession, MmdxQuery queryModel) throws Exception{
		getPersistenceProxy().putEntitys_3(dtsSession, tableName, queryModel);
	}

	/**
	 * Maps only the first result row and returns null when the query yields none. The statement is
	 * closed in finally on both normal and exceptional exit.
	 */
	public MmdxQuery getQueryModel(DtsSession dtsSession, String query) throws Exception {

		MmdxQuery queryModel = null;
		SqlStatement stmt = dtsSession.getConnection().createStatement();

		try{
			SqlResultSet rs = stmt.executeQuery(query);
			if (rs.next()) {
				queryModel = new MmdxQuery();
				getPersistenceProxy().getEntity(dtsSession, rs, queryModel);
			}
			rs.close();
		}catch (Exception ex){
			throw ex;
		}finally{
			stmt.close();
		}

		return queryModel;
	}

	/**
	 * Every row becomes a new MmdxQuery, and an empty result gives an empty list rather than null.
	 */
	public List<MmdxQuery> getQueryModelList(DtsSession dtsSession, String query) throws Exception {

		List<MmdxQuery> queryModelList = new ArrayList<MmdxQuery>();

		SqlStatement stmt =  dtsSession.getConnection().createStatement();

		try{
			SqlResultSet rs = stmt.executeQuery(query);
			while (rs.next()) {
				MmdxQuery queryModel = new MmdxQuery();

				getPersistenceProxy().getEntity(dtsSession, rs, queryModel);

				queryModelList.add(queryModel);
			}
			rs.close();
		}catch (Exception ex){
			throw ex;
		}finally{
			stmt.close();
		}

		return queryModelList;
	}

	/**
	 * Selects the proxy's column phrase for the entity class and filters on id. For example,
	 * cutOffId 7 appends id with the SqlContext's "=" condition for 7, and the result is null when
	 * no row matches.
	 */
	public MmdxQuery getQueryModel(DtsSession dtsSession, int cutOffId) throws Exception {

		SqlContext sqlContext = dtsSession.getSqlContext();

		StringBuilder sql = new StringBuilder();

		sql.append("SELECT ").append(getPersistenceProxy().createSelectColumnPhrase(getEntityClass())).append(" FROM ").append(getTableName());
		sql.append(" WHERE ");
		sql.append("id").append(sqlContext.toCondition("=", Integer.valueOf(cutOffId)));

		return getQueryModel(dtsSession, sql.toString());
	}

}
