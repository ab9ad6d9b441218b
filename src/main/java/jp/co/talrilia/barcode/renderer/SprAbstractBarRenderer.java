/*
 * Turns a value into alternating bar and space widths through the subclass hook toElementWidths,
 * then either sums them for the size or paints the bars left to right. Width is that sum and
 * height is always the context's barHeight. Both methods run the conversion again, so a value the
 * subclass rejects throws from either.
 */
package jp.co.talrilia.barcode.renderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Rectangle2D;

import jp.co.talrilia.barcode.BcdAbstractBarcodeContext;
import jp.co.talrilia.barcode.BcdBarcodeRenderer;

/**
 * 一次元バーコード(バーとスペースの交互)の描画の共通部分です。<br>
 * サブクラスは値をエレメントの幅の並びにします。
 */
public abstract class SprAbstractBarRenderer<C extends BcdAbstractBarcodeContext> implements BcdBarcodeRenderer {

	/** コンテキスト */
	protected C context;

	/**
	 * コンストラクタ
	 *
	 * @param context コンテキスト
	 */
	protected SprAbstractBarRenderer(C context) {
		this.context = context;
	}

	@Override
	public double[] getSize(String value) throws Exception {
		double width = 0;
		for (double elementWidth : toElementWidths(value)) {
			width += elementWidth;
		}
		return new double[] { width, context.barHeight };
	}

	@Override
	public void drawBarcode(Graphics2D g2d, double x, double y, String value) throws Exception {
		double[] elementWidths = toElementWidths(value);
		// Saved before painting black and put back at the end, so the caller's paint is unchanged
		// afterwards.
		Paint paint = g2d.getPaint();
		g2d.setColor(Color.BLACK);
		double bx = x;
		for (int i = 0; i < elementWidths.length; i++) {
			// Even positions are bars, odd positions are spaces.
			if (i % 2 == 0) {
				g2d.fill(new Rectangle2D.Double(bx, y, elementWidths[i], context.barHeight));
			}
			// Advances past every element, spaces included, so each bar starts where the previous
			// element ended.
			bx += elementWidths[i];
		}
		g2d.setPaint(paint);
	}

	/**
	 * 値をエレメント(バー・スペースの交互、バーから始まる)の幅の並びにします。
	 *
	 * @param value 値
	 * @return エレメントの幅
	 * @throws Exception 使えない文字を含む場合
	 */
	protected abstract double[] toElementWidths(String value) throws Exception;
}
