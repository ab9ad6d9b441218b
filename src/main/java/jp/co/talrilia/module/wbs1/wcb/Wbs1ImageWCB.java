/*
 * Serves a stored image over HTTP by looking up a file resource record keyed on the request path
 * info and streaming the matching file from the site's shared files directory. getImage opens a
 * site data-source session in try-with-resources and hands it to getImage_L2, which does the
 * lookup, existence checks and output. Both failure cases answer 404 without a body.
 */
package jp.co.talrilia.module.wbs1.wcb;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletResponse;

import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.wbs1.dao.Wbs1FileResourceDAO;
import jp.co.talrilia.module.wbs1.model.Wbs1FileResource;
import jp.co.talrilia.module.wbs1.server.ArticleManager;
import jp.co.talrilia.module.xfil.common.XfilUtil;
import jp.co.talrilia.module.xfil.model.XfilUriEntity;
import jp.co.talrilia.module.xsod.common.EtcImageCash;
import jp.co.talrilia.module.xweb.common.WbxPath;
import jp.co.talrilia.module.xweb.common.XwebUtil;
import jp.co.talrilia.web.server.WbsArgument;

public class Wbs1ImageWCB extends Wbs1AbstractWCB {

	/**
	 * Each constant uses its own name as the method name and this class as the class name, with
	 * its path computed once in the constructor from a null path argument.
	 */
	public enum Method implements WbxPath {
		getImage(null);

		private Method(final String aPath) {
			path = XwebUtil.createPath(this, aPath);
		}

		@Override
		public String getClassName() {
			return Wbs1ImageWCB.class.getName();
		}

		@Override
		public String getMethodName() {
			return name();
		}

		@Override
		public String getPath() {
			return path;
		}

		private final String path;

	}

	public void getImage(WbsArgument wcbArg) throws Exception {
		// The session is closed when getImage_L2 returns or throws, so it must not be kept beyond
		// that call.
		try (DtsSession dtsSessionSite = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this)) {
			getImage_L2(wcbArg, dtsSessionSite);
		}
	}

	protected void getImage_L2(WbsArgument wcbArg, DtsSession dtsSessionSite) throws Exception {
		wcbArg.getRequestParameter();
		// The request path info is the lookup key (fileName3), while the file on disk is named by
		// the record's fileName2.
		String fileName3 = wcbArg.pathInfo;
		Wbs1FileResource wbs1FileResource = Wbs1FileResourceDAO.getInstance()
				.getByFileName3(dtsSessionSite, fileName3);
		if (wbs1FileResource == null) {
			getLogger().warning("Wbs1FileResource がありません:fileName3=" + fileName3);
			wcbArg.getResponse().sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		File dir = ArticleManager.getInstance().getShareFilesDir(wcbArg.getSiteContext());
		File file = new File(dir, wbs1FileResource.fileName2);
		getLogger().debug("file=" + file.getPath());
		// A record can exist while its file is gone, so this is a second, separate 404 case.
		if (!file.exists()) {
			getLogger().warning("ファイルがありません:file=" + file.getPath());
			wcbArg.getResponse().sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		XfilUriEntity uriEntity = XfilUtil.toUriEntity(file.toPath(), true);
		var imageCash = new EtcImageCash(16);
		// The image is decoded here for every request, but only the non-webp branch uses it.
		BufferedImage image = imageCash.getImage(file.getName(), file);
		// Files with a webp extension are copied byte for byte; any other extension is re-encoded
		// by ImageIO, using the extension as the format name.
		if ("webp".equalsIgnoreCase(uriEntity.extention)) {
			WbfwUtil.outputFile_ZZ(wcbArg, file);
		} else {
			ImageIO.write(image, uriEntity.extention, wcbArg.getResponse().getOutputStream());
		}

	}

}
