/*
 * Serves a person's profile through three request handlers: an edit form, its submission, and a
 * read-only view. Each public handler opens a data-source session in try-with-resources and passes
 * it to its _L2 method. State passes from form to submit through the token map, which holds the
 * URL parameters, the answer, the question map and the judgement. When submit finds validation
 * errors it stores the posted answer there and calls form again, so the page is rebuilt from the
 * token instead of the database. The view page and its detail cells read the person, basic data
 * and answer through PersonManager.
 */
package jp.co.talrilia.module.wbs1.wcb;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.util.BsCsvUtil;
import jp.co.talrilia.base.util.BsSIUnitUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.css.common.CssBuiler;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.html.common.HtmlBuilder;
import jp.co.talrilia.html.common.HtmlGlobalAttribute;
import jp.co.talrilia.html.common.HtmlImageAttribute;
import jp.co.talrilia.html.component.WhcBuilder;
import jp.co.talrilia.html.util.HtmlUtil;
import jp.co.talrilia.mmdx.MmdxValueMapper;
import jp.co.talrilia.module.cmsv.common.CmsvConstants;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.wbs1.common.Wbs1Constants;
import jp.co.talrilia.module.wbs1.dao.Wbs1AnswerDAO;
import jp.co.talrilia.module.wbs1.dao.Wbs1FileResourceDAO;
import jp.co.talrilia.module.wbs1.model.Wbs1Account;
import jp.co.talrilia.module.wbs1.model.Wbs1Answer;
import jp.co.talrilia.module.wbs1.model.Wbs1FileResource;
import jp.co.talrilia.module.wbs1.model.Wbs1Judgement;
import jp.co.talrilia.module.wbs1.model.Wbs1PersonBasic;
import jp.co.talrilia.module.wbs1.model.Wbs1Question;
import jp.co.talrilia.module.wbs1.model.WbsMessageCondition;
import jp.co.talrilia.module.wbs1.model.WbsTempCondition;
import jp.co.talrilia.module.wbs1.model.WbsUrlParam;
import jp.co.talrilia.module.wbs1.server.PersonManager;
import jp.co.talrilia.module.xdts.common.XdtsConstants;
import jp.co.talrilia.module.xdts.model.XdtsUserSetting;
import jp.co.talrilia.module.xdts.model.v001.XdtsControlContext;
import jp.co.talrilia.module.xdts.web.WhcComponentPack;
import jp.co.talrilia.module.xdts.web.XdtsDataViewUtil;
import jp.co.talrilia.module.xsys.common.XsysConstants;
import jp.co.talrilia.module.xsys.common.XsysWords;
import jp.co.talrilia.module.xsys.validation.XsysValidator;
import jp.co.talrilia.module.xweb.common.ExtwCssUtil;
import jp.co.talrilia.module.xweb.common.PersonProfileUtil;
import jp.co.talrilia.module.xweb.common.WbsFiledHtmlCreator;
import jp.co.talrilia.module.xweb.common.WbxConstants;
import jp.co.talrilia.module.xweb.common.WbxFormBuilder;
import jp.co.talrilia.module.xweb.common.WbxFormData;
import jp.co.talrilia.module.xweb.common.WbxParameterUtil;
import jp.co.talrilia.module.xweb.common.WbxPath;
import jp.co.talrilia.module.xweb.common.WbxTokenContext;
import jp.co.talrilia.module.xweb.common.XwebFileContext;
import jp.co.talrilia.module.xweb.common.XwebHtmlBuilder;
import jp.co.talrilia.module.xweb.common.XwebJudgementUtil;
import jp.co.talrilia.module.xweb.common.XwebQuestionUtil;
import jp.co.talrilia.module.xweb.common.XwebUtil;
import jp.co.talrilia.person.util.PsnPersonUtil;
import jp.co.talrilia.web.javascript.WbfJslUtil;
import jp.co.talrilia.web.mdc.MdcLabelAndInputBuilder;
import jp.co.talrilia.web.mdl.MdlCreator;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsRequestParameter;
import jp.co.talrilia.web.server.WbsUrlParameterMap;
import jp.co.talrilia.web.util.WebDndUtil;
import jp.co.talrilia.web.util.WebFileCheckUtil;
import jp.co.talrilia.web.util.WebImagePreviewUtil;

public class Wbs1PersonProfileWCB extends Wbs1AbstractDashboardWCB {

	// #########################################
	// enum
	// #########################################

	public static enum Method implements WbxPath {
		/**
		 * Each constant's name equals a public handler of this class (form, submit, view).
		 * getMethodName returns that name, and the path string passed here is turned into the
		 * request path by XwebUtil.createPath.
		 */
		form("profile"),
		submit("profile-submit"),
		view("profile-view"),
		;

		private final String path;

		private Method(String path) {
			this.path = XwebUtil.createPath(this, path);
		}

		@Override
		public String getClassName() {
			return Wbs1PersonProfileWCB.class.getName();
		}

		@Override
		public String getMethodName() {
			return this.name();
		}

		@Override
		public String getPath() {
			return this.path;
		}
	}

	/**
	 * Constant names are compared with Wbs1Question.inputType in labelAndTextField; a question
	 * whose inputType matches none of the four makes rendering throw.
	 */
	public static enum ProfileInputType {
		textField,
		textArea,
		select,
		checkBox,
	}

	// #########################################
	// method
	// #########################################

	public void form(WbsArgument wcbArg) throws Exception {
		// トランザクション開始
		try (DtsSession dtsSessionSite = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this)) {
			// The session is closed when form_L2 returns or throws, so no caller needs to close
			// it.
			form_L2(wcbArg, dtsSessionSite);
		}
	}

	/**
	 * Builds the edit page. The token's validationResult decides the source of the data: null
	 * means a first display loaded from the database, and non-null means a redisplay after a
	 * failed submit, restored from the token map.
	 */
	protected void form_L2(WbsArgument wcbArg, DtsSession dtsSessionSite) throws Exception {
		// トークン取得・チェック
		WbxTokenContext tokenContext = XwebUtil.getToken(wcbArg, WbxConstants.TokenType.form);

		WbsRequestParameter requestParameter = wcbArg.getRequestParameter();
		// 復号化
		WbsUrlParameterMap decryptMap = WbfwUtil.getDecryptMap(requestParameter.map);

		// 検索条件
		WbsUrlParam urlParam = null;

		Wbs1Answer answer = null;
		Map<Short, Wbs1Question> questionMap = null;
		Wbs1Judgement judgement = null;

		// First display: everything loaded here is also put into the token map, because submit and
		// later redisplays read it back from there.
		if (tokenContext.validationResult == null) {
			// 新規
			urlParam = new WbsUrlParam();
			// マッピング
			MmdxValueMapper.getInstance().setFieldValue(decryptMap, urlParam);
			XwebUtil.putToMap(tokenContext.map, urlParam);

			WbsTempCondition tmpCondition = new WbsTempCondition();
			// 対象人を指定。
			tmpCondition.personId = Long.parseLong(urlParam.param1);

			PersonManager personManager = PersonManager.getInstance(wcbArg.getSiteContext().getDataSourceName());
			Wbs1Account account = personManager.getAccountByPersonId(tmpCondition.personId);
			// The question set depends on the account's sex code, and the same id is given to a
			// new answer below.
			tmpCondition.questionSetId = XwebQuestionUtil.getQuestionSetId(wcbArg.getSiteContext(), account.sexCode);
			getLogger().debug("nickname=" + account.nickname + " questionSetId=" + tmpCondition.questionSetId);
			// プロフィール検索
			answer = (Wbs1Answer)Wbs1AnswerDAO.getInstance().getByPersonId(dtsSessionSite, tmpCondition, null);
			// With no stored answer, a blank one is created that carries only the person and
			// question set, so the form opens empty for that person.
			if (answer == null) {
				// 未登録。新規モード。
				answer = new Wbs1Answer();
				answer.personId = account.personId;
				answer.questionSetId = tmpCondition.questionSetId;

			}
			// 初期値をトークンMAPにセット
			XwebUtil.putToMap(tokenContext.map, answer);
			// 質問マスタを取得し、トークンMAPにセット
			List<Wbs1Question> questionList = XwebQuestionUtil.getQuestionList(wcbArg, dtsSessionSite, account.sexCode);
			getLogger().debug("questionList.size()=" + questionList.size());
			// Keyed by question number; if two questions share a number, the later one in the list
			// replaces the earlier. InnerFieldHtmlCreator reads this map to decide which item
			// fields exist and how each is shown.
			questionMap = new HashMap<>();
			for (int i = 0; i < questionList.size(); i++) {
				Wbs1Question question = questionList.get(i);
				questionMap.put(question.number, question);
			}
			XwebUtil.putToMap(tokenContext.map, questionMap);

			// 判定
			judgement = new Wbs1Judgement();
			// Copies the answer's judgement values into a separate Wbs1Judgement, which feeds the
			// administrator judgement fields rendered further down.
			XwebJudgementUtil.judgementSet(answer, judgement);
			XwebUtil.putToMap(tokenContext.map, judgement);
		} else {
			// 復帰
			// トークンMAPから復元
			urlParam = (WbsUrlParam)XwebUtil.getMapValue(tokenContext.map, WbsUrlParam.class);
			answer = (Wbs1Answer)XwebUtil.getMapValue(tokenContext.map, Wbs1Answer.class);
			questionMap = (Map)XwebUtil.getMapValue(tokenContext.map, Map.class);
			judgement = (Wbs1Judgement)XwebUtil.getMapValue(tokenContext.map, Wbs1Judgement.class);
		}

		// 操作モード
		getLogger().debug("### mode=" + urlParam.mode);

		// フォーム情報作成
		WbxFormData formData = new WbxFormData();
		formData.title = XsysWords.getInstance().プロフィール;
		// Example: with mode "administrator" the title becomes the profile word followed by
		// ":administrator"; other modes keep the plain title.
		if (Wbs1Constants.OperationMode.administrator.name().equals(urlParam.mode)) {
			formData.title += ":" + urlParam.mode;
		}

		InnerFieldHtmlCreator filedHtmlCreator = new InnerFieldHtmlCreator(getHtmlBuilder());
		// Must be set before create runs, because the overridden isEnabled, labelAndTextField and
		// getLabelText all read the question map.
		filedHtmlCreator.questionMap = questionMap;

		StringBuilder fileds = new StringBuilder();
		fileds.append(filedHtmlCreator.create(answer, tokenContext.validationResult));

		// ファイルアップロード
		// ファイルアップロードのフォームはエンティティ単位で分ける。
		WbsFileUploadFormCreator uploadFormCreator = new WbsFileUploadFormCreator();

		// プロフィール画像
		for (int i = 0; i < answer.fileIds.length && i <= 0; i++) { // 0のみ
			XwebFileContext fileContext = XwebUtil.createFileContext(wcbArg, dtsSessionSite, answer.fileIds[i]);

			String fileIdSuffix = Integer.toString(i+1);

			// ドロップ領域
			String dndArea = WebImagePreviewUtil.imageUploadArea(this.getHtmlBuilder(), uploadFormCreator,
					Wbs1Answer.FieldName.fileIds.name() + fileIdSuffix, fileIdSuffix,
					fileContext.href, fileContext.fileName);
			fileds.append(WebImagePreviewUtil.fileBox(this.getHtmlBuilder(), "プロフィール画像"+fileIdSuffix,
							dndArea,
							WebFileCheckUtil.maxSize));
		}

		// submitModeの初期値
		fileds.append(this.getHtmlBuilder().hidden(WbxConstants.SessionAttributeKey.submitMode.name(), null));

		// 「管理者」モードのとき
		if (Wbs1Constants.OperationMode.administrator.name().equals(urlParam.mode)) {
			// 判定

			WbsJudgementFiledHtmlCreator filedHtmlCreatorJudgement = new WbsJudgementFiledHtmlCreator(getHtmlBuilder());
			fileds.append(filedHtmlCreatorJudgement.create(judgement, tokenContext.validationResult));

		}

		formData.fileds = fileds.toString();

		StringBuilder controls = new StringBuilder();

		String href = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.submit);
		// The save button posts with submitMode set to the editing status id.
		String onclickAction = WbfJslUtil.submit3(formData.getFormName(), href,
				WbxConstants.SessionAttributeKey.submitMode.name(),
				Wbs1Constants.JudgementStatus.editing.id);
		controls.append(XwebHtmlBuilder.getInstance().button_button(BsWords.getInstance().save, onclickAction));
		controls.append(getHtmlBuilder().br());
		controls.append(getHtmlBuilder().br());

		// Only user mode gets the apply button, which posts the application status id.
		// Administrator mode gets save and cancel only.
		if (Wbs1Constants.OperationMode.user.name().equals(urlParam.mode)) {
			onclickAction = WbfJslUtil.submit3(formData.getFormName(), href,
					WbxConstants.SessionAttributeKey.submitMode.name(),
					Wbs1Constants.JudgementStatus.application.id);
			controls.append(XwebHtmlBuilder.getInstance().button_button(BsWords.getInstance().application, onclickAction));
			controls.append(getHtmlBuilder().br());
			controls.append(getHtmlBuilder().br());
		}

		onclickAction = XwebUtil.onclickActionToBack(wcbArg);

		controls.append(XwebHtmlBuilder.getInstance().button_button(BsWords.getInstance().cancel, onclickAction));

		// The token hidden field lets submit find this token and its stored map.
		controls.append(XwebUtil.createTokenHiddn(getHtmlBuilder(), tokenContext));

		formData.controls = controls.toString();

		StringBuilder sb = new StringBuilder();
		// WbxFormBuilder フォームレイアウト
		WbxFormBuilder formBaseBuilder = new WbxFormBuilder(getHtmlBuilder2());
		sb.append(formBaseBuilder.build(formData));
		sb = MdlCreator.getInstance().grid_cell(12, sb);
		sb = MdlCreator.getInstance().grid_portfolio(sb, true);

		List<String> bodyScriptList = new ArrayList<>();
		// ドラッグアンドドロップの領域作成
		bodyScriptList.add(WebImagePreviewUtil.getScript1());
		// ドラッグアンドドロップの制御スクリプト
		for (int i = 0; i < 1; i++) { // 0のみ
			String fileIdSuffix = Integer.toString(i+1);
			bodyScriptList.add(WebDndUtil.getScript(
					WebDndUtil.dndAreaIdPrefix + fileIdSuffix,
					WebDndUtil.inputFileId + fileIdSuffix,
					WebImagePreviewUtil.canvasId + fileIdSuffix,
					WebImagePreviewUtil.canvasParentId + fileIdSuffix));
		}

		// ファイルチェック
		String msg = String.format("ファイルサイズは最%Sです。", BsSIUnitUtil.toByteString(XsysConstants.fileMaxSize));
		// Client-side size check limited by XsysConstants.fileMaxSize; %S in the message prints
		// the byte string in upper case.
		bodyScriptList.add(WebFileCheckUtil.getScript(XsysConstants.fileMaxSize, msg));

		String html = getBaseHtml(wcbArg);
		html = replace(wcbArg, formData.getTitle(), null, html, null, bodyScriptList);
		// The content placeholder in the base page is replaced by the form wrapped in a 12-column
		// grid cell.
		html = BsStringUtil.replace(html, WbxConstants.PlaceHolder.content.value, sb);

		WbfwUtil.outputHtml(wcbArg, html.toString());
	}


	public void submit(WbsArgument wcbArg) throws Exception {
		// トランザクション開始
		try (DtsSession dtsSessionSite = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this)) {
			submit_L2(wcbArg, dtsSessionSite);
		}
	}

	/**
	 * Handles a posted form. It maps the input, attaches uploaded files, chooses a judgement
	 * status from the pressed button, and then either redisplays the form with errors or saves the
	 * answer and redirects.
	 */
	protected void submit_L2(WbsArgument wcbArg, DtsSession dtsSessionSite) throws Exception {
		// トークン取得・チェック
		WbxTokenContext tokenContext = XwebUtil.getToken(wcbArg, WbxConstants.TokenType.submit);

		WbsRequestParameter requestParameter = wcbArg.getRequestParameter();

		BsLogUtil.debug("### requestParameter.map=" + requestParameter.map);

		// 入力値をマッピング
		Wbs1Answer answer = new Wbs1Answer();
		MmdxValueMapper.getInstance().setFieldValue(requestParameter.map, answer);
		// The person id comes from the answer stored when the form was opened, not from the
		// request, so the saved answer is always the one for the person the form was built for.
		answer.personId = ((Wbs1Answer)XwebUtil.getMapValue(tokenContext.map, Wbs1Answer.class)).personId; // 回答者はフォームの対象人

		Wbs1Judgement judgement = new Wbs1Judgement();
		WbsUrlParam urlParam = (WbsUrlParam)XwebUtil.getMapValue(tokenContext.map, WbsUrlParam.class);
		// Outside administrator mode the judgement stays a fresh, unmapped object.
		if (Wbs1Constants.OperationMode.administrator.name().equals(urlParam.mode)) { // 審査の項目は管理者モードのみ
			MmdxValueMapper.getInstance().setFieldValue(requestParameter.map, judgement);
		}

		// バリデーション
		XsysValidator validator = XsysValidator.getInstance();
		// Only the answer is validated here, and the result is stored on the token so form_L2
		// takes its restore branch if it is re-entered below.
		tokenContext.validationResult = validator.validate(answer);

		// 写真登録処理
		List<XwebFileContext> fileContextList = XwebUtil.createFileContextList(wcbArg, dtsSessionSite, this.getLogger());
		for (int i = 0; i < fileContextList.size(); i++) {
			XwebFileContext fileContext = fileContextList.get(i);
			String fileSuffix = XwebUtil.getSuffix(fileContext.uploadContext.fieldName,
					Wbs1Answer.FieldName.fileIds.name());
			// The upload field name ends in the 1-based suffix added by form_L2: "fileIds1" gives
			// "1" and index 0. A suffix that is not a number, or one outside 1..fileIds.length,
			// throws.
			int arrayIndex = Integer.parseInt(fileSuffix)-1;
			// ファイルID
			answer.fileIds[arrayIndex] = fileContext.fileResource.id;
		}

		// 送信ボタンの処理
		int submitMode = BsNumberUtil.parseInt(requestParameter.map.getAsString(WbxConstants.SessionAttributeKey.submitMode), Wbs1Constants.JudgementStatus.editing.id);
		getLogger().debug("### submitMode=" + submitMode);
		// 「申請」ボタンだとき
		if (submitMode == Wbs1Constants.JudgementStatus.application.id) {
			answer.setJudgementDatetime(null);
			answer.setJudgementStatusId(Wbs1Constants.JudgementStatus.application.id);
			answer.setJudgementReason(null);
		} else {
			XwebJudgementUtil.judgementSet(judgement, answer);
		}

		// エラーがあるとき
		if (tokenContext.validationResult.hasError()) {
			XwebUtil.putToMap(tokenContext.map, answer);// 入力値をセッションに保存
			XwebUtil.inputErrorPreprocessing(tokenContext, requestParameter, tokenContext.validationResult);

			// Re-renders the input page in the same request, and returns so nothing is saved.
			form(wcbArg); // 入力画面へ
			return;
		}

		Wbs1AnswerDAO.getInstance().putEntity(dtsSessionSite, answer);

		// The cached person data is cleared only after the commit succeeds; if the write or commit
		// throws, the cache is left as it was.
		dtsSessionSite.commit();

		// キャッシュ更新
		PersonManager personManager = PersonManager.getInstance(wcbArg.getSiteContext().getDataSourceName());
		personManager.crear(answer.personId);

		// 元の画面に戻る
		XwebUtil.redirectPreUrl(wcbArg);
	}

	/**
	 * Field renderer for Wbs1Answer and Wbs1Judgement that turns each element of the items array
	 * into the question with the matching number. The outer form sets questionMap before create is
	 * called.
	 */
	class InnerFieldHtmlCreator extends WbsFiledHtmlCreator {

		public InnerFieldHtmlCreator(HtmlBuilder htmlBuilder) {
			super(htmlBuilder);
		}

		// 質問マップ
		Map<Short, Wbs1Question> questionMap;

		@Override
		protected boolean isEnabled(Field field, MmdField fieldAnnotation, int index) throws Exception {

			if (field.getName().equals(Wbs1Answer.FieldName.items.name())) {
				// The array index is mapped to a question number; an items element whose question
				// is missing from the map is disabled, so only configured questions are rendered.
				short questionNumber = XwebQuestionUtil.arrayIndexToQuestionNumber(index);
				// 質問が存在するときのみ、有効とする。
				return questionMap.containsKey(questionNumber);
			} else if (field.getName().equals(Wbs1Judgement.FieldName.judgementReason.name())) {
				return super.isEnabled(field, fieldAnnotation, index);
			}

			return super.isEnabled(field, fieldAnnotation, index);
		}

		@Override
		protected String labelAndTextField(String inputName, Object entity, Field field, MmdField mmdField,
				String value, Collection errMsgCollection,
				int arrayIndex, boolean required, boolean disabled, boolean readonly,
				boolean characterCounterEnabled) throws Exception {

			// Only items elements are rendered per question; every other field goes to the parent
			// unchanged. The map lookup relies on isEnabled having already filtered out elements
			// that have no question.
			if (field.getName().equals(Wbs1Answer.FieldName.items.name())) {
				// 質問マップから質問情報を取得
				short questionNumber = XwebQuestionUtil.arrayIndexToQuestionNumber(arrayIndex);
				Wbs1Question question = questionMap.get(questionNumber);

				StringBuilder sb = new StringBuilder();

				if (ProfileInputType.textField.name().equals(question.inputType)) {
					sb.append(super.labelAndTextField(inputName, entity, field, mmdField, value, errMsgCollection, arrayIndex,
							required, disabled, readonly, characterCounterEnabled));
				} else if (ProfileInputType.textArea.name().equals(question.inputType)) {

					// 横幅を広げる
					mmdField.columnCount = 40;

					// テキストエリア
					mmdField.fieldDisplay.rowCount = 4;
					sb.append(super.labelAndTextField(inputName, entity, field, mmdField, value, errMsgCollection, arrayIndex,
							required, disabled, readonly, characterCounterEnabled));
				} else if (ProfileInputType.select.name().equals(question.inputType)) {
					String label = this.getLabelText(entity, field, mmdField, arrayIndex);
					String script = null;
					String errMsg = HtmlUtil.encode(errMsgCollection);
					String helperText = null;
					// question.option is one CSV row, and each value in it becomes one select
					// option.
					List<String> optionList = BsCsvUtil.parseCsvRow(question.option, true);
					String[] options = optionList.toArray(new String[optionList.size()]);

					MdcLabelAndInputBuilder labelAndInputBuilder = this.getInputBuilder();
					sb.append(labelAndInputBuilder.createSelect(inputName, disabled, readonly, label,
							value, required, helperText, script, errMsg,
							options));

				} else if (ProfileInputType.checkBox.name().equals(question.inputType)) {
					String label = this.getLabelText(entity, field, mmdField, arrayIndex);

					XdtsControlContext controlContext = new XdtsControlContext();
					controlContext.controlType = XdtsConstants.ControlType.CheckBox;
					controlContext.options = question.option;
					controlContext.defaultValue = value;
					XdtsUserSetting userSetting = null;

					// The input name gets "[]" appended, and the same option string that the
					// select uses supplies the checkbox values.
					WhcComponentPack whcComponentPack = XdtsDataViewUtil.createComponentPack(controlContext, userSetting, inputName + "[]");

					WhcBuilder whcBuilder = new WhcBuilder(this.getHtmlBuilder());

					sb.append(this.getHtmlBuilder().div_start(ExtwCssUtil.ExtwClass.extw_box_1.className));
					sb.append(ExtwCssUtil.extw_box_title(this.getHtmlBuilder(), label, null));
					sb.append(whcBuilder.createComponentHtml(whcComponentPack.dispComponentList
							, true
							));
					sb.append(this.getHtmlBuilder().div_end());

				} else {
					// Fails the whole page render for an inputType outside ProfileInputType; the
					// message carries the bad value.
					throw new Exception("itemAttribute.inputType=" + question.inputType);
				}

				return sb.toString();
			} else {
				return super.labelAndTextField( inputName, entity, field, mmdField, value, errMsgCollection, arrayIndex,
						required, disabled, readonly, characterCounterEnabled);
			}
		}

		@Override
		protected String getLabelText(Object entity, Field field, MmdField fieldAnnotation, int arrayIndex) throws Exception {

			// Items use the question's name as the label instead of the field's annotation label.
			if (field.getName().equals(Wbs1Answer.FieldName.items.name())) {
				// 質問マップから質問情報を取得
				short questionNumber = XwebQuestionUtil.arrayIndexToQuestionNumber(arrayIndex);
				Wbs1Question question = questionMap.get(questionNumber);
				return question.name;
			} else {
				return super.getLabelText( entity,  field,  fieldAnnotation,  arrayIndex);
			}
		}

	}

	public void view(WbsArgument wcbArg) throws Exception {
		// トランザクション開始
		try (DtsSession dtsSessionSite = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this)) {
			view_L2(wcbArg, dtsSessionSite);
		}
	}

	/**
	 * Builds the read-only profile page for the person in the decrypted param1, followed by a
	 * button that opens a new message addressed to that person.
	 */
	public void view_L2(WbsArgument wcbArg, DtsSession dtsSessionSite) throws Exception {

		// トークン取得・チェック
		XwebUtil.getToken(wcbArg, WbxConstants.TokenType.search);

		WbsRequestParameter requestParameter = wcbArg.getRequestParameter();
		// 復号化
		WbsUrlParameterMap decryptMap = WbfwUtil.getDecryptMap(requestParameter.map);

		// 検索条件
		WbsUrlParam urlParam = new WbsUrlParam();
		// マッピング
		MmdxValueMapper.getInstance().setFieldValue(decryptMap, urlParam);

		WbsTempCondition tempCondition = new WbsTempCondition();
		tempCondition.personId = Long.parseLong(urlParam.param1);
		getLogger().debug("preview_l2:personId=" + tempCondition.personId);

		StringBuilder sb = new StringBuilder();

		PersonManager personManager = PersonManager.getInstance(wcbArg.getSiteContext().getDataSourceName());
		Wbs1Account account = personManager.getAccountByPersonId(tempCondition.personId);
		// The answer comes from PersonManager for the question set matching the account's sex
		// code, and may be null; createDetail and its cells handle that case.
		Wbs1PersonBasic personBasic = personManager.getPersonBasic(account.personId);
		long questionSetId = XwebQuestionUtil.getQuestionSetId(wcbArg.getSiteContext(), account.sexCode);
		Wbs1Answer answer = personManager.getAnswer(account.personId, questionSetId);

		sb.append(createDetail(wcbArg, dtsSessionSite, urlParam, account, personBasic, answer));

		// メッセージ作成（宛先はこのプロフィールの人）
		WbsMessageCondition messageCondition = new WbsMessageCondition();
		messageCondition.messageCategory = CmsvConstants.MessageCategory.message;
		// A message id of -1 asks the message form to create a new message, and destination holds
		// the person id as text.
		messageCondition.messageId = -1;	// 新規作成
		messageCondition.destination = Long.toString(account.personId);
		// The message parameters are encrypted into the query string in the same way this page's
		// own parameters arrive.
		String href = XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1MessageWCB.Method.form) + WbfwUtil.createUrlQuery(
				WbfwUtil.createEncryptQuery(WbxParameterUtil.getInstance().createParamMap(new WbsUrlParam(), messageCondition)));
		sb.append(XwebHtmlBuilder.getInstance().button_button("メッセージ作成", WbfJslUtil.locationHref(href)));

		sb = MdlCreator.getInstance().grid_cell(12, sb);
		sb = MdlCreator.getInstance().grid_portfolio(sb, true);

		String html = getBaseHtml(wcbArg);
		html = replace(wcbArg, "bbbbbbb", null, html);
		html = BsStringUtil.replace(html, WbxConstants.PlaceHolder.content.value, sb);

		WbfwUtil.outputHtml(wcbArg, html.toString());
	}

	/**
	 * Lays out a three-cell row: the picture on the left, the profile text in the middle and the
	 * edit button on the right, with 0.5rem spacers between them. The left and right cells share
	 * one attribute object, which gives both the extw_table_cell class and a 6rem width.
	 */
	protected StringBuilder createDetail(WbsArgument wcbArg, DtsSession dtsSessionSite, WbsUrlParam urlParam1, Wbs1Account account, Wbs1PersonBasic personBasic, Wbs1Answer answer) throws Exception {
		StringBuilder sb = new StringBuilder();

		sb.append(getHtmlBuilder().div_start(ExtwCssUtil.ExtwClass.extw_box_radius_8px.className
				, ExtwCssUtil.ExtwClass.extw_box_shadow_6px.className
				, ExtwCssUtil.ExtwClass.extw_padding_04rem.className));

		String className = ExtwCssUtil.ExtwClass.extw_table.className;
		sb.append(getHtmlBuilder().div_start(className));

		HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
		globalAttribute.clazz = BsStringUtil.toSsv(ExtwCssUtil.ExtwClass.extw_table_cell.className);
		CssBuiler cssBuiler = new CssBuiler();
		globalAttribute.style = cssBuiler.width("6rem").build();
		sb.append(getHtmlBuilder().div_start(globalAttribute, false));
		sb.append(tableCellLeft(wcbArg, dtsSessionSite, answer));
		sb.append(getHtmlBuilder().div_end());

		sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_width_05rem.className));

		sb.append(getHtmlBuilder().div_start(ExtwCssUtil.ExtwClass.extw_table_cell.className));

		sb.append(tableCellMiddle(wcbArg, dtsSessionSite, urlParam1, account, personBasic, answer));
		sb.append(getHtmlBuilder().div_end());

		sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_width_05rem.className));

		sb.append(getHtmlBuilder().div_start(globalAttribute, false));
		Wbs1Answer buttonAnswer = answer;
		if (buttonAnswer == null) {
			buttonAnswer = new Wbs1Answer();
			buttonAnswer.personId = account.personId;
		}
		sb.append(tableCellRight(wcbArg, buttonAnswer, urlParam1));
		sb.append(getHtmlBuilder().div_end());

		// Closes the table div opened above and then the outer rounded box, in that order.
		sb.append(getHtmlBuilder().div_end());

		sb.append(getHtmlBuilder().div_end());

		return sb;
	}

	/**
	 * Renders the first profile image only. A null answer is replaced by an empty one, and a file
	 * id of 0 or less, or one with no stored resource, falls back to the no-image URL.
	 */
	protected String tableCellLeft(WbsArgument wcbArg, DtsSession dtsSessionSite, Wbs1Answer answer) throws Exception {
		StringBuilder sb = new StringBuilder();

		if (answer == null) {
			answer = new Wbs1Answer();
		}

		for (int i = 0; i < answer.fileIds.length && i <= 0; i++) { // 0のみ

			long fileId = answer.fileIds[i];

			Wbs1FileResource fileResource = null;
			if (fileId > 0) {
				fileResource = (Wbs1FileResource)Wbs1FileResourceDAO.getInstance().getById(dtsSessionSite, fileId);
			}

			String imageUrl = null;
			if (fileResource != null) {
				// The image is served by Wbs1ImageWCB's getImage path, with the resource's
				// fileName3 appended as the last path segment.
				imageUrl = XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1ImageWCB.Method.getImage) + "/" + fileResource.fileName3;
			} else {
				imageUrl = XwebUtil.getNoImageUrl(wcbArg);
			}

			HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
			globalAttribute.clazz = ExtwCssUtil.ExtwClass.extw_border_radius_10px.className;

			HtmlImageAttribute imageAttribute = new HtmlImageAttribute();
			imageAttribute.src = imageUrl;
			// A width of 100% makes the image fill the 6rem cell that createDetail gives it.
			imageAttribute.width = "100%";

			sb.append(getHtmlBuilder().div_start());
			sb.append(getHtmlBuilder().image(globalAttribute, imageAttribute, null));
			sb.append(getHtmlBuilder().div_end());
		}

		return sb.toString();
	}

	/**
	 * Shows a header row with the sex symbol, nickname and age, followed by the answers; with a
	 * null answer only the header is shown.
	 */
	protected String tableCellMiddle(WbsArgument wcbArg, DtsSession dtsSessionSite, WbsUrlParam urlParam1, Wbs1Account account, Wbs1PersonBasic personBasic, Wbs1Answer answer) throws Exception {
		StringBuilder sb = new StringBuilder();

		HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();

		sb.append(getHtmlBuilder().div_start(globalAttribute, false));

		sb.append(getHtmlBuilder().div_start(ExtwCssUtil.ExtwClass.extw_row.className
				, ExtwCssUtil.ExtwClass.extw_row_wrap.className, ExtwCssUtil.ExtwClass.extw_flex_baseline.className));
		String sexSymbolTag = PersonProfileUtil.toSexSymbolTag(personBasic.sexCode);
		sb.append(sexSymbolTag);
		sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_width_05rem.className));
		sb.append(getHtmlBuilder().h(6, account.nickname));
		sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_width_05rem.className));
		// Age is computed from the birthday against the date string returned by
		// BsTimeUtil.createYyyyMMdd().
		String ageStr = PsnPersonUtil.toAgeBase(personBasic.birthday, BsTimeUtil.createYyyyMMdd());
		sb.append(getHtmlBuilder().p(ageStr, true));
		sb.append(getHtmlBuilder().div_end());

		sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_05rem.className));

		sb.append(getHtmlBuilder().div_start(ExtwCssUtil.ExtwClass.extw_row.className
				, ExtwCssUtil.ExtwClass.extw_row_wrap.className, ExtwCssUtil.ExtwClass.extw_flex_baseline.className));
		sb.append(getHtmlBuilder().div_start());

		if (answer != null) {
			// 質問マップ取得
			List<Wbs1Question> questionList = XwebQuestionUtil.getQuestionList(wcbArg, dtsSessionSite, account.sexCode);
			String e = XwebQuestionUtil.get自己紹介(getHtmlBuilder(), questionList, answer);
			// The self-introduction text is HTML-encoded before it is appended, while
			// getAnswerHtml returns markup that is appended as it is.
			sb.append(HtmlUtil.encode(e));

			String answerHtml = XwebQuestionUtil.getAnswerHtml(getHtmlBuilder(), questionList, answer, true);
			sb.append(answerHtml);

			sb.append(this.getHtmlBuilder().p("登録日時: " + BsTimeUtil.toString(answer.addDatetime, "yyyy/MM/dd HH:mm:ss"), true));
		}
		sb.append(getHtmlBuilder().div_end());
		sb.append(getHtmlBuilder().div_end());

		// 判定
		if (answer != null && Wbs1Constants.OperationMode.administrator.name().equals(urlParam1.mode)) {

			sb.append(XwebJudgementUtil.createJudgementHtml(getHtmlBuilder(), answer, wcbArg, answer.judgementPersonId));

		}

		sb.append(getHtmlBuilder().div_end());

		return sb.toString();
	}

	/**
	 * Loads the person's answer through PersonManager using the sex-code question set, then
	 * renders the same image cell as the answer-based overload.
	 */
	protected String tableCellLeft(WbsArgument wcbArg, DtsSession dtsSessionSite, long personId) throws Exception {

		PersonManager personManager = PersonManager.getInstance(wcbArg.getSiteContext().getDataSourceName());
		Wbs1Account account = personManager.getAccountByPersonId(personId);

		long questionSetId = XwebQuestionUtil.getQuestionSetId(wcbArg.getSiteContext(), account.sexCode);
		Wbs1Answer answer = personManager.getAnswer(personId, questionSetId);

		return tableCellLeft(wcbArg, dtsSessionSite, answer);
	}

	protected String tableCellRight(WbsArgument wcbArg,Wbs1Answer answer, WbsUrlParam urlParam1) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append(viewButton(wcbArg, urlParam1, answer));
		return sb.toString();
	}

	/**
	 * Both branches build the button with the edit label. Administrator mode links to the edit
	 * form with mode administrator and the person id, so form_L2 shows judgement inputs. Any other
	 * mode links to the view page with only the person id.
	 */
	protected String viewButton(WbsArgument wcbArg, WbsUrlParam urlParam1, Wbs1Answer answer) throws Exception {

		String href = null;
		if (Wbs1Constants.OperationMode.administrator.name().equals(urlParam1.mode)) {
			WbsUrlParam urlParam = new WbsUrlParam();
			urlParam.mode = Wbs1Constants.OperationMode.administrator.name();
			urlParam.param1 = Long.toString(answer.personId);
			// The parameters are encrypted into the query, and the target's form_L2 or view_L2
			// decrypts them back with WbfwUtil.getDecryptMap.
			WbsUrlParameterMap paramMap = WbxParameterUtil.getInstance().createParamMap(urlParam);
			String encryptQuery = WbfwUtil.createEncryptQuery(paramMap);
			href = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.form) + WbfwUtil.createUrlQuery(encryptQuery);
		} else {
			WbsUrlParam urlParam = new WbsUrlParam();
			urlParam.param1 = Long.toString(answer.personId);
			WbsUrlParameterMap paramMap = WbxParameterUtil.getInstance().createParamMap(urlParam);
			String encryptQuery = WbfwUtil.createEncryptQuery(paramMap);
			href = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.view) + WbfwUtil.createUrlQuery(encryptQuery);
		}

		StringBuilder sb = new StringBuilder();

		String onclickAction = WbfJslUtil.locationHref(href);
		String button = XwebHtmlBuilder.getInstance().button_button(BsWords.getInstance().edit, onclickAction);

		sb.append(getHtmlBuilder().div_start());
		sb.append(button);
		sb.append(getHtmlBuilder().div_end());

		return sb.toString();
	}
}
