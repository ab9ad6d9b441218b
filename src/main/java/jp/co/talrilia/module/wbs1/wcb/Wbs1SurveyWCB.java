/*
 * Builds and handles a survey answer form for the logged-in person. On first display, form_L2
 * loads that person's answer and question set. After a failed submit, it instead reuses the URL
 * parameters, answer and question map kept in the token context. It then renders the answer
 * fields, the save, apply and cancel buttons and the token hidden field inside the base page.
 * submit_L2 maps posted values into a new answer, validates it, attaches uploaded file ids and
 * sets the judgement state. It then either re-renders the form with errors, or stores the answer,
 * commits, calls the person manager for that person and redirects to the previous URL.
 */
package jp.co.talrilia.module.wbs1.wcb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.css.common.CssBuiler;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.html.common.HtmlGlobalAttribute;
import jp.co.talrilia.mmdx.MmdxValueMapper;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.wbs1.common.Wbs1Constants;
import jp.co.talrilia.module.wbs1.dao.Wbs1AnswerDAO;
import jp.co.talrilia.module.wbs1.dao.Wbs1QuestionDAO;
import jp.co.talrilia.module.wbs1.model.Wbs1Answer;
import jp.co.talrilia.module.wbs1.model.Wbs1Judgement;
import jp.co.talrilia.module.wbs1.model.Wbs1Question;
import jp.co.talrilia.module.wbs1.model.WbsTempCondition;
import jp.co.talrilia.module.wbs1.model.WbsUrlParam;
import jp.co.talrilia.module.wbs1.server.PersonManager;
import jp.co.talrilia.module.xsys.common.XsysWords;
import jp.co.talrilia.module.xsys.validation.XsysValidator;
import jp.co.talrilia.module.xweb.common.ExtwCssUtil;
import jp.co.talrilia.module.xweb.common.WbxConstants;
import jp.co.talrilia.module.xweb.common.WbxFormBuilder;
import jp.co.talrilia.module.xweb.common.WbxFormData;
import jp.co.talrilia.module.xweb.common.WbxPath;
import jp.co.talrilia.module.xweb.common.WbxTokenContext;
import jp.co.talrilia.module.xweb.common.XwebFileContext;
import jp.co.talrilia.module.xweb.common.XwebHtmlBuilder;
import jp.co.talrilia.module.xweb.common.XwebJudgementUtil;
import jp.co.talrilia.module.xweb.common.XwebUtil;
import jp.co.talrilia.web.javascript.WbfJslUtil;
import jp.co.talrilia.web.mdl.MdlCreator;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsRequestParameter;
import jp.co.talrilia.web.server.WbsUrlParameterMap;
import jp.co.talrilia.web.util.WebDndUtil;
import jp.co.talrilia.web.util.WebImagePreviewUtil;

/**
 * アンケート
 *
 */
public class Wbs1SurveyWCB extends Wbs1AbstractDashboardWCB
{
	// ===[ENUM]===
	public enum Method implements WbxPath
	{
		/**
		 * Constant names must match the handler methods, since getMethodName returns name(); the
		 * submit path is where the form's buttons post.
		 */
		form("survey"),
		submit("survey-submit"),
		;
		private final String path;

	    private Method(String path) {
			this.path = XwebUtil.createPath(this, path);
		}

	    @Override
		public String getClassName() {
			return Wbs1SurveyWCB.class.getName();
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

	public enum ProfileInputType {
		textField,
		textArea,
		select,
		checkBox
	}

	// ===[METHOD]===

	// ---[INSTANCE METHOD]---
	public void form(WbsArgument wcbArg) throws Exception
	{
		// form is also called from submit_L2 on a validation error, and it then opens its own new
		// session.
		try(DtsSession dtsSessionSite = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this)){
			form_L2(wcbArg, dtsSessionSite);
		}
		catch(Exception ex) {
			throw ex;
		}
	}

	protected void form_L2(WbsArgument wcbArg, DtsSession dtsSessionSite) throws Exception {

		// トークンの取得
		WbxTokenContext tokenContext = XwebUtil.getToken(wcbArg, WbxConstants.TokenType.form);

		WbsRequestParameter requestParameter = wcbArg.getRequestParameter();
		// URL parameters arrive encrypted, and only the decrypted map is mapped into WbsUrlParam.
		WbsUrlParameterMap urlParameterMap = WbfwUtil.getDecryptMap(requestParameter.map);

		// 初回表示
		WbsUrlParam urlParam = null;

		List<Wbs1Question> questionList = null;
		Map<Short, Wbs1Question> questionMap = null;
		Wbs1Answer answer = null;
		if(tokenContext.validationResult == null) {
			urlParam = new WbsUrlParam();
			MmdxValueMapper.getInstance().setFieldValue(urlParameterMap, urlParam);
			// Keeping urlParam in the token map lets submit_L2 read the mode, and lets a redisplay
			// skip the URL.
			XwebUtil.putToMap(tokenContext.map, urlParam);

			// ログインした人のこのアンケートへの回答（未回答は新規）
			WbsTempCondition tempCondition = new WbsTempCondition();
			tempCondition.personId = XwebUtil.getLoginAccount(wcbArg, true).personId;
			// The same fixed question set id 9991 is used for the answer lookup and for loading
			// questions.
			tempCondition.questionSetId = 9991L;
			answer = Wbs1AnswerDAO.getInstance().getByPersonId(dtsSessionSite, tempCondition, null);
			// When no stored answer exists, a new one tied to this person and question set is
			// created, so saving it creates the record.
			if(answer == null) {
				answer = new Wbs1Answer();
				answer.personId = tempCondition.personId;
				answer.questionSetId = tempCondition.questionSetId;
			}
			XwebUtil.putToMap(tokenContext.map, answer);

			questionList = Wbs1QuestionDAO.getInstance().getList(dtsSessionSite, tempCondition.questionSetId);

			// For an empty question set, five blank questions numbered 1 to 5 are added so the
			// form still shows answer fields.
			if(BsCollectionUtil.isEmpty(questionList)) {
				// 質問が無い場合は空の質問を5件用意する
				for(int i = 0; i < 5; i++) {
					Wbs1Question question = new Wbs1Question();
					question.number = (short)(i + 1);

					questionList.add(question);
				}
			}

			// The map is keyed by question number; when numbers repeat, the later question in list
			// order wins.
			questionMap = new HashMap<>();
			for(int i = 0;i < questionList.size();i++) {
				Wbs1Question question = questionList.get(i);
				questionMap.put(question.number, question);
			}

			// The question map is stored so that a redisplay can fetch it back by the Map.class
			// lookup.
			XwebUtil.putToMap(tokenContext.map, questionMap);
		}
		else {
			// On redisplay, answer is the one submit_L2 stored before calling form, so the
			// rejected input is shown again.
			urlParam = XwebUtil.getMapValue(tokenContext.map, WbsUrlParam.class);
			answer = XwebUtil.getMapValue(tokenContext.map, Wbs1Answer.class);

			questionMap = XwebUtil.getMapValue(tokenContext.map, Map.class);
		}
		BsLogUtil.debug(new StringBuilder("### mode=").append(urlParam.mode).toString());

		WbxFormData formData = new WbxFormData();
		new StringBuilder();
		// The title is the profile word, a colon and the mode; for example, mode "user" gives
		// "<profile word>:user".
		formData.title = new StringBuilder().append(XsysWords.getInstance().プロフィール).append(":").append(urlParam.mode).toString();

		StringBuilder fileds = new StringBuilder();

		{
			// 回答欄は設問の入力種別ごとにプロフィールと同じ作りで出す
			Wbs1PersonProfileWCB.InnerFieldHtmlCreator filedHtmlCreator = new Wbs1PersonProfileWCB().new InnerFieldHtmlCreator(getHtmlBuilder());
			filedHtmlCreator.questionMap = questionMap;
			// The validation result lets the creator mark fields in error; it is null on first
			// display.
			fileds.append(filedHtmlCreator.create(answer, tokenContext.validationResult));
		}

		// The hidden submitMode field starts empty, and each button's submit3 call fills it with a
		// status id before posting.
		fileds.append(getHtmlBuilder().hidden(WbxConstants.SessionAttributeKey.submitMode.name(), null));

		formData.fileds = fileds.toString();

		StringBuilder controls = new StringBuilder();

		String href = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.submit);

		{
			// エントリー保存
			String onclickAction = WbfJslUtil.submit3(formData.formName, href, WbxConstants.SessionAttributeKey.submitMode.name(), Wbs1Constants.JudgementStatus.editing.id);
			controls.append(XwebHtmlBuilder.getInstance().button_button(BsWords.getInstance().save, onclickAction));
			controls.append(getHtmlBuilder().br());
			controls.append(getHtmlBuilder().br());

			// エントリー
			if(Wbs1Constants.OperationMode.user.name().equals(urlParam.mode)) {
				onclickAction = WbfJslUtil.submit3(formData.formName, href, WbxConstants.SessionAttributeKey.submitMode.name(), Wbs1Constants.JudgementStatus.application.id);
				controls.append(XwebHtmlBuilder.getInstance().button_button(BsWords.getInstance().application, onclickAction));
				controls.append(getHtmlBuilder().br());
				controls.append(getHtmlBuilder().br());
			}

			// キャンセル
			onclickAction = XwebUtil.onclickActionToBack(wcbArg);
			controls.append(XwebHtmlBuilder.getInstance().button_button(BsWords.getInstance().cancel, onclickAction));
		}

		// トークンの作成(hidden)
		controls.append(XwebUtil.createTokenHiddn(getHtmlBuilder(), tokenContext));



		formData.controls = controls.toString();




		StringBuilder sb = new StringBuilder();

		WbxFormBuilder formBaseBuilder = new WbxFormBuilder(getHtmlBuilder2());
		sb.append(formBaseBuilder.build(formData));

		sb = MdlCreator.getInstance().grid_cell(12, sb);

		sb = MdlCreator.getInstance().grid_portfolio(sb, true);

		List<String> bodyScriptList = new ArrayList<>();
		bodyScriptList.add(WebImagePreviewUtil.getScript1());
		// The loop runs once and builds the drag-and-drop script for ids with the suffix "1": drop
		// area, file input, canvas and canvas parent.
		for(int i = 0; i < 1; i++) {
			String fileIdSuffix = Integer.toString(i + 1);

			bodyScriptList.add(WebDndUtil.getScript(WebDndUtil.dndAreaIdPrefix + fileIdSuffix,
					WebDndUtil.inputFileId + fileIdSuffix,
					WebImagePreviewUtil.canvasId + fileIdSuffix,
					WebImagePreviewUtil.canvasParentId + fileIdSuffix
					));
		}

		String html = getBaseHtml(wcbArg);
		// The image preview and drag-and-drop scripts are passed in as body scripts of the base
		// page.
		html = replace(wcbArg, formData.getTitle(), null, html, null, bodyScriptList);

		html = BsStringUtil.replace(html, WbxConstants.PlaceHolder.content.value, sb);


		WbfwUtil.outputHtml(wcbArg, html.toString());


	}

	/**
	 * Concatenates one detail_L2 block per question, in list order.
	 */
	protected String detail(WbsArgument wcbArg, DtsSession dtsSessionSite, List<Wbs1Question> questionList) throws Exception
	{
		StringBuilder sb = new StringBuilder();

		for(int i = 0; i < questionList.size(); i++) {
			Wbs1Question question = questionList.get(i);

			sb.append(detail_L2(wcbArg, dtsSessionSite, question));
		}

		return sb.toString();
	}

	protected String detail_L2(WbsArgument wcbArg, DtsSession dtsSessionSite, Wbs1Question question) throws Exception
	{
		StringBuilder sb = new StringBuilder();


		// Opens an outer box and a table div; the two final div_end calls close them, after the
		// three cell divs are each closed.
		sb.append(getHtmlBuilder().div_start(new String[] {ExtwCssUtil.ExtwClass.extw_box_radius_8px.className, ExtwCssUtil.ExtwClass.extw_box_shadow_6px.className, ExtwCssUtil.ExtwClass.extw_padding_04rem.className}));


		sb.append(getHtmlBuilder().div_start(new String[] {ExtwCssUtil.ExtwClass.extw_table.className}));

		HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
		globalAttribute.clazz = BsStringUtil.toSsv(ExtwCssUtil.ExtwClass.extw_table_cell.className);



		CssBuiler cssBuiler = new CssBuiler();
		// The question number cell is fixed at a width of 6rem.
		globalAttribute.style = cssBuiler
				.width("6rem")
				.build();
		sb.append(getHtmlBuilder().div_start(globalAttribute, false));
		{
			sb.append(getHtmlBuilder().p(question.number, true));
		}
		sb.append(getHtmlBuilder().div_end());

		sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_width_05rem.className));

		{
			sb.append(getHtmlBuilder().div_start(new String[] {ExtwCssUtil.ExtwClass.extw_table_cell.className}));
			{
				globalAttribute = new HtmlGlobalAttribute();
				sb.append(getHtmlBuilder().textArea(globalAttribute, "name", question.name, 50, 4));
			}
			sb.append(getHtmlBuilder().div_end());
		}

		sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_width_05rem.className));

		sb.append(getHtmlBuilder().div_start(globalAttribute, false));
		{
			globalAttribute = new HtmlGlobalAttribute();
			sb.append(getHtmlBuilder().textArea(globalAttribute, "option", question.option, 50, 4));
		}
		sb.append(getHtmlBuilder().div_end());

		sb.append(getHtmlBuilder().div_end());

		sb.append(getHtmlBuilder().div_end());


		return sb.toString();
	}

	public void submit(WbsArgument wcbArg) throws Exception
	{
		try(DtsSession dtsSessionSite = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this)){
			submit_L2(wcbArg, dtsSessionSite);
		}
		catch(Exception ex) {
			throw ex;
		}
	}

	protected void submit_L2(WbsArgument wcbArg, DtsSession dtsSessionSite) throws Exception {
		// トークンの取得
		WbxTokenContext tokenContext = XwebUtil.getToken(wcbArg, WbxConstants.TokenType.submit);



		WbsRequestParameter requestParameter = wcbArg.getRequestParameter();
		BsLogUtil.debug(new StringBuilder("### requestParameter.map=").append(requestParameter.map).toString());


		// ---	データオブジェクトのセット
		Wbs1Answer answer = new Wbs1Answer();
		// Posted values are mapped into a fresh answer by field name, and personId is then
		// overwritten from the login, so a posted person id is not kept.
		MmdxValueMapper.getInstance().setFieldValue(requestParameter.map, answer);
		answer.personId = XwebUtil.getLoginAccount(wcbArg, true).personId;

		Wbs1Judgement judgement = new Wbs1Judgement();
		WbsUrlParam urlParam = XwebUtil.getMapValue(tokenContext.map, WbsUrlParam.class);
		// Judgement fields are read from the request only in administrator mode; otherwise
		// judgement stays a new, unfilled object.
		if(Wbs1Constants.OperationMode.administrator.name().equals(urlParam.mode)) { // 審査の項目は管理者モードのみ
			MmdxValueMapper.getInstance().setFieldValue(requestParameter.map, judgement);
		}

		// ---	バリデーション
		XsysValidator validator = XsysValidator.getInstance();
		// Validation runs before file ids and the judgement state are set, so those values are not
		// checked here.
		tokenContext.validationResult = validator.validate(answer);


		// アップロードされたファイルをフィールド名の番号に対応する位置へ設定
		List<XwebFileContext> fileContextList = XwebUtil.createFileContextList(wcbArg, dtsSessionSite, getLogger());
		for(int i = 0; i < fileContextList.size(); i++) {
			XwebFileContext fileContext = fileContextList.get(i);

			// The suffix after the fileIds field name is a 1-based slot; for example, suffix "2"
			// gives array index 1. A non-numeric suffix makes Integer.parseInt throw
			// NumberFormatException.
			String fileSuffix = XwebUtil.getSuffix(fileContext.uploadContext.fieldName, Wbs1Answer.FieldName.fileIds.name());
			int arrayIndex = Integer.parseInt(fileSuffix) - 1;
			answer.fileIds[arrayIndex] = fileContext.fileResource.id;
		}


		// The editing status id is passed as the fallback value for the submitMode parameter.
		int submitMode = BsNumberUtil.parseInt(requestParameter.map.getAsString(WbxConstants.SessionAttributeKey.submitMode), Wbs1Constants.JudgementStatus.editing.id);
		getLogger().debug(new StringBuilder("### submitMode=").append(submitMode).toString());
		// Applying clears the judgement datetime and reason and sets the status to application,
		// ignoring any judgement values read in administrator mode.
		if(submitMode == Wbs1Constants.JudgementStatus.application.id) {
			// 申請中にする

			answer.setJudgementDatetime(null);
			answer.setJudgementStatusId(Wbs1Constants.JudgementStatus.application.id);
			answer.setJudgementReason(null);
		} else {
			// 審査情報の設定
			XwebJudgementUtil.judgementSet(judgement, answer);
		}


		// ---	入力エラーの場合
		if(tokenContext.validationResult.hasError()) {
			// ---	エラー情報を画面に表示できるように設定
			XwebUtil.putToMap(tokenContext.map, answer);
			XwebUtil.inputErrorPreprocessing(tokenContext, requestParameter, tokenContext.validationResult);

			// Nothing has been stored or committed at this point, and form renders with its own
			// session.
			form(wcbArg);
			return;
		}

		// ---	データ登録
		Wbs1AnswerDAO.getInstance().putEntity(dtsSessionSite, answer);



		dtsSessionSite.commit();






		PersonManager personManager = PersonManager.getInstance(wcbArg.getSiteContext().getDataSourceName());
		// crear is called with the answering person's id, after the commit.
		personManager.crear(answer.personId);

		// dispatch
		XwebUtil.redirectPreUrl(wcbArg);
	}
}
