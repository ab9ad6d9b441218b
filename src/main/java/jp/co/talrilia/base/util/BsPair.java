/*
 * A serializable key-value pair built on AbstractMap.SimpleEntry, so it compares and hashes like a
 * Map.Entry; clone gives a shallow copy.
 */
package jp.co.talrilia.base.util;

import java.io.Serializable;
import java.util.AbstractMap;

public class BsPair<K, V> extends AbstractMap.SimpleEntry<K, V> implements Serializable, Cloneable {
	private static final long serialVersionUID = 7250922578892746717L;


	public BsPair(K key, V value) {
		super(key, value);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
