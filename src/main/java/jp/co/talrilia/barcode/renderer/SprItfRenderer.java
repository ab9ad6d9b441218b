/*
 * Encodes a digit string as ITF element widths for the base class to draw. It checks for digits,
 * pads to an even length, then writes the narrow start pattern, the interleaved digit pairs and a
 * wide-narrow-narrow stop. PATTERNS maps each digit to five wide/narrow flags, built once by
 * toPattern.
 */
package jp.co.talrilia.barcode.renderer;

import jp.co.talrilia.barcode.BcdItfContext;

/**
 * ITF(インターリーブド 2 of 5)バーコードを描画します。<br>
 * 値は数字のみで、桁数が奇数のときは先頭に "0" を補います。
 * 数字を2桁ずつ組にして、1桁目をバー、2桁目をスペースの5エレメントで表します。
 */
public class SprItfRenderer extends SprAbstractBarRenderer<BcdItfContext> {

	/** 数字ごとの5エレメントの太細(true=太)。 */
	private static final boolean[][] PATTERNS = {
			toPattern("NNWWN"), // 0
			toPattern("WNNNW"), // 1
			toPattern("NWNNW"), // 2
			toPattern("WWNNN"), // 3
			toPattern("NNWNW"), // 4
			toPattern("WNWNN"), // 5
			toPattern("NWWNN"), // 6
			toPattern("NNNWW"), // 7
			toPattern("WNNWN"), // 8
			toPattern("NWNWN"), // 9
	};

	/**
	 * コンストラクタ
	 *
	 * @param context コンテキスト
	 */
	public SprItfRenderer(BcdItfContext context) {
		super(context);
	}

	/**
	 * 値をエレメント(バー・スペースの交互、バーから始まる)の幅の並びにします。
	 *
	 * @param value 値
	 * @return エレメントの幅
	 * @throws Exception 数字以外を含む場合
	 */
	@Override
	protected double[] toElementWidths(String value) throws Exception {
		for (int i = 0; i < value.length(); i++) {
			if (value.charAt(i) < '0' || value.charAt(i) > '9') {
				throw new Exception("ITF accepts digits only. value=" + value);
			}
		}
		// Example: "123" becomes "0123", two pairs; an empty value stays empty and yields only the
		// 7 start and stop widths.
		String digits = (value.length() % 2 == 0) ? value : "0" + value;

		double narrow = context.narrowWidth;
		double wide = context.narrowWidth * context.wideRatio;
		// Start (4) + 10 per digit pair + stop (3).
		double[] widths = new double[4 + digits.length() / 2 * 10 + 3];
		int pos = 0;
		// スタート: 細バー 細スペース 細バー 細スペース
		for (int i = 0; i < 4; i++) {
			widths[pos++] = narrow;
		}
		for (int i = 0; i < digits.length(); i += 2) {
			boolean[] bars = PATTERNS[digits.charAt(i) - '0'];
			boolean[] spaces = PATTERNS[digits.charAt(i + 1) - '0'];
			for (int j = 0; j < 5; j++) {
				// Bars and spaces alternate, so the first digit's flags land on even (bar) slots
				// and the second digit's on odd (space) slots.
				widths[pos++] = bars[j] ? wide : narrow;
				widths[pos++] = spaces[j] ? wide : narrow;
			}
		}
		// ストップ: 太バー 細スペース 細バー
		widths[pos++] = wide;
		widths[pos++] = narrow;
		widths[pos++] = narrow;
		return widths;
	}

	/**
	 * Each 'W' becomes true and any other letter false.
	 */
	private static boolean[] toPattern(String nw) {
		boolean[] pattern = new boolean[nw.length()];
		for (int i = 0; i < nw.length(); i++) {
			pattern[i] = nw.charAt(i) == 'W';
		}
		return pattern;
	}
}
