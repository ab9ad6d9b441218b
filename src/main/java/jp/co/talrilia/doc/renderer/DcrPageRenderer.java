/*
 * Draws one DcmPage onto a Graphics2D through a replaceable SprShapeRenderer. Rendering hints are
 * set first. Each group of the page is then drawn, shifted by the page margins. An optional border
 * follows, and last come the groups of the overlay page held by the DcrContext singleton.
 */
package jp.co.talrilia.doc.renderer;

import java.awt.Color;
import java.awt.Graphics2D;

import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.doc.DcmPage;
import jp.co.talrilia.doc.DcmPageFormat;
import jp.co.talrilia.doc.util.DcrContext;
import jp.co.talrilia.shape.SpmShapeGroup;
import jp.co.talrilia.shape.renderer.SprShapeRenderer;

public class DcrPageRenderer extends BsLoggableObject {

	private SprShapeRenderer shapeRenderer;

	public SprShapeRenderer getShapeRenderer() {
		return shapeRenderer;
	}

	public void setShapeRenderer(SprShapeRenderer shapeRenderer) {
		this.shapeRenderer = shapeRenderer;
	}

	public DcrPageRenderer() {
		setShapeRenderer(new SprShapeRenderer());
	}

	/**
	 * ページ幅・高さの領域にページを描画します。
	 * 
	 * @param g2d
	 * @param bx
	 * @param by
	 * @param dcmPage
	 * @throws Exception
	 */
	public void drawPage(Graphics2D g2d, double bx, double by, DcmPage dcmPage)
			throws Exception {

		// Hints go on before any drawing, so that every group, the border and the overlay are
		// rendered with them.
		getShapeRenderer().setRenderingHint(g2d);

		// グループはマージン分ずらして描画し、枠は元の位置を基準に描画する
		double bx2 = bx + dcmPage.xMargin;
		// Groups start at the origin plus the margin: bx=10 and xMargin=5 put groups at x=15. The
		// border instead uses bx plus the imageable x.
		double by2 = by + dcmPage.yMargin;
		DcmPageFormat pageFormat = dcmPage.getPageFormat();

		SpmShapeGroup shapeGroup;

		// Groups are drawn in index order, so a later group paints over an earlier one where they
		// overlap.
		for (int i = 0; i < dcmPage.getGroupCount(); i++) {
			shapeGroup = dcmPage.getGroup(i);
			getShapeRenderer().drawGroup(g2d, bx2, by2, shapeGroup);
		}
		if (dcmPage.isBorder) {
			// The int casts truncate, so 12.7 becomes 12. The clip and the black colour are not
			// restored, so the overlay drawn below is clipped to this area only when the border is
			// on.
			g2d.setClip((int) (bx + pageFormat.getImageableX()), (int) (by + pageFormat.getImageableY()),
					(int) dcmPage.getPageFormat().getWidth(), (int) dcmPage.getPageFormat().getHeight());
			g2d.setColor(Color.black);
			g2d.drawRect((int) (bx + pageFormat.getImageableX()), (int) (by + pageFormat.getImageableY()),
					(int) dcmPage.getPageFormat().getImageableWidth(), (int) dcmPage.getPageFormat().getImageableHeight());
		}

		// The overlay comes from the shared context, not from the page. Whatever overlay is set is
		// drawn on every page rendered, above the page content and the border, at the same margin
		// offset.
		DcmPage overlayPage = DcrContext.getInstance().getOverlayPage();
		if (overlayPage != null) {
			for (int i = 0; i < overlayPage.getGroupCount(); i++) {
				shapeGroup = overlayPage.getGroup(i);
				getShapeRenderer().drawGroup(g2d, bx2, by2, shapeGroup);
			}
		}

	}
}
