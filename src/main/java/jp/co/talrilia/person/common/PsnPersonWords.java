/*
 * Supplies display words for person fields in English or Japanese. getInstance hands out one
 * shared English instance built from the field defaults, or a Japanese instance that is created on
 * first request and rewritten by setJapanese. The returned objects are shared, so their public
 * fields act as global state. toSexNameByCode turns a sex code into this instance's word.
 */
package jp.co.talrilia.person.common;

import java.io.Serializable;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.util.BsISO;
import jp.co.talrilia.base.util.BsLocaleUtil;
import jp.co.talrilia.etc.util.EtcWordPack;

/**
 * 人物関係の単語群。<br>
 * 
 *
 */
public final class PsnPersonWords implements Serializable {
	private static final long serialVersionUID	= 6103426069307341645L;
	
	/** 英語用シングルトンインスタンス */
	private static final PsnPersonWords	en	= new PsnPersonWords();
	/** 日本語用シングルトンインスタンス */
	private static       PsnPersonWords	ja;

	
	/**
	 * 非シングルトンコンストラクタ。<br>
	 * 
	 */
	private PsnPersonWords() {
		super();
	}

	/**
	 * 指定の言語ごとの人物単語インスタンスの取得。
	 * @param langageCode 取得する言語。
	 * @return 人物単語。
	 */
	public static PsnPersonWords getInstance(String langageCode) {
		// English is the fallback for every code other than Japanese, including null, because
		// equalsIgnoreCase(null) returns false.
		PsnPersonWords words = en;
		
		if (BsISO.ISO_639.Japanese.code.equalsIgnoreCase(langageCode)) {
			// Created once and cached in the static field; later calls reuse it.
			if (ja == null) {
				ja = new PsnPersonWords();
				ja.setJapanese();
			}
			words = ja;
		}
		
		return words;
	}

	/**
	 * 現在のロケール言語による人物単語インスタンスの取得。
	 * @return 人物単語。
	 */
	public static PsnPersonWords getInstance() {
		return getInstance(BsLocaleUtil.getIso639().code);
	}
	
	/** 年齢 */
	public EtcWordPack age				= new EtcWordPack("Age");
	/** 誕生日 */
	public EtcWordPack birthday			= new EtcWordPack("Birthday");
	/** 女性 */
	public String female				= "Female";
	/** 氏名 */
	public EtcWordPack fullName			= new EtcWordPack("Full", "Name");
	/** 氏名カナ */
	public EtcWordPack fullNameKana		= new EtcWordPack("Full Name", "Kana");
	/** 氏名ローマ字 */
	public EtcWordPack fullNameRoman	= new EtcWordPack("Full Name", "Roman");
	/** 旧姓 */
	public String maidenName			= "Maiden Name";
	/** 男性 */
	public String male					= "Male";
	/** 性別 */
	public EtcWordPack sex				= new EtcWordPack("Sex");
	
	/**
	 * このインスタンスの言語を日本語にする。<br>
	 * 
	 */
	public void setJapanese() {
		
		age.setData("年齢");
		birthday.setData("生年月日");
		female				= "女";
		fullName.setData("氏名");
		fullNameKana.setData("氏名カナ");
		fullNameRoman.setData("氏名", "ローマ読");
		maidenName			= "旧姓";
		male				= "男";
		sex.setData("性", "別");
	}
	
	/**
	 * 性別コードに対応した表記に変換する。
	 * @param sexCode 性別コード。
	 * @return 表記文字列。
	 */
	public String toSexNameByCode(String sexCode) {
		// Checks run in order: the male code gives male, the female code gives female, an empty
		// code gives an empty string, and anything else gives "?". On the Japanese instance "M"
		// yields 男.
		if (BsStringUtil.equals(sexCode, PsnPersonConstants.Sex.male.code)) {
			return male;
		}
		if (BsStringUtil.equals(sexCode, PsnPersonConstants.Sex.female.code)) {
			return female;
		}
		if (BsStringUtil.isEmpty(sexCode)) {
			return "";
		}
		return "?";
	}
}
