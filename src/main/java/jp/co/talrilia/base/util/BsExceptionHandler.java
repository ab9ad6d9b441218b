/*
 * Callback that receives a throwable and the object it concerns.
 */
package jp.co.talrilia.base.util;

@FunctionalInterface
public interface BsExceptionHandler {

  public void handleException(Throwable e, Object target);

}
