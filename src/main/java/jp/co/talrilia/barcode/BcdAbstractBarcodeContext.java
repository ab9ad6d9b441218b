/*
 * Shared size settings for one-dimensional barcodes, read by bar renderers for element widths and
 * bar height, and copied through clone.
 */
package jp.co.talrilia.barcode;

import java.io.Serializable;

/**
 * バーコードの設定(コンテキスト)の基底クラスです。<br>
 * 一次元バーコードの細エレメント幅、太細比、バーの高さを持ちます(単位はピクセル、72dpi)。
 */
public abstract class BcdAbstractBarcodeContext implements Cloneable, Serializable {

	private static final long serialVersionUID = 4135126650427392157L;

	/** 細エレメント(細バー・細スペース)の幅 */
	public double narrowWidth = 1.0;

	/** 太エレメントの幅 ÷ 細エレメントの幅 */
	public double wideRatio = 2.5;

	/** バーの高さ */
	public double barHeight = 30.0;

	@Override
	public Object clone() throws CloneNotSupportedException {
		// A shallow copy; the three fields here are primitives, so the copy's values are
		// independent of the original's.
		return super.clone();
	}
}
