/*
 * Builds the shared page frame for this module's pages. It loads a base template and, for the
 * portfolio template, swaps in a header chosen by device type; `replace` then fills the common
 * placeholders: title, meta description, head elements, end-of-body scripts, site name, header
 * navigation, both footers and the debug block. Subclasses build their page body first, then pass
 * it to `replace`, and may override hooks such as `getHeadElementList`, `createHeadStyle`,
 * `createBodyScript` and `getBodyScriptList`. Navigation and footer links appear according to keys
 * in the site context's property map and the visitor's login state.
 */
package jp.co.talrilia.module.wbs1.wcb;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.app.common.AfbApplicationContext;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsISO;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.html.common.HtmlBuilder;
import jp.co.talrilia.module.wbfw.common.WbfwConstants;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.wbfw.wcb.WbfwAbstractWCB;
import jp.co.talrilia.module.wbs1.common.Wbs1Constants;
import jp.co.talrilia.module.wbs1.model.Wbs1Account;
import jp.co.talrilia.module.xsys.common.XsysWebUtil;
import jp.co.talrilia.module.xsys.common.XsysWords;
import jp.co.talrilia.module.xweb.common.WbxConstants;
import jp.co.talrilia.module.xweb.common.XwebHtmlBuilder;
import jp.co.talrilia.module.xweb.common.XwebIconManager;
import jp.co.talrilia.module.xweb.common.XwebUtil;
import jp.co.talrilia.module.xweb.web.XwebMainServlet;
import jp.co.talrilia.module.xweb.web.XwebTemplateManager;
import jp.co.talrilia.web.jquery.JQueryUtil;
import jp.co.talrilia.web.mdl.MdlConstants;
import jp.co.talrilia.web.mdl.MdlCreator;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsSiteContext;
import jp.co.talrilia.web.touch_device.WebTouchDevicUtil;

/**
 * 基本クラス
 *
 */
public class Wbs1AbstractWCB extends WbfwAbstractWCB {

	/**
	 * Starts as the ISO 639 code for Japanese; this class only stores it through the getter and
	 * setter.
	 */
	private String langCode = BsISO.ISO_639.Japanese.code;
	private String headTitle;

	/**
	 * Token searched for in the portfolio template by `getBaseHtml`, which replaces it with one of
	 * the two header fragments below.
	 */
	static String mdl_portfolio_header = "${mdl_portfolio_header}";

	/**
	 * PC header row with a logo block. Its `${siteName}` token is not filled by `getBaseHtml`
	 * itself, so it stays in the HTML until a later substitution handles it.
	 */
	static String headerPc = "" + //
			"<div class=\"mdl-layout__header-row portfolio-logo-row\">" + //
			"  <span class=\"mdl-layout__title\">" + //
			"    <div class=\"portfolio-logo\"></div>" + //
			"    <span class=\"mdl-layout__title\">${siteName}</span>" + //
			"  </span>" + //
			"</div>";

	/**
	 * Smartphone and tablet header: the site name as an h3 heading, with no logo block.
	 */
	static String headerSmartphone = "" + //
			"<div>" + //
			"  <span class=\"mdl-layout__title\"><h3>${siteName}</h3></span>" + //
			"</div>";

	/** 2つ目のHTMLビルダー */
	XwebHtmlBuilder htmlBuilder2;

	/**
	 * コンストラクタ
	 */
	public Wbs1AbstractWCB() {
		// Both builders are filled from the same factory call; the methods below use
		// `getHtmlBuilder()` for tags, encoding and divs.
		this.setHtmlBuilder(XwebHtmlBuilder.getInstance());
		this.setHtmlBuilder2(XwebHtmlBuilder.getInstance());
	}

	/**
	 * 2つ目のHTMLビルダーの取得
	 * @return
	 */
	public XwebHtmlBuilder getHtmlBuilder2() {
		return htmlBuilder2;
	}

	/**
	 * 2つ目のHTMLビルダーの設定
	 * @param htmlBuilder2
	 */
	public void setHtmlBuilder2(XwebHtmlBuilder htmlBuilder2) {
		this.htmlBuilder2 = htmlBuilder2;
	}

	/**
	 * 言語コードの取得
	 * @return
	 */
	public String getLangCode() {
		return this.langCode;
	}

	/**
	 * 言語コードの設定
	 * @param langCode
	 */
	public void setLangCode(String langCode) {
		this.langCode = langCode;
	}

	/**
	 * HeadTitleの取得
	 * @return
	 */
	public String getHeadTitle() {
		return this.headTitle;
	}

	/**
	 * HeadTitleの設定
	 * @param headTitle
	 */
	public void setHeadTitle(String headTitle) {
		this.headTitle = headTitle;
	}


	/**
	 * Templates other than portfolio are returned exactly as the template manager supplies them;
	 * only the portfolio template gets its header token replaced.
	 */
	@Override
	protected String getBaseHtml(WbsArgument wcbArg, String templateName)
			throws Exception {

		String html = XwebTemplateManager.getInstance().getTemplate(wcbArg,
				templateName);

		if (XwebTemplateManager.Template.portfolio.fileName.equals(templateName)) {

			// スマホ・タブレット以外はPC用ヘッダーを使用
			WbfwConstants.TerminalType terminalType = XwebUtil.getTerminalType(wcbArg);
			// `Smartphone` and `Tablet` fall through to the same branch. Every other terminal
			// type, including any value added later, takes the default branch and gets the PC
			// header.
			switch (terminalType) {
				case Smartphone:
				case Tablet:
					html = BsStringUtil.replace(html, mdl_portfolio_header,
							headerSmartphone);
					break;
				default:
					html = BsStringUtil.replace(html, mdl_portfolio_header,
							headerPc);
			}
		}

		return html;
	}

	/**
	 * Defaults to the portfolio template, so a subclass that does not override this overload
	 * always gets the device-dependent header.
	 */
	@Override
	protected String getBaseHtml(WbsArgument wcbArg) throws Exception {
		return getBaseHtml(wcbArg,
				XwebTemplateManager.Template.portfolio.fileName);
	}

	/**
	 * 共通部分を置換して生成します
	 * @param wcbArg
	 * @param headTitle
	 * @param metaDescription
	 * @param sb
	 * @param headElemenCollection
	 * @param bodyScriptCollection
	 * @return
	 * @throws Exception
	 */
	protected String replace(WbsArgument wcbArg, String headTitle,
			String metaDescription, CharSequence sb,
			Collection<String> headElemenCollection, //
			Collection<String> bodyScriptCollection) throws Exception {

		// サイトコンテキストを取得
		WbsSiteContext siteContext = wcbArg.getSiteContext();

		// タイトルの置換
		sb = BsStringUtil.replace(sb,
				WbxConstants.PlaceHolder.headTitle.value,
				createHeadTitle(siteContext, headTitle));

		// metaの置換
		sb = BsStringUtil.replace(sb,
				WbxConstants.PlaceHolder.metaDescription.value,
				metaDescription);

		// head要素の置換
		String headElement = createHeadElement(wcbArg, headElemenCollection);
		// The head element text is built in a fixed order: the ext_base.js script tag, an optional
		// style block, the hook list, then the caller's collection.
		sb = BsStringUtil.replace(sb,
				WbxConstants.PlaceHolder.headElement.value, headElement);

		// BODY末部スクリプトの置換
		String bodyScript = createBodyScript(wcbArg, bodyScriptCollection);
		// The end-of-body script text holds the hook list first, then the page script from
		// `createBodyScript(wcbArg)`, then the caller's scripts.
		sb = BsStringUtil.replace(sb, WbxConstants.PlaceHolder.bodyScript.value, bodyScript);

		// サイト名を変換
		sb = BsStringUtil.replace(sb,
				WbxConstants.PlaceHolder.siteName.value,
				siteContext.siteName);

		// ヘッダーナビゲーションを作成
		sb = BsStringUtil.replace(sb,
				WbxConstants.PlaceHolder.headerNavi.value,
				createHeaderNavi(wcbArg, false));

		// 小スクリーンヘッダーナビゲーションを作成
		sb = BsStringUtil.replace(sb,
				WbxConstants.PlaceHolder.headerNaviSmallScreen.value,
				createHeaderNaviSmallScreen(wcbArg));

		// フッタ左部作成
		sb = BsStringUtil.replace(sb,
				WbxConstants.PlaceHolder.footerLeft.value,
				createFooterLeft(wcbArg));

		// フッタ右部作成
		sb = BsStringUtil.replace(sb,
				WbxConstants.PlaceHolder.footerRight.value,
				createFooterRight(wcbArg));

		// デバッグ情報
		AfbApplication application = AfbApplication.getInstance();
		// The debug placeholder is handled in both branches. In debug mode it gets the generated
		// debug info; otherwise `null` is passed as the replacement to clear it.
		if (application.isDebug) {
			// デバッグ情報を作成
			sb = BsStringUtil.replace(sb,
					WbxConstants.PlaceHolder.debug.value,
					XwebUtil.createDebugInfo(wcbArg));
		}
		else {
			// クリア
			sb = BsStringUtil.replace(sb,
					WbxConstants.PlaceHolder.debug.value, null);
		}

		// Each step above reassigns `sb` to the result of that replacement, so this string is the
		// output of the last replacement in the chain.
		return sb.toString();
	}

	/**
	 * 共通部分を置換して生成します
	 * @param wcbArg
	 * @param headTitle
	 * @param metaDescription
	 * @param sb
	 * @return
	 * @throws Exception
	 */
	protected String replace(WbsArgument wcbArg, String headTitle,
			String metaDescription, CharSequence sb) throws Exception {
		// Shorthand for pages with no extra head elements or body scripts; both collections are
		// passed as `null`.
		return replace(wcbArg, headTitle, metaDescription, sb, null, null);
	}

	/**
	 * headTitleを作成します
	 * @param siteContext
	 * @param headTitle
	 * @return
	 * @throws Exception
	 */
	protected String createHeadTitle(WbsSiteContext siteContext,
			String headTitle) throws Exception {
		// For example, a `headTitle` of "Profile" with site name "Foo" produces "Profile - Foo".
		// Whether the separator is added depends on the emptiness check inside
		// `appendCaseOfNotEmpty`.
		StringBuilder sb = new StringBuilder();
		BsStringUtil.append(sb, headTitle);
		BsStringUtil.appendCaseOfNotEmpty(sb, " - ");
		BsStringUtil.append(sb, siteContext.siteName);
		return sb.toString();
	}

	/**
	 * ＜HEAD＞要素を作成します
	 * @param wcbArg
	 * @param headElemenCollection
	 * @return
	 * @throws Exception
	 */
	protected String createHeadElement(WbsArgument wcbArg,
			Collection<String> headElemenCollection) throws Exception {

		StringBuilder sb = new StringBuilder();

		// The ext_base.js script tag is always emitted first, before any style block or
		// page-specific element.
		sb.append(getHtmlBuilder().toScriptSrcLinkTag("ext_js/ext_base.js"));
		sb.append("  ");

		String headStyle = createHeadStyleBase(wcbArg);
		// The style block is added only when `createHeadStyleBase` returns non-empty text, and it
		// is padded with blank lines on both sides.
		if (!BsStringUtil.isEmpty(headStyle)) {
			sb.append("\n");
			sb.append(headStyle);
			sb.append("\n\n");
		}

		// ページのhead要素、続いて追加のhead要素
		for (String headElement : getHeadElementList(wcbArg)) {
			sb.append("\n");
			sb.append(headElement);
		}
		// Caller-supplied elements follow the hook elements, each on its own new line.
		if (!BsCollectionUtil.isEmpty(headElemenCollection)) {
			for (String headElement : headElemenCollection) {
				sb.append("\n");
				sb.append(headElement);
			}
		}

		return sb.toString();
	}

	/**
	 * ＜HEAD＞要素を作成します
	 * @param wcbArg
	 * @return
	 * @throws Exception
	 */
	protected String createHeadElement(WbsArgument wcbArg) throws Exception {
		return createHeadElement(wcbArg, null);
	}

	/**
	 * HEAD要素(追加jsなど)を取得します
	 * @param wcbArg
	 * @return
	 * @throws Exception
	 */
	protected List<String> getHeadElementList(WbsArgument wcbArg)
			throws Exception {
		// The default is an empty list. Subclasses override this to add page-specific script or
		// link tags, which `createHeadElement` places ahead of the caller's collection.
		List<String> list = new ArrayList<String>();
		return list;
	}

	/**
	 * HEAD要素のスタイルをひとまとめにします
	 * @param wcbArg
	 * @return
	 * @throws Exception
	 */
	protected String createHeadStyleBase(WbsArgument wcbArg) throws Exception {

		StringBuilder sb = new StringBuilder();

		// `createHeadStyle` returns `null` by default, so the result here is an empty string
		// unless a subclass supplies CSS.
		String styleInside = createHeadStyle(wcbArg);
		if (!BsStringUtil.isEmpty(styleInside)) {
			// The CSS text is wrapped in a style start tag and end tag, with a newline before the
			// closing tag.
			sb.append(getHtmlBuilder().tagStart("style", true));
			sb.append(styleInside);
			sb.append("\n");
			sb.append(getHtmlBuilder().tagEnd("style", true));
		}

		return sb.toString();
	}

	/**
	 * HEAD要素のスタイルを作成します
	 * @param wcbArg
	 * @return
	 * @throws Exception
	 */
	protected String createHeadStyle(WbsArgument wcbArg) throws Exception {
		// Returning `null` means no style block; subclasses return raw CSS text without the style
		// tags.
		return null;
	}

	/**
	 * BODY末部スクリプトを作成します
	 * @param wcbArg
	 * @param scriptCollection
	 * @return
	 * @throws Exception
	 */
	protected String createBodyScript(WbsArgument wcbArg,
			Collection<String> scriptCollection) throws Exception {
		StringBuilder sb = new StringBuilder();

		// List entries each start with a newline. The caller's collection further down is appended
		// with no separator, so each of its scripts must bring its own line breaks if they are
		// wanted.
		List<String> scriptList = getBodyScriptList(wcbArg);
		if (!BsCollectionUtil.isEmpty(scriptList)) {
			for (int i = 0; i < scriptList.size(); i++) {
				String script = scriptList.get(i);
				sb.append("\n");
				sb.append(script);
			}
		}
		// ページのスクリプト
		sb.append(createBodyScript(wcbArg));
		// Caller scripts go last, after the page script, so they run after both library and page
		// code.
		if (!BsCollectionUtil.isEmpty(scriptCollection)) {
			for (String script : scriptCollection) {
				sb.append(script);
			}
		}

		return sb.toString();
	}

	/**
	 * BODY末部スクリプトを作成します
	 * @param wcbArg
	 * @return
	 * @throws Exception
	 */
	protected StringBuilder createBodyScript(WbsArgument wcbArg)
			throws Exception {

		// The default returns an empty builder. Subclasses override this to return their inline
		// page script.
		StringBuilder sb = new StringBuilder();

		return sb;
	}

	/**
	 * BODY末部スクリプトのリストを取得します
	 * @param wcbArg
	 * @return
	 * @throws Exception
	 */
	protected List<String> getBodyScriptList(WbsArgument wcbArg)
			throws Exception {
		List<String> list = new ArrayList<String>();
		// The jQuery script sources come first and the touch-device detection script last. An
		// override that does not start from this list loses both.
		list.addAll(JQueryUtil.getInstance().getBodyScriptSrcList(wcbArg));

		//タッチデバイス判別スクリプト
		list.add(WebTouchDevicUtil.getScript());

		return list;
	}

	/**
	 * ヘッダナビゲーションを作成します
	 * @param wcbArg
	 * @param isSmallScreen 小スクリーン(スマホ、タブレット)用の場合はtrue
	 * @return
	 * @throws Exception
	 */
	protected StringBuilder createHeaderNavi(WbsArgument wcbArg,
			boolean isSmallScreen) throws Exception {

		// サイトコンテキストを取得
		WbsSiteContext siteContext = wcbArg.getSiteContext();

		// Links are appended in a fixed order. The Home link is always emitted; the others depend
		// on property map keys, site functions and login state.
		StringBuilder sb = new StringBuilder();

		{
			//Home
			String href = XwebUtil.getContextRootPath(wcbArg.getRequest());
			sb.append(MdlCreator.getInstance().navigationLink(href, true,
					"Home", XwebIconManager.createTag(XwebIconManager.WebIcon.home)));
		}

		// 商品管理
		{
			// The key only has to be present; its value is not checked. The footer links use
			// `hasValue` instead.
			if (siteContext.propertyMap.containsKey("marchandise")) {

				String href = XwebUtil.toRelativePath(wcbArg.getRequest(),
						Wbs1MarchandiseListWCB.Method.marchandiseList);
				sb.append(MdlCreator.getInstance().navigationLink(href, false,
						"商品管理", null));
			}
		}

		// 求人リスト
		{
			if (siteContext.propertyMap.containsKey("recruitment")) {

				String href = XwebUtil.toRelativePath(wcbArg.getRequest(),
						Wbs1RecruitmentListWCB.Method.form);
				sb.append(MdlCreator.getInstance().navigationLink(href, false,
						"求人リスト", null));
			}
		}

		// スキルシート
		{
			if (siteContext.propertyMap.containsKey("skill")) {

				String href = XwebUtil.toRelativePath(wcbArg.getRequest(),
						Wbs1SkillListWCB.Method.dataList);
				sb.append(MdlCreator.getInstance().navigationLink(href, false,
						"スキルシート", null));
			}
		}

		// 記事リスト
		{
			if (siteContext.propertyMap.containsKey("articleList")) {

				String href = XwebUtil.toRelativePath(wcbArg.getRequest(),
						Wbs1ArticleListWCB.Method.form);
				sb.append(MdlCreator.getInstance().navigationLink(href, false,
						"記事リスト", null));
			}
		}

		// エディタ
		{
			if (siteContext.propertyMap.containsKey("func.editor")) {

				// The Editor link always carries a fixed `articleId` parameter of 5, appended as
				// the URL query.
				String param = WbfwUtil.createParameter(
						Wbs1Constants.ArticleParam.articleId, Long.toString(5));
				String href = XwebUtil.toRelativePath(wcbArg.getRequest(),
						Wbs1EditorFormWCB.Method.form)
						+ WbfwUtil.createUrlQuery(param);
				sb.append(MdlCreator.getInstance().navigationLink(href, false,
						"Editor", null));
			}
		}

		// 画像メニュー
		{
			if (siteContext.propertyMap.containsKey("gomatachi")) {

				// Both the link path and its label come from the `ImageMenu` constant, not from
				// this class.
				XwebMainServlet.ImageMenu iamgeMenu = XwebMainServlet.ImageMenu.gomatachi;
				sb.append(MdlCreator.getInstance().navigationLink(
						iamgeMenu.getPath(), false, iamgeMenu.headTitle, null));
			}
		}

		// ﾛｸﾞｲﾝ関連
		{
			// `loginAccount` decides the branch below: `null` means not logged in.
			Wbs1Account loginAccount = XwebUtil.getLoginAccount(wcbArg, false);
			XwebUtil.getLoginPersonBasic(wcbArg, false);

			// 未ログイン
			if (loginAccount == null) {
				// 会員機能が有効な場合
				if (XwebUtil.hasFunction(wcbArg.getSiteContext(),
						WbxConstants.SiteFunction.member)) {
					//無料会員登録リンク
					{
						// This href comes from the method's own path, not from `toRelativePath`
						// like the other links.
						String href = Wbs1TemporaryRegistrationWCB.Method.form
								.getPath();
						sb.append(MdlCreator.getInstance().navigationLink(
								href,
								false,
								XsysWords.getInstance().無料会員登録,
								XwebIconManager
										.createTag(XwebIconManager.WebIcon.userRegistration)));
					}

					//ログインリンク
					{
						String href = XwebUtil.toRelativePath(wcbArg.getRequest(),
								Wbs1LoginWCB.Method.form);
						sb.append(MdlCreator.getInstance()
								.navigationLink(
										href,
										false,
										BsWords.getInstance().login,
										XwebIconManager.createTag(XwebIconManager.WebIcon.login)));
					}
				}
			}
			// ログイン済
			else {

				//マイページリンク
				{
					// The nickname is HTML-encoded before "さんのマイページ" is appended, so markup
					// characters in the nickname display as text.
					String linkText = getHtmlBuilder().encode(loginAccount.nickname, true);

					String href = XwebUtil.toRelativePath(wcbArg.getRequest(),
							Wbs1MyPageWCB.Method.myPage);
					sb.append(MdlCreator.getInstance()
							.navigationLink(
									href,
									false,
									linkText + "さんのマイページ",
									XwebIconManager
											.createTag(XwebIconManager.WebIcon.myPage)));
				}

				//管理者リンク
				{
					// 管理者の場合
					if (XwebUtil.isAdmin(loginAccount)) {
						// The administration link is added only for accounts that
						// `XwebUtil.isAdmin` accepts. Every logged-in visitor gets the My Page and
						// logout links.
						String href = XwebUtil.toRelativePath(
								wcbArg.getRequest(),
								Wbs1AdministrationWCB.Method.admin);
						sb.append(MdlCreator.getInstance().navigationLink(href,
								false, XsysWords.getInstance().管理者ページ, null));
					}
				}

				//ログアウトリンク
				{
					String href = XwebUtil.toRelativePath(wcbArg.getRequest(),
							Wbs1LoginWCB.Method.logout);
					sb.append(MdlCreator.getInstance().navigationLink(href,
							false,
							BsWords.getInstance().logout,
							XwebIconManager.createTag(XwebIconManager.WebIcon.logout)));
				}
			}
		}

		return sb;
	}

	/**
	 * 小スクリーン用ヘッダナビゲーションを作成します。
	 * @param wcbArg
	 * @return
	 * @throws Exception
	 */
	protected StringBuilder createHeaderNaviSmallScreen(WbsArgument wcbArg)
			throws Exception {

		// Delegates with `isSmallScreen` set to `true`, producing the link set that fills the
		// small-screen placeholder.
		StringBuilder sb = createHeaderNavi(wcbArg, true);

		return sb;
	}

	/**
	 * フッタ左部を作成します
	 * @param wcbArg
	 * @return
	 * @throws Exception
	 */
	protected String createFooterLeft(WbsArgument wcbArg) throws Exception {

		// サイトコンテキストを取得
		WbsSiteContext siteContext = wcbArg.getSiteContext();

		StringBuilder sb = new StringBuilder();

		// アプリケーションコンテキストから製品情報を取得
		{
			// The application name and version are joined with " v" and emitted as a paragraph on
			// every page.
			AfbApplicationContext applicationContext = AfbApplication
					.getInstance().getApplicationContext();

			String appInfo = applicationContext.appName + " v"
					+ applicationContext.version;
			sb.append(HtmlBuilder.getInstance().p(appInfo, true));
		}

		// コピーライト
		if (!BsStringUtil.isEmpty(siteContext.copyright)) {
			sb.append(getHtmlBuilder().div_start(
					new String[] { MdlConstants.MdlClass.mdl_logo.value }));
			sb.append(HtmlBuilder.getInstance().p(siteContext.copyright,
					true));
			sb.append(getHtmlBuilder().div_end());
		}

		return sb.toString();
	}

	/**
	 * フッタ右部を作成します
	 * @param wcbArg
	 * @return
	 * @throws Exception
	 */
	protected String createFooterRight(WbsArgument wcbArg) throws Exception {
		// サイトコンテキストを取得
		WbsSiteContext siteContext = wcbArg.getSiteContext();
		// Each footer link is wrapped in its own li element. Home is always present; the other
		// links need a value for their key in the property map, not just the key.
		StringBuilder sb = new StringBuilder();

		// ◆Home
		{
			// `HtmlBuilder.getInstance()` builds the list items here, while `getHtmlBuilder()` is
			// used for the div in the left footer.
			sb.append(HtmlBuilder.getInstance().li_start());
			String href = XwebUtil.getContextRootPath(wcbArg.getRequest());
			sb.append(MdlCreator.getInstance().navigationLink(href, true,
					XsysWords.getInstance().Home,
					XwebIconManager.createTag(XwebIconManager.WebIcon.home)));
			sb.append(HtmlBuilder.getInstance().li_end());
		}


		// ◆会社概要
		{
			if (WbfwUtil.hasValue(siteContext.propertyMap,
					XsysWebUtil.SitePropertyKey.about.key)) {
				sb.append(HtmlBuilder.getInstance().li_start());
				String href = XwebUtil.toRelativePath(wcbArg.getRequest(),
						Wbs1AboutWCB.Method.about);
				sb.append(MdlCreator.getInstance().navigationLink(
						href,
						false,
						XsysWords.getInstance().about,
						XwebIconManager
								.createTag(XwebIconManager.WebIcon.operatingOrganization)));
				sb.append(HtmlBuilder.getInstance().li_end());
			}
		}

		// ◆利用規約
		{
			if (WbfwUtil.hasValue(siteContext.propertyMap,
					XsysWebUtil.SitePropertyKey.termsOfService.key)) {
				sb.append(HtmlBuilder.getInstance().li_start());
				String href = XwebUtil.toRelativePath(wcbArg.getRequest(),
						Wbs1AboutWCB.Method.termsOfService);
				// The terms-of-service and privacy-policy labels are converted with `toPlain()`,
				// while the about label is used as is.
				sb.append(MdlCreator.getInstance().navigationLink(
						href,
						false,
						XsysWords.getInstance().termsOfService.toPlain(),
						XwebIconManager
								.createTag(XwebIconManager.WebIcon.termsOfService)));
				sb.append(HtmlBuilder.getInstance().li_end());
			}
		}

		// ◆プライバシーポリシー
		{
			if (WbfwUtil.hasValue(siteContext.propertyMap,
					XsysWebUtil.SitePropertyKey.privacyPolicy.key)) {
				sb.append(HtmlBuilder.getInstance().li_start());
				String href = XwebUtil.toRelativePath(wcbArg.getRequest(),
						Wbs1AboutWCB.Method.privacyPolicy);
				sb.append(MdlCreator.getInstance().navigationLink(
						href,
						false,
						XsysWords.getInstance().privacyPolicy.toPlain(),
						XwebIconManager
								.createTag(XwebIconManager.WebIcon.privacyPolicy)));
				sb.append(HtmlBuilder.getInstance().li_end());
			}
		}

		return sb.toString();
	}

}
