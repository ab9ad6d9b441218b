/*
 * Runs a recruitment application as a provisional-then-full user registration, spread over several
 * request handlers that a browser calls in turn. form renders the entry form, and form2 binds the
 * posted fields, rejects a login ID that already has an account and shows a confirmation page.
 * submit re-reads the entity form2 stored in the session, creates an account with a random
 * temporary ID and a 4-digit authentication code, and mails a link. officialRegistration resolves
 * that link's temporary ID, creates the person record that marks the account as registered, and
 * logs the user in through session attributes. authenticationCodeSubmit completes registration by
 * code instead, using the temporary ID that officialRegistration left in the session.
 */
package jp.co.talrilia.module.wbs1.wcb;

import java.lang.reflect.Field;
import java.security.SecureRandom;
import java.util.Random;

import javax.servlet.http.HttpSession;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.util.BsRandamUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.etc.util.EtcEnumStrUtil;
import jp.co.talrilia.html.common.HtmlBuilder;
import jp.co.talrilia.html.common.HtmlConstants;
import jp.co.talrilia.mmdx.MmdxValueMapper;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.wbfw.server.XwebMailHelper;
import jp.co.talrilia.module.wbs1.common.Wbs1Constants;
import jp.co.talrilia.module.wbs1.dao.Wbs1AccountDAO;
import jp.co.talrilia.module.wbs1.dao.Wbs1PersonBasicDAO;
import jp.co.talrilia.module.wbs1.model.Wbs1Account;
import jp.co.talrilia.module.wbs1.model.Wbs1PersonBasic;
import jp.co.talrilia.module.xsys.common.XsysWords;
import jp.co.talrilia.module.xsys.validation.XsysValidationResult;
import jp.co.talrilia.module.xsys.validation.XsysValidator;
import jp.co.talrilia.module.xweb.common.ExtwCssUtil;
import jp.co.talrilia.module.xweb.common.WbsAbstractFormData;
import jp.co.talrilia.module.xweb.common.WbsFiledHtmlCreator;
import jp.co.talrilia.module.xweb.common.WbxConstants;
import jp.co.talrilia.module.xweb.common.WbxFormBuilder;
import jp.co.talrilia.module.xweb.common.WbxPath;
import jp.co.talrilia.module.xweb.common.WbxTokenContext;
import jp.co.talrilia.module.xweb.common.XwebHtmlBuilder;
import jp.co.talrilia.module.xweb.common.XwebUtil;
import jp.co.talrilia.web.javascript.WbfJslUtil;
import jp.co.talrilia.web.mdl.MdlCreator;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsRequestParameter;

/**
 * Web controller whose public handler methods are addressed through the Method constants below;
 * steps hand data to each other through the HTTP session and the token context rather than through
 * fields.
 */
public class Wbs1RecruitmentApplicationWCB extends Wbs1AbstractWCB {

	/**
	 * リクエストメソッド
	 */
	public static enum Method implements WbxPath {
		/**
		 * form, form2 and submit get a named last path segment, while the remaining constants pass
		 * null to XwebUtil.createPath.
		 */
		form("recruitmentApplication"),
		form2("recruitmentApplicationConfirm"),
		submit("recruitmentApplicationSubmit"),
		officialRegistration(null),
		authenticationCodeForm(null),
		authenticationCodeSubmit(null),

		;

		private final String path;

		/**
		 * The path is built once per constant when the enum is initialised and is not recomputed
		 * per request.
		 */
		private Method(String last) {
			this.path = XwebUtil.createPath(this, last);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public String getClassName() {
			// Together with getMethodName, which returns the constant name, this identifies the
			// handler, so each constant name must match a public method of the same name on this
			// class.
			return Wbs1RecruitmentApplicationWCB.class.getName();
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public String getMethodName() {
			return name();
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public String getPath() {
			return path;
		}
	}

	/**
	 * Uses the runtime class, so a subclass of this controller gets its own key.
	 */
	public String getValidationKey() throws Exception {
		return getClass().getName() + WbxConstants.AttributeSuffix._validationResult;
	}

	/**
	 * ユーザー仮登録の入力フォームへ<br>
	 * @param wcbArg
	 * @throws Exception
	 */
	public void form(WbsArgument wcbArg) throws Exception {
		HttpSession httpSession = WbfwUtil.getSession(wcbArg, true, false);
		XsysValidationResult validationResult = XwebUtil.getValidationResult(wcbArg);
		Wbs1RecruitmentApplication userRegistration = null;
		// No validation result means a first visit, so a blank entity is shown; otherwise this is
		// a redirect back with errors, and the entity saved in the session by form2 or submit
		// refills the user's input.
		if (validationResult == null) {
			userRegistration = new Wbs1RecruitmentApplication();
		}
		else {
			userRegistration = XwebUtil.getAttribute1(httpSession, Wbs1RecruitmentApplication.class);
		}

		//フィールドの作成
		WbsFiledHtmlCreator filedHtmlCreator = new WbsFiledHtmlCreator(getHtmlBuilder());
		// Built before the local class so the final string can be captured by getFileds.
		final String fileds = filedHtmlCreator.create(userRegistration, validationResult);

		//コントロールの作成
		class FormData extends WbsAbstractFormData {
			public String getTitle() throws Exception {
				return XsysWords.getInstance().求人に応募;
			}

			@Override
			public String getDescription() throws Exception {
				// The description is deliberately empty, so the entry form shows no intro text.
				StringBuilder sb = new StringBuilder();

				return sb.toString();
			}

			public String getFileds() throws Exception {
				return fileds;
			}

			@Override
			public String getControls() throws Exception {
				StringBuilder sb = new StringBuilder();
				String href;
				String onclickAction;

				//入力内容確認へ
				href = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.form2);
				onclickAction = WbfJslUtil.submit2(getFormName(), href);
				sb.append(XwebHtmlBuilder.getInstance().button_button(BsWords.getInstance().confirmation, onclickAction));

				// Spacer between the confirm and cancel buttons.
				sb.append(Wbs1RecruitmentApplicationWCB.this.getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_width_1rem.className));

				//キャンセル
				href = XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1LoginWCB.Method.form);
				onclickAction = WbfJslUtil.locationHref(href);
				sb.append(XwebHtmlBuilder.getInstance().button_button(BsWords.getInstance().cancel, onclickAction));

				return sb.toString();
			}

		}
		FormData formData = new FormData();

		//フォームの作成
		WbxFormBuilder formBuilder = new WbxFormBuilder(getHtmlBuilder2());
		StringBuilder sb = new StringBuilder();
		sb.append(formBuilder.build(formData));
		// The form is wrapped first in a 12-column grid cell, then in a portfolio grid.
		sb = MdlCreator.getInstance().grid_cell(12, sb);
		sb = MdlCreator.getInstance().grid_portfolio(sb, true);

		// The base page template gets its title and then its content placeholder replaced.
		String html = getBaseHtml(wcbArg);
		html = replace(wcbArg, formData.getTitle(), null, html);
		html = BsStringUtil.replace(html, WbxConstants.PlaceHolder.content.value, sb);

		//出力
		WbfwUtil.outputHtml(wcbArg, html.toString());
	}

	/**
	 * ユーザー仮登録の入力確認<br>
	 * @param wcbArg
	 * @throws Exception
	 */
	public void form2(WbsArgument wcbArg) throws Exception {
		//トークンチェック、入力情報の取得
		WbxTokenContext tokenContext = XwebUtil.getToken(wcbArg, WbxConstants.TokenType.form);
		WbsRequestParameter requestParameter = wcbArg.getRequestParameter();
		Wbs1RecruitmentApplication userRegistration = null;
		// A fresh validation result is created here so the duplicate check below can always add
		// errors to it.
		if (tokenContext.validationResult == null) {
			tokenContext.validationResult = new XsysValidationResult();
			if (userRegistration == null) {
				userRegistration = new Wbs1RecruitmentApplication();
			}
		}
		else {
			userRegistration = (Wbs1RecruitmentApplication) XwebUtil.getMapValue(tokenContext.map, Wbs1RecruitmentApplication.class);
		}
		// Request parameters are copied onto the entity's fields, overwriting any values taken
		// from the token map.
		MmdxValueMapper.getInstance().setFieldValue(requestParameter.map, userRegistration);

		//登録済みのログインID
		try (DtsSession session = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), Wbs1RecruitmentApplicationWCB.this)) {
			// Any existing account for the login ID is an error here, even a provisional one with
			// personId 0, whereas submit only rejects accounts with personId above 0.
			Wbs1Account account = (Wbs1Account) Wbs1AccountDAO.getInstance().getByLoginId(session, userRegistration.loginId);
			if (account != null) {
				tokenContext.validationResult.addFieldError("Wbs1RecruitmentApplication.loginId", "既に登録済のメールアドレスです。");
			}
		}

		// Saved before the error branch because both paths need it: form reads it to refill
		// fields, and submit reads it as the data to register.
		XwebUtil.setAttribute(wcbArg, userRegistration);
		if (tokenContext.validationResult.hasError()) {
			// On error the browser is sent back to the entry form, which picks up this result and
			// the saved entity.
			XwebUtil.redirectForError(wcbArg, tokenContext.validationResult, Method.form.getPath());
			return;
		}

		//フィールドの作成
		InnerTableCreator filedHtmlCreator = new InnerTableCreator(getHtmlBuilder());
		final StringBuilder components = filedHtmlCreator.create(userRegistration, tokenContext.validationResult);

		//コントロールの作成
		class FormData extends WbsAbstractFormData {
			public String getTitle() throws Exception {
				return XsysWords.getInstance().会員仮登録のご確認;
			}

			public String getDescription() throws Exception {
				StringBuilder sb = new StringBuilder();

				String message = "下記の内容をご確認の上、誤りが無ければ「仮登録実行」ボタンを押下してください。ご入力されたメールアドレスに本登録のご案内を送信します。";
				sb.append(Wbs1RecruitmentApplicationWCB.this.getHtmlBuilder().p(message, true));

				return sb.toString();
			}

			public String getFileds() throws Exception {
				StringBuilder sb = new StringBuilder();

				sb.append(Wbs1RecruitmentApplicationWCB.this.getHtmlBuilder().div(components.toString(), HtmlConstants.HtmlAlign.center, -1));

				return sb.toString();
			}

			public String getControls() throws Exception {
				StringBuilder sb = new StringBuilder();
				String href;
				String onclickAction;

				sb.append(Wbs1RecruitmentApplicationWCB.this.getHtmlBuilder().br());

				//仮登録実行
				href = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.submit);
				onclickAction = WbfJslUtil.submit2(getFormName(), href);
				String nextButton = XwebHtmlBuilder.getInstance().button_button(XsysWords.getInstance().仮登録実行, onclickAction);
				sb.append(nextButton);

				sb.append(Wbs1RecruitmentApplicationWCB.this.getHtmlBuilder().br());
				sb.append(Wbs1RecruitmentApplicationWCB.this.getHtmlBuilder().br());

				//キャンセル
				onclickAction = XwebUtil.onclickActionToBack(wcbArg);
				sb.append(XwebHtmlBuilder.getInstance().button_button(BsWords.getInstance().cancel, onclickAction));

				return sb.toString();
			}

		}
		FormData formData = new FormData();

		//フォームの作成
		WbxFormBuilder formBuilder = new WbxFormBuilder(getHtmlBuilder2());
		StringBuilder sb = new StringBuilder();
		sb.append(formBuilder.build(formData));
		sb = MdlCreator.getInstance().grid_cell(12, sb);
		sb = MdlCreator.getInstance().grid_portfolio(sb, true);

		String html = getBaseHtml(wcbArg);
		html = replace(wcbArg, formData.getTitle(), null, html);
		html = BsStringUtil.replace(html, WbxConstants.PlaceHolder.content.value, sb);

		//出力
		WbfwUtil.outputHtml(wcbArg, html.toString());
	}

	/**
	 * ユーザー仮登録の実行<br>
	 * @param wcbArg
	 * @throws Exception
	 */
	public void submit(WbsArgument wcbArg) throws Exception {
		//トークンチェック、入力情報の取得
		WbxTokenContext tokenContext = XwebUtil.getToken(wcbArg, WbxConstants.TokenType.submit);
		wcbArg.getRequestParameter();
		// The entity comes from the session where form2 stored it; the request parameters of this
		// call are not bound onto it.
		Wbs1RecruitmentApplication userRegistration = XwebUtil.getAttribute1(tokenContext.httpSession, Wbs1RecruitmentApplication.class);

		//入力チェック
		InnerValidator validator = new InnerValidator();
		// Validation uses InnerValidator, so only a password pattern mismatch gets the custom
		// message, and the result is kept in the session.
		tokenContext.validationResult = validator.validate(userRegistration);
		XwebUtil.saveValidationResult(tokenContext.httpSession, tokenContext.validationResult);

		//User存在チェック
		Wbs1Account account = null;
		try (DtsSession session = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), Wbs1RecruitmentApplicationWCB.this)) {

			account = (Wbs1Account) Wbs1AccountDAO.getInstance().getByLoginId(session, userRegistration.loginId);
			// A fully registered account (personId above 0) stops the flow at the error page; an
			// account with personId 0 is not rejected here.
			if (account != null && account.personId > 0) {
				BsLogUtil.debug("account.personId=" + account.personId);
				XwebUtil.forward(wcbArg, Wbs1ErrorWCB.Method.error);
				return;
			}

			//「User」を新規に登録
			account = new Wbs1Account();
			account.loginId = userRegistration.loginId;
			account.nickname = userRegistration.nickname;

			//本登録の一時ID

			Random random = new SecureRandom();
			// A 16-character code of digits and letters from a SecureRandom becomes the token
			// carried in the registration link.
			account.temporaryId = BsRandamUtil.createCode(random, BsRandamUtil.NUM_AND_ALPHABET, 16);

			//認証コード
			account.authenticationCode = BsRandamUtil.createCode(random, BsRandamUtil.NUM, 4);

			//仮登録日時
			account.addDatetime = BsTimeUtil.createCalendar();

			// Put and commit happen inside the try-with-resources, so the data session closes
			// right after the commit.
			Wbs1AccountDAO.getInstance().putEntity(session, account);
			session.commit();
		}

		//仮登録完了の通知
		String param1 = WbfwUtil.createParameter(WbxConstants.SessionAttributeKey.temporaryId, account.temporaryId);
		String linkUrl = XwebUtil.toAbsolutePath(wcbArg.getRequest(), Method.officialRegistration) + WbfwUtil.createUrlQuery(param1);

		StringBuilder subject = new StringBuilder();
		// The site's subject prefix goes first, then the fixed subject text.
		BsStringUtil.append(subject, wcbArg.getSiteContext().mailSubjectPrefix);
		subject.append("ユーザ仮登録完了のお知らせと本登録のお願い");

		String mailContent = "" //
				+ "ユーザ仮登録が完了しました。\n" //
				+ "\n" //
				+ "  次のURLをクリックして、本登録を行って下さい。\n" //
				+ "\n" //
				+ "   URL : " + linkUrl + "\n"
		//
		;

		// The account is already committed when mailing runs; on failure the error is logged,
		// attached to the loginId field, and the user is sent back to the form with the entity
		// re-saved.
		try {
			XwebMailHelper.getInstance().addMail(wcbArg.getSiteContext(), userRegistration.loginId, subject.toString(), mailContent);
		} catch (Exception e) {
			getLogger().error(e);
			tokenContext.validationResult.addFieldError("Wbs1RecruitmentApplication.loginId", XsysWords.getInstance().メールアドレスが正しくない様です);
			XwebUtil.setAttribute(wcbArg, userRegistration);
			XwebUtil.redirectForError(wcbArg, tokenContext.validationResult, Method.form.getPath());
			return;
		}

		//表示
		StringBuilder content = new StringBuilder();

		String msgTitle = "メールを送信しました。";
		String msgBody = ""//
				+ "ご登録頂いたアドレスにメールを送信しました。メールの内容をご確認し、本登録の完了をお願いします。";
		content.append(XwebUtil.simpleMessage(getHtmlBuilder(), msgTitle, msgBody));

		String html = getBaseHtml(wcbArg);
		html = replace(wcbArg, XsysWords.getInstance().会員仮登録, null, html);
		html = BsStringUtil.replace(html, WbxConstants.PlaceHolder.content.value, content);

		//出力
		WbfwUtil.outputHtml(wcbArg, html.toString());

		// The webmaster notice is sent after the page has been written to the response.
		XwebMailHelper.getInstance().addMailToWebMaster(wcbArg.getSiteContext(), "仮登録完了", "アドレス=" + userRegistration.loginId);
	}

	/**
	 *
	 * 本登録処理<br>
	 *
	 * @param wcbArg
	 * @throws Exception
	 */
	public void officialRegistration(WbsArgument wcbArg) throws Exception {

		//セッション取得（この段階では未ログイン）
		HttpSession httpSession = WbfwUtil.getSession(wcbArg, true, true);

		WbsRequestParameter requestParameter = wcbArg.getRequestParameter();

		//許可されているかどうかの判定
		String temporaryId = requestParameter.getAsString(WbxConstants.SessionAttributeKey.temporaryId.name());
		BsLogUtil.debug("temporaryId=" + temporaryId);

		// Stored so a later authenticationCodeSubmit in the same session knows which account to
		// complete.
		httpSession.setAttribute(ATRIB_temporaryId, temporaryId);

		//本登録処理
		Wbs1Account account = null;
		try (DtsSession session = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), Wbs1RecruitmentApplicationWCB.this)) {

			account = (Wbs1Account) Wbs1AccountDAO.getInstance().getByTemporaryId(session, temporaryId);
			BsLogUtil.debug("account=" + account);
			// An unknown ID or an already registered account throws before anything is written, so
			// no commit happens.
			if (account == null) {
				throw new Exception("該当のtemporaryId無し");
			}
			if (account.personId > 0) {
				throw new Exception("本登録済です。");
			}

			//Wbs1PersonBasic
			Wbs1PersonBasic personBasic = new Wbs1PersonBasic();
			// The person row is put first so that its id can be copied to the account; if it gets
			// id 57, personId becomes 57 and later checks of personId above 0 treat the account as
			// registered.
			Wbs1PersonBasicDAO.getInstance().putEntity(session, personBasic);
			account.personId = personBasic.id;
			//ユーザー本登録日時
			account.officialDatetime = BsTimeUtil.createCalendar();

			//権限
			account.authoritys = EtcEnumStrUtil.addValue(account.authoritys, Wbs1Constants.Authority.勤怠管理.code, false);

			Wbs1AccountDAO.getInstance().putEntity(session, account);
			session.commit();

			// Putting account and person into the session after the commit acts as the login for
			// this user.
			httpSession.setAttribute(WbxConstants.SessionAttributeKey.userAccount.name(), account);
			httpSession.setAttribute(WbxConstants.SessionAttributeKey.userPersonBasic.name(), personBasic);
		}

		//表示
		StringBuilder content = new StringBuilder();

		String contentTitle = "ユーザー本登録を完了しました。";
		String contentBody = "次のボタンをクリックし、マイページに進んで下さい。";
		content.append(XwebUtil.simpleMessage(getHtmlBuilder(), contentTitle, contentBody));

		String html = getBaseHtml(wcbArg);
		html = replace(wcbArg, XsysWords.getInstance().会員登録 + "完了", null, html);
		html = BsStringUtil.replace(html, WbxConstants.PlaceHolder.content.value, content);

		//出力
		WbfwUtil.outputHtml(wcbArg, html.toString());
	}

	/**
	 * Session attribute name written by officialRegistration and read by authenticationCodeSubmit;
	 * it is an instance field, not a constant.
	 */
	String ATRIB_temporaryId = "temporaryId";

	/**
	 * 認証コードによる本登録
	 */
	public void authenticationCodeSubmit(WbsArgument wcbArg) throws Exception {

		//セッション取得（この段階では未ログイン）
		HttpSession httpSession = WbfwUtil.getSession(wcbArg, false, true);

		WbsRequestParameter requestParameter = wcbArg.getRequestParameter();

		//入力された認証コードを連結
		StringBuilder inputValue = new StringBuilder();
		final int maxLength = 4;
		// Reads the four inputs named authenticationCode-1 to authenticationCode-4 and joins them,
		// so "1","2","3","4" become "1234"; a missing input appends the text "null" and then
		// cannot match.
		for (int i = 0; i < maxLength; i++) {
			String elemName = authenticationCodeTag + (i + 1);
			String value = requestParameter.getAsString(elemName);
			BsLogUtil.debug("elemName=" + elemName + " value=" + value);

			inputValue.append(value);
		}

		//許可されているかどうかの判定
		String temporaryId = (String) httpSession.getAttribute(ATRIB_temporaryId);
		BsLogUtil.debug("temporaryId=" + temporaryId);

		//本登録処理
		try (DtsSession session = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), Wbs1RecruitmentApplicationWCB.this)) {

			Wbs1Account account = null;
			account = (Wbs1Account) Wbs1AccountDAO.getInstance().getByTemporaryId(session, temporaryId);

			BsLogUtil.debug("account.authenticationCode=" + account.authenticationCode);
			// An account that already has a person record is not registered again.
			if (account.personId > 0) {
				throw new Exception("本登録済です。");
			}

			// Exact string comparison: stored "0427" matches only the input "0427", so "427" fails
			// and the user is redirected back to the code form.
			if (account.authenticationCode.equals(inputValue.toString())) {
				//Wbs1PersonBasic
				Wbs1PersonBasic personBasic = new Wbs1PersonBasic();
				// Registration here only creates the person record and sets personId before
				// committing.
				Wbs1PersonBasicDAO.getInstance().putEntity(session, personBasic);
				account.personId = personBasic.id;
				Wbs1AccountDAO.getInstance().putEntity(session, account);
				session.commit();

				httpSession.setAttribute(WbxConstants.SessionAttributeKey.userAccount.name(), account);
				httpSession.setAttribute(WbxConstants.SessionAttributeKey.userPersonBasic.name(), personBasic);

				// On success the user, now logged in through the session attributes, goes to My
				// Page.
				String href = XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1MyPageWCB.Method.myPage);
				wcbArg.getResponse().sendRedirect(href);
			}
			else {
				String href = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.authenticationCodeForm);
				wcbArg.getResponse().sendRedirect(href);
			}
		}
	}

	/**
	 * Name prefix of the four code input fields read above.
	 */
	String authenticationCodeTag = "authenticationCode-";

	@Override
	protected StringBuilder createBodyScript(WbsArgument wcbArg) throws Exception {
		// Adds an inline script that registers promiseTest1 with the window's load event.
		StringBuilder sb = new StringBuilder();
		sb.append(getHtmlBuilder().script(""
				+ "window.addEventListener('load', promiseTest1()" //
				+ ", false);"//
		));
		return sb;
	}

	/**
	 * Overrides only the pattern-mismatch message for the field named password; all other fields
	 * use the parent's message.
	 */
	class InnerValidator extends XsysValidator {
		@Override
		public String createPatternUnmatchMessage(Object entity, Field field, MmdField mmdField, Object fieldValue) throws Exception {
			if (field.getName().equals("password")) {
				return "条件に合致しません、。";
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
			// personId and password2 are left out of the confirmation table; other fields follow
			// the parent's rule.
			if (field.getName().equals("personId") || field.getName().equals("password2")) {
				return false;
			}
			return super.isEnabled(field, mmdField, arrayIndex);
		}

		@Override
		protected String toStringValue(Object entity, Field field, MmdField mmdField, int arrayIndex) throws Exception {
			// The password is shown in masked form via XwebUtil.toPasswordForDosp, so the
			// confirmation page does not display it as typed.
			if (field.getName().equals("password")) {
				String valueStr = super.toStringValue(entity, field, mmdField, arrayIndex);
				final String pwDisp = XwebUtil.toPasswordForDosp(valueStr);
				return pwDisp;
			}
			return super.toStringValue(entity, field, mmdField, arrayIndex);
		}
	}

}
