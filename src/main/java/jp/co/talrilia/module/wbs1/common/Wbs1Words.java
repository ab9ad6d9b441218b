/*
 * Holds the wbs1 module's display words, with one shared instance per language. The English
 * instance is built eagerly. The Japanese one is built on the first request for the Japanese code
 * and then reused; setJapanese switches its language and replaces its text-summary word pack.
 */
package jp.co.talrilia.module.wbs1.common;

import java.io.Serializable;

import jp.co.talrilia.base.util.BsAbstractWords;
import jp.co.talrilia.base.util.BsISO;
import jp.co.talrilia.base.util.BsLocaleUtil;
import jp.co.talrilia.base.util.BsWordPack;
import jp.co.talrilia.base.util.BsWords;

/*
 * Words for the wbs1 module
 */
public class Wbs1Words extends BsAbstractWords implements Serializable {

	private static final long serialVersionUID = 32256453077157981L;

	private Wbs1Words() {
		setIso639(BsISO.ISO_639.English);
	}

	private static final Wbs1Words en = new Wbs1Words();
	private static Wbs1Words ja;

	/**
	 * Any code other than the Japanese one (compared ignoring case), including null, returns the
	 * English instance.
	 */
	public static Wbs1Words getInstance(String langageCode) {
		Wbs1Words words = en;
		if (BsISO.ISO_639.Japanese.code.equalsIgnoreCase(langageCode)) {
			if (ja == null) {
				ja = new Wbs1Words();
				ja.setJapanese();
			}
			words = ja;
		}
		return words;
	}

	/**
	 *
	 * @param words
	 * @return
	 */
	public static Wbs1Words getInstance(BsAbstractWords words) {
		return getInstance(words.getIso639().code);
	}

	public static Wbs1Words getInstance() {
		return getInstance(BsLocaleUtil.getIso639().code);
	}


	/**
	 * Declared before the word packs so these values are already set when the pack initializers
	 * read them; field initializers all run before the constructor body.
	 */
	boolean lineBreak = true, connectWord = false;

	public BsWordPack csvComparison = new BsWordPack(lineBreak, connectWord, BsWords.getInstance().csv, BsWords.getInstance().comparison);
	public BsWordPack textSummarize = new BsWordPack(lineBreak, connectWord, "Text", BsWords.getInstance().summarize);

	public String 利用規約に同意して進む = "利用規約に同意して進む";
	public String 登録日 = "登録日";
	public String 題目 = "題目";
	public String 本文 = "本文";
	public String 配置 = "配置";

	public String 記事 = "記事";
	public String 記事リスト = "記事リスト";
	public String 記事登録フォーム = "記事登録フォーム";

	public String リンク登録フォーム = "リンク登録フォーム";
	public String リンク先URL = "リンク先URL";
	public String リンク先サイト名 = "リンク先サイト名";

	public String 広告登録フォーム = "広告登録フォーム";
	public String 広告URL = "広告URL";

	public String 業態 = "業態";
	public String 職種 = "職種";

	public String messageList = "メッセージリスト";
	public String bulletinBoardList = "掲示板リスト";

	public String 送信メッセージ = "送信メッセージ";
	public String 受信メッセージ = "受信メッセージ";

	public String 返信する = "返信する";
	public String profileList = "プロフィールリスト";
	public String shopList = "店舗リスト";
	public String recruitmentList = "求人リスト";
	public String プロフィール検索 = "プロフィール検索";
	public String 判定状態 = "判定状態";
	public String 見る = "見る";
	public String キャバクラ検索 = "キャバクラ検索";

	public final String[] positionNames =  new String[]{"NULL", "TOP", "BOTTOM", "LEFT", "RIGHT"};

	/**
	 * Scans positionIds and returns the name at the matching index, or null if the id is absent.
	 * For example, 4 is at index 4 and gives "RIGHT".
	 */
	public String toPositionNames(int positionId) {
		String resValue = null;
		for (int i = 0; i < Wbs1Constants.positionIds.length; i++) {
			if (Wbs1Constants.positionIds[i] == positionId) {
				resValue = positionNames[i];
			}
		}

		return resValue;
	}

	/*
	 * For Japanese
	 */
	public void setJapanese() {
		setIso639(BsISO.ISO_639.Japanese);
		String langageCode = getIso639().code;

		// This local flag shadows the field, so only the pack rebuilt below uses connectWord true;
		// csvComparison keeps the pack built at construction.
		boolean connectWord = true;

		textSummarize = new BsWordPack(lineBreak, connectWord, "文章", BsWords.getInstance(langageCode).summarize);
	}

}
