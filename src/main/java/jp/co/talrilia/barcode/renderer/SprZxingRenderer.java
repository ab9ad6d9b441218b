package jp.co.talrilia.barcode.renderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.EnumMap;
import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.DataMatrixWriter;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

import jp.co.talrilia.barcode.BcdBarcodeRenderer;

/**
 * DataMatrix バーコードを ZXing で符号化して描画します。<br>
 * シンボルは幅 width × 高さ height の枠に収まる大きさで描きます。doFit が true なら枠いっぱいまで拡大し、
 * false ならモジュール(1セル)の大きさを整数ピクセルに切り捨てます(最小1)。
 * angle(度)だけ、シンボルの中心を軸に回転させます。
 */
public class SprZxingRenderer implements BcdBarcodeRenderer {

	/** 枠の幅 */
	protected int width;

	/** 枠の高さ */
	protected int height;

	/** 枠いっぱいに拡大するか */
	protected boolean doFit;

	/** 回転角度(度) */
	protected int angle;

	/**
	 * コンストラクタ
	 *
	 * @param width 枠の幅
	 * @param height 枠の高さ
	 * @param doFit 枠いっぱいに拡大するなら true
	 * @param angle 回転角度(度)
	 */
	public SprZxingRenderer(int width, int height, boolean doFit, int angle) {
		this.width = width;
		this.height = height;
		this.doFit = doFit;
		this.angle = angle;
	}

	@Override
	public double[] getSize(String value) throws Exception {
		// getSize and drawBarcode encode the same way and share getModuleSize, so the drawn area
		// matches the reported size.
		BitMatrix matrix = encode(value);
		double moduleSize = getModuleSize(matrix);
		// The size is the bounding box after rotation. At 90 degrees width and height swap, and a
		// 20 x 20 symbol at 45 degrees needs about 28.3 x 28.3.
		return rotatedSize(matrix.getWidth() * moduleSize, matrix.getHeight() * moduleSize);
	}

	@Override
	public void drawBarcode(Graphics2D g2d, double x, double y, String value) throws Exception {
		BitMatrix matrix = encode(value);
		double moduleSize = getModuleSize(matrix);
		double symbolWidth = matrix.getWidth() * moduleSize;
		double symbolHeight = matrix.getHeight() * moduleSize;
		double[] size = rotatedSize(symbolWidth, symbolHeight);

		// The caller's transform and paint are saved here and put back after drawing.
		AffineTransform transform = g2d.getTransform();
		Paint paint = g2d.getPaint();
		// Rotate about the centre of the drawn area, whose top left is (x, y).
		g2d.translate(x + size[0] / 2, y + size[1] / 2);
		g2d.rotate(Math.toRadians(angle));
		// This comes after rotate, so the shift by half the unrotated symbol happens in rotated
		// space and puts the symbol's centre on the rotation point.
		g2d.translate(-symbolWidth / 2, -symbolHeight / 2);
		g2d.setColor(Color.BLACK);
		for (int my = 0; my < matrix.getHeight(); my++) {
			for (int mx = 0; mx < matrix.getWidth(); mx++) {
				if (matrix.get(mx, my)) {
					// Each set bit is one square of moduleSize. With doFit the size can be
					// fractional, for example 1.4.
					g2d.fill(new Rectangle2D.Double(mx * moduleSize, my * moduleSize, moduleSize, moduleSize));
				}
			}
		}
		g2d.setPaint(paint);
		g2d.setTransform(transform);
	}

	/**
	 * 値を正方形の DataMatrix シンボルに符号化します(1ビット=1モジュール)。
	 */
	protected BitMatrix encode(String value) throws Exception {
		Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
		hints.put(EncodeHintType.DATA_MATRIX_SHAPE, SymbolShapeHint.FORCE_SQUARE);
		// A requested size of 0 x 0 gives the symbol at one pixel per module.
		return new DataMatrixWriter().encode(value, BarcodeFormat.DATA_MATRIX, 0, 0, hints);
	}

	/**
	 * 回転前のシンボルが枠に収まるモジュールの大きさを返します。
	 */
	protected double getModuleSize(BitMatrix matrix) {
		// Example: a 10 x 10 symbol in a 14 x 14 frame gives 1.4, or 1 when doFit is false.
		double fit = Math.min((double) width / matrix.getWidth(), (double) height / matrix.getHeight());
		if (doFit) {
			return fit;
		}
		// The result never goes below 1, so a symbol larger than the frame still draws at one
		// pixel per module and exceeds the frame. For example 10 modules in an 8 pixel frame gives
		// 0.8, which is raised to 1.
		return Math.max(1, Math.floor(fit));
	}

	/**
	 * 回転後の外接矩形の大きさを返します。
	 */
	protected double[] rotatedSize(double w, double h) {
		double radians = Math.toRadians(angle);
		double cos = Math.abs(Math.cos(radians));
		double sin = Math.abs(Math.sin(radians));
		// The absolute values keep both sides positive for any angle, including negative angles
		// and angles past 90 degrees.
		return new double[] { w * cos + h * sin, w * sin + h * cos };
	}
}
