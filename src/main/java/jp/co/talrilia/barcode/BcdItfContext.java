/*
 * Adds no state; SprItfRenderer reads its inherited narrow width, ratio and bar height.
 */
package jp.co.talrilia.barcode;

/**
 * ITF(インターリーブド 2 of 5)バーコードのコンテキストです。
 */
public class BcdItfContext extends BcdAbstractBarcodeContext {

	private static final long serialVersionUID = 2921871346049658417L;

	public BcdItfContext() {
	}
}
