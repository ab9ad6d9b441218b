/*
 * Runs a query on a session's connection and wraps the first column of the first row as a binary
 * stream.
 */
package jp.co.talrilia.module.arcv.dao;

import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.sql.SqlStatement;

/**
 * アーカイブ サーバー処理ヘルパークラス.<br>
 *
 */
public class ArcvServerUtil {

	private ArcvServerUtil() {
	}

	/**
	 * BINARY取得Helperクラス生成
	 * 
	 * @param dtsSession
	 * @param query
	 * @return
	 * @throws Exception
	 */
	public static ArcvBinaryHelper createBinaryHelper(DtsSession dtsSession, String query) throws Exception {
		ArcvBinaryHelper binaryHelper = null;
		// When a row is found, the statement and result set stay open inside the helper, because
		// the stream reads from them.
		SqlStatement stmt = dtsSession.getConnection().createStatement();
		try {
			SqlResultSet rs = stmt.executeQuery(query);
			// Only the first row is used; when there is no row, both are closed and null is
			// returned.
			if (rs.next()) {
				binaryHelper = new ArcvBinaryHelper();
				binaryHelper.stmt = stmt;
				binaryHelper.rs = rs;
				binaryHelper.is = rs.getBinaryStream(1);
			} else {
				rs.close();
				stmt.close();
			}
		} catch (Exception ex) {
			throw ex;
		}
		return binaryHelper;
	}

}
