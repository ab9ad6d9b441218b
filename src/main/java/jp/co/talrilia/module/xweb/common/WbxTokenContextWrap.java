/*
 * Bundles a session, a token prefix and suffix, and their WbxTokenContext into one serializable
 * holder; prefix and suffix start null.
 */
package jp.co.talrilia.module.xweb.common;

import java.io.Serializable;

import javax.servlet.http.HttpSession;

public class WbxTokenContextWrap implements Serializable {

  private static final long serialVersionUID = 1241885125482424027L;
  public HttpSession httpSession;
  public String tokenPrefix = null;
  public String tokenSuffix = null;
  public WbxTokenContext tokenContext;

}
