/*
 * Runs a four-step web flow for extracting names from an uploaded file. form renders the upload
 * page together with its drag-and-drop, progress, size-check and validation scripts. upload moves
 * each uploaded file into a fresh temp directory and points a NufdCondition at the first one. It
 * then starts a NameFindTask on a background thread and returns the token as JSON. getProgress and
 * download read the task and any File entry from the token's map, which is keyed by class name, so
 * they only work after upload has stored the task under the same token.
 */
package jp.co.talrilia.assembler.wbs;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsMessageCreator;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.base.util.BsSIUnitUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.html.common.HtmlConstants;
import jp.co.talrilia.json.JacksonUtil;
import jp.co.talrilia.module.nufd.common.NufdCondition;
import jp.co.talrilia.module.nufd.common.NufdConstants;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.wbfw.common.WbsUploadContext;
import jp.co.talrilia.module.wbfw.server.XwebMailHelper;
import jp.co.talrilia.module.wbs1.common.Wbs1Words;
import jp.co.talrilia.module.wbs1.wcb.Wbs1AbstractWCB;
import jp.co.talrilia.module.wbs1.wcb.WbsFileUploadFormCreator;
import jp.co.talrilia.module.xweb.common.ExtwCssUtil;
import jp.co.talrilia.module.xweb.common.WbsProgress;
import jp.co.talrilia.module.xweb.common.WbxConstants;
import jp.co.talrilia.module.xweb.common.WbxFormBuilder;
import jp.co.talrilia.module.xweb.common.WbxFormData;
import jp.co.talrilia.module.xweb.common.WbxPath;
import jp.co.talrilia.module.xweb.common.WbxTokenContext;
import jp.co.talrilia.module.xweb.common.XwebUtil;
import jp.co.talrilia.scf.common.ScfConstants;
import jp.co.talrilia.script.SrpClosureCompiler;
import jp.co.talrilia.web.javascript.WbfNewJsUtil;
import jp.co.talrilia.web.jquery.progress.JqProgressUtil;
import jp.co.talrilia.web.jquery.upload.JqUploadUtil;
import jp.co.talrilia.web.mdc.MdcCreator;
import jp.co.talrilia.web.mdl.MdlCreator;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsRequestParameter;
import jp.co.talrilia.web.util.WebDndUtil;
import jp.co.talrilia.web.util.WebFileCheckUtil;
import jp.co.talrilia.web.util.WebImagePreviewUtil;
import jp.co.talrilia.web.util.WebProcessUtil;

/**
 * 人名抽出。<br>
 * ファイルから人名を抽出し、読み仮名と位置情報を含めたCSVを作成します。
 */
public class AsemNameFindWCB extends Wbs1AbstractWCB {

	/** method */
	public static enum Method implements WbxPath {
		/** 抽出条件を指定します。 */
		form("name-find"),
		/** ファイルをアップロードします。 */
		upload("name-find-upload"),
		/** 進捗を返します。 */
		getProgress("name-find-progress"),
		/** 結果をダウンロードします。 */
		download("name-find-download"),
		;

		/**
		 * Full route, built once per constant by XwebUtil.createPath from the constant and its
		 * short segment; getPath returns it unchanged.
		 */
		private final String path;

		private Method(String path) {
			this.path = XwebUtil.createPath(this, path);
		}

		/**
		 * The class name and name() together identify the handler: each constant's name matches a
		 * public method below, e.g. getProgress and getProgress(WbsArgument).
		 */
		@Override
		public String getClassName() {
			return AsemNameFindWCB.class.getName();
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

	/** PlaceHolder */
	public static enum PlaceHolder {
		/**
		 * No explicit text is given, so the value comes from the constructor's fallback.
		 */
		inputFile1Id(null),
		inputFile2Id(null),
		;

		public final String value;

		private PlaceHolder(String value) {
			// When the argument is empty per BsStringUtil.isEmpty, WbfwUtil.toPlaceHolder derives
			// the value from the constant; otherwise the given text is kept.
			if (BsStringUtil.isEmpty(value)) {
				this.value = WbfwUtil.toPlaceHolder(this);
			} else {
				this.value = value;
			}
		}
	}

	/**
	 * 抽出条件の入力フォームを表示します。
	 */
	public void form(WbsArgument wcbArg) throws Exception {

		// トークン
		WbxTokenContext tokenContext = XwebUtil.getToken(wcbArg, WbxConstants.TokenType.search);

		// パラメータ
		WbsRequestParameter requestParameter = wcbArg.getRequestParameter();

		// フォーム入力
		boolean isForm = true;
		// isForm starts true; once the token carries a validation result, it stays true only if
		// that result has errors.
		if (tokenContext.validationResult != null) {
			getLogger().debug("tokenContext.validationResult.hasError()=" + tokenContext.validationResult.hasError());
			isForm = tokenContext.validationResult.hasError();
		}

		WbxFormData formData = new WbxFormData();
		formData.title = Wbs1Words.getInstance().csvComparison.toPlain();
		formData.description = "テキスト、Excel、その他多様なファイルから人名を抽出し、読み仮名と位置情報を含めたCSVを作成します。"
				+ "利用規約に同意のうえ、ご利用ください。";

		// ファイル
		List<String> fileIdList = new ArrayList<>();
		{
			StringBuilder fileds = new StringBuilder();
			WbsFileUploadFormCreator uploadFormCreator = new WbsFileUploadFormCreator();

			// The bound is 1, so only i = 0 runs: one box for "file1" is rendered, fileIdList
			// holds a single id, and the spacer branch is not reached.
			for (int i = 0; i < 1; ++i) {
				if (i > 0) {
					// スペースをあける
					fileds.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_1rem.className));
				}

				// 番号
				String fileIdSuffix = Integer.toString(i + 1);
				// file*
				String inputName = "file" + fileIdSuffix;
				// For i = 0 the input is named "file1" and the suffix is "1", which ties the drop
				// area to WebDndUtil.inputFileId + "1".
				String dndArea = WebImagePreviewUtil.imageUploadArea(getHtmlBuilder(), uploadFormCreator,
						inputName, fileIdSuffix);
				// ボックス
				fileds.append(WebImagePreviewUtil.fileBox(getHtmlBuilder(),
						BsWords.getInstance().file,
						dndArea,
						WebFileCheckUtil.maxSize));

				// ファイルIDを保持
				fileIdList.add(WebDndUtil.inputFileId + fileIdSuffix);
			}

			// プログレス
			fileds.append(JqProgressUtil.getInstance().createProgressTags(getHtmlBuilder()));

			// 結果
			fileds.append(JqProgressUtil.getInstance().createResultDiv(getHtmlBuilder(), null));

			// Fields are the file box(es) followed by the progress tags and an empty result div
			// that the progress script fills.
			formData.fileds = fileds.toString();
		}

		{
			StringBuilder controls = new StringBuilder();

			// 実行
			String onclick = "tmp_start();";
			// The execute button runs tmp_start() on click; it is rendered through MdcCreator with
			// the shared executeButton element id.
			String executeButton = MdcCreator.getInstance().button(
					HtmlConstants.HtmlButtonType.button, BsWords.getInstance().execute,
					onclick, null, WbxConstants.ElementId.executeButton.id, null, true);
			controls.append(executeButton);

			// トークン
			controls.append(XwebUtil.createTokenHiddn(getHtmlBuilder(), tokenContext));

			formData.controls = controls.toString();
		}

		WbxFormBuilder formBuilder = new WbxFormBuilder(getHtmlBuilder2());

		StringBuilder sb = new StringBuilder();
		sb.append(formBuilder.build(formData));

		// The built form is wrapped first in a 12-column grid cell and then in the portfolio grid.
		sb = MdlCreator.getInstance().grid_cell(12, sb);
		sb = MdlCreator.getInstance().grid_portfolio(sb, true);

		// <script> タグ
		List<String> bodyScriptList = new ArrayList<>();
		{
			// urlBase ends with the token key and "=", so the progress script completes the
			// polling URL with a token value.
			String urlBase = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.getProgress)
					+ "?" + WbxConstants.SessionAttributeKey.token + "=";
			String script = JqProgressUtil.getInstance().getScript(urlBase);
			bodyScriptList.add(script);

			String url = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.upload);
			script = JqUploadUtil.getInstance().getScript(url, fileIdList);
			bodyScriptList.add(script);
		}

		bodyScriptList.add(WebImagePreviewUtil.getScript1());

		// WebDndUtil
		for (int i = 0; i < 2; ++i) {
			String fileIdSuffix = Integer.toString(i + 1);
			bodyScriptList.add(WebDndUtil.getScript(
					WebDndUtil.dndAreaIdPrefix + fileIdSuffix,
					WebDndUtil.inputFileId + fileIdSuffix,
					null, null));
		}

		// WebFileCheckUtil
		String maxMsg = WebFileCheckUtil.getMaxMsg(WebFileCheckUtil.maxSize);
		bodyScriptList.add(WebFileCheckUtil.getScript(WebFileCheckUtil.maxSize, maxMsg));

		// The validation script is bound to inputFileId + "1", the id of the rendered input.
		bodyScriptList.add(getScript(WebDndUtil.inputFileId + 1));

		bodyScriptList.add(WebProcessUtil.getScript2());

		// <head>
		String html = getBaseHtml(wcbArg);
		String metaDescription =  "２つのCSVを比較し、差分を Excel ファイルとして出力します。";
		// Fills the base page head with the title and description and adds every collected body
		// script; the content placeholder is replaced afterwards.
		html = replace(wcbArg, formData.getTitle(), metaDescription, html, null, bodyScriptList);

		// 本文
		html = BsStringUtil.replace(html, WbxConstants.PlaceHolder.content.value, sb);

		WbfwUtil.outputHtml(wcbArg, html.toString());
	}

	/**
	 * フォームの結果を取りこみます。
	 */
	public void upload(WbsArgument wcbArg) throws Exception {

		//-------------------------------
		// トークン
		//-------------------------------
		WbxTokenContext tokenContext = XwebUtil.getToken(wcbArg, WbxConstants.TokenType.status);

		//------------------------------
		// パラメータ
		//------------------------------
		WbsRequestParameter requestParameter
				= wcbArg.getRequestParameter();

		//------------------------------
		// 処理:開始
		//------------------------------
		NufdCondition condition = NufdConstants.createCondition(false);
		// Results are written under the real path that AfbApplication resolves for the export
		// directory.
		condition.outputDir = new File(
				AfbApplication.getInstance().toReal(ScfConstants.DIR_export));
		condition.jp = true;

		// 人名抽出タスク
		NameFindTask nameFindTask = new NameFindTask();
		// The task gets the token and condition before it is submitted, so the worker thread sees
		// both from the start.
		nameFindTask.tokenContext = tokenContext;
		nameFindTask.condition = condition;

		// ファイルの移動
		if (!BsCollectionUtil.isEmpty(requestParameter.uploadContextList)) {
			// Every uploaded file is moved, but only index 0 becomes condition.inputFile.
			for (int i = 0; i < requestParameter.uploadContextList.size(); ++i) {
				WbsUploadContext uploadContext = requestParameter.uploadContextList.get(i);
				getLogger().debug("fileName=" + uploadContext.fileName);

				// toTempFile keeps only the last name component and throws IOException for names
				// that would not land directly in the new directory.
				File newFime = toTempFile(
						Files.createTempDirectory(AfbApplication.getInstance().getTempDir().toPath(),
								"name-find").toFile(), uploadContext.fileName);
				// Each upload gets its own new directory, so the rename does not collide with an
				// earlier upload of the same name.
				uploadContext.tempFile.renameTo(newFime);

				if (i == 0) {
					condition.inputFile = newFime;
				}
			}
		}

		// 入力チェック
		BsResult result = new BsResult();

		// 進捗
		WbsProgress progress = new WbsProgress();

		// The NG branch turns result's error list into the message instead of starting a task.
		if (!result.hasError()) {
			// A cached pool runs the single task; shutdown right after submit lets that task
			// finish while accepting no further work.
			ExecutorService executorService = Executors.newCachedThreadPool();
			nameFindTask.future = executorService.submit(nameFindTask);
			executorService.shutdown();

			// 進捗ステータスチェック用
			XwebUtil.putToMap(tokenContext.map, nameFindTask);

			progress.statusId = WbxConstants.ProgressStatus.OK.id;
			// The token string returned here is what the client uses for later progress and
			// download requests.
			progress.data = XwebUtil.createTokenString(tokenContext);
			getLogger().debug("upload:token=" + progress.data);
		} else {
			progress.statusId = WbxConstants.ProgressStatus.NG.id;
			progress.message = BsMessageCreator.getInstance().createMessage(result.getErrorList());
		}

		//------------------------------
		// 出力
		//------------------------------

		// ObjectMapper 取得
		ObjectMapper mapper = JacksonUtil.getObjectMapper();

		// JSON形式に変換
		String jsonStr = mapper.writeValueAsString(progress);

		// 出力
		WbfwUtil.outputJsonStr(wcbArg, jsonStr);

		// Sends a notice naming this class to the web master after the JSON has been written.
		XwebMailHelper.getInstance().addMailToWebMaster(wcbArg.getSiteContext(), getClass().getName(), "");
	}

	/**
	 * 進捗を出力します。
	 */
	public void getProgress(WbsArgument wcbArg) throws Exception {

		//------------------------------
		// トークン
		//------------------------------
		WbxTokenContext tokenContext = XwebUtil.getToken(wcbArg, WbxConstants.TokenType.status);

		//------------------------------
		// パラメータ
		//------------------------------
		WbsRequestParameter requestParameter
				= wcbArg.getRequestParameter();

		//------------------------------
		// 処理
		//------------------------------

		// 進捗取得
		NameFindTask nameFindTask = (NameFindTask)
				tokenContext.map.get(NameFindTask.class.getName());
		// A File entry under File.class.getName() marks the job as finished; while it is absent
		// the task is still running.
		File zipFile = (File) tokenContext.map.get(File.class.getName());

		// 進捗
		WbsProgress progress = new WbsProgress();

		getLogger().debug("ｎameFindTask.statusId=" + nameFindTask.statusId);

		// 進捗ステートチェック
		if (nameFindTask.statusId == WbxConstants.ProgressStatus.OK.id) {

			// Task OK without a File: report the task's own percent and message as in-progress.
			if (zipFile == null) {

				// 処理中
				progress.statusId = WbxConstants.ProgressStatus.OK.id;
				progress.percent = nameFindTask.percent;
				progress.message = nameFindTask.message;
			} else {

				// OK
				// 完了
				progress.statusId = WbxConstants.ProgressStatus.Finished.id;
				// Percent is forced to 100 once the File exists, whatever the task last reported.
				progress.percent = 100;
				progress.message = "完了しました。下記のリンクからダウンロードを行って下さい。（ファイルを差し替えて、引き続きご利用になれます）";

				String token = XwebUtil.createTokenString(tokenContext);
				String param1 = WbfwUtil.createParameter(WbxConstants.SessionAttributeKey.token, token);

				String url = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.download)
						+ WbfwUtil.createUrlQuery(param1);
				// Link text is the file name plus its size from BsSIUnitUtil.toByteString, e.g.
				// "result.zip (" + size + ")".
				String linkText = zipFile.getName() +
		                " (" + BsSIUnitUtil.toByteString(zipFile.length()) + ")";
				String link = getHtmlBuilder().a(url, linkText);
				progress.data = link;
			}

		} else {

			// NG
			// 失敗
			progress.statusId = WbxConstants.ProgressStatus.NG.id;
			// Any status other than OK is reported as NG, with the task's last percent and message
			// passed through.
			progress.percent = nameFindTask.percent;
			progress.message = nameFindTask.message;
		}

		// ObjectMapper 取得
		ObjectMapper mapper = JacksonUtil.getObjectMapper();

		// JSON形式に変換
		String jsonStr = mapper.writeValueAsString(progress);

		// 出力
		WbfwUtil.outputJsonStr(wcbArg, jsonStr);
	}

	/**
	 * ファイルをダウンロードします。
	 */
	public void download(WbsArgument wcbArg) throws Exception {

		//------------------------------
		// トークン
		//------------------------------
		WbxTokenContext tokenContext = XwebUtil.getToken(wcbArg, WbxConstants.TokenType.status);

		//------------------------------
		// パラメータ
		//------------------------------
		WbsRequestParameter requestParameter
				= wcbArg.getRequestParameter();
		// Only logged; the file to send comes from the token map, not from the request.
		getLogger().debug("download:map=" + requestParameter.map);

		//------------------------------
		// 処理
		//------------------------------
		File zipfile = (File) tokenContext.map.get(File.class.getName());

		// Sends the same File that getProgress linked to, looked up under the same key.
		WbfwUtil.outputFile_ZZ(wcbArg, zipfile);
	}

	/**
	 * 一時ディレクトリ直下のファイルを返します。
	 */
	private static File toTempFile(File tempDir, String fileName) throws IOException {
		// getName drops any directory part of the client-supplied name, e.g. "a/b/x.txt" becomes
		// "x.txt" and "../x.txt" becomes "x.txt".
		String name = new File(fileName).getName();
		File file = new File(tempDir, name);
		File base = tempDir.getCanonicalFile();
		File parent = file.getCanonicalFile().getParentFile();
		// Both sides are canonicalized, so the file's parent must resolve to exactly tempDir; an
		// empty name or any other parent throws IOException.
		if (name.isEmpty() || parent == null || !parent.equals(base)) {
			throw new IOException("Invalid file name: " + fileName);
		}
		return file;
	}

	/**
	 * Per-instance cache of raw script text keyed by resource file name, filled on first use by
	 * getScript.
	 */
	Map<String, String> scriptMap = new HashMap<>();

	public String getScript(String inputFile1Id) throws Exception {

		//---------------------------------
		// フォームの入力チェック用スクリプト
		//---------------------------------
		// キャッシュがあれば利用
		String fileName = "name_find_form_validation.js";
		// The first call reads the resource next to this class; later calls reuse the cached text
		// without reading it again.
		String script = scriptMap.get(fileName);
		if (script == null) {
			script = WbfNewJsUtil.getScript(getClass().getResourceAsStream(fileName));
			scriptMap.put(fileName, script);
		}

		// プレースホルダーを設定値で置換
		String scriptWk = script;

		// Substitutes the caller's input id into the template; the cached copy keeps the
		// placeholder so other ids can reuse it.
		scriptWk = BsStringUtil.replace2(scriptWk, PlaceHolder.inputFile1Id.value, inputFile1Id);

		// 圧縮
		scriptWk = SrpClosureCompiler.getInstance().compile(scriptWk);

		// Returns the compiled code wrapped by WbfNewJsUtil.addTag, ready to add to the page body.
		return WbfNewJsUtil.addTag(scriptWk);
	}
}
