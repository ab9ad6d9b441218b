/*
 * Handles one recruitment record on the web: an entry form, its submission and a read-only detail
 * page. Method maps each request path to the public method of the same name. form and submit open
 * a site data-source session in try-with-resources and delegate to form_L2 and submit_L2. The
 * token context's map carries the URL parameters, the recruitment and the judgement from the first
 * display of the form to a later redisplay after a validation error. After a successful save,
 * submit commits, drops the token context and redirects to the previous page or to the recruitment
 * list. view loads the recruitment and its shop and renders the job and shop details.
 */
package jp.co.talrilia.module.wbs1.wcb;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.util.BsPair;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.html.util.HtmlUtil;
import jp.co.talrilia.mmdx.MmdxValueMapper;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.wbs1.common.Wbs1Constants;
import jp.co.talrilia.module.wbs1.common.Wbs1Words;
import jp.co.talrilia.module.wbs1.dao.Wbs1RecruitmentDAO;
import jp.co.talrilia.module.wbs1.dao.Wbs1ShopDAO;
import jp.co.talrilia.module.wbs1.model.Wbs1Judgement;
import jp.co.talrilia.module.wbs1.model.Wbs1Recruitment;
import jp.co.talrilia.module.wbs1.model.Wbs1Shop;
import jp.co.talrilia.module.wbs1.model.WbsUrlParam;
import jp.co.talrilia.module.xsys.validation.XsysValidator;
import jp.co.talrilia.module.xweb.common.ExtwCssUtil;
import jp.co.talrilia.module.xweb.common.HtmlDlCreator;
import jp.co.talrilia.module.xweb.common.WbsFiledHtmlCreator;
import jp.co.talrilia.module.xweb.common.WbxConstants;
import jp.co.talrilia.module.xweb.common.WbxFormBuilder;
import jp.co.talrilia.module.xweb.common.WbxFormData;
import jp.co.talrilia.module.xweb.common.WbxPath;
import jp.co.talrilia.module.xweb.common.WbxTokenContext;
import jp.co.talrilia.module.xweb.common.XwebHtmlBuilder;
import jp.co.talrilia.module.xweb.common.XwebIconManager;
import jp.co.talrilia.module.xweb.common.XwebJudgementUtil;
import jp.co.talrilia.module.xweb.common.XwebUtil;
import jp.co.talrilia.web.javascript.WbfJslUtil;
import jp.co.talrilia.web.mdl.MdlCreator;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsRequestParameter;
import jp.co.talrilia.web.server.WbsUrlParameterMap;

/**
 * 求人(採用案内)WCB。求人1件の登録・編集(審査を含む)と詳細表示。
 */
public class Wbs1RecruitmentWCB extends Wbs1AbstractWCB {

	/** 求人IDのリクエストパラメータ名 */
	public static final String PARAM_recruitmentId = "recruitmentId";

	/** 店舗IDのリクエストパラメータ名(新規登録時) */
	public static final String PARAM_shopId = "shopId";

	/**
	 * リクエストEnum
	 */
	public enum Method implements WbxPath {
		/**
		 * getMethodName returns name(), so each constant name must match a public method of this
		 * class: form, submit or view.
		 */
		form("recruitment-form")//
		, submit("recruitment-submit")//
		, view("recruitment-view")//
		;
		private final String path;

		private Method(String path) {
			// XwebUtil.createPath builds the stored path from the constant and the path suffix.
			this.path = XwebUtil.createPath(this, path);
		}

		@Override
		public String getClassName() {
			// Together with getMethodName, this identifies the handler as this class plus the
			// method named after the constant.
			return Wbs1RecruitmentWCB.class.getName();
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

	/** @see Method#form */
	public void form(WbsArgument wcbArg) throws Exception {
		// The session is closed when form_L2 returns or throws.
		try (DtsSession dtsSessionSite = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this)) {
			form_L2(wcbArg, dtsSessionSite);
		}
	}

	protected void form_L2(WbsArgument wcbArg, DtsSession dtsSessionSite) throws Exception {
		final WbxTokenContext tokenContext = XwebUtil.getToken(wcbArg, WbxConstants.TokenType.form);
		final WbsRequestParameter requestParameter = wcbArg.getRequestParameter();

		WbsUrlParam urlParam = null;
		Wbs1Recruitment recruitment = null;
		Wbs1Judgement judgement = null;
		// submit_L2 sets validationResult before calling form again after an input error. A null
		// value therefore marks the first display.
		if (tokenContext.validationResult == null) {
			// 初期表示
			XwebUtil.getLoginAccount(wcbArg, true);
			// The decrypted request parameters are mapped onto urlParam and stored in the token
			// map, where the redisplay below and submit_L2 read them back.
			WbsUrlParameterMap decryptMap = WbfwUtil.getDecryptMap(requestParameter.map);
			urlParam = new WbsUrlParam();
			MmdxValueMapper.getInstance().setFieldValue(decryptMap, urlParam);
			XwebUtil.putToMap(tokenContext.map, urlParam);

			// A missing or non-numeric id becomes -1, which selects the new-record branch.
			long recruitmentId = BsNumberUtil.parseLong(requestParameter.getAsString(PARAM_recruitmentId), -1);
			if (recruitmentId > 0) {
				// 更新
				recruitment = Wbs1RecruitmentDAO.getInstance().getById(dtsSessionSite, recruitmentId);
				if (recruitment == null) {
					// A positive id with no matching record is an error, not a new record.
					throw new Exception("recruitmentId=" + recruitmentId);
				}
			} else {
				// 新規
				recruitment = new Wbs1Recruitment();
				// For a new record the shop comes from the request, or is -1 when the parameter is
				// missing.
				recruitment.shopId = BsNumberUtil.parseLong(requestParameter.getAsString(PARAM_shopId), -1);
			}
			judgement = new Wbs1Judgement();
			// The judgement shown on the form is filled from the loaded or new recruitment and
			// stored in the token map for a later redisplay.
			XwebJudgementUtil.judgementSet(recruitment, judgement);
			XwebUtil.putToMap(tokenContext.map, judgement);
		} else {
			// エラー画面時
			urlParam = XwebUtil.getMapValue(tokenContext.map, WbsUrlParam.class);
			recruitment = XwebUtil.getMapValue(tokenContext.map, Wbs1Recruitment.class);
			judgement = XwebUtil.getMapValue(tokenContext.map, Wbs1Judgement.class);
		}

		WbxFormData formData = new WbxFormData();
		formData.icon = XwebIconManager.createTag(XwebIconManager.WebIcon.address);
		formData.title = "求人情報";

		StringBuilder fileds = new StringBuilder();
		WbsFiledHtmlCreator filedHtmlCreator = new WbsFiledHtmlCreator(getHtmlBuilder());
		fileds.append(filedHtmlCreator.create(recruitment, tokenContext.validationResult));

		// 管理者モードでは審査の項目を表示する
		if (Wbs1Constants.OperationMode.administrator.name().equals(urlParam.mode)) {
			formData.title += ":" + urlParam.mode;
			WbsJudgementFiledHtmlCreator judgementFiledHtmlCreator = new WbsJudgementFiledHtmlCreator(getHtmlBuilder());
			fileds.append(judgementFiledHtmlCreator.create(judgement, tokenContext.validationResult));
		}
		formData.fileds = fileds.toString();

		StringBuilder controls = new StringBuilder();

		final String href = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.submit);
		// The save button posts the form to the submit path without a submitMode value.
		String onClick = WbfJslUtil.submit2(formData.getFormName(), href);
		controls.append(XwebHtmlBuilder.getInstance().button_button(BsWords.getInstance().save, onClick));

		// 利用者モードでは申請ボタンを表示する
		if (Wbs1Constants.OperationMode.user.name().equals(urlParam.mode)) {
			// The application button also sends submitMode with the application status id, and
			// submit_L2 reads it to choose the application branch.
			onClick = WbfJslUtil.submit3(formData.getFormName(), href, WbxConstants.SessionAttributeKey.submitMode.name(), Wbs1Constants.JudgementStatus.application.id);
			controls.append(XwebHtmlBuilder.getInstance().button_button(BsWords.getInstance().application, onClick));
		}

		// When no previous URL is found, cancel goes to the recruitment list.
		String preUrl = XwebUtil.getPreUrl(wcbArg, tokenContext, urlParam.url);
		if (BsStringUtil.isEmpty(preUrl)) {
			preUrl = XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1RecruitmentListWCB.Method.form);
		}
		onClick = WbfJslUtil.locationHref(preUrl);
		controls.append(XwebHtmlBuilder.getInstance().button_button(BsWords.getInstance().cancel, onClick));

		// The hidden token field lets the submission find its token context.
		controls.append(XwebUtil.createTokenHiddn(getHtmlBuilder(), tokenContext));

		formData.controls = controls.toString();

		WbxFormBuilder formBuilder = new WbxFormBuilder(getHtmlBuilder2());
		StringBuilder sb = new StringBuilder();
		sb.append(formBuilder.build(formData));
		// The form is wrapped in a full-width (12) grid cell and then in the portfolio grid.
		sb = MdlCreator.getInstance().grid_cell(12, sb);
		sb = MdlCreator.getInstance().grid_portfolio(sb, true);

		String html = getBaseHtml(wcbArg);
		html = replace(wcbArg, formData.getTitle(), null, html);
		// The form markup replaces the content placeholder in the base page.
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
		// The submit-type token is fetched. Its validationResult is then set on it below.
		final WbxTokenContext tokenContext = XwebUtil.getToken(wcbArg, WbxConstants.TokenType.submit);
		final WbsRequestParameter requestParameter = wcbArg.getRequestParameter();

		// The recruitment and judgement are built fresh from the request map. Only the recruitment
		// is validated.
		final Wbs1Recruitment recruitment = new Wbs1Recruitment();
		MmdxValueMapper.getInstance().setFieldValue(requestParameter.map, recruitment);
		final Wbs1Judgement judgement = new Wbs1Judgement();
		MmdxValueMapper.getInstance().setFieldValue(requestParameter.map, judgement);

		XsysValidator validator = XsysValidator.getInstance();
		tokenContext.validationResult = validator.validate(recruitment);

		// On a validation error the posted recruitment is stored, the errors are prepared, and
		// form redraws the page. It opens its own session, and nothing is written through this
		// one.
		if (tokenContext.validationResult.hasError()) {
			XwebUtil.putToMap(tokenContext.map, recruitment);
			XwebUtil.inputErrorPreprocessing(tokenContext, requestParameter, tokenContext.validationResult);
			form(wcbArg);
			return;
		}

		// urlParam may be null here. The administrator check and the previous-URL lookup both
		// allow for that.
		WbsUrlParam urlParam = XwebUtil.getMapValue(tokenContext.map, WbsUrlParam.class);
		// A request without a numeric submitMode counts as editing, which is the case for the save
		// button.
		int submitMode = BsNumberUtil.parseInt(requestParameter.map.getAsString(WbxConstants.SessionAttributeKey.submitMode), Wbs1Constants.JudgementStatus.editing.id);
		getLogger().debug("submitMode=" + submitMode);
		if (submitMode == Wbs1Constants.JudgementStatus.application.id) {
			// 申請
			recruitment.setJudgementDatetime(null);
			recruitment.setJudgementStatusId(Wbs1Constants.JudgementStatus.application.id);
			recruitment.setJudgementReason(null);
		} else {
			// 審査の項目は管理者モードの場合のみ反映する
			boolean administrator = urlParam != null && Wbs1Constants.OperationMode.administrator.name().equals(urlParam.mode);
			// Outside administrator mode an empty Wbs1Judgement is applied, so judgement values
			// posted by a user are ignored.
			XwebJudgementUtil.judgementSet(administrator ? judgement : new Wbs1Judgement(), recruitment);
		}

		Wbs1RecruitmentDAO.getInstance().putEntity(dtsSessionSite, recruitment);

		// The token context is removed only after the commit succeeds. If putEntity or commit
		// throws, the context remains.
		dtsSessionSite.commit();
		XwebUtil.removeTokenContext(wcbArg, tokenContext);

		String preUrl = XwebUtil.getPreUrl(wcbArg, tokenContext, urlParam == null ? null : urlParam.url);
		if (BsStringUtil.isEmpty(preUrl)) {
			preUrl = XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1RecruitmentListWCB.Method.form);
		}
		// The response ends with a redirect to the previous page, or to the recruitment list when
		// there is none.
		wcbArg.getResponse().sendRedirect(preUrl);
	}

	/** @see Method#view */
	public void view(WbsArgument wcbArg) throws Exception {
		WbsRequestParameter requestParameter = wcbArg.getRequestParameter();
		// A missing or non-numeric id becomes -1 before the lookup.
		long recruitmentId = BsNumberUtil.parseLong(requestParameter.getAsString(PARAM_recruitmentId), -1);

		try (DtsSession dtsSession = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this)) {
			Wbs1Recruitment recruitment = Wbs1RecruitmentDAO.getInstance().getById(dtsSession, recruitmentId);
			if (recruitment == null) {
				// 該当なし
				XwebUtil.forward(wcbArg, XwebUtil.toContextPath(Wbs1ErrorWCB.Method.notFound));
				return;
			}
			Wbs1Shop shop = Wbs1ShopDAO.getInstance().getById(dtsSession, recruitment.shopId);
			if (shop == null) {
				// An empty shop is used when the shop is missing, so the page still renders and
				// the shop fields display as empty.
				shop = new Wbs1Shop();
			}

			String content = view_L2(wcbArg, recruitment, shop);

			// When the shop has no name, the title falls back to a generic heading.
			String title = BsStringUtil.isEmpty(shop.name) ? "求人詳細" : shop.name + " の求人";
			String html = getBaseHtml(wcbArg);
			html = replace(wcbArg, title, null, html);
			html = BsStringUtil.replace(html, WbxConstants.PlaceHolder.content.value, content);

			WbfwUtil.outputHtml(wcbArg, html.toString());
		}
	}

	protected String view_L2(WbsArgument wcbArg, Wbs1Recruitment recruitment, Wbs1Shop shop) throws Exception {
		StringBuilder sb = new StringBuilder();

		// 店名・画像
		sb.append(Wbs1ShopWCB.nameAndImagesHtml(getHtmlBuilder(), shop));

		sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_1rem.className));

		// 紹介文
		sb.append(getHtmlBuilder().p(recruitment.introduction, true));

		sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_1rem.className));

		// 募集要項
		{
			sb.append(getHtmlBuilder().h(4, "募集要項"));
			sb.append(getHtmlBuilder().div_start(new String[] { "data" }));
			List<BsPair> pairList = new ArrayList<>();
			// The labels are literals, and each value is HTML-encoded before it is placed in the
			// definition list.
			pairList.add(new BsPair("職種", HtmlUtil.encode(recruitment.occupation)));
			pairList.add(new BsPair("給与", HtmlUtil.encode(recruitment.salary)));
			pairList.add(new BsPair("給与支払方法", HtmlUtil.encode(recruitment.salaryPayment)));
			pairList.add(new BsPair("待遇・福利厚生", HtmlUtil.encode(recruitment.treatment)));
			pairList.add(new BsPair("勤務時間", HtmlUtil.encode(recruitment.workingHours)));
			pairList.add(new BsPair("応募資格", HtmlUtil.encode(recruitment.qualification)));
			HtmlDlCreator dlCreator = new HtmlDlCreator();
			dlCreator.dlClass = "dl_table";
			dlCreator.dtHorizonalAlignment = 4;
			sb.append(dlCreator.create(pairList));
			sb.append(getHtmlBuilder().div_end());
		}

		sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_1rem.className));

		// 店舗情報
		{
			sb.append(getHtmlBuilder().h(4, "店舗情報"));
			sb.append(getHtmlBuilder().div_start(new String[] { "data" }));
			List<BsPair> pairList = new ArrayList<>();
			pairList.add(new BsPair("エリア", HtmlUtil.encode(shop.area)));
			pairList.add(new BsPair(Wbs1Words.getInstance().業態, HtmlUtil.encode(shop.businessType)));
			// Opening hours are formatted from the start and end times first, and the result is
			// then encoded.
			pairList.add(new BsPair("営業時間", HtmlUtil.encode(XwebUtil.toOpeningHours(shop.startTime, shop.endTime))));
			pairList.add(new BsPair("最寄り駅", HtmlUtil.encode(shop.nearestStation)));
			pairList.add(new BsPair("TEL", HtmlUtil.encode(shop.tel)));
			HtmlDlCreator dlCreator = new HtmlDlCreator();
			dlCreator.dlClass = "dl_table";
			dlCreator.dtHorizonalAlignment = 4;
			sb.append(dlCreator.create(pairList));
			sb.append(getHtmlBuilder().div_end());
		}

		// ボタン(店舗詳細、一覧へ戻る)
		{
			StringBuilder controls = new StringBuilder();
			// The shop-detail button appears only when the shop id is positive. Its link passes
			// that id as the shopId parameter.
			if (shop.id > 0) {
				String shopHref = XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1ShopWCB.Method.view)
						+ WbfwUtil.createUrlQuery(WbfwUtil.createParameter(PARAM_shopId, Long.toString(shop.id)));
				controls.append(XwebHtmlBuilder.getInstance().button_button("店舗詳細", WbfJslUtil.locationHref(shopHref)));
			}
			String listHref = XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1RecruitmentListWCB.Method.form);
			// The back-to-list button is always shown and points to the recruitment list form.
			controls.append(XwebHtmlBuilder.getInstance().button_button(Wbs1Words.getInstance().recruitmentList, WbfJslUtil.locationHref(listHref)));
			sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_1rem.className));
			sb.append(MdlCreator.getInstance().card_actions(controls.toString(), false));
		}

		sb.append(getHtmlBuilder().div_end());
		// The assembled content is wrapped in the portfolio grid before being returned as a
		// string.
		sb = MdlCreator.getInstance().grid_portfolio(sb, true);

		return sb.toString();
	}
}
