/*
 * Looks up the Japanese name (name_ja) for a row of the isom_iso3166 table by its two-letter code,
 * using one shared DAO instance. The session's SqlContext renders the WHERE condition, and the
 * query runs on a statement from the session's connection. That statement is closed in finally
 * whether the query succeeds or throws.
 */
package jp.co.talrilia.module.iso.dao;

import jp.co.talrilia.base.core.BsInteger;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.sql.SqlStatement;
import jp.co.talrilia.sql.context.SqlContext;

public class Isom3166DAO extends OrmAbstractDAO {

	/**
	 * The instance is created the first time getInstance touches this holder class, and JVM class
	 * initialisation ensures it is created once.
	 */
	private static final class SingletonHolder {
		private static final Isom3166DAO instance = new Isom3166DAO();
	}

	private Isom3166DAO() {
	}

	public static Isom3166DAO getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * Returns name_ja from the first matching row, or null when no row matches.
	 */
	public String getNameJaByTwoLetter(DtsSession dtsSession,String two_letter) throws Exception {
		SqlContext sqlContext = dtsSession.getSqlContext();

		String resValue = null;

		StringBuilder query = new StringBuilder();
		query.append(
		new StringBuilder(" SELECT iso_no,name_ja")
		.append(" FROM isom_iso3166")
		.append(" WHERE two_letter")
		.append(sqlContext.toCondition_string( "=", two_letter ))
		.toString());

		SqlStatement stmt = dtsSession.getConnection().createStatement();
		try {
			SqlResultSet rs = stmt.executeQuery( query.toString() );

			if ( rs.next() ) {
				// Both getters receive the same BsInteger, so getString reads the column that
				// follows iso_no in the SELECT list.
				BsInteger columnIndex = new BsInteger();
				// iso_no is read only to advance the column index
				rs.getInt(columnIndex);
				resValue = rs.getString(columnIndex);
			}
			rs.close();
		}
		catch ( Exception ex ) {
			throw ex;
		}
		finally {
			// The statement is closed here so it is released even when executeQuery or a getter
			// throws.
			stmt.close();
		}

		return resValue;
	}
}
