package jp.co.talrilia.awt;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import jp.co.talrilia.base.core.BsStringUtil;

/**
 * フォント ユーティリティ。<br>
 * 文字列を指定フォントで描いたときの大きさを測ります(画面を使わないのでヘッドレスでも動きます)。
 */
public final class AwtFontUtil {

    /** サンプル英数記号(桁数からの幅計算に使う)。 */
    public static final String sampleHalfWidthStr = "W";

    /** 測定用のグラフィックス。 */
    private static final Graphics2D graphics;

    static {
        // A 1x1 image is enough, because only its font metrics are used, and it needs no screen.
        graphics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        // AwtImageUtil.setRenderingHint sets the same fractional-metrics hint.
        graphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    }

    /**
     * コンストラクタ
     */
    private AwtFontUtil() {
    }

    /**
     * 文字列の描画サイズを返します。幅は文字列の幅、高さは行の高さ(ascent + descent + leading)です。<br>
     * 空文字列や null はサンプル文字1文字として測ります。
     *
     * @param font フォント
     * @param str 文字列
     * @return 描画サイズ
     */
    public static Dimension getTextSize(Font font, String str) {
        if (BsStringUtil.isEmpty(str)) {
            str = sampleHalfWidthStr;
        }
        FontMetrics fontMetrics;
        // The single shared Graphics2D is locked while metrics are fetched, since several threads
        // may measure at once. The metrics are then used outside the lock.
        synchronized (graphics) {
            fontMetrics = graphics.getFontMetrics(font);
        }
        return new Dimension(fontMetrics.stringWidth(str), fontMetrics.getHeight());
    }

    /**
     * 指定桁数のサンプル文字を並べた文字列の描画サイズを返します。
     *
     * @param font フォント
     * @param columns 桁数
     * @return 描画サイズ
     */
    public static Dimension getTextSize(Font font, int columns) {
        // Example: 10 columns are measured as "WWWWWWWWWW".
        return getTextSize(font, BsStringUtil.fill(sampleHalfWidthStr, columns));
    }

    /**
     * サンプル文字1文字の描画サイズを返します(行の高さを求めるのに使います)。
     *
     * @param font フォント
     * @return 描画サイズ
     */
    public static Dimension getTextSize(Font font) {
        return getTextSize(font, sampleHalfWidthStr);
    }
}
