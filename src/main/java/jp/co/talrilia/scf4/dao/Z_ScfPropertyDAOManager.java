/*
 * Keeps one ScfAbstractPropertyDAO per table name in a concurrent map on a singleton. getDao
 * builds, names and stores a DAO the first time a table name is asked for, and returns the stored
 * one after that.
 */
package jp.co.talrilia.scf4.dao;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * プロパティDAO管理クラス
 *
 */
public class Z_ScfPropertyDAOManager {

	/**
	 * コンストラクタ
	 */
	private Z_ScfPropertyDAOManager() {

	}

    /**
     * シングルトン インスタンス管理クラス
     */
    private final static class SingletonHolder {
        private final static Z_ScfPropertyDAOManager instance = new Z_ScfPropertyDAOManager();
    }

    /**
     * インスタンス取得
     *
     * @return インスタンス
     */
    public static Z_ScfPropertyDAOManager getInstance() {
        return SingletonHolder.instance;
    };

    /**
     * プロパティDAOを保持するマップ
     */
    private Map<String, ScfAbstractPropertyDAO> daoMap = new ConcurrentHashMap<String, ScfAbstractPropertyDAO>();

    /**
     * 指定されたテーブル名のDAOを取得する。
     * @param tableName テーブル名
     * @return DAO
     */
    public ScfAbstractPropertyDAO getDao(String tableName) throws Exception {
        // ConcurrentHashMap rejects null keys, so a null tableName throws NullPointerException
        // here.
        ScfAbstractPropertyDAO dao = daoMap.get(tableName);
        if (dao == null) {
            dao = new ScfAbstractPropertyDAO();
            // The table name is set before the put, so every DAO in the map already carries its
            // table.
            dao.setTableName(tableName);
            daoMap.put(tableName, dao);
        }
        return dao;
    }
}
