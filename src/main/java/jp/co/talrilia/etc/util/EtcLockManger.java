package jp.co.talrilia.etc.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jp.co.talrilia.base.log.BsLoggableObject;

/**
 * マルチスレッド間のオブジェクトロック管理を行うクラス.
 */
public class EtcLockManger extends BsLoggableObject {

	/**
	 * ロック管理のholder.
	 */
	private static final class SingletonHolder {
		private static final EtcLockManger instance = new EtcLockManger();
	}

	/**
	 * ロック管理の取得.
	 */
	public static EtcLockManger getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * クラス名ーロックオブジェクトのマップ.
	 */
	private Map<String, Map> classEntityMap = new ConcurrentHashMap<String, Map>();
	

	/**
	 * ロックするオブジェクトの登録
	 *
	 * @param enetity  ロックするオブジェクト
	 * @param key      キー
	 * @return 登録済みのオブジェクト（未登録の場合はnull）
	 * @throws Exception 例外
	 */
	public <T> T check(T enetity, Object key) throws Exception {
		// Entries are grouped by the entity's runtime class name, so remove must be given that
		// same class.
		Map<Object, T> keyEntityMap = classEntityMap.computeIfAbsent(enetity.getClass().getName(),
				name -> new ConcurrentHashMap<Object, T>());
		T enetity2 = keyEntityMap.putIfAbsent(key, enetity);
		// First caller for a key registers its entity and gets null; later callers get the
		// registered entity back until remove is called. The check and put are one atomic
		// operation.
		if (enetity2 != null) {
		    this.getLogger().debug("Enetity does exists. key=" + key);			
		}
		return enetity2;
	}

	/**
	 * ロックオブジェクトの削除
	 *
	 * @param clazz    ロックするオブジェクトのクラス
	 * @param key      キー
	 * @param test     ログ出力用の値
	 * @return 削除したオブジェクト
	 * @throws Exception 例外
	 */
	public Object remove(Class clazz, Object key, Object test) throws Exception {
		Map keyEntityMap = classEntityMap.get(clazz.getName());
		if (keyEntityMap == null) {
		    this.getLogger().debug("Map does not exist. key=" + key + " class=" + clazz.getName());			
			return null;
		}
		Object enetity2 = keyEntityMap.remove(key);
		this.getLogger().debug("remove:key=" + key + " enetity=" + enetity2 + " test=" + test);				
		return enetity2;
	}	

}
