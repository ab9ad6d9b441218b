/*
 * Writes one JPEG thumbnail for a URI entity from an image frame handed in by the base snapshot
 * task. setCondition must run first, since snapshot_L3 uses the entity, target directory and input
 * file that it sets.
 */
package jp.co.talrilia.module.xfil.server;

import java.awt.image.BufferedImage;
import java.io.File;

import jp.co.talrilia.awt.AwtImageUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.module.xfil.common.XfilAbstractSnapshotTask;
import jp.co.talrilia.module.xfil.common.XfilUtil;
import jp.co.talrilia.module.xfil.model.XfilUriEntity;

public class SnapshotTask extends XfilAbstractSnapshotTask {

	public int snapshotWidth= 200;
	public int snapshotHeight= 200;

	XfilUriEntity uriEntity;
	File snapshotDir;
	long listHeaderId;

	File imputFile;

	public void setCondition(XfilUriEntity uriEntity, File snapshotDir, long listHeaderId) throws Exception {
		this.uriEntity=uriEntity;
		this.snapshotDir=snapshotDir;
		this.listHeaderId=listHeaderId;

		imputFile= XfilUtil.toFile(uriEntity);
	}

	@Override
	protected void snapshot_L3(BufferedImage image, double duration) throws Exception {
		// snapshotWidth and snapshotHeight size the output and are also passed to createFileName.
		BufferedImage outputImage= AwtImageUtil.resizeImage(image, snapshotWidth, snapshotHeight, true);

		BsFileUtil.mkdirs(snapshotDir);

		String ext= AwtImageUtil.ImageFileType.JPG.extentions[0];
		int s= (int)(duration/1000);

		// The duration is cut to a whole long for the name, e.g. 1500.9 becomes 1500.
		String fileName= XfilUtil.createFileName((long)duration, snapshotWidth, snapshotHeight, uriEntity.id, ext, imputFile.getName());

		File destFile= new File(snapshotDir, fileName);
		BsLogUtil.debug("destFile="+destFile.getPath());

		// An existing file with the same name is removed first, then the image is written at JPEG
		// quality 0.75.
		BsFileUtil.deleteIfExists(destFile);


		AwtImageUtil.outputImageJpg(outputImage, destFile, 0.75f);
	}

}
