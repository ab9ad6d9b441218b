package jp.co.talrilia.scf5.model;

import java.util.HashMap;

/**
 * 整数の項目IDをキーとする文字列プロパティの集合です。<br>
 * プロパティテーブル(item_id, index_, value_)のインデックス1の値を項目IDごとに持ちます。
 */
public class ZScfIntProperties extends HashMap<Integer, String> {

	/** SerialVersionUID */
	private static final long serialVersionUID = 8204671956012846931L;

	/**
	 * コンストラクター
	 */
	public ZScfIntProperties() {
	}
}
