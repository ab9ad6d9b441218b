/*
 * Left-pads text to a fixed length with a chosen char through BsStringUtil.fillPrefix.
 */
package jp.co.talrilia.base.util;

import java.io.Serializable;

import jp.co.talrilia.base.core.BsStringUtil;

public class BsGeneralTextFormatter extends BsTextFormatter implements Serializable {

  private static final long serialVersionUID = 5694627113739163396L;

  public int length;
  public char prefixChar;

  public BsGeneralTextFormatter(int length, char prefixChar) {
    this.length = length;
    this.prefixChar = prefixChar;

  }

  @Override
  public String format(CharSequence cs) throws Exception {
    // Null input returns null. A length of 0 or less also returns null, not the input.
    if (cs == null) {
      return null;
    }
    String ret = null;
    if (this.length > 0) {
      ret = BsStringUtil.fillPrefix(cs, this.length, this.prefixChar);
    }
    return ret;
  }

}
