/*
 * Fills an SpmTextShape from the split parameters: width and height come from positions 3 and 4,
 * then each map entry sets orientation, alignment, wrapping, border, clipping, rotation, text or a
 * font option. The font name, style and size are collected in fields during the pass and applied
 * to the text at the end. parse resets those fields on every call, so one shape's font options do
 * not carry over to the next.
 */
package jp.co.talrilia.doc.script;

import java.awt.Color;
import java.awt.Font;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.shape.SpmConstants;
import jp.co.talrilia.shape.SpmTextShape;

public class DcmTextShapeScriptParser extends BsLoggableObject {

	public static final int INIT = -1;
	public static final int NAME = 101;
	public static final int VALUE = 201;
	public static final int STRING = 301;

	protected int mode = INIT;
	protected int pos = -1;

	protected StringBuilder nameBuf = new StringBuilder();
	protected StringBuilder valueBuf = new StringBuilder();

	protected SpmTextShape textShape;
	protected String fontName;
	protected int fontStyle;
	protected float fontSize;

	public void parse(SpmTextShape textShape, List<String> paramList, Map<String, String> paramMap) throws Exception {
		this.textShape = textShape;
		this.fontName = "\uff2d\uff33 \uff30\u660e\u671d";
		// The defaults are reset on every call, with a plain style and size 8.
		this.fontStyle = Font.PLAIN;
		this.fontSize = 8;

		// Positions 3 and 4 hold width and height, with 0 as the fallback.
		textShape.setWidth(BsNumberUtil.parseDouble(paramList.get(DcmScriptParser.INDEX_OFFSET + 0), 0D));
		textShape.setHeight(BsNumberUtil.parseDouble(paramList.get(DcmScriptParser.INDEX_OFFSET + 1), 0D));

		// The order of HashMap entries is not defined, so font options such as "fb" and "fi"
		// combine their flags rather than replace each other.
		for (Map.Entry<String, String> entry : paramMap.entrySet()) {
			parse_L2(entry.getKey(), entry.getValue());
		}
		// The text ("v") takes the font of fn/fs/fb/fi once all options are read.
		if (textShape.elementList != null) {
			// Building the font at size 1 and then calling deriveFont keeps a fractional size; for
			// example, fs=10.5 stays 10.5, while the int-sized Font constructor cannot hold a
			// fraction.
			SpmConstants.addParagraph(textShape, new Font(this.fontName, this.fontStyle, 1).deriveFont(this.fontSize),
					SpmConstants.getText(textShape), null, false);
		}
	}

	/**
	 * Each key is tested on its own, and keys that match no branch are ignored.
	 */
	protected void parse_L2(String key, String value) throws Exception {

		// to 文字列回転
		if (BsStringUtil.equals(key, "to")) {
			if (BsStringUtil.equals(value, "tb")) {
				textShape.textOrientation = SpmConstants.TEXT_ORIENTATION_TB;
			} else if (BsStringUtil.equals(value, "rl")) {
				textShape.textOrientation = SpmConstants.TEXT_ORIENTATION_RL;
			} else {
				textShape.textOrientation = SpmConstants.TEXT_ORIENTATION_LR;
			}
		}

		// va 垂直方向の配置
		if (BsStringUtil.equals(key, "va")) {
			// Only "C" and "B" are recognised; any other value, including an empty one, gives 1.
			if (BsStringUtil.equals(value, "C")) {
				textShape.verticalAlign = 0;
			} else if (BsStringUtil.equals(value, "B")) {
				textShape.verticalAlign = 3;
			} else {
				textShape.verticalAlign = 1;
			}
		}

		// ha 水平方向の配置
		if (BsStringUtil.equals(key, "ha")) {
			// Only "C" and "R" are recognised; any other value gives 2.
			if (BsStringUtil.equals(value, "C")) {
				textShape.horizontalAlign = 0;
			} else if (BsStringUtil.equals(value, "R")) {
				textShape.horizontalAlign = 4;
			} else {
				textShape.horizontalAlign = 2;
			}
		}

		if (BsStringUtil.equals(key, "w")) {
			// The mere presence of the key turns wrapping on, whatever its value.
			textShape.wrapText = true;
		}

		if (BsStringUtil.equals(key, "fn")) {
			this.fontName = value;
		}

		if (BsStringUtil.equals(key, "fs")) {
			// An empty size leaves the current size, 8 by default.
			if (!BsStringUtil.isEmpty(value))
				this.fontSize = BsNumberUtil.parseFloat(value);
		}

		if (BsStringUtil.equals(key, "fb")) {
			this.fontStyle |= Font.BOLD;
		}

		if (BsStringUtil.equals(key, "fi")) {
			// Adds the flag rather than setting it, so "fb" and "fi" give bold plus italic in
			// either order.
			this.fontStyle |= Font.ITALIC;
		}

		if (BsStringUtil.equals(key, "fgc")) {

		}

		if (BsStringUtil.equals(key, "lw")) {
			if (!BsStringUtil.isEmpty(value))
				textShape.lineWidth = BsNumberUtil.parseDouble(value);
		}

		if (BsStringUtil.equals(key, "lt")) {
			textShape.lineType = value;
		}

		if (BsStringUtil.equals(key, "lc")) {
			textShape.lineColor = this.parseColor(value);
		}
		// The key is the full-width letter ｃ, so an entry with an ASCII c does not match here.
		if (BsStringUtil.equals(key, "ｃ")) {
			textShape.doClip = true;
		}
		if (BsStringUtil.equals(key, "td")) {
			// BigDecimal throws NumberFormatException for an empty or non-numeric angle.
			BigDecimal bigDecimal = new BigDecimal(value);

			textShape.textDegrees = bigDecimal.doubleValue();
		}

		if (BsStringUtil.equals(key, "v")) {
			try {
				// The text is escape-decoded and added without a font; the font is set after the
				// loop, once every option has been read.
				SpmConstants.addParagraph(textShape, null,
						BsStringUtil.toString(BsStringUtil.escapDecode(value)), null, false);
			} catch (Exception err) {
				throw err;
			}
		}
	}

	/**
	 * Reads six hex digits as RRGGBB, so FF8000 gives (255, 128, 0). An empty value gives null,
	 * fewer than six characters throws StringIndexOutOfBoundsException, and any characters after
	 * the sixth are ignored.
	 */
	protected Color parseColor(String value) throws Exception {
		if (BsStringUtil.isEmpty(value)) {
			return null;
		}
		BigInteger biR = new BigInteger(value.substring(0, 2), 16);
		BigInteger biG = new BigInteger(value.substring(2, 4), 16);
		BigInteger biB = new BigInteger(value.substring(4, 6), 16);
		Color color = new Color(biR.intValue(), biG.intValue(), biB.intValue());
		return color;
	}

}
