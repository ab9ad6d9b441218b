package jp.co.talrilia.module.wbfw.wcb;

import java.io.File;

import jp.co.talrilia.base.core.BsConstants;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.util.BsObjectNotFoundException;
import jp.co.talrilia.html.common.HtmlBuilder;
import jp.co.talrilia.html.component.WhcBuilder;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.web.server.WbsArgument;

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

	/**
	 * ページの元になるHTML(テンプレート)を、サイトのリソースフォルダから読み込んで返す。
	 *
	 * @param wcbArg リクエスト
	 * @param templateName テンプレートのファイル名
	 * @return テンプレートのHTML
	 * @throws Exception テンプレートが無い場合はBsObjectNotFoundException
	 */
	protected String getBaseHtml(WbsArgument wcbArg, String templateName) throws Exception {
		File file = WbfwUtil.getFile(wcbArg, templateName);
		if (file == null || !file.isFile()) {
			throw new BsObjectNotFoundException("templateName=" + templateName);
		}
		return BsFileUtil.readAsString(file, BsConstants.charset);
	}

	/**
	 * ページの元になるHTML(テンプレート {@link #BASE_TEMPLATE})を返す。サブクラスで使うテンプレートを決める。
	 *
	 * @param wcbArg リクエスト
	 * @return テンプレートのHTML
	 * @throws Exception
	 */
	protected String getBaseHtml(WbsArgument wcbArg) throws Exception {
		return getBaseHtml(wcbArg, BASE_TEMPLATE);
	}

	/** 既定のテンプレートのファイル名 */
	public static final String BASE_TEMPLATE = "template.html";
}
