/*
 * Toolbar above the document viewer, with a page-number combo, previous and next buttons, a zoom
 * combo, an optional print button, a PDF export button and a close button. User actions become
 * calls on DcfViewerPanel (pageSelected, setScale) and on DcfDocumentViewer (closeTransaction,
 * createPdf, printOut). The viewer panel calls setPageReader and setCurrentPageIndex to keep the
 * combo and button states in step. currentPageIndex is the shared state. It is always updated
 * before the combo selection changes, so the item event that the combo echoes back matches it and
 * is ignored.
 */
package jp.co.talrilia.swing.docviewer;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import jp.co.talrilia.awt.AwtImageHelper;
import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.doc.model.DcmPageReader;
import jp.co.talrilia.swing.SwgButton;
import jp.co.talrilia.swing.SwgComboBox;
import jp.co.talrilia.swing.SwgControlPanel;
import jp.co.talrilia.swing.SwgLabel;

/**
 * <pre>
 * コントロールパネル
 * </pre>
 *
 */
public class DcfViewerControlPanel extends SwgControlPanel implements
		ItemListener {

	protected SwgButton createPdfButton;

	protected SwgButton closeButton;

	protected SwgButton previousButton;

	protected SwgButton nextButton;

	protected SwgComboBox pageNoCombo;

	protected SwgComboBox scaleComboBox;// 倍率

	protected SwgLabel statusLabel;

	protected SwgButton printButton;

	/**
	 * Zero-based index of the page shown in the main pane; the combo shows it plus one.
	 */
	protected int currentPageIndex;

	protected DcfDocumentViewer viewer;

	protected DcfViewerPanel viewerPanel;

	protected DcmPageReader pageReader;

	/**
	 * Builds the widgets and adds them in the order shown. Buttons register the inherited
	 * actionListener and combos register this panel as ItemListener, so events reach
	 * actionPerformed2 and itemStateChanged.
	 */
	public DcfViewerControlPanel(DcfDocumentViewer viewer,
			DcfViewerPanel viewerPanel) throws Exception {

		super();
		this.viewer = viewer;
		this.viewerPanel = viewerPanel;

		this.createPdfButton = new SwgButton("PDF 出力",
			new ImageIcon(AwtImageHelper.getImageAsIcon("export_64x64.png")));
		this.closeButton = new SwgButton(BsWords.getInstance().close);
		this.previousButton = new SwgButton(new ImageIcon(
			AwtImageHelper.getImageAsIcon("navigate_left_64x64.png")));
		this.nextButton = new SwgButton(new ImageIcon(
			AwtImageHelper.getImageAsIcon("navigate_right_64x64.png")));
		this.pageNoCombo = new SwgComboBox();
		this.scaleComboBox = new SwgComboBox();
		this.statusLabel = new SwgLabel();
		this.printButton = new SwgButton(BsWords.getInstance().print);

		this.add(new JLabel(BsWords.getInstance().page));
		this.pageNoCombo.setMaximumRowCount(32);
		// The page combo is editable, so the user can type a page number; itemStateChanged parses
		// whatever text arrives.
		this.pageNoCombo.setEditable(true);
		this.add(this.pageNoCombo);
		this.pageNoCombo.addItemListener(this);

		this.previousButton.addActionListener(this.actionListener);
		this.add(this.previousButton);

		this.nextButton.addActionListener(this.actionListener);
		this.add(this.nextButton);

		// Entries below 100 carry a leading space so the number always fills the first three
		// characters, which itemStateChanged cuts out.
		this.scaleComboBox.addItem("400 %");
		this.scaleComboBox.addItem("250 %");
		this.scaleComboBox.addItem("200 %");
		this.scaleComboBox.addItem("150 %");
		this.scaleComboBox.addItem("125 %");
		this.scaleComboBox.addItem("100 %");
		this.scaleComboBox.addItem(" 75 %");
		this.scaleComboBox.addItem(" 50 %");
		this.scaleComboBox.addItem(" 25 %");
		// Index 5 is "100 %", matching the main pane's initial scale of 1.0. It is selected before
		// the listener is added, so this initial choice does not trigger setScale.
		this.scaleComboBox.setSelectedIndex(5);
		this.scaleComboBox.addItemListener(this);
		this.add(this.scaleComboBox);

		// The print button is always created but only added and wired when the viewer allows
		// printing.
		if (viewer.printButtonEnabled) {
			this.printButton.addActionListener(this.actionListener);
			this.add(this.printButton);
		}

		this.createPdfButton.addActionListener(this.actionListener);
		this.add(this.createPdfButton);

		this.closeButton.addActionListener(this.actionListener);
		this.add(this.closeButton);
	}

	/**
	 * Enables the page combo and the print button only when the viewer's page reader has at least
	 * one page.
	 */
	protected void checkOption() throws Exception {

		if (this.viewer.getPageReader().getPageCount() > 0) {
			this.pageNoCombo.setEnabled(true);
			this.printButton.setEnabled(true);
		} else {
			this.pageNoCombo.setEnabled(false);
			this.printButton.setEnabled(false);
		}
	}

	public DcmPageReader getPageReader() {

		return this.pageReader;
	}

	/**
	 * Resets the panel for a new document. The combo is refilled with the labels "1" to the page
	 * count, and the navigation buttons are set for page 0.
	 */
	public void setPageReader(DcmPageReader pageReader) throws Exception {

		this.pageReader = pageReader;
		// Reset before the combo is refilled. Adding the first item selects "1", and the item
		// event that follows then parses to index 0, equals this value, and does not call
		// pageSelected.
		this.currentPageIndex = 0;

		if (this.pageNoCombo.getItemCount() > 0) {
			this.pageNoCombo.removeAllItems();
		}
		for (int i = 0; i < pageReader.getPageCount(); i++) {
			this.pageNoCombo.addItem(Integer.toString(i + 1));
		}

		// The first page has no predecessor. Next is enabled only when at least two pages exist,
		// and a single-page or empty document also disables the combo.
		this.previousButton.setEnabled(false);

		if (pageReader.getPageCount() > 1) {
			this.pageNoCombo.setEnabled(true);
			this.nextButton.setEnabled(true);
		} else {
			this.pageNoCombo.setEnabled(false);
			this.nextButton.setEnabled(false);
		}
	}

	/**
	 * Runs the parent's handling first, then dispatches on the source button.
	 */
	@Override
	protected void actionPerformed2(ActionEvent ev) throws Exception {

		super.actionPerformed2(ev);

		if (ev.getSource() == this.closeButton) {

			this.viewer.closeTransaction();

		} else if (ev.getSource() == this.previousButton) {

			// Steps from the first page the main pane currently displays, e.g. displayed page 3
			// gives index 2. The buttons are disabled at the ends, so the result stays in range.
			int pageIndex = this.viewerPanel.paperPane2.getDispPages()[0] - 1;
			this.viewerPanel.pageSelected(this, pageIndex);

		} else if (ev.getSource() == this.nextButton) {

			int pageIndex = this.viewerPanel.paperPane2.getDispPages()[0] + 1;
			this.viewerPanel.pageSelected(this, pageIndex);

		} else if (ev.getSource() == this.createPdfButton) {

			this.viewer.createPdf();

		} else if (ev.getSource() == this.printButton) {

			// Prints through the viewer, passing -1 as its argument.
			this.viewer.printOut(-1);
		}
	}

	/**
	 * Handles selection changes from both combos. Exceptions are logged rather than thrown,
	 * because ItemListener cannot declare them.
	 */
	@Override
	public void itemStateChanged(ItemEvent ev) {

		// A combo change fires a DESELECTED event for the old item and a SELECTED event for the
		// new one; only the latter is acted on.
		if (ev.getStateChange() != ItemEvent.SELECTED) {
			return;
		}

		if (ev.getSource() == this.pageNoCombo) {

			if (ev.getStateChange() == ItemEvent.SELECTED) {

				try {

					String str = (String) this.pageNoCombo.getSelectedItem();
					// Converts the one-based label to an index: "3" gives 2. Text that does not
					// parse throws, and the exception is logged below.
					int pageIndex = BsNumberUtil.parseInteger(str) - 1;

					// Skips the echo produced when setCurrentPageIndex sets the combo itself.
					if (pageIndex != this.currentPageIndex) {
						this.viewerPanel.pageSelected(this, pageIndex);
					}

				} catch (Exception ex) {
					BsLogUtil.error(ex);
				}
			}

		} else if (ev.getSource() == this.scaleComboBox) {

			try {

				String str = (String) this.scaleComboBox.getSelectedItem();
				// Takes the numeric part of the label: "400 %" gives "400" and " 75 %" gives "
				// 75".
				str = str.substring(0, 3);
				float percent = BsNumberUtil.parseFloat(str);
				// Converts the percentage to a factor, so 250 gives 2.5; only the main pane is
				// rescaled.
				this.viewerPanel.setScale(percent / 100);

			} catch (Exception ex) {
				BsLogUtil.error(ex);
			}
		}
	}

	public int getCurrentPageIndex() {

		return this.currentPageIndex;
	}

	/**
	 * Syncs the combo and buttons to a page chosen elsewhere. It does nothing if the index is
	 * unchanged.
	 */
	public void setCurrentPageIndex(int pageIndex) throws Exception {

		if (pageIndex == this.currentPageIndex) {
			return;
		}

		// Must precede setSelectedItem. The item event that selection raises then sees an equal
		// index, and pageSelected is not called again.
		this.currentPageIndex = pageIndex;
		this.pageNoCombo.setSelectedItem(Integer.toString(pageIndex + 1));

		if (pageIndex > 0) {
			this.previousButton.setEnabled(true);
		} else {
			this.previousButton.setEnabled(false);
		}

		// With 5 pages, index 4 fails 4 < 4 and disables next, while index 0 disables previous.
		if (pageIndex < this.pageReader.getPageCount() - 1) {
			this.nextButton.setEnabled(true);
		} else {
			this.nextButton.setEnabled(false);
		}
	}
}
