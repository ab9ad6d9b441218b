package jp.co.talrilia.awt;

import java.awt.Color;

/**
 * 色ユーティリティ。<br>
 * RGB の各成分に同じ差分を足して明暗を変えた色、選択色、補色、16進文字列との変換を扱います。
 */
public final class AwtColorUtil {

    /**
     * コンストラクタ
     */
    private AwtColorUtil() {
    }

    /**
     * RGB の各成分に diff を足した値を返します。各成分は 0～255 に収めます。
     *
     * @param r 赤(0～255)
     * @param g 緑(0～255)
     * @param b 青(0～255)
     * @param diff 差分(負で暗く、正で明るく)
     * @return {r, g, b}
     */
    public static int[] colorChange(int r, int g, int b, int diff) {
        // Example: (250, 128, 3) with diff +10 gives (255, 138, 13); with diff -10, (240, 118, 0).
        return new int[] { clamp(r + diff), clamp(g + diff), clamp(b + diff) };
    }

    /**
     * 基準色の明度を diff だけ変えた色を返します。透明度は基準色のままです。
     *
     * @param baseColor 基準色
     * @param diff 差分(負で暗く、正で明るく)
     * @return 色
     */
    public static Color toColor(Color baseColor, int diff) {
        int[] rgb = colorChange(baseColor.getRed(), baseColor.getGreen(), baseColor.getBlue(), diff);
        return new Color(rgb[0], rgb[1], rgb[2], baseColor.getAlpha());
    }

    /**
     * 基準色から選択行の背景色を作ります。<br>
     * 赤に diff の2倍、緑に diff を足し、青はそのままにするので、基準色を青寄りに変えた色になります。
     *
     * @param baseColor 基準色
     * @param diff 差分
     * @return 色
     */
    public static Color toSelectionColor(Color baseColor, int diff) {
        // Example: white with diff -20 gives (215, 235, 255), a light blue.
        return new Color(clamp(baseColor.getRed() + diff * 2), clamp(baseColor.getGreen() + diff),
                baseColor.getBlue(), baseColor.getAlpha());
    }

    /**
     * 基準色の補色(RGB 各成分を反転した色)の明度を diff だけ変えた色を返します。
     *
     * @param baseColor 基準色
     * @param diff 差分(負で暗く、正で明るく)
     * @return 色
     */
    public static Color toComplementaryColor(Color baseColor, int diff) {
        // Example: white gives black, and (200, 220, 240) gives (55, 35, 15).
        int[] rgb = colorChange(255 - baseColor.getRed(), 255 - baseColor.getGreen(), 255 - baseColor.getBlue(), diff);
        return new Color(rgb[0], rgb[1], rgb[2], baseColor.getAlpha());
    }

    /**
     * 16進の色文字列("RRGGBB"、先頭の '#' は可)を色に変換します。
     *
     * @param hex 16進文字列
     * @return 色
     * @throws NumberFormatException 16進として読めない場合
     */
    public static Color hexToColor(String hex) {
        String str = hex.trim();
        if (str.startsWith("#")) {
            str = str.substring(1);
        }
        // A "0x" prefix is not stripped. Integer.parseInt rejects eight digits above 7FFFFFFF. new
        // Color(int) ignores the top byte, so the result is always opaque.
        return new Color(Integer.parseInt(str, 16));
    }

    /**
     * 色を16進の色文字列("RRGGBB"、大文字、'#' なし)に変換します。
     *
     * @param color 色
     * @return 16進文字列
     */
    public static String toHex(Color color) {
        // Alpha is dropped, so hexToColor(toHex(c)) gives c back fully opaque.
        return String.format("%02X%02X%02X", color.getRed(), color.getGreen(), color.getBlue());
    }

    /**
     * 0～255 に収めます。
     */
    private static int clamp(int value) {
        // Example: 300 gives 255, and -5 gives 0.
        return Math.max(0, Math.min(255, value));
    }
}
