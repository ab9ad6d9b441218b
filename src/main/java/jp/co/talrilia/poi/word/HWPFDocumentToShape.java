/*
 * Converts a legacy binary Word document into DcmPages handed to a DcmPageWriter, one page per
 * section. The public toBook loops over the sections and the protected overload builds each page:
 * A4 portrait, with a shape group inset by the section margins converted from twips. Each
 * paragraph becomes a wrapping SpmTextShape with one SpmParagraph per character run, stacked
 * downward by a running y offset measured from the first run's text height.
 */
package jp.co.talrilia.poi.word;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.util.ArrayList;

import javax.print.attribute.standard.MediaSize;

import jp.co.talrilia.awt.AwtRectangle2D;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.doc.DcmConstants;
import jp.co.talrilia.doc.DcmPage;
import jp.co.talrilia.doc.model.DcmPageWriter;
import jp.co.talrilia.shape.SpmConstants;
import jp.co.talrilia.shape.SpmParagraph;
import jp.co.talrilia.shape.SpmShapeGroup;
import jp.co.talrilia.shape.SpmTextShape;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.usermodel.CharacterRun;
import org.apache.poi.hwpf.usermodel.Paragraph;
import org.apache.poi.hwpf.usermodel.Range;
import org.apache.poi.hwpf.usermodel.Section;
import org.apache.poi.hwpf.usermodel.Table;
import org.apache.poi.hwpf.usermodel.TableRow;

class HWPFDocumentToShape extends BsLoggableObject {
	public void toBook(HWPFDocument hwpfDocument, DcmPageWriter pageWriter) throws Exception {
		hwpfDocument.getFontTable();
		Range range = hwpfDocument.getRange();

		getLogger().debug("range.numSections()=" + range.numSections());
		// Sections are converted in document order, and pages reach the writer in that order.
		for (int ii = 0; ii < range.numSections(); ii++) {
			Section section; // not null
			{
				section = range.getSection(ii);
			}

			toBook(range, section, pageWriter);
		}

	}

	protected void toBook(Range range, Section section, DcmPageWriter pageWriter) throws Exception {
		// margin
		double topMarginPx;
		double bottomMarginPx;
		double leftMarginPx;
		double rightMarginPx;
		{
			// Margins come in twips. twipToPixel turns 1440 twips (one inch) into 96 px.
			topMarginPx = PiwdUtil.getInstance().twipToPixel(section.getMarginTop());
			bottomMarginPx = PiwdUtil.getInstance().twipToPixel(section.getMarginBottom());
			leftMarginPx = PiwdUtil.getInstance().twipToPixel(section.getMarginLeft());
			rightMarginPx = PiwdUtil.getInstance().twipToPixel(section.getMarginRight());

			getLogger().debug("topMarginPx=" + topMarginPx
					+ "  bottomMarginPx=" + bottomMarginPx
					+ "  leftMarginPx=" + leftMarginPx
					+ "  rightMarginPx=" + rightMarginPx);
		}

		MediaSize mediaSize = null;

		if (mediaSize == null) {
			getLogger().warning("mediaSize=" + mediaSize);

			// fall back to A4
			mediaSize = MediaSize.ISO.A4;
		}

		// Orientation: portrait
		int orientation = PageFormat.PORTRAIT;

		// DCMページ作成
		DcmPage dcmPage;
		{
			dcmPage = new DcmPage();
			dcmPage.setPaperSize(mediaSize, orientation);
		}

		// Unlike the slide converter, this group gets the section margins, and shape coordinates
		// below start at 0.
		SpmShapeGroup shapeGroup = DcmConstants.createShapeGroup1(dcmPage, topMarginPx, bottomMarginPx, leftMarginPx, rightMarginPx);
		dcmPage.addGroup(shapeGroup);

		// x stays 0 and y grows across the paragraphs of this section only, since both are reset
		// for each section.
		double x = 0;
		double y = 0;

		// Iterate over all the paragraphs in the section
		for (int ii = 0; ii < section.numParagraphs(); ii++) {
			Paragraph paragraph = section.getParagraph(ii);
			System.out.println ("Paragraph : " + ii);

			if (paragraph.isInTable()) {
				Table table;
				try {
					table = range.getTable(paragraph);

					for (int j = 0; j < table.numRows(); j++) {
						TableRow tableRow = table.getRow(j);

						for (int k = 0; k < tableRow.numCells(); k++) {
							tableRow.getCell(k);
						}
					}
				} catch (IllegalArgumentException e) {
					// The Range isn't in the table :)
				}
			}

			SpmTextShape textShape = new SpmTextShape();
			textShape.wrapText = true;
			textShape.elementList = new ArrayList<>();

			// iterate over the runs of text in the paragraph
			for (int jj = 0; jj < paragraph.numCharacterRuns(); jj++) {
				CharacterRun characterRun = paragraph.getCharacterRun(jj);
				getLogger().debug("characterRun.:text=" + characterRun.text());

				SpmParagraph spmParagraph = new SpmParagraph();
				spmParagraph.text = characterRun.text();

				spmParagraph.font = toAwtFont(characterRun);
				spmParagraph.color = SpmConstants.DEFAULT_TEXT_COLOR;

				// Height
				AffineTransform affineTransform = new AffineTransform();
				FontRenderContext fontRenderContext = new FontRenderContext(affineTransform, false, false);
				TextLayout textLayout = new TextLayout(spmParagraph.text, spmParagraph.font, fontRenderContext);
				AwtRectangle2D rect2D = new AwtRectangle2D(0, 0, textLayout.getBounds().getWidth(),
						textLayout.getAscent() + textLayout.getDescent());

				textShape.elementList.add(spmParagraph);

				// Only the first run moves y, by its height plus 8 px, and this happens before
				// setRect. So a first paragraph whose first run is 14 px high is placed at y=22,
				// and the next such paragraph at 44.
				if (jj == 0) {
					// advance by the height of the first run
					y += rect2D.height + 8;
				}
			}

			{
				// Every paragraph box is 600 by 60 whatever its measured height. Long text relies
				// on wrapText.
				textShape.setRect(x, y, 600, 60);
			}

			shapeGroup.addShape(textShape);
		} // for

		// The page is added only after all its paragraphs, so a section always becomes exactly one
		// page however long it is.
		pageWriter.addPage(dcmPage);
	}

	public java.awt.Font toAwtFont(CharacterRun characterRun) throws Exception {
		int fontStyle = java.awt.Font.PLAIN;
		{
			if (characterRun.isBold()) {
				fontStyle += java.awt.Font.BOLD;
			}
			if (characterRun.isItalic()) {
				fontStyle += java.awt.Font.ITALIC;
			}
		}

		// HWPF reports font size in half-points, so a value of 24 becomes a 12 pt font. The family
		// is the fixed name here whatever the run specifies.
		java.awt.Font font = new java.awt.Font("ＭＳ Ｐ明朝", fontStyle, 1).deriveFont(characterRun.getFontSize() / 2f);

		return font;
	}

}
