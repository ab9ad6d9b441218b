/*
 * Draws a barcode shape centered in its rectangle, shifted by the base point (bx, by). An empty
 * value draws nothing. Otherwise the clip is cleared, a renderer built from the shape measures the
 * value, and the barcode is drawn at the offset that centers that measured size.
 */
package jp.co.talrilia.shape.renderer;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import jp.co.talrilia.awt.AwtUtil;
import jp.co.talrilia.barcode.BcdBarcodeRenderer;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.shape.barcode.SpmAbstractBarcodeShape;

public class SprBarcodeShapeRenderer extends BsLoggableObject implements Cloneable {

	/// @protected
	/// 共通。
	protected SprShapeRenderer shapeRenderer;

	/// @constructor
	/// 作成時に呼ばれます。
	public SprBarcodeShapeRenderer(SprShapeRenderer shapeRenderer) {
	    this.shapeRenderer = shapeRenderer;
	}

	/// バーコードを描画します。
	public void drawBarcodeShape(Graphics2D g2d, double bx, double by, SpmAbstractBarcodeShape barcodeShape) throws Exception {
	    //文字列が空の場合
	    if (BsStringUtil.isEmpty(barcodeShape.value)) {
			// Returns before the clip is cleared, so an empty value leaves the graphics state
			// unchanged.
			return;
	    }

		//-------------------------------------------------------------
		//
		// 対象矩形のサイズを調べる。
		//
		//-------------------------------------------------------------
        Rectangle2D rectangle = new Rectangle2D.Double(bx + barcodeShape.getX(), by + barcodeShape.getY(), barcodeShape.getRectangle().width, barcodeShape.getRectangle().height);

        //-------------------------------------------------------------
        //
        // clip を解除する。
        //
        //-------------------------------------------------------------
        AwtUtil.crearClip(g2d);

	    double stringHeight = 10;
	    BcdBarcodeRenderer barcodeRenderer = SprShapeRenderingUtil.createBarcodeRenderer(barcodeShape);
        // dim[0] is the barcode width and dim[1] its height, as the centering below uses them.
        double[] dim = barcodeRenderer.getSize(barcodeShape.value);

        //-------------------------------------------------------------
        //
        // 対象矩形の中央に描画させる。
        //
        //-------------------------------------------------------------
        double tx = rectangle.getX() + (rectangle.getWidth() - dim[0]) / 2;
        // Example: rectangle y 20 and height 100 with barcode height 60 gives ty 40; a barcode
        // taller than the rectangle gets a negative margin and overflows evenly on both sides.
        double ty = rectangle.getY() + (rectangle.getHeight() - dim[1]) / 2;

        barcodeRenderer.drawBarcode(g2d, tx, ty, barcodeShape.value);
	}
}
