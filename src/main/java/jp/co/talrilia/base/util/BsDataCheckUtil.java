/*
 * Validates and normalizes form input values. Errors are added as Japanese messages to a list the
 * caller supplies, and nothing is thrown. checkDate2, checkDateTime and checkDate all go through
 * checkDateTime2; the two that return a String reformat the parsed Calendar, and the checkDate
 * variants fix the pattern to yyyy/MM/dd. The text checks test emptiness and length. The list is
 * only added to, so one list can collect the errors of several checks.
 */
package jp.co.talrilia.base.util;

import java.util.Calendar;
import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil;

public final class BsDataCheckUtil {

  private BsDataCheckUtil() {
  }

  public static String createInputDemandMessage(String name) {
    return "'" + name + "' を入力して下さい。";
  }

  /**
   * 日付・時刻チェックを行う。
   *
   * @param str
   * @param dateFormat
   * @param nullable
   * @param name エラーメッセージ用
   * @param msgList
   */
  public static Calendar checkDateTime2(String str, String dateFormat, boolean nullable, String name,
      List<String> msgList) {
    // Stays null both for empty input and for a failed parse. Only the message list tells these
    // apart, and an empty nullable input adds nothing.
    Calendar cal = null;
    if (!BsStringUtil.isEmpty(str)) {
      try {
        // Any exception from the parser, not only a format error, becomes a message.
        cal = BsTimeUtil.toCalendar(str, dateFormat);
      } catch (Exception ex) {
        if (!BsStringUtil.isEmpty(name)) {
          msgList.add(name + "の値 '" + str + "' が日付として識別できません。");
        } else {
          msgList.add("'" + str + "' が日付として識別できません。");
        }
      }
    } else {
      // Empty input is an error only when nullable is false, and 日付 is used as the label when name
      // is empty.
      if (!nullable) {
        if (!BsStringUtil.isEmpty(name)) {
          msgList.add(createInputDemandMessage(name));
        } else {
          msgList.add(createInputDemandMessage("日付"));
        }
      }
    }
    return cal;
  }

  /**
   * 日付チェックを行う。
   *
   * @param dateStr
   * @param nullable
   * @param name
   * @param msgList
   */
  public static Calendar checkDate2(String dateStr, boolean nullable, String name, List<String> msgList) {
    Calendar date = checkDateTime2(dateStr, "yyyy/MM/dd", nullable, name, msgList);
    return date;
  }

  /**
   * フォーマットチェック及び正規化を行う。
   *
   * @param str
   * @param dateFormat
   * @param nullable
   * @param name
   * @param msgList
   */
  public static String checkDateTime(String str, String dateFormat, boolean nullable, String name,
      List<String> msgList) {
    // Starts as the raw input, so empty input and failed parses come back unchanged while
    // checkDateTime2 still adds their messages.
    String newValue = str;
    Calendar cal = checkDateTime2(str, dateFormat, nullable, name, msgList);
    if (cal != null) {
      // Formats with the same pattern used to parse, so the result follows that pattern's layout.
      newValue = BsTimeUtil.toString(cal, dateFormat);
    }
    return newValue;
  }

  /**
   * 日付チェック及び正規化を行う。
   *
   * @param dateStr
   * @param nullable
   * @param name
   * @param msgList
   */
  public static String checkDate(String dateStr, boolean nullable, String name, List<String> msgList) {
    return checkDateTime(dateStr, "yyyy/MM/dd", nullable, name, msgList);
  }

  /**
   * テキストのnullableチェック
   *
   * @param text
   * @param msgList
   */
  public static void textNotNullable(String text, String name, List<String> msgList) {
    if (!BsStringUtil.isEmpty(text)) {
      return;
    }
    msgList.add(createInputDemandMessage(name));
  }

  /**
   * 数値入力のチェック
   *
   * @param value
   * @param name (エラーメッセージ用)
   * @param msgList エラーメッセージ一覧
   */
  public static void textNotNullable(double value, String name, List<String> msgList) {
    // Only strictly positive values pass. Zero, negative numbers and NaN (every comparison with
    // NaN is false) all add the message.
    if (value > 0) {
      return;
    }

    msgList.add(createInputDemandMessage(name));

  }

  /**
   * テキストのレングスチェックを行う。
   *
   * @param min
   * @param max
   * @param name エラーメッセージ用
   * @param msgList
   */
  public static void textLength(String value, int min, int max, boolean nullable, String name,
      List<String> msgList) {
    // Empty input skips the rules only when nullable; otherwise it is measured as length 0.
    if (BsStringUtil.isEmpty(value) && nullable) {
      return;
    }
    String chkValue = value;
    if (chkValue == null) {
      chkValue = "";
    }

    int length = chkValue.length();

    // A bound of 0 or less turns that side off. Example: min 2, max 5 and 'abcdef' (length 6) add
    // only the maximum message. If min exceeds max, both messages can be added.
    if (min > 0) {
      if (length < min) {
        if (!BsStringUtil.isEmpty(name)) {
          msgList.add("'" + name + "' は " + min + " 文字以上でなければなりません。");
        } else {
          msgList.add("'" + chkValue + "' は " + min + " 文字以上でなければなりません。");
        }
      }

    }

    if (max > 0) {
      if (length > max) {
        if (!BsStringUtil.isEmpty(name)) {
          msgList.add("'" + name + "' は " + max + " 文字以下でなければなりません。");
        } else {
          msgList.add("'" + chkValue + "' は " + max + " 文字以下でなければなりません。");
        }
      }
    }


  }

  /**
   * テキストのレングスチェックを行う。
   *
   * @param targetLength
   * @param name エラーメッセージ用
   * @param msgList
   */
  public static void textLength(String value, int targetLength, boolean nullable, String name,
      List<String> msgList) {
    if (BsStringUtil.isEmpty(value) && nullable) {
      return;
    }
    String chkValue = value;
    if (chkValue == null) {
      chkValue = "";
    }

    // A target of 0 or less disables the check; otherwise only an exact match passes.
    if (targetLength > 0) {
      int length = chkValue.length();
      if (length != targetLength) {
        if (!BsStringUtil.isEmpty(name)) {
          msgList.add("'" + name + "' は " + targetLength + " 文字でなければなりません。");
        } else {
          msgList.add(targetLength + " 文字でなければなりません。");
        }
      }
    }
  }
}
