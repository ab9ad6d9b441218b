/*
 * Provides the edit screen for one skill record, with save and delete. form renders the page
 * through form_L2. form_L2 reuses a skill left in the HTTP session by a failed submit, or
 * otherwise loads it by the dataId parameter. It then renders the fields with any validation
 * messages, a save button that posts form1 to the submit path, and a delete button that opens a
 * confirmation dialog posting the same form to the delete path. submit maps the request onto a new
 * skill and validates it. On error it stores the skill and redirects back to the form; otherwise
 * it clears the session state, saves, commits and redirects to the previous URL. delete maps,
 * deletes, commits and redirects the same way.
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
import jp.co.talrilia.module.wbs1.dao.Wbs1SkillDAO;
import jp.co.talrilia.module.wbs1.model.Wbs1Skill;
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

public class Wbs1SkillFormWCB extends Wbs1AbstractWCB {
	public static enum Method implements WbxPath {
		form("skillForm"),
		submit("skillSubmit"),
		delete("skillDelete"),
		;
		private final String path;
		
		Method(String name) {
			this.path = XwebUtil.createPath(this, name);
		}
		@Override
		public String getClassName() {
			return Wbs1SkillFormWCB.class.getName();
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
	
	// ------------------------------------------------------------------
	
	@Override
	protected StringBuilder createBodyScript(WbsArgument wcbArg) throws Exception {
		// Adds the MDL dialog script to the body script from the base class; it belongs with the
		// delete confirmation dialog that form_L2 renders.
		StringBuilder sb = super.createBodyScript(wcbArg);
		sb.append(MdlCreator.getInstance().getDialogScript());
		
		return sb;
	}
	
	// ------------------------------------------------------------------
	
	public void form(WbsArgument wcbArg) throws Exception {
		try (DtsSession dtsSession = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this);) {
			// The content is built before the page template, then the template gets its title and
			// has its content placeholder replaced.
			StringBuilder content = form_L2(wcbArg, dtsSession);
			
			String sb = getBaseHtml(wcbArg);
			sb = replace(wcbArg, "スキルシート編集", null, sb);
			sb = BsStringUtil.replace(sb, WbxConstants.PlaceHolder.content.value, content);
			WbfwUtil.outputHtml(wcbArg, sb.toString());
		}
	}
	protected StringBuilder form_L2(WbsArgument wcbArg, DtsSession dtsSession) throws Exception {
		HttpSession httpSession = WbfwUtil.getSession(wcbArg, false, true);
		WbsRequestParameter requestParameter = wcbArg.getRequestParameter();
		
		// A token is only requested when no validation result is found. That keeps the token from
		// the first visit when the form is shown again after a failed submit.
		XsysValidationResult validationResult = XwebUtil.getValidationResult(wcbArg);
		if (validationResult == null) {
			// 開いた画面（Referer）を保存：保存の後はそこへ戻る
			XwebUtil.getToken(wcbArg, WbxConstants.TokenType.form);
		}
		
		// A skill stored by submit after a validation error comes first, so the user's entries are
		// shown again. Otherwise dataId must be numeric, or parseInt throws NumberFormatException.
		Wbs1Skill skill = XwebUtil.getAttribute1(httpSession, Wbs1Skill.class);
		if (skill == null) {
			String skillId = requestParameter.getAsString(WbxConstants.SessionAttributeKey.dataId.name());
			skill = Wbs1SkillDAO.getInstance().getById(dtsSession, Integer.parseInt(skillId));
		}
		
		StringBuilder sb = new StringBuilder();
		WbsFiledHtmlCreator filedHtmlCreator = new WbsFiledHtmlCreator(getHtmlBuilder());
		String components = filedHtmlCreator.create(skill, validationResult);
		sb.append(components);
		
		// 登録ボタンを押下した時の処理
		String formName = "form1";
		String onclickAction = WbfJslUtil.submit2(formName, Method.submit.path);
		String saveButton = XwebHtmlBuilder.getInstance().button_button(BsWords.getInstance().save, onclickAction);
		
		StringBuilder actions = new StringBuilder();
		actions.append(saveButton);
		
		// 「削除」ボタン
		StringBuilder deleteButton = MdlCreator.getInstance().button_showModal(BsWords.getInstance().delete);
		actions.append(deleteButton);
		
		// 削除ダイアログ確認
		String msg = BsMessageCreator.getInstance().bindMessage(XsysWords.getInstance()._0_を削除してよろしいですか, "スキルＩＤ-" + skill.id);
		// The delete confirmation posts the same form1 fields to the delete path, so delete
		// receives the skill's fields from the form.
		String href = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.delete);
		onclickAction = WbfJslUtil.submit2(formName, href);
		StringBuilder dialogActions = new StringBuilder();
		dialogActions.append(MdlCreator.getInstance().button_close(BsWords.getInstance().no));
		dialogActions.append(getHtmlBuilder2().button_button(BsWords.getInstance().yes, onclickAction));
		
		actions.append(MdlCreator.getInstance().dialog("削除の確認", msg, dialogActions.toString()));
		
		actions = getHtmlBuilder().div(actions.toString(), HtmlConstants.HtmlAlign.center, -1);
		
		sb.append(MdlCreator.getInstance().card_actions(actions.toString(), false));
		
		// Fields and buttons are wrapped in one form named form1, matching the name both submit
		// actions post.
		sb = HtmlUtil2.form(formName, sb.toString());
		
		sb = MdlCreator.getInstance().cell_shadow_margin("スキルシート", sb.toString());
		sb = MdlCreator.getInstance().div_card(sb, "800px");
		sb = MdlCreator.getInstance().grid_portfolio(sb, true);
		
		return sb;
	}
	
	// ------------------------------------------------------------------
	
	public void submit(WbsArgument wcbArg) throws Exception {
		HttpSession httpSession = WbfwUtil.getSession(wcbArg, false, true);
		WbsRequestParameter requestParameter = wcbArg.getRequestParameter();
		
		Wbs1Skill skill = new Wbs1Skill();
		// Request values are mapped onto a fresh object; fields absent from the request keep the
		// defaults of a new Wbs1Skill.
		MmdxValueMapper.getInstance().setFieldValue(requestParameter.map, skill);
		
		XsysValidator validator = XsysValidator.getInstance();
		XsysValidationResult validationResult = validator.validate(skill);
		// The result is saved even when valid. A valid result is removed again under
		// getValidationKey once validation passes.
		XwebUtil.saveValidationResult(httpSession, validationResult);
		if (validationResult.hasError()) {
			// エラーに発生した場合、もう一回目画面を表示
			XwebUtil.setAttribute(wcbArg, skill);
			
			String href = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.form);
			XwebUtil.redirectForError(wcbArg, validationResult, href);
			return;
		}
		
		// バリデーションに発生しない場合、検証結果のセッション情報を削除。
		httpSession.removeAttribute(getValidationKey());
		// Also drops any skill left in the session by an earlier failed submit, so the next form
		// opening reads the database and not stale input.
		httpSession.removeAttribute(skill.getClass().getName());
		
		try (DtsSession dtsSession = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this);) {
			Wbs1SkillDAO.getInstance().putEntity(dtsSession, skill);
			
			// Commit runs before the session closes, and the redirect comes only after it, so a
			// failed save throws instead of redirecting.
			dtsSession.commit();
		}
		
		XwebUtil.redirectPreUrl(wcbArg);
	}
	
	/** スキルの削除：保存と同じく開いた画面へ戻る */
	public void delete(WbsArgument wcbArg) throws Exception {
		WbfwUtil.getSession(wcbArg, false, true);
		Wbs1Skill skill = new Wbs1Skill();
		MmdxValueMapper.getInstance().setFieldValue(wcbArg.getRequestParameter().map, skill);
		
		try (DtsSession dtsSession = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this);) {
			Wbs1SkillDAO.getInstance().deleteEntity(dtsSession, skill);
			
			dtsSession.commit();
		}
		
		XwebUtil.redirectPreUrl(wcbArg);
	}
	
	/** 検証結果のキー */
	public String getValidationKey() throws Exception {
		// Uses the runtime class name, so a subclass gets its own key. submit removes the stored
		// result under this key after successful validation.
		return getClass().getName() + WbxConstants.AttributeSuffix._validationResult;
	}
}
