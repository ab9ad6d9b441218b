package jp.co.talrilia.web.server;

import java.util.HashMap;

import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;

/**
 * Parameter map keyed by String; the Number and Enum overloads convert the key with toString() or
 * name() before the lookup.
 */
public class WbsUrlParameterMap extends HashMap<String, Object> {
	private static final long serialVersionUID = -5738831470272051513L;

	/**
	 * 設定する。
	 * @param key キー
	 * @param value 値
	 */
	public void put2(Object key, Object value){
		// Stores the key's toString() and the value converted by BsStringUtil.toString, so
		// getAsString sees strings for entries added this way.
		this.put(key.toString(), BsStringUtil.toString(value));		
	}
	
	/**
	 * 値を取得する。
	 * @param key キー
	 * @return 値
	 */
	public Object get(String key){
		return super.get(key);
	}
	
	/**
	 * 値を取得する。
	 * @param key キー番号
	 * @return 値
	 */
	public Object get(Number key){
		return get(key.toString());		
	}
	
	/**
	 * 値を取得する。
	 * @param key キー
	 * @return 値
	 */
	public Object get(Enum key){
		return get(key.name());		
	}
	
	
	/**
	 * 文字列で値を取得する。
	 * @param key キー
	 * @return 値（文字列型）
	 */
	public String getAsString(String key){
		// Throws ClassCastException when the entry was stored through plain put with a value that
		// is not a String.
		return (String)get(key);
	}
	
	/**
	 * 文字列で値を取得する。
	 * @param key キー番号
	 * @return 値（文字列型）
	 */
	public String getAsString(Number key){
		return getAsString(key.toString());
	}
	
	/**
	 * 文字列で値を取得する。
	 * @param key キー
	 * @return 値（文字列型）
	 */
	public String getAsString(Enum key){
		return getAsString(key.name());
	}
	
	/**
	 * 整数型で値を取得する。
	 * @param key キー
	 * @return 値（整数型）
	 */
	public Integer getAsInteger(String key,Integer defaultValue){
		// Absent or unparsable values are handed to BsNumberUtil.parseInteger along with
		// defaultValue.
		return BsNumberUtil.parseInteger(getAsString(key),defaultValue);
	}
	
	/**
	 * 整数型で値を取得する。
	 * @param key キー
	 * @return 値（整数型）
	 */
	public Integer getAsInteger(Enum key,Integer defaultValue){
		return getAsInteger(key.name(), defaultValue);
	}
	
	
	/**
	 * 整数型で値を取得する。
	 * @param key キー
	 * @return 値（整数型）
	 */
	public Long getAsLong(String key,Number defaultValue){
		String tmpStr = getAsString(key);
		return BsNumberUtil.parseLong(tmpStr,defaultValue);
	}
	
	/**
	 * 整数型で値を取得する。
	 * @param key キー
	 * @return 値（整数型）
	 */
	public Long getAsLong(Enum key,Number defaultValue){
		return getAsLong(key.name(), defaultValue);
	}
}
