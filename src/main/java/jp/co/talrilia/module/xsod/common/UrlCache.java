package jp.co.talrilia.module.xsod.common;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 要素数に上限のある LRU マップ。<br>
 * 参照（get/put）された順に並び、上限を超えると最も長く参照されていない要素を捨てる。
 */
public class UrlCache<K, V> extends LinkedHashMap<K, V> {

	private static final long serialVersionUID = -2960815046913407223L;

	/** 保持する要素数の上限 */
	private final int maxElement;

	/**
	 * コンストラクタ
	 * @param maxElement 保持する要素数の上限
	 */
	public UrlCache(int maxElement) {
		// accessOrder=true: get でも並びが更新される（LRU）
		super(16, 0.75f, true);
		this.maxElement = maxElement;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		// LinkedHashMap calls this after each put. Returning true drops the least recently used
		// entry, so the size never exceeds maxElement. With maxElement 0 or less, every put leaves
		// the map empty.
		return size() > maxElement;
	}
}
