/*
 * Builds display text from message collections and BsResult, and binds {n} placeholders into
 * templates. The createMessage overloads all narrow to the (Collection, separator, numbered) form:
 * subject variants prepend a "-----[ subject ]-----" line, and the shorter ones default to the
 * runtime line separator and no numbering. createMessage(BsResult) joins info, warning and error
 * sections in that fixed order, each headed by a BsWords label.
 */
package jp.co.talrilia.base.util;

import java.util.Collection;
import java.util.regex.Matcher;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.runtime.BsRuntimeUtil;

/**
 * メッセージ文字列を生成するクラス.
 */
public class BsMessageCreator {

  private static final class SingletonHolder {
    private static final BsMessageCreator instance = new BsMessageCreator();
  }

  public static BsMessageCreator getInstance() {
    return SingletonHolder.instance;
  }

  /**
   * Collection のメッセージを作成する.
   *
   * @return
   */
  public String createMessage(Collection elementCollection, String lineSeparator, boolean isNumberedLine) {
    StringBuilder buff = new StringBuilder();
    // Starting at -1 and incrementing first gives 0 for the first element, so no separator
    // precedes it and numbering is 1-based, e.g. ["a", null, "c"] numbered with "\n" gives "(1)
    // a\n(2) \n(3) c"; an empty collection gives "".
    int index = -1;
    for (Object message : elementCollection) {
      index++;

      // 改行を入れる
      if (index > 0) {
        buff.append(lineSeparator);
      }

      // 連番を付ける
      if (isNumberedLine) {
        buff.append("(" + (index + 1) + ") ");
      }

      if (message == null) {
        // none;
      } else {
        buff.append(message.toString());
      }
    }
    return buff.toString();
  }

  /**
   * Collection の メッセージを作成する.
   *
   * @param subject
   * @param elementCollection
   * @param lineSeparator
   * @param isNumberedLine
   * @return
   */
  public String createMessage(String subject, Collection elementCollection, String lineSeparator, boolean isNumberedLine) {
    StringBuilder buff = new StringBuilder();
    // An empty subject drops the header line entirely.
    if (!BsStringUtil.isEmpty(subject)) {
      buff.append("-----[ ");
      buff.append(subject);
      buff.append(" ]-----");
      buff.append(lineSeparator);
    }
    buff.append(this.createMessage(elementCollection, lineSeparator, isNumberedLine));
    return buff.toString();
  }

  /**
   * Collection の メッセージを作成する.
   *
   * @param subject
   * @param elementCollection
   * @return
   */
  public String createMessage(String subject, Collection elementCollection, boolean isNumberedLine) {
    String message = this.createMessage(subject, elementCollection, BsRuntimeUtil.lineSeparator, isNumberedLine);
    return message;
  }

  /**
   * Collection の メッセージを作成する.
   *
   * @param subject
   * @param elementCollection
   * @return
   */
  public String createMessage(String subject, Collection elementCollection) {
    String message = this.createMessage(subject, elementCollection, false);
    return message;
  }

  /**
   * Collection の メッセージを作成する.
   *
   * @param elementCollection
   * @return
   */
  public String createMessage(Collection elementCollection) {
    String message = this.createMessage(null, elementCollection);
    return message;
  }

  /**
   * BsResult のメッセージを生成する.
   *
   * @param result
   * @return
   */
  public String createMessage(BsResult result) {
    StringBuilder sb = new StringBuilder();

    if (result.hasInfo()) {
      String message = this.createMessage(BsWords.getInstance().information, result.getInfoList());
      sb.append(message);
    }
    if (result.hasWarn()) {
      // A separator goes only between sections that are present, so a result with only warnings
      // has no leading separator.
      if (sb.length() > 0) {
        sb.append(BsRuntimeUtil.lineSeparator);
      }
      String message = this.createMessage(BsWords.getInstance().warning, result.getWarnList());
      sb.append(message);
    }
    if (result.hasError()) {
      if (sb.length() > 0) {
        sb.append(BsRuntimeUtil.lineSeparator);
      }
      String message = this.createMessage(BsWords.getInstance().error, result.getErrorList());
      sb.append(message);
    }

    return sb.toString();
  }

  /**
   * {n} を n 番目のパラメータで置き換えるメッセージバインド<br>
   *
   * msg=abc{0}d{1}, bindParams={1,ef} result=abc1def
   *
   * @param msg
   * @param bindParams
   * @return
   */
  public String bindMessage(String msg, Object... bindParams) {
    // When BsStringUtil.isEmpty reports the parameters empty, the template is returned as is.
    if (BsStringUtil.isEmpty(bindParams)) {
      return msg;
    }

    for (int i = 0; i < bindParams.length; i++) {
      Object bindParam = bindParams[i];

      String str = BsStringUtil.toStringNotNull(bindParam);

      // Every occurrence of {i} is replaced, quoteReplacement keeps $ and \ in values literal, and
      // placeholders without a parameter stay; since indices run in order, a later {n} inside an
      // earlier parameter's text is replaced too.
      msg = msg.replaceAll("\\{" + i + "\\}", Matcher.quoteReplacement(str));
    }
    return msg;
  }
}
