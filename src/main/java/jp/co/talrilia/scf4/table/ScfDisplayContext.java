package jp.co.talrilia.scf4.table;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * テーブルの表示設定(表示コンテキスト)です。<br>
 * 列の識別名をキーに、各列の表示設定を持ちます。
 */
public class ScfDisplayContext implements Serializable {

	/** シリアルバージョンUID */
	private static final long serialVersionUID = 2837410693317722871L;

	/** 列コンテキスト(キーは {@link ScfColumnContext#name}) */
	public Map<String, ScfColumnContext> columnContextMap = new LinkedHashMap<String, ScfColumnContext>();

	/**
	 * コンストラクタ
	 */
	public ScfDisplayContext() {
	}
}
