package jp.co.talrilia.module.wbfw.wcb;

import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.html.common.HtmlBuilder;
import jp.co.talrilia.html.component.WhcBuilder;

/**
 * PC用WCBの基底クラスです。<br>
 * 全PC用販社のWCBはこのクラスを継承してください。
 */
public abstract class WbfwAbstractWCB extends BsLoggableObject {
	/** ＨＴＭＬ生成部品。 */
	private HtmlBuilder htmlBuilder;
	/** パーツ生成部品。 */
	private WhcBuilder whcBuilder;

	/**
	 * コンストラクタです。
	 */
	public WbfwAbstractWCB() {
		// ﾋﾞﾙﾀﾞｰ設定。
		setHtmlBuilder(HtmlBuilder.getInstance());
		// ﾋﾞﾙﾀﾞｰ設定。
		setWhcBuilder(new WhcBuilder(getHtmlBuilder()));
	}

	/**
	 * @return htmlBuilder
	 */
	public HtmlBuilder getHtmlBuilder() {
		// Subclass constructors replace this builder, so the value depends on the concrete class.
		return htmlBuilder;
	}

	/**
	 * @param htmlBuilder 設定する htmlBuilder
	 */
	public void setHtmlBuilder(HtmlBuilder htmlBuilder) {
		this.htmlBuilder = htmlBuilder;
	}

	/**
	 * @return whcBuilder
	 */
	public WhcBuilder getWhcBuilder() {
		return whcBuilder;
	}

	/**
	 * @param whcBuilder 設定する whcBuilder
	 */
	public void setWhcBuilder(WhcBuilder whcBuilder) {
		// The WhcBuilder wraps a given HtmlBuilder; replacing only the HtmlBuilder leaves this one
		// pointing at the old builder.
		this.whcBuilder = whcBuilder;
	}
}
