package jp.co.talrilia.barcode;

import java.awt.Graphics2D;

/**
 * バーコードを描画するクラスの共通インタフェースです。
 */
public interface BcdBarcodeRenderer {

	/**
	 * 値をバーコードにしたときの描画サイズを返します。
	 *
	 * @param value バーコードにする値
	 * @return {幅, 高さ}(ピクセル)
	 * @throws Exception 値がこのバーコードで表せない場合
	 */
	public double[] getSize(String value) throws Exception;

	/**
	 * 値をバーコードにして、左上を (x, y) として描画します。
	 *
	 * @param g2d 描画先
	 * @param x 左上の X
	 * @param y 左上の Y
	 * @param value バーコードにする値
	 * @throws Exception 値がこのバーコードで表せない場合
	 */
	public void drawBarcode(Graphics2D g2d, double x, double y, String value) throws Exception;
}
