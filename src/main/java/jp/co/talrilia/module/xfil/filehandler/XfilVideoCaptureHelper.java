/*
 * Captures still frames from a video at evenly spaced times with ffmpeg and records the resulting
 * file names on the URI entity. capture resolves the input file and turns any exception into the
 * entity's error2. capture_L2 reads the movie info, computes the start times and calls capture_L3,
 * which runs ffmpeg once per start time and stops at the first failed run. When the capture size
 * is larger than the thumbnail resolution in both dimensions, the frames are kept as image files
 * and each is downscaled into a separate JPEG thumbnail; otherwise the frames themselves become
 * the thumbnails. executeFfmpeg builds the ffmpeg parameters for one frame and can overlay the
 * elapsed time on it.
 */
package jp.co.talrilia.module.xfil.filehandler;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;

import jp.co.talrilia.app.common.AfbConstants;
import jp.co.talrilia.awt.AwtImageUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsCsvUtil;
import jp.co.talrilia.base.util.BsProcessExecutor;
import jp.co.talrilia.module.ffmpeg.FfmpegHelper;
import jp.co.talrilia.module.ffmpeg.FfpegParam;
import jp.co.talrilia.module.ffmpeg.FfpegText;
import jp.co.talrilia.module.xfil.common.XfilConstants;
import jp.co.talrilia.module.xfil.common.XfilUtil;
import jp.co.talrilia.module.xfil.common.XfilVideoUtil;
import jp.co.talrilia.module.xfil.model.XfilMovieInfo;
import jp.co.talrilia.module.xfil.model.XfilUriEntity;
import jp.co.talrilia.module.xfil.model.XfilVideoCaptureParameter;

/**
 * 動画キャプチャヘルパー
 */
class XfilVideoCaptureHelper extends BsLoggableObject {
	/**
	 * @param uriEntity
	 * @param videoCaptureParameter
	 * @param outputDir
	 * @throws Exception
	 */
	public void capture(XfilUriEntity uriEntity, XfilVideoCaptureParameter videoCaptureParameter, File outputDir) throws Exception {
		File imputFile = XfilUtil.toFile(uriEntity);
		getLogger().info("imputFile=" + imputFile.getPath());
		// Every exception from the capture steps is caught here, so callers learn of a failure
		// only through the entity's error2 and the log.
		try {
			capture_L2(uriEntity, imputFile, videoCaptureParameter, outputDir);
		} catch (Exception ex) {
			getLogger().error(ex);
			uriEntity.error2 = ex.getMessage();
		}
	}

	/**
	 * L2
	 * @param uriEntity
	 * @param imputFile
	 * @param videoCaptureParameter
	 * @param outputDir
	 * @throws Exception
	 */
	protected void capture_L2(XfilUriEntity uriEntity, File imputFile, XfilVideoCaptureParameter videoCaptureParameter, File outputDir) throws Exception {
		// setMovieInfo fills the entity's fields, durationMillis among them, and returns the info
		// that is used below to adjust the capture parameters.
		XfilMovieInfo movieInfo = XfilUtil.setMovieInfo(uriEntity, imputFile);
		// A zero or negative duration ends the capture before any ffmpeg run, leaving a message
		// such as "duration=0" in error2.
		if (uriEntity.durationMillis <= 0) {
			uriEntity.error2 = "duration=" + uriEntity.durationMillis;
			getLogger().debug("uriEntity.error2=" + uriEntity.error2);
			return;
		}
		XfilVideoCaptureParameter adjustedParameter = XfilVideoUtil.adjustment(videoCaptureParameter, movieInfo);
		List<Long> startTimeMillisList = new ArrayList<>();
		for (int i = 0; i < adjustedParameter.capturingCount; i++) {
			// Start times are evenly spaced after the head margin; for example, headMargin 1000,
			// interval 5000 and capturingCount 3 give 1000, 6000 and 11000 ms.
			long startTimeMillis = adjustedParameter.headMargin + adjustedParameter.interval * i;
			startTimeMillisList.add(startTimeMillis);
		}
		getLogger().debug("startTimeMillisList.size()=" + startTimeMillisList.size());

		XfilUtil.deleteTthumbnail(uriEntity, getLogger());
		// res[0] holds the frame files in start-time order, and res[1] holds the output of the
		// failing ffmpeg run, or null if every run succeeded.
		Object[] res = capture_L3(uriEntity, imputFile, adjustedParameter, startTimeMillisList, outputDir);
		@SuppressWarnings("unchecked")
		List<File> fileList = (List<File>) res[0];
		// error2 is overwritten even on success, where it becomes null.
		uriEntity.error2 = (String) res[1];
		// If either dimension is at or below the thumbnail size, the frames are used as thumbnails
		// directly and imageFiles is left as it was; for example, with a 320x180 thumbnail, a
		// 1920x180 capture takes this branch because the heights are equal.
		if (adjustedParameter.width <= XfilConstants.thumbnailResolution.width || adjustedParameter.height <= XfilConstants.thumbnailResolution.height) {
			uriEntity.thumbnailFiles = toFileNameCsv(fileList);
			return;
		}
		uriEntity.imageFiles = toFileNameCsv(fileList);

		List<String> fileNameList = new ArrayList<>();
		// Frame i is paired with start time i, which holds because capture_L3 adds the files in
		// the order of the start times; after an early stop, only the leading start times are
		// used.
		for (int i = 0; i < fileList.size(); i++) {
			File file = fileList.get(i);
			long startTimeMillis = startTimeMillisList.get(i);
			BufferedImage loadedImage = AwtImageUtil.loadImage(file);
			BufferedImage resizedImage = AwtImageUtil.resizeImage(loadedImage, XfilConstants.thumbnailResolution.width, XfilConstants.thumbnailResolution.height);
			String extention = AwtImageUtil.ImageFileType.JPG.extentions[0];
			// The name uses the thumbnail dimensions and a JPG extension, so it differs from the
			// full-size frame's name for the same start time.
			String fileName = XfilUtil.createFileName(startTimeMillis, XfilConstants.thumbnailResolution.width, XfilConstants.thumbnailResolution.height, uriEntity.id, extention, imputFile.getName());
			File destFile = new File(outputDir, fileName);
			BsFileUtil.makeParent(destFile);
			// The thumbnail is written as a JPEG at quality 0.85.
			AwtImageUtil.outputImageJpg(resizedImage, destFile, 0.85f);
			fileNameList.add(fileName);
		}
		uriEntity.thumbnailFiles = BsCsvUtil.toCsv(fileNameList);
	}

	/**
	 * L3
	 * @param uriEntity
	 * @param imputFile
	 * @param videoCaptureParameter
	 * @param startTimeMillisList
	 * @param outputDir
	 * @throws Exception
	 */
	protected Object[] capture_L3(XfilUriEntity uriEntity, File imputFile, XfilVideoCaptureParameter videoCaptureParameter, List<Long> startTimeMillisList, File outputDir) throws Exception {
		// Collects the files from every successful run; if a run fails, the files from the earlier
		// runs are still returned.
		List<File> allFileList = new ArrayList<>();
		BsProcessExecutor.BsProcessResult processResultErr = null;
		for (int i = 0; i < startTimeMillisList.size(); i++) {
			Long startTimeMillis = startTimeMillisList.get(i);
			String fileName = XfilUtil.createFileName(startTimeMillis, videoCaptureParameter.width, videoCaptureParameter.height, uriEntity.id, XfilConstants.thumbnailFileExtention, imputFile.getName());
			File outputFile = new File(outputDir, fileName);
			getLogger().debug("outputFile=" + outputFile.getPath());
			BsFileUtil.makeParent(outputFile);
			// Any file left at this path is removed first, so the run starts with no file at its
			// output path.
			BsFileUtil.deleteIfExists(outputFile);

			/* 実行 */
			Object[] res = executeFfmpeg(uriEntity, imputFile, startTimeMillis, videoCaptureParameter, outputFile.getPath());
			BsProcessExecutor.BsProcessResult processResult = (BsProcessExecutor.BsProcessResult) res[0];
			// The first non-OK exit code stops the loop, and the remaining start times are never
			// captured.
			if (processResult.exitValue != AfbConstants.ExitCode.OK.code) {
				processResultErr = processResult;
				break;
			}
			@SuppressWarnings("unchecked")
			List<File> fileList = (List<File>) res[1];
			// A run may report no file list; that run then adds nothing.
			if (fileList != null) {
				allFileList.addAll(fileList);
			}
		}
		String err = null;
		if (processResultErr != null) {
			// The error text is the standard output captured from the failing process.
			err = processResultErr.out;
		}
		Object[] res = { allFileList, err };
		return res;
	}

	/**
	 * ファイル名csvに変換
	 * @param fileList
	 * @return
	 * @throws Exception
	 */
	protected String toFileNameCsv(List<File> fileList) throws Exception {
		// Returns null for an empty list, so the entity's CSV field becomes null rather than an
		// empty string.
		if (BsCollectionUtil.isEmpty(fileList)) {
			return null;
		}
		List<String> fileNameList = new ArrayList<>();
		for (File file : fileList) {
			fileNameList.add(file.getName());
		}
		return BsCsvUtil.toCsv(fileNameList);
	}

	/**
	 * ffmpeg実行
	 * @param uriEntity
	 * @param imputFile
	 * @param startTimeMillis
	 * @param videoCaptureParameter
	 * @param outputPath
	 * @return
	 * @throws Exception
	 */
	public Object[] executeFfmpeg(XfilUriEntity uriEntity, File imputFile, long startTimeMillis, XfilVideoCaptureParameter videoCaptureParameter, String outputPath) throws Exception {
		/* パラメータ */
		FfpegParam ffpegParam = new FfpegParam();
		ffpegParam.inputPath = imputFile.getPath();
		ffpegParam.outputPath = outputPath;
		ffpegParam.startTimeMillis = startTimeMillis;
		// When elapsedTime is set, one text overlay showing the frame's start time is added.
		if (videoCaptureParameter.elapsedTime) {
			ffpegParam.ffpegTextList = new ArrayList<>();
			FfpegText ffpegText = new FfpegText();
			// Fixed 10-pixel margin used for the left, right, top and bottom positions.
			int margin = 10;
			// The x and y values are ffmpeg drawtext expressions, in which w and h are the frame
			// size and tw and th the text size; a position id that matches none of the constants
			// leaves that coordinate unset.
			if (videoCaptureParameter.elapsedTimeHorizontalPositionId == SwingConstants.CENTER) {
				ffpegText.x = "(w-tw)/2";
			}
			if (videoCaptureParameter.elapsedTimeHorizontalPositionId == SwingConstants.LEFT) {
				ffpegText.x = margin + "";
			}
			if (videoCaptureParameter.elapsedTimeHorizontalPositionId == SwingConstants.RIGHT) {
				ffpegText.x = "w-tw-" + margin;
			}
			if (videoCaptureParameter.elapsedTimeVerticalPositionId == SwingConstants.CENTER) {
				ffpegText.y = "(h-th)/2";
			} else if (videoCaptureParameter.elapsedTimeVerticalPositionId == SwingConstants.TOP) {
				ffpegText.y = margin + "";
			} else if (videoCaptureParameter.elapsedTimeVerticalPositionId == SwingConstants.BOTTOM) {
				ffpegText.y = "h-th-" + margin;
			}
			ffpegText.fontSize = 20;
			ffpegText.fontColor = Color.WHITE;
			ffpegText.text = BsTimeUtil.toDurationString(ffpegParam.startTimeMillis);
			// drawtext treats ':' as a separator, so each colon is escaped; for example, "1:05"
			// becomes "1\:05".
			ffpegText.text = ffpegText.text.replace(":", "\\:");
			ffpegText.borderw = 1;
			ffpegText.borderColor = Color.BLACK;
			ffpegParam.ffpegTextList.add(ffpegText);
		}
		// The capture parameter's remaining settings are applied after the text list is built.
		XfilVideoUtil.setParam(videoCaptureParameter, ffpegParam);

		/* 実行 */
		return XfilVideoUtil.executeFfmpeg(FfmpegHelper.getInstance(), ffpegParam);
	}
}
