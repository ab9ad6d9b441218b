/*
 * Runs the first step of a password reset: form renders a page where only loginId can be edited,
 * and submit handles that page. submit copies request values into a Wbs1PasswordReset and checks
 * that loginId is a valid email of an existing account. It then creates a 6-character key, mails
 * it and stores the model in the token map. Finally it redirects to Wbs1PasswordReset2WCB's form
 * with the token. When validation fails, submit puts the model and the result in the token map and
 * calls form directly, and form reads them back.
 */
package jp.co.talrilia.module.wbs1.wcb;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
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
 * 【wbs1】パスワード再設定処理
 *
 */
public class Wbs1PasswordReset1WCB extends Wbs1AbstractWCB {

	/** methodマッピング */
	public enum Method implements WbxPath {
		/**
		 * getMethodName returns the constant's name, so each name must match a public method of
		 * this class; the string given is turned into the path by XwebUtil.createPath.
		 */
		form("passwordReset"),
		submit("passwordResetSubmit");


		private final String path;
		Method(String path) {
			this.path = XwebUtil.createPath(this, path);
		}

		@Override
		public String getClassName() {
			return Wbs1PasswordReset1WCB.class.getName();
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





	/**
	 * パスワード再設定-1
	 * @param wcbArg WcbArgument
	 * @throws Exception 例外
	 */
	public void form(final WbsArgument wcbArg) throws Exception {

		WbxTokenContext tokenContext = XwebUtil.getToken(wcbArg, WbxConstants.TokenType.form);

		wcbArg.getRequestParameter();

		Wbs1PasswordReset model = null;
		// A null validationResult means first display, so an empty model is used; otherwise this
		// is a redisplay from submit_L2, whose model was put into the map with putToMap.
		if(tokenContext.validationResult == null){
			// new
			model = new Wbs1PasswordReset();

		}else{
			// Redirect
			model = (Wbs1PasswordReset) XwebUtil.getMapValue(tokenContext.map,Wbs1PasswordReset.class);

		}// tokenContext



		WbsFiledHtmlCreator innerFiledHtmlCreator = new InnerFiledHtmlCreator(getHtmlBuilder());
		// The field HTML is built once here; getFileds only returns this captured local, and each
		// field's enabled state comes from InnerFiledHtmlCreator.isEnabled.
		final String fileds = innerFiledHtmlCreator.create(model, tokenContext.validationResult);

		// The form builder reads the icon, title, description, fields and controls from this local
		// class; the methods can reach wcbArg, tokenContext and the outer instance.
		class FormData extends WbsAbstractFormData {

			@Override
			public String getIcon() throws Exception {
				return XwebIconManager.createTag(XwebIconManager.WebIcon.userAccount);
			}

			@Override
			public String getTitle() throws Exception {
				return XsysWords.getInstance().パスワード再設定;
			}

			@Override
			public String getDescription() throws Exception {
				StringBuilder sb = new StringBuilder();
				{
					String html = Wbs1PasswordReset1WCB.this.getHtmlBuilder().p(XsysWords.getInstance().ご登録されているメールアドレスに認証キーを送信します,true);
					sb.append(html);
				}
				return sb.toString();
			}

			@Override
			public String getFileds() throws Exception {
				return fileds;
			}

			@Override
			public String getControls() throws Exception {
				StringBuilder sb = new StringBuilder();
				{
					// The next button submits the form to the path of Method.submit.
					String url = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.submit);
					String js = WbfJslUtil.submit2(getFormName(), url);
					String html = XwebHtmlBuilder.getInstance().button_button(
							BsWords.getInstance().next_arrow,
							js);
					sb.append(html);
				}

				// The cancel button goes to the previous URL that XwebUtil derives from the token
				// context.
				String js = WbfJslUtil.locationHref(XwebUtil.getPreUrl(wcbArg,tokenContext,null));
				String html = XwebHtmlBuilder.getInstance().button_button(BsWords.getInstance().cancel, js);
				sb.append(html);


				// The hidden token field lets submit_L2 get back this same token context and its
				// map.
				String html2 = XwebUtil.createTokenHiddn(Wbs1PasswordReset1WCB.this.getHtmlBuilder(), tokenContext);
				sb.append(html2);
				return sb.toString();
			}

		}// FormData

		FormData formDataModel = new FormData();

		WbxFormBuilder formBuilder = new WbxFormBuilder(getHtmlBuilder2());
		StringBuilder sb = new StringBuilder();
		{
			String html = formBuilder.build(formDataModel);
			sb.append(html);
		}
		// The form is wrapped first in a 12-column grid cell, then in a portfolio grid.
		sb = MdlCreator.getInstance().grid_cell(12, sb);
		sb = MdlCreator.getInstance().grid_portfolio(sb,true);

		String html = getBaseHtml(wcbArg);
		{
			// The title goes into the base page first, then the content placeholder is swapped for
			// the form markup.
			html = replace(wcbArg, formDataModel.getTitle(), null, html);
			html = BsStringUtil.replace(html, WbxConstants.PlaceHolder.content.value, sb);
		}// html

		WbfwUtil.outputHtml(wcbArg, html.toString());

	}// form()




	class InnerFiledHtmlCreator extends WbsFiledHtmlCreator {

		/**
		 * @param htmlBuilder HtmlBuilder
		 */
		public InnerFiledHtmlCreator(HtmlBuilder htmlBuilder) {
			super(htmlBuilder);
		}


		/**
		 * 入力可能な項目はloginIdのみ
		 */
		@Override
		protected boolean isEnabled(Field field, MmdField mmdField, int index) throws Exception {
			// Only the field named loginId is enabled; every other field is disabled, and index is
			// ignored.
			if(field.getName().equals("loginId")){
				return true;
			}
			return false;
		}

	}// InnerFiledHtmlCreator



	/**
	 * Submit
	 * @param wcbArg WcbArgument
	 * @throws Exception 例外
	 */
	public void submit(final WbsArgument wcbArg) throws Exception {
		// try-with-resources closes the session after submit_L2 returns or throws, including the
		// path where the form is shown again.
		try(DtsSession dtsSessionSite = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this)){
			submit_L2(wcbArg, dtsSessionSite);
		}
	}// submit()




	protected void submit_L2(final WbsArgument wcbArg, DtsSession dtsSessionSite) throws Exception {
		WbxTokenContext tokenContext = XwebUtil.getToken(wcbArg, WbxConstants.TokenType.submit);

		WbsRequestParameter reqParam = wcbArg.getRequestParameter();

		Wbs1PasswordReset model = new Wbs1PasswordReset();
		// The request parameter map is copied onto the model's fields, which gives validation its
		// loginId.
		MmdxValueMapper.getInstance().setFieldValue(reqParam.map, model);
		getLogger().debug("passwordReset.loginId="+model.loginId);
		InnerValidator validator = new InnerValidator();
		// The validator needs this session before validate is called, because its loginId check
		// looks up the account.
		validator.dtsSessionSite = dtsSessionSite;
		tokenContext.validationResult = validator.validate(model);
		// The result is stored even when there are no errors; it is then reused below when mail
		// sending fails.
		XwebUtil.putToMap(tokenContext.map, tokenContext.validationResult);
		// On an error the form is written in this same request, with no redirect, and form reads
		// the model from the map put here.
		if(tokenContext.validationResult.hasError()){
			XwebUtil.putToMap(tokenContext.map, model);

			XwebUtil.inputErrorPreprocessing(tokenContext, reqParam, tokenContext.validationResult);

			// 入力画面を再表示
			form(wcbArg);

			return;
		}// hasError

		// 認証キー生成
		model.certificationKey = BsRandamUtil.createCode(BsRandamUtil.NUM, 6);
		BsLogUtil.debug("certificationCode created");

		{ // Mail
			// タイトル
			StringBuilder subject = new StringBuilder();
			{
				// The subject is only the site's mail subject prefix.
				String part = wcbArg.getSiteContext().mailSubjectPrefix;
				BsStringUtil.append(subject, part);
			}
			String body = "【認証コード】 "+model.certificationKey;
			try{
				// loginId is used as the mail recipient; this is why the validator insists that it
				// is an email address.
				XwebMailHelper.getInstance().addMail(wcbArg.getSiteContext(), model.loginId, subject.toString(), body);

			}catch(Exception e){
				getLogger().error(e);
				// A mail failure is logged and reported as a loginId error, and the user is
				// redirected back to the form path instead of going on to step 2.
				tokenContext.validationResult.addFieldError("Wbs1PasswordReset.loginId", XsysWords.getInstance().メールアドレスが正しくない様です);
				XwebUtil.setAttribute(wcbArg, model);
				XwebUtil.redirectForError(wcbArg, tokenContext.validationResult, Method.form.getPath());
				return;
			}
		} // Mail



		// session attribute
		tokenContext.map.put(WbxConstants.SessionAttributeKey.passwordReset1.name(), model);

		{ // redirect
			// The redirect goes to step 2's form, with the token as a query parameter.
			String nameValuePair = WbfwUtil.createParameter(
					WbxConstants.SessionAttributeKey.token,
					XwebUtil.createTokenString(tokenContext));
			String prevUrl = XwebUtil.toRelativePath(wcbArg.getRequest(),
					Wbs1PasswordReset2WCB.Method.form);
			String url_formData = (prevUrl + WbfwUtil.createUrlQuery(nameValuePair));
			wcbArg.getResponse().sendRedirect(url_formData);
			return;

		}// redirect


	}// submit_L2()











	/**
	 * XsysValidator calls validate for each field; only loginId gets checks here, and any other
	 * field returns null.
	 */
	class InnerValidator extends XsysValidator {

		DtsSession dtsSessionSite;

		@Override
		protected List validate(Object obj, Field field, MmdField fieldAnnotation, Object value) throws Exception {
			if(field.getName().equals("loginId")){
				// The base annotation checks run first; if they report errors, those are returned
				// and the email and account checks are skipped.
				List errorList = super.validate(obj, field, fieldAnnotation, value);
				if(!BsCollectionUtil.isEmpty(errorList)){
					return errorList;
				}
				errorList = new ArrayList();

				String stringValue = BsStringUtil.toString(value);

				// メールアドレス
				XwebUtil.validateEmailAddress(stringValue, errorList);
				if(!BsCollectionUtil.isEmpty(errorList)){
					return errorList;
				}


				// 既存チェック
				{
					// Looks up the account by loginId through the site session; null adds the
					// unregistered-address error, and an empty list means the value passed.
					Wbs1Account account = (Wbs1Account) Wbs1AccountDAO.getInstance().getByLoginId(dtsSessionSite, stringValue);
					if(account == null){
						errorList.add(XsysWords.getInstance().ご登録の無いメールアドレスです);
					}
				}
				return errorList;

			}// loginId


			return null;
		}// validate();

	}
}
