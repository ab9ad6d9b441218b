/*
 * Plain holder of one drawtext overlay; zero or null fields are left out of the filter, and
 * positions are kept as text.
 */
package jp.co.talrilia.module.ffmpeg;

import java.awt.Color;
import java.io.Serializable;

/**
 * FFmpeg テキスト。
 * 
 */
public class FfpegText implements Serializable {

	/** シリアル ID */
	private static final long serialVersionUID = 5459600650879081908L;

	public String text;

	public String x;

	public String y;

	public int fontSize;

	/** 文字の色 */
	public Color fontColor;

	/** 境界線の幅 */
	public int borderw = 0;
	
	/** 境界線の色 */
	public Color borderColor=null;
	
	public int shadowX;

	public int shadowY;


}
