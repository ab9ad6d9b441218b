/*
 * Converts a PowerPoint XML slide show into a DcmBook of pages holding text shapes. toBook walks
 * the slides in order and hands each to toPage, which sizes the page from the slide show's page
 * dimensions and fills one shape group through toShape. toShape keeps only text shapes, turning
 * each text run into an SpmParagraph whose font and color come from toAwtFont and getFontColor.
 * createSlideShow opens a file, but only an XMLSlideShow result can be passed on to toBook.
 */
package jp.co.talrilia.poi.ppt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.io.File;
import java.util.ArrayList;

import javax.print.attribute.standard.MediaSize;

import jp.co.talrilia.awt.AwtPrintUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.doc.DcmBook;
import jp.co.talrilia.doc.DcmConstants;
import jp.co.talrilia.doc.DcmPage;
import jp.co.talrilia.shape.SpmConstants;
import jp.co.talrilia.shape.SpmParagraph;
import jp.co.talrilia.shape.SpmShape;
import jp.co.talrilia.shape.SpmShapeGroup;
import jp.co.talrilia.shape.SpmTextShape;

import org.apache.poi.sl.draw.DrawPaint;
import org.apache.poi.sl.usermodel.ColorStyle;
import org.apache.poi.sl.usermodel.PaintStyle;
import org.apache.poi.sl.usermodel.SlideShow;
import org.apache.poi.sl.usermodel.SlideShowFactory;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFShape;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.poi.xslf.usermodel.XSLFTextParagraph;
import org.apache.poi.xslf.usermodel.XSLFTextRun;
import org.apache.poi.xslf.usermodel.XSLFTextShape;

public class PippToShape extends BsLoggableObject {
	/**
	 * Class initialisation runs once, on the first getInstance call, so every caller shares this
	 * one instance.
	 */
	private static final class SingletonHolder {
		private static final PippToShape instance = new PippToShape();
	}

	public static PippToShape getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * SlideShowFactory picks the reader from the file content, so the declared type is the generic
	 * SlideShow and callers must cast to XMLSlideShow before calling toBook.
	 */
	public SlideShow createSlideShow(File file) throws Exception {
		getLogger().info("createSlideShow:file=" + file.getPath());

		SlideShow slideShow = SlideShowFactory.create(file);
		return slideShow;
	}

	/**
	 * Pages are added in slide order, and a slide show with no slides yields an empty book.
	 */
	public DcmBook toBook(XMLSlideShow slideShow) throws Exception {
		DcmBook dcmBook = new DcmBook();

		for (XSLFSlide xslfSlide: slideShow.getSlides()) {

			DcmPage dcmPage = toPage(xslfSlide);
			dcmBook.addPage(dcmPage);
		}

		return dcmBook;
	}

	public DcmPage toPage(XSLFSlide xslfSlide) throws Exception {
		double wIn, hIn;
		{
			XMLSlideShow slideShow = xslfSlide.getSlideShow();
			// page size is given in points (1/72 inch)
			Dimension pageSize = slideShow.getPageSize();

			// The point sizes are turned into inches here because createPageByInchi builds its
			// MediaSize in inch units.
			wIn = AwtPrintUtil.ptToInch(pageSize.getWidth());
			hIn = AwtPrintUtil.ptToInch(pageSize.getHeight());
			getLogger().debug("wIn=" + wIn + " hIn=" + hIn);
		}

		DcmPage dcmPage;
		{
			dcmPage = createPageByInchi(wIn, hIn);
		}

		SpmShapeGroup shapeGroup;
		{
			// All four margins are 0, so shape anchors taken from the slide are used as they
			// stand.
			shapeGroup = DcmConstants.createShapeGroup1(dcmPage, 0, 0, 0, 0);
			dcmPage.addGroup(shapeGroup);
		}

		// toShape returns null for anything that is not a text shape, so pictures, lines and
		// groups are left out of the page.
		for (XSLFShape xslfShape: xslfSlide.getShapes()) {
			SpmShape spmShape = toShape(xslfShape);

			if (spmShape != null) {
				shapeGroup.addShape(spmShape);
			}
		}

		return dcmPage;
	}

	/**
	 * MediaSize rejects a width larger than its height, so the shorter side always goes first and
	 * the orientation records whether the sides were swapped. For example, 13.33 by 7.5 in becomes
	 * MediaSize(7.5, 13.33) with LANDSCAPE. A square page counts as portrait.
	 */
	public DcmPage createPageByInchi(double wIn, double hIn) throws Exception {
		DcmPage dcmPage;

		dcmPage = new DcmPage();

		if (wIn <= hIn) {
			// 25400 micrometres per inch, the same value as MediaSize.INCH.
			int micron = 25400;
			MediaSize mediaSize = new MediaSize((float) wIn, (float) hIn, micron);

			// portrait
			dcmPage.setPaperSize(mediaSize, PageFormat.PORTRAIT);
		} else {
			int micron = 25400;
			MediaSize mediaSize = new MediaSize((float) hIn, (float) wIn, micron);

			// landscape
			dcmPage.setPaperSize(mediaSize, PageFormat.LANDSCAPE);
		}

		return dcmPage;
	}

	public SpmShape toShape(XSLFShape xslfShape) throws Exception {
		SpmShape spmShape = null;

		getLogger().debug("xslfShape.getClass().getName()=" + xslfShape.getClass().getName());

		if (xslfShape instanceof XSLFTextShape) {
			XSLFTextShape xslfTextShape = (XSLFTextShape) xslfShape;
			getLogger().debug("xslfTextShape.getText()=" + xslfTextShape.getText());

			Rectangle2D anchor;
			{
				anchor = xslfTextShape.getAnchor();
				xslfTextShape.getShapeType();
			}

			SpmTextShape textShape;
			{
				textShape = new SpmTextShape();
				// The anchor is copied as it stands, in the slide's coordinate units.
				textShape.setRect(anchor.getX(), anchor.getY(), anchor.getWidth(), anchor.getHeight());

				{
					getLogger().debug("xslfTextShape.getLineWidth()=" + xslfTextShape.getLineWidth());
					// An outline is set only for a positive width, so shapes without a border keep
					// the SpmTextShape defaults for lineWidth and lineColor.
					if (xslfTextShape.getLineWidth() > 0) {
						textShape.lineWidth = AwtPrintUtil.ptToPx(xslfTextShape.getLineWidth());
						textShape.lineColor = xslfTextShape.getLineColor();
					}
				}
			}

			{
				textShape.elementList = new ArrayList<>();

				// Each run becomes its own element and paragraph breaks are not kept. A shape with
				// paragraphs of 3 runs and 1 run yields 4 elements in reading order.
				for (XSLFTextParagraph xslfTextParagraph: xslfTextShape.getTextParagraphs()) {
					for (XSLFTextRun xslfTextRun: xslfTextParagraph.getTextRuns()) {
						SpmParagraph spmParagraph = new SpmParagraph();
						spmParagraph.text = xslfTextRun.getRawText();

						spmParagraph.font = toAwtFont(xslfTextRun);
						spmParagraph.color = getFontColor(xslfTextRun);

						textShape.elementList.add(spmParagraph);
					}
				}
			}

			spmShape = textShape;
		}

		return spmShape;
	}

	public java.awt.Font toAwtFont(XSLFTextRun xslfTextRun) throws Exception {
		double fontSize = xslfTextRun.getFontSize();
		int fontStyle = getFontStyle(xslfTextRun);

		// The int constructor truncates the size, and deriveFont restores the fractional value, so
		// 10.5 pt stays 10.5 rather than 10.
		java.awt.Font font = new java.awt.Font(xslfTextRun.getFontFamily(), fontStyle, (int) fontSize);
		font = font.deriveFont((float) fontSize);

		return font;
	}

	public int getFontStyle(XSLFTextRun xslfTextRun) throws Exception {
		int fontStyle = java.awt.Font.PLAIN;

		// PLAIN is 0, BOLD is 1 and ITALIC is 2, so adding them gives 3 for bold italic, the same
		// as OR-ing the flags.
		if (xslfTextRun.isBold()) {
			fontStyle = fontStyle + java.awt.Font.BOLD;
		}
		if (xslfTextRun.isItalic()) {
			fontStyle = fontStyle + java.awt.Font.ITALIC;
		}

		return fontStyle;
	}

	public Color getFontColor(XSLFTextRun xslfTextRun) throws Exception {
		Color awtColor = null;

		PaintStyle paintStyle = xslfTextRun.getFontColor();

		// Only a solid paint yields a color. Other paint styles, a null style or a null color all
		// fall back to the default text color.
		if (paintStyle instanceof PaintStyle.SolidPaint) {
			PaintStyle.SolidPaint solidPaint = (PaintStyle.SolidPaint) paintStyle;
			ColorStyle colorStyle = solidPaint.getSolidColor();
			awtColor = colorStyle.getColor();
		}
		else if (paintStyle instanceof DrawPaint) {
			DrawPaint paint = (DrawPaint) paintStyle;
		}

		if (awtColor == null) {
			awtColor = SpmConstants.DEFAULT_TEXT_COLOR;
		}

		return awtColor;
	}

}
