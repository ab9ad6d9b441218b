/*
 * Runs the second step of a password reset. It renders a form for the certification key and the
 * new password entered twice, then checks the submitted values against the first step's object in
 * the token map and stores the hashed password. form reads the first-step Wbs1PasswordReset from
 * the token map under the passwordReset1 key. submit_L2 calls form again in the same request when
 * validation fails, and the values it stored in the map are shown again. On success submit_L2
 * updates the account, commits, puts the account in the HTTP session and redirects to the login
 * form. submit closes the data source session if it is non-null, whether or not submit_L2 throws.
 */
package jp.co.talrilia.module.wbs1.wcb;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.html.common.HtmlBuilder;
import jp.co.talrilia.mmdx.MmdxValueMapper;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.wbfw.common.WbsEncryptor;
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
 * パスワードリセット画面
 */
public class Wbs1PasswordReset2WCB extends Wbs1AbstractWCB {

	/** メソッド列挙型 */
	public static enum Method implements WbxPath {
		/** フォーム**/ 		form("passwordReset2")
		, 					submit("passwordReset2Submit")
		;

		/** パス */
		private final String path;

		/**
		 * コンストラクタ
		 *
		 * @param path パス
		 */
		private Method(String path) {
			// The full path comes from XwebUtil.createPath, given the constant and its short name;
			// the submit constant's path is the target the Next button posts to.
			this.path = XwebUtil.createPath(this, path);
		}

		/** {@inheritDoc} */
		@Override
		public String getClassName() {
			return Wbs1PasswordReset2WCB.class.getName();
		}
		/** {@inheritDoc} */
		@Override
		public String getMethodName() {
			return name();
		}
		/** {@inheritDoc} */
		@Override
		public String getPath() {
			return this.path;
		}
	}

	// =============================== メソッド ===============================

	/** 起動用フォームメソッド */
	public void form(WbsArgument wcbArg) throws Exception {

		// AccessTokenを取得
		final WbxTokenContext tokenContext = XwebUtil.getToken(wcbArg, WbxConstants.TokenType.form);

		final WbsRequestParameter requestParameter = wcbArg.getRequestParameter();
		// On first display nothing of this class has been put into the map, so this is null; after
		// a failed submit it holds the values the user entered.
		Wbs1PasswordReset passwordReset2 = (Wbs1PasswordReset) XwebUtil.getMapValue(tokenContext.map, Wbs1PasswordReset.class);
		if (passwordReset2 == null) { // 初回表示: 認証キーを送ったメールアドレスを表示する
			passwordReset2 = new Wbs1PasswordReset();
			// Precondition: the first step has stored its Wbs1PasswordReset under the
			// passwordReset1 key in the token map; only its loginId is carried into the new object
			// for display.
			passwordReset2.loginId = ((Wbs1PasswordReset) tokenContext.map.get(WbxConstants.SessionAttributeKey.passwordReset1.name())).loginId;
		}

		// 入力部分を生成する。
		final HtmlBuilder htmlBuilder = getHtmlBuilder();
		// The inner creator shows loginId disabled and marks it submit-disabled, so the address is
		// visible but is not posted back.
		final WbsFiledHtmlCreator filedHtmlCreator = new InnerFiledHtmlCreator(htmlBuilder);
		final String fileds = filedHtmlCreator.create(passwordReset2, tokenContext.validationResult);

		// 画面項目を生成する
		final WbsAbstractFormData formData = new WbsAbstractFormData() {
			public String getIcon() throws Exception {
				return XwebIconManager.createTag(XwebIconManager.WebIcon.userAccount);
			}
			public String getTitle() throws Exception {
				return XsysWords.getInstance().パスワード再設定;
			}
			public String getDescription() throws Exception {
				final StringBuilder sb = new StringBuilder();
				return sb.toString();
			}
			public String getFileds() throws Exception {
				return fileds;
			}
			public String getControls() throws Exception {

				final StringBuilder sb = new StringBuilder();

				// Submitボタン
				final String onclick = WbfJslUtil.submit2(getFormName(), Method.submit.path);
				final String nextButton = XwebHtmlBuilder.getInstance().button_button(BsWords.getInstance().next_arrow, onclick);
				sb.append(nextButton);

				// Token
				sb.append(XwebUtil.createTokenHiddn(Wbs1PasswordReset2WCB.this.getHtmlBuilder(), tokenContext));

				return sb.toString();
			}
		};

		// HTMLを生成する。
		final WbxFormBuilder formBuilder = new WbxFormBuilder(getHtmlBuilder2());
		StringBuilder sb = new StringBuilder();
		sb.append(formBuilder.build(formData));
		// The built form is first wrapped in a 12-column grid cell and then in a portfolio grid.
		sb = MdlCreator.getInstance().grid_cell(12, sb);
		sb = MdlCreator.getInstance().grid_portfolio(sb, true);

		// コンテンツを生成する。
		String html = getBaseHtml(wcbArg);
		// The title placeholder is replaced first; the form markup then goes into the content
		// placeholder.
		html = replace(wcbArg, formData.getTitle(), null, html);
		html = BsStringUtil.replace(html, WbxConstants.PlaceHolder.content.value, sb);

		// 出力。
		WbfwUtil.outputHtml(wcbArg, html.toString());
	}

	/** 修正画面提出用メソッド */
	public void submit(WbsArgument wcbArg) throws Exception {

		//DB接続を開始する。
		final DtsSession dtsSessionSite = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this);
		try {
			// The whole submit runs on this one session, and the finally block below closes it
			// whether submit_L2 returns, redirects or throws.
			this.submit_L2(wcbArg, dtsSessionSite);
		} finally {
			if (dtsSessionSite != null) {
				dtsSessionSite.close();
			}
		}
	}

	protected void submit_L2(WbsArgument wcbArg, DtsSession dtsSessionSite) throws Exception {

		// AccessTokenを取得
		final WbxTokenContext tokenContext = XwebUtil.getToken(wcbArg, WbxConstants.TokenType.submit);

		// パラメータを取得。
		final WbsRequestParameter requestParameter = wcbArg.getRequestParameter();

		// 入力値をDTOに設定
		Wbs1PasswordReset passwordReset2 = new Wbs1PasswordReset();
		passwordReset2 = new Wbs1PasswordReset();
		// Request parameters are copied onto the DTO's fields by name through MmdxValueMapper.
		MmdxValueMapper.getInstance().setFieldValue(requestParameter.map, passwordReset2);

		// バリデーション
		final InnerValidator validator = new InnerValidator();
		final Wbs1PasswordReset passwordReset1 = (Wbs1PasswordReset) tokenContext.map.get(WbxConstants.SessionAttributeKey.passwordReset1.name());
		validator.passwordReset1 = passwordReset1;
		validator.tokenMap = tokenContext.map;
		// loginId is not posted, because the form marks it submit-disabled. It is taken from the
		// first step before validation runs.
		passwordReset2.loginId = passwordReset1.loginId;	// フォームに出さないメールアドレスは1段階目のもの
		// The result is kept on the token context so that form can show the field errors when it
		// is called below.
		tokenContext.validationResult = validator.validate(passwordReset2);
		if (tokenContext.validationResult.hasError()) {
			// エラーの場合、フォームへ遷移。

			// 入力値を保持。
			// （フォームでget(Wbs1PasswordReset.class)で取得できるようにする。）
			XwebUtil.putToMap(tokenContext.map, passwordReset2);

			// エラー発生時の共通処理
			XwebUtil.inputErrorPreprocessing(tokenContext, requestParameter, tokenContext.validationResult);

			//フォームへ遷移
			this.form(wcbArg);
			return;
		}

		// アカウント情報
		final Wbs1AccountDAO accountDAO = Wbs1AccountDAO.getInstance();
		// The account is found by the first step's loginId, never by any value in this request.
		final Wbs1Account account = (Wbs1Account) accountDAO.getByLoginId(dtsSessionSite, passwordReset1.loginId);

		// 入力値をアカウント情報にコピー
		BsLogUtil.debug("パスワードリセット:" + passwordReset1.loginId);
		// Only newPassword1 is hashed; validation has already checked that newPassword2 matches
		// it.
		account.password = WbsEncryptor.getInstance().hashPassword(passwordReset2.newPassword1);

		// アカウント情報を更新
		accountDAO.putEntity(dtsSessionSite, account);

		//コミット
		dtsSessionSite.commit();

		// ログイン情報をセッションに格納。
		tokenContext.httpSession.setAttribute(WbxConstants.SessionAttributeKey.userAccount.name(), account);

		// ログイン画面へ遷移する。
		final String href = XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1LoginWCB.Method.form);
		// A redirect follows the successful post instead of rendering a page directly.
		wcbArg.getResponse().sendRedirect(href);
		return;
	}

	// =============================== インナークラス ===============================
	/** パスワード再設定リクエストにおける{@link WbsFiledHtmlCreator} */
	class InnerFiledHtmlCreator extends WbsFiledHtmlCreator {

		/**
		 * コンストラクタ
		 */
		public InnerFiledHtmlCreator(HtmlBuilder htmlBuilder) {
			super(htmlBuilder);
		}

		/** {@inheritDoc} */
		@Override
		protected boolean isEnabled(Field field, MmdField mmdField, int arrayIndex) throws Exception {
			// Only loginId is forced to disabled; every other field uses the base class rule.
			if (field.getName().equals("loginId")) {
				return false;
			}
			return super.isEnabled(field, mmdField, arrayIndex);
		}

		/** {@inheritDoc} */
		@Override
		protected boolean isSubmitDisabled(Object entity, Field field, MmdField mmdField, int arrayIndex) throws Exception {
			// Marking loginId submit-disabled keeps it out of the post; submit_L2 restores it from
			// the first step.
			if (field.getName().equals("loginId")) {
				return true;
			}
			return super.isSubmitDisabled(entity, field, mmdField, arrayIndex);
		}
	}

	/** バリデータ */
	class InnerValidator extends XsysValidator {

		// =============================== フィールド ===============================

		/** 1段階目の入力値 */
		Wbs1PasswordReset passwordReset1;

		/** トークンのマップ（認証キーの誤り回数を保持する） */
		Map<String, Object> tokenMap;

		// =============================== メソッド ===============================

		/** {@inheritDoc} */
		@Override
		protected List validate(Object entity, Field field, MmdField mmdField, Object fieldValue) throws Exception {

			// An empty key goes to the base rules for the required check. A non-empty key is
			// compared with the key stored by the first step.
			if (field.getName().equals("certificationKey")) {
				final Wbs1PasswordReset passwordReset2 = (Wbs1PasswordReset) entity;
				if (BsStringUtil.isEmpty(passwordReset2.certificationKey)) {
					// 空文字のときは、通常のバリデーション（必須チェック）
					return super.validate(entity, field, mmdField, fieldValue);
				}
				// カスタムチェック
				else if (!BsStringUtil.equals(this.passwordReset1.certificationKey, passwordReset2.certificationKey)) {
					// 認証キーが異なる場合、エラー（5回誤ると、この認証キーは以後使用できない）
					final int failures = (Integer) this.tokenMap.getOrDefault("certificationKeyFailures", 0) + 1;
					// The count lives in the token map, so it survives across submits. It starts
					// at 0 and the first mismatch stores 1. On the fifth mismatch the count
					// reaches 5 and the expected key on the shared first-step object is set to
					// null.
					this.tokenMap.put("certificationKeyFailures", failures);
					if (failures >= 5) {
						this.passwordReset1.certificationKey = null;
					}
					final List msgList = new ArrayList();
					// Only the mismatch message is returned; the base rules are not run for a
					// wrong key.
					msgList.add(XsysWords.getInstance().認証キーが正しくありません);
					return msgList;
				}
			}

			else if (field.getName().equals("newPassword2")) {
				// The confirmation field is checked the same way: an empty value goes to the base
				// required check, and a non-empty value must equal newPassword1.
				final Wbs1PasswordReset passwordReset2 = (Wbs1PasswordReset) entity;
				if (BsStringUtil.isEmpty(passwordReset2.newPassword2)) {
					// 空文字のときは、通常のバリデーション（必須チェック）
					return super.validate(entity, field, mmdField, fieldValue);
				}
				// カスタムチェック
				else if (!BsStringUtil.equals(passwordReset2.newPassword1, passwordReset2.newPassword2)) {
					// パスワードが異なる場合、エラー
					final List msgList = new ArrayList();
					msgList.add(XsysWords.getInstance().パスワード確認が異なります);
					return msgList;
				}
			}

			// 一般的なバリデーションを行う。
			return super.validate(entity, field, mmdField, fieldValue);

		}
	}
}
