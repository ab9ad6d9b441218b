/*
 * Pairs a paper size in points with its MediaSize, and A4, at 595 by 842 points, is the only
 * constant.
 */
package jp.co.talrilia.poi.word;

import javax.print.attribute.standard.MediaSize;

enum PowdPaperSize {
	A4(595, 842, MediaSize.ISO.A4)
	;

	public final int widthPt;
	public final int heightPt;
	public final MediaSize mediaSize;

	private PowdPaperSize(int widthPt, int heightPt, MediaSize mediaSize) {
		this.widthPt = widthPt;
		this.heightPt = heightPt;
		this.mediaSize = mediaSize;
	}

}
