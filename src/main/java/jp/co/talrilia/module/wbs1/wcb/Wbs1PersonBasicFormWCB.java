/*
 * Shows and saves the basic personal details of the person stored in the HTTP session. On first
 * display, form reloads that person from the data source by the session copy's id. After a failed
 * submit, it instead redisplays the rejected values kept in the token map, along with the
 * validation errors. submit copies the request fields onto a new entity and validates it. On error
 * it calls form again; on success it writes the entity, commits, refreshes the session copy, drops
 * the token and redirects back.
 */
package jp.co.talrilia.module.wbs1.wcb;

import java.lang.reflect.Field;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.html.common.HtmlBuilder;
import jp.co.talrilia.mmdx.MmdxValueMapper;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.wbs1.dao.Wbs1PersonBasicDAO;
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

public class Wbs1PersonBasicFormWCB extends Wbs1AbstractDashboardWCB {

	/**
	 * Each constant builds its path from itself and a path segment. getMethodName returns the
	 * constant name, and the constant names are the same as the handler method names of this
	 * class.
	 */
	static public enum Method implements WbxPath {

		form("personBasicForm"), //
		submit("personBasicSubmit"), //
		;

		private final String path;

		private Method(String path) {
			this.path = XwebUtil.createPath(this, path);
		}

		@Override
		public String getClassName() {
			return Wbs1PersonBasicFormWCB.class.getName();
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

	// ■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■
	// 表示
	// ■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■

	public void form(WbsArgument argument) throws Exception {

		// The form token decides which case this call handles: a null validationResult means a
		// fresh display, and a non-null one means submit has already validated the input.
		WbxTokenContext tokenContext = XwebUtil.getToken(argument, WbxConstants.TokenType.form);
		WbsRequestParameter parameter = argument.getRequestParameter();

		Wbs1PersonBasic personBasic = null;
		if (tokenContext.validationResult == null) {
			// The session must already hold a Wbs1PersonBasic under userPersonBasic, because its
			// id is read without a null check. Only the id is used, so the fields shown come from
			// the data source and not from the session copy.
			Wbs1PersonBasic personBasicSess = (Wbs1PersonBasic) XwebUtil.getAttribute1(tokenContext.httpSession,
					WbxConstants.SessionAttributeKey.userPersonBasic);

			// The data source session is only read here and closed by try-with-resources, with no
			// commit.
			try (DtsSession dtsSession = XwebUtil.createDataSourceSession(argument.getSiteContext(), this)) {
				personBasic = Wbs1PersonBasicDAO.getInstance().getById(dtsSession, personBasicSess.id);
			}
		} else {
			// After a failed submit, the entity put into the token map by submit is read back, so
			// the user sees what they typed and not the stored values.
			personBasic = (Wbs1PersonBasic) XwebUtil.getMapValue(tokenContext.map, Wbs1PersonBasic.class);
			
		}
		WbsFiledHtmlCreator filedHtmlCreator = new InnerFiledHtmlCreator(getHtmlBuilder());
		// The field markup is built once, before the local class is declared, so that getFileds
		// can capture it as an effectively final local.
		String fileds = filedHtmlCreator.create(personBasic, tokenContext.validationResult);

		// The local class captures argument, fileds and tokenContext from this call.
		// WbxFormBuilder asks it for the icon, title, fields and button markup.
		class FormData extends WbsAbstractFormData {

			@Override
			public String getIcon() throws Exception {
				return XwebIconManager.createTag(XwebIconManager.WebIcon.personalInformation);
			}

			@Override
			public String getTitle() throws Exception {
				return XsysWords.getInstance().個人基本情報;
			}

			@Override
			public String getDescription() throws Exception {
				return null;
			}

			@Override
			public String getFileds() throws Exception {
				StringBuilder sb = new StringBuilder();

				sb.append(fileds);

				return sb.toString();
			}

			@Override
			public String getControls() throws Exception {
				StringBuilder sb = new StringBuilder();

				// [保存]
				{
					// Save submits the form under its own name to the submit handler's relative
					// path, so the posted fields reach submit's request parameter map.
					String href = XwebUtil.toRelativePath(argument.getRequest(),
							Wbs1PersonBasicFormWCB.Method.submit);
					String onclickAction = WbfJslUtil.submit2(getFormName(), href);

					String loginButton = Wbs1PersonBasicFormWCB.this.getHtmlBuilder2()
							.button_button(BsWords.getInstance().save, onclickAction);
					sb.append(loginButton);
				}

				// [取消]
				{
					String onclickAction = XwebUtil.onclickActionToBack(argument);

					sb.append(XwebHtmlBuilder.getInstance().button_button(BsWords.getInstance().cancel, onclickAction));
				}

				// [トークン生成]
				sb.append(XwebUtil.createTokenHiddn(Wbs1PersonBasicFormWCB.this.getHtmlBuilder(), tokenContext));

				return sb.toString();
			}

		}

		FormData formData = new FormData();

		WbxFormBuilder formBuilder = new WbxFormBuilder(getHtmlBuilder2());
		StringBuilder sb = new StringBuilder();
		sb.append(formBuilder.build(formData));
		// The form fills all 12 columns of the grid cell.
		sb = MdlCreator.getInstance().grid_cell(12, sb);
		sb = MdlCreator.getInstance().grid_portfolio(sb, true);

		String html = getBaseHtml(argument);
		html = replace(argument, BsWords.getInstance().login, null, html);
		// The built form replaces the content placeholder of the site's base page.
		html = BsStringUtil.replace(html, WbxConstants.PlaceHolder.content.value, sb);

		WbfwUtil.outputHtml(argument, html.toString());

	}

	// ■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■
	// 設定
	// ■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■

	public void submit(WbsArgument argument) throws Exception {

		WbxTokenContext tokenContext = XwebUtil.getToken(argument, WbxConstants.TokenType.submit);
		WbsRequestParameter parameter = argument.getRequestParameter();

		Wbs1PersonBasic personBasic = new Wbs1PersonBasic();
		// The request parameter map is mapped onto a fresh entity, so only fields present in the
		// request get values.
		MmdxValueMapper.getInstance().setFieldValue(parameter.map, personBasic);

		Wbs1PersonBasic personBasicSess = (Wbs1PersonBasic) XwebUtil.getAttribute1(tokenContext.httpSession,
				WbxConstants.SessionAttributeKey.userPersonBasic);
		// The id always comes from the session copy and never from the request, so the record
		// written is the session's person.
		personBasic.id = personBasicSess.id;

		{
			XsysValidator validator = XsysValidator.getInstance();
			tokenContext.validationResult = validator.validate(personBasic);
			// On error the rejected entity goes into the token map, and form is called directly
			// within this request. form then sees the non-null validationResult and renders those
			// values with their errors instead of saving.
			if (tokenContext.validationResult.hasError()) {
				XwebUtil.putToMap(tokenContext.map, personBasic);
				XwebUtil.inputErrorPreprocessing(tokenContext, parameter, tokenContext.validationResult);
				form(argument);
				return;
			}
		}

		try (DtsSession dtsSession = XwebUtil.createDataSourceSession(argument.getSiteContext(), this)) {
			Wbs1PersonBasicDAO.getInstance().putEntity(dtsSession, personBasic);

			dtsSession.commit();

			// The session attribute is replaced only after the commit succeeds, so later calls to
			// form read the id of the saved entity.
			tokenContext.httpSession.setAttribute(WbxConstants.SessionAttributeKey.userPersonBasic.name(), personBasic);
		}

		// The token is removed only on success. After a validation error the token is kept so the
		// redisplayed form can be submitted again.
		XwebUtil.removeTokenContext(argument, tokenContext);

		XwebUtil.redirectPreUrl(argument);
	}

	class InnerFiledHtmlCreator extends WbsFiledHtmlCreator {

		public InnerFiledHtmlCreator(HtmlBuilder htmlBuilder) {
			super(htmlBuilder);
		}

		@Override
		protected boolean isRequired(Object obj, Field field, MmdField mmdField, int questionIndex) throws Exception {
			return false;
		}

	};
}
