/*
 * Base for the per-file-type handlers that fill an XfilUriEntity from a file on disk. Before
 * handle runs, the caller supplies a config through setFileHandlerConfig, the sessions and DAO
 * through setResource, and a Future through setFuture; subclasses cast the config to their own
 * type. isDoneException lets long work stop once that Future is done. setThumbnail records an
 * image's size, shrinks it to the thumbnail bounds if needed, writes it as a JPEG under the
 * entity's thumbnail directory and stores the file name on the entity.
 */
package jp.co.talrilia.module.xfil.filehandler;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.Future;

import jp.co.talrilia.awt.AwtImageUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.xfil.common.XfilConstants;
import jp.co.talrilia.module.xfil.common.XfilTempException;
import jp.co.talrilia.module.xfil.common.XfilUtil;
import jp.co.talrilia.module.xfil.dao.XfilUriEntityDAO;
import jp.co.talrilia.module.xfil.model.XfilUriEntity;
import jp.co.talrilia.module.xfil.model.v001.XfilAbstrractConfig;

/**
 * XfilFileHandler
 * 
 */
public abstract class XfilFileHandler extends BsLoggableObject {

	/** fileHandlerConfig */
	private XfilAbstrractConfig fileHandlerConfig;

	/** dtsSessionMain */
	protected DtsSession dtsSessionMain;

	/** dtsSessionWk */
	protected DtsSession dtsSessionWk;

	/** uriEntityDao */
	protected XfilUriEntityDAO uriEntityDao;

	/** future */
	private Future future;

	/**
	 * @return the fileHandlerConfig
	 */
	public XfilAbstrractConfig getFileHandlerConfig() {
		return fileHandlerConfig;
	}

	/**
	 * @param fileHandlerConfig
	 *            the fileHandlerConfig to set
	 */
	public void setFileHandlerConfig(XfilAbstrractConfig fileHandlerConfig) {
		this.fileHandlerConfig = fileHandlerConfig;
	}

	/**
	 * @param dtsSessionMain
	 * @param dtsSessionWk
	 * @param uriEntityDao
	 * @throws Exception
	 */
	public void setResource(DtsSession dtsSessionMain, DtsSession dtsSessionWk, XfilUriEntityDAO uriEntityDao) throws Exception {
		// These resources are only stored here, for subclasses to use during handle.
		this.dtsSessionMain = dtsSessionMain;
		this.dtsSessionWk = dtsSessionWk;
		this.uriEntityDao = uriEntityDao;
	}

	/**
	 * @return the future
	 */
	public Future getFuture() {
		return future;
	}

	/**
	 * @param future
	 *            the future to set
	 */
	public void setFuture(Future future) {
		this.future = future;
	}

	/**
	 * @param uriEntity
	 * @param path
	 * @return フラグ
	 * @throws Exception
	 */
	public abstract boolean handle(final XfilUriEntity uriEntity, final Path path) throws Exception;

	// ----------------------------------------------------------------------
	// protected
	// ----------------------------------------------------------------------

	/**
	 * isDoneException
	 * 
	 * @throws Exception
	 */
	protected void isDoneException() throws Exception {
		// setFuture must have been called first. Future.isDone is also true after cancellation, so
		// a cancelled task stops here with XfilTempException as well.
		if (getFuture().isDone()) {
			throw new XfilTempException("isDone!");
		}
	}

	/**
	 * thumbnail
	 * 
	 * @param xfilUriEntity
	 * @param bufferedImageOrig
	 * @return フラグ
	 * @throws Exception
	 */
	protected boolean setThumbnail(XfilUriEntity xfilUriEntity, BufferedImage bufferedImageOrig) throws Exception {

		// The original dimensions are recorded before any resizing, so width and height describe
		// the source image, not the thumbnail.
		xfilUriEntity.width = bufferedImageOrig.getWidth();
		xfilUriEntity.height = bufferedImageOrig.getHeight();

		// リサイズ
		BufferedImage bufferedImageThumbnail = bufferedImageOrig;
		// The image is resized only if either side exceeds the bound; an image within bounds in
		// both dimensions is saved at its own size.
		if (bufferedImageOrig.getWidth() > XfilConstants.thumbnailResolution.width //
				|| bufferedImageOrig.getHeight() > XfilConstants.thumbnailResolution.height) {

			bufferedImageThumbnail = AwtImageUtil.resizeImage(bufferedImageOrig, XfilConstants.thumbnailResolution.width, XfilConstants.thumbnailResolution.height);
		}

		// 保存
		File dir = XfilUtil.getThumbnailDir(xfilUriEntity.id);
		// The page argument is -1 for this single-image case, and the name carries the thumbnail's
		// actual size after any resizing.
		String fileName = XfilUtil.createFileName(-1L, bufferedImageThumbnail.getWidth(), bufferedImageThumbnail.getHeight(), xfilUriEntity.id, XfilConstants.thumbnailFileExtention, xfilUriEntity.name);
		File destFile = new File(dir, fileName);

		// Any existing file of the same name is removed first, so a repeat run replaces the
		// earlier thumbnail.
		BsFileUtil.deleteIfExists(destFile);
		BsFileUtil.makeParent(destFile);
		AwtImageUtil.outputImageJpg(bufferedImageThumbnail, destFile, 0.85f);
		// Only one name is stored here, whereas the Excel handler stores a CSV list of page
		// thumbnails.
		xfilUriEntity.thumbnailFiles = fileName;

		// The result is always true; failures reach the caller as exceptions.
		return true;
	}

}
