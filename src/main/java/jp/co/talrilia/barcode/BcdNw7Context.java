/*
 * Adds no state; SprNw7Renderer reads its inherited narrow width, ratio and bar height.
 */
package jp.co.talrilia.barcode;

/**
 * NW-7(Codabar)バーコードのコンテキストです。
 */
public class BcdNw7Context extends BcdAbstractBarcodeContext {

	private static final long serialVersionUID = -6019785062468390452L;

	public BcdNw7Context() {
	}
}
