/*
 * Drives member sign-up in four requests: an input form showing the terms of service, a
 * confirmation screen that validates the entries, a submit step that stores a temporary account
 * and mails a link holding its random temporary ID, and an official registration step reached from
 * that link. Entered values and validation results move between the first three steps through the
 * map and validation result of a WbxTokenContext. Confirmation errors send the browser back to the
 * input form with the token string in the query. Each of the four screen handlers opens a data
 * source session, passes it to its _L2 method and closes it afterwards. Official registration
 * creates a person record, links it to the temporary account and records terms agreement; when an
 * invite code was used, it also credits the inviter with points and mails them.
 */
package jp.co.talrilia.module.wbs1.wcb;

import java.lang.reflect.Field;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import jp.co.talrilia.base.core.BsBooleanUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsRandamUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.html.common.HtmlBuilder;
import jp.co.talrilia.html.common.HtmlConstants;
import jp.co.talrilia.html.common.HtmlGlobalAttribute;
import jp.co.talrilia.mmdx.MmdxValueMapper;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.wbfw.common.WbsEncryptor;
import jp.co.talrilia.module.wbfw.server.XwebMailHelper;
import jp.co.talrilia.module.wbs1.common.Wbs1Constants;
import jp.co.talrilia.module.wbs1.common.Wbs1Words;
import jp.co.talrilia.module.wbs1.dao.Wbs1AccountDAO;
import jp.co.talrilia.module.wbs1.dao.Wbs1PersonBasicDAO;
import jp.co.talrilia.module.wbs1.dao.Wbs1PointDetailDAO;
import jp.co.talrilia.module.wbs1.dao.Wbs1PointTicketDAO;
import jp.co.talrilia.module.wbs1.dao.Wbs1TermsAgreementDAO;
import jp.co.talrilia.module.wbs1.model.Wbs1Account;
import jp.co.talrilia.module.wbs1.model.Wbs1PersonBasic;
import jp.co.talrilia.module.wbs1.model.Wbs1PointTicket;
import jp.co.talrilia.module.wbs1.model.Wbs1TermsAgreement;
import jp.co.talrilia.module.wbs1.model.Wbs1UserRegistration;
import jp.co.talrilia.module.wbs1.server.PersonManager;
import jp.co.talrilia.module.xsys.common.XsysWords;
import jp.co.talrilia.module.xsys.validation.XsysValidator;
import jp.co.talrilia.module.xweb.common.ExtwCssUtil;
import jp.co.talrilia.module.xweb.common.WbsFiledHtmlCreator;
import jp.co.talrilia.module.xweb.common.WbxConstants;
import jp.co.talrilia.module.xweb.common.WbxFormBuilder;
import jp.co.talrilia.module.xweb.common.WbxFormData;
import jp.co.talrilia.module.xweb.common.WbxParameterUtil;
import jp.co.talrilia.module.xweb.common.WbxPath;
import jp.co.talrilia.module.xweb.common.WbxTokenContext;
import jp.co.talrilia.module.xweb.common.XwebHtmlBuilder;
import jp.co.talrilia.module.xweb.common.XwebIconManager;
import jp.co.talrilia.module.xweb.common.XwebUtil;
import jp.co.talrilia.person.common.PsnPersonWords;
import jp.co.talrilia.web.javascript.WbfJslUtil;
import jp.co.talrilia.web.mdl.MdlCreator;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsRequestParameter;
import jp.co.talrilia.web.server.WbsUrlParameterMap;

public class Wbs1TemporaryRegistrationWCB extends Wbs1AbstractWCB {

	/**
	 * Each constant reports this class and its own name, which equals the name of a public handler
	 * method below for form, form2, submit and officialRegistration.
	 */
	public enum Method implements WbxPath {
		/** 仮登録入力画面 */
		form("temporaryRegistration"),
		/** 仮登録確認 */
		form2("registrationConfirm"),
		/** 仮登録送信 */
		submit("registrationSubmit"),
		/** 本登録 */
		officialRegistration(null),
		/** 認証コード入力 */
		authenticationCodeForm(null),
		/** 認証コード送信 */
		authenticationCodeSubmit(null),;

		private final String path;

		private Method(String path) {
			// The stored path comes from XwebUtil.createPath with the given name, which is null
			// for several constants; createBodyScript compares request paths against Method.form's
			// stored value.
			this.path = XwebUtil.createPath(this, path);
		}

		@Override
		public String getClassName() {
			return Wbs1TemporaryRegistrationWCB.class.getName();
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

	@Override
	protected List<String> getHeadElementList(WbsArgument wcbArg) throws Exception {
		// ConfirmTable.css is appended after the parent's head elements on every screen this class
		// renders, not only on the confirmation table.
		List<String> list = super.getHeadElementList(wcbArg);

		// css
		list.add(getHtmlBuilder().link_stylesheet("ConfirmTable.css"));

		return list;
	}
	/**
	 * Javascript作成処理
	 * 
	 * @param wcbArg
	 * @return
	 * @throws Exception
	 */
	@Override
	protected StringBuilder createBodyScript(WbsArgument wcbArg) throws Exception {

		// 親クラスのスクリプトを取得
		StringBuilder sb = super.createBodyScript(wcbArg);

		// 本クラス用ソースの読込
		String servletPath = BsFileUtil.deleteTopSlash(wcbArg.getRequest().getServletPath());
		// The servlet path loses its leading slash before the comparison, so
		// TemporaryRegistration.js is added only when the request path equals Method.form's path
		// in that form.
		if (Method.form.path.equals(servletPath)) {

			sb.append(getHtmlBuilder().toScriptSrcLinkTag("TemporaryRegistration.js"));
		}

		return sb;
	}

	/**
	 * 仮登録入力フォーム.
	 * 
	 * @param wcbArg
	 * @throws Exception
	 */
	public void form(WbsArgument wcbArg) throws Exception {

		// The session is closed when form_L2 returns or throws; form_L2 only reads from it and
		// never commits.
		try (DtsSession dtsSessionSite = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this);) {

			form_L2(wcbArg, dtsSessionSite);
		}
	}

	protected void form_L2(WbsArgument wcbArg, DtsSession dtsSessionSite) throws Exception {

		// トークン取得
		WbxTokenContext tokenContext = XwebUtil.getToken(wcbArg, WbxConstants.TokenType.search);
		WbsRequestParameter requestParameter = wcbArg.getRequestParameter();
		// inviteCode is read from the map WbfwUtil.getDecryptMap builds from the request
		// parameters, not from the raw parameters.
		WbsUrlParameterMap decryptMap = WbfwUtil.getDecryptMap(requestParameter.map);

		// 入力データを生成
		Wbs1UserRegistration userRegistration = null;
		// A null validation result marks a first visit: a new registration is built and, when the
		// decrypted inviteCode matches a ticket, prefilled from it. Otherwise the values entered
		// earlier are taken back from the token map, so the form shows them together with their
		// errors.
		if (tokenContext.validationResult == null) {

			userRegistration = new Wbs1UserRegistration();
			userRegistration.inviteCode = decryptMap.getAsString("inviteCode");

			// 招待コードの確認
			if (!BsStringUtil.isEmpty(userRegistration.inviteCode)) {

				// An unknown code just leaves the fields empty here; officialRegistration_L2 later
				// rejects an account whose invite code has no ticket.
				Wbs1PointTicket pointTicket = Wbs1PointTicketDAO.getInstance().getByTokn(dtsSessionSite, userRegistration.inviteCode);
				if (pointTicket != null) {
					userRegistration.loginId = pointTicket.receiverMailAddress;
					userRegistration.nickname = pointTicket.receiverName;
				}
			}
		} else {

			userRegistration = (Wbs1UserRegistration) XwebUtil.getMapValue(tokenContext.map, Wbs1UserRegistration.class);
		}

		// 入力データ作成
		WbxFormData formData = new WbxFormData();

		// アイコン
		formData.icon = XwebIconManager.createTag(XwebIconManager.WebIcon.userRegistration);

		// タイトル
		formData.title = XsysWords.getInstance().会員仮登録;

		StringBuilder fileds = new StringBuilder();

		{
			// テーブル出力処理
			WbsFiledHtmlCreator filedHtmlCreator = new WbsFiledHtmlCreator(getHtmlBuilder());
			// validationResult is null on a first visit and holds the confirmation step's errors
			// when the browser returns, so both cases go through the same creator call.
			fileds.append(filedHtmlCreator.create(userRegistration, tokenContext.validationResult));
		}

		{
			HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
			globalAttribute.style = "font-size: 0.8rem; font-weight: bold;";

			fileds.append(getHtmlBuilder().p(globalAttribute, XsysWords.getInstance().termsOfService.toPlain(), true, false));

		}

		{
			// テキストエリアの作成
			HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
			globalAttribute.style = "width: 100%; height: 24rem; font-size: 0.8rem;";

			// The terms text comes from Wbs1AboutWCB and is placed in a textarea below the heading
			// paragraph.
			String tos = Wbs1AboutWCB.getTermsOfService(wcbArg);
			fileds.append(getHtmlBuilder().textArea(globalAttribute, null, tos, -1, -1, -1, false, true,
					null));
		}

		formData.fileds = fileds.toString();

		// ボタン生成
		StringBuilder controls = new StringBuilder();
		String href;
		String onClick;

		// 進むボタン.
		href = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.form2);
		// The proceed button posts this form to form2; all validation happens there, and nothing
		// is checked on this screen.
		onClick = WbfJslUtil.submit2(formData.getFormName(), href);
		controls.append(XwebHtmlBuilder.getInstance().button_button(Wbs1Words.getInstance().利用規約に同意して進む, onClick));

		// ボタン間の空白.
		controls.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_width_1rem.className));

		// キャンセルボタン（前画面へ）.
		onClick = WbfJslUtil.locationHref(XwebUtil.getPreUrl(wcbArg, tokenContext, null));
		// Cancel navigates to the previous URL kept for this token and does not submit the form.
		controls.append(XwebHtmlBuilder.getInstance().button_button(BsWords.getInstance().cancel, onClick));

		// The token goes into the form as a hidden field, so the request posted to form2 carries
		// it.
		controls.append(XwebUtil.createTokenHiddn(getHtmlBuilder(), tokenContext));

		formData.controls = controls.toString();

		// =====================================================
		// HTML生成
		// =====================================================
		// 入力フォーム生成
		WbxFormBuilder formBuilder = new WbxFormBuilder(getHtmlBuilder2());
		StringBuilder sb = new StringBuilder();
		sb.append(formBuilder.build(formData));
		// The built form is wrapped in a 12-column grid cell, then in a portfolio grid, before it
		// replaces the page's content placeholder.
		sb = MdlCreator.getInstance().grid_cell(12, sb);
		sb = MdlCreator.getInstance().grid_portfolio(sb, true);

		// ベース取得及び置き換え.
		String html = getBaseHtml(wcbArg);
		// The base page has its title replaced first; then its content placeholder is swapped for
		// the built form.
		html = replace(wcbArg, formData.getTitle(), null, html);
		html = BsStringUtil.replace(html, WbxConstants.PlaceHolder.content.value, sb);

		WbfwUtil.outputHtml(wcbArg, html.toString());
	}

	/**
	 * 確認画面.
	 * 
	 * @param wcbArg
	 * @throws Exception
	 */
	public void form2(WbsArgument wcbArg) throws Exception {

		try (DtsSession dtsSessionSite = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this);) {

			form2_L2(wcbArg, dtsSessionSite);
		}
	}

	/**
	 * 確認画面.
	 * 
	 * @param wcbArg
	 * @throws Exception
	 */
	protected void form2_L2(WbsArgument wcbArg, DtsSession dtsSessionSite) throws Exception {

		// トークン取得
		WbxTokenContext tokenContext = XwebUtil.getToken(wcbArg, WbxConstants.TokenType.form);
		WbsRequestParameter requestParameter = wcbArg.getRequestParameter();

		// 仮登録情報を取得
		Wbs1UserRegistration userRegistration = (Wbs1UserRegistration) XwebUtil.getMapValue(tokenContext.map, Wbs1UserRegistration.class);

		// 項目値を取得
		if (userRegistration == null) {
			// On a first pass the token map holds no registration yet, so a new one is stored in
			// it. Posted values are then copied onto whichever object the map holds, and submit_L2
			// reads the registration back from that map.
			userRegistration = new Wbs1UserRegistration();
			XwebUtil.putToMap(tokenContext.map, userRegistration);
		}
		MmdxValueMapper.getInstance().setFieldValue(requestParameter.map, userRegistration);

		// バリデーション
		XsysValidator validator = new InnerValidator();
		tokenContext.validationResult = validator.validate(userRegistration);
		// The password is compared with its confirmation after the field rules run, and any
		// mismatch is added to the same result.
		XwebUtil.validatePpassword(tokenContext.validationResult, userRegistration.password, userRegistration.password2);

		// アカウント重複チェック
		{
			Wbs1Account sameAccount = Wbs1AccountDAO.getInstance().getByLoginId(dtsSessionSite, userRegistration.loginId);
			// Only an account with a positive personId counts as taken. An earlier temporary
			// account with the same address, whose personId is still zero or less, does not block
			// a new sign-up.
			if (sameAccount != null && sameAccount.personId > 0L) {
				tokenContext.validationResult.addFieldError(//
						"Wbs1UserRegistration.loginId"//
						, "既に登録済のメールアドレスです。");
			}
		}

		// 反社会的勢力チェック
		getLogger().debug("antiSocialForcesCheck=" + userRegistration.antiSocialForcesCheck);
		// Any value that isTrue does not accept adds an error, so the box must be ticked before
		// the user can proceed.
		if (!BsBooleanUtil.isTrue(userRegistration.antiSocialForcesCheck)) {
			tokenContext.validationResult.addFieldError(//
					"Wbs1UserRegistration.antiSocialForcesCheck"//
					, "反社会的勢力に属する場合はご利用できません。");
		}

		// 入力画面へ戻るURL生成
		String urlOneTime = WbfwUtil.createParameter(WbxConstants.SessionAttributeKey.token//
				, XwebUtil.createTokenString(tokenContext));
		// href points to the input form with this token's string in the query. It serves both the
		// error redirect below and the Previous button.
		String href = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.form)//
				+ WbfwUtil.createUrlQuery(urlOneTime);

		// Every check above writes into one validation result, so this single test covers the
		// field rules, the password match, the duplicate address and the anti-social-forces box.
		if (tokenContext.validationResult.hasError()) {

			// エラーの場合値保持し直し
			XwebUtil.inputErrorPreprocessing(tokenContext, requestParameter//
					, tokenContext.validationResult);

			// The return after the redirect keeps the confirmation page from being built and
			// written as well.
			wcbArg.getResponse().sendRedirect(href);
			return;
		}

		// 入力データ作成
		WbxFormData formData = new WbxFormData();

		// アイコン
		formData.icon = XwebIconManager.createTag(XwebIconManager.WebIcon.userRegistration);

		// タイトル
		formData.title = XsysWords.getInstance().会員仮登録のご確認;

		// 説明.
		String description = "下記の内容をご確認の上、誤りが無ければ「仮登録実行」ボタンを押下してください。\n"//
				+ "ご入力されたメールアドレスに本登録のご案内を送信します。";
		formData.description = getHtmlBuilder().p(description, true);

		StringBuilder fileds = new StringBuilder();

		{
			// テーブル出力処理
			InnerTableCreator tableCreator = new InnerTableCreator(getHtmlBuilder());
			// InnerTableCreator renders the entered values for review. It hides personId and
			// password2 and passes the password through toPasswordForDosp.
			StringBuilder components = tableCreator.create(userRegistration, tokenContext.validationResult);

			fileds.append(getHtmlBuilder().div(components.toString(), HtmlConstants.HtmlAlign.center, -1));
		}

		// The token rides in the form as a hidden field, so both the Previous and the submit
		// buttons post it.
		fileds.append(XwebUtil.createTokenHiddn(getHtmlBuilder(), tokenContext));

		formData.fileds = fileds.toString();

		StringBuilder controls = new StringBuilder();
		{
			// ブレーク
			controls.append(getHtmlBuilder().br());

			// 戻るボタン
			String onclickAction = WbfJslUtil.submit2(formData.getFormName(), href);
			String previousButton = XwebHtmlBuilder.getInstance().button_button(BsWords.getInstance().previous, onclickAction);
			controls.append(previousButton);
		}

		{
			// ブレーク
			controls.append(getHtmlBuilder().br());
			controls.append(getHtmlBuilder().br());

			// 次へボタン
			href = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.submit);
			// href now holds the submit path, but the Previous button already built its onclick
			// string from the input-form URL, so this reassignment does not change that button.
			String onclickAction = WbfJslUtil.submit2(formData.getFormName(), href);
			String nextButton = XwebHtmlBuilder.getInstance().button_button(XsysWords.getInstance().仮登録実行, onclickAction);
			controls.append(nextButton);
		}

		formData.controls = controls.toString();

		// =====================================================
		// HTML生成
		// =====================================================
		// 入力フォーム生成
		WbxFormBuilder formBuilder2 = new WbxFormBuilder(getHtmlBuilder2());
		StringBuilder sb = new StringBuilder();
		sb.append(formBuilder2.build(formData));
		sb = MdlCreator.getInstance().grid_cell(12, sb);
		sb = MdlCreator.getInstance().grid_portfolio(sb, true);

		// ベース取得及び置き換え.
		String html = getBaseHtml(wcbArg);
		html = replace(wcbArg, formData.getTitle(), null, html);
		html = BsStringUtil.replace(html, WbxConstants.PlaceHolder.content.value, sb);

		WbfwUtil.outputHtml(wcbArg, html.toString());
	}

	/**
	 * 仮登録実行処理.
	 * 
	 * @param wcbArg
	 * @throws Exception
	 */
	public void submit(WbsArgument wcbArg) throws Exception {

		try (DtsSession dtsSessionSite = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this);) {

			submit_L2(wcbArg, dtsSessionSite);
		}
	}

	/**
	 * 仮登録実行処理.
	 * 
	 * @param wcbArg
	 * @throws Exception
	 */
	protected void submit_L2(WbsArgument wcbArg, DtsSession dtsSessionSite) throws Exception {

		// トークン取得
		WbxTokenContext tokenContext = XwebUtil.getToken(wcbArg, WbxConstants.TokenType.submit);
		WbsRequestParameter requestParameter = wcbArg.getRequestParameter();

		// 仮登録情報を取得
		Wbs1UserRegistration userRegistration = (Wbs1UserRegistration) XwebUtil.getMapValue(tokenContext.map, Wbs1UserRegistration.class);

		// バリデーション
		XsysValidator validator = new InnerValidator();
		// Field validation and the duplicate check run again on the values stored in the token
		// map. The password match and anti-social-forces checks from form2_L2 are not repeated
		// here.
		tokenContext.validationResult = validator.validate(userRegistration);

		// アカウント重複チェック
		{
			// Repeating the check catches an address whose account became official after the
			// confirmation page was shown.
			Wbs1Account sameAccount = Wbs1AccountDAO.getInstance().getByLoginId(dtsSessionSite, userRegistration.loginId);
			if (sameAccount != null && sameAccount.personId > 0L) {
				tokenContext.validationResult.addFieldError(//
						"Wbs1UserRegistration.loginId"//
						, "登録済のメールアドレスですw。");
			}
		}

		// Any error forwards to the error page before anything is written.
		if (tokenContext.validationResult.hasError()) {
			// エラーの場合
			XwebUtil.forward(wcbArg, Wbs1ErrorWCB.Method.error);
			return;
		}

		// 仮登録
		Wbs1Account account = new Wbs1Account();
		account.loginId = userRegistration.loginId;
		// Only the hash from WbsEncryptor goes into the account; the plain password stays in the
		// registration object.
		account.password = WbsEncryptor.getInstance().hashPassword(userRegistration.password);
		account.nickname = userRegistration.nickname;
		account.sexCode = userRegistration.sexCode;

		// 仮登録IDと認証コードを生成
		Random random = new SecureRandom();
		// One SecureRandom feeds both codes. temporaryId is 16 characters drawn from
		// BsRandamUtil.NUM_AND_ALPHABET and becomes the key in the mailed link; authenticationCode
		// is 4 characters drawn from BsRandamUtil.NUM.
		account.temporaryId = BsRandamUtil.createCode(random, BsRandamUtil.NUM_AND_ALPHABET, 16);
		account.authenticationCode = BsRandamUtil.createCode(random, BsRandamUtil.NUM, 4);

		account.inviteCode = userRegistration.inviteCode;

		account.addDatetime = BsTimeUtil.createCalendar();
		// antiSocialDatetime records the same moment as addDatetime, the time this declaration
		// from form2_L2 is saved.
		account.antiSocialDatetime = account.addDatetime;

		Wbs1AccountDAO.getInstance().putEntity(dtsSessionSite, account);

		// Committing the account before queuing its mail keeps the account stored even if queuing
		// the mail fails. The second commit below then stores the queued mail.
		dtsSessionSite.commit();

		addMailToQueue(wcbArg, dtsSessionSite, account);

		dtsSessionSite.commit();

		// 画面出力
		{
			// 確認content
			StringBuilder content = new StringBuilder();

			String msgTitle = "メールを送信しました。";
			String msgBody = "ご登録頂いたアドレスにメールを送信しました。\n"//
					+ "メールの内容をご確認し、本登録の完了をお願いします。";

			// The result page is a plain message telling the user to finish registration from the
			// mail; it has no buttons.
			content.append(XwebUtil.simpleMessage(getHtmlBuilder()//
					, msgTitle, msgBody));

			String html = getBaseHtml(wcbArg);
			html = replace(wcbArg, XsysWords.getInstance().会員仮登録, null, html);
			html = BsStringUtil.replace(html, WbxConstants.PlaceHolder.content.value, content);
			WbfwUtil.outputHtml(wcbArg, html.toString());
		}

		// The webmaster notice is queued after the page is written. It goes through the site
		// context rather than this session, and no commit follows it here.
		XwebMailHelper.getInstance().addMailToWebMaster(wcbArg.getSiteContext()//
				, XsysWords.getInstance().会員仮登録 + "完了"//
				, "loginId=" + userRegistration.loginId);
	}

	/**
	 * Builds the mail that carries the official registration link and queues it in the caller's
	 * session; submit_L2 commits right after this call.
	 */
	public void addMailToQueue(WbsArgument wcbArg, DtsSession dtsSessionSite, Wbs1Account account) throws Exception {

		WbsUrlParameterMap paramMap = WbxParameterUtil.getInstance().createParamMap();

		// temporaryId goes into the link as a plain, unencrypted query parameter. This matches
		// officialRegistration_L2, which reads it straight from the request parameters.
		paramMap.put(WbxConstants.SessionAttributeKey.temporaryId.name(), account.temporaryId);

		// URL生成
		String href = XwebUtil.toAbsolutePath(wcbArg.getRequest(), Method.officialRegistration)//
				+ WbfwUtil.createUrlQuery(paramMap);

		// 件名
		String subject = XsysWords.getInstance().会員仮登録 + "完了のお知らせと本登録のお願い";

		// メール文章.
		String content = ""//
				+ XsysWords.getInstance().会員仮登録 + "を完了しました。" + "\n"//
				+ "\n  次のURLをクリックして、本登録を行って下さい。" + "\n"//
				+ "\n   URL : " + href + "\n"//
				+ "\n";

		// The mail goes to account.loginId, which InnerValidator has already checked as an email
		// address.
		XwebUtil.addMailToQueue(wcbArg, dtsSessionSite, account.loginId, subject, content);
	}

	/**
	 * 本登録
	 * 
	 * @param wcbArg
	 * @throws Exception
	 */
	public void officialRegistration(WbsArgument wcbArg) throws Exception {

		try (DtsSession dtsSessionSite = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this);) {

			officialRegistration_L2(wcbArg, dtsSessionSite);
		}
	}

	/**
	 * 本登録
	 * 
	 * @param wcbArg
	 * @throws Exception
	 */
	protected void officialRegistration_L2(WbsArgument wcbArg, DtsSession dtsSessionSite) throws Exception {

		// トークン取得
		WbxTokenContext tokenContext = XwebUtil.getToken(wcbArg, WbxConstants.TokenType.form);

		WbsRequestParameter requestParameter = wcbArg.getRequestParameter();

		// temporaryId alone selects the account; no other value from the link is compared with it.
		String temporaryId = requestParameter.getAsString(WbxConstants.SessionAttributeKey.temporaryId.name());
		getLogger().debug("temporaryId=" + temporaryId);

		// アカウント取得
		Wbs1Account account = Wbs1AccountDAO.getInstance().getByTemporaryId(dtsSessionSite, temporaryId);
		getLogger().debug("account=" + account);

		// Both checks throw before anything is written: one for an unknown temporaryId, one for an
		// account whose personId is already positive. Opening the link again after success
		// therefore fails instead of creating a second person.
		if (account == null) {
			throw new Exception("該当のデータがありません。");
		}

		if (account.personId > 0L) {
			throw new Exception("本登録済です。");
		}

		// 招待コード取得
		Wbs1PointTicket pointTicket = null;
		BsLogUtil.debug("inviteCode=" + account.inviteCode);
		// An account without an invite code skips the ticket lookup. An account whose code no
		// longer resolves to a ticket is rejected here, before any write.
		if (!BsStringUtil.isEmpty(account.inviteCode)) {

			pointTicket = Wbs1PointTicketDAO.getInstance().getByTokn(dtsSessionSite, account.inviteCode);
			BsLogUtil.debug("pointTicket=" + pointTicket);
			if (pointTicket == null) {
				throw new Exception("ご指定の招待コードは無効です。");
			}
		}

		// 本登録
		Wbs1PersonBasic personBasic = new Wbs1PersonBasic();
		personBasic.sexCode = account.sexCode;
		// putEntity must run first, because personBasic.id is read from it next. That id links the
		// account, and the now positive personId marks the account as official.
		Wbs1PersonBasicDAO.getInstance().putEntity(dtsSessionSite, personBasic);

		account.personId = personBasic.id;
		account.officialDatetime = BsTimeUtil.createCalendar();
		Wbs1AccountDAO.getInstance().putEntity(dtsSessionSite, account);

		// 利用規約同意
		Wbs1TermsAgreement termsAgreement = new Wbs1TermsAgreement();
		termsAgreement.personId = account.personId;
		// 利用規約ID=1固定
		termsAgreement.termsId = 1L;
		termsAgreement.agreementDatetime = BsTimeUtil.createCalendar();
		Wbs1TermsAgreementDAO.getInstance().putEntity(dtsSessionSite, termsAgreement);

		// 会員本登録完了メール
		addMail_Member(wcbArg, dtsSessionSite, account);

		// 招待判定
		if (pointTicket != null) {

			// 招待完了処理
			pointTicket.receiverId = account.personId;
			// Setting receiverId on the ticket links the invite to the person just created.
			Wbs1PointTicketDAO.getInstance().putEntity(dtsSessionSite, pointTicket);

			// 紹介者アカウント取得
			PersonManager personManager = PersonManager.getInstance(wcbArg.getSiteContext().getDataSourceName());

			// The inviter is looked up by the ticket's senderId through PersonManager, built from
			// the site's data source name rather than this session. The result feeds both the
			// point detail and the inviter's mail.
			Wbs1Account introducerAccount = personManager.getAccountByPersonId(pointTicket.senderId);

			// 紹介者ポイント付与
			Wbs1PointDetailDAO.getInstance().addPointDetail(//
					dtsSessionSite//
					, introducerAccount//
					, Wbs1Constants.PointEvent.Invite//
					, pointTicket.id);

			// 紹介者本登録完了メール
			addMail_Introducer(wcbArg, dtsSessionSite, introducerAccount, account);
		}

		// Commits the registration and its mail at once, so a failure before this point leaves the
		// account temporary and the link can be opened again; with an invite, addMail_Introducer
		// has committed it all already.
		dtsSessionSite.commit();

		// セッションに登録し、成功画面を作成
		tokenContext.httpSession.setAttribute(WbxConstants.SessionAttributeKey.userAccount.name(), account);
		// The stored account and person record are placed in the HTTP session under the
		// userAccount and userPersonBasic keys before the success page is built.
		tokenContext.httpSession.setAttribute(WbxConstants.SessionAttributeKey.userPersonBasic.name(), personBasic);
		StringBuilder sb = new StringBuilder();

		String contentTitle = XsysWords.getInstance().会員登録 + "を完了しました。";
		String contentBody = "次のボタンをクリックし、マイページに進んで下さい。";

		// The success page offers a single button that navigates to the my-page screen.
		String href = XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1MyPageWCB.Method.myPage);
		String onclickAction = WbfJslUtil.locationHref(href);
		String button = XwebHtmlBuilder.getInstance().button_button(XsysWords.getInstance().マイページ + "に移動", onclickAction)//
				.toString();

		sb.append(XwebUtil.simpleMessage(getHtmlBuilder()//
				, contentTitle, contentBody, button));

		String html = getBaseHtml(wcbArg);
		html = replace(wcbArg, XsysWords.getInstance().会員登録 + "完了", null, html);
		html = BsStringUtil.replace(html, WbxConstants.PlaceHolder.content.value, sb);

		WbfwUtil.outputHtml(wcbArg, html.toString());

		// The webmaster notice carries the summary from XwebUtil.createAccountSummary and is
		// queued only after the page is written.
		XwebMailHelper.getInstance().addMailToWebMaster(wcbArg.getSiteContext()//
				, XsysWords.getInstance().会員登録 + "完了"//
				, XwebUtil.createAccountSummary(account));
	}

	/**
	 * 本登録完了メールを送信する.
	 * 
	 * @throws Exception
	 */
	public void addMail_Member(WbsArgument wcbArg, DtsSession dtsSessionSite, Wbs1Account account) throws Exception {

		WbsUrlParameterMap paramMap = WbxParameterUtil.getInstance().createParamMap();

		// The parameter map is left empty, so the link leads to the login form with an encrypted
		// query built from no entries.
		String query = WbfwUtil.createEncryptQuery(paramMap);

		// URL
		String href = XwebUtil.toAbsolutePath(wcbArg.getRequest(), Wbs1LoginWCB.Method.form)//
				+ WbfwUtil.createUrlQuery(query);

		// 題名
		String subject = XsysWords.getInstance().会員登録 + "完了のお知らせ。";

		// メール文章
		StringBuilder content = new StringBuilder();
		// The greeting uses the nickname saved on the account at temporary registration.
		content.append(account.nickname + " 様");
		content.append("\n\n  " + XsysWords.getInstance().会員登録 + "を完了しました。"//
				+ "\n  ご入会いただき誠にありがとうございます。" //
				+ "\n  次のURLにアクセスをお願い申し上げます。"//
				+ "\n");
		content.append("\n   " + href);
		content.append("\n");

		// The mail is queued in the caller's session and is not committed here; it is stored by
		// whichever commit follows in officialRegistration_L2 or addMail_Introducer.
		XwebUtil.addMailToQueue(wcbArg, dtsSessionSite, account.loginId, subject, content.toString());
	}

	/**
	 * 紹介者への本登録完了メールを送信する.
	 * 
	 * @param wcbArg
	 * @throws Exception
	 */
	public void addMail_Introducer(WbsArgument wcbArg, DtsSession dtsSessionSite, Wbs1Account introducerAccount, Wbs1Account memberAccount) throws Exception {

		WbsUrlParameterMap paramMap = WbxParameterUtil.getInstance().createParamMap();
		// Like the member mail, the link leads to the login form with an encrypted query built
		// from an empty map.
		String query = WbfwUtil.createEncryptQuery(paramMap);

		// URL
		String href = XwebUtil.toAbsolutePath(wcbArg.getRequest(), Wbs1LoginWCB.Method.form)//
				+ WbfwUtil.createUrlQuery(query);

		// 題名
		String subject = "ご紹介いただいた方のご入会によるポイント進呈のお知らせ。";

		// メール文章
		StringBuilder content = new StringBuilder();
		content.append(introducerAccount.nickname + " 様");
		content.append("\n\n  ご紹介いただいた " + memberAccount.nickname + " 様がご入会されました。"//
				+ "\n  ポイントｘｘｘｘを進呈させていただきます。" + "\n");
		content.append("\n   " + href);
		content.append("\n");

		// The mail goes to the inviter's login address, and the commit below stores it together
		// with the member's records.
		XwebUtil.addMailToQueue(wcbArg, dtsSessionSite, introducerAccount.loginId, subject, content.toString());

		// Commits everything pending in the caller's session: the registration, both mails, the
		// invite ticket and the point detail.
		dtsSessionSite.commit();
	}

	class InnerValidator extends XsysValidator {

		@Override
		protected List validate(Object entity, Field field, MmdField mmdField, //
				Object fieldValue) throws Exception {

			// For loginId the base rules run first. Only when they pass is the value checked as an
			// email address, so a single field never collects both kinds of message.
			if (field.getName().equals("loginId")) {

				List msgList = super.validate(entity, field, mmdField, fieldValue);
				if (!BsCollectionUtil.isEmpty(msgList)) {
					return msgList;
				}

				// A new list is needed here because the base call's result may be empty or null,
				// and validateEmailAddress adds its messages to the list it is given.
				msgList = new ArrayList();
				// メールアドレスチェック
				String emailAddressNew = BsStringUtil.toString(fieldValue);
				XwebUtil.validateEmailAddress(emailAddressNew, msgList);
				return msgList;
			}

			// Every field other than loginId uses the base validation unchanged.
			return super.validate(entity, field, mmdField, fieldValue);
		}

		@Override
		protected String createPatternUnmatchMessage(Object entity, Field field, MmdField mmdField, Object fieldValue) throws Exception {

			// Only password gets this replacement for the pattern mismatch text; every other field
			// keeps the base message.
			if (field.getName().equals("password")) {
				return "条件に合致しません。";
			}

			return super.createPatternUnmatchMessage(entity, field, mmdField, fieldValue);
		}
	}

	class InnerTableCreator extends Wbs1ConfirmTableCreator {

		public InnerTableCreator(HtmlBuilder htmlBuilder) {
			super(htmlBuilder);
		}

		@Override
		protected boolean isEnabled(Field field, MmdField mmdField, int arrayIndex) throws Exception {

			// personId and password2 get no row on the confirmation table; the password is shown
			// once, in its display form.
			if (field.getName().equals("personId") || field.getName().equals("password2")) {
				return false;
			}

			return super.isEnabled(field, mmdField, arrayIndex);
		}

		@Override
		protected String toStringValue(Object entity, Field field, MmdField mmdField, int arrayIndex) throws Exception {

			// The password's string value is passed through XwebUtil.toPasswordForDosp before
			// display rather than shown as typed.
			if (field.getName().equals("password")) {
				String valueStr = super.toStringValue(entity, field, mmdField, arrayIndex);
				String pwDisp = XwebUtil.toPasswordForDosp(valueStr);
				return pwDisp;
			}

			if (field.getName().equals("sexCode")) {
				// The stored sex code is turned into the name PsnPersonWords gives for that code.
				String valueStr = super.toStringValue(entity, field, mmdField, arrayIndex);
				return PsnPersonWords.getInstance().toSexNameByCode(valueStr);
			}

			// All other fields show the base class's string value.
			return super.toStringValue(entity, field, mmdField, arrayIndex);
		}
	}
}
