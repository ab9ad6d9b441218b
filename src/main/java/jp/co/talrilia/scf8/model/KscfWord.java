package jp.co.talrilia.scf8.model;

import java.io.Serializable;

/**
 * 言語リソースエンティティです。
 */
public class KscfWord implements Serializable {

	/** シリアルバージョン番号 */
	private static final long serialVersionUID = 8097536416504463369L;

	/**
	 * ドメインIDのメンバー変数 です。
	 */
	public int domainId;

	/**
	 * ワードコードのメンバー変数 です。
	 */
	public String wordCode;

	/**
	 * 言語コードのメンバー変数 です。
	 */
	public String languageCode;

	/**
	 * 値のメンバー変数 です。
	 */
	public String value;


	/**
	 * 初期化処理を実行するデフォルトコンストラクタです。
	 */
	public KscfWord() {
		// Gives the same defaults as clear(): domainId -1 and null text fields.
		clear();
	}

	/**
	 * 初期化処理を実行します。
	 */
	public void clear() {
		domainId = -1;
		wordCode = null;
		languageCode = null;
		value = null;
	}


}
