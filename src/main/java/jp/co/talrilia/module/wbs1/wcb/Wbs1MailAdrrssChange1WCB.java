/*
 * Lets the logged-in user enter a new email address, checks it, and mails a verification code to
 * it, then hands off to the second step. form and submit_L2 share state through the
 * WbxTokenContext. When validation or mail sending fails, submit_L2 stores the entered model and
 * result in the token's map and calls form in the same response. form then shows the request
 * values instead of an empty model. On success, the model with the generated key goes into the
 * token's map under passwordReset1, and the browser is redirected to Wbs1MailAdrrssChange2WCB's
 * form with the token in the query.
 */
package jp.co.talrilia.module.wbs1.wcb;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsRandamUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.html.common.HtmlBuilder;
import jp.co.talrilia.mmdx.MmdxValueMapper;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.wbfw.server.XwebMailHelper;
import jp.co.talrilia.module.wbs1.dao.Wbs1AccountDAO;
import jp.co.talrilia.module.wbs1.model.Wbs1Account;
import jp.co.talrilia.module.wbs1.model.Wbs1PasswordReset;
import jp.co.talrilia.module.xsys.common.XsysWords;
import jp.co.talrilia.module.xsys.validation.XsysValidator;
import jp.co.talrilia.module.xweb.common.WbsAbstractFormData;
import jp.co.talrilia.module.xweb.common.WbsFiledHtmlCreator;
import jp.co.talrilia.module.xweb.common.WbxConstants;
import jp.co.talrilia.module.xweb.common.WbxFormBuilder;
import jp.co.talrilia.module.xweb.common.WbxPath;
import jp.co.talrilia.module.xweb.common.WbxTokenContext;
import jp.co.talrilia.module.xweb.common.XwebHtmlBuilder;
import jp.co.talrilia.module.xweb.common.XwebIconManager;
import jp.co.talrilia.module.xweb.common.XwebUtil;
import jp.co.talrilia.web.javascript.WbfJslUtil;
import jp.co.talrilia.web.mdl.MdlCreator;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsRequestParameter;

/**
 * メールアドレス変更(1)<br>
 */
public class Wbs1MailAdrrssChange1WCB extends Wbs1AbstractDashboardWCB  {

	/**
	 * Each constant maps a handler method of this class, named by the constant, to a path that
	 * XwebUtil.createPath builds once when the enum is initialised.
	 */
	public static enum Method implements WbxPath {
		form("mailAdrrssChange1Form"),
		submit("mailAdrrssChange1Submit"),
		;
		private final String path;

		private Method(String path){
			this.path = XwebUtil.createPath(this, path);
		}

		public String getClassName() {
			return Wbs1MailAdrrssChange1WCB.class.getName();
		}

		public String getMethodName() {
			return this.name();
		}

		public String getPath() {
			return this.path;
		}

	}

	/**
	 * Reached on first display and also from submit_L2 after a failed validation or mail send. In
	 * the second case tokenContext.validationResult is already set.
	 */
	public void form(final WbsArgument wcbArg) throws Exception {
		// トークン取得
		WbxTokenContext tokenContext = XwebUtil.getToken(wcbArg, WbxConstants.TokenType.form);
		WbsRequestParameter request = wcbArg.getRequestParameter();

		Wbs1Account loginAccount = XwebUtil.getLoginAccount(wcbArg, false);

		Wbs1PasswordReset passwordReset = null;
		// No validation result means a first display, so an empty model is shown. Otherwise the
		// model that submit_L2 stored with putToMap is read back, so the user sees what they typed
		// along with the errors.
		if (tokenContext.validationResult == null) {
			passwordReset = new Wbs1PasswordReset();
		} else {
			// バリデーション結果がある場合はリクエストのの値を表示
			passwordReset = (Wbs1PasswordReset)XwebUtil.getMapValue(tokenContext.map, Wbs1PasswordReset.class);
		}

		// The field HTML is built once here, and FormData.getFileds only returns this string.
		InnerFiledHtmlCreator filedHtmlCreator = new InnerFiledHtmlCreator(getHtmlBuilder());
		String fileds = filedHtmlCreator.create(passwordReset, tokenContext.validationResult);

		// The local class captures wcbArg, tokenContext, loginAccount and fileds.
		// WbxFormBuilder.build calls its getters to assemble the form.
		class FormData extends WbsAbstractFormData{
			public String getIcon() throws Exception {
				return XwebIconManager.createTag(XwebIconManager.WebIcon.emailAddress);
			}
			public String getTitle() throws Exception {
				return XsysWords.getInstance().メールアドレス変更;
			}
			public String getDescription() throws Exception {
				StringBuilder sb = new StringBuilder();

				sb.append(Wbs1MailAdrrssChange1WCB.this.getHtmlBuilder().p(XsysWords.getInstance().新しいメールアドレスに認証番号を送信します, true));
				// Shows the logged-in account's loginId as the current address, which is the value
				// the new address will replace.
				String nowMailAddress = XsysWords.getInstance().現在のメールアドレス + " : " + loginAccount.loginId;
				sb.append(Wbs1MailAdrrssChange1WCB.this.getHtmlBuilder().p(nowMailAddress, true));
				return sb.toString();
			}
			public String getFileds() throws Exception {
				return fileds;
			}

			public String getControls() throws Exception{
				StringBuilder sb = new StringBuilder();

				// The send button submits the form to this class's submit path. Cancel goes to the
				// URL that XwebUtil.getPreUrl returns for this token.
				String href = XwebUtil.toRelativePath(wcbArg.getRequest() ,Wbs1MailAdrrssChange1WCB.Method.submit);
				String onClick = WbfJslUtil.submit2(this.getFormName(), href);
				sb.append(XwebHtmlBuilder.getInstance().button_button(XsysWords.getInstance().認証キーを送信, onClick) );

				// キャンセル

				onClick = WbfJslUtil.locationHref(XwebUtil.getPreUrl(wcbArg, tokenContext, null));
				sb.append(XwebHtmlBuilder.getInstance().button_button(BsWords.getInstance().cancel, onClick) );
				// The hidden token lets submit find the same token context and its map.
				sb.append(XwebUtil.createTokenHiddn(Wbs1MailAdrrssChange1WCB.this.getHtmlBuilder(), tokenContext) );

				return sb.toString();
			}
		};

		FormData formData = new FormData();

		// フォーム作成
		WbxFormBuilder formBuilder = new WbxFormBuilder(getHtmlBuilder2());

		StringBuilder sb = new StringBuilder();
		sb.append(formBuilder.build(formData));

		// Wraps the form in a 12-column grid cell and then a portfolio grid before placing it into
		// the base page.
		sb = MdlCreator.getInstance().grid_cell(12, sb);

		sb = MdlCreator.getInstance().grid_portfolio(sb, true);

		String html = getBaseHtml(wcbArg);

		html = replace(wcbArg, formData.getTitle() , null, html);

		// The page title is replaced first, then the content placeholder is replaced with the
		// wrapped form.
		html = BsStringUtil.replace(html, WbxConstants.PlaceHolder.content.value, sb );

		WbfwUtil.outputHtml(wcbArg, html.toString());

	}

	public void submit(WbsArgument wcbArg) throws Exception {

		// The site data-source session stays open for the whole of submit_L2, including the
		// validator's account lookup. try-with-resources closes it whether submit_L2 redisplays
		// the form, redirects or throws.
		try(DtsSession dtsSessionSite = XwebUtil.createDataSourceSession(wcbArg.getSiteContext() , this)){
			submit_L2(wcbArg, dtsSessionSite);
		}
	}

	protected void submit_L2(WbsArgument wcbArg , DtsSession dtsSessionSite ) throws Exception {

		// トークン取得
		WbxTokenContext tokenContext = XwebUtil.getToken(wcbArg, WbxConstants.TokenType.submit);
		WbsRequestParameter request = wcbArg.getRequestParameter();

		// A fresh model is filled from the request map. Only loginId is editable in the form, so
		// it is the value that matters.
		Wbs1PasswordReset passwordReset = new Wbs1PasswordReset();
		// リクエストをFormModelに転記
		MmdxValueMapper.getInstance().setFieldValue(request.map , passwordReset);

		// Validator作成
		InnerValidator validator = new InnerValidator();
		// Both fields must be set before validate, because the loginId check reads the current
		// account and queries through this session.
		validator.dtsSessionSite = dtsSessionSite;
		validator.account = XwebUtil.getLoginAccount(wcbArg, false);

		tokenContext.validationResult = validator.validate(passwordReset);
		// On any error the entered model is stored for redisplay and form renders the page. The
		// return skips code generation, mailing and the redirect.
		if (tokenContext.validationResult.hasError()) {
			XwebUtil.putToMap(tokenContext.map , passwordReset );
			XwebUtil.inputErrorPreprocessing(tokenContext, request, tokenContext.validationResult);
			this.form(wcbArg);
			return;
		}

		// 認証コードランダム生成
		passwordReset.certificationKey = BsRandamUtil.createCode(BsRandamUtil.NUM, 6);

		// メールでコード送付
		StringBuilder subject = new StringBuilder();
		// The subject is just the site's mailSubjectPrefix appended to an empty builder. With a
		// key of 123456, the body becomes "【認証コード】 123456".
		BsStringUtil.append(subject, wcbArg.getSiteContext().mailSubjectPrefix);

		final String content = "【認証コード】 " + passwordReset.certificationKey;

		try {
			// The mail goes to the new address in passwordReset.loginId. If addMail throws, the
			// exception is logged and turned into a loginId field error, which is shown through
			// the same redisplay path as a validation failure.
			XwebMailHelper.getInstance().addMail(wcbArg.getSiteContext(), passwordReset.loginId, subject.toString(), content);
		} catch (Exception ex) {
			this.getLogger().error(ex);
			tokenContext.validationResult.addFieldError("Wbs1PasswordReset.loginId", XsysWords.getInstance().メールアドレスが正しくない様です);
			XwebUtil.putToMap(tokenContext.map , passwordReset );
			XwebUtil.inputErrorPreprocessing(tokenContext, request, tokenContext.validationResult);
			this.form(wcbArg);
			return;
		}

		// 次画面用に入力内容セット
		tokenContext.map.put(WbxConstants.SessionAttributeKey.passwordReset1.name(), passwordReset);

		// 次画面に遷移
		String param1 = WbfwUtil.createParameter(WbxConstants.SessionAttributeKey.token, XwebUtil.createTokenString(tokenContext));

		String href = XwebUtil.toRelativePath(wcbArg.getRequest() ,Wbs1MailAdrrssChange2WCB.Method.form) + WbfwUtil.createUrlQuery(param1);

		wcbArg.getResponse().sendRedirect(href);

	}

	/**
	 * フォームのフィールドをHtml生成するクラス
	 */
	class InnerFiledHtmlCreator extends WbsFiledHtmlCreator {

		public InnerFiledHtmlCreator(HtmlBuilder htmlBuilder) {
			super(htmlBuilder);
		}

		/**
		 * Only the field named loginId can be edited. Every other field of the model is rendered
		 * disabled.
		 */
		@Override
		protected boolean isEnabled(Field field, MmdField mmdField, int rowIdx) throws Exception {
			// 新しいメールアドレスのみ入力可
			if (field.getName().equals("loginId")) {
				return true;
			}
			return false;
		}

		/**
		 * フィールドのラベル文字列を取得します。
		 * @param object オブジェクト
		 * @param field フィールド
		 * @param mmdField フィールドに紐づくモデル定義
		 * @return ラベル文字列
		 * @throws Exception 異常時Exception
		 */
		protected String getLabelText(Object object, Field field, MmdField mmdField, int rowIdx) throws Exception {
			// Labels loginId as the new email address. All other fields keep the base class label.
			if (field.getName().equals("loginId")) {
				return XsysWords.getInstance().新しいメールアドレス;
			} else {
				return super.getLabelText(object, field, mmdField, rowIdx);
			}
		}
	}

	/**
	 * フォームのValidator
	 */
	class InnerValidator extends XsysValidator {

		/**
		 * Both are assigned by submit_L2 before validate runs, and they are read only while
		 * checking loginId.
		 */
		DtsSession dtsSessionSite;
		Wbs1Account account;

		/**
		 * For loginId the checks run in order and stop at the first non-empty list: base
		 * validation, same as the current address, email format, then an existing account. Any
		 * other field returns null, so it gets no checks at all.
		 */
		@Override
		public List validate(Object object, Field field, MmdField mmdField, Object fieldValue) throws Exception {

			if (field.getName().equals("loginId")) {

				List msgList = super.validate(object, field, mmdField, fieldValue);
				if (!BsCollectionUtil.isEmpty(msgList)) {
					return msgList;
				}

				// 追加チェック

				msgList = new ArrayList<>();

				String emailAddressNew = BsStringUtil.toString(fieldValue);

				if (this.account.loginId.equals(emailAddressNew)) {
					msgList.add(XsysWords.getInstance().現在と同じメールアドレスです);
				}

				if (!BsCollectionUtil.isEmpty(msgList)) {
					return msgList;
				}

				XwebUtil.validateEmailAddress(emailAddressNew, msgList);

				if (!BsCollectionUtil.isEmpty(msgList)) {
					return msgList;
				}

				// Looks up an account by the new address through the site session. Any match makes
				// the address unusable.
				Wbs1Account accountWk = Wbs1AccountDAO.getInstance().getByLoginId(this.dtsSessionSite, emailAddressNew);
				if (accountWk != null) {
					msgList.add("利用できないメールアドレスです。");
				}

				return msgList;
			}

			return null;
		}
	}

}
