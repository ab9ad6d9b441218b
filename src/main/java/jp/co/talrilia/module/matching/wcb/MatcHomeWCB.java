/*
 * Renders the smartphone home page of the matching module. A request mapped through Method.home
 * reaches home, which opens a site data-source session and hands it to home_L2; home_L2 sets a
 * search token, picks the page builder by terminal type and writes the HTML. The body is a run of
 * text and image blocks separated by spacer divs, wrapped in a portfolio grid and inserted into
 * the portfolio template. Head and body-script overrides add the coupon stylesheet and inline the
 * coupon AJAX script.
 */
package jp.co.talrilia.module.matching.wcb;

import java.io.File;
import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.css.common.CssUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.html.common.HtmlImageAttribute;
import jp.co.talrilia.module.wbfw.common.WbfwConstants;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.wbs1.wcb.Wbs1AbstractDashboardWCB;
import jp.co.talrilia.module.xsys.common.XsysWords;
import jp.co.talrilia.module.xweb.common.ExtwCssUtil;
import jp.co.talrilia.module.xweb.common.WbxConstants;
import jp.co.talrilia.module.xweb.common.WbxPath;
import jp.co.talrilia.module.xweb.common.XwebUtil;
import jp.co.talrilia.module.xweb.web.XwebTemplateManager;
import jp.co.talrilia.web.mdl.MdlCreator;
import jp.co.talrilia.web.server.WbsArgument;

@SuppressWarnings("javadoc")
public class MatcHomeWCB extends Wbs1AbstractDashboardWCB  {

	int cellSize = 6;

	//****************************************************************
	// ini/clr
	//****************************************************************

	@Override
	protected List<String> getHeadElementList(WbsArgument wcbArg) throws Exception {
		// The parent's list is extended rather than replaced, so the base head elements come
		// before the coupon stylesheet.
		List<String> list = super.getHeadElementList(wcbArg);
		list.add( CssUtil.cssLink( "coupon_1.css" ) );
		return list;
	}

	@Override
	protected StringBuilder createBodyScript(WbsArgument wcbArg) throws Exception {
		StringBuilder sb = super.createBodyScript(wcbArg);

		// The script file is read from disk on every call and appended inline after the parent's
		// script.
		File file = WbfwUtil.getFile( wcbArg, "coupon_ajax.js" );
		sb.append( BsFileUtil.readAsString( file ) );

		return sb;
	}

	/**
	 * getClassName and getMethodName return this class and the constant's own name, so the
	 * constant home pairs with the home method; renaming one without the other breaks that
	 * pairing.
	 */
	public enum Method implements WbxPath {
		home("matching-home")
		;
		final private String path;
		Method(String path) { this.path = XwebUtil.createPath(this,path); }
		@Override public String getClassName() { return MatcHomeWCB.class.getName(); }
		@Override public String getMethodName() { return name(); }
		@Override public String getPath() { return path; }
	}

	/**
	 * メインメニュー
	 * @param wcbArg 引数
	 */
	public void home(WbsArgument wcbArg) throws Exception {

		// The session is closed automatically when home_L2 returns or throws, and the catch
		// rethrows the exception unchanged.
		try (
			DtsSession dtsSessionSite = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this);
		) {
			home_L2(wcbArg,dtsSessionSite);
		}
		catch ( Exception ex ) {
			throw ex;
		}
	}
	protected void home_L2(WbsArgument wcbArg,DtsSession dtsSessionSite) throws Exception {
		// Tokenの設定
		XwebUtil.getToken( wcbArg, WbxConstants.TokenType.search );
		String html_ = null;

		WbfwConstants.TerminalType terminalType = XwebUtil.getTerminalType( wcbArg );
		// With only a default branch, every terminal type gets the smartphone layout; other
		// layouts would need their own cases here.
		switch (terminalType) {
		default:
			html_ = myPage_smartphone(wcbArg,dtsSessionSite);
			break;
		}
		// HTMLを出力する
		WbfwUtil.outputHtml( wcbArg, html_.toString() );
	}

	/**
	 * Appends the blocks in this order: two intro paragraphs, a spacer, the first image, a spacer,
	 * one paragraph, a spacer, the second image, a spacer, and a closing paragraph. Each block is
	 * a div_start/div_end pair, and each spacer is a div with the extw_height_1rem class.
	 */
	public String myPage_smartphone(WbsArgument wcbArg ,DtsSession dtsSessionSite) throws Exception  {
		wcbArg.getRequestParameter();

		StringBuilder sb = new StringBuilder();
		{
			sb.append( getHtmlBuilder().div_start() );
			String msg = "Girls Matching は安全にパートナーを探せるサイトです";
			sb.append( getHtmlBuilder().p(msg,true) );
			msg = "先ずは無料で会員登録を行いましょう。（審査があります）";
			sb.append( getHtmlBuilder().p(msg,true) );
			sb.append( getHtmlBuilder().div_end() );
		}
		{
			sb.append( getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_1rem.className) );
		}
		{
			sb.append( getHtmlBuilder().div_start() );

			// A fresh attribute object is made for each image, which is shown at 60 percent width.
			HtmlImageAttribute imageAttribute = new HtmlImageAttribute();
			imageAttribute.src = "home_1.jpg";
			imageAttribute.width = "60%";
			sb.append( getHtmlBuilder().image(null,imageAttribute,null) );

			sb.append( getHtmlBuilder().div_end() );
		}
		{
			sb.append( getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_1rem.className) );
		}
		{
			sb.append( getHtmlBuilder().div_start() );
			String msg = "正式先ずは無料で会員登録を行いましょう。";
			sb.append( getHtmlBuilder().p(msg,true) );
			sb.append( getHtmlBuilder().div_end() );
		}
		{
			sb.append( getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_1rem.className) );
		}
		{
			sb.append( getHtmlBuilder().div_start() );

			HtmlImageAttribute imageAttribute = new HtmlImageAttribute();
			imageAttribute.src = "home_2.jpg";
			imageAttribute.width = "60%";
			sb.append( getHtmlBuilder().image(null,imageAttribute,null) );

			sb.append( getHtmlBuilder().div_end() );
		}
		{
			sb.append( getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_1rem.className) );
		}
		{
			sb.append( getHtmlBuilder().div_start() );
			String msg = "素敵な出会いを見つけて下さい。";
			sb.append( getHtmlBuilder().p(msg,true) );
			sb.append( getHtmlBuilder().div_end() );
		}
		// The grid wraps all the accumulated blocks, and its result replaces sb.
		sb = MdlCreator.getInstance().grid_portfolio(sb,true);

		// The body is inserted only after the word replacement on the template, so that
		// replacement runs on the template text and never on the page content.
		String html = getBaseHtml(wcbArg,XwebTemplateManager.Template.portfolio.fileName);
		html = replace(wcbArg,XsysWords.getInstance().マイページ,null,html);
		html = BsStringUtil.replace(html, WbxConstants.PlaceHolder.content.value, sb);

		return html;
	}
}
