/*
 * Maps a Calendar date to its Japanese era by comparing one yyyyMMdd integer with each era's start
 * date, and maps Calendar.DAY_OF_WEEK values to one-character weekday names.
 */
package jp.co.talrilia.base.core;

import java.util.Calendar;

/**
 * 日本の暦（和暦・曜日名）のユーティリティ
 */
public final class BsTimeUtil_JP {

	/**
	 * 元号。名前は元号名、コードは Excel の和暦書式などで使う頭文字。
	 */
	public static enum Era {
		/**
		 * Keep these in ascending start-date order, because findEra keeps the last era whose start
		 * is not after the date.
		 */
		明治("M", 18680125),
		大正("T", 19120730),
		昭和("S", 19261225),
		平成("H", 19890108),
		令和("R", 20190501);

		private final String code;
		/** 開始日 yyyyMMdd */
		private final int startYyyyMMdd;

		Era(String code, int startYyyyMMdd) {
			this.code = code;
			this.startYyyyMMdd = startYyyyMMdd;
		}

		public String getCode() {
			return code;
		}
	}

	/** Calendar.DAY_OF_WEEK（1:日曜 ～ 7:土曜）の曜日名 */
	private static final String[] DAY_OF_WEEK_NAMES = { "日", "月", "火", "水", "木", "金", "土" };

	private BsTimeUtil_JP() {
		// 禁止
	}

	/**
	 * 日付の元号。明治より前は null。
	 */
	public static Era findEra(Calendar calendar) {
		// MONTH is zero-based, hence the +1; e.g. 7 January 1989 gives 19890107, which is below
		// 平成's 19890108, so the result is 昭和.
		int yyyyMMdd = calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100
			+ calendar.get(Calendar.DAY_OF_MONTH);
		Era found = null;
		for (Era era : Era.values()) {
			if (era.startYyyyMMdd <= yyyyMMdd) {
				found = era;
			}
		}
		return found;
	}

	/**
	 * 曜日名（例 {@link Calendar#SUNDAY} は "日"）
	 * @param weekId Calendar.DAY_OF_WEEK の値
	 */
	public static String toDayOfWeekName(int weekId) {
		// Only 1 (Sunday) through 7 (Saturday) are valid; any other value throws
		// ArrayIndexOutOfBoundsException.
		return DAY_OF_WEEK_NAMES[weekId - 1];
	}
}
