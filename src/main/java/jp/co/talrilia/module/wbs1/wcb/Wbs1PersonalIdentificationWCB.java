/*
 * Shows and processes an identity-document screen for one person. form loads that person's record,
 * or a blank one, and keeps it in the token map. It then builds the edit fields, image-upload
 * boxes and save, approve, deny and cancel buttons. submit maps the posted values onto a new
 * entity, validates it and fills in the uploaded file IDs by slot. On approve or deny it stamps a
 * judgement, then it either renders the form again with the errors or stores the record, clears
 * the cached person and redirects. Each public entry opens a data-source session and passes it to
 * its level-two method.
 */
package jp.co.talrilia.module.wbs1.wcb;

import java.util.List;

import jp.co.talrilia.base.core.BsJavaConstants;
import jp.co.talrilia.base.core.BsLangUtil;
import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsSIUnitUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.html.common.HtmlBuilder;
import jp.co.talrilia.mmdx.MmdxValueMapper;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.wbs1.common.Wbs1Constants;
import jp.co.talrilia.module.wbs1.dao.Wbs1AnswerDAO;
import jp.co.talrilia.module.wbs1.dao.Wbs1PersonalIdentificationDAO;
import jp.co.talrilia.module.wbs1.model.Wbs1Answer;
import jp.co.talrilia.module.wbs1.model.Wbs1PersonalIdentification;
import jp.co.talrilia.module.wbs1.model.WbsTempCondition;
import jp.co.talrilia.module.wbs1.server.PersonManager;
import jp.co.talrilia.module.xsys.common.XsysWords;
import jp.co.talrilia.module.xsys.validation.XsysValidator;
import jp.co.talrilia.module.xweb.common.WbsFiledHtmlCreator;
import jp.co.talrilia.module.xweb.common.WbxConstants;
import jp.co.talrilia.module.xweb.common.WbxFormBuilder;
import jp.co.talrilia.module.xweb.common.WbxFormData;
import jp.co.talrilia.module.xweb.common.WbxPath;
import jp.co.talrilia.module.xweb.common.WbxTokenContext;
import jp.co.talrilia.module.xweb.common.XwebFileContext;
import jp.co.talrilia.module.xweb.common.XwebHtmlBuilder;
import jp.co.talrilia.module.xweb.common.XwebIconManager;
import jp.co.talrilia.module.xweb.common.XwebUtil;
import jp.co.talrilia.web.javascript.WbfJslUtil;
import jp.co.talrilia.web.mdl.MdlCreator;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsRequestParameter;
import jp.co.talrilia.web.server.WbsUrlParameterMap;
import jp.co.talrilia.web.util.WebDndUtil;
import jp.co.talrilia.web.util.WebFileCheckUtil;
import jp.co.talrilia.web.util.WebImagePreviewUtil;

/**
 * The dashboard base class supplies the page frame (getBaseHtml, replace) and the base body script
 * that this class adds to.
 */
public class Wbs1PersonalIdentificationWCB extends Wbs1AbstractDashboardWCB {

	/** メソッド */
	public enum Method implements WbxPath {
		form("personal-identification"),
		submit("personal-identification-submit"),
		preview("personal-identification-preview"),
		;
		private final String path;

		private Method(String endPath) {
			// The path is built once per constant, from the constant and its end segment.
			this.path = XwebUtil.createPath(this, endPath);
		}

		@Override
		public String getClassName() {
			return Wbs1PersonalIdentificationWCB.class.getName();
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

	@Override
	protected StringBuilder createBodyScript(WbsArgument wcbArg) throws Exception {

		// ボディ部にJSを出力
		StringBuilder sb = super.createBodyScript(wcbArg);

		sb.append(WebImagePreviewUtil.getScript1());
		// Two drag-and-drop areas are wired, with id suffixes "1" and "2", matching the suffix i +
		// 1 that form gives its upload boxes.
		for (int i = 0; i < 2; i++) {
			String fileIdSuffix = Integer.toString(i + 1);
			sb.append(
					WebDndUtil.getScript( WebDndUtil.dndAreaIdPrefix + fileIdSuffix,
										  WebDndUtil.inputFileId + fileIdSuffix,
										  WebImagePreviewUtil.canvasId + fileIdSuffix,
										  WebImagePreviewUtil.canvasParentId + fileIdSuffix)
			);
		}
		// ファイルのチェックを行うJS
		final long maxSize = BsJavaConstants.BINARY_BYTE_1M * 10;
		// The limit is ten times BINARY_BYTE_1M; the same value sets the client-side check script
		// and the size shown in its message.
		String msg = String.format("ファイルサイズは最%Sです。", BsSIUnitUtil.toByteString(maxSize));
		sb.append(WebFileCheckUtil.getScript(maxSize, msg));

		return sb;
	}

	public void form(WbsArgument wcbArg) throws Exception {
		// try-with-resources closes the session whether form_L2 returns or throws.
		try (DtsSession dtsSessionSite = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this)) {
			form_L2(wcbArg, dtsSessionSite);
		}
	}

	protected void form_L2(WbsArgument wcbArg, DtsSession dtsSessionSite) throws Exception {
		// トークンの取得と検証
		final WbxTokenContext tokenContext = XwebUtil.getToken(wcbArg, WbxConstants.TokenType.form);

		final WbsRequestParameter requestParameter = wcbArg.getRequestParameter();

		WbsUrlParameterMap decryptMap = WbfwUtil.getDecryptMap(requestParameter.map);

		Wbs1PersonalIdentification personalIdentification = null;
		Wbs1Constants.OperationMode operationMode = null;

		// A null validation result means a first display, so the record is loaded from the
		// database; otherwise the entity and mode are read back from the token map, where
		// submit_L2 puts the rejected entity before calling form.
		if (tokenContext.validationResult == null) {

			final long personId = decryptMap.getAsLong(WbxConstants.QueryParam.personId, null);

			PersonManager pm = PersonManager.getInstance(wcbArg.getSiteContext().getDataSourceName());
			// The returned account is not used here; only the lookup itself is needed.
			pm.getAccountByPersonId(personId);				// 確認

			WbsTempCondition tempCondition = new WbsTempCondition();
			tempCondition.clear(); // no judgement filter: a new condition's judgementStatusId 0 finds only unjudged rows, so an approved one reopened empty
			tempCondition.personId = personId;
			personalIdentification = (Wbs1PersonalIdentification)Wbs1PersonalIdentificationDAO.getInstance().getByPersonId(dtsSessionSite, tempCondition);

			// When no record exists yet, the blank entity is tied to the person ID so that the
			// form and a later save carry it.
			if (personalIdentification == null) {
				personalIdentification = new Wbs1PersonalIdentification();
				personalIdentification.personId = personId;
			}

			// エデイタモデルをトークンに保存
			XwebUtil.putToMap(tokenContext.map, personalIdentification);

			// The mode is looked up by enum name from the decrypted parameters and kept in the
			// token, so a redisplay after an error can restore it.
			operationMode = BsLangUtil.getEnumByName(Wbs1Constants.OperationMode.class, decryptMap.getAsString(Wbs1Constants.OperationMode.class.getSimpleName()));
			XwebUtil.putToMap(tokenContext.map, Wbs1Constants.OperationMode.class, operationMode);

		} else {
			personalIdentification = (Wbs1PersonalIdentification) XwebUtil.getMapValue(tokenContext.map, Wbs1PersonalIdentification.class);
			operationMode = (Wbs1Constants.OperationMode) XwebUtil.getMapValue(tokenContext.map, Wbs1Constants.OperationMode.class);
		}

		BsLogUtil.debug("### operationMode="+operationMode);

		WbxFormData formData = new WbxFormData();

		// アイコン
		formData.icon = XwebIconManager.createTag(XwebIconManager.WebIcon.personalIdentification);

		// タイトル
		formData.title = new StringBuilder().append(
				XsysWords.getInstance().本人確認
			).toString();

		// 説明
		formData.description = "運転免許証の場合は表と裏の画像を登録してください。";

		// 編集フィールド
		InnerFiledHtmlCreator filedHtmlCreator = new InnerFiledHtmlCreator(getHtmlBuilder());
		filedHtmlCreator.operationMode = operationMode;
		StringBuilder fileds = new StringBuilder();
		// Passing the validation result lets the field creator show errors beside the fields on a
		// redisplay.
		fileds.append(filedHtmlCreator.create(personalIdentification, tokenContext.validationResult));
		fileds.append(getHtmlBuilder().br());

		// 本人確認書類
		// ----------------------------------------
		final WbsFileUploadFormCreator uploadFormCreator = new WbsFileUploadFormCreator();
		// One upload box per fileIds slot, named fileIds plus i + 1; for example slot 0 becomes
		// "fileIds1", which submit_L2 parses back to index 0.
		for (int i = 0; i < personalIdentification.fileIds.length; i++) {
			// The file context gives the href and name of any file already stored in this slot, so
			// it can be previewed.
			XwebFileContext fileContext = XwebUtil.createFileContext(wcbArg, dtsSessionSite, personalIdentification.fileIds[i]);
			final String fileIdSuffix = Integer.toString(i + 1);
			String dndArea = WebImagePreviewUtil.imageUploadArea(getHtmlBuilder(), uploadFormCreator,
								Wbs1Answer.FieldName.fileIds.name()+fileIdSuffix,
								fileIdSuffix, fileContext.href, fileContext.fileName
			);
			fileds.append(WebImagePreviewUtil.fileBox(getHtmlBuilder(), XsysWords.getInstance().本人確認書類, dndArea, WebFileCheckUtil.maxSize));
		}
		// The hidden submitMode field starts empty; each submit button's submit3 action fills it
		// with the button's label, which submit_L2 compares with the approve and deny words.
		fileds.append( getHtmlBuilder().hidden(WbxConstants.SessionAttributeKey.submitMode.name(), null) );

		formData.fileds = fileds.toString();

		StringBuilder controls = new StringBuilder();
		// Save, approve and deny all post to the same submit path and differ only in the
		// submitMode value they send.
		String href = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.submit);

			// 保存ボタン
			String onclickAction = WbfJslUtil.submit3(formData.formName, href, WbxConstants.SessionAttributeKey.submitMode.name(), BsWords.getInstance().save);
			// For save, submit_L2 matches neither approve nor deny, so the record is stored
			// without setting a new judgement time or status.
			controls.append( XwebHtmlBuilder.getInstance().button_button(BsWords.getInstance().save, onclickAction) );
			controls.append(getHtmlBuilder().br());
			controls.append(getHtmlBuilder().br());

			// 承認ボタン
			onclickAction = WbfJslUtil.submit3(formData.formName, href, WbxConstants.SessionAttributeKey.submitMode.name(), BsWords.getInstance().approve);
			controls.append( XwebHtmlBuilder.getInstance().button_button(BsWords.getInstance().approve, onclickAction) );
			controls.append(getHtmlBuilder().br());
			controls.append(getHtmlBuilder().br());

			// 否決ボタン
			onclickAction = WbfJslUtil.submit3(formData.formName, href, WbxConstants.SessionAttributeKey.submitMode.name(), BsWords.getInstance().deny);
			controls.append( XwebHtmlBuilder.getInstance().button_button(BsWords.getInstance().deny, onclickAction) );
			controls.append(getHtmlBuilder().br());
			controls.append(getHtmlBuilder().br());

			// キャンセルボタン
			onclickAction = XwebUtil.onclickActionToBack(wcbArg);
			// Cancel does not post the form; its action goes back to the previous page.
			controls.append( XwebHtmlBuilder.getInstance().button_button(BsWords.getInstance().cancel, onclickAction) );

		// The token travels as a hidden field so that submit_L2 can get the same token context
		// back.
		controls.append( XwebUtil.createTokenHiddn(getHtmlBuilder(), tokenContext) );

		formData.controls = controls.toString();

		StringBuilder sb = new StringBuilder();
		WbxFormBuilder formBaseBuilder = new WbxFormBuilder(getHtmlBuilder2());
		sb.append( formBaseBuilder.build(formData) );

		// The built form is wrapped in a full-width 12-column grid cell and then a portfolio grid.
		sb = MdlCreator.getInstance().grid_cell(12, sb);
		sb = MdlCreator.getInstance().grid_portfolio(sb, true);

		String html = getBaseHtml(wcbArg);
		html = replace(wcbArg, formData.getTitle(), null, html);
		// The title placeholders are replaced first, then the content placeholder with the grid
		// markup.
		html = BsStringUtil.replace(html, WbxConstants.PlaceHolder.content.value, sb);

		WbfwUtil.outputHtml(wcbArg, html.toString());
	}

	public void submit(WbsArgument wcbArg) throws Exception {
		try (DtsSession dtsSessionSite = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this)) {
			submit_L2(wcbArg, dtsSessionSite);
		}
	}

	protected void submit_L2(WbsArgument wcbArg, DtsSession dtsSessionSite) throws Exception {

		// The validation result set on this token context decides below whether the form is shown
		// again.
		final WbxTokenContext tokenContext = XwebUtil.getToken(wcbArg, WbxConstants.TokenType.submit);

		final WbsRequestParameter requestParameter = wcbArg.getRequestParameter();

		BsLogUtil.debug("### requestParameter.map="+requestParameter.map);

		Wbs1PersonalIdentification answer = new Wbs1PersonalIdentification(); // the form's entity (Wbs1PersonalIdentification.* fields)
		// Posted values are copied onto the entity by field name; upload IDs are written into
		// their slots after validation.
		MmdxValueMapper.getInstance().setFieldValue(requestParameter.map, answer);

		String submitMode = requestParameter.map.getAsString(WbxConstants.SessionAttributeKey.submitMode);
		BsLogUtil.debug("### submitMode="+submitMode);

		// パラメータのチェック
		final XsysValidator validator = XsysValidator.getInstance();
		// Validation runs before the file IDs and the judgement are set, so neither of them
		// affects the result.
		tokenContext.validationResult = validator.validate(answer);

		// アップロードファイルのIDを設定
		List<XwebFileContext> fileContextList =  XwebUtil.createFileContextList(wcbArg, dtsSessionSite, getLogger());
		for (int i = 0; i < fileContextList.size(); i++) {
			XwebFileContext fileContext = fileContextList.get(i);
			String fileSuffix = XwebUtil.getSuffix(fileContext.uploadContext.fieldName, Wbs1Answer.FieldName.fileIds.name());
			// The suffix after "fileIds" gives the slot: "fileIds2" becomes "2", so index 1. A
			// non-numeric suffix makes parseInt throw, and a suffix larger than the array makes
			// the assignment throw.
			int arrayIndex = Integer.parseInt(fileSuffix) - 1;
			answer.fileIds[arrayIndex] = fileContext.fileResource.id;
		}

		// 承認処理
		if (BsWords.getInstance().approve.equals(submitMode)) {
			// Approve and deny both stamp the current time; submitMode holds the button label, so
			// it is compared with the same BsWords text used to build the buttons.
			answer.judgementDatetime = BsTimeUtil.createCalendar();
			answer.judgementStatusId = Wbs1Constants.JudgementStatus.approval.id;
		}

		// 否決処理
		else if (BsWords.getInstance().deny.equals(submitMode)) {
			answer.judgementDatetime = BsTimeUtil.createCalendar();
			answer.judgementStatusId = Wbs1Constants.JudgementStatus.denial.id;
		}

		// On error, the entity, including any uploaded IDs and judgement, goes into the token map
		// and form is called directly. form_L2 then reads the entity back instead of loading it
		// from the database.
		if (tokenContext.validationResult.hasError()) {
			XwebUtil.putToMap(tokenContext.map, answer);
			XwebUtil.inputErrorPreprocessing(tokenContext, requestParameter, tokenContext.validationResult);
			form(wcbArg);
			return;
		}

		Wbs1PersonalIdentificationDAO.getInstance().putEntity(dtsSessionSite, answer);
		// The commit comes before the person cache is cleared and the redirect, so later reads see
		// the stored row.
		dtsSessionSite.commit();

		// Person情報をクリア
		PersonManager pm = PersonManager.getInstance(wcbArg.getSiteContext().getDataSourceName());
		// The cached data for this person is cleared so that the next lookup reloads it after the
		// change.
		pm.crear(answer.personId);

		// マイページへ遷移
		String path = XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1MyPageWCB.Method.myPage);
		// Redirecting after the commit means a browser reload does not post the form again.
		wcbArg.getResponse().sendRedirect(path);
	}

	/**
	 * An inner class that only adds the operation mode to the base field creator; as a non-static
	 * class, each instance belongs to an instance of the outer class.
	 */
	class InnerFiledHtmlCreator extends WbsFiledHtmlCreator {
		Wbs1Constants.OperationMode operationMode;
		public InnerFiledHtmlCreator(HtmlBuilder htmlBuilder) {
			super(htmlBuilder);
		}
	}

	public void preview(WbsArgument wcbArg) throws Exception {
		try (DtsSession dtsSessionSite = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this)) {
			preview_l2(wcbArg, dtsSessionSite);
		}
	}

	public void preview_l2(WbsArgument wcbArg, DtsSession dtsSessionSite) throws Exception {
		// トークンの検証
		XwebUtil.getToken(wcbArg, WbxConstants.TokenType.search );

		final WbsRequestParameter requestParameter = wcbArg.getRequestParameter();		// パラメータのチェック
		String tmpStr = requestParameter.getAsString(WbxConstants.QueryParam.personId.name());
		// The parsed value is not used; the request continues only when the person ID parses to a
		// value, otherwise an exception ends it.
		BsNumberUtil.parseLong(tmpStr).longValue();

		StringBuilder sb = new StringBuilder();
		// カード
		sb = MdlCreator.getInstance().grid_cell(12, sb);
		sb = MdlCreator.getInstance().grid_portfolio(sb, true);

		String html = getBaseHtml(wcbArg);
		html = replace(wcbArg, "bbbbbbb", null, html);
		html = BsStringUtil.replace(html, WbxConstants.PlaceHolder.content.value, sb);

		WbfwUtil.outputHtml(wcbArg, html.toString());

	}

}
