/*
 * Converts the visible content of an XSSF (.xlsx) sheet into SPM shapes and paragraphs by
 * overriding hooks of the base converter: rich-text cell strings, cell borders, pictures and
 * ellipse shapes. The constructor creates one PiexWorkbookUtilXSSF and registers it both as this
 * class's helper and as the base class's workbook helper, so font, color and position lookups here
 * and in the base use the same instance. Each override receives generic POI types, casts them to
 * XSSF types and delegates to an XSSF-typed overload. Drawings of either XSSFDrawing or
 * SXSSFDrawing kind are walked shape by shape into convXSSFShape, which sends pictures to
 * toImageShape and simple shapes to convHSSFSimpleShape. Positions come from client anchors
 * through calcRegion and the helper's calcXPoint/calcYPoint in workbook points, and are then
 * converted to pixels.
 */
package jp.co.talrilia.poi.excel;

import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;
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

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.RichTextString;
import org.apache.poi.ss.usermodel.ShapeTypes;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.util.Units;
import org.apache.poi.xssf.streaming.SXSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFAnchor;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFClientAnchor;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFPicture;
import org.apache.poi.xssf.usermodel.XSSFPictureData;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import org.apache.poi.xssf.usermodel.XSSFShape;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFSimpleShape;
import org.openxmlformats.schemas.drawingml.x2006.main.CTShapeProperties;

/**
 * XSSF版WorkbookからWorkbookへの変換
 * 
 * 
 */
public class PiexWorkbookToBookXSSF extends PiexWorkbookToBook {
	
	// ----------------------------------------------------------------------------------------------------
	// properties
	
	/** {@link #getXSSFWorkbookUtil()} */
	private PiexWorkbookUtilXSSF xssfWorkbookUtil;
	
	/**
	 * {@link #xssfWorkbookUtil}を取得します。
	 * @return {@link #xssfWorkbookUtil}
	 */
	public PiexWorkbookUtilXSSF getXSSFWorkbookUtil() {
		return xssfWorkbookUtil;
	}
	
	/**
	 * {@link #xssfWorkbookUtil}を設定します。
	 * @param xssfWorkbookUtil {@link #xssfWorkbookUtil}
	 */
	public void setXSSFWorkbookUtil(PiexWorkbookUtilXSSF xssfWorkbookUtil) {
		this.xssfWorkbookUtil = xssfWorkbookUtil;
		
		// The helper is given this converter's current logger, so both report through the same
		// logger.
		xssfWorkbookUtil.setLogger(getLogger());
	}
	
	// ----------------------------------------------------------------------------------------------------
	// constructors
	
	public PiexWorkbookToBookXSSF() {
		// The XSSF helper must be stored before setWorkbookUtil runs, because the next line reads
		// it back through getXSSFWorkbookUtil(); in the other order the base class would receive
		// null.
		setXSSFWorkbookUtil(new PiexWorkbookUtilXSSF());
		
		setWorkbookUtil(getXSSFWorkbookUtil());
	}
	
	// ----------------------------------------------------------------------------------------------------
	// methods
	
	/*
	 * (非 Javadoc)
	 * @see jp.co.talrilia.poi.excel.PiexWorkbookToBook#parseRichText(org.apache.poi.ss.usermodel.Cell, org.apache.poi.ss.usermodel.RichTextString)
	 */
	@SuppressWarnings("cast")
	@Override
	protected List<SpmElement> parseRichText(Cell ssCell, RichTextString richTextString) throws Exception {
		// A string without formatting runs yields null rather than an empty list, and the casts
		// below are then never reached.
		if (richTextString.numFormattingRuns() <= 0) {
			return null;
		}
		
		// Both casts assume the cell and string come from an XSSF workbook; any other kind throws
		// ClassCastException here.
		XSSFCell xssfCell = (XSSFCell)ssCell;
		XSSFRichTextString xssfRichTextString = (XSSFRichTextString)richTextString;
		
		return parseRichText(xssfCell, xssfRichTextString);
	}
	
	/**
	 * リッチテキストをSPM図形のリストに変換します。
	 * <p>
	 * フォントの設定が違う部分ごとにテキストを分け、SpmParagraphを作成します。<br>
	 * </p>
	 * 
	 * @param xssfCell Cell
	 * @param xssfRichTextString RichTextString
	 * @return SPM図形のリスト
	 * @throws Exception 例外
	 */
	protected List<SpmElement> parseRichText(XSSFCell xssfCell, XSSFRichTextString xssfRichTextString) throws Exception {
		xssfCell.getRow().getSheet().getWorkbook();
		
		List<SpmElement> paragraphList = new ArrayList<>();
		SpmParagraph paragraph = null;
		
		int indexStart = 0;
		// Each run opens a new paragraph, and the text from the previous boundary up to this run's
		// start index goes into the paragraph made in the previous pass. Example for "abcdef" with
		// runs starting at 0 and 3: pass 0 has indexStart = indexEnd = 0, so no text is set and P0
		// is created; pass 1 gives "abc" to P0 and creates P1; after the loop P1 receives "def".
		for (int i=0; i<xssfRichTextString.numFormattingRuns(); i++) {
			int indexEnd = xssfRichTextString.getIndexOfFormattingRun(i);
			
			// テキストの取得
			if (indexStart != indexEnd) {
				String subString = xssfRichTextString.getString().substring(indexStart, indexEnd);
				paragraph.text = subString;
			}
			
			XSSFFont xssfFont = xssfRichTextString.getFontOfFormattingRun(i);
			
			// A run with no font of its own falls back to the font of the cell's style.
			if (xssfFont == null) {
				xssfFont = getXSSFWorkbookUtil().getFont(xssfCell);
			}
			
			paragraph = createParagraph(xssfFont);
			paragraphList.add(paragraph);
			
			indexStart = indexEnd;
		}
		
		// The remainder from the last run's start index to the end of the string belongs to the
		// last paragraph created in the loop.
		String subString = xssfRichTextString.getString().substring(indexStart);
		paragraph.text = subString;
		
		return paragraphList;
	}
	
	/**
	 * XSSFフォントからSpmParagraphを作成します。
	 * 
	 * @param xssfFont XSSFフォント
	 * @return SpmParagraph
	 * @throws Exception 例外
	 */
	protected SpmParagraph createParagraph(XSSFFont xssfFont) throws Exception {
		SpmParagraph paragraph = new SpmParagraph();
		// Underline weight is derived from the converted font, and the underline color is the same
		// object as the text color.
		paragraph.font = convFont(xssfFont);
		
		XSSFColor xssfColor = getXSSFWorkbookUtil().getColor(xssfFont);
		paragraph.color = getXSSFWorkbookUtil().toAwtColor(xssfColor);
		
		SpmConstants.UnderLineType underLineType = convUnderLineType(xssfFont.getUnderline());
		paragraph.underLineType = underLineType.id;
		paragraph.underLineWeight = calcUnderLineWeight(paragraph.font);
		paragraph.underLineColor = paragraph.color;
		
		return paragraph;
	}
	
	/*
	 * (非 Javadoc)
	 * @see jp.co.talrilia.poi.excel.PiexWorkbookToBook#convBorder(org.apache.poi.ss.usermodel.Cell, jp.co.talrilia.shape.SpmShapeGroup, double, double, double, double, org.apache.poi.ss.usermodel.CellStyle, org.apache.poi.ss.usermodel.CellStyle)
	 */
	@SuppressWarnings("cast")
	@Override
	protected void convBorder(Cell ssCell, SpmShapeGroup shapeGroup, double xPx, double yPx, double cellHeightPx, double cellWidthPx
			, CellStyle ssCellStyle1, CellStyle ssCellStyle2) throws Exception {
		XSSFCellStyle cellStyle1 = (XSSFCellStyle)ssCellStyle1;
		XSSFCellStyle cellStyle2 = (XSSFCellStyle)ssCellStyle2;
		
		// cellStyle1 supplies the top and left edges and cellStyle2 the right and bottom edges, so
		// a range can take its top-left borders from its first cell's style and its bottom-right
		// borders from its last cell's style.
		List<SpmShape> shapeList = createBorderShapeList(xPx, yPx, cellHeightPx, cellWidthPx, cellStyle1, cellStyle2);
		
		for (int i=0; i<shapeList.size(); i++) {
			SpmShape shape = shapeList.get(i);
			// Every border line gets the same z value of 10 before it joins the group.
			shape.setZ(10);
			shapeGroup.addShape(shape);
		}
	}
	
	/**
	 * XSSFセルのスタイル情報からSPM図形のリストを作成します。
	 * <p>
	 * スタイルの設定値からSPM図形を作成します。<br>
	 * 枠線は、上、左、右、下の順に作成します。<br>
	 * </p>
	 * 
	 * @param xPx セルの左辺座標(x)
	 * @param yPx セルの上辺座標(y)
	 * @param cellHeightPx セルの高さ(px)
	 * @param cellWidthPx セルの幅(px)
	 * @param cellStyle1 セルスタイルの適用を開始する位置
	 * @param cellStyle2 セルスタイルの適用を終了する位置
	 * @return SPM図形リスト
	 * @throws Exception 例外
	 */
	protected List<SpmShape> createBorderShapeList(double xPx, double yPx, double cellHeightPx, double cellWidthPx
			, XSSFCellStyle cellStyle1, XSSFCellStyle cellStyle2) throws Exception {
		// An edge whose style is BorderStyle.NONE adds nothing, so the list can hold zero to four
		// lines in the order top, left, right, bottom.
		List<SpmShape> shapeList = new ArrayList<>();
		
		SpmLineShape lineShape;
		
		// TOP
		if (cellStyle1.getBorderTop() != BorderStyle.NONE) {
			// The lines lie on the cell edges; for x=10, y=20, width=50, height=15 the top edge
			// runs (10,20)-(60,20), the right (60,20)-(60,35) and the bottom (10,35)-(60,35).
			lineShape = new SpmLineShape(null, xPx, yPx, xPx + cellWidthPx, yPx);
			convLineType(lineShape, cellStyle1.getBorderTop());
			lineShape.lineColor = getXSSFWorkbookUtil().toAwtColor(cellStyle1.getTopBorderXSSFColor());
			shapeList.add(lineShape);
		}
		
		// LEFT
		if (cellStyle1.getBorderLeft() != BorderStyle.NONE) {
			lineShape = new SpmLineShape(null, xPx, yPx, xPx, yPx + cellHeightPx);
			convLineType(lineShape, cellStyle1.getBorderLeft());
			lineShape.lineColor = getXSSFWorkbookUtil().toAwtColor(cellStyle1.getLeftBorderXSSFColor());
			shapeList.add(lineShape);
		}
		
		// RIGHT
		if (cellStyle2.getBorderRight() != BorderStyle.NONE) {
			lineShape = new SpmLineShape(null, xPx + cellWidthPx, yPx, xPx + cellWidthPx, yPx + cellHeightPx);
			convLineType(lineShape, cellStyle2.getBorderRight());
			lineShape.lineColor = getXSSFWorkbookUtil().toAwtColor(cellStyle2.getRightBorderXSSFColor());
			shapeList.add(lineShape);
		}
		
		// BOTTOM
		if (cellStyle2.getBorderBottom() != BorderStyle.NONE) {
			lineShape = new SpmLineShape(null, xPx, yPx + cellHeightPx, xPx + cellWidthPx, yPx + cellHeightPx);
			convLineType(lineShape, cellStyle2.getBorderBottom());
			lineShape.lineColor = getXSSFWorkbookUtil().toAwtColor(cellStyle2.getBottomBorderXSSFColor());
			shapeList.add(lineShape);
		}
		
		return shapeList;
	}
	
	/*
	 * @see jp.co.talrilia.poi.excel.PiexWorkbookToBook#convDrawing(org.apache.poi.ss.usermodel.Sheet, jp.co.talrilia.shape.SpmShapeGroup)
	 */
	@SuppressWarnings("cast")
	@Override
	protected void convDrawing(Sheet ssSheet, SpmShapeGroup shapeGroup) throws Exception {
		// createDrawingPatriarch returns the sheet's existing drawing or creates one, so a sheet
		// without shapes gives an empty drawing rather than null.
		Drawing<?> drawing = ssSheet.createDrawingPatriarch();
		if (drawing == null) {
			return;
		}
		
		// Both supported kinds end in convXSSFShape; any other drawing class is logged and
		// skipped.
		if (drawing instanceof XSSFDrawing) {
			XSSFDrawing xssfDrawing = (XSSFDrawing)drawing;
			convXSSFDrawing(xssfDrawing, shapeGroup);
		} else if (drawing instanceof SXSSFDrawing) {
			SXSSFDrawing sxssfDrawing = (SXSSFDrawing)drawing;
			convSXSSFDrawing(sxssfDrawing, shapeGroup);
		} else {
			getLogger().warning("convDrawing:Not supported. class=" + drawing.getClass().getName());
		}
	}
	
	/**
	 * XSSFDrawingをSPM図形に変換し、SPM図形グループに追加します。
	 * 
	 * @param xssfDrawing XSSFDrawing
	 * @param shapeGroup SPM図形グループ
	 * @throws Exception 例外
	 */
	protected void convXSSFDrawing(XSSFDrawing xssfDrawing, SpmShapeGroup shapeGroup) throws Exception {
		Iterator<XSSFShape> iterator = xssfDrawing.iterator();
		while (iterator.hasNext()) {
			XSSFShape xssfShape = iterator.next();
			
			convXSSFShape(xssfShape, shapeGroup);
		}
	}
	
	/**
	 * {@link XSSFShape}をSPM図形に変換し、SPM図形グループに追加します。
	 * 
	 * @param xssfShape XSSF図形
	 * @param shapeGroup SPM図形グループ
	 * @throws Exception 例外
	 */
	protected void convXSSFShape(XSSFShape xssfShape, SpmShapeGroup shapeGroup) throws Exception {
		// A picture is added only when toImageShape returns non-null, a simple shape adds itself,
		// and groups, connectors and other shape kinds are logged and skipped.
		if (xssfShape instanceof XSSFPicture) {
			XSSFPicture picture = (XSSFPicture)xssfShape;
			
			SpmImageShape imageShape = toImageShape(picture);
			if (imageShape != null) {
				shapeGroup.addShape(imageShape);
			}
		} else if (xssfShape instanceof XSSFSimpleShape) {
			XSSFSimpleShape xssfSimpleShape = (XSSFSimpleShape)xssfShape;
			
			convHSSFSimpleShape(xssfSimpleShape, shapeGroup);
		} else {
			getLogger().warning("convXSSFShape:Not supported class=" + xssfShape.getClass().getName());
		}
	}
	
	/**
	 * XSSFPictureをSpmImageShapeに変換します。
	 * <p>
	 * 画像形式に対応する拡張子がない場合はnullを返します。<br>
	 * </p>
	 * 
	 * @param xssfPicture XSSFPicture
	 * @throws Exception e
	 * @return {@link SpmImageShape}
	 */
	protected SpmImageShape toImageShape(XSSFPicture xssfPicture) throws Exception {
		XSSFPictureData pictureData = xssfPicture.getPictureData();
		// The extension selects the decoder in AwtImageUtil; a picture type with no mapped
		// extension makes the method return null, so that picture is left out.
		String fileExtention = toFileExtention(pictureData.getPictureType());
		if (BsStringUtil.isEmpty(fileExtention)) {
			return null;
		}
		
		BufferedImage bufferedImage = AwtImageUtil.toImage(pictureData.getData(), fileExtention);
		
		SpmImageShape imageShape = new SpmImageShape();
		imageShape.setImage(bufferedImage);
		// 画像の枠
		XSSFClientAnchor clientAnchor = (XSSFClientAnchor)xssfPicture.getAnchor();
		Rectangle2D.Double rectangle = toRectangle(xssfPicture.getDrawing().getSheet(), clientAnchor);
		imageShape.setRectangle(new AwtRectangle2D(rectangle));
		
		imageShape.setFitToRegion(true);
		
		return imageShape;
	}
	
	/**
	 * SXSSFDrawingをSPM図形に変換し、SPM図形グループに追加します。
	 * 
	 * @param sxssfDrawing SXSSFDrawing
	 * @param shapeGroup SPM図形グループ
	 * @throws Exception 例外
	 */
	protected void convSXSSFDrawing(SXSSFDrawing sxssfDrawing, SpmShapeGroup shapeGroup) throws Exception {
		Iterator<XSSFShape> iterator = sxssfDrawing.iterator();
		while (iterator.hasNext()) {
			XSSFShape xssfShape = iterator.next();
			
			convXSSFShape(xssfShape, shapeGroup);
		}
	}
	
	/**
	 * XSSFSimpleShape(図形)をSPM図形に変換し、SPM図形グループに追加します。
	 * 
	 * @param xssfSimpleShape 図形
	 * @param shapeGroup SPM図形グループ
	 * @throws Exception 例外
	 */
	protected void convHSSFSimpleShape(XSSFSimpleShape xssfSimpleShape, SpmShapeGroup shapeGroup) throws Exception {
		XSSFSheet xssfSheet = xssfSimpleShape.getDrawing().getSheet();
		
		XSSFAnchor hssfAnchor = xssfSimpleShape.getAnchor();
		
		// All four values stay 0 when the anchor is not a client anchor, so the ellipse is then
		// placed at 0,0 with zero size.
		double sx = 0d;
		double sy = 0d;
		double sw = 0d;
		double sh = 0d;
		
		if (hssfAnchor instanceof XSSFClientAnchor) {
			XSSFClientAnchor xssfClientAnchor = (XSSFClientAnchor)hssfAnchor;
			// sw and sh hold the position: the pixel x of the anchor's start column and the pixel
			// y of its start row, each plus its margin; sx and sy below hold the width and height
			// of the region from start cell to end cell. Unlike toRectangle, the dx/dy offsets
			// inside the cells are not applied.
			sw = xMarginPx + widthWbpToPixel(getXSSFWorkbookUtil().calcXPoint(xssfSheet, xssfClientAnchor.getCol1()));
			sh = yMarginPx + heightWbpToPixel(getXSSFWorkbookUtil().calcYPoint(xssfSheet, xssfClientAnchor.getRow1()));
			
			Rectangle2D.Double rectangle = calcRegion(xssfSheet
					, xssfClientAnchor.getRow1(), xssfClientAnchor.getCol1()
					, xssfClientAnchor.getRow2(), xssfClientAnchor.getCol2(), true);
			
			sx = widthWbpToPixel(rectangle.getWidth());
			sy = heightWbpToPixel(rectangle.getHeight());
		}
		
		switch (xssfSimpleShape.getShapeType()) {
		case ShapeTypes.ELLIPSE: {	// 図形: 楕円
			SpmArcShape arcShape = new SpmArcShape();
			arcShape.setX(sw);
			arcShape.setY(sh);
			arcShape.getArc().width = sx;
			arcShape.getArc().height = sy;
			// A start of 180 degrees with an extent of 360 traces the full ellipse as an open arc
			// beginning at its left-most point.
			arcShape.getArc().start = 180d;
			arcShape.getArc().extent = 360d;
			arcShape.getArc().setArcType(Arc2D.OPEN);
			
			// Every converted ellipse gets the line width converted from 1, whatever outline the
			// shape itself declares.
			arcShape.lineWidth = convLineWidth(1);
			shapeGroup.addShape(arcShape);
		} break;
		default: {
			getLogger().warning("Not supported. shapeType=" + xssfSimpleShape.getShapeType());
		} break;
		}
		
		CTShapeProperties shapeProperties = xssfSimpleShape.getCTShape().getSpPr();
		
		shapeProperties.getLn();
	}
	
	/*
	 * (非 Javadoc)
	 * @see jp.co.talrilia.poi.excel.PiexWorkbookToBook#toRectangle(org.apache.poi.ss.usermodel.Sheet, org.apache.poi.ss.usermodel.ClientAnchor)
	 */
	@SuppressWarnings("cast")
	@Override
	protected Rectangle2D.Double toRectangle(Sheet ssSheet, ClientAnchor ssClientAnchor) throws Exception {
		// Both casts assume XSSF objects; other sheet or anchor kinds throw ClassCastException.
		return toRectangle((XSSFSheet)ssSheet, (XSSFClientAnchor)ssClientAnchor);
	}
	
	/**
	 * 座標(ClientAnchor)を矩形(px)に変換します。
	 * 
	 * @param xssfSheet シート
	 * @param xssfClientAnchor ClientAnchor
	 * @return 矩形(px)
	 * @throws Exception 例外
	 */
	protected Rectangle2D.Double toRectangle(XSSFSheet xssfSheet, XSSFClientAnchor xssfClientAnchor) throws Exception {
		// The region's x and y give the top-left corner of the start cell in workbook points, and
		// the dx1/dy1 offsets in EMU are added in pixels.
		Rectangle2D.Double regionRectanglePt = calcRegion(xssfSheet
				, xssfClientAnchor.getRow1(), xssfClientAnchor.getCol1()
				, xssfClientAnchor.getRow2(), xssfClientAnchor.getCol2(), true);
		
		// 画像の左上座標
		Point2D.Double point1 = new Point2D.Double();
		point1.x = widthWbpToPixel(regionRectanglePt.x);
		point1.y = heightWbpToPixel(regionRectanglePt.y);
		// getDx1() and Units.EMU_PER_PIXEL are both int, so this division truncates before the
		// addition: 19050 EMU adds 2 px, and 20000 EMU also adds 2 px.
		point1.x += xssfClientAnchor.getDx1() / Units.EMU_PER_PIXEL;
		point1.y += xssfClientAnchor.getDy1() / Units.EMU_PER_PIXEL;
		
		// 画像の右下座標
		Point2D.Double point2 = new Point2D.Double();
		// The bottom-right corner starts from the top-left corner of the end column and end row,
		// not from the far edge of the region.
		point2.x = widthWbpToPixel(getXSSFWorkbookUtil().calcXPoint(xssfSheet, xssfClientAnchor.getCol2()));
		point2.y = heightWbpToPixel(getXSSFWorkbookUtil().calcYPoint(xssfSheet, xssfClientAnchor.getRow2()));
		// The end offsets are added to the top-left corner of the end cell. The width is therefore
		// point2.x − point1.x, and it may be zero or negative if the offsets go that way.
		point2.x += xssfClientAnchor.getDx2() / Units.EMU_PER_PIXEL;
		point2.y += xssfClientAnchor.getDy2() / Units.EMU_PER_PIXEL;
		
		// 画像の矩形
		Rectangle2D.Double rectangle = new Rectangle2D.Double();
		rectangle.x = point1.x;
		rectangle.y = point1.y;
		// Example: point1 (100,40) and point2 (250,90) give a rectangle at (100,40) that is 150 px
		// wide and 50 px high.
		rectangle.width = point2.x - point1.x;
		rectangle.height = point2.y - point1.y;
		return rectangle;
	}
	
}
