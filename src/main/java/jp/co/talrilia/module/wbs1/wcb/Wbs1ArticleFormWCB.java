/*
 * Serves a page for creating and updating an article, using HTTP session attributes to carry input
 * and validation results between two requests. The form endpoint renders the edit page, and
 * form_L2 builds the form HTML from a session-held article, a stored article or a blank one. The
 * submit endpoint copies request values into a new article and validates it. On failure it stores
 * the article and the result in the session and redirects back to the form. On success it clears
 * those attributes, saves and commits the article, then redirects to the article list for the
 * article category.
 */
package jp.co.talrilia.module.wbs1.wcb;

import javax.servlet.http.HttpSession;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.util.BsMessageCreator;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.html.common.HtmlConstants;
import jp.co.talrilia.mmdx.MmdxValueMapper;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.wbs1.common.Wbs1Constants;
import jp.co.talrilia.module.wbs1.dao.Wbs1ArticleDAO;
import jp.co.talrilia.module.wbs1.model.Wbs1Article;
import jp.co.talrilia.module.xsys.common.XsysWords;
import jp.co.talrilia.module.xsys.validation.XsysValidationResult;
import jp.co.talrilia.module.xsys.validation.XsysValidator;
import jp.co.talrilia.module.xweb.common.HtmlUtil2;
import jp.co.talrilia.module.xweb.common.WbsFiledHtmlCreator;
import jp.co.talrilia.module.xweb.common.WbxConstants;
import jp.co.talrilia.module.xweb.common.WbxPath;
import jp.co.talrilia.module.xweb.common.XwebHtmlBuilder;
import jp.co.talrilia.module.xweb.common.XwebUtil;
import jp.co.talrilia.web.javascript.WbfJslUtil;
import jp.co.talrilia.web.mdl.MdlCreator;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsRequestParameter;

/**
 * 記事を作成・更新するクラス.
 *
 */
public class Wbs1ArticleFormWCB extends Wbs1AbstractWCB {

	/**
	 * エンドポイントメソッド.
	 */
	public enum Method implements WbxPath {
		/**
		 * Each constant's name is what getMethodName reports, and its suffix is given to
		 * XwebUtil.createPath along with the constant itself.
		 */
		form("articleForm"), // TODO メソッド名の再命名
		submit("articleSubmit"), // TODO メソッド名の再命名
		;

		private final String path;

		Method(String suffix) {
			// The path is built once per constant when the enum is initialised, and getPath only
			// returns this cached value.
			this.path = XwebUtil.createPath(this, suffix);
		}

		@Override
		public String getClassName() {
			return Wbs1ArticleFormWCB.class.getName();
		}

		@Override
		public String getMethodName() {
			return this.name();
		}

		@Override
		public String getPath() {
			return this.path;
		}
	}

	/**
	 * bodyタグに追加するscript.
	 */
	@Override
	protected StringBuilder createBodyScript(WbsArgument wcbArg) throws Exception {
		StringBuilder body = new StringBuilder();
		// The body script carries the dialog script from the same MdlCreator that builds the
		// delete confirmation dialog in form_L2.
		body.append(MdlCreator.getInstance().getDialogScript());
		return body;
	}

	/**
	 * 記事を作成・更新するフォームを返す.
	 *
	 * @param wcbArg
	 * @throws Exception
	 */
	public void form(WbsArgument wcbArg) throws Exception {
		// The session is closed by try-with-resources after the response is written, and form_L2
		// only uses it to load a stored article.
		try (DtsSession dtsSession = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this);) {
			// ページ部分を作成
			StringBuilder content = form_L2(wcbArg, dtsSession);

			// レイアウトを適用
			String s = getBaseHtml(wcbArg);
			s = replace(wcbArg, "記事編集", null, s);
			// The form HTML goes into the content placeholder after the layout has had its title
			// replaced.
			s = BsStringUtil.replace(s, WbxConstants.PlaceHolder.content.value, content);

			// HTMLレスポンスを作成
			WbfwUtil.outputHtml(wcbArg, s.toString());
		}
	}

	/**
	 * 記事を作成・更新するフォーム のHTMLを作成する.
	 *
	 * @param wcbArg
	 * @param dtsSession
	 * @return 記事を作成・更新するフォーム のHTML
	 * @throws Exception
	 */
	protected StringBuilder form_L2(WbsArgument wcbArg, DtsSession dtsSession) throws Exception {
		HttpSession httpSession = WbfwUtil.getSession(wcbArg, false, true);
		WbsRequestParameter param = wcbArg.getRequestParameter();
		// This is null unless an earlier submit stored a result under this key, and it is passed
		// to the field creator either way.
		XsysValidationResult validationResult = (XsysValidationResult) httpSession.getAttribute(this.getValidationKey());
		// TODO ローカルセッションを使うべき
		Wbs1Article article = XwebUtil.getAttribute1(httpSession, Wbs1Article.class);

		// A session-held article wins over the request id, so after a failed submit the user's
		// input is shown again instead of the stored row.
		if (article == null) {
			String id = param.getAsString(WbxConstants.SessionAttributeKey.dataId.name());

			// A missing or empty dataId gives a blank article; otherwise the id must parse as an
			// int, or Integer.parseInt throws NumberFormatException.
			if (BsStringUtil.isEmpty(id)) {
				article = new Wbs1Article();
			} else {
				// TODO 記事の取得
				Wbs1ArticleDAO dao = Wbs1ArticleDAO.getInstance(Wbs1Constants.ArticleCategory.article.tableName);
				article = dao.getById(dtsSession, Integer.parseInt(id));
			}
		}

		StringBuilder content = new StringBuilder();

		WbsFiledHtmlCreator creator = new WbsFiledHtmlCreator(getHtmlBuilder());
		String s = creator.create(article, validationResult);
		content.append(s);

		// The same name is used by both submit2 calls and by the HtmlUtil2.form wrapper, so every
		// button posts this form.
		String formName = "form1";

		// 登録ボタン
		String onclick = WbfJslUtil.submit2(formName, Method.submit.path);
		String button = XwebHtmlBuilder.getInstance().button_button(BsWords.getInstance().save, onclick);

		StringBuilder buttons = new StringBuilder();
		buttons.append(button);

		// 削除ボタン
		StringBuilder content2 = MdlCreator.getInstance().button_showModal(BsWords.getInstance().delete);
		buttons.append(content2);

		// 削除ダイアログ
		String title = BsMessageCreator.getInstance().bindMessage(XsysWords.getInstance()._0_を削除してよろしいですか, "スキルＩＤ-" + article.id);
		// TODO 削除
		String path = XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1ArticleListWCB_DEL2.Method.articleList);
		onclick = WbfJslUtil.submit2(formName, path);
		StringBuilder dialogButtons = new StringBuilder();
		dialogButtons.append(MdlCreator.getInstance().button_close(BsWords.getInstance().no));
		dialogButtons.append(getHtmlBuilder2().button_button(BsWords.getInstance().yes, onclick));
		buttons.append(MdlCreator.getInstance().dialog("削除の確認", title, dialogButtons.toString()));

		// Wrapping runs inside out: centred button div, card actions, form, shadowed cell, an
		// 800px card, then the portfolio grid.
		buttons = getHtmlBuilder().div(buttons.toString(), HtmlConstants.HtmlAlign.center, -1);
		content.append(MdlCreator.getInstance().card_actions(buttons.toString(), false));

		// form
		content = HtmlUtil2.form(formName, content.toString());

		// セル
		content = MdlCreator.getInstance().cell_shadow_margin("スキルシート", content.toString()); // TODO 定数
		// カード
		content = MdlCreator.getInstance().div_card(content, "800px");

		content = new StringBuilder(MdlCreator.getInstance().grid_portfolio(content, true));
		return content;
	}

	/** エンドポイントメソッド */
	public void submit(WbsArgument wcbArg) throws Exception {
		// Passing false means no new session is created here.
		HttpSession httpSession = wcbArg.getRequest().getSession(false);
		WbsRequestParameter param = wcbArg.getRequestParameter();

		Wbs1Article article = new Wbs1Article();
		MmdxValueMapper mapper = MmdxValueMapper.getInstance();
		// Request parameters are copied onto the fields of a fresh article, so no stored row is
		// read before validation.
		mapper.setFieldValue(param.map, article);

		XsysValidator validator = XsysValidator.getInstance();
		XsysValidationResult validationResult = validator.validate(article);

		// The result is saved before the branch, so a following form request can find it.
		XwebUtil.saveValidationResult(httpSession, validationResult);

		if (validationResult.hasError()) {
			XwebUtil.setAttribute(wcbArg, article);
			// redirect
			String path = XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1ArticleFormWCB.Method.form);

			XwebUtil.redirectForError(wcbArg, validationResult, path);

			return;
		}

		// 入力チェックが成功したら入力値を削除
		httpSession.removeAttribute(this.getValidationKey());
		httpSession.removeAttribute(article.getClass().getName());

		// 記事の保存
		try (DtsSession dtsSession = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this);) {
			Wbs1ArticleDAO dao = Wbs1ArticleDAO.getInstance(Wbs1Constants.ArticleCategory.article.tableName);
			dao.putEntity(dtsSession, article);
			// The commit happens inside the try block before the session closes, and the redirect
			// is sent only after it.
			dtsSession.commit();
		}
		String path = XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1ArticleListWCB.Method.form);
		// The list URL gets an articleCategoryId query parameter set to the article category's id.
		wcbArg.getResponse().sendRedirect(path + WbfwUtil.createUrlQuery(WbfwUtil.createParameter(Wbs1Constants.ArticleParam.articleCategoryId, Wbs1Constants.ArticleCategory.article.id)));
	}

	/**
	 * バリデーション結果を保存したセッション属性キーを返す
	 * @return バリデーション結果を保存したセッション属性キー
	 */
	public String getValidationKey() throws Exception {
		// Using getClass() rather than a fixed class gives each subclass its own key, namely its
		// class name plus the validation-result suffix.
		return this.getClass().getName() + WbxConstants.AttributeSuffix._validationResult;
	}

}
