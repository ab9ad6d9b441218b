/*
 * Walks an Editor.js save document and, for each image URL that points at a temporary upload,
 * moves the file into the site's shared files directory, records it as a file resource and
 * rewrites the URL in place. parse opens one data source session around the whole walk and commits
 * once after it, and accept, called for visited nodes, uses that session through the dtsSession
 * field. fileProc holds the move-and-register step and is static so it can be called with any
 * session.
 */
package jp.co.talrilia.web.editorjs;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.File;
import java.util.Map;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLogger;
import jp.co.talrilia.base.util.BsRandamUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.json.JacksonUtil;
import jp.co.talrilia.json.JsonNodeVisitor;
import jp.co.talrilia.module.wbs1.dao.Wbs1FileResourceDAO;
import jp.co.talrilia.module.wbs1.model.Wbs1FileResource;
import jp.co.talrilia.module.wbs1.server.ArticleManager;
import jp.co.talrilia.module.wbs1.wcb.Wbs1ImageWCB;
import jp.co.talrilia.module.xweb.common.XwebUtil;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsSiteContext;

/**
 * Editor.jsの保存データを走査し、一時アップロードされた画像を正式なファイルにする。
 *
 * 画像ブロックの data.file.url が一時ファイルを指す場合(クエリに temp がある)、
 * 一時ファイルを共有ファイルディレクトリへ移してファイル情報(Wbs1FileResource)を登録し、
 * url を画像取得のURL(get-image/ファイル名3)に書き換える。
 */
public class JsonNodeVisitorForEditorJs extends JsonNodeVisitor {

	WbsSiteContext siteContext;
	WbsArgument wcbArg;

	/**
	 * Set only while parse runs and cleared afterwards; accept needs it to be set.
	 */
	DtsSession dtsSession;

	/**
	 * コンストラクタ
	 * @param siteContext サイトコンテキスト
	 * @param wcbArg リクエスト
	 */
	public JsonNodeVisitorForEditorJs(WbsSiteContext siteContext, WbsArgument wcbArg) {
		this.siteContext = siteContext;
		this.wcbArg = wcbArg;
	}

	/**
	 * サイトのデータソースのセッションを開いて走査し、登録したファイル情報をコミットする。
	 */
	@Override
	public void parse(JsonNode jsonNode) throws Exception {
		try (DtsSession dtsSession = XwebUtil.createDataSourceSession(siteContext, this)) {
			this.dtsSession = dtsSession;
			super.parse(jsonNode);
			// The commit runs once after every node is visited; if the walk throws, it is skipped.
			dtsSession.commit();
		} finally {
			this.dtsSession = null;
		}
	}

	@Override
	protected void accept(JsonNode jsonNode, String path, int arrayIndex, String name, String parentName, JsonNode jsonNodeParent)
			throws Exception {
		// Only a "url" field whose parent is named "file", as in an image block's data.file.url,
		// is considered.
		if (!"url".equals(name) || !"file".equals(parentName)) {
			return;
		}
		String url = jsonNode.asText();
		getLogger().debug("accept:path=" + path + " url=" + url);

		int questionIndex = url.indexOf("?");
		if (questionIndex < 0) {
			return;
		}
		Map<String, String> paramMap = XwebUtil.parseQuery(url.substring(questionIndex + 1));
		// URLs without a query, or without a "temp" parameter, are left unchanged.
		if (!paramMap.containsKey("temp")) {
			return;
		}

		// Editor.jsで画像をアップロードするとfileNameに一時ファイル名が入ってくる。
		// 正式ファイル名はfileNameOrigに格納されている。
		String fileName = paramMap.get("fileName");
		String fileNameOrig = paramMap.get("fileNameOrig");
		getLogger().debug("fileName=" + fileName + " fileNameOrig=" + fileNameOrig);

		// ディレクトリ部分は使わずファイル名だけを使う
		File tempDir = AfbApplication.getInstance().getTempDir();
		// getName drops any directory part, so a fileName such as "../x/abc.tmp" still resolves to
		// abc.tmp inside the temp directory.
		File tempFile = new File(tempDir, new File(fileName).getName());

		Wbs1FileResource fileResource = fileProc(wcbArg, tempFile, dtsSession, fileNameOrig, getLogger());

		String href = XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1ImageWCB.Method.getImage) + "/" + fileResource.fileName3;
		getLogger().debug("href=" + href);

		// The new URL replaces the value in the parent "file" object, so the caller's document now
		// points at the permanent image.
		JacksonUtil.put(jsonNodeParent, name, href);
	}

	/**
	 * アップロードされたファイルを共有ファイルディレクトリへ移し、ファイル情報を登録する。
	 *
	 * 保存名(fileName2)は元のファイル名(重複時は連番付き)、公開名(fileName3)は推測できないランダムな名前。
	 *
	 * @param wcbArg リクエスト
	 * @param tempFile 一時ファイル
	 * @param dtsSession サイトのデータソースのセッション
	 * @param fileName 元のファイル名
	 * @param logger ロガー
	 * @return 登録したファイル情報(idは採番済み)
	 * @throws Exception
	 */
	public static Wbs1FileResource fileProc(WbsArgument wcbArg, File tempFile, DtsSession dtsSession, String fileName, BsLogger logger)
			throws Exception {
		File dir = ArticleManager.getInstance().getShareFilesDir(wcbArg.getSiteContext());
		BsFileUtil.mkdirs(dir);

		// The stored name comes from the original file name, also stripped of directories, and
		// createNewFileName supplies the name used when that one is taken.
		File newFile = new File(dir, new File(fileName).getName());
		newFile = XwebUtil.createNewFileName(newFile);
		logger.debug("fileProc:tempFile=" + tempFile.getPath() + " newFile=" + newFile.getPath());

		Wbs1FileResource fileResource = XwebUtil.createFileResource(fileName);
		fileResource.fileName2 = newFile.getName();
		// The public name is 32 random letters and digits plus the stored file's extension, so a
		// stored "cat.png" gets a random name with the png extension.
		fileResource.fileName3 = BsFileUtil.createFileName(BsRandamUtil.createCodeSecure(BsRandamUtil.NUM_AND_ALPHABET, 32), BsFileUtil.getExtention(newFile));
		logger.debug("fileName2=" + fileResource.fileName2 + " fileName3=" + fileResource.fileName3);

		// The file is moved before the resource row is stored.
		BsFileUtil.rename(tempFile, newFile);

		Wbs1FileResourceDAO.getInstance().putEntity(dtsSession, fileResource);
		return fileResource;
	}
}
