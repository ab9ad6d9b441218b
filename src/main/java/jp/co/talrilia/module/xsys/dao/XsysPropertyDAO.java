/*
 * Reads and writes string key/value pairs in a two-column table (key_, value_) whose name is not
 * set by the constructor; XsysPropertyDAOManager.getDao sets it right after creating the DAO.
 * Writing one pair first runs an UPDATE and falls back to an INSERT only when no row matched, so
 * the same call both creates and changes a property. The map form repeats that for each entry.
 * Reading builds one SELECT, optionally filtered by key, and collects the rows into a new HashMap.
 */
package jp.co.talrilia.module.xsys.dao;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;

/**
 * プロパティDAO
 *
 */
public class XsysPropertyDAO extends OrmAbstractDAO {

	private static final class SingletonHolder {
		private static final XsysPropertyDAO instance = new XsysPropertyDAO();
	}
	
	/**
	 * コンストラクタ
	 */
	public XsysPropertyDAO() {
		super();
	}
	
	/**
	 * シングルトンオブジェクトを取得します。
	 * 
	 * @return XsysPropertyDAO
	 */
	public static XsysPropertyDAO getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * プロパティを登録します。
	 * 
	 * @param dtsSession
	 * @param key_ キー
	 * @param value_ 値
	 * @return 追加レコード数
	 * @throws Exception 
	 */
	public int put(DtsSession dtsSession, String key_, String value_) throws Exception {
		SqlContext sqlContext = dtsSession.getSqlContext();
		
		//
		// 更新を試みる
		//
		String sql = "UPDATE " + getTableName() + " SET value_ = " + sqlContext.toSet(value_) + " WHERE key_ " + sqlContext.toCondition_string("=", key_);
		// A count above zero means a row with this key already existed and now holds the new
		// value, so the insert is skipped.
		int updateRecCnt = SqlUtil.executeUpdate(dtsSession.getConnection(), sql);
		if (updateRecCnt > 0) {
			return updateRecCnt;
		}
		
		//
		// 追加
		//
		sql = "INSERT INTO " + getTableName() + " (key_, value_)"
	        + " VALUES ("
			+ sqlContext.toSet(key_)   +	","
			+ sqlContext.toSet(value_) +	")";
		// This point is reached only when the update touched no rows, and the result is the
		// insert's count.
		int insertRecCnt = SqlUtil.executeUpdate(dtsSession.getConnection(), sql);
		
		return insertRecCnt;
	}
	
	/**
	 * プロパティMapを登録します。
	 * 
	 * @param dtsSession
	 * @param propMap キー/値Map
	 * @throws Exception 
	 */
	public void put(DtsSession dtsSession, Map<String, String> propMap) throws Exception {
		for(Map.Entry<String, String> mapEntry : propMap.entrySet()) {
			put(dtsSession, mapEntry.getKey(), mapEntry.getValue());
		}
	}
	
	/**
	 * プロパティMapを取得します。
	 * 
	 * @param dtsSession
	 * @param keyCollection キーコレクション
	 * @return プロパティ値Map
	 * @throws Exception 
	 */
	public Map<String, String> getMap(DtsSession dtsSession, Collection<String> keyCollection) throws Exception {
		String sql = "SELECT key_, value_ FROM " + getTableName();
		
		// With no keys given, the WHERE clause is left off and every property in the table is
		// returned.
		if (!BsCollectionUtil.isEmpty(keyCollection)) {
			// 指定キーのプロパティを検索する
			String[] keyArray = keyCollection.stream().toArray(String[]::new);
			
			SqlContext sqlContext = dtsSession.getSqlContext();
			sql += " WHERE key_ IN (" + sqlContext.toCommaEnumeration(false, keyArray) + ")";
		}

		// 結果Mapを取得
		Map<String, String> propMap = new HashMap<String, String>();
		SqlUtil.getValueAsMap(dtsSession.getConnection(), sql, 1, 2, propMap);
		
		return propMap;
	}
}
