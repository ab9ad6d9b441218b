/*
 * Logs every handled exception at error level through the inherited logger and ignores the source
 * argument.
 */
package jp.co.talrilia.base.util;

import jp.co.talrilia.base.log.BsLoggableObject;

public class BsDefaultExceptionHandler extends BsLoggableObject implements BsExceptionHandler {

  @Override
  public void handleException(Throwable e, Object src) {
    this.getLogger().error(e);
  }
}
