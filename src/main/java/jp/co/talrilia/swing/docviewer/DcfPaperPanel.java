/*
 * Draws the pages of a DcmPageReader as sheets on a grey background in a grid, and can track a
 * viewport's width. All geometry comes from computePaperRectangles, which is worked out again from
 * the current reader, page selection, scale and column settings for every paint, preferred-size
 * query and click. Nothing is cached, so each setter only needs refresh. Every grid cell is sized
 * for the largest shown page, and each page is drawn at its own size in the top-left of its cell.
 * A click is mapped back to a page index through the same rectangles and reported to every
 * registered handler.
 */
package jp.co.talrilia.swing.docviewer;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.doc.DcmPage;
import jp.co.talrilia.doc.DcmPageFormat;
import jp.co.talrilia.doc.model.DcmPageReader;
import jp.co.talrilia.doc.renderer.DcrPageRenderer;

/**
 * <pre>
 * 用紙パネル
 *
 *   ページリーダーのページを用紙として並べて描く。
 *   表示するページは setDispPages で指定し、指定がなければ全ページを描く。
 *   ページは列数（fixedColumnCount、0 以下なら幅に入るだけ）で左から右、上から下に並べる。
 *   倍率は setScale の値、fitToBase なら親（ビューポート）の幅に用紙の幅を合わせる。
 *   ページをクリックすると、登録したイベントハンドラにそのページが選択されたことを通知する。
 * </pre>
 */
public class DcfPaperPanel extends JPanel implements Scrollable {

	/** serialVersionUID */
	private static final long serialVersionUID = -3184536906386406101L;

	/** 用紙の間隔 */
	protected static final int PAPER_GAP = 8;

	/** 用紙の大きさが分からないときの大きさ（A4 縦、ポイント） */
	protected static final Dimension PAPER_SIZE_DEFAULT = new Dimension(595, 842);

	/** ページリーダー */
	protected DcmPageReader pageReader;

	/** 倍率 */
	protected float scale = 1.0f;

	/** 列数（0 以下なら幅に入るだけ） */
	protected int fixedColumnCount = -1;

	/** 親の幅に合わせる */
	protected boolean fitToBase;

	/** 表示するページ（null なら全ページ） */
	protected int[] dispPages;

	/** ページ描画 */
	protected DcrPageRenderer pageRenderer = new DcrPageRenderer();

	/** イベントハンドラ */
	protected List<DcfViewerEventHandler> viewerEventHandlerList = new ArrayList<DcfViewerEventHandler>();

	/**
	 * コンストラクタ
	 */
	public DcfPaperPanel() {
		// With a null layout and no children, everything the panel shows is painted.
		super(null);
		setBackground(Color.GRAY);

		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent ev) {
				// A click in a gap or on the background gives -1, and no event is sent.
				int pageIndex = getPageIndexAt(ev.getX(), ev.getY());
				if (pageIndex >= 0) {
					firePageSelected(pageIndex);
				}
			}
		});
	}

	/**
	 * ページリーダーを設定する（表示するページの指定は解除する）。
	 * @param pageReader ページリーダー
	 * @throws Exception
	 */
	public void setPageReader(DcmPageReader pageReader) throws Exception {
		this.pageReader = pageReader;
		// Clearing the selection drops indexes that belong to the previous reader.
		this.dispPages = null;
		refresh();
	}

	/**
	 * While fitToBase finds a positive cell width, this scale is not used for drawing, but it
	 * still sets the automatic column count.
	 */
	public void setScale(float scale) {
		this.scale = scale;
		refresh();
	}

	public void setFixedColumnCount(int fixedColumnCount) {
		this.fixedColumnCount = fixedColumnCount;
		refresh();
	}

	public void setFitToBase(boolean fitToBase) {
		this.fitToBase = fitToBase;
		refresh();
	}

	/**
	 * 表示するページを返す。
	 * @return ページインデックスの配列（全ページ表示なら全ページのインデックス）
	 */
	public int[] getDispPages() {
		// The result is the filtered list, so it can differ from what was passed to setDispPages:
		// indexes out of range are dropped, and with no reader the result is empty.
		List<Integer> pageList = getPageIndexList();
		int[] pages = new int[pageList.size()];
		for (int i = 0; i < pages.length; i++) {
			pages[i] = pageList.get(i);
		}
		return pages;
	}

	/**
	 * 表示するページを設定する。
	 * @param pageIndexes ページインデックス
	 */
	public void setDispPages(int... pageIndexes) {
		// The array is kept by reference, so later changes to it appear on the next repaint. A
		// repeated index shows its page twice, and an empty array shows nothing, unlike null,
		// which shows every page.
		this.dispPages = pageIndexes;
		refresh();
	}

	/**
	 * イベントハンドラを追加する。
	 * @param eventHandler イベントハンドラ
	 */
	public void addViewerEventHandler(DcfViewerEventHandler eventHandler) {
		viewerEventHandlerList.add(eventHandler);
	}

	/**
	 * ページ選択をイベントハンドラに通知する。
	 * @param pageIndex ページインデックス
	 */
	protected void firePageSelected(int pageIndex) {
		// Handlers are called in the order they were added, and an exception from one of them
		// stops the rest.
		for (DcfViewerEventHandler eventHandler : viewerEventHandlerList) {
			eventHandler.pageSelected(this, pageIndex);
		}
	}

	/**
	 * 大きさを計算し直して描き直す。
	 */
	protected void refresh() {
		// revalidate lets an enclosing scroll pane pick up the new preferred size, and repaint
		// covers changes that leave the size the same.
		revalidate();
		repaint();
	}

	/**
	 * 表示するページのインデックスのリスト（範囲外のものは除く）
	 */
	protected List<Integer> getPageIndexList() {
		List<Integer> pageList = new ArrayList<Integer>();
		if (pageReader == null) {
			return pageList;
		}
		int pageCount = pageReader.getPageCount();
		if (dispPages == null) {
			for (int i = 0; i < pageCount; i++) {
				pageList.add(i);
			}
		} else {
			for (int pageIndex : dispPages) {
				// Example: with 5 pages and dispPages {4, 7, -1, 2}, the list is [4, 2].
				if (pageIndex >= 0 && pageIndex < pageCount) {
					pageList.add(pageIndex);
				}
			}
		}
		return pageList;
	}

	/**
	 * 用紙の大きさ（ポイント、向きを含む）
	 */
	protected Dimension getPaperSize(DcmPage dcmPage) throws Exception {
		// A null page, or a page with no format, gets A4 portrait; fractions round up, so 595.3
		// becomes 596.
		DcmPageFormat pageFormat = (dcmPage == null) ? null : dcmPage.getPageFormat();
		if (pageFormat == null) {
			return PAPER_SIZE_DEFAULT;
		}
		return new Dimension((int) Math.ceil(pageFormat.getWidth()), (int) Math.ceil(pageFormat.getHeight()));
	}

	/**
	 * 表示するページの用紙の最大の大きさ（ポイント）
	 */
	protected Dimension getPaperSizeMax(List<Integer> pageList) {
		Dimension max = new Dimension(0, 0);
		for (int pageIndex : pageList) {
			try {
				// A page that fails to load is logged and skipped, so it does not make the cells
				// larger.
				Dimension dim = getPaperSize(pageReader.getPage(pageIndex));
				max.width = Math.max(max.width, dim.width);
				max.height = Math.max(max.height, dim.height);
			} catch (Exception ex) {
				BsLogUtil.error(ex);
			}
		}
		// When no page contributed a size, the A4 default keeps later divisions by the width from
		// dividing by zero.
		if (max.width <= 0 || max.height <= 0) {
			return PAPER_SIZE_DEFAULT;
		}
		return max;
	}

	/**
	 * 並べる基準の幅（ビューポートの中にあればその幅）
	 */
	protected int getBaseWidth() {
		Container parent = getParent();
		if (parent instanceof JViewport) {
			// Inside a scroll pane this is the visible width, not the panel's own width, which can
			// be larger.
			return parent.getWidth();
		}
		return getWidth();
	}

	/**
	 * 実際の倍率
	 */
	protected double getEffectiveScale(Dimension paperSizeMax, int columnCount) {
		// Example: a viewport 1000 wide with 2 columns gives cellWidth (1000 - 8 * 3) / 2 = 488,
		// and 595-point pages then get a scale of 488 / 595, about 0.82.
		if (fitToBase) {
			int baseWidth = getBaseWidth();
			if (baseWidth > 0) {
				int cellWidth = (baseWidth - PAPER_GAP * (columnCount + 1)) / columnCount;
				// If the viewport is not laid out yet (width 0) or is too narrow for a positive
				// cell, the set scale is used.
				if (cellWidth > 0) {
					return cellWidth / (double) paperSizeMax.width;
				}
			}
		}
		return scale;
	}

	/**
	 * 列数
	 */
	protected int getColumnCount(Dimension paperSizeMax) {
		if (fixedColumnCount > 0) {
			return fixedColumnCount;
		}
		// The automatic count uses the set scale, not the fitted one; for example, width 1300 with
		// 595-point pages at 1.0 gives (1300 - 8) / 603 = 2, and the result is at least 1.
		int cellWidth = (int) Math.ceil(paperSizeMax.width * scale);
		int baseWidth = getBaseWidth();
		return Math.max(1, (baseWidth - PAPER_GAP) / (cellWidth + PAPER_GAP));
	}

	/**
	 * 表示するページの用紙の位置（パネル座標）を計算する。
	 * @return 用紙の位置（表示するページの順）
	 */
	protected List<Rectangle> computePaperRectangles(List<Integer> pageList) {
		List<Rectangle> rectangleList = new ArrayList<Rectangle>();
		Dimension paperSizeMax = getPaperSizeMax(pageList);
		int columnCount = getColumnCount(paperSizeMax);
		double effectiveScale = getEffectiveScale(paperSizeMax, columnCount);
		// Cells come from the largest page, so the rows and columns line up even when page sizes
		// differ.
		int cellWidth = (int) Math.ceil(paperSizeMax.width * effectiveScale);
		int cellHeight = (int) Math.ceil(paperSizeMax.height * effectiveScale);

		for (int i = 0; i < pageList.size(); i++) {
			Dimension paperSize = PAPER_SIZE_DEFAULT;
			try {
				// A page that fails to load is laid out with the A4 size.
				paperSize = getPaperSize(pageReader.getPage(pageList.get(i)));
			} catch (Exception ex) {
				BsLogUtil.error(ex);
			}
			// Pages fill each row from left to right before the next row; with 3 columns, the
			// fifth shown page (i = 4) goes to column 1, row 1.
			int column = i % columnCount;
			int row = i / columnCount;
			// Example: column 1 with 488-wide cells starts at 8 + 496 = 504.
			int x = PAPER_GAP + (cellWidth + PAPER_GAP) * column;
			int y = PAPER_GAP + (cellHeight + PAPER_GAP) * row;
			rectangleList.add(new Rectangle(x, y, (int) Math.ceil(paperSize.width * effectiveScale),
					(int) Math.ceil(paperSize.height * effectiveScale)));
		}
		return rectangleList;
	}

	/**
	 * 座標にあるページのインデックスを返す。
	 * @param x X座標
	 * @param y Y座標
	 * @return ページインデックス（ページがなければ -1）
	 */
	public int getPageIndexAt(int x, int y) {
		// The layout is recomputed for each lookup, and the real page index is returned, not the
		// position in the list.
		List<Integer> pageList = getPageIndexList();
		List<Rectangle> rectangleList = computePaperRectangles(pageList);
		for (int i = 0; i < rectangleList.size(); i++) {
			if (rectangleList.get(i).contains(x, y)) {
				return pageList.get(i);
			}
		}
		return -1;
	}

	@Override
	public Dimension getPreferredSize() {
		List<Integer> pageList = getPageIndexList();
		int width = 0;
		int height = 0;
		for (Rectangle rectangle : computePaperRectangles(pageList)) {
			// The right and bottom edges include a trailing gap; an empty list gives 0 x 0.
			width = Math.max(width, rectangle.x + rectangle.width + PAPER_GAP);
			height = Math.max(height, rectangle.y + rectangle.height + PAPER_GAP);
		}
		return new Dimension(width, height);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		List<Integer> pageList = getPageIndexList();
		List<Rectangle> rectangleList = computePaperRectangles(pageList);
		for (int i = 0; i < pageList.size(); i++) {
			Rectangle rectangle = rectangleList.get(i);
			// Sheets outside the clip are skipped, and a null clip means every sheet is painted.
			if (!rectangle.intersects(g.getClipBounds() == null ? rectangle : g.getClipBounds())) {
				continue;
			}
			// A copy of the Graphics keeps this sheet's clip, translation and scale from affecting
			// the next sheet; it is disposed in finally.
			Graphics2D g2d = (Graphics2D) g.create();
			try {
				DcmPage dcmPage = pageReader.getPage(pageList.get(i));
				Dimension paperSize = getPaperSize(dcmPage);

				// 用紙
				g2d.setColor((dcmPage.paperColor != null) ? dcmPage.paperColor : Color.WHITE);
				g2d.fillRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
				g2d.setColor(Color.DARK_GRAY);
				// The frame is drawn one pixel outside the sheet so the content clip below does
				// not cover it.
				g2d.drawRect(rectangle.x - 1, rectangle.y - 1, rectangle.width + 1, rectangle.height + 1);

				// ページ
				g2d.clipRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
				g2d.translate(rectangle.x, rectangle.y);
				// Each axis is scaled separately because rounding up makes the width and height
				// ratios differ slightly.
				g2d.scale(rectangle.width / (double) paperSize.width, rectangle.height / (double) paperSize.height);
				pageRenderer.drawPage(g2d, 0, 0, dcmPage);
			} catch (Exception ex) {
				BsLogUtil.error(ex);
			} finally {
				g2d.dispose();
			}
		}
	}

	@Override
	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	@Override
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		return 16;
	}

	@Override
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		// One block step moves a full visible height or width, while a unit step moves a fixed 16
		// px.
		return (orientation == SwingConstants.VERTICAL) ? visibleRect.height : visibleRect.width;
	}

	/**
	 * 親の幅に合わせる場合はビューポートの幅に追従する。
	 */
	@Override
	public boolean getScrollableTracksViewportWidth() {
		// When true, the viewport forces the panel to its own width, so there is no horizontal
		// scrolling; the height still follows the preferred size.
		return fitToBase;
	}

	@Override
	public boolean getScrollableTracksViewportHeight() {
		return false;
	}
}
