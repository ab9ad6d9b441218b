/*
 * Second step of the address change. The user enters the code mailed in step one, and it is
 * checked against the key stored under passwordReset1 in the token's map. On success, the account
 * row stored under the old address is deleted and written again under the new loginId. The
 * transaction is committed, PersonManager's crear is called for the person, and the updated
 * account is put in the HTTP session. The token context is then removed and a completion card with
 * a MyPage link is rendered. Failed checks redisplay the form through form, with the entered
 * values kept in the token's map.
 */
package jp.co.talrilia.module.wbs1.wcb;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.html.common.HtmlBuilder;
import jp.co.talrilia.html.common.HtmlConstants;
import jp.co.talrilia.mmdx.MmdxValueMapper;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.wbs1.dao.Wbs1AccountDAO;
import jp.co.talrilia.module.wbs1.model.Wbs1Account;
import jp.co.talrilia.module.wbs1.model.Wbs1PasswordReset;
import jp.co.talrilia.module.wbs1.server.PersonManager;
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
 * メールアドレス変更(2)<br>
 */
public class Wbs1MailAdrrssChange2WCB extends Wbs1AbstractDashboardWCB  {

	/**
	 * Same path mapping as in step one. The Next button uses Method.submit.getPath() directly.
	 */
	public static enum Method implements WbxPath {
		form("mailAdrrssChange2Form"),
		submit("mailAdrrssChange2Submit"),
		;
		private final String path;

		private Method(String path){
			this.path = XwebUtil.createPath(this, path);
		}

		public String getClassName() {
			return Wbs1MailAdrrssChange2WCB.class.getName();
		}

		public String getMethodName() {
			return this.name();
		}

		public String getPath() {
			return this.path;
		}

	}

	/**
	 * Reached by the redirect from step one, with the token in the query, and from submit after a
	 * failed check.
	 */
	public void form(final WbsArgument wcbArg) throws Exception {
		// トークン取得
		WbxTokenContext tokenContext = XwebUtil.getToken(wcbArg, WbxConstants.TokenType.form);
		WbsRequestParameter request = wcbArg.getRequestParameter();

		// A model stored by a failed submit is redisplayed as it was typed. On first display, a
		// new model carries only the new address taken from the passwordReset1 entry, so that
		// entry must be present in the map.
		Wbs1PasswordReset passwordReset = (Wbs1PasswordReset)XwebUtil.getMapValue(tokenContext.map, Wbs1PasswordReset.class);
		if (passwordReset == null) { // 初回表示: 認証キーを送った新しいメールアドレスを表示する
			passwordReset = new Wbs1PasswordReset();
			passwordReset.loginId = ((Wbs1PasswordReset) tokenContext.map.get(WbxConstants.SessionAttributeKey.passwordReset1.name())).loginId;
		}

		InnerFiledHtmlCreator filedHtmlCreator = new InnerFiledHtmlCreator(getHtmlBuilder());
		final String components = filedHtmlCreator.create(passwordReset, tokenContext.validationResult).toString();

		class FormData extends WbsAbstractFormData{
			public String getIcon() throws Exception {
				return XwebIconManager.createTag(XwebIconManager.WebIcon.emailAddress);
			}
			public String getTitle() throws Exception {
				return XsysWords.getInstance().メールアドレス変更;
			}
			public String getDescription() throws Exception {
				StringBuilder sb = new StringBuilder();

				sb.append(Wbs1MailAdrrssChange2WCB.this.getHtmlBuilder().p(XsysWords.getInstance().新しいメールアドレスに送信された認証番号を入力してください, true));

				return sb.toString();
			}
			public String getFileds() throws Exception {
				return components;
			}
			public String getControls() throws Exception{
				StringBuilder sb = new StringBuilder();

				// 次へ
				{
					// Unlike step one, this form has no cancel button, only Next plus the hidden
					// token.
					final String onclickAction = WbfJslUtil.submit2(this.getFormName(), Method.submit.getPath());
					sb.append(XwebHtmlBuilder.getInstance().button_button(BsWords.getInstance().next_arrow, onclickAction) );
				}
				sb.append(XwebUtil.createTokenHiddn(Wbs1MailAdrrssChange2WCB.this.getHtmlBuilder(), tokenContext));

				return sb.toString();
			}
		};

		FormData formData = new FormData();

		// フォーム作成
		WbxFormBuilder formBuilder = new WbxFormBuilder(getHtmlBuilder2());

		StringBuilder sb = new StringBuilder();
		sb.append(formBuilder.build(formData));

		sb = MdlCreator.getInstance().grid_cell(12, sb);

		sb = MdlCreator.getInstance().grid_portfolio(sb, true);

		String html = getBaseHtml(wcbArg);

		html = replace(wcbArg, formData.getTitle() , null, html);

		html = BsStringUtil.replace(html, WbxConstants.PlaceHolder.content.value, sb );

		WbfwUtil.outputHtml(wcbArg, html.toString());

	}

	public void submit(WbsArgument wcbArg) throws Exception {

		// トークン取得
		WbxTokenContext tokenContext = XwebUtil.getToken(wcbArg, WbxConstants.TokenType.submit);
		WbsRequestParameter request = wcbArg.getRequestParameter();

		// Only certificationKey is editable, so the key is the request value being checked.
		Wbs1PasswordReset passwordReset2 = new Wbs1PasswordReset();

		// リクエストをFormModelに転記
		MmdxValueMapper.getInstance().setFieldValue(request.map , passwordReset2);

		// Validator作成
		InnerValidator validator = new InnerValidator();
		// The step-one entry supplies both the expected key and the new address. It is set on the
		// validator before validate runs and is used again below for the update.
		Wbs1PasswordReset passwordReset1 = (Wbs1PasswordReset)tokenContext.map.get(WbxConstants.SessionAttributeKey.passwordReset1.name());
		validator.passwordReset1 = passwordReset1;

		tokenContext.validationResult = validator.validate(passwordReset2);
		// On error the account is left unchanged and the form is redisplayed with the entered
		// values. No data-source session has been opened yet.
		if (tokenContext.validationResult.hasError()) {
			XwebUtil.putToMap(tokenContext.map , passwordReset2 );
			XwebUtil.inputErrorPreprocessing(tokenContext, request, tokenContext.validationResult);
			this.form(wcbArg);
			return;
		}

		try(DtsSession dtsSession = XwebUtil.createDataSourceSession(wcbArg.getSiteContext() , this)){

			// 変更前のメールアドレスでアカウントを取得
			Wbs1Account loginAccount = XwebUtil.getLoginAccount(wcbArg, false);
			// The account is reloaded by the logged-in account's loginId, which is still the old
			// address, so the entity written back is the stored row.
			Wbs1Account account = Wbs1AccountDAO.getInstance().getByLoginId(dtsSession, loginAccount.loginId);

			BsLogUtil.debug("メールアドレス変更:" + account.loginId + "->" + passwordReset1.loginId);

			// The delete runs while loginId still holds the old address. putEntity then stores the
			// same entity under the new address.
			Wbs1AccountDAO.getInstance().deleteEntity(dtsSession, account);	// キーはメールアドレス: 旧アドレスの行を消す
			account.loginId = passwordReset1.loginId;

			Wbs1AccountDAO.getInstance().putEntity(dtsSession, account);

			// PersonManager and the HTTP session are updated only after the commit succeeds. The
			// session's userAccount then carries the new loginId.
			dtsSession.commit();
			PersonManager.getInstance(wcbArg.getSiteContext().getDataSourceName()).crear(account.personId);

			// 成功したら新しいメールアドレスでログインしなおし
			tokenContext.httpSession.setAttribute(WbxConstants.SessionAttributeKey.userAccount.name(), account);
		}

		// The token context is removed only after the update finishes. Failing paths return
		// earlier and keep it for the redisplayed form.
		XwebUtil.removeTokenContext(wcbArg, tokenContext);



		// The completion page is a supporting-text message plus a centred MyPage link, placed in a
		// 500px card inside a portfolio grid.
		StringBuilder sb = new StringBuilder();
		sb.append(MdlCreator.getInstance().card_supporting_text(XsysWords.getInstance().メールアドレスの変更が完了しました));


		// MyPageへのリンク
		{
			StringBuilder buttons = new StringBuilder();
			buttons.append(MdlCreator.getInstance().navigationLink(Wbs1MyPageWCB.Method.myPage.getPath(), false, "MyPageに移動", XwebIconManager.createTag(XwebIconManager.WebIcon.myPage)) );

			sb.append(getHtmlBuilder().div(buttons.toString(), HtmlConstants.HtmlAlign.center, -1));
		}
		sb = MdlCreator.getInstance().div_card(sb, "500px");
		sb = MdlCreator.getInstance().grid_portfolio(sb, true);

		String html = getBaseHtml(wcbArg);

		html = replace(wcbArg, XsysWords.getInstance().メールアドレス変更 , null, html);

		html = BsStringUtil.replace(html, WbxConstants.PlaceHolder.content.value, sb );

		WbfwUtil.outputHtml(wcbArg, html.toString());
	}

	/**
	 * 認証キー入力フォームのバリデータ
	 */
	class InnerValidator extends XsysValidator {

		/**
		 * Set by submit from the token map before validate runs.
		 */
		Wbs1PasswordReset passwordReset1;

		public InnerValidator() {}

		@Override
		protected List validate(Object object, Field field, MmdField mmdField, Object fieldValue) throws Exception {

			BsLogUtil.debug("validate:" + "field.getName()=" + field.getName());

			// An empty key falls through to base validation. A non-empty key is compared with the
			// step-one key, so a stored 123456 and an input of 123465 produce the incorrect-key
			// message. Every other field returns null.
			if (field.getName().equals("certificationKey")) {

				Wbs1PasswordReset passwordReset2 = (Wbs1PasswordReset)object;

				// 未入力チェック
				if (BsStringUtil.isEmpty(passwordReset2.certificationKey)) {
					return super.validate(object, field, mmdField, fieldValue);
				}

				// 認証コードチェック
				if (!BsStringUtil.equals(this.passwordReset1.certificationKey, passwordReset2.certificationKey)) {
					List msgList = new ArrayList();
					msgList.add(XsysWords.getInstance().認証キーが正しくありません);
					BsLogUtil.debug("msgList=" + msgList);
					return msgList;
				}

				// Null means this field has no errors.
				return null;

			} else {
				return null;
			}
		}
	}

	/**
	 * フォームのフィールドをHtml生成するクラス<br>
	 */
	class InnerFiledHtmlCreator extends WbsFiledHtmlCreator {

		public InnerFiledHtmlCreator(HtmlBuilder htmlBuilder) {
			super(htmlBuilder);
		}

		/**
		 * Only certificationKey can be edited. The new address from step one is shown disabled.
		 */
		@Override
		protected boolean isEnabled(Field field, MmdField mmdField, int rowIdx) throws Exception {
			// 認証キーのみ入力可
			if (field.getName().equals("certificationKey")) {
				return true;
			}
			return false;
		}
	}

}
