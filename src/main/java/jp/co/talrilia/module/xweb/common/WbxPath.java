/*
 * Names a target by three strings: class name, method name and path.
 */
package jp.co.talrilia.module.xweb.common;

public interface WbxPath {
  public String getClassName();

  public String getMethodName();

  public String getPath();
}
