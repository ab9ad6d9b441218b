/*
 * Main viewer area, with the control panel on top, a status strip at the bottom and, in the
 * centre, a split pane holding a thumbnail column (paperPane1) and the main page view
 * (paperPane2). setPageReader passes one page reader to the control panel and both paper panes.
 * Page changes from the control panel or the thumbnails arrive at pageSelected, which updates the
 * control panel first and then the main pane. Zoom changes reach setScale and affect only the main
 * pane.
 */
package jp.co.talrilia.swing.docviewer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JDesktopPane;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.ScrollPaneConstants;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.doc.model.DcmPageReader;
import jp.co.talrilia.swing.SwgPanel;
import jp.co.talrilia.swing.SwgScrollPane;
import jp.co.talrilia.swing.SwgStatusPanel;
import jp.co.talrilia.swing.SwgTabbedPane;

/**
 * <pre>
 * ドキュメント（任意の帳票）ビューアパネル
 * </pre>
 *
 */
public class DcfViewerPanel extends SwgPanel implements DcfViewerEventHandler {

	/**
	 * JDesktopPane has no layout manager, so the split pane inside it is sized by hand in the
	 * resize listener set up in the constructor.
	 */
	protected JDesktopPane desktopPane = new JDesktopPane();

	protected JSplitPane splitPane = new JSplitPane();

	protected JPanel southPanel = new JPanel();

	protected SwgTabbedPane westTabbedPane = new SwgTabbedPane();

	protected SwgStatusPanel statusPanel = new SwgStatusPanel();

	protected DcfViewerControlPanel controlPanel;

	/**
	 * The thumbnail column scrolls only vertically.
	 */
	protected SwgScrollPane scrollPane1 = new SwgScrollPane(
			ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

	protected DcfPaperPanel paperPane1;

	protected SwgScrollPane scrollPane2 = new SwgScrollPane();

	protected DcfPaperPanel paperPane2;

	protected boolean pageNoComboEventEnabled;

	protected DcfDocumentViewer viewer;

	protected DcmPageReader pageReader;

	/**
	 * Initial scales applied to the two paper panes in the constructor.
	 */
	public float thumbnailScale = 0.2f;

	public float mainScale = 1.0f;

	public DcfViewerPanel(DcfDocumentViewer viewer) throws Exception {

		this.viewer = viewer;

		// Whenever the desktop pane is resized, the split pane is stretched to the same size and
		// revalidated, so it always fills the centre area.
		this.desktopPane.addComponentListener(new ComponentListener() {

			@Override
			public void componentResized(ComponentEvent ev) {

				DcfViewerPanel.this.splitPane
						.setSize(DcfViewerPanel.this.desktopPane.getSize());
				DcfViewerPanel.this.splitPane.validate();
			}

			@Override
			public void componentMoved(ComponentEvent ev) {
			}

			@Override
			public void componentShown(ComponentEvent ev) {
			}

			@Override
			public void componentHidden(ComponentEvent ev) {
			}
		});

		// ＳＯＵＴＨ
		this.southPanel.setLayout(new BorderLayout());
		// Fixes the status strip at 20 pixels high; BorderLayout gives it the full width.
		this.southPanel.setPreferredSize(new Dimension(0, 20));
		this.southPanel.add(this.statusPanel, BorderLayout.CENTER);

		// ＰＡＮＥＬ
		this.setLayout(new BorderLayout());
		// The control panel keeps a reference to this panel and calls pageSelected and setScale on
		// it.
		this.controlPanel = new DcfViewerControlPanel(viewer, this);
		this.add(this.controlPanel, BorderLayout.NORTH);
		this.add(this.southPanel, BorderLayout.SOUTH);

		// The thumbnail pane shows one column fitted to its base and drawn at thumbnailScale. It
		// registers this panel as its event handler, so a thumbnail choice arrives at
		// pageSelected.
		this.paperPane1 = new DcfPaperPanel();
		this.paperPane1.setFixedColumnCount(1);
		this.paperPane1.setFitToBase(true);

		this.paperPane1.setScale(this.thumbnailScale);
		this.paperPane1.addViewerEventHandler(this);
		this.paperPane1.setName("サムネイル");
		this.scrollPane1.getViewport().add(this.paperPane1);

		this.westTabbedPane.addTab("ページ", this.scrollPane1);

		// A thin 2-pixel divider, with the thumbnail side starting 140 pixels wide.
		this.splitPane.setDividerSize(2);
		this.splitPane.setDividerLocation(140);
		this.splitPane.add(this.westTabbedPane, "left");

		// メインペインの作成
		this.paperPane2 = new DcfPaperPanel();
		// The main pane does not register this panel as its handler, so only the thumbnails and
		// the control panel drive page changes.
		this.paperPane2.setFixedColumnCount(-1);
		this.paperPane2.setFitToBase(false);

		this.paperPane2.setScale(this.mainScale);
		this.paperPane2.setName("メイン");
		this.scrollPane2.getViewport().add(this.paperPane2);

		this.splitPane.add(this.scrollPane2, "right");

		this.desktopPane.add(this.splitPane, JLayeredPane.PALETTE_LAYER);
		this.add(this.desktopPane, BorderLayout.CENTER);
	}

	/**
	 * Delegates to the control panel, which enables or disables its widgets by page count.
	 */
	protected void checkOption() throws Exception {

		this.controlPanel.checkOption();
	}

	public DcmPageReader getPageReader() {

		return this.pageReader;
	}

	/**
	 * The control panel is updated first, which resets its current index to 0, then both panes get
	 * the same reader.
	 */
	public void setPageReader(DcmPageReader pageReader) throws Exception {

		this.pageReader = pageReader;
		this.controlPanel.setPageReader(pageReader);
		this.paperPane1.setPageReader(pageReader);
		this.paperPane2.setPageReader(pageReader);

		// The main pane is set to display page 0 only when there is at least one page; an empty
		// document leaves its display unset.
		if (pageReader.getPageCount() > 0) {
			this.paperPane2.setDispPages(0);
		}
	}

	/**
	 * Shared entry point for page changes from the thumbnails and the control panel. An unchanged
	 * index returns at once.
	 */
	@Override
	public void pageSelected(Object src, int pageIndex) {

		if (pageIndex == this.controlPanel.getCurrentPageIndex()) {
			return;
		}

		try {
			// The control panel's index and combo are updated before the main pane changes. Its
			// equality check then stops the combo's echo event from re-entering here.
			this.controlPanel.setCurrentPageIndex(pageIndex);
			this.paperPane2.setDispPages(pageIndex);
			this.paperPane2.repaint();

		} catch (Exception ex) {
			// Errors are logged instead of thrown, since the interface method cannot declare them.
			BsLogUtil.error(ex);
		}
	}

	/**
	 * Only the main pane is rescaled; the thumbnails keep their own scale, and mainScale is not
	 * changed.
	 */
	protected void setScale(float scale) throws Exception {

		this.paperPane2.setScale(scale);
		this.paperPane2.repaint();
	}
}
