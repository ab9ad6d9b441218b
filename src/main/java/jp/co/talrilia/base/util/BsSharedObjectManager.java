package jp.co.talrilia.base.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jp.co.talrilia.base.core.BsLangUtil;
import jp.co.talrilia.base.log.BsLoggableObject;

/**
 * 共有オブジェクト管理クラスです.
 *
 */
@SuppressWarnings("all")
public class BsSharedObjectManager<K, V> extends BsLoggableObject implements AutoCloseable {

	//★マップ
	private Map<K, V> map = new ConcurrentHashMap<>();

	/**
	 * インスタンスを保持します.
	 */
	private static final class SingletonHolder {

		/** インスタンス. */
		private static final BsSharedObjectManager instance = new BsSharedObjectManager();
	}

	/**
	 * インスタンスを返します.
	 *
	 * @return インスタンス
	 */
	public static BsSharedObjectManager getInstance() {
		// The holder class is loaded on first call, so the shared instance is created lazily and
		// exactly once by class initialization.
		return SingletonHolder.instance;
	}

	/**
	 * Any caller may also build its own manager; such instances do not share entries with
	 * getInstance().
	 */
	public BsSharedObjectManager() {
		clear();
	}

	/**
	 * クリアします.
	 */
	public void clear() {
		//★マップクリア
		map.clear();
	}

	/**
	 * 保存します.
	 *
	 * @param key キー
	 * @param value 値
	 * @return 値
	 */
	public V put(K key, V value) {
		//★マップ保存
		return map.put(key, value);
	}

	/**
	 * 保存済みのオブジェクトを返します.
	 *
	 * @param key キー
	 * @return オブジェクト
	 */
	public V get(K key) {
		//★マップ取得
		return map.get(key);
	}

	/**
	 * 保存済みのオブジェクトを返します.
	 *
	 * @param key キー
	 * @param clazz 新規オブジェクトを作成するクラス
	 * @param create 新規作成するか
	 * @return オブジェクト
	 */
	public V get(K key, Class clazz, boolean create) throws Exception {
		// Lookup and creation are two separate steps, so two threads missing the same key can each
		// create an instance and the later put wins.
		V value = get(key);

		//★未作成なら
		if (value == null && create) {
			//★作る
			value = (V) BsReflectUtil.createInstance(clazz);
			put(key, value);
		}

		// Returns null when the key is absent and create is false.
		return value;
	}

	/**
	 * 保存済みのオブジェクトを返します.
	 *
	 * @param key キー
	 * @param className 新規オブジェクトを作成するクラス名
	 * @param create 新規作成するか
	 * @return オブジェクト
	 */
	public V get(K key, String className, boolean create) throws Exception {
		//★クラスを取得
		Class clazz = BsLangUtil.classForName(className);
		return get(key, clazz, create);
	}

	/**
	 * 保存済みのオブジェクトを返します.
	 *
	 * @param key キー
	 * @param create 新規作成するか(キー文字列がクラス名のオブジェクトを新規作成)
	 * @return オブジェクト
	 */
	public V get(K key, boolean create) throws Exception {
		// The key's toString() is taken as a class name, so a null key throws here.
		return get(key, key.toString(), create);
	}

	/**
	 * Mapからオブジェクトを取り除くと同時に返します.
	 *
	 * @param key キー
	 * @return オブジェクト
	 */
	public V remove(K key) {
		//★マップから取り除く
		return map.remove(key);
	}

	/**
	 * マップを返します.
	 *
	 * @return マップ
	 */
	public Map<K, V> getMap() {
		// This is the live backing map; changes through it are seen by every user of this manager.
		return map;
	}

	@Override
	public void close() throws Exception {
		// After close the map field is null, so any later call on this manager throws
		// NullPointerException.
		clear();
		//★マップnull化
		map = null;
	}
}
