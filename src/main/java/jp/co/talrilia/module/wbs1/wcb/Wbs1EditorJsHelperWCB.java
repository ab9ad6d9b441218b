/*
 * Serves images for the rich-text editor in two steps. imageUpload takes the first uploaded part
 * that has a client file name, renames its temp file to the temp file's base name plus the
 * client's extension, and replies with editor JSON holding a link to articleImage. articleImage
 * resolves fileName either under the article's directory or the application temp directory,
 * refuses any path that resolves outside that directory, and streams the image. Both handlers
 * answer 400 when no token context is found. The Method enum ties each handler name to its request
 * path.
 */
package jp.co.talrilia.module.wbs1.wcb;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletResponse;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.wbfw.common.WbsUploadContext;
import jp.co.talrilia.module.wbs1.common.Wbs1Constants;
import jp.co.talrilia.module.wbs1.server.ArticleManager;
import jp.co.talrilia.module.xfil.common.XfilUtil;
import jp.co.talrilia.module.xfil.model.XfilUriEntity;
import jp.co.talrilia.module.xsod.common.EtcImageCash;
import jp.co.talrilia.module.xweb.common.WbxConstants;
import jp.co.talrilia.module.xweb.common.WbxPath;
import jp.co.talrilia.module.xweb.common.WbxTokenContext;
import jp.co.talrilia.module.xweb.common.XwebUtil;
import jp.co.talrilia.web.editorjs.EditorJsUtil;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsRequestParameter;

/**
 * WYSWYGエディタ関連
 */
public class Wbs1EditorJsHelperWCB extends Wbs1AbstractDashboardWCB {

    /**
     * Each constant has the same name as a handler method of this class, and its path is built
     * once by XwebUtil.createPath when the constant is created.
     */
    public static enum Method implements WbxPath {

        //@formatter:off
        imageUpload("editorImageUpload"),
        articleImage("articleImage"),
        ;
        //@formatter:on

        private final String path;

        private Method(String path) {
            this.path = XwebUtil.createPath(this, path);
        }

        @Override
        public String getClassName() {
            return Wbs1EditorJsHelperWCB.class.getName();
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
     * Answers 400 when there is no token, no upload list, or no part with a file name. Only the
     * first named part is kept, and the loop stops at it with break.
     */
    public void imageUpload(WbsArgument wcbArg) throws Exception {

        WbxTokenContext tokenContext = XwebUtil.getTokenX(wcbArg);
        WbsRequestParameter requestParameter = wcbArg.getRequestParameter();

        if (tokenContext == null) {
            // 無効な操作だよ
            wcbArg.getResponse().sendError(HttpServletResponse.SC_BAD_REQUEST);
            return;
        }

        if (BsCollectionUtil.isEmpty(requestParameter.uploadContextList)) {
            // 無効な操作だよ
            wcbArg.getResponse().sendError(HttpServletResponse.SC_BAD_REQUEST);
            return;
        }

        String fileNameOrig = null;
        File newFile = null;
        for (int i = 0; i < requestParameter.uploadContextList.size(); i++) {
            WbsUploadContext uploadContext = requestParameter.uploadContextList.get(i);

            getLogger().debug("uploadContext.fileName=" + uploadContext.fileName);
            getLogger().debug("uploadContext.tempFile=" + uploadContext.tempFile.getPath());

            if (BsStringUtil.isEmpty(uploadContext.fileName)) {
                // ファイル名がない場合はスキップ
                continue;
            }

            // ファイルが見つかった
            fileNameOrig = uploadContext.fileName;
            // Combines the temp file's base name with the extension taken from the client's file
            // name, so the client's base name never becomes part of the stored name.
            String newFileName = BsFileUtil.createFileName(BsFileUtil.getBaseName(uploadContext.tempFile.getName()), BsFileUtil.getExtention(uploadContext.fileName));
            newFile = new File(uploadContext.tempFile.getParentFile(), newFileName);
            // The renamed file stays in the same directory as the upload's temp file.
            BsFileUtil.rename(uploadContext.tempFile, newFile);
            break;
        }

        // Still null here only when every upload part had an empty file name.
        if (newFile == null) {
            // 有効なファイルがない
            wcbArg.getResponse().sendError(HttpServletResponse.SC_BAD_REQUEST);
            return;
        }

        // token, fileName, fileNameOrig, temp をクエリに付与
        String param1 = WbfwUtil.createParameter(WbxConstants.SessionAttributeKey.token.name(), XwebUtil.createTokenString(tokenContext));
        String param2 = WbfwUtil.createParameter("fileName", newFile.getName());
        String param3 = WbfwUtil.createParameter("fileNameOrig", fileNameOrig);
        String param4 = WbfwUtil.createParameter("temp", fileNameOrig);

        // The query carries no articleId parameter, so when articleImage handles this link,
        // articleId falls to its -1 default and fileName is looked up in the temp directory.
        String href = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.articleImage) + WbfwUtil.createUrlQuery(param1, param2, param3, param4);
        Map map = EditorJsUtil.createResponse(href);
        WbfwUtil.outputJson(wcbArg, map);
    }

    /**
     * Resolves the requested file from articleId and fileName, rejects path escapes with 400, and
     * writes the image bytes to the response.
     */
    public void articleImage(WbsArgument wcbArg) throws Exception {

        /** WCBから */
        WbxTokenContext tokenContext = XwebUtil.getTokenX(wcbArg);
        WbsRequestParameter requestParameter = wcbArg.getRequestParameter();

        if (tokenContext == null) {
            wcbArg.getResponse().sendError(HttpServletResponse.SC_BAD_REQUEST);
            return;
        }

        // 引数取得
        String tmpStr = requestParameter.getAsString(Wbs1Constants.ArticleParam.articleId.name());
        // A missing or non-numeric id becomes -1. Any id of 0 or less selects the application temp
        // directory instead of an article directory.
        long articleId = BsNumberUtil.parseLong(tmpStr, -1);
        getLogger().debug("articleId=" + articleId);
        String fileName = requestParameter.getAsString("fileName");
        getLogger().debug("fileName=" + fileName);

        // IMAGEファイルﾊﾟｽの取得
        File file = null;
        File dir = null;
        if (articleId > 0) {
            dir = ArticleManager.getInstance().getDir(wcbArg.getSiteContext(), articleId, false);
            file = new File(dir, fileName);
        } else {
            dir = AfbApplication.getInstance().getTempDir();
            file = new File(dir, fileName);
        }

        // Example: fileName "../secret.png" resolves to a canonical path outside dir, so the
        // request gets 400 before any file is read.
        if (!isInsideDir(dir, file)) {
            wcbArg.getResponse().sendError(HttpServletResponse.SC_BAD_REQUEST);
            return;
        }

        // 拡張子の取得
        XfilUriEntity uriEntity = XfilUtil.toUriEntity(file.toPath(), true);

        // 画像の取得
        EtcImageCash imageCash = new EtcImageCash(16);
        BufferedImage bufferedImage = imageCash.getImage(fileName, file);

        // Webp files are sent unchanged. Every other format is decoded and re-encoded by ImageIO,
        // and ImageIO.write writes nothing and returns false when no writer matches the format
        // name.
        if ("webp".equalsIgnoreCase(uriEntity.extention)) {
            WbfwUtil.outputFile_ZZ(wcbArg, file);
        } else {
            ImageIO.write(bufferedImage, uriEntity.extention, wcbArg.getResponse().getOutputStream());
        }
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved first.
     * Path.startsWith matches whole name elements, so "/tmp/ab/x" does not count as inside
     * "/tmp/a".
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        return file.getCanonicalFile().toPath().startsWith(dir.getCanonicalFile().toPath());
    }
}
