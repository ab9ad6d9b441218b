/*
 * Keeps a radio box list in step with a key-to-value map. Values are shown as items, and
 * selections are translated between items and keys by looking up values in the map.
 */
package jp.co.talrilia.lanterna;

import com.googlecode.lanterna.gui2.RadioBoxList;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jp.co.talrilia.base.util.BsPair;

/**
 * Radio boxを扱うためのHelper<br>
 *
 */
public class LntnRadioBoxHelper<K, V> {

	public RadioBoxList<V> radioBoxList = new RadioBoxList<V>();

	public Map<K, V> map;

	public LntnRadioBoxHelper() {
	}

	public void setData(Map<K, V> map) {
		this.map = map;

		for (Map.Entry<K, V> mapEntry : map.entrySet()) {
			radioBoxList.addItem(mapEntry.getValue());
		}

		// Checks the first item when any exist, so the list starts with a selection.
		if (radioBoxList.getItemCount() > 0) {
			radioBoxList.setCheckedItemIndex(0);
		}
	}

	/**
	 * @param pairCollection
	 */
	public void setData(Collection<BsPair<K, V>> pairCollection) {
		// ConcurrentHashMap rejects null keys and values, a repeated key keeps its last value, and
		// item order follows the map rather than the collection.
		Map<K, V> map = new ConcurrentHashMap<K, V>();
		for (BsPair<K, V> pair : pairCollection) {
			map.put(pair.getKey(), pair.getValue());
		}

		setData(map);
	}

	public K getSelectedKey() throws Exception {
		V value = radioBoxList.getCheckedItem();

		// Returns the first key whose value equals the checked item; with nothing checked, no
		// value matches and null is returned.
		for (Map.Entry<K, V> mapEntry : map.entrySet()) {
			if (mapEntry.getValue().equals(value)) {
				return mapEntry.getKey();
			}
		}

		return null;
	}

	/**
	 * @param key
	 * @return
	 */
	public int setSelectedByKey(Object key) {
		V value = map.get(key);

		// An unknown key leaves the current selection unchanged.
		if (value != null) {
			radioBoxList.setCheckedItem(value);
		}

		return radioBoxList.getCheckedItemIndex();
	}
}
