/*
 * Holds the English and Japanese wording for the self-order screens and column headings, one
 * instance per language. The English instance is built when the class loads. The Japanese one is
 * built on the first request for the Japanese code: it starts from the same English field values,
 * and setJapanese then overwrites them word by word. Callers pick an instance through getInstance
 * and read its public EtcWordPack fields.
 */
package jp.co.talrilia.module.xsod.common;

import java.io.Serializable;

import jp.co.talrilia.base.util.BsAbstractWords;
import jp.co.talrilia.base.util.BsISO;
import jp.co.talrilia.base.util.BsLocaleUtil;
import jp.co.talrilia.etc.util.EtcWordPack;

/**
 * セルフオーダー（xsod）の画面・列見出しで使う単語群。<br>
 * 各単語は {@link EtcWordPack} で、画面には toString()、列見出しには toHtml()（単語ごとに改行）を使う。
 */
public class XsodWords extends BsAbstractWords implements Serializable {

	private static final long serialVersionUID = 2431786057213940153L;

	/** 英語 */
	private static final XsodWords en = new XsodWords();
	/** 日本語 */
	private static XsodWords ja;

	/**
	 * コンストラクタ
	 */
	private XsodWords() {
		// Field initializers run before this body, so every new instance starts with the English
		// words and is tagged English here; setJapanese is the only place that changes both.
		setIso639(BsISO.ISO_639.English);
	}

	/**
	 * 言語ごとのインスタンスを取得する。日本語以外（null を含む）は英語。
	 * @param langageCode 言語コード
	 * @return インスタンス
	 */
	public static XsodWords getInstance(String langageCode) {
		XsodWords words = en;
		// The comparison ignores case, so upper- or mixed-case forms of the Japanese code also
		// select Japanese. Calling equalsIgnoreCase on the constant keeps a null argument from
		// throwing.
		if (BsISO.ISO_639.Japanese.code.equalsIgnoreCase(langageCode)) {
			// The Japanese instance is made once and then reused by every later Japanese request.
			if (ja == null) {
				XsodWords tmp = new XsodWords();
				tmp.setJapanese();
				// The words are converted on the local instance first, so ja is assigned only once
				// the conversion is complete.
				ja = tmp;
			}
			words = ja;
		}
		return words;
	}

	/**
	 * 現在のロケールの言語のインスタンスを取得する。
	 * @return インスタンス
	 */
	public static XsodWords getInstance() {
		// Takes the ISO 639 code of the current locale and applies the same Japanese-or-English
		// choice.
		return getInstance(BsLocaleUtil.getIso639().code);
	}

	// ------------------------------------------------ 画面
	public EtcWordPack セルフオーダーシステム = new EtcWordPack("Self Order System");
	public EtcWordPack トップ = new EtcWordPack("Top");
	public EtcWordPack はい = new EtcWordPack("Yes");
	public EtcWordPack いいえ = new EtcWordPack("No");
	public EtcWordPack 閉じる = new EtcWordPack("Close");
	/**
	 * Plus and minus use ASCII signs here; setJapanese replaces them with full-width signs.
	 */
	public EtcWordPack プラス = new EtcWordPack("+");
	public EtcWordPack マイナス = new EtcWordPack("-");

	// ------------------------------------------------ お客様
	public EtcWordPack 注文履歴 = new EtcWordPack("Order History");
	public EtcWordPack お会計 = new EtcWordPack("Check");
	public EtcWordPack 店員を呼ぶ = new EtcWordPack("Call Staff");
	public EtcWordPack スタッフをお呼びしますか = new EtcWordPack("Shall we call a staff member?");
	public EtcWordPack 注文予定 = new EtcWordPack("Order Plan");
	public EtcWordPack 注文する = new EtcWordPack("Order");
	public EtcWordPack 注文をやめる = new EtcWordPack("Cancel Order");
	public EtcWordPack 注文リストに追加 = new EtcWordPack("Add to Order List");
	public EtcWordPack 次の注文を確定しますか = new EtcWordPack("Confirm the following order?");

	// ------------------------------------------------ キッチン
	public EtcWordPack 注文リスト = new EtcWordPack("Order List");
	public EtcWordPack 商品リスト = new EtcWordPack("Merchandise List");
	public EtcWordPack カテゴリリスト = new EtcWordPack("Category List");
	public EtcWordPack 売上リスト = new EtcWordPack("Sales List");
	public EtcWordPack WEBカメラ = new EtcWordPack("Web Camera");
	public EtcWordPack 商品編集 = new EtcWordPack("Edit Merchandise");
	public EtcWordPack カテゴリ１ = new EtcWordPack("Category 1");
	public EtcWordPack カテゴリ２ = new EtcWordPack("Category 2");
	public EtcWordPack 客席番号 = new EtcWordPack("Seat No.");
	public EtcWordPack 注文日時 = new EtcWordPack("Order Time");
	public EtcWordPack 調理開始 = new EtcWordPack("Start Cooking");
	public EtcWordPack 調理終了 = new EtcWordPack("Cooked");
	public EtcWordPack 配達開始 = new EtcWordPack("Start Delivery");
	public EtcWordPack 配達終了 = new EtcWordPack("Delivered");

	// ------------------------------------------------ 項目
	public EtcWordPack 商品ID = new EtcWordPack("Merchandise", "ID");
	/**
	 * Two-argument packs hold a heading in two words, and setJapanese also gives them two words,
	 * except the consumption tax heading.
	 */
	public EtcWordPack 商品コード = new EtcWordPack("Merchandise", "Code");
	public EtcWordPack 品名 = new EtcWordPack("Name");
	public EtcWordPack 単価 = new EtcWordPack("Unit Price");
	public EtcWordPack 数量 = new EtcWordPack("Quantity");
	public EtcWordPack 説明 = new EtcWordPack("Description");
	public EtcWordPack 画像ファイル名 = new EtcWordPack("Image", "File Name");
	public EtcWordPack 売上ID = new EtcWordPack("Sales", "ID");
	public EtcWordPack 売上金額税抜 = new EtcWordPack("Sales Amount", "(excl. Tax)");
	public EtcWordPack 消費税 = new EtcWordPack("Consumption", "Tax");

	/**
	 * このインスタンスの言語を日本語にする。
	 */
	protected void setJapanese() {
		// Each public pack field needs a matching setData line below; a field left out keeps its
		// English text inside the Japanese instance.
		setIso639(BsISO.ISO_639.Japanese);

		セルフオーダーシステム.setData("セルフオーダーシステム");
		トップ.setData("トップ");
		はい.setData("はい");
		いいえ.setData("いいえ");
		閉じる.setData("閉じる");
		プラス.setData("＋");
		マイナス.setData("－");

		注文履歴.setData("注文履歴");
		お会計.setData("お会計");
		店員を呼ぶ.setData("店員を呼ぶ");
		スタッフをお呼びしますか.setData("スタッフをお呼びしますか？");
		注文予定.setData("注文予定");
		注文する.setData("注文する");
		注文をやめる.setData("注文をやめる");
		注文リストに追加.setData("注文リストに追加");
		次の注文を確定しますか.setData("次の注文を確定しますか？");

		注文リスト.setData("注文リスト");
		商品リスト.setData("商品リスト");
		カテゴリリスト.setData("カテゴリリスト");
		売上リスト.setData("売上リスト");
		WEBカメラ.setData("WEBカメラ");
		商品編集.setData("商品編集");
		カテゴリ１.setData("カテゴリ１");
		カテゴリ２.setData("カテゴリ２");
		客席番号.setData("客席番号");
		注文日時.setData("注文日時");
		調理開始.setData("調理開始");
		調理終了.setData("調理終了");
		配達開始.setData("配達開始");
		配達終了.setData("配達終了");

		商品ID.setData("商品", "ID");
		商品コード.setData("商品", "コード");
		品名.setData("品名");
		単価.setData("単価");
		数量.setData("数量");
		説明.setData("説明");
		画像ファイル名.setData("画像", "ファイル名");
		売上ID.setData("売上", "ID");
		売上金額税抜.setData("売上金額", "（税抜）");
		// Unlike the English pair, the Japanese heading is given as a single word.
		消費税.setData("消費税");
	}
}
