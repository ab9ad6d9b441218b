/*
 * Reads and writes one site's key/value properties in wbsv_site_property through a single shared
 * instance. Both methods take the connection from the DtsSession passed in and close their
 * prepared statements in finally blocks, leaving the connection itself open for the caller.
 * Writing works as an update followed, when needed, by an insert for each key.
 */
package jp.co.talrilia.web.dao;

import java.util.LinkedHashMap;
import java.util.Map;

import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.sql.SqlConnection;
import jp.co.talrilia.sql.SqlPreparedStatement;
import jp.co.talrilia.sql.SqlResultSet;

/**
 * [DAO] Webサイトのプロパティ(wbsv_site_property)。
 * 1行が1つのキーと値で、(id, key_)が主キー。idはサイトID。
 */
public class WbsvSitePropertyDAO extends BsLoggableObject {

	/** テーブル名 */
	public static final String TABLE_NAME = "wbsv_site_property";

	/**
	 * Uses the holder-class idiom: the instance is created when getInstance first touches
	 * SingletonHolder, and class initialisation makes this thread-safe.
	 */
	private static final class SingletonHolder {
		private static final WbsvSitePropertyDAO instance = new WbsvSitePropertyDAO();
	}

	private WbsvSitePropertyDAO() {
	}

	/** インスタンス */
	public static WbsvSitePropertyDAO getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * サイトのプロパティをすべて取得する。
	 * @param dtsSession セッション
	 * @param siteId サイトID
	 * @return キーと値のマップ(キー順)。該当なしの場合は空のマップ
	 * @throws Exception
	 */
	public Map<String, String> getMap(DtsSession dtsSession, int siteId) throws Exception {
		Map<String, String> map = new LinkedHashMap<String, String>();

		// ORDER BY key_ together with the LinkedHashMap keeps the returned map in key order.
		String query = "SELECT key_, value_ FROM " + TABLE_NAME + " WHERE id = ? ORDER BY key_";
		getLogger().debug("query=" + query + " siteId=" + siteId);

		SqlConnection sqlConn = dtsSession.getConnection();
		SqlPreparedStatement ppst = sqlConn.prepareStatement(query);
		try {
			ppst.setInt(1, siteId);
			SqlResultSet rs = ppst.executeQuery();
			while (rs.next()) {
				// Keys are unique per site under the (id, key_) primary key, so put never
				// overwrites an earlier entry.
				map.put(rs.getString(1), rs.getString(2));
			}
			rs.close();
		} finally {
			ppst.close();
		}
		return map;
	}

	/**
	 * サイトのプロパティを登録・更新する。
	 * マップの各キーについて、行があれば値を更新し、なければ追加する。マップにないキーの行はそのまま残す。
	 * @param dtsSession セッション
	 * @param siteId サイトID
	 * @param propertyMap キーと値のマップ
	 * @return 更新・追加した件数
	 * @throws Exception
	 */
	public int putProperty(DtsSession dtsSession, int siteId, Map<String, String> propertyMap) throws Exception {
		int count = 0;
		// A null map does nothing and returns 0; an empty map also returns 0, but only after both
		// statements are prepared.
		if (propertyMap == null) {
			return count;
		}

		String updateQuery = "UPDATE " + TABLE_NAME + " SET value_ = ? WHERE id = ? AND key_ = ?";
		String insertQuery = "INSERT INTO " + TABLE_NAME + " (id, key_, value_) VALUES (?, ?, ?)";

		SqlConnection sqlConn = dtsSession.getConnection();
		SqlPreparedStatement ppstUpdate = sqlConn.prepareStatement(updateQuery);
		try {
			SqlPreparedStatement ppstInsert = sqlConn.prepareStatement(insertQuery);
			try {
				for (Map.Entry<String, String> entry : propertyMap.entrySet()) {
					ppstUpdate.setString(1, entry.getValue());
					ppstUpdate.setInt(2, siteId);
					ppstUpdate.setString(3, entry.getKey());
					int updated = ppstUpdate.executeUpdate();
					// Zero rows updated means the key is new for this site, so it is inserted with
					// the same value.
					if (updated == 0) {
						ppstInsert.setInt(1, siteId);
						ppstInsert.setString(2, entry.getKey());
						ppstInsert.setString(3, entry.getValue());
						updated = ppstInsert.executeUpdate();
					}
					// count sums the rows updated or inserted: keys a and b, with only a already
					// present, give 1 + 1 = 2.
					count += updated;
				}
			} finally {
				ppstInsert.close();
			}
		} finally {
			ppstUpdate.close();
		}
		getLogger().debug("putProperty:siteId=" + siteId + " count=" + count);
		return count;
	}
}
