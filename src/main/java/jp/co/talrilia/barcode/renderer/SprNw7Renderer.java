package jp.co.talrilia.barcode.renderer;

import jp.co.talrilia.barcode.BcdNw7Context;

/**
 * NW-7(Codabar)バーコードを描画します。<br>
 * 使える文字は 0～9 - $ : / . + で、スタート/ストップ文字は A～D です。
 * 値の先頭と末尾が A～D でなければ、スタート/ストップとして "A" を前後に補います。
 * 各文字は7エレメント(バー・スペースの交互)で表し、文字の間は細スペースで区切ります。
 */
public class SprNw7Renderer extends SprAbstractBarRenderer<BcdNw7Context> {

	/** 使える文字 */
	private static final String CHARACTERS = "0123456789-$:/.+ABCD";

	/** 文字ごとの7エレメントの太細(上位ビットから、1=太) */
	private static final int[] PATTERNS = {
			0x003, 0x006, 0x009, 0x060, 0x012, 0x042, 0x021, 0x024, 0x030, 0x048, // 0-9
			0x00c, 0x018, 0x045, 0x051, 0x054, 0x015, // - $ : / . +
			0x01a, 0x029, 0x00b, 0x00e, // A B C D
	};

	/**
	 * コンストラクタ
	 *
	 * @param context コンテキスト
	 */
	public SprNw7Renderer(BcdNw7Context context) {
		super(context);
	}

	/**
	 * 値をエレメント(バー・スペースの交互、バーから始まる)の幅の並びにします。
	 *
	 * @param value 値
	 * @return エレメントの幅
	 * @throws Exception 使えない文字を含む場合
	 */
	@Override
	protected double[] toElementWidths(String value) throws Exception {
		// Upper-casing lets lower-case a to d act as start/stop characters.
		String text = value.toUpperCase();
		// Both ends must already be A to D. A single "A" is too short, so it becomes "AAA" and
		// then throws for the A inside the body. An empty value becomes "AA".
		if (!(text.length() >= 2 && isStartStop(text.charAt(0)) && isStartStop(text.charAt(text.length() - 1)))) {
			// Example: "12345" is drawn as "A12345A".
			text = "A" + text + "A";
		}

		double narrow = context.narrowWidth;
		double wide = context.narrowWidth * context.wideRatio;
		// 7 elements per character and one gap between characters.
		double[] widths = new double[text.length() * 8 - 1];
		int pos = 0;
		for (int i = 0; i < text.length(); i++) {
			// Indexes 16 and above are A to D, because CHARACTERS and PATTERNS share one order.
			int index = CHARACTERS.indexOf(text.charAt(i));
			// Start/stop characters inside the body are not allowed.
			if (index < 0 || (index >= 16 && i > 0 && i < text.length() - 1)) {
				throw new Exception("NW-7 does not accept '" + text.charAt(i) + "'. value=" + value);
			}
			int pattern = PATTERNS[index];
			// Bit 6 is the first element and bit 0 the last. Seven alternating elements that start
			// with a bar also end with a bar.
			for (int j = 6; j >= 0; j--) {
				widths[pos++] = ((pattern >> j) & 1) == 1 ? wide : narrow;
			}
			// There is no gap after the last character, which is why the array holds 8 per
			// character minus 1.
			if (i < text.length() - 1) {
				widths[pos++] = narrow;
			}
		}
		return widths;
	}

	private static boolean isStartStop(char aChar) {
		return aChar >= 'A' && aChar <= 'D';
	}
}
