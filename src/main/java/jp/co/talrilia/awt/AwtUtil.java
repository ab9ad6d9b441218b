/*
 * Static helpers for AWT window layout and desktop interaction: resolution tables, sizing a window
 * as a fraction of the maximum window bounds, centring and cascading rectangles, a cached display
 * check, and opening files or reading the clipboard. The ratio and cascade overloads that take no
 * bounds fetch getWindowRectangleMax and delegate to the overloads taking explicit sizes, so the
 * layout arithmetic lives in a few integer methods. isGuiEnabled stores its result in a static
 * flag, so only the first call constructs a Frame.
 */
package jp.co.talrilia.awt;

import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.util.Collection;

import jp.co.talrilia.base.log.BsLogUtil;

/**
 * AWTに関するユーティリティ.
 */
public class AwtUtil {

    /**
     * Monitor resolution with width, height and the aspect ratio split into aspectRatio1 and
     * aspectRatio2, so XGA at 1024x768 reads as 4:3.
     */
    public static enum MonitorResolution {
        XGA(1024, 768, 4, 3, null),
        ;

        public final int width;
        public final int height;
        public final int aspectRatio1;
        public final int aspectRatio2;
        public final String note;

        private MonitorResolution(int width, int height, int aspectRatio1, int aspectRatio2, String note) {
            this.width = width;
            this.height = height;
            this.aspectRatio1 = aspectRatio1;
            this.aspectRatio2 = aspectRatio2;
            this.note = note;
        }
    }

    /**
     * Video resolution presets carrying a text code used by getByCode; note is an optional label
     * and may be null.
     */
    public static enum ScreenResolution {
        _144p(256, 144, "144p", null),
        _240p(427, 240, "240p", null),
        _360p(640, 360, "360p", null),
        _480p(720, 480, "480p", "DVD"),
        _720p(1280, 720, "720p", "HD:ハイビジョン"),
        _1024p(1024, 768, "720p", "XGA"),
        _1080p(1920, 1080, "1080p", "フルHD:フルハイビジョン 2K"),
        _1440p(2560, 1440, "1440p", null),
        _2160p(3840, 2160, "2160p", "4K"),
        ;

        public final int width;
        public final int height;
        public final String code;
        public final String note;

        private ScreenResolution(int width, int height, String code, String note) {
            this.width = width;
            this.height = height;
            this.code = code;
            this.note = note;
        }

        /**
         * Returns the first constant in declaration order whose code matches ignoring case, so
         * "720p" yields _720p ahead of any later constant with the same code; a null or unknown
         * code returns null because equalsIgnoreCase(null) is false.
         */
        public static ScreenResolution getByCode(String code) {
            for (ScreenResolution item : ScreenResolution.values()) {
                if (item.code.equalsIgnoreCase(code)) {
                    return item;
                }
            }
            return null;
        }
    }

    /** カスケード開始位置調整.横の調整 */
    public static final int cascadeX = 10;
    /** カスケード開始位置調整.縦の調整 */
    public static final int cascadeY = 24;

    /** ウィンドウの下部マージン */
    public static final int botomMargin = 30;

    /**
     * コンストラクタ
     */
    private AwtUtil() {
    }

    /**
     * 最大寸法.
     * 
     * @param a サイズA
     * @param b サイズB
     * @return 最大サイズ
     */
    public static Dimension maxDimension(Dimension a, Dimension b) {
        // Each axis is taken independently: 300x100 and 200x400 give 300x400, which may match
        // neither input.
        Dimension dimension = new Dimension((int) Math.max(a.getWidth(), b.getWidth()),
                (int) Math.max(a.getHeight(), b.getHeight()));
        return dimension;

    }

    /**
     * グラフィックスの描画範囲を全体にする.
     * 
     * @param g グラフィックス
     * @throws Exception 例外
     */
    public static void crearClip(Graphics g) throws Exception {
        // Resets the clip to a fixed 100000 by 100000 area starting at the origin.
        g.setClip(0, 0, 100000, 100000);
    }

    /**
     * ウィンドウ矩形（最大）を求める.
     * 
     * @return ウィンドウ矩形（最大）
     */
    public static Rectangle getWindowRectangleMax() {

        GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
        // Bounds usable by windows as reported by the local graphics environment; in a headless
        // environment this call throws HeadlessException.
        Rectangle rectangle = graphicsEnvironment.getMaximumWindowBounds();

        return rectangle;
    }

    /**
     * 基準矩形の中央に配置する中央矩形を計算する.
     * 
     * @param baseRectangle 基準矩形
     * @param width 幅
     * @param height 高さ
     * @return 矩形
     */
    public static Rectangle calcCenterRectangle(Rectangle baseRectangle, int width, int height) {

        // Offsets are relative to the base's own origin, and the base x and y are ignored. A
        // 1024x768 base and an 800x600 target give x=112, y=84; a target larger than the base
        // gives negative offsets.
        int x = (baseRectangle.width - width) / 2;
        int y = (baseRectangle.height - height) / 2;
        Rectangle rectangle = new Rectangle(x, y, width, height);

        return rectangle;
    }

    /**
     * 基準値の比率より算出する. <br/>
     *
     * @param baseWidth 基準幅
     * @param baseHeight 基準高さ
     * @param ratio 比率
     * @return 画面サイズ
     */
    public static Dimension calcDimensionByRatio(double baseWidth, double baseHeight, double ratio) {

        Dimension dimension = new Dimension();
        // The int cast truncates toward zero: 1366 x 0.5 gives 683 and 1023 x 0.5 gives 511.
        dimension.width = (int) (baseWidth * ratio);
        dimension.height = (int) (baseHeight * ratio);

        return dimension;
    }

    /**
     * 基準値の比率より算出する. <br/>
     *
     * @param baseDimension 基準サイズ
     * @param ratio 比率
     * @return 画面サイズ
     */
    public static Dimension calcDimensionByRatio(Dimension baseDimension, double ratio) {
        return calcDimensionByRatio(baseDimension.width, baseDimension.height, ratio);
    }

    /**
     * 基準値の比率より算出する. <br/>
     *
     * @param baseRectangle 基準矩形
     * @param ratio 比率
     * @return 画面サイズ
     */
    public static Dimension calcDimensionByRatio(Rectangle baseRectangle, double ratio) {
        return calcDimensionByRatio(baseRectangle.width, baseRectangle.height, ratio);
    }

    /**
     * ウィンドウ
     * 比率より算出
     *
     * @param ratio 比率
     * @return 画面サイズ
     */
    public static Dimension calcDimensionByRatio(double ratio) {
        // Scales the maximum window bounds, so ratio 0.8 on a 1920x1040 area gives 1536x832.
        Rectangle rectangle = getWindowRectangleMax();
        return calcDimensionByRatio(rectangle, ratio);
    }

    /**
     * カスケード時の矩形を計算する.
     * 
     * @param baseX 基準X
     * @param baseY 基準Y
     * @param targetWidth 対象幅
     * @param targetHeight 対象高さ
     * @param maxWidth 最大幅
     * @param maxHeight 最大高さ
     * @return カスケード時の矩形
     */
    public static Rectangle calcCascadeRectangle(int baseX, int baseY, int targetWidth, int targetHeight, int maxWidth,
            int maxHeight) {

        // カスケード開始位置取得
        int x = baseX + cascadeX;
        // Each cascade step shifts by 10 right and 24 down: base (100,100) gives x=110, y=124.
        int y = baseY + cascadeY;

        // ウィンドウサイズ微調整
        int width = targetWidth;
        int height = targetHeight;
        if ((x + width) > maxWidth) {
            // 最大幅を超える場合は切り詰める
            width = maxWidth - x;
        }
        // Only the size is trimmed, never the position: target 900x700 at (110,124) within
        // 1024x768 keeps width 900 because 1010 fits, while height becomes 768-124=644.
        if ((y + height) > maxHeight) {
            // 最大高さを超える場合は切り詰める
            height = maxHeight - y;
        }

        Rectangle rectangle = new Rectangle(x, y, width, height);

        return rectangle;
    }

    /**
     * カスケード時の矩形を計算する.
     * 
     * @param baseX 基準X
     * @param baseY 基準Y
     * @param targetWidth 対象幅
     * @param targetHeight 対象高さ
     * @return カスケード時の矩形
     */
    public static Rectangle calcCascadeRectangle(int baseX, int baseY, int targetWidth, int targetHeight) {
        Rectangle rectangle = getWindowRectangleMax();
        return calcCascadeRectangle(baseX, baseY, targetWidth, targetHeight, rectangle.width, rectangle.height);
    }

    /**
     * リソースを開放する.
     * 
     * @param container コンテナ
     * @throws Exception 例外
     */
    public static void closeResource(Container container) throws Exception {
        // A null container is a no-op; otherwise every child component is removed from the
        // container.
        if (container == null) {
            return;
        }
        container.removeAll();
    }

    /** GUI利用可否(on:1/off:2/null:0) */
    protected static final int ENABLED = 1;
    protected static final int DISABLED = 2;
    protected static int flag = 0;

    /**
     * GUIの実行可否をチェックする
     *
     * @return 実行可否
     */
    public static boolean isGuiEnabled() {

        // A flag of 0 means the check has not run yet, so only that case reaches the Frame probe.
        if (flag == ENABLED) {
            return true;
        } else if (flag == DISABLED) {
            return false;
        }

        try {
            // Creating a Frame throws HeadlessException when no display is available, which the
            // catch records as DISABLED; the frame is disposed at once so the probe keeps no
            // native window resources.
            Frame f = new Frame();
            f.dispose();
            flag = ENABLED;
            return true;
        } catch (Exception e) {
            flag = DISABLED;
            return false;
        }
    }

    /** タスクバーの高さ */
    public static int taskBarHeight = 32;

    /**
     * ファイルを開く.
     * 
     * @param file ファイル
     * @throws Exception 例外
     */
    public static void openFile(File file) throws Exception {
        // 例外は呼び出し元で判断
        BsLogUtil.debug("openFile:file=" + file.getPath());
        // 開く
        Desktop.getDesktop().open(file);

    }

    /**
     * ファイル群を開く.
     * 
     * @param files ファイル群
     * @throws Exception 例外
     */
    public static void openFile(Collection<File> files) throws Exception {
        // Files open one after another; the first failure propagates, so later files stay unopened
        // while earlier ones remain open.
        for (File file : files) {
            openFile(file);
        }
    }

    /**
     * クリップボードの文字列を取得する.
     * 
     * @return クリップボードの文字列
     */
    public static String getClipboardString() {
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

        String str = null;
        try {
            // Returns null and prints the stack trace when the clipboard holds no string flavor or
            // cannot be accessed.
            str = (String) clipboard.getData(DataFlavor.stringFlavor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

}
