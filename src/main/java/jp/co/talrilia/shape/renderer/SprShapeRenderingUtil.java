package jp.co.talrilia.shape.renderer;

import java.awt.BasicStroke;
import java.awt.Stroke;
import java.awt.font.TextLayout;

import jp.co.talrilia.barcode.BcdAbstractBarcodeContext;
import jp.co.talrilia.barcode.BcdBarcodeContext;
import jp.co.talrilia.barcode.BcdBarcodeRenderer;
import jp.co.talrilia.barcode.BcdDataMatrixContext;
import jp.co.talrilia.barcode.BcdItfContext;
import jp.co.talrilia.barcode.BcdNw7Context;
import jp.co.talrilia.barcode.renderer.SprItfRenderer;
import jp.co.talrilia.barcode.renderer.SprNw7Renderer;
import jp.co.talrilia.barcode.renderer.SprZxingRenderer;
import jp.co.talrilia.shape.SpmConstants;
import jp.co.talrilia.shape.barcode.SpmAbstractBarcodeShape;
import jp.co.talrilia.shape.barcode.SpmDataMatrixShape;

/**
 * 図形のレンダリングのユーティリティです。
 */
public final class SprShapeRenderingUtil {

	/** 標準Stroke */
	static final public BasicStroke defaultStroke = new BasicStroke();

	/**
	 * Private so this holder of static helpers and the shared default stroke is never
	 * instantiated.
	 */
	private SprShapeRenderingUtil() {
	}

	/**
	 * Gets a height of text rendering by the <code>TextLayout</code>.
	 * 
	 * @param textLayout TextLayout
	 * @return the height of text rendering
	 */
	public static double getHeight(TextLayout textLayout) throws Exception {
		// Line height is ascent plus descent plus leading, e.g. 10 + 3 + 1 gives 14.
		return textLayout.getAscent() + textLayout.getDescent() + textLayout.getLeading();
	}

	/**
	 * Gets a height of text rendering by the <code>SprRenderingRow</code>.
	 * 
	 * @param renderingRow SprRenderingRow
	 * @return the height of text rendering
	 */
	public static double getHeight(SprRenderingRow renderingRow) throws Exception {
		// Same sum as the TextLayout overload, taken from metrics already stored on the row.
		return renderingRow.ascent + renderingRow.descent + renderingRow.leading;
	}

	/**
	 * Gets the stroke.
	 * @param lineWidth the line Width
	 * @param lineType the line type
	 * @return the stroke
	 */
	public static Stroke createStroke(double lineWidth, String lineType) throws Exception {
		// Line の形状
		int cap = BasicStroke.CAP_BUTT;
		// 線の角での形状
		int joinType = BasicStroke.JOIN_MITER;
		// joinType が JOIN_MITER を指定した時,2つの直線が交差する角度についての制限
		double joinMiterLimit = 1.0f;
		// BasicStroke rejects a miter limit below 1, so the value is clamped before it reaches the
		// constructor.
		if (joinMiterLimit < 1.0f) {
			joinMiterLimit = 1.0f;
		}
		// Line のタイプ
		{
			// 0:-- 1:・・・・
			// 線の長さ
			double dashDraw = 2.0f;
			// 空白の長さ
			double dashSpace = 0.0f;
			// Only dotted01 opens gaps; every other type, including null, keeps a dash of 2 and a
			// gap of 0, which draws a solid line.
			if (SpmConstants.LineType.dotted01.code.equals(lineType)) {
				dashSpace = 2.0f;
			}
			float[] dashAttr = { (float) dashDraw, (float) dashSpace };
			// dash 値が始まる場所
			double dashPhase = 0;
			// The dash array {2, 0} for solid lines is still legal, because BasicStroke only
			// rejects arrays whose entries are all zero.
			Stroke stroke = new BasicStroke((float) lineWidth, cap, joinType, (float) joinMiterLimit, dashAttr, (float) dashPhase);
			return stroke;
		}
	}

	/**
	 * Creates the BcdBarcodeRenderer.
	 * @param barcodeShape the barcode shape
	 * @return the BcdBarcodeRenderer
	 */
	public static BcdBarcodeRenderer createBarcodeRenderer(SpmAbstractBarcodeShape barcodeShape) throws Exception {
		BcdBarcodeRenderer barcodeRenderer = null;
		BcdAbstractBarcodeContext barcodeContext = null;
		// Shapes of this simple class name always get a fresh ITF context, and the shape's own
		// context is ignored.
		if (barcodeShape.getClass().getSimpleName().equals("DcfItfShape")) {
			barcodeContext = new BcdItfContext();
		} else {
			barcodeContext = barcodeShape.getBarcodeContext();
		}
		// Order matters: the specific ITF, NW7 and DataMatrix contexts are tested before the
		// general BcdBarcodeContext, which then acts as its own renderer.
		if (BcdItfContext.class.isAssignableFrom(barcodeContext.getClass())) {
			BcdItfContext itfContext = (BcdItfContext) barcodeContext;
			barcodeRenderer = new SprItfRenderer(itfContext);
		} else if (BcdNw7Context.class.isAssignableFrom(barcodeContext.getClass())) {
			BcdNw7Context nw7Context = (BcdNw7Context) barcodeContext;
			barcodeRenderer = new SprNw7Renderer(nw7Context);
		} else if (BcdDataMatrixContext.class.isAssignableFrom(barcodeContext.getClass())) {
			// A DataMatrix context is assumed to come with an SpmDataMatrixShape; any other shape
			// throws ClassCastException here.
			SpmDataMatrixShape dataMatrixShape = (SpmDataMatrixShape) barcodeShape;
			int width = (int) dataMatrixShape.getRectangle().width;
			// Sizes are truncated to int, so anything under 1, such as 0.6, falls back to 14.
			if (width <= 0) {
				width = 14;
			}
			int height = (int) dataMatrixShape.getRectangle().height;
			if (height <= 0) {
				height = 14;
			}
			barcodeRenderer = new SprZxingRenderer(width, height, dataMatrixShape.doFit, dataMatrixShape.angle);
		} else if (BcdBarcodeContext.class.isAssignableFrom(barcodeContext.getClass())) {
			BcdBarcodeContext barcodeContext2 = (BcdBarcodeContext) barcodeContext;
			barcodeRenderer = barcodeContext2;
		} else {
			throw new Exception(" Not suppoted class. " + barcodeShape.getClass().getName());
		}
		return barcodeRenderer;
	}
}
