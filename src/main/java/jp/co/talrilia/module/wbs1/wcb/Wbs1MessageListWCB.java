/*
 * Renders a paged list of messages for one message category, with a search form and a side menu of
 * links. form opens a data-source session and passes it to form_L2. On a new token, form_L2 builds
 * the URL, judgement, message and temp condition objects and stores them in the token map; on
 * later requests it reads them back. It then lays out a two-cell grid holding the headline,
 * condition form, paged message details and links, and writes the result into the base page. Page
 * links built by InnerPaginationBuilder carry the token, so each page request restores the same
 * conditions.
 */
package jp.co.talrilia.module.wbs1.wcb;

import java.util.List;

import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.util.BsCsvUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.etc.util.EtcPagination;
import jp.co.talrilia.html.common.HtmlConstants;
import jp.co.talrilia.html.component.WhcBuilder;
import jp.co.talrilia.mmdx.MmdxValueMapper;
import jp.co.talrilia.module.cmsv.dao.CmsvMessageDAO;
import jp.co.talrilia.module.cmsv.model.CmsvMessage;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.wbs1.common.Wbs1Constants;
import jp.co.talrilia.module.wbs1.model.Wbs1Account;
import jp.co.talrilia.module.wbs1.model.WbsJudgementCondition;
import jp.co.talrilia.module.wbs1.model.WbsMessageCondition;
import jp.co.talrilia.module.wbs1.model.WbsTempCondition;
import jp.co.talrilia.module.wbs1.model.WbsUrlParam;
import jp.co.talrilia.module.wbs1.server.PersonManager;
import jp.co.talrilia.module.xdts.common.XdtsConstants;
import jp.co.talrilia.module.xdts.model.XdtsUserSetting;
import jp.co.talrilia.module.xdts.model.v001.XdtsControlContext;
import jp.co.talrilia.module.xdts.web.WhcComponentPack;
import jp.co.talrilia.module.xdts.web.XdtsDataViewUtil;
import jp.co.talrilia.module.xsys.validation.XsysValidationResult;
import jp.co.talrilia.module.xweb.common.ExtwCssUtil;
import jp.co.talrilia.module.xweb.common.HtmlUtil2;
import jp.co.talrilia.module.xweb.common.WbxConstants;
import jp.co.talrilia.module.xweb.common.WbxPath;
import jp.co.talrilia.module.xweb.common.WbxTokenContext;
import jp.co.talrilia.module.xweb.common.XwebHtmlBuilder;
import jp.co.talrilia.module.xweb.common.XwebJudgementUtil;
import jp.co.talrilia.module.xweb.common.XwebMessageConstants;
import jp.co.talrilia.module.xweb.common.XwebMessageConstants.MessageContext;
import jp.co.talrilia.module.xweb.common.XwebMessageConstants.MessageParam;
import jp.co.talrilia.module.xweb.common.XwebPaginationBuilder;
import jp.co.talrilia.module.xweb.common.XwebUtil;
import jp.co.talrilia.web.javascript.WbfJslUtil;
import jp.co.talrilia.web.mdl.MdlCreator;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsRequestParameter;
import jp.co.talrilia.web.server.WbsUrlParameterMap;

public class Wbs1MessageListWCB extends Wbs1AbstractWCB {
	/**
	 * Reused for every row to render a single message's detail HTML, so the list and the
	 * single-message screen share one layout.
	 */
	Wbs1MessageWCB messageWCB = new Wbs1MessageWCB();

	@Override
	protected String createHeadStyle(WbsArgument wcbArg) throws Exception {
		// Adds nothing beyond the parent's head style; page-specific styles would be appended
		// after it.
		StringBuilder sb = new StringBuilder();

		BsStringUtil.append(sb, super.createHeadStyle(wcbArg));

		return sb.toString();
	}

	/* 画面表示 */
	public void form(WbsArgument wcbArg) throws Exception {
		// The session is closed by try-with-resources once form_L2 returns or throws, so every DAO
		// and link call below must finish inside form_L2.
		try (DtsSession dtsSessionSite = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this)) {
			form_L2(wcbArg, dtsSessionSite);
		}
	}

	protected void form_L2(WbsArgument wcbArg, DtsSession dtsSessionSite) throws Exception {
		WbxTokenContext tokenContext = XwebUtil.getToken(wcbArg, WbxConstants.TokenType.search);
		WbsRequestParameter requestParameter = wcbArg.getRequestParameter();
		WbsUrlParameterMap decryptMap = WbfwUtil.getDecryptMap(requestParameter.map);

		WbsUrlParam urlParam = null;
		WbsJudgementCondition judgementCondition = null;
		WbsMessageCondition messageCondition = null;
		XwebMessageConstants.MessageContext messageContext = null;
		WbsTempCondition tempCondition = null;
		// A null validation result marks a token not yet set up for this screen, so the condition
		// objects are created and stored. Otherwise the objects stored on an earlier request are
		// read back, which keeps the conditions stable across page links.
		if (tokenContext.validationResult == null) {
			tokenContext.validationResult = new XsysValidationResult();
			// token更新
			// URLパラメータ作成
			urlParam = new WbsUrlParam();
			// Copies decrypted URL parameter values onto the matching fields of urlParam, so mode
			// and related values come from the encrypted query.
			MmdxValueMapper.getInstance().setFieldValue(decryptMap, urlParam);
			XwebUtil.putToMap(tokenContext.map, urlParam);

			// 条件作成
			judgementCondition = new WbsJudgementCondition();
			XwebUtil.putToMap(tokenContext.map, judgementCondition);

			// 条件作成
			messageCondition = new WbsMessageCondition();
			MmdxValueMapper.getInstance().setFieldValue(decryptMap, messageCondition);
			XwebUtil.putToMap(tokenContext.map, messageCondition);

			// メッセージカテゴリ
			messageContext = XwebMessageConstants.ceateMessageContext(messageCondition.messageCategory);
			XwebUtil.putToMap(tokenContext.map, messageContext);

			// 冗長な条件セット
			tempCondition = new WbsTempCondition();
			XwebUtil.putToMap(tokenContext.map, tempCondition);
		} else {
			// Each value is looked up by its class, so these casts hold only while the first
			// branch stores exactly these five types.
			urlParam = (WbsUrlParam) XwebUtil.getMapValue(tokenContext.map, WbsUrlParam.class);
			judgementCondition = (WbsJudgementCondition) XwebUtil.getMapValue(tokenContext.map,
					WbsJudgementCondition.class);
			messageCondition = (WbsMessageCondition) XwebUtil.getMapValue(tokenContext.map, WbsMessageCondition.class);
			messageContext = (MessageContext) XwebUtil.getMapValue(tokenContext.map, MessageContext.class);
			tempCondition = (WbsTempCondition) XwebUtil.getMapValue(tokenContext.map, WbsTempCondition.class);
		}

		// ページネーション作成
		EtcPagination pagination = XwebUtil.cretaePagination(wcbArg);
		// Temp conditions take request values only when the requested page number is zero or less.
		// Following a page link leaves the stored values untouched.
		if (pagination.getPageNumReq() <= 0) {
			MmdxValueMapper.getInstance().setFieldValue(requestParameter.map, tempCondition);
		}

		/* 検索条件の上書き、REQパラ優先 */
		MmdxValueMapper.getInstance().setFieldValue(requestParameter.map, judgementCondition);

		StringBuilder sb = new StringBuilder();
		// Width in a 12-column grid: the main content takes 10 and the side menu gets 12 - 10 = 2.
		int contentColumn = 10;
		// メインコンテンツ
		sb.append(MdlCreator.getInstance().div_grid_cell_start(contentColumn));
		String title = messageContext.title;
		// In administrator mode the mode name is appended to the headline, e.g. title "Inbox" with
		// mode "administrator" gives "Inbox:administrator". Only the headline changes; the page
		// template below still gets the plain title.
		if (Wbs1Constants.OperationMode.administrator.name().equals(urlParam.mode)) {
			title += ":" + urlParam.mode;
		}
		sb.append(getHtmlBuilder().div_start(ExtwCssUtil.ExtwClass.extw_row.className));
		sb.append(getHtmlBuilder().h(3, title, "headline1"));
		sb.append(getHtmlBuilder().div_end());

		sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_05rem.className));

		// 条件
		sb.append(createConditionForm(wcbArg, tokenContext, dtsSessionSite, Method.form.path, urlParam,
				judgementCondition, tempCondition));

		sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_05rem.className));

		// 明細一覧
		sb.append(createDetailList(wcbArg, dtsSessionSite, tokenContext, urlParam, pagination, messageContext,
				messageCondition, judgementCondition));
		sb.append(getHtmlBuilder().div_end());

		// サイドメニュー
		sb.append(MdlCreator.getInstance().div_grid_cell_start(12 - contentColumn));
		// リンク作成
		XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1RecruitmentListWCB.Method.form);
		StringBuilder sb2 = Wbs1LinkUtil.getInstance().createLink(wcbArg, dtsSessionSite);
		sb.append(sb2);
		sb.append(getHtmlBuilder().div_end());

		// 連結する
		sb = MdlCreator.getInstance().grid_portfolio(sb, true);

		String html = getBaseHtml(wcbArg);

		html = replace(wcbArg, messageContext.title, messageContext.description, html);

		html = BsStringUtil.replace(html, WbxConstants.PlaceHolder.content.value, sb);

		// 出力
		WbfwUtil.outputHtml(wcbArg, html.toString());
	}

	/**
	 * 条件フォーム作成
	 *
	 * @throws Exception
	 */
	protected StringBuilder createConditionForm(WbsArgument wcbArg, WbxTokenContext tokenContext,
			DtsSession dtsSessionSite, String url, WbsUrlParam urlParam, WbsJudgementCondition judgementCondition,
			WbsTempCondition tempCondition) throws Exception {
		// Starts with the administrator-only judgement filter, or empty in other modes, so the
		// form may hold only the search button and token.
		StringBuilder sb = createConditionForm_L2(wcbArg, urlParam, judgementCondition);

		String formName = "form1";

		StringBuilder controls = new StringBuilder();
		// The search button submits form1 to the given url (form passes this screen's own path),
		// re-entering form_L2 with the fields posted as request parameters.
		String onclickAction = WbfJslUtil.submit2(formName, url);
		String searchButton = XwebHtmlBuilder.getInstance().button_button(BsWords.getInstance().search, onclickAction);
		controls.append(searchButton);

		// 検索ボタン
		sb.append(getHtmlBuilder().div(controls.toString(), HtmlConstants.HtmlAlign.center, -1));
		// token追加
		sb.append(XwebUtil.createTokenHiddn(getHtmlBuilder(), tokenContext));

		sb = HtmlUtil2.form(formName, sb.toString());
		return sb;
	}

	protected StringBuilder createConditionForm_L2(WbsArgument wcbArg, WbsUrlParam urlParam,
			WbsJudgementCondition judgementCondition) throws Exception {
		StringBuilder sb = new StringBuilder();

		if (Wbs1Constants.OperationMode.administrator.name().equals(urlParam.mode)) {
			sb.append(XwebJudgementUtil.createJudgementCondition(getHtmlBuilder(), judgementCondition.judgementStatusId));
		}

		return sb;
	}

	/**
	 * Builds a boxed checkbox group: optionList is joined into CSV options and defaultValue gives
	 * the initial selection. No user setting is passed, so the component pack is built from the
	 * control context alone.
	 */
	protected StringBuilder createConditionForm_L3(String whcComponentName, List<String> optionList, String defaultValue,
			String title) throws Exception {
		StringBuilder sb = new StringBuilder();

		sb.append(getHtmlBuilder().div_start(ExtwCssUtil.ExtwClass.extw_box_radius_8px.className,
				ExtwCssUtil.ExtwClass.extw_box_shadow_6px.className, ExtwCssUtil.ExtwClass.extw_padding_08rem.className));
		sb.append(getHtmlBuilder().p(title, true));

		XdtsControlContext controlContext = new XdtsControlContext();
		controlContext.controlType = XdtsConstants.ControlType.CheckBox;
		controlContext.options = BsCsvUtil.toCsv(optionList, true);
		controlContext.defaultValue = defaultValue;
		XdtsUserSetting userSetting = null;
		WhcComponentPack whcComponentPack = XdtsDataViewUtil.createComponentPack(controlContext, userSetting,
				whcComponentName);
		WhcBuilder whcBuilder = new WhcBuilder(getHtmlBuilder());
		sb.append(whcBuilder.createComponentHtml(whcComponentPack.dispComponentList, true));

		sb.append(getHtmlBuilder().div_end());

		return sb;
	}

	/**
	 * Binds the "mail-list" path to this class's form method. Each path is built once, when the
	 * constant is created, and is then returned by getPath.
	 */
	public enum Method implements WbxPath {
		/** 画面表示 */
		form("mail-list"),//
		;

		private final String path;

		private Method(final String path) {
			this.path = XwebUtil.createPath(this, path);
		}

		@Override
		public String getClassName() {
			return Wbs1MessageListWCB.class.getName();
		}

		@Override
		public String getMethodName() {
			return name();
		}

		@Override
		public String getPath() {
			return this.path;
		}
	}

	protected StringBuilder createDetailList(WbsArgument wcbArg, DtsSession dtsSessionSite,
			WbxTokenContext tokenContext, WbsUrlParam urlParam, EtcPagination pagination, MessageContext messageContext,
			WbsMessageCondition messageCondition, WbsJudgementCondition judgementCondition) throws Exception {
		// The DAO is chosen by the category's table name, so each category reads its own table.
		CmsvMessageDAO mailDAO = CmsvMessageDAO.getInstance(messageContext.messageCategory.tableName);

		// メッセージ一覧を取得
		List<CmsvMessage> mailList1 = null;
		// Unparsable values become -1. A positive source wins over a destination: source "12" with
		// destination "34" uses Mode.from, source blank with destination "34" uses Mode.to, and
		// neither positive uses Mode.id.
		long fromPersonId = BsNumberUtil.parseLong(messageCondition.source, -1);
		long toPersonId = BsNumberUtil.parseLong(messageCondition.destination, -1);
		if (fromPersonId > 0) {
			mailList1 = mailDAO.getList(dtsSessionSite, CmsvMessageDAO.Mode.from, messageCondition, judgementCondition);
		} else if (toPersonId > 0) {
			mailList1 = mailDAO.getList(dtsSessionSite, CmsvMessageDAO.Mode.to, messageCondition, judgementCondition);
		} else {
			mailList1 = mailDAO.getList(dtsSessionSite, CmsvMessageDAO.Mode.id, messageCondition, judgementCondition);
		}

		// The full, unpaged result is stored under the token so it travels with the other
		// per-screen state.
		XwebUtil.putToMap(tokenContext.map, mailList1);
		// The count is taken from the whole list before newList cuts out the rows of the current
		// page, so page totals reflect every match.
		pagination.setDataCount(mailList1.size());
		List<CmsvMessage> mailList2 = pagination.newList(mailList1);

		StringBuilder sb = new StringBuilder();
		// The same builder renders the page bar both above and below the rows; its token and
		// context must be set before create is called.
		InnerPaginationBuilder paginationBuilder = new InnerPaginationBuilder();
		paginationBuilder.tokenContext = tokenContext;
		paginationBuilder.messageContext = messageContext;
		sb.append(paginationBuilder.create(wcbArg, pagination));

		sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_05rem.className));

		PersonManager personManager = PersonManager.getInstance(wcbArg.getSiteContext().getDataSourceName());
		for (int i = 0; i < mailList2.size(); i++) {
			CmsvMessage wbsMessage = mailList2.get(i);

			// Sender and receiver ids are parsed per message, with -1 for values that are not
			// numbers, and passed to the detail renderer.
			long fromPersonId2 = BsNumberUtil.parseLong(wbsMessage.from, -1);
			long toPersonId2 = BsNumberUtil.parseLong(wbsMessage.to, -1);

			switch (messageContext.messageCategory) {
			}
			sb.append(messageWCB.createDetail(wcbArg, dtsSessionSite, urlParam, messageContext, wbsMessage, fromPersonId2,
					toPersonId2, personManager));
			// Blank lines separate consecutive details in the output HTML.
			sb.append("\n\n");
		}

		sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_05rem.className));

		sb.append(paginationBuilder.create(wcbArg, pagination));

		return sb;
	}

	/**
	 * Builds page links that return to this screen. Its fields are set by createDetailList before
	 * any link is made.
	 */
	class InnerPaginationBuilder extends XwebPaginationBuilder {
		WbxTokenContext tokenContext;
		MessageContext messageContext;

		@Override
		protected String createHref(WbsArgument wcbArg, int pageNo) throws Exception {
			// Each link carries the token, the target page and the category id. For page 3 the
			// query holds the token string, page=3 and messageCategoryId, so the next request
			// restores the stored conditions and shows page 3.
			String param1 = WbfwUtil.createParameter(WbxConstants.SessionAttributeKey.token.name(),
					XwebUtil.createTokenString(tokenContext));
			String param2 = WbfwUtil.createParameter(WbxConstants.SessionAttributeKey.page.name(), pageNo);
			String param3 = WbfwUtil.createParameter(MessageParam.messageCategoryId.name(), messageContext.messageCategory.id);
			String href = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.form)
					+ WbfwUtil.createUrlQuery(param1, param2, param3);
			return href;
		}
	}

	/**
	 * Returns an edit button that opens the single-message form for this message's category and
	 * id. When no login account is found, it returns an empty builder, so anonymous viewers see no
	 * button.
	 */
	protected StringBuilder editButtonXXXXXXXXXXXXXXXXXXX(WbsArgument wcbArg, MessageContext messageContext,
			CmsvMessage wbs1Mail) throws Exception {
		StringBuilder sb = new StringBuilder();

		Wbs1Account loginAccount = XwebUtil.getLoginAccount(wcbArg, false);
		if (loginAccount != null) {
			final String param1 = WbfwUtil.createParameter(MessageParam.messageCategoryId, messageContext.messageCategory.id);
			final String param2 = WbfwUtil.createParameter(MessageParam.messageId, Long.toString(wbs1Mail.id));
			final String href = XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1MessageWCB.Method.form)
					+ WbfwUtil.createUrlQuery(param1, param2);
			final String onclickAction = WbfJslUtil.locationHref(href);
			final String button = XwebHtmlBuilder.getInstance().button_button(BsWords.getInstance().edit, onclickAction);

			sb.append(getHtmlBuilder().div_start()).append(button).append(getHtmlBuilder().div_end());
		}

		return sb;
	}
}
