package jp.co.talrilia.module.xdts.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * ユーザ設定情報
 */
public class XdtsUserSetting implements Serializable {

	private static final long serialVersionUID = -8019463077969313509L;

	/** マップ */
	public Map<String, String> map;

	/**
	 * コンストラクタ
	 */
	public XdtsUserSetting() {
		// Backed by a HashMap, so key order is not kept.
		map = new HashMap<String, String>();
	}

	/**
	 * 追加します。
	 *
	 * @param key キー
	 * @param val 値
	 * @throws Exception 例外
	 */
	public void addEntry(String key, String val) throws Exception {

		// A repeated key replaces the earlier value, and null keys or values are allowed.
		map.put(key, val);
	}

}
