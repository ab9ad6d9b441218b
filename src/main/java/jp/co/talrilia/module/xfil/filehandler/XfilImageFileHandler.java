/*
 * Loads an image file into a BufferedImage and hands it to setThumbnail, which records its size
 * and writes the JPEG thumbnail; no text is extracted and the config is not read.
 */
package jp.co.talrilia.module.xfil.filehandler;

import java.awt.image.BufferedImage;
import java.nio.file.Path;

import jp.co.talrilia.awt.AwtImageUtil;
import jp.co.talrilia.module.xfil.model.XfilUriEntity;
import jp.co.talrilia.shape.renderer.SprShapeRenderer;

/**
 * ImageFile を処理
 * 
 */
public class XfilImageFileHandler extends XfilFileHandler {

	/** shapeRenderer */
	protected SprShapeRenderer shapeRenderer = new SprShapeRenderer();

	@Override
	public boolean handle(final XfilUriEntity xfilUriEntity, Path path) throws Exception {

		// サムネイル
		BufferedImage bufferedImageOrig = AwtImageUtil.loadImage(path.toFile());
		// No full-text step exists for images, so the thumbnail is the only result.
		setThumbnail(xfilUriEntity, bufferedImageOrig);

		return true;
	}

}
