/*
 * Static helpers for raster images: converting between inches, pixels and DPI, fitting or
 * cover-cropping sizes while keeping aspect ratio, redrawing an Image into a BufferedImage of a
 * chosen type, making a key color transparent, rotating by quarter turns, and reading and writing
 * image files. The resize and crop paths first compute a target rectangle in doubles, round it
 * with toRectangleInt, scale with Image.getScaledInstance, then redraw through a fresh Graphics2D
 * that setRenderingHint has configured. Reading chooses a reader by file extension: WebP goes to
 * the first reader registered for its MIME type, and other extensions try each suffix-matched
 * ImageIO reader in turn. Writing covers compressed output through a suffix-matched writer, and
 * TIFF output whose resolution tags come from createMetadata. The only shared state is a lazily
 * built, cached list of the extensions named by ImageFileType, which isImageExtention consults.
 */
package jp.co.talrilia.awt;

import com.luciad.imageio.webp.WebPReadParam;

import it.geosolutions.imageio.plugins.tiff.BaselineTIFFTagSet;
import it.geosolutions.imageio.plugins.tiff.TIFFDirectory;
import it.geosolutions.imageio.plugins.tiff.TIFFField;
import it.geosolutions.imageio.plugins.tiff.TIFFTag;
import it.geosolutions.imageioimpl.plugins.tiff.TIFFImageWriterSpi;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsMessageCreator;

/**
 * イメージ処理用ユーティリティクラスです。
 *
 */
public final class AwtImageUtil {

    /**
     * イメージファイル種別。
     */
    public enum ImageFileType {
        /**
         * Each constant lists its accepted extensions in lower case, and JPG accepts two
         * spellings; isExtention compares against these ignoring case, and getImageExtentionList
         * flattens them in declaration order.
         */
        JPG("jpg", "jpeg"),
        PNG("png"),
        GIF("gif"),
        BMP("bmp"),
        WEBP("webp");

        // 拡張子リスト
        public final String[] extentions;

        /**
         * コンストラクタ。
         * @param extentions
         */
        private ImageFileType(String... extentions) {
            // The varargs array is stored as given, so the constants share no array and the order
            // written above is the order later iterated.
            this.extentions = extentions;
        }
    }
    
    
    // 画像ファイル拡張子リスト。
    // 一度生成したものをスタティック保持。
    private static List<String> fileExtentionList;

    /**
     * コンストラクタ。
     */
    private AwtImageUtil() {
    }

    /**
     * 指定されたインチをPixelに変換します。
     * @param wInch 横サイズ(インチ)
     * @param hInch 縦サイズ(インチ)
     * @param dpi DPI値
     * @return Pixelの Dimension - 横サイズ(Pixel), 縦サイズ(Pixel)
     */
    public static Dimension calcPixelDimension(double wInch, double hInch, int dpi) throws Exception {
        // 四捨五入して整数に丸める
        long wPixel = Math.round(wInch * dpi);
        // Each axis is rounded to the nearest whole pixel on its own, for example 8.27 x 11.69
        // inches at 300 dpi gives 2481 x 3507 pixels.
        long hPixel = Math.round(hInch * dpi);
        // The long results are narrowed to int because Dimension holds int fields.
        Dimension dim = new Dimension((int) wPixel, (int) hPixel);
        return dim;
    }

    /**
     * 指定されたインチサイズでPixelサイズを実現するためのDPIを計算します。
     * @param wInch 横サイズ(インチ)
     * @param wPx 横ピクセル
     * @return 計算したDPI
     * @throws Exception
     */
    public static int calcDpi(double wInch, int wPx) throws Exception {
        // 指定サイズで縮小する時のDPIを計算
        double dpi = wPx / wInch;
        // The raw ratio is pixels per inch and is converted to an int by
        // BsNumberUtil.toIntRoundHalfUp; for example 2481 px over 8.27 inches gives 300.0 and so
        // 300.
        return BsNumberUtil.toIntRoundHalfUp(dpi);
    }

    /**
     * Rectangle2D.Doubleの値を丸めたRectangleオブジェクトに変換します。
     * @param rectangle2D
     * @return Rectangleオブジェクト
     */
    public static Rectangle toRectangleInt(Rectangle2D.Double rectangle2D) {
        Rectangle rectangle = new Rectangle();
        // Position and size are rounded independently, so the right edge is not rounded from x +
        // width: x 0.4 and width 0.4 give 0 and 0, while their sum 0.8 would round to 1.
        rectangle.setBounds(BsNumberUtil.toIntRoundHalfUp(rectangle2D.x),
                BsNumberUtil.toIntRoundHalfUp(rectangle2D.y),
                BsNumberUtil.toIntRoundHalfUp(rectangle2D.width),
                BsNumberUtil.toIntRoundHalfUp(rectangle2D.height));
        return rectangle;
    }

    /**
     * 指定されたサイズ内でサイズ比率を保った最大サイズを計算します。
     * @param srcWidth 拡大する元サイズ
     * @param srcHeight 拡大する元サイズ
     * @param targetWidth 最大サイズ
     * @param targetHeight 最大サイズ
     * @return 拡大されたサイズ
     */
    public static Rectangle2D.Double calcKeepRatioSize(double srcWidth, double srcHeight, double targetWidth, double targetHeight) {
        // 比率x:yのサイズを最大化したい場合
        // max(x * n, y * n) を計算して、比率 n を決定します。
        // 算出されるサイズは、x * n, y * n となります。
        // 横の比率
        double wRatio = targetWidth / srcWidth;
        // 縦の比率
        double hRatio = targetHeight / srcHeight;
        // 小さい方の比率を採用して比率サイズを算出する。
        double ratio = Math.min(wRatio, hRatio);
        // The smaller ratio keeps both sides inside the target. For example 800 x 600 into 400 x
        // 400 gives ratios 0.5 and 0.667, so 0.5 is used and the result is 400 x 300. A zero
        // source side makes its ratio infinite, so the other axis decides.
        Rectangle2D.Double rectangle = new Rectangle2D.Double();
        // 最大比率のサイズを設定
        rectangle.width = srcWidth * ratio;
        rectangle.height = srcHeight * ratio;
        // Only width and height are set; x and y stay 0, so callers that need centring compute the
        // offset themselves.
        return rectangle;
    }

    /**
     * 指定されたサイズ内でサイズ比率を保った最大サイズを計算します。
     * @param srcRect 外接する矩形
     * @param targetRect 内接する矩形
     * @return 外接する矩形サイズ
     */
    public static Rectangle2D.Double calcKeepRatioSize(Rectangle2D.Double srcRect, Rectangle2D.Double targetRect) {
        // Only the sizes of the two rectangles are used; their x and y are ignored.
        return calcKeepRatioSize(srcRect.getWidth(), srcRect.getHeight(), targetRect.getWidth(), targetRect.getHeight());
    }

    /**
     * 標準の Rendering Hint を設定します。
     * @param g2d
     */
    public static void setRenderingHint(Graphics2D g2d) {
        // All hints favour quality over speed, with bilinear interpolation for scaling; they must
        // be set on the Graphics2D before drawImage for the draw to use them.
        g2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION,
                RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
                RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_DITHERING,
                RenderingHints.VALUE_DITHER_ENABLE);
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING,
                RenderingHints.VALUE_RENDER_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
                RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
                RenderingHints.VALUE_STROKE_NORMALIZE);
    }

    /**
     * Image オブジェクトを BufferedImage に変換します。
     * BufferedImageの場合もRenderingHint設定と描画で再生成されます。
     * @param srcImage Image オブジェクト。BufferedImageも変換可能です。
     * @param imageType タイプ番号 BufferedImage.TYPE_??? (static inner value)
     * @return 変換後の BufferedImage オブジェクト
     */
    public static BufferedImage toBufferedImage(Image srcImage, int imageType) {
        // BufferedImageインスタンスを生成するとイメージオブザーバが設定されます。
        // エラーなどを受け取る場合は設定に応じたオブザバを使用してください。
        ImageObserver imageObserver = null;
        // 画像のサイズを取得
        int srcWidth = srcImage.getWidth(imageObserver);
        int srcHeight = srcImage.getHeight(imageObserver);

        // A fresh image is always made, even from a BufferedImage, so the result never shares
        // pixels with the source and has exactly the requested type.
        BufferedImage bufferedImage = new BufferedImage(
                srcWidth, srcHeight, imageType);
        Graphics2D g2d = bufferedImage.createGraphics();
        // RenderingHint を設定
        setRenderingHint(g2d);
        // 画像を描画(デフォルトの背景色は黒)
        g2d.drawImage(srcImage, 0, 0, imageObserver);
        // Pixels the source does not cover keep the new image's initial value, which is
        // transparent in alpha types and black in opaque ones.
        return bufferedImage;
    }

    /**
     * Image オブジェクトを BufferedImage に変換します。
     * BufferedImageの場合もRenderingHint設定と描画で再生成されます。
     * @param srcImage Image オブジェクト。BufferedImageも変換可能です。
     * @return 変換後の BufferedImage オブジェクト
     */
    public static BufferedImage toBufferedImage(Image srcImage) {
        // A BufferedImage keeps its own type; any other Image, such as one from getScaledInstance,
        // becomes TYPE_INT_RGB.
        int imageType = getImageType(srcImage);
        return toBufferedImage(srcImage, imageType);
    }

    /**
     * 主に埋め込みjpegでの透過処理用のRGB値にマッチしたカラーのピクセルを、透明化します。
     * @param bufferedImage
     * @param color 透明化するカラー値 0xaarrggbb形式>
     * @return 透明化された画像
     */
    public static BufferedImage permeation(BufferedImage bufferedImage, int color) throws Exception {

        int w = bufferedImage.getWidth();
        int h = bufferedImage.getHeight();

        // The result is always TYPE_INT_ARGB so that matching pixels can be stored as fully
        // transparent whatever the source type was.
        BufferedImage img2 = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);

        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // getRGB returns the full ARGB value, so the key must include the alpha byte: for
                // an opaque white background pass 0xFFFFFFFF, not 0xFFFFFF, or nothing matches.
                if (bufferedImage.getRGB(x, y) == color) {
                    // 0 is alpha 0 with black color, so a matching pixel becomes fully
                    // transparent.
                    img2.setRGB(x, y, 0);
                } else {
                    img2.setRGB(x, y, bufferedImage.getRGB(x, y));
                }
            }
        }

        return img2;
    }

    /**
     * 埋め込みjpegなど背景が透明で無いイメージについてきれいに背景を透明化するメソッドです。
     * @param bufferedImage 元画像
     * @param color 透明化の基準色
     * @param diff 透明化する範囲
     * @return 透明化された画像
     */
    public static BufferedImage permeation(BufferedImage bufferedImage, Color color, int diff) throws Exception {

        int w = bufferedImage.getWidth();
        int h = bufferedImage.getHeight();
        BufferedImage img2 = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Color tmpColor;
        int gr, gg, gb;

        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // new Color(int) ignores the alpha byte, so only red, green and blue are compared
                // and alpha never affects the match.
                tmpColor = new Color(bufferedImage.getRGB(x, y));
                gr = Math.abs(color.getRed() - tmpColor.getRed());
                gg = Math.abs(color.getGreen() - tmpColor.getGreen());
                gb = Math.abs(color.getBlue() - tmpColor.getBlue());
                // The distance is the sum of the three absolute channel differences, from 0 to
                // 765. With white as the base and diff 10, a pixel (250, 252, 255) gives 5 + 3 + 0
                // = 8 and becomes transparent; a negative diff clears nothing and 765 clears every
                // pixel.
                if (gr + gg + gb <= diff) {
                    img2.setRGB(x, y, 0);
                } else {
                    img2.setRGB(x, y, bufferedImage.getRGB(x, y));
                }
            }
        }

        return img2;
    }

    /**
     * Image オブジェクトのタイプを取得します。
     * @param image Image オブジェクト
     * @return タイプ番号 BufferedImage.TYPE_??? (static inner value)
     */
    public static int getImageType(Image image) {
        // TYPE_INT_RGB is the fallback for any Image that is not a BufferedImage, so such images
        // lose any alpha when redrawn with this type.
        int imageType = BufferedImage.TYPE_INT_RGB;
        if (image instanceof BufferedImage) {
            BufferedImage bufferedImage = (BufferedImage) image;
            imageType = bufferedImage.getType();
        }
        return imageType;
    }

    /**
     * 任意のサイズにイメージを変換し、BufferedImageとして出力します。
     * @param srcImage 元画像
     * @param targetWidth 横サイズ(px)について、0以下を実サイズとして設定
     * @param targetHeight 縦サイズ(px)について、0以下を実サイズとして設定
     * @param isKeepAspectRatio アスペクト比を維持する場合、trueを指定
     * @param imageType タイプ番号 BufferedImage.TYPE_??? (static inner value)
     * @return 変換後画像
     */
    public static BufferedImage resizeImage(Image srcImage, double targetWidth, double targetHeight, boolean isKeepAspectRatio, int imageType) {

        // BufferedImageインスタンスを生成するとイメージオブザーバが設定されます。
        // エラーなどを受け取る場合には設定に応じたオブザバを使用してください。
        ImageObserver imageObserver = null;

        // A width or height of zero or less means use the source size on that axis. For example,
        // 200 x 0 on an 800 x 600 image becomes 200 x 600, which with aspect kept fits to 200 x
        // 150.
        if(targetWidth <= 0.0) {
            targetWidth = srcImage.getWidth(imageObserver);
        }
        if(targetHeight <= 0.0) {
            targetHeight = srcImage.getHeight(imageObserver);
        }

        // 書き込み用の位置、サイズを設定
        Rectangle2D.Double targetRect = null;
        // With aspect kept, the result fits inside the target and one side may be smaller; without
        // it, the image is stretched to exactly the target size.
        if(isKeepAspectRatio) {
            // アスペクト比を維持
            // 元画像サイズを取得
            Rectangle2D.Double srcRectangle = new Rectangle2D.Double();
            srcRectangle.width = srcImage.getWidth(imageObserver);
            srcRectangle.height = srcImage.getHeight(imageObserver);
            // 横・縦の内接矩形の最大サイズを取得
            targetRect = calcKeepRatioSize(
                    srcRectangle.width, srcRectangle.height,
                    targetWidth, targetHeight);
        } else {
            // 指定した矩形にストレッチ (アスペクト比を無視)
            targetRect = new Rectangle2D.Double();
            targetRect.width = targetWidth;
            targetRect.height = targetHeight;
        }
        // Image.getScaledInstanceの引数はIntなので丸めたImageを取得
        Rectangle targetRectInt = toRectangleInt(targetRect);
        // The scaled Image is drawn again into a new BufferedImage so that the caller gets the
        // requested pixel type.
        Image targetImage = srcImage.getScaledInstance(targetRectInt.width,
                targetRectInt.height, Image.SCALE_SMOOTH);
        BufferedImage bufferedImage = toBufferedImage(targetImage, imageType);
        return bufferedImage;
    }

    /**
     * 任意のサイズにイメージを変換し、BufferedImageとして出力します。
     * @param srcImage 元画像
     * @param targetWidth 横サイズ(px)について、0以下を実サイズとして設定
     * @param targetHeight 縦サイズ(px)について、0以下を実サイズとして設定
     * @param isKeepRatio アスペクト比を維持する場合、trueを指定
     * @return 変換後画像
     */
    public static BufferedImage resizeImage(Image srcImage, double targetWidth, double targetHeight, boolean isKeepRatio) {
        // The default type keeps an alpha channel, so a non-BufferedImage source, or a
        // custom-typed one, is not flattened onto black.
        int imageType = BufferedImage.TYPE_4BYTE_ABGR;
        if (srcImage instanceof BufferedImage) {
            // BufferedImageの場合は実タイプを使用 (a custom type, 0, as of a 16-bit PNG, keeps the
            // default: toBufferedImage cannot make an image of it)
            BufferedImage bufferedImage = (BufferedImage) srcImage;
            // A standard BufferedImage type is reused so that the output matches the source's
            // pixel layout.
            if (bufferedImage.getType() != BufferedImage.TYPE_CUSTOM) {
                imageType = bufferedImage.getType();
            }
        }
        return resizeImage(srcImage, targetWidth, targetHeight, isKeepRatio, imageType);
    }

    /**
     * 任意のサイズにイメージをアスペクト比を維持して変換し、BufferedImageとして出力します。
     * @param srcImage 元画像
     * @param targetWidth 最大横サイズ(px)について、0以下を実サイズとして設定
     * @param targetHeight 最大縦サイズ(px)について、0以下を実サイズとして設定
     * @return 変換後画像
     */
    public static BufferedImage resizeImage(Image srcImage, double targetWidth, double targetHeight) {
        // Fitting is always aspect-preserving here, so the two values act as an upper bound for
        // each side.
        return resizeImage(srcImage, targetWidth, targetHeight, true);
    }

    /**
     * 任意のサイズにイメージをアスペクト比を維持して変換し、BufferedImageとして出力します。
     * @param srcImage 元画像
     * @param targetRect 最大サイズ
     * @return 変換後画像
     */
    public static BufferedImage resizeImage(Image srcImage, Rectangle2D.Double targetRect) {
        // Only width and height of the rectangle are read; its position is ignored.
        return resizeImage(srcImage, targetRect.width, targetRect.height, true);
    }

    /**
     * イメージを比率に応じたサイズに変換し、BufferedImageとして出力します。
     * @param srcImage 元画像
     * @param ratio 比率
     * @return 変換後画像
     */
    public static BufferedImage resizeImage(Image srcImage, double ratio) {

        // BufferedImageインスタンスを生成するとイメージオブザーバを設定されます。
        // エラーなどを受け取る場合には設定に応じたオブザバを使用してください。
        ImageObserver imageObserver = null;
        // Both sides are scaled by the same factor, for example 0.5 on 800 x 600 gives 400 x 300.
        // A ratio of zero or less gives targets of zero or less, which resizeImage replaces with
        // the source size, so the image comes back at its original size.
        double targetWidth = srcImage.getWidth(imageObserver) * ratio;
        double targetHeight = srcImage.getHeight(imageObserver) * ratio;

        return resizeImage(srcImage, targetWidth, targetHeight, true);
    }

    /**
     * イメージを指定サイズ全体を覆うようにアスペクト比を維持して拡大縮小し、
     * 中央に配置して指定サイズで切り出します。
     * 
     * @param srcImage 元画像
     * @param targetWidth 横サイズ(px)
     * @param targetHeight 縦サイズ(px)
     * @return 切り出したイメージ
     */
    public static BufferedImage extractImage(Image srcImage, double targetWidth, double targetHeight) {
        // Unlike resizeImage, the larger ratio is used here so that the scaled image covers the
        // whole target and the overhang is cropped.
        ImageObserver imageObserver = null;

        // 元画像の横サイズ
        double srcWidth = srcImage.getWidth(imageObserver);
        // 元画像の縦サイズ
        double srcHeight = srcImage.getHeight(imageObserver);

        // 横に合わせたときの比率
        double wRatio = targetWidth / srcWidth;
        // 縦に合わせたときの比率
        double hRatio = targetHeight / srcHeight;

        // 大きい方の比率を採用して比率サイズを算出する。
        double ratio = Math.max(wRatio, hRatio);

        Rectangle2D.Double rectangle = new Rectangle2D.Double();
        // 比率のサイズを設定
        rectangle.width = srcWidth * ratio;
        // Example: 800 x 600 into 400 x 400 gives ratios 0.5 and 0.667, so 0.667 is used and the
        // scaled size is about 533 x 400.
        rectangle.height = srcHeight * ratio;

        // 引き伸ばし後の矩形の X,Y設定
        rectangle.x = (targetWidth - rectangle.width) / 2;
        // Centring offsets are negative on any axis that overhangs. In the example x is (400 -
        // 533.3) / 2, about -66.7, and y is 0, so equal strips are cut from left and right.
        rectangle.y = (targetHeight - rectangle.height) / 2;

        // Image.getScaledInstanceの引数はIntなので丸めたImageを取得
        Rectangle RectangleInt = toRectangleInt(rectangle);

        // Height -1 tells getScaledInstance to derive the height from the width while keeping the
        // source aspect ratio, so only the rounded width is used.
        Image tempImage = srcImage.getScaledInstance(RectangleInt.width, -1, Image.SCALE_SMOOTH);

        // 背景透過なし
        BufferedImage bufferedImage = new BufferedImage(BsNumberUtil.toIntRoundHalfUp(targetWidth),
                BsNumberUtil.toIntRoundHalfUp(targetHeight), BufferedImage.TYPE_INT_RGB);

        // The output is TYPE_INT_RGB, so any source transparency is flattened, and its size is the
        // target rounded by BsNumberUtil.toIntRoundHalfUp.
        Graphics2D g2d = bufferedImage.createGraphics();

        // 標準のRenderingHintを設定
        setRenderingHint(g2d);

        // 画像を描画(デフォルトの背景色は任意)
        g2d.drawImage(tempImage, RectangleInt.x, RectangleInt.y, imageObserver);
        // Drawing at the negative offset puts the centre of the scaled image at the centre of the
        // output; the parts outside the canvas are dropped.
        return bufferedImage;
    }

    /**
     * 画像イメージを回転します。
     * 
     * <pre>
     * 現在サポートされている角度。
     *     90°
     *    180°
     *    270°
     * </pre>
     * 
     * @param sourceImage 元イメージ
     * @param angle 角度
     * @return 回転後のイメージ
     * @throws Exception 角度に {90, 180, 270} 以外が指定された場合。
     */
    public static BufferedImage rotate(BufferedImage sourceImage, int angle) throws Exception {
        // The output reuses the source type, so the source's pixel layout is kept.
        int imageType = getImageType(sourceImage);

        int width = sourceImage.getWidth();
        int height = sourceImage.getHeight();

        // 出力用イメージオブジェクトを生成
        BufferedImage outputImage = null;
        // Quarter turns swap width and height while a half turn keeps them; any other angle throws
        // before drawing, so the translation switch below only ever sees these three values.
        switch (angle) {
        case 90:
        case 270:
            outputImage = new BufferedImage(height, width, imageType);
            break;
        case 180:
            outputImage = new BufferedImage(width, height, imageType);
            break;
        default:
            final String msg = BsMessageCreator.getInstance().bindMessage(
                    "指定したされた角度 {0} はサポートしません。", angle);
            throw new Exception(msg);
        }
        Graphics2D g2d = outputImage.createGraphics();

        // 回転のAffine
        AffineTransform afRotate = new AffineTransform();
        AffineTransform afTrans = new AffineTransform();
        // 指定された角度で回転
        afRotate.rotate(Math.toRadians(angle), 0, 0);

        // Each translation moves the rotated image back into the positive quadrant. For 90°, a
        // point (x, y) rotates to (-y, x), so x spans -height to 0 and is shifted right by height;
        // 180° spans negative on both axes and is shifted by (width, height); 270° spans negative
        // on Y and is shifted down by width.
        switch (angle) {
        case 90:
            // X軸
            afTrans.translate(height, 0);
            break;
        case 180:
            afTrans.translate(width, height);
            break;
        case 270:
            afTrans.translate(0, width);
            break;
        }

        // concatenate makes the rotation act first and the translation second, which is the order
        // the offsets above assume.
        afTrans.concatenate(afRotate);
        g2d.drawImage(sourceImage, afTrans, null);

        return outputImage;
    }

    /**
     * 出力される画像のDPIを設定したメタ情報を作成します
     * @param imageWriter DPIを設定したいimageWriter
     * @param imageWriteParam 画像出力設定
     * @param resolution DPI
     * @return メタ情報
     * @throws IIOInvalidTreeException
     */
    public static IIOMetadata createMetadata(ImageWriter imageWriter, ImageWriteParam imageWriteParam, int resolution) throws IIOInvalidTreeException {

        // TIFF用のメタ情報(TIFF用のタグセット)
        ImageTypeSpecifier imageTypeSpecifier = imageWriteParam.getDestinationType();
        // The default metadata for the destination type is converted to a TIFF directory so that
        // fields can be added with tag objects rather than by editing a metadata tree.
        IIOMetadata iioMetadata = imageWriter.getDefaultImageMetadata(imageTypeSpecifier, imageWriteParam);
        TIFFDirectory tiffDirectory = TIFFDirectory.createFromMetadata(iioMetadata);
        BaselineTIFFTagSet baseTagSet = BaselineTIFFTagSet.getInstance();

        // 水平解像度と、垂直解像度の設定
        TIFFTag tagXRes = baseTagSet.getTag(BaselineTIFFTagSet.TAG_X_RESOLUTION);
        TIFFTag tagYRes = baseTagSet.getTag(BaselineTIFFTagSet.TAG_Y_RESOLUTION);

        // TIFFFieldの生成とDirectoryへの登録
        TIFFField fieldXRes = new TIFFField(tagXRes, TIFFTag.TIFF_RATIONAL, 1, new long[][] { { resolution, 1 } });
        // Resolution is stored as the RATIONAL value resolution / 1, for example 300 dpi as 300/1,
        // and the same value is used for both axes.
        TIFFField fieldYRes = new TIFFField(tagYRes, TIFFTag.TIFF_RATIONAL, 1, new long[][] { { resolution, 1 } });
        tiffDirectory.addTIFFField(fieldXRes);
        tiffDirectory.addTIFFField(fieldYRes);

        // The directory is turned back into IIOMetadata so that it can be attached to the IIOImage
        // passed to ImageWriter.write.
        return tiffDirectory.getAsMetadata();

    }

    /**
     * InputStreamからImageReader(読み込みフレームワーク)にわたってImageを読み込みます
     * @param is InputStream(ファイルストリーム)
     * @param imageReaderIterator ImageReader(読み込みフレームワーク)
     * @return 画像
     * @throws Exception
     */
    public static BufferedImage loadImage(InputStream is, Iterator<ImageReader> imageReaderIterator) throws Exception {

        // Each reader gets a new MemoryCacheImageInputStream over the same InputStream. The first
        // one that decodes image 0 wins; failures are logged and the next reader is tried, and
        // null is returned when none succeed or the iterator is empty.
        while (imageReaderIterator.hasNext()) {
            ImageReader imageReader = imageReaderIterator.next();
            try {
                imageReader.setInput(new MemoryCacheImageInputStream(is));
                BufferedImage bufferedImage = imageReader.read(0);
                // 読み取り成功
                return bufferedImage;
            } catch (Exception ex) {
                BsLogUtil.error(ex);
            }
        }
        return null;
    }

    /**
     * InputStream(ファイルストリーム)から画像ファイルの拡張子に応じて、ImageReader(読み込みフレームワーク)にわたってImageを読み込みます
     * @param is InputStream(ファイルストリーム)
     * @param fileExtention ファイル拡張子 例:"png"
     * @return 読み込み画像
     * @throws Exception
     */
    public static BufferedImage loadImage(InputStream is, String fileExtention) throws Exception {
        BufferedImage bufferedImage = null;
        // WebP does not use the suffix lookup: the first reader registered for the image/webp MIME
        // type is used directly, and next() throws NoSuchElementException if no such reader is
        // registered.
        if (isExtention(ImageFileType.WEBP, fileExtention)) {
            ImageReader imageReader = ImageIO.getImageReadersByMIMEType("image/webp").next();
            WebPReadParam readParam = new WebPReadParam();
            readParam.setBypassFiltering(true);

            imageReader.setInput(new MemoryCacheImageInputStream(is));
            bufferedImage = imageReader.read(0, readParam);

        } else {
            // Readers are looked up by suffix; the extension example in the javadoc has no leading
            // dot.
            Iterator<ImageReader> imageReaderIterator = ImageIO.getImageReadersBySuffix(fileExtention);
            if (imageReaderIterator.hasNext()) {
                bufferedImage = loadImage(is, imageReaderIterator);
            }
        }

        // A null image, whether because no reader matched or because every reader failed, is
        // reported as one exception that names the extension.
        if (bufferedImage == null) {
            throw new Exception("No imageReader. fileExtention=" + fileExtention);
        }

        return bufferedImage;
    }

    /**
     * ファイルから画像ファイルを読み込みます
     * @param file File(画像ファイル)
     * @return 読み込み画像
     * @throws Exception
     */
    public static BufferedImage loadImage(File file) throws Exception {

        BufferedImage bufferedImage = null;
        // The extension decides both the reader and the branch.
        String fileExtention = BsFileUtil.getExtention(file);

        if (isExtention(ImageFileType.WEBP, fileExtention)) {
            ImageReader imageReader = ImageIO.getImageReadersByMIMEType("image/webp").next();
            WebPReadParam readParam = new WebPReadParam();
            readParam.setBypassFiltering(true);

            // try-with-resources closes the file stream after decoding, including when read
            // throws.
            try (FileImageInputStream fiis = new FileImageInputStream(file)) {
                imageReader.setInput(fiis);
                bufferedImage = imageReader.read(0, readParam);
            }

        } else {
            try (InputStream is = new FileInputStream(file)) {
                // Other formats go through the stream overload, so a missing or failing reader
                // ends in its exception rather than a null return.
                bufferedImage = loadImage(is, BsFileUtil.getExtention(file));
            }
        }

        return bufferedImage;
    }

    /**
     * 指定したURLの画像をBufferedImageとして取得します。
     * @param url URL
     * @return BufferedImage
     * @throws Exception
     */
    public static BufferedImage loadImage(URL url) throws Exception {
        // ImageIO.read picks a reader from the content rather than from an extension, and returns
        // null when no registered reader can decode the data.
        BufferedImage bufferedImage = ImageIO.read(url);
        return bufferedImage;
    }

    /**
     * 指定された画像ファイルのBufferedImageを取得します。
     * @param file 画像ファイル
     * @return BufferedImage
     * @throws Exception
     */
    public static BufferedImage loadImageByImageIO(File file) throws Exception {
        // As with the URL overload, the result is null when no registered reader accepts the file.
        BufferedImage bufferedImage = ImageIO.read(file);
        return bufferedImage;
    }

    /**
     * 指定されたバイト配列からイメージを作成します。
     *
     * @param bytes
     *            イメージデータ
     * @param fileExtention
     *            ファイル拡張子
     * @return イメージ
     * @throws Exception
     */
    public static BufferedImage toImage(byte[] bytes, String fileExtention) throws Exception {
        // The byte array stream needs no closing, and decoding goes through the extension-based
        // path, so WebP is supported here too.
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        return loadImage(bais, fileExtention);
    }

    /**
     * BufferedImageをJpegImage出力します
     * 
     * @param bufferedImage 出力したい画像
     * @param fileExtention ファイル拡張子
     * @param os OutputStream(ファイルストリーム)
     * @param compressionQuality 圧縮率
     * @return 出力されたImageWriterのインスタンス
     * @throws Exception
     */
    public static ImageWriter outputImageJpg(BufferedImage bufferedImage, String fileExtention, FileImageOutputStream os, float compressionQuality) throws Exception {

        // JPGは透過色をサポートしない
        // 透過BufferedImageの透明ピクセルは黒で出力される。
        // よってTYPE_INT_RGBの画像にする。
        BufferedImage bufferedImage2 = toBufferedImage(bufferedImage, BufferedImage.TYPE_INT_RGB);

        // JPGImageWriterの取得
        Iterator<ImageWriter> imageWritersIterator = ImageIO.getImageWritersBySuffix(fileExtention);
        // The writer is chosen by suffix, so a non-JPEG extension selects that format's writer;
        // the explicit compression settings below apply to whatever writer is found.
        if (!imageWritersIterator.hasNext()) {
            // 取得できない場合は推測できない
            throw new Exception("No imagWriter");
        }

        ImageWriter imageWriter = imageWritersIterator.next();
        ImageWriteParam imageWriteParam = imageWriter.getDefaultWriteParam();

        // 圧縮設定
        imageWriteParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        imageWriteParam.setCompressionQuality(compressionQuality);

        // 保存
        imageWriter.setOutput(os);
        // Passing null metadata lets the writer use its defaults.
        imageWriter.write(null, new IIOImage(bufferedImage2, null, null), imageWriteParam);

        // リソースを開放
        imageWriter.dispose();

        // The returned writer has already been disposed, so it cannot be used to write again.
        return imageWriter;
    }

    /**
     * BufferedImageをJpegImage出力します
     * 
     * @param bufferedImage 出力したい画像
     * @param file File(ファイルストリーム)
     * @param fileExtention ファイル拡張子
     * @param compressionQuality 圧縮率
     * @return 出力後のImageWriter
     * @throws Exception
     */
    public static ImageWriter outputImageJpg(BufferedImage bufferedImage, File file, String fileExtention, float compressionQuality) throws Exception {

        // try-with-resources closes the file once the write returns or throws.
        try (FileImageOutputStream os = new FileImageOutputStream(file)) {
            return outputImageJpg(bufferedImage, fileExtention, os, compressionQuality);
        }
    }

    /**
     * 画像を出力ファイルの拡張子に応じたフォーマット、指定の圧縮率で出力します
     * @param bufferedImage 画像
     * @param file 出力ファイル
     * @param compressionQuality 圧縮率
     * @return 出力後のImageWriter
     * @throws Exception
     */
    public static ImageWriter outputImageJpg(BufferedImage bufferedImage, File file, float compressionQuality) throws Exception {

        // The output format follows the file's own extension.
        return outputImageJpg(bufferedImage, file, BsFileUtil.getExtention(file), compressionQuality);
    }

    /**
     * Writes one TIFF image with the given DPI tags and compression. The metadata is built from
     * the default write parameters before the compression settings are applied to those same
     * parameters, and output may be any object that ImageIO.createImageOutputStream accepts, such
     * as a File or an OutputStream.
     */
    public static void writeTiff(BufferedImage bufferedImage, int resolution, String compressionType,
            float compressionQuality, Object output) throws Exception {

        // TIFFのImageWriterSpiのインスタンス作成
        TIFFImageWriterSpi tiffImageWriterSpi = new TIFFImageWriterSpi();
        ImageWriter imageWriter = tiffImageWriterSpi.createWriterInstance();
        // TIFF用のImageWriteParam(書き込み設定)
        ImageWriteParam imageWriteParam = imageWriter.getDefaultWriteParam();

        // TIFF用のメタ情報(TIFF用のタグセット)
        IIOMetadata iioMetadata = createMetadata(imageWriter, imageWriteParam, resolution);

        // 画像の圧縮設定
        imageWriteParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        // The compression type must be a name that the TIFF writer lists; MODE_EXPLICIT is set
        // first because both setters require it.
        imageWriteParam.setCompressionType(compressionType);
        imageWriteParam.setCompressionQuality(compressionQuality);

        // imageOutputStreamの生成と設定
        ImageOutputStream imageOs = ImageIO.createImageOutputStream(output);

        try {
            // 保存
            imageWriter.setOutput(imageOs);
            // The prepared metadata travels with the image so that the resolution fields are
            // written into the file.
            IIOImage iioImage = new IIOImage(bufferedImage, null, iioMetadata);
            imageWriter.write(null, iioImage, imageWriteParam);
        } catch (Exception ex) {
            throw ex;
        } finally {
            // The image output stream is closed in finally, so it is released whether the write
            // succeeds or throws.
            imageOs.close();
        }
    }

    /**
     * 画像をTiffフォーマット、CCITT T.4(バイナリ対応)圧縮率0.5で出力します
     * @param bufferedImage 画像
     * @param resolution DPI
     * @param output 出力ストリーム
     * @throws Exception
     */
    public static void writeTiff(BufferedImage bufferedImage, int resolution, Object output) throws Exception {

        // CCITT T.4 is a bilevel fax coding, so this overload is meant for black-and-white images.
        writeTiff(bufferedImage, resolution, "CCITT T.4", 0.5f, output);
    }

    /**
     * ImageFileTypeが指定された文字列のファイル拡張子を持つかどうかチェックします
     * @param imageFileType 画像ファイルタイプ
     * @param fileExtention チェックするファイル拡張子
     * @return 拡張子がマッチすればtrue
     * @throws Exception
     */
    public static boolean isExtention(ImageFileType imageFileType, String fileExtention) throws Exception {
        // The comparison ignores case, so "JPEG" matches JPG; a null extension never matches and
        // gives false.
        for (String extention : imageFileType.extentions) {
            if (extention.equalsIgnoreCase(fileExtention)) {
                return true;
            }
        }
        return false;
    }

    /**
     * サポートしている画像ファイルの拡張子リストを返します。
     * @return 画像ファイルの拡張子リスト
     * @throws Exception
     */
    public static List<String> getImageExtentionList() throws Exception {
        // The list is built on first use and then the same instance is returned on every later
        // call.
        if (fileExtentionList != null) {
            return fileExtentionList;
        }

        // Extensions are added in enum order, giving jpg, jpeg, png, gif, bmp, webp.
        List<String> fileExtentionListWk = new ArrayList<String>();
        for (AwtImageUtil.ImageFileType imageFileType : AwtImageUtil.ImageFileType.values()) {
            for (String extention : imageFileType.extentions) {
                fileExtentionListWk.add(extention);
            }
        }

        fileExtentionList = fileExtentionListWk;
        return fileExtentionList;
    }

    /**
     * 指定した拡張子は画像ファイルの拡張子かどうかチェックします。
     * @param fileExtention チェックするファイル拡張子
     * @return 画像ファイルの拡張子リスと一致すれば true
     * @throws Exception
     */
    public static boolean isImageExtention(String fileExtention) throws Exception {
        String fileExtention2 = null;
        // The list holds only lower-case entries, so the value is lower-cased before lookup.
        if (!BsStringUtil.isEmpty(fileExtention)) {
            fileExtention2 = fileExtention.toLowerCase();
        }
        // For a value that BsStringUtil.isEmpty reports as empty, null is looked up, which the
        // list never contains, so the result is false.
        return getImageExtentionList().contains(fileExtention2);
    }


}
