/*
 * Supplies trigger display names in English or Japanese. The English set is built eagerly, and the
 * Japanese set is created on its first request and filled by setJapanese. toTriggerName maps a
 * trigger id to a name by finding the id's index in ScfSchedulerConstants.triggerIds and reading
 * triggerNames at that index.
 */
package jp.co.talrilia.scf.scheduler;

import java.io.Serializable;

import jp.co.talrilia.base.util.BsISO;
import jp.co.talrilia.base.util.BsLocaleUtil;

/**
 * スケジューラ用単語集
 * 
 */
public class ScfSchedulerWords implements Serializable {

	/**
	 * SerialVersionUID
	 */
	private static final long serialVersionUID = 7001384887297359550L;

	/**
	 * 単語リソース（en）
	 */
	private static final ScfSchedulerWords en = new ScfSchedulerWords();
	/**
	 * 単語リソース（ja）
	 */
	private static ScfSchedulerWords ja;

	/**
	 * コンストラクタ
	 */
	private ScfSchedulerWords() {
	}

	/**
	 * インスタンス取得
	 * @param langageCode 言語
	 * @return 単語リソース
	 */
	public static ScfSchedulerWords getInstance(String langageCode) {

		// Any language code other than the Japanese one, including null, falls back to English.
		ScfSchedulerWords res = en;

		if (BsISO.ISO_639.Japanese.code.equalsIgnoreCase(langageCode)) {
			// Once built, the Japanese instance is reused for later calls.
			if (ja == null) {
				ja = new ScfSchedulerWords();
				ja.setJapanese();
			}
			res = ja;
		}

		return res;
	}

	/**
	 * インスタンス取得(現在のロケール基準)
	 * @return 単語リソース
	 * @see jp.co.talrilia.base.util.BsLocaleUtil#getIso639()
	 */
	public static ScfSchedulerWords getInstance() {
		// Takes the language from the current locale's ISO 639 code.
		return ScfSchedulerWords.getInstance(BsLocaleUtil.getIso639().code);
	}

	/**
	 * 未設定
	 */
	public String noSetting = "noSetting";

	/**
	 * ミリ秒
	 */
	public String milliSecond = "milliSecond";

	/**
	 * 秒
	 */
	public String second = "second";

	/**
	 * 毎日
	 */
	public String daily = "daily";

	/**
	 * 毎週
	 */
	public String weekly = "weekly";

	/**
	 * 毎月
	 */
	public String monthly = "monthly";

	/**
	 * 毎年
	 */
	public String yearly = "yearly";

	/**
	 * システム起動時
	 */
	public String onSystemStart = "System Start";

	/**
	 * トリガー名
	 */
	public String triggerNames[] =
			new String[] {noSetting, milliSecond, second, daily, weekly, monthly, yearly, onSystemStart};

	/**
	 * トリガー名取得
	 * @param triggerId トリガーID
	 * @return トリガー名
	 */
	public String toTriggerName(int triggerId) {
		// Returned when the id is not in triggerIds.
		String name = "error";
		for (int i = 0; i < ScfSchedulerConstants.triggerIds.length; i++) {
			if (ScfSchedulerConstants.triggerIds[i] == triggerId) {
				name = triggerNames[i];
				break;
			}
		}
		return name;
	}

	/**
	 * getInstance calls this only on the ja instance; calling it on en would change the English
	 * names for every caller.
	 */
	public void setJapanese() {
		noSetting		= "未設定";
		milliSecond		= "ミリ秒";
		second			= "秒";
		daily			= "毎日";
		weekly			= "毎週";
		monthly			= "毎月";
		yearly			= "毎年";
		onSystemStart	= "システム起動時";
		// 配列は初期化時の値を保持しているため作り直す
		triggerNames	= new String[] {noSetting, milliSecond, second, daily, weekly, monthly, yearly, onSystemStart};
	}
}
