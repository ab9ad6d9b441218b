/*
 * Builds a file search page over indexed entities and serves the files, thumbnails and HLS
 * segments it links to. form renders three parts: a condition form (keyword, category, display
 * order, page size, row limit, tags), a paged result list, and an optional storage usage block.
 * The search conditions and the matched entity ids are kept in the map of a search token, so page,
 * category and tag links that carry the token reuse them. Each result becomes a video, image or
 * default cell, chosen from its extension and the selected category. Video cells without segment
 * files can render placeholders whose state getProgress reports as JSON with replacement HTML. The
 * category and display-order lists are built on first use and cached on the instance.
 */
package jp.co.talrilia.module.xfil.web;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.awt.AwtUtil;
import jp.co.talrilia.base.core.BsBooleanUtil;
import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.core.BsUnicode;
import jp.co.talrilia.base.runtime.BsRuntimeUtil;
import jp.co.talrilia.base.util.BsCloneUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsCsvUtil;
import jp.co.talrilia.base.util.BsPair;
import jp.co.talrilia.base.util.BsSIUnitUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.css.common.CssBuiler;
import jp.co.talrilia.css.common.CssConstants;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.etc.sql.EtcSearchUtil;
import jp.co.talrilia.etc.util.EtcEnumStrUtil;
import jp.co.talrilia.etc.util.EtcPagination;
import jp.co.talrilia.html.common.HtmlConstants;
import jp.co.talrilia.html.common.HtmlCustomDataAttribute;
import jp.co.talrilia.html.common.HtmlGlobalAttribute;
import jp.co.talrilia.html.common.HtmlImageAttribute;
import jp.co.talrilia.html.common.HtmlTagAttribute;
import jp.co.talrilia.html.component.WhcBuilder;
import jp.co.talrilia.html.util.HtmlUtil;
import jp.co.talrilia.json.JacksonUtil;
import jp.co.talrilia.mmdx.MmdxValueMapper;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.wbs1.model.WbsTempCondition;
import jp.co.talrilia.module.wbs1.model.WbsUrlParam;
import jp.co.talrilia.module.wbs1.server.Wbs1ServerUtil;
import jp.co.talrilia.module.wbs1.wcb.Wbs1AbstractWCB;
import jp.co.talrilia.module.wbs1.wcb.Wbs1RecruitmentListWCB;
import jp.co.talrilia.module.xdts.common.XdtsConstants;
import jp.co.talrilia.module.xdts.common.XdtsSqlParserUtil;
import jp.co.talrilia.module.xdts.model.v001.XdtsControlContext;
import jp.co.talrilia.module.xdts.model.v001.XdtsOption;
import jp.co.talrilia.module.xdts.web.WhcComponentPack;
import jp.co.talrilia.module.xdts.web.XdtsDataViewUtil;
import jp.co.talrilia.module.xfil.common.XfilConstants;
import jp.co.talrilia.module.xfil.common.XfilTagUtil;
import jp.co.talrilia.module.xfil.common.XfilUtil;
import jp.co.talrilia.module.xfil.common.XfilWords;
import jp.co.talrilia.module.xfil.dao.XfilUriEntityBDAO;
import jp.co.talrilia.module.xfil.dao.XfilUriEntityDAO;
import jp.co.talrilia.module.xfil.model.TagCount;
import jp.co.talrilia.module.xfil.model.XfilIndexGroup;
import jp.co.talrilia.module.xfil.model.XfilUriEntity;
import jp.co.talrilia.module.xfil.model.XfilUriEntityB;
import jp.co.talrilia.module.xfil.server.XfilServerUtil;
import jp.co.talrilia.module.xsod.common.EtcFileCash;
import jp.co.talrilia.module.xsys.common.XsysConstants;
import jp.co.talrilia.module.xsys.validation.XsysValidationResult;
import jp.co.talrilia.module.xweb.common.ExtwCssUtil;
import jp.co.talrilia.module.xweb.common.HtmlUtil2;
import jp.co.talrilia.module.xweb.common.WbsProgress;
import jp.co.talrilia.module.xweb.common.WbxConstants;
import jp.co.talrilia.module.xweb.common.WbxPath;
import jp.co.talrilia.module.xweb.common.WbxTokenContext;
import jp.co.talrilia.module.xweb.common.XwebHtmlBuilder;
import jp.co.talrilia.module.xweb.common.XwebIconManager;
import jp.co.talrilia.module.xweb.common.XwebPaginationBuilder;
import jp.co.talrilia.module.xweb.common.XwebUtil;
import jp.co.talrilia.web.hls.HlsjsUtil;
import jp.co.talrilia.web.hls.WjsElementReplaceUtil;
import jp.co.talrilia.web.javascript.WbfJavaScript;
import jp.co.talrilia.web.javascript.WbfJslUtil;
import jp.co.talrilia.web.lightbox.LightboxUtil;
import jp.co.talrilia.web.mdc.MdcConstants;
import jp.co.talrilia.web.mdc.MdcLabelAndInputBuilder;
import jp.co.talrilia.web.mdl.MdlCreator;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsRequestParameter;
import jp.co.talrilia.web.server.WbsSiteContext;
import jp.co.talrilia.web.util.WebFormUtil;

/**
 * Web class whose public handlers form, thumbnail, hls, getProgress and resource are each named by
 * a constant of the Method enum below. The instance fields hold layout settings, a thumbnail byte
 * cache and the lazily built option lists, so they are shared by every request this instance
 * serves.
 */
public class XfilFileListWCB extends Wbs1AbstractWCB {

	/**
	 * Layout for result cells: grid is chosen when the selected category is Video or Image, and
	 * list otherwise, including for the All category.
	 */
	public static enum DisplayMode {
		list,
		grid,
		;
	}

	/**
	 * Route table for this class: each constant's name equals a handler method below, getClassName
	 * points back to this class, and getPath returns the path built from the constant and its
	 * string. The string is null for thumbnail, hls and resource.
	 */
	public static enum Method implements WbxPath {
		form("file"),
		thumbnail(null),
		hls(null),
		getProgress("file-progress"),
		resource(null),
		;

		private final String path;

		private Method(String path) {
			// The path is computed once, when the enum constant is created, and never changes
			// afterwards.
			this.path = XwebUtil.createPath(this, path);
		}

		@Override
		public String getClassName() {
			return XfilFileListWCB.class.getName();
		}

		@Override
		public String getMethodName() {
			// The reported method name is the constant name itself, so a constant and its handler
			// method carry the same name.
			return name();
		}

		@Override
		public String getPath() {
			return path;
		}
	}

	// ■パラメータ
	final String key_entityId = "entityId";

	/**
	 * CSS height given to every thumbnail strip image in createThumbnailTags.
	 */
	String imageHeightDefault = "6.0rem";
	/**
	 * Pixel height of the configured thumbnail resolution, used as the height attribute of images
	 * in both image cells.
	 */
	String imageHeightImageView = XfilConstants.thumbnailResolution.height + "px";

	/**
	 * Threshold for the default cell layout: with more thumbnails than this the summary goes above
	 * a wrapping strip (mode 1). For example, 5 thumbnails give mode 1, while 4 keep the
	 * thumbnails beside the summary.
	 */
	int thumbnailHorizontalMax = 4;

	// ■定数
	String sep = "|";

	/**
	 * Code of the catch-all category; it is the selection whenever the vm condition matches no
	 * known category code.
	 */
	String categoryCodeAll = "All";
	/**
	 * Code of the category whose extension list is used for exclusion rather than inclusion when
	 * searching.
	 */
	String categoryCodeOther = "Other";

	/**
	 * Byte cache read by the thumbnail handler; it is shared across requests to this instance.
	 */
	EtcFileCash fileCash = new EtcFileCash(100);

	/**
	 * Fixed box size for video media boxes and for the width of video grid cells.
	 */
	AwtUtil.ScreenResolution screenResolution = AwtUtil.ScreenResolution._144p;

	// ============================================================
	// ■キャッシュ
	// ============================================================
	List<BsPair<String, String>> displayOrderOptionList;

	/**
	 * Lazily built list of selectable categories; once set it is returned as is, so the appType
	 * property is read only on the first build.
	 */
	List<TmpCategory> categoryList;

	/**
	 * Lazily built All category, with no extension list and no file category.
	 */
	TmpCategory categoryAll;

	/**
	 * Appends one rule after the inherited head style, giving the main layout content area a
	 * cover-sized background image.
	 */
	@Override
	protected String createHeadStyle(WbsArgument wcbArg) throws Exception {
		StringBuilder sb = new StringBuilder();
		BsStringUtil.append(sb, super.createHeadStyle(wcbArg));
		sb.append("\n\n");
		sb.append(".mdl-layout__content {");
		sb.append("\nposition: relative;");
		sb.append("\nbackground-size:cover;");
		sb.append("\nbackground-image: url(images/main_bg.jpg);");
		sb.append("\n}");
		return sb.toString();
	}

	// ============================================================
	// ■画面表示
	// ============================================================

	public void form(WbsArgument wcbArg) throws Exception {
		// The session is opened in try-with-resources so it is closed even when rendering throws.
		try (DtsSession dtsSessionFiler = Wbs1ServerUtil.getInstance().createSessionFiler(this)) {
			form_L2(wcbArg, dtsSessionFiler);
		}
	}

	/**
	 * Renders the whole page: restores or creates the conditions for the token, builds the
	 * condition form and result list, adds the script and head lists the page needs, and writes
	 * the HTML out.
	 */
	protected void form_L2(WbsArgument wcbArg, DtsSession dtsSessionFiler) throws Exception {
		WbxTokenContext tokenContext = XwebUtil.getToken(wcbArg, WbxConstants.TokenType.search);

		WbsRequestParameter requestParameter = wcbArg.getRequestParameter();

		// ■条件チェック
		WbsUrlParam urlParam = null;
		WbsTempCondition tempCondition = null;

		// A null validation result marks the first request for this token: fresh URL parameters
		// come from the request and a new empty temporary condition is created, and both are
		// stored in the token map. Later requests with the same token take the stored objects
		// instead, so conditions survive paging and link clicks.
		if (tokenContext.validationResult == null) {
			tokenContext.validationResult = new XsysValidationResult();
			// ・URLパラメータ
			urlParam = new WbsUrlParam();
			// Copies matching request parameters onto the WbsUrlParam fields.
			MmdxValueMapper.getInstance().setFieldValue(requestParameter.map, urlParam);
			XwebUtil.putToMap(tokenContext.map, urlParam);

			// ・一時条件
			tempCondition = new WbsTempCondition();
			XwebUtil.putToMap(tokenContext.map, tempCondition);
		} else {
			urlParam = (WbsUrlParam) XwebUtil.getMapValue(tokenContext.map, WbsUrlParam.class);
			tempCondition = (WbsTempCondition) XwebUtil.getMapValue(tokenContext.map, WbsTempCondition.class);
		}

		// The snapshot is taken before request values are applied on the next step, so
		// createDetailList can compare old and new keyword, order, rl and vm. Taken afterwards, it
		// would always equal the current values and a cached id list would never be refreshed.
		WbsTempCondition tempConditioPre = BsCloneUtil.createClone(tempCondition);

		// ・一時条件
		MmdxValueMapper.getInstance().setFieldValue(requestParameter.map, tempCondition, "gc", false);

		// ==========================================================
		// ■詳細
		// ==========================================================
		int contentColumn = 12;

		// Content of the main grid cell, which spans contentColumn columns.
		StringBuilder sb = new StringBuilder();
		sb.append(MdlCreator.getInstance().div_grid_cell_start(contentColumn));
		// One builder is shared by the helpers; each of them calls clear() before building a
		// style, so no style leaks from one element to the next.
		CssBuiler cssBuiler = new CssBuiler();
		// The condition form must be built before the detail list: it moves a tag into the
		// keyword, clears tag, fills the order, displayCnt and rl defaults into tempCondition and
		// may load tagCountList, and the search reads those values.
		sb.append(createConditionForm(wcbArg, dtsSessionFiler, tokenContext, tempCondition, cssBuiler));

		sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_05rem.className));
		sb.append(createDetailList(wcbArg, dtsSessionFiler, tokenContext, urlParam, tempCondition, tempConditioPre));

		sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_1rem.className));

		WbsSiteContext siteContext = wcbArg.getSiteContext();

		// The site property is parsed as a boolean; the storage block is added only when it is
		// true.
		boolean storageInformationDisplay = BsBooleanUtil.parseBoolean(siteContext.propertyMap.get(XfilConstants.SitePropertyKey.storageInformationDisplay.key));
		if (storageInformationDisplay) {
			sb.append(storageInfo(dtsSessionFiler, cssBuiler));
		}

		sb.append(getHtmlBuilder().div_end());
		// The side cell gets 12 - contentColumn columns; with contentColumn at 12 that is 0.
		sb.append(MdlCreator.getInstance().div_grid_cell_start(12 - contentColumn));
		// ・Recruitment
		XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1RecruitmentListWCB.Method.form);
		sb.append(getHtmlBuilder().div_end());

		// Wraps the collected cells in the portfolio grid before the result is placed into the
		// page.
		sb = MdlCreator.getInstance().grid_portfolio(sb, false);

		// ==========================================================
		// ■HTML対象加工
		// ==========================================================
		List<String> headElementList = new ArrayList<>();
		// Lightbox head elements serve the lightbox attributes added to image links in the image
		// cells.
		headElementList.addAll(LightboxUtil.getInstance().getHeadElementList());

		List<String> bodyScriptList = new ArrayList<>();
		// The HLS script sources go into the list first, ahead of the HLS script and the
		// element-replace scripts that follow, and the list keeps this order.
		bodyScriptList.addAll(HlsjsUtil.getInstance().getBodyScriptSrcList());

		bodyScriptList.add(HlsjsUtil.getInstance().getScript());
		bodyScriptList.add(WjsElementReplaceUtil.getInstance().getScript1());

		bodyScriptList.addAll(LightboxUtil.getInstance().getBodyScriptSrcList());

		// ・入力画面共通JavaScript処理
		bodyScriptList.add(WebFormUtil.getScript());

		// ・進捗取得URL
		String param1 = WbfwUtil.createParameter(key_entityId + "=", null);
		// Progress URL for the element-replace script: the getProgress path with an entityId
		// parameter built from the key and a null value.
		String url = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.getProgress) + WbfwUtil.createUrlQuery(param1);
		bodyScriptList.add(WjsElementReplaceUtil.getInstance().getScript2(url));

		// ==========================================================
		// ■出力
		// ==========================================================
		String html = getBaseHtml(wcbArg);

		// Fills the base page with the head elements and body scripts gathered above.
		html = replace(wcbArg, null, null, html, headElementList, bodyScriptList);

		// The content placeholder of the base page is replaced by the assembled grid.
		html = BsStringUtil.replace(html, WbxConstants.PlaceHolder.content.value, sb);

		WbfwUtil.outputHtml(wcbArg, html.toString());
	}

	/**
	 * Builds form1 with the keyword field, category links, order, page-size and row-limit
	 * selectors, tag links and the hidden token, and normalizes tempCondition on the way.
	 */
	protected String createConditionForm(WbsArgument wcbArg, DtsSession dtsSessionFiler, WbxTokenContext tokenContext, WbsTempCondition tempCondition, CssBuiler cssBuiler) throws Exception {
		String formName = "form1";

		StringBuilder sb = new StringBuilder();

		sb.append(getHtmlBuilder().div_start(new String[] { ExtwCssUtil.ExtwClass.extw_row.className, ExtwCssUtil.ExtwClass.extw_flex_center.className }));

		// ==========================================================
		// ■キーワード
		// ==========================================================
		// ・タグ対応
		String strTmp = EtcSearchUtil.getInstance().removeWSpace(tempCondition.keyword);
		// Removes whitespace with removeWSpace and splits the keyword on single spaces into terms.
		String[] strings = BsStringUtil.split(strTmp, BsUnicode.space.string);
		List<String> strList = new ArrayList<>(Arrays.asList(strings));
		// A tag from a tag link replaces every keyword term: keyword "foo bar" with tag "x"
		// becomes the list [x].
		if (!BsStringUtil.isEmpty(tempCondition.tag)) {
			strList.clear();
			strList.add(tempCondition.tag);
		}
		// After persistencePre the list is joined back into a space-separated keyword and tag is
		// cleared, so a tag click is applied once and then carried on as an ordinary keyword for
		// this token.
		strList = XfilTagUtil.persistencePre(strList);
		tempCondition.tag = null;
		tempCondition.keyword = BsCsvUtil.toCsv(strList, false, BsUnicode.space.string);

		String script = null;

		// ・データ連携
		List<HtmlCustomDataAttribute> customDataAttributeList = Arrays.asList(//
				new HtmlCustomDataAttribute(WebFormUtil.dataNameBase) //
				);

		// Inner builder whose leading search icon submits form1 when clicked.
		MdcLabelAndInputBuilder labelAndInputBuilder = new InnerMdcLabelAndInputBuilder();
		// Search input named after the keyword field, prefilled with the normalized keyword and
		// showing "Search Files..." as its hint.
		String textField = labelAndInputBuilder.create(HtmlConstants.HtmlInputType.search, WbsTempCondition.FieldName.keyword.fieldName,
				60, 1, 255, false, false,
				tempCondition.keyword,
				false, null, "Search Files...", null, false, null, null, null, script, null, customDataAttributeList);
		sb.append(textField);

		// The token parameter is put on every category and tag link so those requests find the
		// same stored conditions.
		String param1 = WbfwUtil.createParameter(WbxConstants.SessionAttributeKey.token.name(), XwebUtil.createTokenString(tokenContext));

		// ==========================================================
		// ■カテゴリ
		// ==========================================================

		List<TmpCategory> categoryList = getCategoryList();
		// Defaults to All; a vm that is null or matches no category code leaves All selected.
		String categoryCode = categoryCodeAll;
		for (TmpCategory category : categoryList) {
			if (category.code.equals(tempCondition.vm)) {
				categoryCode = category.code;
			}
		}

		int cnt = 0;
		for (TmpCategory category : categoryList) {
			cnt++;
			// A spaced separator goes before every category except the first, giving "Video |
			// Image | All".
			if (cnt > 1) {
				sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_width_1rem.className));
				sb.append(sep);
				sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_width_1rem.className));
			}

			// The selected category is shown as larger plain text, and every other category
			// becomes a link that sets vm to its code.
			if (category.code.equals(categoryCode)) {
				HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
				globalAttribute.clazz = BsStringUtil.toSsv(ExtwCssUtil.ExtwClass.extw_row.className, ExtwCssUtil.ExtwClass.extw_flex_baseline.className);
				globalAttribute.style = cssBuiler.clear().font_size("1.5rem").build();
				sb.append(getHtmlBuilder().div_start(globalAttribute, true));
				BsStringUtil.append(sb, category.icon);
				sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_width_05rem.className));
				sb.append(getHtmlBuilder().span(globalAttribute, category.name, true));
				sb.append(getHtmlBuilder().div_end());
			} else {
				String param2 = WbfwUtil.createParameter(WbsTempCondition.FieldName.vm.fieldName, category.code);
				// Link back to form carrying the token and the new vm, which makes
				// createDetailList search again because vm changed.
				String href = XwebUtil.toRelativePath(wcbArg.getRequest(), XfilFileListWCB.Method.form) + WbfwUtil.createUrlQuery(param1, param2);

				HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
				globalAttribute.clazz = ExtwCssUtil.ExtwClass.cp_link.className;
				sb.append(getHtmlBuilder().a_start(globalAttribute, href, HtmlConstants.FrameTarget._self.name()));
				sb.append(getHtmlBuilder().div_start(new String[] { ExtwCssUtil.ExtwClass.extw_row.className, ExtwCssUtil.ExtwClass.extw_flex_baseline.className }));
				BsStringUtil.append(sb, category.icon);
				sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_width_05rem.className));
				sb.append(HtmlUtil.encode(category.name));
				sb.append(getHtmlBuilder().div_end());
				sb.append(getHtmlBuilder().a_end());
			}
		}

		sb.append(getHtmlBuilder().div_end());
		sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_05rem.className));

		// ==========================================================
		// ■表示順
		// ==========================================================
		sb.append(createConditionDisplayOrder(tempCondition, formName));

		sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_05rem.className));

		// ==========================================================
		// ■タグ
		// ==========================================================
		sb.append(createConditionTag(wcbArg, dtsSessionFiler, tempCondition, param1));

		// ・SessionAttribute
		sb.append(XwebUtil.createTokenHiddn(getHtmlBuilder(), tokenContext));
		// Wraps everything in a form named form1; the onChange submits and the search icon's
		// jsfn_submit(form1) depend on that name.
		sb = HtmlUtil2.form(formName, sb.toString());

		return sb.toString();
	}

	/**
	 * Builds the display order select, the items-per-page select and the row-limit select; each
	 * one submits form1 when changed.
	 */
	protected String createConditionDisplayOrder(WbsTempCondition tempCondition, String formName) throws Exception {
		StringBuilder sb = new StringBuilder();

		sb.append(getHtmlBuilder().div_start(new String[] { ExtwCssUtil.ExtwClass.extw_row.className, ExtwCssUtil.ExtwClass.extw_flex_center.className }));

		sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_width_1rem.className));
		// ==========================================================================================
		// ■表示順
		// ==========================================================================================
		sb.append(getHtmlBuilder().div_start(new String[] { ExtwCssUtil.ExtwClass.extw_row.className }));
		sb.append(getHtmlBuilder().span(BsWords.getInstance().displayOrder.toPlain(), true));
		sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_width_05rem.className));

		// ・データ
		if (BsStringUtil.isEmpty(tempCondition.order)) {
			tempCondition.order = XfilConstants.DisplayOrder.Name.code;
		}
		// Options come from the cached list, which leaves out NULL, ID and ID_DESC.
		List<BsPair<String, String>> optionList = getDisplayOrderOptionList();

		// ・イベント
		String onChange = WbfJslUtil.submit(formName);
		HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
		sb.append(getHtmlBuilder().select(globalAttribute, WbsTempCondition.FieldName.order.fieldName, optionList, tempCondition.order, onChange));

		sb.append(getHtmlBuilder().div_end());

		sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_width_1rem.className));

		// ==========================================================================================
		// ■表示件数
		// ==========================================================================================
		XdtsControlContext controlContext = createDisplayCntContext();

		// An empty page size is stored as "25" and the context keeps its own default of 25;
		// otherwise the stored value becomes the default so the select shows the current choice.
		if (BsStringUtil.isEmpty(tempCondition.displayCnt)) {
			tempCondition.displayCnt = BsNumberUtil.toString(25);
		} else {
			controlContext.defaultValue = tempCondition.displayCnt;
		}

		sb.append(getHtmlBuilder().div_start(new String[] { ExtwCssUtil.ExtwClass.extw_row.className }));
		sb.append(getHtmlBuilder().span(controlContext.displayName, true));
		sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_width_05rem.className));

		WhcComponentPack whcComponentPack = XdtsDataViewUtil.createComponentPack(controlContext, null, WbsTempCondition.FieldName.displayCnt.fieldName);
		// Only the first display component gets the submit-on-change script.
		whcComponentPack.dispComponentList.get(0).script = WbfJavaScript.onChange(WbfJslUtil.submit(formName));

		WhcBuilder whcBuilder = new WhcBuilder(getHtmlBuilder());
		sb.append(whcBuilder.createComponentHtml(whcComponentPack.dispComponentList, true));

		sb.append(getHtmlBuilder().div_end());

		// ==========================================================================================
		// ■行制限
		// ==========================================================================================
		sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_width_1rem.className));

		// The row-limit context comes from the SQL parser helper and replaces the page-size
		// context in the same variable.
		controlContext = XdtsSqlParserUtil.createRowLimitContext();

		// Same pattern as page size: an empty rl is stored as "1000", otherwise it becomes the
		// selected default.
		if (BsStringUtil.isEmpty(tempCondition.rl)) {
			tempCondition.rl = BsNumberUtil.toString(1000);
		} else {
			controlContext.defaultValue = tempCondition.rl;
		}

		sb.append(getHtmlBuilder().div_start(new String[] { ExtwCssUtil.ExtwClass.extw_row.className }));
		sb.append(getHtmlBuilder().span(controlContext.displayName, true));
		sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_width_05rem.className));

		whcComponentPack = XdtsDataViewUtil.createComponentPack(controlContext, null, WbsTempCondition.FieldName.rl.fieldName);
		whcComponentPack.dispComponentList.get(0).script = WbfJavaScript.onChange(WbfJslUtil.submit(formName));

		sb.append(whcBuilder.createComponentHtml(whcComponentPack.dispComponentList, true));

		sb.append(getHtmlBuilder().div_end());

		sb.append(getHtmlBuilder().div_end());

		return sb.toString();
	}

	/**
	 * Renders the tag links for the current condition, loading the tag counts first when they are
	 * not there yet.
	 */
	protected String createConditionTag(WbsArgument wcbArg, DtsSession dtsSessionFiler, WbsTempCondition tempCondition, String param1) throws Exception {

		StringBuilder sb = new StringBuilder();
		sb.append(getHtmlBuilder().div_start(new String[] { ExtwCssUtil.ExtwClass.extw_row.className, ExtwCssUtil.ExtwClass.extw_flex_center.className }));

		// ==========================================================================================
		// ■タグ
		// ==========================================================================================

		// ・データ
		if (tempCondition.tagCountList == null) {
			// Tag counts are stored on tempCondition, which lives in the token map, so the tag
			// query runs once per token and later requests reuse the counts.
			createTagList(dtsSessionFiler, tempCondition);
		}

		for (int i = 0; i < tempCondition.tagCountList.size(); i++) {
			TagCount tagCount = tempCondition.tagCountList.get(i);

			// Separator before every tag except the first, the same as for categories.
			if (i > 0) {
				sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_width_1rem.className));
				sb.append(sep);
				sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_width_1rem.className));
			}

			// Each tag link carries the token, the tag and vm set to All, so clicking a tag
			// searches across every category.
			String param2 = WbfwUtil.createParameter(WbsTempCondition.FieldName.tag.fieldName, tagCount.tag);
			String param3 = WbfwUtil.createParameter(WbsTempCondition.FieldName.vm.fieldName, categoryCodeAll);

			String href = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.form) + WbfwUtil.createUrlQuery(param1, param2, param3);

			// The label shows the tag and its count, for example "travel(12)".
			String link = XwebHtmlBuilder.getInstance().link_underLine(href, tagCount.tag + "(" + tagCount.cnt + ")", null);
			sb.append(link);
		}

		sb.append(getHtmlBuilder().div_end());

		return sb.toString();
	}

	/**
	 * Builds the control context for the items-per-page select: a Select control with fixed
	 * options, a default of 25 and a column count of 6.
	 */
	public static XdtsControlContext createDisplayCntContext() throws Exception {
		XdtsControlContext controlContext = new XdtsControlContext();

		controlContext.displayName = XfilWords.getInstance().displayItemsPerPage.toPlain();
		controlContext.controlType = XdtsConstants.ControlType.Select;

		{
			// Option values are stored exactly as written here, including "1,000" with its comma.
			String[] options = {"50", "100", "200", "500", "1,000"};
			for (int i = 0; i < options.length; i++) {
				XdtsOption option = new XdtsOption();
				option.value = options[i];
				controlContext.optionList.add(option);
			}
		}

		// Default shown when the request carries no page size; it is replaced when one is stored.
		controlContext.defaultValue = Integer.toString(25);
		controlContext.columnCount = 6;

		return controlContext;
	}

	/**
	 * Produces the paged result list: reuses or rebuilds the matching entity ids, slices the
	 * current page and renders one cell per entity between two pagination bars.
	 */
	protected String createDetailList(WbsArgument wcbArg, DtsSession dtsSessionFiler, WbxTokenContext tokenContext, WbsUrlParam urlParam, WbsTempCondition tempCondition, WbsTempCondition tempConditioPre) throws Exception {
		WbsSiteContext siteContext = wcbArg.getSiteContext();
		boolean hlsSegmentFileCreation = BsBooleanUtil.parseBoolean(siteContext.propertyMap.get(XfilConstants.SitePropertyKey.hlsSegmentFileCreation.key));

		// The category is resolved the same way as in the condition form, falling back to the All
		// category object.
		List<TmpCategory> categoryList = getCategoryList();
		TmpCategory category = getCategoryAll();
		for (TmpCategory categoryWk : categoryList) {
			if (categoryWk.code.equals(tempCondition.vm)) {
				category = categoryWk;
			}
		}
		// Ids from an earlier search with this token, or null on the first search.
		List<Long> entityIdList = (List<Long>) XwebUtil.getMapValue(tokenContext.map, XfilUriEntity.class);

		// A change in keyword, order, rl or vm since the snapshot discards the cached ids and runs
		// the query again. A change of page or displayCnt does not; those reuse the ids and only
		// slice them differently.
		if (//
				!BsStringUtil.equals(tempCondition.keyword, tempConditioPre.keyword) //
				|| !BsStringUtil.equals(tempCondition.order, tempConditioPre.order) //
				|| !BsStringUtil.equals(tempCondition.rl, tempConditioPre.rl) //
				|| !BsStringUtil.equals(tempCondition.vm, tempConditioPre.vm) //
		) {
			entityIdList = null;
		}

		XfilUriEntityDAO dao = XfilUriEntityDAO.getInstance(XfilConstants.TableName.xfil_entity.name());
		XfilUriEntityBDAO daoB = XfilUriEntityBDAO.getInstance(XfilConstants.TableName.xfil_entity.name());

		if (entityIdList == null) {
			List<Long> targetIndexGroupIdList = new ArrayList<>();

			// ・Web機能対象のインデックスグループ
			Map<Long, XfilIndexGroup> indexGroupMap = XfilServerUtil.getInstance().getIndexGroupMap(dtsSessionFiler);

			for (Map.Entry<Long, XfilIndexGroup> mapEntry : indexGroupMap.entrySet()) {
				XfilIndexGroup indexGroup = mapEntry.getValue();
				if (EtcEnumStrUtil.contains(indexGroup.text1, XsysConstants.Function.web.name())) {
					targetIndexGroupIdList.add(indexGroup.id);
				}
			}

			// ・検索
			boolean extentionIn = !this.categoryCodeOther.equals(category.code);
			XfilConstants.DisplayOrder displayOrder = XfilConstants.DisplayOrder.getByCode(tempCondition.order);
			XfilUriEntityDAO.Mode daoMode = XfilServerUtil.getInstance().toDaoMode(displayOrder);
			// A missing or non-numeric rl gives -1.
			int rowLimit = BsNumberUtil.parseInteger(tempCondition.rl, -1);

			// Parsed as a CSV row; by this point createConditionForm has already set tag to null
			// and moved its value into keyword.
			List<String> tagList = BsCsvUtil.parseCsvRow(tempCondition.tag, true);

			entityIdList = dao.getListByKeyword2(dtsSessionFiler, //
					daoMode, //
					targetIndexGroupIdList, //
					tempCondition.keyword, //
					true, //
					category.extentionList, //
					extentionIn, //
					rowLimit, //
					true, //
					tagList //
			);
			// The id list is stored in the token map, so the next request with an unchanged
			// condition skips the query.
			tokenContext.map.put(XfilUriEntity.class.getName(), entityIdList);
		} else {
			entityIdList = (List<Long>) XwebUtil.getMapValue(tokenContext.map, XfilUriEntity.class);
		}

		// ==================================================
		// ■ページ
		// ==================================================
		EtcPagination pagination = XwebUtil.cretaePagination(wcbArg);
		// A missing or non-numeric displayCnt gives 25 rows per page.
		pagination.countPerPage = BsNumberUtil.parseInteger(tempCondition.displayCnt, 25);

		pagination.setDataCount(entityIdList.size());
		// The page's slice of ids, taken after countPerPage and the data count are set; only these
		// entities are loaded and rendered.
		List<Long> entityIdList2 = pagination.newList(entityIdList);

		StringBuilder sb = new StringBuilder();

		// Its links carry the token and a page number, so paging reuses the stored id list.
		InnerPaginationBuilder paginationBuilder = new InnerPaginationBuilder();
		paginationBuilder.tokenContext = tokenContext;

		sb.append(getHtmlBuilder().div_start(new String[] { ExtwCssUtil.ExtwClass.extw_row.className, ExtwCssUtil.ExtwClass.extw_flex_center.className }));
		sb.append(paginationBuilder.create(wcbArg, pagination));
		sb.append(getHtmlBuilder().div_end());

		sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_1rem.className));

		// ==================================================
		// ■詳細
		// ==================================================
		HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
		CssBuiler cssBuiler = new CssBuiler();

		// Video and Image categories lay the cells out as a media grid with gaps; the other
		// categories stack them in a column.
		if (category.fileCategory == XfilConstants.FileCategory.Image || category.fileCategory == XfilConstants.FileCategory.Video) {
			globalAttribute.clazz = BsStringUtil.toSsv("media_grid"//
					, ExtwCssUtil.ExtwClass.extw_column_gap_05rem.className//
					, ExtwCssUtil.ExtwClass.extw_row_gap_1rem.className//
			);
		} else {
			globalAttribute.clazz = "flex_column";
		}

		sb.append(getHtmlBuilder().div_start(globalAttribute, false));

		for (int i = 0; i < entityIdList2.size(); i++) {
			Long entityId = entityIdList2.get(i);

			// Each entity on the page is loaded separately by id.
			XfilUriEntityB uriEntity = XfilServerUtil.getInstance().getUriEntity(dtsSessionFiler, entityId);

			String entityResourceUrl = createResourceUrl(wcbArg, uriEntity);

			// ■表示モード
			DisplayMode displayMode = DisplayMode.list;
			// The mode follows the selected category, not the file: under All a video file gets
			// the list cell.
			if (category.fileCategory == XfilConstants.FileCategory.Video //
					|| category.fileCategory == XfilConstants.FileCategory.Image //
			) {
				displayMode = DisplayMode.grid;
			}

			// The cell type follows the file's own extension: video, then image, and every other
			// file gets the default list cell.
			if (XfilUtil.isTargetExtention(XfilConstants.getExtentionList(XfilConstants.FileCategory.Video), uriEntity.extention)) {
				if (displayMode == DisplayMode.grid) {
					sb.append(createVideoCell4Grid(wcbArg, dtsSessionFiler, uriEntity, entityResourceUrl, cssBuiler));
				} else {
					sb.append(createVideoCell4List(wcbArg, dtsSessionFiler, uriEntity, entityResourceUrl, cssBuiler));
				}
			} else if (XfilUtil.isTargetExtention(XfilConstants.getExtentionList(XfilConstants.FileCategory.Image), uriEntity.extention)) {
				if (displayMode == DisplayMode.grid) {
					sb.append(createImageCell4Grid(wcbArg, uriEntity, entityResourceUrl, cssBuiler));
				} else {
					sb.append(createImageCell4List(wcbArg, uriEntity, entityResourceUrl, cssBuiler));
				}
			} else {
				sb.append(createDefaultCell4List(wcbArg, uriEntity, entityResourceUrl, cssBuiler));
			}
			sb.append("\n\n");
		}

		sb.append(getHtmlBuilder().div_end());

		sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_1rem.className));

		sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_05rem.className));

		sb.append(getHtmlBuilder().div_start(new String[] { ExtwCssUtil.ExtwClass.extw_row.className, ExtwCssUtil.ExtwClass.extw_flex_center.className }));
		sb.append(paginationBuilder.create(wcbArg, pagination));
		sb.append(getHtmlBuilder().div_end());

		return sb.toString();
	}

	/**
	 * Builds the link to the resource handler with the entity id as its only parameter.
	 */
	protected String createResourceUrl(WbsArgument wcbArg, XfilUriEntityB uriEntity) throws Exception {
		String param1 = WbfwUtil.createParameter(key_entityId, uriEntity.id);
		String entityResourceUrl = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.resource) + WbfwUtil.createUrlQuery(param1);
		return entityResourceUrl;
	}

	/**
	 * List cell for a file that is neither video nor image: summary text, optional thumbnails and
	 * file info, wrapped with a linked title.
	 */
	protected String createDefaultCell4List(WbsArgument wcbArg, XfilUriEntityB uriEntity, String entityResourceUrl, CssBuiler cssBuiler) throws Exception {
		StringBuilder sb = new StringBuilder();

		sb.append(getHtmlBuilder().div_start());

		List<String> urlPathList = null;
		// Thumbnail paths are built only when the entity lists thumbnail files; otherwise the list
		// stays null and no images are drawn.
		if (!BsStringUtil.isEmpty(uriEntity.thumbnailFiles)) {
			urlPathList = XwebUtil.createThumbnailPathList(uriEntity, Method.thumbnail.getPath());
		}
		int mode = 0;
		if (BsCollectionUtil.getSize(urlPathList) > thumbnailHorizontalMax) {
			mode = 1;
		}

		sb.append(getHtmlBuilder().div_start(new String[] { ExtwCssUtil.ExtwClass.extw_row.className }));

		// Mode 1 puts the summary on top with a wrapping thumbnail strip below it; mode 0 puts the
		// thumbnails to the left of the summary.
		if (mode == 1) {
			sb.append(getHtmlBuilder().div_start());

			sb.append(summary(uriEntity));

			sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_05rem.className));

			sb.append(getHtmlBuilder().div_start(new String[] { ExtwCssUtil.ExtwClass.extw_row_wrap2.className, ExtwCssUtil.ExtwClass.extw_column_gap_02rem.className, ExtwCssUtil.ExtwClass.extw_row_gap_05rem.className }));
			sb.append(createThumbnailTags(urlPathList, cssBuiler, false));
			sb.append(getHtmlBuilder().div_end());

			sb.append(getHtmlBuilder().div_end());
		} else {
			sb.append(getHtmlBuilder().div_start(new String[] { ExtwCssUtil.ExtwClass.extw_row.className }));
			sb.append(getHtmlBuilder().div_start(new String[] { ExtwCssUtil.ExtwClass.extw_row_wrap.className, ExtwCssUtil.ExtwClass.extw_column_gap_02rem.className, ExtwCssUtil.ExtwClass.extw_row_gap_05rem.className }));
			sb.append(createThumbnailTags(urlPathList, cssBuiler, false));
			sb.append(getHtmlBuilder().div_end());

			sb.append(summary(uriEntity));

			sb.append(getHtmlBuilder().div_end());
		}
		sb.append(getHtmlBuilder().div_end());

		sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_05rem.className));
		sb.append(fileInfo(wcbArg, uriEntity, entityResourceUrl, cssBuiler, true));

		sb.append(getHtmlBuilder().div_end());

		// The title always links to the file for this cell type.
		return createCell4List(uriEntity, entityResourceUrl, sb, cssBuiler, true);
	}

	/**
	 * Wraps content in a full-width block whose h5 title is the file name, linked to the resource
	 * in a new tab when fileLink is set, followed by the content indented by a 1rem spacer.
	 */
	protected String createCell4List(XfilUriEntityB uriEntity, String entityResourceUrl, CharSequence content, CssBuiler cssBuiler, boolean fileLink) throws Exception {
		StringBuilder sb = new StringBuilder();

		HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
		globalAttribute.style = cssBuiler.clear().width("100%").build();
		sb.append(getHtmlBuilder().div_start(globalAttribute, false));

		if (fileLink) {
			globalAttribute = new HtmlGlobalAttribute();
			globalAttribute.clazz = ExtwCssUtil.ExtwClass.cp_link.className;
			List<HtmlTagAttribute> tagAttributeList = getHtmlBuilder().toAttributeList(globalAttribute);

			sb.append(getHtmlBuilder().a_start(tagAttributeList, entityResourceUrl, HtmlConstants.FrameTarget._blank.name()));
			sb.append(getHtmlBuilder().h(null, 5, uriEntity.name));
			sb.append(getHtmlBuilder().a_end());
		} else {
			sb.append(getHtmlBuilder().h(null, 5, uriEntity.name));
		}

		sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_05rem.className));
		sb.append(getHtmlBuilder().div_start(new String[] { ExtwCssUtil.ExtwClass.extw_row.className }));

		sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_width_1rem.className));
		sb.append(content);
		sb.append(getHtmlBuilder().div_end());

		sb.append(getHtmlBuilder().div_end());

		return sb.toString();
	}

	/**
	 * Renders an optional file path row, shown when the filePathDisplay property is true, and then
	 * a row with size details and timestamps.
	 */
	protected String fileInfo(WbsArgument wcbArg, XfilUriEntityB uriEntity, String resourceUrl, CssBuiler cssBuiler, boolean fileLink) throws Exception {
		WbsSiteContext siteContext = wcbArg.getSiteContext();
		boolean filePathDisplay = BsBooleanUtil.parseBoolean(siteContext.propertyMap.get(XfilConstants.SitePropertyKey.filePathDisplay.key));

		StringBuilder sb = new StringBuilder();

		if (filePathDisplay) {
			sb.append(getHtmlBuilder().div_start(new String[] { ExtwCssUtil.ExtwClass.extw_row.className }));
			// For example, directory "/data/docs" and name "a.pdf" give "/data/docs/a.pdf" on a
			// system whose separator is "/".
			String filePath = uriEntity.directory + BsRuntimeUtil.fileSeparator + uriEntity.name;

			if (fileLink) {
				HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
				globalAttribute.clazz = ExtwCssUtil.ExtwClass.cp_link.className;
				List<HtmlTagAttribute> tagAttributeList = getHtmlBuilder().toAttributeList(globalAttribute);

				sb.append(getHtmlBuilder().a_start(tagAttributeList, resourceUrl, HtmlConstants.FrameTarget._blank.name()));
				sb.append(HtmlUtil.encode(filePath));
				sb.append(getHtmlBuilder().a_end());
			} else {
				sb.append(getHtmlBuilder().span(filePath, true));
			}
			sb.append(getHtmlBuilder().div_end());
		}

		sb.append(getHtmlBuilder().div_start(new String[] { ExtwCssUtil.ExtwClass.extw_row.className }));
		// The same spacer is passed into sizeInfo and also placed between the size group and the
		// date group.
		String padding = getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_width_1rem.className);

		sb.append(sizeInfo(uriEntity, cssBuiler, padding));
		sb.append(padding);

		sb.append(creationDateTime(uriEntity, cssBuiler, padding));

		sb.append(getHtmlBuilder().div_end());

		return sb.toString();
	}

	/**
	 * Renders the summary text in a multiline-ellipsis block, using textSummary when it is not
	 * empty and textBeginning otherwise.
	 */
	protected String summary(XfilUriEntityB uriEntity) throws Exception {
		StringBuilder sb = new StringBuilder();

		HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
		globalAttribute.clazz = "multiline-ellipsis";

		String textSummary = !BsStringUtil.isEmpty(uriEntity.textSummary) ? uriEntity.textSummary : uriEntity.textBeginning;
		String newlines = null;
		if (!BsStringUtil.isEmpty(textSummary)) {
			// When both texts are empty, newlines stays null and that null is what gets encoded
			// into the block.
			newlines = BsStringUtil.strip(textSummary);
			newlines = newlines.replaceAll("\\r\\n|\\r|\\n", ""); // 改行を除外する。
		}

		sb.append(getHtmlBuilder().div_start(globalAttribute, true));

		sb.append(getHtmlBuilder().encode(newlines, true));

		sb.append(getHtmlBuilder().div_end());

		return sb.toString();
	}

	/**
	 * Returns an empty string for a null or empty list; otherwise one image per path, all with the
	 * same style.
	 */
	protected String createThumbnailTags(List<String> urlPathList, CssBuiler cssBuiler, boolean isVertical) throws Exception {
		if (BsCollectionUtil.isEmpty(urlPathList)) {
			return "";
		}

		StringBuilder sb = new StringBuilder();

		HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
		// The style is built once before the loop because the shared builder is cleared on each
		// build.
		globalAttribute.style = cssBuiler.clear().height(imageHeightDefault).object_fit(CssConstants.ObjectFit.contain).build();

		for (int i = 0; i < urlPathList.size(); i++) {
			String urlPath = urlPathList.get(i);

			HtmlImageAttribute imageAttribute = new HtmlImageAttribute();
			imageAttribute.src = urlPath;

			sb.append(getHtmlBuilder().image(globalAttribute, imageAttribute, null));
		}

		return sb.toString();
	}

	// ==========================================================================================
	// ■カード
	// ==========================================================================================
	protected String createVideoCell4Grid(WbsArgument wcbArg, DtsSession dtsSessionFiler, XfilUriEntityB uriEntity, String entityResourceUrl, CssBuiler cssBuiler) throws Exception {
		WbsSiteContext siteContext = wcbArg.getSiteContext();
		boolean videoFileLink = BsBooleanUtil.parseBoolean(siteContext.propertyMap.get(XfilConstants.SitePropertyKey.videoFileLink.key));

		StringBuilder sb = new StringBuilder();

		double sizeRatio = (double) XfilConstants.thumbnailResolution.height / uriEntity.height;
		int width = (int) (uriEntity.width * sizeRatio);

		HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
		// The card width equals the media box width, so the name and details line up under the
		// video.
		globalAttribute.style = cssBuiler.clear().width(screenResolution.width + "px").build();
		sb.append(getHtmlBuilder().div_start(globalAttribute, false));

		{
			sb.append(createMediaBox(wcbArg, dtsSessionFiler, uriEntity, entityResourceUrl, cssBuiler));
		}

		globalAttribute = new HtmlGlobalAttribute();
		globalAttribute.style = cssBuiler.clear().margin_top("0.2rem").margin_left("0.2rem").margin_right("0.2rem").build();
		sb.append(getHtmlBuilder().div_start(globalAttribute, false));
		sb.append(getHtmlBuilder().div_start(new String[] { ExtwCssUtil.ExtwClass.extw_row_wrap.className }));

		// When videoFileLink is false the name is plain text and the raw file is not linked from
		// the card.
		if (videoFileLink) {
			globalAttribute = new HtmlGlobalAttribute();
			globalAttribute.clazz = ExtwCssUtil.ExtwClass.cp_link.className;
			List<HtmlTagAttribute> tagAttributeList = getHtmlBuilder().toAttributeList(globalAttribute);

			sb.append(getHtmlBuilder().a_start(tagAttributeList, entityResourceUrl, HtmlConstants.FrameTarget._blank.name()));

			globalAttribute = new HtmlGlobalAttribute();
			globalAttribute.style = cssBuiler.clear().color("var(" + ExtwCssUtil.CssVariable.__secondary_fg.value + ")").build();

			sb.append(getHtmlBuilder().span(globalAttribute, uriEntity.name, true));

			sb.append(getHtmlBuilder().a_end());
		} else {
			sb.append(getHtmlBuilder().span(globalAttribute, uriEntity.name, true));
		}
		sb.append(getHtmlBuilder().div_end());

		sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_02rem.className));

		// sizeInfo gets no padding, so its parts sit side by side and spaceBetween spreads them
		// across the row.
		sb.append(spaceBetween(sizeInfo(uriEntity, cssBuiler, null), cssBuiler));

		sb.append(getHtmlBuilder().div_end());

		sb.append(getHtmlBuilder().div_end());

		return sb.toString();
	}

	/**
	 * List row for a video: the media box beside its thumbnail strip, then file info, wrapped by
	 * createCell4List.
	 */
	protected String createVideoCell4List(WbsArgument wcbArg, DtsSession dtsSessionFiler, XfilUriEntityB uriEntity, String entityResourceUrl, CssBuiler cssBuiler) throws Exception {
		WbsSiteContext siteContext = wcbArg.getSiteContext();
		boolean videoFileLink = BsBooleanUtil.parseBoolean(siteContext.propertyMap.get(XfilConstants.SitePropertyKey.videoFileLink.key));

		StringBuilder sb = new StringBuilder();

		sb.append(getHtmlBuilder().div_start());
		sb.append(getHtmlBuilder().div_start(new String[] { ExtwCssUtil.ExtwClass.extw_row.className }));

		sb.append(createMediaBox(wcbArg, dtsSessionFiler, uriEntity, entityResourceUrl, cssBuiler));
		sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_width_05rem.className));
		sb.append(getHtmlBuilder().div_start());

		List<String> urlPathList = null;
		if (!BsStringUtil.isEmpty(uriEntity.thumbnailFiles)) {
			urlPathList = XwebUtil.createThumbnailPathList(uriEntity, Method.thumbnail.getPath());
		}

		sb.append(getHtmlBuilder().div_start(new String[] { ExtwCssUtil.ExtwClass.extw_row_wrap2.className, ExtwCssUtil.ExtwClass.extw_column_gap_02rem.className, ExtwCssUtil.ExtwClass.extw_row_gap_05rem.className }));
		sb.append(createThumbnailTags(urlPathList, cssBuiler, false));
		sb.append(getHtmlBuilder().div_end());

		sb.append(getHtmlBuilder().div_end());

		sb.append(getHtmlBuilder().div_end());
		sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_05rem.className));

		// videoFileLink controls both the path link here and the title link in the wrapper.
		sb.append(fileInfo(wcbArg, uriEntity, entityResourceUrl, cssBuiler, videoFileLink));

		sb.append(getHtmlBuilder().div_end());

		return createCell4List(uriEntity, entityResourceUrl, sb, cssBuiler, videoFileLink);
	}

	/**
	 * Fixed-size box that shows a video in one of three ways, depending on whether its m3u8 file
	 * exists and on the hlsSegmentFileCreation property.
	 */
	protected String createMediaBox(WbsArgument wcbArg, DtsSession dtsSessionFiler, XfilUriEntityB uriEntity, String entityResourceUrl, CssBuiler cssBuiler) throws Exception {
		WbsSiteContext siteContext = wcbArg.getSiteContext();
		boolean hlsSegmentFileCreation = BsBooleanUtil.parseBoolean(siteContext.propertyMap.get(XfilConstants.SitePropertyKey.hlsSegmentFileCreation.key));

		StringBuilder sb = new StringBuilder();

		HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
		globalAttribute.style = cssBuiler.clear().width(screenResolution.width + "px").height(screenResolution.height + "px").build();
		sb.append(getHtmlBuilder().div_start(globalAttribute, false));
		{
			// ■イメージ
			String imagePath = XwebUtil.createThumbnailPath(uriEntity, Method.thumbnail.getPath());
			// Falls back to the site's no-image URL when the entity has no thumbnail path.
			if (BsStringUtil.isEmpty(imagePath)) {
				imagePath = XwebUtil.getNoImageUrl(wcbArg);
			}

			// ■ファイル
			File m3u8File = XfilServerUtil.getInstance().getM3u8File(uriEntity, dtsSessionFiler);

			// ■セグメントファイルが無ければ、必要に応じて生成対象に追加
			if (m3u8File.exists()) {
				// Segments exist: the placeholder carries a ready video tag, with no message.
				sb.append(createVideoParentDiv(wcbArg, uriEntity, m3u8File, imagePath, null, false, hlsSegmentFileCreation, cssBuiler));
			} else {
				if (hlsSegmentFileCreation) {
					// Creation is enabled: a placeholder with the creating message and a loader is
					// shown, and the entity is queued for segment creation so a later getProgress
					// call can report Finished.
					sb.append(createVideoParentDiv(wcbArg, uriEntity, null, imagePath, XfilWords.getInstance().Creating_segment_file, false, hlsSegmentFileCreation, cssBuiler));

					XfilServerUtil.getInstance().addSegmentTarget(Arrays.asList(uriEntity));
				} else {
					// Creation is disabled: the thumbnail links to the raw file in a new tab, with
					// no video tag.
					globalAttribute = new HtmlGlobalAttribute();
					sb.append(getHtmlBuilder().a_start(globalAttribute, entityResourceUrl, HtmlConstants.FrameTarget._blank.name()));
					sb.append(createVideoParentDiv(wcbArg, uriEntity, null, imagePath, null, false, hlsSegmentFileCreation, cssBuiler));
					sb.append(getHtmlBuilder().a_end());
				}
			}

		}
		sb.append(getHtmlBuilder().div_end());
		return sb.toString();
	}

	/**
	 * Grid card for an image: a linked thumbnail opened through a lightbox, then the linked name
	 * and the size details.
	 */
	protected String createImageCell4Grid(WbsArgument wcbArg, XfilUriEntityB uriEntity, String entityResourceUrl, CssBuiler cssBuiler) throws Exception {
		StringBuilder sb = new StringBuilder();

		// max-width keeps the aspect ratio at thumbnail height; for example, with a thumbnail
		// height of 200 and a 3000x2000 image, the ratio is 0.1 and the width is 300px.
		double sizeRatio = (double) XfilConstants.thumbnailResolution.height / uriEntity.height;
		int width = (int) (uriEntity.width * sizeRatio);

		HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();

		// The min-width is the 144p height in pixels, so small or narrow images still take a
		// minimum card width.
		globalAttribute.style = cssBuiler.clear()//
				.max_width(width + "px") //
				.min_width(AwtUtil.ScreenResolution._144p.height + "px") //
				.build();
		sb.append(getHtmlBuilder().div_start(globalAttribute, false));

		{
			String imagePath = XwebUtil.createThumbnailPath(uriEntity, Method.thumbnail.getPath());
			if (BsStringUtil.isEmpty(imagePath)) {
				imagePath = XwebUtil.getNoImageUrl(wcbArg);
			}

			List<HtmlTagAttribute> tagAttributeList = getHtmlBuilder().toAttributeList(null);
			// Lightbox group grp1 is used for the images, while the name links below use grp2, so
			// each kind of link has its own group.
			tagAttributeList.addAll(LightboxUtil.getInstance().createTagAttributeList("grp1", uriEntity.name));
			sb.append(getHtmlBuilder().a_start(tagAttributeList, entityResourceUrl, HtmlConstants.FrameTarget._blank.name()));

			globalAttribute = new HtmlGlobalAttribute();
			globalAttribute.style = cssBuiler.clear().object_fit(CssConstants.ObjectFit.cover).build();

			HtmlImageAttribute imageAttribute = new HtmlImageAttribute();
			imageAttribute.src = imagePath;
			imageAttribute.height = imageHeightImageView;

			sb.append(getHtmlBuilder().image(globalAttribute, imageAttribute, null));

			sb.append(getHtmlBuilder().a_end());
		}

		globalAttribute = new HtmlGlobalAttribute();
		globalAttribute.style = cssBuiler.clear().margin_top("0.2rem").margin_left("0.2rem").margin_right("0.2rem").build();
		sb.append(getHtmlBuilder().div_start(globalAttribute, false));

		sb.append(getHtmlBuilder().div_start(new String[] { ExtwCssUtil.ExtwClass.extw_row_wrap.className }));

		{
			globalAttribute = new HtmlGlobalAttribute();
			globalAttribute.clazz = ExtwCssUtil.ExtwClass.cp_link.className;
			List<HtmlTagAttribute> tagAttributeList = getHtmlBuilder().toAttributeList(globalAttribute);

			tagAttributeList.addAll(LightboxUtil.getInstance().createTagAttributeList("grp2", uriEntity.name));
			sb.append(getHtmlBuilder().a_start(tagAttributeList, entityResourceUrl, HtmlConstants.FrameTarget._blank.name()));

			globalAttribute = new HtmlGlobalAttribute();
			globalAttribute.style = cssBuiler.clear().color("var(" + ExtwCssUtil.CssVariable.__secondary_fg.value + ")").build();

			sb.append(getHtmlBuilder().span(globalAttribute, uriEntity.name, true));

			sb.append(getHtmlBuilder().a_end());
		}

		sb.append(getHtmlBuilder().div_end());

		sb.append(spaceBetween(sizeInfo(uriEntity, cssBuiler, null), cssBuiler));

		sb.append(getHtmlBuilder().div_end());

		sb.append(getHtmlBuilder().div_end());

		return sb.toString();
	}

	/**
	 * List row for an image: a linked, lightbox-enabled thumbnail followed by file info, wrapped
	 * with a linked title.
	 */
	protected String createImageCell4List(WbsArgument wcbArg, XfilUriEntityB uriEntity, String entityResourceUrl, CssBuiler cssBuiler) throws Exception {
		StringBuilder sb = new StringBuilder();

		sb.append(getHtmlBuilder().div_start());
		sb.append(getHtmlBuilder().div_start(new String[] { ExtwCssUtil.ExtwClass.extw_row.className }));

		String imagePath = XwebUtil.createThumbnailPath(uriEntity, Method.thumbnail.getPath());
		if (BsStringUtil.isEmpty(imagePath)) {
			imagePath = XwebUtil.getNoImageUrl(wcbArg);
		}

		List<HtmlTagAttribute> tagAttributeList = getHtmlBuilder().toAttributeList(null);
		tagAttributeList.addAll(LightboxUtil.getInstance().createTagAttributeList("grp1", uriEntity.name));

		sb.append(getHtmlBuilder().a_start(tagAttributeList, entityResourceUrl, HtmlConstants.FrameTarget._blank.name()));

		HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
		globalAttribute.style = cssBuiler.clear().object_fit(CssConstants.ObjectFit.cover).build();

		HtmlImageAttribute imageAttribute = new HtmlImageAttribute();
		imageAttribute.src = imagePath;
		imageAttribute.height = imageHeightImageView;

		sb.append(getHtmlBuilder().image(globalAttribute, imageAttribute, null));

		sb.append(getHtmlBuilder().a_end());

		sb.append(getHtmlBuilder().div_end());
		sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_05rem.className));
		sb.append(fileInfo(wcbArg, uriEntity, entityResourceUrl, cssBuiler, true));
		sb.append(getHtmlBuilder().div_end());

		return createCell4List(uriEntity, entityResourceUrl, sb, cssBuiler, true);
	}

	/**
	 * Renders a size and duration line: dimensions only when width is above 0, duration only when
	 * durationMillis is above 0, and the file size in every case. The padding is added after each
	 * optional part even when that part is skipped, so a text file shows two spacers and then its
	 * size.
	 */
	protected String sizeInfo(XfilUriEntityB uriEntity, CssBuiler cssBuiler, CharSequence padding) throws Exception {
		StringBuilder sb = new StringBuilder();

		HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
		globalAttribute.style = cssBuiler.clear().font_size("0.8rem").height("1rem").build();

		String regionSize = null;
		if (uriEntity.width > 0) {
			// For example, width 1920 and height 1080 give "1920x1080".
			regionSize = uriEntity.width + "x" + uriEntity.height;
			sb.append(getHtmlBuilder().p(globalAttribute, regionSize, true, true));
		}

		BsStringUtil.append(sb, padding);

		String duration = "";
		if (uriEntity.durationMillis > 0) {
			BsTimeUtil.TimeStructure timeStructure = BsTimeUtil.toTimeStructure(uriEntity.durationMillis);
			duration = BsTimeUtil.toDurationString(timeStructure, false);
			sb.append(getHtmlBuilder().p(globalAttribute, duration, true, true));
		}

		BsStringUtil.append(sb, padding);

		String fileSize = BsSIUnitUtil.toByteString(uriEntity.size);
		sb.append(getHtmlBuilder().p(globalAttribute, fileSize, true, true));

		return sb.toString();
	}

	/**
	 * Renders three labelled timestamps, for creation, last modification and registration, all in
	 * yyyy/MM/dd HH:mm:ss, separated by the padding.
	 */
	protected String creationDateTime(XfilUriEntityB uriEntity, CssBuiler cssBuiler, CharSequence padding) throws Exception {
		StringBuilder sb = new StringBuilder();

		HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
		globalAttribute.style = cssBuiler.clear().font_size("0.8rem").height("1rem").build();

		String creationDatetime = BsTimeUtil.toString(uriEntity.creationDatetime, "yyyy/MM/dd HH:mm:ss");
		sb.append(getHtmlBuilder().p(globalAttribute, "Creation:" + creationDatetime, true, true));

		BsStringUtil.append(sb, padding);

		String lastModifiedDatetime = BsTimeUtil.toString(uriEntity.lastModifiedDatetime, "yyyy/MM/dd HH:mm:ss");
		sb.append(getHtmlBuilder().p(globalAttribute, "Modified:" + lastModifiedDatetime, true, true));

		BsStringUtil.append(sb, padding);

		String registrationDateTime = BsTimeUtil.toString(uriEntity.addTimestamp, "yyyy/MM/dd HH:mm:ss");
		sb.append(getHtmlBuilder().p(globalAttribute, "Registration:" + registrationDateTime, true, true));

		return sb.toString();
	}

	/**
	 * Wraps the given markup in a row whose children are spread with space-between.
	 */
	protected String spaceBetween(CharSequence str, CssBuiler cssBuiler) throws Exception {
		StringBuilder sb = new StringBuilder();

		HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
		globalAttribute.clazz = BsStringUtil.toSsv(ExtwCssUtil.ExtwClass.extw_row.className);
		globalAttribute.style = cssBuiler.clear().justify_content(CssConstants.justifyContent.space_between).build();

		sb.append(getHtmlBuilder().div_start(globalAttribute, false));
		BsStringUtil.append(sb, str);
		sb.append(getHtmlBuilder().div_end());

		return sb.toString();
	}

	/**
	 * Serves a thumbnail whose file name follows the servlet path, read from the thumbnail base
	 * directory through the byte cache; it answers 404 when the path leaves that directory or no
	 * bytes come back.
	 */
	public void thumbnail(WbsArgument wcbArg) throws Exception {
		HttpServletRequest httpReq = wcbArg.getRequest();
		String fileName = XwebUtil.getServletPathAfter(httpReq);
		File dir = XfilUtil.getTthumbnailBaseDir();
		File file = new File(dir, fileName);
		// A name such as "../x" resolves outside the base directory and gets 404 before any file
		// is read.
		if (!isUnderDirectory(dir, file)) {
			wcbArg.getResponse().sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}

		// The cache returns the file bytes, or null when there is nothing to send.
		byte[] bytes = fileCash.getData(file);
		if (bytes != null) {
			WbfwUtil.outputFile(wcbArg, fileName, bytes);
		} else {
			wcbArg.getResponse().sendError(HttpServletResponse.SC_NOT_FOUND);
		}
	}

	/**
	 * Serves HLS playlist and segment files from the segment directory of an index group.
	 */
	public void hls(WbsArgument wcbArg) throws Exception {
		HttpServletRequest httpReq = wcbArg.getRequest();
		// For example, "/hls/7/abc/index.m3u8" becomes "7/abc/index.m3u8"; the first slash is at
		// index 1, so the group id is "7" and the file path is "abc/index.m3u8".
		String filePath = httpReq.getServletPath().replace("/hls/", "");

		// ・パス形式: <インデックスグループID>/<セグメントディレクトリ内のファイル>
		int idx = filePath.indexOf("/");
		String igStr = filePath.substring(0, idx);
		// A non-numeric group id gives -1.
		long indexGroupId = BsNumberUtil.parseLong(igStr, -1);
		String filePath2 = filePath.substring(idx + 1);

		File segmentDir = XfilServerUtil.getInstance().getSegmentDir(indexGroupId, null);
		File file = new File(segmentDir, filePath2);
		// The file must resolve inside the segment directory and exist; in any other case the
		// answer is 404.
		if (isUnderDirectory(segmentDir, file) && file.exists()) {
			WbfwUtil.outputFile(wcbArg, file);
		} else {
			wcbArg.getResponse().sendError(HttpServletResponse.SC_NOT_FOUND);
		}
	}

	/**
	 * Compares canonical paths, which resolve "." and ".." segments and symbolic links.
	 * Path.startsWith matches whole name elements, so "/base2/x" is not counted as under "/base".
	 */
	private static boolean isUnderDirectory(File baseDir, File file) throws IOException {
		return file.getCanonicalFile().toPath().startsWith(baseDir.getCanonicalFile().toPath());
	}

	/**
	 * Reports the segment state of one entity as JSON: Finished with a playable placeholder, OK
	 * while no error is recorded, NG with an error placeholder, or NG with "Not Found." for an
	 * unknown id.
	 */
	public void getProgress(WbsArgument wcbArg) throws Exception {
		// Checks the request's status-type token before any state is returned.
		XwebUtil.getToken(wcbArg, WbxConstants.TokenType.status);

		WbsRequestParameter requestParameter = wcbArg.getRequestParameter();
		// A missing entityId gives -1.
		long entityId = requestParameter.map.getAsLong(key_entityId, -1);

		WbsProgress progress = new WbsProgress();
		XfilUriEntityB uriEntity = XfilServerUtil.getInstance().getUriEntity(entityId);

		CssBuiler cssBuiler = new CssBuiler();

		if (uriEntity != null) {
			String imagePath = XwebUtil.createThumbnailPath(uriEntity, Method.thumbnail.getPath());
			if (BsStringUtil.isEmpty(imagePath)) {
				imagePath = XwebUtil.getNoImageUrl(wcbArg);
			}

			File m3u8File = XfilServerUtil.getInstance().getM3u8File(uriEntity, null);
			if (m3u8File.exists()) {
				progress.statusId = WbxConstants.ProgressStatus.Finished.id;

				progress.data = createVideoParentDiv(wcbArg, uriEntity, m3u8File, imagePath, null, false, true, cssBuiler);
			} else {
				// Entities whose segment creation failed are looked up by id in the error map; no
				// entry means creation is still considered to be under way.
				XfilUriEntityB uriEntityErr = XfilServerUtil.getInstance().getUriEntityErrorMap().get(entityId);
				if (uriEntityErr == null) {
					progress.statusId = WbxConstants.ProgressStatus.OK.id;
				} else {
					progress.statusId = WbxConstants.ProgressStatus.NG.id;
					progress.message = XfilWords.getInstance().The_segment_file_could_not_be_created + " entityId=" + entityId;

					// The m3u8 file here is not null even though it does not exist, so the
					// placeholder takes the video branch and shows the slash icon with the
					// message.
					progress.data = createVideoParentDiv(wcbArg, uriEntity, m3u8File, imagePath, XfilWords.getInstance().The_segment_file_could_not_be_created, true, true, cssBuiler);
				}
			}
		} else {
			progress.statusId = WbxConstants.ProgressStatus.NG.id;
			progress.message = "err:entityId=" + entityId;
			// uriEntity is null here, so a null m3u8 file and false for creation are passed; that
			// skips the only branch that reads uriEntity.id.
			progress.data = createVideoParentDiv(wcbArg, uriEntity, null, null, "Not Found.", true, false, cssBuiler);
		}

		// The progress object is serialized with the shared Jackson mapper.
		ObjectMapper objectMapper = JacksonUtil.getObjectMapper();
		String jsonStr = objectMapper.writeValueAsString(progress);

		WbfwUtil.outputJsonStr(wcbArg, jsonStr);
	}

	/**
	 * Builds the video placeholder div. With no m3u8 file and creation enabled it is marked
	 * resourceStandy and carries the entity id; with an m3u8 file it is marked pre_element and
	 * carries the encoded video tag in a data attribute. Either way it shows the poster image, a
	 * loader or an icon, and an optional message.
	 */
	protected String createVideoParentDiv(WbsArgument wcbArg, XfilUriEntityB uriEntity, File m3u8File, String imagePath, String message, boolean isError, boolean hlsSegmentFileCreation, CssBuiler cssBuiler) throws Exception {
		StringBuilder sb = new StringBuilder();

		HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
		globalAttribute.dataAttributeCollection = new ArrayList<>();
		if (m3u8File == null) {
			if (hlsSegmentFileCreation) {
				// The entity id goes into a data attribute, and getProgress takes an entityId
				// parameter.
				globalAttribute.clazz = BsStringUtil.toSsv("resourceStandy");
				// ・属性
				globalAttribute.dataAttributeCollection.add(new HtmlCustomDataAttribute("entity_id", Long.toString(uriEntity.id)));
			}
		} else {
			globalAttribute.clazz = BsStringUtil.toSsv("pre_element");
			String videoTag = createVideoTag(wcbArg, uriEntity, m3u8File, imagePath);

			// The video tag is kept encoded in a data attribute rather than placed in the page,
			// and the poster image below is what is visible.
			String customDataValue = getHtmlBuilder().encode(videoTag, true);
			globalAttribute.dataAttributeCollection.add(new HtmlCustomDataAttribute("html", customDataValue));
		}
		globalAttribute.style = cssBuiler.clear().width("100%").height("100%").build();

		sb.append(getHtmlBuilder().div_start(globalAttribute, false));
		{
			// ・イメージ
			if (!BsStringUtil.isEmpty(imagePath)) {
				globalAttribute = new HtmlGlobalAttribute();
				globalAttribute.style = cssBuiler.clear().object_fit(CssConstants.ObjectFit.cover).build();

				HtmlImageAttribute imageAttribute = new HtmlImageAttribute();
				imageAttribute.src = imagePath;
				imageAttribute.width = "100%";
				imageAttribute.height = "100%";

				sb.append(getHtmlBuilder().image(globalAttribute, imageAttribute, null));
			}

			// ・アイコン
			if (m3u8File == null) {
				if (hlsSegmentFileCreation) {
					// The loader is shown only while segments are awaited; with creation disabled
					// no icon is drawn.
					sb.append(getHtmlBuilder().div(null, "media_loader"));
				}
			} else {
				List<String> classList = new ArrayList<>();
				classList.add("media_icon");

				XwebIconManager.WebIcon webIcon = XwebIconManager.WebIcon.play;
				// Errors swap the play icon for the video slash icon.
				if (isError) {
					webIcon = XwebIconManager.WebIcon.video_slash;
				}

				sb.append(XwebIconManager.createTag(webIcon, classList, null));
			}

			// ・メッセージ
			if (!BsStringUtil.isEmpty(message)) {
				globalAttribute = new HtmlGlobalAttribute();
				globalAttribute.clazz = "media_message";
				sb.append(getHtmlBuilder().p(globalAttribute, message, true, true));
			}
		}
		sb.append(getHtmlBuilder().div_end());

		return sb.toString();
	}

	/**
	 * Builds a video element of class video_hls whose source is the hls handler path followed by
	 * the index group id and the m3u8 path. For example, group 7 and path "abc/index.m3u8" give
	 * ".../hls/7/abc/index.m3u8", which the hls handler splits back into those two parts.
	 */
	public String createVideoTag(WbsArgument wcbArg, XfilUriEntityB uriEntity, File m3u8File, String poster) throws Exception {
		HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
		globalAttribute.clazz = "video_hls";

		CssBuiler cssBuiler = new CssBuiler();
		globalAttribute.style = cssBuiler.clear().width("100%").height("100%").build();

		String scr = null;
		// Without an m3u8 file the source stays null.
		if (m3u8File != null) {
			String path = XfilUtil.getM3u8Path(uriEntity);
			scr = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.hls) + "/" + uriEntity.indexGroupId + "/" + path;
		}

		String videoTag = getHtmlBuilder().video(globalAttribute, -1, -1, poster, scr);
		return videoTag;
	}

	/**
	 * The session is opened in try-with-resources so it is closed even when serving the file
	 * fails.
	 */
	public void resource(WbsArgument wcbArg) throws Exception {
		try (DtsSession dtsSessionFiler = Wbs1ServerUtil.getInstance().createSessionFiler(this);) {
			resource_L2(wcbArg, dtsSessionFiler);
		}
	}

	/**
	 * Streams the original file of an entity, and answers 404 for an unknown entity, an index
	 * group without the web function, or a missing file.
	 */
	protected void resource_L2(WbsArgument wcbArg, DtsSession dtsSessionFiler) throws Exception {
		WbsRequestParameter requestParameter = wcbArg.getRequestParameter();

		// A missing or non-numeric id gives -1.
		long entityId = BsNumberUtil.parseLong(requestParameter.getAsString(key_entityId), -1);

		XfilUriEntityB uriEntity = XfilServerUtil.getInstance().getUriEntity(dtsSessionFiler, entityId);

		// ・Web機能対象のインデックスグループのみ
		XfilIndexGroup indexGroup = uriEntity == null ? null : XfilServerUtil.getInstance().getIndexGroupMap(dtsSessionFiler).get(Long.valueOf(uriEntity.indexGroupId));
		if (indexGroup == null || !EtcEnumStrUtil.contains(indexGroup.text1, XsysConstants.Function.web.name())) {
			wcbArg.getResponse().sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}

		// The file is located from the entity's stored directory and name.
		File file = new File(uriEntity.directory, uriEntity.name);

		if (file.exists()) {
			WbfwUtil.outputFile(wcbArg, file);
		} else {
			wcbArg.getResponse().sendError(HttpServletResponse.SC_NOT_FOUND);
		}
	}

	/**
	 * Returns the order options as code and display-name pairs, building them once and caching
	 * them on the instance.
	 */
	public List<BsPair<String, String>> getDisplayOrderOptionList() throws Exception {
		if (displayOrderOptionList != null) {
			return displayOrderOptionList;
		}

		List<BsPair<String, String>> displayOrderOptionListWk = new ArrayList<>();
		{
			for (XfilConstants.DisplayOrder displayOrder : XfilConstants.DisplayOrder.values()) {
				// NULL, ID and ID_DESC are never offered; every other DisplayOrder value is, in
				// enum order.
				if (displayOrder == XfilConstants.DisplayOrder.NULL) {
					continue;
				}
				if (displayOrder == XfilConstants.DisplayOrder.ID) {
					continue;
				}
				if (displayOrder == XfilConstants.DisplayOrder.ID_DESC) {
					continue;
				}

				BsPair<String, String> pair = new BsPair<>(displayOrder.code, displayOrder.displayName);
				displayOrderOptionListWk.add(pair);
			}
		}

		displayOrderOptionList = displayOrderOptionListWk;
		return displayOrderOptionList;
	}

	/**
	 * Builds the categories in display order: Video and Image, then PDF and Other only when the
	 * appType property equals the DocFiler code, and All last. The list is cached on the instance.
	 */
	public List<TmpCategory> getCategoryList() throws Exception {
		if (categoryList != null) {
			return categoryList;
		}

		List<TmpCategory> categoryListWk = new ArrayList<>();

		{
			TmpCategory category = new TmpCategory();
			category.code = XfilConstants.FileCategory.Video.code;
			category.name = XfilConstants.FileCategory.Video.displayName;
			category.extentionList.addAll(XfilConstants.getExtentionList(XfilConstants.FileCategory.Video));
			category.fileCategory = XfilConstants.FileCategory.Video;
			category.icon = XwebIconManager.createTag(XwebIconManager.WebIcon.video);

			categoryListWk.add(category);
		}

		{
			TmpCategory category = new TmpCategory();
			category.code = XfilConstants.FileCategory.Image.code;
			category.name = XfilConstants.FileCategory.Image.displayName;
			category.extentionList.addAll(XfilConstants.getExtentionList(XfilConstants.FileCategory.Image));
			category.fileCategory = XfilConstants.FileCategory.Image;
			category.icon = XwebIconManager.createTag(XwebIconManager.WebIcon.image);

			categoryListWk.add(category);
		}

		{
			String appType = AfbApplication.getInstance().properties.getProperty("appType");
			if (XsysConstants.AppType.DocFiler.code.equals(appType)) {
				TmpCategory category = new TmpCategory();
				category.code = XfilConstants.FileCategory.PDF.code;
				category.name = XfilConstants.FileCategory.PDF.displayName;
				category.extentionList.addAll(XfilConstants.getExtentionList(XfilConstants.FileCategory.PDF));
				category.fileCategory = XfilConstants.FileCategory.PDF;
				category.icon = XwebIconManager.createTag(XwebIconManager.WebIcon.pdf);

				categoryListWk.add(category);

				{
					// ・その他: 既存カテゴリの拡張子以外
					TmpCategory categoryOther = new TmpCategory();
					// Other uses its code as its name and has no file category, so it always gets
					// the list layout.
					categoryOther.code = categoryCodeOther;
					categoryOther.name = categoryOther.code;

					// Other's extension list is the union of the categories added before it
					// (Video, Image and PDF), and the search excludes these for Other.
					for (TmpCategory existingCategory : categoryListWk) {
						categoryOther.extentionList.addAll(existingCategory.extentionList);
					}

					categoryListWk.add(categoryOther);
				}
			}
		}
		// All is appended last, with an empty extension list.
		categoryListWk.add(getCategoryAll());

		categoryList = categoryListWk;
		return categoryList;
	}

	/**
	 * Creates the All category on first use and returns the same object afterwards; both its code
	 * and its name are "All".
	 */
	protected TmpCategory getCategoryAll() throws Exception {
		if (categoryAll != null) {
			return categoryAll;
		}

		TmpCategory category = new TmpCategory();
		category.code = categoryCodeAll;
		category.name = categoryCodeAll;

		categoryAll = category;
		return categoryAll;
	}

	/**
	 * Renders a centered block with one line per storage root: its path, total space, usable space
	 * and the used percentage.
	 */
	protected String storageInfo(DtsSession dtsSessionFiler, CssBuiler cssBuiler) throws Exception {
		StringBuilder sb = new StringBuilder();

		HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
		globalAttribute.style = cssBuiler.clear().text_align(CssConstants.CssAlign.center).build();
		sb.append(getHtmlBuilder().div_start(globalAttribute, false));

		List<File> fileList = XfilServerUtil.getInstance().getRootFileList(dtsSessionFiler);
		for (int i = 0; i < fileList.size(); i++) {
			File file = fileList.get(i);

			long total = file.getTotalSpace();
			long free = file.getUsableSpace();
			// usage is a double so that usage / total is a floating-point division; with long
			// values a partly used disk would give 0.
			double usage = total - free;

			String totalStr = BsSIUnitUtil.toByteString(total);
			String freeStr = BsSIUnitUtil.toByteString(free);
			// For example, a total of 1000 GB and 250 GB free give a usage of 750 and 75.0%.
			double usageRate = (usage / total) * 100;

			// Usable space counts as free, and the rate is printed with one decimal place.
			String diskIfo = file.getPath() + "   total:" + totalStr + "   free:" + freeStr + "   usage:" + String.format("%.1f%%", usageRate);

			sb.append(HtmlUtil.encodeNotLineFeed(diskIfo));
		}

		sb.append(getHtmlBuilder().div_end());
		return sb.toString();
	}

	// ============================================================
	// ■内部クラス
	// ============================================================
	class InnerPaginationBuilder extends XwebPaginationBuilder {
		/**
		 * Must be set before create is called; every page link carries this token.
		 */
		WbxTokenContext tokenContext;
		String area1;

		/**
		 * Page links go back to form with the token and the page number, so form restores the
		 * stored conditions and createDetailList reuses the id list unless a condition changed.
		 */
		@Override
		protected String createHref(WbsArgument wcbArg, int pageNo) throws Exception {
			String param1 = WbfwUtil.createParameter(WbxConstants.SessionAttributeKey.token.name(), XwebUtil.createTokenString(tokenContext));
			String param2 = WbfwUtil.createParameter(WbxConstants.SessionAttributeKey.page.name(), Integer.toString(pageNo));

			String href = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.form) + WbfwUtil.createUrlQuery(param1, param2);
			return href;
		}
	}

	/**
	 * Search field builder whose leading search icon acts as a submit button.
	 */
	class InnerMdcLabelAndInputBuilder extends MdcLabelAndInputBuilder {

		@Override
		public String getLeadingIconTag(String inputName) throws Exception {
			StringBuilder sb = new StringBuilder();

			HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
			List<String> classList = XwebIconManager.createClassList(XwebIconManager.WebIcon.search);
			classList.add(MdcConstants.MdcClass.mdc_text_field__icon.value);
			classList.add(MdcConstants.MdcClass.mdc_text_field__icon__leading.value);
			globalAttribute.clazz = BsStringUtil.toSsv(classList);
			globalAttribute.id = "searchIcon";

			List<HtmlTagAttribute> tagAttributeList = new ArrayList<>();
			// The icon submits form1 when clicked, and tabindex 0 with the button role let it take
			// keyboard focus; form1 must match the form name set in createConditionForm.
			getHtmlBuilder().addTagAttribute(tagAttributeList, "onClick", "jsfn_submit(form1)");
			getHtmlBuilder().addTagAttribute(tagAttributeList, "tabindex", "0");
			getHtmlBuilder().addTagAttribute(tagAttributeList, "role", "button");

			sb.append(XwebIconManager.createTag(globalAttribute, tagAttributeList));
			return sb.toString();
		}
	}

	/**
	 * Loads the raw tag values of every entity, splits them into tags and stores their counts on
	 * tempCondition, passing 20 to toTagCountList.
	 */
	protected void createTagList(DtsSession dtsSessionFiler, WbsTempCondition tempCondition) throws Exception {
		XfilUriEntityDAO dao = XfilUriEntityDAO.getInstance(XfilConstants.TableName.xfil_entity.name());
		List<String> srcList = dao.getTagList(dtsSessionFiler.getConnection());
		List<String> tagListWk = XfilTagUtil.srcToTagList(srcList);

		tempCondition.tagCountList = XfilUtil.toTagCountList(tagListWk, 20);
	}

}
