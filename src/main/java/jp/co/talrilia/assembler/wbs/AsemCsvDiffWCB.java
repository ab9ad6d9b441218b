/*
 * Serves a CSV comparison screen through four request steps named by the Method constants. form
 * renders two file boxes and their scripts. upload moves the posted files into new temp folders
 * and starts a TbcpCsvComparatorTask on a background thread. getProgress is polled with the
 * returned token and reports the task's percent and message. download sends the result file. State
 * between requests lives in the token context map: upload stores the task there, and getProgress
 * and download read the task and a File entry back from it.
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
import jp.co.talrilia.module.tbcp.common.TbcpCondition;
import jp.co.talrilia.module.tbcp.common.TbcpConstants;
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
 * ２つのCSVを比較する画面です。
 */
public class AsemCsvDiffWCB extends Wbs1AbstractWCB {
	/** メソッド. */
	public static enum Method implements WbxPath {
		/** 表示. */
		form("csv-diffex"),
		/** アップロード. */
		upload("csv-diffex-upload"),
		/** 進捗 */
		getProgress("csv-diffex-progress"),
		/** ダウンロード. */
		download("csv-diffex-download"),
		;

		/** パス. */
		private final String path;

		/**
		 * @param path
		 * @see {@link XwebUtil#createPath(WbxPath, String)}
		 */
		private Method(String path) {
			// createPath builds the full path from the constant and its short path string. Each
			// constant name equals a public method name of this class, and getMethodName returns
			// that name.
			this.path = XwebUtil.createPath(this, path);
		}

		/* (非 Javadoc)
		 * @see jp.co.talrilia.module.xweb.common.WbxPath#getClassName()
		 */
		@Override
		public String getClassName() {
			return AsemCsvDiffWCB.class.getName();
		}

		/* (非 Javadoc)
		 * @see jp.co.talrilia.module.xweb.common.WbxPath#getMethodName()
		 */
		@Override
		public String getMethodName() {
			return name();
		}

		/* (非 Javadoc)
		 * @see jp.co.talrilia.module.xweb.common.WbxPath#getPath()
		 */
		@Override
		public String getPath() {
			return path;
		}
	}

	/** プレースホルダー. */
	static public enum PlaceHolder {
		/**
		 * Both constants pass null, so each value comes from WbfwUtil.toPlaceHolder(this).
		 * getScript swaps these values in the loaded script for the real input element ids.
		 */
		inputFile1Id(null),
		inputFile2Id(null),
		;
		/** 値. */
		public final String value;
		/**
		 * @param value
		 */
		private PlaceHolder(String value) {
			if (BsStringUtil.isEmpty(value)) {
				this.value = WbfwUtil.toPlaceHolder(this);
			} else {
				this.value = value;
			}
		}
	}

	/**
	 * 表示
	 * @param wcbArg 基本引数情報
	 * @throws Exception 例外
	 */
	public void form(WbsArgument wcbArg) throws Exception {
		WbxTokenContext tokenContext = XwebUtil.getToken(wcbArg, WbxConstants.TokenType.search);

		wcbArg.getRequestParameter();

		boolean isForm = true;
		if (tokenContext.validationResult != null) {
			getLogger().debug("tokenContext.validationResult.hasError()=" + tokenContext.validationResult.hasError());
			isForm = tokenContext.validationResult.hasError();
		}

		// フォームデータの作成
		WbxFormData formData = new WbxFormData();

		formData.title = Wbs1Words.getInstance().csvComparison.toPlain();
		formData.description = "２つのCSVを比較し、差分を Excel ファイルとして出力します。利用規約に同意のうえ、ご利用ください。";

		StringBuilder fileds = new StringBuilder();

		WbsFileUploadFormCreator uploadFormCreator = new WbsFileUploadFormCreator();

		List<String> fileIdList = new ArrayList<>();
		// Builds two upload boxes with suffixes "1" and "2", so the inputs are named file1 and
		// file2. A 1rem spacer goes only before the second box, and each box shows the
		// WebFileCheckUtil.maxSize limit.
		for (int i = 0; i < 2; i++) {
			if (i > 0) {
				fileds.append(this.getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_1rem.className));
			}

			String fileIdSuffix = Integer.toString(i + 1);
			String inputName = "file" + fileIdSuffix;
			// プレビュー
			String dndArea = WebImagePreviewUtil.imageUploadArea(
				this.getHtmlBuilder(),
				uploadFormCreator,
				inputName,
				fileIdSuffix
			);
			// ドラッグ＆ドロップのエリア
			fileds.append(WebImagePreviewUtil.fileBox(
				this.getHtmlBuilder(),
				BsWords.getInstance().file + "-" + fileIdSuffix,
				dndArea,
				WebFileCheckUtil.maxSize
			));

			// Collects the input element ids, each being inputFileId followed by the suffix, for
			// the upload script built further down.
			fileIdList.add(WebDndUtil.inputFileId + fileIdSuffix);
		}
		fileds.append(JqProgressUtil.getInstance().createProgressTags(this.getHtmlBuilder()));
		fileds.append(JqProgressUtil.getInstance().createResultDiv(this.getHtmlBuilder(), null));

		formData.fileds = fileds.toString();

		StringBuilder controls = new StringBuilder();
		String onclick = "tmp_start();";
		String executeButton = MdcCreator.getInstance().button(
			HtmlConstants.HtmlButtonType.button,
			BsWords.getInstance().execute,
			onclick,
			null,
			WbxConstants.ElementId.executeButton.id,
			null,
			true
		);
		controls.append(executeButton);
		controls.append(XwebUtil.createTokenHiddn(this.getHtmlBuilder(), tokenContext));

		formData.controls = controls.toString();

		WbxFormBuilder formBuilder = new WbxFormBuilder(this.getHtmlBuilder2());
		StringBuilder sb = new StringBuilder();
		sb.append(formBuilder.build(formData));
		// The built form is wrapped first in a 12-column grid cell and then in the portfolio grid,
		// and only later put into the content placeholder of the base HTML.
		sb = MdlCreator.getInstance().grid_cell(12, sb);
		sb = MdlCreator.getInstance().grid_portfolio(sb, true);

		List<String> bodyScriptList = new ArrayList<>();

			{
				// プログレス
				String urlBase = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.getProgress) +
					"?" + WbxConstants.SessionAttributeKey.token + "=";
				String script = JqProgressUtil.getInstance().getScript(urlBase);
				bodyScriptList.add(script);
			}

			// アップロード
			{
				String url = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.upload);
				String script = JqUploadUtil.getInstance().getScript(url, fileIdList);
				bodyScriptList.add(script);
			}

			// プレビュー
			{
				bodyScriptList.add(WebImagePreviewUtil.getScript1());
			}

			// ドラッグ＆ドロップ
			{
				// Wires drag and drop for each box. The area and input ids use the same suffixes 1
				// and 2 as the form loop above, so the two loops must change together.
				for (int i = 0; i < 2; i++) {
					String fileIdSuffix = Integer.toString(i + 1);
					String script = WebDndUtil.getScript(
						WebDndUtil.dndAreaIdPrefix + fileIdSuffix,
						WebDndUtil.inputFileId + fileIdSuffix,
						null,
						null
					);
					bodyScriptList.add(script);
				}
			}

			// 最大サイズ
			{
				String msg = WebFileCheckUtil.getMaxMsg(WebFileCheckUtil.maxSize);
				String script = WebFileCheckUtil.getScript(WebFileCheckUtil.maxSize, msg);
				bodyScriptList.add(script);
			}

			// 独自ロジック
			{
				// inputFileId + 1 is string concatenation, so this yields the same ids as the form
				// loop, for example inputFileId followed by "1".
				String script = getScript(
					WebDndUtil.inputFileId + 1,
					WebDndUtil.inputFileId + 2
				);
				bodyScriptList.add(script);
			}

		// 時間のかかる処理用ロジック
		bodyScriptList.add(WebProcessUtil.getScript2());

		// HTML生成
		String html = this.getBaseHtml(wcbArg);
		String metaDescription = "２つのCSVを比較し、差分を Excel ファイルとして出力します。";
		// Fills the title, meta description and body scripts into the base template. The content
		// placeholder is replaced afterwards with the grid-wrapped form.
		html = this.replace(wcbArg, formData.getTitle(), metaDescription, html, null, bodyScriptList);
		html = BsStringUtil.replace(html, WbxConstants.PlaceHolder.content.value, sb);
		// 出力
		WbfwUtil.outputHtml(wcbArg, html.toString());
	}

	/**
	 * アップロード
	 * @param wcbArg 基本引数情報
	 * @throws Exception 例外
	 */
	public void upload(WbsArgument wcbArg) throws Exception {

		// Uses the status token type, the same type that getProgress and download read, so the
		// task stored below can be found again when polling.
		WbxTokenContext tokenContext = XwebUtil.getToken(wcbArg, WbxConstants.TokenType.status);

		WbsRequestParameter requestParameter = wcbArg.getRequestParameter();

		TbcpCondition condition = TbcpConstants.createCondition(true);
		condition.outputDir = new File(AfbApplication.getInstance().toReal(ScfConstants.DIR_export));

		TbcpCsvComparatorTask csvComparatorTask = new TbcpCsvComparatorTask();
		csvComparatorTask.tokenContext = tokenContext;
		csvComparatorTask.condition = condition;

		// Uploads are taken in list order: index 0 becomes inputFile1 and index 1 becomes
		// inputFile2. Any further file is still moved but is not given to the task, and with no
		// uploads both task inputs stay unset.
		if (!BsCollectionUtil.isEmpty(requestParameter.uploadContextList)) {
			for (int i = 0; i < requestParameter.uploadContextList.size(); i++) {
				WbsUploadContext uploadContext = requestParameter.uploadContextList.get(i);
				getLogger().debug("fileName=" + uploadContext.fileName);

				// Only the last path segment of the client's file name is kept, so a name like
				// "a/b/x.csv" lands in its own folder under the temp directory as "x.csv".
				File newFime = new File(AfbApplication.getInstance().getTempDir(),
					new File(uploadContext.fileName).getName());
				// Compares the canonical parent of the target with the canonical temp directory
				// and throws on a mismatch. For example, a client name of ".." keeps ".." as its
				// last segment, resolves above the temp directory, and is rejected.
				if (!newFime.getCanonicalFile().getParentFile().equals(newFime.getParentFile().getCanonicalFile())) {
					throw new IOException("Invalid file name: " + uploadContext.fileName);
				}
				newFime = new File(Files.createTempDirectory(newFime.getParentFile().toPath(), "csvdiff").toFile(),
					newFime.getName());
				// Each upload gets its own new folder, so the rename does not collide with another
				// upload of the same name.
				// The rename result is not checked; a failed move leaves the task pointing at a
				// file that may not exist.
				uploadContext.tempFile.renameTo(newFime);

				if (i == 0) {
					csvComparatorTask.inputFile1 = newFime;
				} else if (i == 1) {
					csvComparatorTask.inputFile2 = newFime;
				}
			}
		}

		BsResult result = new BsResult();

		WbsProgress progress = new WbsProgress();

		if (!result.hasError()) {
			// A new cached pool per upload runs the task, and the Future is kept on the task.
			// Calling shutdown right after submit lets the submitted task finish but accepts no
			// more work.
			ExecutorService executorService = Executors.newCachedThreadPool();
			csvComparatorTask.future = executorService.submit(csvComparatorTask);

			executorService.shutdown();

			// Stored after submission; getProgress looks it up under TbcpCsvComparatorTask's class
			// name.
			XwebUtil.putToMap(tokenContext.map, csvComparatorTask);

			progress.statusId = WbxConstants.ProgressStatus.OK.id;
			// OK here only reports that the task was started. Completion is reported later by
			// getProgress as Finished.
			progress.data = XwebUtil.createTokenString(tokenContext);
			getLogger().debug("upload:token=" + progress.data);
		} else {
			progress.statusId = WbxConstants.ProgressStatus.NG.id;
			progress.message = BsMessageCreator.getInstance().createMessage(result.getErrorList());
		}

		ObjectMapper objectMapper = JacksonUtil.getObjectMapper();
		String jsonStr = objectMapper.writeValueAsString(progress);

		WbfwUtil.outputJsonStr(wcbArg, jsonStr);

		// メール
		XwebMailHelper.getInstance().addMailToWebMaster(wcbArg.getSiteContext(), this.getClass().getName(), "");
	}

	/**
	 * 進捗
	 * @param wcbArg 基本引数情報
	 * @throws Exception 例外
	 */
	public void getProgress(WbsArgument wcbArg) throws Exception {
		WbxTokenContext tokenContext = XwebUtil.getToken(wcbArg, WbxConstants.TokenType.status);

		wcbArg.getRequestParameter();

		// Needs upload to have stored the task under this token. The File entry is read separately
		// and stays null until one is put in the map.
		TbcpCsvComparatorTask csvComparatorTask =
			(TbcpCsvComparatorTask)tokenContext.map.get(TbcpCsvComparatorTask.class.getName());

		File zipFile = (File)tokenContext.map.get(File.class.getName());

		WbsProgress progress = new WbsProgress();

		getLogger().debug("csvComparatorTask.statusId=" + csvComparatorTask.statusId);
		// There are three outcomes. Task OK with no File means still running, so the task's
		// percent and message are passed through. Task OK with a File means Finished at 100 with a
		// download link. Any other task status gives NG with the task's percent and message.
		if (csvComparatorTask.statusId == WbxConstants.ProgressStatus.OK.id) {
			if (zipFile == null) {
				progress.statusId = WbxConstants.ProgressStatus.OK.id;
				progress.percent = csvComparatorTask.percent;
				progress.message = csvComparatorTask.message;
			} else {
				progress.statusId = WbxConstants.ProgressStatus.Finished.id;
				progress.percent = 100.0;
				progress.message = "完了しました。下記のリンクからダウンロードを行って下さい。"
						+ "（ファイルを差し替えて、引き続きご利用になれます）";

				// The link reuses the same token so download reads the same map and File. The link
				// text is the file name followed by its size in parentheses from
				// BsSIUnitUtil.toByteString.
				String token = XwebUtil.createTokenString(tokenContext);
				String param1 = WbfwUtil.createParameter(WbxConstants.SessionAttributeKey.token, token);
				String url = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.download)
					+ WbfwUtil.createUrlQuery(param1);
				String linkText = zipFile.getName()
					+ " (" + BsSIUnitUtil.toByteString(zipFile.length()) + ")";
				String link = this.getHtmlBuilder().a(url, linkText);

				progress.data = link;
			}
		} else {
			progress.statusId = WbxConstants.ProgressStatus.NG.id;
			progress.percent = csvComparatorTask.percent;
			progress.message = csvComparatorTask.message;
		}

		ObjectMapper objectMapper = JacksonUtil.getObjectMapper();
		String jsonStr = objectMapper.writeValueAsString(progress);

		WbfwUtil.outputJsonStr(wcbArg, jsonStr);
	}


	/**
	 * ダウンロード.
	 * @param wcbArg 基本引数情報
	 * @throws Exception 例外
	 */
	public void download(WbsArgument wcbArg) throws Exception {
		// Sends the File entry of the token map, the same entry whose presence made getProgress
		// report Finished. The request parameter map is only logged.
		WbxTokenContext tokenContext = XwebUtil.getToken(wcbArg, WbxConstants.TokenType.status);

		WbsRequestParameter requestParameter = wcbArg.getRequestParameter();
		getLogger().debug("download:map=" + requestParameter.map);

		File zipfile = (File)tokenContext.map.get(File.class.getName());

		WbfwUtil.outputFile_ZZ(wcbArg, zipfile);
	}

	/** スクリプトのキャッシュ. */
	Map<String, String> scriptMap = new HashMap<>();
	/**
	 * スクリプトの取得
	 * @return スクリプター
	 * @throws Exception 例外
	 */
	public String getScript(String inputFile1Id, String inputFile2Id) throws Exception {
		// The resource name is relative to this class's package. Each call replaces the two id
		// placeholders on a copy of the cached text, then compiles the copy and wraps it in a
		// script tag, so compilation runs on every call.
		final String fileName = "csv_dif_form_validation.js";
		String script = scriptMap.get(fileName);
		if (script == null) {
			// スクリプトの作成
			script = WbfNewJsUtil.getScript(getClass().getResourceAsStream(fileName));
			scriptMap.put(fileName, script);
		}

		String scriptWk = script;
		// フォームのプレースホルダーの置き換え
		scriptWk = BsStringUtil.replace2(scriptWk, PlaceHolder.inputFile1Id.value, inputFile1Id);
		scriptWk = BsStringUtil.replace2(scriptWk, PlaceHolder.inputFile2Id.value, inputFile2Id);

		// コンパイル
		scriptWk = SrpClosureCompiler.getInstance().compile(scriptWk);

		// scriptタグで囲む
		return WbfNewJsUtil.addTag(scriptWk);
	}
}
