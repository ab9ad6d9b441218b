/*
 * Checked exception for unsupported operations; the no-argument form takes its message from
 * BsWords.notSupported.
 */
package jp.co.talrilia.base.util;

/**
 * サポートしていない操作です。
 */
public class BsNotSupportedException extends Exception {

  private static final long serialVersionUID = -2767445198178269397L;

  public BsNotSupportedException() {
    super(BsWords.getInstance().notSupported);
  }

  public BsNotSupportedException(String message) {
    super(message);
  }

}
