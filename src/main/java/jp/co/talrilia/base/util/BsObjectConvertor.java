/*
 * Converts a value to a requested type, for JavaBeans-style properties. convert is the entry
 * point: it handles null and same-class input, turns Date and LocalDateTime into a Calendar, and
 * then passes the value by source kind to numberToObject, stringToObject or convertCalendar.
 * formatPattern and locale are passed through to the text and date conversions. The class holds no
 * state of its own, and callers share one instance through getInstance.
 */
package jp.co.talrilia.base.util;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import jp.co.talrilia.base.core.BsBooleanUtil;
import jp.co.talrilia.base.core.BsLangUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.log.BsLoggableObject;

/**
 * JavaBeansの型変換を行う。
 *
 */
public class BsObjectConvertor extends BsLoggableObject {

	/**
	 * インスタンスの取得
	 *
	 * @return BsObjectConvertor
	 */
	public static BsObjectConvertor getInstance() {
		// The instance is created when SingletonHolder is first loaded, which is on the first call
		// here, and JVM class initialization makes sure it is created only once.
		return SingletonHolder.instance;
	}

	/**
	 * Singleton実装用クラス
	 *
	 */
	private static final class SingletonHolder {
		/** インスタンス */
		private static final BsObjectConvertor instance = new BsObjectConvertor();
	}

	/**
	 * Number型のデータをObject型に変換する
	 *
	 * @param srcValue
	 * @param dstClass
	 * @param formatPattern
	 * @param locale
	 * @return
	 * @throws Exception
	 */
	public Object numberToObject(Number srcValue, Class dstClass, String formatPattern, Locale locale) throws Exception {
		// A null number gives the wrapper's default for a primitive target, such as int, and gives
		// null for a reference target.
		if (srcValue == null) {
			if (dstClass.isPrimitive()) {
				// プリミッテブ型の場合、ラッパークラスのデフォルト値を戻す。
				Class wrapperClass = BsLangUtil.toWrapperClass(dstClass);
				return BsLangUtil.getDefaultValue(wrapperClass);
			}

			return null;
		}

		Object dstValue = null;

		if (srcValue.getClass().equals(dstClass)) {
			dstValue = srcValue;
		}
		// Narrowing uses Number's xxxValue methods, so values wrap or truncate without error: a
		// Long of 300 becomes byte 44, and a Double of 3.9 becomes int 3.
		if (dstClass.equals(Long.class) || dstClass.equals(long.class)) {
			dstValue = srcValue.longValue();
		} else if (dstClass.equals(Integer.class) || dstClass.equals(int.class)) {
			dstValue = srcValue.intValue();
		} else if (dstClass.equals(Short.class) || dstClass.equals(short.class)) {
			dstValue = srcValue.shortValue();
		} else if (dstClass.equals(Byte.class) || dstClass.equals(byte.class)) {
			dstValue = srcValue.byteValue();
		} else if (dstClass.equals(Double.class) || dstClass.equals(double.class)) {
			dstValue = srcValue.doubleValue();
		} else if (dstClass.equals(Float.class) || dstClass.equals(float.class)) {
			dstValue = srcValue.floatValue();
		} else if (BigDecimal.class.isAssignableFrom(dstClass)) {
			// The BigDecimal is built from the number's text, so a Double of 0.1 becomes exactly
			// 0.1 and not its binary expansion.
			dstValue = new BigDecimal(srcValue.toString());
		} else if (String.class.isAssignableFrom(dstClass)) {
			//エクセルの場合は、NG.UtilとNG.Excelで以下エラー
			formatPattern = null;
			if (formatPattern != null) {
				DecimalFormat decimalFormat = new DecimalFormat(formatPattern);
				return decimalFormat.format(srcValue);
			} else if (locale != null) {
				// The number is grouped and formatted for the locale, so under Locale.US the value
				// 1234567 becomes "1,234,567".
				NumberFormat numberFormat = NumberFormat.getInstance(locale);
				dstValue = numberFormat.format(srcValue);
			} else {
				dstValue = srcValue.toString();
			}
		} else if (dstClass.equals(Boolean.class) || dstClass.equals(boolean.class)) {
			// The number is cut to an int before BsBooleanUtil.toBoolean sees it, so 0.7 is passed
			// as 0.
			dstValue = BsBooleanUtil.toBoolean(srcValue.intValue());
		} else if (dstClass.equals(Object.class)) {
			// ************************************************************
			// 要注意
			// 型が判明しない場合、何もせず、そのまま戻す
			// ************************************************************
			getLogger().warning("number.class=" + srcValue.getClass().getName());
			// For an Object target the same Number instance is returned after its class is logged
			// as a warning.
			dstValue = srcValue;
		} else {
			// Any other target type is rejected, and the message names both classes.
			throw new Exception("Can not convert." + srcValue.getClass().getName() + " -> " + dstClass.getName());
		}

		return dstValue;
	}

	/**
	 * String型のデータをObject型に変換する
	 *
	 * @param srcValue
	 * @param dstClass
	 * @param formatPattern
	 * @param locale
	 * @return
	 * @throws Exception
	 */
	public Object stringToObject(String srcValue, Class dstClass, String formatPattern, Locale locale) throws Exception {
		// An empty string is treated the same as null: primitive targets get the wrapper default
		// and other targets get null.
		if (BsStringUtil.isEmpty(srcValue)) {
			if (dstClass.isPrimitive()) {
				// プリミッテブ型の場合、ラッパークラスのデフォルト値を戻す。
				Class wrapperClass = BsLangUtil.toWrapperClass(dstClass);
				return BsLangUtil.getDefaultValue(wrapperClass);
			}

			return null;
		}

		Object dstValue = null;

		if (dstClass.equals(Integer.class) || dstClass.equals(int.class)) {
			// The number targets parse through the wrapper constructors, so text such as "12a", or
			// "1.5" for an Integer, throws NumberFormatException.
			dstValue = new Integer(srcValue);
		} else if (dstClass.equals(Short.class) || dstClass.equals(short.class)) {
			dstValue = new Short(srcValue);
		} else if (dstClass.equals(Long.class) || dstClass.equals(long.class)) {
			dstValue = new Long(srcValue);
		} else if (dstClass.equals(Character.class) || dstClass.equals(char.class)) {
			// Only the first character is kept, so "abc" becomes 'a'.
			dstValue = new Character(srcValue.charAt(0));
		} else if (dstClass.equals(Byte.class) || dstClass.equals(byte.class)) {
			dstValue = new Byte(srcValue);
		} else if (dstClass.equals(Float.class) || dstClass.equals(float.class)) {
			dstValue = new Float(srcValue);
		} else if (dstClass.equals(Double.class) || dstClass.equals(double.class)) {
			dstValue = new Double(srcValue);
		} else if (dstClass.equals(BigDecimal.class)) {
			// This branch needs exactly BigDecimal, while numberToObject also accepts its
			// subclasses.
			dstValue = new BigDecimal(srcValue);
		} else if (dstClass.equals(boolean.class)) {
			// A primitive boolean is true only for "true" in any letter case and false for any
			// other text; a Boolean target goes through BsBooleanUtil.parseBoolean further down.
			dstValue = new Boolean(srcValue);
		} else if (dstClass.equals(String.class)) {
			dstValue = srcValue.toString();
		} else if (dstClass.equals(StringBuilder.class)) {
			dstValue = (new StringBuilder(srcValue));
		} else if (dstClass.equals(StringBuffer.class)) {
			dstValue = (new StringBuffer(srcValue));
		} else if (Enum.class.isAssignableFrom(dstClass)) {
			// Enum targets are looked up by constant name through BsLangUtil.getEnumByName.
			dstValue = BsLangUtil.getEnumByName(dstClass, srcValue);
		} else if (dstClass.equals(Calendar.class)) {
			if (!BsStringUtil.isEmpty(srcValue)) {
				// Each date-like target is parsed by BsTimeUtil.toCalendar with formatPattern, and
				// the Date, Timestamp, sql Date and Time types are then rebuilt from its
				// millisecond value.
				dstValue = BsTimeUtil.toCalendar(srcValue, formatPattern);
			}
		} else if (dstClass.equals(Date.class)) {
			if (!BsStringUtil.isEmpty(srcValue)) {
				Calendar calendar = BsTimeUtil.toCalendar(srcValue, formatPattern);
				dstValue = (new Date(calendar.getTimeInMillis()));
			}
		} else if (dstClass.equals(Timestamp.class)) {
			if (!BsStringUtil.isEmpty(srcValue)) {
				Calendar calendar = BsTimeUtil.toCalendar(srcValue, formatPattern);
				dstValue = (new Timestamp(calendar.getTimeInMillis()));
			}
		} else if (dstClass.equals(java.sql.Date.class)) {
			if (!BsStringUtil.isEmpty(srcValue)) {
				Calendar calendar = BsTimeUtil.toCalendar(srcValue, formatPattern);
				dstValue = (new java.sql.Date(calendar.getTimeInMillis()));
			}
		} else if (dstClass.equals(Time.class)) {
			if (!BsStringUtil.isEmpty(srcValue)) {
				Calendar calendar = BsTimeUtil.toCalendar(srcValue, formatPattern);
				dstValue = (new Time(calendar.getTimeInMillis()));
			}
		} else if (dstClass.equals(Boolean.class)) {
			dstValue = BsBooleanUtil.parseBoolean(srcValue);
		} else {
			// Unsupported targets throw, with a message that names only the two classes.
			throw new Exception(String.class.getName() + " -> " + dstClass.getName());
		}

		return dstValue;
	}

	/**
	 * JAVA8のLocalDateTime型をJava.util.Date型に変換する
	 *
	 * @param localDateTime
	 * @return
	 * @throws Exception
	 */
	public Date localDateTimeToDate(LocalDateTime localDateTime) throws Exception {
		// タイムゾーンを取得する（サーバーのタイムゾーン）
		ZoneId zoneId = ZoneId.systemDefault();
		// The local time is read in the server's default zone. java.time moves a time in a
		// daylight-saving gap forward and picks the earlier offset in an overlap, so the result
		// depends on the host's zone.
		ZonedDateTime zonedDateTime = ZonedDateTime.of(localDateTime, zoneId);

		// Instant に変換する
		Instant instant = zonedDateTime.toInstant();

		// Dateに変換する
		Date date = Date.from(instant);
		return date;
	}

	/**
	 * JAVA8のLocalDateTime型をJava.util.Calendar型に変換する
	 *
	 * @param localDateTime
	 * @return
	 * @throws Exception
	 */
	public Calendar localDateTimeToCalendar(LocalDateTime localDateTime) throws Exception {
		// The conversion goes through localDateTimeToDate, so the same default-zone rules apply,
		// and the Calendar comes from BsTimeUtil.createCalendar.
		Date date = localDateTimeToDate(localDateTime);

		Calendar calendar = BsTimeUtil.createCalendar();
		calendar.setTime(date);
		return calendar;
	}

	/**
	 * java.util.Calendar型をObject型に変換する
	 *
	 * @param calendar
	 * @param dstClass
	 * @param formatPattern
	 * @param locale
	 * @return
	 * @throws Exception
	 */
	public Object convertCalendar(Calendar calendar, Class dstClass, String formatPattern, Locale locale) throws Exception {
		// Calendar, String and java.util.Date are the only targets. String output uses
		// formatPattern and locale, and any other target, including the java.sql types, throws.
		if (dstClass.equals(Calendar.class)) {
			return calendar;
		} else if (dstClass.equals(String.class)) {
			return BsTimeUtil.toString(calendar, formatPattern, locale);
		} else if (dstClass.equals(Date.class)) {
			return (new Date(calendar.getTimeInMillis()));
		} else {
			throw new Exception(Calendar.class.getName() + " -> " + dstClass.getName());
		}
	}

	/**
	 * オブジェクトの型変換。
	 *
	 * @param srcValue
	 *            変換元オブジェクト。nullも可。
	 * @param dstClass
	 *            変換先クラスのタイプオブジェクト。
	 * @param formatPattern
	 *            文字列型への変換，および文字列型からの変換パターン
	 * @param locale
	 *            文字列型への変換，および文字列型からの変換時のロケール
	 * @return 変換したオブジェクト。 変換元nullで、変換先がプリミティブ型の場合、デフォルト値が戻される。
	 *         それ以外の場合は、nullが戻される。
	 * @exception Exception
	 *                変換できない場合例外をスローする。
	 */
	public Object convert(Object srcValue, Class dstClass, String formatPattern, Locale locale) throws Exception {
		// Unlike numberToObject, a null here passes the primitive class itself to getDefaultValue,
		// without converting it to its wrapper first.
		if (srcValue == null) {
			if (dstClass.isPrimitive()) {
				return BsLangUtil.getDefaultValue(dstClass);
			}
			return null;
		}

		/* 引数のチェック */
		Class srcClass = srcValue.getClass();

		// An exact class match returns the same instance, with no copy made.
		if (srcClass.equals(dstClass)) {
			return srcValue;
		}

		Object newValue = null;

		// Date, including its java.sql subclasses, and LocalDateTime become a Calendar first, so
		// they reach the Calendar branch below; for example, Date to String ends in
		// BsTimeUtil.toString.
		if (java.util.Date.class.isAssignableFrom(srcClass)) {
			Calendar calendar = BsTimeUtil.createCalendar();
			calendar.setTime((java.util.Date) srcValue);
			srcValue = calendar;
			srcClass = srcValue.getClass();

		} else if (LocalDateTime.class.isAssignableFrom(srcClass)) {
			LocalDateTime localDateTime = (LocalDateTime) srcValue;
			Calendar calendar = localDateTimeToCalendar(localDateTime);
			srcValue = calendar;
			srcClass = srcValue.getClass();
		}

		// A Boolean becomes "true" or "false" for a text target; for any other target the Boolean
		// itself is returned, so Boolean to Integer still yields a Boolean.
		if (Boolean.class.isAssignableFrom(srcClass)) {
			if (CharSequence.class.isAssignableFrom(dstClass)) {
				newValue = Boolean.toString((Boolean) srcValue);
			} else {
				newValue = srcValue;
			}
		} else if (BigDecimal.class.isAssignableFrom(srcClass)) {
			// A BigDecimal is returned as it is for a BigDecimal target; otherwise it is narrowed
			// like any other Number.
			if (BigDecimal.class.isAssignableFrom(dstClass)) {
				newValue = srcValue;
			} else {
				newValue = numberToObject((Number) srcValue, dstClass, formatPattern, locale);
			}
		} else if (Number.class.isAssignableFrom(srcClass)) {
			newValue = numberToObject((Number) srcValue, dstClass, formatPattern, locale);
		} else if (CharSequence.class.isAssignableFrom(srcClass)) {
			// Any CharSequence source is first turned into a String, so a StringBuilder converts
			// the same way its text would.
			newValue = stringToObject(srcValue.toString(), dstClass, formatPattern, locale);
		} else if (Calendar.class.isAssignableFrom(srcClass)) {
			Calendar calendar = (Calendar) srcValue;
			newValue = convertCalendar(calendar, dstClass, formatPattern, locale);
		} else if (CharSequence.class.isAssignableFrom(dstClass)) {
			// A source of any other kind is turned into text through its toString when the target
			// is a CharSequence; for example, an enum constant to String gives its toString
			// result.
			newValue = stringToObject(srcValue.toString(), dstClass, formatPattern, locale);
		} else {
			// Other source kinds with a non-text target cannot be converted.
			throw new Exception(srcClass.getName() + " -> " + dstClass.getName());
		}

		return newValue;
	}

	/**
	 * オブジェクトの型変換。
	 *
	 * @param srcObj
	 *            変換元オブジェクト。nullも可。
	 * @param dstClass
	 *            変換先のクラス
	 * @return 変換したオブジェクト。 変換元nullで、変換先がプリミティブ型の場合、デフォルト値が戻される。
	 *         それ以外の場合は、nullが戻される。
	 * @exception Exception
	 *                変換できない場合例外をスローする。
	 */
	public Object convert(Object srcObj, Class dstClass) throws Exception {
		// No format pattern and no locale are given, so text conversions use the plain toString
		// and parsing forms.
		return convert(srcObj, dstClass, null, null);
	}
}
