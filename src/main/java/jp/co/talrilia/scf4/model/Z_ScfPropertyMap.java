package jp.co.talrilia.scf4.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import jp.co.talrilia.base.core.BsStringUtil;

/**
 * プロパティマップ。
 * キーとインデックスごとに値を保持します。
 */
public class Z_ScfPropertyMap implements Serializable {

	/** SerialVersionUID */
	private static final long serialVersionUID = 6219356054566939133L;

	/** デフォルトのインデックス */
	public static final int DEFAULT_INDEX = 1;

	/** プロパティマップ */
	protected Map<String, Map<Integer, Object>> map = new HashMap<String, Map<Integer,Object>>();
	
	
	/**
	 * コンストラクタ
	 */
	public Z_ScfPropertyMap(){
		
		// The map is already empty at this point, so this call only applies the same reset as
		// clear.
		clear();
	}
	
	
	/**
	 * クリアします。
	 */
	public void clear(){
		map.clear();
	}

	
	/**
	 * プロパティをセットします。
	 * @param key キー
	 * @param index インデックス
	 * @param value 値
	 * @return マップ
	 * @throws Exception
	 */
	public Map<Integer, Object> put(String key, int index, Object value) throws Exception {
		// The inner map for a key is created lazily on the first put; putting the same key and
		// index again overwrites the old value.
		Map<Integer, Object> valueMap = map.get(key);
		if(valueMap == null){
			valueMap = new HashMap<Integer, Object>();
			map.put(key, valueMap);
		}
		// A null value is stored as a real entry, so getValue returns its string form rather than
		// the default.
		valueMap.put(index, value);
		// Returns the live inner map, so changes the caller makes to it show up in this property
		// map.
		return valueMap;
	}
	
	
	/**
	 * プロパティをセットします。
	 * @param key キー
	 * @param value 値
	 * @return マップ
	 * @throws Exception
	 */
	public Map<Integer, Object> put(String key, Object value) throws Exception {
		return put(key, DEFAULT_INDEX, value);
	}
	
	
	/**
	 * プロパティの値を取得します。
	 * @param key キー
	 * @param index インデックス
	 * @param defaultValue デフォルト値
	 * @return 値
	 * @throws Exception
	 */
	public String getValue(String key, int index, Object defaultValue) throws Exception {
		Map<Integer, Object> valueMap = map.get(key);
		if(valueMap == null){
			return BsStringUtil.toString(defaultValue);
		}
		// containsKey is used rather than a null check, so an entry stored as null is still
		// returned as found.
		if(valueMap.containsKey(index)){
			Object value = valueMap.get(index);
			return BsStringUtil.toString(value);
		}
		return BsStringUtil.toString(defaultValue);
	}
	
	
	/**
	 * プロパティの値を取得します。
	 * @param key キー
	 * @param defaultValue デフォルト値
	 * @return 値
	 * @throws Exception
	 */
	public String getValue(String key, Object defaultValue) throws Exception {
		// The index is DEFAULT_INDEX, 1, so put(key, v) followed by getValue(key) round-trips the
		// value.
		return getValue(key, DEFAULT_INDEX, defaultValue);
	}
	
	
	/**
	 * プロパティの値を取得します。
	 * @param key キー
	 * @return 値
	 * @throws Exception
	 */
	public String getValue(String key) throws Exception {
		return getValue(key, null);
	}
	
}
