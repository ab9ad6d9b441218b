/*
 * Implements a customer list page with per-row edit buttons, a single-customer entry form and its
 * save handler for the logged-in account. list opens a data-source session and hands it to
 * list_L2, which fetches the account's customers, renders them in a table and adds a register
 * button that links to form. form loads the customer matched by the login account and the
 * emailAddress request parameter, or else starts a new one owned by the account. When a validation
 * result is pending, form instead reuses the customer that submit left in the session. submit maps
 * request parameters onto a customer and validates it, then either returns to form with the errors
 * or saves it and redirects to list.
 */
package jp.co.talrilia.module.wbs1.wcb;

import java.util.List;

import javax.servlet.http.HttpSession;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.html.common.HtmlGlobalAttribute;
import jp.co.talrilia.mmdx.MmdxValueMapper;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.wbs1.dao.Wbs1CustomerDAO;
import jp.co.talrilia.module.wbs1.model.Wbs1Account;
import jp.co.talrilia.module.wbs1.model.Wbs1Customer;
import jp.co.talrilia.module.xsys.common.XsysWords;
import jp.co.talrilia.module.xsys.validation.XsysValidationResult;
import jp.co.talrilia.module.xsys.validation.XsysValidator;
import jp.co.talrilia.module.xweb.common.WbsAbstractFormData;
import jp.co.talrilia.module.xweb.common.WbsFiledHtmlCreator;
import jp.co.talrilia.module.xweb.common.WbxConstants;
import jp.co.talrilia.module.xweb.common.WbxFormBuilder;
import jp.co.talrilia.module.xweb.common.WbxPath;
import jp.co.talrilia.module.xweb.common.XwebHtmlBuilder;
import jp.co.talrilia.module.xweb.common.XwebIconManager;
import jp.co.talrilia.module.xweb.common.XwebUtil;
import jp.co.talrilia.web.javascript.WbfJslUtil;
import jp.co.talrilia.web.mdl.MdlCreator;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsRequestParameter;

public class Wbs1CustomerWCB extends Wbs1AbstractDashboardWCB {
	
	/**
	 * getMethodName returns the constant name, which is also the name of the handler method list,
	 * form or submit; the alias is passed with the constant to XwebUtil.createPath to build its
	 * path.
	 */
	public static enum Method implements WbxPath {
		list("customerList"),
		form("customerForm"), submit("customerSubmit"),
		;
		
		private final String path;
		
		private Method(String aliasPath) {
			this.path = XwebUtil.createPath(this, aliasPath);
		}
		
		@Override
		public String getClassName() {
			return Wbs1CustomerWCB.class.getName();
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
	 * Owns the session lifetime only: list_L2 receives the open session and does all the work, and
	 * the session closes when list_L2 returns or throws.
	 */
	public void list(WbsArgument wcbArg) throws Exception {
		try (DtsSession session = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this)) {
			list_L2(wcbArg,session);
		}
	}
	
	protected void list_L2(WbsArgument wcbArg, DtsSession session) throws Exception {
		WbfwUtil.getSession(wcbArg, false, true);
		Wbs1Account loginAccount = XwebUtil.getLoginAccount(wcbArg, true);
		
		List<Wbs1Customer> customerList =	Wbs1CustomerDAO.getInstance().getList(session, 1, loginAccount.personId, null);
		
		StringBuilder sb = new StringBuilder();
		
		//顧客リストHTML作成
		sb.append(getHtmlBuilder().h(5, XsysWords.getInstance().顧客リスト));
		
		int contentColumn = 8;
		// Opens an 8-column grid cell around the table; the div_end after the table closes it, so
		// the two calls must stay paired.
		sb.append(MdlCreator.getInstance().div_grid_cell_start(contentColumn));
		
		CustomerTableModel customerTableModel = new CustomerTableModel(customerList);
		
		// The same customerList feeds both the table model and this creator, so table row indexes
		// match list positions.
		InnerHtmlTableCreator htmlTableCreator = new InnerHtmlTableCreator(wcbArg,customerList);
		htmlTableCreator.setTableModel(customerTableModel);
		sb.append(htmlTableCreator.create(wcbArg));
		sb.append(getHtmlBuilder().div_end());
		
		// form ignores this ownerId parameter and uses the login account's person id instead.
		String parameter = WbfwUtil.createParameter("ownerId",
				Long.toString(loginAccount.personId));
		String formPathP = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.form) + WbfwUtil.createUrlQuery(parameter);
		String onClickAction = WbfJslUtil.locationHref(formPathP);
		String button = XwebHtmlBuilder.getInstance().button_button(
				BsWords.getInstance().regist, onClickAction);
		
		sb.append(button);

		//グリッドポートフォリオ作成
		sb = MdlCreator.getInstance().grid_portfolio(sb, true);

		//HTML出力
		String html = getBaseHtml(wcbArg);
		html = replace(wcbArg, XsysWords.getInstance().顧客リスト, null, html);
		html = BsStringUtil.replace(html,
				WbxConstants.PlaceHolder.content.value, sb);
		WbfwUtil.outputHtml(wcbArg, html.toString());
	}
	
	/**
	 * Keeps the request and the customer list so that it can build per-row links; column 2 becomes
	 * an edit button, and every other column falls back to the base rendering.
	 */
	class InnerHtmlTableCreator extends WbsHtmlTableCreator {
		WbsArgument wcbArg;
		List<Wbs1Customer> customerList;
		public InnerHtmlTableCreator(WbsArgument wcbArg,List<Wbs1Customer> customerList) {
			this.wcbArg = wcbArg;
			this.customerList = customerList;
		}
		
		@Override
		protected String tableStart() throws Exception {
			StringBuilder sb = new StringBuilder();
			HtmlGlobalAttribute ga = new HtmlGlobalAttribute();
			sb.append(getHtmlBuilder().table_start(ga, null, null, 1, 0, 0, null));
			return sb.toString();
		}
		
		@Override
		protected String getCellValue(int rowId, int columnId)
				throws Exception {
			switch (columnId) {
			case 2:
				{
					// rowId is used directly as the index into customerList, which relies on the
					// table model's rows following list order.
					Wbs1Customer customer = customerList.get(rowId);
					
					//更新の場合
					String parameter1 = WbfwUtil.createParameter("ownerId", Long.toString(customer.ownerId));
					String parameter2 = WbfwUtil.createParameter("emailAddress", customer.emailAddress);
					String formPath = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.form) + WbfwUtil.createUrlQuery(parameter1, parameter2);
					String action = WbfJslUtil.locationHref(formPath);
					String button = XwebHtmlBuilder.getInstance().button_button("編集", action);
					return button.toString();
				}
			default:
				return super.getCellValue(rowId, columnId);
			}
		}
	}
	
	public void form(final WbsArgument wcbArg) throws Exception {
		final HttpSession httpSession = WbfwUtil.getSession(wcbArg, false, true);
		final XsysValidationResult validationResult = XwebUtil.getValidationResult(wcbArg);
		Wbs1Account loginAccount = XwebUtil.getLoginAccount(wcbArg, true);

		Wbs1Customer customer = null;
		// A null validation result means a fresh visit: an existing customer is looked up for
		// editing, or a new one is started.
		if(validationResult == null) {
			WbsRequestParameter requestParameter = wcbArg.getRequestParameter();
			long ownerId = loginAccount.personId;
			String emailAddress = requestParameter.getAsString("emailAddress");
			
			try (DtsSession session = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this)) {
				customer = Wbs1CustomerDAO.getInstance().getByEmailAddress(session, ownerId,emailAddress);
			}
			// With no match, for example when the register button sent no emailAddress, a blank
			// customer is created with ownerId already set.
			if(customer == null){
				customer = new Wbs1Customer();
				customer.ownerId =loginAccount.personId;
			}
		} else {
			// After a failed submit, this shows again the customer that submit stored with
			// XwebUtil.setAttribute, read back by its class.
			customer = XwebUtil.getAttribute1(httpSession,Wbs1Customer.class);
		}
		
		WbsFiledHtmlCreator filedHtmlCreator = new WbsFiledHtmlCreator(getHtmlBuilder());
		// Field markup is built once from the customer and any validation errors, before the local
		// FormData class captures it.
		final String components = filedHtmlCreator.create(customer,validationResult).toString();
		
		class FormData extends WbsAbstractFormData {
			@Override
			public String getIcon() throws Exception {
				return XwebIconManager.createTag(XwebIconManager.WebIcon.emailAddress);
			}
			@Override
			public String getTitle() throws Exception {
				return XsysWords.getInstance().顧客メールアドレス登録;
			}
			@Override
			public String getDescription() throws Exception {
				StringBuilder sb = new StringBuilder();
				return sb.toString();
			}
			@Override
			public String getFileds() throws Exception {
				return components;
			}
			@Override
			public String getControls() throws Exception {
				StringBuilder sb = new StringBuilder();

				String path = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.submit);
				String action = WbfJslUtil.submit2(getFormName(), path);
				String button = XwebHtmlBuilder.getInstance().button_button(BsWords.getInstance().regist, action);
				sb.append(button);

				//キャンセルボタンを表示します。
				action = XwebUtil.onclickActionToBack(wcbArg);
				button = XwebHtmlBuilder.getInstance().button_button(BsWords.getInstance().cancel, action);
				sb.append(button);

				return sb.toString();
			}
		}
		FormData formData = new FormData();

		WbxFormBuilder formBuilder = new WbxFormBuilder(getHtmlBuilder2());
		//フォーム作成
		StringBuilder sb = new StringBuilder();
		// As on the bulk edit screen, the form is wrapped in a 12-column cell and a portfolio
		// grid, then placed into the page template.
		sb.append(formBuilder.build(formData));
		//グリッドセル作成
		sb = MdlCreator.getInstance().grid_cell(12, sb);
		//グリッドポートフォリオ作成
		sb = MdlCreator.getInstance().grid_portfolio(sb, true);
		
		//HTML出力
		String html = getBaseHtml(wcbArg);
		html = replace(wcbArg, formData.getTitle(), null, html);
		html = BsStringUtil.replace(html, WbxConstants.PlaceHolder.content.value, sb);
		WbfwUtil.outputHtml(wcbArg, html.toString());
	}
	
	public void submit(final WbsArgument wcbArg) throws Exception {
		HttpSession httpSession = WbfwUtil.getSession(wcbArg, false, true);
		WbsRequestParameter requestParameter = wcbArg.getRequestParameter();

		//バリデーション
		Wbs1Customer customer = new Wbs1Customer();
		// MmdxValueMapper fills customer fields from the parameter map; ownerId is then
		// overwritten with the login account's person id, so a posted ownerId has no effect.
		MmdxValueMapper.getInstance().setFieldValue(requestParameter.map, customer);
		Wbs1Account loginAccount = XwebUtil.getLoginAccount(wcbArg, false);
		customer.ownerId = loginAccount.personId;
		
		XsysValidator validator = XsysValidator.getInstance();
		XsysValidationResult validationResult = validator.validate(customer);
		// Besides the generic XsysValidator checks, the address format is checked, and any error
		// is recorded under the field key Wbs1Customer.emailAddress.
		XwebUtil.validateEmailAddress(validationResult, "Wbs1Customer.emailAddress", customer.emailAddress);

		//エラーがあれば入力画面に戻します。
		XwebUtil.saveValidationResult(httpSession, validationResult);
		if (validationResult.hasError()) {
			// On error, the posted customer is kept in the session so that form can redisplay the
			// user's input next to the messages.
			XwebUtil.setAttribute(wcbArg, customer);
			
			String path = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.form);
			XwebUtil.redirectForError(wcbArg, validationResult, path);
			return;
		}
		
		try (DtsSession session = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this)) {
			// Stores the single customer and commits; the redirect to list happens only after the
			// session has closed without an exception.
			Wbs1CustomerDAO.getInstance().putEntity(session,customer);
			session.commit();
		}

		//顧客リスト画面にリダイレクトします。
		String path = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.list);
		wcbArg.getResponse().sendRedirect(path);
	}

}
