/*
 * Renders the logged-in user's my page as a grid of cards, and also runs an admin-only reset of
 * development data. A request enters myPage, which opens a data-source session and passes it to
 * myPage_L2. That method picks the layout, and myPage_smartphone builds the cards in a fixed
 * order. Each card method returns an HTML fragment, and each is added only when a site function or
 * the admin flag allows it. The fragments are wrapped in a portfolio grid and placed into the page
 * template. Most cards only build buttons whose URLs carry encrypted query parameters; the
 * address, coupon, shop and point cards read rows through DAOs on the shared session. dataClear
 * empties tables, realigns their sequences, commits and then redirects back to myPage.
 */
package jp.co.talrilia.module.wbs1.wcb;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.core.BsTimeUtil_JP;
import jp.co.talrilia.base.core.BsTimeUtil_JP.Era;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.util.BsPair;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.business.address.BsnPostalUtil;
import jp.co.talrilia.css.common.CssBuiler;
import jp.co.talrilia.css.common.CssUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.html.common.HtmlConstants.HtmlButtonType;
import jp.co.talrilia.html.common.HtmlCustomDataAttribute;
import jp.co.talrilia.html.common.HtmlGlobalAttribute;
import jp.co.talrilia.module.cmsv.common.CmsvConstants;
import jp.co.talrilia.module.wbfw.common.WbfwConstants;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.wbs1.common.Wbs1Constants;
import jp.co.talrilia.module.wbs1.common.Wbs1Constants.JudgementStatus;
import jp.co.talrilia.module.wbs1.common.Wbs1Constants.OperationMode;
import jp.co.talrilia.module.wbs1.common.Wbs1Words;
import jp.co.talrilia.module.wbs1.dao.Wbs1AccountDAO;
import jp.co.talrilia.module.wbs1.dao.Wbs1AddressDAO;
import jp.co.talrilia.module.wbs1.dao.Wbs1AnswerDAO;
import jp.co.talrilia.module.wbs1.dao.Wbs1CouponDetailDAO;
import jp.co.talrilia.module.wbs1.dao.Wbs1CouponHeaderDAO;
import jp.co.talrilia.module.wbs1.dao.Wbs1FileResourceDAO;
import jp.co.talrilia.module.wbs1.dao.Wbs1PersonBasicDAO;
import jp.co.talrilia.module.wbs1.dao.Wbs1PointHeaderDAO;
import jp.co.talrilia.module.wbs1.dao.Wbs1ShopDAO;
import jp.co.talrilia.module.wbs1.model.Wbs1Account;
import jp.co.talrilia.module.wbs1.model.Wbs1Address;
import jp.co.talrilia.module.wbs1.model.Wbs1CouponDetail;
import jp.co.talrilia.module.wbs1.model.Wbs1CouponHeader;
import jp.co.talrilia.module.wbs1.model.Wbs1PersonBasic;
import jp.co.talrilia.module.wbs1.model.Wbs1PointHeader;
import jp.co.talrilia.module.wbs1.model.Wbs1Shop;
import jp.co.talrilia.module.wbs1.model.WbsJudgementCondition;
import jp.co.talrilia.module.wbs1.model.WbsMessageCondition;
import jp.co.talrilia.module.wbs1.model.WbsUrlParam;
import jp.co.talrilia.module.xdts.web.XdtsDataSourceWCB;
import jp.co.talrilia.module.xsys.common.XsysWords;
import jp.co.talrilia.module.xweb.common.ExtwCssUtil.ExtwClass;
import jp.co.talrilia.module.xweb.common.HtmlDlCreator;
import jp.co.talrilia.module.xweb.common.WbxConstants;
import jp.co.talrilia.module.xweb.common.WbxParameterUtil;
import jp.co.talrilia.module.xweb.common.WbxPath;
import jp.co.talrilia.module.xweb.common.XwebHtmlBuilder;
import jp.co.talrilia.module.xweb.common.XwebIconManager;
import jp.co.talrilia.module.xweb.common.XwebMessageConstants;
import jp.co.talrilia.module.xweb.common.XwebUtil;
import jp.co.talrilia.module.xweb.web.XwebTemplateManager;
import jp.co.talrilia.orm.dao.OrmSequenceDAO;
import jp.co.talrilia.person.common.PsnPersonWords;
import jp.co.talrilia.person.util.PsnPersonUtil;
import jp.co.talrilia.sql.SqlConnection;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.web.javascript.WbfJslUtil;
import jp.co.talrilia.web.mdl.MdlCreator;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsUrlParameterMap;

/**
 * Adds three things to the dashboard base class: the coupon stylesheet, the coupon script and the
 * general-user left navigation. Every card method reads the shared cellSize field for its grid
 * width.
 */
public class Wbs1MyPageWCB extends Wbs1AbstractDashboardWCB {

	// ----------------------------------------------------------------------
	// Method public;
	// ----------------------------------------------------------------------
	public enum Method implements WbxPath{
		/** マイページ */
		myPage(null),
		/** アカウントのみ */
		accountMenu(null),
		/** 開発用データクリア */
		dataClear(null),
		/**
		 * Ends the constant list. Each constant passes a null path, so its routed path is whatever
		 * XwebUtil.createPath derives from the constant alone.
		 */
		;
		
		/**
		 * Computed once per constant when the enum is initialised, and returned unchanged by
		 * getPath.
		 */
		private final String path;
		
		private Method(String path) {
			this.path = XwebUtil.createPath(this, path);
		}
		@Override
		public String getClassName() {
			// Every constant reports this class as its owner.
			return Wbs1MyPageWCB.class.getName();
		}
		@Override
		public String getMethodName() {
			// The constant name is also the method name. The myPage and dataClear constants match
			// public methods of this class with the same spelling.
			return name();
		}
		@Override
		public String getPath() {
			return path;
		}
	}
	
	// ----------------------------------------------------------------------
	// Method override protected;
	// ----------------------------------------------------------------------
	@Override
	protected List<String> getHeadElementList(WbsArgument wcbArg) throws Exception {
		// Starts from the parent's head elements so they stay in place, then adds the coupon
		// stylesheet after them.
		List<String> list = super.getHeadElementList(wcbArg);
		
		String path2 = CssUtil.cssLink("coupon_1.css");
		list.add(path2);
		
		return list;
	}
	
	/**
	 * Adds the contents of coupon_ajax.js after the parent's body script. The file is read through
	 * WbfwUtil.getFile and BsFileUtil on every call; nothing is cached here.
	 */
	@Override
	protected StringBuilder createBodyScript(WbsArgument wcbArg) throws Exception {
		StringBuilder sb = super.createBodyScript(wcbArg);
		
		File file = WbfwUtil.getFile(wcbArg, "coupon_ajax.js");
		sb.append(BsFileUtil.readAsString(file));
		
		return sb;
	}
	
	/**
	 * Entry point for the myPage route. The try-with-resources closes the session once myPage_L2
	 * returns or throws. The catch rethrows the same exception unchanged, so callers see the
	 * original failure after the session is closed.
	 */
	public void myPage(WbsArgument wcbArg)
	throws Exception {
		try (DtsSession dtsSessionSite = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this)){
			myPage_L2(wcbArg, dtsSessionSite);
		}catch (Exception e) {
			throw e;
		}
	}
	/**
	 * Builds the page for the logged-in account and writes it to the response. The session passed
	 * in is owned and closed by myPage.
	 */
	protected void myPage_L2(WbsArgument wcbArg, DtsSession dtsSessionSite)
	throws Exception {
		
		WbxConstants.TokenType tokenType = WbxConstants.TokenType.search;
		XwebUtil.getToken(wcbArg, tokenType);
		// This account is passed to every card method. Its personId is the key for the address,
		// coupon, point and shop lookups.
		Wbs1Account loginAccount = XwebUtil.getLoginAccount(wcbArg, true);
		
		
		StringBuilder builder = new StringBuilder();
		
		// デバイス判定
		WbfwConstants.TerminalType terminalType = XwebUtil.getTerminalType(wcbArg);
		// There is only a default branch, so every terminal type gets the smartphone layout. A
		// separate layout would need its own case here.
		switch (terminalType) {
		default:
			builder.append(myPage_smartphone(wcbArg, dtsSessionSite, loginAccount));
			break;
		}
		
		// The page is written in a single call after all cards are built. If any card throws, this
		// method writes no partial output.
		WbfwUtil.outputHtml(wcbArg, builder.toString());
	}
	
	/**
	 * 画面上の部品要素を出力する
	 * @param wcbArg
	 * @return
	 * @throws Exception
	 */
	public String myPage_smartphone(WbsArgument wcbArg, DtsSession dtsSessionSite, Wbs1Account loginAccount)
	throws Exception {
		// Holds the card fragments in display order. The order of the appends below is the order
		// of the cards in the grid.
		StringBuilder builder = new StringBuilder();
		
		// const
		wcbArg.getRequestParameter();
		MdlCreator mdlCreator = MdlCreator.getInstance();
		// Evaluated once and reused to decide whether the admin card and the development card are
		// added.
		boolean isAdmin = XwebUtil.isAdmin(loginAccount);
		
		// 選択されたログイン職員を取得
		Wbs1PersonBasic userPersonBasic = (Wbs1PersonBasic) XwebUtil.getAttribute1(wcbArg, true, WbxConstants.SessionAttributeKey.userPersonBasic);
		
		CssBuiler cssBuiler = new CssBuiler();
		
		// 開発中Html
		if(XwebUtil.hasFunction(wcbArg.getSiteContext(), WbxConstants.SiteFunction.dbTool)) {
			// The DB tool card comes first, followed by a line break, and only on sites that have
			// the dbTool function.
			builder.append(deveropment3(wcbArg, dtsSessionSite, loginAccount));
			builder.append(getHtmlBuilder().br());
		}
		// ユーザー用マッチングMenu
		if(XwebUtil.hasFunction(wcbArg.getSiteContext(), WbxConstants.SiteFunction.matching)) {
			// プロフィール
			builder.append(profile(wcbArg, loginAccount));
			// In the matching group, line breaks separate the profile, development and coupon
			// cards. No break follows the coupon card.
			builder.append(getHtmlBuilder().br());
			// 開発中Html
			builder.append(deveropment1(wcbArg, dtsSessionSite, loginAccount));
			builder.append(getHtmlBuilder().br());
			// クーポン
			builder.append(coupon(wcbArg, dtsSessionSite, loginAccount));
		}
		// 店舗用Menu
		if(XwebUtil.hasFunction(wcbArg.getSiteContext(), WbxConstants.SiteFunction.shop)) {
			// 店舗
			builder.append(shopMenu(wcbArg, dtsSessionSite, loginAccount));
		}
		// ポイント管理
		if(XwebUtil.hasFunction(wcbArg.getSiteContext(), WbxConstants.SiteFunction.point)) {
			// The point card is added only on sites with the point function. Unlike most cards,
			// its fragment is not wrapped by grid_cell before it is appended.
			builder.append(pointManagement(wcbArg, dtsSessionSite, loginAccount));
		}
		
		// 基本情報・住所・本人確認
		builder.append(personBasic(wcbArg, userPersonBasic));
		// The basic-information card reads the session attribute userPersonBasic, not the account.
		// personBasic reads that object's fields directly, so the attribute must be set before
		// this page is reached.
		Wbs1Address address = Wbs1AddressDAO.getInstance().getByPersonId(dtsSessionSite, loginAccount.personId);
		// When the lookup returns null, a new empty address is passed instead. This lets
		// destination read fields without a null check; the card then shows only the postal mark
		// and the separators.
		builder.append(destination(wcbArg, address != null ? address : new Wbs1Address()));	// 未登録は空の住所
		// The identification card puts the account's personId into its form link.
		builder.append(personalIdentification(wcbArg, loginAccount));

		// アカウント
		builder.append(accountMenu(wcbArg, loginAccount));
		
		// 管理者のみ
		if(isAdmin) {
			// The admin cards come last, after the account card. adminManu and testMenu1 get the
			// raw connection from the same session, not the session itself.
			builder.append(adminManu(wcbArg, dtsSessionSite.getConnection(), loginAccount));
			
			// 開発用メニュー
			builder.append(testMenu1(wcbArg, dtsSessionSite.getConnection()));
		}
		
		// Wraps all collected cells in the portfolio grid container. The variable is reassigned to
		// the returned builder, so later steps must use the new value.
		builder = mdlCreator.grid_portfolio(builder, true);
		
		// Body
		String template2 = getBaseHtml(wcbArg, XwebTemplateManager.Template.portfolio.fileName);
		// マイページ標題
		String bodyTitle = XsysWords.getInstance().マイページ;
		// Fills the template's title placeholders before the content is inserted.
		template2 = replace(wcbArg, bodyTitle, null, template2);
		// The grid goes in last. Because of this order, text inside the cards is never touched by
		// the title replacement above.
		template2 = BsStringUtil.replace(template2, WbxConstants.PlaceHolder.content.value, builder);
		
		return template2.toString();
	}

	// 1行分の全追加メニュー
	protected String accountMenu(WbsArgument wcbArg, Wbs1Account account)
	throws Exception {
		// Builds the account card: a rounded, shadowed box with a titled header, a list of
		// nickname, login id and masked password, and links to the mail-address and password
		// change pages.
		StringBuilder sb = new StringBuilder();
		// Card
		sb.append(getHtmlBuilder().div_start(ExtwClass.extw_box_radius_8px.className
				, ExtwClass.extw_box_shadow_6px.className
				, ExtwClass.extw_padding_04rem.className
				));
		// 標題
		String cardTitle = XsysWords.getInstance().アカウント;
		String left = cardTitle;
		String right = XwebIconManager.createTag(XwebIconManager.WebIcon.userAccount);
		sb.append(XwebUtil.createCradTitle(getHtmlBuilder2(), left, right));
		
		// 情報
		String pwDisp = XwebUtil.toPasswordForDosp(account.password);
		// The nickname is HTML-encoded, but the login id is passed as it is, under the
		// mail-address label. The password is shown only in the form that toPasswordForDosp
		// returns.
		BsPair[] data = new BsPair[] {
			new BsPair<>(XsysWords.getInstance().ニックネーム, getHtmlBuilder().encode(account.nickname, true)),
			new BsPair<>(XsysWords.getInstance().メールアドレス, account.loginId),
			new BsPair<>(XsysWords.getInstance().パスワード, pwDisp),
		};
		// personBasic uses the same list settings: the dl_1 class, equal-width terms followed by a
		// colon, alignment value 4, and 0.8rem text.
		HtmlDlCreator dlCreator = new HtmlDlCreator();
		dlCreator.dlClass = "dl_1";
		dlCreator.dtSameWidth = true;
		dlCreator.dtAfter = ":";
		dlCreator.dtHorizonalAlignment = 4;
		dlCreator.dtFontSizeRem = 0.8;
		// The description size is copied from the term size, so changing dtFontSizeRem changes
		// both.
		dlCreator.ddFontSizeRem = dlCreator.dtFontSizeRem;
		sb.append(dlCreator.create(data));
		// A 1rem spacer separates the list from the links below it.
		sb.append(getHtmlBuilder().div(ExtwClass.extw_height_1rem.className));
		
		sb.append(getHtmlBuilder().ul_start());
		sb.append(getHtmlBuilder().li_start());
			// Both links go to the form method of their change page, as paths relative to the
			// current request, with no query added.
			String url = XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1MailAdrrssChange1WCB.Method.form);
			String data2 = getHtmlBuilder().a(url, XsysWords.getInstance().メールアドレス変更);
			sb.append(data2);
		sb.append(getHtmlBuilder().li_end());
		sb.append(getHtmlBuilder().li_start());
			url = XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1PasswordChangeWCB.Method.form);
			data2 = getHtmlBuilder().a(url, XsysWords.getInstance().パスワード変更);
			sb.append(data2);
		sb.append(getHtmlBuilder().li_end());
		sb.append(getHtmlBuilder().ul_end());
		sb.append(getHtmlBuilder().div_end());
		
		// Wraps the card in a grid cell cellSize wide. Every card except the point and coupon
		// cards ends with this same call.
		sb = MdlCreator.getInstance().grid_cell(cellSize, sb);
		return sb.toString();
	}
	/**
	 * Grid width used for each card cell in this class. It is read when each card is wrapped, so
	 * changing it resizes them all. Java allows this field to be declared after its first use
	 * because field initialisers run at construction.
	 */
	int cellSize = 6;

	// 1行分の全追加メニュー
	protected String adminManu(WbsArgument wcbArg, SqlConnection sqlConn, Wbs1Account loginAccount)
	throws Exception {
		// Builds the administrator card with list buttons grouped by site function. Matching sites
		// get profile, message and bulletin-board lists; shop sites get shop and recruitment
		// lists. A site with neither function gets a card that holds only its title.
		StringBuilder sb = new StringBuilder();
		// Card
		sb.append(getHtmlBuilder().div_start(ExtwClass.extw_box_radius_8px.className
				, ExtwClass.extw_box_shadow_6px.className
				, ExtwClass.extw_padding_04rem.className
				));
		// 標題
		String cardTitle = "管理者メニュー";
		String left = cardTitle;
		String right = XwebIconManager.createTag(XwebIconManager.WebIcon.address);
		sb.append(XwebUtil.createCradTitle(getHtmlBuilder2(), left, right));
		
		// マッチング
		if(XwebUtil.hasFunction(wcbArg.getSiteContext(), WbxConstants.SiteFunction.matching)) {
			// These locals are declared once per block and reassigned for each button. Each button
			// sets every one of them again before using it.
			String buttonHtml;
			String onclickAction;
			WbsUrlParam urlParam;
			WbsUrlParameterMap paramMap;
			String encryptQuery;
			String url;
			StringBuilder actionHtml;
			
			// プロフィール審査一覧
			urlParam = new WbsUrlParam();
			// Administrator mode goes into the encrypted part of the query.
			urlParam.mode = OperationMode.administrator.name();
			paramMap = WbxParameterUtil.getInstance().createParamMap(urlParam);
			// The parameter map is encrypted into one query value that the target page receives
			// together with the plain filter below.
			encryptQuery = WbfwUtil.createEncryptQuery(paramMap);
			// 申請・審査中の状態を取得条件にする
			String parameter = WbfwUtil.createParameter(WbsJudgementCondition.FieldName.judgementStatusId.fieldName
					, Wbs1Constants.JudgementStatus.application.id
					, Wbs1Constants.JudgementStatus.examination.id
					);
			
			// The judgement-status filter travels as a plain parameter next to the encrypted
			// query. The profile list therefore opens limited to the application and examination
			// statuses.
			url = XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1PersonProfileListWCB.Method.form);
			url += WbfwUtil.createUrlQuery(encryptQuery, parameter);
			
			// The onclick script is built from the finished URL, and each button goes in its own
			// card_actions block.
			onclickAction = WbfJslUtil.locationHref(url);
			actionHtml = new StringBuilder();
			buttonHtml = XwebHtmlBuilder.getInstance().button_button(Wbs1Words.getInstance().profileList, onclickAction);
			actionHtml.append(buttonHtml);
			sb.append(MdlCreator.getInstance().card_actions(actionHtml.toString()));

			// メッセージ
			urlParam = new WbsUrlParam();
			urlParam.mode = OperationMode.administrator.name();
			WbsMessageCondition messageCondition = new WbsMessageCondition();
			// The message and bulletin-board buttons open the same message list. Only
			// messageCategory in the encrypted map tells them apart.
			messageCondition.messageCategory = CmsvConstants.MessageCategory.message;	// メッセージのみ
			// Both the URL parameters and the message condition go into one map, so both end up
			// inside the same encrypted query.
			paramMap = WbxParameterUtil.getInstance().createParamMap(urlParam, messageCondition);
			encryptQuery = WbfwUtil.createEncryptQuery(paramMap);
			// 申請・審査中の状態を取得条件にする
			parameter = WbfwUtil.createParameter(WbsJudgementCondition.FieldName.judgementStatusId.fieldName
					, Wbs1Constants.JudgementStatus.application.id
					, Wbs1Constants.JudgementStatus.examination.id
					);
			
			url = XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1MessageListWCB.Method.form);
			url += WbfwUtil.createUrlQuery(encryptQuery, parameter);
			
			onclickAction = WbfJslUtil.locationHref(url);
			actionHtml = new StringBuilder();
			buttonHtml = XwebHtmlBuilder.getInstance().button_button(Wbs1Words.getInstance().messageList, onclickAction);
			actionHtml.append(buttonHtml);
			sb.append(MdlCreator.getInstance().card_actions(actionHtml.toString()));
			
			// 掲示板
			urlParam = new WbsUrlParam();
			urlParam.mode = OperationMode.administrator.name();
			messageCondition = new WbsMessageCondition();
			// Same target and status filter as the message button, with the bulletin-board
			// category instead.
			messageCondition.messageCategory = CmsvConstants.MessageCategory.bulletinBoard;	// 掲示のみ
			paramMap = WbxParameterUtil.getInstance().createParamMap(urlParam, messageCondition);
			encryptQuery = WbfwUtil.createEncryptQuery(paramMap);
			// 申請・審査中の状態を取得条件にする
			parameter = WbfwUtil.createParameter(WbsJudgementCondition.FieldName.judgementStatusId.fieldName
					, Wbs1Constants.JudgementStatus.application.id
					, Wbs1Constants.JudgementStatus.examination.id
					);
			
			url = XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1MessageListWCB.Method.form);
			url += WbfwUtil.createUrlQuery(encryptQuery, parameter);
			
			onclickAction = WbfJslUtil.locationHref(url);
			actionHtml = new StringBuilder();
			buttonHtml = XwebHtmlBuilder.getInstance().button_button(Wbs1Words.getInstance().bulletinBoardList, onclickAction);
			actionHtml.append(buttonHtml);
			sb.append(MdlCreator.getInstance().card_actions(actionHtml.toString()));
		}
		
		// 店舗
		if(XwebUtil.hasFunction(wcbArg.getSiteContext(), WbxConstants.SiteFunction.shop)) {
			// This block reuses the same local pattern as the matching block, but with its own
			// declarations.
			String buttonHtml;
			String onclickAction;
			WbsUrlParam urlParam;
			WbsUrlParameterMap paramMap;
			String encryptQuery;
			String url;
			StringBuilder actionHtml;
			
			// 店舗一覧
			urlParam = new WbsUrlParam();
			urlParam.mode = OperationMode.administrator.name();
			paramMap = WbxParameterUtil.getInstance().createParamMap(urlParam);
			encryptQuery = WbfwUtil.createEncryptQuery(paramMap);
			// 申請・審査中の状態を取得条件にする
			String parameter = WbfwUtil.createParameter(WbsJudgementCondition.FieldName.judgementStatusId.fieldName
					, Wbs1Constants.JudgementStatus.application.id
					, Wbs1Constants.JudgementStatus.examination.id
					);
			
			// The shop list and recruitment list use the same administrator mode and status filter
			// as the profile list. Only the target page differs.
			url = XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1ShopListWCB.Method.form);
			url += WbfwUtil.createUrlQuery(encryptQuery, parameter);
			
			onclickAction = WbfJslUtil.locationHref(url);
			actionHtml = new StringBuilder();
			buttonHtml = XwebHtmlBuilder.getInstance().button_button(Wbs1Words.getInstance().shopList, onclickAction);
			actionHtml.append(buttonHtml);
			sb.append(MdlCreator.getInstance().card_actions(actionHtml.toString()));

			// 求人一覧
			urlParam = new WbsUrlParam();
			urlParam.mode = OperationMode.administrator.name();
			paramMap = WbxParameterUtil.getInstance().createParamMap(urlParam);
			encryptQuery = WbfwUtil.createEncryptQuery(paramMap);
			// 申請・審査中の状態を取得条件にする
			parameter = WbfwUtil.createParameter(WbsJudgementCondition.FieldName.judgementStatusId.fieldName
					, Wbs1Constants.JudgementStatus.application.id
					, Wbs1Constants.JudgementStatus.examination.id
					);
			
			url = XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1RecruitmentListWCB.Method.form);
			url += WbfwUtil.createUrlQuery(encryptQuery, parameter);
			
			onclickAction = WbfJslUtil.locationHref(url);
			actionHtml = new StringBuilder();
			buttonHtml = XwebHtmlBuilder.getInstance().button_button(Wbs1Words.getInstance().recruitmentList, onclickAction);
			actionHtml.append(buttonHtml);
			sb.append(MdlCreator.getInstance().card_actions(actionHtml.toString()));
		}
		// Closes the box opened at the top of the method. Both function blocks must stay between
		// the opening and this close.
		sb.append(getHtmlBuilder().div_end());
		
		sb = MdlCreator.getInstance().grid_cell(cellSize, sb);
		return sb.toString();
	}

	// 1行分の全追加メニュー
	protected String personBasic(WbsArgument wcbArg, Wbs1PersonBasic personBasic)
	throws Exception {
		// Builds the basic-information card from the given person: full name, kana name, birthday
		// with era, and sex. An edit button leads to the person form.
		StringBuilder sb = new StringBuilder();
		// Card
		sb.append(getHtmlBuilder().div_start(ExtwClass.extw_box_radius_8px.className
				, ExtwClass.extw_box_shadow_6px.className
				, ExtwClass.extw_padding_04rem.className
				));
		// 標題
		String cardTitle = "基本情報";
		String left = cardTitle;
		String right = XwebIconManager.createTag(XwebIconManager.WebIcon.personalInformation);
		sb.append(XwebUtil.createCradTitle(getHtmlBuilder2(), left, right));
		
		// 情報
		String fullName = PsnPersonUtil.margeName(personBasic.firstName, personBasic.lastName);
		// Both names are merged by PsnPersonUtil.margeName, with the first name passed before the
		// last name.
		String fullKanaName = PsnPersonUtil.margeName(personBasic.firstNameKana, personBasic.lastNameKana);
		
		// 生年月日取得
		String birthdayStr = null;
		// A birthday of zero or less counts as unset. birthdayStr then stays null, and that row
		// gets a null value.
		if(personBasic.birthday > 0) {
			// 和暦取得
			birthdayStr = BsTimeUtil.toString(personBasic.birthday, "yyyy/MM/dd");
			// The era is looked up from the same birthday after converting it to a calendar.
			Era findEra = BsTimeUtil_JP.findEra(BsTimeUtil.toCalendar(personBasic.birthday));
			// Adds the era constant's name() in full-width parentheses. For example, a birthday
			// formatted as 1990/05/01 becomes 1990/05/01（X）, where X is the name of the Era found.
			birthdayStr = birthdayStr + "（" + findEra.name() + "）";
		}
		
		// Sex is shown as whatever toSexNameByCode returns for sexCode.
		BsPair[] data = new BsPair[] {
			new BsPair<>(PsnPersonWords.getInstance().fullName, fullName),
			new BsPair<>(PsnPersonWords.getInstance().fullNameKana, fullKanaName),
			new BsPair<>(PsnPersonWords.getInstance().birthday, birthdayStr),
			new BsPair<>(PsnPersonWords.getInstance().sex, PsnPersonWords.getInstance().toSexNameByCode(personBasic.sexCode)),
		};
		HtmlDlCreator dlCreator = new HtmlDlCreator();
		dlCreator.dlClass = "dl_1";
		dlCreator.dtSameWidth = true;
		dlCreator.dtAfter = ":";
		dlCreator.dtHorizonalAlignment = 4;
		dlCreator.dtFontSizeRem = 0.8;
		dlCreator.ddFontSizeRem = dlCreator.dtFontSizeRem;
		sb.append(dlCreator.create(data));
		
		sb.append(getHtmlBuilder().div(ExtwClass.extw_height_1rem.className));
		
		// 変更リンク
		String url = XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1PersonBasicFormWCB.Method.form);
		// No query is added here, unlike the profile and identification buttons.
		String onclickAction = WbfJslUtil.locationHref(url);
		StringBuilder actionHtml = new StringBuilder();
		String buttonHtml = getHtmlBuilder2().button_button(BsWords.getInstance().edit, onclickAction);
		actionHtml.append(buttonHtml);
		sb.append(MdlCreator.getInstance().card_actions(actionHtml.toString()));
		
		sb.append(getHtmlBuilder().div_end());
		
		// Wrapped in a grid cell of the shared width.
		sb = MdlCreator.getInstance().grid_cell(cellSize, sb);
		return sb.toString();
	}

	// 1行分の全追加メニュー
	protected String destination(WbsArgument wcbArg, Wbs1Address address)
	throws Exception {
		// Builds the address card with unlabeled rows for postal code, prefecture and city, town
		// and house number, and building name, plus an edit button.
		StringBuilder sb = new StringBuilder();
		// Card
		sb.append(getHtmlBuilder().div_start(ExtwClass.extw_box_radius_8px.className
				, ExtwClass.extw_box_shadow_6px.className
				, ExtwClass.extw_padding_04rem.className
				));
		// 標題
		String cardTitle = XsysWords.getInstance().住所;
		String left = cardTitle;
		String right = XwebIconManager.createTag(XwebIconManager.WebIcon.address);
		sb.append(XwebUtil.createCradTitle(getHtmlBuilder2(), left, right));
		
		// Each row has a null term, so only values are shown. Joined parts go through
		// toStringNotNull before being combined with a space; houseName is passed without it.
		BsPair[] data = new BsPair[] {
			new BsPair<>(null, "〒 " + BsnPostalUtil.toPostalCodeHyphen(address.postalCode)),
			new BsPair<>(null, BsStringUtil.toStringNotNull(address.prefectureName) + ' ' + BsStringUtil.toStringNotNull(address.cityName)),
			new BsPair<>(null, BsStringUtil.toStringNotNull(address.townName) + ' ' + BsStringUtil.toStringNotNull(address.houseNumber)),
			new BsPair<>(null, address.houseName),
		};
		// Only the class and font sizes are set, so width, suffix and alignment keep
		// HtmlDlCreator's own defaults.
		HtmlDlCreator dlCreator = new HtmlDlCreator();
		dlCreator.dlClass = "dl_1";
		dlCreator.dtFontSizeRem = 0.8;
		dlCreator.ddFontSizeRem = dlCreator.dtFontSizeRem;
		sb.append(dlCreator.create(data));
		
		sb.append(getHtmlBuilder().div(ExtwClass.extw_height_1rem.className));
		
		// 変更リンク
		String url = XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1DestinationWCB.Method.form);
		// The edit button opens the destination form with no query.
		String onclickAction = WbfJslUtil.locationHref(url);
		StringBuilder actionHtml = new StringBuilder();
		String buttonHtml = XwebHtmlBuilder.getInstance().button_button(BsWords.getInstance().edit, onclickAction);
		actionHtml.append(buttonHtml);
		sb.append(MdlCreator.getInstance().card_actions(actionHtml.toString()));
		
		sb.append(getHtmlBuilder().div_end());
		
		sb = MdlCreator.getInstance().grid_cell(cellSize, sb);
		return sb.toString();
	}

	// 1行分の全追加メニュー
	protected String personalIdentification(WbsArgument wcbArg, Wbs1Account loginAccount)
	throws Exception {
		// Builds the identification card, which holds only an edit button for the identification
		// form.
		StringBuilder sb = new StringBuilder();
		// Card
		sb.append(getHtmlBuilder().div_start(ExtwClass.extw_box_radius_8px.className
				, ExtwClass.extw_box_shadow_6px.className
				, ExtwClass.extw_padding_04rem.className
				));
		// 標題
		String cardTitle = XsysWords.getInstance().本人確認;
		String left = cardTitle;
		String right = XwebIconManager.createTag(XwebIconManager.WebIcon.address);
		sb.append(XwebUtil.createCradTitle(getHtmlBuilder2(), left, right));
		
		// 情報
		WbsUrlParameterMap paramList = WbxParameterUtil.getInstance().createParamMap();
		// The account's personId is stored under QueryParam.personId in a map with no other
		// entries.
		paramList.put2(WbxConstants.QueryParam.personId, loginAccount.personId);
		// 変更リンク (the form reads personId from the encrypted param)
		String url = XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1PersonalIdentificationWCB.Method.form);
		// The map goes through createEncryptQuery, and the result is the only query part of the
		// URL.
		url += WbfwUtil.createUrlQuery(WbfwUtil.createEncryptQuery(paramList));
		
		String onclickAction = WbfJslUtil.locationHref(url);
		StringBuilder actionHtml = new StringBuilder();
		String buttonHtml = XwebHtmlBuilder.getInstance().button_button(BsWords.getInstance().edit, onclickAction);
		actionHtml.append(buttonHtml);
		sb.append(MdlCreator.getInstance().card_actions(actionHtml.toString()));
		
		sb.append(getHtmlBuilder().div_end());
		
		sb = MdlCreator.getInstance().grid_cell(cellSize, sb);
		return sb.toString();
	}

	// 1行分の全追加メニュー
	protected String profile(WbsArgument wcbArg, Wbs1Account loginAccount)
	throws Exception {
		// Builds the profile card, with one edit button that opens the person profile form for the
		// logged-in person.
		StringBuilder sb = new StringBuilder();
		// Card
		sb.append(getHtmlBuilder().div_start(ExtwClass.extw_box_radius_8px.className
				, ExtwClass.extw_box_shadow_6px.className
				, ExtwClass.extw_padding_04rem.className
				));
		// 標題
		String cardTitle = XsysWords.getInstance().プロフィール;
		String left = cardTitle;
		String right = XwebIconManager.createTag(XwebIconManager.WebIcon.personalInformation);
		sb.append(XwebUtil.createCradTitle(getHtmlBuilder2(), left, right));
		
		// 変更リンク
		WbsUrlParam urlParam = new WbsUrlParam();
		// User mode and param1 are the only values set here. param1 is the personId as a string,
		// so 1234 becomes "1234".
		urlParam.mode = Wbs1Constants.OperationMode.user.name();
		urlParam.param1 = Long.toString(loginAccount.personId);
		WbsUrlParameterMap paramMap = WbxParameterUtil.getInstance().createParamMap(urlParam);
		String encrypt = WbfwUtil.createEncryptQuery(paramMap);
		
		String	url = XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1PersonProfileWCB.Method.form);
		// 中の人自身：閲覧モードで表示
		url += WbfwUtil.createUrlQuery(encrypt);
		
		String onclickAction = WbfJslUtil.locationHref(url);
		StringBuilder actionHtml = new StringBuilder();
		String buttonHtml = XwebHtmlBuilder.getInstance().button_button(BsWords.getInstance().edit, onclickAction);
		actionHtml.append(buttonHtml);
		sb.append(MdlCreator.getInstance().card_actions(actionHtml.toString()));
		
		
		sb.append(getHtmlBuilder().div_end());
		
		sb = MdlCreator.getInstance().grid_cell(cellSize, sb);
		return sb.toString();
	}

	// 1行分の全追加メニュー
	protected String deveropment1(WbsArgument wcbArg, DtsSession dtsSessionSite, Wbs1Account loginAccount)
	throws Exception {
		// Builds the development card for matching sites. It has buttons for profile search, four
		// message-list views, message creation, the bulletin board and friend introduction.
		StringBuilder sb = new StringBuilder();
		// Card
		sb.append(getHtmlBuilder().div_start(ExtwClass.extw_box_radius_8px.className
				, ExtwClass.extw_box_shadow_6px.className
				, ExtwClass.extw_padding_04rem.className
				));
		// 標題
		String cardTitle = "開発中1";
		String left = cardTitle;
		String right = XwebIconManager.createTag(XwebIconManager.WebIcon.address);
		sb.append(XwebUtil.createCradTitle(getHtmlBuilder2(), left, right));
		
		// These locals are shared by every button in this method and reassigned for each one.
		String buttonHtml;
		String onclickAction;
		WbsUrlParam urlParam;
		WbsUrlParameterMap paramMap;
		String encryptQuery;
		String url;
		StringBuilder actionHtml;

		// プロフィール一覧
		urlParam = new WbsUrlParam();
		// listForUser mode, with no filter, opens the profile list as a search for users.
		urlParam.mode = Wbs1Constants.OperationMode.listForUser.name();
		paramMap = WbxParameterUtil.getInstance().createParamMap(urlParam);
		encryptQuery = WbfwUtil.createEncryptQuery(paramMap);
		
		url = XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1PersonProfileListWCB.Method.form);
		url += WbfwUtil.createUrlQuery(encryptQuery);
		
		onclickAction = WbfJslUtil.locationHref(url);
		actionHtml = new StringBuilder();
		buttonHtml = XwebHtmlBuilder.getInstance().button_button(Wbs1Words.getInstance().プロフィール検索, onclickAction);
		actionHtml.append(buttonHtml);
		sb.append(MdlCreator.getInstance().card_actions(actionHtml.toString()));
		
		// メッセージ一覧(未読)
		urlParam = new WbsUrlParam();
		// Received messages filter on destination, while sent and draft messages filter on source.
		// Both fields hold the personId as a string.
		WbsMessageCondition messageCondition = new WbsMessageCondition();
		messageCondition.messageCategory = CmsvConstants.MessageCategory.message;
		messageCondition.destination = Long.toString(loginAccount.personId);	// 受信
		messageCondition.messageStatus = CmsvConstants.MessageStatus.NotOpened;		// 未読
		// No field of urlParam is set for the message buttons, so only the message condition
		// shapes each list.
		paramMap = WbxParameterUtil.getInstance().createParamMap(urlParam, messageCondition);
		encryptQuery = WbfwUtil.createEncryptQuery(paramMap);
		
		url = XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1MessageListWCB.Method.form);
		url += WbfwUtil.createUrlQuery(encryptQuery);

		onclickAction = WbfJslUtil.locationHref(url);
		actionHtml = new StringBuilder();
		buttonHtml = XwebHtmlBuilder.getInstance().button_button(Wbs1Words.getInstance().受信メッセージ + "（未読）", onclickAction);
		actionHtml.append(buttonHtml);
		sb.append(MdlCreator.getInstance().card_actions(actionHtml.toString()));
		
		// メッセージ一覧(既読)
		urlParam = new WbsUrlParam();
		// Same as the unread button except for the Opened status.
		messageCondition = new WbsMessageCondition();
		messageCondition.messageCategory = CmsvConstants.MessageCategory.message;
		messageCondition.destination = Long.toString(loginAccount.personId);	// 受信
		messageCondition.messageStatus = CmsvConstants.MessageStatus.Opened;		// 閲覧済み
		paramMap = WbxParameterUtil.getInstance().createParamMap(urlParam, messageCondition);
		encryptQuery = WbfwUtil.createEncryptQuery(paramMap);
		
		url = XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1MessageListWCB.Method.form);
		url += WbfwUtil.createUrlQuery(encryptQuery);
		
		onclickAction = WbfJslUtil.locationHref(url);
		actionHtml = new StringBuilder();
		buttonHtml = XwebHtmlBuilder.getInstance().button_button(Wbs1Words.getInstance().受信メッセージ + "（既読）", onclickAction);
		actionHtml.append(buttonHtml);
		sb.append(MdlCreator.getInstance().card_actions(actionHtml.toString()));
		
		// メッセージ一覧#送信済み
		urlParam = new WbsUrlParam();
		// Sent messages switch from destination to source, so the list shows messages from this
		// person.
		messageCondition = new WbsMessageCondition();
		messageCondition.messageCategory = CmsvConstants.MessageCategory.message;
		messageCondition.source = Long.toString(loginAccount.personId);	// 送信元
		messageCondition.messageStatus = CmsvConstants.MessageStatus.Sent;		// 送信済み
		paramMap = WbxParameterUtil.getInstance().createParamMap(urlParam, messageCondition);
		encryptQuery = WbfwUtil.createEncryptQuery(paramMap);
		
		url = XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1MessageListWCB.Method.form);
		url += WbfwUtil.createUrlQuery(encryptQuery);
		
		onclickAction = WbfJslUtil.locationHref(url);
		actionHtml = new StringBuilder();
		buttonHtml = XwebHtmlBuilder.getInstance().button_button(Wbs1Words.getInstance().送信メッセージ, onclickAction);
		actionHtml.append(buttonHtml);
		sb.append(MdlCreator.getInstance().card_actions(actionHtml.toString()));
		
		// メッセージ一覧#下書き
		urlParam = new WbsUrlParam();
		// Drafts also match on source, and differ from sent messages only by status.
		messageCondition = new WbsMessageCondition();
		messageCondition.messageCategory = CmsvConstants.MessageCategory.message;
		messageCondition.source = Long.toString(loginAccount.personId);	// 送信元
		messageCondition.messageStatus = CmsvConstants.MessageStatus.Draft;		// 下書き
		paramMap = WbxParameterUtil.getInstance().createParamMap(urlParam, messageCondition);
		encryptQuery = WbfwUtil.createEncryptQuery(paramMap);
		
		url = XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1MessageListWCB.Method.form);
		url += WbfwUtil.createUrlQuery(encryptQuery);
		
		onclickAction = WbfJslUtil.locationHref(url);
		actionHtml = new StringBuilder();
		buttonHtml = XwebHtmlBuilder.getInstance().button_button(Wbs1Words.getInstance().送信メッセージ + "（下書き）", onclickAction);
		actionHtml.append(buttonHtml);
		sb.append(MdlCreator.getInstance().card_actions(actionHtml.toString()));
		
		// メッセージ作成
		messageCondition = new WbsMessageCondition(); // Wbs1MessageWCB.form reads it from the encrypted param
		// Only the category and id are set. A fresh WbsUrlParam is created inline in the URL call
		// below.
		messageCondition.messageCategory = CmsvConstants.MessageCategory.message;
		messageCondition.messageId = -1;	// 新規作成
		
		url = XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1MessageWCB.Method.form);
		// The whole chain is built in one expression: the map is built from the empty URL
		// parameters and the condition, then encrypted, then turned into the query.
		url += WbfwUtil.createUrlQuery(WbfwUtil.createEncryptQuery(WbxParameterUtil.getInstance().createParamMap(new WbsUrlParam(), messageCondition)));
		
		onclickAction = WbfJslUtil.locationHref(url);
		actionHtml = new StringBuilder();
		buttonHtml = XwebHtmlBuilder.getInstance().button_button("メッセージ作成", onclickAction);
		actionHtml.append(buttonHtml);
		sb.append(MdlCreator.getInstance().card_actions(actionHtml.toString()));

		// 掲示板
		String parameter1 = WbfwUtil.createParameter(Wbs1Constants.ArticleParam.articleCategoryId, Wbs1Constants.ArticleCategory.bulletinBoard.id);
		
		// The bulletin board goes to the article list with articleCategoryId as a plain parameter,
		// unlike the encrypted message buttons.
		url = XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1ArticleListWCB.Method.form);
		url += WbfwUtil.createUrlQuery(parameter1);
		
		onclickAction = WbfJslUtil.locationHref(url);
		actionHtml = new StringBuilder();
		buttonHtml = XwebHtmlBuilder.getInstance().button_button("掲示板", onclickAction);
		actionHtml.append(buttonHtml);
		sb.append(MdlCreator.getInstance().card_actions(actionHtml.toString()));

		// お友達紹介
		paramMap = WbxParameterUtil.getInstance().createParamMap();
		// The map is empty but is still encrypted and appended, so the URL carries an encrypted
		// query with no values set here.
		encryptQuery = WbfwUtil.createEncryptQuery(paramMap);
		
		url = XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1FriendIntroductionWCB.Method.form);
		url += WbfwUtil.createUrlQuery(encryptQuery);
		
		onclickAction = WbfJslUtil.locationHref(url);
		actionHtml = new StringBuilder();
		buttonHtml = XwebHtmlBuilder.getInstance().button_button("お友達紹介", onclickAction);
		actionHtml.append(buttonHtml);
		sb.append(MdlCreator.getInstance().card_actions(actionHtml.toString()));
		
		
		sb.append(getHtmlBuilder().div_end());

		// Wrapped in a grid cell of the shared width, like the other cards.
		sb = MdlCreator.getInstance().grid_cell(cellSize, sb);
		return sb.toString();
	}

	// 1行分の全追加メニュー
	protected String pointManagement(WbsArgument wcbArg, DtsSession dtsSessionSite, Wbs1Account loginAccount)
	throws Exception {
		// Builds the point card, which shows the person's current point total read through the
		// given session.
		StringBuilder sb = new StringBuilder();
		// Card
		sb.append(getHtmlBuilder().div_start(ExtwClass.extw_box_radius_8px.className
				, ExtwClass.extw_box_shadow_6px.className
				, ExtwClass.extw_padding_04rem.className
				));
		// 標題
		String left = "ポイント管理";
		String right = XwebIconManager.createTag(XwebIconManager.WebIcon.coins);
		sb.append(XwebUtil.createCradTitle(getHtmlBuilder2(), left, right));

		// 現在のポイント
		Wbs1PointHeader pointHeader = Wbs1PointHeaderDAO.getInstance().getByPersonIdCreate(dtsSessionSite, loginAccount.personId);
		// Prints the total as text; for example, a total of 150 gives 現在のポイント： 150 pt. The header
		// returned by getByPersonIdCreate must be non-null, because its total is read directly.
		String point = getHtmlBuilder().p("現在のポイント： " + pointHeader.total + " pt", true).toString();
		// The paragraph goes in a card_actions block even though it holds no button.
		sb.append(MdlCreator.getInstance().card_actions(point));
		
		sb.append(getHtmlBuilder().div_end());
		// Returned without grid_cell, so myPage_smartphone appends the bare box to the grid.
		return sb.toString();
	}

	// 1行分の全追加メニュー
	protected String deveropment2(WbsArgument wcbArg, Wbs1Account loginAccount)
	throws Exception {
		// Builds a second development card with buttons for the mail list, the article list and
		// the article editor.
		StringBuilder sb = new StringBuilder();
		// Card
		sb.append(getHtmlBuilder().div_start(ExtwClass.extw_box_radius_8px.className
				, ExtwClass.extw_box_shadow_6px.className
				, ExtwClass.extw_padding_04rem.className
				));
		// 標題
		String cardTitle = "開発中2";
		String left = cardTitle;
		String right = XwebIconManager.createTag(XwebIconManager.WebIcon.address);
		sb.append(XwebUtil.createCradTitle(getHtmlBuilder2(), left, right));
		
		// メール一覧
		
		WbsMessageCondition messageCondition = new WbsMessageCondition();
		// Mail category, with the logged-in person as source. messageStatus is set to the NULL
		// constant, not to a Java null.
		messageCondition.messageCategory = CmsvConstants.MessageCategory.mail;
		messageCondition.source = Long.toString(loginAccount.personId);	// 送信元はログインしたアカウント
		messageCondition.messageStatus = CmsvConstants.MessageStatus.NULL;	// 未設定
		
		// Only the message condition goes into this map; no WbsUrlParam is passed.
		WbsUrlParameterMap paramMap = WbxParameterUtil.getInstance().createParamMap(messageCondition);
		String encrypt = WbfwUtil.createEncryptQuery(paramMap);
		
		String	url = XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1MessageListWCB.Method.form);
		url += WbfwUtil.createUrlQuery(encrypt);
		
		String onclickAction = WbfJslUtil.locationHref(url);
		StringBuilder actionHtml = new StringBuilder();
		String buttonHtml = XwebHtmlBuilder.getInstance().button_button("メールリスト", onclickAction);
		actionHtml.append(buttonHtml);
		sb.append(MdlCreator.getInstance().card_actions(actionHtml.toString()));
		
		// The article category goes to the article list as a plain parameter.
		String parameter = WbfwUtil.createParameter(Wbs1Constants.ArticleParam.articleCategoryId, Wbs1Constants.ArticleCategory.article.id);
		url = XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1ArticleListWCB.Method.form);
		url += WbfwUtil.createUrlQuery(parameter);
		
		onclickAction = WbfJslUtil.locationHref(url);
		actionHtml = new StringBuilder();
		buttonHtml = XwebHtmlBuilder.getInstance().button_button("記事リスト", onclickAction);
		actionHtml.append(buttonHtml);
		sb.append(MdlCreator.getInstance().card_actions(actionHtml.toString()));
		
		parameter = WbfwUtil.createParameter(Wbs1Constants.ArticleParam.articleCategoryId, Wbs1Constants.ArticleCategory.article.id);
		// The editor link combines the article category with articleId 1, both as plain
		// parameters.
		String parameter2 = WbfwUtil.createParameter(Wbs1Constants.ArticleParam.articleId, 1);
		url = XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1EditorFormWCB.Method.form);
		url += WbfwUtil.createUrlQuery(parameter, parameter2);
		
		onclickAction = WbfJslUtil.locationHref(url);
		actionHtml = new StringBuilder();
		// The label is the article word followed by the shared edit word.
		buttonHtml = XwebHtmlBuilder.getInstance().button_button("記事"+BsWords.getInstance().edit, onclickAction);
		actionHtml.append(buttonHtml);
		sb.append(MdlCreator.getInstance().card_actions(actionHtml.toString()));
		
		
		
		sb.append(getHtmlBuilder().div_end());
		
		sb = MdlCreator.getInstance().grid_cell(cellSize, sb);
		return sb.toString();
	}

	// 1行分の全追加メニュー
	protected String deveropment3(WbsArgument wcbArg, DtsSession dtsSessionSite, Wbs1Account loginAccount)
	throws Exception {
		// Builds the DB tool card, with one button to the data-source list of XdtsDataSourceWCB.
		// The link carries no query.
		StringBuilder sb = new StringBuilder();
		// Card
		sb.append(getHtmlBuilder().div_start(ExtwClass.extw_box_radius_8px.className
				, ExtwClass.extw_box_shadow_6px.className
				, ExtwClass.extw_padding_04rem.className
				));
		// 標題
		String cardTitle = "DB-Tool";
		String left = cardTitle;
		String right = XwebIconManager.createTag(XwebIconManager.WebIcon.address);
		sb.append(XwebUtil.createCradTitle(getHtmlBuilder2(), left, right));
		
		// データソース一覧
		
		String	url = XwebUtil.toRelativePath(wcbArg.getRequest(), XdtsDataSourceWCB.Method.dataSourceList);
		
		String onclickAction = WbfJslUtil.locationHref(url);
		StringBuilder actionHtml = new StringBuilder();
		String buttonHtml = XwebHtmlBuilder.getInstance().button_button("データソースリスト", onclickAction);
		actionHtml.append(buttonHtml);
		sb.append(MdlCreator.getInstance().card_actions(actionHtml.toString()));

		
		sb.append(getHtmlBuilder().div_end());
		
		sb = MdlCreator.getInstance().grid_cell(cellSize, sb);
		return sb.toString();
	}

	// 1行分の全追加メニュー
	protected String coupon(WbsArgument wcbArg, DtsSession dtsSession, Wbs1Account loginAccount)
	throws Exception {
		// Builds the coupon cell, showing coupons not yet acquired first and acquired ones after
		// them. No box is opened here; the title and buttons go straight into a cell made by
		// grid_cell_shadow.
		StringBuilder sb = new StringBuilder();
		// 標題
		String left = XsysWords.getInstance().クーポン;
		String right = XwebIconManager.createTag(XwebIconManager.WebIcon.coupon);
		sb.append(XwebUtil.createCradTitle(getHtmlBuilder2(), left, right));

		// 取得済みのクーポン取得
		List<Wbs1CouponDetail> couponDetailList = Wbs1CouponDetailDAO.getInstance().getListByPersonId(dtsSession, loginAccount.personId);
		getLogger().debug("取得済クーポン数=" + couponDetailList.size());
		// Acquired details are indexed by code1 so the header loop can skip what the person
		// already holds. If two details share a code1, the map keeps the later one, but the
		// acquired loop still renders both.
		Map<String, Wbs1CouponDetail> couponMap = new HashMap<>();
		for(Wbs1CouponDetail couponDetail : couponDetailList) {
			couponMap.put(couponDetail.code1, couponDetail);
		}
		
		// 全クーポン取得
		boolean isActive = true;
		// Loads the active coupon headers. Any header whose code1 is in the map is skipped, so
		// that coupon is shown only in the acquired section.
		List<Wbs1CouponHeader> couponHeaderList = Wbs1CouponHeaderDAO.getInstance().getList(dtsSession, 1, null, isActive);
		getLogger().debug("取得可能クーポンヘッダ数=" + couponHeaderList.size());
		
		// 未取得ボタン
		for(Wbs1CouponHeader couponHeader : couponHeaderList) {
			// A header matches an acquired coupon by code1 alone.
			if(couponMap.containsKey(couponHeader.code1)) {
				continue;
			}
			// 未取得
			String couponButton = createCouponButton(wcbArg, couponHeader, null);
			// Unacquired coupons are rendered with a null detail, which createCouponButton treats
			// as not acquired.
			sb.append(couponButton);
		}

		
		// 取得済ボタン
		for(Wbs1CouponDetail couponDetail : couponDetailList) {
			// Each acquired detail looks up its header again by code1, one query per detail.
			// Acquired coupons therefore appear even if their header is not in the active list.
			// The header must exist, because createCouponButton reads its fields.
			Wbs1CouponHeader couponHeader = Wbs1CouponHeaderDAO.getInstance().getByCode1(dtsSession, couponDetail.code1);
			String couponButton = createCouponButton(wcbArg, couponHeader, couponDetail);
			sb.append(couponButton);
		}
		
		sb = MdlCreator.getInstance().grid_cell_shadow(cellSize, sb);
		return sb.toString();
	}
	
	/**
	 * Renders one coupon as a button. It reads the coupon_1.txt template, fills the name, period,
	 * acquired-class and code placeholders, and places the result between the button's start and
	 * end tags. A null couponDetail means not acquired; couponHeader must be non-null because its
	 * code1 is logged first.
	 */
	protected String createCouponButton(WbsArgument wcbArg, Wbs1CouponHeader couponHeader, Wbs1CouponDetail couponDetail)
	throws Exception {
		getLogger().debug("createCouponButton:couponHeader.code1=" + couponHeader.code1);
		StringBuilder sb = new StringBuilder();
		HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
		// Every coupon button gets the class couponButton.
		globalAttribute.clazz = "couponButton";
		
		globalAttribute.dataAttributeCollection = new ArrayList<>();
		// Unacquired buttons get only a code1 data attribute, taken from the header. Acquired
		// buttons get code1 and code2 attributes, taken from the detail.
		if(couponDetail == null) {
			// 未取得
			HtmlCustomDataAttribute dataAttribute = new HtmlCustomDataAttribute("code1", couponHeader.code1);
			globalAttribute.dataAttributeCollection.add(dataAttribute);
		} else {
			// 取得済
			HtmlCustomDataAttribute dataAttribute = new HtmlCustomDataAttribute("code1", couponDetail.code1);
			globalAttribute.dataAttributeCollection.add(dataAttribute);
			
			dataAttribute = new HtmlCustomDataAttribute("code2", couponDetail.code2);
			globalAttribute.dataAttributeCollection.add(dataAttribute);
		}
		String onclickAction = null;
		
		// The opening tag has no onclick script, and its type is button, so it does not submit a
		// form.
		StringBuilder button = new StringBuilder(getHtmlBuilder().button_start(globalAttribute, HtmlButtonType.button, null, null, false, onclickAction));
		// 外枠取得
		File file = WbfwUtil.getFile(wcbArg, "coupon_1.txt");
		// The template file is read from disk once for each coupon rendered.
		button.append(BsFileUtil.readAsString(file));
		
		// クーポン名
		button = new StringBuilder(BsStringUtil.replace(button, "${couponName}", couponHeader.name));
		
		// 有効期限 (start_dateからend_dateの範囲)
		String couponPeriod = "有効期限：" + BsTimeUtil.toPeriodString(couponHeader.startDate, couponHeader.endDate, "yyyy'年'M'月'd'日'");
		// The period is formatted with the pattern yyyy'年'M'月'd'日'. The quoted parts are literal
		// text, and month and day appear without leading zeros.
		button = new StringBuilder(BsStringUtil.replace(button, "${couponPeriod}", couponPeriod));
		
		String couponAcquired = null;
		String couponCode = null;
		// 取得済
		if(couponDetail != null) {
			// 取得済,エフェクトの遅延
			couponAcquired = "couponAcquired1 couponAcquired2";
			// コード
			couponCode = couponDetail.code1 + couponDetail.code2;
		}
		// For unacquired coupons, both couponAcquired and couponCode are still null when passed to
		// replace. Acquired coupons get the two effect classes and the joined code; for example,
		// code1 AB and code2 12 give AB12.
		button = new StringBuilder(BsStringUtil.replace(button, "${couponAcquired}", couponAcquired));
		button = new StringBuilder(BsStringUtil.replace(button, "${couponCode}", couponCode));
		
		
		sb.append(button);
		
		
		
		sb.append(getHtmlBuilder().button_end());
		return sb.toString();
	}

	// 1行分の全追加メニュー
	protected String shopMenu(WbsArgument wcbArg, DtsSession dtsSessionSite, Wbs1Account loginAccount)
	throws Exception {
		// Builds the shop card: one button per shop returned for the person, each opening that
		// shop's form, followed by an add-shop button.
		StringBuilder sb = new StringBuilder();
		// Card
		sb.append(getHtmlBuilder().div_start(ExtwClass.extw_box_radius_8px.className
				, ExtwClass.extw_box_shadow_6px.className
				, ExtwClass.extw_padding_04rem.className
				));
		// 標題
		String left = "店舗管理";
		String right = XwebIconManager.createTag(XwebIconManager.WebIcon.address);
		sb.append(XwebUtil.createCradTitle(getHtmlBuilder2(), left, right));
		
		// 店舗一覧
		WbsJudgementCondition judgementCondition = null;
		// Fetched in priority mode with no judgement condition, for the logged-in person's id. The
		// buttons follow the order of the returned list.
		List<Wbs1Shop> shopList = Wbs1ShopDAO.getInstance().getList(dtsSessionSite, Wbs1ShopDAO.Mode.priority, -1L, null, null, judgementCondition, loginAccount.personId);
		getLogger().debug("shopList.size()=" + shopList.size());
		
		for(int i = 0; i < shopList.size(); i++) {
			Wbs1Shop shop = shopList.get(i);
			WbsUrlParam urlParam;
			WbsUrlParameterMap paramMap;
			String encryptQuery;
			String url;
			StringBuilder actionHtml;
			
			// User mode with the shop id as param1 opens the shop form for that shop.
			urlParam = new WbsUrlParam();
			urlParam.mode = Wbs1Constants.OperationMode.user.name();
			urlParam.param1 = Long.toString(shop.id);
			paramMap = WbxParameterUtil.getInstance().createParamMap(urlParam);
			encryptQuery = WbfwUtil.createEncryptQuery(paramMap);
			
			url = XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1ShopWCB.Method.form);
			url += WbfwUtil.createUrlQuery(encryptQuery);
			
			String onclickAction = WbfJslUtil.locationHref(url);
			actionHtml = new StringBuilder();
			
			String buttonHtml;
			// The shop's status id must map to a JudgementStatus, because its nameJp is read for
			// the label.
			JudgementStatus judgementStatus = Wbs1Constants.JudgementStatus.getById(shop.getJudgementStatusId());
			getLogger().debug("judgementStatus=" + judgementStatus);
			// For example, shop id 7 named Cafe gives 店舗ID7:Cafe  (status name), with two spaces
			// before the parenthesis.
			buttonHtml = "店舗ID" + shop.id + ":" + shop.name + "  (" + judgementStatus.nameJp+ ")";
			
			buttonHtml = XwebHtmlBuilder.getInstance().button_button(buttonHtml, onclickAction);
			actionHtml.append(buttonHtml);
			sb.append(MdlCreator.getInstance().card_actions(actionHtml.toString()));
		}
		
		// 店舗追加
		WbsUrlParam urlParam;
		WbsUrlParameterMap paramMap;
		String encryptQuery;
		String url;
		StringBuilder actionHtml;
		
		urlParam = new WbsUrlParam();
		urlParam.mode = Wbs1Constants.OperationMode.user.name();
		// The add button sends param1 as "-1", where the per-shop buttons send a real shop id to
		// the same form.
		urlParam.param1 = Long.toString(-1);
		paramMap = WbxParameterUtil.getInstance().createParamMap(urlParam);
		encryptQuery = WbfwUtil.createEncryptQuery(paramMap);
		
		url = XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1ShopWCB.Method.form);
		url += WbfwUtil.createUrlQuery(encryptQuery);
		
		String onclickAction = WbfJslUtil.locationHref(url);
		actionHtml = new StringBuilder();
		String buttonHtml = XwebHtmlBuilder.getInstance().button_button("店舗追加", onclickAction);
		actionHtml.append(buttonHtml);
		sb.append(MdlCreator.getInstance().card_actions(actionHtml.toString()));
		
		// Closes the box after the shop buttons and the add button, so all of them share one card.
		sb.append(getHtmlBuilder().div_end());
		
		sb = MdlCreator.getInstance().grid_cell(cellSize, sb);
		return sb.toString();
	}

	
	// ----------------------------------------------------------------------
	// Method override protected;
	// ----------------------------------------------------------------------
	@Override
	protected String createLeftNavi(WbsArgument wcbArg)
	throws Exception {
		// Replaces the parent's navigation with the general-user navigation for every visitor to
		// this page, admins included.
		return XwebUtil.createLeftNaviForGeneralUser(wcbArg, getHtmlBuilder2());
	}
	/**
	 * 開発用テストメニュー1
	 * @throws Exception 
	 */
	protected String testMenu1(WbsArgument wcbArg, SqlConnection sqlConn)
	throws Exception {
		// Builds the admin-only development card, with one button that opens the dataClear route.
		StringBuilder sb = new StringBuilder();
		// Card
		sb.append(getHtmlBuilder().div_start(ExtwClass.extw_box_radius_8px.className
				, ExtwClass.extw_box_shadow_6px.className
				, ExtwClass.extw_padding_04rem.className
				));
		// 標題
		String cardTitle = "開発用メニュー";
		String left = cardTitle;
		String right = XwebIconManager.createTag(XwebIconManager.WebIcon.address);
		sb.append(XwebUtil.createCradTitle(getHtmlBuilder2(), left, right));
		
		// データ初期化
		String parameter = WbfwUtil.createParameter(Wbs1Constants.ArticleParam.articleCategoryId, Wbs1Constants.ArticleCategory.article.id);
		// The dataClear URL gets the article category as a plain parameter.
		String url = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.dataClear);
		url += WbfwUtil.createUrlQuery(parameter);
		
		String onclickAction = WbfJslUtil.locationHref(url);
		StringBuilder actionHtml = new StringBuilder();
		String buttonHtml = XwebHtmlBuilder.getInstance().button_button("データ初期化", onclickAction);
		actionHtml.append(buttonHtml);
		sb.append(MdlCreator.getInstance().card_actions(actionHtml.toString()));
		
		sb.append(getHtmlBuilder().div_end());
		
		sb = MdlCreator.getInstance().grid_cell(cellSize, sb);
		return sb.toString();
	}

	/**
	 * 開発用データ初期化
	 * @throws Exception 
	 */
	public void dataClear(WbsArgument wcbArg)
	throws Exception {
		// 管理者のみ
		Wbs1Account loginAccount = XwebUtil.getLoginAccount(wcbArg, true);
		// Non-admins are redirected to my page and return before any session is opened, so nothing
		// is deleted for them.
		if(!XwebUtil.isAdmin(loginAccount)) {
			wcbArg.getResponse().sendRedirect(XwebUtil.toRelativePath(wcbArg.getRequest(), Method.myPage));
			return;
		}
		try (DtsSession dtsSessionSite = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this)){
			// The session's SQL context runs the bulk deletes on the session's connection.
			SqlContext sqlContext = dtsSessionSite.getSqlContext();
			
			// Each table is emptied, and then conpareNumber runs on its id column with the same
			// session passed twice. The order is file resources first, then the mail, message and
			// bulletin-board tables named by MessageCategory.
			sqlContext.deleteAllRow(dtsSessionSite.getConnection(), Wbs1FileResourceDAO.getInstance().getTableName());
			OrmSequenceDAO.getInstance().conpareNumber(dtsSessionSite, dtsSessionSite, Wbs1FileResourceDAO.getInstance().getTableName(), "id", true);
			
			// The message tables take their names from the MessageCategory constants, so these
			// deletes follow whatever tables those constants point to.
			sqlContext.deleteAllRow(dtsSessionSite.getConnection(), CmsvConstants.MessageCategory.mail.tableName);
			OrmSequenceDAO.getInstance().conpareNumber(dtsSessionSite, dtsSessionSite, CmsvConstants.MessageCategory.mail.tableName, "id", true);
			
			sqlContext.deleteAllRow(dtsSessionSite.getConnection(), CmsvConstants.MessageCategory.message.tableName);
			OrmSequenceDAO.getInstance().conpareNumber(dtsSessionSite, dtsSessionSite, CmsvConstants.MessageCategory.message.tableName, "id", true);
			
			sqlContext.deleteAllRow(dtsSessionSite.getConnection(), CmsvConstants.MessageCategory.bulletinBoard.tableName);
			OrmSequenceDAO.getInstance().conpareNumber(dtsSessionSite, dtsSessionSite, CmsvConstants.MessageCategory.bulletinBoard.tableName, "id", true);
			
			// ダミーDATA
			dataClear_L2(dtsSessionSite.getConnection());
			
			// The commit happens only after every delete and dataClear_L2 have run. An exception
			// before this point skips the commit, leaves through the catch, and the try closes the
			// session.
			dtsSessionSite.commit();
		}catch (Exception e) {
			throw e;
		}

		// マイページへ戻る
		String url = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.myPage);
		// The redirect back to my page is sent only after a successful commit.
		wcbArg.getResponse().sendRedirect(url);
	}
	/**
	 * Deletes person data at or above a fixed id on the given connection: person basic rows by id,
	 * then accounts and questionnaire answers by person_id. It does not commit; dataClear commits
	 * afterwards.
	 */
	protected void dataClear_L2(SqlConnection sqlConn)
	throws Exception {
		// Rows below this threshold are kept: person id 999 stays, while 1000 and above are
		// deleted. The same value is also handed to updateNumber for the person table's sequence.
		long mimimumPersonId = 1000;
		
		String query;
		int cnt;
		// 人物基本情報
		query = "DELETE FROM " + Wbs1PersonBasicDAO.getInstance().getTableName() + " WHERE id >= " + mimimumPersonId;
		// The statement reads DELETE FROM, then the table name, then WHERE id >= 1000, and it is
		// logged before running.
		getLogger().debug("query=" + query);
		cnt = SqlUtil.executeUpdate(sqlConn, query);
		// The row count is only logged. The person table's sequence is then passed the threshold
		// through updateNumber.
		getLogger().debug("cnt=" + cnt);
		
		// 連番
		OrmSequenceDAO.getInstance().updateNumber(sqlConn, sqlConn.getSqlContext(), Wbs1PersonBasicDAO.getInstance().getTableName(), mimimumPersonId);
			
		
		// アカウント
		query = "DELETE FROM " + Wbs1AccountDAO.getInstance().getTableName() + " WHERE person_id >= " + mimimumPersonId;
		// Accounts are matched on person_id with the same threshold, so accounts tied to removed
		// persons are removed too.
		getLogger().debug("query=" + query);
		cnt = SqlUtil.executeUpdate(sqlConn, query);
		getLogger().debug("cnt=" + cnt);
		
		// アンケート回答
		query = "DELETE FROM " + Wbs1AnswerDAO.getInstance().getTableName() + " WHERE person_id >= " + mimimumPersonId;
		// Questionnaire answers follow the same person_id rule, so no answer stays for a removed
		// person.
		getLogger().debug("query=" + query);
		cnt = SqlUtil.executeUpdate(sqlConn, query);
		getLogger().debug("cnt=" + cnt);
	}
}
