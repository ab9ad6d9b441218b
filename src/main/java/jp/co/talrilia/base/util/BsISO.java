/*
 * Holds fixed code tables as enums: four ISO 639-1 languages tied to a java.util.Locale, four ISO
 * 3166-1 countries with both alpha codes, and the 47 Japanese prefectures with their katakana
 * reading and suffix. Only the language enum has a lookup method; the others are read through
 * their constants and public final fields.
 */
package jp.co.talrilia.base.util;

import java.util.Locale;

/**
 * ISO の規格コード（言語・国・都道府県）
 */
public final class BsISO {

	/**
	 * Private so the holder class is never instantiated; only its nested enums are used.
	 */
	private BsISO() {
		// 禁止
	}

	/**
	 * ISO 639-1 言語コード
	 */
	public static enum ISO_639 {
		English("en", "英語", Locale.ENGLISH),
		Japanese("ja", "日本語", Locale.JAPANESE),
		Chinese("zh", "中国語", Locale.CHINESE),
		Korean("ko", "韓国語", Locale.KOREAN);

		/** 2 文字の言語コード */
		public final String code;
		/** 日本語の名称 */
		public final String nameJp;
		/** ロケール */
		public final Locale locale;

		ISO_639(String code, String nameJp, Locale locale) {
			this.code = code;
			this.nameJp = nameJp;
			this.locale = locale;
		}

		/**
		 * 言語コード（大文字小文字は問わない）から。該当なしは null。
		 */
		public static ISO_639 getByCode(String code) {
			// Linear scan over the four constants. equalsIgnoreCase is false for a null argument,
			// so null input falls through to null, and "JA" finds Japanese.
			for (ISO_639 iso639 : values()) {
				if (iso639.code.equalsIgnoreCase(code)) {
					return iso639;
				}
			}
			return null;
		}
	}

	/**
	 * ISO 3166-1 国コード
	 */
	public static enum ISO_3166_1 {
		Japan("JP", "JPN"),
		UnitedStates("US", "USA"),
		China("CN", "CHN"),
		Korea("KR", "KOR");

		/** 2 文字の国コード */
		public final String alpha2;
		/** 3 文字の国コード */
		public final String alpha3;

		ISO_3166_1(String alpha2, String alpha3) {
			this.alpha2 = alpha2;
			this.alpha3 = alpha3;
		}
	}

	/**
	 * ISO 3166-2:JP 都道府県（JP-01 ～ JP-47 の順）。名前は接尾辞（都・道・府・県）を除いた名称。
	 */
	public static enum ISO_3166_2_jp {
		/**
		 * Declaration order is the code order, so ordinal() + 1 gives the number: 東京 has ordinal
		 * 12, which is JP-13. Its full name is name() + suffix, which gives 東京都.
		 */
		北海道("ホッカイドウ", ""),
		青森("アオモリ", "県"),
		岩手("イワテ", "県"),
		宮城("ミヤギ", "県"),
		秋田("アキタ", "県"),
		山形("ヤマガタ", "県"),
		福島("フクシマ", "県"),
		茨城("イバラキ", "県"),
		栃木("トチギ", "県"),
		群馬("グンマ", "県"),
		埼玉("サイタマ", "県"),
		千葉("チバ", "県"),
		東京("トウキョウ", "都"),
		神奈川("カナガワ", "県"),
		新潟("ニイガタ", "県"),
		富山("トヤマ", "県"),
		石川("イシカワ", "県"),
		福井("フクイ", "県"),
		山梨("ヤマナシ", "県"),
		長野("ナガノ", "県"),
		岐阜("ギフ", "県"),
		静岡("シズオカ", "県"),
		愛知("アイチ", "県"),
		三重("ミエ", "県"),
		滋賀("シガ", "県"),
		京都("キョウト", "府"),
		大阪("オオサカ", "府"),
		兵庫("ヒョウゴ", "県"),
		奈良("ナラ", "県"),
		和歌山("ワカヤマ", "県"),
		鳥取("トットリ", "県"),
		島根("シマネ", "県"),
		岡山("オカヤマ", "県"),
		広島("ヒロシマ", "県"),
		山口("ヤマグチ", "県"),
		徳島("トクシマ", "県"),
		香川("カガワ", "県"),
		愛媛("エヒメ", "県"),
		高知("コウチ", "県"),
		福岡("フクオカ", "県"),
		佐賀("サガ", "県"),
		長崎("ナガサキ", "県"),
		熊本("クマモト", "県"),
		大分("オオイタ", "県"),
		宮崎("ミヤザキ", "県"),
		鹿児島("カゴシマ", "県"),
		沖縄("オキナワ", "県");

		/** 読み（カタカナ、接尾辞を除く） */
		public final String kana;
		/** 接尾辞（都・府・県。北海道は空） */
		public final String suffix;

		ISO_3166_2_jp(String kana, String suffix) {
			this.kana = kana;
			this.suffix = suffix;
		}
	}
}
