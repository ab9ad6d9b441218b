/*
 * Shows a paged list of person profiles that can be narrowed by question answers or, in
 * administrator mode, by judgement status. form opens a main and a site data source session and
 * passes both to form_L2. On the first request, form_L2 builds the URL, judgement and appearance
 * conditions from the decrypted query map and stores them in the token map; later requests, such
 * as page links, read them back. createConditionForm draws the search form. createDetailList loads
 * answers for every distinct question set, filters them by the chosen answers, slices them into
 * the current page and renders each one with Wbs1PersonProfileWCB. InnerPaginationBuilder makes
 * the page links carry the token and page number, so later pages reuse the stored conditions.
 */
package jp.co.talrilia.module.wbs1.wcb;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsCsvUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.datasource.DtsSessionFactoryManager;
import jp.co.talrilia.etc.util.EtcPagination;
import jp.co.talrilia.html.common.HtmlConstants;
import jp.co.talrilia.mmdx.MmdxFieldKeyCreator;
import jp.co.talrilia.mmdx.MmdxValueMapper;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.wbs1.common.Wbs1Constants;
import jp.co.talrilia.module.wbs1.common.Wbs1Words;
import jp.co.talrilia.module.wbs1.dao.Wbs1AnswerDAO;
import jp.co.talrilia.module.wbs1.model.Wbs1Account;
import jp.co.talrilia.module.wbs1.model.Wbs1Answer;
import jp.co.talrilia.module.wbs1.model.Wbs1PersonBasic;
import jp.co.talrilia.module.wbs1.model.Wbs1Question;
import jp.co.talrilia.module.wbs1.model.WbsJudgementCondition;
import jp.co.talrilia.module.wbs1.model.WbsTempCondition;
import jp.co.talrilia.module.wbs1.model.WbsUrlParam;
import jp.co.talrilia.module.wbs1.server.PersonManager;
import jp.co.talrilia.module.xdts.web.XdtsDataViewUtil;
import jp.co.talrilia.module.xsys.validation.XsysValidationResult;
import jp.co.talrilia.module.xweb.common.ExtwCssUtil;
import jp.co.talrilia.module.xweb.common.HtmlUtil2;
import jp.co.talrilia.module.xweb.common.WbxConstants;
import jp.co.talrilia.module.xweb.common.WbxPath;
import jp.co.talrilia.module.xweb.common.WbxTokenContext;
import jp.co.talrilia.module.xweb.common.XwebHtmlBuilder;
import jp.co.talrilia.module.xweb.common.XwebJudgementUtil;
import jp.co.talrilia.module.xweb.common.XwebPaginationBuilder;
import jp.co.talrilia.module.xweb.common.XwebQuestionUtil;
import jp.co.talrilia.module.xweb.common.XwebUtil;
import jp.co.talrilia.person.common.PsnPersonConstants;
import jp.co.talrilia.web.javascript.WbfJslUtil;
import jp.co.talrilia.web.mdl.MdlCreator;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsRequestParameter;
import jp.co.talrilia.web.server.WbsUrlParameterMap;

public class Wbs1PersonProfileListWCB extends Wbs1AbstractWCB {

	/**
	 * The single constant builds its path from itself and a segment, and its name is the same as
	 * the handler method form.
	 */
	static public enum Method implements WbxPath {

		form("profile-list"), //
		;

		private final String path;

		private Method(String path) {
			this.path = XwebUtil.createPath(this, path);
		}

		@Override
		public String getClassName() {
			return Wbs1PersonProfileListWCB.class.getName();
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
	 *   ここで DTSを生成します。
	 * @param wcbArg
	 * @throws Exception
	 */
	public void form(WbsArgument wcbArg) throws Exception {

		// Both sessions are closed by try-with-resources in reverse order of opening, whether
		// form_L2 returns or throws. The catch only rethrows, so exceptions still reach the
		// caller.
		try (DtsSession dtsSessionMain = DtsSessionFactoryManager.getInstance().getSessionFactoryMain()
				.createSession(this)) {

			try (DtsSession dtsSessionSite = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this)) {

				form_L2(wcbArg, dtsSessionMain, dtsSessionSite);
			}
		} catch (Exception ex) {
			throw ex;

		}

		return;
	}

	protected void form_L2(WbsArgument wcbArg, DtsSession dtsSessionMain, DtsSession dtsSessionSite) throws Exception {

		// ■■ WbsTokenContext ■■■■■■■■■■■■■■■■■
		WbxTokenContext tokenContext = XwebUtil.getToken(wcbArg, WbxConstants.TokenType.search);
		WbsRequestParameter parameter = wcbArg.getRequestParameter();

		// URLクエリパラメータ
		WbsUrlParameterMap recMap = WbfwUtil.getDecryptMap(parameter.map);

		WbsUrlParam urlParam = null;
		WbsJudgementCondition judgementCondition = null;
		WbsTempCondition tempCondition = null;

		getLogger().debug("tokenContext.validationResult=" + tokenContext.validationResult);

		// ======== 初回起動:検索をy押下したとき =================
		{
			// ■■ 初回起動時 ■■■■■■■■■■■■■■■■■
			if (tokenContext.validationResult == null) {

				// ■■ バリデーション情報 ■■■■■■■■■
				tokenContext.validationResult = new XsysValidationResult();

				// ■■ 情報 ■■■■■■■■■
				// WbsUrlParam
				urlParam = new WbsUrlParam();
				// urlParam and tempCondition are both filled from the decrypted query map.
				// judgementCondition starts empty and is filled below from the plain request
				// parameters.
				MmdxValueMapper.getInstance().setFieldValue(recMap, urlParam);
				XwebUtil.putToMap(tokenContext.map, urlParam);
				// WbsJudgementCondition
				judgementCondition = new WbsJudgementCondition();
				XwebUtil.putToMap(tokenContext.map, judgementCondition);
				// WbsTempCondition
				tempCondition = new WbsTempCondition();
				MmdxValueMapper.getInstance().setFieldValue(recMap, tempCondition);
				XwebUtil.putToMap(tokenContext.map, tempCondition);

			} else {

				urlParam = (WbsUrlParam) XwebUtil.getMapValue(tokenContext.map, WbsUrlParam.class);
				judgementCondition =
						(WbsJudgementCondition) XwebUtil.getMapValue(tokenContext.map, WbsJudgementCondition.class);
				tempCondition = (WbsTempCondition) XwebUtil.getMapValue(tokenContext.map, WbsTempCondition.class);

			}
		}

		// ページネーションの設定
		EtcPagination pagination = XwebUtil.cretaePagination(wcbArg);
		// 2回以上は実行済みなので飛ばす
		if (pagination.getPageNumReq() <= 0) {
			// 引用のURLからの外見条件の読込
			MmdxValueMapper.getInstance().setFieldValue(parameter.map, tempCondition);
		}
		// 判定状態の設定
		MmdxValueMapper.getInstance().setFieldValue(parameter.map, judgementCondition);

		// ■■ Content生成 ■■■■■■■■■■■■■■■■■

		String title, metaDescription;
		metaDescription = "あなたの好みのお相手が探せます。";

		StringBuilder sb = new StringBuilder();

		sb.append(MdlCreator.getInstance().div_grid_cell_start(10));
		//--- title ---
		title = Wbs1Words.getInstance().プロフィール検索;
		// Only the administrator mode changes the title. For example, with mode equal to the enum
		// name "administrator", the title becomes the search title followed by ":administrator". A
		// null mode compares false and leaves the title as it is.
		if (Wbs1Constants.OperationMode.administrator.name().equals(urlParam.mode)) {
			title += ":" + urlParam.mode;
		}

		sb.append(getHtmlBuilder().div_start(ExtwCssUtil.ExtwClass.extw_row.className));
		sb.append(getHtmlBuilder().h(3, title));
		sb.append(getHtmlBuilder().div_end());

		//---- フォーム ----

		sb.append(
				createConditionForm(wcbArg, tokenContext, dtsSessionSite, Method.form.getPath(), urlParam, tempCondition, judgementCondition));
		sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_05rem.className));

		//---- 内容 ----

		String detail = createDetailList(dtsSessionMain, dtsSessionSite, wcbArg, tokenContext, urlParam, pagination,
				tempCondition, judgementCondition);
		sb.append(detail);

		sb.append(getHtmlBuilder().div_end());

		// The main content takes 10 of the 12 grid columns, and the sidebar links take the
		// remaining 2.
		sb.append(MdlCreator.getInstance().div_grid_cell_start(12 - 10));
		//--- ログイン前処理（サイドバー） ---
		StringBuilder preLogin = Wbs1LinkUtil.getInstance().createLink(wcbArg, dtsSessionSite);
		sb.append(preLogin);
		sb.append(getHtmlBuilder().div_end());

		sb = MdlCreator.getInstance().grid_portfolio(sb, true);

		String html = getBaseHtml(wcbArg);
		html = replace(wcbArg, title, metaDescription, html);
		html = BsStringUtil.replace(html, WbxConstants.PlaceHolder.content.value, sb);

		WbfwUtil.outputHtml(wcbArg, html.toString());

	}


	protected String createConditionForm(WbsArgument wcbArg, WbxTokenContext tokenContext, DtsSession dtsSessionSite, String url,
			WbsUrlParam urlParam,
			WbsTempCondition tempCondition, WbsJudgementCondition judgementCondition) throws Exception {

		StringBuilder sb = new StringBuilder();

		// [質問リスト]
		sb.append(createConditionForm_L2(wcbArg, tokenContext, dtsSessionSite, urlParam, tempCondition,
				judgementCondition));

		// 【 Formタグ 】
		String formName = "form1";
		{

			StringBuilder controls = new StringBuilder();

			// [検索]
			{
				String onclickAction = WbfJslUtil.submit2(formName, url);

				String search = XwebHtmlBuilder.getInstance().button_button(BsWords.getInstance().search,
						onclickAction);

				controls.append(search);
			}



			sb.append(getHtmlBuilder().div(controls.toString(), HtmlConstants.HtmlAlign.center, -1));

			// [トークン生成]
			sb.append(XwebUtil.createTokenHiddn(getHtmlBuilder(), tokenContext));

		}

		sb = HtmlUtil2.form(formName, sb.toString());

		return sb.toString();
	}

	protected String createConditionForm_L2(WbsArgument wcbArg, WbxTokenContext tokenContext, DtsSession dtsSessionSite,
			WbsUrlParam urlParam, WbsTempCondition tempCondition, WbsJudgementCondition judgementCondition)
			throws Exception {

		StringBuilder sb = new StringBuilder();

		// [外見]
		if (!Wbs1Constants.OperationMode.administrator.name().equals(urlParam.mode)) {

			List<Wbs1Question> questionList = XwebQuestionUtil.getQuestionList(wcbArg, dtsSessionSite,
					PsnPersonConstants.Sex.female);
			for (int i = 0; i < questionList.size(); i++) {
				Wbs1Question qCondition = questionList.get(i);

				if (qCondition.conditionFlag <= 0) {
					continue;
				}

				// The question's option text is parsed as one CSV row, and each value becomes a
				// selectable choice.
				List<String> optionList = BsCsvUtil.parseCsvRow(qCondition.option, true);

				// The key uses the question's position in the full list, skipped questions
				// included. For example, if the questions at positions 0 and 2 have conditions,
				// the keys use indexes 0 and 2. The key names QCondition's ques field, the same
				// type createDetailList fills from the request.
				String fieldKey = MmdxFieldKeyCreator.getInstance().createKey(i, QCondition.class.getSimpleName(),
						QCondition.FieldName.ques.name());
				sb.append(XdtsDataViewUtil.createCondition(getHtmlBuilder(), fieldKey, optionList, null,
						judgementCondition.judgementStatusId, "【" + qCondition.name + "】"));
			}

		} else {
			// [判定状態]
			sb.append(XwebJudgementUtil.createJudgementCondition(getHtmlBuilder(), judgementCondition.judgementStatusId));
		}

		return sb.toString();
	}

	protected String createDetailList(DtsSession dtsSessionMain, DtsSession dtsSessionSite, WbsArgument wcbArg,
			WbxTokenContext tokenContext,
			WbsUrlParam urlParam, EtcPagination pagination, WbsTempCondition tempCondition, WbsJudgementCondition judgementCondition) throws Exception {

		List<Long> questionSetIdList = new ArrayList<>();
		// Question set ids are collected once per distinct value. If both sexes map to the same
		// set, the contains check keeps a single id, and its answers are queried only once.
		for (PsnPersonConstants.Sex sex : PsnPersonConstants.Sex.values()) {
			long questionSetId = XwebQuestionUtil.getQuestionSetId(wcbArg.getSiteContext(), sex);
			if (!questionSetIdList.contains(questionSetId)) {
				questionSetIdList.add(questionSetId);
			}
		}
		getLogger().debug("questionSetIdList.size()=" + questionSetIdList.size());

		List<Wbs1Answer> answerList = new ArrayList<>();
		for (int i = 0; i < questionSetIdList.size(); i++) {
			// Each query gets a fresh WbsTempCondition that carries only that question set id,
			// together with the shared judgement condition.
			WbsTempCondition tempCond = new WbsTempCondition();
			tempCond.questionSetId = questionSetIdList.get(i);

			List<Wbs1Answer> partList = Wbs1AnswerDAO.getInstance().getList(dtsSessionSite,
					Wbs1AnswerDAO.Mode.question_set_id, tempCond, judgementCondition);
			answerList.addAll(partList);
		}

		// ======== 抽出処理 =================
		{
			WbsRequestParameter parameter = wcbArg.getRequestParameter();

			QCondition qCondition = new QCondition();
			MmdxValueMapper.getInstance().setFieldValue(parameter.map, qCondition);
			// 条件に一致するもの
			if (!BsCollectionUtil.isEmpty(qCondition.ques)) {
				List<Wbs1Answer> filteredList = new ArrayList<>();
				for (int i = 0; i < answerList.size(); i++) {
					Wbs1Answer answer = answerList.get(i);
					if (XwebQuestionUtil.isHit(qCondition.ques, answer.items)) {
						filteredList.add(answer);
					}
				}
				answerList = filteredList;

			}
		}

		// The total is set from the full filtered list before newList cuts out the requested page.
		// This way the pagination counts every match, while only the current page is rendered.
		pagination.setDataCount(answerList.size());
		answerList = pagination.newList(answerList);

		StringBuilder sb = new StringBuilder();

		//-- ページネーション(上)処理 --
		InnerPaginationBuilder paginationBuilder = new InnerPaginationBuilder();
		paginationBuilder.tokenContext = tokenContext;
		String pagination2 = paginationBuilder.create(wcbArg, pagination);
		sb.append(pagination2);

		sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_05rem.className));

		//-- 詳細 --
		for (int i = 0; i < answerList.size(); i++) {

			Wbs1Answer answer = answerList.get(i);
			PersonManager personManager =
					PersonManager.getInstance(wcbArg.getSiteContext().getDataSourceName());
			// Each answer's personId is expected to have an account, because account.personId is
			// read without a null check before the person basic is looked up.
			Wbs1Account account = personManager.getAccountByPersonId(answer.personId);
			Wbs1PersonBasic personBasic = personManager.getPersonBasic(account.personId);

			Wbs1PersonProfileWCB pp = new Wbs1PersonProfileWCB();

			// Each answer is rendered by a new Wbs1PersonProfileWCB, using the site session and
			// the URL parameters of this request.
			String detail = pp.createDetail(wcbArg, dtsSessionSite, urlParam, account, personBasic, answer).toString();
			sb.append(detail);

			sb.append(getHtmlBuilder().lineSep);
		}

		sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_05rem.className));

		//-- ページネーション(下)処理 --
		pagination2 = paginationBuilder.create(wcbArg, pagination);
		sb.append(pagination2);

		return sb.toString();
	}

	class InnerPaginationBuilder extends XwebPaginationBuilder {

		/**
		 * The tokenContext field must be set before create is called, because createHref reads it
		 * for every page link.
		 */
		WbxTokenContext tokenContext;
		String area1;

		@Override
		protected String createHref(WbsArgument wcbArg, int requestPageNo) throws Exception {

			// Each page link repeats the token, so the next request reloads the stored conditions.
			// It also carries the page number that form_L2 checks before deciding whether to
			// re-read the appearance condition.
			String param1 = WbfwUtil.createParameter(WbxConstants.SessionAttributeKey.token.name(),
					XwebUtil.createTokenString(tokenContext));
			String param2 = WbfwUtil.createParameter(WbxConstants.SessionAttributeKey.page.name(), requestPageNo);
			String query =
					XwebUtil.toRelativePath(wcbArg.getRequest(), Method.form) + WbfwUtil.createUrlQuery(param1, param2);

			return query;
		}

	}

}
