/*
 * Swing panel that shows the control panel's current page as a cached image on a gray surface,
 * with dashed blue section outlines and names drawn on top. calcSectionLocation() rebuilds the
 * section rectangles, resizes the panel to the paper plus margins, and redraws the image through
 * drawAllElement(); paintComponent() only draws that image and the outlines. Everything is drawn
 * shifted by PAPER_MARGIN, and the mouse listener subtracts the same margin, so the shown
 * coordinates are paper coordinates.
 */
package jp.co.talrilia.doc.editor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.doc.DcmPage;
import jp.co.talrilia.doc.DcmPageFormat;
import jp.co.talrilia.doc.renderer.DcrPageRenderer;
import jp.co.talrilia.shape.SpmShapeGroup;

/**
 * 帳票編集メインパネル。<br>
 * 編集中のページ（{@link DcfEditorControlPanel#getPage()}）を用紙の上に描き、各セクション（シェイプグループ）の枠を重ねて表示する。
 * マウスの位置（用紙上の座標）はコントロールパネルの座標欄に出す。
 */
public class DcfEditorMainPane extends JPanel {

	private static final long serialVersionUID = -3305541931357026911L;

	/** 用紙の周りの余白 */
	private static final int PAPER_MARGIN = 20;

	/** 親のコントロールパネル */
	protected DcfEditorControlPanel controlPanel;

	/** 描画済みのページの画像 */
	protected BufferedImage pageImage;

	/** セクションの位置（用紙上の座標） */
	protected List<Rectangle2D.Double> sectionRectList = new ArrayList<>();

	/** セクションの名前（sectionRectList と同じ順） */
	protected List<String> sectionNameList = new ArrayList<>();

	/** ページ描画 */
	protected DcrPageRenderer pageRenderer = new DcrPageRenderer();

	/**
	 * コンストラクタ
	 * @param controlPanel 親のコントロールパネル
	 * @throws Exception 例外
	 */
	public DcfEditorMainPane(DcfEditorControlPanel controlPanel) throws Exception {
		this.controlPanel = controlPanel;
		setBackground(Color.gray);
		addMouseMotionListener(new MouseAdapter() {
			@Override
			public void mouseMoved(MouseEvent ev) {
				// Undoes the margin offset used in painting: a cursor at (120, 50) shows "100,
				// 30", and points in the margin come out negative.
				controlPanel.pointField.setText((ev.getX() - PAPER_MARGIN) + ", " + (ev.getY() - PAPER_MARGIN));
			}
		});
		initValue();
	}

	/**
	 * 表示内容を初期化します（ページ画像・セクションを捨てる）。
	 * @throws Exception 例外
	 */
	public void initValue() throws Exception {
		pageImage = null;
		sectionRectList.clear();
		sectionNameList.clear();
		// With no page the panel shrinks to just its margins, 40 x 40.
		setPreferredSize(new Dimension(PAPER_MARGIN * 2, PAPER_MARGIN * 2));
		revalidate();
	}

	/**
	 * 各セクション（ページのシェイプグループ）の位置を計算し、パネルの大きさを用紙に合わせます。
	 * @throws Exception 例外
	 */
	public void calcSectionLocation() throws Exception {
		// Both lists are cleared together and filled in step, because paintComponent pairs them by
		// index.
		sectionRectList.clear();
		sectionNameList.clear();
		DcmPage dcmPage = controlPanel.getPage();
		if (dcmPage == null) {
			return;
		}
		DcmPageFormat pageFormat = dcmPage.getPageFormat();
		for (int i = 0; i < dcmPage.getGroupCount(); i++) {
			SpmShapeGroup shapeGroup = dcmPage.getGroup(i);
			// Group positions are shifted by the page's xMargin and yMargin to give paper
			// coordinates.
			sectionRectList.add(new Rectangle2D.Double(
					dcmPage.xMargin + shapeGroup.getX(), dcmPage.yMargin + shapeGroup.getY(),
					shapeGroup.getWidth(), shapeGroup.getHeight()));
			sectionNameList.add(shapeGroup.getName());
		}
		// Paper size is rounded up before both margins are added: a width of 595.3 gives 596 + 40
		// = 636.
		setPreferredSize(new Dimension((int) Math.ceil(pageFormat.getWidth()) + PAPER_MARGIN * 2,
				(int) Math.ceil(pageFormat.getHeight()) + PAPER_MARGIN * 2));
		revalidate();
		drawAllElement();
	}

	/**
	 * ページの全要素を画像に描き直します。
	 * @throws Exception 例外
	 */
	public void drawAllElement() throws Exception {
		DcmPage dcmPage = controlPanel.getPage();
		if (dcmPage == null) {
			pageImage = null;
			return;
		}
		DcmPageFormat pageFormat = dcmPage.getPageFormat();
		// Clamped to 1 because BufferedImage rejects a zero width or height.
		int width = Math.max(1, (int) Math.ceil(pageFormat.getWidth()));
		int height = Math.max(1, (int) Math.ceil(pageFormat.getHeight()));
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = image.createGraphics();
		try {
			g2d.setColor(dcmPage.paperColor != null ? dcmPage.paperColor : Color.white);
			g2d.fillRect(0, 0, width, height);
			pageRenderer.drawPage(g2d, 0, 0, dcmPage);
		} finally {
			g2d.dispose();
		}
		// Assigned only after drawing completes, so paintComponent never sees a half-drawn image.
		pageImage = image;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (pageImage == null) {
			return;
		}
		// Works on a copy so the translate and dashed stroke below do not leak into the Graphics
		// that Swing passes on; the copy is disposed in finally.
		Graphics2D g2d = (Graphics2D) g.create();
		try {
			g2d.drawImage(pageImage, PAPER_MARGIN, PAPER_MARGIN, null);
			// セクションの枠と名前
			g2d.translate(PAPER_MARGIN, PAPER_MARGIN);
			g2d.setColor(Color.blue);
			g2d.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, new float[] { 3.0f, 3.0f }, 0.0f));
			for (int i = 0; i < sectionRectList.size(); i++) {
				Rectangle2D.Double rect = sectionRectList.get(i);
				g2d.draw(rect);
				String name = sectionNameList.get(i);
				if (name != null) {
					g2d.drawString(name, (float) rect.x + 2, (float) rect.y + 12);
				}
			}
		} catch (Exception ex) {
			BsLogUtil.error(ex);
		} finally {
			g2d.dispose();
		}
	}
}
