/*
 * Validation helpers that check input values (paths, selection counts, dates, number order, text
 * lengths, year and month) and report each failure as a readable message, either appended to a
 * caller-supplied Collection or added to a BsResult. A failed check adds a message and returns
 * instead of stopping, so a caller can run several checks into one collection and show all
 * messages together. Message text comes from BsWords, BsMessageCreator or inline Japanese
 * literals. The validator is shared through a lazily created singleton.
 */
package jp.co.talrilia.base.util;

import java.io.File;
import java.util.Calendar;
import java.util.Collection;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.log.BsLoggableObject;

public class BsInputValidator extends BsLoggableObject {

  /**
   * Holder idiom: the instance is built the first time getInstance touches this nested class, and
   * JVM class initialisation makes that creation happen once even across threads.
   */
  private static final class SingletonHolder {
    private static final BsInputValidator instance = new BsInputValidator();
  }

  public static BsInputValidator getInstance() {
    return SingletonHolder.instance;
  }

  /**
   * Template with {0} for the item name and {1} for the value, bound by notReasonable; the field
   * is public and non-final, so reassigning it changes the text for every user of the shared
   * instance.
   */
  public String _0_の値_1_が妥当ではありません = "'{0}' の値 '{1}' が妥当ではありません。";

  /**
   * Returns the message instead of adding it to a collection, e.g. item "age" and value "-1" bind
   * into "'age' の値 '-1' が妥当ではありません。".
   */
  public String notReasonable(String item, String value) {
    String message =
        BsMessageCreator.getInstance().bindMessage(_0_の値_1_が妥当ではありません, item, value);
    return message;
  }

  /**
   * Uses String.format, so the BsWords template must carry a format placeholder such as %s for the
   * item.
   */
  public String $_is_running(String item) {
    return String.format(BsWords.getInstance().$_is_running, item);
  }

  /**
   * Adds at most one message: empty path gives "required", a missing path gives "does not exist"
   * with the item quoted, and an existing path of the wrong kind gives "is not file/directory";
   * isFile true rejects only directories, false rejects only regular files.
   */
  public void fileRequired(String path, String item, Collection resultCollection, boolean isFile) {
    if (BsStringUtil.isEmpty(path)) {
      String message = BsWords.getInstance().$_is_required(item);
      resultCollection.add(message);

    } else {
      File file = new File(path);
      if (file.exists()) {
        if (isFile) {
          if (file.isDirectory()) {
            String message =
                BsWords.getInstance().$_is_not_$(item, BsWords.getInstance().file);
            resultCollection.add(message);
          }
        } else {
          if (file.isFile()) {
            String message =
                BsWords.getInstance().$_is_not_$(item, BsWords.getInstance().directory);
            resultCollection.add(message);
          }
        }

      } else {
        String message =
            BsWords.getInstance().$_does_not_exists(BsStringUtil.singleQuotation(item));
        resultCollection.add(message);
      }
    }
  }

  /**
   * Adds a message only when selectCnt is strictly below minCnt, e.g. 1 selected with minimum 2
   * fails while 2 passes.
   */
  public void select_$_or_more_$(
      String[] nameArr, long selectCnt, long minCnt, Collection resultCollection)
      throws Exception {
    if (selectCnt < minCnt) {
      String message = BsWords.getInstance().please_select_$_or_more_$(minCnt, nameArr);
      resultCollection.add(message);
    }
  }

  public void select_$_or_more_$(
      String[] nameArr, boolean[] checkXxxArr, int minCnt, Collection resultCollection)
      throws Exception {
    int selectCnt = 0;
    for (int i = 0; i < checkXxxArr.length; i++) {
      if (checkXxxArr[i] == true) {
        selectCnt++;
      }
    }
    // Both counts are int here, so this resolves to the long overload by widening; nameArr is
    // passed through unchanged for the message.
    this.select_$_or_more_$(nameArr, selectCnt, minCnt, resultCollection);
  }

  public void pleaseEnter(String itemName, Collection resultCollection) {
    String message = BsWords.getInstance().Please_enter_$(itemName);
    resultCollection.add(message);
  }

  public void notNullable(String itemName, Object value, Collection resultCollection) {
    // What counts as empty is decided by BsStringUtil.isEmpty(Object), not by this method.
    if (BsStringUtil.isEmpty(value)) {
      this.pleaseEnter(itemName, resultCollection);
    }
  }

  /**
   * 日付値のチェック
   */
  public void chaekDate(BsResult result, int yyyyMMdd, boolean nullable, String item) {
    // Checks presence only: any value of zero or below counts as not entered, and any positive int
    // passes whether or not it forms a real calendar day.
    if (yyyyMMdd <= 0) {
      if (!nullable) {
        String message = BsWords.getInstance().Please_enter_$(item);
        result.addError(message);
      }
    }
  }

  /**
   * 日付値のチェック
   */
  public void chaekDate(BsResult result, int yyyyMMdd, String itemName) {
    // Shorthand that fixes nullable to false, so a zero or negative value is always reported.
    this.chaekDate(result, yyyyMMdd, false, itemName);
  }

  /**
   * 日付値をint様式にする
   *
   * @param result
   * @param yyyyMMddStr
   * @param item
   */
  public void chaekDate(BsResult result, String yyyyMMddStr, boolean nullable, String item) {
    // An empty string is treated as "not entered" and reported only when nullable is false.
    if (BsStringUtil.isEmpty(yyyyMMddStr)) {
      // Reuses the int form with 0 so the missing-value message wording matches the int path.
      this.chaekDate(result, 0, nullable, item);
      return;
    }

    Calendar cal = null;
    // A parse exception is logged and leaves cal null, so it falls into the unparseable-date
    // message below, as does a null return from toCalendar.
    try {
      cal = BsTimeUtil.toCalendar(yyyyMMddStr);
    } catch (Exception e) {
      BsLogUtil.error(e);
    }

    if (cal == null) {
      String message = "日付として解析できません。'" + yyyyMMddStr + "'";
      result.addError(message);
      return;
    }

    int yyyyMMdd = BsTimeUtil.toYyyyMMdd(cal);

    // The converted value is checked through the non-nullable form, so a non-positive conversion
    // result is reported as missing regardless of the nullable argument.
    this.chaekDate(result, yyyyMMdd, item);
  }

  /**
   * 数列の逆転チェック
   *
   * @param stratNum
   * @param endNum
   * @param stratNumName
   * @param endNumName
   * @param resultCollection
   */
  public void numberSeq(
      Number stratNum,
      Number endNum,
      String stratNumName,
      String endNumName,
      Collection resultCollection) {
    // Comparing as double lets mixed Number types be compared; equal values pass and only start
    // greater than end adds a message.
    if (stratNum.doubleValue() > endNum.doubleValue()) {
      String message = stratNumName + "と" + endNumName + "が逆転しています。";
      resultCollection.add(message);
    }
  }

  public void textLength(
      String text, int min, int max, boolean isNullable, String item, Collection resultList) {
    // Empty input with isNullable returns silently; null without isNullable is measured as "", so
    // length 0.
    if (BsStringUtil.isEmpty(text) && isNullable) {
      return;

    } else if (text == null) {
      text = "";
    }

    // String.length counts UTF-16 units, so a character outside the BMP counts as 2.
    int length = text.length();
    // A bound of 0 or below disables that side; e.g. min 3, max 5: "ab" adds the minimum message,
    // "abcdef" the maximum one, and both fire only if min exceeds max.
    if (min > 0 && length < min) {
      if (!BsStringUtil.isEmpty(item)) {
        resultList.add(item + "は " + min + " 文字以上でなければなりません。");

      } else {
        // Without an item name the message quotes the text itself.
        resultList.add("'" + text + "' は " + min + " 文字以上でなければなりません。");
      }
    }

    if (max > 0 && length > max) {
      if (!BsStringUtil.isEmpty(item)) {
        resultList.add(item + "は " + max + " 文字以下でなければなりません。");

      } else {
        resultList.add("'" + text + "' は " + max + " 文字以下でなければなりません。");
      }
    }
  }

  public void textLength(
      String text, int targetLength, boolean isNullable, String item, Collection resultList) {
    if (BsStringUtil.isEmpty(text) && isNullable) {
      return;

    } else if (text == null) {
      text = "";
    }
    BsLogUtil.debug("textLength:targetLength=" + targetLength + " value.length()=" + text.length());

    // A targetLength of 0 or below disables the check; unlike the range form, the nameless message
    // does not quote the text.
    if (targetLength > 0) {
      int length = text.length();
      if (length != targetLength) {
        if (!BsStringUtil.isEmpty(item)) {
          resultList.add(item + "は " + targetLength + " 文字でなければなりません。");

        } else {
          resultList.add(targetLength + " 文字でなければなりません。");
        }
      }
    }
  }

  /**
   * 年度を確認する
   *
   * @param year
   * @param itemName
   * @param result
   */
  public void varidateYear(Integer year, String itemName, BsResult result) {
    // Only null is rejected; any non-null year, including zero or negative, is accepted.
    if (year == null) {
      result.addError(itemName + "が設定されていません。");
    }
  }

  /**
   * 月を確認する
   *
   * @param month
   * @param itemName
   * @param result
   */
  public void varidateMonth(Integer month, String itemName, BsResult result) {
    // Null and out-of-range (outside 1..12) get separate error messages, e.g. 13 reports the value
    // 13.
    if (month == null) {
      result.addError(itemName + "が設定されていません。");

    } else {
      if (month < 1 || month > 12) {
        result.addError(itemName + "の値 " + month + " が正しくありません。");
      }
    }
  }

  /**
   * 年度月が本日から前後n月以内かを確認する
   *
   * @param year
   * @param month
   * @param differenceMonthMax : 基準日からの差分月 differenceMonthMax が7の場合、絶対値で7以上(>=7)の警告判定になる
   * @param itemName
   * @param result
   */
  public void varidateTerm(
      Integer year, Integer month, int differenceMonthMax, String itemName, BsResult result) {
    Calendar nowCal = BsTimeUtil.createCalendar();

    // Unboxing month and year makes a null argument throw NullPointerException; Calendar months
    // are zero-based, so month 4 becomes 3, and the target is the 1st of that month.
    int baseCalMonth = month - 1;
    Calendar targetCal = BsTimeUtil.toCalendarMonthId(year, baseCalMonth, 1);

    int differenceMonth = BsTimeUtil.differenceMonth(nowCal, targetCal);
    // Reported as a warning, not an error, and past or future differences count alike, e.g. with a
    // maximum of 7 a difference of -7 warns while 6 does not.
    if (Math.abs(differenceMonth) >= differenceMonthMax) {
      String msg =
          itemName + "が本日を基準に前後 " + differenceMonthMax + " ヶ月を超過してます。";
      result.addWarn(msg);
    }
  }

  /**
   * ファイルの存在を確認する
   *
   * @param filePath
   * @param metaData
   * @param resultCollection
   * @return
   */
  public boolean isFileExists(String filePath, String metaData, Collection resultCollection) {
    // Returns false with one message for an empty path or a missing file; any existing path,
    // directory included, returns true with no message.
    if (BsStringUtil.isEmpty(filePath)) {
      String message = "パスが設定されていません。";
      resultCollection.add(message);
      return false;

    } else {
      File file = new File(filePath);
      if (!file.exists()) {
        String message =
            BsWords.getInstance().$_does_not_exists(BsStringUtil.singleQuotation(filePath));
        resultCollection.add(message);
        return false;
      }
    }
    return true;
  }
}
