/*
 * Renders an article list page for one article category, chosen by the category id in the request,
 * and sends it as HTML. form opens a site data source session and passes it down. form_L2 turns
 * the category into an ArticleContext, has form_L3 build the main content, and merges that content
 * into the base HTML. form_L3 lays out a 10-column main cell holding a heading, a checkbox search
 * form and a paged article list, beside a 2-column cell of links. Search conditions and the loaded
 * article list are kept in the map of a search token context, so later requests carrying the same
 * token can reuse them. Page links and the search form both send the token and the category id
 * back to form.
 */
package jp.co.talrilia.module.wbs1.wcb;

import java.util.Arrays;
import java.util.List;

import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsCsvUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.css.common.CssBuiler;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.etc.util.EtcPagination;
import jp.co.talrilia.html.common.HtmlConstants.HtmlAlign;
import jp.co.talrilia.html.common.HtmlGlobalAttribute;
import jp.co.talrilia.html.component.WhcBuilder;
import jp.co.talrilia.mmdx.MmdxValueMapper;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.wbs1.common.Wbs1Constants;
import jp.co.talrilia.module.wbs1.common.Wbs1Constants.ArticleCategory;
import jp.co.talrilia.module.wbs1.common.Wbs1Constants.ArticleContext;
import jp.co.talrilia.module.wbs1.common.Wbs1Constants.ArticleItem;
import jp.co.talrilia.module.wbs1.common.Wbs1Constants.ArticleParam;
import jp.co.talrilia.module.wbs1.common.Wbs1Words;
import jp.co.talrilia.module.wbs1.dao.Wbs1AccountDAO;
import jp.co.talrilia.module.wbs1.dao.Wbs1ArticleDAO;
import jp.co.talrilia.module.wbs1.dao.Wbs1ArticleDAO.Mode;
import jp.co.talrilia.module.wbs1.model.Wbs1Account;
import jp.co.talrilia.module.wbs1.model.Wbs1Article;
import jp.co.talrilia.module.wbs1.model.WbsTempCondition;
import jp.co.talrilia.module.xdts.common.XdtsConstants.ControlType;
import jp.co.talrilia.module.xdts.model.XdtsUserSetting;
import jp.co.talrilia.module.xdts.model.v001.XdtsControlContext;
import jp.co.talrilia.module.xdts.web.WhcComponentPack;
import jp.co.talrilia.module.xdts.web.XdtsDataViewUtil;
import jp.co.talrilia.module.xsys.validation.XsysValidationResult;
import jp.co.talrilia.module.xweb.common.ExtwCssUtil.ExtwClass;
import jp.co.talrilia.module.xweb.common.HtmlUtil2;
import jp.co.talrilia.module.xweb.common.PersonProfileUtil;
import jp.co.talrilia.module.xweb.common.WbxConstants.PlaceHolder;
import jp.co.talrilia.module.xweb.common.WbxConstants.SessionAttributeKey;
import jp.co.talrilia.module.xweb.common.WbxConstants.TokenType;
import jp.co.talrilia.module.xweb.common.WbxPath;
import jp.co.talrilia.module.xweb.common.WbxTokenContext;
import jp.co.talrilia.module.xweb.common.XwebHtmlBuilder;
import jp.co.talrilia.module.xweb.common.XwebPaginationBuilder;
import jp.co.talrilia.module.xweb.common.XwebUtil;
import jp.co.talrilia.person.common.PsnPersonConstants.Sex;
import jp.co.talrilia.person.util.PsnPersonUtil;
import jp.co.talrilia.web.javascript.WbfJslUtil;
import jp.co.talrilia.web.mdl.MdlCreator;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsRequestParameter;

/**
 * Page controller whose entry points are listed in Method; form is the only one.
 */
public class Wbs1ArticleListWCB extends Wbs1AbstractWCB {

	/**
	 * Each constant ties a method of this class, by its constant name, to a path built by
	 * XwebUtil.createPath. The constant name must therefore equal the method name that
	 * getMethodName reports, as form does.
	 */
	public static enum Method implements WbxPath {
		form("article-list"),
		;

		private final String path;

		private Method(String path) {
			// The path is built once per constant, when the enum is initialised, from the constant
			// and its suffix.
			this.path = XwebUtil.createPath(this, path);
		}

		@Override
		public String getClassName() {
			return Wbs1ArticleListWCB.class.getName();
		}

		@Override
		public String getMethodName() {
			return name();
		}

		@Override
		public String getPath() {
			return path;
		}

	}

	///////////////////////////////////////////////////////////
	// HTML中<head>内の<style>に当WCBのCSSを追記する
	@Override
	protected String createHeadStyle(WbsArgument wcbArg) throws Exception {
		// The result holds only the superclass styles, because nothing specific to this page is
		// appended.
		StringBuilder sb = new StringBuilder();
		BsStringUtil.append(sb, super.createHeadStyle(wcbArg));

		return sb.toString();
	}

	///////////////////////////////////////////////////////////
	// アプリケーション処理
	public void form(WbsArgument wcbArg) throws Exception {
		// Try-with-resources closes the session when form_L2 returns or throws, so every DAO and
		// helper that takes this session must finish inside that call.
		try (DtsSession dtsSessionSite = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this)) {
			form_L2(wcbArg, dtsSessionSite);
		}
	}

	// WebContentを作成する
	protected void form_L2(WbsArgument wcbArg, DtsSession dtsSessionSite) throws Exception {
		WbsRequestParameter requestParameter = wcbArg.getRequestParameter();
		BsLogUtil.debug("requestParameter.map=" + requestParameter.map);

		// 「記事カテゴリ」をWCBで利用する情報を作成する
		String tmpStr = requestParameter.getAsString(ArticleParam.articleCategoryId.name());
		// An absent or non-numeric parameter becomes -1 before the category lookup.
		int articleCategoryId = BsNumberUtil.parseInteger(tmpStr, -1);
		ArticleCategory articleCategory = ArticleCategory.getById(articleCategoryId);
		BsLogUtil.debug("articleCategory=" + articleCategory);
		ArticleContext articleContext = Wbs1Constants.ceateArticleContext(articleCategory);

		// 主要部分のを作成する
		StringBuilder content = form_L3(wcbArg, dtsSessionSite, articleContext);

		// WebContentを作成する
		String sb = getBaseHtml(wcbArg);								// 基本HTML
		// Title and description placeholders are filled first, then the content placeholder.
		// Content is inserted last.
		sb = replace(wcbArg, articleContext.title, articleContext.description, sb);
		sb = BsStringUtil.replace(sb,
				PlaceHolder.content.value, content);

		// HTML送信
		WbfwUtil.outputHtml(wcbArg, sb.toString());
	}

	// mainContent部分のを作成する
	protected StringBuilder form_L3(WbsArgument wcbArg, DtsSession dtsSessionSite, ArticleContext articleContext) throws Exception {

		// The token's validation result doubles as a first-visit marker. When it is null, a fresh
		// WbsTempCondition is created and stored in the token map. Otherwise the condition stored
		// earlier is read back from that map.
		WbxTokenContext tokenContext = XwebUtil.getToken(wcbArg, TokenType.search);
		WbsRequestParameter requestParameter = wcbArg.getRequestParameter();

		// WbsTempConditionのインスタンス作成
		WbsTempCondition tempCondition = null;
		if (tokenContext.validationResult == null) {
			tokenContext.validationResult = new XsysValidationResult();
			tempCondition = new WbsTempCondition();
			XwebUtil.putToMap(tokenContext.map, tempCondition);
		} else {
			tempCondition = (WbsTempCondition) XwebUtil.getMapValue(tokenContext.map, WbsTempCondition.class);
		}
		EtcPagination pagination = XwebUtil.cretaePagination(wcbArg);
		// Request values are copied onto the condition only when no page number was requested (0
		// or less), such as on a search submit or a first visit. Page links carry a page number,
		// so paging keeps the stored condition.
		if (pagination.getPageNumReq() <= 0) {
			MmdxValueMapper.getInstance().setFieldValue(requestParameter.map, tempCondition);
		}

		StringBuilder sb = new StringBuilder();

		// The main cell spans 10 of the 12 grid columns, and the side cell below gets the
		// remaining 12 - 10 = 2.
		int contentColumn = 10;
		sb.append(MdlCreator.getInstance().div_grid_cell_start(contentColumn));
		sb.append(getHtmlBuilder().div_start(ExtwClass.extw_row.className));
		{
			sb.append(getHtmlBuilder().h(3, articleContext.title, "headline1"));
		}
		sb.append(getHtmlBuilder().div_end());

		sb.append(getHtmlBuilder().div(ExtwClass.extw_height_05rem.className));

		// The form submits to this page's own path, so a search lands back in form with the same
		// token.
		sb.append(createConditionForm(wcbArg, tokenContext, dtsSessionSite, Method.form.getPath(), tempCondition));

		sb.append(getHtmlBuilder().div(ExtwClass.extw_height_05rem.className));

		sb.append(createDetailList(wcbArg, tokenContext, pagination, dtsSessionSite, articleContext, tempCondition));
		sb.append(getHtmlBuilder().div_end());

		sb.append(MdlCreator.getInstance().div_grid_cell_start(12 - contentColumn));
		XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1RecruitmentListWCB.Method.form);
		StringBuilder sb2 = Wbs1LinkUtil.getInstance().createLink(wcbArg, dtsSessionSite);
		sb.append(sb2);
		sb.append(getHtmlBuilder().div_end());

		// Both grid cells are wrapped into one grid by MdlCreator before the builder is returned.
		sb = MdlCreator.getInstance().grid_portfolio(sb, true);
		return sb;
	}

	// 検索条件入力フォームを創出する
	protected StringBuilder createConditionForm(WbsArgument wcbArg, WbxTokenContext tokenContext, DtsSession dtsSessionSite,
			String url, WbsTempCondition tempCondition) throws Exception {
		// The checkbox groups come first, then a centred search button, the token hidden fields
		// and the category id hidden field. All of it is wrapped in a form named form1. The button
		// submits that form by name, so formName must match in both calls.
		StringBuilder sb = createConditionForm_L2(wcbArg, tokenContext, dtsSessionSite, tempCondition);

		String formName = "form1";

		StringBuilder controls = new StringBuilder();
		{
			String onclickAction = WbfJslUtil.submit2(formName, url);
			String searchButton = XwebHtmlBuilder.getInstance().button_button(BsWords.getInstance().search, onclickAction);

			controls.append(searchButton);
		}
		sb.append(getHtmlBuilder().div(controls.toString(), HtmlAlign.center, -1));
		// The token travels with the submit so that the next request finds the same token context
		// and its stored condition.
		sb.append(XwebUtil.createTokenHiddn(getHtmlBuilder(), tokenContext));
		// The category id goes with the search as with the page links: form_L2 rebuilds the article context from it.
		sb.append(getHtmlBuilder().hidden(ArticleParam.articleCategoryId.name(), wcbArg.getRequestParameter().getAsString(ArticleParam.articleCategoryId.name())));

		sb = HtmlUtil2.form(formName, sb.toString());
		return sb;
	}

	/**
	 * Builds three checkbox groups: area, business type and occupation, each preselected from the
	 * stored condition. A null condition yields an empty builder, because both blocks are skipped.
	 */
	protected StringBuilder createConditionForm_L2(WbsArgument wcbArg, WbxTokenContext tokenContext, DtsSession dtsSessionSite,
			WbsTempCondition tempCondition) throws Exception {
		StringBuilder sb = new StringBuilder();

		if (tempCondition != null) {
			// 初回で地域が未設定の場合、リクエストの地域または既定値を設定する
			if (BsStringUtil.isEmpty(tempCondition.area) && tokenContext.cnt <= 1) {
				WbsRequestParameter requestParameter = wcbArg.getRequestParameter();
				String area = requestParameter.getAsString("area");
				if (!BsStringUtil.isEmpty(area)) {
					tempCondition.area = area;
				} else {
					tempCondition.area = "渋谷";
				}
			}

			// Area options are loaded through the site session. Business types and occupations are
			// fixed lists in the code.
			List<String> areaList = Wbs1ShopDataHelper.getInstance().getAreaList(dtsSessionSite);
			sb.append(createConditionForm_L3(WbsTempCondition.FieldName.area.fieldName, areaList, tempCondition.area, "【地域】"));

			String[] strArray = {"キャバクラ", "ガールズバー", "クラブ", "スナック", "朝キャバ・昼キャバ", "バー", "コンセプトカフェ"};
			List<String> businessTypeList = Arrays.asList(strArray);
			sb.append(createConditionForm_L3(WbsTempCondition.FieldName.businessType.fieldName, businessTypeList, tempCondition.businessType, "【" + Wbs1Words.getInstance().業態 + "】"));
		}
		if (tempCondition != null) {
			String[] strArray = {"フロアレディ", "カウンターレディ", "チーママ", "ウエイトレス", "バーテンダー", "ホールスタッフ"};
			List<String> occupationList = Arrays.asList(strArray);
			sb.append(createConditionForm_L3(WbsTempCondition.FieldName.occupation.fieldName, occupationList, tempCondition.occupation, "【" + Wbs1Words.getInstance().職種 + "】"));
		}

		return sb;
	}

	/**
	 * Builds one boxed group: a title paragraph, then checkbox controls made from an
	 * XdtsControlContext. Its options are the list joined as CSV and its default is the current
	 * condition value. whcComponentName comes from WbsTempCondition.FieldName, so the submitted
	 * values carry the condition's field names when the request map is copied onto the condition.
	 */
	protected StringBuilder createConditionForm_L3(String whcComponentName, List<String> optionList, String defaultValue, String title)
			throws Exception {
		StringBuilder sb = new StringBuilder();

		sb.append(getHtmlBuilder().div_start(ExtwClass.extw_box_radius_8px.className, ExtwClass.extw_box_shadow_6px.className, ExtwClass.extw_padding_08rem.className));
		{
			sb.append(getHtmlBuilder().p(title, true));

			XdtsControlContext controlContext = new XdtsControlContext();
			controlContext.controlType = ControlType.CheckBox;
			controlContext.options = BsCsvUtil.toCsv(optionList, true);
			controlContext.defaultValue = defaultValue;
			// No per-user setting is applied to the generated component.
			XdtsUserSetting userSetting = null;
			WhcComponentPack whcComponentPack = XdtsDataViewUtil.createComponentPack(controlContext, userSetting, whcComponentName);
			WhcBuilder whcBuilder = new WhcBuilder(getHtmlBuilder());
			sb.append(whcBuilder.createComponentHtml(whcComponentPack.dispComponentList, true));
		}
		sb.append(getHtmlBuilder().div_end());

		return sb;
	}

	// 「記事」詳細一覧を創出する
	class InnerPaginationBuilder extends XwebPaginationBuilder {
		/**
		 * Both fields must be set before create is called. createHref reads
		 * articleContext.articleCategory.id and builds the token string from tokenContext for
		 * every link.
		 */
		WbxTokenContext tokenContext;
		ArticleContext articleContext;

		/**
		 * Each page link returns to form with three query parameters. For example, page 3 of
		 * category 2 gets the token string, page=3 and articleCategoryId=2, so form_L2 rebuilds
		 * the same context and paging skips re-reading the conditions.
		 */
		@Override
		protected String createHref(WbsArgument wcbArg, int pageNo) throws Exception {
			String param1 = WbfwUtil.createParameter(SessionAttributeKey.token.name(), XwebUtil.createTokenString(tokenContext));
			String param2 = WbfwUtil.createParameter(SessionAttributeKey.page.name(), pageNo);

			String param3 =  WbfwUtil.createParameter(ArticleParam.articleCategoryId.name(), articleContext.articleCategory.id);
			String url = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.form);
			url += WbfwUtil.createUrlQuery(param1, param2, param3);
			return url;
		}
	};

	/**
	 * Loads the article list from the table named by the category and stores the whole list in the
	 * token map. It sizes the pagination from that list and renders only the slice for the current
	 * page. The same pagination bar appears above and below the cells.
	 */
	protected StringBuilder createDetailList(WbsArgument wcbArg, WbxTokenContext tokenContext, EtcPagination pagination, DtsSession dtsSessionSite,
			ArticleContext articleContext, WbsTempCondition tempCondition)
			throws Exception {

		Wbs1ArticleDAO articleDao = Wbs1ArticleDAO.getInstance(articleContext.articleCategory.tableName);
		List<Wbs1Article> articleList1 = articleDao.getList(dtsSessionSite, Mode.id, -1L, null, null);
		XwebUtil.putToMap(tokenContext.map, articleList1);
		// The count must be set before newList and create, because both depend on it. For example,
		// 25 articles at 10 per page make 3 pages, and page 3 holds the last 5.
		pagination.setDataCount(articleList1.size());		// ページ数取得のため。レコード数を設定

		List<Wbs1Article> articleList2 = pagination.newList(articleList1);

		StringBuilder sb = new StringBuilder();

		InnerPaginationBuilder paginationBuilder = new InnerPaginationBuilder();
		paginationBuilder.tokenContext = tokenContext;
		paginationBuilder.articleContext = articleContext;
		sb.append(paginationBuilder.create(wcbArg, pagination));

		sb.append(getHtmlBuilder().div(ExtwClass.extw_height_05rem.className));

		for (int i = 0; i < articleList2.size(); i++) {
			Wbs1Article article = articleList2.get(i);

			// Bulletin board articles get a stacked title, body and author layout. Every other
			// category gets the three-cell card.
			switch (articleContext.articleCategory) {
			case bulletinBoard:
				sb.append(createDetailCell_bulletinBoard(wcbArg, dtsSessionSite, articleContext, article));
				break;
			default:
				sb.append(createDetailCell(wcbArg, dtsSessionSite, articleContext, article));
				break;
			}

			// Blank lines only separate the cells in the HTML source.
			sb.append("\n\n");
		}

		sb.append(getHtmlBuilder().div(ExtwClass.extw_height_05rem.className));

		// The same builder and pagination object render the second bar, so both bars show
		// identical links.
		sb.append(paginationBuilder.create(wcbArg, pagination));

		return sb;
	}

	/**
	 * Lays out one article as a table row of three cells separated by 0.5rem spacer divs. The left
	 * cell shows the title and image, the middle cell shows the HTML text, and the right cell
	 * holds the edit button.
	 */
	protected StringBuilder createDetailCell(WbsArgument wcbArg, DtsSession dtsSessionSite, ArticleContext articleContext,
			Wbs1Article article)
			throws Exception {
		StringBuilder sb = new StringBuilder();

		sb.append(getHtmlBuilder().div_start(ExtwClass.extw_box_radius_8px.className, ExtwClass.extw_box_shadow_6px.className, ExtwClass.extw_padding_04rem.className));
		{
			sb.append(getHtmlBuilder().div_start(ExtwClass.extw_table.className));
			{
				// This attribute, with its 6rem width, is reused for both the left and right
				// cells, so they stay equal in width while the middle cell takes the rest.
				HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
				globalAttribute.clazz = BsStringUtil.toSsv(ExtwClass.extw_table_cell.className);
				CssBuiler cssBuiler = new CssBuiler();
				globalAttribute.style = cssBuiler.width("6rem").build();
				sb.append(getHtmlBuilder().div_start(globalAttribute, false));
				{
					sb.append(tableCellLeft(wcbArg, dtsSessionSite, articleContext, article));
				}
				sb.append(getHtmlBuilder().div_end());

				sb.append(getHtmlBuilder().div(ExtwClass.extw_width_05rem.className));

				sb.append(getHtmlBuilder().div_start(ExtwClass.extw_table_cell.className));
				{
					sb.append(tableCellMiddle(wcbArg, dtsSessionSite, articleContext, article));
				}
				sb.append(getHtmlBuilder().div_end());

				sb.append(getHtmlBuilder().div(ExtwClass.extw_width_05rem.className));

				sb.append(getHtmlBuilder().div_start(globalAttribute, false));
				{
					sb.append(tableCellRight(wcbArg, dtsSessionSite, articleContext, article));
				}
				sb.append(getHtmlBuilder().div_end());
			}
			sb.append(getHtmlBuilder().div_end());
		}
		sb.append(getHtmlBuilder().div_end());

		return sb;
	}

	protected StringBuilder tableCellLeft(WbsArgument wcbArg, DtsSession dtsSessionSite, ArticleContext articleContext, Wbs1Article article) throws Exception {
		StringBuilder sb = new StringBuilder();

		// The texts array is indexed by ArticleItem ordinals, so reordering that enum changes
		// which text each cell reads. An empty title adds no card title.
		if (!BsStringUtil.isEmpty(article.texts[ArticleItem.表題.ordinal()])) {
			sb.append(MdlCreator.getInstance().card_title(article.texts[ArticleItem.表題.ordinal()]));
		}

		// int4 holds a file id. Only positive values add an image, and it is widened to long for
		// the file lookup.
		if (article.int4 > 0) {
			// Wbs1ImageWCB serves a file by its public name in the path (get-image/<fileName3>)
			String href = XwebUtil.createFileContext(wcbArg, dtsSessionSite, (long) article.int4).href;
			StringBuilder image = new StringBuilder();

			image.append(getHtmlBuilder().image_class(href, "article-image"));

			sb.append(MdlCreator.getInstance().card_media(image));
		}

		return sb;
	}

	protected StringBuilder tableCellMiddle(WbsArgument wcbArg, DtsSession dtsSessionSite, ArticleContext articleContext, Wbs1Article article) throws Exception {
		StringBuilder sb = new StringBuilder();

		// The HTML item is appended unchanged inside a small element and shown as card supporting
		// text. If it is empty, the cell stays empty.
		if (!BsStringUtil.isEmpty(article.texts[ArticleItem.HTML.ordinal()])) {
			StringBuilder supportingText = new StringBuilder();
			supportingText.append("<small>");
			supportingText.append(article.texts[ArticleItem.HTML.ordinal()]);
			supportingText.append("</small>");

			sb.append(MdlCreator.getInstance().card_supporting_text(supportingText.toString()));
		}

		return sb;
	}

	/**
	 * The right cell holds only the edit button, which is empty for visitors who are not logged
	 * in.
	 */
	protected StringBuilder tableCellRight(WbsArgument wcbArg, DtsSession dtsSessionSite, ArticleContext articleContext, Wbs1Article article) throws Exception {
		StringBuilder sb = new StringBuilder();

		sb.append(articleEditButton(wcbArg, articleContext, article));

		return sb;
	}

	/**
	 * Bulletin board layout: a level-6 title, the body as a paragraph, an author row, then the
	 * edit button. The author row shows the sex symbol and label, nickname and creation time as
	 * yyyy/MM/dd HH:mm.
	 */
	protected StringBuilder createDetailCell_bulletinBoard(WbsArgument wcbArg, DtsSession dtsSessionSite, ArticleContext articleContext, Wbs1Article article)
			throws Exception {
		StringBuilder sb = new StringBuilder();

		sb.append(getHtmlBuilder().div_start(ExtwClass.extw_box_radius_8px.className, ExtwClass.extw_box_shadow_6px.className, ExtwClass.extw_padding_08rem.className));
		{
			sb.append(getHtmlBuilder().div_start(ExtwClass.extw_row.className));
			{
				sb.append(getHtmlBuilder().h(6, article.texts[ArticleItem.表題.ordinal()]));
			}
			sb.append(getHtmlBuilder().div_end());

			sb.append(getHtmlBuilder().div_start(ExtwClass.extw_row.className));
			{
				sb.append(getHtmlBuilder().p(article.texts[ArticleItem.本文.ordinal()], true));
			}
			sb.append(getHtmlBuilder().div_end());

			sb.append(getHtmlBuilder().div_start(ExtwClass.extw_row.className));
			{
				// Author details come from the account found by the article's person id.
				Wbs1Account account = Wbs1AccountDAO.getInstance().getByPersonId(dtsSessionSite, article.personId);
				Sex sex = PsnPersonUtil.toSexByCode(account.sexCode);
				// A sex code that maps to no Sex value adds no symbol or label, but the nickname
				// and time are still shown.
				if (sex != null) {
					String sexSymbolTag = PersonProfileUtil.toSexSymbolTag(sex);
					sb.append(sexSymbolTag);
					sb.append(getHtmlBuilder().p(":" + sex.nameJpnLong, true));
				}

				sb.append(getHtmlBuilder().p(account.nickname, true));
				// A paragraph holding one space separates the nickname from the time.
				sb.append(getHtmlBuilder().p(" ", true));

				String datetimeStr = BsTimeUtil.toString(article.addDatetime, "yyyy/MM/dd HH:mm");
				sb.append(getHtmlBuilder().p(datetimeStr, true));
			}
			sb.append(getHtmlBuilder().div_end());

			sb.append(articleEditButton(wcbArg, articleContext, article));
		}
		sb.append(getHtmlBuilder().div_end());

		return sb;
	}

	/**
	 * Returns an empty builder unless a login account is found. Otherwise it returns a button that
	 * navigates to the editor form's path, with the category id and article id as query
	 * parameters.
	 */
	protected StringBuilder articleEditButton(WbsArgument wcbArg, ArticleContext articleContext, Wbs1Article article) throws Exception {
		StringBuilder sb = new StringBuilder();

		Wbs1Account loginAccount = XwebUtil.getLoginAccount(wcbArg, false);
		if (loginAccount != null) {
			String param1 =  WbfwUtil.createParameter(ArticleParam.articleCategoryId, articleContext.articleCategory.id);
			// The article id is passed as a string made by Long.toString, while the category id is
			// passed as its numeric value.
			String param2 = WbfwUtil.createParameter(ArticleParam.articleId, Long.toString(article.id));
			String href = XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1EditorFormWCB.Method.form);
			href += WbfwUtil.createUrlQuery(param1, param2);
			// The button navigates by setting the location href rather than by submitting a form.
			String onclickAction = WbfJslUtil.locationHref(href);
			String button = XwebHtmlBuilder.getInstance().button_button(BsWords.getInstance().edit, onclickAction);

			sb.append(button);
		}

		return sb;
	}

}
