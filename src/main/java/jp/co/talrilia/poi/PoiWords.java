/*
 * Supplies the option labels and progress messages for the export, in English or Japanese. The
 * English instance is built when the class loads. The Japanese one is created on the first
 * Japanese request and then reused. Every `getInstance` overload reduces to a language code. Field
 * initializers build the word packs from the default `BsWords`, and `setJapanese` rebuilds two of
 * them from the Japanese `BsWords`. `invisible_column_output` and the %s message templates are not
 * changed by it.
 */
package jp.co.talrilia.poi;

import java.io.Serializable;

import jp.co.talrilia.base.util.BsAbstractWords;
import jp.co.talrilia.base.util.BsISO;
import jp.co.talrilia.base.util.BsLocaleUtil;
import jp.co.talrilia.base.util.BsWordPack;
import jp.co.talrilia.base.util.BsWords;

/**
 * 単語
 */
public class PoiWords extends BsAbstractWords implements Serializable {

	/**
	 * このクラスのバージョンUID
	 */
	private static final long serialVersionUID = -8782476558666149884L;

	/*******************************************************************************************
	 * ISO-639 default en
	 ******************************************************************************************/
	private PoiWords() {
		// Field initializers have already run when this body executes, so the packs hold words
		// from `BsWords.getInstance()`.
		setIso639(BsISO.ISO_639.English);
	}

	/*******************************************************************************************
	 *
	 * @param langageCode
	 *            ISO-639:言語コード
	 * @return 単語
	 ******************************************************************************************/
	public static PoiWords getInstance(String langageCode) {
		// Any code other than Japanese, compared case-insensitively, returns the English instance;
		// so does null.
		PoiWords instance = en;
		if (BsISO.ISO_639.Japanese.code.equalsIgnoreCase(langageCode)) {
			// Built once and then reused from `ja`.
			if (ja == null) {
				ja = new PoiWords();
				ja.setJapanese();
			}
			instance = ja;
		}
		return instance;
	}

	/*******************************************************************************************
	 *
	 * @param words
	 *            言語を参照する単語
	 * @return 単語
	 ******************************************************************************************/
	public static PoiWords getInstance(BsAbstractWords words) {
		// Uses the language of the given words object, so the labels follow its language.
		return getInstance(words.getIso639().code);
	}

	/*******************************************************************************************
	 *
	 * @return 単語(ISO-639に従う現在のデフォルトロケール)
	 ******************************************************************************************/
	public static PoiWords getInstance() {
		// Follows the current default locale's ISO-639 code.
		return getInstance(BsLocaleUtil.getIso639().code);
	}

	/*******************************************************************************************
	 * 英語のインスタンス
	 ******************************************************************************************/
	private static final PoiWords en = new PoiWords();

	/*******************************************************************************************
	 * キャッシュ
	 ******************************************************************************************/
	private static PoiWords ja;

	/**
	 * 単語の連結方法
	 */
	boolean lineBreak = true;
	/**
	 * Instance fields initialise in textual order. These two must stay above the packs; otherwise
	 * the packs would see the defaults false/false.
	 */
	boolean connectWord = false;

	/**
	 * ヘッダ出力
	 */
	public BsWordPack header_output = new BsWordPack(
			lineBreak,
			connectWord,
			BsWords.getInstance().header,
			BsWords.getInstance().output);

	/**
	 * 定数 変換
	 */
	public BsWordPack constant_conversion = new BsWordPack(
			lineBreak,
			connectWord,
			BsWords.getInstance().constant,
			BsWords.getInstance().conversion);

	/**
	 * 非表示 列 出力
	 */
	public BsWordPack invisible_column_output = new BsWordPack(
			lineBreak,
			connectWord,
			BsWords.getInstance().invisible,
			BsWords.getInstance().column,
			BsWords.getInstance().output);

	/**
	 * 出力中．．．\ndestination=%s
	 */
	public String Outputting_destination_$ = "Outputting．．．" + "\n"
			+ "destination=%s";

	/**
	 * 出力完了.\ndestination=%s
	 */
	public String Output_completed_destination_$ = "Output completed." + "\n"
			+ "destination=%s";

	/**
	 * 日本語の単語を設定
	 */
	public void setJapanese() {
		// The language is switched first, so `languageCode` below is the Japanese code.
		setIso639(BsISO.ISO_639.Japanese);
		String languageCode = this.getIso639().code;

		// Replaces the packs built from the default `BsWords` with Japanese words, keeping the
		// same joining flags.
		header_output = new BsWordPack(
				lineBreak,
				connectWord,
				BsWords.getInstance(languageCode).header,
				BsWords.getInstance(languageCode).output);

		constant_conversion = new BsWordPack(
				lineBreak,
				connectWord,
				BsWords.getInstance(languageCode).constant,
				BsWords.getInstance(languageCode).conversion);
	}
}
