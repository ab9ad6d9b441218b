/*
 * Converts pages read through a DcmPageReader into a PDF by walking each page's shape groups and
 * sending drawing operations to a PdfProducer. createPdf opens the producer on the stream, draws
 * page after page, then copies author and creator, turns on the outline and ends the document; the
 * File overload only adds a stream it opens and closes. drawPage hands groups to drawGroup, which
 * recurses through drawSahep into the per-shape drawers with the group offsets added up along the
 * way. Every position goes through toPdfX/toPdfY, which move page coordinates by the imageable
 * origin and flip y to PDF's bottom-left origin. Outline entries come from a DcmBook's node tree,
 * with depthMap holding the latest entry per level across pages, which is why the public methods
 * are synchronized.
 */
package jp.co.talrilia.pdf;

import java.awt.Color;
import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.PathIterator;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.awt.AwtPrintUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.math.BsMath;
import jp.co.talrilia.doc.DcmBook;
import jp.co.talrilia.doc.DcmOutlineNode;
import jp.co.talrilia.doc.DcmPage;
import jp.co.talrilia.doc.DcmPageFormat;
import jp.co.talrilia.doc.model.DcmPageReader;
import jp.co.talrilia.pdf.font.PdfMincyo;
import jp.co.talrilia.pdf.font.PdfMincyoBold;
import jp.co.talrilia.pdf.object.PdfInformation;
import jp.co.talrilia.pdf.object.PdfOutlineEntry;
import jp.co.talrilia.shape.SpmArcShape;
import jp.co.talrilia.shape.SpmConstants;
import jp.co.talrilia.shape.SpmEllipseShape;
import jp.co.talrilia.shape.SpmImageShape;
import jp.co.talrilia.shape.SpmLineShape;
import jp.co.talrilia.shape.SpmRectangleShape;
import jp.co.talrilia.shape.SpmShape;
import jp.co.talrilia.shape.SpmShapeGroup;
import jp.co.talrilia.shape.SpmTextShape;
import jp.co.talrilia.shape.barcode.SpmAbstractBarcodeShape;

/**
 * Every drawing step is a protected method, so a subclass can change how one shape kind is
 * rendered and keep the page and group traversal.
 */
public class PdfBookConverter extends BsLoggableObject {

	/**
	 * コンストラクタ
	 */
	public PdfBookConverter() {
		super();
	}

	/** アウトラインの階層ごとの直近のエントリ */
	protected Map<String, PdfOutlineEntry>	depthMap					= new HashMap<String, PdfOutlineEntry>();

	/** 成果物PDF作成
	 * @param pdfInfo PdfInformation
	 * @param pageReader DcmPageReader
	 * @param os OutputStream
	 * @throws Exception 例外 */
	synchronized public void createPdf(PdfInformation pdfInfo, DcmPageReader pageReader, OutputStream os) throws Exception {
		// With no pages the method returns before a producer exists, so nothing is written to the
		// stream and the reader is not closed.
		if (pageReader.getPageCount() <= 0) {
			return;
		}
		// A fresh producer per call, and depthMap is cleared so outline parents from an earlier
		// document cannot be picked up.
		PdfProducer producer = new PdfProducer();
		depthMap.clear();

		// beginDoc opens the first page, which is why drawPage only calls newPage from the second
		// page on.
		producer.beginDoc(os);

		for (int i = 0; i < pageReader.getPageCount(); i++) {
			// Only a DcmBook exposes rootNode, so outline entries are built only for book readers;
			// other readers pass null and drawPage skips the outline step.
			if (DcmBook.class.isAssignableFrom(pageReader.getClass())) {
				DcmBook dcmBook = (DcmBook)pageReader;
				drawPage(producer, i, dcmBook.getPage(i), dcmBook.rootNode);
			} else {
				drawPage(producer, i, pageReader.getPage(i), null);
			}
		}
		// Reached only when every page drew without throwing.
		pageReader.close();
		// The creator on pdfInfo is overwritten with the fixed constant before being copied, so a
		// caller's creator value never reaches the producer.
		pdfInfo.setCreator(PdfConstants.CREATOR_NAME);
		producer.setAuthor(pdfInfo.getAuthor());
		producer.setCreator(pdfInfo.getCreator());
		// The outline is switched on just before the document is finished, after all pages have
		// added their entries.
		producer.useOutline();
		producer.endDoc();
	}

	/** 成果物PDF作成
	 * @param pdfInfo PdfInformation
	 * @param pageReader DcmPageReader
	 * @param destFile PDFFile
	 * @throws Exception 例外 */
	synchronized public void createPdf(PdfInformation pdfInfo, DcmPageReader pageReader, File destFile) throws Exception {
		// Parent directories are created first so opening the FileOutputStream does not fail on a
		// missing folder.
		BsFileUtil.makeParent(destFile);
		OutputStream os = new FileOutputStream(destFile);
		// The finally closes the file stream on success and failure alike; the catch only rethrows
		// the same exception.
		try {
			createPdf(pdfInfo, pageReader, os);
		} catch (Exception ex) {
			throw ex;
		} finally {
			os.close();
		}
	}

	/** PDFX座標への変換
	 * @param dcmPage
	 * @param tx x
	 * @return PDFX座標
	 * @throws Exception 例外 */
	protected double toPdfX(DcmPage dcmPage, double tx) throws Exception {
		DcmPageFormat pageFormat = dcmPage.getPageFormat();
		// Page format values are in 1/72 inch and are converted with inch72ToPixel before the
		// shape offset is added; if the imageable x converts to 36, tx 10 gives 46.
		return AwtPrintUtil.inch72ToPixel(pageFormat.getImageableX()) + tx;
	}

	/** PDFY座標への変換
	 * @param dcmPage
	 * @param ty y
	 * @return PDFY座標
	 * @throws Exception 例外 */
	protected double toPdfY(DcmPage dcmPage, double ty) throws Exception {
		DcmPageFormat pageFormat = dcmPage.getPageFormat();
		// PDF y grows upward from the page bottom, so the top-down distance (imageable top plus
		// ty) is subtracted from the page height; a height converting to 842, imageable y to 36
		// and ty 100 give 842 - 136 = 706.
		return AwtPrintUtil.inch72ToPixel(dcmPage.getPageFormat().getHeight()) - (AwtPrintUtil.inch72ToPixel(pageFormat.getImageableY()) + ty);
	}

	/** dcmPageを描画する
	 * @param dcmPage dcmPage 描画するPage
	 * @throws Exception 例外 */
	protected void drawPage(PdfProducer producer, int pageSeq, DcmPage dcmPage, DcmOutlineNode rootNode) throws Exception {
		if (pageSeq > 0) {
			producer.newPage();
		}
		// Size is set for every page, so pages of one document can have different formats.
		producer.setPageWidth((int)AwtPrintUtil.inch72ToPixel(dcmPage.getPageFormat().getWidth()));
		producer.setPageHeight((int)AwtPrintUtil.inch72ToPixel(dcmPage.getPageFormat().getHeight()));
		producer.setTitle("page " + (pageSeq + 1));
		// 線の太さを設定
		producer.getContents().setLineWidth(0.6);
		// Top-level groups start from a zero base; drawGroup adds the group's own x and y.
		for (int i = 0; i < dcmPage.getGroupCount(); i++) {
			SpmShapeGroup shapeGroup = dcmPage.getGroup(i);
			drawGroup(producer, dcmPage, 0, 0, shapeGroup);
		}
		if (rootNode != null) {
			PdfOutlineTree outlineRoot = producer.getOutlines();
			outlineRoot.getRoot();
			// The whole node tree is walked for every page, and only nodes whose pageSeq matches
			// this page add entries.
			outlineTrans(outlineRoot, pageSeq, rootNode, dcmPage);
		}

	}

	/**
	 * Visits the outline nodes depth-first; node positions are taken relative to the group named
	 * "ph" on the page.
	 */
	protected void outlineTrans(PdfOutlineTree outlineTree, int pageSeq, DcmOutlineNode outlineNode, DcmPage dcmPage) throws Exception {
		if (outlineNode.pageSeq == pageSeq) {
			// The parent is the most recent entry one level up; depthMap lives across pages, so
			// it can hold entries from earlier pages.
			PdfOutlineEntry paOutlineEntry = depthMap.get(Integer.toString(outlineNode.getLevel() - 1));
			// A level with no earlier entry attaches to the tree root; a level-1 node looks up key
			// "0", which is empty unless a level-0 node was added.
			if (paOutlineEntry == null) {
				paOutlineEntry = outlineTree.getRoot();
			}
			// Node coordinates are offsets from the "ph" group, converted to PDF space and then
			// truncated to int for the entry.
			double pdfX = toPdfX(dcmPage, dcmPage.getGroup("ph").getX() + outlineNode.x);
			double pdfY = toPdfY(dcmPage, dcmPage.getGroup("ph").getY() + outlineNode.y);
			PdfOutlineEntry outlineEntry = outlineTree.addEntry(paOutlineEntry, outlineNode.getUserObject().toString(), (int)pdfX, (int)pdfY, outlineNode.isOpen);
			// Stored as the latest entry for its level so later, deeper nodes attach under it; a
			// later node at the same level replaces it.
			depthMap.put(Integer.toString(outlineNode.getLevel()), outlineEntry);
		}
		// Children are visited even when this node belongs to another page, because descendants
		// may still fall on the current page.
		for (int i = 0; i < outlineNode.getChildCount(); i++) {
			DcmOutlineNode childNode = (DcmOutlineNode)outlineNode.getChildAt(i);
			outlineTrans(outlineTree, pageSeq, childNode, dcmPage);
		}
	}

	/** SpmShapeを描画
	 * @param producer PdfProducer */
	protected void drawSahep(PdfProducer producer, DcmPage dcmPage, double bx, double by, SpmShape shape) throws Exception {
		// Shapes are dispatched by runtime type with isAssignableFrom, so subclasses match their
		// parent's branch; groups recurse with the accumulated offset.
		if (SpmShapeGroup.class.isAssignableFrom(shape.getClass())) {
			SpmShapeGroup nestedGroup = (SpmShapeGroup)shape;
			drawGroup(producer, dcmPage, bx, by, nestedGroup);
		}
		else if (SpmRectangleShape.class.isAssignableFrom(shape.getClass())) {
			SpmRectangleShape rectangleShape = (SpmRectangleShape)shape;
			// Text and image shapes are tested inside the rectangle branch because they are
			// rectangle subtypes; a rectangle of neither kind draws nothing here.
			if (SpmTextShape.class.isAssignableFrom(shape.getClass())) {
				SpmTextShape textShape = (SpmTextShape)shape;
				drawTextShape(producer, dcmPage, bx, by, textShape);
			} else if (SpmImageShape.class.isAssignableFrom(shape.getClass())) {
				SpmImageShape imageShape = (SpmImageShape)shape;
				drawImage(producer, dcmPage, bx, by, imageShape);
			}
		}
		//Line
		else if (SpmLineShape.class.isAssignableFrom(shape.getClass())) {
			SpmLineShape lineShape = (SpmLineShape)shape;
			drawLine(producer, dcmPage, bx, by, lineShape);
			drawLineByEx(producer, dcmPage, bx, by, lineShape.getLine().x1, lineShape.getLine().y1, lineShape.getLine().x2, lineShape.getLine().y2,
					lineShape.lineWidth, lineShape.lineType, lineShape.lineColor);
		}
		//Ellipse
		else if (SpmEllipseShape.class.isAssignableFrom(shape.getClass())) {
			SpmEllipseShape ellipseShape = (SpmEllipseShape)shape;
			drawEllipse(producer, dcmPage, bx, by, ellipseShape);
		}
		if (SpmArcShape.class.isAssignableFrom(shape.getClass())) {
			SpmArcShape arcShape = (SpmArcShape)shape;
		}
		// This test stands outside the else-if chain, so a barcode shape that also matched an
		// earlier branch is drawn by both.
		if (SpmAbstractBarcodeShape.class.isAssignableFrom(shape.getClass())) {
			SpmAbstractBarcodeShape barcodeShape = (SpmAbstractBarcodeShape)shape;
			drawBarcodeShape(producer, dcmPage, bx, by, barcodeShape);
		}
	}

	/** SpmShapeGroupを描画
	 * @param dcmPage
	 * @param shapeGroup */
	protected void drawGroup(PdfProducer producer, DcmPage dcmPage, double bx, double by, SpmShapeGroup shapeGroup) throws Exception {
		for (int i = 0; i < shapeGroup.getShapeCount(); i++) {
			SpmShape shape = shapeGroup.getShape(i);
			// Children get the group's position added to the base: an outer group at (10,20)
			// holding a group at (5,5) gives the inner shapes a base of (15,25).
			drawSahep(producer, dcmPage, bx + shapeGroup.getX(), by + shapeGroup.getY(), shape);
		}
	}

	/** SpmTextShapeを描画
	 * @param producer PdfProducer
	 * @param dcmPage */
	protected void drawTextShape(PdfProducer producer, DcmPage dcmPage, double bx, double by, SpmTextShape textShape) throws Exception {
		String text = SpmConstants.getText(textShape);
		// Empty text only skips the glyphs; the border, fill and hatching below still run.
		if (!BsStringUtil.isEmpty(text)) {
			Color color = Color.black;

			//テキスト表示の色設定
			producer.getContents().setRgbFillColor(color.getRed(), color.getGreen(), color.getBlue());
			producer.getContents().setRgbStrokeColor(color.getRed(), color.getGreen(), color.getBlue());

			// 2: 縦書き
			if (textShape.textOrientation == SpmConstants.TEXT_ORIENTATION_TB) {
				// PDFフォント名
				String pdfFont = getPdfFontClassName(textShape);
				// Font設定
				Font font = SpmConstants.getFont(textShape);
				// Metrics of the default layout are used as a fixed cell: ascent plus descent is
				// the cell height and the advance is the column width.
				TextLayout textLayout = SpmConstants.createDefaultTextLayout(font, null);

				double ascent = textLayout.getAscent();
				double descent = textLayout.getDescent();
				double advance = textLayout.getAdvance();

				// テキスト全体高さ
				double strHeight = (ascent + descent) * text.length();

				// 平行レイアウト
				double tX = 0.0;
				double tY = 0.0;

				// 0: 中央, 4: 右
				if (textShape.horizontalAlign == 0) {
					// 0 centres the column, 4 puts it against the right edge with a 4-unit margin,
					// any other value uses a 4-unit left margin.
					tX = textShape.getX() + (textShape.getRectangle().width - advance) / 2.0;
				} else if (textShape.horizontalAlign == 4) {
					tX = textShape.getX() + textShape.getRectangle().width - advance - 4.0;
				} else {
					tX = textShape.getX() + 4;
				}

				// 0: 中央, 3: 下
				if (textShape.verticalAlign == 0) {
					// Centring example: rectangle height 100 and column height 60 give tY = y +
					// 20; 3 puts the column against the bottom, any other value starts 1 below the
					// top.
					tY = textShape.getY() + (textShape.getRectangle().height - strHeight) / 2.0;
				} else if (textShape.verticalAlign == 3) {
					tY = textShape.getY() + textShape.getRectangle().height - strHeight;
				} else {
					tY = textShape.getY() + 1;
				}

				double pdfX = 0.0;
				double pdfY = 0.0;
				for (int i = 0; i< text.length(); i++) {
					// A character whose cell bottom would pass the rectangle height stops the
					// loop; with height 50 and cell 12, bottoms 12, 24, 36, 48 are drawn and the
					// fifth (60) ends it.
					if ((ascent + descent) * (i+1) > textShape.getRectangle().height) {
						break;
					}
					pdfX = toPdfX(dcmPage, bx + tX);
					// The baseline sits at the bottom of cell i, that is i+1 cell heights below
					// tY.
					pdfY = toPdfY(dcmPage, by + tY + (ascent + descent) * (i+1));
					producer.getContents().textOut(pdfX, pdfY ,text.substring(i, i+1), pdfFont, font.getSize());
				}
			} else {
				// Every other orientation goes through wrapped horizontal drawing.
				drawMultiFontText(producer, dcmPage, bx, by, textShape);
			}
		}
		// When not filled, the border is a stroked rectangle drawn with the configured line
		// attributes.
		if (!textShape.isFill) {
			// An unfilled shape gets a border only with a positive width and a colour.
			if (textShape.lineWidth > 0 && textShape.lineColor != null) {
				double pdfX = toPdfX(dcmPage, bx + textShape.getX());
				// PDF rectangles start at their lower-left corner, so the y passed is the shape's
				// bottom edge.
				double pdfY = toPdfY(dcmPage, by + textShape.getY() + textShape.getRectangle().height);
				setLineAttribute(producer, textShape.lineWidth, textShape.lineType, textShape.lineColor);
				producer.getContents().drawRect(pdfX, pdfY, textShape.getRectangle().width, textShape.getRectangle().height);
			}
		} else if (textShape.lineColor != null) {
			double pdfX = toPdfX(dcmPage, bx + textShape.getX());
			double pdfY = toPdfY(dcmPage, by + textShape.getY() + textShape.getRectangle().height);
			setLineAttribute(producer, textShape.lineWidth, textShape.lineType, textShape.lineColor);
			producer.getContents().setRgbFillColor(textShape.lineColor.getRed(), textShape.lineColor.getGreen(), textShape.lineColor.getBlue());
			producer.getContents().fillRect(pdfX, pdfY, textShape.getRectangle().width, textShape.getRectangle().height);
		}
		// Hatching lays a grid of square dots of side hatchingDot, spaced hatchingConcentration
		// apart, over the shape rectangle.
		if (textShape.hatchingDot > 0) {
			// 網線処理します。
			double rowHeight =  textShape.getRectangle().height;

			double tmpX = 0.0;
			double tmpY = rowHeight;
			double hsX = tmpX;
			double hsY = tmpY- rowHeight;
			double hsW = textShape.getRectangle().width;
			double hsH = rowHeight;

			// 網線の設定
			// 横方向の点の数
			double rx = (hsW / (textShape.hatchingConcentration)) + 1;
			// 縦方向の点の数
			double ry = (hsH / (textShape.hatchingConcentration)) + 1;

			// 前景色(黒)
			Color hatchColor = Color.BLACK	;

			if (textShape.hatchingColor != null) {
				hatchColor = textShape.hatchingColor;
			}

			producer.getContents().setRgbFillColor(hatchColor.getRed(), hatchColor.getGreen(), hatchColor.getBlue());

			for (int i = 0; i < rx; i++) {
				double px = hsX + i * textShape.hatchingConcentration;
				for (int j = 0; j < ry; j++) {
					// A dot is drawn only where isEven gives the same answer for column and row,
					// so the dots alternate between neighbouring grid positions.
					if (BsMath.isEven(i) == BsMath.isEven(j)) {
						double py = hsY + j * textShape.hatchingConcentration;

						double pdfX = toPdfX(dcmPage, bx + textShape.getX() + px);
						double pdfY = toPdfY(dcmPage, by + textShape.getY() + py);
						producer.getContents().fillRect(pdfX, pdfY ,textShape.hatchingDot ,textShape.hatchingDot);
					}
				}
			}
		}

	}

	/** 多段フォント描画表示
	 * @param producer PdfProducer
	 * @param dcmPage
	 * @param bx x
	 * @param by y
	 * @param textShape SpmTextShape
	 * @throws Exception 例外 */
	protected void drawMultiFontText(PdfProducer producer, DcmPage dcmPage, double bx, double by, SpmTextShape textShape) throws Exception {
		// Wrapping uses width - 2 as the line width, so a width of 2 or less, or a non-positive
		// height, leaves nothing to draw.
		if (textShape.getRectangle().width - 2 <= 0) {
			return;
		}
		if (textShape.getRectangle().height <= 0) {
			return;
		}
		List<String> strList = new ArrayList<String>();
		String text = SpmConstants.getText(textShape);
		// The text is split into paragraphs at line separators, and each paragraph is wrapped on
		// its own.
		BsStringUtil.lineSeparete(text, strList);

		String pdfFont = getPdfFontClassName(textShape);
		FontRenderContext fontRenderContext = new FontRenderContext(new AffineTransform(), false, false);
		Font font = SpmConstants.getFont(textShape);
		TextLayout textLayout = SpmConstants.createDefaultTextLayout(font, null);
		AttributedString attributedString = null;
		LineBreakMeasurer lineBreakMeasurer = null;

		double ascent =  textLayout.getAscent();
		double descent =  textLayout.getDescent();

		// 描画位置
		double pX = 0;
		double pY = 0;
		// x座標
		double x1 = 0;
		// y座標
		double y1 = 0;

		// 平行レイアウト
		// 垂直方向-- 垂直寄せ (0: 中央, 3: 下)
		if (textShape.verticalAlign == 0) {
			// Centring counts paragraphs, not wrapped rows: 3 paragraphs with ascent 9, descent 3
			// in height 60 give pY = y + 12.
			pY = textShape.getY() + (textShape.getRectangle().height - strList.size() * (ascent + descent)) / 2.0;
		} else if (textShape.verticalAlign == 3) {
			pY = textShape.getY() + (textShape.getRectangle().height - strList.size() * (ascent + descent));
		} else {
			// デフォルトは上
			pY = textShape.getY() + 1;
		}
		for (int i = 0; i < strList.size(); i++) {
			String str = strList.get(i);
			int rowCount = 0;
			int len = str.length();
			if (len > 0) {
				attributedString = new AttributedString(str);
				attributedString.addAttribute(TextAttribute.FONT, font, 0, len);
				fontRenderContext = new FontRenderContext(new AffineTransform(), false, false);
				// The measurer breaks the paragraph into layouts no wider than width - 2.
				lineBreakMeasurer = new LineBreakMeasurer(attributedString.getIterator(), fontRenderContext);
				lineBreakMeasurer.setPosition(0);
				while (lineBreakMeasurer.getPosition() < len) {
					// 行数
					rowCount ++;
					// rowCount restarts with each paragraph, so this limit ends only the current
					// paragraph's wrapping; later paragraphs are still drawn.
					if ((ascent + descent) * rowCount > textShape.getRectangle().height + 1) {
						break;
					}
					// The start position is taken before nextLayout so that pos up to the new
					// position is exactly the text of this layout.
					int pos = lineBreakMeasurer.getPosition();
					textLayout = lineBreakMeasurer.nextLayout((float)textShape.getRectangle().width - 2);

					// 水平方向-- 水平寄せ (0: 中央, 4: 右)
					// 座標変換
					if (textShape.horizontalAlign == 0) {
						// Centring and right alignment use the visual bounds of the wrapped line,
						// not its advance.
						pX = textShape.getX() + (textShape.getRectangle().width - textLayout.getBounds().getWidth()) / 2.0;
					} else if (textShape.horizontalAlign == 4) {
						pX = textShape.getX() + (textShape.getRectangle().width - textLayout.getBounds().getWidth() - 4.0);
					} else {
						// デフォルトは左寄せ
						pX = textShape.getX() + 4;
					}

					// 行進
					pY = pY + ascent;

					x1 = toPdfX(dcmPage,bx + pX);
					y1 = toPdfY(dcmPage, by + pY);

					// The size sent to the PDF is scaled down from the AWT font size by a fixed
					// factor.
					producer.getContents().textOut(x1, y1, str.substring(pos, lineBreakMeasurer.getPosition()), pdfFont, font.getSize() * 0.941);

					// 行進
					pY = pY + descent;
				}
			} else {
				// 行数
				rowCount ++;
				// An empty paragraph still advances one blank row.
				pY = pY + ascent + descent;
			}
		}
	}

	/** SpmEllipseShapeを描画
	 * @param producer PdfProducer
	 * @param dcmPage
	 * @param bx
	 * @param by
	 * @param ellipseShape
	 * @throws Exception 例外 */
	protected void drawEllipse(PdfProducer producer, DcmPage dcmPage, double bx, double by, SpmEllipseShape ellipseShape) throws Exception {
		Ellipse2D.Double ellipse = ellipseShape.getEllipse();

		Color color = java.awt.Color.black;
		// Saving here and restoring at the end keeps the fill colour set for the ellipse from
		// affecting later shapes.
		producer.getContents().saveGraphicsState();
		producer.getContents().setRgbFillColor(color.getRed(), color.getGreen(), color.getBlue());
		PathIterator pathIterator =  ellipse.getPathIterator(new AffineTransform());

		int cnt = 0;
		// セグメントの座標
		double[] dvArray = new double[6];
		while (!pathIterator.isDone()) {
			// next() is called after currentSegment, so the initial SEG_MOVETO starts the path.
			cnt++;
			// セグメントの座標を取得
			int res = pathIterator.currentSegment(dvArray);
			// Stopping at SEG_CLOSE leaves closing the path to closeAndStrokePath.
			if (res == PathIterator.SEG_CLOSE) {
				break;
			}
			// All three coordinate pairs are converted in place, including for the opening move,
			// where only the first pair is used.
			conv(producer, dcmPage, bx, by, dvArray);
			// 最初の座標に移動
			if (cnt == 1) {
				// The first segment starts the path; later ones are cubic segments whose six
				// converted values go to curveTo.
				producer.getContents().moveTo(dvArray[0], dvArray[1]);
			} else {
				// 曲線を描く
				producer.getContents().curveTo(dvArray);
			}
			pathIterator.next();
		}
		producer.getContents().closeAndStrokePath();
		producer.getContents().restoreGraphicsState();

	}
	/** ページ座標からPDF座標へ変換
	 * @param dvArray 座標セット */
	protected void conv(PdfProducer producer, DcmPage dcmPage, double bx, double by, double[] dvArray) throws Exception {
		// 0-1
		dvArray[0] = toPdfX(dcmPage, bx + dvArray[0]);
		// Each x,y pair is offset by the base and mapped to PDF space, overwriting the iterator's
		// values so the caller reads PDF coordinates.
		dvArray[1] = toPdfY(dcmPage, by + dvArray[1]);
		// 2-3
		dvArray[2] = toPdfX(dcmPage, bx + dvArray[2]);
		dvArray[3] = toPdfY(dcmPage, by + dvArray[3]);
		// 4-5
		dvArray[4] = toPdfX(dcmPage, bx + dvArray[4]);
		dvArray[5] = toPdfY(dcmPage, by + dvArray[5]);
	}

	/** 線の属性をセットする。
	 * @param producer PdfProducer
	 * @param lineWidth 線の太さ
	 * @param lineType 線種
	 * @param lineColor 線の色 */
	protected void setLineAttribute(PdfProducer producer, double lineWidth, String lineType, Color lineColor) throws Exception {
		// 線の太さを設定
		producer.getContents().setLineWidth(lineWidth);
		// dotted01 gives a 3-on, 3-off dash; any other type, null included, resets to a solid line
		// so an earlier dotted setting does not carry over.
		if (SpmConstants.LineType.dotted01.equals(lineType)) {
			producer.getContents().setDash(3, 3, 0);
		} else {
			producer.getContents().setDash(0, 0, 0);
		}
		// A null colour leaves the previous stroke colour in effect.
		if (lineColor != null) {
			// 線の色を設定
			producer.getContents().setRgbStrokeColor(lineColor.getRed(), lineColor.getGreen(), lineColor.getBlue());
		}
	}

	/** PDF線を描画
	 * @param producer PdfProducer
	 * @param pdfX1
	 * @param pdfY1
	 * @param pdfX2
	 * @param pdfY2
	 * @param lineWidth
	 * @param lineType
	 * @param lineColor
	 * @throws Exception 例外 */
	protected void drawLine(PdfProducer producer, double pdfX1, double pdfY1, double pdfX2, double pdfY2, double lineWidth, String lineType, Color lineColor) throws Exception {
		// A non-positive width draws nothing, and a null colour falls back to black.
		if (lineWidth <= 0) {
			return;
		}
		if (lineColor == null) {
			lineColor = Color.black;
		}
		setLineAttribute(producer, lineWidth, lineType, lineColor);
		producer.getContents().drawLine(pdfX1, pdfY1, pdfX2, pdfY2, lineWidth);
	}

	/** ページ座標でPDFの線を描画
	 * @param producer PdfProducer
	 * @param dcmPage
	 * @param exX1
	 * @param exY1
	 * @param exX2
	 * @param exY2
	 * @param lineWidth
	 * @param lineType
	 * @param lineColor
	 * @throws Exception 例外 */
	protected void drawLineByEx(PdfProducer producer, DcmPage dcmPage, double bx, double by, double exX1, double exY1, double exX2, double exY2, double lineWidth, String lineType, Color lineColor)
			throws Exception {
		// x座標
		double pdfX1 = toPdfX(dcmPage, bx + exX1);
		// y座標
		double pdfY1 = toPdfY(dcmPage, by + exY1);
		// x座標
		double pdfX2 = toPdfX(dcmPage, bx + exX2);
		// y座標
		double pdfY2 = toPdfY(dcmPage, by + exY2);
		// Both endpoints were offset by the base and converted before this call, so drawLine works
		// purely in PDF coordinates.
		drawLine(producer, pdfX1, pdfY1, pdfX2, pdfY2, lineWidth, lineType, lineColor);
	}

	/** SpmLineShapeを描画
	 * @param producer PdfProducer */
	protected void drawLine(PdfProducer producer, DcmPage dcmPage, double bx, double by, SpmLineShape lineShape) throws Exception {
		// The line's page coordinates go through drawLineByEx, which adds the base offset and
		// converts them.
		drawLineByEx(producer, dcmPage, bx, by, lineShape.getLine().x1, lineShape.getLine().y1, lineShape.getLine().x2, lineShape.getLine().y2,
				lineShape.lineWidth, lineShape.lineType, lineShape.lineColor);
	}

	/** テキストの対応のPDFフォント名を取得
	 * @param textShape SpmTextShape
	 * @return フォント名
	 * @throws Exception 例外 */
	protected String getPdfFontClassName(SpmTextShape textShape) throws Exception {
		// Bold fonts map to the PdfMincyoBold class name and everything else, including a null
		// font, to PdfMincyo; the name is what textOut receives as the font.
		String pdfFontName = null;
		// テキストシェーブの設定から「AWT.Font」を取得
		Font font = SpmConstants.getFont(textShape);
		if (font != null) {
			if ( (font.getStyle() & Font.BOLD) != 0) {
				pdfFontName = PdfMincyoBold.class.getName();
			}
			font.getStyle();
		}
		if (BsStringUtil.isEmpty(pdfFontName)) {
			pdfFontName = PdfMincyo.class.getName();
		}
		return pdfFontName;
	}

	/** SpmImageShapeを描画
	 * @param producer PdfProducer
	 * @param dcmPage
	 * @param bx
	 * @param by
	 * @param imageShape
	 * @throws Exception 例外 */
	protected void drawImage(PdfProducer producer, DcmPage dcmPage, double bx, double by, SpmImageShape imageShape) throws Exception {
		producer.getContents().drawImage();
	}

	/** SpmAbstractBarcodeShapeを描画
	 * @param producer PdfProducer
	 * @param dcmPage
	 * @param bx
	 * @param by
	 * @param barcodeShape
	 * @throws Exception 例外 */
	protected void drawBarcodeShape(PdfProducer producer, DcmPage dcmPage, double bx, double by, SpmAbstractBarcodeShape barcodeShape) throws Exception {
	}

}
