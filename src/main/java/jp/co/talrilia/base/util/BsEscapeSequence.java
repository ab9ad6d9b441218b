/*
 * Builds terminal control strings from the ESC char. CSI is ESC followed by '[', and each constant
 * adds the parameters and the final letter of one command. Constants ending in m set text
 * attributes and colors: 0 resets, 30–37 pick foreground colors, 40–47 pick background colors, and
 * 39 and 49 restore the defaults. 2J clears the screen and 1;1H moves the cursor to row 1, column
 * 1.
 */
package jp.co.talrilia.base.util;

import jp.co.talrilia.base.core.BsUnicode;

public final class BsEscapeSequence {

  public static String ESC = BsUnicode.ESC.string;
  /**
   * ESC and CSI come before the constants because static fields are set in textual order; placed
   * later, the constants would be built from null. Assigning new values to these public fields
   * later does not change constants already built.
   */
  public static String CSI = ESC + "[";

  private BsEscapeSequence() {

  }

  /**
   * 属性を標準に戻す
   */
  public static final String CSI_属性を標準に戻す = CSI + "0" + "m";
  /**
   * 強調（太字）
   */
  public static final String CSI_強調太字 = CSI + "1" + "m";
  /**
   * 下線
   */
  public static final String CSI_下線 = CSI + "4" + "m";
  /**
   * 反転
   */
  public static final String CSI_反転 = CSI + "7" + "m";
  /**
   * 前景色（黒）
   */
  public static final String fg_黒 = CSI + "30" + "m";
  /**
   * 前景色（赤）
   */
  public static final String fg_赤 = CSI + "31" + "m";
  /**
   * 前景色（碧）
   */
  public static final String fg_碧 = CSI + "32" + "m";
  /**
   * 前景色（黄）
   */
  public static final String fg_黄 = CSI + "33" + "m";
  /**
   * 前景色（青）
   */
  public static final String fg_青 = CSI + "34" + "m";
  /**
   * 前景色（マゼンタ）
   */
  public static final String fg_マゼンタ = CSI + "35" + "m";
  /**
   * 前景色（シアン）
   */
  public static final String fg_シアン = CSI + "36" + "m";
  /**
   * 前景色（白）
   */
  public static final String fg_白 = CSI + "37" + "m";
  /**
   * 前景色（標準色）
   */
  public static final String fg_標準色 = CSI + "39" + "m";
  /**
   * 背景色（黒）
   */
  public static final String bg_黒 = CSI + "40" + "m";
  /**
   * 背景色（赤）
   */
  public static final String bg_赤 = CSI + "41" + "m";
  /**
   * 背景色（碧）
   */
  public static final String bg_碧 = CSI + "42" + "m";
  /**
   * 背景色（黄）
   */
  public static final String bg_黄 = CSI + "43" + "m";
  /**
   * 背景色（青）
   */
  public static final String bg_青 = CSI + "44" + "m";
  /**
   * 背景色（マゼンタ）
   */
  public static final String bg_マゼンタ = CSI + "45" + "m";
  /**
   * 背景色（シアン）
   */
  public static final String bg_シアン = CSI + "46" + "m";
  /**
   * 背景色（白）
   */
  public static final String bg_白 = CSI + "47" + "m";
  /**
   * 背景色（標準色）
   */
  public static final String bg_標準色 = CSI + "49" + "m";

  /**
   * カーソル表示
   */
  public static final String カーソル表示 = CSI + ">5l";
  /**
   * カーソル非表示
   */
  public static final String カーソル非表示 = CSI + ">5h";

  /**
   * 画面クリア
   */
  public static final String SCREEN_CLEAR = CSI + "2J";

  /**
   * 1;1H
   */
  public static final String CURSOR_START = CSI + "1;1H";

}
