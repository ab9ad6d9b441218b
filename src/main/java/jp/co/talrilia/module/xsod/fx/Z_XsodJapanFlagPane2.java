/*
 * Declares an empty subclass of FxBorderPane with no members of its own.
 */
package jp.co.talrilia.module.xsod.fx;

import jp.co.talrilia.fx.layout.FxBorderPane;

public class Z_XsodJapanFlagPane2 extends FxBorderPane {
}
