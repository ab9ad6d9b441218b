/*
 * Resolves file directories for a site's articles through one shared instance. A per-article
 * directory and a "files" directory are built under the site directory and created with mkdirs on
 * each call. A "share" directory under the application's data directory is computed once and
 * cached in a field.
 */
package jp.co.talrilia.module.wbs1.server;

import java.io.File;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.app.common.AfbConstants;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.web.server.WbsSiteContext;

public class ArticleManager extends BsLoggableObject {
	private static final class SingletonHolder {
		private static final ArticleManager instance = new ArticleManager();
	}

	/**
	 * インスタンス生成
	 * @return インスタンス
	 */
	public static ArticleManager getInstance() {
		return SingletonHolder.instance;
	}

	private File shareDir;

	public File getDir(WbsSiteContext siteContext, long articleId,
			boolean doCreate) throws Exception {
		// The directory name is "article_" followed by articleId as formatted by
		// BsStringUtil.fillPrefix with length 8.
		String code = "article_" + BsStringUtil.fillPrefix(articleId, 8);
		File dir = new File(siteContext.getSiteDir(), code);
		BsFileUtil.mkdirs(dir);
		return dir;
	}

	public File getFilesDir(WbsSiteContext siteContext) throws Exception {
		String code = "files";
		File dir = new File(siteContext.getSiteDir(), code);
		BsFileUtil.mkdirs(dir);
		return dir;
	}

	public File getShareFilesDir(WbsSiteContext siteContext) throws Exception {
		// shareDir is set on the first call and then reused. siteContext is not read here, so
		// every site gets the same directory. Unlike the other two methods, this one never calls
		// mkdirs.
		if (shareDir == null) {
			AfbApplication application = AfbApplication.getInstance();
			String dataDirStr = application.toReal(AfbConstants.DIR_data);
			String code = "share";
			shareDir = new File(dataDirStr, code);
		}
		return shareDir;
	}
}
