/*
 * Defines the key strings and value codes of the script format, plus helpers that turn integer
 * settings into those codes. Keys are one or two characters, and several repeat across groups:
 * "v", "w", "b", "l" and "y" each appear more than once. The meaning of a key therefore depends on
 * where in a script it is used. The three converters return "?" for unknown input rather than
 * throwing. The parser in this package compares against a literal ';' rather than
 * COMAND_DELIMITER, so changing the constant alone does not change parsing.
 */
package jp.co.talrilia.doc.script;

import jp.co.talrilia.base.core.BsConstants;

/**
 * スクリプトの定数定義クラス
 * 
 * 
 */
public class DcmScriptConstants {

	/**
	 * エンコーディング
	 */
	public static final String CHAR_SET = BsConstants.charset.name();

	/**
	 * Flags are written as "y"/"n". "y" is also MV_groupY, and context tells them apart.
	 */
	public static final String TRUE = "y";
	public static final String FALSE = "n";

	/* バージョン情報 */
	public static final String GV_version = "v";

	/* メディアサイズ */
	public static final String GV_mediaSize = "s";
	/* 紙の向き */
	public static final String GV_orientation = "o";
	/* 枠の表示 */
	public static final String GV_paperBorder = "b";

	/* グループ */
	public static final String MV_groupX = "x";
	public static final String MV_groupY = "y";
	public static final String MV_groupWidth = "w";
	public static final String MV_groupHeight = "h";

	/**
	 * "b" also serves as GV_paperBorder, and "l" as PAGE_ORIENTATION_landscape.
	 */
	public static final String MC_rectangle = "r";
	public static final String MC_line = "l";
	public static final String MC_ellipse = "e";
	public static final String MC_arc = "a";
	public static final String MC_barcode = "b";

	/* シェイプ汎用 */
	public static final String CV_lineType = "lt";
	public static final String CV_lineWidth = "lw";
	public static final String CV_lineColor = "lc";

	public static final String CV_verticalAlign = "va";
	public static final String CV_horizontalAlign = "ha";
	public static final String CV_textOrientation = "to";
	/**
	 * "w" also serves as MV_groupWidth. Likewise CV_value shares "v" with GV_version.
	 */
	public static final String CV_wrap = "w";
	public static final String CV_textDegrees = "td";
	public static final String CV_value = "v";
	public static final String CV_fontName = "fn";
	public static final String CV_fontSize = "fs";
	public static final String CV_fontBold = "fb";
	public static final String CV_fontItalic = "fi";
	public static final String CV_FGC = "fgc";
	/* 印刷属性 */
	public static final String CV_CRIP = "\uff43";


	/* バーコード種別 */
	public static final String CV_barcodeType = "bt";

	/* ページ方向 */
	public static final String PAGE_ORIENTATION_portrait = "p";
	public static final String PAGE_ORIENTATION_landscape = "l";
	public static final String PAGE_ORIENTATION_reverseLandscape = "r";

	/* テキスト・行の方向 */
	public static final String TEXT_ORIENTATION_LR = "lr";
	public static final String TEXT_ORIENTATION_TB = "tb";
	public static final String TEXT_ORIENTATION_RL = "rl";

	/* アライン方向 */
	public static final String ALIGN_center = "C";
	/**
	 * The align codes are upper case, unlike the other lower-case codes.
	 */
	public static final String ALIGN_top = "T";
	public static final String ALIGN_bottom = "B";

	public static final String ALIGN_left = "L";
	public static final String ALIGN_right = "R";

	/**
	 * 
	 * ページ方向の記述文字に変換する
	 * 
	 * @param pageOrientation
	 * @return
	 */
	public static String getPageOrientationCode(int pageOrientation) {

		// 1 gives "p", 0 gives "l", 2 gives "r", and any other value, such as 5, gives "?".
		switch (pageOrientation) {
		case 1:
			return DcmScriptConstants.PAGE_ORIENTATION_portrait;
		case 0:
			return DcmScriptConstants.PAGE_ORIENTATION_landscape;
		case 2:
			return DcmScriptConstants.PAGE_ORIENTATION_reverseLandscape;
		default:
			return "?";
		}
	}

	/**
	 * テキストの方向を取得する
	 * 
	 * @param textOrientation
	 * @return
	 */
	public static String getTextOrientationCode(int textOrientation) {

		// The numbering starts at 1, so 0 gives "?".
		switch (textOrientation) {
		case 1:
			return DcmScriptConstants.TEXT_ORIENTATION_LR;
		case 2:
			return DcmScriptConstants.TEXT_ORIENTATION_TB;
		case 3:
			return DcmScriptConstants.TEXT_ORIENTATION_RL;
		default:
			return "?";
		}
	}

	public static String getAlignCode(int align) {
		// One number range covers both axes: 0 is center, 1 top, 2 left, 3 bottom and 4 right.
		// Thus 2 gives "L", and 5 gives "?".
		switch (align) {
		case 0:
			return DcmScriptConstants.ALIGN_center;

		case 1:
			return DcmScriptConstants.ALIGN_top;

		case 2:
			return DcmScriptConstants.ALIGN_left;

		case 3:
			return DcmScriptConstants.ALIGN_bottom;

		case 4:
			return DcmScriptConstants.ALIGN_right;

		default:
			return "?";
		}
	}

	/**
	 * The suffix is stored without a leading dot.
	 */
	public static final String SCRIPT_FILE_SUFFIX = "dfs";

	//コマンドの区切り文字
	public static final char COMAND_DELIMITER = ';';

}
