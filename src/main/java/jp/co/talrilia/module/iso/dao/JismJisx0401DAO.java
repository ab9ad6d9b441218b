/*
 * Loads every prefecture name from jism_jisx0401, ordered by id, into a list the caller passes in,
 * through a lazily created singleton. Names are appended, so entries already in the caller's list
 * are kept ahead of them.
 */
package jp.co.talrilia.module.iso.dao;

import java.util.List;

import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.sql.SqlStatement;

public class JismJisx0401DAO extends OrmAbstractDAO {

	private static final class SingletonHolder {
		private static final JismJisx0401DAO instance = new JismJisx0401DAO();
	}

	private JismJisx0401DAO() {
	}

	public static JismJisx0401DAO getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * 都道府県リスト取得
	 * @param dtsSession
	 * @param prefList
	 * @return true on success
	 */
	public boolean getPrefectureList(DtsSession dtsSession,List<String> prefList) throws Exception {
		dtsSession.getSqlContext();

		String query =
		"SELECT "
		+ " name"
		+ " FROM jism_jisx0401"
		+ " ORDER BY id"
		;

		boolean resValue = false;

		SqlStatement stmt = dtsSession.getConnection().createStatement();
		try {
			SqlResultSet rs = stmt.executeQuery( query.toString() );
			while ( rs.next() ) {
				// Column 1 is the only selected column, name, and rows arrive in id order.
				prefList.add(rs.getString(1));
			}
			resValue = true;
			rs.close();
		}
		catch ( Exception ex ) {
			throw ex;
		}
		finally {
			stmt.close();
		}

		return resValue;
	}
}
