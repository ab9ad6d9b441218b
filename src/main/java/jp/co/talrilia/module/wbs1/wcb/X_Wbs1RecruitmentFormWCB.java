/*
 * Shows an edit form for one recruitment record and handles its submission. form opens a
 * data-source session, has form_L2 build the form, and places it into the base page; form_L2 uses
 * an entity left in the HTTP session by a failed submit if there is one, and otherwise loads the
 * record by the dataId request parameter. submit maps the request onto a new entity and validates
 * it; on error it stores the entity and the result in the session and forwards back to form, and
 * on success it clears both, saves and commits, then forwards to the list page.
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
import jp.co.talrilia.module.wbs1.dao.Wbs1RecruitmentDAO;
import jp.co.talrilia.module.wbs1.model.Wbs1Recruitment;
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

public class X_Wbs1RecruitmentFormWCB extends Wbs1AbstractWCB {

	/**
	 * メソッド
	 */
	public static enum Method implements WbxPath {
		form("recruitmentForm"),
		submit("recruitmentSubmit"),
		;

		private final String path;
		private Method(String path) { this.path = XwebUtil.createPath(this, path); }
		@Override public String getClassName() { return X_Wbs1RecruitmentFormWCB.class.getName(); }
		@Override public String getMethodName() { return this.name(); }
		@Override public String getPath() { return this.path; }
	}


	/**
	 * コンストラクタ
	 */
	public X_Wbs1RecruitmentFormWCB() {
	}


	/**
	 * Adds the dialog script to the page body so that the modal delete dialog built in form_L2 can
	 * be opened.
	 */
	@Override
	protected StringBuilder createBodyScript(WbsArgument wcbArg) throws Exception {
		StringBuilder sb = new StringBuilder();

		sb.append(MdlCreator.getInstance().getDialogScript());

		return sb;
	}


	// ----------------------------------------------------------------------------
	// form

	public void form(WbsArgument wcbArg) throws Exception {
		// The session is closed by try-with-resources once the page has been written, including
		// when form_L2 throws.
		try (DtsSession session = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this)) {

			StringBuilder content = this.form_L2(wcbArg, session);

			String sb = this.getBaseHtml(wcbArg);
			// Sets the page title in the base HTML before the content placeholder is replaced with
			// the built form.
			sb = this.replace(wcbArg, "求人情報編集", null, sb);
			sb = BsStringUtil.replace(sb, WbxConstants.PlaceHolder.content.value, content);

			WbfwUtil.outputHtml(wcbArg, sb.toString());
		}
	}
	protected StringBuilder form_L2(WbsArgument wcbArg, DtsSession session) throws Exception {
		HttpSession httpSession = WbfwUtil.getSession(wcbArg, false, true);
		WbsRequestParameter requestParameter = wcbArg.getRequestParameter();

		// Non-null only after submit failed validation; it is passed to the field renderer with
		// the entity.
		XsysValidationResult validationResult = (XsysValidationResult) httpSession.getAttribute(this.getValidationKey());

		Wbs1Recruitment entity = XwebUtil.getAttribute1(httpSession, Wbs1Recruitment.class);
		// An entity found in the session takes priority, so re-entered values survive a failed
		// submit instead of being reloaded from the store.
		if (entity == null) {
			// 初期表示
			String dataId_ = requestParameter.getAsString(WbxConstants.SessionAttributeKey.dataId.name());
			// Integer.parseInt throws if the dataId parameter is missing or not numeric.
			entity = (Wbs1Recruitment) Wbs1RecruitmentDAO.getInstance().getById(session, Integer.parseInt(dataId_));
		}

		StringBuilder sb = new StringBuilder();
		WbsFiledHtmlCreator filedHtmlCreator = new WbsFiledHtmlCreator(this.getHtmlBuilder());
		String sb2 = filedHtmlCreator.create(entity, validationResult);
		sb.append(sb2);

		// 保存ボタン
		String formName = "form1";
		// The form name is used as the submit target id, so both the save button and the dialog's
		// yes button post form1.
		String id = formName;
		// The save button posts form1 to the path of Method.submit, which the enum constructor
		// built through XwebUtil.createPath.
		String href = Method.submit.path;
		String onclick = WbfJslUtil.submit2(id, href);
		String button_button = XwebHtmlBuilder.getInstance().button_button(BsWords.getInstance().save, onclick);
		StringBuilder buttons = new StringBuilder();
		buttons.append(button_button);

		// 削除ボタン
		StringBuilder button_showModal = MdlCreator.getInstance().button_showModal(BsWords.getInstance().delete);
		buttons.append(button_showModal);
		// 削除ダイアログを生成
		{
			// Binds the record id, prefixed with a fixed label, into the confirmation text.
			String text = BsMessageCreator.getInstance().bindMessage(XsysWords.getInstance()._0_を削除してよろしいですか, "スキルＩＤ-"+entity.id);
			// Reuses href and onclick so that the dialog's yes button posts form1 to the list
			// page's form path.
			href = XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1RecruitmentListWCB.Method.form);
			onclick = WbfJslUtil.submit2(formName, href);
			StringBuilder sb3 = new StringBuilder();
			sb3.append(MdlCreator.getInstance().button_close(BsWords.getInstance().no));
			sb3.append(this.getHtmlBuilder2().button_button(BsWords.getInstance().yes, onclick));
			buttons.append(MdlCreator.getInstance().dialog("削除の確認", text, sb3.toString()));
		}
		StringBuilder div = this.getHtmlBuilder().div(buttons.toString(), HtmlConstants.HtmlAlign.center, -1);
		sb.append(MdlCreator.getInstance().card_actions(div.toString(), false));

		// Wraps from the inside out: the form element, a shadowed cell titled 募集, an 800px card,
		// and the portfolio grid.
		sb = HtmlUtil2.form(formName, sb.toString());
		sb = MdlCreator.getInstance().cell_shadow_margin("募集", sb.toString());
		sb = MdlCreator.getInstance().div_card(sb, "800px");
		sb = MdlCreator.getInstance().grid_portfolio(sb, true);

		return sb;
	}


	// ----------------------------------------------------------------------------
	// submit

	public void submit(WbsArgument wcbArg) throws Exception {
		HttpSession httpSession = WbfwUtil.getSession(wcbArg, false, true);
		WbsRequestParameter requestParameter = wcbArg.getRequestParameter();

		Wbs1Recruitment entity = new Wbs1Recruitment();
		// Copies request parameter values onto the entity's fields.
		MmdxValueMapper.getInstance().setFieldValue(requestParameter.map, entity);

		XsysValidator validator = XsysValidator.getInstance();
		XsysValidationResult validationResult = validator.validate(entity);
		if (validationResult.hasError()) {
			// バリデーションエラーの場合
			XwebUtil.setAttribute(wcbArg, entity);
			// Stores the validation result under the key that form_L2 reads back after the
			// forward.
			httpSession.setAttribute(this.getValidationKey(), validationResult);
			XwebUtil.forward(wcbArg, Method.form);
			return;
		}

		// 保存して一覧へ戻る
		httpSession.removeAttribute(this.getValidationKey());
		httpSession.removeAttribute(entity.getClass().getName());
		try (DtsSession session = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this)) {
			Wbs1RecruitmentDAO.getInstance().putEntity(session, entity);
			// Without this commit the saved entity is not kept when the session closes.
			session.commit();
		}
		XwebUtil.forward(wcbArg, Wbs1RecruitmentListWCB.Method.form);
	}




	// ----------------------------------------------------------------------------
	// プロパティ

	public String getValidationKey() throws Exception {
		// getClass() gives the runtime class, so each subclass gets its own key; for example, this
		// class gives its full name followed by the suffix.
		return this.getClass().getName()+WbxConstants.AttributeSuffix._validationResult;
	}

}
