/*
 * Serves a bulk entry screen for the logged-in account's customer email addresses and nicknames,
 * and the handler that saves it. form reads the account's stored customers through Wbs1CustomerDAO
 * and renders them as a table inside a generated form. When a validation result is pending, it
 * instead shows the rejected input left in the HTTP session. submit reads ten numbered address and
 * nickname parameters and checks the format of each non-empty address. On error it stores the
 * inputs under the shared session key and redirects back to form; otherwise it stores every row
 * with an address and redirects to the my-page screen.
 */
package jp.co.talrilia.module.wbs1.wcb;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpSession;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.html.common.HtmlGlobalAttribute;
import jp.co.talrilia.mail.BsMailUtil;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.wbs1.dao.Wbs1CustomerDAO;
import jp.co.talrilia.module.wbs1.model.Wbs1Account;
import jp.co.talrilia.module.wbs1.model.Wbs1Customer;
import jp.co.talrilia.module.xsys.common.XsysWords;
import jp.co.talrilia.module.xsys.validation.XsysValidationResult;
import jp.co.talrilia.module.xweb.common.WbsAbstractFormData;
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

public class Wbs1CustomerEditWCB extends Wbs1AbstractDashboardWCB {

	/**
	 * getMethodName returns the constant name, which matches the handler methods form and submit;
	 * each constant's alias is passed with the constant to XwebUtil.createPath to build its path.
	 */
	public static enum Method implements WbxPath {
		form("customerForm"), submit("customerSubmit"),
		;

		private final String path;

		private Method(String aliasPath) {
			this.path = XwebUtil.createPath(this, aliasPath);
		}

		@Override
		public String getClassName() {
			return Wbs1CustomerEditWCB.class.getName();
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
	 * Session attribute key shared by both handlers: submit writes the rejected input list under
	 * it, and form reads it back when a validation result exists.
	 */
	String sid_customerListString = "customerList";

	public void form(final WbsArgument wcbArg) throws Exception {
		final HttpSession httpSession = WbfwUtil.getSession(wcbArg, false, true);
		final XsysValidationResult validationResult = XwebUtil.getValidationResult(wcbArg);
		Wbs1Account loginAccount = XwebUtil.getLoginAccount(wcbArg, true);

		List<Wbs1Customer> customerList = null;
		// A null validation result means no failed submit is pending, so rows come from the data
		// store; otherwise the user's rejected input is shown again.
		if(validationResult == null) {
			try (DtsSession session = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this)) {
				customerList = Wbs1CustomerDAO.getInstance().getList(session, 1, loginAccount.personId, null);
				// Pads the list with blank customers to at least ten rows, the number of numbered
				// fields submit reads; for example 3 stored customers give emptySize 7 and 10
				// rows, while 12 give -2 and nothing is added.
				int emptySize = 10 - customerList.size();
				if(emptySize > 0) {
					for (int i = 0; i < emptySize; i++) {
						Wbs1Customer customer = new Wbs1Customer();
						customerList.add(customer);
					}
				}
			}
		} else {
			// Unchecked cast: the attribute holds the ArrayList of Wbs1Customer that submit put
			// there after a failed check.
			customerList = (List<Wbs1Customer>)httpSession.getAttribute(sid_customerListString);
		}

		final CustomerTableModel customerTableModel = new CustomerTableModel(customerList);
		// Local form description consumed by WbxFormBuilder.build; it captures wcbArg and
		// customerTableModel, which is why both are final.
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
				sb.append(Wbs1CustomerEditWCB.this.getHtmlBuilder().p(XsysWords.getInstance().新しいメールアドレスに認証番号を送信します, true));
				return sb.toString();
			}
			@Override
			public String getFileds() throws Exception {
				StringBuilder sb = new StringBuilder();

				// Row content comes from customerTableModel; InnerHtmlTableCreator only changes
				// how the opening table tag is written.
				InnerHtmlTableCreator htmlTableCreator = new InnerHtmlTableCreator();
				htmlTableCreator.setTableModel(customerTableModel);
				String table = htmlTableCreator.create(wcbArg);
				sb.append(table);

				return sb.toString();
			}
			@Override
			public String getControls() throws Exception {
				StringBuilder sb = new StringBuilder();

				String path = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.submit);
				// The send button posts this form, by its form name, to the submit handler.
				String action = WbfJslUtil.submit2(getFormName(), path);
				String button = XwebHtmlBuilder.getInstance().button_button(XsysWords.getInstance().認証キーを送信, action);
				sb.append(button);

				//キャンセルボタンを表示します。
				action = WbfJslUtil.locationHref(path);
				button = XwebHtmlBuilder.getInstance().button_button(BsWords.getInstance().cancel, action);
				sb.append(button);

				return sb.toString();
			}
		}
		FormData formData = new FormData();

		WbxFormBuilder formBuilder = new WbxFormBuilder(getHtmlBuilder2());
		//フォーム作成
		StringBuilder sb = new StringBuilder();
		// The form markup is wrapped first in a 12-column grid cell and then in a portfolio grid
		// before it goes into the page template.
		sb.append(formBuilder.build(formData));
		//グリッドセル作成
		sb = MdlCreator.getInstance().grid_cell(12, sb);
		//グリッドポートフォリオ作成
		sb = MdlCreator.getInstance().grid_portfolio(sb, true);

		//HTML出力
		String html = getBaseHtml(wcbArg);
		// The title placeholder is filled from the form title, then the content placeholder
		// receives the assembled markup.
		html = replace(wcbArg, formData.getTitle(), null, html);
		html = BsStringUtil.replace(html, WbxConstants.PlaceHolder.content.value, sb);
		WbfwUtil.outputHtml(wcbArg, html.toString());
	}
	/**
	 * Overrides only the table opening, built from a fresh global attribute set; rows and cells
	 * are left to WbsHtmlTableCreator.
	 */
	class InnerHtmlTableCreator extends WbsHtmlTableCreator {
		public InnerHtmlTableCreator() {
		}

		@Override
		protected String tableStart() throws Exception {
			StringBuilder sb = new StringBuilder();
			HtmlGlobalAttribute ga = new HtmlGlobalAttribute();
			sb.append(getHtmlBuilder().table_start(ga, null, null, 1, 0, 0, null));
			return sb.toString();
		}
	}

	public void submit(final WbsArgument wcbArg) throws Exception {
		HttpSession httpSession = WbfwUtil.getSession(wcbArg, false, true);
		WbsRequestParameter requestParameter = wcbArg.getRequestParameter();

		List<Wbs1Customer> inputCustomers = new ArrayList<Wbs1Customer>();
		// Field names are 1-based: index 0 reads addres_1 and nickname_1, and index 9 reads
		// addres_10 and nickname_10; both values are stripped before use.
		for (int i = 0; i < 10; i++) {
			String addres = "addres_"+(i+1);
			String nickname = "nickname_"+(i+1);
			Wbs1Customer customer = new Wbs1Customer();
			customer.emailAddress = BsStringUtil.strip(requestParameter.getAsString(addres));
			customer.customerName = BsStringUtil.strip(requestParameter.getAsString(nickname));
			inputCustomers.add(customer);
		}

		XsysValidationResult validationResult = new XsysValidationResult();
		// Blank addresses are skipped, so empty rows never produce errors; each bad address is
		// reported against its own addres_N field name, which uses the same 1-based numbering as
		// above.
		for (int i = 0; i < inputCustomers.size(); i++) {
			String addres = "addres_"+(i+1);
			Wbs1Customer customer = inputCustomers.get(i);
			//メールアドレスの形式チェック
			if (!BsStringUtil.isEmpty(customer.emailAddress) && !BsMailUtil.checkEmailAddress(customer.emailAddress)) {
				BsLogUtil.debug("customer.emailAddress="+customer.emailAddress+"アドレスがおかしい！");
				validationResult.addFieldError(addres, "アドレスがおかしい！");
			}
		}
		//エラーがあれば入力画面に戻します。
		XwebUtil.saveValidationResult(httpSession, validationResult);
		// The result is saved to the session before this check, whichever way it turns out.
		if (validationResult.hasError()) {
			// All ten rows, blank ones included, are kept so that form can show them again in the
			// same positions.
			httpSession.setAttribute(sid_customerListString, inputCustomers);

			String path = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.form);
			XwebUtil.redirectForError(wcbArg, validationResult, path);
			return;
		}

		Wbs1Account loginAccount = XwebUtil.getLoginAccount(wcbArg, false);

		List<Wbs1Customer> customerList = new ArrayList<Wbs1Customer>();
		// Only rows with an address are stored, each stamped with the login account's person id; a
		// nickname typed without an address is dropped.
		for (int i = 0; i < inputCustomers.size(); i++) {
			Wbs1Customer customer = inputCustomers.get(i);
			BsLogUtil.debug("永続化:customer.emailAddress="+customer.emailAddress);
			if(!BsStringUtil.isEmpty(customer.emailAddress)) {
				customer.personId = loginAccount.personId;
				customerList.add(customer);
			}
		}

		try (DtsSession session = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this)) {
			// Writes the filtered rows in one call and commits inside the try-with-resources, so
			// the session is closed whether the write succeeds or throws.
			Wbs1CustomerDAO.getInstance().putEntityCollection(session, customerList);
			session.commit();
		}

		//マイページ画面にリダイレクトします。
		String path = XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1MyPageWCB.Method.myPage);
		// The redirect is reached only after a successful commit.
		wcbArg.getResponse().sendRedirect(path);
	}

}
