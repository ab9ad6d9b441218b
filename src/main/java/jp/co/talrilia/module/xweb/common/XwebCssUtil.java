/*
 * Static-only helper whose private constructor blocks instances; builds a CSS background-color
 * property through CssUtil.
 */
package jp.co.talrilia.module.xweb.common;

import jp.co.talrilia.css.common.CssUtil;

public final class XwebCssUtil {
  private XwebCssUtil() {

  }

  public static String background_color(CharSequence propertyValue) throws Exception {
    return CssUtil.createProperty("background-color", propertyValue);
  }

}
