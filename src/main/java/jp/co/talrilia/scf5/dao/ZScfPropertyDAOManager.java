/*
 * Hands out one integer-key property DAO per table name: the first request for a name creates a
 * DAO bound to that table and caches it in a concurrent map, and later requests get the same
 * instance.
 */
package jp.co.talrilia.scf5.dao;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 整数キーのプロパティDAO(item_id, index_, value_)をテーブル名ごとに管理するクラス
 *
 */
public class ZScfPropertyDAOManager {

	/**
	 * コンストラクタ
	 */
	private ZScfPropertyDAOManager() {

	}

    /**
     * シングルトン インスタンス管理クラス
     */
    private final static class SingletonHolder {
        private final static ZScfPropertyDAOManager instance = new ZScfPropertyDAOManager();
    }

    /**
     * インスタンス取得
     *
     * @return インスタンス
     */
    public static ZScfPropertyDAOManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * プロパティDAOを保持するマップ
     */
    private Map<String, ScfAbstractIntPropertyDAO> daoMap = new ConcurrentHashMap<String, ScfAbstractIntPropertyDAO>();

    /**
     * 指定されたテーブル名のDAOを取得する。初回に作成して、以後は同じDAOを返す。
     * @param tableName テーブル名
     * @return DAO
     */
    public ScfAbstractIntPropertyDAO getDao(String tableName) throws Exception {
        // computeIfAbsent runs the factory at most once per name even with concurrent callers, so
        // getDao("x") twice returns one object; a null name throws NullPointerException because
        // ConcurrentHashMap rejects null keys.
        return daoMap.computeIfAbsent(tableName, name -> {
            ScfAbstractIntPropertyDAO dao = new ScfAbstractIntPropertyDAO();
            dao.setTableName(name);
            return dao;
        });
    }
}
