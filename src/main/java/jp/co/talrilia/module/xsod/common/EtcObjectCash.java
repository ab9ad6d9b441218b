/*
 * Generic keyed cache that holds its entries in a UrlCache created with the given maxElement,
 * wrapped by Collections.synchronizedMap. get and remove take Comparable keys rather than K.
 */
package jp.co.talrilia.module.xsod.common;

import java.util.Collections;
import java.util.Map;

import jp.co.talrilia.base.log.BsLoggableObject;

/**
 * EtcObjectCash
 */
public class EtcObjectCash<K, V> extends BsLoggableObject {

	/**
	 * オブジェクトを保持するマップ
	 */
	private Map<K, V> objectMap;

	/**
	 * コンストラクタ
	 * @param maxElement キャッシュの容量
	 */
	public EtcObjectCash(int maxElement) {
		// synchronizedMap makes each single call atomic, but a get followed by a put, as in
		// EtcFileCash.getData, is not atomic as a pair, so two threads may both load the same
		// entry.
		objectMap = Collections.synchronizedMap(new UrlCache<K, V>(maxElement));
	}

	public V put(K key, V object) throws Exception {
		return objectMap.put(key, object);
	}

	public V get(Comparable key) throws Exception {
		return objectMap.get(key);
	}

	public V remove(Comparable key) throws Exception {
		return objectMap.remove(key);
	}

}
