/*
 * Shows a password-change form and handles its submission, with a token context carrying state
 * between the two steps. form starts from an empty model on first display, or restores the model
 * stored in the token map when validation has already run, and renders the fields with any errors.
 * submit opens a data source session and hands off to submit_L2, which maps request parameters
 * onto the model and validates them. On error it stores the model and calls form again; otherwise
 * it hashes the new password, saves the logged-in person's account, commits, refreshes the
 * session's account attribute, removes the token and renders a completion card.
 */
package jp.co.talrilia.module.wbs1.wcb;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.html.common.HtmlConstants;
import jp.co.talrilia.mmdx.MmdxValueMapper;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.wbfw.common.WbsEncryptor;
import jp.co.talrilia.module.wbs1.dao.Wbs1AccountDAO;
import jp.co.talrilia.module.wbs1.model.Wbs1Account;
import jp.co.talrilia.module.wbs1.model.Wbs1PasswordChange;
import jp.co.talrilia.module.wbs1.model.Wbs1PersonBasic;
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
 * 【wbs1】パスワード変更画面
 * DashboardWCBを継承します。
 *
 */
public class Wbs1PasswordChangeWCB extends Wbs1AbstractDashboardWCB {

	/** methodマッピング */
	public enum Method implements WbxPath {
		form("passwordChangeForm"),
		submit("passwordChangeSubmit");

		private final String path;
		Method(String path) {
			// The path is built from this constant plus the given string; getMethodName returns
			// the constant name, which matches the handler methods form and submit.
			this.path = XwebUtil.createPath(this, path);
		}

		@Override
		public String getClassName() {
			return Wbs1PasswordChangeWCB.class.getName();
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
	 * パスワード変更
	 * @param wcbArg WcbArgument
	 * @throws Exception 例外
	 */
	public void form(final WbsArgument wcbArg) throws Exception {

		WbxTokenContext tokenContext = XwebUtil.getToken(wcbArg, WbxConstants.TokenType.form);

		wcbArg.getRequestParameter();

		Wbs1PasswordChange model = null;
		// A null validation result means a fresh display; a non-null one means submit_L2 rejected
		// the input and left the entered model in the token map.
		if(tokenContext.validationResult == null){
			// new
			model = new Wbs1PasswordChange();

		}else{
			// Redirect
			model = (Wbs1PasswordChange) XwebUtil.getMapValue(tokenContext.map,Wbs1PasswordChange.class);

		}// tokenContext

		WbsFiledHtmlCreator innerFiledHtmlCreator = new WbsFiledHtmlCreator(getHtmlBuilder());
		// The field HTML is computed once here and captured by the local FormData class, so
		// getFileds returns the same string on every call.
		final String fileds = innerFiledHtmlCreator.create(model, tokenContext.validationResult);

		class FormData extends WbsAbstractFormData {

			@Override
			public String getIcon() throws Exception {
				return XwebIconManager.createTag(XwebIconManager.WebIcon.userAccount);
			}

			@Override
			public String getTitle() throws Exception {
				return XsysWords.getInstance().パスワード変更;
			}

			@Override
			public String getDescription() throws Exception {
				return null;
			}

			@Override
			public String getFileds() throws Exception {
				return fileds;
			}

			@Override
			public String getControls() throws Exception {
				StringBuilder sb = new StringBuilder();
				// The Save button posts the form to the submit handler's path, relative to the
				// current request.
				String url = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.submit);
				String js = WbfJslUtil.submit2(getFormName(), url);
				String html = XwebHtmlBuilder.getInstance().button_button(
						BsWords.getInstance().save,
						js);
				sb.append(html);

				// The Cancel button navigates to the previous URL that XwebUtil derives from the
				// token context.
				js = WbfJslUtil.locationHref(XwebUtil.getPreUrl(wcbArg,tokenContext,null));
				html = XwebHtmlBuilder.getInstance().button_button(BsWords.getInstance().cancel, js);
				sb.append(html);


				// The token context is written into the form as hidden input alongside the
				// buttons.
				String html2 = XwebUtil.createTokenHiddn(Wbs1PasswordChangeWCB.this.getHtmlBuilder(), tokenContext);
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
		// The form is wrapped in a 12-column grid cell, then in the portfolio grid, before it is
		// placed in the page.
		sb = MdlCreator.getInstance().grid_cell(12, sb);
		sb = MdlCreator.getInstance().grid_portfolio(sb,true);

		String html = getBaseHtml(wcbArg);
		{
			// Title placeholders are filled first; the content placeholder is then replaced with
			// the grid-wrapped form.
			html = replace(wcbArg, formDataModel.getTitle(), null, html);
			html = BsStringUtil.replace(html, WbxConstants.PlaceHolder.content.value, sb);
		}// html

		WbfwUtil.outputHtml(wcbArg, html.toString());

	}// form()




	/**
	 * Submit
	 * @param wcbArg WcbArgument
	 * @throws Exception 例外
	 */
	public void submit(final WbsArgument wcbArg) throws Exception {
		// Try-with-resources closes the session whenever submit_L2 returns or throws, including on
		// the validation-error path that re-renders the form.
		try(DtsSession dtsSessionSite = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this)){
			submit_L2(wcbArg, dtsSessionSite);
		}
	}// submit()




	protected void submit_L2(final WbsArgument wcbArg, DtsSession dtsSessionSite) throws Exception {
		WbxTokenContext tokenContext = XwebUtil.getToken(wcbArg, WbxConstants.TokenType.submit);

		WbsRequestParameter reqParam = wcbArg.getRequestParameter();

		Wbs1PasswordChange model = new Wbs1PasswordChange();
		MmdxValueMapper.getInstance().setFieldValue(reqParam.map, model);
		XsysValidator validator = XsysValidator.getInstance();
		// The result is kept on the token context, and the re-entry check below adds to the same
		// result, so hasError reflects both checks.
		tokenContext.validationResult = validator.validate(model);
		// パスワードの再入力確認
		XwebUtil.validatePpassword(tokenContext.validationResult,
									model.newPassword1,
									model.newPassword2);
		if(tokenContext.validationResult.hasError()){

			// The entered model is stored in the token map so form can read it back through
			// getMapValue and refill the fields.
			XwebUtil.putToMap(tokenContext.map, model);

			XwebUtil.inputErrorPreprocessing(tokenContext, reqParam, tokenContext.validationResult);

			// 入力画面を再表示
			form(wcbArg);

			return;
		}// hasError

		// The logged-in person comes from the HTTP session, and its id selects the account to
		// update.
		Wbs1PersonBasic userPersonBasic = (Wbs1PersonBasic) XwebUtil.getAttribute1(tokenContext.httpSession, WbxConstants.SessionAttributeKey.userPersonBasic);

		Wbs1AccountDAO accountDAO = Wbs1AccountDAO.getInstance();
		Wbs1Account account = (Wbs1Account) accountDAO.getByPersonId(dtsSessionSite, userPersonBasic.id);

		// パスワードの変更
		account.password = WbsEncryptor.getInstance().hashPassword(model.newPassword1);
		// Only the hash of newPassword1 is assigned; the save becomes durable only with the commit
		// that follows, and the session account is replaced only after that commit.
		accountDAO.putEntity(dtsSessionSite, account);
		// コミット
		dtsSessionSite.commit();
		// セッション情報更新
		tokenContext.httpSession.setAttribute(WbxConstants.SessionAttributeKey.userAccount.name(), account);

		// トークンを削除
		XwebUtil.removeTokenContext(wcbArg, tokenContext);

		// 完了画面へ遷移
		StringBuilder cardHtml = new StringBuilder();
		{
			// 完了メッセージ
			{
				String html = MdlCreator.getInstance().card_supporting_text(
						XsysWords.getInstance().パスワードの変更が完了しました);
				cardHtml.append(html);
			}
			// リンク
			StringBuilder sb = new StringBuilder();
			{
			// The completion card offers a centered link to the my page handler.
			String url = XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1MyPageWCB.Method.myPage);
			String html = MdlCreator.getInstance().navigationLink(
					url,
					false,
					"MyPageに移動",
					XwebIconManager.createTag(XwebIconManager.WebIcon.myPage)).toString();
			sb.append(html);
			}
			{
				String html = getHtmlBuilder().div(sb.toString(), HtmlConstants.HtmlAlign.center,-1).toString();
				cardHtml.append(html);
			}


			// The message and link are wrapped in a single card fixed at 500px wide.
			cardHtml = MdlCreator.getInstance().div_card(cardHtml, "500px");
		}

		StringBuilder sb = MdlCreator.getInstance().grid_portfolio(cardHtml,true);

		String html = getBaseHtml(wcbArg);
		{
			// No FormData exists on this path, so the title is taken straight from the word
			// resource.
			html = replace(wcbArg, XsysWords.getInstance().パスワード変更, null, html);
			html = BsStringUtil.replace(html, WbxConstants.PlaceHolder.content.value, sb);
		}// html
		WbfwUtil.outputHtml(wcbArg, html.toString());

	}// submit_L2()


}
