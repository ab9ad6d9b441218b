/*
 * Handles a video file for the filer by filling in missing movie info and then creating thumbnails
 * with XfilVideoCaptureHelper. handle reads the video config, probes the file only while the
 * entity's width is negative and the ffprobe helper reports no error, and creates thumbnails only
 * when the duration is positive and the ffmpeg helper reports no error. When nothing throws, it
 * returns true. Thumbnails go to the entity's thumbnail directory, using capture parameters
 * derived from the config.
 */
package jp.co.talrilia.module.xfil.filehandler;

import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import jp.co.talrilia.base.log.BsLogger;
import jp.co.talrilia.module.ffmpeg.FfmpegHelper;
import jp.co.talrilia.module.ffmpeg.FfprobeHelper;
import jp.co.talrilia.module.xfil.common.XfilUtil;
import jp.co.talrilia.module.xfil.common.XfilVideoUtil;
import jp.co.talrilia.module.xfil.model.XfilUriEntity;
import jp.co.talrilia.module.xfil.model.XfilVideoCaptureParameter;
import jp.co.talrilia.module.xfil.model.v001.XfilConfigVideo;
import jp.co.talrilia.module.xfil.server.SnapshotTask;

/**
 * ビデオファイルハンドラ
 */
public class XfilVideoFileHandler extends XfilFileHandler {
	/* ================================================ *
	 * property
	 * ================================================ */
	/** ビデオ設定 */
	protected XfilConfigVideo configVideo;
	/** 動画キャプチャヘルパー */
	protected XfilVideoCaptureHelper videoCaptureHelper = new XfilVideoCaptureHelper();

	/* ================================================ *
	 * method
	 * ================================================ */
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setLogger(BsLogger logger) {
		super.setLogger(logger);
		// If the helper is still null at this point, it is skipped and keeps whatever logger it
		// already has.
		if (videoCaptureHelper != null) {
			videoCaptureHelper.setLogger(logger);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean handle(XfilUriEntity uriEntity, Path filePath) throws Exception {
		// The handler config must be an XfilConfigVideo, or this cast throws ClassCastException.
		configVideo = (XfilConfigVideo) getFileHandlerConfig();
		int updateCnt = 0;
		if (uriEntity.width < 0 && !FfprobeHelper.getInstance().getResult().hasError()) {
			XfilUtil.setMovieInfo(uriEntity, filePath.toFile());
			// A probe that yields no positive duration records it in error2, and the thumbnail
			// step below is then skipped.
			if (uriEntity.durationMillis <= 0) {
				uriEntity.error2 = "duration=" + uriEntity.durationMillis;
			}
			updateCnt++;
		}
		// This also runs for entities that were probed earlier, as long as their stored duration
		// is positive.
		if (uriEntity.durationMillis > 0 && !FfmpegHelper.getInstance().getResult().hasError()) {
			createThumbnail(uriEntity);
			updateCnt++;
		}
		return true;
	}

	/**
	 * サムネイル作成
	 * @param uriEntity
	 */
	protected void createThumbnail(XfilUriEntity uriEntity) throws Exception {
		XfilVideoCaptureParameter videoCaptureParameter = XfilVideoUtil.toVideoCaptureParameter(configVideo);
		File dir = XfilUtil.getThumbnailDir(uriEntity.id);
		videoCaptureHelper.capture(uriEntity, videoCaptureParameter, dir);
	}

	/**
	 * スナップショット
	 * @param uriEntity
	 */
	public void snapshotOrig(XfilUriEntity uriEntity) throws Exception {
		XfilUtil.toFile(uriEntity);
		SnapshotTask snapshotTask = new SnapshotTask();
		XfilUtil.toUri(uriEntity);
		XfilUtil.getThumbnailDir(uriEntity.id);
		ExecutorService executorService = Executors.newCachedThreadPool();
		Future<?> future = executorService.submit(snapshotTask);
		// get blocks until the task finishes and rethrows any failure of the task as an
		// ExecutionException.
		future.get();
	}
}
