/*
 * Plain holder of the inputs createImage reads: input and output paths, seek offset in
 * milliseconds, scale size and text overlays.
 */
package jp.co.talrilia.module.ffmpeg;

import java.io.Serializable;
import java.util.List;

/**
 * FFmpeg パラメータ。
 * 
 */
public class FfpegParam implements Serializable {

	/** シリアル ID */
	private static final long serialVersionUID = 768307647009559108L;

	public String inputPath;

	public String outputPath;

	public long startTimeMillis;

	public int width;

	public int height;

	public List<FfpegText> ffpegTextList;

}
