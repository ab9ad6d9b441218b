/*
 * Converts an HSSF (.xls) workbook's cell rich text, cell borders and drawing shapes into the Spm
 * shape model, filling in the HSSF-specific steps of the general PiexWorkbookToBook converter. The
 * constructor creates one PiexWorkbookUtilHSSF and registers it both here and with the base class,
 * so colour lookups and row/column positions go through that one object. Rich text is split into
 * one paragraph per formatting run. Each border side becomes a line shape at z 10. Drawing
 * children that are pictures become image shapes and ovals become arc shapes; anything else is
 * only logged.
 */
package jp.co.talrilia.poi.excel;

import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.awt.AwtImageUtil;
import jp.co.talrilia.awt.AwtRectangle2D;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.shape.SpmArcShape;
import jp.co.talrilia.shape.SpmConstants;
import jp.co.talrilia.shape.SpmElement;
import jp.co.talrilia.shape.SpmImageShape;
import jp.co.talrilia.shape.SpmLineShape;
import jp.co.talrilia.shape.SpmParagraph;
import jp.co.talrilia.shape.SpmShape;
import jp.co.talrilia.shape.SpmShapeGroup;

import org.apache.poi.hssf.usermodel.HSSFAnchor;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFPatriarch;
import org.apache.poi.hssf.usermodel.HSSFPicture;
import org.apache.poi.hssf.usermodel.HSSFPictureData;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFShape;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFSimpleShape;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.RichTextString;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * Workbook→SpmWorkbookへの変換クラス(POI-HSSF版)。
 * 
 */
public class PiexWorkbookToBookHSSF extends PiexWorkbookToBook {

	/**
	 * The same object is also handed to the base class as its workbook util, so the two share
	 * state such as the logger.
	 */
	private PiexWorkbookUtilHSSF hssfWorkbookUtil;

	/**
	 * ワークブックユーティリティを取得します。
	 * 
	 * @return ワークブックユーティリティ
	 */
	public PiexWorkbookUtilHSSF getHSSFWorkbookUtil() {
		return this.hssfWorkbookUtil;
	}

	/**
	 * ワークブックユーティリティを設定します。
	 * 
	 * @param workbookUtil a hssf workbook util
	 */
	public void setHSSFWorkbookUtil(PiexWorkbookUtilHSSF workbookUtil) {
		this.hssfWorkbookUtil = workbookUtil;
		// The util takes this converter's logger; a null argument fails here with a
		// NullPointerException.
		workbookUtil.setLogger(getLogger());
	}

	/**
	 * デフォルトのコンストラクタ。
	 */
	public PiexWorkbookToBookHSSF() {
		// This must run first so that getHSSFWorkbookUtil() is non-null when it is passed to the
		// base class on the next line.
		setHSSFWorkbookUtil(new PiexWorkbookUtilHSSF());
		setWorkbookUtil(getHSSFWorkbookUtil());
	}

	/**
	 * POIのセルからパラグラフリストを解析します。
	 * 
	 * @param ssCell POIのセル
	 * @param richTextString リッチテキスト
	 * @return パラグラフリスト。リッチテキストが未設定の場合、nullを返す。
	 * @throws Exception エラーが発生した場合
	 */
	@Override
	protected List<SpmElement> parseRichText(Cell ssCell,
			RichTextString richTextString) throws Exception {

		// A string with no formatting runs yields null rather than a one-paragraph list, so the
		// caller falls back to its own plain-text handling.
		if (richTextString.numFormattingRuns() <= 0) {
			return null;
		}

		// Both casts assume HSSF objects; a cell or string from another POI model would throw
		// ClassCastException.
		HSSFCell hssfCell = (HSSFCell) ssCell;
		HSSFRichTextString hssfRichTextString = (HSSFRichTextString) richTextString;
		return parseRichText(hssfCell, hssfRichTextString);
	}

	/**
	 * 指定したセルよりパラグラフリストを取得します。
	 * 
	 * @param hssfCell HSSFセル
	 * @param hssfRichTextString リッチテキスト
	 * @return パラグラフリスト
	 * @throws Exception エラーが発生した場合
	 */
	protected List<SpmElement> parseRichText(HSSFCell hssfCell,
			HSSFRichTextString hssfRichTextString) throws Exception {

		HSSFWorkbook hssfWorkbook = hssfCell.getRow().getSheet().getWorkbook();
		HSSFCellStyle hssfCellStyle = hssfCell.getCellStyle();

		List<SpmElement> paragraphList = new ArrayList<SpmElement>();

		// The cell style's font styles any text before the first formatting run, so the first
		// paragraph is built from it.
		HSSFFont hssfFont = hssfWorkbook.getFontAt(
				hssfCellStyle.getFontIndexAsInt());
		SpmParagraph paragraph = createParagraph(hssfFont, hssfWorkbook);

		int indexStart = 0;

		// Each run index marks where that run's font starts. Text up to that index is closed off
		// with the previous font, and a new paragraph opens with the run's font. For "abcdef" with
		// runs at 2 (font A) and 4 (font B) this gives "ab" (cell font), "cd" (A) and "ef" (B). A
		// run starting at 0 leaves an empty first paragraph.
		for (int i = 0; i < hssfRichTextString.numFormattingRuns(); ++i) {
			int indexEnd = hssfRichTextString.getIndexOfFormattingRun(i);
			String subString = hssfRichTextString.getString()
					.substring(indexStart, indexEnd);
			paragraph.text = subString;
			paragraphList.add(paragraph);

			short fontIndex = hssfRichTextString.getFontOfFormattingRun(i);
			hssfFont = hssfWorkbook.getFontAt(fontIndex);
			paragraph = createParagraph(hssfFont, hssfWorkbook);

			indexStart = indexEnd;
		}

		// The text after the last run start goes to the paragraph carrying the last run's font, so
		// the list always has one more entry than there are runs.
		String subString = hssfRichTextString.getString()
				.substring(indexStart);
		paragraph.text = subString;
		paragraphList.add(paragraph);

		return paragraphList;
	}

	/**
	 * パラグラフを作成する。
	 * 
	 * @param hssfFont HSSFフォント
	 * @param hssfWorkbook Workbook
	 * @return パラグラフ
	 * @throws Exception エラーが発生した場合
	 */
	protected SpmParagraph createParagraph(HSSFFont hssfFont,
			HSSFWorkbook hssfWorkbook) throws Exception {

		SpmParagraph paragraph = new SpmParagraph();

		// Colour, underline type and underline weight all derive from this one font. The underline
		// weight comes from the converted font, and the underline colour copies the text colour.
		paragraph.font = convFont(hssfFont);
		HSSFColor hsfColor = hssfFont.getHSSFColor(hssfWorkbook);
		paragraph.color = getHSSFWorkbookUtil().toAwtColor(hsfColor);

		SpmConstants.UnderLineType underLineType = convUnderLineType(
				hssfFont.getUnderline());
		paragraph.underLineType = underLineType.id;
		paragraph.underLineWeight = calcUnderLineWeight(paragraph.font);
		paragraph.underLineColor = paragraph.color;

		return paragraph;
	}

	/**
	 * POIのセルをEVDAシェイプへ変換します。
	 * 
	 * @param ssCell POIのセル
	 * @param shapeGroup シェイプグループ
	 * @param xPx シェイプのX座標(pixel)
	 * @param yPx シェイプのY座標(pixel)
	 * @param cellHeightPx セルの高さ(pixel)
	 * @param cellWidthPx セルの幅(pixel)
	 * @param ssCellStyle セルに対して割り当てられたスタイル
	 * @param ssRowCellStyle 行に対して割り当てられたスタイル
	 * @throws Exception エラーが発生した場合
	 * @see jp.co.talrilia.poi.excel.PiexWorkbookToBook#convBorder
	 */
	@Override
	protected void convBorder(Cell ssCell, SpmShapeGroup shapeGroup,
			/* @ pixel */double xPx, /* @ pixel */double yPx,
			/* @ pixel */double cellHeightPx, /* @ pixel */double cellWidthPx,
			CellStyle ssCellStyle, CellStyle ssRowCellStyle) throws Exception {
		// The casts tie this override to HSSF cells and styles; other models throw
		// ClassCastException.
		HSSFCell cell = (HSSFCell) ssCell;
		HSSFCellStyle cellStyle = (HSSFCellStyle) ssCellStyle;
		HSSFCellStyle rowCellStyle = (HSSFCellStyle) ssRowCellStyle;

		List<SpmShape> shapeList = createBorderShapeList(cell, xPx, yPx,
				cellHeightPx, cellWidthPx, cellStyle, rowCellStyle);
		for (int i = 0; i < shapeList.size(); ++i) {
			SpmShape shape = shapeList.get(i);
			// Every border line gets the fixed z value 10 before it joins the group; shapes are
			// added in list order.
			shape.setZ(10);
			shapeGroup.addShape(shape);
		}
	}

	/**
	 * セルの罫線対応のシェイプリストを生成します。
	 * 
	 * @param ssCell POIのセル
	 * @param xPx シェイプのX座標(pixel)
	 * @param yPx シェイプのY座標(pixel)
	 * @param cellHeightPx セルの高さ(pixel)
	 * @param cellWidthPx セルの幅(pixel)
	 * @param cellStyle セルのスタイル
	 * @param rowCellStyle 行のセルのスタイル
	 * @return シェイプリスト
	 * @throws Exception エラーが発生した場合
	 */
	protected List<SpmShape> createBorderShapeList(HSSFCell ssCell,
			/* @ pixel */double xPx, /* @ pixel */double yPx,
			/* @ pixel */double cellHeightPx, /* @ pixel */double cellWidthPx,
			HSSFCellStyle cellStyle, HSSFCellStyle rowCellStyle)
					throws Exception {
		HSSFRow row = ssCell.getRow();
		HSSFWorkbook workbook = row.getSheet().getWorkbook();

		// Up to four lines are produced, in the order top, left, right, bottom. If every side is
		// BorderStyle.NONE, the list is empty.
		List<SpmShape> shapeList = new ArrayList<SpmShape>();

		// Top and left take both their presence and their line type from cellStyle, as well as
		// their colour.
		if (cellStyle.getBorderTop() != BorderStyle.NONE) {
			// With x=10, y=20, width=64 and height=18, the top edge runs from (10,20) to (74,20).
			SpmLineShape lineShape = new SpmLineShape(
					null,
					xPx, yPx,
					xPx + cellWidthPx, yPx);
			convLineType(lineShape, cellStyle.getBorderTop());
			lineShape.lineColor = getHSSFWorkbookUtil()
					.toAwtColor(workbook, cellStyle.getTopBorderColor());
			shapeList.add(lineShape);
		}
		if (cellStyle.getBorderLeft() != BorderStyle.NONE) {
			SpmLineShape lineShape = new SpmLineShape(
					null,
					xPx, yPx,
					xPx, yPx + cellHeightPx);
			convLineType(lineShape, cellStyle.getBorderLeft());
			lineShape.lineColor = getHSSFWorkbookUtil()
					.toAwtColor(workbook, cellStyle.getLeftBorderColor());
			shapeList.add(lineShape);
		}
		// Right and bottom take their presence and line type from rowCellStyle, but their colours
		// are read from cellStyle.
		if (rowCellStyle.getBorderRight() != BorderStyle.NONE) {
			// The right edge sits at x + width; with the numbers above it runs from (74,20) to
			// (74,38).
			SpmLineShape lineShape = new SpmLineShape(
					null,
					xPx + cellWidthPx, yPx,
					xPx + cellWidthPx, yPx + cellHeightPx);
			convLineType(lineShape, rowCellStyle.getBorderRight());
			lineShape.lineColor = getHSSFWorkbookUtil()
					.toAwtColor(workbook, cellStyle.getRightBorderColor());
			shapeList.add(lineShape);
		}
		if (rowCellStyle.getBorderBottom() != BorderStyle.NONE) {
			SpmLineShape lineShape = new SpmLineShape(
					null,
					xPx, yPx + cellHeightPx,
					xPx + cellWidthPx, yPx + cellHeightPx);
			convLineType(lineShape, rowCellStyle.getBorderBottom());
			lineShape.lineColor = getHSSFWorkbookUtil()
					.toAwtColor(workbook, cellStyle.getBottomBorderColor());
			shapeList.add(lineShape);
		}

		return shapeList;
	}

	/**
	 * ワークシート内の作図要素をシェイプへ変換します。
	 * 
	 * @param ssSheet POIのワークシート
	 * @param shapeGroup シェイプグループ
	 * @throws Exception エラーが発生した場合
	 */
	@Override
	protected void convDrawing(Sheet ssSheet,
			SpmShapeGroup shapeGroup) throws Exception {

		// A null drawing means there is nothing to convert, so the sheet contributes no drawing
		// shapes.
		Drawing<?> drawing = ssSheet.createDrawingPatriarch();
		if (drawing == null) {
			return;
		}

		if (drawing instanceof HSSFPatriarch) {
			HSSFPatriarch hssfPatriarch = (HSSFPatriarch) drawing;
			convPatriarch((HSSFSheet) ssSheet, hssfPatriarch, shapeGroup);
		} else {
			// Non-HSSF drawings are skipped with only a warning; no shapes are added.
			getLogger().warning("convDrawing:Not supported. class="
					+ drawing.getClass().getName());
		}
	}

	/**
	 * ワークシート内の作図要素(HSSF用)をシェイプへ変換します。
	 * 
	 * @param hssfSheet ワークシート(HSSF用)
	 * @param hssfPatriarch 要素コレクション(HSSF用)
	 * @param shapeGroup シェイプグループ
	 * @throws Exception エラーが発生した場合
	 */
	@SuppressWarnings("unchecked")
	protected void convPatriarch(HSSFSheet hssfSheet,
			HSSFPatriarch hssfPatriarch,
			SpmShapeGroup shapeGroup) throws Exception {

		// Only the patriarch's direct children are visited. A child that is not an HSSFSimpleShape
		// is logged and its contents are not converted.
		List<HSSFShape> hssfShapeList = hssfPatriarch.getChildren();

		for (int i = 0; i < hssfShapeList.size(); ++i) {
			HSSFShape hssfShape = hssfShapeList.get(i);
			if (hssfShape instanceof HSSFSimpleShape) {
				HSSFSimpleShape hssfSimpleShape = (HSSFSimpleShape) hssfShape;
				convHSSFSimpleShape(hssfSheet, hssfSimpleShape, shapeGroup);
			} else {
				getLogger().warning(
						"convPatriarch:Not supported. class="
								+ hssfShape.getClass().getName());
			}
		}
	}

	/**
	 * SimpleShapeをよりEVDAのシェイプに変換します。
	 * 
	 * @param hssfSheet ワークシート(HSSF用)
	 * @param hssfSimpleShape HSSF独自のシェイプ
	 * @param shapeGroup シェイプグループ
	 * @throws Exception エラーが発生した場合
	 */
	protected void convHSSFSimpleShape(HSSFSheet hssfSheet,
			HSSFSimpleShape hssfSimpleShape,
			SpmShapeGroup shapeGroup) throws Exception {
		// Pictures are handled first and return early; a picture whose type has no file extension
		// produces no shape.
		if (hssfSimpleShape instanceof HSSFPicture) {
			HSSFPicture hssfPicture = (HSSFPicture) hssfSimpleShape;
			SpmImageShape imageShape = toImageShape(hssfPicture);
			if (imageShape != null) {
				shapeGroup.addShape(imageShape);
			}
			return;
		}

		HSSFAnchor hssfAnchor = hssfSimpleShape.getAnchor();
		// sw and sh receive the left and top pixel position, which is the margin plus the offset
		// of col1/row1. sx and sy receive the pixel width and height of the covered cell region.
		// Without a client anchor all four stay 0. The dx/dy offsets are not applied here, so the
		// shape covers whole cells.
		double sx = 0, sy = 0, sw = 0, sh = 0;

		if (hssfAnchor instanceof HSSFClientAnchor) {
			HSSFClientAnchor hssfClientAnchor = (HSSFClientAnchor) hssfAnchor;
			sw = xMarginPx + widthWbpToPixel(
					getHSSFWorkbookUtil().calcXPoint(hssfSheet,
							hssfClientAnchor.getCol1()));
			sh = yMarginPx + heightWbpToPixel(
					getHSSFWorkbookUtil().calcYPoint(hssfSheet,
							hssfClientAnchor.getRow1()));

			// The rectangle's width and height, from the top-left of (row1, col1) to (row2, col2),
			// become the shape's size.
			Rectangle2D.Double rectangle = calcRegion(hssfSheet,
					hssfClientAnchor.getRow1(), hssfClientAnchor.getCol1(),
					hssfClientAnchor.getRow2(), hssfClientAnchor.getCol2(),
					true);
			sx = widthWbpToPixel(rectangle.getWidth());
			sy = heightWbpToPixel(rectangle.getHeight());
		}

		switch (hssfSimpleShape.getShapeType())
		{
		// Line objects are accepted but produce no shape.
		case HSSFSimpleShape.OBJECT_TYPE_LINE:
			break;
		case HSSFSimpleShape.OBJECT_TYPE_OVAL:
			SpmArcShape arcShape = new SpmArcShape();
			arcShape.setX(sw);
			arcShape.setY(sh);
			arcShape.getArc().width = sx;
			arcShape.getArc().height = sy;
			// A 360-degree extent starting at 180 draws the full ellipse inside the anchored cell
			// region.
			arcShape.getArc().start = 180;
			arcShape.getArc().extent = 360;
			arcShape.getArc().setArcType(Arc2D.OPEN);
			arcShape.lineWidth = convLineWidth(hssfSimpleShape
					.getLineWidth());
			arcShape.lineType = convLineStyle(hssfSimpleShape
					.getLineStyle());
			shapeGroup.addShape(arcShape);
			break;
		default:
			// Any other shape type is logged with its numeric type and dropped.
			getLogger().warning("Not supported. shapeType="
					+ hssfSimpleShape.getShapeType());
			break;
		}
	}

	/**
	 * 画像情報から画像シェイプ生成
	 * 
	 * @param hssfPicture HSSF用ピクチャ
	 * @return The image shape
	 * @throws Exception The exception
	 */
	protected SpmImageShape toImageShape(HSSFPicture hssfPicture)
			throws Exception {

		HSSFPictureData pictureData = hssfPicture.getPictureData();
		// The picture type is mapped to an image file extension, which tells AwtImageUtil how to
		// decode the raw bytes.
		String fileExtention = toFileExtention(pictureData.getPictureType());

		// An empty extension means the picture type is unsupported; returning null makes
		// convHSSFSimpleShape add nothing.
		if (BsStringUtil.isEmpty(fileExtention)) {
			return null;
		}

		BufferedImage bufferedImage = AwtImageUtil.toImage(
				pictureData.getData(), fileExtention);

		SpmImageShape imageShape = new SpmImageShape();
		imageShape.setImage(bufferedImage);

		// The picture's anchor sets the frame, and the image is stretched to fill it.
		HSSFClientAnchor hssfClientAnchor = (HSSFClientAnchor) hssfPicture.getAnchor();
		Rectangle2D.Double rectangle = toRectangle(hssfPicture.getSheet(),
				hssfClientAnchor);
		imageShape.setRectangle(new AwtRectangle2D(rectangle));
		// Fit-to-region stretches the image to the anchor frame computed above rather than keeping
		// its own pixel size.
		imageShape.setFitToRegion(true);

		return imageShape;
	}

	/**
	 * アンカーサイズ(XlsPt)から枠(Pixel)に変換します。
	 * 
	 * @param ssSheet POIのワークシート
	 * @param ssClientAnchor
	 *            アンカーサイズ
	 * @return 枠(Pixel)
	 * @throws Exception エラーが発生した場合
	 */
	@Override
	protected Rectangle2D.Double toRectangle(Sheet ssSheet,
			ClientAnchor ssClientAnchor) throws Exception {

		// The casts restrict this override to HSSF sheets and anchors; anything else throws
		// ClassCastException.
		return toRectangle((HSSFSheet) ssSheet, (HSSFClientAnchor) ssClientAnchor);
	}

	/**
	 * アンカーサイズ(XlsPt)から枠(Pixel)に変換します。
	 * 
	 * @param hssfSheet ワークシート(HSSF用)
	 * @param hssfClientAnchor アンカーサイズ
	 * @return 枠(Pixel)
	 * @throws Exception エラーが発生した場合
	 */
	protected Rectangle2D.Double toRectangle(HSSFSheet hssfSheet,
			HSSFClientAnchor hssfClientAnchor) throws Exception {

		// The region's origin is the top-left of the anchor's start cell (row1, col1). Only its x
		// and y are used here; its size is ignored.
		Rectangle2D.Double regionRectanglePt = calcRegion(hssfSheet,
				hssfClientAnchor.getRow1(), hssfClientAnchor.getCol1(),
				hssfClientAnchor.getRow2(), hssfClientAnchor.getCol2(), true);

		Point2D.Double point1 = new Point2D.Double();
		point1.x = widthWbpToPixel(regionRectanglePt.x);
		point1.y = heightWbpToPixel(regionRectanglePt.y);
		// Anchor offsets are divided by ratio before being added. A dx1 of 150 moves the left edge
		// 15 pixels into the start cell.
		point1.x += hssfClientAnchor.getDx1() / ratio;
		point1.y += hssfClientAnchor.getDy1() / ratio;

		Point2D.Double point2 = new Point2D.Double();
		// The end offsets are added to the top-left corner of the end cell.
		point2.x = widthWbpToPixel(getHSSFWorkbookUtil().calcXPoint(hssfSheet, hssfClientAnchor.getCol2()));
		point2.y = heightWbpToPixel(getHSSFWorkbookUtil().calcYPoint(hssfSheet, hssfClientAnchor.getRow2()));
		point2.x += hssfClientAnchor.getDx2() / ratio;
		point2.y += hssfClientAnchor.getDy2() / ratio;

		Rectangle2D.Double rectangle = new Rectangle2D.Double();
		rectangle.x = point1.x;
		rectangle.y = point1.y;
		// Width and height are the distance between the two computed corners. With point1.x = 40 +
		// 15 = 55 and point2.x = 120 + 300/10 = 150, the width is 95.
		rectangle.width = point2.x - point1.x;
		rectangle.height = point2.y - point1.y;

		return rectangle;
	}

	/**
	 * 比率。
	 */
	public static final double ratio = 10.0;
}
