package jp.co.talrilia.session;

import java.util.Enumeration;
import java.util.Map;

/**
 * インタフェース キー K 値 V
 */
public interface BsAttributeAccessor<K,V> {

    /**
     * Returns null when the key has no attribute.
     */
    V getAttribute(K key);

    Enumeration getAttributeNames();

    /**
     * 属性をセットする value が null の場合は属性を削除する
     * @param key
     * @param value
     */
    void setAttribute(K key, Object value);

    /**
     * 属性を削除する
     * @param key
     */
    void removeAttribute(K key);

    Map<K ,V> getAttributeMap();

}
