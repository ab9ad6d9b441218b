/*
 * Renders a paged list of recruitments as a full HTML page. form opens one data-source session,
 * has form_L2 build the body, and puts that body into the base HTML along with a new description.
 * form_L2 keeps the URL parameters, judgement conditions and recruitment conditions in the search
 * token context. They are created on the first run and read back on later runs that use the same
 * token. The page is a 10/2 grid: the left side holds a title, the shared condition form, and the
 * detail list; the right side holds the link column. createDetailList fetches every match, cuts
 * out the current page, and places one card per recruitment between two pagination bars that
 * InnerPaginationBuilder builds.
 */
package jp.co.talrilia.module.wbs1.wcb;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsPair;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.etc.util.EtcPagination;
import jp.co.talrilia.html.common.HtmlConstants;
import jp.co.talrilia.html.common.HtmlGlobalAttribute;
import jp.co.talrilia.html.common.HtmlImageAttribute;
import jp.co.talrilia.html.util.HtmlUtil;
import jp.co.talrilia.mmdx.MmdxValueMapper;
import jp.co.talrilia.module.wbfw.common.WbfwConstants;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.wbs1.common.Wbs1Constants;
import jp.co.talrilia.module.wbs1.common.Wbs1Words;
import jp.co.talrilia.module.wbs1.dao.Wbs1RecruitmentDAO;
import jp.co.talrilia.module.wbs1.dao.Wbs1ShopDAO;
import jp.co.talrilia.module.wbs1.model.Wbs1Recruitment;
import jp.co.talrilia.module.wbs1.model.Wbs1Shop;
import jp.co.talrilia.module.wbs1.model.WbsJudgementCondition;
import jp.co.talrilia.module.wbs1.model.WbsTempCondition;
import jp.co.talrilia.module.wbs1.model.WbsUrlParam;
import jp.co.talrilia.module.xsys.validation.XsysValidationResult;
import jp.co.talrilia.module.xweb.common.ExtwCssUtil;
import jp.co.talrilia.module.xweb.common.HtmlDlCreator;
import jp.co.talrilia.module.xweb.common.WbxConstants;
import jp.co.talrilia.module.xweb.common.WbxParameterUtil;
import jp.co.talrilia.module.xweb.common.WbxPath;
import jp.co.talrilia.module.xweb.common.WbxTokenContext;
import jp.co.talrilia.module.xweb.common.XwebHtmlBuilder;
import jp.co.talrilia.module.xweb.common.XwebJudgementUtil;
import jp.co.talrilia.module.xweb.common.XwebPaginationBuilder;
import jp.co.talrilia.module.xweb.common.XwebUtil;
import jp.co.talrilia.web.javascript.WbfJslUtil;
import jp.co.talrilia.web.mdl.MdlCreator;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsRequestParameter;
import jp.co.talrilia.web.server.WbsUrlParameterMap;

/**
 * Handles the recruitment-list page; the form action is its only entry point.
 */
public class Wbs1RecruitmentListWCB extends Wbs1AbstractWCB {

	/**
	 * Maps each action of this class to its URL path; form is the only action.
	 */
	public static enum Method implements WbxPath {

		form("recruitment-list");

		private final String path;

		private Method(String path) {
			// The path is built once per constant, when the enum is initialised, from the constant
			// and its path segment.
			this.path = XwebUtil.createPath(this, path);
		}

		@Override
		public String getClassName() {
			return Wbs1RecruitmentListWCB.class.getName();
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

	//================================================================================
	// Action
	//================================================================================

	public void form(WbsArgument wcbArg) throws Exception {
		// Try-with-resources closes the session after the output is written, or when something
		// throws; form_L2 and every helper it calls share this one session.
		try (DtsSession dtsSession = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this)) {

			// HTML生成
			StringBuilder content = form_L2(wcbArg, dtsSession);

			// HTMLベース
			String html = getBaseHtml(wcbArg);

			// descriptionを置換
			String title = "キャバクラ、ガールズバーのアルバイト等のナイトワーク情報をご紹介。働きたいエリアや業種、日払いや体験入店などのこだわりで自分に合った仕事が探せます。";
			// Despite its name, title holds the page description; replace gets it together with
			// the shorter default text.
			html = replace(wcbArg, "キャバクラ、ガールズバーのバイト・求人", title, html);

			// コンテントを置換
			html = BsStringUtil.replace(html, WbxConstants.PlaceHolder.content.value, content);

			//出力
			WbfwUtil.outputHtml(wcbArg, html.toString());
		}
	}

	//================================================================================
	// protected methods
	//================================================================================

	protected StringBuilder form_L2(WbsArgument wcbArg, DtsSession dtsSession) throws Exception {

		// WCBトークンコンテキスト取得
		WbxTokenContext tokenContext = XwebUtil.getToken(wcbArg, WbxConstants.TokenType.search);

		// The raw parameter map feeds the condition objects below; its decrypted copy fills only
		// urlParam.
		WbsRequestParameter requestParameter = wcbArg.getRequestParameter();
		// URLパラメータマップ→復号化
		WbsUrlParameterMap decryptMap = WbfwUtil.getDecryptMap(requestParameter.map);

		// These three start as null and are set by one of the two branches, either fresh or from
		// the token map.
		WbsUrlParam urlParam = null;
		WbsJudgementCondition judgementCondition = null;
		WbsTempCondition tempCondition = null;

		// セッション再実行判定
		if (tokenContext.validationResult == null) { // nullなら初回実行
			// ValidationResultをトークンコンテキストへ退避
			tokenContext.validationResult = new XsysValidationResult();

			// URLパラメータのクラスをマップへ退避
			urlParam = new WbsUrlParam();
			// urlParam is filled only on the first run, so later requests with the same token keep
			// the first mode and parameters.
			MmdxValueMapper.getInstance().setFieldValue(decryptMap, urlParam);
			// Each object is stored in the token map keyed by its class, and the else branch reads
			// it back by that class.
			XwebUtil.putToMap(tokenContext.map, urlParam);

			// 判定条件のクラスをマップへ退避
			judgementCondition = new WbsJudgementCondition();
			XwebUtil.putToMap(tokenContext.map, judgementCondition);

			// 求人条件のクラスをマップへ退避
			tempCondition = new WbsTempCondition();
			XwebUtil.putToMap(tokenContext.map, tempCondition);

		} else { // nullでなければセッション再実行

			// URLパラメータのクラスをマップから取得
			urlParam = (WbsUrlParam) XwebUtil.getMapValue(tokenContext.map, WbsUrlParam.class);
			// 判定条件のクラスをマップから取得
			judgementCondition = (WbsJudgementCondition) XwebUtil.getMapValue(tokenContext.map, WbsJudgementCondition.class);
			// 求人条件のクラスをマップから取得
			tempCondition = (WbsTempCondition) XwebUtil.getMapValue(tokenContext.map, WbsTempCondition.class);

		}

		// ページネーションのクラス作成
		EtcPagination pagination = XwebUtil.cretaePagination(wcbArg);

		// ページ指定のないアクセス判定
		if (pagination.getPageNumReq() <= 0) { // 0以下＝ページ指定なし

			// リクエストパラメータを求人条件のクラスに設定
			MmdxValueMapper.getInstance().setFieldValue(requestParameter.map, tempCondition);
		}

		// リクエストパラメータを判定条件のクラスに設定
		MmdxValueMapper.getInstance().setFieldValue(requestParameter.map, judgementCondition);

		// At this point, tempCondition has been overwritten from the request only when no page
		// number was requested (value 0 or less). Paging through results therefore keeps the
		// stored search conditions, while judgementCondition is refreshed on every request.
		StringBuilder sb = new StringBuilder();

		// 画面の左側
		int contentColumn = 10;
		// The content cell takes 10 of the 12 grid columns; the link cell below gets 12 - 10 = 2.
		sb.append(MdlCreator.getInstance().div_grid_cell_start(contentColumn));
		// タイトル
		String title = Wbs1Words.getInstance().recruitmentList;
		// In administrator mode the mode name is appended, giving the list title followed by
		// ":administrator".
		if (Wbs1Constants.OperationMode.administrator.name().equals(urlParam.mode)) {
			title += ":" + urlParam.mode; // 管理者モードでは運用モードを表示
		}
		sb.append(getHtmlBuilder().div_start(new String[] { ExtwCssUtil.ExtwClass.extw_row.className }));
		sb.append(getHtmlBuilder().h(3, title));
		sb.append(getHtmlBuilder().div_end());

		// 条件フォーム、詳細一覧を呼び出す
		Wbs1ShopListWCB shopListWCB = new Wbs1ShopListWCB();
		// The condition form is borrowed from the shop list and posts to this page's own path. It
		// gets the same token context and condition objects, so whatever it changes shows up in
		// the list built next.
		sb.append(shopListWCB.createConditionForm( //
				wcbArg, //
				tokenContext, //
				dtsSession, //
				Method.form.path, //
				urlParam, //
				judgementCondition, //
				tempCondition));

		sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_05rem.className)); // 縦のスペース
		// The list reads tempCondition and judgementCondition after the request values have been
		// applied above.
		sb.append(createDetailList(wcbArg, tokenContext, urlParam, pagination, dtsSession, tempCondition, judgementCondition));
		sb.append(getHtmlBuilder().div_end());

		// 画面の右側
		sb.append(MdlCreator.getInstance().div_grid_cell_start(12 - contentColumn));
		// リンク集を呼び出す
		StringBuilder linkBuilder = Wbs1LinkUtil.getInstance().createLink(wcbArg, dtsSession);
		// The right-hand column holds only the shared link collection, which uses the same
		// session.
		sb.append(linkBuilder);
		sb.append(getHtmlBuilder().div_end());

		// グリットで合成
		sb = MdlCreator.getInstance().grid_portfolio(sb, true);

		// sb is the grid-wrapped result, not the builder that was filled above.
		return sb;
	}

	/**
	 * Fetches all matches, records the total on pagination, and renders only the requested page.
	 * Each row costs one extra shop lookup.
	 */
	protected StringBuilder createDetailList( //
			WbsArgument wcbArg, //
			WbxTokenContext tokenContext, //
			WbsUrlParam urlParam, //
			EtcPagination pagination, //
			DtsSession dtsSession, //
			WbsTempCondition tempCondition, //
			WbsJudgementCondition judgementCondition) //
			throws Exception {

		// 業態指定"朝キャバ・昼キャバ"を2つに分割
		if (BsStringUtil.indexOf(tempCondition.businessType, "朝キャバ・昼キャバ") >= 0) {
			// Splits the combined morning/daytime label into two comma-separated business types.
			// This changes tempCondition in place, and that object is the one stored in the token
			// map.
			tempCondition.businessType = tempCondition.businessType.replace("朝キャバ・昼キャバ", "朝キャバ,昼キャバ");
		}
		// 最初に全件を取得
		List<Wbs1Recruitment> recruitmentList1 = Wbs1RecruitmentDAO.getInstance() //
				.getList(dtsSession, 1, -1L, -1L, tempCondition, judgementCondition);
		// The -1L bounds fetch every match, so the whole result set is loaded on each request.
		BsLogUtil.debug("recruitmentList1.size()=" + recruitmentList1.size());
		// The total count must be set before newList and the bar render, because both depend on
		// it.
		pagination.setDataCount(recruitmentList1.size());

		// 表示ページ分を切り出し
		List<Wbs1Recruitment> recruitmentList2 = pagination.newList(recruitmentList1);
		// newList returns only the entries for the current page, e.g. entries 11 to 20 of 35 for
		// page 2 at 10 per page.
		BsLogUtil.debug("recruitmentList2.size()=" + recruitmentList2.size());

		StringBuilder sb = new StringBuilder();

		// ページネーション文字列
		InnerPaginationBuilder paginationBuilder = new InnerPaginationBuilder();
		// tokenContext must be set before create, because createHref reads it for every page link.
		paginationBuilder.tokenContext = tokenContext;
		sb.append(paginationBuilder.create(wcbArg, pagination));
		sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_05rem.className)); // 縦のスペース

		// 一覧をループ
		for (int i = 0; i < recruitmentList2.size(); i++) {
			// The shop is looked up by shopId for each row.
			Wbs1Recruitment recruitment = recruitmentList2.get(i);

			// 店舗を取得
			Wbs1Shop shop = (Wbs1Shop) Wbs1ShopDAO.getInstance().getById(dtsSession, recruitment.shopId);

			// 明細を1件作成
			sb.append(createDetailCell(wcbArg, urlParam, recruitment, shop));
			sb.append(getHtmlBuilder().lineSep);
		}

		sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_05rem.className)); // 縦のスペース
		// The same builder and pagination render a second bar below the list.
		sb.append(paginationBuilder.create(wcbArg, pagination));

		return sb;
	}

	/**
	 * Builds one card: the shop name, up to two images, the introduction, and a key/value table.
	 * The images and the text block link to the recruitment's view page, and administrators also
	 * get judgement controls and an edit button.
	 */
	protected StringBuilder createDetailCell(WbsArgument wcbArg, WbsUrlParam urlParam, Wbs1Recruitment recruitment, Wbs1Shop shop) throws Exception {

		StringBuilder sb = new StringBuilder();
		sb.append(getHtmlBuilder().div_start(new String[] { ExtwCssUtil.ExtwClass.extw_box_radius_8px.className,
				ExtwCssUtil.ExtwClass.extw_box_shadow_6px.className, ExtwCssUtil.ExtwClass.extw_padding_08rem.className }));

		// 求人詳細画面へのURLを作成
		String viewQuery = WbfwUtil.createParameter("recruitmentId", Long.toString(recruitment.id));
		// recruitmentId goes into the query as a plain parameter, not through the encrypted query.
		String href = XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1RecruitmentWCB.Method.view) //
				+ WbfwUtil.createUrlQuery(viewQuery);
		String onclickAction = WbfJslUtil.locationHref(href);
		// 求人詳細画面へのlink buttonを作成
		HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
		globalAttribute.clazz = BsStringUtil.toSsv(ExtwCssUtil.ExtwClass.extw_button_box.className, ExtwCssUtil.ExtwClass.extw_hover_opacity.className);
		// The opening tag is built once and reused for each image and for the introduction block;
		// every reuse is closed by its own button_end.
		String buttonStart = getHtmlBuilder().button_start(globalAttribute, HtmlConstants.HtmlButtonType.button, null, null, false, onclickAction).toString();
		// ==================================================
		// shop名 店名読みがあれば出す
		// ==================================================
		sb.append(getHtmlBuilder().div_start(new String[] { ExtwCssUtil.ExtwClass.extw_row.className,
				ExtwCssUtil.ExtwClass.extw_row_wrap.className, ExtwCssUtil.ExtwClass.extw_flex_baseline.className }));
		{
			sb.append(getHtmlBuilder().h(3, shop.name));
			// The kana reading is shown only when it is present and differs from the name.
			if (BsStringUtil.isEmpty(shop.nameKana) || BsStringUtil.equals(shop.name, shop.nameKana)) {
				// 無し 何もしない
			} else {
				// The reading is wrapped in full-width parentheses after a leading space.
				sb.append(getHtmlBuilder().h(6, " （" + shop.nameKana + "）"));
			}
		}
		sb.append(getHtmlBuilder().div_end());
		// ==================================================
		// img
		// ==================================================
		sb.append(getHtmlBuilder().div_start(new String[] { ExtwCssUtil.ExtwClass.extw_row.className }));
		{
			// Collects only the non-empty URLs among the two image slots, so a card shows zero,
			// one or two images.
			List<String> imageUrlList = new ArrayList<>();
			if (!BsStringUtil.isEmpty(shop.imageUrl1)) {
				imageUrlList.add(shop.imageUrl1);
			}
			if (!BsStringUtil.isEmpty(shop.imageUrl2)) {
				imageUrlList.add(shop.imageUrl2);
			}
			// 画像の属性
			globalAttribute = new HtmlGlobalAttribute();
			globalAttribute.clazz = ExtwCssUtil.ExtwClass.extw_border_radius_10px.className;
			for (int i = 0; i < imageUrlList.size(); i++) {
				String imageUrl = imageUrlList.get(i);

				// The spacer goes only between images; two images give exactly one spacer.
				if (i > 0) {
					// 画像間の隙間
					sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_width_1rem.className));
				}

				// イメージ要素の作成
				HtmlImageAttribute imageAttribute = new HtmlImageAttribute();
				imageAttribute.src = imageUrl;
				// Each image fills the width of its button.
				imageAttribute.width = "100%";

				// buttonに画像を張り付ける・URLを付ける
				sb.append(buttonStart);
				sb.append(getHtmlBuilder().image(globalAttribute, imageAttribute, null));
				sb.append(getHtmlBuilder().button_end());
			}
		}
		sb.append(getHtmlBuilder().div_end());

		sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_1rem.className));
		// ==================================================
		// 求人の説明
		// ==================================================
		sb.append(buttonStart); // buttonの中に
		{
			sb.append(getHtmlBuilder().p(recruitment.introduction, true));
			sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_1rem.className));
		}

		WbfwConstants.TerminalType terminalType = XwebUtil.getTerminalType(wcbArg);
		// The switch has only a default branch, so every terminal type gets the same layout.
		switch (terminalType) {
			default:
				// ==================================================
				// dl 表形式 店情報
				// ==================================================
				sb.append(getHtmlBuilder().div_start(new String[] { "data" }));
				{
					// keyとValueのリスト
					List<BsPair> pairList = new ArrayList<>();
					// These four values are HTML-encoded before they reach the dl creator.
					pairList.add(new BsPair("給与", HtmlUtil.encode(recruitment.salary)));
					pairList.add(new BsPair(Wbs1Words.getInstance().業態, HtmlUtil.encode(shop.businessType)));
					pairList.add(new BsPair("職種", HtmlUtil.encode(recruitment.occupation)));
					pairList.add(new BsPair("最寄り駅", HtmlUtil.encode(shop.nearestStation)));

					// dlテーブル作成
					HtmlDlCreator dlCreator = new HtmlDlCreator();
					dlCreator.dlClass = "dl_1";
					// dtSameWidth and dtAfter give each term the same width followed by a colon.
					dlCreator.dtSameWidth = true;
					dlCreator.dtAfter = ":";
					dlCreator.dtHorizonalAlignment = 4;

					// htmlへ追記
					sb.append(dlCreator.create(pairList));
				}
				sb.append(getHtmlBuilder().div_end());
				// This closes the button opened before the introduction, so the administrator
				// controls sit outside the clickable area.
				sb.append(getHtmlBuilder().button_end()); // buttonの最後に
				// The judgement controls and the edit link appear only when the URL parameters
				// carry administrator mode.
				if (Wbs1Constants.OperationMode.administrator.name().equals(urlParam.mode)) {
					sb.append(getHtmlBuilder().div_start(new String[] { ExtwCssUtil.ExtwClass.extw_row.className }));
					{
						// ==================================================
						// 審査
						// ボタン
						// ==================================================
						sb.append(XwebJudgementUtil.createJudgementHtml( //
								getHtmlBuilder(), //
								recruitment, //
								wcbArg, //
								recruitment.judgementPersonId));
					}
					sb.append(getHtmlBuilder().div_end());

					// 求人フォームのリンク
					WbsUrlParam urlParam2 = new WbsUrlParam();
					// A fresh parameter object carries just the administrator mode into the
					// encrypted part of the edit URL.
					urlParam2.mode = Wbs1Constants.OperationMode.administrator.name();
					WbsUrlParameterMap paramMap = WbxParameterUtil.getInstance().createParamMap(urlParam2);
					String encryptQuery = WbfwUtil.createEncryptQuery(paramMap);
					String recruitmentQuery = WbfwUtil.createParameter("recruitmentId", Long.toString(recruitment.id));
					// The edit link targets the recruitment form action, with the encrypted mode
					// query and the plain recruitmentId.
					href = XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1RecruitmentWCB.Method.form) //
							+ WbfwUtil.createUrlQuery(encryptQuery, recruitmentQuery);
					onclickAction = WbfJslUtil.locationHref(href);
					String button_button = XwebHtmlBuilder.getInstance().button_button(BsWords.getInstance().edit, onclickAction);
					sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_05rem.className));
					sb.append(button_button);
					sb.append(getHtmlBuilder().lineSep);
				}
				break;
		}

		// Closes the outer card div opened at the top of this method.
		sb.append(getHtmlBuilder().div_end());

		return sb;
	}

	/**
	 * Supplies page links for the list's pagination bars.
	 */
	class InnerPaginationBuilder extends XwebPaginationBuilder {

		WbxTokenContext tokenContext;

		String area;

		@Override
		protected String createHref(WbsArgument wcbArg, int pageNo) throws Exception {
			// ページ番号URLクエリ
			String tokenParam = WbfwUtil.createParameter(WbxConstants.SessionAttributeKey.token, XwebUtil.createTokenString(tokenContext));
			// Each link carries the token string and the page number, so the next request can
			// reach the same token context and its stored conditions.
			String pageParam = WbfwUtil.createParameter(WbxConstants.SessionAttributeKey.page, Integer.toString(pageNo));
			String href = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.form) //
					+ WbfwUtil.createUrlQuery(tokenParam, pageParam);

			return href;
		}
	}

}
