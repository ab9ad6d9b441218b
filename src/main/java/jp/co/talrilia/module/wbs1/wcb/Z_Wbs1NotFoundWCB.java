/*
 * Renders a not-found page: a card holding the 404 text and a centred link with a home icon that
 * points to the context root, placed in a 12-column grid cell and then into the base page. The
 * same 404 text is used as the page title, so the heading and the title match.
 */
package jp.co.talrilia.module.wbs1.wcb;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.html.common.HtmlConstants;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.wbfw.common.WbsWords;
import jp.co.talrilia.module.xweb.common.WbxConstants;
import jp.co.talrilia.module.xweb.common.WbxPath;
import jp.co.talrilia.module.xweb.common.XwebIconManager;
import jp.co.talrilia.module.xweb.common.XwebUtil;
import jp.co.talrilia.web.mdl.MdlCreator;
import jp.co.talrilia.web.server.WbsArgument;

public class Z_Wbs1NotFoundWCB extends Wbs1AbstractWCB {

	/**
	 * メソッド
	 */
	public static enum Method implements WbxPath {
		/**
		 * Passes null as the path to XwebUtil.createPath.
		 */
		notFound(null),
		;

		private final String path;
		private Method(String path) { this.path = XwebUtil.createPath(this, path); }
		@Override public String getClassName() { return Z_Wbs1NotFoundWCB.class.getName(); }
		@Override public String getMethodName() { return this.name(); }
		@Override public String getPath() { return this.path; }
	}


	/**
	 * コンストラクタ
	 */
	public Z_Wbs1NotFoundWCB() {
	}

	public void notFound(WbsArgument wcbArg) throws Exception {
		StringBuilder sb = new StringBuilder();

		String text = WbsWords.getInstance()._404_Not_Found;
		sb.append(MdlCreator.getInstance().card_supporting_text(text));

		StringBuilder sb2 = new StringBuilder();

		// The home link points to the request's context root path.
		String navPath = XwebUtil.getContextRootPath(wcbArg.getRequest());
		sb2.append(MdlCreator.getInstance().navigationLink(navPath, false, WbsWords.getInstance().Move_to_HOME, XwebIconManager.createTag(XwebIconManager.WebIcon.home)));
		// The -1 argument is passed to the div builder alongside centre alignment.
		StringBuilder div = this.getHtmlBuilder().div(sb2.toString(), HtmlConstants.HtmlAlign.center, -1);
		sb.append(div);
		// The card text and link are put in a 12-column cell before being wrapped in the portfolio
		// grid.
		sb = MdlCreator.getInstance().grid_cell(12, sb);
		sb = MdlCreator.getInstance().grid_portfolio(sb, true);

		String sb3 = this.getBaseHtml(wcbArg);
		// The title is set before the content placeholder is replaced with the built grid.
		sb3 = this.replace(wcbArg, text, null, sb3);
		sb3 = BsStringUtil.replace(sb3, WbxConstants.PlaceHolder.content.value, sb);

		WbfwUtil.outputHtml(wcbArg, sb3.toString());
	}

}
