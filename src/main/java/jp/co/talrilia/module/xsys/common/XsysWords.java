/*
 * Holds the xsys module's UI labels as public fields, with one shared instance per language.
 * English is the default, built when the class loads; a Japanese instance is built on the first
 * request for the Japanese ISO-639 code, adjusted by setJapanese and then reused. Most labels,
 * including the Japanese-named ones, carry the same text in both instances, because setJapanese
 * replaces only about, privacyPolicy and termsOfService.
 */
package jp.co.talrilia.module.xsys.common;

import java.io.Serializable;

import jp.co.talrilia.base.util.BsAbstractWords;
import jp.co.talrilia.base.util.BsISO;
import jp.co.talrilia.base.util.BsLocaleUtil;
import jp.co.talrilia.base.util.BsWordPack;
import jp.co.talrilia.base.util.BsWords;

public class XsysWords extends BsAbstractWords implements Serializable {
	private static final long serialVersionUID = -1074385283892321422L;

	private static final XsysWords en = new XsysWords();
	private static XsysWords ja;

	/**
	 * Every instance starts as English; getInstance turns the Japanese one around by calling
	 * setJapanese right after construction.
	 */
	private XsysWords() {
		setIso639(BsISO.ISO_639.English);
	}

	/**
	 * getInstance Word
	 * @param langageCode ISO-639 language code
	 */
	public static XsysWords getInstance(String langageCode) {
		// Any code other than Japanese, including null, falls back to the English instance; the
		// comparison ignores case.
		XsysWords words = en;
		if (BsISO.ISO_639.Japanese.code.equalsIgnoreCase(langageCode)) {
			// The Japanese instance is created once and kept in the static field ja, so later
			// calls return the same object.
			if (ja == null) {
				ja = new XsysWords();
				ja.setJapanese();
			}
			words = ja;
		}
		return words;
	}

	public static XsysWords getInstance() {
		// Picks the instance matching the language of BsLocaleUtil's current ISO-639 setting.
		return getInstance(BsLocaleUtil.getIso639().code);
	}

	boolean lineBreak=true;
	boolean connectWord=false;


	public String about ="About";
	public String Basic_settings="Basic settings";
	public String jobRunr="jobRunr";

	public BsWordPack privacyPolicy=new BsWordPack( true,false ,"Privacy","Policy");
	/**
	 * These packs take words from the shared BsWords instance at the moment each XsysWords object
	 * is constructed.
	 */
	public BsWordPack taskId=new BsWordPack( true,false ,BsWords.getInstance().task, BsWords.getInstance().id);
	public BsWordPack taskType=new BsWordPack( true,false ,BsWords.getInstance().task, BsWords.getInstance().type);
	public BsWordPack termsOfService=new BsWordPack( true,false ,"Terms","of", "Service");
	public BsWordPack jobId=new BsWordPack( true,false , BsWords.getInstance().job, BsWords.getInstance().id);


	public String WEB_Server="WEB Server";

	public String パスワード ="パスワード";
	public String パスワード再設定 ="パスワード再設定";
	public String パスワード変更 ="パスワード変更";
	public String パスワード確認が異なります="パスワード（確認）が異なります。";
	public String パスワードの変更が完了しました="パスワードの変更が完了しました。";

	/**
	 * Labels that splice in BsWords.authenticationKey keep the value it had at construction, so a
	 * later change to BsWords does not reach an existing XsysWords instance.
	 */
	public String 認証キーを送信 =BsWords.getInstance().authenticationKey+"を送信";
	public String メールアドレス ="メールアドレス";
	public String メールアドレス変更 ="メールアドレス変更";
	public String 現在のメールアドレス ="現在のメールアドレス";
	public String 新しいメールアドレス ="新しいメールアドレス";

	public String 新しいメールアドレスに認証番号を送信します ="新しいメールアドレスに"+BsWords.getInstance().authenticationKey+"を送信します。";
	public String 新しいメールアドレスに送信された認証番号を入力してください ="新しいメールアドレスに送信された"+BsWords.getInstance().authenticationKey+"を入力してください。";
	public String メールアドレスの変更が完了しました ="メールアドレスの変更が完了しました。";
	public String メールアドレスが正しくない様です ="メールアドレスが正しくない様です。";
	public String ご登録されているメールアドレスに認証キーを送信します ="ご登録されているメールアドレスに"+BsWords.getInstance().authenticationKey+"を送信します。";
	public String ご登録の無いメールアドレスです ="ご登録の無いメールアドレスです。";
	public String 現在と同じメールアドレスです ="現在と同じメールアドレスです。";

	public String 認証キーが正しくありません =BsWords.getInstance().authenticationKey+"が正しくありません。";
	public String メールアドレスをお忘れの場合はお手数ですがヘルプデスクにお問い合わせください ="メールアドレスをお忘れの場合はお手数ですがヘルプデスクにお問い合わせください。";
	public String ログイン画面に戻る ="ログイン画面に戻る";

	public String Home ="Home";
	public String マイページ ="マイページ";
	public String アカウント ="アカウント";
	public String アカウント管理 ="アカウント管理";
	public String マイページに戻る ="マイページに戻る";

	/**
	 * The {0} marker stays in the text so the caller can substitute the item's name before showing
	 * it.
	 */
	public String _0_を削除してよろしいですか ="{0}を削除してよろしいですか？";


	public String 無料会員登録 ="無料会員登録";
	public String 会員仮登録 ="会員（仮）登録";
	public String 会員仮登録のご確認 ="会員（仮）登録のご確認";
	public String 仮登録実行 ="仮登録実行";
	public String 会員登録 ="会員登録";
	public String 個人基本情報="個人基本情報";
	public String 住所 ="住所";
	public String シフト登録="シフト登録";
	public String 未定  ="未定";

	public String プロフィール="プロフィール";
	public String ニックネーム ="ニックネーム";

	public String ファイルをアップロード="ファイルをアップロード";

	public String 管理者ページ ="管理者ページ";
	public String 勤怠管理 ="勤怠管理";
	public String 勤務先 ="勤務先";
	public String スタッフ名 ="スタッフ名";

	public String クーポン ="クーポン";
	public String メール配信 ="メール配信";

	public String 顧客リスト ="顧客リスト";
	public String 顧客メールアドレス登録 ="顧客メールアドレス登録";

	public String 求人情報 ="求人情報";
	public String 求人に応募 ="求人に応募";

	public String 本人確認="本人確認";
	public String 本人確認書類="本人確認書類";

	/**
	 * Sets the Japanese language tag and overrides three labels; the new word packs pass lineBreak
	 * (true) and true as their first two arguments, where the English defaults pass true and
	 * false.
	 */
	public void setJapanese() {
		setIso639(BsISO.ISO_639.Japanese);
		String langageCode=getIso639().code;
		about="運営組織";
		privacyPolicy=new BsWordPack( lineBreak,true ,"プライバシー", "ポリシー");
		termsOfService=new BsWordPack( lineBreak,true ,"利用規約");
	}

}
