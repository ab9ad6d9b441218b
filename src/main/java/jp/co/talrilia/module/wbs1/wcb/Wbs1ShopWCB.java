/*
 * Serves the shop edit form, its submission and the public shop detail page. form_L2 builds the
 * edit page either fresh, from decrypted URL parameters, loading the shop by id or starting a new
 * one owned by the login account, or, once the token holds a validation result, from the objects
 * already stored in the token map. submit_L2 maps the posted parameters onto a new shop and
 * judgement, validates them and attaches uploaded file ids. On a validation error it stores the
 * shop in the token map and re-renders through form; otherwise it sets the judgement fields by
 * submit mode, saves, commits, drops the token and redirects. view loads a shop by the shopId
 * parameter, and view_L2 renders its name, images, details, sanitized map HTML and an access
 * counter it increments and commits.
 */
package jp.co.talrilia.module.wbs1.wcb;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.util.BsPair;
import jp.co.talrilia.base.util.BsSIUnitUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.html.common.HtmlBuilder;
import jp.co.talrilia.html.common.HtmlConstants;
import jp.co.talrilia.html.common.HtmlGlobalAttribute;
import jp.co.talrilia.html.common.HtmlImageAttribute;
import jp.co.talrilia.html.util.HtmlUtil;
import jp.co.talrilia.mmdx.MmdxValueMapper;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.wbs1.common.Wbs1Constants;
import jp.co.talrilia.module.wbs1.common.Wbs1Words;
import jp.co.talrilia.module.wbs1.dao.Wbs1AccessCountDAO;
import jp.co.talrilia.module.wbs1.dao.Wbs1ShopDAO;
import jp.co.talrilia.module.wbs1.model.Wbs1AccessCount;
import jp.co.talrilia.module.wbs1.model.Wbs1Account;
import jp.co.talrilia.module.wbs1.model.Wbs1Answer;
import jp.co.talrilia.module.wbs1.model.Wbs1Judgement;
import jp.co.talrilia.module.wbs1.model.Wbs1Shop;
import jp.co.talrilia.module.wbs1.model.WbsUrlParam;
import jp.co.talrilia.module.xsys.common.XsysConstants;
import jp.co.talrilia.module.xsys.validation.XsysValidator;
import jp.co.talrilia.module.xweb.common.ExtwCssUtil;
import jp.co.talrilia.module.xweb.common.HtmlDlCreator;
import jp.co.talrilia.module.xweb.common.WbsFiledHtmlCreator;
import jp.co.talrilia.module.xweb.common.WbxConstants;
import jp.co.talrilia.module.xweb.common.WbxFormBuilder;
import jp.co.talrilia.module.xweb.common.WbxFormData;
import jp.co.talrilia.module.xweb.common.WbxPath;
import jp.co.talrilia.module.xweb.common.WbxTokenContext;
import jp.co.talrilia.module.xweb.common.XwebFileContext;
import jp.co.talrilia.module.xweb.common.XwebHtmlBuilder;
import jp.co.talrilia.module.xweb.common.XwebIconManager;
import jp.co.talrilia.module.xweb.common.XwebJudgementUtil;
import jp.co.talrilia.module.xweb.common.XwebUtil;
import jp.co.talrilia.web.javascript.WbfJslUtil;
import jp.co.talrilia.web.mdl.MdlCreator;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsRequestParameter;
import jp.co.talrilia.web.server.WbsUrlParameterMap;
import jp.co.talrilia.web.util.WebDndUtil;
import jp.co.talrilia.web.util.WebFileCheckUtil;
import jp.co.talrilia.web.util.WebImagePreviewUtil;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.safety.Safelist;

/**
 * 店舗WCB
 */
public class Wbs1ShopWCB extends Wbs1AbstractWCB {

	/** マップHTML(店舗の入力)のうち公開ページに出すもの: 地図の埋め込み(iframe)だけ */
	static final Safelist MAP_SAFELIST = Safelist.none().addTags("iframe")
			.addAttributes("iframe", "src", "width", "height", "style", "frameborder", "allowfullscreen", "loading", "referrerpolicy")
			.addProtocols("iframe", "src", "http", "https");

	/**
	 * リクエストEnum
	 *
	 */
	public enum Method implements WbxPath {
		/**
		 * getMethodName returns the constant name, which matches the method of the same name in
		 * this class, and getClassName returns this class, so a constant and its method must be
		 * renamed together.
		 */
		form("shop-form")//
		, submit("shop-submit")//
		, view("shop-view")//
		;
		private final String path;
		private Method(String path) {
			// The path is computed once per constant from the constant and its fragment, and
			// getPath returns the stored value.
			this.path = XwebUtil.createPath(this, path);
		}
		public String getClassName() {
			return Wbs1ShopWCB.class.getName();
		}
		public String getMethodName() {
			return name();
		}
		public String getPath() {
			return path;
		}
	}

	/** @see Method#form */
	public void form(WbsArgument wcbArg) throws Exception {
		// The try-with-resources closes the session whether form_L2 returns or throws; form_L2
		// itself never commits.
		try (DtsSession dtsSessionSite = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this)) {
			form_L2(wcbArg, dtsSessionSite);
		}
	}

	public void form_L2(WbsArgument wcbArg, DtsSession dtsSessionSite) throws Exception {
		// A null validationResult selects the first-display branch; otherwise the URL parameters,
		// shop and judgement are read back from the token map.
		final WbxTokenContext tokenContext = XwebUtil.getToken(wcbArg, WbxConstants.TokenType.form);
		final WbsRequestParameter requestParameter = wcbArg.getRequestParameter();
		WbsUrlParameterMap decryptMap = WbfwUtil.getDecryptMap(requestParameter.map);
		WbsUrlParam urlParam = null;
		Wbs1Shop shop = null;
		Wbs1Judgement judgement = null;
		if (tokenContext.validationResult == null) {
			urlParam = new WbsUrlParam();
			MmdxValueMapper.getInstance().setFieldValue(decryptMap, urlParam);
			// urlParam is stored in the token map because submit_L2 reads it back from there to
			// decide the administrator branch.
			XwebUtil.putToMap(tokenContext.map, urlParam);
			// param1 carries the shop id; a parsed value of zero or less selects a new shop.
			long shopId = BsNumberUtil.parseLong(urlParam.param1);
			if (shopId > 0) {
				// 更新
				shop = Wbs1ShopDAO.getInstance().getById(dtsSessionSite, shopId);
			} else {
				// 新規
				shop = new Wbs1Shop();
				Wbs1Account loginAccount = XwebUtil.getLoginAccount(wcbArg, true);
				// A new shop starts owned by the login account's person.
				shop.ownerPersonId = loginAccount.personId;
			}
			judgement = new Wbs1Judgement();
			XwebJudgementUtil.judgementSet(shop, judgement);
			// Only this first-display branch stores the judgement; submit_L2 stores just the shop
			// on error, so a redisplay reuses this judgement object.
			XwebUtil.putToMap(tokenContext.map, judgement);
		} else {
			// エラー画面時
			urlParam = XwebUtil.getMapValue(tokenContext.map, WbsUrlParam.class);
			// On redisplay the shop is the one submit_L2 stored, including any file ids it
			// attached from uploads.
			shop = XwebUtil.getMapValue(tokenContext.map, Wbs1Shop.class);
			judgement = XwebUtil.getMapValue(tokenContext.map, Wbs1Judgement.class);
		}

		WbxFormData formData = new WbxFormData();
		formData.icon = XwebIconManager.createTag(XwebIconManager.WebIcon.address);
		formData.title = "店舗情報";

		StringBuilder fileds = new StringBuilder();
		WbsFiledHtmlCreator filedHtmlCreator = new WbsFiledHtmlCreator(getHtmlBuilder());
		fileds.append(filedHtmlCreator.create(shop, tokenContext.validationResult));

		// Only administrator mode shows the mode in the title and adds the judgement input fields.
		if (Wbs1Constants.OperationMode.administrator.name().equals(urlParam.mode)) {
			formData.title += ":" + urlParam.mode;
			WbsJudgementFiledHtmlCreator judgementFiledHtmlCreator = new WbsJudgementFiledHtmlCreator(getHtmlBuilder());
			fileds.append(judgementFiledHtmlCreator.create(judgement, tokenContext.validationResult));
		}
		WbsFileUploadFormCreator uploadFormCreator = new WbsFileUploadFormCreator();
		// One upload box per element of shop.fileIds, numbered from 1: index 0 gets field name
		// "fileIds1", which submit_L2 parses back to index 0.
		for (int i = 0; i < shop.fileIds.length; i++) {
			XwebFileContext fileContext = XwebUtil.createFileContext(wcbArg, dtsSessionSite, shop.fileIds[i]);
			String fileIdSuffix = Integer.toString(i + 1);
			String dndArea = WebImagePreviewUtil.imageUploadArea(getHtmlBuilder(), uploadFormCreator, Wbs1Answer.FieldName.fileIds.name() + fileIdSuffix, fileIdSuffix, fileContext.href, fileContext.fileName);
			fileds.append(WebImagePreviewUtil.fileBox(getHtmlBuilder(), "画像" + fileIdSuffix, dndArea, WebFileCheckUtil.maxSize));
		}
		// The hidden submitMode starts empty; only the application button's script fills it, so a
		// plain save reaches submit_L2 without a number and falls back to the editing status.
		fileds.append(getHtmlBuilder().hidden(WbxConstants.SessionAttributeKey.submitMode.name(), null));
		formData.fileds = fileds.toString();

		// 生成
		StringBuilder controls = new StringBuilder();

		// Save and application both post to the submit path; they differ only in the submitMode
		// value sent.
		final String href = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.submit);
		String onClick = WbfJslUtil.submit2(formData.getFormName(), href);
		controls.append(XwebHtmlBuilder.getInstance().button_button(BsWords.getInstance().save, onClick));

		// The application button is offered only in user mode.
		if (Wbs1Constants.OperationMode.user.name().equals(urlParam.mode)) {
			onClick = WbfJslUtil.submit3(formData.getFormName(), href, WbxConstants.SessionAttributeKey.submitMode.name(), Wbs1Constants.JudgementStatus.application.id);
			controls.append(XwebHtmlBuilder.getInstance().button_button(BsWords.getInstance().application, onClick));
		}

		onClick = WbfJslUtil.locationHref(XwebUtil.getPreUrl(wcbArg, tokenContext, urlParam.url));
		controls.append(XwebHtmlBuilder.getInstance().button_button(BsWords.getInstance().cancel, onClick));

		// The token hidden field lets submit_L2 find this same token context and its stored map.
		controls.append(XwebUtil.createTokenHiddn(getHtmlBuilder(), tokenContext));

		formData.controls = controls.toString();

		WbxFormBuilder formBuilder = new WbxFormBuilder(getHtmlBuilder2());
		StringBuilder sb = new StringBuilder();
		sb.append(formBuilder.build(formData));
		sb = MdlCreator.getInstance().grid_cell(12, sb);
		sb = MdlCreator.getInstance().grid_portfolio(sb, true);

		List<String> bodyScriptList = new ArrayList<String>();
		bodyScriptList.add(WebImagePreviewUtil.getScript1());
		// Each script uses the same numeric suffix as its upload box, so the drop area, file input
		// and preview canvas ids line up per image.
		for (int i = 0; i < shop.fileIds.length; i++) {
			String fileIdSuffix = Integer.toString(i + 1);
			bodyScriptList.add(WebDndUtil.getScript(WebDndUtil.dndAreaIdPrefix + fileIdSuffix, WebDndUtil.inputFileId + fileIdSuffix, WebImagePreviewUtil.canvasId + fileIdSuffix, WebImagePreviewUtil.canvasParentId + fileIdSuffix));
		}

		// %S upper-cases the formatted byte string; the message and the check both use
		// XsysConstants.fileMaxSize.
		final String msg = String.format("ファイルサイズは最%Sです。", BsSIUnitUtil.toByteString(XsysConstants.fileMaxSize));
		bodyScriptList.add(WebFileCheckUtil.getScript(XsysConstants.fileMaxSize, msg));

		String html = getBaseHtml(wcbArg);
		// Title and body scripts are filled first, then the content placeholder receives the form
		// markup.
		html = replace(wcbArg, formData.getTitle(), null, html, null, bodyScriptList);

		html = BsStringUtil.replace(html, WbxConstants.PlaceHolder.content.value, sb);

		WbfwUtil.outputHtml(wcbArg, html.toString());
	}

	/** @see Method#submit */
	public void submit(WbsArgument wcbArg) throws Exception {
		try (DtsSession dtsSessionSite = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this)) {
			submit_L2(wcbArg, dtsSessionSite);
		}
	}

	protected void submit_L2(WbsArgument wcbArg, DtsSession dtsSessionSite) throws Exception {
		// The validation result is stored on this token context, which form_L2 tests to choose its
		// redisplay branch.
		final WbxTokenContext tokenContext = XwebUtil.getToken(wcbArg, WbxConstants.TokenType.submit);
		final WbsRequestParameter requestParameter = wcbArg.getRequestParameter();

		final Wbs1Shop shop = new Wbs1Shop();
		// Shop and judgement are both filled from the same posted map, each taking the fields
		// whose names it has.
		MmdxValueMapper.getInstance().setFieldValue(requestParameter.map, shop);
		final Wbs1Judgement judgement = new Wbs1Judgement();
		MmdxValueMapper.getInstance().setFieldValue(requestParameter.map, judgement);
		// urlParam was stored by form_L2; it may be missing, which the administrator test below
		// guards against.
		final WbsUrlParam urlParam = XwebUtil.getMapValue(tokenContext.map, WbsUrlParam.class);

		XsysValidator validator = XsysValidator.getInstance();
		// Validation runs before uploaded file ids are attached, so it checks only the posted
		// fields.
		tokenContext.validationResult = validator.validate(shop);

		List<XwebFileContext> fileContextList = XwebUtil.createFileContextList(wcbArg, dtsSessionSite, getLogger());
		for (int i = 0; i < fileContextList.size(); i++) {
			XwebFileContext fileContext = fileContextList.get(i);
			String fileSuffix = XwebUtil.getSuffix(fileContext.uploadContext.fieldName, Wbs1Answer.FieldName.fileIds.name());
			// The field name suffix gives a 1-based slot: "fileIds2" gives suffix "2" and index 1.
			// A non-numeric suffix makes Integer.parseInt throw, and a slot past the array length
			// throws on the assignment.
			int arrayIndex = Integer.parseInt(fileSuffix) - 1;
			shop.fileIds[arrayIndex] = fileContext.fileResource.id;
		}

		if (tokenContext.validationResult.hasError()) {
			XwebUtil.putToMap(tokenContext.map, shop);
			XwebUtil.inputErrorPreprocessing(tokenContext, requestParameter, tokenContext.validationResult);
			// form opens its own session and finds the validation result, so it takes the
			// redisplay branch; nothing has been written through this session yet.
			form(wcbArg);
			return;
		}

		// submitMode uses the editing status id as its default when the parameter gives no number.
		int submitMode = BsNumberUtil.parseInt(requestParameter.map.getAsString(WbxConstants.SessionAttributeKey.submitMode), Wbs1Constants.JudgementStatus.editing.id);
		getLogger().debug("### submitMode=" + submitMode);
		// Application wins over every mode: it clears the judgement datetime and reason and sets
		// the application status. Administrators apply the posted judgement; any other save
		// applies a fresh Wbs1Judgement, resetting the judgement fields to its defaults.
		if (submitMode == Wbs1Constants.JudgementStatus.application.id) {
			shop.setJudgementDatetime(null);
			shop.setJudgementStatusId(Wbs1Constants.JudgementStatus.application.id);
			shop.setJudgementReason(null);
		} else if (urlParam != null && Wbs1Constants.OperationMode.administrator.name().equals(urlParam.mode)) {
			XwebJudgementUtil.judgementSet(judgement, shop);
		} else {
			XwebJudgementUtil.judgementSet(new Wbs1Judgement(), shop);
		}

		Wbs1ShopDAO.getInstance().putEntity(dtsSessionSite, shop);

		// The token is removed only after the commit, so a failing save leaves it in place.
		dtsSessionSite.commit();
		XwebUtil.removeTokenContext(wcbArg, tokenContext);
		XwebUtil.redirectPreUrl(wcbArg, tokenContext, null);
	}

	/** @see Method#view */
	public void view(WbsArgument wcbArg) throws Exception {
		WbsRequestParameter requestParameter = wcbArg.getRequestParameter();
		// Unlike form, view reads a plain shopId parameter, not a decrypted URL parameter.
		String tmpStr = requestParameter.getAsString("shopId");
		long shopId = BsNumberUtil.parseLong(tmpStr);

		try (DtsSession dtsSession = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this)) {
			Wbs1Shop shop = Wbs1ShopDAO.getInstance().getById(dtsSession, shopId);

			String content = view_L2(wcbArg, dtsSession, shop);

			String html = getBaseHtml(wcbArg);
			html = replace(wcbArg, "クラブ詳細", null, html);
			html = BsStringUtil.replace(html, WbxConstants.PlaceHolder.content.value, content);

			WbfwUtil.outputHtml(wcbArg, html.toString());
		}
	}

	/**
	 * 店名(読み)と店舗画像。求人詳細(Wbs1RecruitmentWCB)も同じ見出しを使う。
	 */
	static String nameAndImagesHtml(HtmlBuilder htmlBuilder, Wbs1Shop shop) throws Exception {
		StringBuilder sb = new StringBuilder();

		{
			// This grid cell stays open when the method returns; only the row divs are closed
			// here, so the caller must close it, as view_L2 does with its last div_end.
			sb.append(MdlCreator.getInstance().div_grid_cell_start(12));
			sb.append(htmlBuilder.div_start(new String[] { ExtwCssUtil.ExtwClass.extw_row.className, ExtwCssUtil.ExtwClass.extw_row_wrap.className, ExtwCssUtil.ExtwClass.extw_flex_baseline.className }));
			sb.append(htmlBuilder.h(3, shop.name));
			// The reading is shown only when it is non-empty and differs from the name; a shop
			// whose kana equals its name gets no h6.
			if (!BsStringUtil.isEmpty(shop.nameKana) && !BsStringUtil.equals(shop.name, shop.nameKana)) {
				sb.append(htmlBuilder.h(6, " （" + shop.nameKana + "）"));
			}
			sb.append(htmlBuilder.div_end());
		}

		sb.append(htmlBuilder.div(ExtwCssUtil.ExtwClass.extw_height_05rem.className));

		{
			sb.append(htmlBuilder.div_start(new String[] { ExtwCssUtil.ExtwClass.extw_row.className }));

			List<String> imageUrlList = new ArrayList<>();
			// Empty image URLs are skipped, and the spacer is added only before the second image:
			// two images give image, spacer, image, and one gives no spacer.
			if (!BsStringUtil.isEmpty(shop.imageUrl1)) {
				imageUrlList.add(shop.imageUrl1);
			}
			if (!BsStringUtil.isEmpty(shop.imageUrl2)) {
				imageUrlList.add(shop.imageUrl2);
			}

			final HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
			globalAttribute.clazz = ExtwCssUtil.ExtwClass.extw_border_radius_10px.className;

			for (int i = 0; i < imageUrlList.size(); i++) {
				String imageUrl = imageUrlList.get(i);
				if (i > 0) {
					sb.append(htmlBuilder.div(ExtwCssUtil.ExtwClass.extw_width_1rem.className));
				}
				HtmlImageAttribute imageAttribute = new HtmlImageAttribute();
				imageAttribute.src = imageUrl;
				imageAttribute.width = "100%";
				sb.append(htmlBuilder.div_start());
				sb.append(htmlBuilder.image(globalAttribute, imageAttribute, null));
				sb.append(htmlBuilder.div_end());
			}

			sb.append(htmlBuilder.div_end());
		}

		return sb.toString();
	}

	protected String view_L2(WbsArgument wcbArg, DtsSession dtsSession, Wbs1Shop shop) throws Exception {

		StringBuilder sb = new StringBuilder();

		sb.append(nameAndImagesHtml(getHtmlBuilder(), shop));

		sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_1rem.className));

		{
			sb.append(getHtmlBuilder().p(shop.introduction, true));
		}

		sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_1rem.className));

		{
			sb.append(getHtmlBuilder().div_start(new String[] { "data" }));
			List<BsPair> pairList = new ArrayList<>();
			// Values are HTML-encoded because the definition list takes markup; the labels are
			// literal, which is why one can carry a br tag.
			pairList.add(new BsPair("エリア", HtmlUtil.encode(shop.area)));
			pairList.add(new BsPair(Wbs1Words.getInstance().業態, HtmlUtil.encode(shop.businessType)));
			pairList.add(new BsPair("営業時間", HtmlUtil.encode(XwebUtil.toOpeningHours(shop.startTime, shop.endTime))));
			pairList.add(new BsPair("住所", HtmlUtil.encode("〒" + shop.postalCode + " " + shop.cityName + " " + shop.townName)));
			pairList.add(new BsPair("TEL", HtmlUtil.encode(shop.tel)));
			pairList.add(new BsPair("E-mail", HtmlUtil.encode(shop.email)));
			pairList.add(new BsPair("最寄り駅", HtmlUtil.encode(shop.nearestStation)));
			pairList.add(new BsPair("SET料金", HtmlUtil.encode(shop.priceSet)));
			pairList.add(new BsPair("サービス料", HtmlUtil.encode(shop.priceService)));
			pairList.add(new BsPair("利用可能な<br>クレジットカード", HtmlUtil.encode(shop.creditCard)));
			pairList.add(new BsPair("料金備考", HtmlUtil.encode(shop.priceNote)));
			String siteUrl = null;
			// The site URL becomes a link opening in a new window with its encoded text; with no
			// URL the row's value stays null.
			if (!BsStringUtil.isEmpty(shop.siteUrl)) {
				siteUrl = getHtmlBuilder().a_start(shop.siteUrl, null, HtmlConstants.FrameTarget._blank.name()).toString();
				siteUrl += HtmlUtil.encode(shop.siteUrl);
				siteUrl += getHtmlBuilder().a_end();
			}
			pairList.add(new BsPair("公式サイトURL", siteUrl));
			HtmlDlCreator dlCreator = new HtmlDlCreator();
			dlCreator.dlClass = "dl_table";
			dlCreator.dtHorizonalAlignment = 4;
			sb.append(dlCreator.create(pairList));
			sb.append(getHtmlBuilder().div_end());
		}

		sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_1rem.className));

		{
			sb.append(getHtmlBuilder().h(4, "アクセス"));
		}

		sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_1rem.className));

		{
			sb.append(getHtmlBuilder().div_start(new String[] { "mapxxxx" }));
			// Only iframes with the listed attributes and an http or https src survive the
			// cleaning; a null mapHtml becomes an empty string first, and prettyPrint false keeps
			// jsoup from reformatting the markup.
			sb.append(Jsoup.clean(BsStringUtil.toStringNotNull(shop.mapHtml), "", MAP_SAFELIST, new Document.OutputSettings().prettyPrint(false)));
			sb.append(getHtmlBuilder().div_end());
		}

		{
			// The counter key combines a prefix with the shop id, e.g. id 42 gives "shop_42"; a
			// missing record is created and then incremented from its initial count.
			String key = "shop_" + shop.id;
			Wbs1AccessCount accessCount = Wbs1AccessCountDAO.getInstance().getByKey(dtsSession, key);
			if (accessCount == null) {
				accessCount = new Wbs1AccessCount();
				accessCount.key = key;
			}
			accessCount.count += 1;
			Wbs1AccessCountDAO.getInstance().putEntity(dtsSession, accessCount);
			sb.append(getHtmlBuilder().p("CNT=" + accessCount.count, true));
			// Each view writes and commits the incremented count through the session view opened.
			dtsSession.commit();
		}

		// Closes the grid cell that nameAndImagesHtml opened.
		sb.append(getHtmlBuilder().div_end());
		sb = MdlCreator.getInstance().grid_portfolio(sb, true);

		return sb.toString();
	}
}
