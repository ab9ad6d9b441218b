/*
 * Helpers for capturing still frames from a video with ffmpeg, and for the settings that drive the
 * capture. toVideoCaptureParameter turns a XfilConfigVideo, given in seconds, into capture
 * parameters in milliseconds. adjustment fits these to one movie's size and duration, and
 * calcStartTime turns the result into frame timestamps. executeFfmpeg runs one ffmpeg image job
 * and reports its output file. The remaining methods supply defaults, look up a screen resolution
 * and check capture settings.
 */
package jp.co.talrilia.module.xfil.common;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.SwingConstants;

import jp.co.talrilia.app.common.AfbConstants;
import jp.co.talrilia.awt.AwtImageUtil;
import jp.co.talrilia.awt.AwtUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.util.BsCloneUtil;
import jp.co.talrilia.base.util.BsProcessExecutor;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.module.ffmpeg.FfmpegHelper;
import jp.co.talrilia.module.ffmpeg.FfpegParam;
import jp.co.talrilia.module.xfil.model.XfilCrawler;
import jp.co.talrilia.module.xfil.model.XfilMovieInfo;
import jp.co.talrilia.module.xfil.model.XfilVideoCaptureParameter;
import jp.co.talrilia.module.xfil.model.v001.XfilConfigVideo;

public final class XfilVideoUtil {
	private XfilVideoUtil() {}

	/**
	 * Returns a two-element array: the process result at index 0, and at index 1 either a one-file
	 * list holding ffpegParam.outputPath when the exit code equals the OK code, or null otherwise.
	 */
	public static Object[] executeFfmpeg(FfmpegHelper ffmpegHelper, FfpegParam ffpegParam)
			throws Exception {

		BsProcessExecutor.BsProcessResult processResult = ffmpegHelper.createImage(ffpegParam);

		List<File> fileList = null;

		if(processResult.exitValue == AfbConstants.ExitCode.OK.code) {
			fileList = new ArrayList<File>();
			fileList.add(new File(ffpegParam.outputPath));
		}

		Object[] res = {processResult, fileList};
		return res;
	}

	public static void setParam(XfilVideoCaptureParameter videoCaptureParam
			, FfpegParam ffpegParam)
			throws Exception {
		ffpegParam.width = videoCaptureParam.width;
		ffpegParam.height = videoCaptureParam.height;
	}

	public static XfilVideoCaptureParameter adjustment(XfilVideoCaptureParameter param1
			, XfilMovieInfo movieInfo)
			throws Exception {
		// Works on a clone, so the caller's parameter keeps its configured values.
		XfilVideoCaptureParameter param2 = BsCloneUtil.createClone(param1);

		// Fits the movie's aspect ratio inside the configured width and height; the int casts
		// truncate fractional sizes.
		Rectangle2D.Double awtRectangle = AwtImageUtil.calcKeepRatioSize(movieInfo.width
				, movieInfo.height
				, param2.width
				, param2.height);

		param2.width = (int)awtRectangle.width;
		param2.height = (int)awtRectangle.height;

		// With 15 s margins, a 600000 ms movie leaves 570000 ms, which is more than the 30000 ms
		// of margins, so the margins are kept. A 50000 ms movie leaves 20000 ms, so the whole
		// 50000 ms is used and both margins are set to 0.
		long mainDuration = movieInfo.durationMillis - param2.headMargin - param2.tailMargin;

		if(mainDuration <= param2.headMargin + param2.tailMargin) {
			mainDuration = movieInfo.durationMillis;
			param2.headMargin = 0;
			param2.tailMargin = 0;
		}

		// Interval must be positive, which validateCapturingCondition checks; integer division by
		// zero throws. With 570000 ms and a 60000 ms interval the count is 9, within a max of 10
		// and a min of 3.
		param2.capturingCount = (int)(mainDuration / param2.interval);

		// Too many frames: the count is capped and the interval widened to spread the frames over
		// the whole span.
		if(param2.capturingCount > param2.capturingCountMax) {
			param2.capturingCount = param2.capturingCountMax;
			param2.interval = mainDuration / param2.capturingCount;
		}

		// Too few frames: the count is raised and the interval shrunk. The 50000 ms case gives a
		// count of 0, which is raised to 3 with an interval of 16666 ms.
		if(param2.capturingCount < param2.capturingCountMin) {
			param2.capturingCount = param2.capturingCountMin;
			param2.interval = mainDuration / param2.capturingCount;
		}

		return param2;
	}

	public static List<Long> calcStartTime(XfilVideoCaptureParameter videoCaptureParameter) throws Exception {
		List<Long> startTimeMillisList = new ArrayList<Long>();

		// Frame i starts at headMargin + interval*i, so a 15000 ms margin and a 60000 ms interval
		// give 15000, 75000, 135000 and so on.
		for(int i=0; i<videoCaptureParameter.capturingCount; i++) {
			long startTimeMillis = videoCaptureParameter.headMargin
					+ (videoCaptureParameter.interval * i);
			startTimeMillisList.add(startTimeMillis);
		}

		return startTimeMillisList;
	}

	public static AwtUtil.ScreenResolution toScreenResolution(int width, int height) {
		// Returns the constant whose width and height both match exactly, or null when none does.
		for(AwtUtil.ScreenResolution screenResolution: AwtUtil.ScreenResolution.values()) {
			if(screenResolution.width == width && screenResolution.height == height) {
				return screenResolution;
			}
		}
		return null;
	}

	/**
	 * Values are in seconds; toVideoCaptureParameter multiplies them by 1000 to get milliseconds.
	 */
	public static void setVideoConfigDefault(XfilConfigVideo config) {
		config.capturingWidth= XfilConstants.thumbnailResolution.width;
		config.capturingHeight = XfilConstants.thumbnailResolution.height;
		config.intervalSec = 60;
		config.headMarginSec = 15;
		config.tailMarginSec = 15;
		config.capturingCountMax = 10;
		config.elapsedTime = false;
		config.elapsedTimeHorizontalPositionId = SwingConstants.CENTER;
		config.elapsedTimeVerticalPositionId = SwingConstants.BOTTOM;
	}

	public static XfilConfigVideo createVideoConfigDefault() {
		XfilConfigVideo config = new XfilConfigVideo();

		setVideoConfigDefault(config);

		return config;
	}

	public static XfilVideoCaptureParameter toVideoCaptureParameter(XfilConfigVideo configVideo)
			throws Exception {
		XfilVideoCaptureParameter videoCaptureParam = new XfilVideoCaptureParameter();

		videoCaptureParam.width = configVideo.capturingWidth;
		videoCaptureParam.height = configVideo.capturingHeight;
		videoCaptureParam.headMargin = 1000 * configVideo.headMarginSec;
		videoCaptureParam.tailMargin = 1000 * configVideo.tailMarginSec;
		videoCaptureParam.interval = 1000 * configVideo.intervalSec;
		videoCaptureParam.capturingCountMax = configVideo.capturingCountMax;
		// The minimum is fixed at 3 here and is not read from the config.
		videoCaptureParam.capturingCountMin = 3;

		videoCaptureParam.elapsedTime = configVideo.elapsedTime;
		videoCaptureParam.elapsedTimeHorizontalPositionId = configVideo.elapsedTimeHorizontalPositionId;
		videoCaptureParam.elapsedTimeVerticalPositionId = configVideo.elapsedTimeVerticalPositionId;

		return videoCaptureParam;
	}

	public static XfilCrawler createCrawlerDefault() {
		XfilCrawler crawler = new XfilCrawler();

		Calendar now = BsTimeUtil.createCalendar();
		// The current local time, formatted to the second, serves as the default crawler name.
		String dateTimeStr = BsTimeUtil.toString(now, "yyyy/MM/dd HH:mm:ss");

		crawler.name = dateTimeStr;

		return crawler;
	}

	public BsResult validateCapturingCondition(XfilVideoCaptureParameter videoCaptureParameter)
			throws Exception {
		// Every check runs, so all invalid fields are reported together instead of stopping at the
		// first.
		BsResult result = new BsResult();

		if(videoCaptureParameter.interval <= 0) {
			result.addError("キャプチャ間隔が正しくありません。");
		}
		if(videoCaptureParameter.headMargin < 0) {
			result.addError("先頭マージンが正しくありません。");
		}
		if(videoCaptureParameter.tailMargin < 0) {
			result.addError("末尾マージンが正しくありません。");
		}
		if(videoCaptureParameter.capturingCountMax <= 0) {
			result.addError("最大キャプチャ数が正しくありません。");
		}

		return result;
	}

}
