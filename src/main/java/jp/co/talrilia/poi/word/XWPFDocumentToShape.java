/*
 * Converts a Word document into one DcmPage and passes it to a DcmPageWriter. createPage reads the
 * body's section properties to choose a MediaSize, an orientation and the margins of the page's
 * shape group. The paragraph overload of toBook then adds one SpmTextShape per body paragraph to
 * that group. toBook_2 fills each shape with one SpmParagraph per run that has text, styled
 * through toAwtFont, getFontSize, getFontStyle and getFontColor. Table cell text is only printed
 * to standard output and never reaches the page.
 */
package jp.co.talrilia.poi.word;

import java.awt.Color;
import java.awt.Font;
import java.awt.print.PageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.print.attribute.standard.MediaSize;

import jp.co.talrilia.awt.AwtColorUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.doc.DcmConstants;
import jp.co.talrilia.doc.DcmPage;
import jp.co.talrilia.doc.model.DcmPageWriter;
import jp.co.talrilia.shape.SpmParagraph;
import jp.co.talrilia.shape.SpmShapeGroup;
import jp.co.talrilia.shape.SpmTextShape;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTBody;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTDocument1;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTPageMar;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTPageSz;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTSectPr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STPageOrientation;

/**
 * OfficeDocumentからBookへの変換処理
 */
class XWPFDocumentToShape extends BsLoggableObject {

	/**
	 * ページへの変換
	 * 
	 * @param xwpfDocument            変換元のXWPFDocument
	 * @param pageWriter              転送先のDcmPageWriter
	 */
	public void toBook(XWPFDocument xwpfDocument, DcmPageWriter pageWriter) throws Exception {
		DcmPage dcmPage = createPage(xwpfDocument);
		// Group 0 is the group createPage has just added, so createPage must run before any shape
		// is placed.
		SpmShapeGroup shapeGroup = dcmPage.getGroup(0);
		
		List<XWPFTable> tableList = xwpfDocument.getTables();
		
		// Each table is walked row by row and cell by cell, but the cell text is only printed to
		// standard output; no shape is created from it.
		for (int x = 0; x < tableList.size(); x++) {
			XWPFTable xwpfTable = tableList.get(x);
			List<XWPFTableRow> rowList = xwpfTable.getRows();
			
			for (int r = 0; r < rowList.size(); r++) {
				System.out.println("Row " + (r + 1) + ":");
				
				XWPFTableRow tableRow = rowList.get(r);
				List<XWPFTableCell> tableCells = tableRow.getTableCells();
				
				for (int c = 0; c < tableCells.size(); c++) {
					System.out.print("Column " + (c + 1) + ": ");

					XWPFTableCell tableCell = tableCells.get(c);
					String tableCellVal = tableCell.getText();			
					System.out.println("tableCellVal=" + tableCellVal );
				}
			}
		}

		// Only the document-level paragraph list is converted here.
		toBook(xwpfDocument.getParagraphs(), shapeGroup);
		
		// The page is handed to the writer only after all of its text shapes have been filled.
		pageWriter.addPage(dcmPage);
	}
	
	
	public DcmPage createPage(XWPFDocument xwpfDocument) throws Exception {
		CTDocument1 doc1 = xwpfDocument.getDocument();
		CTBody body = doc1.getBody();

		
		// 用紙サイズ
		CTSectPr section = body.isSetSectPr() ? body.getSectPr() : body.addNewSectPr();
		// As with the section, a missing page-size element is created in the document, so its
		// width, height and orient read as null instead of failing.
		CTPageSz pageSize = section.isSetPgSz() ? section.getPgSz() : section.addNewPgSz();
		getLogger().debug("pageSize.getOrient()=" + pageSize.getOrient() + " getW=" + pageSize.getW() + " getH=" + pageSize.getH());

		// pt(1/72) * 20=twipであることを利用して、1/72単位で比較する
		int widthPt = pageSize.getW() == null ? 0 : Integer.parseInt(pageSize.getW().toString()) / 20;
		int heightPt = pageSize.getH() == null ? 0 : Integer.parseInt(pageSize.getH().toString()) / 20;
		getLogger().debug("widthPt=" + widthPt + " heightPt=" + heightPt);
		
		// When the orient attribute is absent or holds any other value, the page stays portrait.
		int orientation = PageFormat.PORTRAIT;
		if (pageSize.getOrient() == STPageOrientation.PORTRAIT) {
			orientation = PageFormat.PORTRAIT;
		} else if (pageSize.getOrient() == STPageOrientation.LANDSCAPE) {
			orientation = PageFormat.LANDSCAPE;
		}
		MediaSize mediaSize = null;
		// In portrait the page width is compared with each entry's widthPt, and in landscape with
		// its heightPt. The height is never compared, and because the loop does not stop early,
		// the last matching entry wins.
		for (PowdPaperSize powdPaperSize : PowdPaperSize.values()) {
			if (orientation == PageFormat.PORTRAIT) {
				if (widthPt == powdPaperSize.widthPt) {
					mediaSize = powdPaperSize.mediaSize;
				}
			} else if (orientation == PageFormat.LANDSCAPE) {
				if (widthPt == powdPaperSize.heightPt) {
					mediaSize = powdPaperSize.mediaSize;
				}
			}
		}
		// When no entry matches, the fallback is A4 in the orientation found above, and a warning
		// is logged.
		if (mediaSize == null) {
			getLogger().warning("mediaSize=" + mediaSize);
			mediaSize = MediaSize.ISO.A4;
		}
		DcmPage dcmPage = new DcmPage();
		dcmPage.setPaperSize(mediaSize, orientation);

		
		// マージン作成
		CTPageMar pageMar = section.isSetPgMar() ? section.getPgMar() : section.addNewPgMar();
		getLogger().debug("pageMar.getTop()=" + pageMar.getTop() + " pageMar.getLeft()=" + pageMar.getLeft());

		// A missing margin becomes 0. Otherwise the twip value is parsed from the attribute's
		// string form and converted with PiwdUtil.
		double topMarginPx = pageMar.getTop() == null ? 0 : PiwdUtil.getInstance().twipToPixel(Integer.parseInt(pageMar.getTop().toString()));
		double bottomMarginPx = pageMar.getBottom() == null ? 0 : PiwdUtil.getInstance().twipToPixel(Integer.parseInt(pageMar.getBottom().toString()));
		double leftMarginPx = pageMar.getLeft() == null ? 0 : PiwdUtil.getInstance().twipToPixel(Integer.parseInt(pageMar.getLeft().toString()));
		double rightMarginPx = pageMar.getRight() == null ? 0 : PiwdUtil.getInstance().twipToPixel(Integer.parseInt(pageMar.getRight().toString()));
		getLogger().debug("topMarginPx=" + topMarginPx + "  bottomMarginPx=" + bottomMarginPx + "  leftMarginPx=" + leftMarginPx + "  rightMarginPx=" + rightMarginPx);
		
		
		// Only the top and right margins are scaled to 70% before the group is created; for
		// example, 100 px becomes 70 px. The bottom and left margins pass through unchanged.
		topMarginPx = topMarginPx * 0.7;
		rightMarginPx = rightMarginPx * 0.7;

		SpmShapeGroup shapeGroup = DcmConstants.createShapeGroup1(dcmPage, topMarginPx, bottomMarginPx, leftMarginPx, rightMarginPx );
		dcmPage.addGroup(shapeGroup);
		
		return dcmPage;
	}
	
	public void toBook(List<XWPFParagraph> xwpfParagraphs, SpmShapeGroup shapeGroup) throws Exception {
		getLogger().debug("xwpfParagraphs.size()=" + xwpfParagraphs.size());

		for (int i = 0; i < xwpfParagraphs.size(); i++) {
			XWPFParagraph paragraph = xwpfParagraphs.get(i);
			getLogger().debug("paragraph=" + paragraph);
			List<XWPFRun> runs = paragraph.getRuns();
			// Each paragraph with a run list gets a shape, even if none of its runs yields text.
			if (runs != null) {
				SpmTextShape textShape = new SpmTextShape();
				// The y position uses the paragraph index i, so paragraph 3 sits at y = 60 whether
				// or not earlier shapes hold any text; every shape is a 400 by 400 box at x = 0.
				textShape.setRect(0d, i * 20, 400.0d, 400.0d);
				textShape.wrapText = true;
				textShape.elementList = new ArrayList<>();
				shapeGroup.addShape(textShape);

				toBook_2(runs, textShape);
			}
		}
	}



	public void toBook_2(List<XWPFRun> runList, SpmTextShape textShape) throws Exception {
		getLogger().debug("toBook_2:runList.size()=" + runList.size());

		for (int i = 0; i < runList.size(); i++) {
			

			XWPFRun run = runList.get(i);
			getLogger().debug("run=" + run );

			// Runs without text return null and are left out, so a shape's element list can stay
			// empty.
			SpmParagraph paragraph = toParagraph(run);
			if (paragraph != null) {
				textShape.elementList.add(paragraph);
			}
		}
	}


	/**
	 * 段落描画
	 *
	 * @param run 要素
	 */
	public SpmParagraph toParagraph(XWPFRun run) throws Exception {
		String text = run.getText(run.getTextPosition());
		// An empty result makes toBook_2 skip this run entirely.
		if (BsStringUtil.isEmpty(text)) {
			// 文字列が無い場合は何もないので処理しない
			return null;
		}

		SpmParagraph paragraph = new SpmParagraph();
		paragraph.text = text;
		getLogger().debug("paragraph.text=" + paragraph.text);
		paragraph.font = toAwtFont(run);
		paragraph.color = getFontColor(run);

		return paragraph;
	}

	
	/**
	 * 描画用のAWTのフォントで返す
	 *
	 * @return AWTのフォント
	 */
	public java.awt.Font toAwtFont(XWPFRun run) throws Exception {
		double fontSize = getFontSize(run);
		int fontStyle = getFontStyle(run);
		// The Font constructor takes an int size, so 10.5 is first truncated to 10; deriveFont
		// then restores the exact 10.5.
		java.awt.Font font = new java.awt.Font(run.getFontName(), fontStyle, (int)fontSize);
		font = font.deriveFont((float)fontSize);
		return font;
	}


	/**
	 * フォントサイズを返す
	 * 
	 * @param run
	 * @return
	 * @throws Exception
	 */
	public double getFontSize(XWPFRun run) throws Exception {
		Double fontSize = run.getFontSizeAsDouble();
		// The fallback order is: the run's own size if positive, then the document's default run
		// style, then 8.
		if (fontSize == null || fontSize <= 0) {
			// 0以下の場合はスタイル情報からデフォルト値を使用する
			fontSize = run.getDocument().getStyles().getDefaultRunStyle().getFontSizeAsDouble();
		}
		// Only null is replaced here, so a non-positive size from the default style is returned as
		// it is.
		if (fontSize == null) {
			getLogger().debug("getFontSize:fontSize=" + fontSize);
			fontSize = 8d;
		}

		return fontSize;
	}


	/**
	 * 文字のスタイルを返す
	 * 
	 * @param run
	 * @return
	 * @throws Exception
	 */
	public int getFontStyle(XWPFRun run) throws Exception {
		int fontStyle = Font.PLAIN;
		// PLAIN is 0, BOLD is 1 and ITALIC is 2, so adding gives the same result as OR; bold
		// italic yields 3.
		if (run.isBold()) {
			fontStyle += Font.BOLD;
		}
		if (run.isItalic()) {
			fontStyle += Font.ITALIC;
		}
		return fontStyle;
	}
	
	
	/**
	 * 文字色を返す
	 *
	 * @param run 要素
	 */
	public Color getFontColor(XWPFRun run) throws Exception{
		String hex = run.getColor();
		// A missing colour is turned into black's hex form, so both cases go through the same
		// hexToColor conversion.
		if (BsStringUtil.isEmpty(hex)) {
			// 文字色が設定されていない場合は黒にする
			hex = AwtColorUtil.toHex(Color.BLACK);
		}
		return AwtColorUtil.hexToColor(hex);
	}
	
	/**
	 * Walks every run of every table cell, prints the run's first text segment, and rewrites runs
	 * containing "needle" with "haystack".
	 */
	private void outputDocx(XWPFDocument doc) {
		
		// 表示テスト
		for (XWPFTable tbl : doc.getTables()) {
			for (XWPFTableRow row : tbl.getRows()) {
				for (XWPFTableCell cell : row.getTableCells()) {
					for (XWPFParagraph p : cell.getParagraphs()) {
						for (XWPFRun r : p.getRuns()) {
							String text = r.getText(0);
							
							System.out.println("TTT text=" + text);
							
							if (text.contains("needle")) {
								text = text.replace("needle", "haystack");
								r.setText(text);
							}
						}
					}
				}
			}
		}			
	}
	
	
}
