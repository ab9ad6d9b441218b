/*
 * Holds the image size and the value, set through setters; getImage then encodes the value with
 * ZXing's QR writer and copies the resulting bit matrix pixel by pixel into an RGB image. The
 * setters must be called before getImage, since the value starts as null and the size defaults to
 * 100 x 100.
 */
package jp.co.talrilia.barcode.renderer;

import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

/**
 * QR コードの画像を作ります（ZXing で符号化）。<br>
 * 値は UTF-8、誤り訂正レベル M、余白（クワイエットゾーン）1モジュール。画像は幅 width × 高さ height、白地に黒。
 */
public class SprQrCodeRenderer {

	/** 画像の幅 */
	protected int width = 100;
	/** 画像の高さ */
	protected int height = 100;
	/** バーコードの値 */
	protected String barcodeValue;

	/**
	 * 画像の幅を設定します。
	 * @param width 幅（ピクセル）
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * 画像の高さを設定します。
	 * @param height 高さ（ピクセル）
	 */
	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * バーコードの値を設定します。
	 * @param barcodeValue 値
	 */
	public void setBarcodeValue(String barcodeValue) {
		this.barcodeValue = barcodeValue;
	}

	/**
	 * QR コードの画像を作ります。
	 * @return 画像
	 * @throws Exception 値を符号化できない場合
	 */
	public BufferedImage getImage() throws Exception {
		Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, StandardCharsets.UTF_8.name());
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
		hints.put(EncodeHintType.MARGIN, 1);
		// The matrix is already at pixel scale, so its own width and height, not the requested
		// ones, size the image below.
		BitMatrix matrix = new QRCodeWriter().encode(barcodeValue, BarcodeFormat.QR_CODE, width, height, hints);

		BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < matrix.getHeight(); y++) {
			for (int x = 0; x < matrix.getWidth(); x++) {
				// Set bits become black pixels and clear bits white; Example: a 100 x 100 matrix
				// means 10,000 setRGB calls.
				image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
			}
		}
		return image;
	}
}
