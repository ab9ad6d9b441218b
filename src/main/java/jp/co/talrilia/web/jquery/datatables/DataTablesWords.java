/*
 * Holds the text DataTables shows, one instance per language. The English instance exists from
 * class load, while the Japanese one is built on the first Japanese request and then reused. Every
 * getInstance overload ends in the language-code version, which picks the instance; setJapanese
 * switches the language and replaces the strings.
 */
package jp.co.talrilia.web.jquery.datatables;

import java.io.Serializable;

import jp.co.talrilia.base.util.BsAbstractWords;
import jp.co.talrilia.base.util.BsISO;
import jp.co.talrilia.base.util.BsLocaleUtil;

/**
 *
 * DataTables内の文字データを管理するクラス
 *
 */
public class DataTablesWords extends BsAbstractWords implements Serializable {
	private static final long serialVersionUID = -1710561724540243773L;

	// ==================================================
	// 言語セット
	// ==================================================

		// ==================================================
		// 言語セット英語
		// ==================================================

	/** 言語セット英語 （基礎）　*/
	private static final DataTablesWords en = new DataTablesWords();

		// ==================================================
		// 言語セット日本語
		// ==================================================

	/** 言語セット日本語  */
	private static DataTablesWords ja;

	// ==================================================
	// コンストラクタ
	// ==================================================

	private DataTablesWords() {
		// デフォルトは英語
		setIso639(BsISO.ISO_639.English);
	}

	// ==================================================
	// instance getter
	// ==================================================

		/**
		 * 1. language code で{@link #ja} or {@link #en}を決める
		 * 2. {@link #ja}が空の場合、新しくinstanceを生成する
		 *
		 * @param langageCode
		 * @return
		 */
		public static DataTablesWords getInstance(String langageCode){
			// English is the fallback: any code other than Japanese, including null (since
			// equalsIgnoreCase(null) is false), returns en. The comparison ignores case.
			DataTablesWords words = en;
			if (BsISO.ISO_639.Japanese.code.equalsIgnoreCase(langageCode)) {
				// The instance is created once; later Japanese requests return the same object, so
				// changes to its public fields are seen by every caller.
				if(ja ==null) {
					// 日本語instanceを生成する
					ja = new DataTablesWords();
					ja.setJapanese();
				}
				words = ja;
			}
			return words;
		}

		/**
		 * 引数のinstanceの言語コードで分岐
		 *
		 * @param words
		 * @return
		 */
		public static DataTablesWords getInstance(BsAbstractWords words) {
			return getInstance(words.getIso639().code);
		}

		/**
		 * システムの言語設定系の言語に基づいたもの
		 *
		 * @return
		 */
		public static DataTablesWords getInstance() {
			// Follows the system language, so the result changes when BsLocaleUtil reports a
			// different language.
			return getInstance(BsLocaleUtil.getIso639().code);
		}

	// ==================================================
	// 変数
	// ==================================================
		boolean lineBreak = true;
		boolean connectWord = false;

		/**
		 * Holds the default English info text; _START_, _END_ and _TOTAL_ are DataTables tokens
		 * that the browser replaces with the shown range and the row count.
		 */
		public String Showing_START_to_END_of_TOTAL_results= "Showing _START_ to _END_ of _TOTAL_ results";
	// ==================================================
	// 言語の内部変数用設定
	// ==================================================
		/**
		 * 日本語を設定する
		 */
		public void setJapanese() {
			setIso639(BsISO.ISO_639.Japanese);

			String langageCode = getIso639().code;
			// Only this field is translated here; the token names must stay exactly as written so
			// DataTables still fills them.
			Showing_START_to_END_of_TOTAL_results = "_TOTAL_ 件中 _START_ 件から _END_ 件までを表示";
		}
}
