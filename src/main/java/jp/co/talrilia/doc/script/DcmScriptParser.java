/*
 * Builds a DcmPage from a script by reacting to the events that the inherited startParse raises.
 * Global variables set the version, media size, orientation and border. A method name opens or
 * reuses a named shape group, and member variables set that group's bounds. Each command parameter
 * is split by DcmScriptUtil and becomes a text, line, ellipse, arc or barcode shape that is added
 * to the current group. The parse state lives in fields that initValue resets at each toPage call.
 * Event order matters: "o" reads the size set by an earlier "s", and shapes need a group opened by
 * a method-name event first.
 */
package jp.co.talrilia.doc.script;

import java.awt.print.PageFormat;
import java.io.BufferedReader;
import java.io.CharArrayReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;

import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.doc.DcmConstants;
import jp.co.talrilia.doc.DcmPage;
import jp.co.talrilia.shape.SpmArcShape;
import jp.co.talrilia.shape.SpmEllipseShape;
import jp.co.talrilia.shape.SpmLineShape;
import jp.co.talrilia.shape.SpmShape;
import jp.co.talrilia.shape.SpmShapeGroup;
import jp.co.talrilia.shape.SpmTextShape;
import jp.co.talrilia.shape.barcode.SpmAbstractBarcodeShape;
import jp.co.talrilia.shape.barcode.SpmBarcodeShape;
import jp.co.talrilia.shape.barcode.SpmDataMatrixShape;
import jp.co.talrilia.shape.barcode.SpmItfShape;
import jp.co.talrilia.shape.barcode.SpmNw7Shape;

public class DcmScriptParser extends DcmAbstractScriptParser {
	public static final int MODE_init = 1;
	public static final int MODE_paramName = 11;
	public static final int MODE_operand = 12;
	public static final int MODE_paramValue = 13;

	/**
	 * Positions 0 to 2 of a split parameter list are name, x and y, and shape-specific positional
	 * values start at this index. DcmScriptUtil also parses every entry from this index on as a
	 * name=value pair.
	 */
	public static final int INDEX_OFFSET = 3;

	/**
	 * A single text sub-parser is reused for text and ellipse shapes; it keeps font state in
	 * fields between its own calls.
	 */
	protected DcmTextShapeScriptParser textShapeScriptParser = new DcmTextShapeScriptParser();

	/**
	 * This instance exists only to reach the protected value table of MediaSizeName, which lists
	 * every standard media name.
	 */
	protected TempMediaSizeName tempMediaSizeName = new TempMediaSizeName();

	/**
	 * The page being built; toPage creates it before parsing because every event handler writes
	 * into it.
	 */
	protected DcmPage dcmPage;
	protected SpmShapeGroup shapeGroup1;
	/**
	 * The group that receives new shapes and member values; each method-name event replaces it.
	 */
	protected SpmShapeGroup shapeGroup2;

	protected String version;

	protected MediaSize mediaSize;
	protected String shapeType;
	protected String gvValName;
	protected String mtValName;

	public DcmScriptParser() {
	}


	/**
	 * Clears the per-script state so that the group, size or variable names left by an earlier
	 * parse do not leak into the next one.
	 */
	protected void initValue() {
		this.dcmPage = null;
		this.shapeGroup1 = null;
		this.shapeGroup2 = null;

		this.version = null;
		this.mediaSize = null;
		this.shapeType = null;
		this.gvValName = null;
		this.mtValName = null;
	}

	public DcmPage toPage(InputStream is) throws Exception {

		initValue();

		Charset charset = Charset.forName(DcmScriptConstants.CHAR_SET);
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, charset));

		// The page has to exist before startParse runs, because the events write into it as they
		// arrive.
		this.dcmPage = DcmConstants.createReportPage();

		startParse(reader);

		return this.dcmPage;
	}

	public DcmPage toPage(String script) throws Exception {

		initValue();

		Charset.forName(DcmScriptConstants.CHAR_SET);
		// The characters are read directly, so no charset decoding applies on this path.
		BufferedReader reader = new BufferedReader(new CharArrayReader(script.toCharArray()));

		this.dcmPage = DcmConstants.createReportPage();

		startParse(reader);

		return this.dcmPage;
	}

	@Override
	protected void scriptParserEvent(int eventId, StringBuilder sb) throws Exception {
		switch (eventId) {
		case EV_CLASS_VARIABLE_NAME:
			// global value name
			this.gvValName = sb.toString();

			break;
		case EV_CLASS_VARIABLE_VALUE: {
			// global value value
			if (this.gvValName.equals("v")) {
				this.version = sb.toString();
			} else if (this.gvValName.equals("s")) {
				// getMediaSize returns null for a name it does not know.
				this.mediaSize = getMediaSize(sb.toString());
			} else if (this.gvValName.equals("o")) {
				// "l" gives landscape, "r" gives reverse landscape, and any other value gives
				// portrait, so this initial value is always overwritten.
				int orientation = PageFormat.LANDSCAPE;
				if (BsStringUtil.equals(sb.toString(), "l")) {
					orientation = PageFormat.LANDSCAPE;
				} else if (BsStringUtil.equals(sb.toString(), "r")) {
					orientation = PageFormat.REVERSE_LANDSCAPE;
				} else {
					orientation = PageFormat.PORTRAIT;
				}
				// Uses the size from an earlier "s" value; if "o" comes first, or the size name
				// was unknown, null is passed.
				this.dcmPage.setPaperSize(this.mediaSize, orientation);

			} else if (this.gvValName.equals("b")) {
				// Only the exact value "y" turns the border on.
				this.dcmPage.isBorder = sb.toString().equals("y");
			}
		}
			break;

		case EV_METHOD_NAME:
			// method name
			BsLogUtil.debug("EV_METHOD_NAME:sb=" + sb);
			// A group with the same name is reused, so repeated method names add their shapes to
			// one group.
			this.shapeGroup2 = this.dcmPage.getGroup(sb.toString());
			if (this.shapeGroup2==null) {
				this.shapeGroup2 = new SpmShapeGroup();
				this.shapeGroup2.setName(sb.toString());
				this.dcmPage.addGroup(this.shapeGroup2);
			}
			break;

		case EV_COMMNAD_NAME:
			// shape type
			this.shapeType = sb.toString();
			break;

		case EV_COMMNAD_PARAMETER:
			// shape parameter
			parseShapeParameter(sb);

			break;

		case EV_METHOD_VARIABLE_NAME:
			// member value name
			this.mtValName = sb.toString();
			break;

		case EV_METHOD_VARIABLE_VALUE: {
			// member value value
			if (this.shapeGroup2!=null) {
				// Assumes a member value name event (EV_METHOD_VARIABLE_NAME) came first; otherwise mtValName is null
				// and this throws.
				if (this.mtValName.equals("x")) {
					this.shapeGroup2.setX(BsNumberUtil.parseDouble(sb.toString()));
				} else if (this.mtValName.equals("y")) {
					this.shapeGroup2.setY(BsNumberUtil.parseDouble(sb.toString()));
				} else if (this.mtValName.equals("w")) {
					this.shapeGroup2.setWidth(BsNumberUtil.parseDouble(sb.toString()));
				} else if (this.mtValName.equals("h")) {
					this.shapeGroup2.setHeight(BsNumberUtil.parseDouble(sb.toString()));
				}
			}
		}
			break;

		}
	}

	/**
	 * Splits the raw text into a positional list and a name-to-value map, then builds the shape
	 * that matches shapeType; unknown types add nothing. A method-name event must come first, or
	 * shapeGroup2 is null and adding throws.
	 */
	protected void parseShapeParameter(CharSequence parameter) throws Exception {
		List<String> paramList = new ArrayList<>();
		Map<String, String> paramMap = new HashMap<>();
		DcmScriptUtil.parseParameter(parameter, paramList, paramMap);

		if (BsStringUtil.equals(this.shapeType, "r")) {
			SpmTextShape textShape = parseTextShape(paramList, paramMap);
			this.shapeGroup2.addShape(textShape);

		} else if (BsStringUtil.equals(this.shapeType, "l")) {
			SpmLineShape lineShape = parseLineShape(paramList, paramMap);
			this.shapeGroup2.addShape(lineShape);
		} else if (BsStringUtil.equals(this.shapeType, "e")) {
			SpmEllipseShape ellipseShape = parseEllipseShape(paramList, paramMap);
			this.shapeGroup2.addShape(ellipseShape);
		} else if (BsStringUtil.equals(this.shapeType, "a")) {
			SpmArcShape arcShape = parseArcParameter(paramList, paramMap);
			this.shapeGroup2.addShape(arcShape);

		} else if (BsStringUtil.equals(this.shapeType, "b")) {
			// parseBarcodeShape returns null for code128, and no shape is added in that case.
			SpmAbstractBarcodeShape barcodeShape = parseBarcodeShape(paramList, paramMap);
			if (barcodeShape != null) {
				this.shapeGroup2.addShape(barcodeShape);
			}
		}
	}

	/**
	 * Reads name, x and y from positions 0, 1 and 2, with 0 as the fallback passed to parseDouble;
	 * a list of fewer than three entries throws IndexOutOfBoundsException.
	 */
	protected static void parseShapeParameterCommon(SpmShape shape, List<String> paramList) throws Exception {
		shape.setName(paramList.get(0));
		shape.setX(BsNumberUtil.parseDouble(paramList.get(1), 0D));
		shape.setY(BsNumberUtil.parseDouble(paramList.get(2), 0D));
	}

	/**
	 * The sub-parser reads width and height from positions 3 and 4 and applies the style options
	 * found in the map.
	 */
	protected SpmTextShape parseTextShape(List<String> paramList, Map<String, String> paramMap) throws Exception {
		SpmTextShape textShape = new SpmTextShape();
		parseShapeParameterCommon(textShape, paramList);

		this.textShapeScriptParser.parse(textShape, paramList, paramMap);

		return textShape;
	}

	protected SpmLineShape parseLineShape(List<String> paramList, Map<String, String> paramMap) throws Exception {
		SpmLineShape lineShape = new SpmLineShape();
		parseShapeParameterCommon(lineShape, paramList);

		// The end point comes from positions 3 and 4; for example, (ln,10,20,110,20) runs from
		// (10,20) to (110,20).
		lineShape.getLine().x2 = BsNumberUtil.parseDouble(paramList.get(INDEX_OFFSET + 0), 0D);
		lineShape.getLine().y2 = BsNumberUtil.parseDouble(paramList.get(INDEX_OFFSET + 1), 0D);

		return lineShape;
	}

	protected SpmEllipseShape parseEllipseShape(List<String> paramList, Map<String, String> paramMap) throws Exception {
		SpmEllipseShape ellipseShape = new SpmEllipseShape();
		parseShapeParameterCommon(ellipseShape, paramList);

		// The text sub-parser is run on a scratch shape only to read the width at position 3; for
		// example, (c,10,10,5,5) gives a radius of 5.
		SpmTextShape textShapeTmp = new SpmTextShape();
		this.textShapeScriptParser.parse(textShapeTmp, paramList, paramMap);

		ellipseShape.setX(textShapeTmp.getX());
		ellipseShape.setY(textShapeTmp.getY());
		ellipseShape.setRadius(textShapeTmp.getRectangle().width);

		return ellipseShape;
	}

	/**
	 * Positions 3 to 9 are width, height, start angle, extent, arc type, line width and line type,
	 * so at least ten entries are needed or get throws IndexOutOfBoundsException.
	 */
	public SpmArcShape parseArcParameter(List<String> paramList, Map<String, String> paramMap) throws Exception {
		SpmArcShape arcShape = new SpmArcShape();
		parseShapeParameterCommon(arcShape, paramList);

		arcShape.getArc().width = BsNumberUtil.parseDouble(paramList.get(INDEX_OFFSET + 0));
		arcShape.getArc().height = BsNumberUtil.parseDouble(paramList.get(INDEX_OFFSET + 1));
		arcShape.getArc().start = BsNumberUtil.parseDouble(paramList.get(INDEX_OFFSET + 2));
		arcShape.getArc().extent = BsNumberUtil.parseDouble(paramList.get(INDEX_OFFSET + 3));
		arcShape.getArc().setArcType(BsNumberUtil.parseInteger(paramList.get(INDEX_OFFSET + 4)));

		arcShape.lineWidth = BsNumberUtil.parseDouble(paramList.get(INDEX_OFFSET + 5));
		arcShape.lineType = paramList.get(INDEX_OFFSET + 6);

		return arcShape;
	}

	protected SpmAbstractBarcodeShape parseBarcodeShape(List<String> paramList, Map<String, String> paramMap)
			throws Exception {
		// The barcode type comes from the "bt=" entry; a missing or unlisted type throws an
		// Exception.
		String barcodeType = paramMap.get("bt");

		SpmAbstractBarcodeShape barcodeShape = null;
		if (BsStringUtil.equals(barcodeType, "code128")) {
			// code128ではシェイプを生成しない。
			return null;
		} else if (BsStringUtil.equals(barcodeType, "code39")) {
			barcodeShape = new SpmBarcodeShape();
		} else if (BsStringUtil.equals(barcodeType, "ITF")) {
			barcodeShape = new SpmItfShape();
		} else if (BsStringUtil.equals(barcodeType, "NW-7")) {
			barcodeShape = new SpmNw7Shape();
		} else if (BsStringUtil.equals(barcodeType, "DataMatrix")) {
			barcodeShape = new SpmDataMatrixShape();
		} else {
			throw new Exception("not supported barcode type. '" + barcodeType + "'");
		}

		parseShapeParameterCommon(barcodeShape, paramList);

		// Width and height come from positions 3 and 4, with 0 as the fallback.
		barcodeShape.setWidth(BsNumberUtil.parseDouble(paramList.get(INDEX_OFFSET + 0), 0D));
		barcodeShape.setHeight(BsNumberUtil.parseDouble(paramList.get(INDEX_OFFSET + 1), 0D));

		return barcodeShape;
	}

	/**
	 * Matches the name against each standard MediaSizeName text, ignoring case, so "ISO-A4" finds
	 * "iso-a4". It returns null when nothing matches, and a null argument throws
	 * NullPointerException.
	 */
	public MediaSize getMediaSize(String mediaSizeNameStr) throws Exception {
		MediaSizeName[] mediaSizeNames = tempMediaSizeName.getEnumValueTable2();
		for (int i = 0; i < mediaSizeNames.length; i++) {
			MediaSizeName mediaSizeName = mediaSizeNames[i];
			if (mediaSizeNameStr.equalsIgnoreCase(mediaSizeName.toString())) {
				return MediaSize.getMediaSizeForName(mediaSizeName);
			}
		}

		return null;
	}

	/**
	 * getEnumValueTable is protected in EnumSyntax, so a subclass is needed to call it; the -1
	 * passed to super only allows construction.
	 */
	class TempMediaSizeName extends MediaSizeName {
		public TempMediaSizeName() {
			super(-1);
		}

		public MediaSizeName[] getEnumValueTable2() {
			return (MediaSizeName[]) getEnumValueTable();
		}
	}

}
