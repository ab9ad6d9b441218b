/*
 * Converts an Apache POI workbook into a DcmBook, one DcmPage per sheet in workbook order, with
 * each cell's value rendered as a text shape placed by summing row heights and column widths and
 * scaling them to pixels. toPageWriter walks the sheets, toPage sets the paper and the margin
 * offset and then walks rows, convRow walks a row's cells, and convCell builds each shape with
 * font, colour, alignment, rotation, fill and border. The per-sheet fields regionMap and pyMap are
 * rebuilt by toPage and read by convRow, so cells can only be converted after toPage has prepared
 * the sheet. workbookUtil must be set before any conversion because the geometry and colour code
 * calls it. Subclasses supply rich-text parsing and anchor conversion; convBorder and convDrawing
 * do nothing in this class.
 */
package jp.co.talrilia.poi.excel;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.print.attribute.standard.MediaSize;

import jp.co.talrilia.awt.AwtImageUtil;
import jp.co.talrilia.awt.AwtPrintUtil;
import jp.co.talrilia.base.core.BsBooleanUtil;
import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsUnicode;
import jp.co.talrilia.base.log.BsLogConstants;
import jp.co.talrilia.base.log.BsLogHelper;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.log.BsLogger;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.doc.DcmBook;
import jp.co.talrilia.doc.DcmConstants;
import jp.co.talrilia.doc.DcmPage;
import jp.co.talrilia.doc.model.DcmPageWriter;
import jp.co.talrilia.doc.script.DcmScriptParser;
import jp.co.talrilia.doc.script.DcmScriptUtil;
import jp.co.talrilia.shape.SpmArcShape;
import jp.co.talrilia.shape.SpmConstants;
import jp.co.talrilia.shape.SpmElement;
import jp.co.talrilia.shape.SpmLineShape;
import jp.co.talrilia.shape.SpmParagraph;
import jp.co.talrilia.shape.SpmRectangleShape;
import jp.co.talrilia.shape.SpmShapeGroup;
import jp.co.talrilia.shape.SpmTextShape;
import jp.co.talrilia.shape.barcode.SpmDataMatrixShape;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellValue;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Color;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.PageMargin;
import org.apache.poi.ss.usermodel.PrintSetup;
import org.apache.poi.ss.usermodel.RichTextString;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;

public abstract class PiexWorkbookToBook extends BsLoggableObject {

	/**
	 * Pixel offsets added to every cell: xMarginPx to each cell's x in convRow, yMarginPx to each
	 * row's y in toPage.
	 */
	protected double			xMarginPx				= 12.8;
	protected double			yMarginPx				= 12.8;

	/**
	 * heightCoeficient scales converted row heights; widthCoeficient divides raw column widths, so
	 * a width of 2048 becomes 2048 / 46.6 ≈ 43.95 px. zx equals 1 / 2.54, so dividing a margin in
	 * inches by it gives centimetres; toPage then multiplies by 10 to get millimetres.
	 */
	private double				heightCoeficient		= 0.948;
	private double				widthCoeficient			= 46.6;
	private double				zx						= 0.3937007874015748;

	/**
	 * Must be set before conversion; calcRegion, convCell and setFillColor dereference it without
	 * a null check.
	 */
	private PiexWorkbookUtil	workbookUtil;
	/**
	 * Maps the "row-col" key of every cell covered by a merged region to that region's shared
	 * RegionContext; toPage rebuilds it for each sheet.
	 */
	private Map<String,RegionContext>	regionMap;
	/**
	 * Row number to the pixel y of that row's top edge, filled only for rows that exist in the
	 * sheet and rebuilt for each sheet.
	 */
	private Map<Integer,Double>	pyMap;


	protected DcmScriptParser	scriptParser			= new DcmScriptParser();


	public PiexWorkbookUtil getWorkbookUtil() {
		return workbookUtil;
	}
	/**
	 * The converter's own logger is passed on, so a null argument fails with a
	 * NullPointerException here.
	 */
	public void setWorkbookUtil(PiexWorkbookUtil workbookUtil) {
		this.workbookUtil = workbookUtil;
		workbookUtil.setLogger(getLogger());
	}

	/**
	 * Both createRegionMap and convRow build keys through this method, so the format must stay
	 * identical for lookups to match; row 3, column 5 gives "3-5".
	 */
	public static String createRegionMapKey(int rowNum, int columnNum) throws Exception {
		return new StringBuilder().append(rowNum).append("-").append(columnNum).toString();
	}


	/**
	 * The character format() looks for in number-format sections; each one followed by another
	 * character becomes a blank spacer.
	 */
	char horizontalBar = BsUnicode.underScore.char_;


	protected PiexWorkbookToBook() {
	}

	@Override
	public void setLogger(BsLogger logger) {
		super.setLogger(logger);
	}

	/**
	 * The workbook is only inspected to choose the XSSF or HSSF subclass; it is not stored, so the
	 * same converter can later take any workbook.
	 */
	public static PiexWorkbookToBook createConverter(Workbook ssWorkbook) throws Exception {
		PiexWorkbookToBook workbookToBook = null;
		if(PiexWorkbookUtil.is2007(ssWorkbook)) {
			workbookToBook = new PiexWorkbookToBookXSSF();
		} else {
			workbookToBook = new PiexWorkbookToBookHSSF();
		}
		return workbookToBook;
	}

	public double getXOffset() {
		return xMarginPx;
	}

	public void setXOffset(double xMarginPx) {
		this.xMarginPx = xMarginPx;
	}

	public double getYOffset() {
		return 0d;
	}

	public void setYOffset(double yMarginPx) {
		this.yMarginPx = yMarginPx;
	}

	public double getHeightCoeficient() {
		return heightCoeficient;
	}
	public void setHeightCoeficient(double heightCoeficient) {
		this.heightCoeficient = heightCoeficient;
	}

	public double getWidthCoeficient() {
		return widthCoeficient;
	}
	public void setWidthCoeficient(double widthCoeficient) {
		this.widthCoeficient = widthCoeficient;
	}

	/**
	 * Row heights come from POI in twentieths of a point, so dividing by 20 gives points, which
	 * are converted as 1/72-inch units and then scaled; a 300 height is 15 pt before conversion.
	 */
	protected double heightWbpToPixel(double heightPt) throws Exception {
		return AwtPrintUtil.inch72ToPixel(heightPt / 20) * heightCoeficient;
	}

	protected double widthWbpToPixel(double widthPt) throws Exception {
		return widthPt / widthCoeficient;
	}

	/**
	 * Sums heights (default height for absent rows) and widths in raw sheet units, not pixels.
	 * With isInside the last row and column are left out unless the range is one row or column
	 * wide: rows 2 to 5 become 2 to 4, while rows 2 to 2 stay 2 to 2 through Math.max.
	 */
	protected Rectangle2D.Double calcRegion(Sheet ssSheet, int row1, int col1, int row2, int col2, boolean isInside) throws Exception {
		int row2wk = isInside ? Math.max(row2 - 1, row1) : row2;
		int col2wk = isInside ? Math.max(col2 - 1, col1) : col2;
		Rectangle2D.Double rectangle = new Rectangle2D.Double();
		for(int i = row1; i <= row2wk; i++) {
			Row ssRow = ssSheet.getRow(i);
			if(ssRow == null) {
				rectangle.height += ssSheet.getDefaultRowHeight();
			} else {
				rectangle.height += ssRow.getHeight();
			}
		}
		for(int i = col1; i <= col2wk; i++) {
			rectangle.width += ssSheet.getColumnWidth(i);
		}
		rectangle.x = getWorkbookUtil().calcXPoint(ssSheet, col1);
		rectangle.y = getWorkbookUtil().calcYPoint(ssSheet, row1);
		return rectangle;
	}

	/**
	 * Builds one RegionContext per merged region and maps every covered cell to it. For A1:B2 the
	 * keys "0-0", "0-1", "1-0" and "1-1" share one context whose height is h0 + h1 and width w0 +
	 * w1. If regions overlap, the later one replaces the earlier one's entries for the shared
	 * cells.
	 */
	protected Map<String,RegionContext> createRegionMap(Sheet ssSheet) throws Exception {
		Map<String,RegionContext> regionMap = new HashMap<String,RegionContext>();
		for (int i = 0; i < ssSheet.getNumMergedRegions(); i++) {
			CellRangeAddress cellRangeAddress = ssSheet.getMergedRegion(i);
			RegionContext regionContext = new RegionContext();
			regionContext.rectangle2D = new Rectangle2D.Double();
			regionContext.cellRangeAddress = cellRangeAddress;
	    	for(int j = cellRangeAddress.getFirstRow(); j <= cellRangeAddress.getLastRow(); j++) {
	    		Row row = ssSheet.getRow(j);
				// The height is added once per row, outside the column loop, so each row counts
				// only once.
				regionContext.rectangle2D.height += (row == null) ? ssSheet.getDefaultRowHeight() : row.getHeight();
	    		for(int k = cellRangeAddress.getFirstColumn(); k <= cellRangeAddress.getLastColumn(); k++) {
	    			String key = createRegionMapKey(j, k);
	    			regionMap.put(key, regionContext);
	    		}
	    	}
	    	for(int j = cellRangeAddress.getFirstColumn(); j <= cellRangeAddress.getLastColumn(); j++) {
				regionContext.rectangle2D.width += ssSheet.getColumnWidth(j);
	    	}
		}
		return regionMap;
	}


	protected abstract Rectangle2D.Double toRectangle(Sheet ssSheet, ClientAnchor clientAnchor) throws Exception;


	/**
	 * ITALIC and BOLD are separate bits over PLAIN (0), so adding them gives the same result as
	 * OR: bold italic is 3. Strikeout is only logged and is not carried into the AWT font.
	 */
	protected Font convFont(org.apache.poi.ss.usermodel.Font ssFont) throws Exception {
		int fontStyle = Font.PLAIN;
		if(ssFont.getItalic()) {
			fontStyle += Font.ITALIC;
		}
		if(ssFont.getBold()) {
			fontStyle += Font.BOLD;
		}
		if(ssFont.getStrikeout()) {
			getLogger().warning("「打消し線」をサポートしません。");
		}
		Font awtFont = new Font(ssFont.getFontName(), fontStyle,
				ssFont.getFontHeightInPoints());
		return awtFont;
	}

	/**
	 * Synchronized because toPage overwrites the instance fields regionMap and pyMap for each
	 * sheet, so two calls on one converter at once would mix their sheets' state.
	 */
	public  synchronized void toPageWriter(Workbook ssWorkbook, DcmPageWriter pageWriter) throws Exception {
		regionMap = null;
        for (int i = 0; i < ssWorkbook.getNumberOfSheets(); i++) {
        	getLogger().info(new StringBuilder().append("sheet#").append(i).append(":sheetName=").append(ssWorkbook.getSheetName(i)).toString());
            Sheet ssSheet = ssWorkbook.getSheetAt(i);
            String printArea = ssWorkbook.getPrintArea(i);
            if(!BsStringUtil.isEmpty(printArea)) {
            	String areaRange = printArea.substring(printArea.indexOf("!") + 1);
            	try {
            	if(areaRange.indexOf(":") >= 0) {
            		String cell1 = areaRange.substring(0, areaRange.indexOf(":"));
            		List<String> tokenList = BsStringUtil.tokenize(cell1, "$", false, true);
                	getWorkbookUtil().toColumnIndex(tokenList.get(0));
                	int cell1_row = BsNumberUtil.parseInteger(tokenList.get(1)) - 1;
                	String cell2 = areaRange.substring(areaRange.indexOf(":") + 1);
            		tokenList = BsStringUtil.tokenize(cell2, "$", false, true);
                	getWorkbookUtil().toColumnIndex(tokenList.get(0));
                	int cell2_row = BsNumberUtil.parseInteger(tokenList.get(1)) - 1;
            	}
            	} catch (Exception e) {
            		getLogger().warning(new StringBuilder().append("printArea not parsed:").append(printArea).toString());
            	}
            }
            // Every sheet becomes one page, added to the writer in sheet index order.
            DcmPage dcmPage = toPage(ssSheet);
            pageWriter.addPage(dcmPage);
        }
	}

	/**
	 * The new book serves as the page writer, so it collects one page per sheet.
	 */
	public DcmBook toBook(Workbook ssWorkbook) throws Exception {
		DcmBook dcmBook = new DcmBook();
		toPageWriter(ssWorkbook, dcmBook);
		return dcmBook;
	}

	public DcmPage toPage(Sheet ssSheet) throws Exception {
		ssSheet.getHeader();
		ssSheet.getFooter();
		DcmPage dcmPage = new DcmPage();
		// Sets the paper size, orientation and title before any shapes are added.
		setPageAttrubute(ssSheet, dcmPage);
		SpmShapeGroup shapeGroup = DcmConstants.createShapeGroup1(dcmPage);
		double leftMarginInch = ssSheet.getMargin(PageMargin.LEFT);
		double topMarginInch = ssSheet.getMargin(PageMargin.TOP);
		// Example: a 0.75 inch margin gives 0.75 / zx = 1.905, then ×10 = 19.05 mm, which
		// mmToPixel turns into the group's offset.
		double leftMarginMm = leftMarginInch / zx;
		double topMarginMm = topMarginInch / zx;
		shapeGroup.setX(AwtPrintUtil.mmToPixel(leftMarginMm * 10d));
		shapeGroup.setY(AwtPrintUtil.mmToPixel(topMarginMm * 10d));
		dcmPage.addGroup(shapeGroup);

		// Built before the row loop because convRow looks up every cell in it to find out whether
		// the cell belongs to a merged region.
		regionMap = createRegionMap(ssSheet);
		pyMap = new HashMap<Integer,Double>();
   		// yPt accumulates over every row before the current one. Rows that are absent from the
   		// sheet add the sheet's default row height, as in calcRegion.
   		double yPt = 0d;
   		// nextRowNum is the first row number not yet counted in yPt.
   		int nextRowNum = 0;
		Iterator<Row> iterator = ssSheet.rowIterator();
		while(iterator.hasNext()) {
			Row ssRow = iterator.next();
			// Example: with only rows 0 and 3 present, after row 0 nextRowNum is 1, so reaching
			// row 3 adds the default height for rows 1 and 2, giving yPt = h0 + 2 × default.
			for(; nextRowNum < ssRow.getRowNum(); nextRowNum++) {
				yPt += ssSheet.getDefaultRowHeight();
			}
			BsLogHelper.percentLog(ssRow.getRowNum() + 1, ssSheet.getLastRowNum() + 1, 100, getLogger(), BsLogConstants.LogLevel.INFO, "Row Number");
		   	// yPt stays in raw units and the whole offset is converted at each row, so
		   	// heightCoeficient is applied to the total, not to each step separately.
		   	double yPx = this.yMarginPx + heightWbpToPixel(yPt);
			pyMap.put(ssRow.getRowNum(), yPx);
			convRow(ssRow, yPt, yPx, shapeGroup);
	   		yPt += ssRow.getHeight();
	   		nextRowNum = ssRow.getRowNum() + 1;
		}
		// Drawings are handed the same group after every row's cell shapes have been added.
		convDrawing(ssSheet, shapeGroup);
		return dcmPage;
	}

	/**
	 * xPt advances by each column's width for every index up to getLastCellNum, including missing
	 * cells, so a cell's position does not depend on its neighbours. Example: column 0 width 2048
	 * and column 1 missing puts column 2 at xPt = 2048 + w1.
	 */
	protected void convRow(Row ssRow, double yPt, double yPx, SpmShapeGroup shapeGroup) throws Exception {
		double xPt = 0d;
		for(int i = 0; i < ssRow.getLastCellNum(); i++) {
			Cell ssCell = ssRow.getCell(i);
			if(ssCell != null) {
				String key = createRegionMapKey(ssRow.getRowNum(), i);
				RegionContext regionContext = regionMap.get(key);
				double xPx = this.xMarginPx + widthWbpToPixel(xPt);
				convCell(ssCell, i, xPt, yPt, xPx, yPx, shapeGroup, regionContext);
			}
			xPt += ssRow.getSheet().getColumnWidth(i);
		}
	}

	/**
	 * A cell outside any merged region uses its own row height and column width. In a region only
	 * the top-left cell is drawn, sized to the whole region, and every other cell returns null:
	 * for A1:C2, cell B1 has columnId 1, not 0, so it is skipped.
	 */
	protected SpmTextShape convCell(Cell ssCell, int columnId, double xPt, double yPt, double xPx, double yPx, SpmShapeGroup shapeGroup
		, RegionContext regionContext) throws Exception {
		Row row = ssCell.getRow();
		row.getSheet().getWorkbook();
		double cellHeightPx = 0d;
		double cellWidthPx = 0d;
		CellStyle cellStyle1 = null;
		CellStyle cellStyle2 = null;
		if(regionContext == null) {
			cellStyle1 = ssCell.getCellStyle();
			cellStyle2 = ssCell.getCellStyle();
			cellHeightPx = heightWbpToPixel(row.getHeight());
			cellWidthPx = widthWbpToPixel(row.getSheet().getColumnWidth(columnId));
		} else {
			if(row.getRowNum() != regionContext.cellRangeAddress.getFirstRow()
				|| columnId != regionContext.cellRangeAddress.getFirstColumn()) {
				return null;
			}
			cellStyle1 = ssCell.getCellStyle();
			cellHeightPx = heightWbpToPixel(regionContext.rectangle2D.height);
			cellWidthPx = widthWbpToPixel(regionContext.rectangle2D.width);
			// The bottom-right cell's style is passed to convBorder as cellStyle2, so the far
			// edges of a merged region can take their border from that cell rather than from the
			// anchor. When that cell is absent, the anchor's style is used.
			Row row2 = row.getSheet().getRow(regionContext.cellRangeAddress.getLastRow());
			Cell ssCell2 = (row2 == null) ? null : row2.getCell(regionContext.cellRangeAddress.getLastColumn());
			cellStyle2 = (ssCell2 == null) ? cellStyle1 : ssCell2.getCellStyle();
		}
		SpmTextShape textShape = new SpmTextShape();
		// Font and colour always come from the anchor cell's style, even in a merged region.
		org.apache.poi.ss.usermodel.Font ssFont = row.getSheet().getWorkbook().getFontAt(cellStyle1.getFontIndexAsInt());
		Color ssColor = getWorkbookUtil().getColor(ssCell.getRow().getSheet().getWorkbook(), ssFont);
		CellAttrib cellAttrib = new CellAttrib();
		cellAttrib.awtFont = convFont(ssFont);
		cellAttrib.awtColor = getWorkbookUtil().toAwtColor(ssColor);
		// Becomes true only when the paragraphs came from toParagraphgList_NUMERIC_Number;
		// setTextAlign uses it to right-align GENERAL formula cells whose result is a number.
		boolean formuraIsNumber = false;
		ParagraphSet paragraphSet = toParagraphgList(ssCell, cellAttrib);
		// When no paragraphs are produced (blank cells, empty strings, unsupported types), the
		// shape keeps whatever element list it was created with, but it still gets its fill and
		// position.
		if(paragraphSet != null) {
			textShape.elementList = paragraphSet.paragraphList;
			formuraIsNumber = paragraphSet.isNumber;
		}
		textShape.getRectangle().setRect(xPx, yPx, cellWidthPx, cellHeightPx);
		textShape.setLine(false);
		textShape.wrapText = cellStyle1.getWrapText();
		// Wrapped text is also clipped to the cell rectangle.
		if(textShape.wrapText) {
			textShape.doClip = true;
		}
		textShape.shrinkToFit = cellStyle1.getShrinkToFit();
		setTextAlign(ssCell, textShape, formuraIsNumber);
		// For 2007 workbooks, angles 1 to 90 are kept and any other non-zero value becomes (r −
		// 90) × −1, so 135 becomes −45 and 180 becomes −90; other workbooks pass the value through
		// unchanged.
		if(cellStyle1.getRotation() != 0d) {
			if(PiexWorkbookUtil.is2007(ssCell.getRow().getSheet().getWorkbook())) {
				if(cellStyle1.getRotation() > 0 && cellStyle1.getRotation() <= 90) {
					textShape.textDegrees = cellStyle1.getRotation();
				} else {
					textShape.textDegrees = (cellStyle1.getRotation() - 90) * -1;
				}
			} else {
				textShape.textDegrees = cellStyle1.getRotation();
			}
		}
		setFillColor(ssCell, textShape);
		convBorder(ssCell, shapeGroup, xPx, yPx, cellHeightPx, cellWidthPx, cellStyle1, cellStyle2);
		shapeGroup.addShape(textShape);
		return textShape;
	}

	// alignment codes: 0 = center, 1 = top, 2 = left, 3 = bottom, 4 = right
	protected void setTextAlign(Cell ssCell, SpmTextShape textShape, boolean formuraIsNumber) throws Exception {
		CellStyle cellStyle = ssCell.getCellStyle();
		// With GENERAL, numeric cells are right-aligned, text, blank, boolean and error cells
		// left-aligned, and formulas depend on whether the result took the number path; any other
		// cell type leaves horizontalAlign unchanged.
		switch (cellStyle.getAlignment()) {
		case GENERAL:
			switch (ssCell.getCellType()) {
			case NUMERIC:
				textShape.horizontalAlign = 4;
				break;
			case STRING:
			case BLANK:
			case BOOLEAN:
			case ERROR:
				textShape.horizontalAlign = 2;
				break;
			case FORMULA:
				if(formuraIsNumber) {
					textShape.horizontalAlign = 4;
				} else {
					textShape.horizontalAlign = 2;
				}
				break;
			}
			break;
		case LEFT:
			textShape.horizontalAlign = 2;
			break;
		case CENTER:
		case CENTER_SELECTION:
			textShape.horizontalAlign = 0;
			break;
		case RIGHT:
			textShape.horizontalAlign = 4;
			break;
		// JUSTIFY and DISTRIBUTED differ only in their anchor (left or centre); both set
		// equalDistance. Values not listed, such as FILL, leave horizontalAlign unset and only
		// log.
		case JUSTIFY:
			textShape.horizontalAlign = 2;
			textShape.equalDistance = true;
			break;
		case DISTRIBUTED:
			textShape.horizontalAlign = 0;
			textShape.equalDistance = true;
			break;
		default:
			getLogger().warning(new StringBuilder().append("Not Support. cellStyle1.getAlignment()=").append(cellStyle.getAlignment()).toString());
			break;
		}
		switch (cellStyle.getVerticalAlignment()) {
		case TOP:
			textShape.verticalAlign = 1;
			break;
		case CENTER:
			textShape.verticalAlign = 0;
			break;
		case BOTTOM:
			textShape.verticalAlign = 3;
			break;
		case JUSTIFY:
			textShape.verticalAlign = 1;
			textShape.equalDistance = true;
			break;
		// Any other vertical value, such as DISTRIBUTED, falls back to top and is logged.
		default:
			textShape.verticalAlign = 1;
			getLogger().warning(new StringBuilder().append("Not Support. cellStyle1.getVerticalAlignment()=").append(cellStyle.getVerticalAlignment()).toString());
			break;
		}
	}

	protected void setFillColor(Cell ssCell, SpmRectangleShape rectangleShape) throws Exception {
		CellStyle cellStyle = ssCell.getCellStyle();
		Color ssColor = cellStyle.getFillForegroundColorColor();
		// Both colours are cleared first so a missing foreground colour leaves no fill colour;
		// isFill is only ever set to true here, never reset.
		rectangleShape.fillColor = null;
		rectangleShape.hatchingColor = null;
		if(ssColor != null) {
			rectangleShape.fillColor = getWorkbookUtil().toAwtColor(ssColor);
			rectangleShape.isFill = true;
		}
		// convFillPatternType throws on a null pattern, since it switches on the enum value.
		rectangleShape.fillPatternTypeId = convFillPatternType(cellStyle.getFillPattern()).id;
	}

	protected abstract List<SpmElement> parseRichText(Cell ssCell, RichTextString richTextString) throws Exception;

	protected void convLineType(SpmLineShape lineShape, BorderStyle borderStyle) throws Exception {
		switch (borderStyle) {
		case NONE:
			break;
		case THIN:
			lineShape.lineWidth = 0.6;
			lineShape.lineType = SpmConstants.DEFAULT_lineType;
			break;
		case MEDIUM:
			lineShape.lineWidth = 1.6;
			lineShape.lineType = SpmConstants.DEFAULT_lineType;
			break;
		case DASHED:
			lineShape.lineWidth = 0.3;
			lineShape.lineType = SpmConstants.LineType.dotted01.code;
			break;
		case DOTTED:
			lineShape.lineWidth = 0.3;
			lineShape.lineType = SpmConstants.LineType.dotted01.code;
			break;
		case THICK:
			lineShape.lineWidth = 2.2;
			lineShape.lineType = SpmConstants.DEFAULT_lineType;
			break;
		case DOUBLE:
			lineShape.lineWidth = 0.3;
			lineShape.lineType = SpmConstants.LineType.dotted01.code;
			break;
		case HAIR:
			lineShape.lineWidth = 0.3;
			lineShape.lineType = SpmConstants.LineType.dotted01.code;
			break;
		case MEDIUM_DASHED:
			lineShape.lineWidth = 0.3;
			lineShape.lineType = SpmConstants.LineType.dotted01.code;
			break;
		case DASH_DOT:
			lineShape.lineWidth = 0.3;
			lineShape.lineType = SpmConstants.LineType.dotted01.code;
			break;
		case MEDIUM_DASH_DOT:
			lineShape.lineWidth = 0.3;
			lineShape.lineType = SpmConstants.LineType.dotted01.code;
			break;
		case DASH_DOT_DOT:
			lineShape.lineWidth = 0.3;
			lineShape.lineType = SpmConstants.LineType.dotted01.code;
			break;
		case MEDIUM_DASH_DOT_DOT:
			lineShape.lineWidth = 0.3;
			lineShape.lineType = SpmConstants.LineType.dotted01.code;
			break;
		case SLANTED_DASH_DOT:
			lineShape.lineWidth = 0.3;
			lineShape.lineType = SpmConstants.LineType.dotted01.code;
			break;
		default:
			getLogger().debug(new StringBuilder().append("not support:borderStyle=").append(borderStyle).toString());
			break;
		}
	}

	/**
	 * Returns null for paper codes not listed, after a warning; setPageAttrubute then falls back
	 * to a default size.
	 */
	protected MediaSize toMediaSize(short paperSize) throws Exception {
		MediaSize mediaSize = null;
		switch (paperSize) {
		case PrintSetup.LETTER_PAPERSIZE: // Letter paper (8.5 in. by 11 in.)
			mediaSize = MediaSize.NA.LETTER;
			break;
		case PrintSetup.LEGAL_PAPERSIZE: // Legal paper (8.5 in. by 14 in.)
			mediaSize = MediaSize.NA.LEGAL;
			break;
		case PrintSetup.A3_PAPERSIZE: // A3 paper (297 mm by 420 mm)
			mediaSize = MediaSize.ISO.A3;
			break;
		case PrintSetup.A4_PAPERSIZE: // A4 paper (210 mm by 297 mm)
			mediaSize = MediaSize.ISO.A4;
			break;
		case PrintSetup.A5_PAPERSIZE: // A5 paper (148 mm by 210 mm)
			mediaSize = MediaSize.ISO.A5;
			break;
		case PrintSetup.B4_PAPERSIZE: // B4 paper (250 mm by 353 mm)
			mediaSize = MediaSize.ISO.B4;
			break;
		case PrintSetup.B5_PAPERSIZE: // B5 paper (176 mm by 250 mm)
			mediaSize = MediaSize.ISO.B5;
			break;
		default:
			getLogger().warning(new StringBuilder().append("Not supported. paperSize=").append(paperSize).toString());
			break;
		}
		return mediaSize;
	}

	protected void setPageAttrubute(Sheet ssSheet, DcmPage dcmPage) throws Exception {
		PrintSetup ssPrintSetup = ssSheet.getPrintSetup();
		MediaSize mediaSize = toMediaSize(ssPrintSetup.getPaperSize());
		if(mediaSize != null) {
			if(ssPrintSetup.getLandscape()) {
				dcmPage.setPaperSize(mediaSize, PageFormat.LANDSCAPE);
			} else {
				dcmPage.setPaperSize(mediaSize, PageFormat.PORTRAIT);
			}
		} else {
			// The fallback is A4 landscape whatever the sheet's own orientation flag says.
			dcmPage.setPaperSize(MediaSize.ISO.A4, PageFormat.LANDSCAPE);
		}
		dcmPage.title = ssSheet.getSheetName();
	}

	/**
	 * Starts from none and only replaces it on a known code, so the result is never null; unknown
	 * codes log and return none.
	 */
	public SpmConstants.UnderLineType convUnderLineType(byte ssUnderLineType) throws Exception {
		SpmConstants.UnderLineType underLineType = SpmConstants.UnderLineType.none;
		switch (ssUnderLineType) {
		case org.apache.poi.ss.usermodel.Font.U_NONE: // No underline 0x0
			break;
		case org.apache.poi.ss.usermodel.Font.U_SINGLE: // Single-line underline 0x1
			underLineType = SpmConstants.UnderLineType.single;
			break;
		case org.apache.poi.ss.usermodel.Font.U_DOUBLE : // Double-line underline 0x2
			underLineType = SpmConstants.UnderLineType.double_;
			break;
		case org.apache.poi.ss.usermodel.Font.U_SINGLE_ACCOUNTING: // Single accounting underline 0x21
			underLineType = SpmConstants.UnderLineType.singleAccounting;
			break;
		case org.apache.poi.ss.usermodel.Font.U_DOUBLE_ACCOUNTING: // Double accounting underline 0x22
			underLineType = SpmConstants.UnderLineType.doubleAccounting;
			break;
		default:
			getLogger().warning(new StringBuilder().append("Not supported. ssUnderLineType=").append(ssUnderLineType).toString());
			break;
		}
		return underLineType;
	}

	/**
	 * Does nothing in this class; toPage calls it once per sheet after all rows.
	 */
	protected void convDrawing(Sheet ssSheet, SpmShapeGroup shapeGroup) throws Exception {
	}

	/**
	 * Every input, including 0, returns 1.
	 */
	public double convLineWidth(int ssLineWidth) throws Exception {
		double lineWidth = 1;
		switch (ssLineWidth) {
		case 0:
			lineWidth = 1;
			break;

		default:
			break;
		}
		return lineWidth;
	}

	/**
	 * Codes 1 to 10 map to the dotted type; 0 and every other value stay solid.
	 */
	public String convLineStyle(int ssLineStyle) throws Exception {
		String lineType = SpmConstants.LineType.solid.code;
		switch (ssLineStyle) {
		case 1:
			lineType = SpmConstants.LineType.dotted01.code;
			break;
		case 2:
			lineType = SpmConstants.LineType.dotted01.code;
			break;
		case 3:
			lineType = SpmConstants.LineType.dotted01.code;
			break;
		case 4:
			lineType = SpmConstants.LineType.dotted01.code;
			break;
		case 5:
			lineType = SpmConstants.LineType.dotted01.code;
			break;
		case 6:
			lineType = SpmConstants.LineType.dotted01.code;
			break;
		case 7:
			lineType = SpmConstants.LineType.dotted01.code;
			break;
		case 8:
			lineType = SpmConstants.LineType.dotted01.code;
			break;
		case 9:
			lineType = SpmConstants.LineType.dotted01.code;
			break;
		case 10:
			lineType = SpmConstants.LineType.dotted01.code;
			break;

		default:
			break;
		}
		return lineType;
	}

	/**
	 * The weight is a tenth of the font size: an 11 pt font gives 1.1.
	 */
	public float calcUnderLineWeight(Font awtFont) throws Exception {
		float lineWeight = awtFont.getSize() / 10f;
		return lineWeight;
	}

	/**
	 * Each POI pattern maps to the type of the same name except BIG_SPOTS, which maps to ALT_BARS;
	 * an unlisted value throws IllegalArgumentException.
	 */
	public SpmConstants.FillPatternType convFillPatternType(FillPatternType ssfillPatternType) throws Exception {
		SpmConstants.FillPatternType fillPatternType = null;
		switch (ssfillPatternType) {
		case NO_FILL:
			fillPatternType = SpmConstants.FillPatternType.NO_FILL;
			break;
		case SOLID_FOREGROUND:
			fillPatternType = SpmConstants.FillPatternType.SOLID_FOREGROUND;
			break;
		case FINE_DOTS:
			fillPatternType = SpmConstants.FillPatternType.FINE_DOTS;
			break;
		case ALT_BARS:
			fillPatternType = SpmConstants.FillPatternType.ALT_BARS;
			break;
		case SPARSE_DOTS:
			fillPatternType = SpmConstants.FillPatternType.SPARSE_DOTS;
			break;
		case THICK_HORZ_BANDS:
			fillPatternType = SpmConstants.FillPatternType.THICK_HORZ_BANDS;
			break;
		case THICK_VERT_BANDS:
			fillPatternType = SpmConstants.FillPatternType.THICK_VERT_BANDS;
			break;
		case THICK_BACKWARD_DIAG:
			fillPatternType = SpmConstants.FillPatternType.THICK_BACKWARD_DIAG;
			break;
		case THICK_FORWARD_DIAG:
			fillPatternType = SpmConstants.FillPatternType.THICK_FORWARD_DIAG;
			break;
		case BIG_SPOTS:
			fillPatternType = SpmConstants.FillPatternType.ALT_BARS;
			break;
		case BRICKS:
			fillPatternType = SpmConstants.FillPatternType.BRICKS;
			break;
		case THIN_HORZ_BANDS:
			fillPatternType = SpmConstants.FillPatternType.THIN_HORZ_BANDS;
			break;
		case THIN_VERT_BANDS:
			fillPatternType = SpmConstants.FillPatternType.THIN_VERT_BANDS;
			break;
		case THIN_BACKWARD_DIAG:
			fillPatternType = SpmConstants.FillPatternType.THIN_BACKWARD_DIAG;
			break;
		case THIN_FORWARD_DIAG:
			fillPatternType = SpmConstants.FillPatternType.THIN_FORWARD_DIAG;
			break;
		case SQUARES:
			fillPatternType = SpmConstants.FillPatternType.SQUARES;
			break;
		case DIAMONDS:
			fillPatternType = SpmConstants.FillPatternType.DIAMONDS;
			break;
		case LESS_DOTS:
			fillPatternType = SpmConstants.FillPatternType.LESS_DOTS;
			break;
		case LEAST_DOTS:
			fillPatternType = SpmConstants.FillPatternType.LEAST_DOTS;
			break;
		default:
			throw new IllegalArgumentException(new StringBuilder().append("ssfillPatternType=").append(ssfillPatternType).toString());
		}
		return fillPatternType;
	}

	/**
	 * Dispatches on the stored cell type; BLANK and unsupported types return null, which convCell
	 * treats as "no paragraphs".
	 */
	public  ParagraphSet toParagraphgList(Cell ssCell, CellAttrib cellAttrib) throws Exception {
		ParagraphSet paragraphSet = null;
		switch (ssCell.getCellType()) {
		case NUMERIC:
			paragraphSet = toParagraphgList_NUMERIC(ssCell, cellAttrib);
			break;
		case STRING:
			paragraphSet = toParagraphgList_STRING(ssCell, cellAttrib);
			break;
		case FORMULA:
			paragraphSet = toParagraphgList_FORMULA(ssCell, cellAttrib);
			break;
		case BLANK:
			break;
		case BOOLEAN:
			paragraphSet = toParagraphgList_BOOLEAN(ssCell, cellAttrib);
			break;
		case ERROR:
			paragraphSet = toParagraphgList_ERROR(ssCell, cellAttrib);
			break;
		default:
			getLogger().warning(
					new StringBuilder().append("Not Supported. cellType=")
							.append(ssCell.getCellType()).toString());
			break;
		}
		return paragraphSet;
	}

	protected ParagraphSet toParagraphgList_STRING(Cell ssCell, CellAttrib cellAttrib) throws Exception {

		ParagraphSet paragraphSet = null;
		RichTextString richTextString = ssCell.getRichStringCellValue();
		// Rich-text runs from the subclass take precedence; the plain-string path below is used
		// only when they yield no elements.
		List<SpmElement> paragraphList = parseRichText(ssCell, richTextString);
		if(!BsCollectionUtil.isEmpty(paragraphList)) {
			paragraphSet = new ParagraphSet();
			paragraphSet.paragraphList.addAll(paragraphList);
			return paragraphSet;
		}

		String strValue = ssCell.getRichStringCellValue().getString();
		// An empty string returns null rather than an empty set.
		if(BsStringUtil.isEmpty(strValue)) {
			return paragraphSet;
		}
		SpmParagraph paragraph = new SpmParagraph();
		paragraph.font = cellAttrib.awtFont;
		paragraph.color = cellAttrib.awtColor;
		paragraph.text = strValue;
		CellStyle cellStyle = ssCell.getCellStyle();
		org.apache.poi.ss.usermodel.Font ssFont = ssCell.getRow().getSheet().getWorkbook().getFontAt(cellStyle.getFontIndexAsInt());
		SpmConstants.UnderLineType underLineType = convUnderLineType(ssFont.getUnderline());
		// convUnderLineType never returns null, so these fields are set on every plain paragraph,
		// with the id of none when the font has no underline.
		if(underLineType != null) {
			paragraph.underLineType = underLineType.id;
			paragraph.underLineWeight = calcUnderLineWeight(paragraph.font);
			paragraph.underLineColor = paragraph.color;
		}
		paragraphSet = new ParagraphSet();
		paragraphSet.paragraphList.add(paragraph);
		return paragraphSet;
	}

	protected ParagraphSet toParagraphgList_NUMERIC(Cell ssCell, CellAttrib cellAttrib) throws Exception {
		ParagraphSet paragraphSet = null;
		// Date-formatted numbers are formatted by the style's data-format index; isNumber stays
		// false for them, but setTextAlign still right-aligns NUMERIC cells under GENERAL.
		if(DateUtil.isCellDateFormatted(ssCell)) {
			Date date = ssCell.getDateCellValue();
			getLogger().debug(new StringBuilder().append("date=").append(date).toString());
			SpmParagraph paragraph = new SpmParagraph();
			paragraph.font = cellAttrib.awtFont;
			paragraph.color = cellAttrib.awtColor;
			CellStyle cellStyle = ssCell.getCellStyle();
			paragraph.text = PiexCellFormatUtil.formt(date, cellStyle.getDataFormat());
			paragraphSet = new ParagraphSet();
			paragraphSet.paragraphList.add(paragraph);
		} else {
			paragraphSet = toParagraphgList_NUMERIC_Number(ssCell, cellAttrib);
		}
		return paragraphSet;
	}

	protected ParagraphSet toParagraphgList_BOOLEAN(Cell ssCell, CellAttrib cellAttrib) throws Exception {
		SpmParagraph paragraph = new SpmParagraph();
		paragraph.font = cellAttrib.awtFont;
		paragraph.color = cellAttrib.awtColor;
		// The text comes from BsBooleanUtil.toYesNo instead of the workbook's own TRUE/FALSE
		// display.
		paragraph.text = BsBooleanUtil.toYesNo(ssCell.getBooleanCellValue());
		ParagraphSet paragraphSet = new ParagraphSet();
		paragraphSet.paragraphList.add(paragraph);
		return paragraphSet;

	}

	protected ParagraphSet toParagraphgList_FORMULA(Cell ssCell, CellAttrib cellAttrib) throws Exception {
		ssCell.getCellFormula();
		// A new evaluator is created for every formula cell; the result's type, not the stored
		// FORMULA type, picks the paragraph builder.
		FormulaEvaluator formulaEvaluator = ssCell.getSheet().getWorkbook().getCreationHelper().createFormulaEvaluator();
		CellValue cellValue = formulaEvaluator.evaluate(ssCell);
		ParagraphSet paragraphSet = null;
		switch (cellValue.getCellType()) {
		case NUMERIC:
			// Numeric results go straight to the number path, skipping the date check that NUMERIC
			// cells get.
			paragraphSet = toParagraphgList_NUMERIC_Number(ssCell, cellAttrib);
			break;
		case STRING:
			paragraphSet = toParagraphgList_STRING(ssCell, cellAttrib);
			break;
		case BLANK:
			break;
		case BOOLEAN:
			paragraphSet = toParagraphgList_BOOLEAN(ssCell, cellAttrib);
			break;
		case ERROR:
			paragraphSet = toParagraphgList_ERROR(ssCell, cellAttrib);
			break;
		default:
			throw new Exception(new StringBuilder().append("cellType=").append(cellValue.getCellType()).toString());
		}
		return paragraphSet;
	}

	/**
	 * The text is the numeric error code as a decimal string, not the error's display name; for
	 * example, code 7 becomes "7".
	 */
	protected ParagraphSet toParagraphgList_ERROR(Cell ssCell, CellAttrib cellAttrib) throws Exception {
		byte byteValue = ssCell.getErrorCellValue();
		SpmParagraph paragraph = new SpmParagraph();
		paragraph.font = cellAttrib.awtFont;
		paragraph.color = cellAttrib.awtColor;
		paragraph.text = Byte.toString(byteValue);
		ParagraphSet paragraphSet = new ParagraphSet();
		paragraphSet.paragraphList.add(paragraph);
		return paragraphSet;

	}

	/**
	 * The text is the value as DataFormatter displays it. Its colour depends on the sign: positive
	 * blue, negative red, zero left unset. The font is rebuilt from the cell style, so cellAttrib
	 * is not used. The format string is split on ";" into positive, negative and zero sections,
	 * and the matching section's spacers wrap the text: the first is inserted before it, the
	 * second appended, and any more are dropped.
	 */
	public ParagraphSet toParagraphgList_NUMERIC_Number(Cell ssCell, CellAttrib cellAttrib) throws Exception {
		BigDecimal bd = BigDecimal.valueOf(ssCell.getNumericCellValue());
		CellStyle cellStyle = ssCell.getCellStyle();
		FormulaEvaluator formulaEvaluator = ssCell.getSheet().getWorkbook().getCreationHelper().createFormulaEvaluator();
		DataFormatter dataFormatter = new DataFormatter();
		String strValue = dataFormatter.formatCellValue(ssCell, formulaEvaluator);
		// Example: "#,##0_);(#,##0)" gives plus "#,##0_)" and minus "(#,##0)" with zero null, so a
		// zero value gets no spacers and a positive value gets one spacer the width of ")" placed
		// before its text.
		String[] strs = cellStyle.getDataFormatString().split(";");
		String plus = null;
		String minus = null;
		String zero = null;

		for (int i = 0; i < strs.length; i++) {
			if(i == 0) {
				plus = strs[i];
			} else if(i == 1) {
				minus = strs[i];
			} else if(i == 2) {
				zero = strs[i];
			}
		}

		org.apache.poi.ss.usermodel.Font ssFont = ssCell.getRow().getSheet().getWorkbook().getFontAt(cellStyle.getFontIndexAsInt());
		Font awtFont = convFont(ssFont);

		ParagraphSet paragraphSet = new ParagraphSet();

		paragraphSet.isNumber = true;
		List<SpmElement> paragraphList = null;
		// BigDecimal comparison keeps negative zero in the zero branch, since valueOf(-0.0)
		// compares equal to ZERO.
		if(bd.compareTo(BigDecimal.ZERO) > 0) {
			SpmParagraph paragraph = new SpmParagraph();
			paragraph.text = strValue;
			paragraph.font = awtFont;
			paragraph.color = java.awt.Color.BLUE;
			paragraphSet.paragraphList.add(paragraph);

			paragraphList = format(plus, awtFont);
		} else if(bd.compareTo(BigDecimal.ZERO) < 0) {
			SpmParagraph paragraph = new SpmParagraph();
			paragraph.text = strValue;
			paragraph.font = awtFont;
			paragraph.color = java.awt.Color.RED;
			paragraphSet.paragraphList.add(paragraph);

			paragraphList = format(minus, awtFont);
		} else {
			SpmParagraph paragraph = new SpmParagraph();
			paragraph.text = strValue;
			paragraph.font = awtFont;
			paragraphSet.paragraphList.add(paragraph);

			paragraphList = format(zero, awtFont);
		}
		if(paragraphList != null) {
			if(paragraphList.size() >= 1) {
				SpmElement element = paragraphList.get(0);
				paragraphSet.paragraphList.add(0, element);
			}
			if(paragraphList.size() >= 2) {
				SpmElement element = paragraphList.get(1);
				paragraphSet.paragraphList.add(element);
			}
		}
		return paragraphSet;
	}

	/**
	 * Returns null when the format is empty or has no underscore followed by a character;
	 * otherwise returns one empty shape group per such pair, sized to the bounds of the following
	 * character in awtFont.
	 */
	public List<SpmElement> format(String format, Font awtFont) throws Exception {
		List<SpmElement> paragraphList = null;
		if(BsStringUtil.isEmpty(format)) {
			return paragraphList;
		}
		int fromIndex = 0;
		while(true) {
			int idx = format.indexOf(horizontalBar, fromIndex);
			if(idx < 0) {
				// 「_」が見つからない場合、処理を終了する。
				break;
			}
			if(format.length() <= idx + 1) {
				// 「_」の次が無い場合、処理を終了する。
				break;
			}
			if(paragraphList == null) {
				paragraphList = new ArrayList<SpmElement>();
			}
			// A space after the underscore is measured as an underscore instead.
			String str = format.substring(idx + 1, idx + 2);
			if(BsUnicode.space.string.equals(str)) {
				str = BsUnicode.underScore.string;
			}
			FontRenderContext fontRenderContext = SpmConstants.createDefaultFontRenderContext();
			TextLayout textLayout = new TextLayout(str, awtFont, fontRenderContext);

			SpmShapeGroup shapeGroup = new SpmShapeGroup();
			shapeGroup.getRectangle().width = textLayout.getBounds().getWidth();
			shapeGroup.getRectangle().height = textLayout.getBounds().getHeight();
			paragraphList.add(shapeGroup);
			// Jumps past the measured character, so in "__x" the second underscore is taken as the
			// first one's character, and "0_)_-" yields two spacers, ")" then "-".
			fromIndex = idx + 2;
		}
		return paragraphList;
	}

	/**
	 * Receives the anchor style and, for merged regions, the far-corner style; it does nothing in
	 * this class.
	 */
	protected void convBorder(Cell ssCell, SpmShapeGroup shapeGroup, double xPx, double yPx, double cellHeightPx, double cellWidthPx, CellStyle ssCellStyle1, CellStyle ssCellStyle2)
		throws Exception {
	}

	/**
	 * Returns the first extension for JPEG, PNG and DIB pictures, and null with a warning for any
	 * other type.
	 */
	protected String toFileExtention(int pictureType) throws Exception {
		String fileExtention = null;
		switch (pictureType) {
		case Workbook.PICTURE_TYPE_JPEG:
			fileExtention = AwtImageUtil.ImageFileType.JPG.extentions[0];
			break;
		case Workbook.PICTURE_TYPE_PNG:
			fileExtention = AwtImageUtil.ImageFileType.PNG.extentions[0];
			break;
		case Workbook.PICTURE_TYPE_DIB:
			fileExtention = AwtImageUtil.ImageFileType.BMP.extentions[0];
			break;
		default:
			getLogger().warning(new StringBuilder().append("toImageShape:Not pictureType=").append(pictureType).toString());
			break;
		}
		return fileExtention;
	}

	/**
	 * Only the first "{ARC(" and the first ")}" after it count; the text between them is parsed
	 * into an arc, offset by xPx and yPx and added to the group. The one-element result holds only
	 * the text after ")}", so "ab{ARC(…)}cd" returns "cd" and drops "ab". Null means there was no
	 * complete command. Note the parameter order: yPx comes before xPx.
	 */
	public String[] arc(SpmShapeGroup shapeGroup, double yPx, double xPx, String cellValueStr) throws Exception {
		String[] res = null;
		if(BsStringUtil.isEmpty(cellValueStr)) {
			return res;
		}
		String command = "{ARC(";
		int pos1 = cellValueStr.indexOf(command);
		if(pos1 < 0) {
			return res;
		}
		int argEndPos = cellValueStr.indexOf(")}", pos1);
		if(argEndPos < 0) {
			return res;
		}
		res = new String[1];
		String arg1 = cellValueStr.substring(pos1 + command.length(), argEndPos);
		List<String> paramList = new ArrayList<String>();
		Map<String, String> paramMap = new HashMap<String,String>();
		DcmScriptUtil.parseParameter(arg1, paramList, paramMap);
		SpmArcShape arcShape = scriptParser.parseArcParameter(paramList, paramMap);
		// An unnamed arc is given its identity hash code as its name so it still has a non-empty
		// one.
		if(BsStringUtil.isEmpty(arcShape.getName())) {
			arcShape.setName(Integer.toString(arcShape.hashCode()));
		}
		arcShape.getArc().x += xPx;
		arcShape.getArc().y += yPx;
		shapeGroup.addShape(arcShape);
		res[0] = cellValueStr.substring(argEndPos + 2);
		return res;
	}

	/**
	 * Works like arc, but the raw text between "{DATA_MATRIX(" and ")}" becomes the shape's value
	 * unparsed, and the shape is placed at xPx, yPx.
	 */
	public String[] dataMatrix(SpmShapeGroup shapeGroup, double yPx, double xPx, String cellValueStr) throws Exception {
		String[] res = null;
		if(BsStringUtil.isEmpty(cellValueStr)) {
			return res;
		}
		String command = "{DATA_MATRIX(";
		int pos1 = cellValueStr.indexOf(command);
		if(pos1 < 0) {
			return res;
		}
		int argEndPos = cellValueStr.indexOf(")}", pos1);
		if(argEndPos < 0) {
			return res;
		}
		res = new String[1];
		SpmDataMatrixShape dataMatrixShape = new SpmDataMatrixShape();
		dataMatrixShape.setX(xPx);
		dataMatrixShape.setY(yPx);
		dataMatrixShape.value = cellValueStr.substring(pos1 + command.length(), argEndPos);
		shapeGroup.addShape(dataMatrixShape);
		res[0] = cellValueStr.substring(argEndPos + 2);
		return res;
	}

	/**
	 * Font and colour taken from the cell style and copied into each paragraph the builders
	 * create.
	 */
	class CellAttrib {
		public Font awtFont;
		public java.awt.Color awtColor;
	}

	/**
	 * isNumber is set to true only by toParagraphgList_NUMERIC_Number.
	 */
	class ParagraphSet {
		public List<SpmElement> paragraphList = new ArrayList<SpmElement>();
		public boolean isNumber;
	}

	/**
	 * One instance is shared by every cell of a merged region; rectangle2D holds only width and
	 * height in raw sheet units, and its x and y stay 0.
	 */
	class RegionContext {
		Rectangle2D.Double rectangle2D;
		CellRangeAddress cellRangeAddress;
	}


}
