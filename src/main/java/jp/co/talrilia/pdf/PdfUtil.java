package jp.co.talrilia.pdf;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * PDF書き出しの共通処理。
 */
public final class PdfUtil {

	private PdfUtil() {
	}

	/**
	 * 文字列を UTF-16BE の16進表記にします（BOM 無し）。例 "あA" → "30420041"。
	 * @param text 文字列
	 * @return 16進表記（大文字）
	 */
	public static String toHexUtf16(String text) {
		StringBuilder sb = new StringBuilder(text.length() * 4);
		for (int i = 0; i < text.length(); i++) {
			sb.append(String.format("%04X", (int) text.charAt(i)));
		}
		return sb.toString();
	}

	/**
	 * PDFのテキスト文字列（しおりのタイトル、文書情報）用に、BOM（FEFF）付きの UTF-16BE 16進表記にします。
	 * &lt; &gt; で囲んで使う。
	 * @param text 文字列（null は空文字）
	 * @return 16進表記
	 */
	public static String toUnicodeName(String text) {
		return "FEFF" + toHexUtf16(text == null ? "" : text);
	}

	/**
	 * 数値をPDFの実数表記にします（小数点以下3桁まで、指数表記なし）。
	 * @param value 値
	 * @return 表記。例 12.5 → "12.5"、3.0 → "3"
	 */
	public static String toNumber(double value) {
		BigDecimal bd = BigDecimal.valueOf(value).setScale(3, RoundingMode.HALF_UP).stripTrailingZeros();
		if (bd.signum() == 0) {
			return "0";
		}
		return bd.toPlainString();
	}
}
