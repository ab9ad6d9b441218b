/*
 * Converts between Calendar, Date, LocalDate, epoch millis, strings and packed integers (yyyyMMdd,
 * HHmm, HHmmss, HHmmssSSS), and formats elapsed times. Calendars are built through createCalendar,
 * so they follow the JVM's default time zone and locale. String parsing tries PARSE_PATTERNS in
 * order with strict SimpleDateFormat and requires the whole string to match. Formatting goes
 * through toString(Calendar, String, Locale), which first rewrites runs of n into quoted
 * nanosecond digits. Null and non-positive date inputs map to null or 0 instead of throwing.
 */
package jp.co.talrilia.base.core;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import jp.co.talrilia.base.util.BsCompareUtil;
import jp.co.talrilia.base.util.BsPeriod;

/**
 * 日時操作ユーティリティ。
 *
 * 日付の int 表現は yyyyMMdd（例 20240105）、時刻の short 表現は HHmm、int 表現は HHmmss。
 * 0 以下の yyyyMMdd は「日付なし」、{@link #MAX_YYYYMMDD}（99999999）は最大日付 9999/12/31 を表す。
 * 書式は {@link SimpleDateFormat} のパターンに加え、ナノ秒 {@link Format#nnnnnnnnn} を使える。
 */
public final class BsTimeUtil {

	/** 最大日付の int 表現 */
	public static final int MAX_YYYYMMDD = 99999999;

	/** 書式を省略したときの書式 */
	public static final String DEFAULT_FORMAT = "yyyy/MM/dd HH:mm:ss.SSS";

	/** 書式文字列の部品 */
	public static enum Format {
		/** ナノ秒（9桁）。Calendar はミリ秒までなので下6桁は0になる。 */
		nnnnnnnnn("nnnnnnnnn");

		/**
		 * Equal to the constant's name; replaceNano handles any run of n outside quotes, of any
		 * length, without reading this field.
		 */
		public final String value;

		Format(String value) {
			this.value = value;
		}
	}

	/**
	 * 経過時間を時・分・秒・ミリ秒に分けたもの。時は日をまたいでも繰り上げない（例 25時間）。
	 */
	public static class TimeStructure {
		/**
		 * The sign is kept apart; the other fields hold the magnitude.
		 */
		public boolean negative;
		/**
		 * A long because hours are not folded into days and can far exceed 24.
		 */
		public long hour;
		public int minute;
		public int second;
		public int milliSecond;
	}

	/** 日付文字列を解析するときに試す書式（先頭から順に） */
	private static final String[] PARSE_PATTERNS = {
		"yyyy/MM/dd HH:mm:ss.SSS", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd",
		"yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
		"yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd'T'HH:mm",
		"yyyy.MM.dd", "yyyyMMddHHmmssSSS", "yyyyMMddHHmmss", "yyyyMMddHHmm", "yyyyMMdd",
	};

	private BsTimeUtil() {
		// 禁止
	}

	//--------------------------------------------------------------------------------
	// 作成
	//--------------------------------------------------------------------------------

	/**
	 * 現在日時の Calendar
	 */
	public static Calendar createCalendar() {
		// Uses the default time zone and locale, and every other Calendar factory here starts from
		// it.
		return Calendar.getInstance();
	}

	/**
	 * 今日の yyyyMMdd
	 */
	public static int createYyyyMMdd() {
		return toYyyyMMdd(createCalendar());
	}

	//--------------------------------------------------------------------------------
	// Calendar へ変換
	//--------------------------------------------------------------------------------

	/**
	 * エポックからのミリ秒を Calendar に
	 */
	public static Calendar toCalendar(long millis) {
		Calendar calendar = createCalendar();
		calendar.setTimeInMillis(millis);
		return calendar;
	}

	/**
	 * yyyyMMdd を Calendar（時刻 0:00）に。0 以下は null、99999999 は 9999/12/31。
	 * 存在しない日付は IllegalArgumentException。
	 */
	public static Calendar toCalendar(int yyyyMMdd) {
		// Zero and negatives mean no date, so for example toPeriodString leaves that side blank.
		if (yyyyMMdd <= 0) {
			return null;
		}
		if (yyyyMMdd == MAX_YYYYMMDD) {
			// 99999999 is not a real month and day, so it is mapped to 9999/12/31 before the
			// fields are set.
			yyyyMMdd = 99991231;
		}
		Calendar calendar = createCalendar();
		// Wipes the current time so the result is midnight, with unset fields at their defaults.
		calendar.clear();
		// Strict mode, so 20240230 fails instead of rolling over into March.
		calendar.setLenient(false);
		// Example: 20240105 splits into year 2024, month index 0 (January) and day 5.
		calendar.set(yyyyMMdd / 10000, yyyyMMdd / 100 % 100 - 1, yyyyMMdd % 100);
		// Forces the fields to be computed; with lenient off, an impossible date such as month 13
		// throws IllegalArgumentException here.
		calendar.getTimeInMillis(); // 検証
		// Lenient again, so later field changes by callers are normalised instead of throwing.
		calendar.setLenient(true);
		return calendar;
	}

	/**
	 * yyyyMMdd と HHmmss を Calendar に
	 */
	public static Calendar toCalendar(int yyyyMMdd, int HHmmss) {
		// A non-positive date gives a null calendar, which setTimeField dereferences, so this
		// requires a positive date.
		Calendar calendar = toCalendar(yyyyMMdd);
		setTimeField(calendar, HHmmss);
		return calendar;
	}

	/**
	 * yyyyMMdd と HHmm を Calendar に
	 */
	public static Calendar toCalendar(int yyyyMMdd, short HHmm) {
		// HHmm is a short, so setTimeField(Calendar, short) is chosen, which scales it to HHmmss.
		Calendar calendar = toCalendar(yyyyMMdd);
		setTimeField(calendar, HHmm);
		return calendar;
	}

	/**
	 * Date を Calendar に。null は null。
	 */
	public static Calendar toCalendar(Date date) {
		if (date == null) {
			return null;
		}
		return toCalendar(date.getTime());
	}

	/**
	 * LocalDate を Calendar（時刻 0:00）に。null は null。
	 */
	public static Calendar toCalendar(LocalDate localDate) {
		if (localDate == null) {
			return null;
		}
		// Midnight in the system zone, so the Calendar shows the same local date.
		return toCalendar(localDate.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
	}

	/**
	 * 日付（日時）文字列を Calendar に。書式は "yyyy/MM/dd"、"yyyy-MM-dd"、"yyyyMMdd" とそれぞれに時刻が付いたもの。
	 * 空文字・null、および日付として解析できない文字列は null。
	 */
	public static Calendar toCalendar(String str) {
		if (str == null) {
			return null;
		}
		// Trimmed so surrounding whitespace does not break the whole-string match in parse.
		str = str.trim();
		if (str.isEmpty()) {
			return null;
		}
		// The first match wins; strict parsing rejects leftover text, so "2024/01/05 10:30" fails
		// the seconds patterns and matches only "yyyy/MM/dd HH:mm".
		for (String pattern : PARSE_PATTERNS) {
			Calendar calendar = parse(str, pattern);
			if (calendar != null) {
				return calendar;
			}
		}
		return null;
	}

	/**
	 * 書式を指定して文字列を Calendar に。書式が null のときは {@link #toCalendar(String)} と同じ解析。
	 * @throws ParseException 書式に合わない場合（文字列全体が書式に一致し、存在する日時であること）
	 */
	public static Calendar toCalendar(String str, String pattern) throws ParseException {
		Calendar calendar;
		// Without a pattern the multi-pattern search is used, and its failure also becomes a
		// ParseException.
		if (pattern == null) {
			calendar = toCalendar(str);
		} else {
			calendar = parse(str, pattern);
		}
		if (calendar == null) {
			// The error offset is fixed at 0 because parse only reports failure as null.
			throw new ParseException("Unparseable date: \"" + str + "\" pattern=" + pattern, 0);
		}
		return calendar;
	}

	/**
	 * 年・月ID（Calendar.MONTH と同じ 0 始まり）・日を Calendar（時刻 0:00）に
	 */
	public static Calendar toCalendarMonthId(int year, int monthId, int day) {
		Calendar calendar = createCalendar();
		calendar.clear();
		// Calendar is lenient by default, so out-of-range values roll over; monthId 12 becomes
		// January of the next year.
		calendar.set(year, monthId, day);
		return calendar;
	}

	/**
	 * 月カレンダーに表示する期間。月初を含む週の開始曜日から、月末を含む週の最終日まで。
	 * @param year 年
	 * @param month 月（1 始まり）
	 * @param startWeekId 週の開始曜日（Calendar.DAY_OF_WEEK の値。例 {@link Calendar#SUNDAY}）
	 */
	public static BsPeriod toCalendarPeriod(int year, int month, int startWeekId) {
		Calendar start = toCalendarMonthId(year, month - 1, 1);
		// Days to step back to the week start. Example: 1 June 2024 is a Saturday (7); with
		// startWeekId Sunday (1), back = (7 - 1 + 7) % 7 = 6, giving 26 May.
		int back = (start.get(Calendar.DAY_OF_WEEK) - startWeekId + 7) % 7;
		start.add(Calendar.DATE, -back);

		// A second Calendar for the same first day, because start has already been moved back.
		Calendar end = toCalendarMonthId(year, month - 1, 1);
		setMonthEnd(end);
		// Example: a Sunday start (1) gives (1 + 5) % 7 + 1 = 7, Saturday; a Monday start (2)
		// gives 1, Sunday.
		int endWeekId = (startWeekId + 5) % 7 + 1; // 開始曜日の前日の曜日
		// Example: June 2024 ends on Sunday the 30th (1); with Saturday (7) as the last weekday,
		// forward = (7 - 1 + 7) % 7 = 6, giving 6 July.
		int forward = (endWeekId - end.get(Calendar.DAY_OF_WEEK) + 7) % 7;
		end.add(Calendar.DATE, forward);

		return new BsPeriod(start, end);
	}

	/**
	 * yyyyMMdd の 0:00（システムのタイムゾーン）の Instant
	 */
	public static Instant toInstant(int yyyyMMdd) {
		// A non-positive input makes toCalendar return null, so this requires a positive date.
		return toCalendar(yyyyMMdd).toInstant();
	}

	//--------------------------------------------------------------------------------
	// int 表現へ変換
	//--------------------------------------------------------------------------------

	/**
	 * Calendar を yyyyMMdd に。null は 0、最大日付（9999/12/31）は 99999999。
	 */
	public static int toYyyyMMdd(Calendar calendar) {
		if (calendar == null) {
			return 0;
		}
		// Checked first so that 9999/12/31 maps back to the 99999999 sentinel, not 99991231.
		if (isMaxDate(calendar)) {
			return MAX_YYYYMMDD;
		}
		// Example: 5 January 2024 gives 2024 * 10000 + (0 + 1) * 100 + 5 = 20240105; MONTH is
		// zero-based, hence the +1.
		return calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100
			+ calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Date を yyyyMMdd に。null は 0。
	 */
	public static int toYyyyMMdd(Date date) {
		return toYyyyMMdd(toCalendar(date));
	}

	/**
	 * Calendar の時刻を HHmmssSSS に（例 13:05:09.123 は 130509123）
	 */
	public static int toHHmmssSSS(Calendar calendar) {
		// Example: 13:05:09.123 gives 130000000 + 500000 + 9000 + 123; the largest value,
		// 235959999, fits in an int.
		return calendar.get(Calendar.HOUR_OF_DAY) * 10000000 + calendar.get(Calendar.MINUTE) * 100000
			+ calendar.get(Calendar.SECOND) * 1000 + calendar.get(Calendar.MILLISECOND);
	}

	/**
	 * ミリ秒を秒に。端数は切り上げる（0 より大きい時間が 0 秒＝無制限にならないように）。
	 */
	public static int millisToSecond(long millis) {
		// Example: 0 gives 0, 1 and 1000 give 1, and 1001 gives 2.
		return (int) ((millis + 999) / 1000);
	}

	//--------------------------------------------------------------------------------
	// 文字列へ変換
	//--------------------------------------------------------------------------------

	/**
	 * Calendar を既定の書式 {@value #DEFAULT_FORMAT} で文字列に
	 */
	public static String toString(Calendar calendar) {
		return toString(calendar, DEFAULT_FORMAT);
	}

	/**
	 * Calendar を書式で文字列に。null は null。
	 */
	public static String toString(Calendar calendar, String pattern) {
		return toString(calendar, pattern, null);
	}

	/**
	 * Calendar を書式とロケールで文字列に。null は null。書式が null のときは {@value #DEFAULT_FORMAT}。
	 */
	public static String toString(Calendar calendar, String pattern, Locale locale) {
		if (calendar == null) {
			return null;
		}
		if (pattern == null) {
			pattern = DEFAULT_FORMAT;
		}
		// Nanoseconds are substituted first because SimpleDateFormat has no n letter and rejects
		// it as a pattern character.
		pattern = replaceNano(pattern, calendar.get(Calendar.MILLISECOND));
		// A new formatter per call keeps this static method free of shared SimpleDateFormat state,
		// which is not thread-safe.
		SimpleDateFormat format = (locale == null) ? new SimpleDateFormat(pattern) : new SimpleDateFormat(pattern, locale);
		// Formats in the Calendar's own zone, not the default, so a Calendar in another zone keeps
		// its wall-clock time.
		format.setTimeZone(calendar.getTimeZone());
		return format.format(calendar.getTime());
	}

	/**
	 * エポックからのミリ秒を書式で文字列に
	 */
	public static String toString(long millis, String pattern) {
		return toString(toCalendar(millis), pattern);
	}

	/**
	 * yyyyMMdd を書式で文字列に。0 以下は null。
	 */
	public static String toString(int yyyyMMdd, String pattern) {
		return toString(toCalendar(yyyyMMdd), pattern);
	}

	/**
	 * HHmm を時刻の書式で文字列に（例 930 と "HH:mm" は "09:30"）
	 */
	public static String toStringFromHHmm(int HHmm, String pattern) {
		Calendar calendar = createCalendar();
		// Zeroes seconds and millis as well, so only HHmm's hour and minute remain; the date stays
		// today.
		initTimeField(calendar);
		// Example: 930 gives hour 9 and minute 30.
		calendar.set(Calendar.HOUR_OF_DAY, HHmm / 100);
		calendar.set(Calendar.MINUTE, HHmm % 100);
		return toString(calendar, pattern);
	}

	/**
	 * HHmmssSSS を時刻の書式で文字列に（例 130509123 と "HH:mm:ss.SSS" は "13:05:09.123"）
	 */
	public static String toStringFromHHmmssSSS(int HHmmssSSS, String pattern) {
		Calendar calendar = createCalendar();
		// Every time field is set below, so initTimeField is not needed; the date remains today.
		// Example: 130509123 gives 13, 5, 9 and 123.
		calendar.set(Calendar.HOUR_OF_DAY, HHmmssSSS / 10000000);
		calendar.set(Calendar.MINUTE, HHmmssSSS / 100000 % 100);
		calendar.set(Calendar.SECOND, HHmmssSSS / 1000 % 100);
		calendar.set(Calendar.MILLISECOND, HHmmssSSS % 1000);
		return toString(calendar, pattern);
	}

	/**
	 * 期間の文字列「開始 ～ 終了」。null の側は空。
	 */
	public static String toPeriodString(Calendar start, Calendar end, String pattern) {
		StringBuilder sb = new StringBuilder();
		if (start != null) {
			// Spaces are added only on the side that is present, so a missing start gives "～ end"
			// and a missing end gives "start ～".
			sb.append(toString(start, pattern)).append(" ");
		}
		sb.append("\uff5e");
		if (end != null) {
			sb.append(" ").append(toString(end, pattern));
		}
		return sb.toString();
	}

	/**
	 * yyyyMMdd の期間の文字列「開始 ～ 終了」。0 以下の側は空。
	 */
	public static String toPeriodString(int startYyyyMMdd, int endYyyyMMdd, String pattern) {
		return toPeriodString(toCalendar(startYyyyMMdd), toCalendar(endYyyyMMdd), pattern);
	}

	//--------------------------------------------------------------------------------
	// 経過時間
	//--------------------------------------------------------------------------------

	/**
	 * ミリ秒の経過時間を時・分・秒・ミリ秒に分ける
	 */
	public static TimeStructure toTimeStructure(long millis) {
		TimeStructure timeStructure = new TimeStructure();
		timeStructure.negative = millis < 0;
		long abs = Math.abs(millis);
		timeStructure.milliSecond = (int) (abs % 1000);
		timeStructure.second = (int) (abs / 1000 % 60);
		timeStructure.minute = (int) (abs / 60000 % 60);
		// Hours are not reduced modulo 24. Example: 90061001 ms gives 25 h, 1 m, 1 s and 1 ms.
		timeStructure.hour = abs / 3600000;
		return timeStructure;
	}

	/**
	 * ミリ秒の経過時間を "HH:mm:ss" に（例 3723000 は "01:02:03"）
	 */
	public static String toDurationString(long millis) {
		// Millis are dropped, not rounded; 1999 ms prints "00:00:01".
		return toDurationString(toTimeStructure(millis), false);
	}

	/**
	 * 経過時間を "HH:mm:ss"、withMillis のときは "HH:mm:ss.SSS" に。時は 24 を超えても繰り上げない。
	 */
	public static String toDurationString(TimeStructure timeStructure, boolean withMillis) {
		StringBuilder sb = new StringBuilder();
		if (timeStructure.negative) {
			sb.append('-');
		}
		// %02d is only a minimum width, so 100 hours prints as "100:00:00".
		sb.append(String.format("%02d:%02d:%02d", timeStructure.hour, timeStructure.minute, timeStructure.second));
		if (withMillis) {
			sb.append(String.format(".%03d", timeStructure.milliSecond));
		}
		return sb.toString();
	}

	/**
	 * ミリ秒の経過時間を単位付きの文字列に（例 90061001 は "1d 1h 1m 1s 1ms"、0 は "0ms"）。0 の単位は省く。
	 */
	public static String toDurationString2(long millis) {
		TimeStructure timeStructure = toTimeStructure(millis);
		StringBuilder sb = new StringBuilder();
		if (timeStructure.negative) {
			sb.append('-');
		}
		// Days are derived here from the unfolded hours; Example: 25 h gives 1d and 1h.
		appendUnit(sb, timeStructure.hour / 24, "d");
		appendUnit(sb, timeStructure.hour % 24, "h");
		appendUnit(sb, timeStructure.minute, "m");
		appendUnit(sb, timeStructure.second, "s");
		appendUnit(sb, timeStructure.milliSecond, "ms");
		// Only an exact zero reaches here with nothing appended, since any nonzero magnitude has
		// at least one nonzero unit.
		if (millis == 0) {
			sb.append("0ms");
		}
		return sb.toString();
	}

	private static void appendUnit(StringBuilder sb, long value, String unit) {
		if (value != 0) {
			// No space before the first unit or right after a leading minus. Example: -61000 gives
			// "-1m 1s".
			if (sb.length() > 0 && sb.charAt(sb.length() - 1) != '-') {
				sb.append(' ');
			}
			sb.append(value).append(unit);
		}
	}

	//--------------------------------------------------------------------------------
	// 操作・判定
	//--------------------------------------------------------------------------------

	/**
	 * 時・分・秒・ミリ秒を 0 に
	 */
	public static void initTimeField(Calendar calendar) {
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
	}

	/**
	 * 時刻を HHmmss に（ミリ秒は 0）
	 */
	public static void setTimeField(Calendar calendar, int HHmmss) {
		// Example: 93015 gives 9:30:15.
		calendar.set(Calendar.HOUR_OF_DAY, HHmmss / 10000);
		calendar.set(Calendar.MINUTE, HHmmss / 100 % 100);
		calendar.set(Calendar.SECOND, HHmmss % 100);
		calendar.set(Calendar.MILLISECOND, 0);
	}

	/**
	 * 時刻を HHmm に（秒・ミリ秒は 0）
	 */
	public static void setTimeField(Calendar calendar, short HHmm) {
		// Example: 930 becomes 93000, that is 9:30:00.
		setTimeField(calendar, HHmm * 100);
	}

	/**
	 * 日付を今日に（時刻はそのまま）
	 */
	public static void setToday(Calendar calendar) {
		Calendar today = createCalendar();
		// set(year, month, day) leaves hour, minute, second and millis as they were.
		calendar.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * 日をその月の末日に（時刻はそのまま）
	 */
	public static void setMonthEnd(Calendar calendar) {
		// getActualMaximum follows month length and leap years, giving 29 for February 2024.
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	/**
	 * 月末日か
	 */
	public static boolean isEndOfMonth(Calendar calendar) {
		return calendar.get(Calendar.DAY_OF_MONTH) == calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 最大日付（9999/12/31、時刻は問わない）か
	 */
	public static boolean isMaxDate(Calendar calendar) {
		// Time fields are ignored, so any instant on 9999/12/31 counts.
		return calendar.get(Calendar.YEAR) == 9999 && calendar.get(Calendar.MONTH) == Calendar.DECEMBER
			&& calendar.get(Calendar.DAY_OF_MONTH) == 31;
	}

	/**
	 * 日時の比較。null は最小。{@link BsCompareUtil.Comparison} の値（-1, 0, 1）を返す。
	 */
	public static int compare(Calendar calendar1, Calendar calendar2) {
		if (calendar1 == null || calendar2 == null) {
			// Delegates whenever either side is null, including both, so BsCompareUtil decides the
			// null ordering.
			return BsCompareUtil.compare(calendar1, calendar2);
		}
		// Compares absolute instants, so Calendars in different zones compare by real time; signum
		// keeps the result within -1, 0 and 1.
		return Long.signum(Long.compare(calendar1.getTimeInMillis(), calendar2.getTimeInMillis()));
	}

	/**
	 * start から end までの日数（日付だけを見る。同じ日は 0）
	 */
	public static int dayCount(Calendar start, Calendar end) {
		// Reads only the date fields, so 23:59 to 00:01 the next day counts as 1, and an end
		// before the start gives a negative count.
		return (int) ChronoUnit.DAYS.between(toLocalDate(start), toLocalDate(end));
	}

	/**
	 * calendar1 から calendar2 までの月数（年月だけを見る。例 1/31 から 2/1 は 1）
	 */
	public static int differenceMonth(Calendar calendar1, Calendar calendar2) {
		// Example: January 2024 gives 2024 * 12 + 0 and February 2024 gives 2024 * 12 + 1, so the
		// difference is 1 whatever the days.
		int month1 = calendar1.get(Calendar.YEAR) * 12 + calendar1.get(Calendar.MONTH);
		int month2 = calendar2.get(Calendar.YEAR) * 12 + calendar2.get(Calendar.MONTH);
		return month2 - month1;
	}

	//--------------------------------------------------------------------------------
	// 内部
	//--------------------------------------------------------------------------------

	private static LocalDate toLocalDate(Calendar calendar) {
		// Built from the fields, not from the instant, so each Calendar's own zone decides its
		// date.
		return LocalDate.of(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
			calendar.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * 文字列全体が書式に一致し、存在する日時であれば Calendar、そうでなければ null
	 */
	private static Calendar parse(String str, String pattern) {
		if (str == null) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// Non-lenient, so month 13 or day 32 fail instead of rolling over.
		format.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		// The ParsePosition form returns null on failure instead of throwing, and records how far
		// it read.
		Date date = format.parse(str, position);
		// Rejects partial matches: "2024/01/05 10:30" under "yyyy/MM/dd" stops after the date,
		// leaving the index short of the length.
		if (date == null || position.getIndex() != str.length()) {
			return null;
		}
		return toCalendar(date);
	}

	/**
	 * 書式の引用符の外にある n の並びを、その桁数のナノ秒の文字列（引用した定数）に置き換える
	 */
	private static String replaceNano(String pattern, int millis) {
		if (pattern.indexOf('n') < 0) {
			return pattern;
		}
		// Millis padded to three digits, then six zeros; Example: 123 gives "123000000".
		String nano = String.format("%03d000000", millis);
		StringBuilder sb = new StringBuilder();
		boolean quoted = false;
		int i = 0;
		while (i < pattern.length()) {
			char c = pattern.charAt(i);
			// Apostrophes toggle literal mode as in SimpleDateFormat, so an n inside quotes stays
			// as text.
			if (c == '\'') {
				quoted = !quoted;
				sb.append(c);
				i++;
			} else if (c == 'n' && !quoted) {
				int count = 0;
				while (i < pattern.length() && pattern.charAt(i) == 'n') {
					count++;
					i++;
				}
				StringBuilder digits = new StringBuilder(nano);
				// Runs longer than nine are padded with zeros, and shorter runs keep the leading
				// digits. Example: "nnn" with 123 ms gives "123".
				while (digits.length() < count) {
					digits.append('0');
				}
				// Quoted so SimpleDateFormat outputs the digits as literal text.
				sb.append('\'').append(digits, 0, count).append('\'');
			} else {
				sb.append(c);
				i++;
			}
		}
		return sb.toString();
	}
}
