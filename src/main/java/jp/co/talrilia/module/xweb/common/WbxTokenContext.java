/*
 * Holds per-token working state bound to an HTTP session: token type, prefix and suffix, a
 * counter, a note, a validation result and a free-form value map. close() logs the token string,
 * then closes every map value that is AutoCloseable and empties the map.
 */
package jp.co.talrilia.module.xweb.common;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.module.xsys.validation.XsysValidationResult;

public class WbxTokenContext implements Serializable, AutoCloseable {
  private static final long serialVersionUID = 2928897513222592664L;

  public WbxConstants.TokenType tokenType;
  public HttpSession httpSession;
  public String tokenPrefix;
  public String tokenSuffix;
  public long cnt;
  public Map<String, Object> map = new HashMap<>();
  public String note;
  public XsysValidationResult validationResult;

  @Override
  public void close() throws Exception {
    BsLogUtil.debug("close:token=" + XwebUtil.createTokenString(this.tokenPrefix, this.tokenSuffix) + " map.size="
        + map.size());
    for (Map.Entry<String, Object> mapEntry : map.entrySet()) {
      if (mapEntry.getValue() instanceof AutoCloseable) {
        AutoCloseable autoCloseable = (AutoCloseable) mapEntry.getValue();
        try {
          autoCloseable.close();
        } catch (Exception ex) {
          // Each failure is logged and swallowed, so one bad resource does not stop the rest from
          // closing.
          BsLogUtil.error(ex);
        }
      }
    }
    // Clearing after the loop means a second close finds nothing and closes nothing twice.
    map.clear();
  }
}
