package jp.co.talrilia.pdf.object;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import jp.co.talrilia.pdf.PdfUtil;

/**
 * ページのコンテンツストリーム。描画メソッドがPDFの描画命令を順に書き溜める。<br>
 * 座標はPDF座標（左下が原点、単位はポイント）。色は 0～255 の RGB。
 */
public class PdfContents extends PdfObject {

	private static final long serialVersionUID = -1846536286536004931L;

	/** 描画命令 */
	protected StringBuilder stream = new StringBuilder();

	private String n(double value) {
		return PdfUtil.toNumber(value);
	}

	private String color(int value) {
		return PdfUtil.toNumber(value / 255.0);
	}

	private void append(String operation) {
		stream.append(operation).append("\n");
	}

	/**
	 * 線の太さを設定します。
	 * @param width 太さ
	 */
	public void setLineWidth(double width) {
		append(n(width) + " w");
	}

	/**
	 * 破線を設定します。線と間隔が共に0の場合は実線。
	 * @param on 線の長さ
	 * @param off 間隔の長さ
	 * @param phase 開始位置
	 */
	public void setDash(double on, double off, double phase) {
		if (on <= 0 && off <= 0) {
			append("[] 0 d");
		} else {
			append("[" + n(on) + " " + n(off) + "] " + n(phase) + " d");
		}
	}

	/**
	 * 塗りの色を設定します。
	 */
	public void setRgbFillColor(int r, int g, int b) {
		append(color(r) + " " + color(g) + " " + color(b) + " rg");
	}

	/**
	 * 線の色を設定します。
	 */
	public void setRgbStrokeColor(int r, int g, int b) {
		append(color(r) + " " + color(g) + " " + color(b) + " RG");
	}

	/**
	 * 文字列を書きます。
	 * @param x ベースラインの開始位置 X
	 * @param y ベースラインの位置 Y
	 * @param text 文字列
	 * @param fontClassName フォントのクラス名（{@link PdfFont} の子クラス）
	 * @param fontSize 文字の大きさ（ポイント）
	 * @throws Exception フォントを作れない場合
	 */
	public void textOut(double x, double y, String text, String fontClassName, double fontSize) throws Exception {
		String fontName = getOwner().getFontName(fontClassName);
		append("BT /" + fontName + " " + n(fontSize) + " Tf " + n(x) + " " + n(y) + " Td <" + PdfUtil.toHexUtf16(text) + "> Tj ET");
	}

	/**
	 * 矩形の枠を描きます。
	 * @param x 左下 X
	 * @param y 左下 Y
	 * @param width 幅
	 * @param height 高さ
	 */
	public void drawRect(double x, double y, double width, double height) {
		append(n(x) + " " + n(y) + " " + n(width) + " " + n(height) + " re S");
	}

	/**
	 * 矩形を塗ります。
	 * @param x 左下 X
	 * @param y 左下 Y
	 * @param width 幅
	 * @param height 高さ
	 */
	public void fillRect(double x, double y, double width, double height) {
		append(n(x) + " " + n(y) + " " + n(width) + " " + n(height) + " re f");
	}

	/**
	 * 線を描きます。
	 * @param x1 始点 X
	 * @param y1 始点 Y
	 * @param x2 終点 X
	 * @param y2 終点 Y
	 * @param lineWidth 線の太さ
	 */
	public void drawLine(double x1, double y1, double x2, double y2, double lineWidth) {
		setLineWidth(lineWidth);
		append(n(x1) + " " + n(y1) + " m " + n(x2) + " " + n(y2) + " l S");
	}

	/**
	 * パスの開始点に移動します。
	 */
	public void moveTo(double x, double y) {
		append(n(x) + " " + n(y) + " m");
	}

	/**
	 * 3次ベジェ曲線をパスに加えます。
	 * @param points 制御点1、制御点2、終点の順の座標6つ
	 */
	public void curveTo(double[] points) {
		append(n(points[0]) + " " + n(points[1]) + " " + n(points[2]) + " " + n(points[3]) + " "
				+ n(points[4]) + " " + n(points[5]) + " c");
	}

	/**
	 * パスを閉じて線を描きます。
	 */
	public void closeAndStrokePath() {
		append("s");
	}

	/**
	 * グラフィックス状態を保存します。
	 */
	public void saveGraphicsState() {
		append("q");
	}

	/**
	 * グラフィックス状態を戻します。
	 */
	public void restoreGraphicsState() {
		append("Q");
	}

	/**
	 * 画像を描きます。<br>
	 * この書き出しは画像データを受け取らないため、何も書きません（画像のある帳票は pdfbox の PdbxConverter で出力する）。
	 */
	public void drawImage() {
	}

	@Override
	protected byte[] getObjectDetail() throws Exception {
		byte[] data = stream.toString().getBytes(StandardCharsets.US_ASCII);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(("<< /Length " + data.length + " >>\r\nstream\r\n").getBytes(StandardCharsets.US_ASCII));
		baos.write(data);
		baos.write("\r\nendstream\r\n".getBytes(StandardCharsets.US_ASCII));
		return baos.toByteArray();
	}
}
