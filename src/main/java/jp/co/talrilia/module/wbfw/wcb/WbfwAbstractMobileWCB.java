package jp.co.talrilia.module.wbfw.wcb;

import jp.co.talrilia.html.common.HtmlBuilderMobile;
import jp.co.talrilia.html.component.WhcBuilder;

/**
 * モバイル用WCBの基底クラスです。<br>
 * 全モバイル用販社のWCBはこのクラスを継承してください。
 * @see WbfwAbstractWCB 基底クラス
 */
public abstract class WbfwAbstractMobileWCB extends WbfwAbstractWCB {
	/**
	 * コンストラクタ。
	 * HtmlBuilderMobileを設定します。
	 */
	public WbfwAbstractMobileWCB() {
		// ﾋﾞﾙﾀﾞｰ設定。
		setHtmlBuilder(HtmlBuilderMobile.getInstance());
		// ﾋﾞﾙﾀﾞｰ設定。
		setWhcBuilder(new WhcBuilder(getHtmlBuilder()));
	}
}
