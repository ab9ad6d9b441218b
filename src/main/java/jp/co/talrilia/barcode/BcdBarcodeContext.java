/*
 * Adds a barcode type name to the shared size settings and leaves getSize and drawBarcode for
 * concrete subclasses to implement.
 */
package jp.co.talrilia.barcode;

/**
 * 自分自身で描画するバーコードのコンテキストです。<br>
 * ITF・NW-7・DataMatrix 以外のバーコードは、このクラスを継承して描画を実装します。
 */
public abstract class BcdBarcodeContext extends BcdAbstractBarcodeContext implements BcdBarcodeRenderer {

	private static final long serialVersionUID = -1480733939962584613L;

	/**
	 * バーコード種別を返します。
	 *
	 * @return バーコード種別
	 */
	public abstract String getBarcodeType();
}
